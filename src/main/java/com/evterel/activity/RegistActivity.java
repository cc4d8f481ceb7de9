/*
 * Drives a sign-up screen: the user enters a phone number, password, nickname and six-digit code,
 * requests the code from the server, and submits once all four fields meet their length rules.
 * Four text watchers keep isSure and the submit button's background in step with the fields.
 * getValidateNum starts a 60-second cooldown and records both the phone number and the server's
 * code; registIsPhone and registButton later compare against these. A runtime SMS receiver pulls
 * any six-digit code out of incoming messages and writes it into the code field through a Handler.
 * A successful registration stores the account in the "data" preferences and opens MainActivity.
 */
package com.evterel.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.fragment.me.set.activity.WebViewActivity;
import com.evterel.utils.InputTxtFilter;
import com.evterel.utils.IsPhoneNumUtils;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ziyeyouhu.library.KeyboardTouchListener;
import com.ziyeyouhu.library.KeyboardUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {
    /**
     * root view
     */
    private LinearLayout rootView;
    /**
     * Custom keyboard helper built in initMoveKeyBoard; onKeyDown reads its isShow flag, so it
     * must exist before the first key event reaches this screen.
     */
    private KeyboardUtil keyboardUtil;
    private ScrollView scrollView;
    /**
     * The four inputs whose trimmed lengths every watcher re-checks; validate can also be filled
     * from an incoming SMS.
     */
    private EditText userPhone, passWord, nickName,validate;
    // 控制确定按钮
    private boolean isSure = false;
    /**
     * login_button submits the form; get_validate_num requests a code and is disabled by TimeCount
     * while its countdown runs.
     */
    private RelativeLayout login_button,get_validate_num;
    //输入框长度限制
    private static final int USER_PHONE_LENGTH = 11;
    /**
     * The nickname needs at least this many characters; reaching USER_NICKNAME_MAX_LENGTH only
     * triggers a toast in the watcher, and nothing here cuts the text.
     */
    private static final int USER_NICKNAME_LENGTH = 1;
    private static final int USER_NICKNAME_MAX_LENGTH = 7;
    /**
     * Minimum password length for enabling submit; the password watcher shows a toast when the
     * length equals USER_PASSWORD_MAX_LENGTH.
     */
    private static final int USER_PASSWORD_LENGTH = 8;
    private static final int USER_PASSWORD_MAX_LENGTH = 20;
    /**
     * The code field must hold exactly this many characters, which matches the six digits that
     * patternCode extracts.
     */
    private static final int USER_VALIDATE_LENGTH = 6;
    /**
     * Phone number the last code was requested for; null until a number passes isMobileNO, and
     * registIsPhone refuses to go on while it is null or differs from the phone field.
     */
    private String phoneGetValidateNum;
    private static final String TAG = "RegistActivity";
    private TextView text_getvalidate;
    /**
     * Loading dialog created lazily by initProgressDialog and reused across attempts; each branch
     * of the registration callbacks dismisses it.
     */
    private Dialog loadbar = null;

    /** 数量限制类型 */// 字符类型
    public static final int INPUT_TYPE_EN = 1;
    /**
     * Passed with INPUT_TYPE_EN to InputTxtFilter.inputFilter for the password field only.
     */
    public static final int INPUT_LIMIT = 20;

    /**
     * Registered at the end of initViews and unregistered in onDestroy; the two calls must stay
     * paired.
     */
    private BroadcastReceiver smsReceiver;
    private Handler handler;
    private IntentFilter filter2;
    /**
     * Last code extracted by the SMS receiver; handler copies it into validate when it handles a
     * message.
     */
    private String strContent;

    private ImageView check_icon;
    /**
     * Agreement checkbox state; it starts true, so the first tap switches the icon to
     * check_transparent_icon, and registIsPhone submits only while it is true.
     */
    private boolean isCheck = true;
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.act_regist);
        TextView html_click = (TextView) findViewById(R.id.html_click);
        // Opens the agreement page in WebViewActivity, passing a title and an address built from
        // URLTOServer.HEADER.
        html_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistActivity.this,WebViewActivity.class);
                intent.putExtra("indexName","注册协议");
                intent.putExtra("html_url",URLTOServer.HEADER + "/rp.html");
                startActivity(intent);
            }
        });
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rootView = (LinearLayout)findViewById(R.id.root_view);
        scrollView = (ScrollView)findViewById(R.id.sv_main);
        userPhone = (EditText)findViewById(R.id.phone_number);
        passWord = (EditText)findViewById(R.id.password);
        nickName = (EditText)findViewById(R.id.nickname);
        validate = (EditText) findViewById(R.id.tx_validate_num);
        // Called only after rootView, scrollView and all four EditTexts are found, because
        // KeyboardUtil is built from the first two and attached to the rest.
        initMoveKeyBoard();
        login_button = (RelativeLayout)findViewById(R.id.login_button);
        check_icon = (ImageView) findViewById(R.id.check_icon);
        // Each tap flips isCheck and swaps the icon between check_icon and check_transparent_icon.
        check_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheck == true){
                    check_icon.setImageResource(R.mipmap.check_transparent_icon);
                    isCheck = false;
                }else{
                    check_icon.setImageResource(R.mipmap.check_icon);
                    isCheck = true;
                }
            }
        });
        get_validate_num = (RelativeLayout) findViewById(R.id.get_validate_num);
        text_getvalidate = (TextView) findViewById(R.id.text_getvalidate);
        // Only starts the request path; getValidateNum decides whether the number is valid enough
        // to send.
        get_validate_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidateNum();
            }
        });

        InputTxtFilter.inputFilter(this,passWord,INPUT_TYPE_EN,INPUT_LIMIT);
