/*
 * Lets the user type feedback and post it to the server while a blocking loading dialog is shown.
 * initVariables reads the stored phone and password, and initViews wires the back button, the text
 * watcher and the submit button. A submit click runs submit_button, which opens the dialog and
 * calls getUserFeedBack. When the server answers that the session has expired, reLogin posts the
 * stored credentials and, on success, calls getUserFeedBack again. The same dialog stays up across
 * both requests, so each callback path is responsible for dismissing it.
 */
package com.evterel.fragment.me.set.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedBackActivity  extends BaseActivity{

    private static final String TAG = "UserFeedBackActivity";
    private ImageView act_me_feedback_back;
    private EditText submitContent;
    private RelativeLayout submit_button;
    /**
     * userPhone and password are read once from the "data" preferences and are used only by
     * reLogin; either may be null if it was never saved.
     */
    private String userPhone;
    private String password;
    private Dialog loadbar = null;
    /**
     * Gate checked by getUserFeedBack. It starts false and is set by the text watcher, so no
     * request is sent until the text has been edited at least once.
     */
    private boolean isSubmit=false;

    @Override
    protected void initVariables() {
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_me_feedback);
        submitContent = (EditText)findViewById(R.id.set_up_feedback_text);
        // Shows the entered characters as typed rather than masked.
        submitContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        submit_button = (RelativeLayout)findViewById(R.id.submit_button);

        //返回按钮
        act_me_feedback_back = (ImageView)findViewById(R.id.act_me_feedback_back);
        act_me_feedback_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //文字监听
        submitContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String feedBackText = submitContent.getText().toString().trim();
                if(feedBackText!= null){
                    isSubmit=true;
                }else {
                    isSubmit=false;
                }
            }
        });
        //确定提交按钮
        submit_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                submit_button();
            }
        });


    }

    @Override
    protected void loadData() {

    }

    /**
     * Checks the raw, untrimmed text, so only a completely empty field is rejected with a toast.
     * Text made only of spaces passes this check and is then sent trimmed by getUserFeedBack.
     */
    private void submit_button() {
        String tv_submitContent = submitContent.getText().toString();
        if (tv_submitContent == null || tv_submitContent.length() <= 0) {
            Toast.makeText(UserFeedBackActivity.this, "请输入您的意见", Toast.LENGTH_SHORT).show();
        } else {
            initProgressDialog();
            getUserFeedBack();
        }
    }

    /**
     * Creates the loading dialog on first use and reuses the same instance afterwards, so repeated
     * submits show one dialog. It is not cancelable, so it stays up until a response callback
     * dismisses it.
     */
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
     * Posts the trimmed text as submitContent and reads the state field of the JSON reply. A
     * success state clears the field and closes the screen, error or any unknown state shows a
     * server error, and noLogin starts reLogin.
     */
    public void getUserFeedBack(){
        if(isSubmit){
            final String feedback = submitContent.getText().toString().trim();
            OkHttpUtils.post()
                    .url(URLTOServer.getUserFeedBack)
                    .addParams("submitContent",feedback)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(UserFeedBackActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                            loadbar.dismiss();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "onResponse: "+response);
                            if (response != null) {
                                try {
                                    String state = new JSONObject(response).getString("state");
                                    // noLogin matches none of the branches below, because the last
                                    // test excludes it, so the loading dialog stays visible while
                                    // reLogin runs and retries.
                                    if (state.equals("noLogin")) {
                                        reLogin();
                                    }
                                    if(state.equals("success")){
                                        Toast.makeText(UserFeedBackActivity.this, "成功", Toast.LENGTH_SHORT).show();
                                        loadbar.dismiss();
                                        submitContent.setText("");
                                        finish();
                                    }else if (state.equals("error")) {
                                        loadbar.dismiss();
                                        Toast.makeText(UserFeedBackActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                    } else if (!state.equals("noLogin")) {
                                        loadbar.dismiss();
                                        Toast.makeText(UserFeedBackActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadbar.dismiss();
                                    Toast.makeText(UserFeedBackActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(UserFeedBackActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Posts the stored phone and password to the re-login URL. A success state re-runs
     * getUserFeedBack with the current text; every other outcome dismisses the loading dialog and
     * shows an error toast. Each noLogin reply from getUserFeedBack triggers one more reLogin and
     * one more retry.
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
                        Toast.makeText(UserFeedBackActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            try {
                                String state = new JSONObject(response).getString("state");
                                if (state.equals("success")) {
                                    getUserFeedBack();
                                } else {
                                    loadbar.dismiss();
                                    Toast.makeText(UserFeedBackActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(UserFeedBackActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                });

    }
}
