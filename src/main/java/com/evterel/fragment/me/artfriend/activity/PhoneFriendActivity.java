/*
 * Reads every phone number in the device contacts into a JSON array, posts it to the phone-friend
 * endpoint, and splits the answer into registered users (upper list) and unregistered ones (lower
 * list), each sorted by SortPhoneFriend. BaseActivity fixes the order: initVariables loads stored
 * credentials and the image loader, initViews binds the views, and loadData reads the contacts and
 * sends the request. phoneList is built once and reused unchanged when a 'noLogin' answer leads to
 * re-login and a repeated request.
 */
package com.evterel.fragment.me.artfriend.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.me.artfriend.adapter.PhoneFriendFootAdapter;
import com.evterel.fragment.me.artfriend.adapter.PhoneFriendTopAdapter;
import com.evterel.fragment.me.artfriend.entity.PhoneFriendShowEntity;
import com.evterel.fragment.me.util.SortPhoneFriend;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机通讯录好友：已注册的可关注，未注册的可邀请
 */
public class PhoneFriendActivity extends BaseActivity {
    private static final String TAG = "PhoneFriendActivity";
    private ListView lv_phone_top;
    private ListView lv_phone_foot;
    private TextView tv_no_contacts;
    private String userPhone;
    private String password;
    /**
     * JSON text of all contacts; null means nothing was read, and then no request is sent.
     */
    private String phoneList;

    @Override
    protected void initVariables() {
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        // Null when not stored; reLogin sends it through String.valueOf, which gives the text
        // 'null'.
        password = sharedata.getString("password", null);
        //头像由 ImageLoader 显示
        ImageLoaderUtils.initBigImageLoader(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_phone_friend);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_phone_top = (ListView) findViewById(R.id.lv_phone_top);
        lv_phone_foot = (ListView) findViewById(R.id.lv_phone_foot);
        tv_no_contacts = (TextView) findViewById(R.id.tv_no_contacts);
    }

    @Override
    protected void loadData() {
        phoneList = readContacts();
        if (phoneList == null) {
            tv_no_contacts.setVisibility(View.VISIBLE);
            return;
        }
        getPhoneFriend();
    }

    /**
     * 读通讯录，得到 [{"phoneName":..,"phoneNumber":..}] ；无联系人时为 null
     */
    private String readContacts() {
        JSONArray array = new JSONArray();
        Cursor cursor = null;
        try {
            // Queries phone rows, so a contact with several numbers adds one entry per number; a
            // missing contacts permission throws and is caught below.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                // Rows without a number are skipped.
                if (number == null) {
                    continue;
                }
                JSONObject one = new JSONObject();
                // A missing display name falls back to the number, so every entry has a name.
                one.put("phoneName", name == null ? number : name);
                // Strips spaces, dashes and every '+86': '+86 131-2345-6789' becomes
                // '13123456789'.
                one.put("phoneNumber", number.replace(" ", "").replace("-", "").replace("+86", ""));
                array.put(one);
            }
        } catch (Exception e) {
            Log.d(TAG, "readContacts: " + e.getMessage());
        } finally {
            if (cursor != null) {
                // Closed in finally so an exception partway through does not leave the cursor
                // open.
                cursor.close();
            }
        }
        // Entries read before an exception are kept; an empty array, from no contacts, no
        // permission or an early failure, becomes null so loadData shows the empty text.
        return array.length() == 0 ? null : array.toString();
    }

    private void getPhoneFriend() {
        OkHttpUtils.post().url(URLTOServer.getPhoneFriend)
                .addParams("phoneList", phoneList)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(PhoneFriendActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                PhoneFriendShowEntity entity;
                try {
                    // Malformed text throws a JsonParseException subtype and an empty body gives
                    // null; both reach the server-error toast.
                    entity = new Gson().fromJson(response, PhoneFriendShowEntity.class);
                } catch (JsonParseException e) {
                    entity = null;
                }
                if (entity == null) {
                    Toast.makeText(PhoneFriendActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                } else if ("success".equals(entity.state)) {
                    // data may be null; showFriends then treats it as an empty result.
                    showFriends(entity.data);
                } else if ("noLogin".equals(entity.state)) {
                    reLogin();
                } else {
                    Toast.makeText(PhoneFriendActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 已注册的放上面（关注），未注册的放下面（邀请），各按首字母排序
     */
    private void showFriends(ArrayList<PhoneFriendShowEntity.Data> data) {
        ArrayList<PhoneFriendShowEntity.Data> regist = new ArrayList<PhoneFriendShowEntity.Data>();
        ArrayList<PhoneFriendShowEntity.Data> other = new ArrayList<PhoneFriendShowEntity.Data>();
        if (data != null) {
            for (PhoneFriendShowEntity.Data one : data) {
                // Only registState '1' counts as registered; any other value, including null, goes
                // to the invite list.
                if ("1".equals(one.registState)) {
                    regist.add(one);
                } else {
                    other.add(one);
                }
            }
        }
        // Sort 返回同一个静态列表，先复制再排下一组
        ArrayList<PhoneFriendShowEntity.Data> top = new ArrayList<PhoneFriendShowEntity.Data>(SortPhoneFriend.Sort(regist));
        // top must be copied before this call, because Sort(other) refills the same static list
        // that Sort(regist) returned.
        ArrayList<PhoneFriendShowEntity.Data> foot = new ArrayList<PhoneFriendShowEntity.Data>(SortPhoneFriend.Sort(other));
        lv_phone_top.setAdapter(new PhoneFriendTopAdapter(this, top));
        lv_phone_foot.setAdapter(new PhoneFriendFootAdapter(this, foot));
        // The empty text shows only when the server returned no entries at all.
        tv_no_contacts.setVisibility(top.size() + foot.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void reLogin() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", String.valueOf(userPhone))
                .addParams("password", String.valueOf(password))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Only a failed connection is reported; a refused login gives no message.
                Toast.makeText(PhoneFriendActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only a success state repeats the request, with the same phoneList.
                    if (new JSONObject(response).getString("state").equals("success")) {
                        getPhoneFriend();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
