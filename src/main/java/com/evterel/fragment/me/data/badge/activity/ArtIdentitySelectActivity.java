/*
 * Shows a grid of artist identity badges for one user and lets the owner start or check an
 * application for each badge. onCreate reads the cached phone, password and user id, then initview
 * binds the views and picks one of two POST requests: the caller's own badges when the cached id
 * equals the "intentUserId" extra, otherwise the badges of the user named by that extra. A
 * "success" response is parsed by Gson into albumlist, and parsedata maps each entry's badgeId to
 * a tile, tinting it, swapping its icon and caching its badgeState in a per-badge String field.
 * onClick later reads those cached states to either open an application screen or show a toast, so
 * tiles do nothing until a response has been parsed. A "noLogin" state triggers a credential
 * re-post whose success reruns the same request.
 */
package com.evterel.fragment.me.data.badge.activity;

import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.me.data.activity.ArtistArtsIdentityActivity;
import com.evterel.fragment.me.data.activity.ArtistAssociationIdentityActivity;
import com.evterel.fragment.me.data.activity.ArtistPaintingIdentityActivity;
import com.evterel.fragment.me.data.badge.bean.OneArtBadgeEntity;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 艺术家专属身份选择界面
 */
public class ArtIdentitySelectActivity extends Activity implements View.OnClickListener {

    /**
     * Badge icons, one per badge id 0101 to 0109; parsedata swaps each between its grey drawable
     * and its lit (or red) drawable according to the badge state.
     */
    private ImageView iv_zhongmei;
    private ImageView iv_shengmei;
    private ImageView iv_shimei;
    private ImageView iv_zhongshu;
    private ImageView iv_shengshu;
    private ImageView iv_shishu;
    private ImageView iv_meiyuan;
    private ImageView iv_huayuan;
    private ImageView iv_yaoqing;
    private ImageView iv_back;

    /**
     * Clickable badge tiles, all routed to onClick through the activity listener; for 0101-0103
     * and 0107-0109 the same view also gets the background tint in parsedata.
     */
    private LinearLayout ll_zhongmeixie;
    private LinearLayout ll_shengmeixie;
    private LinearLayout ll_shimeixie;
    private LinearLayout ll_zhongshuxie;
    private LinearLayout ll_shengshuxie;
    private LinearLayout ll_shishuxie;
    private LinearLayout ll_meiyuan;
    private LinearLayout ll_huayuan;
    private LinearLayout ll_yaoqing;

    /**
     * Containers for badges 0104-0106: parsedata tints these instead of the matching ll_ tiles,
     * while the ll_ tiles still receive the clicks.
     */
    private RelativeLayout rl_zhongshuxie;
    private RelativeLayout rl_shengshuxie;
    private RelativeLayout rl_shishuxie;

    /**
     * Status captions, set to "正在审核" only for state "1" and to the empty string for states "0",
     * "2" and "3"; any other state leaves the caption as it was.
     */
    private TextView tv_state_zhongmeixie;
    private TextView tv_state_shengmeixie;
    private TextView tv_state_shimeixie;
    private TextView tv_state_zhongshuxie;
    private TextView tv_state_shengshuxie;
    private TextView tv_state_shishuxie;
    private TextView tv_state_meiyuan;
    private TextView tv_state_huayuan;
    private TextView tv_state_yaoqing;

    /**
     * Extra row and its divider, hidden in initview and shown only when badge 0110 arrives with
     * state "2".
     */
    private LinearLayout ll_four;
    private View line_tianyijing;

    /**
     * Both come from SharedPreferences and are only used by reLogin and reLogins to post the
     * credentials again; they are null if the keys were never stored.
     */
    private String userPhone;
    private String password;
    /**
     * Last badgeState seen by parsedata for each badge id; null until a successful response is
     * parsed, so a tap before that matches no state branch in onClick and does nothing.
     */
    private String zhongmeistate, shengmeistate, shimeistate, zhongshustate, shengshustate, shishustate;
    /**
     * tyjstate is written by the 0110 branch of parsedata; the visibility of ll_four depends on
     * that entry's state directly, not on this field.
     */
    private String meiyuanstate, huayuanstate, yaoqingstate, tyjstate;
    private String localId;//当前登录用户的id
    /**
     * Null when the extra is missing; localId.equals(null) is then false, so initview takes the
     * other-user request.
     */
    private String getUserId;//传入的用户id
    /**
     * serverOver is shown from onError, when the request itself fails; serverError is shown for a
     * null body or a "state" of "error".
     */
    private String serverOver = "网络异常";
    private String serverError = "服务器异常";

