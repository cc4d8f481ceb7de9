/*
 * Records a visit on an ISO 15693 (NfcV) tag that an earlier screen already read. On creation it
 * takes that read response, the date, the user and works ids, and a server-supplied command set
 * from the launching intent. It picks the oldest of seven visit slots, has CodeAndCMD prepare the
 * write commands and a check value, and uploads the visit. Once that upload succeeds, tapping the
 * same tag sends the prepared writes, reads a lock state and uploads it; success then runs a works
 * check that routes to a show, store, pay or no-info screen. Any "noLogin" reply records the
 * running step in sessionFlag, logs in again and replays that step.
 */
package com.evterel.fragment.homepage.activity;

import android.app.Activity;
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
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.MainActivity;
import com.evterel.fragment.homepage.activity.help.NoInfoACT;
import com.evterel.fragment.homepage.utils.CodeAndCMD;
import com.evterel.fragment.shoppingmall.activity.sell.StoreGoodsShow;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.math.BigInteger;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写入验证标记界面
 *
 */

public class ITWriteRecordActivity extends Activity {
    private static final String TAG = "ITWriteRecordActivity";
    private NfcAdapter mAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    private StringBuilder mStringBuilder;
    private NfcV nfcv = null;
    private String currentDate;
    /**
     * Slot 0–6 chosen by writeAddress; it selects both the slot CodeAndCMD writes and the
     * parameter name uploadVisitRecord sends.
     */
    private int addressIndex;
    /**
     * Raw id of the most recently tapped tag, replaced on every TECH_DISCOVERED intent; it is
     * copied into each outgoing command at byte offset 2.
     */
    private byte []UID;
    private byte []UID_zan;
    private byte []uidShow;
    private ImageView iv_readtwo,iv_back;
    private LinearLayout ll_help;
    private String loginId,loginId10,uidFlag;
    private String worksId,worksId10;
    /**
     * Hex id of the tag read on the earlier screen; a tap is processed only when the new tag's hex
     * id equals this string.
     */
    private String lastUID;
    private String readcmd;
    private String writemd51,writemd52;
    private String lockstatecmd;
    private String writecmd1,writecmd2;
    private String address,CMDCode;
    private String MD51;
    private String lockState;
    private String useridfromserver,userPhone,password;
    private SharedPreferences sharedata;
    private byte[]readcommand1;
    /**
     * Placeholder only: onCreate replaces it with the intent's "readResponse" bytes before
     * writeAddress parses it.
     */
    private byte[]readResponse={0x0b,0x16};
    private byte[]readresponse1={0x0b,0x16};
    private String ShowTypeS="0";
    Vibrator vibrator;

