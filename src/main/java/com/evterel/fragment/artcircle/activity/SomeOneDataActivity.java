/*
 * Shows the profile of the user whose id arrives in the launching Intent, with a back button, a
 * badge entry and a personal-introduction entry. initVariables reads the caller's extras and the
 * stored login values, initViews binds the views and click handlers, and loadData starts a POST
 * for the profile. A successful response fills the name, signature, address, identity, hobbies,
 * rank, avatar and certification icons, and is then saved under one cache key. huancun applies the
 * same rendering to that cached JSON. The parsing code in the two paths matches except for the
 * emptiness test on "rank".
 */
package com.evterel.fragment.artcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.me.data.badge.MyBadge;
import com.evterel.fragment.me.data.persondata.PeopleInstruction;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SomeOneDataActivity extends BaseActivity {
    private ImageView iv_realname_authentication;
    private TextView tv_title,tv_desc;
    private ImageView user_icon;
    private TextView tv_name,tv_address,tv_add_identity,tv_add_hobby,tv_head;
    private String userPhone;
    private String password;
    private static final String TAG = "SomeOneDataActivity";
    /**
     * Public and static, so every instance and any other class share it; each initVariables call
     * overwrites it with the logged-in user's id from the "data" preferences.
     */
    public static String userId = null;
    private DisplayImageOptions displayImageOptions;
    private RelativeLayout user_badge,user_instruction;
    /**
     * Disk cache that holds the last successful profile response, which is written by
     * getUserMessage and read by huancun.
     */
    private ACache mAcache;
    private String cacheJson;
    /**
     * Id of the profile being shown, taken from the "userId" Intent extra; it is the POST
     * parameter and is forwarded to the badge and introduction screens.
     */
    private String iUserId;
    private ImageView iv_art_authentication;
    /**
     * Display name from the "userName" extra, used for the title bar and passed on as "realname".
     */
    private String name;


    @Override
    protected void initVariables() {
        mAcache = ACache.get(this);
        // The big-image loader is set up here, before any displayImage call in either rendering
        // path, and its options are kept for those calls.
        ImageLoaderUtils.initBigImageLoader(this);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();

        // Login values come from the private "data" preferences; each is null when its key was
        // never stored.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId   = sharedata.getString("userId", null);
        Intent intent = getIntent();
        // initVariables must run before initViews and loadData, because the title reads name and
        // the request and click handlers read iUserId.
        iUserId = intent.getStringExtra("userId");
        name = intent.getStringExtra("userName");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_some_one_data);
        /*************************标题栏*****************************/
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(name+ "的资料");
        user_icon = (ImageView) findViewById(R.id.user_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_add_identity = (TextView) findViewById(R.id.tv_add_identity);
        tv_add_hobby = (TextView) findViewById(R.id.tv_add_hobby);
        user_badge = (RelativeLayout) findViewById(R.id.user_badge);
        user_badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge screen receives iUserId as it stands, with no null check, unlike the
                // introduction entry below.
                Intent intent = new Intent(SomeOneDataActivity.this, MyBadge.class);
                intent.putExtra("userId",iUserId);
                startActivity(intent);
            }
        });
        //认证属性
        iv_realname_authentication = (ImageView) findViewById(R.id.iv_realname_authentication);
        iv_art_authentication = (ImageView) findViewById(R.id.iv_art_authentication);
        //个人简介：
        user_instruction = (RelativeLayout) findViewById(R.id.user_instruction);
        user_instruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当条目被点击的时候进入个人简介页面
                if (iUserId!=null){
                    Intent intent = new Intent( SomeOneDataActivity.this, PeopleInstruction.class);
                    intent.putExtra("userId",iUserId);
                    intent.putExtra("realname", name); // 身份说明页的标题
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void loadData() {
        // Only the network fetch starts here; the cached copy is drawn only when huancun is
        // called.
        getUserMessage();
    }

    /**
     * Renders the profile from the cached response without a network call, using the same field
     * rules as getUserMessage.
     */
    public void huancun(){
        // The key is fixed and does not include the user id, so the cache holds whichever profile
        // was fetched most recently.
        cacheJson = mAcache.getAsString("SomeOneActivity");
        // When nothing is cached, or the entry is empty, no view is touched.
        if (!TextUtils.isEmpty(cacheJson)) {
            try {
                JSONObject obj = new JSONObject(cacheJson);
                // Any state other than "success" leaves every view at its current value.
                String state = obj.getString("state");
                if (state.equals("success")) {
                    JSONObject obj_user = obj.getJSONObject("data");
                    String identState = obj_user.getString("identState");
                    // identState is read as text and parsed again, so it works whether the server
                    // sends it as a nested object or as a JSON string.
                    JSONObject obj_iden = new JSONObject(identState);
                    String realNameState = obj_iden.getString("realNameState");
                    // Only "3" changes the UI; "1", "2", "6" and any other value leave both
                    // certification icons as the layout defines them.
                    if (realNameState.equals("1") || realNameState.equals("2")) {
                    } else if (realNameState.equals("3")) {
                        //通过实名认证
                        iv_realname_authentication.setBackgroundResource(R.mipmap.real_someone_red_icon);
                        String artistState = obj_iden.getString("artistState");
                        // The artist icon and the introduction entry appear only when artistState
                        // is "1" and real-name state is "3".
                        if (artistState.equals("0")) {
                        }else if (artistState.equals("1")){
                            //艺术家认证已通过
                            iv_art_authentication.setVisibility(View.VISIBLE);
                            iv_art_authentication.setBackgroundResource(R.mipmap.artist_someone_red_icon);
                            user_instruction.setSelected(true);
                            user_instruction.setVisibility(View.VISIBLE);
                        }
                    } else if (realNameState.equals("6")) {
                    }
                    String ja_identity = obj_user.getString("identity");
                    // A JSON null comes back from getString as the text "null", so that text and
                    // the empty string are both skipped; in that case the view keeps its layout
                    // text rather than "未设置".
                    if (ja_identity.length()>0&&!ja_identity.equals("")&&!ja_identity.equals("null")){
                        JSONArray jsonArray = new JSONArray(ja_identity);
                        if (jsonArray.length()>0){
                            String s ="";
                            // Items are joined with two trailing spaces each, for example
                            // ["a","b"] becomes "a  b  ".
                            for (int i = 0;i<jsonArray.length();i++){
                                s=s+jsonArray.get(i)+"  ";
                            }
                            tv_add_identity.setText(s);
                            tv_add_identity.setTextColor(Color.parseColor("#333333"));
                        }else {
                            tv_add_identity.setText("未设置");
                            tv_add_identity.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                    //个性签名
                    String signatures = obj_user.getString("signature");
                    // Only the literal "null" shows the placeholder; an empty signature is shown
                    // as empty text.
                    if (!signatures.equals("null")) {
                        tv_desc.setText(signatures);
                        tv_desc.setTextColor(Color.parseColor("#333333"));
                    } else {
                        tv_desc.setText("未设置");
                        tv_desc.setTextColor(Color.parseColor("#333333"));
                    }
                    String ja_hobby = obj_user.getString("hobbies");
                    // Same rule as identity: "null" or empty text leaves the view unchanged, and
                    // an empty array shows "未设置".
                    if (!ja_hobby.equals("null")&&!ja_hobby.equals("")&&ja_hobby.length()>0){
                        JSONArray hobbiess = new JSONArray(ja_hobby);
                        if (hobbiess.length()>0){
                            String HB = "";
                            for (int i = 0;i<hobbiess.length();i++){
                                HB=HB+hobbiess.get(i)+"  ";
                            }
                            tv_add_hobby.setText(HB);
                            tv_add_hobby.setTextColor(Color.parseColor("#333333"));
                        }else {
                            tv_add_hobby.setText("未设置");
                            tv_add_hobby.setTextColor(Color.parseColor("#333333"));
                        }

                    }
                    String nickName = obj_user.getString("nickName");
                    // Only the text "null" counts as unset; an empty nickname is set as empty
                    // text.
                    if (nickName.equals("null")) {
                        tv_name.setText("未设置");
                        tv_name.setTextColor(Color.parseColor("#333333"));
                    } else {
                        tv_name.setText(nickName);
                        tv_name.setTextColor(Color.parseColor("#333333"));
                    }

                    //个人头像
                    String portrait = obj_user.getString("portrait");
                    // The portrait URL is passed straight to the image loader, even when it is the
                    // text "null" or empty.
                    ImageLoader.getInstance().displayImage(portrait, user_icon, displayImageOptions);

                    //地区：
                    String address = obj_user.getString("address");
                    // Unlike the signature, both "null" and the empty string fall back to "未设置"; a
                    // set address gets two trailing spaces.
                    if (address != null && !address.equals("null") && !address.equals("")) {
                        tv_address.setText(address + "  ");
                        tv_address.setTextColor(Color.parseColor("#333333"));
                    } else {
                        tv_address.setText("未设置");
                        tv_address.setTextColor(Color.parseColor("#333333"));
                    }
                    String rank = obj_user.getString("rank");
                    // A rank of "null" or empty text leaves tv_head unchanged.
                    if (!rank.equals("null")&&!rank.equals("")&&rank.length()>0){
                        JSONArray jsonRank = new JSONArray(rank);
                        if (jsonRank.length()>0){
                            String r ="";
                            // Entries are separated by "\r\n" with none after the last, for
                            // example ["x","y","z"] becomes "x\r\ny\r\nz".
                            for (int i =0;i<jsonRank.length();i++){
                                if (i==jsonRank.length()-1){
                                    r=r+jsonRank.get(i).toString();
                                }else {
                                    r=r+jsonRank.get(i).toString()+"\r\n";
                                }
                            }
                            tv_head.setText(r);
                            tv_head.setTextColor(Color.parseColor("#333333"));
                        }else {
                            tv_head.setText("未设置");
                            tv_head.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the profile for iUserId, renders it field by field, and caches the raw response only
     * after every field has been read without error.
     */
    public void getUserMessage() {
        // A transport failure only shows a toast; neither the views nor the cache are changed.
        OkHttpUtils.post().url(URLTOServer.getMessage).addParams("userId",iUserId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                //提示用户网络有异常
                Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // The full response body is written to the debug log.
                Log.d(TAG, "onResponse: "+response);
                // A null body is ignored, so the views and the cache stay as they were.
                if (response!=null){

                    try {
                        JSONObject obj = new JSONObject(response);
                        String state = obj.getString("state");
                        // A response whose state is not "success" is neither rendered nor cached.
                        if (state.equals("success")){
                            //获取成功
                            JSONObject obj_user = obj.getJSONObject("data");
                            String identState = obj_user.getString("identState");
                            // Same re-parse as in huancun, so identState can be a nested object or
                            // a string.
                            JSONObject obj_iden = new JSONObject(identState);
                            String realNameState = obj_iden.getString("realNameState");
                            // Same rule as the cached path: only real-name state "3" sets the
                            // real-name icon, and only artistState "1" also shows the artist icon
                            // and the introduction entry.
                            if (realNameState.equals("1")||realNameState.equals("2")){
                            }else if (realNameState.equals("3")){
                                //通过实名认证
                                iv_realname_authentication.setBackgroundResource(R.mipmap.real_someone_red_icon);
                                String artistState = obj_iden.getString("artistState");
                                if (artistState.equals("0")){
                                }else if (artistState.equals("1")){
                                    //艺术家认证已通过
                                    iv_art_authentication.setVisibility(View.VISIBLE);
                                    iv_art_authentication.setBackgroundResource(R.mipmap.artist_someone_red_icon);
                                    user_instruction.setSelected(true);
                                    user_instruction.setVisibility(View.VISIBLE);
                                }
                            }else if (realNameState.equals("6")){
                            }
                            String ja_identity = obj_user.getString("identity");
                            // Same emptiness rules as in huancun; a present array is joined with
                            // two spaces after each item.
                            if (!ja_identity.equals("")&&ja_identity.length()>0&&!ja_identity.equals("null")){
                                JSONArray jsonArray = new JSONArray(ja_identity);
                                if (jsonArray.length()>0){
                                    String s ="";
                                    for (int i = 0;i<jsonArray.length();i++){
                                        s=s+jsonArray.get(i)+"  ";
                                    }
                                    tv_add_identity.setText(s);
                                    tv_add_identity.setTextColor(Color.parseColor("#333333"));
                                }else {
                                    tv_add_identity.setText("未设置");
                                    tv_add_identity.setTextColor(Color.parseColor("#333333"));
                                }
                            }
                            //个性签名
                            String signatures = obj_user.getString("signature");
                            if (!signatures.equals("null")){
                                tv_desc.setText(signatures);
                                tv_desc.setTextColor(Color.parseColor("#333333"));
                            }else {
                                tv_desc.setText("未设置");
                                tv_desc.setTextColor(Color.parseColor("#333333"));
                            }
                            String ja_hobby = obj_user.getString("hobbies");
                            if (!ja_hobby.equals("")&&!ja_hobby.equals("null")&&ja_hobby.length()>0){
                                JSONArray hobbiess = new JSONArray(ja_hobby);
                                if (hobbiess.length()>0) {
                                    String HB = "";
                                    for (int i = 0; i < hobbiess.length(); i++) {
                                        HB = HB + hobbiess.get(i) + "  ";
                                    }
                                    tv_add_hobby.setText(HB);
                                    tv_add_hobby.setTextColor(Color.parseColor("#333333"));
                                }else {
                                    tv_add_hobby.setText("未设置");
                                    tv_add_hobby.setTextColor(Color.parseColor("#333333"));
                                }
                            }
                            String nickName = obj_user.getString("nickName");
                            // Only the text "null" shows the placeholder for the nickname.
                            if (nickName.equals("null")){
                                tv_name.setText("未设置");
                                tv_name.setTextColor(Color.parseColor("#333333"));
                            }else {
                                tv_name.setText(nickName);
                                tv_name.setTextColor(Color.parseColor("#333333"));
                            }
                            //个人头像
                            String portrait = obj_user.getString("portrait");
                            ImageLoader.getInstance().displayImage(portrait,user_icon,displayImageOptions);
                            //地区：
                            String address = obj_user.getString("address");
                            // Both "null" and the empty string fall back to "未设置"; otherwise the
                            // address is shown with two trailing spaces.
                            if (address!=null && !address.equals("null") & !address.equals("")){
                                tv_address.setText(address+"  ");
                                tv_address.setTextColor(Color.parseColor("#333333"));
                            }else {
                                tv_address.setText("未设置");
                                tv_address.setTextColor(Color.parseColor("#333333"));
                            }
                            String rank = obj_user.getString("rank");
                            // Here an empty rank is caught by the length test, and "null" by the
                            // text test; either one leaves tv_head unchanged.
                            if (!rank.equals("null")&&rank.length()>0){
                                JSONArray jsonRank = new JSONArray(rank);
                                if (jsonRank.length()>0){
                                    String r ="";
                                    for (int i =0;i<jsonRank.length();i++){
                                        if (i==jsonRank.length()-1){
                                            r=r+jsonRank.get(i).toString();
                                        }else {
                                            r=r+jsonRank.get(i).toString()+"\r\n";
                                        }
                                    }
                                    tv_head.setText(r);
                                    tv_head.setTextColor(Color.parseColor("#333333"));
                                }else {
                                    tv_head.setText("未设置");
                                    tv_head.setTextColor(Color.parseColor("#333333"));
                                }
                            }
                            // Caching happens last, so a JSONException thrown by any earlier field
                            // keeps the previous cached entry; remove-then-put swaps the stored
                            // text for this response.
                            mAcache.remove("SomeOneActivity");
                            mAcache.put("SomeOneActivity",response);
                        }
                    } catch (JSONException e) {
                        // On a parse failure the views already filled keep their new values and
                        // the cache keeps its previous entry.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

}
