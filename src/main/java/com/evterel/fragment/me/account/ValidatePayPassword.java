/*
 * Runs the screen for verifying the user before a pay password change. The user asks the server to
 * send a code, then types it or lets an incoming SMS fill it in. The code is posted for checking,
 * and on success SelectValidateType opens with the code attached. Both server calls re-log in with
 * the phone and password stored in preferences when the server answers "noLogin", then repeat
 * themselves. Shared state links the steps: isSure gates the next step, strContent carries the SMS
 * code to the handler, and loadbar is opened by nextStep and closed by whichever callback ends the
 * chain.
 */
package com.evterel.fragment.me.account;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidatePayPassword extends BaseActivity {

    /**
     * Tracks whether the field holds exactly INPUT_VALIDATE_LENGTH characters; afterTextChanged
     * sets it and nextStep reads it.
     */
    private boolean isSure = false;
    private EditText tx_validate_num;
    private Dialog loadbar = null;
    /**
     * The length that enables the next button, the same as the six digits patternCoder extracts
     * from an SMS.
     */
    private static final int INPUT_VALIDATE_LENGTH = 6;
    private String password;
    private String userPhone;
    /**
     * Latest code found in an SMS, written by smsReceiver and then copied into the field by
     * handler.
     */
    private String strContent;
    private Handler handler;
    private TextView text_getvalidate;
    private RelativeLayout get_validate_num, finish_button;
    private IntentFilter filter2;
    private BroadcastReceiver smsReceiver;
    /**
     * Matches six digits with no digit directly before or after, so "code 123456." yields "123456"
     * but "1234567" yields nothing.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
    /**
     * Recreated on every tap of get_validate_num and drives the 60-second lock on that button.
     */
    private TimeCount time;

    /**
     * Reads the saved phone and password from the "data" preferences; either is null if it was
     * never saved. Both are later sent to reLoginUrl.
     */
    @Override
    protected void initVariables() {
        //读取保存的用户手机号 密码
        SharedPreferences sharedata = this.getSharedPreferences("data",
                0);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_update_paypassword);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ValidatePayPassword.this.finish();
            }
        });

        //用户账号
        TextView user_account_number = (TextView) findViewById(R.id.user_account_number);
        user_account_number.setText(userPhone);
        //获取验证码
        text_getvalidate = (TextView) findViewById(R.id.text_getvalidate);

        //下步按钮
        finish_button = (RelativeLayout) findViewById(R.id.finish_button);
        // Taps always reach nextStep, which ignores them until six characters are entered.
        finish_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
        tx_validate_num = (EditText) findViewById(R.id.tx_validate_num);
        tx_validate_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length == INPUT_VALIDATE_LENGTH) {
                    finish_button.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.shape_login_press_button));
                    isSure = true;
                } else {
                    finish_button.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.shape_corners_login_button));
                    isSure = false;
                }
            }
        });
        get_validate_num = (RelativeLayout) findViewById(R.id.get_validate_num);
        get_validate_num.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getValidateNum();
            }
        });
        // Every message, whatever its what value, just copies strContent into the code field.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                tx_validate_num.setText(strContent);
            }
        };
        filter2 = new IntentFilter();
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Asks for the highest priority allowed among receivers of the SMS broadcast.
        filter2.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Each element of "pdus" is one raw PDU byte array; every part is parsed on its
                // own, and the last part containing a code wins.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    String message = sms.getMessageBody();
                    String from = sms.getOriginatingAddress();
                    Log.d("logo", "from     " + from);
                    // Messages with an empty sender address are skipped without being scanned.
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

        // 注册短信广播
        registerReceiver(smsReceiver, filter2);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Locks the send button while counting down and shows the seconds left; onFinish restores the
     * normal look and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            text_getvalidate.setText(getString(R.string.get_validate_num));
            get_validate_num.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.shape_validate_bac));
            get_validate_num.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            get_validate_num.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.shape_validate_bac_grey));
            get_validate_num.setClickable(false);
            // Integer division truncates, e.g. 59999 ms shows "59s".
            text_getvalidate.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Does nothing until isSure is set, so no request is sent for an input shorter or longer than
     * six characters.
     */
    private void nextStep() {
        if (isSure) {
            initProgressDialog();
            validateUser();
        }
    }

    /**
     * Posts the trimmed field text as receiveCode to checkSend and branches on the "state" string
     * in the JSON reply.
     */
    private void validateUser() {
        final String receiveCode = tx_validate_num.getText().toString().trim();
        OkHttpUtils.post().url(URLTOServer.checkSend).addParams("receiveCode", receiveCode).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                loadbar.dismiss();
                Toast.makeText(ValidatePayPassword.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String state = object.getString("state");
                        // The loading dialog stays up here because reLogin either calls
                        // validateUser again or dismisses it.
                        if (state.equals("noLogin")) {//登录已失效，重新登录
                            reLogin();
                        } else if (state.equals("success")) {//验证成功
                            loadbar.dismiss();
                            Toast.makeText(ValidatePayPassword.this, R.string.validate_success, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ValidatePayPassword.this, SelectValidateType.class);
                            // The code is read again from the field and passed under the extra key
                            // "recevCode".
                            intent.putExtra("recevCode", tx_validate_num.getText().toString().trim());
                            startActivity(intent);
                            // Finishing removes this screen, so going back from SelectValidateType
                            // skips it.
                            finish();
                        } else if (state.equals("fail")) {//验证失败
                            loadbar.dismiss();
                            Toast.makeText(ValidatePayPassword.this, R.string.validate_fail, Toast.LENGTH_SHORT).show();
                        } else if (state.equals("error")) {//服务器异常
                            loadbar.dismiss();
                            Toast.makeText(ValidatePayPassword.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadbar.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Logs in again with the stored phone and password; on "success" it repeats validateUser with
     * the same field text, otherwise it closes the dialog.
     */
    private void reLogin() {//登录失效，重新登录
        OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadbar.dismiss();
                Toast.makeText(ValidatePayPassword.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        final JSONObject object = new JSONObject(response);
                        final String state = object.getString("state");
                        if (state.equals("success")) {
                            validateUser();
                        } else {
                            loadbar.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadbar.dismiss();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initViews.
        unregisterReceiver(smsReceiver);
    }


    // 初始化加载框
    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.setCancelable(false);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }

    /**
     * 正则解析具体代码Code
     *
     * @param patternContent
     * @return
     */
    private String patternCode(String patternContent) {
        if (TextUtils.isEmpty(patternContent)) {
            return null;
        }
        Pattern p = Pattern.compile(patternCoder);
        Matcher matcher = p.matcher(patternContent);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * 得到验证码
     */
    private void getValidateNum() {
        time = new TimeCount(60000, 1000);
        time.start();
        getValidateNumThread();
    }

    /**
     * Posts to forgetPayPwdSend with no parameters; "success" shows nothing, while "fail" and
     * "error" both show find_password_fail.
     */
    private void getValidateNumThread() {
        OkHttpUtils.post().url(URLTOServer.forgetPayPwdSend).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ValidatePayPassword.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String state = object.getString("state");
                        // The session has expired: log in again, then resend.
                        if (state.equals("noLogin")) {
                            reLoginGetValidateNumThread();
                        } else if (state.equals("success")) {//发送成功
                        } else if (state.equals("fail")) {
                            Toast.makeText(ValidatePayPassword.this, R.string.find_password_fail, Toast.LENGTH_SHORT).show();
                        } else if (state.equals("error")) {//服务器异常
                            Toast.makeText(ValidatePayPassword.this, R.string.find_password_fail, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * On a successful re-login it resends the code request; network errors and any other state are
     * dropped silently.
     */
    private void reLoginGetValidateNumThread() {//登录失效，重新登录
        OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        final JSONObject object = new JSONObject(response);
                        final String state = object.getString("state");
                        if (state.equals("success")) {
                            getValidateNumThread();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
