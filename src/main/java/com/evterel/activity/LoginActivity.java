/*
 * Signs a user in with phone and password, or with a WeChat authorization code, and stores the
 * returned profile in the "data" preferences. Typing in either field re-checks both lengths and
 * sets isLogin, which gates the login button. A click shows the modal loading dialog and posts the
 * phone, password and device id to LoginUrl. The WeChat path leaves through the SDK and comes back
 * as a "wxCode" extra, either at creation in loadData or later in onNewIntent, and that code is
 * exchanged at thirdLogin. Every successful path ends in saveLogin, which always finishes this
 * screen.
 */
package com.evterel.activity;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evterel.utils.IsPhoneNumUtils;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;

/**
 * 登录: 手机号 + 密码 (URLTOServer.LoginUrl), 注册、忘记密码入口, 新设备时短信验证
 * (VerificationLoginActivity), 微信登录 (URLTOServer.thirdLogin, 未绑定时进入 LianHeLogin).
 * 调用者可传 needCallback=true (登录后只关闭本界面) 或 login="art" (登录后回到艺术圈).
 */
public class LoginActivity extends BaseActivity {
    /**
     * Exactly 11 trimmed characters are required to enable the button. Whether they form a real
     * mobile number is checked separately, on click.
     */
    private static final int USER_PHONE_LENGTH = 11;
    /**
     * The password needs at least 8 characters after trimming. There is no upper limit here.
     */
    private static final int PASSWORD_MIN_LENGTH = 8;
    /** 第三方登录方式: 微信 */
    public static final String THIRD_TYPE_WX = "wx";

