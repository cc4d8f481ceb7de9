/*
 * Reads an ISO 15693 (NfcV) tag while this screen is in the foreground and works out which signing
 * step the tag has reached. On start it loads the stored phone, password and numeric user id. It
 * then asks the server for three command templates, which validateTag turns into byte commands
 * before it sets allow. Each scan sends two of those commands with the tag's UID and checks UID
 * bytes, an identifier block and the response length. It then asks the server for the tag's key
 * and progress through getIssuedTagInfo and findProgress, and finally opens Signaturetwo or
 * Signaturefive. A request answered with noLogin records itself in sessionFlag so that reLogin can
 * repeat it after logging in again.
 */
package com.evterel.fragment.homepage.activity;

import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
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
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.math.BigInteger;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan results live in fields rather than parameters, because the server callbacks run later and
 * read whatever the latest scan stored. UID, data, lockstate, tag_uidflag, skey and lockprogress
 * must all come from the same scan for the checks in getIssuedTagInfo and findProgress to agree; a
 * second tap before the callbacks finish overwrites them.
 */
public class Signatureone extends Activity{

    private static final String TAG = "TagIdentifyActivity";
    private ImageView iv_back;
    private LinearLayout ll_help;
    /**
     * Null only when the device has no NFC. In that case, or when NFC is switched off, initNfc
     * calls finish inside onCreate, and Android then goes straight to onDestroy. onResume and
     * onPause therefore only ever see a non-null adapter.
     */
    private NfcAdapter mAdapter;
    /**
     * These three values are built once in initNfc and handed to enableForegroundDispatch on every
     * onResume, so that taps arrive through onNewIntent on this instance.
     */
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;

