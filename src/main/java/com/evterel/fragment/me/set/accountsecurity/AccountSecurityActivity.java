/*
 * Shows the account security screen: a back button, the user's phone number, and rows that open
 * the change-phone and change-login-password screens. loadData first fills in the phone number
 * from the ACache entry stored under URLTOServer.getUserMess, then always asks the server again. A
 * successful reply updates the text and replaces that cache entry, so the next visit starts with
 * the latest number. It relies on initVariables having set mAcache and initViews having bound
 * user_phone before loadData runs.
 */
package com.evterel.fragment.me.set.accountsecurity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.ACache;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户安全
 */
public class AccountSecurityActivity extends BaseActivity {

    private static final String TAG = "AccountSecurityActivity";

    private ImageView user_icon;

    private TextView user_phone;

    private TextView user_sign;

    private ImageView is_password_show;

    private String password;


    //账户安全项

    private RelativeLayout security_phone;

    private RelativeLayout security_login;

    private RelativeLayout security_pay;

    private RelativeLayout security_signature;


    private DisplayImageOptions displayImageOptions;

    private String userPhone;

    private ACache mAcache;

    /**
     * Holds the raw JSON of the last successful user-info reply, as read from the cache.
     */
    private String cacheJson;


    @Override
    protected void initVariables() {

        // The cache is keyed by the request URL string itself, both when read in loadData and when
        // written in getUserMessage.
        mAcache = ACache.get(this);

        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);

        // This is null when no phone number has been saved in the private "data" preferences.
        userPhone = sharedPreferences.getString("userPhone",null);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_me_account_security);
        TyjApplication.addDestoryActivity(this, "AccountSecurityActivity");

        TextView textView = new TextView(this);
        textView.setTextSize(112);

        ImageView iv_back=(ImageView)findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        user_phone=(TextView)findViewById(R.id.user_phone);
        user_phone=(TextView) findViewById(R.id.user_phone);

        //更换手机号
        security_phone = (RelativeLayout) findViewById(R.id.security_phone);
        // Each row opens its screen with an explicit Intent, and this activity stays on the back
        // stack underneath.
        security_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(AccountSecurityActivity.this,ChangeUserPhoneActivity.class);
                startActivity(intent);

            }
        });

        //更换登录密码
        security_login = (RelativeLayout) findViewById(R.id.security_login);
        security_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(AccountSecurityActivity.this,UpdateLoginPasswordEditBeforeActivity.class);
                startActivity(intent);

            }
        });

        //更换支付密码
        security_pay = (RelativeLayout) findViewById(R.id.security_pay);
        security_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //更换支付绑定
        security_signature = (RelativeLayout) findViewById(R.id.security_signature);
        security_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void loadData() {
        cacheJson = mAcache.getAsString(URLTOServer.getUserMess);
        // A missing or empty cache entry skips straight to the network request. getString throws
        // JSONException when state, data or phoneNumber is absent, which only prints the trace and
        // leaves the text unchanged.
        if (!TextUtils.isEmpty(cacheJson)) {

            try {
                JSONObject obj = new JSONObject(cacheJson);
                if (obj.getString("state").equals("success")) {

                    String msg = obj.getJSONObject("data").getString("phoneNumber");

                    user_phone.setText(msg);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // This runs whether or not the cache hit, so the cached number shown above only stands
        // until the reply arrives.
        getUserMessage();

    }

    /**
     * 获取用户信息
     */
    private void getUserMessage() {

        OkHttpUtils.post()
                .url(URLTOServer.getUserMess)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure only a toast is shown, and the cached number, if
                        // any, stays on screen.
                        Toast.makeText(AccountSecurityActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Replies whose state is not success leave both the view and the
                                // cache as they were.
                                if (obj.getString("state").equals("success")) {

                                    String msg = obj.getJSONObject("data").getString("phoneNumber");
                                    user_phone.setText(msg);
                                    // Removing before putting replaces the old entry with this
                                    // reply, so the next loadData reads the fresh number.
                                    mAcache.remove(URLTOServer.getUserMess);
                                    mAcache.put(URLTOServer.getUserMess, response);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }
}