    /**
     * Starts empty but is replaced by the list parsed from each successful response, so it can
     * become null when the response has no data; every reader checks for null first.
     */
    private ArrayList<OneArtBadgeEntity.Data> albumlist = new ArrayList<OneArtBadgeEntity.Data>();

    /**
     * The order matters: the layout must be set before initview looks up views, and localId and
     * getUserId must be read before initview compares them to choose a request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_me_artidentityselect);
        // Registers this instance with TyjActivityManager under the key
        // "ArtIdentitySelectActivity".
        TyjActivityManager.addActivity(this, "ArtIdentitySelectActivity");

        // Private preferences file "data"; any key not stored yields the null default given in
        // each getString call.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);//缓存取的
        password = sharedata.getString("password", null);//缓存取的
        localId = sharedata.getString("userId", null);//缓存取的

        getUserId = getIntent().getStringExtra("intentUserId");
        if (albumlist != null)
            albumlist.clear();

        // Binds views and starts the network request; no badge state exists until that request's
        // callback runs parsedata.
        initview();

    }

    /**
     * Looks up every view, registers this activity as click listener for the nine badge tiles and
     * ll_four, then compares localId with getUserId to choose between the own-badge and other-user
     * requests. onClick has no case for R.id.ll_four, so taps on that row pass through the switch
     * with no effect.
     */
    private void initview() {
        ll_zhongmeixie = (LinearLayout) findViewById(R.id.ll_zhongmeixie);
        ll_zhongmeixie.setOnClickListener(this);
        ll_shengmeixie = (LinearLayout) findViewById(R.id.ll_shengmeixie);
        ll_shengmeixie.setOnClickListener(this);
        ll_shimeixie = (LinearLayout) findViewById(R.id.ll_shimeixie);
        ll_shimeixie.setOnClickListener(this);
        ll_zhongshuxie = (LinearLayout) findViewById(R.id.ll_zhongshuxie);
        ll_zhongshuxie.setOnClickListener(this);
        ll_shengshuxie = (LinearLayout) findViewById(R.id.ll_shengshuxie);
        ll_shengshuxie.setOnClickListener(this);
        ll_shishuxie = (LinearLayout) findViewById(R.id.ll_shishuxie);
        ll_shishuxie.setOnClickListener(this);

        ll_meiyuan = (LinearLayout) findViewById(R.id.ll_meiyuan);
        ll_meiyuan.setOnClickListener(this);
        ll_huayuan = (LinearLayout) findViewById(R.id.ll_huayuan);
        ll_huayuan.setOnClickListener(this);
        ll_yaoqing = (LinearLayout) findViewById(R.id.ll_yaoqing);
        ll_yaoqing.setOnClickListener(this);

        ll_four = (LinearLayout) findViewById(R.id.ll_four);
        ll_four.setOnClickListener(this);
        line_tianyijing = (View) findViewById(R.id.line_tianyijing);
        // Hidden until parsedata finds badge 0110 with state "2", so it stays hidden when the
        // response lacks that entry.
        line_tianyijing.setVisibility(View.GONE);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The back arrow uses its own listener rather than the shared onClick switch and just
        // closes this screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArtIdentitySelectActivity.this.finish();
            }
        });

        iv_zhongmei = (ImageView) findViewById(R.id.iv_zhongmei);
        iv_shengmei = (ImageView) findViewById(R.id.iv_shengmei);
        iv_shimei = (ImageView) findViewById(R.id.iv_shimei);

        iv_zhongshu = (ImageView) findViewById(R.id.iv_zhongshu);
        iv_shengshu = (ImageView) findViewById(R.id.iv_shengshu);
        iv_shishu = (ImageView) findViewById(R.id.iv_shishu);

        iv_meiyuan = (ImageView) findViewById(R.id.iv_meiyuan);
        iv_huayuan = (ImageView) findViewById(R.id.iv_huayuan);
        iv_yaoqing = (ImageView) findViewById(R.id.iv_yaoqing);
        //中书协
        rl_zhongshuxie = (RelativeLayout) findViewById(R.id.rl_zhongshuxie);
        //省书协
        rl_shengshuxie = (RelativeLayout) findViewById(R.id.rl_shengshuxie);
        //市书协
        rl_shishuxie = (RelativeLayout) findViewById(R.id.rl_shishuxie);

        tv_state_zhongmeixie = (TextView) findViewById(R.id.tv_state_zhongmeixie);
        tv_state_shengmeixie = (TextView) findViewById(R.id.tv_state_shengmeixie);
        tv_state_shimeixie = (TextView) findViewById(R.id.tv_state_shimeixie);
        tv_state_zhongshuxie = (TextView) findViewById(R.id.tv_state_zhongshuxie);
        tv_state_shengshuxie = (TextView) findViewById(R.id.tv_state_shengshuxie);
        tv_state_shishuxie = (TextView) findViewById(R.id.tv_state_shishuxie);
        tv_state_meiyuan = (TextView) findViewById(R.id.tv_state_meiyuan);
        tv_state_huayuan = (TextView) findViewById(R.id.tv_state_huayuan);
        tv_state_yaoqing = (TextView) findViewById(R.id.tv_state_yaoqing);
        //判断是否登录
        if (!"true".equals(GetLoginStateUtils.getLoginState(ArtIdentitySelectActivity.this)))
            localId = "007";

        //本人获取，他人进入
        if (localId.equals(getUserId)) {
            //网络请求专属标签数据
            getDataFromServer();
        } else {
            // Reached when the ids differ, for example a logged-in user "A" opening user "B", or
            // when the login check above has overwritten localId with a fixed string that does not
            // match the extra. The tiles then only display states, because every onClick case
            // requires localId to equal getUserId.
            getUserFromServer();
        }
    }

    //网络请求,获取后台返回数据
    private void getDataFromServer() {
        // Posts to MyIdentityHJ without any user parameter, so which account's badges come back is
        // decided by the server; the result drives the same parsedata path as getUserFromServer.
        OkHttpUtils.post().url(URLTOServer.MyIdentityHJ)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A transport failure only shows a toast; there is no retry and the tiles keep
                // their layout defaults.
                Toast.makeText(ArtIdentitySelectActivity.this, serverOver, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // A null body is treated like a server error and reported with serverError.
                if (response != null) {
                    try {
                        JSONObject mresponseObject = new JSONObject(response);
                        // getString throws JSONException when "state" is missing; it is caught
                        // below, so a malformed body only prints a stack trace and leaves the
                        // screen unchanged.
                        String result = mresponseObject.getString("state");
                        if ("success".equals(result)) {
                            Gson gson = new Gson();
                            // Gson maps the whole body onto OneArtBadgeEntity, whose data list
                            // becomes the new albumlist.
                            OneArtBadgeEntity mResultPartEntiy = gson.fromJson(response, OneArtBadgeEntity.class);
                            // Clears the previous list object just before the field is pointed at
                            // the freshly parsed list, so no old entries remain reachable through
                            // albumlist.
                            if (albumlist != null)
                                albumlist.clear();//更新之前清空集合
                            albumlist = mResultPartEntiy.data;
                            // A null or empty data list skips parsedata, so tiles keep their
                            // previous look and the cached states stay as they were.
                            if (albumlist != null && albumlist.size() > 0) {
                                //解析获得的数据，更新标签
                                parsedata();
                            }
                        } else if ("error".equals(result)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, serverError, Toast.LENGTH_SHORT).show();
                        } else if ("noLogin".equals(result)) {
                            // "noLogin" hands off to reLogin, which calls getDataFromServer again
                            // only if the re-post returns "success"; any other state string is
                            // ignored.
                            reLogin();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ArtIdentitySelectActivity.this, serverError, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //网络请求,获取后台返回数据
    private void getUserFromServer() {
        // Same flow as getDataFromServer but posts the viewed user's id as "userId" to
        // LookIdentityHJ; a null getUserId is passed through as it is.
        OkHttpUtils.post().url(URLTOServer.LookIdentityHJ).addParams("userId", getUserId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A transport failure only shows serverOver; no retry is made.
                Toast.makeText(ArtIdentitySelectActivity.this, serverOver, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject mresponseObject = new JSONObject(response);
                        String result = mresponseObject.getString("state");
                        if ("success".equals(result)) {
                            Gson gson = new Gson();
                            OneArtBadgeEntity mResultPartEntiy = gson.fromJson(response, OneArtBadgeEntity.class);
                            if (albumlist != null)
                                albumlist.clear();//更新之前清空集合
                            albumlist = mResultPartEntiy.data;
                            if (albumlist != null && albumlist.size() > 0) {
                                //解析获得的数据，更新标签
                                parsedata();
                            }
                        } else if ("error".equals(result)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, serverError, Toast.LENGTH_SHORT).show();
                        } else if ("noLogin".equals(result)) {
                            // Uses reLogins rather than reLogin so that a successful re-post
                            // repeats this request for the viewed user instead of loading the
                            // caller's own badges.
                            reLogins();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ArtIdentitySelectActivity.this, serverError, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //解析数据
    private void parsedata() {
        // Walks every entry and matches its badgeId against the fixed ids 0101 to 0110; unknown
        // ids are skipped and list order does not matter. If an id appears twice, the later entry
        // wins because its state and views are written last. For example, an entry {badgeId
        // "0104", badgeState "1"} gives rl_zhongshuxie the half-transparent tint, "正在审核" in its
        // caption and the grey icon, and stores "1" in zhongshustate. A state outside "0" to "3"
        // is still cached but leaves that tile's views unchanged.
        if (albumlist != null) {
            for (int i = 0; i < albumlist.size(); i++) {
                if ("0101".equals(albumlist.get(i).badgeId)) {
                    zhongmeistate = albumlist.get(i).badgeState;
                    if ("0".equals(albumlist.get(i).badgeState)) {
                        //未点亮,且未上传认证资料，灰色图
                        ll_zhongmeixie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_zhongmeixie.setText("");
                        iv_zhongmei.setImageResource(R.mipmap.me_zhongmeixie_graw_icon);
                    } else if ("1".equals(albumlist.get(i).badgeState)) {
                        //未点亮，已点击点亮按钮，灰色半透明，审核中
                        ll_zhongmeixie.setBackgroundColor(Color.parseColor("#40000000"));//背景半透明
                        // Only state "1" shows a caption; every other known state clears it, which
                        // also removes a caption left by an earlier response.
                        tv_state_zhongmeixie.setText("正在审核");
                        iv_zhongmei.setImageResource(R.mipmap.me_zhongmeixie_graw_icon);
                    } else if ("2".equals(albumlist.get(i).badgeState)) {
                        //已点亮，未过期，透明背景，点亮图
                        ll_zhongmeixie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_zhongmeixie.setText("");
                        // State "2" is the only state that shows the lit icon; "0", "1" and "3"
                        // all use the grey one.
                        iv_zhongmei.setImageResource(R.mipmap.me_zhongmeixie_icon);
                    } else if ("3".equals(albumlist.get(i).badgeState)) {
                        //已点亮，过期，灰色图
                        ll_zhongmeixie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_zhongmeixie.setText("");
                        iv_zhongmei.setImageResource(R.mipmap.me_zhongmeixie_graw_icon);
                    }
                } else if ("0102".equals(albumlist.get(i).badgeId)) {
                    shengmeistate = albumlist.get(i).badgeState;
                    if ("0".equals(albumlist.get(i).badgeState)) {
                        //未点亮,且未上传认证资料，灰色图
                        ll_shengmeixie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_shengmeixie.setText("");
                        iv_shengmei.setImageResource(R.mipmap.me_shengmeixie_graw_icon);
                    } else if ("1".equals(albumlist.get(i).badgeState)) {
                        //未点亮，已点击点亮按钮，灰色半透明，审核中
                        ll_shengmeixie.setBackgroundColor(Color.parseColor("#40000000"));//背景半透明
                        tv_state_shengmeixie.setText("正在审核");
                        iv_shengmei.setImageResource(R.mipmap.me_shengmeixie_graw_icon);
                    } else if ("2".equals(albumlist.get(i).badgeState)) {
                        //已点亮，未过期，透明背景，点亮图
                        ll_shengmeixie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_shengmeixie.setText("");
                        iv_shengmei.setImageResource(R.mipmap.me_shengmeixie_icon);
                    } else if ("3".equals(albumlist.get(i).badgeState)) {
                        //已点亮，过期，灰色图
                        ll_shengmeixie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_shengmeixie.setText("");
                        iv_shengmei.setImageResource(R.mipmap.me_shengmeixie_graw_icon);
                    }
                } else if ("0103".equals(albumlist.get(i).badgeId)) {
                    shimeistate = albumlist.get(i).badgeState;
                    if ("0".equals(albumlist.get(i).badgeState)) {
                        //未点亮,且未上传认证资料，灰色图
                        ll_shimeixie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_shimeixie.setText("");
                        iv_shimei.setImageResource(R.mipmap.me_shimeixie_garw_icon);
                    } else if ("1".equals(albumlist.get(i).badgeState)) {
                        //未点亮，已点击点亮按钮，灰色半透明，审核中
                        ll_shimeixie.setBackgroundColor(Color.parseColor("#40000000"));//背景半透明
                        tv_state_shimeixie.setText("正在审核");
                        iv_shimei.setImageResource(R.mipmap.me_shimeixie_garw_icon);
                    } else if ("2".equals(albumlist.get(i).badgeState)) {
                        //已点亮，未过期，透明背景，点亮图
                        ll_shimeixie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_shimeixie.setText("");
                        iv_shimei.setImageResource(R.mipmap.me_shimeixie_icon);
                    } else if ("3".equals(albumlist.get(i).badgeState)) {
                        //已点亮，过期，灰色图
                        ll_shimeixie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_shimeixie.setText("");
                        iv_shimei.setImageResource(R.mipmap.me_shimeixie_garw_icon);
                    }
                } else if ("0104".equals(albumlist.get(i).badgeId)) {
                    // Badges 0104 to 0106 follow the same four-state rules, but the tint goes to
                    // their RelativeLayout and state "2" uses a red icon instead of a lit one.
                    zhongshustate = albumlist.get(i).badgeState;
                    if ("0".equals(albumlist.get(i).badgeState)) {
                        //未点亮,且未上传认证资料，灰色图
                        rl_zhongshuxie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_zhongshuxie.setText("");
                        iv_zhongshu.setImageResource(R.mipmap.me_zhongshuxie_graw_icon);
                    } else if ("1".equals(albumlist.get(i).badgeState)) {
                        //未点亮，已点击点亮按钮，灰色半透明，审核中
                        rl_zhongshuxie.setBackgroundColor(Color.parseColor("#40000000"));//背景半透明
                        tv_state_zhongshuxie.setText("正在审核");
                        iv_zhongshu.setImageResource(R.mipmap.me_zhongshuxie_graw_icon);
                    } else if ("2".equals(albumlist.get(i).badgeState)) {
                        //已点亮，未过期，透明背景，红色图
                        rl_zhongshuxie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_zhongshuxie.setText("");
                        // State "2" for 0104 selects the red drawable, the only non-grey look for
                        // this badge.
                        iv_zhongshu.setImageResource(R.mipmap.me_zhongshuxie_red_icon);
                    } else if ("3".equals(albumlist.get(i).badgeState)) {
                        //已点亮，过期，灰色图
                        rl_zhongshuxie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_zhongshuxie.setText("");
                        iv_zhongshu.setImageResource(R.mipmap.me_zhongshuxie_graw_icon);
                    }
                } else if ("0105".equals(albumlist.get(i).badgeId)) {
                    shengshustate = albumlist.get(i).badgeState;
                    if ("0".equals(albumlist.get(i).badgeState)) {
                        //未点亮,且未上传认证资料，灰色图
                        rl_shengshuxie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_shengshuxie.setText("");
                        iv_shengshu.setImageResource(R.mipmap.me_shengshuxie_graw_icon);
                    } else if ("1".equals(albumlist.get(i).badgeState)) {
                        //未点亮，已点击点亮按钮，灰色半透明，审核中
                        rl_shengshuxie.setBackgroundColor(Color.parseColor("#40000000"));//背景半透明
                        tv_state_shengshuxie.setText("正在审核");
                        iv_shengshu.setImageResource(R.mipmap.me_shengshuxie_graw_icon);
                    } else if ("2".equals(albumlist.get(i).badgeState)) {
                        //已点亮，未过期，透明背景，红色图
                        rl_shengshuxie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_shengshuxie.setText("");
                        iv_shengshu.setImageResource(R.mipmap.me_shengshuxie_red_icon);
                    } else if ("3".equals(albumlist.get(i).badgeState)) {
                        //已点亮，过期，灰色图
                        rl_shengshuxie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_shengshuxie.setText("");
                        iv_shengshu.setImageResource(R.mipmap.me_shengshuxie_graw_icon);
                    }
                } else if ("0106".equals(albumlist.get(i).badgeId)) {
                    shishustate = albumlist.get(i).badgeState;
                    if ("0".equals(albumlist.get(i).badgeState)) {
                        //未点亮,且未上传认证资料，灰色图
                        rl_shishuxie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_shishuxie.setText("");
                        iv_shishu.setImageResource(R.mipmap.me_shishuxie_graw_icon);
                    } else if ("1".equals(albumlist.get(i).badgeState)) {
                        //未点亮，已点击点亮按钮，灰色半透明，审核中
                        rl_shishuxie.setBackgroundColor(Color.parseColor("#40000000"));//背景半透明
                        tv_state_shishuxie.setText("正在审核");
                        iv_shishu.setImageResource(R.mipmap.me_shishuxie_graw_icon);
                    } else if ("2".equals(albumlist.get(i).badgeState)) {
                        //已点亮，未过期，透明背景，红色图
                        rl_shishuxie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_shishuxie.setText("");
                        iv_shishu.setImageResource(R.mipmap.me_shishuxie_red_icon);
                    } else if ("3".equals(albumlist.get(i).badgeState)) {
                        //已点亮，过期，灰色图
                        rl_shishuxie.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_shishuxie.setText("");
                        iv_shishu.setImageResource(R.mipmap.me_shishuxie_graw_icon);
                    }
                } else if ("0107".equals(albumlist.get(i).badgeId)) {
                    // Badges 0107 to 0109 return to the LinearLayout tiles for the tint and to lit
                    // icons for state "2".
                    meiyuanstate = albumlist.get(i).badgeState;
                    if ("0".equals(albumlist.get(i).badgeState)) {
                        //未点亮,且未上传认证资料，灰色图
                        ll_meiyuan.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_meiyuan.setText("");
                        iv_meiyuan.setImageResource(R.mipmap.me_meiyuan_graw_icon);
                    } else if ("1".equals(albumlist.get(i).badgeState)) {
                        //未点亮，已点击点亮按钮，灰色半透明，审核中
                        ll_meiyuan.setBackgroundColor(Color.parseColor("#40000000"));//背景半透明
                        tv_state_meiyuan.setText("正在审核");
                        iv_meiyuan.setImageResource(R.mipmap.me_meiyuan_graw_icon);
                    } else if ("2".equals(albumlist.get(i).badgeState)) {
                        //已点亮，未过期，透明背景，点亮图
                        ll_meiyuan.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_meiyuan.setText("");
                        iv_meiyuan.setImageResource(R.mipmap.me_meiyuan_icon);
                    } else if ("3".equals(albumlist.get(i).badgeState)) {
                        //已点亮，过期，灰色图
                        ll_meiyuan.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_meiyuan.setText("");
                        iv_meiyuan.setImageResource(R.mipmap.me_meiyuan_graw_icon);
                    }
                } else if ("0108".equals(albumlist.get(i).badgeId)) {
                    huayuanstate = albumlist.get(i).badgeState;
                    if ("0".equals(albumlist.get(i).badgeState)) {
                        //未点亮,且未上传认证资料，灰色图
                        ll_huayuan.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_huayuan.setText("");
                        iv_huayuan.setImageResource(R.mipmap.me_huayuan_graw_icon);
                    } else if ("1".equals(albumlist.get(i).badgeState)) {
                        //未点亮，已点击点亮按钮，灰色半透明，审核中
                        ll_huayuan.setBackgroundColor(Color.parseColor("#40000000"));//背景半透明
                        tv_state_huayuan.setText("正在审核");
                        iv_huayuan.setImageResource(R.mipmap.me_huayuan_graw_icon);
                    } else if ("2".equals(albumlist.get(i).badgeState)) {
                        //已点亮，未过期，透明背景，点亮图
                        ll_huayuan.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_huayuan.setText("");
                        iv_huayuan.setImageResource(R.mipmap.me_huayuan_icon);
                    } else if ("3".equals(albumlist.get(i).badgeState)) {
                        //已点亮，过期，灰色图
                        ll_huayuan.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_huayuan.setText("");
                        iv_huayuan.setImageResource(R.mipmap.me_huayuan_graw_icon);
                    }
                } else if ("0109".equals(albumlist.get(i).badgeId)) {
                    // Badge 0109 follows the same display rules; only its click target differs, in
                    // onClick.
                    yaoqingstate = albumlist.get(i).badgeState;
                    if ("0".equals(albumlist.get(i).badgeState)) {
                        //未点亮,且未上传认证资料，灰色图
                        ll_yaoqing.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_yaoqing.setText("");
                        iv_yaoqing.setImageResource(R.mipmap.me_yaoqingtuijian_graw_icon);
                    } else if ("1".equals(albumlist.get(i).badgeState)) {
                        //未点亮，已点击点亮按钮，灰色半透明，审核中
                        ll_yaoqing.setBackgroundColor(Color.parseColor("#40000000"));//背景半透明
                        tv_state_yaoqing.setText("正在审核");
                        iv_yaoqing.setImageResource(R.mipmap.me_yaoqingtuijian_graw_icon);
                    } else if ("2".equals(albumlist.get(i).badgeState)) {
                        //已点亮，未过期，透明背景，点亮图
                        ll_yaoqing.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_yaoqing.setText("");
                        iv_yaoqing.setImageResource(R.mipmap.me_yaoqingtuijian_icon);
                    } else if ("3".equals(albumlist.get(i).badgeState)) {
                        //已点亮，过期，灰色图
                        ll_yaoqing.setBackgroundColor(Color.parseColor("#00000000"));//中间透明
                        tv_state_yaoqing.setText("");
                        iv_yaoqing.setImageResource(R.mipmap.me_yaoqingtuijian_graw_icon);
                    }
                } else if ("0110".equals(albumlist.get(i).badgeId)) {
                    // Badge 0110 has no icon or caption; its state only toggles ll_four and the
                    // divider. Any state other than "2", including null, hides both.
                    tyjstate = albumlist.get(i).badgeState;

                    if ("2".equals(albumlist.get(i).badgeState)) {
                        ll_four.setVisibility(View.VISIBLE);
                        line_tianyijing.setVisibility(View.VISIBLE);
                    } else {
                        ll_four.setVisibility(View.GONE);
                        line_tianyijing.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    //后台session过期,重连/刷新数据
    protected void reLogin() {
        // Re-posts the cached phone and password to reLoginUrl after a "noLogin" reply. Transport
        // errors, bodies whose "state" is not "success", and bodies without "state" end silently;
        // only "success" reruns getDataFromServer.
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
                        if (response != null) {
                            try {
                                JSONObject mresponseObject = new JSONObject(response);
                                String result = mresponseObject.getString("state");
                                // getString never returns null here, because a missing "state" key
                                // throws JSONException first, so equals is called on a real
                                // string.
                                if (result.equals("success")) {
                                    // Repeats the own-badge request; the new response goes through
                                    // the same clear, replace and parsedata path.
                                    getDataFromServer();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    //后台session过期,重连/刷新数据
    protected void reLogins() {
        // Same credential re-post as reLogin, but on "success" it resumes the other-user request
        // through getUserFromServer.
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
                        if (response != null) {
                            try {
                                JSONObject mresponseObject = new JSONObject(response);
                                String result = mresponseObject.getString("state");
                                if (result.equals("success")) {
                                    // Repeats the request for getUserId, so the viewed user's
                                    // badges are reloaded rather than the caller's.
                                    getUserFromServer();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each badge case acts only when localId is non-null and equals getUserId, so visitors can
        // only look. The action depends on the cached state: "0" and "3" open the badge's
        // application screen with its id, "1" and "2" show a toast, and null or any other value
        // does nothing. Each case also requires albumlist to be longer than the badge's position
        // in the grid, for example ll_yaoqing needs at least nine entries, while the state itself
        // comes from the entry with the matching badgeId.
        switch (v.getId()) {
            case R.id.ll_zhongmeixie:
                //当前登录账号即为所查看的账号
                if (localId != null && localId.equals(getUserId)) {
                    if (albumlist != null && albumlist.size() > 0) {
                        // "0" means no material has been submitted and "3" means the badge has
                        // expired; both lead to the same application screen.
                        if ("0".equals(zhongmeistate)) {
                            Intent intent = new Intent();
                            // The four-digit id is passed as a String under "badgeId", keeping its
                            // leading zero.
                            intent.putExtra("badgeId", "0101");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(zhongmeistate)) {
                            // Under review: no navigation, only a wait message.
                            Toast.makeText(ArtIdentitySelectActivity.this, "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(zhongmeistate)) {
                            // Already approved and current: no navigation, only a confirmation
                            // toast.
                            Toast.makeText(ArtIdentitySelectActivity.this, "认证已通过", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(zhongmeistate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0101");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ll_shengmeixie:
                //当前登录账号即为所查看的账号
                if (localId != null && localId.equals(getUserId)) {
                    // Needs at least two entries; with a single entry, even a "0102" entry, this
                    // tile does nothing.
                    if (albumlist != null && albumlist.size() > 1) {
                        if ("0".equals(shengmeistate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0102");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(shengmeistate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(shengmeistate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "认证已通过", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(shengmeistate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0102");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ll_shimeixie:
                //当前登录账号即为所查看的账号
                if (localId != null && localId.equals(getUserId)) {
                    if (albumlist != null && albumlist.size() > 2) {
                        if ("0".equals(shimeistate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0103");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(shimeistate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(shimeistate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "认证已通过", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(shimeistate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0103");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ll_zhongshuxie:
                //当前登录账号即为所查看的账号
                if (localId != null && localId.equals(getUserId)) {
                    // Needs at least four entries before the 0104 state is looked at; calligraphy
                    // badges share ArtistAssociationIdentityActivity with 0101 to 0103.
                    if (albumlist != null && albumlist.size() > 3) {
                        if ("0".equals(zhongshustate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0104");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(zhongshustate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(zhongshustate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "认证已通过", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(zhongshustate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0104");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ll_shengshuxie:
                //当前登录账号即为所查看的账号
                if (localId != null && localId.equals(getUserId)) {
                    if (albumlist != null && albumlist.size() > 4) {
                        if ("0".equals(shengshustate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0105");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(shengshustate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(shengshustate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "认证已通过", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(shengshustate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0105");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ll_shishuxie:
                //当前登录账号即为所查看的账号
                if (localId != null && localId.equals(getUserId)) {
                    if (albumlist != null && albumlist.size() > 5) {
                        if ("0".equals(shishustate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0106");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(shishustate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(shishustate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "认证已通过", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(shishustate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0106");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ll_meiyuan:
                //当前登录账号即为所查看的账号
                if (localId != null && localId.equals(getUserId)) {
                    // Needs at least seven entries; this badge opens ArtistArtsIdentityActivity
                    // instead of the association screen.
                    if (albumlist != null && albumlist.size() > 6) {
                        if ("0".equals(meiyuanstate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0107");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistArtsIdentityActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(meiyuanstate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(meiyuanstate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "认证已通过", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(meiyuanstate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0107");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistArtsIdentityActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ll_huayuan:
                //当前登录账号即为所查看的账号
                if (localId != null && localId.equals(getUserId)) {
                    // Needs at least eight entries; this badge opens
                    // ArtistPaintingIdentityActivity.
                    if (albumlist != null && albumlist.size() > 7) {
                        if ("0".equals(huayuanstate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0108");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistPaintingIdentityActivity.class);
                            startActivity(intent);
                        } else if ("1".equals(huayuanstate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(huayuanstate)) {
                            Toast.makeText(ArtIdentitySelectActivity.this, "认证已通过", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(huayuanstate)) {
                            Intent intent = new Intent();
                            intent.putExtra("badgeId", "0108");
                            intent.setClass(ArtIdentitySelectActivity.this, ArtistPaintingIdentityActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ll_yaoqing:
                //当前登录账号即为所查看的账号
                if (localId != null && localId.equals(getUserId)) {
                    // Needs at least nine entries before the 0109 state is looked at.
                    if (albumlist != null && albumlist.size() > 8) {

                        if ("0".equals(yaoqingstate)) {
                            //未点亮,且未上传认证资料
                            Intent intent = new Intent(ArtIdentitySelectActivity.this, RequestFriendActivity.class);
                            // The target here is RequestFriendActivity, and the badge id goes
                            // under the key "Id" rather than "badgeId".
                            intent.putExtra("Id", "0109");
                            startActivity(intent);
                        } else if ("1".equals(yaoqingstate)) {
                            //未点亮，审核中，需请耐心等待
                            Toast.makeText(ArtIdentitySelectActivity.this, "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(yaoqingstate)) {
                            //已点亮，未过期
                            Toast.makeText(ArtIdentitySelectActivity.this, "认证已通过", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(yaoqingstate)) {
                            //已点亮，过期，重新申请
                            Intent intent = new Intent(ArtIdentitySelectActivity.this, RequestFriendActivity.class);
                            // Expired invitation badges reopen the same screen with the same "Id"
                            // extra as a first request.
                            intent.putExtra("Id", "0109");
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds a two-button dialog from art_select_dialog with the load_dialog style. Cancel only
     * dismisses it; confirm picks the application screen from type ("协会", "美院" or "画院") and passes
     * id as text under "badgeId". type must be non-null, because type.equals is called on it when
     * confirm is tapped.
     */
    public void showDelDialog(final int id, final String type) {
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View view = View.inflate(this, R.layout.art_select_dialog, null);
        dialog.setContentView(view);

        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("协会")) {
                    Intent intent = new Intent();
                    // id + "" yields the plain decimal text, so an id of 104 becomes "104" without
                    // a leading zero.
                    intent.putExtra("badgeId", id + "");
                    intent.setClass(ArtIdentitySelectActivity.this, ArtistAssociationIdentityActivity.class);
                    startActivity(intent);

                } else if (type.equals("美院")) {
                    Intent intent = new Intent();
                    intent.putExtra("badgeId", id + "");
                    intent.setClass(ArtIdentitySelectActivity.this, ArtistArtsIdentityActivity.class);
                    startActivity(intent);

                } else if (type.equals("画院")) {
                    Intent intent = new Intent();
                    intent.putExtra("badgeId", id + "");
                    intent.setClass(ArtIdentitySelectActivity.this, ArtistPaintingIdentityActivity.class);
                    startActivity(intent);
                }
                // The dialog is dismissed after every confirm tap, including when type matches
                // none of the three values and nothing is started.
                dialog.dismiss();
            }
        });

        // The dialog is shown right away; both buttons close it, and only confirm can start
        // another screen.
        dialog.show();
    }
}
