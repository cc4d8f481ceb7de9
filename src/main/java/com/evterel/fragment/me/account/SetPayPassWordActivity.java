/*
 * Lets the user set a six-digit payment password by typing it twice and posting it to the server.
 * Two text watchers keep the isFinish flag and the finish button's background in step with whether
 * both fields hold exactly six characters, and the button's click does nothing while that flag is
 * false. A click compares the two entries, shows a blocking loading dialog and posts the password.
 * A "noLogin" reply triggers a re-login with the phone and password read from preferences in
 * initVariables, after which the whole check-and-post runs again. On "success" a fresh
 * AccountActivity is started and this screen closes.
 */
package com.evterel.fragment.me.account;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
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
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 */
public class SetPayPassWordActivity extends BaseActivity {

    /**
     * Used only to tag the log line that prints each raw server response.
     */
    private static final String TAG = "SetPayPassWordActivity";
    //支付密码长度
    private static final int USER_PASSWORD_LENGTH = 6;

    /**
     * first_edit holds the new password and second_edit the confirmation; both are read trimmed
     * when compared.
     */
    private EditText first_edit;
    private EditText second_edit;

    /**
     * A layout used as a button: its background is swapped between a pressed and a normal shape to
     * show whether a click will be acted on.
     */
    private RelativeLayout finish_button;
    //完成按钮是否可用
    private boolean isFinish = false;

    /**
     * Shows the stored phone number so the user sees which account the password is for.
     */
    private TextView user_account_number;
    //用户手机号
    private String userPhone;
    //用户密码
    private String password;
    /**
     * Created lazily by initProgressDialog and reused afterwards; every response path that ends
     * the request dismisses it.
     */
    private Dialog loadbar=null;

    @Override
    protected void initVariables() {
        // Both keys default to null when absent; userPhone must be loaded here before initViews
        // puts it into user_account_number, and both values are sent again by reLogin.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);   //用户手机号码
        password = sharedata.getString("password", null);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_pay_password);

        ImageView iv_back = (ImageView) findViewById(R.id.back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        user_account_number = (TextView) findViewById(R.id.user_account_number);
        user_account_number.setText(userPhone);
        first_edit = (EditText) findViewById(R.id.first_edit);
        second_edit = (EditText) findViewById(R.id.second_edit);

        finish_button = (RelativeLayout) findViewById(R.id.finish_button);
        // Clicks are ignored until both watchers have set isFinish, so no request or dialog
        // appears for incomplete input.
        finish_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFinish) {
                    checkSetUserPayPassword();
                }
            }
        });


        // Recomputes readiness from this field's new length and the other field's trimmed length,
        // so whichever field is edited last decides; e.g. first holds 6 characters and second 5,
        // typing the sixth into second flips isFinish to true, deleting one from either flips it
        // back.
        first_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                String userPhoneNum = second_edit.getText().toString().trim();
                int pLength = userPhoneNum.length();
                if (length == USER_PASSWORD_LENGTH && pLength == USER_PASSWORD_LENGTH) {
                    finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isFinish = true;
                } else {
                    finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isFinish = false;
                }
            }
        });

        // Mirror of the first watcher; both are needed because the user may finish either field
        // last.
        second_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                String userPhoneNum = first_edit.getText().toString().trim();
                int pLength = userPhoneNum.length();
                if (length == USER_PASSWORD_LENGTH && pLength == USER_PASSWORD_LENGTH) {
                    finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
                    isFinish = true;
                } else {
                    finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
                    isFinish = false;
                }
            }
        });

    }

    /**
     * Nothing to fetch on open; the screen is driven entirely by user input.
     */
    @Override
    protected void loadData() {
    }

    /**
     *  设置用户的支付密码
     */
    private void checkSetUserPayPassword() {
        String first = first_edit.getText().toString().trim();
        String second = second_edit.getText().toString().trim();

        // Only matching entries reach the server; on a mismatch a toast is shown and no dialog is
        // opened, so there is nothing to dismiss.
        if (first.equals(second)) {
            // The dialog is shown before the request so the screen is blocked while it is in
            // flight.
            initProgressDialog();
            setUserPayPassword(first);
        } else {
            /**两次输入的新密码和确认密码不一致*/
            Toast.makeText(SetPayPassWordActivity.this, R.string.password_defrent, Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Builds a non-cancelable dialog on first use so the back key cannot hide it mid-request;
     * later calls, such as the rerun after a re-login, just show the same instance again.
     */
    public void initProgressDialog(){
        if (loadbar==null){
            loadbar=new Dialog(this,R.style.load_dialog);
            View view=getLayoutInflater().inflate(R.layout.anim_load,null);
            loadbar.setContentView(view);
            loadbar.setCancelable(false);
            loadbar.show();
        }else {
            loadbar.show();
        }
    }


    /**
     * 设置用户支付密码
     * @param password
     *  用户支付密码
     */

    private void setUserPayPassword(String password) {

        // Posts the trimmed password as "paymentPassword"; the reply is JSON whose "state" field
        // selects the outcome below.
        OkHttpUtils
                .post()
                .url(URLTOServer.setPaymentPassword)
                .addParams("paymentPassword", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(SetPayPassWordActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);

                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String state = jsonObject.getString("state");
                                // The dialog is left open here on purpose: reLogin either
                                // dismisses it on failure or reruns the check, which shows it
                                // again.
                                if (state.equals("noLogin")) {
                                    reLogin();
                                } else if ("success".equals(state)) {
                                    // The existing AccountActivity is destroyed by name before a
                                    // new one is started, then this screen finishes.
                                    TyjApplication.destoryActivity("AccountActivity");
                                    Intent intent = new Intent(SetPayPassWordActivity.this, AccountActivity.class);
                                    startActivity(intent);
                                    finish();
                                    loadbar.dismiss();
                                } else if ("error".equals(state)) {
                                    Toast.makeText(SetPayPassWordActivity.this, R.string.find_password_fail, Toast.LENGTH_SHORT).show();
                                    loadbar.dismiss();
                                } else {
                                    Toast.makeText(SetPayPassWordActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                    loadbar.dismiss();
                                }
                            } catch (JSONException e) {
                                // Also reached when the JSON lacks "state", since getString throws
                                // for a missing key; the dialog is dismissed without a toast.
                                e.printStackTrace();
                                loadbar.dismiss();
                            }
                        } else {
                            Toast.makeText(SetPayPassWordActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                        }

                    }
                });
    }

    /**
     * session失效时进行重新获取
     */

    protected void reLogin() {
        // Re-authenticates with the stored phone and password; on "success" the whole check runs
        // again, so the password posted is re-read from the fields.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(SetPayPassWordActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String state = jsonObject.getString("state");
                                // Any state other than "success" ends the attempt with a
                                // server-error toast rather than retrying.
                                if (state.equals("success")) {
                                    checkSetUserPayPassword();
                                } else {
                                    Toast.makeText(SetPayPassWordActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                    loadbar.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                            }
                        } else {
                            Toast.makeText(SetPayPassWordActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                        }
                    }
                });
    }

}
