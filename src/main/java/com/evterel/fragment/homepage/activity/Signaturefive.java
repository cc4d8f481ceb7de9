/*
 * Locks a single NFC-V tag and then reports the tag's record to the server. onCreate reads the
 * stored login details and the extras from the previous screen, then asks the server for the tag
 * commands. That request runs asynchronously, and every tag scan is refused with a toast until a
 * successful reply sets the allow flag. Each scan reaches onNewIntent through foreground dispatch.
 * There the code checks that it is the same tag as before, sends the lock commands, reads back and
 * checks the lock state, fills in the record fields, and posts them with saveUsedTag. Both server
 * requests share sessionFlag, so reLogin can repeat whichever request the server rejected as not
 * logged in.
 */
package com.evterel.fragment.homepage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.MainActivity;
import com.evterel.fragment.homepage.utils.Aes;
import com.evterel.fragment.homepage.utils.CodeAndCMD;
import com.evterel.fragment.homepage.utils.MD5Main;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pending intent is created with FLAG_ACTIVITY_SINGLE_TOP, so a tag scan is delivered to this
 * running instance through onNewIntent instead of starting a new copy.
 */
public class Signaturefive extends Activity {
    private static final String TAG = "Signaturefive";
    public static String data;
    static String seekdata;
    Vibrator vibrator;
    private ImageView iv_back;
    private LinearLayout ll_help;
    private SharedPreferences sharedata;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    private NfcAdapter mAdapter;
    /**
     * Connection to the scanned tag. Each scan in onNewIntent replaces it, and lockconnection uses
     * the same object afterwards.
     */
    private NfcV nfcv = null;
    /**
     * Raw tag ID bytes taken from the Tag. Every command copies them in starting at byte 2, so a
     * 12-byte read command has room for exactly 8 of them.
     */
    private byte[] UID;
    private int mcount;
    private StringBuilder mStringBuilder;
    /**
     * Records which request got a noLogin reply: 1 means getCMDCode and 2 means saveUsedTag.
     * reLogin reads it to choose what to repeat, and 0 makes it repeat nothing.
     */
    private int sessionFlag = 0;
    private String userPhone;
    private String password;
    /**
     * Lock-state read command as text from the server: four two-character fields that onNewIntent
     * turns into bytes.
     */
    private String readcmd;
    /**
     * Either "0000" or "0001", set by the previous screen. It decides whether the record fields
     * arrive ready in the extras or are parsed from dataone after a scan.
     */
    private String progress;
    private String share_userid;
    private String share_useridraw;
    private String jsessionId;
    private String temphone;
    private String worksortid;
    private String worksid16;
    private String worksid10;
    private String sticktime;
    private String skey;
    /**
     * Hex text of the tag contents, used only when progress is "0001". The substring offsets below
     * need it to be at least 464 characters long.
     */
    private String dataone;
    private String readdata;
    private String tag_uidflag;
    private String MD5_2;
    private byte[] readcommand1;
    private byte[] readcommand2;
    private String worksSortId1;
    private String worksSortId2;
    private String worksId1;
    private String worksId2;
    private String worksId3;
    private String stickTime1;
    private String stickTime2;
    private String MD511;
    private String MD522;
    private String lastUID;
    private byte[] UID_zan;
    /**
     * Byte-reversed copy of UID, rebuilt by circleUid on every scan.
     */
    private byte[] uidShow;
    int i = 0;
    int tag_typelength;
    /**
     * Placeholder bytes only; they are overwritten by the tag's reply before anything reads them.
     */
    private byte[] readresponse1 = new byte[]{11, 22};
    private byte[] readresponse2 = new byte[]{11, 22};
    /**
     * Set only after getCMDCode gets a success reply. It is cleared again once a record goes to
     * saveUsedTag, so later scans get the "initializing" toast.
     */
    private boolean allow = false;
    private String tag_userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_signaturefive);

        /*
         * 5.1获取SharedPreferences数据
         */
        sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Keeping these credentials lets reLogin log in again without asking the user. Each value
        // is null if it was never stored.
        share_userid = sharedata.getString("userId", null);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);

        /*
         * 4.1接收上一页面传递过来的数据
         */
        Intent intent = getIntent();
        // progress must be present, because equals is called on it directly below. A missing extra
        // stops onCreate with a NullPointerException.
        progress = intent.getStringExtra("progress");
        readdata = intent.getStringExtra("readcmd");
        tag_uidflag = intent.getStringExtra("uidflag");
        lastUID = intent.getStringExtra("lastUID");
        /*
         * 4.2所接收的数据后续判定
         */
        if (progress.equals("0000")) {
            worksid16 = intent.getStringExtra("worksid16");
            worksid10 = intent.getStringExtra("worksid10");
            sticktime = intent.getStringExtra("sticktime");
            MD5_2 = intent.getStringExtra("checktwo");
            worksortid = intent.getStringExtra("worksortid");
        } else if (progress.equals("0001")) {
            skey = intent.getStringExtra("skey");
            dataone = intent.getStringExtra("readdata");
        }


        /*
         * 5.2 从服务器获取标签指令
         */
        getCMDCode();

        /*
         * 6.0获取各个控件
         */
        initViews();

        /*
         * 7.0初始化NFC
         */
        initNfc();

        // The help row opens ITQuest on top of this screen and leaves the tag flow where it is.
        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Signaturefive.this, ITQuest.class);
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The vibrator must be ready before any scan arrives, because onNewIntent calls it for
        // every incoming intent.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }


    /**
     * 6.0获取各个控件的类
     */
    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
    }

    /**
     * Foreground dispatch sends matching tag scans to this activity while it is in front,
     * delivered through mPendingIntent. It depends on initNfc having created the adapter, the
     * filters and the tech list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
    }

    //7.0初始化NFC
    private void initNfc() {
        // 1、获得NFC适配器对象
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without an adapter, or with NFC switched off, the screen closes, since nothing else here
        // can continue without tag scans.
        if (mAdapter == null) {
            Toast.makeText(this, "设备不支持NFC功能！", Toast.LENGTH_LONG).show();
            finish();
        } else if (!mAdapter.isEnabled()) {
            Toast.makeText(this, "请在系统中先启用NFC功能！", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // 2、意图对象
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                    getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            // 3、意图过滤器
            IntentFilter nfcv = new IntentFilter(
                    NfcAdapter.ACTION_TECH_DISCOVERED);
            // Only ACTION_TECH_DISCOVERED is filtered, and mTechLists narrows that to tags
            // offering NfcV. Other tag types are not dispatched here.
            mFilters = new IntentFilter[]{nfcv,};

            // 4、设置Tag的协议数组

            mTechLists = new String[][]{{NfcV.class.getName(),}};

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        /*
         * 8.0获取标签对象及其UID
         */
        String action = intent.getAction();
        // The pattern {500, 500} waits 500 ms and then vibrates for 500 ms. The -1 means the
        // pattern plays once and does not repeat.
        vibrator.vibrate(new long[]{500, 500}, -1);

        // For any other action, UID and nfcv stay as they were after the previous scan.
        if (action.trim().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            nfcv = NfcV.get(tagFromIntent);

            UID = tagFromIntent.getId();
            String[] techlist = tagFromIntent.getTechList();
            // Collects the tag's technology names, one per line.
            mStringBuilder = new StringBuilder();
            for (int i = 0; i < techlist.length; i++) {
                mStringBuilder.append(techlist[i] + "\n");

            }
        }

        /*
         * 8.1 UID字节倒序
         */
        circleUid();

        /*
         * 9.0 标签指令获取完成后才处理标签
         */
        if (allow) {
            // Reached only after the command reply has set allow. Scans that arrive earlier go to
            // the else branch at the end and only show a toast.
            try {
                // Closing any open connection first means connect below always starts from a fresh
                // link on every scan.
                if (nfcv.isConnected()) {
                    nfcv.close();
                }
                nfcv.connect();

                // lastUID arrives from the previous screen as hex text. The comparison is exact,
                // so it must use the same letter case that bytesToHexString produces.
                String sUID = cac.bytesToHexString(UID);
                // A different tag ends the flow: the app returns to MainActivity, clearing the
                // activities above it, and this screen finishes.
                if (!sUID.equals(lastUID)) {
                    Toast.makeText(this, "请使用同一张标签", Toast.LENGTH_SHORT).show();
                    Intent intent2 = new Intent();
                    intent2.setClass(this, MainActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    //使用这个来杀掉之前的活动
                    startActivity(intent2);
                    finish();

                } else {

                    /**
                     * 9.1 LOCK the Tags
                     */
                    lockconnection();

                    // Each two-character field is parsed as decimal, not hex. For example,
                    // "12345678" gives the bytes 12, 34, 56 and 78, while a field like "0A" throws
                    // NumberFormatException.
                    String rc1 = readcmd.substring(0, 2);
                    int irc1 = Integer.parseInt(rc1.toString().trim());
                    String rc2 = readcmd.substring(2, 4);
                    int irc2 = Integer.parseInt(rc2.toString().trim());
                    String rc3 = readcmd.substring(4, 6);
                    int irc3 = Integer.parseInt(rc3.toString().trim());
                    String rc4 = readcmd.substring(6, 8);
                    int irc4 = Integer.parseInt(rc4.toString().trim());

                    // Byte layout: bytes 0–1 come from the first two fields, bytes 2–9 hold the
                    // UID, and bytes 10–11 come from the last two fields. An 8-byte UID fills the
                    // gap exactly; a shorter one leaves zero bytes behind it.
                    readcommand1 = new byte[12];
                    readcommand1[0] = (byte) irc1;
                    readcommand1[1] = (byte) irc2;
                    readcommand1[10] = (byte) irc3;
                    readcommand1[11] = (byte) irc4;
                    System.arraycopy(UID, 0, readcommand1, 2, UID.length);
                    // This read is sent only after lockconnection has run, so the reply reflects
                    // the tag's state after the lock commands.
                    readresponse1 = nfcv.transceive(readcommand1);
                    /*
                     * 10.0 读取锁定状态并校验
                     */
                    String data = cac.bytesToHexString(readresponse1);
                    // The reply must start with byte 0 and be at least 58 bytes long (116 hex
                    // characters) before the pattern comparison is attempted.
                    if (readresponse1[0] == 0 && data.length() >= 116) {

                        // Only the first 116 hex characters are compared with the fixed expected
                        // pattern, and anything after them is ignored. Any difference in that
                        // prefix asks the user to scan again.
                        String bdata = data.substring(0, 116);
                        String cdata = "01000101010101010101010101010101000000000000000000000000000000000000000000000000000000000101000000000101010101010101";
                        if (bdata.equals(cdata) == true) {

                            /**
                             * 11.0 取各个数据
                             */
                            if (progress.equals("0001")) {
                                try {
                                    // Offsets are character positions in the hex text. Characters
                                    // 32–48 hold two sort-id pieces, 48–80, 352–368 and 400–416
                                    // hold the three works-id pieces, and 96–128 holds two time
                                    // pieces. Each piece is decrypted separately with skey.
                                    worksSortId1 = Aes.Decrypt(dataone.substring(32, 40), skey);
                                    worksSortId2 = Aes.Decrypt(dataone.substring(40, 48), skey);
                                    worksId1 = Aes.Decrypt(dataone.substring(48, 80), skey);
                                    stickTime1 = Aes.Decrypt(dataone.substring(96, 112), skey);
                                    stickTime2 = Aes.Decrypt(dataone.substring(112, 128), skey);
                                    worksId2 = Aes.Decrypt(dataone.substring(352, 368), skey);
                                    worksId3 = Aes.Decrypt(dataone.substring(400, 416), skey);
                                    // The two halves of the stored check value are kept as raw
                                    // hex, not decrypted.
                                    MD511 = dataone.substring(416, 432);
                                    MD522 = dataone.substring(432, 448);


                                    // The integrity check hashes these uppercased slices in this
                                    // order: 0–8, 16–32, the pieces from 32 to 128, then 352–368,
                                    // 400–416 and 448–464. Characters 8–16 and the stored hash at
                                    // 416–448 are not part of the hashed text.
                                    String lockCode1 = dataone.substring(0, 8);
                                    String lockCode2 = dataone.substring(16, 32);

                                    String lockCode3 = dataone.substring(32, 40);
                                    String lockCode4 = dataone.substring(40, 48);
                                    String lockCode5 = dataone.substring(48, 64);
                                    String lockCode6 = dataone.substring(64, 80);
                                    String lockCode7 = dataone.substring(80, 96);
                                    String lockCode8 = dataone.substring(96, 112);
                                    String lockCode9 = dataone.substring(112, 128);
                                    String lockCode10 = dataone.substring(352, 368);
                                    String lockCode11 = dataone.substring(400, 416);
                                    String lockCode12 = dataone.substring(448, 464);
                                    String lockString = lockCode1.toUpperCase() + lockCode2.toUpperCase() + lockCode3.toUpperCase() + lockCode4.toUpperCase() + lockCode5.toUpperCase() + lockCode6.toUpperCase() + lockCode7.toUpperCase() + lockCode8.toUpperCase() + lockCode9.toUpperCase() + lockCode10.toUpperCase() + lockCode11.toUpperCase() + lockCode12.toUpperCase();
                                    // The hashed text is made only of hex characters, which are
                                    // ASCII, so the byte array is one byte per character.
                                    byte[] countlockString = String.valueOf(lockString).getBytes();
                                    String lockMD5 = MD5Main.MD5.getMD5ofString(countlockString, countlockString.length);

                                    String countMD52 = lockMD5;
                                    // Only the stored side is uppercased before this
                                    // case-sensitive comparison with the computed hash.
                                    String MD52 = dataone.substring(416, 448).toUpperCase();
                                    if (MD52.equals(countMD52)) {
                                        // The two sort-id pieces are joined in the reverse of
                                        // their stored order, second piece first. For example,
                                        // decrypted pieces "AA" and "BB" give "BBAA".
                                        worksortid = worksSortId2 + worksSortId1;
                                        // The works id is assembled third, second, then first
                                        // piece. workIdDeal16To10 then reads at least 32 hex
                                        // characters from the result.
                                        worksid16 = worksId3 + worksId2 + worksId1;
                                        worksid10 = workIdDeal16To10(worksid16);
                                        // Takes the first four characters of each decrypted time
                                        // piece, second piece first. A piece shorter than four
                                        // characters throws, and the catch below handles it.
                                        sticktime = stickTime2.substring(0, 4) + stickTime1.substring(0, 4);

                                        // Produces the same text as MD52: characters 416–448,
                                        // uppercased.
                                        MD5_2 = MD511.toUpperCase() + MD522.toUpperCase();
                                        // Cleared before the upload starts, so a repeated scan
                                        // while the request is pending is refused instead of
                                        // sending a second record.
                                        allow = false;

                                        saveUsedTag();
                                    } else {
                                        // Hash mismatch. Cancel only closes the dialog and leaves
                                        // allow true, so a rescan repeats the whole check. Confirm
                                        // returns to MainActivity.
                                        final Dialog dialog = new Dialog(Signaturefive.this, R.style.load_dialog);
                                        LayoutInflater inflater = LayoutInflater.from(Signaturefive.this);
                                        View v = inflater.inflate(R.layout.signaturetips, null);
                                        TextView message = (TextView) v.findViewById(R.id.message);
                                        message.setText("标签数据异常，请务必联系蓝鲸客服处理！infocode：043");
                                        dialog.setContentView(v);
                                        TextView closeBtn = (TextView) v.findViewById(R.id.negativeButton);
                                        closeBtn.setClickable(true);
                                        closeBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                        TextView sureBtn = (TextView) v.findViewById(R.id.positiveButton);
                                        sureBtn.setClickable(true);

                                        sureBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                Intent intent2 = new Intent();
                                                intent2.setClass(Signaturefive.this, MainActivity.class);
                                                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    //使用这个来杀掉之前的活动
                                                startActivity(intent2);
                                                finish();
                                            }
                                        });
                                        dialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (progress.equals("0000")) {
                                allow = false;
                                saveUsedTag();
                            }

                        } else {
                            // The reply prefix differs from the expected lock pattern.
                            Toast.makeText(this, "请重刷标签！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The reply reported an error in its first byte, or it was too short to
                        // compare.
                        Toast.makeText(this, "请重刷标签！", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (IOException e) {
                // An IOException from connect or from the read command is only printed, and allow
                // is left unchanged.
                e.printStackTrace();
            }
        } else {
            // Shown for every scan until the command reply has arrived, and again after a record
            // has been sent.
            Toast.makeText(this, "数据初始化中，请稍后再试！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Holds the eighteen lock command arrays, prepared by cac.lock from the server's lockcmd. It
     * also converts UID bytes to hex text.
     */
    CodeAndCMD cac = new CodeAndCMD();

    /**
     * Sends eighteen commands in a fixed order, each with the current UID written from byte 2
     * onward. This overwrites whatever UID the shared arrays held from an earlier scan. Replies
     * are ignored; the lock-state read in onNewIntent decides the outcome. The first IOException
     * skips the remaining commands and shows a toast, but the caller still goes on to read the
     * lock state.
     */
    private void lockconnection() {
        try {
            System.arraycopy(UID, 0, cac.lockcommand1, 2, UID.length);
            nfcv.transceive(cac.lockcommand1);

            System.arraycopy(UID, 0, cac.lockcommand2, 2, UID.length);
            nfcv.transceive(cac.lockcommand2);

            System.arraycopy(UID, 0, cac.lockcommand3, 2, UID.length);
            nfcv.transceive(cac.lockcommand3);

            System.arraycopy(UID, 0, cac.lockcommand4, 2, UID.length);
            nfcv.transceive(cac.lockcommand4);

            System.arraycopy(UID, 0, cac.lockcommand5, 2, UID.length);
            nfcv.transceive(cac.lockcommand5);

            System.arraycopy(UID, 0, cac.lockcommand6, 2, UID.length);
            nfcv.transceive(cac.lockcommand6);

            System.arraycopy(UID, 0, cac.lockcommand7, 2, UID.length);
            nfcv.transceive(cac.lockcommand7);

            System.arraycopy(UID, 0, cac.lockcommand8, 2, UID.length);
            nfcv.transceive(cac.lockcommand8);

            System.arraycopy(UID, 0, cac.lockcommand9, 2, UID.length);
            nfcv.transceive(cac.lockcommand9);

            System.arraycopy(UID, 0, cac.lockcommand10, 2, UID.length);
            nfcv.transceive(cac.lockcommand10);

            System.arraycopy(UID, 0, cac.lockcommand11, 2, UID.length);
            nfcv.transceive(cac.lockcommand11);

            System.arraycopy(UID, 0, cac.lockcommand12, 2, UID.length);
            nfcv.transceive(cac.lockcommand12);

            System.arraycopy(UID, 0, cac.lockcommand13, 2, UID.length);
            nfcv.transceive(cac.lockcommand13);

            System.arraycopy(UID, 0, cac.lockcommand14, 2, UID.length);
            nfcv.transceive(cac.lockcommand14);

            System.arraycopy(UID, 0, cac.lockcommand15, 2, UID.length);
            nfcv.transceive(cac.lockcommand15);

            System.arraycopy(UID, 0, cac.lockcommand16, 2, UID.length);
            nfcv.transceive(cac.lockcommand16);

            System.arraycopy(UID, 0, cac.lockcommand17, 2, UID.length);
            nfcv.transceive(cac.lockcommand17);

            System.arraycopy(UID, 0, cac.lockcommand18, 2, UID.length);
            nfcv.transceive(cac.lockcommand18);


        } catch (IOException e) {
            Toast.makeText(this, "请重刷标签", Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }

    }

    /**
     * 从服务器读取CMD号
     */
    private void getCMDCode() {
        // Asks the server for the lock commands and the lock-state read command for the tag type
        // sent below.
        String getCMDUrl = URLTOServer.tagCommand_url;
        OkHttpUtils.post()
                .url(getCMDUrl)
                .addParams("tagType", "tag4")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "异常打印" + e);
                        Toast.makeText(Signaturefive.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: getCMD" + response);
                        // The reply state selects the branch: noLogin, success, fail or illegal.
                        // Any other state does nothing, so allow stays false and scans keep being
                        // refused.
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                Log.d(TAG, "data " + obj);
                                String state = obj.getString("state");
                                if (state.equals("noLogin")) {
                                    // The flag is set before reLogin is called, so a successful
                                    // login sends this same request again.
                                    sessionFlag = 1;
                                    reLogin();
                                } else if (state.equals("success")) {
                                    // lockcmd is taken as text whatever its JSON type, while
                                    // getString requires lockstatecmd to be present.
                                    JSONObject js = (JSONObject) obj.get("data");
                                    String lockcmd = js.get("lockcmd").toString();
                                    readcmd = js.getString("lockstatecmd");
                                    // The lock arrays must be prepared before allow opens
                                    // scanning, because lockconnection reads them on the next
                                    // scan.
                                    cac.lock(lockcmd);
                                    allow = true;
                                } else if (state.equals("fail")) {
                                    // Fail dialog. Confirm returns to MainActivity. Cancel keeps
                                    // the screen open, but scans stay refused because allow was
                                    // never set.
                                    final Dialog dialog = new Dialog(Signaturefive.this, R.style.load_dialog);
                                    LayoutInflater inflater = LayoutInflater.from(Signaturefive.this);
                                    View v = inflater.inflate(R.layout.signaturetips, null);
                                    TextView message = (TextView) v.findViewById(R.id.message);
                                    message.setText("数据初始化失败，请重新签章！infocode：042");
                                    dialog.setContentView(v);
                                    TextView closeBtn = (TextView) v.findViewById(R.id.negativeButton);
                                    closeBtn.setClickable(true);
                                    closeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView sureBtn = (TextView) v.findViewById(R.id.positiveButton);
                                    sureBtn.setClickable(true);

                                    sureBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent2 = new Intent();
                                            intent2.setClass(Signaturefive.this, MainActivity.class);
                                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    //使用这个来杀掉之前的活动
                                            startActivity(intent2);
                                            finish();
                                        }
                                    });
                                    dialog.show();
                                } else if (state.equals("illegal")) {
                                    // No-permission dialog. Its buttons behave the same way as in
                                    // the fail case.
                                    final Dialog dialog = new Dialog(Signaturefive.this, R.style.load_dialog);
                                    LayoutInflater inflater = LayoutInflater.from(Signaturefive.this);
                                    View v = inflater.inflate(R.layout.signaturetips, null);
                                    TextView message = (TextView) v.findViewById(R.id.message);
                                    message.setText("你没有签章权限！infocode：044");
                                    dialog.setContentView(v);
                                    TextView closeBtn = (TextView) v.findViewById(R.id.negativeButton);
                                    closeBtn.setClickable(true);
                                    closeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView sureBtn = (TextView) v.findViewById(R.id.positiveButton);
                                    sureBtn.setClickable(true);

                                    sureBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent2 = new Intent();
                                            intent2.setClass(Signaturefive.this, MainActivity.class);
                                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    //使用这个来杀掉之前的活动
                                            startActivity(intent2);
                                            finish();
                                        }
                                    });
                                    dialog.show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing key is only printed, and allow
                                // remains false.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 保存以用过的标签
     */
    private void saveUsedTag() {
        // Uploads the record fields. All of them must be set, either from the onCreate extras or
        // from the "0001" parse, before this is called.
        String saveUsedTagUrl = URLTOServer.saveUsedTag_url;
        OkHttpUtils.post()
                .url(saveUsedTagUrl)
                .addParams("UIDFlag", tag_uidflag)
                .addParams("worksSortId", worksortid)
                .addParams("worksId", worksid16)
                .addParams("stickTime", sticktime)
                .addParams("checkTwo", MD5_2)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "异常打印" + e);
                        // A network error leaves allow false, so this screen accepts no further
                        // scans.
                        Toast.makeText(Signaturefive.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: getCMD" + response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                Log.d(TAG, "data " + obj);
                                String state = obj.getString("state");
                                if (state.equals("noLogin")) {
                                    // noLogin stores 2, so reLogin repeats this upload after
                                    // logging in again.
                                    sessionFlag = 2;
                                    reLogin();
                                } else if (state.equals("success")) {
                                    // On success, opens Signaturesix with the decimal works id,
                                    // clears the activities above it, and closes this screen.
                                    Toast.makeText(Signaturefive.this, "签章完成！", Toast.LENGTH_LONG).show();
                                    Intent intent =new Intent();
                                    intent =new Intent(Signaturefive.this,Signaturesix.class);
                                    intent.putExtra("worksId",worksid10);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空目标activity之上的所有activity
                                    startActivity(intent);
                                    finish();
                                } else if (state.equals("fail")) {
                                    // Fail dialog. Confirm returns to MainActivity, and cancel
                                    // leaves the screen with scans refused.
                                    final Dialog dialog = new Dialog(Signaturefive.this, R.style.load_dialog);
                                    LayoutInflater inflater = LayoutInflater.from(Signaturefive.this);
                                    View v = inflater.inflate(R.layout.signaturetips, null);
                                    TextView message = (TextView) v.findViewById(R.id.message);
                                    message.setText("数据处理异常，请重新签章！infocode：045");
                                    dialog.setContentView(v);
                                    TextView closeBtn = (TextView) v.findViewById(R.id.negativeButton);
                                    closeBtn.setClickable(true);
                                    closeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView sureBtn = (TextView) v.findViewById(R.id.positiveButton);
                                    sureBtn.setClickable(true);

                                    sureBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent2 = new Intent();
                                            intent2.setClass(Signaturefive.this, MainActivity.class);
                                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    //使用这个来杀掉之前的活动
                                            startActivity(intent2);
                                            finish();
                                        }
                                    });
                                    dialog.show();
                                } else if (state.equals("illegal")) {
                                    // No-permission dialog. Its buttons behave the same way as in
                                    // the fail case.
                                    final Dialog dialog = new Dialog(Signaturefive.this, R.style.load_dialog);
                                    LayoutInflater inflater = LayoutInflater.from(Signaturefive.this);
                                    View v = inflater.inflate(R.layout.signaturetips, null);
                                    TextView message = (TextView) v.findViewById(R.id.message);
                                    message.setText("你没有签章权限！infocode：046");
                                    dialog.setContentView(v);
                                    TextView closeBtn = (TextView) v.findViewById(R.id.negativeButton);
                                    closeBtn.setClickable(true);
                                    closeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView sureBtn = (TextView) v.findViewById(R.id.positiveButton);
                                    sureBtn.setClickable(true);

                                    sureBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent2 = new Intent();
                                            intent2.setClass(Signaturefive.this, MainActivity.class);
                                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    //使用这个来杀掉之前的活动
                                            startActivity(intent2);
                                            finish();
                                        }
                                    });
                                    dialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Logs in again with the stored phone and password, then repeats the request recorded in
     * sessionFlag. A network error, a non-success state or bad JSON does nothing, so the flow
     * stays where it was. sessionFlag is never reset, so a later noLogin reply simply overwrites
     * it.
     */
    protected void reLogin() {
        String reLoginUrl = URLTOServer.reLoginUrl;

        OkHttpUtils.post()
                .url(reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "onResponse: 重新登陆" + response);
                                if (jsonObject.getString("state").equals("success")) {
                                    if (sessionFlag == 1) {

                                        getCMDCode();
                                    } else if (sessionFlag == 2) {

                                        saveUsedTag();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Splits a 32-character hex id into seven groups of 2, 2, 4, 6, 4, 4 and 10 characters. Each
     * group is parsed as base 16 and left-padded with zeros to 3, 3, 4, 8, 5, 5 and 10 decimal
     * digits. Example: "01020003000004000500060000000007" becomes
     * "00100200030000000400005000060000000007".
     */
    private String workIdDeal16To10(String workId) { //工作ID的16进制转换为10进制

        String bcode1;
        String bcode2;
        String bcode3;
        String bcode4;
        String bcode5;
        String bcode6;
        String bcode7;
        String code1;
        String code2;
        String code3;
        String code4;
        String code5;
        String code6;
        String code7;

        // Characters after position 32 are ignored, and fewer than 32 characters makes substring
        // throw.
        bcode1 = workId.substring(0, 2);
        bcode2 = workId.substring(2, 4);
        bcode3 = workId.substring(4, 8);
        bcode4 = workId.substring(8, 14);
        bcode5 = workId.substring(14, 18);
        bcode6 = workId.substring(18, 22);
        bcode7 = workId.substring(22, 32);


        // The padding step replaces the tail of a zero template with the digits. For example, "0A"
        // parses to 10, and replace(1, 3, "10") on "000" gives "010".
        code1 = Integer.parseInt(bcode1, 16) + "";
        int codelength1 = code1.length();
        if (codelength1 < 3) {
            StringBuilder str = new StringBuilder("000");
            code1 = str.replace(3 - codelength1, 3, code1).toString();
        }

        code2 = Integer.parseInt(bcode2, 16) + "";
        int codelength2 = code2.length();
        if (codelength2 < 3) {
            StringBuilder str = new StringBuilder("000");
            code2 = str.replace(3 - codelength2, 3, code2).toString();
        }

        // Four hex digits can reach 65535, which is five decimal digits. Padding only adds zeros
        // and never trims, so a value that large makes this group and the whole result one digit
        // longer.
        code3 = Integer.parseInt(bcode3, 16) + "";
        int codelength3 = code3.length();
        if (codelength3 < 4) {
            StringBuilder str = new StringBuilder("0000");
            code3 = str.replace(4 - codelength3, 4, code3).toString();
        }

        // Six hex digits are at most 16777215, which has eight digits, so this group always comes
        // out exactly eight digits long.
        code4 = Integer.parseInt(bcode4, 16) + "";
        int codelength4 = code4.length();
        if (codelength4 < 8) {
            StringBuilder str = new StringBuilder("00000000");
            code4 = str.replace(8 - codelength4, 8, code4).toString();
        }

        code5 = Integer.parseInt(bcode5, 16) + "";
        int codelength5 = code5.length();
        if (codelength5 < 5) {
            StringBuilder str = new StringBuilder("00000");
            code5 = str.replace(5 - codelength5, 5, code5).toString();
        }

        code6 = Integer.parseInt(bcode6, 16) + "";
        int codelength6 = code6.length();
        if (codelength6 < 5) {
            StringBuilder str = new StringBuilder("00000");
            code6 = str.replace(5 - codelength6, 5, code6).toString();
        }
        // Uses long because ten hex digits can reach 1099511627775, which is beyond the int range.
        // Values that large have thirteen digits, wider than the ten-digit pad.
        code7 = Long.parseLong(bcode7, 16) + "";
        int codelength7 = code7.length();
        if (codelength7 < 10) {
            StringBuilder str = new StringBuilder("0000000000");
            code7 = str.replace(10 - codelength7, 10, code7).toString();
        }


        // The groups are joined in their original order, so the result is at least 38 digits long.
        code1 += code2;
        code1 += code3;
        code1 += code4;
        code1 += code5;
        code1 += code6;
        code1 += code7;

        return code1;
    }

    /**
     * Builds uidShow as UID in reverse byte order. UID is first copied into a new 8-byte buffer,
     * then uidShow[length − 1 − i] takes byte i. With an 8-byte UID, byte 0 lands at index 7 and
     * byte 7 at index 0. The second loop always covers all 8 buffer bytes, so it relies on UID
     * being exactly 8 bytes long.
     */
    private void circleUid() {

        int Uidlength = UID.length;
        {
            // Fresh buffers are made on every scan, so nothing from an earlier tag carries over.
            UID_zan = new byte[8];
            uidShow = new byte[8];
        }
        for (int i = 0; i < UID.length; i++) {
            UID_zan[i] = UID[i];
        }
        for (int i = 0; i < UID_zan.length; i++) {
            uidShow[Uidlength - i - 1] = UID_zan[i];
        }

    }

    /**
     * Back closes the screen directly and returns false, so the framework's own back handling is
     * not run through super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
