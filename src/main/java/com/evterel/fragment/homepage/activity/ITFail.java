/*
 * Handles a rescan of an NFC-V tag after a failed write, using the command JSON from the earlier
 * recording that arrives in the intent. onCreate parses the commands and sets up foreground
 * dispatch, so each tag scan arrives in onNewIntent while the screen is resumed. A tag whose hex
 * UID differs from lastUID sends the user back to MainActivity. A matching tag gets a 12-byte
 * validation command built from readcmd and the UID. A zero first response byte leads to
 * LockState, whose server reply opens ITPay, triggers reLogin and a retry, or shows a message.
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
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.MainActivity;
import com.evterel.fragment.homepage.utils.CodeAndCMD;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ITFail extends Activity {
    /**
     * Holds the "json" extra until onCreate parses it into the command fields below.
     */
    private String CMDCode;
    private static final String TAG = "ITFail";
    private String writecmd1;
    private String address;
    private String writecmd2;

    private String worksId;
    private NfcAdapter mAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    private StringBuilder mStringBuilder;
    /**
     * Raw tag ID from the latest TECH_DISCOVERED intent; circleUid reads it, and it is spliced
     * into the validation command.
     */
    private byte[] UID;
    private String lockstatecmd;
    private byte[] validatecommand1;
    private byte[] validateresponse1;
    private String readcmd;
    private String writemd51;
    private String writemd52;
    private String loginId10;
    /**
     * Decimal value of ShowTypeS; the string form is what gets forwarded to ITPay.
     */
    private int showType;
    private ImageView iv_back;
    private LinearLayout ll_help;
    private SharedPreferences sharedata;
    private String userPhone;
    private String password;
    private String ShowTypeS = "0";
    private String lastUID;
    private byte[] UID_zan;
    /**
     * Reversed copy of the UID, built by circleUid.
     */
    private byte[] uidShow;
    private String uidFlag;
    private NfcV nfcv = null;
    /**
     * Set to 1 when the server answers "noLogin", so that a successful reLogin repeats LockState;
     * nothing shown resets it.
     */
    private int sessionFlag = 0;
    /**
     * Set true in onCreate; together with a non-null readcmd it gates tag validation.
     */
    private boolean allow = false;
    
    Vibrator vibrator;

    CodeAndCMD cac = new CodeAndCMD();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_itwriterecorde);
        // Saved credentials are read once here and used only by reLogin; missing keys give null.
        sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        Intent intent = getIntent();
        ShowTypeS = intent.getStringExtra("ShowTypeS");
        // ShowTypeS must hold a decimal integer; a missing or non-numeric extra makes parseInt
        // throw and onCreate fail.
        showType = Integer.parseInt(ShowTypeS);
        loginId10 = intent.getStringExtra("loginid10");

        worksId = intent.getStringExtra("worksid");//作品ID

        lastUID = intent.getStringExtra("UID");//UID

        uidFlag = intent.getStringExtra("uidflag");//UID标志

        CMDCode = intent.getStringExtra("json");//第一次录制返回的数据

        allow = true;
        initViews();
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        ll_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(ITFail.this, ITQuest.class);
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The command fields are filled only when state is "success". Otherwise readcmd stays
        // null, and a later tag scan skips the validation.
        try {
            JSONObject jsonObject = new JSONObject(CMDCode);
            String result = jsonObject.getString("state");
            CMDCode = jsonObject.toString();

            if (result.equals("success")) {
                // The cast requires "data" to be a JSON object; a ClassCastException here is not
                // caught.
                JSONObject js = (JSONObject) jsonObject.get("data");
                readcmd = js.get("readcmd").toString();
                writemd51 = js.get("writemd51").toString();
                writemd52 = js.get("writemd52").toString();
                lockstatecmd = js.get("lockstatecmd").toString();
                writecmd1 = js.get("writecmd1").toString();
                writecmd2 = js.get("writecmd2").toString();
                address = js.get("address").toString();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after the views exist; if the device has no NFC or it is switched off, initNfc
        // finishes the activity.
        initNfc();

        final Timer timer = new Timer();
        int pause = (int) (Math.random() * 1000);
        if (pause > 1000 && pause < 10) {
            pause = 500;
        }

        class MyTimerTask1 extends TimerTask {
            public void run() {
            }
        }
        timer.schedule(new MyTimerTask1(), pause);

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
        iv_back = (ImageView) findViewById(R.id.imageView);
    }

    private void initNfc() {
        mAdapter = NfcAdapter.getDefaultAdapter(this);//获取手机的NFC适配器
        if (mAdapter == null) {//当没法获取到适配器的时候，手机不具备NFC功能
            Toast.makeText(this, "此设备不觉又NFC功能", Toast.LENGTH_LONG).show();
            finish();
        } else if (!mAdapter.isEnabled()) {
            Toast.makeText(this, "请开启NFC功能", Toast.LENGTH_LONG).show();//当未开NFC功能时。开启NFC功能
            finish();
        } else {//说明具备NFC功能且有开启
            // SINGLE_TOP makes the dispatched tag intent reach this instance through onNewIntent
            // instead of starting a new copy.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter filterType = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            mFilters = new IntentFilter[]{filterType};
            // Only tags that expose the NfcV technology are delivered.
            mTechLists = new String[][]{new String[]{NfcV.class.getName()}};
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The pattern {500, 500} waits 500 ms and then vibrates for 500 ms, once, since -1 means
        // no repeat; it runs for every new intent, before the action is checked.
        vibrator.vibrate(new long[]{500, 500}, -1);
        /************************* NFC ******************************/
        if (intent.getAction().trim().equals("android.nfc.action.TECH_DISCOVERED")) {
            // Only this branch sets nfcv and UID; any other action keeps the values from the
            // previous scan.
            Tag mytag = intent.getParcelableExtra("android.nfc.extra.TAG");
            nfcv = NfcV.get(mytag);
            UID = mytag.getId();
            String[] techlist = mytag.getTechList();
            mStringBuilder = new StringBuilder();
            for (int i = 0; i < techlist.length; i++) {
                mStringBuilder.append(techlist[i] + "\n");
            }
        }
        circleUid();
        
        try {
            // Closing first means connect always starts from a closed connection, even if an
            // earlier scan left it open.
            if (nfcv.isConnected()) {
                nfcv.close();
            }
            nfcv.connect();
            String sUID = CodeAndCMD.bytesToHexString(UID);
            // This is an exact string match, so lastUID must use the same hex format that
            // bytesToHexString produces.
            if (!sUID.equals(lastUID)) {
                Toast.makeText(ITFail.this, "请使用同一张标签", Toast.LENGTH_SHORT).show();
                Intent intent2 = new Intent();
                intent2.setClass(ITFail.this, MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity and removes the activities above
                // it.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                finish();
            } else if (allow && readcmd != null) {
                // 用服务器下发的readcmd与标签UID拼出验证指令
                String vc11 = readcmd.substring(0, 2);
                // readcmd is read as four two-character decimal fields at offsets 0, 3, 6 and 9,
                // so it needs at least 11 characters; "12,34,56,78" gives 12, 34, 56 and 78. A
                // non-decimal field throws NumberFormatException, which the IOException handler
                // does not catch.
                int ivc11 = Integer.parseInt(vc11.toString().trim());


                String vc12 = readcmd.substring(3, 5);
                int ivc12 = Integer.parseInt(vc12.toString().trim());


                String vc13 = readcmd.substring(6, 8);
                int ivc13 = Integer.parseInt(vc13.toString().trim());


                String vc14 = readcmd.substring(9, 11);
                int ivc14 = Integer.parseInt(vc14.toString().trim());


                {
                    // Layout: bytes 0 and 1 come from the first two fields, bytes 2 to 9 hold the
                    // UID, and bytes 10 and 11 come from the last two fields. This needs an 8-byte
                    // UID. The byte cast keeps the low 8 bits, so 200 becomes -56.
                    validatecommand1 = new byte[12];
                    validatecommand1[0] = (byte) ivc11;
                    validatecommand1[1] = (byte) ivc12;
                    validatecommand1[10] = (byte) ivc13;
                    validatecommand1[11] = (byte) ivc14;
                    System.arraycopy(UID, 0, validatecommand1, 2, UID.length);

                    validateresponse1 = nfcv.transceive(validatecommand1);
                }

                // Only a zero first response byte counts as success; otherwise nothing changes,
                // and the next scan repeats the validation.
                if (validateresponse1[0] == 0) {
                    Toast.makeText(ITFail.this, "验证成功", Toast.LENGTH_SHORT).show();

                    LockState();
                } else {

                    Toast.makeText(ITFail.this, "请重刷标签！", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /*******************************
     * TAG 信息锁次数
     *****************************/

    private void LockState() {
        // Reports the tag with lockState "0" for this user, and the server's state decides the
        // next step.
        OkHttpUtils.post()
                .url(URLTOServer.saveAccessTagRecord_url)
                .addParams("UIDFlag", uidFlag)
                .addParams("userId", loginId10)
                .addParams("lockState", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "异常打印" + e);
                        Toast.makeText(ITFail.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            try {
                                JSONObject object = new JSONObject(response);
                                Log.d(TAG, "data " + object);
                                String state = object.getString("state");
                                // On "noLogin" the session is renewed and, through sessionFlag,
                                // this request is sent again; "fail" and "illegal" only show a
                                // message, and any other state is ignored.
                                if (state.equals("noLogin")) {
                                    sessionFlag = 1;
                                    reLogin();
                                } else if (state.equals("success")) {

                                    Intent intent = new Intent();
                                    intent.setClass(ITFail.this, ITPay.class);
                                    intent.putExtra("signal", "0");
                                    intent.putExtra("ShowTypeS", ShowTypeS);

                                    System.out.print(ShowTypeS);
                                    intent.putExtra("loginid10", loginId10);
                                    // worksId is passed through
                                    // ITWriteRecordActivity.workIdDeal16To10 before it is
                                    // forwarded.
                                    intent.putExtra("worksid", ITWriteRecordActivity.workIdDeal16To10(worksId));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    startActivity(intent);
                                    finish();

                                } else if (state.equals("fail")) {
                                    Toast.makeText(ITFail.this, "服务器异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                                } else if (state.equals("illegal")) {
                                    Toast.makeText(ITFail.this, "你没有权限使用认证功能！", Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Logs in again with the stored phone and password. A network error is ignored, and LockState
     * is repeated only on a "success" state with sessionFlag at 1.
     */
    protected void reLogin() {
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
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
                                Log.d(TAG, "onResponse: " + response);
                                if (jsonObject.getString("state").equals("success")) {
                                    if (sessionFlag == 1) {
                                        LockState();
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
     * Copies the UID into an 8-byte buffer and writes it reversed into uidShow, so 01 02 ... 08
     * becomes 08 ... 01. The UID must be exactly 8 bytes: a longer one overflows UID_zan, and a
     * shorter one makes the reversal index negative.
     */
    private void circleUid() {
        int UIDLength = UID.length;
        UID_zan = new byte[8];
        uidShow = new byte[8];
        /**
         * 将UID复制进临时数组
         */
        for (int i = 0; i < UID.length; i++) {
            UID_zan[i] = UID[i];
        }
        /**
         * 反转字节
         */
        for (int i = 0; i < UID_zan.length; i++) {
            uidShow[UIDLength - i - 1] = UID_zan[i];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch sends matching tags to this activity only while it is resumed, and
        // it relies on initNfc having found an adapter.
        mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
    }

    @Override
    public void onPause() {
        // Dispatch is switched off again on pause, matching the enable in onResume.
        super.onPause();
        // 停止前台分派NFC意图
        mAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the tag connection if a scan left it open; a failed close is only printed.
        if (nfcv != null) {
            if (nfcv.isConnected()) {
                try {
                    nfcv.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean boo = false;
        // Back finishes the activity with no transition animation and returns false; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            overridePendingTransition(0, 0);

        } else {
            boo = super.onKeyDown(keyCode, event);
        }
        return boo;
    }

}
