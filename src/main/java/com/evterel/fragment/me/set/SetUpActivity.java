/*
 * Settings screen: account security and feedback each open their own screen, and the exit button
 * logs the user out. Logging out sends an exit request to the server without waiting for the
 * reply. It then clears the saved login fields, removes the cached HomeFragment entry, closes the
 * screen registered as meactivity and finishes itself. Of the base activity's three hooks, only
 * initViews does any work.
 */
package com.evterel.fragment.me.set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.me.set.accountsecurity.AccountSecurityActivity;
import com.evterel.fragment.me.set.activity.UserFeedBackActivity;
import com.evterel.utils.ACache;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 设置：账号安全、意见反馈、退出登录
 */
public class SetUpActivity extends BaseActivity {
    private static final String TAG = "SetUpActivity";

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_set_up);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //账号安全
        RelativeLayout set_account_security = (RelativeLayout) findViewById(R.id.set_account_security);
        set_account_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this, AccountSecurityActivity.class);
                startActivity(intent);
            }
        });
        //意见反馈
        RelativeLayout set_feedback = (RelativeLayout) findViewById(R.id.set_feedback);
        set_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this, UserFeedBackActivity.class);
                startActivity(intent);
            }
        });
        //退出登录
        TextView set_exit = (TextView) findViewById(R.id.set_exit);
        set_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLogin();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * 通知服务器退出，清除本地登录信息，关闭个人中心
     */
    private void exitLogin() {
        // The reply is only logged. The local logout below runs straight after the request is
        // queued, whether or not the request succeeds.
        OkHttpUtils.post().url(URLTOServer.doExitApp).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
            }
        });
        // Each profile field is overwritten with an empty string and login_state with "false"
        // instead of being removed. A reader calling getString with a null default therefore gets
        // "" rather than null.
        SharedPreferences.Editor sharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        sharedata.putString("login_state", "false");
        sharedata.putString("userId", "");
        sharedata.putString("userPhone", "");
        sharedata.putString("password", "");
        sharedata.putString("nickname", "");
        sharedata.putString("gender", "");
        sharedata.putString("realname", "");
        sharedata.putString("portrait", "");
        sharedata.putString("city", "");
        // commit writes synchronously, so the cleared values are on disk before other screens are
        // closed.
        sharedata.commit();
        ACache.get(this).remove("HomeFragment");
        Toast.makeText(SetUpActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
        // Asks TyjApplication to close the screen registered as meactivity before this screen
        // finishes.
        TyjApplication.destoryActivity("meactivity");
        finish();
    }
}