    private String latitude = "未获取";
    private String lontitude = "未获取";
    /**
     * Stays false until updateTagVisitInfo answers "success"; onNewIntent sends nothing to the tag
     * before then, so a tap during the upload only connects.
     */
    private boolean upState = false;
    /**
     * Which request hit "noLogin": 1 visit upload, 2 works check, 3 lock state, 4 add to library;
     * reLogin reads it to replay that request.
     */
    private int sessionFlag=0;
    /**
     * Parsed from the "ShowTypeS" extra; sendToWorksShow acts only on 0 or 1, and any other value
     * leaves the user on this screen.
     */
    private int showType=0;    //0 快速显示    1 保存再显示
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_itwriterecorde);
        // The saved phone and password are kept only so reLogin can start a new session when the
        // server answers "noLogin".
        sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        useridfromserver = sharedata.getString("userId",null);
        initViews();
        vibrator = (Vibrator)getSystemService(this.VIBRATOR_SERVICE);
        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ITWriteRecordActivity.this,ITQuest.class);
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initNfc finishes the activity when the device has no NFC adapter or NFC is switched off.
        initNfc();
        Intent intent = getIntent();
        //验证标签中读取到的地址信息
        readResponse = intent.getByteArrayExtra("readResponse");
        //验证标签时的系统时间
        currentDate = intent.getStringExtra("currentDate").toUpperCase();
        uidFlag = intent.getStringExtra("uidflag");
        loginId10 = intent.getStringExtra("loginid");
        worksId = intent.getStringExtra("worksid");
        lastUID = intent.getStringExtra("UID");
        CMDCode = intent.getStringExtra("json");
        ShowTypeS = intent.getStringExtra("ShowTypeS");
        // Integer.parseInt throws on a missing or non-numeric "ShowTypeS", so the launching screen
        // must always supply it.
        showType = Integer.parseInt(ShowTypeS);
        System.out.print(showType);
        Log.d(TAG, "userId10传递至" + loginId10);
        Log.d(TAG, "worksId传递至" + worksId);
        Log.d(TAG, "lastUID传递值为" + lastUID);
        //处理用户信息和日期
        loginId = loginIdDeal(loginId10).toUpperCase();
        //读取当前的访问记录位置值
        addressIndex = writeAddress(readResponse);
        // Eight '0' characters go in front of the date. Together with the 16-character loginId
        // this gives the record string that is written to the tag and uploaded as the visit value.
        currentDate = "00000000" + currentDate;
        Log.d(TAG, "写入访问位置i" + addressIndex);
        Log.d(TAG, "写入访问记录 时间currentDate" + currentDate);
        Log.d(TAG, "写入访问记录 登录用户IDLoginId" + loginId);
        try {
            // The command strings are assigned only when state is "success". On any other state,
            // or on a JSONException (logged and swallowed), they stay null and are passed as null
            // to cac below.
            org.json.JSONObject jsonObject = new JSONObject(CMDCode);
            String result = jsonObject.getString("state");
            CMDCode = jsonObject.toString();
            if (result.equals("success")) {
                org.json.JSONObject js = (org.json.JSONObject) jsonObject.get("data");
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

        // Gives the chosen slot, the record and the command templates to the shared cac.
        // onNewIntent later patches the tag id into cac's writecommand9/10 and writeCommand5/6 and
        // sends them, so this call happens before any tap can be handled.
        cac.accessRecord(addressIndex,currentDate,loginId,address,writecmd1,writecmd2);
        // The check value comes from the earlier read response, the slot and the record;
        // uploadVisitRecord sends it as "checkOne".
        MD51 = cac.writeMD51(readResponse,addressIndex,currentDate+loginId,writemd51,writemd52);
        Log.d(TAG, "作品ID" + worksId);
        // Starts the visit upload; its "success" reply sets upState, which arms the tag write in
        // onNewIntent.
        uploadVisitRecord();
    }

    private void initViews() {
        iv_readtwo = (ImageView) findViewById(R.id.iv_readtwo);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
        // The back arrow is bound from R.id.imageView.
        iv_back = (ImageView) findViewById(R.id.imageView);
    }

    /**
     * One instance per activity. onCreate fills its command state and onNewIntent reads and writes
     * its public command and response arrays, so both must use this same object.
     */
    CodeAndCMD cac = new CodeAndCMD();

    /**
     * Prepares foreground dispatch for onResume. The PendingIntent targets this activity with
     * SINGLE_TOP, so a tap arrives in onNewIntent instead of starting a new instance. The filter
     * and tech list limit dispatch to TECH_DISCOVERED for NfcV tags.
     */
    private void initNfc() {
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mAdapter == null) {
            Toast.makeText(this, "此设备不觉又NFC功能", Toast.LENGTH_LONG).show();
            finish();
        } else if (!mAdapter.isEnabled()) {
            Toast.makeText(this, "请开启NFC功能", Toast.LENGTH_LONG).show();
            finish();
        } else {
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter nfcv = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            mFilters = new IntentFilter[]{
                    nfcv
            };
            mTechLists = new String[][]{new String[]{NfcV.class.getName()}};
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // In an Android vibration pattern the first value is a delay, so this waits 500 ms and
        // then vibrates for 500 ms; -1 means no repeat.
        vibrator.vibrate(new long[]{500, 500}, -1); // I want to vibrate once, so the vibration time equals one cycle.
        // Only a TECH_DISCOVERED intent refreshes nfcv and UID; any other action leaves the
        // previous tag's values in place for the steps below.
        if (intent.getAction().trim().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            nfcv = NfcV.get(tagFromIntent);
            UID = tagFromIntent.getId();
            String[] techlist = tagFromIntent.getTechList();
            mStringBuilder = new StringBuilder();
            for (int i = 0; i < techlist.length; i++) {
                mStringBuilder.append(techlist[i] + "\n");
            }
        }
        // Builds the byte-reversed copy of UID in uidShow.
        circleUid();
        try {
            // Each tap starts from a fresh connection: an open one is closed before connect is
            // called.
            if (nfcv.isConnected())
                nfcv.close();
            nfcv.connect();
            String  sUID = CodeAndCMD.bytesToHexString(UID);
            // A different tag sends the user back to MainActivity with CLEAR_TOP, discarding the
            // prepared commands.
            if(!sUID.toString().equals(lastUID)){
                Toast.makeText(this, "请使用同一张标签", Toast.LENGTH_SHORT).show();
                Intent intent2 = new Intent();
                intent2.setClass(this, MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                finish();
            }else {
                if (upState) {
                    // Each command carries the 8-byte tag id at offsets 2–9, which addresses it to
                    // this tag. The order is 9, 10, then 5, 6, and every command is sent before
                    // any response is checked.
                    System.arraycopy(UID,0, cac.writecommand9, 2,UID.length );
                    System.arraycopy(UID,0, cac.writecommand10, 2,UID.length );
                    cac.writeresponse9 = nfcv.transceive(cac.writecommand9);
                    cac.writeresponse10 = nfcv.transceive(cac.writecommand10);
                    System.arraycopy(UID,0, cac.writeCommand5, 2,UID.length );
                    System.arraycopy(UID,0, cac.writeCommand6, 2,UID.length );
                    cac.writeresponse5 = nfcv.transceive(cac.writeCommand5);
                    cac.writeresponse6 = nfcv.transceive(cac.writeCommand6);
                    // In ISO 15693 the first response byte holds the flags, and 0 means no error.
                    // All four writes must report 0 before the lock state is read.
                    if(cac.writeresponse5[0]==0&&cac.writeresponse6[0]==0&&cac.writeresponse9[0]==0&&cac.writeresponse10[0]==0){
                        //读取锁状态
                        String vc11 = lockstatecmd.substring(0,2);
                        // lockstatecmd is read as four two-character decimal fields at positions
                        // 0, 3, 6 and 9, each separated by one character, so it needs at least 11
                        // characters. For example "12 34 56 78" gives bytes 12, 34, 56 and 78
                        // (decimal, so 34 is 0x22).
                        int ivc11 = Integer.parseInt(vc11.toString().trim());
                        String vc12 = lockstatecmd.substring(3,5);
                        int ivc12 = Integer.parseInt(vc12.toString().trim());
                        String vc13 = lockstatecmd.substring(6,8);
                        int ivc13 = Integer.parseInt(vc13.toString().trim());
                        String vc14 = lockstatecmd.substring(9,11);
                        int ivc14 = Integer.parseInt(vc14.toString().trim());
                        // Twelve-byte frame: the two leading bytes from the first two fields, the
                        // 8-byte UID at 2–9, and the last two fields at 10 and 11. arraycopy
                        // throws if UID is longer than 8 bytes.
                        readcommand1= new byte[12];
                        readcommand1[0] = (byte) ivc11;
                        readcommand1[1] = (byte) ivc12;
                        readcommand1[10] = (byte) ivc13;
                        readcommand1[11] = (byte) ivc14;
                        System.arraycopy(UID,0, readcommand1, 2,UID.length );
                        readresponse1 = nfcv.transceive(readcommand1);
                        if (readresponse1[0]==0) {
                            // The whole response, flags byte included, is hex-encoded and uploaded
                            // as the lock state.
                            lockState = CodeAndCMD.bytesToHexString(readresponse1);
                            LockState();
                        }else {
                            Toast.makeText(this,"读取失败，请重刷读取！",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(this,"读取失败，请重刷读取！",Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } catch (IOException e) {
            // A failed connect or transceive is only logged, so the user sees no message and can
            // tap again.
            e.printStackTrace();
        }


    }
    /**
     * Uploads the tag flag, user id, lock state and position. Nothing in this class changes
     * longitude or latitude, so both are sent as their initial text. A "success" reply continues
     * to the works check.
     */
    private void LockState() {
        //上传锁状态,成功后继续作品判断
        Log.d(TAG, lontitude+"经纬度测试"+latitude);
        OkHttpUtils
                .post()
                .url(URLTOServer.saveAccessTagRecord_url)
                .addParams("UIDFlag", uidFlag)
                .addParams("userId", loginId10)
                .addParams("lockState", lockState)
                .addParams("longitude", lontitude)
                .addParams("latitude", latitude)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "异常打印"+e);
                        Toast.makeText(ITWriteRecordActivity.this, R.string.net_error , Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            try {
                                org.json.JSONObject obj = new org.json.JSONObject(response);
                                Log.d(TAG, "data " + obj);
                                String state = obj.getString("state");
                                if (state.equals("noLogin")){
                                    // Marks this request for replay after reLogin.
                                    sessionFlag=3;
                                    reLogin();
                                }
                                else if (state.equals("success")) {
                                    sendToWorksShow();
                                } else if (state.equals("fail")) {
                                    Toast.makeText(ITWriteRecordActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                } else if (state.equals("illegal")) {
                                    Toast.makeText(ITWriteRecordActivity.this, "你没有认证功能使用权限", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void uploadVisitRecord() {
        String visitrecord;
        // Maps slot 0–5 to visitOne…visitSix. Every other value, including 6, falls to visitSeven.
        // For example addressIndex 2 sends the record under the parameter "visitThree".
        switch (addressIndex){
            case 0:
                visitrecord="visitOne";
                break;
            case 1:
                visitrecord="visitTwo";
                break;
            case 2:
                visitrecord="visitThree";
                break;
            case 3:
                visitrecord="visitFour";
                break;
            case 4:
                visitrecord="visitFive";
                break;
            case 5:
                visitrecord="visitSix";
                break;
            default:
                visitrecord="visitSeven";
                break;
        }
        Log.d(TAG, "标签ID" + uidFlag);
        Log.d(TAG, "标签ID" + currentDate+loginId);
        Log.d(TAG, "标签ID" + MD51);
        Log.d(TAG, "标签ID" + visitrecord);
        OkHttpUtils
                .post()
                .url(URLTOServer.updateTagVisitInfo_url)
                .addParams("UIDFlag", uidFlag)
                .addParams(visitrecord, currentDate+loginId)
                .addParams("checkOne", MD51)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "异常打印"+e);
                        Toast.makeText(ITWriteRecordActivity.this, R.string.net_error , Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            try {
                                org.json.JSONObject obj = new org.json.JSONObject(response);
                                Log.d(TAG, "data " + obj);
                                String state = obj.getString("state");
                                if (state.equals("noLogin")){
                                    sessionFlag=1;
                                    reLogin();
                                }else if (state.equals("success")) {
                                    // Success swaps the prompt image and sets upState, so the next
                                    // tap of the same tag performs the write.
                                    iv_readtwo.setImageResource(R.mipmap.common_readone);
                                    upState=true;

                                } else if (state.equals("fail")) {
                                } else if (state.equals("illegal")) {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    private void sendToWorksShow() {
        Log.d(TAG, "sendToWorksShow: 555" +worksId10);
        // Turns the 32-character hex works id into the decimal form that the works requests and
        // the next screens use.
        worksId10=workIdDeal16To10(worksId);
        OkHttpUtils
                .post()
                .url(URLTOServer.firstJudge_url)
                .addParams("worksId", worksId10)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "异常打印"+e);
                        Toast.makeText(ITWriteRecordActivity.this, R.string.net_error , Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: +6666" + response);
                        if (response != null) {
                            try {
                                org.json.JSONObject obj = new org.json.JSONObject(response);
                                Log.d(TAG, "data " + obj);
                                String state = obj.getString("state");
                                if (state.equals("noLogin")){
                                    sessionFlag=2;
                                    reLogin();
                                }else if (state.equals("success")) {
                                    org.json.JSONObject data = (org.json.JSONObject) obj.get("data");
                                    // Flags are compared as text via toString, so a JSON true and
                                    // the string "true" both match.
                                    final String isAuthor = data.get("isAuthor").toString();
                                    Log.d(TAG, "是否为作者本人"+isAuthor);
                                    final String paidAuthor  = data.get("paidAuthor").toString();
                                    // The author, or a non-author with paidAuthor "1", goes on to
                                    // the hasAuthorInfo check. Any other non-author is sent to
                                    // ITPay with signal "1" and the show type.
                                    if (isAuthor.equals("true")) {
                                        String hasAI = data.get("hasAuthorInfo").toString();
                                        if (hasAI.equals("true")) {
                                            // Show type 0 opens WorksShowActivity straight away
                                            // with the full reply as "json"; show type 1 first
                                            // stores the works through addWorksToLib.
                                            switch (showType){
                                                //--------------------快速显示--------------------
                                                case  0:
                                                    Intent intent2 = new Intent();
                                                    intent2.setClass(ITWriteRecordActivity.this, WorksShowActivity.class);
                                                    intent2.putExtra("loginid10", loginId10);
                                                    intent2.putExtra("worksid", worksId10);
                                                    intent2.putExtra("json", obj.toString());
                                                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent2);
                                                    finish();
                                                    break;
                                                //--------------------保存再显示--------------------
                                                case   1:
                                                    addWorksToLib();
                                                    break;
                                            }
                                        } else {                     //没有录入或未录入完成
                                            // hasAuthorInfo other than "true" leads to the no-info
                                            // screen.
                                            Intent intent2 = new Intent();
                                            intent2.setClass(ITWriteRecordActivity.this, NoInfoACT.class);      //跳转到未录入界面
                                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent2);
                                            finish();
                                        }
                                    } else {
                                        if (paidAuthor.equals("1")) {                     //已付款
                                            String hasAI = data.get("hasAuthorInfo").toString();
                                            if (hasAI.equals("true")) {
                                                switch (showType){
                                                    //--------------------快速显示--------------------
                                                    case  0:
                                                        Intent intent2 = new Intent();
                                                        intent2.setClass(ITWriteRecordActivity.this, WorksShowActivity.class);
                                                        intent2.putExtra("loginid10", loginId10);
                                                        intent2.putExtra("worksid", worksId10);
                                                        intent2.putExtra("json", obj.toString());
                                                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(intent2);
                                                        finish();
                                                        break;
                                                    //--------------------保存再显示--------------------
                                                    case   1:
                                                        addWorksToLib();
                                                        break;
                                                }
                                            }else {
                                                Intent intent2 = new Intent();
                                                intent2.setClass(ITWriteRecordActivity.this, NoInfoACT.class);      //跳转到未录入界面
                                                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent2);
                                                finish();
                                            }
                                        }else {
                                            Toast.makeText(ITWriteRecordActivity.this, "读取成功", Toast.LENGTH_SHORT).show();
                                            Intent intent1 = new Intent();
                                            intent1.setClass(ITWriteRecordActivity.this, ITPay.class);
                                            intent1.putExtra("ShowTypeS", ShowTypeS);
                                            System.out.print(ShowTypeS);
                                            intent1.putExtra("signal", "1");
                                            intent1.putExtra("loginid10", loginId10);
                                            intent1.putExtra("worksid", worksId10);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            finish();
                                        }
                                    }
                                } else if (state.equals("fail")) {
                                    Toast.makeText(ITWriteRecordActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                } else if (state.equals("illegal")) {
                                    Toast.makeText(ITWriteRecordActivity.this, "你没有权限使用认证功能", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server to add the works to the library. Only "success" moves on, to StoreGoodsShow;
     * "error", "existed" and "fail" only show a toast, leaving this screen open.
     */
    protected void addWorksToLib() {
        OkHttpUtils
                .post()
                .url(URLTOServer.addWorksToLib)
                .addParams("worksId", worksId10)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "异常打印"+e);
                        Toast.makeText(ITWriteRecordActivity.this, R.string.net_error , Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: +7777" + response);
                        if (response != null) {
                            try {
                                org.json.JSONObject obj = new org.json.JSONObject(response);
                                Log.d(TAG, "data " + obj);
                                String state = obj.getString("state");
                                if (state.equals("noLogin")){
                                    sessionFlag=4;
                                    reLogin();
                                }
                                else if (state.equals("success")) {
                                    Toast.makeText(ITWriteRecordActivity.this, "藏品入库成功", Toast.LENGTH_SHORT).show();
                                    Intent intent3 = new Intent();
                                    intent3.setClass(ITWriteRecordActivity.this, StoreGoodsShow.class);
                                    intent3.putExtra("worksid", worksId10);
                                    startActivity(intent3);
                                    finish();
                                } else if (state.equals("error")) {
                                    Toast.makeText(ITWriteRecordActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                } else if (state.equals("existed")) {
                                    Toast.makeText(ITWriteRecordActivity.this, "作品信息已录入", Toast.LENGTH_SHORT).show();
                                } else if (state.equals("fail")) {
                                    Toast.makeText(ITWriteRecordActivity.this, "录入失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Signs in again with the stored phone and password. On "success" it replays the step recorded
     * in sessionFlag. A network error or any other state is ignored silently, so the interrupted
     * step is not retried.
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
                    public void onResponse(String response) {
                        if (response != null) {
                            org.json.JSONObject jsonObject;
                            try {
                                jsonObject = new org.json.JSONObject(response);
                                Log.d(TAG, "onResponse: " + response);
                                if (jsonObject.getString("state").equals("success")) {
                                    if (sessionFlag == 1) {
                                        uploadVisitRecord();
                                    } else if (sessionFlag == 2) {
                                        sendToWorksShow();
                                    } else if (sessionFlag == 3) {
                                        LockState();
                                    }else if (sessionFlag == 4) {
                                        addWorksToLib();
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
     * Expects at least 32 hex characters, split into widths 2, 2, 4, 6, 4, 4 and 10. Each piece is
     * turned into decimal and left-padded with zeros to 3, 3, 4, 8, 5, 5 and 10 digits. For
     * example "0A" becomes 10, then "010". Padding never truncates, so a piece with more digits
     * than its width is kept whole and the result gets longer. Non-hex text makes parse throw.
     */
    static String workIdDeal16To10(String workId){
        String bcode1 = workId.substring(0,2);
        String bcode2 = workId.substring(2,4);
        String bcode3 = workId.substring(4,8);
        String bcode4 = workId.substring(8,14);
        String bcode5 = workId.substring(14,18);
        String bcode6 = workId.substring(18,22);
        String bcode7 = workId.substring(22,32);
        String code1=""+Integer.parseInt(bcode1, 16);
        int l1=code1.length();
        if(l1<3){
            StringBuilder s1=new StringBuilder("000");
            code1=String.valueOf(s1.replace(3-l1,3,code1));
        }
        String code2=""+Integer.parseInt(bcode2, 16);
        int l2=code2.length();
        if(l2<3){
            StringBuilder s2=new StringBuilder("000");
            code2=String.valueOf(s2.replace(3-l2,3,code2));
        }
        String code3=""+Integer.parseInt(bcode3, 16);
        int l3=code3.length();
        if(l3<4){
            StringBuilder s3=new StringBuilder("0000");
            code3=String.valueOf(s3.replace(4-l3,4,code3));
        }
        String code4=""+Integer.parseInt(bcode4, 16);
        int l4=code4.length();
        if(l4<8){
            StringBuilder s4=new StringBuilder("00000000");
            code4=String.valueOf(s4.replace(8-l4,8,code4));
        }
        String code5=""+Integer.parseInt(bcode5, 16);
        int l5=code5.length();
        if(l5<5){
            StringBuilder s5=new StringBuilder("00000");
            code5=String.valueOf(s5.replace(5-l5,5,code5));
        }
        String code6=""+Integer.parseInt(bcode6, 16);
        int l6=code6.length();
        if(l6<5){
            StringBuilder s6=new StringBuilder("00000");
            code6=String.valueOf(s6.replace(5-l6,5,code6));
        }
        // Ten hex digits can exceed the int range, so this piece is parsed as a long.
        String code7=""+Long.parseLong(bcode7, 16);
        int l7=code7.length();
        if(l7<10){
            StringBuilder s7=new StringBuilder("0000000000");
            code7=String.valueOf(s7.replace(10-l7,10,code7));
        }
        return code1+code2+code3+code4+code5+code6+code7;
    }
    //    处理登录ID
    private String loginIdDeal(String loginId) {
        // The decimal login id becomes lowercase hex, left-padded to 15 characters and prefixed
        // with "0", giving 16 characters. For example "255" gives "ff", then "00000000000000ff". A
        // longer hex value is not cut. onCreate upper-cases the result.
        String code1=new BigInteger(loginId).toString(16);
        int l1=code1.length();
        if(l1<15){
            StringBuilder s1=new StringBuilder("000000000000000");
            code1=String.valueOf(s1.replace(15-l1,15,code1));
        }
        return "0"+code1;
    }
    /**
     * Reads seven 16-character hex windows that start every 32 characters, from character 128 to
     * 320 (bytes 64, 80 … 160), so readResponse must hold at least 168 bytes. Each window is
     * parsed as a decimal int, so it must contain only digits and fit an int. The index of the
     * smallest value is returned, and ties keep the earlier one because the compare is strict. For
     * example, values 5, 3, 3, 9… give 1.
     */
    public int writeAddress(byte[] readResponse) {
        String data = CodeAndCMD.bytesToHexString(readResponse);
        int []address = new int[7];
        int sign = 0;
        address[0] = Integer.parseInt(data.substring(128,144));
        address[1] = Integer.parseInt(data.substring(160,176));
        address[2] = Integer.parseInt(data.substring(192,208));
        address[3] = Integer.parseInt(data.substring(224,240));
        address[4] = Integer.parseInt(data.substring(256,272));
        address[5] = Integer.parseInt(data.substring(288,304));
        address[6] = Integer.parseInt(data.substring(320,336));
        int standard = address[0];
        for(int i=0;i<=6;i++) {
            if(standard > address[i]) {
                standard = address[i];
                sign = i;
            }
        }
        return sign;
    }
    //高低位反转
    private void circleUid(){
        // Expects an 8-byte UID, as NfcV tags report. UID is copied into UID_zan, then written
        // reversed into uidShow, so UID[0] ends up in uidShow[7].
        int length = UID.length;
        UID_zan = new byte[8];
        uidShow = new byte[8];
        for (int i = 0; i < UID.length; i++) {
            UID_zan[i]=UID[i];
        }
        for (int i = 0; i < UID_zan.length; i++) {
            uidShow[length-i-1]=UID_zan[i];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tag dispatch reaches this activity only while it is in the foreground. It uses the
        // filters built in initNfc, and onPause turns it off again.
        mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onDestroy() {
        // Releases any tag connection left open by the last tap.
        if (nfcv != null && nfcv.isConnected()) {
            try {
                nfcv.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back finishes without a transition animation and returns false. Every other key takes
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
