/*
 * Lets the user change the payment password by typing a new six-character value twice. The
 * starting intent supplies the verification-code result, a check type, an optional old password
 * and an optional ident, all posted with the new password. Two text watchers maintain isSure,
 * which checkIsSureAndPassword requires before comparing the entries, showing a blocking dialog
 * and calling update. A "noLogin" reply triggers reLogin with credentials from preferences, which
 * calls update again on success. Each other server state maps to its own toast, and "success"
 * starts a fresh AccountActivity and closes this screen.
 */
package com.evterel.fragment.me.account;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改支付密码
 */
public class UpdatePayPassword extends BaseActivity {
    // 验证输入密码长度
    private static final int INPUT_VALIDATE_LENGTH = 6;

    /**
     * new_pay_password is the value sent; sure_password only confirms it and must match after
     * trimming.
     */
    private EditText new_pay_password;
    private EditText sure_password;
    private RelativeLayout finish_button;

    //是否可以点击完成按钮

    private boolean isSure = false;

    /**
     * getRecevCode, checkType, oldPwd and ident come from the starting intent and are sent
     * unchanged with every update request.
     */
    private String getRecevCode;
    private String checkType;
    private String oldPwd;
    private String ident;

    /**
     * Stored login credentials, used only by reLogin.
     */
    private String userPhone;
    private String password;
    //数据加载框
    private Dialog loadbar = null;

    @Override
    protected void loadData() {

    }

    @Override
    protected void initVariables() {
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);   //存放用户的帐号密码
        userPhone = sharedata.getString("userPhone", null);   //用户手机号码
        password = sharedata.getString("password", null);

        Intent intent = getIntent();
        getRecevCode = intent.getStringExtra("recevCode");   //验证码校验的返回值
        checkType = intent.getStringExtra("checkType");
        oldPwd = intent.getStringExtra("oldPwd");
        ident = intent.getStringExtra("ident");
        // An absent oldPwd or ident is posted as an empty string rather than null; recevCode and
        // checkType get no such default.
        if (oldPwd==null){
            oldPwd="";
        }
        if (ident==null){
            ident="";
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.act_update_pwd);   //设置显示的layout
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        new_pay_password = (EditText) findViewById(R.id.new_pay_password);
        sure_password = (EditText) findViewById(R.id.sure_password);


        finish_button = (RelativeLayout) findViewById(R.id.finish_button);
        finish_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a guarded click, every click reaches checkIsSureAndPassword, which itself
                // checks isSure.
                checkIsSureAndPassword();

            }
        });


        // Readiness uses this field's new length and the other field's trimmed length; e.g. 6 and
        // 6 sets isSure and the pressed background, 6 and 5 clears it.
        new_pay_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                String userPhoneNum = sure_password.getText().toString().trim();
                int pLength = userPhoneNum.length();
                if (length == INPUT_VALIDATE_LENGTH && pLength == INPUT_VALIDATE_LENGTH) {
                    finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isSure = true;
                } else {
                    finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isSure = false;
                }
            }
        });

        // Mirror of the first watcher so the state is right whichever field is edited last.
        sure_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                String userPhoneNum = new_pay_password.getText().toString().trim();
                int pLength = userPhoneNum.length();
                if (length == INPUT_VALIDATE_LENGTH && pLength == INPUT_VALIDATE_LENGTH) {
                    finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isSure = true;
                } else {
                    finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isSure = false;
                }
            }
        });

    }


    /**
     * 验证第一次和第二次输入密码是否一致
     */
    private void checkIsSureAndPassword() {

        String first = new_pay_password.getText().toString().trim();
        String second = sure_password.getText().toString().trim();

        // With isSure false the click does nothing at all, not even a toast.
        if (isSure) {
            if (first.equals(second)) {
                // The dialog is shown before the request and stays up across a re-login, since
                // reLogin calls update directly.
                initProgressDialog();
                update();
            } else {
                Toast.makeText(this, R.string.password_defrent, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求服务器修改支付密码
     */
    private void update() {
        // Reads the field again instead of reusing first, giving the same trimmed value the check
        // just compared.
        String paypassword = new_pay_password.getText().toString().trim();
        OkHttpUtils.post().url(URLTOServer.updatePayPwd)
                .addParams("newPayPwd", paypassword)
                .addParams("receiveCode", getRecevCode)
                .addParams("checkType", checkType)
                .addParams("oldPwd",oldPwd)
                .addParams("ident",ident)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(UpdatePayPassword.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String state = jsonObject.getString("state");
                                // Session expired: the dialog stays open while reLogin runs and
                                // decides whether to retry.
                                if (state.equals("noLogin")) {    //说明session过期了，需要重新获取
                                    reLogin();
                                }else if (state.equals("success")) {
                                    //验证成功
                                    loadbar.dismiss();
                                    // The existing AccountActivity is destroyed by name, a new one
                                    // started, and this screen finished.
                                    TyjApplication.destoryActivity("AccountActivity");
                                    Toast.makeText(UpdatePayPassword.this, R.string.validate_success, Toast.LENGTH_SHORT).show();
                                    Intent intent =new Intent(UpdatePayPassword.this, AccountActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else if (state.equals("error")){
                                    loadbar.dismiss();
                                    Toast.makeText(UpdatePayPassword.this,R.string.server_error,Toast.LENGTH_SHORT).show();
                                } else if (state.equals("errorPwd")){
                                    //原支付密码输入错误
                                    loadbar.dismiss();
                                    Toast.makeText(UpdatePayPassword.this,R.string.oldpaypassworderror,Toast.LENGTH_SHORT).show();
                                } else if (state.equals("illegal")){
                                    //参数错误
                                    loadbar.dismiss();
                                    Toast.makeText(UpdatePayPassword.this,R.string.param_error,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Also reached when "state" is missing, because getString throws;
                                // the dialog is dismissed with no toast.
                                e.printStackTrace();
                                loadbar.dismiss();
                            }

                        }
                    }
                });
    }
    /**
     * session失效时重新登陆
     */
    private void reLogin() {
        // Re-authenticates with the stored phone and password; success repeats update with the
        // same field and intent values.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(UpdatePayPassword.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String state = jsonObject.getString("state");
                                if (state.equals("success")) {   //重新登录成功
                                    update();
                                } else {
                                    loadbar.dismiss();
                                    Toast.makeText(UpdatePayPassword.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                // Here a parse failure also shows the server-error toast, whereas
                                // update's parse failure only dismisses the dialog.
                                Toast.makeText(UpdatePayPassword.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Creates a non-cancelable loading dialog on first use and reuses it on later calls, so back
     * cannot dismiss it during a request.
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
}