    /**
     * Rebuilt on every TECH_DISCOVERED scan, with one technology class name per line.
     */
    private StringBuilder mStringBuilder;
    /**
     * Handle to the most recently scanned tag. It is reconnected on each scan in onNewIntent and
     * closed in onDestroy if still connected.
     */
    private NfcV nfcv = null;
    /**
     * Raw id bytes as returned by Tag.getId. They are copied into the read commands at offset 2,
     * checked byte by byte as hex, and passed on as a hex extra to the next screen.
     */
    private byte[] UID;
    /**
     * Both arrays are filled by circleUid: UID_zan is an 8-byte copy of UID, and uidShow is the
     * same bytes in reverse order.
     */
    private byte[] UID_zan;
    private byte[] uidShow;
    /**
     * Credentials read from the "data" preferences. reLogin posts them unchanged, so they are null
     * when never stored.
     */
    private String userPhone;
    private String password;
    private String  userid;
    /**
     * Stays null until validateTag builds it from the server template. allow is set only
     * afterwards, so onNewIntent never copies into it while it is still null.
     */
    private byte[] validatecommand1;
    /**
     * The two-byte default is replaced by validateTag with a 13-byte layout whose UID slot starts
     * at offset 3.
     */
    private byte[] validatecommand2 = new byte[]{0x0B,0x16};
    private byte[] validatecommand3;
    private String readcmd;
    private String lockstatecmd;
    private String fastread;
    private String lockstate;
    /**
     * The defaults start with a nonzero byte, so the success test in onNewIntent fails until a
     * real exchange succeeds. The same values are restored after an IOException.
     */
    private byte[] validateresponse1 = new byte[]{0x0B,0x16};
    private byte[] validateresponse3 = new byte[]{0x0B,0x16};
    /**
     * Hex text of validateresponse1 from the latest successful scan. findProgress reads this field
     * directly to build the userid extra and the readdata extra.
     */
    private String data;
    private String uidflag;
    private String skey;
    /**
     * Empty until getIssuedTagInfo chooses "0000" or "0001" from the lock response. findProgress
     * only moves on when the server's progress equals this value.
     */
    private String lockprogress="";
    /**
     * 0 means no request has been refused yet. Values 1 to 4 name getCMDCode, getIssuedTagInfo,
     * findProgress and getUserType, and reLogin reads the value to repeat that request.
     */
    private int sessionFlag = 0;
    private String useridfromserver;
    /**
     * Becomes true only after getCMDCode has received the templates and validateTag has built the
     * commands. Until then a tap skips the radio exchange and ends in the rescan toast.
     */
    private boolean allow = false;
    /**
     * Eight-character binary form of byte 7 of the decrypted user id. Only its first character is
     * tested.
     */
    private String  tag_type;
    private int tag_typelength;
    private String tagUserId16;
    private SharedPreferences sharedata ;
    /**
     * Expected to be a decimal user id of at least 18 digits, because serverIdDeal slices it at
     * fixed positions up to index 18.
     */
    private String share_useridraw;
    /**
     * The 14-hex-digit form of share_useridraw produced by serverIdDeal, compared with the first
     * 14 characters of tag_userid.
     */
    private String share_userid;
    /**
     * 16 characters built by decrypting two 16-character slices of the read response with skey.
     * Any other length is treated as a wrong key.
     */
    private String tag_userid;
    private String tag_user_id;
    /**
     * Eight bytes from the end of the read response with their byte order changed, used as the key
     * for every server lookup about this tag.
     */
    private String tag_uidflag;
    CodeAndCMD cac = new CodeAndCMD();
    Vibrator vibrator;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//这行必须写在setContentView前面，否则程序直接崩溃
        setContentView( R.layout.act_signatureone);
        // All stored session data comes from the private "data" preferences file. The id is read
        // raw here and converted by serverIdDeal only once a tag has been decrypted.
        sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        share_useridraw = sharedata.getString("userId", null);
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // Views must be bound before the listeners below are attached, otherwise ll_help and
        // iv_back are still null.
        initViews();
        // initNfc may call finish, but finish does not return early. The listeners and getCMDCode
        // below still run even when the screen is closing.
        initNfc();

        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Signatureone.this, ITQuest.class);
                startActivity(intent);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The command templates are fetched as soon as the screen is created, so they are usually
        // ready before the first tap. A tap that arrives before the response only gets the rescan
        // toast.
        getCMDCode();

    }

    private void initNfc() {

        // Three outcomes are possible: no adapter, adapter switched off, or both present. The
        // first two show a long toast and close the screen; only the third builds the dispatch
        // parameters.
        mAdapter = NfcAdapter.getDefaultAdapter(this);//初始化NfcAdapter
        if (mAdapter == null) {
            Toast.makeText(this, "设备不支持NFC功能！", Toast.LENGTH_LONG).show();
            finish();
        }

        else if (!mAdapter.isEnabled()) {
            Toast.makeText(this, "请在系统中先启用NFC功能！", Toast.LENGTH_LONG)
            .show();
            finish();
        }
        else {
        //初始化PendingIntent，当有NFC设备连接上的时候，就交给当前的 Activity
            mPendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    new Intent(this, getClass())
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    0);
            // 设置一组intent-filter，用于过滤该Activity所能处理的tag
            IntentFilter nfcv = new IntentFilter(
                    NfcAdapter.ACTION_TECH_DISCOVERED);
            // With a single TECH_DISCOVERED filter and one tech list containing only NfcV,
            // foreground dispatch delivers only tags that support NfcV.
            mFilters = new IntentFilter[] { nfcv };
            mTechLists = new String[][] { new String[] { NfcV.class.getName() } };// 储存可以被该Activity处理的类型
        }
    }

    private void initViews() {
        this.iv_back = (ImageView) findViewById(R.id.imageView);
        this.ll_help = (LinearLayout) findViewById(R.id.ll_help);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch may only be enabled while the activity is resumed. It is turned off
        // again in onPause, so the two calls must stay paired.
        mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
                mTechLists);


    }


    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

       // The pattern waits 500 ms, vibrates for 500 ms and does not repeat (-1). It runs for every
       // new intent, before any check on the tag.
       vibrator.vibrate(new long[]{500, 500}, -1);
        // Only a TECH_DISCOVERED intent replaces nfcv and UID. Everything after this block works
        // on whatever the last such intent stored.
        if (intent.getAction().trim().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {


            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);//获取nfc返回的内容tag
            // 获得当前侦测到的NFC类型
            nfcv = NfcV.get(tag);
            // 从Tag中读出UID
            UID = tag.getId();
            // 获得标签支持的NFC类型列表并展开
            String[] techlist = tag.getTechList();
            // A new builder is made on every scan so that earlier tech lists are not appended to.
            mStringBuilder = new StringBuilder();
            for (int i = 0; i < techlist.length; i++) {
                mStringBuilder.append(techlist[i] + "\n");
            }

        }

        // circleUid needs UID from a scan and expects it to be exactly 8 bytes long.
        circleUid();

       // Without allow the exchange is skipped. The responses then keep their previous values,
       // which are the nonzero defaults unless an earlier scan succeeded.
       if(allow) {
           try {
               // A connection left open from an earlier tap is closed first, so connect() starts a
               // fresh session with the tag just presented.
               if (nfcv.isConnected())
                   nfcv.close();
               nfcv.connect();
               // The UID goes into bytes 2 to 9 of both 12-byte commands, replacing the zero
               // placeholders that validateTag left there. With an 8-byte UID the last two
               // template bytes stay untouched.
               System.arraycopy(UID, 0, validatecommand1, 2, UID.length);
               System.arraycopy(UID, 0, validatecommand3, 2, UID.length);
               // The read response arrives first and the lock response second. If either call
               // throws, both fields are reset to the defaults, so a half-finished exchange is
               // never taken as success.
               this.validateresponse1 = nfcv.transceive(validatecommand1);
               this.validateresponse3 = nfcv.transceive(validatecommand3);
           } catch (IOException e) {
               e.printStackTrace();
               this.validateresponse1 = new byte[]{0x0B,0x16};
               this.validateresponse3 = new byte[]{0x0B,0x16};
           }

       }

        // A leading zero byte is the ISO 15693 response-flags byte with no error bit set. Both
        // responses must carry it; otherwise the user only gets the rescan toast.
        if(validateresponse1[0]==0&&validateresponse3[0]==0){
            data = CodeAndCMD.bytesToHexString(this.validateresponse1);
            lockstate = CodeAndCMD.bytesToHexString(this.validateresponse3);
            // The lock response is capped at 116 hex characters (58 bytes) so that it can be
            // compared with the fixed 116-character patterns in getIssuedTagInfo. A shorter
            // response keeps its length and fails the length test below.
            lockstate = lockstate.substring(0, Math.min(116, lockstate.length()));
            // Each byte becomes two hex characters. For an 8-byte UID, characters 8-10, 10-12 and
            // 12-14 are bytes 4, 5 and 6 in the order getId returned them.
            String dataUID = CodeAndCMD.bytesToHexString(UID);
            Log.d(TAG, "直接读取未处理的标签UID为"+dataUID);
            // Bytes 6, 5 and 4 of the UID must be E0, 08 and 02, compared case-insensitively. Any
            // other UID ends in the infocode 002 dialog.
            if(dataUID.substring(12,14).equalsIgnoreCase("E0")&&dataUID.substring(10,12).equalsIgnoreCase("08")&&dataUID.substring(8,10).equalsIgnoreCase("02")) {
                Log.d(TAG, "锁指令反馈数据长度"+lockstate.length());
                // 488 hex characters are 244 bytes, the minimum needed for the slices up to index
                // 488. A shorter read response, or a lock response under 116 characters, ends in
                // the infocode 009 dialog.
                if (data.length()>=488&& lockstate.length()>=116){
                    // Characters 448 to 464 are response bytes 224 to 231. They must match the
                    // fixed constant case-insensitively, otherwise the signature003 dialog is
                    // shown.
                    String flag = data.substring(448, 464);
                        if ("535854594A57482E".equalsIgnoreCase(flag)){//带有官方标识的标签才有签名ID跟签名QR

                             // Response bytes 8 to 15, kept as raw hex; these same characters are
                             // decrypted later in getIssuedTagInfo.
                             tag_user_id = data.substring(16,32);
                            // B1 is bytes 236 to 239 and B2 is bytes 240 to 243. Each group of
                            // four is reversed byte by byte, and B2 goes first. Example: B1
                            // "11223344" and B2 "AABBCCDD" give "DDCCBBAA" + "44332211", so
                            // tag_uidflag becomes "DDCCBBAA44332211".
                            String tag_user_codeB1 = data.substring(472,480);
                            String tag_user_codeB2 = data.substring(480,488);
                            String tag_user_codec1 = tag_user_codeB2.substring(0,2);
                            String tag_user_codec2 = tag_user_codeB2.substring(2,4);
                            String tag_user_codec3 = tag_user_codeB2.substring(4,6);
                            String tag_user_codec4 = tag_user_codeB2.substring(6,8);
                            String tag_user_codes1 =  tag_user_codeB1.substring(0,2);
                            String tag_user_codes2 =  tag_user_codeB1.substring(2,4);
                            String tag_user_codes3 =  tag_user_codeB1.substring(4,6);
                            String tag_user_codes4 =  tag_user_codeB1.substring(6,8);
                            String tag_user_codeBC1 = tag_user_codec4 + tag_user_codec3 + tag_user_codec2 + tag_user_codec1;
                            String tag_user_codeBC2 = tag_user_codes4 + tag_user_codes3 + tag_user_codes2 + tag_user_codes1;
                            tag_uidflag = tag_user_codeBC1 + tag_user_codeBC2;
                            // test_time is 70, which lies between 63 and 87, and i is 1. The
                            // condition therefore holds whenever this line is reached, and the
                            // toast and lookup always run.
                            long test_time = 70;
                            int i = 1;
                            if ((test_time > 63 && test_time < 87)||i==1){
                                Toast.makeText(Signatureone.this,"标签验证中，请稍后... ...",Toast.LENGTH_SHORT).show();
                                // tag_uidflag must be assigned before this call, because the
                                // request posts the field as it stands when the request is built.
                                getIssuedTagInfo();

                            }
                        }else {
                            // Dialogs here all share one pattern. The negative button only closes
                            // the dialog and keeps the screen ready for another tap. The positive
                            // button returns to MainActivity with CLEAR_TOP and closes this
                            // screen.
                            final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog);
                            View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signature003,null);
                            dialog.setContentView(view);
                            TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                            tv_close.setClickable(true);
                            tv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                            tv_sure.setClickable(true);
                            tv_sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent1 = new Intent();
                                    intent1.setClass(Signatureone.this, MainActivity.class);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent1);
                                    Signatureone.this.finish();
                                }
                            });
                            dialog.show();
                        }//非官方标签用弹窗提示
                }else {
                    // Reached when the tag passed the UID check but the read response or the lock
                    // response is too short for the fixed slices.
                    final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog );
                    View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signaturetips,null);
                    TextView tv_sign = view.findViewById(R.id.message);
                    tv_sign.setText("非墨印坊官方注册标签！" + "infocode：009");
                    dialog.setContentView(view);

                    TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                    tv_close.setClickable(true);
                    tv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                    tv_sure.setClickable(true);
                    tv_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent1 = new Intent();
                            intent1.setClass(Signatureone.this, MainActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent1);
                            Signatureone.this.finish();
                        }
                    });
                    dialog.show();
                }

            }
            else {
                // Reached when UID bytes 6, 5 and 4 are not E0, 08 and 02.
                final Dialog dialog = new Dialog(this,R.style.load_dialog);
                View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signature002,null);
                TextView tv_sign = view.findViewById(R.id.message);
                tv_sign.setText("非墨印坊官方注册标签" + "infocode：002");
                dialog.setContentView(view);

                TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                tv_close.setClickable(true);
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                tv_sure.setClickable(true);
                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent1 = new Intent();
                        intent1.setClass(Signatureone.this, MainActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        Signatureone.this.finish();
                    }
                });
                dialog.show();

            }
        }else
           Toast.makeText(Signatureone.this,"请重刷标签",Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the server for the command templates for tag type "tag1". success builds the commands
     * and sets allow, noLogin goes through reLogin with sessionFlag 1, and fail, illegal and
     * noArtists show a dialog. Any other state is ignored.
     */
    private void getCMDCode() {
        OkHttpUtils
                .post()
                .url(URLTOServer.tagCommand_url)
                .addParams("tagType","tag1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure only a toast is shown and allow stays false. No
                        // retry happens, so every later tap gets the rescan toast.
                        Log.d(TAG, "异常打印"+e);
                        Toast.makeText(Signatureone.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: getCMD"+response);
                        if(response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "data " + jsonObject);
                                String state = jsonObject.getString("state");
                                if (state.equals("noLogin")) {
                                    sessionFlag = 1;
                                    reLogin();
                                }
                                else if (state.equals("success")) {
                                    // A missing key in the data object throws JSONException. The
                                    // handler at the end of this callback only logs it, which
                                    // leaves allow false.
                                    JSONObject infoMap = (JSONObject) jsonObject.get("data");
                                    readcmd = infoMap.get("readcmd").toString();
                                    lockstatecmd = infoMap.get("lockstatecmd").toString();
                                    fastread = infoMap.get("fastread").toString();
                                    // validateTag runs before allow is set, so the flag is never
                                    // true while the commands are missing. If a template is not
                                    // made of decimal digits, NumberFormatException escapes this
                                    // JSONException handler and allow stays false.
                                    validateTag(readcmd,fastread,lockstatecmd);
                                    allow=true;
                                }
                                else if (state.equals("fail")) {
                                    final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog );
                                    View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signaturetips,null);
                                    TextView tv_sign = view.findViewById(R.id.message);
                                    tv_sign.setText("数据初始化失败！" + "infocode：000");
                                    dialog.setContentView(view);

                                    TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                                    tv_close.setClickable(true);
                                    tv_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                                    tv_sure.setClickable(true);
                                    tv_sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent1 = new Intent();
                                            intent1.setClass(Signatureone.this, MainActivity.class);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            Signatureone.this.finish();
                                        }
                                    });
                                    dialog.show();
                                }
                                else if (state.equals("illegal")){
                                    final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog );
                                    View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signaturetips,null);
                                    TextView tv_sign = view.findViewById(R.id.message);
                                    tv_sign.setText("抱歉，该功能目前只对艺术家开放！" + "infocode：005");
                                    dialog.setContentView(view);

                                    TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                                    tv_close.setClickable(true);
                                    tv_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                                    tv_sure.setClickable(true);
                                    tv_sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent1 = new Intent();
                                            intent1.setClass(Signatureone.this, MainActivity.class);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            Signatureone.this.finish();
                                        }
                                    });
                                    dialog.show();
                                }
                                else if (state.equals("noArtists")){
                                    final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog );
                                    View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signaturetips,null);
                                    TextView tv_sign = view.findViewById(R.id.message);
                                    tv_sign.setText("抱歉，该功能目前只对艺术家开放！" + "infocode：005");
                                    dialog.setContentView(view);

                                    TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                                    tv_close.setClickable(true);
                                    tv_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                                    tv_sure.setClickable(true);
                                    tv_sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent1 = new Intent();
                                            intent1.setClass(Signatureone.this, MainActivity.class);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            Signatureone.this.finish();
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
     * Posts tag_uidflag to fetch the tag's owner id, flag and sKey. On success it decrypts the
     * user id stored on the tag, checks the type bit and the owner, and chooses a progress from
     * the lock response before calling findProgress.
     */
    private void getIssuedTagInfo() {
        OkHttpUtils
                .post()
                .url(URLTOServer.getIssuedTagInfo_url)
                .addParams("UIDFlag",tag_uidflag)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "异常打印"+e);
                        Toast.makeText(Signatureone.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: getCMD"+response);
                        try {
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "data " + jsonObject);
                                String state = jsonObject.getString("state");
                                if (state.equals("noLogin")) {
                                    // sessionFlag 2 makes reLogin call this method again, and it
                                    // still posts the current tag_uidflag.
                                    sessionFlag = 2;
                                    reLogin();
                                } else if (state.equals("success")) {
                                    JSONObject tagInfo = (JSONObject) jsonObject.get("data");
                                    userid = tagInfo.get("userId").toString();
                                    uidflag = tagInfo.get("UIDFlag").toString();
                                    skey = tagInfo.get("sKey").toString();
                                    // This local shadows the field of the same name. It holds the
                                    // same hex as the field from the latest successful scan.
                                    String data = CodeAndCMD.bytesToHexString(validateresponse1);
                                    try {
                                        // Characters 80 to 96 are response bytes 40 to 47, and 16
                                        // to 32 are bytes 8 to 15. The first slice decrypts into
                                        // the leading half. Any exception leaves an empty string,
                                        // which the length test then treats as a wrong key.
                                        tag_userid = Aes.Decrypt(data.substring(80,96),skey)+Aes.Decrypt(data.substring(16,32),skey);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        tag_userid = "";
                                    }
                                    // Anything other than exactly 16 characters, including the
                                    // empty string from a failed decrypt, is reported as a key
                                    // error and returns to MainActivity.
                                    if (tag_userid.length()!=16) {
                                        Toast.makeText(Signatureone.this, "标签密钥错误！", Toast.LENGTH_SHORT).show();
                                        Intent intent1 = new Intent();
                                        intent1.setClass(Signatureone.this, MainActivity.class);
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent1);
                                        Signatureone.this.finish();
                                    } else {
                                        // serverIdDeal needs the stored userId to have at least 18
                                        // decimal digits.
                                        share_userid = serverIdDeal(share_useridraw);
                                        Log.d(TAG, "16进制用户ID为" + tag_userid);
                                        Log.d(TAG, "登录出获取的用户ID十六进制形式为" + share_userid);
                                        Log.d(TAG, "标签类型原始十六进制编为" + tag_userid.substring(14, 16));
                                        // Characters 14 to 16 are byte 7 of the decrypted id.
                                        // Example: "A3" is 163, whose binary form "10100011" is
                                        // already 8 digits; "05" is 5, which gives "101" and is
                                        // padded to "00000101".
                                        int decimal = Integer.parseInt(tag_userid.substring(14, 16), 16);
                                        tag_type = "" + Integer.toBinaryString(decimal);
                                        tag_typelength = tag_type.length();
                                        if (tag_typelength < 8) {
                                            // The value is right-aligned inside "00000000". For
                                            // "101" the last three places are replaced, which
                                            // gives "00000101".
                                            StringBuilder sb = new StringBuilder("00000000");
                                            tag_type = String.valueOf(sb.replace(8 - tag_typelength, 8, tag_type));
                                        }
                                        Log.d(TAG, "标签的类型编码为" + tag_type);

                                        // Only a tag whose top type bit is 1 can continue. A 0 bit
                                        // ends in the infocode 006 dialog.
                                        if (tag_type.substring(0, 1).equals("1")) {
                                            // The first 14 decrypted characters must equal the
                                            // logged-in user's id in hex. The comparison is exact
                                            // and case-sensitive.
                                            if (tag_userid.substring(0, 14).equals(share_userid)) {
                                                // A lock response equal to the first fixed pattern
                                                // gives progress "0000". An all-zero response shows
                                                // an error toast and makes no request. Any other
                                                // response gives "0001".
                                                if (lockstate.equals("01000101000000000000010100000000000000000000000000000000000000000000000000000000000000000000000000000000000000000101")) {
                                                    lockprogress = "0000";
                                                    findProgress();
                                                } else if (lockstate.equals("00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000")) {
                                                    Toast.makeText(Signatureone.this, "标签状态异常，请联系墨印坊客服处理！" + "infocode：49", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    lockprogress = "0001";
                                                    findProgress();
                                                }
                                            } else {
                                                // For a tag that belongs to someone else, the 14 hex
                                                // characters are turned back into the 18-digit
                                                // decimal form so that getUserType can look up and
                                                // show the owner's name.
                                                Toast.makeText(Signatureone.this, "你不是该标签的合法用户", Toast.LENGTH_SHORT).show();
                                                Log.d(TAG, "tag_userid威武IE我为" + tag_userid);
                                                tagUserId16 = userId16To10(tag_userid);
                                                getUserType();
                                            }
                                        } else {
                                            final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog );
                                            View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signaturetips,null);
                                            TextView tv_sign = view.findViewById(R.id.message);
                                            tv_sign.setText("此标签不能用于艺术家签章！" + "infocode：006");
                                            dialog.setContentView(view);

                                            TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                                            tv_close.setClickable(true);
                                            tv_close.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                                            tv_sure.setClickable(true);
                                            tv_sure.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                    Intent intent1 = new Intent();
                                                    intent1.setClass(Signatureone.this, MainActivity.class);
                                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent1);
                                                    Signatureone.this.finish();
                                                }
                                            });

                                            dialog.show();
                                        }
                                    }
                                } else if (state.equals("fail")) {
                                    final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog );
                                    View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signature004,null);
                                    dialog.setContentView(view);

                                    TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                                    tv_close.setClickable(true);
                                    tv_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                                    tv_sure.setClickable(true);
                                    tv_sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent1 = new Intent();
                                            intent1.setClass(Signatureone.this, MainActivity.class);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            Signatureone.this.finish();
                                        }
                                    });
                                    dialog.show();
                                }
                                else if (state.equals("illegal")){
                                    final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog );
                                    View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signaturetips,null);
                                    TextView tv_sign = view.findViewById(R.id.message);
                                    tv_sign.setText("抱歉，该功能目前只对艺术家开放！" + "infocode：005");
                                    dialog.setContentView(view);

                                    TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                                    tv_close.setClickable(true);
                                    tv_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                                    tv_sure.setClickable(true);
                                    tv_sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent1 = new Intent();
                                            intent1.setClass(Signatureone.this, MainActivity.class);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            Signatureone.this.finish();
                                        }
                                    });
                                    dialog.show();
                                }
                                else if (state.equals("noArtists")){
                                    final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog );
                                    View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signaturetips,null);
                                    TextView tv_sign = view.findViewById(R.id.message);
                                    tv_sign.setText("抱歉，该功能目前只对艺术家开放！" + "infocode：005");
                                    dialog.setContentView(view);

                                    TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                                    tv_close.setClickable(true);
                                    tv_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                                    tv_sure.setClickable(true);
                                    tv_sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent1 = new Intent();
                                            intent1.setClass(Signatureone.this, MainActivity.class);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            Signatureone.this.finish();
                                        }
                                    });
                                    dialog.show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Signatureone.this, "数据处理异常！", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    /**
     * Posts tag_uidflag to read the progress the server holds for this tag. The screen only moves
     * on when that progress agrees with lockprogress taken from the tag itself.
     */
    private void findProgress() {
        OkHttpUtils
                .post()
                .url(URLTOServer.findProgress_url)
                .addParams("UIDFlag",tag_uidflag)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "异常打印"+e);
                        Toast.makeText(Signatureone.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: getCMD"+response);
                        if(response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "data " + jsonObject);
                                String state = jsonObject.getString("state");
                                if (state.equals("noLogin")) {
                                    // sessionFlag 3 makes reLogin repeat this lookup with the same
                                    // tag_uidflag and lockprogress.
                                    sessionFlag = 3;
                                    reLogin();
                                }
                                else if (state.equals("success")) {
                                    JSONObject tagProgress = (JSONObject) jsonObject.get("data");
                                    String progress = tagProgress.get("progress").toString();
                                    // The server progress must equal both lockprogress and "0000".
                                    // Any other progress that does not also equal "0001" leaves
                                    // the screen open with the infocode 006 toast.
                                    if (progress.equals(lockprogress)&&progress.equals("0000")){
                                        // This reads the field data, the raw hex from the scan. It
                                        // concatenates the same two slices that getIssuedTagInfo
                                        // decrypted, bytes 40 to 47 then bytes 8 to 15, without
                                        // decrypting them.
                                        userid = data.substring(80,96)+data.substring(16,32);
                                        // Signaturetwo receives the flag, key, both command
                                        // templates, progress, UID hex and userid. CLEAR_TOP is
                                        // set and this screen finishes so that it is not left
                                        // underneath.
                                        Intent intent = new Intent();
                                        intent.setClass(Signatureone.this, Signaturetwo.class);
                                        intent.putExtra("tag_uidflag",tag_uidflag);
                                        intent.putExtra("skey",skey);
                                        intent.putExtra("readcmd",readcmd);
                                        intent.putExtra("lockstatecmd",lockstatecmd);
                                        intent.putExtra("progress",progress);
                                        String tUID =  CodeAndCMD.bytesToHexString(UID);
                                        intent.putExtra("UID",tUID);
                                        intent.putExtra("userid",userid);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        Signatureone.this.finish();
                                    }
                                    else if (progress.equals(lockprogress)&&progress.equals("0001")){
                                        // Signaturefive receives the whole read response as
                                        // readdata and the UID hex as lastUID, in place of the
                                        // command templates.
                                        Intent intent = new Intent();
                                        intent.setClass(Signatureone.this, Signaturefive.class);
                                        intent.putExtra("uidflag",tag_uidflag);
                                        intent.putExtra("skey",skey);
                                        intent.putExtra("readdata",data);
                                        intent.putExtra("progress",progress);
                                        String luid = CodeAndCMD.bytesToHexString(UID);
                                        intent.putExtra("lastUID",luid);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        Signatureone.this.finish();
                                    }else {
                                        Toast.makeText(Signatureone.this, "标签存在异常情况，请联系墨印坊客服处理（infocode：006）", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (state.equals("fail")) {
                                    final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog );
                                    View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signaturetips,null);
                                    TextView tv_sign = view.findViewById(R.id.message);
                                    tv_sign.setText("标签记录异常，请联系墨印坊客服处理！" + "infocode：010");
                                    dialog.setContentView(view);
                                    TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                                    tv_close.setClickable(true);
                                    tv_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                                    tv_sure.setClickable(true);
                                    tv_sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent1 = new Intent();
                                            intent1.setClass(Signatureone.this, MainActivity.class);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            Signatureone.this.finish();
                                        }
                                    });
                                    dialog.show();
                                }
                                else if (state.equals("illegal")){
                                    // illegal uses the signature001 layout, which carries its own
                                    // message.
                                    final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog );
                                    View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signature001,null);
                                    dialog.setContentView(view);

                                    TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                                    tv_close.setClickable(true);
                                    tv_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                                    tv_sure.setClickable(true);
                                    tv_sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent1 = new Intent();
                                            intent1.setClass(Signatureone.this, MainActivity.class);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            Signatureone.this.finish();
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
     * Looks up the user behind tagUserId16, which holds the 18-digit decimal form of the tag's
     * owner id, sent with type "userId". On success only a toast names the owner, and the screen
     * stays open.
     */
    private void getUserType() {
        OkHttpUtils
                .post()
                .url(URLTOServer.getUserType_url)
                .addParams("userInfo",tagUserId16)
                .addParams("type","userId")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "异常打印"+e);
                        Toast.makeText(Signatureone.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: getCMD"+response);
                        if(response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "data " + jsonObject);
                                String state = jsonObject.getString("state");
                                if (state.equals("noLogin")) {
                                    // sessionFlag 4 makes reLogin repeat this lookup with the same
                                    // tagUserId16.
                                    sessionFlag = 4;
                                    reLogin();

                                }
                                else if (state.equals("success")) {
                                    JSONObject tagUserType = (JSONObject) jsonObject.get("data");
                                    String usename = tagUserType.get("userName").toString();
                                    tagUserType.get("userType").toString();
                                    Toast.makeText(Signatureone.this, "标签合法用户为:"+usename, Toast.LENGTH_SHORT).show();
                                }
                                else if (state.equals("fail")){
                                    final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog );
                                    View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signaturetips,null);
                                    TextView tv_sign = view.findViewById(R.id.message);
                                    tv_sign.setText("数据初始化失败！" + "infocode：007");
                                    dialog.setContentView(view);
                                    TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                                    tv_close.setClickable(true);
                                    tv_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                                    tv_sure.setClickable(true);
                                    tv_sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent1 = new Intent();
                                            intent1.setClass(Signatureone.this, MainActivity.class);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            Signatureone.this.finish();
                                        }
                                    });
                                    dialog.show();
                                }
                                else if (state.equals("illegal")){
                                    final Dialog dialog = new Dialog(Signatureone.this,R.style.load_dialog );
                                    View view = LayoutInflater.from(Signatureone.this).inflate(R.layout.signaturetips,null);
                                    TextView tv_sign = view.findViewById(R.id.message);
                                    tv_sign.setText("抱歉，该功能目前只对艺术家开放！" + "infocode：008");
                                    dialog.setContentView(view);

                                    TextView tv_close = (TextView )view.findViewById(R.id.negativeButton);
                                    tv_close.setClickable(true);
                                    tv_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    TextView tv_sure = (TextView )view.findViewById(R.id.positiveButton);
                                    tv_sure.setClickable(true);
                                    tv_sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent1 = new Intent();
                                            intent1.setClass(Signatureone.this, MainActivity.class);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            Signatureone.this.finish();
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
     * Logs in again with the stored phone and password. On success it repeats whichever request
     * sessionFlag names. A network error or any non-success state does nothing, so the refused
     * request is not retried.
     */
    protected void reLogin() {

        OkHttpUtils
                .post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse( String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "onResponse: 重新登陆" + response);
                                String state = jsonObject.getString("state");
                                if (state.equals("success")) {
                                    // Each request sets sessionFlag just before calling this
                                    // method, so the value always names the most recent request
                                    // that got noLogin.
                                    if (sessionFlag == 1) {
                                        getCMDCode();
                                    } else if (sessionFlag == 2) {
                                        getIssuedTagInfo();
                                    } else if (sessionFlag == 3) {
                                        findProgress();
                                    } else if (sessionFlag == 4) {
                                        getUserType();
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
     * Turns an 18-digit decimal id into 14 hex digits by splitting it 3/3/4/8 and padding the
     * groups to 2/2/4/6. Example: "001002000300000004" becomes "01" + "02" + "0003" + "000004" =
     * "01020003000004".
     */
    private String serverIdDeal(String useridraw) {
        String code14 = useridraw.substring(0, 3);
        String code34 = useridraw.substring(3, 6);
        String code58 = useridraw.substring(6, 10);
        String code912 = useridraw.substring(10, 18);// 得到text-format的字符串
        String code1;
        String code2;
        String code3;
        String code4;

        BigInteger x1 = new BigInteger(code14);
        // BigInteger.toString(16) writes lowercase digits without leading zeros. A group whose hex
        // is longer than its width is kept whole, for example "999" gives "3e7".
        code1 = x1.toString(16);// 十进制转十六进制
        int a1 = code1.length();
        if (a1 < 2) {
            StringBuilder sb = new StringBuilder("00");
            code1 = String.valueOf(sb.replace(2 - a1, 2, code1));
        }

        BigInteger x2 = new BigInteger(code34);// 再转十六进制形式的字符串
        code2 = x2.toString(16);
        int a2 = code2.length();
        if (a2 < 2) {
            StringBuilder sb = new StringBuilder("00");
            code2 = String.valueOf(sb.replace(2 - a2, 2, code2));
        }

        BigInteger x3 = new BigInteger(code58);
        code3 = x3.toString(16);
        int a3 = code3.length();
        if (a3 < 4) {
            StringBuilder sb = new StringBuilder("0000");
            code3 = String.valueOf(sb.replace(4 - a3, 4, code3));
        }

        BigInteger x4 = new BigInteger(code912);
        code4 = x4.toString(16);
        int a4 = code4.length();
        if (a4 < 6) {
            StringBuilder sb = new StringBuilder("000000");
            code4 = String.valueOf(sb.replace(6 - a4, 6, code4));
        }
        // For values that fit their widths the result is 14 characters, matching the first 14
        // characters of tag_userid in getIssuedTagInfo.
        return code1 + code2 + code3 + code4;
    }

    /**
     * Reverses serverIdDeal. It splits the first 14 hex characters 2/2/4/6 and writes each group
     * in decimal, padded to 3/3/4/8 digits. Example: "01020003000004" becomes "001" + "002" +
     * "0003" + "00000004".
     */
    public String userId16To10(String tag_userid){//10进制全部补齐位数
        String code11 = tag_userid.substring(0, 2);
        String code12 = tag_userid.substring(2, 4);
        String code13 = tag_userid.substring(4, 8);
        String code14 = tag_userid.substring(8, 14);
        String text1;
        String text2;
        String text3;
        String text4;
        // Integer.parseInt with radix 16 accepts upper- and lowercase digits. A non-hex character
        // throws NumberFormatException.
        int num1 = Integer.parseInt(code11,16);//16转10进制
        text1 = num1+ "";
        int b1 = text1.length();
        if (b1 < 3) {
            StringBuilder sb = new StringBuilder("000");
            text1 = String.valueOf(sb.replace(3 - b1, 3, text1));
        }
        int num2 = Integer.parseInt(code12,16);
        text2 = num2+ "";
        int b2 = text2.length();
        if (b2 < 3) {
            StringBuilder sb = new StringBuilder("000");
            text2 = String.valueOf(sb.replace(3 - b2, 3, text2));
        }

        int num3 = Integer.parseInt(code13,16);
        text3 = num3+ "";
        int b3 = text3.length();
        // Padding only ever adds digits. A third group above 9999, up to 65535 for "FFFF", keeps
        // all five digits, which makes the result longer than 18.
        if (b3 < 4) {
            StringBuilder sb = new StringBuilder("0000");
            text3 = String.valueOf(sb.replace(4 - b3, 4, text3));
        }

        int num4 = Integer.parseInt(code14,16);
        text4 = num4+ "";
        int b4 = text4.length();
        if (b4 < 8) {
            StringBuilder sb = new StringBuilder("00000000");
            text4 = String.valueOf(sb.replace(8 - b4, 8, text4));
        }
        return text1+text2+text3+text4;
    }

    /**
     * Builds the three byte commands from server templates made of decimal digits. Each pair of
     * characters becomes one byte, and zero placeholders are left where onNewIntent later copies
     * the UID.
     */
    private void validateTag( String readcmd, String fastread, String lockstatecmd) {

        //readcmd拆分为四段，按十进制解析
        String vc11 = readcmd.substring(0, 2);
        // The slices are read as decimal, not hex. Example: readcmd "12345678" gives bytes 12 and
        // 34, then eight placeholders, then bytes 56 and 78.
        int ivc11 = Integer.parseInt(vc11.toString().trim());
        String vc12 = readcmd.substring(2, 4);
        int ivc12 = Integer.parseInt(vc12.toString().trim());
        String vc13 = readcmd.substring(4, 6);
        int ivc13 = Integer.parseInt(vc13.toString().trim());
        String vc14 = readcmd.substring(6, 8);
        int ivc14 = Integer.parseInt(vc14.toString().trim());

        // Layout: two header bytes, eight zero bytes at indices 2 to 9 for the UID, then two
        // trailing bytes, 12 in all.
        validatecommand1 = new byte[]{(byte) ivc11, (byte) ivc12, 0, 0, 0, 0, 0, 0, 0, 0, (byte) ivc13, (byte) ivc14};

        //fastread拆分为五段，按十进制解析
        String vc21 = fastread.substring(0, 2);
        int ivc21 = Integer.parseInt(vc21.toString().trim());
        // This slice has three digits, and the byte cast keeps only the low 8 bits. For example
        // 200 becomes -56, which is still sent as 0xC8.
        String vc22 = fastread.substring(2, 5);
        int ivc22 = Integer.parseInt(vc22.toString().trim());
        String vc23 = fastread.substring(5, 7);
        int ivc23 = Integer.parseInt(vc23.toString().trim());
        String vc24 = fastread.substring(7, 9);
        int ivc24 = Integer.parseInt(vc24.toString().trim());
        String vc25 = fastread.substring(9, 11);
        int ivc25 = Integer.parseInt(vc25.toString().trim());

        // 13 bytes: three header bytes, the UID slot at indices 3 to 10, then two trailing bytes.
        validatecommand2 = new byte[]{(byte) ivc21, (byte) ivc22, (byte) ivc23, 0, 0, 0, 0, 0, 0, 0, 0, (byte) ivc24, (byte) ivc25};

        String vc31 = lockstatecmd.substring(0, 2);
        int ivc31 = Integer.parseInt(vc31.toString().trim());
        String vc32 = lockstatecmd.substring(2, 4);
        int ivc32 = Integer.parseInt(vc32.toString().trim());
        String vc33 = lockstatecmd.substring(4, 6);
        int ivc33 = Integer.parseInt(vc33.toString().trim());
        String vc34 = lockstatecmd.substring(6, 8);
        int ivc34 = Integer.parseInt(vc34.toString().trim());

        // Same 12-byte layout as validatecommand1, with the UID slot at indices 2 to 9.
        validatecommand3 = new byte[]{(byte) ivc31, (byte) ivc32, 0, 0, 0, 0, 0, 0, 0, 0, (byte) ivc33, (byte) ivc34};
    }

    /**
     * Copies UID into an 8-byte buffer and writes it into uidShow in reverse order. Example: UID
     * 01 02 ... 08 gives uidShow 08 07 ... 01.
     */
    private void circleUid() {
        int k = UID.length;
        UID_zan = new byte[8];
        uidShow = new byte[8];
        // UID must be exactly 8 bytes. A longer one overruns UID_zan, and a shorter one makes k -
        // i - 1 negative in the second loop.
        for (int i = 0; i < UID.length; i++) {
            UID_zan[i] = UID[i];
        }
        for (int i = 0; i < UID_zan.length; i++)
            uidShow[(k - i - 1)] = UID_zan[i];
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the enable call in onResume. Android requires dispatch to be off before the
        // activity leaves the foreground.
        mAdapter.disableForegroundDispatch(this);//离开前台时停用NFC前台分派
    }

    @Override
    protected void onDestroy() {
        // The connection is closed only if a scan ever created one and it is still open. Failures
        // while closing are only logged.
        if (nfcv != null && nfcv.isConnected()) {
            try {
                nfcv.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }

    //4代表手机的返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //按下back键
        if(keyCode == 4)
        {
            Signatureone.this.finish();
            // finish has already been requested, so returning false, which leaves the event
            // unconsumed, does not stop the screen from closing.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
