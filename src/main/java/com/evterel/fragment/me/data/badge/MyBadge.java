/*
 * Shows the real-name and artist badges of either the signed-in user or another user whose id
 * arrives in the launching intent. initVariables reads the stored phone, password and user id, and
 * initViews compares the ids to pick a status query. Both status queries copy realNameState and
 * artistState from the reply and then call initPageView, which styles the two badge areas and, for
 * the owner, attaches click actions. When a session-based request answers "noLogin", a re-login
 * posts the stored phone and password and, on "success", sends the same request again. The
 * fail-reason queries feed two dialogs through the same re-login-and-retry pattern.
 */
package com.evterel.fragment.me.data.badge;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.me.data.activity.RealNameActivity;
import com.evterel.fragment.me.data.badge.activity.ArtIdentitySelectActivity;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold the status strings copied from server replies and the views that initPageView
 * looks up. The status fields stay null until the first successful status reply arrives.
 */
public class MyBadge extends BaseActivity {
    private static final String TAG = "MyBadge";
    /**
     * Read from preferences and used only as form parameters of the re-login requests. This is
     * null if the key was never saved.
     */
    private String userPhone;
    private String password;

    private TextView shimingrenzheng;   //已认证几个字
    private TextView dazaochengxin;     //打造诚信
    private RelativeLayout realname_authentication;        //实名认证的整个区域
    private TextView realname_validating;       //待认证
    private ImageView realname_icon;        //小图标

    /**
     * Set only by the two status queries and compared with "0", "1", "2", "3" and "6"; any other
     * value leaves the real-name area as the layout draws it.
     */
    private String realNameState;    //实名认证状态
    /**
     * Only "0" and "1" change the artist icon. Any other value keeps the layout default.
     */
    private String artistState;      //艺人认证状态
    private String collectorState;   //收藏家状态
    private String expertState ;     //专家状态
    private String brokerState;      //经纪人状态
    /**
     * Filled from the artist fail-reason reply just before showArtFailResion reads it.
     */
    private String failReason;      //失败到原因
    /**
     * Filled from the real-name fail-reason reply just before showFailResion reads it.
     */
    private String errorReason;     //错误原因

    /**
     * The user whose badges are shown. When the intent carries no "userId" extra, it falls back to
     * myUserId.
     */
    private String intentUserId;
    /**
     * Read from preferences; null when no user id was stored.
     */
    private String myUserId;

    private RelativeLayout arts_authentication;        //艺人认证（子）的整个区域

    /**
     * 初始化变量
     */
    @Override
    protected void initVariables() {
        // Missing keys in the private "data" file come back as null, so every field set here may
        // be null.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        myUserId = sharedata.getString("userId",null);
        intentUserId = getIntent().getStringExtra("userId");
        // Without the extra, the screen shows the stored user's own badges. If nothing is stored
        // either, intentUserId stays null.
        if (intentUserId == null){
            intentUserId = myUserId;
        }
    }

    /**
     * 初始化页面
     *
     * @param savedInstanceState  Bundle
     */
    @Override
    protected void initViews(final Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls here and in initPageView.
        setContentView(R.layout.act_my_badge);

        /**
         * 设置返回按钮
         */
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        TextView iswhoBadge = (TextView)findViewById(R.id.iswhoBadge);
        // The owner page is used only when a non-empty stored id equals the requested id. For
        // example, stored "42" with extra "42" gives the title "我的徽章" and the session query. With
        // no stored id, the page is always treated as another user's.
        if (myUserId != null && !myUserId.equals("")){
            if (myUserId.equals(intentUserId)){
                iswhoBadge.setText("我的徽章");
                // This query sends no user id, so the server must identify the user by its
                // session. That is why only this path handles "noLogin".
                getUserValidateState();
            }else {
                iswhoBadge.setText("徽章");
                // This query passes intentUserId explicitly and has no re-login branch.
                getOtherUserValidateState();
            }
        }else {
            iswhoBadge.setText("徽章");
            getOtherUserValidateState();
        }

    }




