/*
 * Lets the user choose how to verify identity before continuing a flow keyed by the "recevCode"
 * extra, which is passed on to whichever verification screen is chosen. The trade-password row
 * goes straight to BeforePayPassword. The ID-card row first asks the server for the user's
 * identity state and opens IdentifyValidate only on "success". A "noLogin" reply logs in again
 * with the phone and password read in initVariables and, on success, repeats the check. Both
 * forward paths finish this screen.
 */
package com.evterel.fragment.me.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

/**
 * 验证身份选择方式的页面
 */
public class SelectValidateType extends BaseActivity {

    private static final String TAG = "SelectValidateType";
    private String getRecevCode;
    private String userPhone;
    private String password;

    @Override
    protected void initVariables() {
        // The credentials are read once here, so reLogin uses the values that were stored when the
        // screen was created.
        getRecevCode = this.getIntent().getStringExtra("recevCode");
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
    }

    @Override
    protected void loadData() {

    }

    private String identityState = "0";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout is set here, so every findViewById below relies on this line running first.
        setContentView(R.layout.act_select_validate_type);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SelectValidateType.this.finish();
            }
        });

        //点击交易密码验证
        RelativeLayout before_password = (RelativeLayout) findViewById(R.id.before_password);
        before_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(SelectValidateType.this, BeforePayPassword.class);
                intent.putExtra("recevCode", getRecevCode);
                startActivity(intent);
                // Finishing after startActivity removes this chooser from the back stack.
                SelectValidateType.this.finish();
            }
        });

        //点击身份证验证
        RelativeLayout identify_num = (RelativeLayout) findViewById(R.id.identify_num);
        identify_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getUserIdentState();
            }
        });
    }

    /**
     * 获取用户是否进行身份验证
     */
    private void getUserIdentState() {
        // Posts with no parameters, so the server must tell the user apart by the session. A
        // "noLogin" reply calls reLogin, which calls this method again after a successful login.
        OkHttpUtils.post()
                .url(URLTOServer.getIdentState)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(SelectValidateType.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+response);
                        if(response != null){
                            try {
                                JSONObject object = new JSONObject(response);
                                String state = object.getString("state");
                                // States other than the four handled, and bodies that are not JSON
                                // or have no state, end with no message to the user.
                                if(state.equals("noLogin")){
                                    reLogin();
                                }else if(state.equals("success")){
                                    Intent intent = new Intent();
                                    intent.setClass(SelectValidateType.this, IdentifyValidate.class);
                                    intent.putExtra("recevCode", getRecevCode);
                                    startActivity(intent);
                                    SelectValidateType.this.finish();
                                }else if(state.equals("error")){
                                    Toast.makeText(SelectValidateType.this,R.string.server_error,Toast.LENGTH_SHORT).show();
                                    //还没有认证
                                }else if(state.equals("noIdent")){
                                    // "noIdent" means the user has not completed identity
                                    // verification. The user stays on this screen.
                                    Toast.makeText(SelectValidateType.this,R.string.noIdent,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else{
                            Toast.makeText(SelectValidateType.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Unlike getUserIdentState, a failed request or a state other than "success" is ignored
     * without a toast, so the tap appears to do nothing.
     */
    protected void reLogin() {
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                    @Override
                    public void onResponse(String response) {
                        // A null body is skipped. Only a parsed "success" state leads to the
                        // identity check being repeated.
                        if(response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String mstrResult = jsonObject.getString("state");
                                if (mstrResult.equals("success")) {
                                    getUserIdentState();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