//        判断四个输入框，手机号，密码，验证码，昵称
        //手机号
        userPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same readiness test as the other three watchers. This field's own length comes
                // from the Editable untrimmed, while the others are trimmed. For example, an
                // 11-character phone, 8-character password, 6-character code and 1-character
                // nickname set isSure true and the pressed background. Dropping any field below
                // its rule, or a phone of 12 characters, turns both back.
                int l = editable.length();
                String mString = passWord.getText().toString().trim();
                int ml = mString.length();
                String txvalidate = validate.getText().toString().trim();
                int vl = txvalidate.length();
                String txnickName = nickName.getText().toString().trim();
                int nl = txnickName.length();
                if (l == USER_PHONE_LENGTH && ml >= USER_PASSWORD_LENGTH && vl == USER_VALIDATE_LENGTH && nl >= USER_NICKNAME_LENGTH) {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isSure = true;
                } else {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isSure = false;
                }

            }
        });

        //密码
        passWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int l = editable.length();
                String mString = userPhone.getText().toString().trim();
                int ml = mString.length();
                String txvalidate = validate.getText().toString().trim();
                int vl = txvalidate.length();
                String txnickName = nickName.getText().toString().trim();
                int nl = txnickName.length();
                if (l >= USER_PASSWORD_LENGTH && ml == USER_PHONE_LENGTH  && vl == USER_VALIDATE_LENGTH && nl >= USER_NICKNAME_LENGTH) {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isSure = true;
                } else {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isSure = false;
                }
                // Fires only when the length lands exactly on 20, so the toast appears at that
                // edit and not for each character beyond it.
                if (l == USER_PASSWORD_MAX_LENGTH) {
                    Toast.makeText(RegistActivity.this,
                            R.string.login_only_can_input_length,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Also runs when handler fills the field from an SMS, so an auto-filled code can enable
        // submit without typing.
        validate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                String mString = userPhone.getText().toString().trim();
                int l = mString.length();
                String txnickName = nickName.getText().toString().trim();
                int nl = txnickName.length();
                String mPass = passWord.getText().toString().trim();
                if (mPass.length()>= USER_PASSWORD_LENGTH && l == USER_PHONE_LENGTH && length == USER_VALIDATE_LENGTH && nl >= USER_NICKNAME_LENGTH){
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isSure = true;
                } else {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isSure = false;
                }
            }
        });
        nickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The nickname length here is taken untrimmed, unlike the trimmed nickname length
                // the other three watchers use.
                int nl = editable.length();
                String mString = userPhone.getText().toString().trim();
                int ml = mString.length();
                String txvalidate = validate.getText().toString().trim();
                int vl = txvalidate.length();
                String mPass = passWord.getText().toString().trim();
                int pl = mPass.length();
                if (pl >= USER_PASSWORD_LENGTH && ml == USER_PHONE_LENGTH && vl == USER_VALIDATE_LENGTH && nl >= USER_NICKNAME_LENGTH) {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isSure = true;
                } else {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isSure = false;
                }
                if (nl == USER_NICKNAME_MAX_LENGTH) {
                    Toast.makeText(RegistActivity.this,
                            R.string.login_only_can_input_length,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // isSure only gates what this tap does; the button stays clickable with either background,
        // and registIsPhone returns silently when isSure is false.
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册按钮
                registIsPhone();
            }
        });


        // Created on the thread running initViews. handleMessage ignores the message contents and
        // reads strContent only when the message is handled, so if several codes arrive close
        // together the field gets the latest one.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                validate.setText(strContent);
            }
        };

        // 注册短信广播接收者
        filter2 = new IntentFilter();
        // Listens for incoming SMS broadcasts; Integer.MAX_VALUE places this receiver ahead of
        // lower-priority receivers for the same action.
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter2.setPriority(Integer.MAX_VALUE); // 设置最高优先级
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The pdus extra holds one byte array per message part; each part is decoded and
                // searched on its own, so a code split across two parts would not be found.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    // 短信内容
                    String message = sms.getMessageBody();
                    Log.d("logo","message received");
                    // 短信来源
                    String from = sms.getOriginatingAddress();
                    Log.d("logo","from     "+from);

                    // Parts with no sender address are skipped. For a body such as "code 482913,
                    // valid 5 min", patternCode returns "482913", which is stored and handed to
                    // handler.
                    if (!TextUtils.isEmpty(from)) {
                        String Code = patternCode(message);
                        if (!TextUtils.isEmpty(Code)) {
                            strContent = Code;
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        };
        // Paired with unregisterReceiver in onDestroy; a new registration on each creation of this
        // screen relies on that pairing.
        registerReceiver(smsReceiver, filter2);
    }

    /**
     * 点击返回按钮操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press of a key hold is examined; repeats and other keys go straight
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 判断状态是否为软件盘
            if (keyboardUtil.isShow) {
                // While the custom keyboard shows, Back hides the keyboards and their layout and
                // returns false instead of closing the screen; a later Back press reaches super.
                keyboardUtil.hideSystemKeyBoard();
                keyboardUtil.hideAllKeyBoard();
                keyboardUtil.hideKeyboardLayout();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * 初始化键盘
     */
    private void initMoveKeyBoard() {
        // KeyboardUtil is constructed with rootView and scrollView. The phone, nickname and code
        // fields are registered through setOtherEdittext. The password field instead gets a
        // KeyboardTouchListener.
        keyboardUtil = new KeyboardUtil(this, rootView, scrollView);
        keyboardUtil.setOtherEdittext(userPhone);
        keyboardUtil.setOtherEdittext(nickName);
        keyboardUtil.setOtherEdittext(validate);
        keyboardUtil
                .setKeyBoardStateChangeListener(new KeyBoardStateListener());
        // Both listener classes have empty bodies, so keyboard state changes and finished input
        // trigger no action here.
        keyboardUtil.setInputOverListener(new inputOverListener());
        passWord.setOnTouchListener(new KeyboardTouchListener(keyboardUtil,
                8, -1));

    }
    /**
     * 校验手机号与协议勾选后注册
     */
    private void registIsPhone(){
        // Checks run in order: the form is ready, a code was requested, the phone field still
        // matches the number the code was sent to, and the agreement is checked. Each failure has
        // its own toast except an unready form, which does nothing.
        if (isSure){
            String phone = userPhone.getText().toString().trim();
            if(phoneGetValidateNum != null){
                if(phoneGetValidateNum.equals(phone)){
                    if (isCheck){
                        // The dialog is shown before registButton runs, which relies on loadbar
                        // being non-null in both of its branches.
                        initProgressDialog();
                        registButton();
                    }else{
                        Toast.makeText(this,R.string.please_read_atention,Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this,R.string.regist_defrent_phonenum,Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this,R.string.regist_correct_validatenum,Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * 显示progressdiaolg
     */
    public void initProgressDialog(){
        // The first call builds a non-cancelable dialog from anim_load with the load_dialog style;
        // later calls show the same instance again.
        if (loadbar == null){
            loadbar = new Dialog(RegistActivity.this,R.style.load_dialog);
            View v = getLayoutInflater().inflate(R.layout.anim_load,null);
            loadbar.setContentView(v);
            loadbar.setCancelable(false);
            loadbar.show();
        }else{
            loadbar.show();
        }
    }


    /**
     * 注册click事件
     */
    private String reciveCode = "0";
    /**
     * Compares the typed code with reciveCode, which holds "0" until the send-code request
     * succeeds; because isSure needs six characters, no typed code can match that initial value.
     * On a match it posts phone, password and nickname to URLTOServer.RegistUrl; on a mismatch it
     * dismisses the dialog and shows error_validate_num.
     */
    private void registButton() {
        if (isSure){
            String mValidateNum = validate.getText().toString().trim();
            if(mValidateNum.equals(reciveCode)){
                String phone = userPhone.getText().toString().trim();
                String password = passWord.getText().toString().trim();
                String nickname = nickName.getText().toString().trim();
                OkHttpUtils
                        .post()
                        .url(URLTOServer.RegistUrl)
                        .addParams("phone",phone)
                        .addParams("password",password)
                        .addParams("nickName",nickname)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                // A network failure dismisses the dialog and shows net_error; the
                                // form keeps its contents, so the user can submit again.
                                loadbar.dismiss();
                                Toast.makeText(RegistActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG,"regist+++"+response);
                                // The state field picks the outcome: success, fail, illegal,
                                // hasUser and error each have their own message, and any other
                                // value gets internet_error. A body that is not JSON or lacks
                                // state lands in the catch with that same message.
                                if(response != null){
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        String state = obj.getString("state");
                                        if(state.equals("success")){
                                            loadbar.dismiss();
                                            JSONObject obj_userId = obj.getJSONObject("data");
                                            String userId = obj_userId.getString("userId");

                                            // On success the phone, password, the userId from
                                            // data, a "true" login_state and the nickname go into
                                            // the private "data" preferences; commit writes them
                                            // before MainActivity starts.
                                            SharedPreferences.Editor sharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                                            sharedata.putString("userPhone", userPhone.getText().toString().trim());
                                            sharedata.putString("password", passWord.getText().toString().trim());
                                            sharedata.putString("userId", userId);
                                            sharedata.putString("login_state", "true");
                                            sharedata.putString("nickname", nickName.getText().toString().trim());
                                            sharedata.commit();
                                            // Called with "LoginActivity" before MainActivity
                                            // starts and this screen finishes.
                                            TyjApplication.destoryActivity("LoginActivity");
                                            Intent intent = new Intent(RegistActivity.this,MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                            Toast.makeText(RegistActivity.this,R.string.regist_success,Toast.LENGTH_SHORT).show();
                                        }else if(state.equals("fail")){
                                            loadbar.dismiss();
                                            Toast.makeText(RegistActivity.this,R.string.regist_fail,Toast.LENGTH_SHORT).show();
                                        }else if(state.equals("illegal")){
                                            loadbar.dismiss();
                                            Toast.makeText(RegistActivity.this,R.string.regist_not_null,Toast.LENGTH_SHORT).show();
                                        }else if(state.equals("hasUser")){
                                            loadbar.dismiss();
                                            Toast.makeText(RegistActivity.this,R.string.regist_has_user,Toast.LENGTH_SHORT).show();
                                        }else if(state.equals("error")){
                                            loadbar.dismiss();
                                            Toast.makeText(RegistActivity.this,R.string.server_error,Toast.LENGTH_SHORT).show();
                                        }else{
                                            loadbar.dismiss();
                                            Toast.makeText(RegistActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loadbar.dismiss();
                                        Toast.makeText(RegistActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }else{
                loadbar.dismiss();
                Toast.makeText(this, R.string.error_validate_num, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 键盘状态监听
     */
    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {
        @Override
        public void KeyBoardStateChange(int state, EditText editText) {
        }
    }

    /**
     * 键盘点击监听
     */
    class inputOverListener implements KeyboardUtil.InputFinishListener {
        @Override
        public void inputHasOver(int onclickType, EditText editText) {
        }
    }

    private void getValidateNum(){
        // IsPhoneNumUtils.isMobileNO checks the format; only a passing number starts the countdown
        // and the request, and any other number shows error_phone.
        String phone = userPhone.getText().toString().trim();
        boolean m = IsPhoneNumUtils.isMobileNO(phone);
        if(m){
            //默认60s时间
            time = new TimeCount(60000,1000);
            time.start();
            getValidateNumThread();
        }else{
            Toast.makeText(this,R.string.error_phone,Toast.LENGTH_SHORT).show();
        }
    }

    TimeCount time;
    /**
     * Countdown for the get-code button: each tick greys and disables the button and shows whole
     * seconds left, and finishing restores the label, background and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            text_getvalidate.setText(getString(R.string.get_validate_num));
            get_validate_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_validate_bac));
            get_validate_num.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            get_validate_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_validate_bac_grey));
            get_validate_num.setClickable(false);
            // Integer division drops the fraction, so 59400 ms left shows "59s".
            text_getvalidate.setText((millisUntilFinished / 1000)+"s");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initViews so no SMS broadcast reaches this finished
        // screen.
        unregisterReceiver(smsReceiver);
    }
    /**
     * Matches exactly six consecutive digits with no digit directly before or after: "code 123456"
     * yields "123456", while a run of seven digits such as "1234567" yields nothing.
     */
    private String patternCoder="(?<!\\d)\\d{6}(?!\\d)";
    /**
     * Returns the first match found by find, or null for a null or empty body or no match; the
     * pattern is compiled again on every call.
     */
    private String patternCode(String patternContent) {
        String patternCode = null;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                patternCode = matcher.group();
            }

        }
        return patternCode;
    }
    /**
     * 获取验证码
     */
    private void getValidateNumThread(){
        // Records the number at request time for the later comparison in registIsPhone; it is set
        // before the request, so it stays set even if the request fails.
        phoneGetValidateNum = userPhone.getText().toString().trim();
        OkHttpUtils
                .post()
                .url(URLTOServer.SendVerify)
                .addParams("phone",phoneGetValidateNum)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(RegistActivity.this,R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG,"regist+++ send verify response received");
                        if(response != null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                // On success the server's data.code becomes reciveCode, the value
                                // registButton compares with the typed code. fail and hasUser show
                                // toasts, and any other state is silently ignored while the
                                // countdown keeps running.
                                if(state.equals("success")){
                                    JSONObject obj_code = obj.getJSONObject("data");
                                    reciveCode = obj_code.getString("code");
                                }else if(state.equals("fail")){
                                    Toast.makeText(RegistActivity.this,R.string.find_password_fail, Toast.LENGTH_SHORT).show();
                                }else if(state.equals("hasUser")){
                                    Toast.makeText(RegistActivity.this,R.string.regist_has_user, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(RegistActivity.this,R.string.internet_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
