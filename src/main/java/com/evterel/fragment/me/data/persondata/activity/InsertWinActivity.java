/*
 * Collects a new award entry (content and an optional year) and posts it to URLTOServer.addPrize.
 * The finish button runs checkUpload, which validates the input and passes valid input on to
 * UploadEdit. On "success", the EditWinningActivity registered in TyjApplication is closed, a new
 * one is started in its place, and this form finishes. On "noLogin", reLogin signs in again with
 * the stored phone and password and then calls UploadEdit, which reads the fields afresh.
 */
package com.evterel.fragment.me.data.persondata.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 功能：添加获奖经历
 */
public class InsertWinActivity extends BaseActivity {

    /**
     * Used only as the log tag, unlike EditWinningActivity's TAG, which is also a registration
     * key.
     */
    private static final  String TAG="InsertWinActivity";

    /**两个输入框*/
    private EditText year,winning_content;
    /**完成*/
    private TextView edit_finish;

    /**存储手机号和登陆密码*/
    private String userPhone;
    /**
     * Sent with userPhone by reLogin; null when the "data" preferences lack the key.
     */
    private String password;

    /**
     * Reads the stored credentials once; reLogin sends exactly these values.
     */
    @Override
    protected void initVariables() {
        //获取保存的手机号和密码
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone=sharedata.getString("userPhone",null);
        password=sharedata.getString("password",null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_insert_win);

        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        year = (EditText) findViewById(R.id.year);
        winning_content = (EditText) findViewById(R.id.winning_content);
        edit_finish = (TextView) findViewById(R.id.edit_finish);

        /**完成*/
        edit_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpload();
            }
        });
    }

    /**
     * Nothing to fetch; the form starts empty.
     */
    @Override
    protected void loadData() {

    }

    /**
     * 检查输入内容
     */
    private void checkUpload() {
        // Content must be non-blank, but the year is optional, and a blank year is sent as an
        // empty string. A given year must start with "19" or "20" and be exactly 4 characters. For
        // example, "2015" passes, "215" fails the length check, and "1899" fails the prefix check.
        String yearC=year.getText().toString().trim();
        if (!winning_content.getText().toString().trim().equals("")){
            if (!yearC.equals("")){
                if (yearC.startsWith("19")||yearC.startsWith("20")){
                    if (yearC.length()==4){
                        UploadEdit();
                    }else {
                        Toast.makeText(InsertWinActivity.this,"年份输入错误", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(InsertWinActivity.this,"年份输入错误", Toast.LENGTH_SHORT).show();
                }
            }else {
                UploadEdit();
            }
        }else {
            Toast.makeText(InsertWinActivity.this,"请输入获奖信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加获奖经历
     */
    private void UploadEdit() {
        // Reads both fields at call time instead of taking arguments, so the resend after reLogin
        // uses whatever the fields hold at that moment.
        String content=winning_content.getText().toString().trim();
        String yearC=year.getText().toString().trim();
        OkHttpUtils.post().url(URLTOServer.addPrize)
                .addParams("content",content)
                .addParams("year",yearC)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(InsertWinActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: "+response);
                if (response!=null){
                    try {
                        JSONObject json= new JSONObject(response);
                        String state=json.getString("state");
                        if (state.equals("noLogin")){
                            reLogin();
                        }else if (state.equals("success")){
                            Toast.makeText(InsertWinActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            // Closes the list screen registered under that key and starts a new
                            // instance, so the list is rebuilt and can include the added entry.
                            // Finishing this form afterwards leaves the new list on top.
                            TyjApplication.destoryActivity("EditWinningActivity");

                            Intent intent=new Intent(InsertWinActivity.this,EditWinningActivity.class);
                            startActivity(intent);
                            finish();
                        }else if (state.equals("error")){
                            // On "error", "illegal" or an unknown state, the form stays open with
                            // its input kept, so the user can correct it and tap finish again.
                            Toast.makeText(InsertWinActivity.this, R.string.find_password_fail, Toast.LENGTH_SHORT).show();
                        }else if (state.equals("illegal")){
                            Toast.makeText(InsertWinActivity.this, R.string.param_error, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(InsertWinActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(InsertWinActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(InsertWinActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 重新登录，并重新添加获奖经历
     */
    protected void reLogin() {
        // Only a "success" state continues, by calling UploadEdit again. Network errors and other
        // states end without a message.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone",userPhone)
                .addParams("password",password)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (response!=null){
                    try {
                        JSONObject json=new JSONObject(response);
                        if (json.getString("state").equals("success")){
                            UploadEdit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