    /**
     * Created once, on first use, by initProgressDialog and then reused. Every network callback
     * dismisses it, so it must be shown before any request is sent.
     */
    private Dialog loadbar = null;
    private EditText et_phone;
    private EditText et_password;
    private TextView login_button;
    /**
     * Written only by the text watcher. It is true while both fields meet the length rules, and
     * the button click does nothing while it is false.
     */
    private boolean isLogin = false;
    /**
     * When true, saveLogin only finishes this screen, returning the user to the caller instead of
     * opening MainActivity.
     */
    private boolean needCallback;
    private String login;
    /**
     * Never null after initVariables. It becomes an empty string when getDeviceId returns null or
     * throws, so addParams in phoneLogin always receives a value.
     */
    private String phoneIMEI;

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        needCallback = intent.getBooleanExtra("needCallback", false);
        login = intent.getStringExtra("login");
        TyjApplication.addDestoryActivity(this, "LoginActivity");
        try {
            TelephonyManager telephonemanage = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            phoneIMEI = telephonemanage.getDeviceId();
        } catch (Exception e) {
            phoneIMEI = null;
        }
        if (phoneIMEI == null) {
            phoneIMEI = "";
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_login);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        // One watcher serves both fields and always re-reads both, so editing either one
        // re-evaluates the pair. For example, an 11-digit phone with a 7-character password stays
        // disabled until the eighth character is typed, and deleting a digit disables it again.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int phoneLength = et_phone.getText().toString().trim().length();
                int pwdLength = et_password.getText().toString().trim().length();
                if (phoneLength == USER_PHONE_LENGTH && pwdLength >= PASSWORD_MIN_LENGTH) {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isLogin = true;
                } else {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isLogin = false;
                }
            }
        };
        et_phone.addTextChangedListener(watcher);
        et_password.addTextChangedListener(watcher);

        // The button is assigned after the watchers are attached. This works because
        // afterTextChanged only fires on later edits; if the fields were filled before this line,
        // the watcher would reach a null button.
        login_button = (TextView) findViewById(R.id.login_button);
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks while the length rules fail are ignored without any message.
                if (!isLogin) {
                    return;
                }
                // Length alone is not enough: IsPhoneNumUtils is also asked whether the trimmed
                // text is a mobile number before any request is made.
                if (!IsPhoneNumUtils.isMobileNO(et_phone.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, R.string.error_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is shown first, so the response callbacks always have a showing
                // dialog to dismiss.
                initProgressDialog();
                phoneLogin();
            }
        });
        findViewById(R.id.tv_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegistActivity.class));
            }
        });
        findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgetPassword.class));
            }
        });
        findViewById(R.id.tv_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wxLogin();
            }
        });
    }

    @Override
    protected void loadData() {
        // This extra is present only when the WeChat result starts a fresh instance. On a normal
        // launch it is absent, and nothing is sent.
        String wxCode = getIntent().getStringExtra("wxCode");
        if (wxCode != null) {
            initProgressDialog();
            thirdLogin(wxCode);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String wxCode = intent.getStringExtra("wxCode");
        if (wxCode != null) {
            initProgressDialog();
            thirdLogin(wxCode);
        }
    }

    /**
     * Builds the non-cancelable dialog from anim_load the first time and calls show() on every
     * call. Because it cannot be cancelled, only a callback's dismiss closes it.
     */
    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            View view = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(view);
            loadbar.setCancelable(false);
        }
        loadbar.show();
    }

    /** 手机号密码登录 */
    private void phoneLogin() {
        final String phone = et_phone.getText().toString().trim();
        final String password = et_password.getText().toString().trim();
        // The device id goes with every password login. A "changeIMEI" reply sends the typed phone
        // and password on to VerificationLoginActivity, and this screen stays open underneath.
        OkHttpUtils.post().url(URLTOServer.LoginUrl)
                .addParams("phone", phone)
                .addParams("password", password)
                .addParams("phoneIMEI", phoneIMEI)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(LoginActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so every branch below, including
                        // the JSON error branch, leaves it closed.
                        loadbar.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            String state = obj.getString("state");
                            // "success" saves and leaves the screen, while "noUser" and "errorPwd"
                            // show their own messages. Any other state is reported as a server
                            // error. A reply without "state", or without one of the data fields
                            // read here, lands in the JSONException branch.
                            if (state.equals("success")) {
                                JSONObject obj_user = obj.getJSONObject("data");
                                saveLogin(phone, password, obj_user.getString("userId"), obj_user.getString("nickName"),
                                        obj_user.getString("gender"), obj_user.getString("realname"),
                                        obj_user.getString("portrait"), obj_user.getString("city"));
                            } else if (state.equals("changeIMEI")) {
                                //新设备登录, 需短信验证
                                Intent intent = new Intent(LoginActivity.this, VerificationLoginActivity.class);
                                intent.putExtra("phone", phone);
                                intent.putExtra("password", password);
                                startActivity(intent);
                            } else if (state.equals("noUser")) {
                                Toast.makeText(LoginActivity.this, R.string.no_user, Toast.LENGTH_SHORT).show();
                            } else if (state.equals("errorPwd")) {
                                Toast.makeText(LoginActivity.this, R.string.login_error_password, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LoginActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** 微信授权登录: 授权结果由 WXEntryActivity 以 wxCode 交回本界面 */
    private void wxLogin() {
        // The API object is created and registered on every tap. If WeChat is not installed, the
        // user only sees a toast and no request is made.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID);
        api.registerApp(WXEntryActivity.APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, R.string.wx_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "tyj_login";
        // Only the request is sent here; this method returns at once without waiting for the
        // user's answer.
        api.sendReq(req);
    }

    /** 用微信授权码登录; 尚未绑定手机号的账号进入联合登录 */
    private void thirdLogin(String code) {
        OkHttpUtils.post().url(URLTOServer.thirdLogin)
                .addParams("code", code)
                .addParams("type", THIRD_TYPE_WX)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(LoginActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Unlike phoneLogin, the dialog stays up until a branch closes it, because
                        // the "noBind" path keeps it showing through the avatar download.
                        try {
                            JSONObject obj = new JSONObject(response);
                            String state = obj.getString("state");
                            // "data" is read only if the reply has it. On success, the account
                            // fields are named phone, pwd and currentuserid here, which differ
                            // from the password login's userId.
                            JSONObject data = obj.has("data") ? obj.getJSONObject("data") : null;
                            if (state.equals("success")) {
                                loadbar.dismiss();
                                saveLogin(data.getString("phone"), data.getString("pwd"), data.getString("currentuserid"),
                                        data.getString("nickName"), data.getString("gender"), data.getString("realName"),
                                        data.getString("portrait"), data.getString("city"));
                            } else if (state.equals("noBind")) {
                                // The dialog is left open; downloadHeadAndBind dismisses it once
                                // the download attempt ends.
                                downloadHeadAndBind(data.getString("openId"), data.getString("nickName"), data.getString("headImgUrl"));
                            } else {
                                loadbar.dismiss();
                                Toast.makeText(LoginActivity.this, R.string.login_third_fail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadbar.dismiss();
                            Toast.makeText(LoginActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** 下载第三方头像到本地文件, 然后进入联合登录 */
    private void downloadHeadAndBind(final String openId, final String nickName, final String headImgUrl) {
        // The file has a fixed name in the cache directory, so each bind overwrites the previous
        // avatar file.
        final File file = new File(getCacheDir(), "third_head.jpg");
        // The handler is bound to the main looper so the screen change after the background
        // download runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Download errors are only logged. The bind screen opens either way and receives
                // the path, whether or not the file was written.
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(headImgUrl).openConnection();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted after the try block, so it runs after success and failure alike.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadbar.dismiss();
                        Intent intent = new Intent(LoginActivity.this, LianHeLogin.class);
                        intent.putExtra("headImg", file.getAbsolutePath());
                        intent.putExtra("nickname", nickName);
                        intent.putExtra("openid", openId);
                        intent.putExtra("type", THIRD_TYPE_WX);
                        startActivity(intent);
                    }
                });
            }
        }).start();
    }

    /** 与 VerificationLoginActivity 相同地保存登录信息, 然后按调用者要求关闭或进入首页 */
    private void saveLogin(String phone, String password, String userId, String nickname, String gender,
                           String realname, String portrait, String city) {
        // Written to the same "data" file that MainActivity reads for "login_state". That state is
        // stored as the string "true", not as a boolean.
        SharedPreferences.Editor sharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        sharedata.putString("userPhone", phone);
        sharedata.putString("password", password);
        sharedata.putString("login_state", "true");
        sharedata.putString("userId", userId);
        sharedata.putString("nickname", nickname);
        sharedata.putString("gender", gender);
        sharedata.putString("realname", realname);
        sharedata.putString("portrait", portrait);
        sharedata.putString("city", city);
        // commit writes synchronously, so the saved login is in place before the next screen
        // starts reading it.
        sharedata.commit();
        Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
        // Unless the caller asked only for a close, MainActivity starts. Its "tab" extra is set
        // only when login is "art", so otherwise it opens on its default tab.
        if (!needCallback) {
            Intent intent = new Intent(this, MainActivity.class);
            if ("art".equals(login)) {
                // 3 is the art circle slot in MainActivity.TAB_IDS.
                intent.putExtra("tab", 3);
            }
            startActivity(intent);
        }
        // Reached on every path, so this screen never stays in the back stack after a successful
        // login.
        finish();
    }
}
