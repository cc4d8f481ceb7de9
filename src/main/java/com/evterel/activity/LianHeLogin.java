/*
 * Binds a third-party account to a phone number that is checked by an SMS code, then logs the user
 * in. initVariables reads the third-party avatar path, nickname, openid and type from the
 * launching intent. initViews builds the screen, and its two text watchers set the shared isLogin
 * flag that gates the login button. Requesting a code validates the phone, starts a 60-second
 * TimeCount and posts to thirdSendVerify. A registered SMS receiver pulls a six-digit code out of
 * incoming messages and hands it through strContent and the handler to the code field. Login posts
 * a multipart form to writeThirdInfo, stores the returned profile in the "data" preferences and
 * opens MainActivity. The receiver registered in initViews is unregistered in onDestroy.
 */
package com.evterel.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.utils.CircleImageView;
import com.evterel.utils.IsPhoneNumUtils;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：第三方登录接口
 */

public class LianHeLogin extends BaseActivity {
    private ImageView back;
    private EditText edit;

    /**
     * The phone field must hold exactly this many characters before login is enabled; the watcher
     * only counts characters and does not call IsPhoneNumUtils.
     */
    private static final int USER_PHONE_LENGTH = 11;
    private static final int USER_VALIDATE_LENGTH = 6;
    /**
     * Written by both text watchers, and the login button click does nothing while it is false.
     * Whichever watcher ran last decides the value, and the code field's watcher looks only at the
     * code length.
     */
    private boolean isLogin = false;

    private TextView text_getvalidate;
    private RelativeLayout get_validate_num;
    private RelativeLayout login_button;
    private EditText tx_validate_num;
    private TimeCount time;
    /**
     * Overwritten with the trimmed phone text both when a code is requested and when the login
     * form is sent.
     */
    private String phoneGetValidateNum;

    //显示第三方信息
    private CircleImageView user_icon;
    private TextView tv_username;

    //第三方传递数据
    private String headImg;
    private String nickname;
    private String openid;
    private String type;

    /**
     * Built lazily on the first initProgressDialog call and reused on later calls.
     */
    private Dialog loadbar = null;

    @Override
    protected void initVariables() {
        // nickname falls back to an empty string so the TextView and the thNickName form field get
        // a non-null value; openid and type are stored exactly as the intent extras arrive.
        Intent intent=getIntent();
        headImg = intent.getStringExtra("headImg");
        nickname = intent.getStringExtra("nickname");
        if (nickname == null) {
            nickname = "";
        }
        openid = intent.getStringExtra("openid");
        type = intent.getStringExtra("type");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_lianhe_login);

