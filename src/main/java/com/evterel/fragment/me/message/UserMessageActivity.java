package com.evterel.fragment.me.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.me.message.JsonParseMessage.JsonMessage;
import com.evterel.fragment.me.message.adapter.UserMessageAdapter;
import com.evterel.fragment.me.message.bean.MessageBean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知 / 关注消息 列表（extra "type"），长按一条可删除；打开即标为已读
 */
public class UserMessageActivity extends BaseActivity {
    private static final String TAG = "UserMessageActivity";
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_FOCUS = "focus";
    private String type;
    private ListView lv_message;
    private TextView tv_no_message;
    private String userPhone;
    private String password;

    @Override
    protected void initVariables() {
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = TYPE_SYSTEM;
        }
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_user_message);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(TYPE_FOCUS.equals(type) ? "关注消息" : "系统通知");
        lv_message = (ListView) findViewById(R.id.lv_message);
        tv_no_message = (TextView) findViewById(R.id.tv_no_message);
    }

    @Override
    protected void loadData() {
        getMessage();
    }

    private void getMessage() {
        String url = TYPE_FOCUS.equals(type) ? URLTOServer.getInfmFocusUser : URLTOServer.getInfmVerify;
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(UserMessageActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    String state = new JSONObject(response).getString("state");
                    if (state.equals("success")) {
                        ArrayList<MessageBean> list = TYPE_FOCUS.equals(type)
                                ? JsonMessage.parseShopDataFocuse(response)
                                : JsonMessage.parseShopData(response);
                        lv_message.setAdapter(new UserMessageAdapter(UserMessageActivity.this, list));
                        tv_no_message.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                        setHasread();
                    } else if (state.equals("noLogin")) {
                        reLogin();
                    } else {
                        Toast.makeText(UserMessageActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 本类消息全部标为已读
     */
    private void setHasread() {
        OkHttpUtils.post().url(URLTOServer.setHasread).addParams("type", type).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "setHasread: " + response);
            }
        });
    }

    private void reLogin() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", String.valueOf(userPhone))
                .addParams("password", String.valueOf(password))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(UserMessageActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getString("state").equals("success")) {
                        getMessage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
