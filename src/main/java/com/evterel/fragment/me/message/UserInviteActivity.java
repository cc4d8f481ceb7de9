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
import com.evterel.fragment.me.message.adapter.UserInviteAdapter;
import com.evterel.fragment.me.message.bean.InviteBean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐消息：我推荐的画家（姓名、日期）
 */
public class UserInviteActivity extends BaseActivity {
    private static final String TAG = "UserInviteActivity";
    private ListView lv_message;
    private TextView tv_no_message;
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
        setContentView(R.layout.act_user_message);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("推荐消息");
        lv_message = (ListView) findViewById(R.id.lv_message);
        tv_no_message = (TextView) findViewById(R.id.tv_no_message);
    }

    @Override
    protected void loadData() {
        getInvite();
    }

    private void getInvite() {
        OkHttpUtils.post().url(URLTOServer.appQueryRecomMess).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(UserInviteActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String state = obj.getString("state");
                    if (state.equals("success")) {
                        ArrayList<InviteBean> list = new ArrayList<InviteBean>();
                        JSONArray data = obj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject one = data.getJSONObject(i);
                            InviteBean bean = new InviteBean();
                            bean.setRecomMessId(one.getString("recomMessId"));
                            bean.setRealName(one.getString("realName"));
                            bean.setCreatTime(JsonMessage.getDateToString(one.getJSONObject("createTime").getLong("time")));
                            list.add(bean);
                        }
                        lv_message.setAdapter(new UserInviteAdapter(UserInviteActivity.this, list));
                        tv_no_message.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    } else if (state.equals("noLogin")) {
                        reLogin();
                    } else {
                        Toast.makeText(UserInviteActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
                Toast.makeText(UserInviteActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getString("state").equals("success")) {
                        getInvite();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
