/*
 * Lets a user reset a forgotten password by phone. Tapping the code button checks the number,
 * starts a 60-second countdown and asks the server to send a six-digit code. An SMS receiver,
 * registered for the life of the screen, copies any six-digit code from incoming messages into the
 * code field through a handler. Four text watchers recompute isSure whenever any field changes,
 * and the submit button acts only while it is true. Submitting requires the phone to match the one
 * the code was sent to and both passwords to match. On success it stores the login details in
 * shared preferences, closes the login screen and opens the main screen.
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

public class ForgetPassword extends BaseActivity {
    private static final String TAG = "ForgetPassword";

    public static final int INPUT_TYPE_EN = 1; //字母、数字

    public static final int INPUT_LIMIT = 20; //限制输入的长度

    /**
     * Exact phone length the watchers require before submit is enabled; any other length, shorter
     * or longer, keeps it off.
     */
    private static final int USER_PHONE_LENGTH = 11;

    /**
     * Exact code length the watchers require, the same six digits that patternCoder pulls out of
     * an SMS.
     */
    private static final int USER_VALIDATE_LENGTH = 6;

    /**
     * Password length at which the two password watchers show a limit toast; it equals
     * INPUT_LIMIT.
     */
    private static final int USER_PASSWORD_MAX_LENGTH = 20;

    /**
     * Minimum length of both password fields before submit is enabled.
     */
    private static final int USER_PASSWORD_LENGTH = 8;

    private EditText txPhoneNum;
    private EditText txValidate;
    private EditText txNewPassword;
    private EditText txSureNewPassword;
    private RelativeLayout find_button;
    private RelativeLayout get_validate_num;
    private TextView text_getvalidate;

    private String reciveCode;//接收的验证码
    /**
     * Stays null until a code is requested, and findPassword treats null as "no code requested
     * yet". Each new request overwrites it with the number typed at that moment.
     */
    private String phoneGetValidateNum;//接收验证码的手机号码

    private Handler handler;
    /**
     * Code extracted from the latest matching SMS, passed from the receiver to the handler, which
     * writes it into txValidate.
     */
    private String strContent;
    private IntentFilter filter2;
    private BroadcastReceiver smsReceiver;

    private LinearLayout rootView;
    private ScrollView scrollView;

    /**
     * A new timer is created on every request; while it counts down, the code button is
     * unclickable.
     */
    private TimeCount time;

    /**
     * Created on the first submit and reused afterwards; every outcome of the submit request
     * dismisses it.
     */
    private Dialog loadbar = null;

    private KeyboardUtil keyboardUtil;

    /**
     * True only when all four fields met their length rules at the last watcher run; findPassword
     * and findPasswordThread both do nothing while it is false.
     */
    private  boolean isSure = false;

    /**
     * Matches exactly six digits with no digit directly before or after them. In "code 123456,
     * valid 5 min" it finds 123456, while a run of seven digits such as 1234567 yields no match.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";//验证码为6位，若有变动再修改此值

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.act_forgetpassword);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rootView = (LinearLayout) findViewById(R.id.root_view);
        scrollView = (ScrollView) findViewById(R.id.sv_main);

        txPhoneNum = (EditText) findViewById(R.id.phone_number);
        txValidate = (EditText) findViewById(R.id.tx_validate_num);
        txNewPassword = (EditText) findViewById(R.id.new_password);
        txSureNewPassword = (EditText) findViewById(R.id.sure_new_password);
        // Must run after rootView, scrollView and the four EditTexts above are assigned, because
        // it hands them to KeyboardUtil.
        initMoveKeyBoard();
        get_validate_num = (RelativeLayout) findViewById(R.id.get_validate_num);
        find_button = (RelativeLayout) findViewById(R.id.find_button);
        find_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               findPassword();
            }
        });
        text_getvalidate = (TextView) findViewById(R.id.text_getvalidate);

        // Both password fields get the same filter type and length limit, so the 20-character
        // toast in their watchers matches the cap.
        InputTxtFilter.inputFilter(this,txNewPassword,INPUT_TYPE_EN,INPUT_LIMIT);
        InputTxtFilter.inputFilter(this,txSureNewPassword,INPUT_TYPE_EN,INPUT_LIMIT);

        txPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The edited field's own length is taken untrimmed, while the other three fields
                // are trimmed before measuring.
                int length = editable.length();

                String newPassword = txNewPassword.getText().toString().trim();
                int newLength = newPassword.length();

                String txvalidate = txValidate.getText().toString().trim();
                int vLength = txvalidate.length();

                String surenewpassword = txSureNewPassword.getText().toString().trim();
                int surenewLength = surenewpassword.length();

                // Example: phone 13800000000 (11 digits), code 123456, and passwords of 8
                // characters each turn the button to its pressed shape and set isSure. Deleting
                // one phone digit turns it back.
                if (length == USER_PHONE_LENGTH && newLength >= USER_PASSWORD_LENGTH
                        && surenewLength >= USER_PASSWORD_LENGTH && vLength == USER_VALIDATE_LENGTH) {
                    find_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isSure = true;
                } else {
                    find_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isSure = false;
                }
            }
        });

        txValidate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();

                String newPassword = txNewPassword.getText().toString().trim();
                int newLength = newPassword.length();

                String txphonenum = txPhoneNum.getText().toString().trim();
                int pLength = txphonenum.length();

                String surenewpassword = txSureNewPassword.getText().toString().trim();
                int surenewLength = surenewpassword.length();

                // Same rule as the phone watcher, seen from the code field: an exact six-character
                // code plus the other three conditions.
                if (length == USER_VALIDATE_LENGTH && newLength >= USER_PASSWORD_LENGTH
                        && surenewLength >= USER_PASSWORD_LENGTH && pLength == USER_PHONE_LENGTH) {
                    find_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isSure = true;
                } else {
                    find_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isSure = false;
                }

            }
        });

        txNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();

                String txvalidate = txValidate.getText().toString().trim();
                int vLength = txvalidate.length();

                String txphonenum = txPhoneNum.getText().toString().trim();
                int pLength = txphonenum.length();

                String surenewpassword = txSureNewPassword.getText().toString().trim();
                int surenewLength = surenewpassword.length();

                // For the password fields the check is a minimum of 8 characters, not an exact
                // length; equality of the two passwords is checked only on submit.
                if (length >= USER_PASSWORD_LENGTH && vLength == USER_VALIDATE_LENGTH
                        && surenewLength >= USER_PASSWORD_LENGTH && pLength == USER_PHONE_LENGTH) {
                    find_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isSure = true;
                } else {
                    find_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isSure = false;
                }
                // Fires each time the length lands exactly on 20, so typing up to the cap shows
                // the notice once per change that reaches it.
                if (length == USER_PASSWORD_MAX_LENGTH) {
                    Toast.makeText(ForgetPassword.this, R.string.login_only_can_input_length, Toast.LENGTH_SHORT).show();
                }
            }
        });

        txSureNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            /**
             * 实时监测输入长度并变色
             */
            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();

                String txvalidate = txValidate.getText().toString().trim();
                int vLength = txvalidate.length();

                String txphonenum = txPhoneNum.getText().toString().trim();
                int pLength = txphonenum.length();

                String txnewpassword = txNewPassword.getText().toString().trim();
                int newLength = txnewpassword.length();

                // Mirrors the new-password watcher, so whichever field is edited last decides
                // isSure from all four values.
                if (length >= USER_PASSWORD_LENGTH && vLength == USER_VALIDATE_LENGTH
                        && newLength >= USER_PASSWORD_LENGTH && pLength == USER_PHONE_LENGTH) {
                    find_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isSure = true;
                } else {
                    find_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isSure = false;
                }
                if (length == USER_PASSWORD_MAX_LENGTH) {
                    Toast.makeText(ForgetPassword.this, R.string.login_only_can_input_length, Toast.LENGTH_SHORT).show();
                }
            }
        });
        get_validate_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getValidateNum();
            }
        });

        // Built on the thread running initViews. handleMessage ignores the message contents and
        // always writes the latest strContent into the code field, which then triggers the code
        // watcher.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                txValidate.setText(strContent);
            }
        };

        filter2 = new IntentFilter();
        // Listens for the SMS-received broadcast at the highest priority the filter allows.
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter2.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A message can arrive as several PDUs; each is turned into its own SmsMessage and
                // searched on its own.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    //短信内容
                    String message = sms.getMessageBody();
                    Log.d("logo", "message received");
                    //发件人
                    String from = sms.getOriginatingAddress();
                    Log.d("logo", "from     " + from);
                    // Messages with no sender address are skipped; for the rest, the first
                    // six-digit run found becomes the code.
                    if (!TextUtils.isEmpty(from)) {
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            strContent=code;
                            // When several PDUs contain codes, strContent is overwritten each
                            // time, so the field ends up with the last one handled.
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        };
        //注册广播接收器
        registerReceiver(smsReceiver, filter2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back press event, not auto-repeats, is intercepted.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            // While the custom keyboard is showing, back closes all keyboards and layouts, and
            // flag stays false. The base handler is not called, so the screen stays open.
            if (keyboardUtil.isShow) {

                //系统键盘隐藏
                keyboardUtil.hideSystemKeyBoard();

                //所有自定义键盘都隐藏
                keyboardUtil.hideAllKeyBoard();

                //所有键盘布局都隐藏
                keyboardUtil.hideKeyboardLayout();
            } else {

                // With no keyboard showing, back falls through to the base handling, which
                // normally closes the screen.
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    /**
     * Phone and code fields are registered with setOtherEdittext, while the two password fields
     * get KeyboardTouchListener instances, so the library treats the two pairs differently. The
     * two listener classes it installs have empty bodies.
     */
    private void initMoveKeyBoard() {

        //初始化自定义键盘
        keyboardUtil = new KeyboardUtil(this, rootView, scrollView);

        //单独为EditText设置键盘的切换功能
        keyboardUtil.setOtherEdittext(txPhoneNum);
        keyboardUtil.setOtherEdittext(txValidate);

        //键盘状态改变事件
        keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());

        //输入完成事件
        keyboardUtil.setInputOverListener(new inputOverListener());

        //为页面中  密码  输入框设置监听
        txNewPassword.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 8, -1));

        //为页面中   确认密码  输入框设置监听
        txSureNewPassword.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 8, -1));
    }

    /**
     * 找回密码
     */
    private void findPassword() {
        // A tap while isSure is false does nothing, with no message shown.
        if (isSure) {
            String phone = txPhoneNum.getText().toString().trim();
            // Null here means no code was ever requested in this screen, so the user is asked to
            // get one first.
            if (phoneGetValidateNum!=null) {
                // The typed phone must equal the number used for the last code request; changing
                // the number afterwards blocks submission until a new code is requested.
                if (phoneGetValidateNum.equals(phone)) {
                    initProgressDialog();
                    findPasswordThread();
                }else {
                    Toast.makeText(this,R.string.regist_defrent_phonenum,Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this,R.string.regist_correct_validatenum,Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Builds the non-cancelable loading dialog only once and shows it again on later calls, so
     * repeated submits reuse one instance.
     */
    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            View view = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(view);
            loadbar.setCancelable(false);
            loadbar.show();
        } else {
            loadbar.show();
        }

    }
    /**
     * Runs after initProgressDialog, so loadbar is never null here. Every branch below dismisses
     * it.
     */
    private void findPasswordThread() {
        if (isSure) {
            final String newPassWord = txNewPassword.getText().toString().trim();
            String sureNewPassword = txSureNewPassword.getText().toString().trim();
            // Compared after trimming, so passwords that differ only in leading or trailing spaces
            // count as equal.
            if (newPassWord.equals(sureNewPassword)) {
                String phone = txPhoneNum.getText().toString().trim();
                final String mValidateNum = txValidate.getText().toString().trim();

                // Sends the trimmed phone, new password and typed code as form parameters.
                OkHttpUtils.post().url(URLTOServer.FindPasswordUrl).addParams("phone", phone).addParams("newPassword"
                        , newPassWord).addParams("receiveCode", mValidateNum).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure leaves the screen as it was, so the user can submit
                        // again.
                        loadbar.dismiss();
                        Toast.makeText(ForgetPassword.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "regist+++"+response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                // The server's state string picks the message: success logs in,
                                // fail and errorCode show their own toasts, and anything else is
                                // treated as a network error.
                                if (state.equals("success")) {

                                    loadbar.dismiss();

                                    // A success reply must contain data.userId and data.nickName.
                                    // If either is missing, a JSONException goes to the catch
                                    // below, which dismisses the dialog and shows the error toast.
                                    String userId = obj.getJSONObject("data").getString("userId");
                                    //存储登录信息
                                    SharedPreferences.Editor share = getSharedPreferences("data",MODE_PRIVATE).edit();
                                    // Phone and password are reread from the fields, not taken
                                    // from the values that were sent.
                                    share.putString("userPhone",txPhoneNum.getText().toString().trim());
                                    share.putString("password",txNewPassword.getText().toString().trim());
                                    share.putString("userId",userId);
                                    share.putString("login_state","true");
                                    share.putString("nickname",obj.getJSONObject("data").getString("nickName"));
                                    share.commit();
                                    // Closes the login screen registered under that name so that,
                                    // after finish, the user lands on MainActivity.
                                    TyjApplication.destoryActivity("LoginActivity");

                                    Intent intent = new Intent(ForgetPassword.this,MainActivity.class);
                                    startActivity(intent);
                                    finish();

                                    Toast.makeText(ForgetPassword.this,R.string.find_password_success,Toast.LENGTH_SHORT).show();
                                } else if (state.equals("fail")) {

                                    loadbar.dismiss();

                                    Toast.makeText(ForgetPassword.this,R.string.find_password_fail,Toast.LENGTH_SHORT).show();
                                } else if (state.equals("errorCode")) {
                                    // errorCode means the server rejected the code; the fields
                                    // stay filled so a new code can be entered.
                                    loadbar.dismiss();
                                    Toast.makeText(ForgetPassword.this,R.string.error_validate_num,Toast.LENGTH_SHORT).show();
                                } else {
                                    // Any state outside the three known values is reported as a
                                    // network error.
                                    loadbar.dismiss();
                                    Toast.makeText(ForgetPassword.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                loadbar.dismiss();

                                Toast.makeText(ForgetPassword.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            } else {
                // Mismatched passwords send nothing; only the dialog shown by findPassword is
                // closed.
                loadbar.dismiss();
                Toast.makeText(this,R.string.password_defrent ,Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 匹配验证码
     */
    private String patternCode(String patternContent) {
        // Empty or null message text returns null, which the receiver skips.
        if (TextUtils.isEmpty(patternContent)) {
            return null;
        }
        // The pattern is compiled again on every call; only the first match in the text is
        // returned.
        Pattern pattern = Pattern.compile(patternCoder);
        Matcher matcher = pattern.matcher(patternContent);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * 获取验证码
     */
    private void getValidateNum() {
        String phone = txPhoneNum.getText().toString().trim();
        // The countdown and request start only if IsPhoneNumUtils accepts the number; otherwise
        // only an error toast appears.
        if (IsPhoneNumUtils.isMobileNO(phone)) {
            //启动倒计时
            time = new TimeCount(60000, 1000);
            time.start();
            getValidateNumThread();
        } else {
            Toast.makeText(this,R.string.error_phone,Toast.LENGTH_SHORT).show();
        }
    }

    private void getValidateNumThread() {
        // Records the number before the request, so it is set even if the request later fails.
        phoneGetValidateNum = txPhoneNum.getText().toString().trim();
        OkHttpUtils.post().url(URLTOServer.SendVerifyFindPwd).addParams("phone", phoneGetValidateNum).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(ForgetPassword.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "find+++"+response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                // Only success, fail and noUser produce a message; any other state
                                // is ignored silently.
                                if (state.equals("success")) {
                                    Toast.makeText(ForgetPassword.this,R.string.send_validate_num_success,Toast.LENGTH_SHORT).show();
                                } else if (state.equals("fail")) {
                                    Toast.makeText(ForgetPassword.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                                } else if (state.equals("noUser")) {
                                    Toast.makeText(ForgetPassword.this,R.string.no_user,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ForgetPassword.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initViews; the receiver is active from setup
        // until the screen is destroyed.
        unregisterReceiver(smsReceiver);
    }

    class inputOverListener implements KeyboardUtil.InputFinishListener {
        @Override
        public void inputHasOver(int onclickType, EditText edittext) {

        }

    }

    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {
        //键盘变化监听器
        @Override
        public void KeyBoardStateChange(int state, EditText editText) {

        }
    }
    /**
     * Drives the 60-second lockout of the code button: each tick disables it and shows the
     * remaining seconds, and onFinish restores its label, color and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Only the finish callback makes the button clickable again, so a new request is possible
         * only after the full countdown.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            text_getvalidate.setText(getString(R.string.get_validate_num));
            get_validate_num.setBackgroundColor(getResources().getColor(R.color.login_index));
            get_validate_num.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            get_validate_num.setBackgroundColor(getResources().getColor(R.color.validate_change));
            get_validate_num.setClickable(false);
            // Integer division truncates: 59400 ms remaining shows "59s", and 999 ms shows "0s".
            text_getvalidate.setText(millisUntilFinished / 1000 + "s");
        }
    }

}