        back= (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // headImg is treated as a local file path; BitmapFactory.decodeFile returns null when the
        // file cannot be decoded, and the icon then shows no image.
        Bitmap bitmap = BitmapFactory.decodeFile(headImg);
        user_icon= (CircleImageView) findViewById(R.id.user_icon);
        user_icon.setImageBitmap(bitmap);

        tv_username= (TextView) findViewById(R.id.tv_username);
        tv_username.setText(nickname);

        edit= (EditText) findViewById(R.id.edit);/*输入账号hint*/
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The phone length is the raw editable length, while the code is trimmed first.
                // For example, 11 phone characters plus "123456" gives lengths 11 and 6, so the
                // pressed background is set and isLogin becomes true; with 10 phone characters
                // both go back to the default.
                int length = editable.length();
                String txvalidate = tx_validate_num.getText().toString().trim();
                int vLength = txvalidate.length();
                if (length == USER_PHONE_LENGTH && vLength == USER_VALIDATE_LENGTH) {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isLogin = true;
                } else {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isLogin = false;
                }
            }
        });

        tx_validate_num= (EditText) findViewById(R.id.tx_validate_num);
        tx_validate_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabling here depends only on the code being 6 characters long; the phone length
                // is not rechecked.
                if (editable.length() == USER_VALIDATE_LENGTH) {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isLogin = true;
                } else {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isLogin = false;
                }
            }
        });

        text_getvalidate= (TextView) findViewById(R.id.text_getvalidate);
        get_validate_num= (RelativeLayout) findViewById(R.id.get_validate_num);
        get_validate_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getValidateNum();
            }
        });

        /*设置登陆按钮点击事件*/
        login_button= (RelativeLayout) findViewById(R.id.login_button);
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is shown before the request is built, so it is visible while
                // lianheLogin gathers the form fields.
                if (isLogin) {
                    initProgressDialog();
                    lianheLogin();
                }
            }
        });

        // Created on the UI thread, so handleMessage runs there. The message's what value is
        // ignored, and the text comes from strContent, which the receiver sets just before
        // sending.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                tx_validate_num.setText(strContent);
            }
        };

        filter2= new IntentFilter();
        // The action is given as a string and the priority is the largest int, so this filter
        // ranks ahead of lower-priority receivers for ordered SMS broadcasts.
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");//添加action
        filter2.setPriority(Integer.MAX_VALUE);
        // Registered below with the BROADCAST_SMS permission, so only senders that hold that
        // permission reach this receiver.
        smsReceiver= new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Each pdu is one message part and is parsed on its own. A code can be found in
                // any part; when several parts match, strContent holds the last one by the time
                // the handler reads it.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    // 短信的内容
                    String message = sms.getMessageBody();
                    // 短信的发送号码
                    String from = sms.getOriginatingAddress();
                    Log.d("logo", "from     " + from);
                    // Messages with an empty sender address are skipped. The body may be null or
                    // empty because patternCode returns null in that case, and no message is sent
                    // then.
                    if (!TextUtils.isEmpty(from)) {
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            strContent = code;
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        };
        /*绑定广播*/
        registerReceiver(smsReceiver, filter2, "android.permission.BROADCAST_SMS", null);
    }

    /**
     * The dialog is not cancelable, so the back key cannot close it; only a dismiss call hides it.
     */
    public void initProgressDialog() {//加载时的进度条
        if(loadbar==null){
            loadbar = new Dialog(this,R.style.load_dialog);
            View v = getLayoutInflater().inflate(R.layout.anim_load,null);
            loadbar.setContentView(v);
            loadbar.setCancelable(false);
            loadbar.show();
        }else{
            loadbar.show();
        }
    }

    private static final String TAG="LianHeLogin";
    /**
     * 联合登录的url接口
     *
     * input:
     调用接口 urlTOServer.writeThirdInfo
     请求参数  form
     请求方式  post
     参数列表  localPhoneNum(手机号)，
     authCode（手机收到的验证码）
     openId（唯一的标识）
     type（第三方用户登录方式）
     thNickName(第三方账户昵称)
     thPortrait(第三方头像)
     */
    private void lianheLogin() {//联合登录的url接口
            // The File wraps the avatar path from the intent, and its bare file name becomes the
            // upload name of the thPortrait part.
            File file = new File(headImg);
            Log.d(TAG, "lianheLogin: " + file);
            phoneGetValidateNum = edit.getText().toString().trim();
            String codeVa = tx_validate_num.getText().toString().trim();
            Log.d(TAG, "lianheLogin: localPhoneNum" + phoneGetValidateNum);
            Log.d(TAG, "lianheLogin: openId" + openid);
            Log.d(TAG, "lianheLogin: type" + type);
            Log.d(TAG, "lianheLogin: thNickName" + nickname);
            Log.d(TAG, "lianheLogin: headImg" + headImg);
            // Sent as a multipart POST holding five text fields plus the avatar file. The
            // callbacks below run when the server answers or the call fails, not inline.
            OkHttpUtils
                    .post()
                    .url(URLTOServer.writeThirdInfo)
                    .addParams("localPhoneNum", phoneGetValidateNum)
                    .addParams("authCode", codeVa)
                    .addParams("openId", openid)
                    .addParams("type", type)
                    .addParams("thNickName", nickname)
                    .addFile("thPortrait", (file).getName(), file)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(LianHeLogin.this, R.string.net_error, Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onResponse(String response) {
                            // A null response does nothing. A known state gives a matching toast,
                            // except success, which logs in; any other state string shows a
                            // generic service error.
                            if (response != null) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // getString throws JSONException when "state" or any success
                                    // field is missing. The catch below then shows internet_error,
                                    // and no preferences are written.
                                    String state = obj.getString("state");
                                    if (state.equals("success")) {
                                        JSONObject obj_info = obj.getJSONObject("data");
                                        String userId = obj_info.getString("currentuserid");
                                        // This local variable shadows the field, so the stored
                                        // nickname is the server's nickName rather than the
                                        // third-party one.
                                        String nickname = obj_info.getString("nickName");
                                        String gender = obj_info.getString("gender");
                                        String realname = obj_info.getString("realName");
                                        String portrait = obj_info.getString("portrait");
                                        String city = obj_info.getString("city");
                                        String pass = obj_info.getString("pwd");
                                        // All profile values go into the private "data"
                                        // preferences file. commit writes synchronously before the
                                        // activity switch; userPhone is read again from the phone
                                        // field rather than from phoneGetValidateNum.
                                        SharedPreferences.Editor sharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                                        sharedata.putString("login_state", "true");
                                        sharedata.putString("userId", userId);
                                        sharedata.putString("userPhone", edit.getText().toString().trim());
                                        sharedata.putString("password", pass);
                                        sharedata.putString("nickname", nickname);
                                        sharedata.putString("gender", gender);
                                        sharedata.putString("realname", realname);
                                        sharedata.putString("portrait", portrait);
                                        sharedata.putString("city", city);
                                        sharedata.commit();
                                        // TyjApplication.destoryActivity is called with the key
                                        // "LoginActivity", then MainActivity is started and this
                                        // screen finishes.
                                        TyjApplication.destoryActivity("LoginActivity");
                                        Intent intent = new Intent(LianHeLogin.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else if (state.equals("fail")) {
                                        Toast.makeText(LianHeLogin.this, "登陆失败", Toast.LENGTH_SHORT).show();
                                    } else if (state.equals("illegal")) {
                                        Toast.makeText(LianHeLogin.this, "参数异常", Toast.LENGTH_SHORT).show();
                                    } else if (state.equals("errorCode")) {
                                        Toast.makeText(LianHeLogin.this, "验证码错误", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(LianHeLogin.this, "服务异常", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(LianHeLogin.this, R.string.internet_error,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        loadbar.dismiss();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initViews.
        unregisterReceiver(smsReceiver);
    }

    /*验证码获取计时*/
    private void getValidateNum() {
        // Only a phone number accepted by IsPhoneNumUtils.isMobileNO starts the 60000 ms
        // countdown, ticking every 1000 ms, and sends the request. Any other input shows
        // error_phone and changes nothing else.
        String phone=edit.getText().toString().trim();
        boolean isphone = IsPhoneNumUtils.isMobileNO(phone);
        if (isphone) {
            time=new TimeCount(60000,1000);
            time.start();
            getValidateNumThread();
        } else {
            Toast.makeText(LianHeLogin.this, R.string.error_phone, Toast.LENGTH_SHORT).show();
        }
    }

    /*发送手机获取验证码*/
    private void getValidateNumThread() {
        // The success state shows no message. fail shows find_password_fail and hasUser shows
        // regist_has_user; any other state shows nothing.
        phoneGetValidateNum=edit.getText().toString().trim();
        OkHttpUtils
                .post()
                .url(URLTOServer.thirdSendVerify)
                .addParams("phone", phoneGetValidateNum)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(LianHeLogin.this, R.string.net_error, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "regist+++" + response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("success")) {
                                    JSONObject obj_info = obj.getJSONObject("data");
                                } else if (state.equals("fail")) {
                                    Toast.makeText(LianHeLogin.this,
                                            R.string.find_password_fail, Toast.LENGTH_SHORT).show();
                                } else if (state.equals("hasUser")) {//用户已注册
                                    Toast.makeText(LianHeLogin.this, R.string.regist_has_user,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(LianHeLogin.this, R.string.internet_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }


                    }
                });
    }


    /*验证码倒计时*/
    class TimeCount extends CountDownTimer {

        /**
         * Each code request creates a new instance, and its ticks drive the label and clickability
         * of the get-code button.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the original label, background and clickability, so a new code can be
            // requested once the countdown ends.
            text_getvalidate.setText(getString(R.string.get_validate_num));
            get_validate_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_validate_bac));
            get_validate_num.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button stays unclickable while the timer runs. The label is whole seconds by
            // integer division; for example, 42500 ms left shows "42s".
            get_validate_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_validate_bac_grey));
            get_validate_num.setClickable(false);
            text_getvalidate.setText(millisUntilFinished / 1000 + "s");
        }
    }

    private Handler handler;
    /*广播获取验证码*/
    private BroadcastReceiver smsReceiver;
    private String strContent;
    private IntentFilter filter2;
    /**
     * Matches exactly six digits that have no digit directly before or after them. For example,
     * "code 123456." yields 123456, while a run of seven digits gives no match.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";//6位验证码

    /**
     * 从字符串中截取连续6位数字 用于提取短信中的6位验证码
     *
     * @param patternContent
     * @return
     */
    private String patternCode(String patternContent) {
        // Returns null for null or empty input or when nothing matches; otherwise it returns the
        // first six-digit match. The pattern is compiled again on every call.
        String patt = null;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                patt = matcher.group();
            }
        }
        return patt;
    }
}