    /**
     * 获取其他用户的实名认证、艺人认证的状态值
     */
    private void getOtherUserValidateState() {
        // Posts the viewed user's id. Only a "success" state fills the status fields and builds
        // the page; any other state is ignored, and the badges keep their layout defaults.
        OkHttpUtils
                .post()
                .url(URLTOServer.queryUserState)
                .addParams("userId", intentUserId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure only a toast appears, and initPageView never runs.
                        Toast.makeText(MyBadge.this, R.string.net_error,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+ response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if(state.equals("success")){
                                    JSONObject obj_user = obj.getJSONObject("data");
                                    realNameState = obj_user.getString("realNameState");
                                    artistState = obj_user.getString("artistState");
                                    // This must run after both fields are set, because
                                    // initPageView calls equals on them directly.
                                    initPageView();
                                }
                            } catch (JSONException e) {
                                // A reply without "state", "data" or one of the two keys is only
                                // logged, and the page stays unstyled.
                                e.printStackTrace();
                            }
                        }
                        
                    }
                });
    }

    /**
     * Left empty: all loading starts from initViews once the owner test has chosen a query.
     */
    @Override
    protected void loadData() {

    }

    /**
     * 获取自己的实名认证、艺人认证的状态值
     */
    private void getUserValidateState() {
        // Sent without parameters, so it depends on the current login session.
        OkHttpUtils
                .post()
                .url(URLTOServer.appQueryIdenSate)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(MyBadge.this, R.string.net_error,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+ response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                //success表示请求成功 noLogin 表示需要重新登录
                                String state = obj.getString("state");
                                if(state.equals("noLogin")){
                                    // reLogin sends this query again after a successful login, so
                                    // an expired session costs two extra requests before the page
                                    // is drawn.
                                    reLogin();
                                }else if(state.equals("success")){
                                    JSONObject obj_user = obj.getJSONObject("data");
                                    realNameState = obj_user.getString("realNameState");
                                    artistState = obj_user.getString("artistState");
                                    initPageView();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        
                    }
                });
    }


    /**
     * setContentView相应的页面最终显示
     */
    private void initPageView() {
        // The views are looked up again on every call. A repeated status reply restyles the page
        // and replaces the earlier click listeners.
        shimingrenzheng = (TextView) findViewById(R.id.shimingrenzheng);
        dazaochengxin = (TextView) findViewById(R.id.dazaochengxin);

        realname_authentication = (RelativeLayout) findViewById(R.id.realname_authentication);
        realname_validating = (TextView) findViewById(R.id.realname_validating);
        realname_icon = (ImageView) findViewById(R.id.realname_icon);

        // In the owner branch, styling depends on realNameState and a click action is attached;
        // the visitor branch below only styles.
        if (myUserId != null && myUserId.equals(intentUserId)) {
            // For "0" the area keeps its layout look, and its only action is in the click handler
            // below.
            if (realNameState.equals("0")) { //未认证

            } else if (realNameState.equals("1")) { //资料完成
                Toast.makeText(this, "资料完成", Toast.LENGTH_SHORT).show();
            } else if (realNameState.equals("2")) {  //认证中
                // setClickable(false) is undone by the setOnClickListener call below, because
                // Android marks a view clickable when a listener is set. A tap therefore still
                // reaches the "2" branch toast.
                realname_authentication.setClickable(false);
                realname_icon.setBackgroundResource(R.mipmap.realname_validate_red);
                realname_authentication.setAlpha(0.70f);
                realname_authentication.setBackgroundResource(R.color.validating);
                realname_validating.setVisibility(View.VISIBLE);
            } else if (realNameState.equals("3")) {  //实名认证完成
                shimingrenzheng.setText("实名认证已通过");
                realname_authentication.setClickable(false);
                realname_icon.setBackgroundResource(R.mipmap.realname_validate_red);
                // For "3", the own real name is fetched so that dazaochengxin can show it masked.
                getUserData();
            } else if (realNameState.equals("6")){ //失败可重新认证
                // For "6", the gray icon marks a failed check, and a tap opens the real-name form
                // again.
                realname_authentication.setClickable(true);
                realname_icon.setBackgroundResource(R.mipmap.realname_validate_gray);
            }

            // The listener reads realNameState at click time. "1" and any unlisted value fall
            // through every branch, so the tap does nothing.
            realname_authentication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (realNameState.equals("0")) {
                        // Registers this activity with TyjApplication under the key
                        // "realnameActivity" before the form starts.
                        TyjApplication.addDestoryActivity(MyBadge.this,"realnameActivity");
                        Intent intent = new Intent(getApplicationContext(), RealNameActivity.class);
                        startActivity(intent);
                    } else if (realNameState.equals("2")) {
                        Toast.makeText(MyBadge.this, "请耐心等待", Toast.LENGTH_SHORT).show();
                    } else if (realNameState.equals("3")) {
                        Toast.makeText(MyBadge.this, "认证已通过", Toast.LENGTH_SHORT).show();
                    }else if (realNameState.equals("6")){
                        TyjApplication.addDestoryActivity(MyBadge.this,"realnameActivity");
                        Intent intent = new Intent(getApplicationContext(), RealNameActivity.class);
                        startActivity(intent);
                    }
                }
            });
        } else {

            // Visitor branch: no listener is set here, so the setClickable values below are the
            // ones that apply.
            if (realNameState.equals("0")) {

            } else if (realNameState.equals("1")) {
                Toast.makeText(this, "资料完成", Toast.LENGTH_SHORT).show();
            } else if (realNameState.equals("2")) {
                realname_authentication.setClickable(false);
                realname_icon.setBackgroundResource(R.mipmap.realname_validate_red);
                realname_authentication.setAlpha(0.70f);
                realname_authentication.setBackgroundResource(R.color.validating);
                realname_validating.setVisibility(View.VISIBLE);
            } else if (realNameState.equals("3")) {
                shimingrenzheng.setText("实名认证已通过");
                realname_authentication.setClickable(false);
                realname_icon.setBackgroundResource(R.mipmap.realname_validate_red);
                // Fetches the viewed user's real name through intentUserId, because the session
                // query would return the owner's data.
                getOtherUserData();
            } else if (realNameState.equals("6")) {
                realname_authentication.setClickable(true);
                realname_icon.setBackgroundResource(R.mipmap.realname_validate_gray);
                realname_authentication.setAlpha(0.70f);
                realname_authentication.setBackgroundResource(R.color.validating);
                realname_validating.setText("认证失败");
                realname_validating.setVisibility(View.VISIBLE);
            }
        }


        /**
         *
         * 艺人认证区
         *
         *
         */
        if (myUserId != null && myUserId.equals(intentUserId)) {
            // The artist area is looked up in both branches, because each branch attaches its own
            // listener.
            arts_authentication = (RelativeLayout) findViewById(R.id.arts_authentication);

            ImageView arts_icon = (ImageView) findViewById(R.id.arts_icon);
            TextView view1 = (TextView) findViewById(R.id.arts_validating);
            // Example: artistState "0" gives the gray icon and "1" gives the red icon. Both leave
            // the area clickable.
            if (artistState.equals("0")){
                arts_authentication.setClickable(true);
                arts_icon.setBackgroundResource(R.mipmap.artist_approve_gray_icon);

            }else if (artistState.equals("1")){
                arts_authentication.setClickable(true);
                arts_icon.setBackgroundResource(R.mipmap.artist_approve_red_icon);
            }
            arts_authentication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The owner can open the artist flow only after the real-name state is "3".
                    // Otherwise a toast asks for real-name verification first.
                    if (!realNameState.equals("3")) {
                        Toast.makeText(MyBadge.this, "请先完成实名认证", Toast.LENGTH_SHORT).show();
                    } else {
                        // Registers this activity under "MyBadge" and passes the stored id as the
                        // "intentUserId" extra.
                        TyjApplication.addDestoryActivity(MyBadge.this,"MyBadge");
                        Intent intent = new Intent();
                        intent.setClass(MyBadge.this, ArtIdentitySelectActivity.class);
                        intent.putExtra("intentUserId",myUserId);
                        startActivity(intent);
                    }
                }
            });
        } else {
                arts_authentication = (RelativeLayout) findViewById(R.id.arts_authentication);
                ImageView arts_icon = (ImageView) findViewById(R.id.arts_icon);
                TextView view1 = (TextView) findViewById(R.id.arts_validating);
                if (artistState.equals("0")){
                    arts_authentication.setClickable(true);
                    arts_icon.setBackgroundResource(R.mipmap.artist_approve_gray_icon);

                }else if (artistState.equals("1")){
                    arts_authentication.setClickable(true);
                    arts_icon.setBackgroundResource(R.mipmap.artist_approve_red_icon);
                }
                arts_authentication.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A visitor's tap always opens ArtIdentitySelectActivity for the viewed
                        // user, with no real-name check.
                        Intent intent = new Intent();
                        intent.setClass(MyBadge.this, ArtIdentitySelectActivity.class);
                        intent.putExtra("intentUserId",intentUserId);
                        startActivity(intent);
                    }
                });
        }
    }

    /**
     * 查询已获取的实名信息
     */
    private void getOtherUserData() {
        // Posts the viewed user's id. It reads data.realName only when the state is "success";
        // other states change nothing.
        OkHttpUtils
                .post()
                .url(URLTOServer.userGetRealNameSuccInfo)
                .addParams("userId",intentUserId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(MyBadge.this, R.string.net_error,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.getString("state").equals("success")){
                                    JSONObject jsonObjectSon = jsonObject.getJSONObject("data");
                                    String userRealName = jsonObjectSon.getString("realName");
                                    // Masking keeps everything after the first character, so "ABC"
                                    // becomes "*BC". A name of zero or one character leaves the
                                    // text unchanged.
                                    if(userRealName.length()>1){
                                        String subUserRealname = userRealName.substring(1,userRealName.length());
                                        dazaochengxin.setText("*"+subUserRealname);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Unlike the status queries, a parse failure here also shows the
                                // server-error toast.
                                Toast.makeText(MyBadge.this, R.string.server_error,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Asks for the artist fail reason with idenType "1", relying on the session. "success" stores
     * failReason and opens its dialog, "noLogin" goes through reLoginArtGetFail, and every other
     * state shows a toast.
     */
    private void getArtValidataFaliResion(){
        OkHttpUtils
                .post()
                .url(URLTOServer.appReplyStateQuery)
                .addParams("idenType","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(MyBadge.this, "请确保网络连通性",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.getString("state");
                                if(result.equals("noLogin")){
                                    // After a successful re-login, reLoginArtGetFail calls this
                                    // method again.
                                    reLoginArtGetFail();
                                }else if (result.equals("success")){
                                    JSONObject obj = jsonObject.getJSONObject("data");
                                    failReason = obj.getString("failReason");
                                    showArtFailResion();
                                }else if (result.equals("fail")){
                                    Toast.makeText(MyBadge.this, "操作失败",Toast.LENGTH_SHORT).show();
                                }else if (result.equals("error")){
                                    Toast.makeText(MyBadge.this, "错误",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(MyBadge.this, "请确保网络连通性",Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MyBadge.this, "当前服务不可用",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            // An empty body is reported the same way as a parse failure.
                            Toast.makeText(MyBadge.this, "当前服务不可用",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts the stored phone and password. Only a "success" state retries the artist fail-reason
     * query; network errors and other states are silent.
     */
    private void reLoginArtGetFail(){
        OkHttpUtils
                .post()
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
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.getString("state");
                                if(result.equals("success")){
                                    getArtValidataFaliResion();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Builds a dialog from fail_dialog whose message is failReason. The positive button,
     * relabelled "重新认证", registers this activity under "MyBadge", opens
     * ArtistIdentityAuthentication and then dismisses the dialog.
     */
    private void showArtFailResion(){
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        // Inflated with a null parent because the dialog, not a view group, hosts the content.
        View contentView = LayoutInflater.from(this).inflate(R.layout.fail_dialog, null);
        dialog.setContentView(contentView);

        TextView resion = (TextView) contentView.findViewById(R.id.message);
        resion.setText(failReason);

        TextView closeBtn = (TextView) contentView.findViewById(R.id.negativeButton);
        closeBtn.setClickable(true);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView sureBtn = (TextView) contentView.findViewById(R.id.positiveButton);
        sureBtn.setText("重新认证");
        sureBtn.setClickable(true);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TyjApplication.addDestoryActivity(MyBadge.this,"MyBadge");
                Intent intent = new Intent();
                intent.setClass(MyBadge.this, ArtistIdentityAuthentication.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * 获取实名认证失败原因
     */
    private void getFaliResion() {
        // Same shape as the artist fail-reason query, but session-based and without parameters. On
        // "success" it stores data.errorReason and opens showFailResion.
        OkHttpUtils
                .post()
                .url(URLTOServer.realNameFailQuery)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(MyBadge.this, "请确保网络连通性",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.getString("state");
                                if(result.equals("noLogin")){
                                    // reLoginGetFail sends this query again after a successful
                                    // login.
                                    reLoginGetFail();
                                }else if (result.equals("success")){
                                    JSONObject obj = jsonObject.getJSONObject("data");
                                    errorReason = obj.getString("errorReason");
                                    showFailResion();
                                }else if (result.equals("fail")){
                                    Toast.makeText(MyBadge.this, "操作失败",Toast.LENGTH_SHORT).show();
                                }else if (result.equals("error")){
                                    Toast.makeText(MyBadge.this, "错误",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(MyBadge.this, "请确保网络连通性",Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MyBadge.this, "当前服务不可用",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(MyBadge.this, "当前服务不可用",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Posts the stored phone and password. Only "success" retries getFaliResion, and failures stay
     * silent.
     */
    private void reLoginGetFail(){
        OkHttpUtils
                .post()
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
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.getString("state");
                                if(result.equals("success")){
                                    getFaliResion();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 弹出认证失败原因框
     */
    private void showFailResion(){
        // Reuses the delete_album_dialog layout and overrides its title with "认证失败", placing
        // errorReason as the message.
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.delete_album_dialog, null);
        dialog.setContentView(contentView);

        TextView resion = (TextView) contentView.findViewById(R.id.message);

        TextView title = (TextView)contentView.findViewById(R.id.title);
        title.setText("认证失败");
        resion.setText(errorReason);

        TextView closeBtn = (TextView) contentView.findViewById(R.id.negativeButton);
        closeBtn.setClickable(true);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        TextView sureBtn = (TextView) contentView.findViewById(R.id.positiveButton);
        sureBtn.setText("重新认证");
        sureBtn.setClickable(true);
        // The retry button registers this activity under "realnameActivity" before opening
        // RealNameActivity, the same as the owner's tap on states "0" and "6".
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TyjApplication.addDestoryActivity(MyBadge.this,"realnameActivity");
                Intent intent = new Intent();
                intent.setClass(MyBadge.this, RealNameActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 获取实名认证成功的数据
     */
    private void getUserData() {
        // Session-based, so it returns the signed-in user's real name. It masks the name the same
        // way as getOtherUserData, for example "ABC" becomes "*BC".
        OkHttpUtils
                .post()
                .url(URLTOServer.queryRealNameSuccessMessasge)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(MyBadge.this, R.string.net_error,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.getString("state").equals("success")){
                                    JSONObject jsonObjectSon = jsonObject.getJSONObject("data");
                                    String userRealName = jsonObjectSon.getString("realName");
                                    if(userRealName.length()>1){
                                        String subUserRealname = userRealName.substring(1,userRealName.length());
                                        dazaochengxin.setText("*"+subUserRealname);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MyBadge.this, R.string.server_error,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 实名认证重新登录
     */
    protected void reLogin() {
        // Posts the stored phone and password. On "success" it reruns getUserValidateState; on a
        // network error or any other state nothing happens, and the page stays unstyled.
        OkHttpUtils
                .post()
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
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.getString("state");
                                if(result.equals("success")){
                                    getUserValidateState();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
