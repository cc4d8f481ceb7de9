/*
 * Second step of a first-time signing on an NfcV tag. It first asks the server, keyed by the tag's
 * UIDFlag, for the work's ids, stick time and write command, and only then accepts a tag. When the
 * same tag is tapped, it writes the fields encrypted by Aes.Encrypt with skey into fixed blocks.
 * It then reads the tag back, hashes chosen parts into a check value written to block 52, and
 * hands every value on to Signaturefive. The allow flag and the fields from getWorksId are the
 * state shared between the network reply and the tag tap.
 */
package com.evterel.fragment.homepage.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.fragment.homepage.utils.Aes;
import com.evterel.fragment.homepage.utils.CodeAndCMD;
import com.evterel.fragment.homepage.utils.MD5Main;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;

/**
 * 签章第二步 (首次签章): 向服务器领取作品编号, 把加密后的作品信息与校验文件2写入标签, 再到锁定标签的一步
 */
public class Signaturetwo extends Activity {
    private static final String TAG = "Signaturetwo";
    private NfcAdapter mAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    private ImageView iv_readtwo;
    private TextView tv_tips;
    private String tag_uidflag;
    private String skey;
    private String readcmd;
    private String lastUID;
    private String userPhone;
    private String password;
    private String writecmd;
    private String worksId16;
    private String worksId10;
    private String worksSortId;
    private String stickTime;
    /**
     * Stays false until getWorksId succeeds; until then onNewIntent ignores taps, since writecmd
     * and the ids are still null.
     */
    private boolean allow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_signaturetwo);
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        Intent intent = getIntent();
        tag_uidflag = intent.getStringExtra("tag_uidflag");
        skey = intent.getStringExtra("skey");
        readcmd = intent.getStringExtra("readcmd");
        lastUID = intent.getStringExtra("UID");
        iv_readtwo = (ImageView) findViewById(R.id.iv_readtwo);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((LinearLayout) findViewById(R.id.ll_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Signaturetwo.this, ITQuest.class));
            }
        });
        initNfc();
        getWorksId();
    }

    private void initNfc() {
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mAdapter == null) {
            Toast.makeText(this, "设备不支持NFC功能！", Toast.LENGTH_LONG).show();
            finish();
        } else if (!mAdapter.isEnabled()) {
            Toast.makeText(this, "请在系统中先启用NFC功能！", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // FLAG_ACTIVITY_SINGLE_TOP makes a tag found while this screen is on top arrive in
            // onNewIntent of this same instance instead of a new one.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            mFilters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
            // Only NfcV tags match the foreground dispatch.
            mTechLists = new String[][]{new String[]{NfcV.class.getName()}};
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Foreground dispatch must be enabled while resumed and disabled in onPause, so this
            // pair must stay in these two callbacks.
            mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * 领取作品编号、写标签的指令
     */
    private void getWorksId() {
        OkHttpUtils
                .post()
                .url(URLTOServer.getWorksId_url)
                .addParams("UIDFlag", tag_uidflag)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(Signaturetwo.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String state = obj.getString("state");
                            // On noLogin the request is repeated after a successful relogin; an
                            // unparsable reply shows server_error.
                            if ("noLogin".equals(state)) {
                                reLogin();
                            } else if ("success".equals(state)) {
                                JSONObject data = obj.getJSONObject("data");
                                worksId16 = data.getString("worksId");
                                worksId10 = data.getString("worksId10");
                                worksSortId = data.getString("worksSortId");
                                stickTime = data.getString("stickTime");
                                writecmd = data.getString("writecmd");
                                // Set only after every field above has been read; a missing key
                                // throws before this line, so allow stays false.
                                allow = true;
                                iv_readtwo.setImageResource(R.mipmap.common_readone);
                                tv_tips.setText(R.string.signature_two_ready);
                            } else {
                                Toast.makeText(Signaturetwo.this, "数据初始化失败！infocode：000", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(Signaturetwo.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void reLogin() {
        OkHttpUtils
                .post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(Signaturetwo.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if ("success".equals(new JSONObject(response).getString("state"))) {
                                // Repeats the works-id request only on success; a failed login
                                // leaves the screen waiting with allow false.
                                getWorksId();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Ignores taps before the server data is in, and any intent that is not
        // ACTION_TECH_DISCOVERED.
        if (!allow || !NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        byte[] UID = tag.getId();
        // The tag must be the one read in the previous step: its UID in hex must equal the UID
        // extra.
        if (!CodeAndCMD.bytesToHexString(UID).equals(lastUID)) {
            Toast.makeText(this, "请使用同一张标签", Toast.LENGTH_SHORT).show();
            return;
        }
        NfcV nfcv = NfcV.get(tag);
        try {
            // Closing a still-open connection first lets connect() start from a closed state on a
            // repeated tap.
            if (nfcv.isConnected()) {
                nfcv.close();
            }
            nfcv.connect();
            // 作品分类号、作品编号、贴签时间加密后写入各自的块
            String[][] fields = new String[][]{
                    {"4", Aes.Encrypt(worksSortId.substring(4, 8), skey)},
                    {"5", Aes.Encrypt(worksSortId.substring(0, 4), skey)},
                    {"6", Aes.Encrypt(worksId16.substring(16, 32), skey)},
                    {"44", Aes.Encrypt(worksId16.substring(8, 16), skey)},
                    {"50", Aes.Encrypt(worksId16.substring(0, 8), skey)},
                    {"12", Aes.Encrypt(stickTime.substring(4, 8) + "0000", skey)},
                    {"14", Aes.Encrypt(stickTime.substring(0, 4) + "0000", skey)}
            };
            // Writes stop at the first failed block. Blocks already written stay written, and the
            // next tap rewrites all of them from the first. For example, with stickTime
            // "12345678", block 12 gets the encrypted "56780000" and block 14 the encrypted
            // "12340000". Ids that are too short throw StringIndexOutOfBoundsException, which the
            // final catch reports as a key error.
            for (String[] field : fields) {
                if (!write(nfcv, UID, Integer.parseInt(field[0]), field[1])) {
                    Toast.makeText(this, "请重刷标签！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // 读回标签, 计算并写入校验文件2
            byte[] readcommand = new byte[12];
            // Each two-character pair of readcmd is parsed as a decimal number and cast to a byte;
            // for example, "23" becomes 23. Bytes 0, 1, 10 and 11 come from readcmd, and bytes 2
            // to 9 hold the tag UID.
            readcommand[0] = (byte) Integer.parseInt(readcmd.substring(0, 2));
            readcommand[1] = (byte) Integer.parseInt(readcmd.substring(2, 4));
            readcommand[10] = (byte) Integer.parseInt(readcmd.substring(4, 6));
            readcommand[11] = (byte) Integer.parseInt(readcmd.substring(6, 8));
            // The layout leaves eight bytes for the UID, matching the 8-byte UID of an NfcV tag.
            System.arraycopy(UID, 0, readcommand, 2, UID.length);
            byte[] readresponse = nfcv.transceive(readcommand);
            String data = CodeAndCMD.bytesToHexString(readresponse);
            // A non-zero first byte is treated as a failed read. The 488 hex characters (244
            // bytes) cover every substring taken below, the last of which ends at character 464.
            if (readresponse[0] != 0 || data.length() < 488) {
                Toast.makeText(this, "请重刷标签！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Offsets count hex characters, two per byte, so substring(0, 8) is the first four
            // response bytes, the status byte included. The pieces are joined and upper-cased
            // before hashing, so the check value never depends on the hex case CodeAndCMD
            // produces.
            String input = (data.substring(0, 8) + data.substring(16, 128) + data.substring(352, 368)
                    + data.substring(400, 416) + data.substring(448, 464)).toUpperCase();
            String checkTwo = MD5Main.MD5.getMD5ofString(input.getBytes(), input.getBytes().length);
            if (!write(nfcv, UID, 52, checkTwo)) {
                Toast.makeText(this, "请重刷标签！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Everything the next step needs travels as extras. FLAG_ACTIVITY_CLEAR_TOP drops any
            // activities above an existing Signaturefive, and finish() removes this screen.
            Intent next = new Intent(this, Signaturefive.class);
            next.putExtra("progress", "0000");
            next.putExtra("worksid16", worksId16);
            next.putExtra("worksid10", worksId10);
            next.putExtra("sticktime", stickTime);
            next.putExtra("checktwo", checkTwo);
            next.putExtra("worksortid", worksSortId);
            next.putExtra("uidflag", tag_uidflag);
            next.putExtra("lastUID", lastUID);
            next.putExtra("readcmd", readcmd);
            next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(next);
            finish();
        } catch (IOException e) {
            Toast.makeText(this, "请重刷标签！", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "标签密钥错误！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the frame with CodeAndCMD.writeFrame from the server's writecmd and overwrites bytes
     * from index 2 on with the tag UID. A zero first response byte counts as success.
     */
    private boolean write(NfcV nfcv, byte[] UID, int block, String hexData) throws IOException {
        byte[] frame = CodeAndCMD.writeFrame(writecmd, block, hexData);
        System.arraycopy(UID, 0, frame, 2, UID.length);
        byte[] response = nfcv.transceive(frame);
        return response[0] == 0;
    }
}
