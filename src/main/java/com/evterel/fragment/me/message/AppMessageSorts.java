package com.evterel.fragment.me.message;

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
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心：系统通知、关注消息、推荐消息 三类，显示各类未读数
 */
public class AppMessageSorts extends BaseActivity {
    private static final String TAG = "AppMessageSorts";
    private TextView tv_system_count;
    private TextView tv_focus_count;
    private String userPhone;
    private String password;

    @Override
    protected void initVariables() {
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_app_message_sorts);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_system_count = (TextView) findViewById(R.id.tv_system_count);
        tv_focus_count = (TextView) findViewById(R.id.tv_focus_count);
        RelativeLayout rl_system_message = (RelativeLayout) findViewById(R.id.rl_system_message);
        rl_system_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppMessageSorts.this, UserMessageActivity.class);
                intent.putExtra("type", UserMessageActivity.TYPE_SYSTEM);
                startActivity(intent);
            }
        });
        RelativeLayout rl_focus_message = (RelativeLayout) findViewById(R.id.rl_focus_message);
        rl_focus_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppMessageSorts.this, UserMessageActivity.class);
                intent.putExtra("type", UserMessageActivity.TYPE_FOCUS);
                startActivity(intent);
            }
        });
        RelativeLayout rl_invite_message = (RelativeLayout) findViewById(R.id.rl_invite_message);
        rl_invite_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppMessageSorts.this, UserInviteActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        getCount(URLTOServer.getInfmVerifyCount, tv_system_count);
        getCount(URLTOServer.getInfmFocusUserCount, tv_focus_count);
    }

    /**
     * 取一类消息的未读数，大于 0 时显示
     */
    private void getCount(final String url, final TextView tv) {
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AppMessageSorts.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String state = obj.getString("state");
                    if (state.equals("success")) {
                        int count = obj.getInt("data");
                        if (count > 0) {
                            tv.setText(String.valueOf(count));
                            tv.setVisibility(View.VISIBLE);
                        } else {
                            tv.setVisibility(View.GONE);
                        }
                    } else if (state.equals("noLogin")) {
                        reLogin(url, tv);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void reLogin(final String url, final TextView tv) {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", String.valueOf(userPhone))
                .addParams("password", String.valueOf(password))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AppMessageSorts.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getString("state").equals("success")) {
                        getCount(url, tv);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
