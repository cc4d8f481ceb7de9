/*
 * Runs the second step of a phone-number login. The launching Intent supplies a phone and
 * password, and the screen shows the phone masked in a prompt. The user can request an SMS code,
 * which starts a sixty-second TimeCount lockout and posts a send request. An incoming-SMS receiver
 * pulls the first standalone six-digit number out of a message and hands it to the main thread
 * through a Handler, which fills the code field. The field's watcher enables the next-step button
 * only at exactly six characters. A successful verify stores the returned profile in the "data"
 * preferences, closes LoginActivity and opens MainActivity.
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
import android.telephony.TelephonyManager;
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
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationLoginActivity extends BaseActivity {
    private final static String TAG = "VerificationLoginActivity";
    /**
     * Created lazily by initProgressDialog and dismissed by the branches of validateLogin's
     * callbacks.
     */
    private Dialog loadbar = null;
    private RelativeLayout validate_button;
    /**
     * True only while the trimmed code field holds exactly INPUT_VALIDATE_LENGTH characters; both
     * the click listener and validateLogin check it, so no verify request is sent for a code of
     * another length.
     */
    private boolean isSure = false;
    private String phone;
    private String password;
    private TextView toast_user;
    private TextView text_getvalidate;
    private RelativeLayout get_validate_num;
    private EditText tx_validate_num;
    /**
     * Replaced with a new TimeCount by getValidateNum on every code request.
     */
    private TimeCount time;
    /**
     * Device identifier from TelephonyManager, sent as phoneIMEI in validateLogin.
     */
    private String telphoneNum;

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        // phone feeds the masked prompt and both requests; password is only written to preferences
        // after a successful verify.
        phone = intent.getStringExtra("phone");
        password = intent.getStringExtra("password");
        TelephonyManager telephonemanage = (TelephonyManager)getWindow().getContext().getSystemService(TELEPHONY_SERVICE);
        // getDeviceId requires the READ_PHONE_STATE permission and throws SecurityException
        // without it.
        telphoneNum = telephonemanage.getDeviceId();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_verification_login);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //手机提示
        toast_user = (TextView) findViewById(R.id.toast_user);
        //验证码text
        text_getvalidate = (TextView) findViewById(R.id.text_getvalidate);
        //下一步
        validate_button = (RelativeLayout) findViewById(R.id.validate_button);
        //下一步onclick
        validate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until the watcher has set isSure; the dialog is shown before the
                // request so the callbacks have something to dismiss.
                if (isSure) {
                    initProgressDialog();
                    validateLogin();
                }
            }
        });

        get_validate_num = (RelativeLayout) findViewById(R.id.get_validate_num);
        get_validate_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                验证码获取
                getValidateNum();
            }
        });

        // Keeps the first three characters and everything from index 7 on, hiding indices 3 to 6:
        // for 13812345678 the prompt shows 138****5678 between the two string resources. The
        // substring calls expect at least seven characters.
        if (!phone.equals("")) {
            String before = phone.substring(0, 3);
            String end = phone.substring(7, phone.length());
            StringBuilder toast = new StringBuilder();
            toast.append(getString(R.string.validate_toast_user_before)).append(before).append("****").append(end).append(getString(R.string.validate_toast_user_end));
            toast_user.setText(toast);
        }

         /*
    输入验证码
     */
        tx_validate_num = (EditText) findViewById(R.id.tx_validate_num);
        tx_validate_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int str_num = editable.length();
                String userPhoneNum = tx_validate_num.getText().toString().trim();
                // Compares the trimmed text, so a code with surrounding spaces still counts as six
                // characters.
                if (userPhoneNum.length() == INPUT_VALIDATE_LENGTH) {
                    validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isSure = true;
                } else {
                    validate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isSure = false;
                }
            }
        });

        // Created on the UI thread, so handleMessage runs there; the receiver passes the code
        // through strContent rather than in the message, and the what value is ignored.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                tx_validate_num.setText(strContent);
            }
        };

        filter2 = new IntentFilter();
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Requests the highest priority for delivery of the SMS broadcast.
        filter2.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each PDU is scanned on its own; if several yield a code, each posts a message,
                // and the handler shows whatever strContent holds when it runs.
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                for (Object pdu : pdus) {
                    byte[] pdu_byte = (byte[]) pdu;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu_byte);
                    String message = sms.getMessageBody();
                    String from = sms.getOriginatingAddress();
                    Log.d("logo", "from     " + from);
                    // The sender is only checked for being non-empty and logged, not compared with
                    // a particular number.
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
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        this.registerReceiver(smsReceiver, filter2);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(smsReceiver);
    }


    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            View view = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(view);
            // Not cancelable, so the user cannot close it with back; only a dismiss in a response
            // callback removes it.
            loadbar.setCancelable(false);
            loadbar.show();
        } else {
            // The same Dialog is reused on later attempts.
            loadbar.show();
        }
    }

    @Override
    protected void loadData() {
    }

    /**
     * Every tick greys and disables the request button and shows the remaining seconds; onFinish
     * restores its text, background and clickability.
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
            // Integer division floors: with 59500 ms left the label reads 59s.
            text_getvalidate.setText(millisUntilFinished / 1000+"s");
        }
    }

    /**
     * Six digits not preceded or followed by another digit, so longer numbers are skipped: in
     * "code 123456, ref 9876543" only 123456 matches.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

    /**
     * Returns the first match, or null for null or empty text or when nothing matches; the pattern
     * is compiled on each call.
     */
    private String patternCode(String patternContent) {
        String patternCode = null;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern pattern = Pattern.compile(patternCoder);
            Matcher matcher = pattern.matcher(patternContent);
            if (matcher.find()) {
                patternCode = matcher.group();
            }
        }
        return patternCode;
    }

    /**
     * Must agree with the six in patternCoder so that an auto-filled code enables the button.
     */
    private static final int INPUT_VALIDATE_LENGTH = 6;

    private void getValidateNum() {
        // 60000 ms in 1000 ms steps gives the sixty-second lockout; the timer starts before the
        // request is sent, so the button stays locked even if sending fails.
        time = new TimeCount(60000, 1000);
        time.start();
        getValidateNumThread();
    }

    private void getValidateNumThread() {
        // Posts phone to SendVerifyIMEI; a network error shows net_error while the countdown keeps
        // running.
        OkHttpUtils.post().url(URLTOServer.SendVerifyIMEI)
                .addParams("phone", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(VerificationLoginActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A missing state field throws JSONException, which the catch
                                // below prints.
                                String state = obj.getString("state");
                                if (state.equals("success")) {

                                } else if (state.equals("fail")) {

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }


    private IntentFilter filter2;

    private BroadcastReceiver smsReceiver;

    /**
     * Last code extracted by the SMS receiver, read by the handler when its message is processed.
     */
    private String strContent;

    private Handler handler ;

    private void validateLogin(){
        if (isSure) {
            String mValidate = tx_validate_num.getText().toString().trim();
            // Sends phone, the trimmed code and the device ID; the reply's state field chooses the
            // branch below.
            OkHttpUtils.post().url(URLTOServer.ChangePhoneIMEI)
                    .addParams("phone", phone)
                    .addParams("receiveCode", mValidate)
                    .addParams("phoneIMEI", telphoneNum)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            loadbar.dismiss();
                            Toast.makeText(VerificationLoginActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {

                            if (response != null) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    String state = obj.getString("state");
                                    if (state.equals("success")) {
                                        // Asks TyjApplication to close the activity registered as
                                        // LoginActivity before navigating on.
                                        TyjApplication.destoryActivity("LoginActivity");
                                        loadbar.dismiss();
                                        // A missing field in data throws JSONException, which
                                        // skips the save and navigation and shows server_error
                                        // from the catch.
                                        JSONObject obj_user = obj.getJSONObject("data");
                                        String userId = obj_user.getString("userId");
                                        String nickname = obj_user.getString("nickName");
                                        String gender = obj_user.getString("gender");
                                        String realname = obj_user.getString("realname");
                                        String portrait = obj_user.getString("portrait");
                                        String city = obj_user.getString("city");
                                        // All values are stored as strings, including login_state
                                        // as the text "true"; commit writes synchronously, so the
                                        // values are saved before MainActivity starts.
                                        SharedPreferences.Editor sharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
//                                       存储用户登入信息
                                        sharedata.putString("userPhone", phone);
                                        sharedata.putString("password", password);
                                        sharedata.putString("login_state", "true");
                                        sharedata.putString("userId", userId);
                                        sharedata.putString("nickname", nickname);
                                        sharedata.putString("gender", gender);
                                        sharedata.putString("realname", realname);
                                        sharedata.putString("portrait", portrait);
                                        sharedata.putString("city", city);
                                        sharedata.commit();

                                        Intent intent = new Intent(VerificationLoginActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                        Toast.makeText(VerificationLoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                                    } else if (state.equals("fail")) {
                                        loadbar.dismiss();
                                        Toast.makeText(VerificationLoginActivity.this, R.string.error_validate_num, Toast.LENGTH_SHORT).show();
                                    } else if (state.equals("errorCode")){
                                        loadbar.dismiss();
                                        Toast.makeText(VerificationLoginActivity.this, R.string.error_validate_num, Toast.LENGTH_SHORT).show();
                                    }else if (state.equals("error")){
                                        loadbar.dismiss();
                                        Toast.makeText(VerificationLoginActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                    } else{
                                        loadbar.dismiss();
                                        Toast.makeText(VerificationLoginActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON, or a reply without a state field, ends here.
                                    e.printStackTrace();
                                    loadbar.dismiss();
                                    Toast.makeText(VerificationLoginActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

}
