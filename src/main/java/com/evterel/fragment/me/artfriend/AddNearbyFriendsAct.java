/*
 * Reads the device's last known position, GPS before network, and posts its longitude and latitude
 * to the nearby-users endpoint, listing the returned users and opening PersonActivity for a tapped
 * row. BaseActivity calls initVariables, initViews and loadData, and loadData may write to the
 * empty-state text at once, so the views must already be bound. A 'noLogin' answer triggers
 * re-login with the stored credentials, and a successful login repeats the same request with the
 * saved location.
 */
package com.evterel.fragment.me.artfriend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人：用设备最近的位置向服务器查附近的用户
 */
public class AddNearbyFriendsAct extends BaseActivity {
    private static final String TAG = "AddNearbyFriendsAct";
    private ListView lv_nearby;
    private TextView tv_no_nearby;
    /**
     * Kept from loadData so getNearBy can be repeated after re-login without asking the location
     * manager again.
     */
    private Location location;
    /**
     * The same list handed to the adapter; the click handler indexes it by row position, so the
     * two must stay the same object.
     */
    private List<AddNearbyBean.DataBean> nearby;
    private String userPhone;
    private String password;

    @Override
    protected void initVariables() {
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Null when nothing is stored; String.valueOf in reLogin then sends the text 'null'.
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_add_nearby_friends);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_nearby = (ListView) findViewById(R.id.lv_nearby);
        tv_no_nearby = (TextView) findViewById(R.id.tv_no_nearby);
        lv_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AddNearbyFriendsAct.this, PersonActivity.class);
                // Rows exist only after a success response set both nearby and the adapter, so
                // nearby is non-null here.
                intent.putExtra("id", nearby.get(position).getUserId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // No new fix is requested; with nothing cached the user sees the 'cannot get location'
        // text and no request is sent.
        location = lastLocation();
        if (location == null) {
            tv_no_nearby.setText("无法获取您的位置");
            tv_no_nearby.setVisibility(View.VISIBLE);
            return;
        }
        getNearBy();
    }

    /**
     * 设备最近一次的位置（GPS 优先，其次网络），没有时为 null
     */
    private Location lastLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Throws SecurityException when location permission is not granted; that is treated as
            // no location.
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // GPS null but network known: network location; both null: null.
            return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            Log.d(TAG, "lastLocation: " + e.getMessage());
            return null;
        }
    }

    private void getNearBy() {
        OkHttpUtils.post().url(URLTOServer.getNearBy)
                .addParams("longitude", String.valueOf(location.getLongitude()))
                .addParams("latitude", String.valueOf(location.getLatitude()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AddNearbyFriendsAct.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                AddNearbyBean bean;
                try {
                    // Malformed text throws a JsonParseException subtype, and an empty body gives
                    // null; both end in the server-error toast.
                    bean = new Gson().fromJson(response, AddNearbyBean.class);
                } catch (JsonParseException e) {
                    bean = null;
                }
                if (bean == null) {
                    Toast.makeText(AddNearbyFriendsAct.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                } else if ("success".equals(bean.getState())) {
                    nearby = bean.getData();
                    lv_nearby.setAdapter(new AddNearbyAdapter(AddNearbyFriendsAct.this, nearby));
                    // The empty text shows when data is null or has no entries, and is hidden
                    // otherwise.
                    tv_no_nearby.setVisibility(nearby == null || nearby.size() == 0 ? View.VISIBLE : View.GONE);
                } else if ("noLogin".equals(bean.getState())) {
                    // Re-login then getNearBy() again; no error toast in this branch.
                    reLogin();
                } else {
                    Toast.makeText(AddNearbyFriendsAct.this, R.string.server_error, Toast.LENGTH_SHORT).show();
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
                // Only a failed connection is reported; a refused login gives no message.
                Toast.makeText(AddNearbyFriendsAct.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only a success state retries the search; other states and bad JSON stop
                    // silently.
                    if (new JSONObject(response).getString("state").equals("success")) {
                        getNearBy();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
