/*
 * Shows one user's profile page: a header with avatar, name, signature, counts, verification
 * marks, artwork collections and photo albums, plus a follow button and a pull-to-refresh list of
 * that user's posts. The viewed id comes from the "id" intent extra and goes out with every POST.
 * Each response callback fills its own fields and views, so the requests may finish in any order.
 * The signed-in id from preferences, compared with the viewed id, switches between owner and
 * visitor actions. A "noLogin" reply triggers a re-login with the stored phone and password, after
 * which user info, follow state or the follow toggle is requested again.
 */
package com.evterel.fragment.artcircle.activity;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.artcircle.adapter.PersonAdapter;
import com.evterel.fragment.artcircle.bean.ArtCirclePersonBean;
import com.evterel.fragment.artcircle.utils.CheckNetConnect;
import com.evterel.fragment.artcircle.utils.OnScrollYListener;
import com.evterel.fragment.find.activity.CreateArtAlbum;
import com.evterel.fragment.find.adapter.FindAuthorFragmentAdapter;
import com.evterel.fragment.find.fragment.FindAuthorFragment;
import com.evterel.fragment.me.artfriend.activity.ConcernActivity;
import com.evterel.fragment.me.artfriend.activity.FansActivity;
import com.evterel.fragment.me.data.activity.PersonDataActivity;
import com.evterel.fragment.me.data.badge.MyBadge;
import com.evterel.fragment.me.data.persondata.PeopleInstruction;
import com.evterel.fragment.me.myalbums.activity.LookUserAlbumsActivity;
import com.evterel.fragment.me.myalbums.activity.ShowPagerPicturesActivity;
import com.evterel.fragment.me.myhuace.activity.LookOtherXCs;
import com.evterel.fragment.me.myhuace.activity.MyPictureStoreActivity;
import com.evterel.fragment.me.myhuace.activity.ShowMBActivity;
import com.evterel.fragment.me.myhuace.activity.ShowOtherActivity;
import com.evterel.utils.ACache;
import com.evterel.utils.CircleImageView;
import com.evterel.utils.CustomTitleBar;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.evterel.utils.UserDoUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the pull gesture on the posts list calls
 * onRefresh, which reloads every section of the page. Most state lives in instance fields written
 * by asynchronous request callbacks and read later by click listeners. The post list and its
 * ListView are static so the static like-update methods can reach the rows without an instance.
 */
public class PersonActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "PersonActivity";

    // 头部组标题
    private TextView tv_index;
    // 标题栏返回按钮
    private ImageView iv_bar_back;
    // 标题栏分享按钮
    private ImageView iv_bar_share;

    /**
     * Custom title bar with the back and share icons. It is registered to fade those icons and is
     * switched between transparent and coloured as the posts list scrolls.
     */
    CustomTitleBar bar;
    // 头部控件声明
    // 背景图
    private ImageView iv_cover;

    // 艺术家头像
    private CircleImageView user_icon;
    // 艺术家名字
    private TextView tv_username;
    // 艺术签名
    private TextView tv_user_signature;
    // 关注
    private TextView tv_concern;
    // 粉丝
    private TextView tv_fans;
    // 职业
    private TextView tv_per_head;
    // 地址
    private TextView tv_per_address;
    // 徽章按钮
    private RelativeLayout rl_huizhang;
    // 实名认证布局
    private ImageView iv_realname_authentication;
    // 艺术家认证布局
    private ImageView iv_art_authentication;
    // 身份说明
    private TextView tv_records;

    // 画作为空布局
    private LinearLayout ll_none_draw;
    /**
     * Placeholder text shown when the user has no artwork collections. On the owner's own page
     * showUserHome restyles it into a button that opens collection creation, but only for verified
     * artists.
     */
    private TextView tv_none_tag;
    // 相册为空布局
    private LinearLayout ll_none_photo_album;
    /**
     * Placeholder text for an empty album section. On the owner's page showUserHome turns it into
     * a button that opens the picture store with "number" set to "1".
     */
    private TextView tv_none_photo_album;
    // 我发表动态为空布局
    private TextView tv_none_trends;

    /**
     * Row of artwork slots. getDraw makes it visible and hides ll_none_draw as soon as the
     * response holds at least one collection.
     */
    private LinearLayout ll_show_draw;
    /**
     * Row of album slots, made visible by getPhotoAlbum for one or more albums while
     * ll_none_photo_album is hidden.
     */
    private LinearLayout ll_show_photo_album;

    // 画作所在帧布局
    private FrameLayout fl_draw1;
    /**
     * Second artwork slot. getDraw sets it VISIBLE only for responses with two or more entries,
     * and nothing in this class hides it again.
     */
    private FrameLayout fl_draw2;
    /**
     * Third artwork slot, set VISIBLE by getDraw only when the response has at least three
     * entries.
     */
    private FrameLayout fl_draw3;
    // 相册所在帧布局
    private FrameLayout fl_photo_album1;
    /**
     * Second album slot, set VISIBLE by getPhotoAlbum only when at least two albums come back.
     */
    private FrameLayout fl_photo_album2;
    /**
     * Third album slot, set VISIBLE by getPhotoAlbum only when three or more albums come back.
     */
    private FrameLayout fl_photo_album3;
    // 画作
    // 画作1
    private ImageView iv_draw1;
    private TextView tv_draw1;
    // 画作2
    private ImageView iv_draw2;
    private TextView tv_draw2;
    // 画作3
    private ImageView iv_draw3;
    private TextView tv_draw3;
    // 相册
    // 相册1
    private ImageView iv_photo_album1;
    private TextView tv_photo_album1;
    // 相册2
    private ImageView iv_photo_album2;
    private TextView tv_photo_album2;
    // 相册3
    private ImageView iv_photo_album3;
    private TextView tv_photo_album3;
    // 画作更多与相册更多
    private RelativeLayout rl_draw_more;
    /**
     * Tap target for the full album list. It gets a listener only when getPhotoAlbum receives more
     * than three albums.
     */
    private RelativeLayout rl_photo_album_more;

    /**
     * The "more" label and arrow for artworks and albums, made visible only in the more-than-three
     * branches of getDraw and getPhotoAlbum.
     */
    private TextView tv_draw_more;
    private ImageView iv_draw_more;
    private TextView tv_photo_album_more;
    private ImageView iv_photo_album_more;
    // 申请关注
    private TextView tv_applyConcern;
    // 关注按钮
    private RelativeLayout apply_button;
    // 动态下拉刷新布局
    private SwipeRefreshLayout lv_trends;
    private TextView tv;
    private String newImgUrl;
    /**
     * Personal statement text filled by getPerson and sent as the share text. It is null until
     * that response arrives, or the literal string "null" when the server field is JSON null,
     * because org.json's getString turns JSON null into that text.
     */
    private String content;

    private ArrayList<String> list = new ArrayList<String>();
    /**
     * Shared display options from ImageLoaderUtils, used here only for the avatar. The artwork and
     * album covers build their own options inside the response handlers.
     */
    private DisplayImageOptions displayImageOptions;
    private PopupWindow headPopwindow;
    private TextView tv_head_cancel;
    private TextView tv_head_ok;
    private ImageView delete_head_sign;
    private EditText et_head_message;
    private JSONArray array = new JSONArray();
    /**
     * Disk/memory cache for raw responses. getUserMessage stores under "PersonActivity" and
     * processData under "personActivity"; these are two separate keys.
     */
    private ACache mAcache;
    // 用户登录表示
    private  String userId = null;
    // 动态列表
    private static ListView listview;
    /**
     * Posts currently shown, shared with the static onUpDataItem methods. ListView position 0 is
     * the header, so the post at list position p is listTrends.get(p - 1). The list is replaced on
     * page 1 and appended to on later pages.
     */
    private static ArrayList<ArtCirclePersonBean.Data.Blogs> listTrends = new ArrayList<ArtCirclePersonBean.Data.Blogs>();
    // 动态列表适配器
    private PersonAdapter adapter;
    // 动态接口返回bean
    private ArtCirclePersonBean artCircleBean;
    // 当前开启个人主页的用户编号
    private String iUserId;
    // 开启个人主页用户的粉丝数量
    private String fansCount;
    // 用户名字
    private String nickName;
    /**
     * Copy of nickName set in getUserMessage and passed as the "userName" or "realname" extra.
     * Until that response arrives it is null, and the extras carry null.
     */
    private String name;
    // 用户头像
    private String portrait;
    // 用户手机与密码
    private String userPhone;
    /**
     * Stored password, read together with userPhone. Both must be non-null before follow state is
     * fetched or the follow button acts, and both are sent by the three re-login methods.
     */
    private String password;
    // 表示处在加载数据
    private Dialog loadbar;
    // 自身画作第一个编号
    private String drawId1;
    // 自身画作第二个编号
    private String drawId2;
    // 自身画作第三个编号
    private String drawId3;
    // 用户相册1
    private String albumId1;
    // 用户相册2
    private String albumId2;
    // 用户相册3
    private String albumId3;
    /**
     * Last "data" array from getDraw. Only its first three entries are shown, with their album ids
     * copied into drawId1 to drawId3 for the slot clicks.
     */
    private JSONArray jsonArray_draw;
    /**
     * Last "userAlbums" array from getPhotoAlbum. The first three entries fill the album slots and
     * albumId1 to albumId3.
     */
    private JSONArray jsonArray_photo_album;

    // 动态加载页码表示
    private int currentPage=1;

    // 用于点击关注使用其位置（当点击关注时使选中位置的值改变）
    private String positions;
    /**
     * Index into FindAuthorFragmentAdapter.listAll, parsed from the "position" extra. addAttention
     * uses it only when that extra was present, to flip the follow mark in the author list the
     * page was opened from.
     */
    private int selectposition;

    // 是否互相关注的标志
    private Boolean flag = false;

    // 标志实名认证
    private String realNameState;
    // 标志艺术家认证
    private Boolean flag_state = false;

    /**
     * Reads the credentials and signed-in id from the private "data" preferences and the viewed id
     * and list position from the launching intent. A visit report is sent only when a signed-in id
     * exists. Any of these values may stay null, and later code treats a null userId as a visitor
     * who is not signed in.
     */
    @Override
    protected void initVariables() {
        mAcache = ACache.get(this);
        ImageLoaderUtils.initBigImageLoader(this);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        // 用户手机与密码
        SharedPreferences sharedata = PersonActivity.this.getSharedPreferences("data", Context.MODE_PRIVATE);
        // getString returns the null default when a key was never saved, so a fresh install yields
        // null phone, password and userId.
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId = sharedata.getString("userId", null);
        // 获取当前开启的用户编号
        Intent intent = getIntent();
        // Without an "id" extra this stays null and every request sends a null userId parameter.
        iUserId = intent.getStringExtra("id");

        positions = intent.getStringExtra("position");
        // Integer.parseInt throws NumberFormatException on a non-numeric extra, so the caller must
        // pass a decimal string such as "4".
        if (positions != null) {
            selectposition = Integer.parseInt(positions);
        }
        //传递用户Id
        if(userId != null){
            // Sends the signed-in and viewed ids to the server; the reply is only logged.
            sendUserId();
        }
        // 进入个人主页用户行为统计
        UserDoUtil.SendAppEnd(this, "进入个人主页");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The activity layout holds the title bar, follow button and SwipeRefreshLayout with its
        // ListView. The profile header comes from a separate layout inflated below.
        setContentView(R.layout.person_home);
        // 标题栏
        bar = (CustomTitleBar) findViewById(R.id.person_title_bar);

        // 返回
        iv_bar_back = (ImageView) bar.findViewById(R.id.iv_back);
        iv_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 分享
        iv_bar_share = (ImageView) bar.findViewById(R.id.iv_share);
        tv_index = (TextView) bar.findViewById(R.id.tv_index);

        // Requested before the share listener is attached so the statement can already be loaded
        // by the time it is tapped. A tap before the reply still works and sends an empty
        // "content" extra.
        getPerson();

        iv_bar_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GetLoginStateUtils returns the login flag as a string, and only the exact text
                // "true" allows sharing.
                if (GetLoginStateUtils.getLoginState(PersonActivity.this).equals("true")) {
                    Intent intent = new Intent();
                    String str = URLTOServer.WXPersonalInfoUrl;
                    intent.setClass(PersonActivity.this, WXEntryActivity.class);
                    // The share link is the shared personal-info URL with "?userId=" and the
                    // viewed id appended, for example "...?userId=42" for id "42".
                    intent.putExtra("contentStr1", str + "?userId=" + iUserId);
                    intent.putExtra("shareType", "personshare");
                    // Three cases lead to the same empty extra: the literal "null" from JSON null,
                    // a null field before getPerson replies, and an empty string. Any other text
                    // is passed through unchanged.
                    if ("null".equals(content)) {
                        intent.putExtra("content", "");
                    } else {
                        if (!TextUtils.isEmpty(content)) {
                            intent.putExtra("content", content);

                        } else {
                            intent.putExtra("content", "");
                        }
                    }
                    // nickName is filled by getUserMessage, so the share title depends on that
                    // reply having arrived.
                    intent.putExtra("nickName", nickName + "的官方主页");
                    intent.putExtra("iconUrl", portrait);

                    PersonActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(PersonActivity.this, "未登录！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Both icons are handed to the title bar so they fade with it during scrolling.
        bar.addViewToFadeList(this.findViewById(R.id.iv_back));
        bar.addViewToFadeList(this.findViewById(R.id.iv_share));

        // The header is inflated without a parent and later added as the list header, so every
        // header view below is found through this view rather than through the activity's
        // findViewById.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.person_home_head, null, false);

        iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
        user_icon = (CircleImageView) view.findViewById(R.id.user_icon);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_user_signature = (TextView) view.findViewById(R.id.tv_user_signature);

        tv_concern = (TextView) view.findViewById(R.id.tv_concern);
        // Follow list routing: a visitor or another user's page opens PersonConcernActivity with
        // the viewed id and name, while the owner's own page opens ConcernActivity with no extras.
        // userId is checked for null first because equals is called on it.
        tv_concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId == null) {
                    Intent intent = new Intent();
                    intent.putExtra("userId", iUserId);
                    intent.putExtra("userName", name);
                    intent.setClass(PersonActivity.this, PersonConcernActivity.class);
                    startActivity(intent);
                } else {
                    if (userId.equals(iUserId)) {
                        Intent intent_me = new Intent();
                        intent_me.setClass(PersonActivity.this, ConcernActivity.class);
                        startActivity(intent_me);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("userId", iUserId);
                        intent.putExtra("userName", name);
                        intent.setClass(PersonActivity.this, PersonConcernActivity.class);
                        startActivity(intent);
                    }

                }

            }
        });
        tv_fans = (TextView) view.findViewById(R.id.tv_fans);
        // Same routing as the follow count: PersonFansActivity with id and name for visitors and
        // other users' pages, FansActivity for the owner.
        tv_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId == null) {
                    Intent intent = new Intent();
                    intent.putExtra("userId", iUserId);
                    intent.putExtra("userName", name);
                    intent.setClass(PersonActivity.this, PersonFansActivity.class);
                    startActivity(intent);
                } else {
                    if (userId.equals(iUserId)) {
                        Intent intent = new Intent();
                        intent.setClass(PersonActivity.this, FansActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("userId", iUserId);
                        intent.putExtra("userName", name);
                        intent.setClass(PersonActivity.this, PersonFansActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });
        tv_per_head = (TextView) view.findViewById(R.id.tv_per_head);
        // Opens the profile details: SomeOneDataActivity with id and name for another user or a
        // visitor, PersonDataActivity for the owner.
        tv_per_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId == null) {
                    Intent intent = new Intent();

                    intent.putExtra("userId", iUserId);
                    intent.putExtra("userName", name);
                    intent.setClass(PersonActivity.this, SomeOneDataActivity.class);
                    startActivity(intent);
                } else {
                    if (userId.equals(iUserId)) {
                        Intent intent = new Intent();

                        intent.setClass(PersonActivity.this, PersonDataActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();

                        intent.putExtra("userId", iUserId);
                        intent.putExtra("userName", name);
                        intent.setClass(PersonActivity.this, SomeOneDataActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });
        tv_per_address = (TextView) view.findViewById(R.id.tv_per_address);
        // The address line leads to the same details screens as the occupation line, with the same
        // owner test.
        tv_per_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId == null) {
                    Intent intent = new Intent();
                    intent.putExtra("userId", iUserId);
                    intent.putExtra("userName", name);
                    intent.setClass(PersonActivity.this, SomeOneDataActivity.class);
                    startActivity(intent);
                } else {
                    if (userId.equals(iUserId)) {
                        Intent intent = new Intent();

                        intent.setClass(PersonActivity.this, PersonDataActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();

                        intent.putExtra("userId", iUserId);
                        intent.putExtra("userName", name);
                        intent.setClass(PersonActivity.this, SomeOneDataActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });
        rl_huizhang = (RelativeLayout) view.findViewById(R.id.rl_huizhang);
        // Opens the badge screen for the viewed id, whether or not it is the owner's own page.
        rl_huizhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, MyBadge.class);
                intent.putExtra("userId", iUserId);
                startActivity(intent);
            }
        });
        iv_realname_authentication = (ImageView) view.findViewById(R.id.iv_realname_authentication);
        iv_art_authentication = (ImageView) view.findViewById(R.id.iv_art_authentication);
        tv_records = (TextView) view.findViewById(R.id.tv_records);
        // Does nothing when the page was opened without a viewed id.
        tv_records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先判断请求的id是否有效
                if (null != iUserId) {
                    Intent intent = new Intent(PersonActivity.this, PeopleInstruction.class);
                    intent.putExtra("userId", iUserId);
                    intent.putExtra("realname", name); // 身份说明页的标题
                    startActivity(intent);
                }
            }
        });
        ll_none_draw = (LinearLayout) view.findViewById(R.id.ll_none_draw);
        tv_none_tag = (TextView) view.findViewById(R.id.tv_none_tag);
        ll_none_photo_album = (LinearLayout) view.findViewById(R.id.ll_none_photo_album);
        tv_none_photo_album = (TextView) view.findViewById(R.id.tv_none_photo_album);
        tv_none_trends = (TextView) view.findViewById(R.id.tv_none_trends);


        ll_show_draw = (LinearLayout) view.findViewById(R.id.ll_show_draw);
        ll_show_photo_album = (LinearLayout) view.findViewById(R.id.ll_show_photo_album);
        fl_draw1 = (FrameLayout) view.findViewById(R.id.fl_draw1);
        // drawId1 is filled by getDraw, so a tap before that reply or with no collections sends a
        // null "albumId".
        fl_draw1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, ShowPagerPicturesActivity.class);
                intent.putExtra("albumId", drawId1);
                startActivity(intent);
            }
        });
        fl_draw2 = (FrameLayout) view.findViewById(R.id.fl_draw2);
        fl_draw2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, ShowPagerPicturesActivity.class);
                intent.putExtra("albumId", drawId2);
                startActivity(intent);
            }
        });
        fl_draw3 = (FrameLayout) view.findViewById(R.id.fl_draw3);
        fl_draw3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, ShowPagerPicturesActivity.class);
                intent.putExtra("albumId", drawId3);
                startActivity(intent);
            }
        });
        fl_photo_album1 = (FrameLayout) view.findViewById(R.id.fl_photo_album1);
        // The owner's album opens ShowMBActivity with "number" "0" and the id under "albumId".
        // Everyone else gets ShowOtherActivity with the id under "photoId". The three album slots
        // differ only in which albumIdN they pass.
        fl_photo_album1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId != null) {
                    if (userId.equals(iUserId)) {
                        Intent intent = new Intent(PersonActivity.this, ShowMBActivity.class);
                        intent.putExtra("number", "0");
                        intent.putExtra("albumId", albumId1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PersonActivity.this, ShowOtherActivity.class);
                        intent.putExtra("photoId", albumId1);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(PersonActivity.this, ShowOtherActivity.class);
                    intent.putExtra("photoId", albumId1);
                    startActivity(intent);
                }

            }
        });
        fl_photo_album2 = (FrameLayout) view.findViewById(R.id.fl_photo_album2);
        fl_photo_album2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId != null) {
                    if (userId.equals(iUserId)) {
                        Intent intent = new Intent(PersonActivity.this, ShowMBActivity.class);
                        intent.putExtra("number", "0");
                        intent.putExtra("albumId", albumId2);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PersonActivity.this, ShowOtherActivity.class);
                        intent.putExtra("photoId", albumId2);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(PersonActivity.this, ShowOtherActivity.class);
                    intent.putExtra("photoId", albumId2);
                    startActivity(intent);
                }

            }
        });
        fl_photo_album3 = (FrameLayout) view.findViewById(R.id.fl_photo_album3);
        fl_photo_album3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId != null) {
                    if (userId.equals(iUserId)) {
                        Intent intent = new Intent(PersonActivity.this, ShowMBActivity.class);
                        intent.putExtra("number", "0");
                        intent.putExtra("albumId", albumId3);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PersonActivity.this, ShowOtherActivity.class);
                        intent.putExtra("photoId", albumId3);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(PersonActivity.this, ShowOtherActivity.class);
                    intent.putExtra("photoId", albumId3);
                    startActivity(intent);
                }

            }
        });
        // 画作1
        iv_draw1 = (ImageView) view.findViewById(R.id.iv_draw1);
        tv_draw1 = (TextView) view.findViewById(R.id.tv_draw1);
        // 画作2
        iv_draw2 = (ImageView) view.findViewById(R.id.iv_draw2);
        tv_draw2 = (TextView) view.findViewById(R.id.tv_draw2);
        // 画作3
        iv_draw3= (ImageView) view.findViewById(R.id.iv_draw3);
        tv_draw3 = (TextView) view.findViewById(R.id.tv_draw3);
        // 相册
        // 相册1
        iv_photo_album1 = (ImageView) view.findViewById(R.id.iv_photo_album1);
        tv_photo_album1 = (TextView) view.findViewById(R.id.tv_photo_album1);
        // 相册2
        iv_photo_album2 = (ImageView) view.findViewById(R.id.iv_photo_album2);
        tv_photo_album2 = (TextView) view.findViewById(R.id.tv_photo_album2);
        // 相册3
        iv_photo_album3 = (ImageView) view.findViewById(R.id.iv_photo_album3);
        tv_photo_album3 = (TextView) view.findViewById(R.id.tv_photo_album3);
        rl_draw_more = (RelativeLayout) view.findViewById(R.id.rl_draw_more);
        rl_photo_album_more = (RelativeLayout) view.findViewById(R.id.rl_photo_album_more);
        tv_draw_more = (TextView) view.findViewById(R.id.tv_draw_more);
        iv_draw_more = (ImageView) view.findViewById(R.id.iv_draw_more);
        tv_photo_album_more = (TextView) view.findViewById(R.id.tv_photo_album_more);
        iv_photo_album_more = (ImageView) view.findViewById(R.id.iv_photo_album_more);
        // The follow button lives in the activity layout, not in the list header, so it stays put
        // while the posts scroll.
        tv_applyConcern = (TextView) findViewById(R.id.tv_applyConcern);
        apply_button = (RelativeLayout) findViewById(R.id.gz_button);
        apply_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the stored credentials rather than userId, so a user with a saved id but
                // no saved password is also asked to sign in.
                if (userPhone == null || password == null) {
                    Toast.makeText(PersonActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    addAttention();
                }
            }
        });
        lv_trends = (SwipeRefreshLayout) findViewById(R.id.lv_trends);
        // The refresh spinner uses the same accent colour string that the title bar and owner
        // buttons use elsewhere in this class.
        lv_trends.setColorSchemeColors(Color.parseColor("#e60000"));
        listview = (ListView) findViewById(R.id.listview);
        // Positions count the header as 0. A tap on position 3 opens the post at listTrends index
        // 2 in the detail screen with "enterType" "normal".
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 头部布局不对应任何动态
                if (i < 1) {
                    return;
                }
                // 当某条动态被点击后获取该条动态的blogId
                int blogId = listTrends.get(i - 1).blogId;
                Intent intent = new Intent(PersonActivity.this, ArtCircleDetailActivity.class);
                intent.putExtra("enterType", "normal");
                intent.putExtra("blogId", blogId);
                startActivity(intent);
            }
        });
        // 将头部布局加入列表
        listview.addHeaderView(view);
        bar.setTransparentEnabled(true, 250, 250);

        // 初始化动态加载
        initRefresh();
        // 获取关注状态
        if (userPhone != null && password != null) {
            // Follow state needs a session, so it is skipped for visitors without stored
            // credentials.
            getAttention();
        }
        // These four requests run at the same time, and each fills only its own part of the page.
        getDraw();
        getPhotoAlbum();
        getDataFromServer();
        getUserMessage();
        // 用户标志非空时候的设置
        if (userId != null ) {
            if (userId.equals(iUserId)) {
                // Only the owner's own page hides the follow button and turns the empty-section
                // placeholders into action buttons.
                showUserHome();
            }
        }

        // 动态刷新
        lv_trends.setOnRefreshListener(this);

    }
    /**
     * Shows the loading dialog. It is closed in getUserMessage and reLogin callbacks on success,
     * error, parse failure or non-success state.
     */
    @Override
    protected void loadData() {
        array = new JSONArray();
        // 加载相关动画
        initProgressDialog();
    }
    /**
     * 传送userId
     */
    public void sendUserId(){
        // Reports the visit with the signed-in id as "sessionId" and the viewed id as
        // "visitUserId". The reply is only logged and its "state" field is read and dropped. A
        // reply without "state" ends in a printed JSONException.
        OkHttpUtils
                .post()
                .url(URLTOServer.sendId)
                .addParams("sessionId", userId)		// 用户号
                .addParams("visitUserId",iUserId)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(PersonActivity.this,R.string.net_error, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("PersonActivity", "onResponse:" + response);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                obj.getString("state");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                });
    }
    /**
     * 获取用户所有信息
     */
    public void getUserMessage(){
        // Loads the viewed user's profile and fills the header: name, avatar, signature, first
        // occupation, address, verification marks and follow/fan counts. On "noLogin" it re-logs
        // in, and reLogin calls this method again after a successful sign-in. On success the raw
        // reply is cached.
        OkHttpUtils
                .post()
                .url(URLTOServer.getMessage)
                .addParams("userId", iUserId)		// 用户号
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d("PersonActivity","onResponse555555555555:"+e);
                        Toast.makeText(PersonActivity.this,R.string.net_error, Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();		// 关闭Dialog
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("PersonActivity","onResponse66666666666666666:"+response);
                        if (response != null) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(response);
                                String state = obj.getString("state");
                                // The dialog stays open on this path because reLogin closes it on
                                // failure or comes back here on success.
                                if (state.equals("noLogin")) {
                                    reLogin();
                                } else if (state.equals("success")) {
                                    JSONObject obj_user = obj.getJSONObject("data");
                                    // 认证状态
                                    String identState = obj_user.getString("identState");
                                    // identState arrives as a string holding JSON, so it is parsed
                                    // a second time to reach realNameState and artistState.
                                    JSONObject obj_iden = new JSONObject(identState);
                                    String artistState = String.valueOf(obj_iden.getString("artistState"));
                                    // 开始获取除艺术家认证状态以外的数据
                                    nickName = obj_user.getString("nickName");
                                    name = nickName;
                                    // Text fields compare against the literal "null" because JSON
                                    // null comes back from getString as that string. In that case
                                    // the layout's default text remains.
                                    if (!nickName.equals("null")) {
                                        tv_username.setText(nickName);
                                    }
                                    portrait = obj_user.getString("portrait");
                                    ImageLoader.getInstance().displayImage(portrait, user_icon,
                                            displayImageOptions);
                                    String signature = obj_user.getString("signature");
                                    if (!signature.equals("null")) {
                                        tv_user_signature.setText(signature);
                                    }
                                    // rank is itself a JSON array string, and only its element at
                                    // index 0 is displayed. For ["painter","teacher"] the label
                                    // shows "painter". An empty array shows the "not set" text,
                                    // and a "null" rank leaves the label unchanged.
                                    String rank = obj_user.getString("rank");
                                    if (!rank.equals("null")) {
                                        JSONArray jsonRank = new JSONArray(rank);
                                        if (jsonRank.length() > 0) {
                                            String r = "";
                                            for (int i = 0; i < jsonRank.length(); i++) {
                                                r = jsonRank.get(0).toString();
                                            }
                                            tv_per_head.setText(r);
                                        } else {
                                            tv_per_head.setText("未设置");
                                            tv_per_head.setVisibility(View.VISIBLE);
                                        }

                                    }
                                    String address = obj_user.getString("address");
                                    if (!address.equals("null")) {
                                        // Two spaces are appended after the address before it is
                                        // displayed.
                                        tv_per_address.setText(address+"  ");
                                    }
                                    realNameState = obj_iden.getString("realNameState");
                                    // The artist mark depends on two levels. realNameState must be
                                    // "3" and artistState must be "1" for flag_state to turn true,
                                    // the share icon and artist icon to appear and the identity
                                    // note to become visible. With realNameState "3" but
                                    // artistState "0" only the real-name icon changes.
                                    if (realNameState.equals("3")) {
                                        iv_realname_authentication.setBackgroundResource(R.mipmap.real_person_red_icon);
                                        // 实名认证通过后才处理艺术家认证
                                        if (!artistState.equals("0")) {
                                            if(artistState.equals("1")) {
                                                flag_state = true;
                                                iv_bar_share.setVisibility(View.VISIBLE);
                                                iv_art_authentication.setVisibility(View.VISIBLE);
                                                iv_art_authentication.setBackgroundResource(R.mipmap.artist_person_red_icon);
                                                tv_records.setSelected(true);
                                                tv_records.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    String focusCount = obj_user.getString("focusCount");
                                    if(!focusCount.equals("null")){
                                        // Counts are shown as the number followed by three spaces
                                        // and the label, for example "12   关注".
                                        tv_concern.setText(focusCount+"   关注");
                                    }
                                    // 粉丝数量
                                    fansCount = obj_user.getString("fansCount");
                                    if(!fansCount.equals("null")){
                                        tv_fans.setText(fansCount+"   粉丝");
                                    }
                                    mAcache.remove("PersonActivity");
                                    mAcache.put("PersonActivity", response);
                                    // The dialog is closed only after all header fields are set.
                                    // An exception thrown above lands in the catch, which also
                                    // closes it.
                                    loadbar.dismiss();// 关闭Dialog
                                } else {
                                    loadbar.dismiss();// 关闭Dialog
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();// 关闭Dialog
                            }
                        }
                    }

                });

    }
    /**
     * 获取用户个性宣言
     */
    public void getPerson() {
        // Fetches the personal statement used only as share text. A reply that is not "success"
        // leaves content unchanged, and network errors just show a toast.
        OkHttpUtils
                .post()
                .url(URLTOServer.getPerson)
                .addParams("userId", iUserId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(PersonActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("PersonActivity", "onResponse: 人物志" + response);
                        if (response != null) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("success")) {
                                    JSONObject obj_user = obj.getJSONObject("data");
                                    // 个性宣言
                                    content = obj_user.getString("content");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }
    /**
     * 获取关注状态
     */
    public void getAttention() {
        // Asks the server how the signed-in user relates to the viewed user and labels the follow
        // button to match. On "noLogin" it re-logs in, and reLogin_getgz calls this method again.
        OkHttpUtils
                .post()
                .url(URLTOServer.getAttention)
                .addParams("userId", iUserId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(PersonActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("PersonActivity", "onResponse: 获取关注状态" + response);
                        if (response != null) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("noLogin")) {
                                    reLogin_getgz();
                                } else if (state.equals("success")) {
                                    JSONObject obj_relation = obj.getJSONObject("data");
                                    String relation = obj_relation.getString("relation");
                                    // Label mapping: "focus" gives the unfollow text, "friend"
                                    // gives the mutual-follow text and sets flag, and "fans" or
                                    // "noRelation" give the follow text. Any other value leaves
                                    // the label as the layout set it.
                                    if (relation.equals("focus")) {
                                        if (relation.equals("friend")) {
                                            tv_applyConcern.setText("已互相关注");
                                            flag = true;
                                        } else {
                                            tv_applyConcern.setText("取消关注");
                                        }
                                    } else if (relation.equals("friend")) {
                                        tv_applyConcern.setText("已互相关注");
                                        flag = true;
                                    } else if (relation.equals("fans")) {
                                        tv_applyConcern.setText("关注");
                                    } else if (relation.equals("noRelation")) {
                                        tv_applyConcern.setText("关注");
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });

    }
    /**
     * 添加关注
     */
    public void addAttention() {
        // One endpoint toggles the relation: the reply "sucFoc" means now following and
        // "sucFocCancle" means the follow was removed. The fan count and button label are updated
        // locally from that reply instead of refetching follow state.
        OkHttpUtils
                .post()
                .url(URLTOServer.addAttention)
                .addParams("userId", iUserId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(PersonActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("PersonActivity", "onResponse:" + response);
                        if (response != null) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("noLogin")) {
                                    Toast.makeText(PersonActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                                    // After re-login, reLogin_addgz sends the same toggle request
                                    // again.
                                    reLogin_addgz();
                                } else if (state.equals("sucFoc")) {
                                    // 当前位置不为空的话直接修改数据源
                                    if(null!=positions){
                                        // Writes into the static list behind the author list this
                                        // page was opened from, so that list reflects the new
                                        // follow mark when shown again. It needs selectposition to
                                        // be inside listAll and FindAuthorFragment.adapter to
                                        // exist.
                                        FindAuthorFragmentAdapter.listAll.get(selectposition).isSelected = true;
                                        FindAuthorFragment.adapter.notifyDataSetChanged();
                                    }
                                    Toast.makeText(PersonActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
                                    if (fansCount != null && !fansCount.equals("null")) {
                                        // The count is parsed, adjusted and stored back as text,
                                        // so "12" becomes "13" here and "12" becomes "11" in the
                                        // cancel branch.
                                        fansCount = (Integer.parseInt(fansCount)+1)+"";
                                        tv_fans.setText(fansCount+"   粉丝");
                                    }
                                    // flag is set only by getAttention, so a newly formed mutual
                                    // follow shows the mutual label only if the earlier state
                                    // lookup already saw "friend".
                                    if (flag) {
                                        tv_applyConcern.setText("已互相关注");
                                    } else {
                                        tv_applyConcern.setText("取消关注");
                                    }
                                } else if (state.equals("sucFocCancle")) {
                                    // 当前位置不为空的话直接修改数据源
                                    if(null!=positions){
                                        FindAuthorFragmentAdapter.listAll.get(selectposition).isSelected = false;
                                        FindAuthorFragment.adapter.notifyDataSetChanged();
                                    }
                                    Toast.makeText(PersonActivity.this, "取消关注！", Toast.LENGTH_SHORT).show();
                                    if (fansCount != null && !fansCount.equals("null")) {
                                        fansCount = (Integer.parseInt(fansCount)-1)+"";
                                        tv_fans.setText(fansCount+"   粉丝");
                                    }
                                    tv_applyConcern.setText("关注");
                                } else if (state.equals("fail")) {
                                    Toast.makeText(PersonActivity.this, "关注失败！", Toast.LENGTH_SHORT).show();
                                } else if (state.equals("none")) {
                                    Toast.makeText(PersonActivity.this, "用户不存在！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(PersonActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(PersonActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
    /**
     * 自己的个人主页（本人）
     */
    public void showUserHome() {
        // Runs only on the owner's own page. It hides the follow button and turns the three
        // empty-section texts into red outlined buttons with their own click targets.
        apply_button.setVisibility(View.GONE);
        // 添加作品集
        tv_none_tag.setBackgroundResource(R.drawable.selector_me_bg_workmenu);
        tv_none_tag.setText("去添加作品集");
        tv_none_tag.setTextSize(12);
        // setPadding takes pixels, while setTextSize(12) uses scaled pixels, so the padding does
        // not scale with the font setting.
        tv_none_tag.setPadding(65,20,65,20);
        tv_none_tag.setTextColor(Color.parseColor("#e60000"));
        tv_none_tag.setSelected(true);
        tv_none_tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // flag_state becomes true only once getUserMessage sees a verified artist, so a
                // tap before that reply or by a non-artist shows the warning toast.
                if (flag_state) {
                    Intent intent = new Intent(PersonActivity.this, CreateArtAlbum.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(PersonActivity.this, "您还不是艺术家！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 添加相册
        tv_none_photo_album.setBackgroundResource(R.drawable.selector_me_bg_workmenu);
        tv_none_photo_album.setText("去添加相册");
        tv_none_photo_album.setTextSize(12);
        tv_none_photo_album.setPadding(65,20,65,20);
        tv_none_photo_album.setTextColor(Color.parseColor("#e60000"));
        tv_none_photo_album.setSelected(true);
        tv_none_photo_album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, MyPictureStoreActivity.class);
                intent.putExtra("number", "1");
                startActivity(intent);
            }
        });

        // 发表动态
        tv_none_trends.setBackgroundResource(R.drawable.selector_me_bg_workmenu);
        tv_none_trends.setText("去发表动态");
        tv_none_trends.setTextSize(12);
        tv_none_trends.setPadding(65,20,65,20);
        tv_none_trends.setTextColor(Color.parseColor("#e60000"));
        tv_none_trends.setSelected(true);
        tv_none_trends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, PublishActivity.class);
                startActivity(intent);
            }
        });

    }
    /**
     * 更新点赞
     *
     * @param position
     */
    public static void onUpDataItem(int position) {
        //得到第一个可显示控件的位置
        int visiblePosition = listview.getFirstVisiblePosition();
        //只有当要更新的view在可见的位置时才更新
        int lastVisiblePosition = listview.getLastVisiblePosition();
        // Updates one row after a like. It acts only when the row is on screen. For example, with
        // the first visible position 3, the last 8 and position 5, child 2 is updated and
        // listTrends index 4 changes. A row that is off screen is left alone and its count is not
        // changed.
        if (position - visiblePosition >= 0 && position <= lastVisiblePosition) {
            //得到要更新的item的view
            View view = listview.getChildAt(position - visiblePosition);
            if (view != null) {
                // The adapter returned here is the header-wrapping one, so position uses the same
                // numbering as the ListView. The row is rebound first so the like text and icon
                // set afterwards are not overwritten.
                listview.getAdapter().getView(position, view, listview);
                PersonAdapter.ViewHolder holder = (PersonAdapter.ViewHolder) view.getTag();
                // The new count comes from the model, not the text view. A stored 7 becomes 8 in
                // both the bean and the label, and the bean's like flag becomes "yes".
                int likes = listTrends.get(position - 1).getLikes();
                listTrends.get(position - 1).setLikes((likes + 1));
                holder.tv_likes.setText(String.valueOf(likes + 1));
                listTrends.get(position - 1).setLike("yes");
                holder.iv_likes.setBackgroundResource(R.mipmap.artcircle_heart_red);
            }
        }
    }

    /**
     * 更新取消点赞
     *
     * @param position
     */
    public static void onUpDataItem1(int position) {
        //得到第一个可显示控件的位置
        int visiblePosition = listview.getFirstVisiblePosition();
        //只有当要更新的view在可见的位置时才更新
        int lastVisiblePosition = listview.getLastVisiblePosition();
        // Mirror of onUpDataItem for removing a like, with the same visibility test and header
        // offset. The count decreases by one, for example from 8 to 7, and the flag becomes "no"
        // with the grey heart.
        if (position - visiblePosition >= 0 && position <= lastVisiblePosition) {
            //得到要更新的item的view
            View view = listview.getChildAt(position - visiblePosition);
            if (view != null) {
                listview.getAdapter().getView(position, view, listview);
                PersonAdapter.ViewHolder holder = (PersonAdapter.ViewHolder) view.getTag();
                int likes = listTrends.get(position - 1).getLikes();
                listTrends.get(position - 1).setLikes((likes - 1));
                holder.tv_likes.setText(String.valueOf(likes - 1));
                listTrends.get(position - 1).setLike("no");
                holder.iv_likes.setBackgroundResource(R.mipmap.artcircle_detail_heart_grey);
            }
        }
    }
    /**
     * 重新登录(获取用户信息)
     */
    protected void reLogin() {
        // Signs in again with the stored phone and password. On "success" it repeats
        // getUserMessage, including when the "noLogin" came from processData, so the posts are not
        // refetched here. Every other outcome closes the loading dialog.
        OkHttpUtils
                .post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();		// 关闭Dialog
                        Toast.makeText(PersonActivity.this,R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            String state = obj.getString("state");
                            if (state.equals("success")) {
                                getUserMessage();
                            } else {
                                loadbar.dismiss();		// 关闭Dialog
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadbar.dismiss();		// 关闭Dialog
                        }
                    }
                });
    }
    /**
     * 重新登录(获取关注)
     */
    protected void reLogin_getgz() {
        // Re-login used when the follow state lookup reports "noLogin". On success the lookup is
        // repeated. Network errors and other states are ignored without a message.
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
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            String state = obj.getString("state");
                            if (state.equals("success")) {
                                getAttention();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 重新登录(自动关注)
     */
    protected void reLogin_addgz() {
        // Re-login used when the follow toggle reports "noLogin". On success the toggle request is
        // sent again, and failures are silent.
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
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            String state = obj.getString("state");
                            if (state.equals("success")) {
                                addAttention();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 获取画作
     */
    public void getDraw() {
        // Loads the viewed user's artwork collections with the shared page counter and a page size
        // of 10, then lays out up to three slots by entry count. Zero entries leave the empty
        // placeholder. Exactly 2 fills two slots and shows slot two. More than 3 also shows the
        // "more" control that opens the full list.
        OkHttpUtils.post().url(URLTOServer.getDraw)
                .addParams("userId", iUserId)
                .addParams("page", String.valueOf(currentPage))
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d("PersonActivity", "onError: " + e.getMessage());
                        Toast.makeText(PersonActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.d("PersonActivity", "response: " + response);
                        if (response == null) {
                            Toast.makeText(PersonActivity.this, "服务器返回为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                Log.d("PersonActivity", "processData: " + response);
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("error")) {
                                    Toast.makeText(PersonActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();

                                } else if (state.equals("success")) {
                                    jsonArray_draw = obj.getJSONArray("data");
                                    // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
                                    // The same placeholder drawable covers both loading and
                                    // failure.
                                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                                            .cacheInMemory(true).cacheOnDisk(true)
                                            .bitmapConfig(Bitmap.Config.RGB_565)
                                            .showImageOnLoading(R.drawable.load_new_tyj)
                                            .showImageOnFail(R.drawable.load_new_tyj).build();
                                    if (jsonArray_draw.length() == 1) {
                                        ll_none_draw.setVisibility(View.GONE);
                                        ll_show_draw.setVisibility(View.VISIBLE);
                                        // Each pass reads the same fixed indexes, so the views end
                                        // up as after a single pass. In the more-than-three branch
                                        // only entries 0 to 2 are ever read.
                                        for (int i = 0; i < jsonArray_draw.length(); i++) {
                                            JSONObject obj_draw1 = jsonArray_draw.getJSONObject(0);
                                            String path = obj_draw1.getString("coverPath");
                                            ImageLoader.getInstance().displayImage(path, iv_draw1, options);
                                            String name = obj_draw1.getString("title");
                                            tv_draw1.setText(name);
                                            drawId1 = obj_draw1.getString("albumId");
                                        }
                                    } else if (jsonArray_draw.length() == 2) {
                                        ll_none_draw.setVisibility(View.GONE);
                                        ll_show_draw.setVisibility(View.VISIBLE);
                                        fl_draw2.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < jsonArray_draw.length(); i++) {
                                            JSONObject obj_draw1 = jsonArray_draw.getJSONObject(0);
                                            JSONObject obj_draw2 = jsonArray_draw.getJSONObject(1);
                                            String path1 = obj_draw1.getString("coverPath");
                                            String path2 = obj_draw2.getString("coverPath");
                                            ImageLoader.getInstance().displayImage(path1, iv_draw1, options);
                                            ImageLoader.getInstance().displayImage(path2, iv_draw2, options);
                                            String name1 = obj_draw1.getString("title");
                                            String name2 = obj_draw2.getString("title");
                                            tv_draw1.setText(name1);
                                            tv_draw2.setText(name2);
                                            drawId1 = obj_draw1.getString("albumId");
                                            drawId2 = obj_draw2.getString("albumId");
                                        }
                                    } else if (jsonArray_draw.length() == 3) {
                                        ll_none_draw.setVisibility(View.GONE);
                                        ll_show_draw.setVisibility(View.VISIBLE);
                                        fl_draw2.setVisibility(View.VISIBLE);
                                        fl_draw3.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < jsonArray_draw.length(); i++) {
                                            JSONObject obj_draw1 = jsonArray_draw.getJSONObject(0);
                                            JSONObject obj_draw2 = jsonArray_draw.getJSONObject(1);
                                            JSONObject obj_draw3 = jsonArray_draw.getJSONObject(2);
                                            String path1 = obj_draw1.getString("coverPath");
                                            String path2 = obj_draw2.getString("coverPath");
                                            String path3 = obj_draw3.getString("coverPath");
                                            ImageLoader.getInstance().displayImage(path1, iv_draw1, options);
                                            ImageLoader.getInstance().displayImage(path2, iv_draw2, options);
                                            ImageLoader.getInstance().displayImage(path3, iv_draw3, options);
                                            String name1 = obj_draw1.getString("title");
                                            String name2 = obj_draw2.getString("title");
                                            String name3 = obj_draw3.getString("title");
                                            tv_draw1.setText(name1);
                                            tv_draw2.setText(name2);
                                            tv_draw3.setText(name3);
                                            drawId1 = obj_draw1.getString("albumId");
                                            drawId2 = obj_draw2.getString("albumId");
                                            drawId3 = obj_draw3.getString("albumId");
                                        }
                                    } else if (jsonArray_draw.length() > 3) {
                                        ll_none_draw.setVisibility(View.GONE);
                                        ll_show_draw.setVisibility(View.VISIBLE);
                                        tv_draw_more.setVisibility(View.VISIBLE);
                                        iv_draw_more.setVisibility(View.VISIBLE);
                                        fl_draw2.setVisibility(View.VISIBLE);
                                        fl_draw3.setVisibility(View.VISIBLE);
                                        rl_draw_more.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(PersonActivity.this, LookUserAlbumsActivity.class);
                                                intent.putExtra("userId", iUserId);
                                                startActivity(intent);
                                            }
                                        });
                                        for (int i = 0; i < jsonArray_draw.length(); i++) {
                                            JSONObject obj_draw1 = jsonArray_draw.getJSONObject(0);
                                            JSONObject obj_draw2 = jsonArray_draw.getJSONObject(1);
                                            JSONObject obj_draw3 = jsonArray_draw.getJSONObject(2);
                                            String path1 = obj_draw1.getString("coverPath");
                                            String path2 = obj_draw2.getString("coverPath");
                                            String path3 = obj_draw3.getString("coverPath");
                                            ImageLoader.getInstance().displayImage(path1, iv_draw1, options);
                                            ImageLoader.getInstance().displayImage(path2, iv_draw2, options);
                                            ImageLoader.getInstance().displayImage(path3, iv_draw3, options);
                                            String name1 = obj_draw1.getString("title");
                                            String name2 = obj_draw2.getString("title");
                                            String name3 = obj_draw3.getString("title");
                                            tv_draw1.setText(name1);
                                            tv_draw2.setText(name2);
                                            tv_draw3.setText(name3);
                                            drawId1 = obj_draw1.getString("albumId");
                                            drawId2 = obj_draw2.getString("albumId");
                                            drawId3 = obj_draw3.getString("albumId");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(PersonActivity.this, "服务不可用！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
    /**
     * 获取已有相册
     */
    public void getPhotoAlbum() {
        // Same slot layout as getDraw, but for photo albums: the entries sit under data.userAlbums
        // and the cover field is "coverUrl". A parse exception is only printed, with no toast.
        OkHttpUtils.post().url(URLTOServer.getOtherAllXC)
                .addParams("userId", iUserId)
                .addParams("page", String.valueOf(currentPage))
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d("PersonActivity", "onError: " + e.getMessage());
                        Toast.makeText(PersonActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.d("PersonActivity", "response: " + response);
                        if (response == null) {
                            Toast.makeText(PersonActivity.this, "服务器返回为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                Log.d("PersonActivity", "processData: " + response);
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("error")) {
                                    Toast.makeText(PersonActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();

                                } else if (state.equals("success")) {
                                    JSONObject obj_photo_album = obj.getJSONObject("data");
                                    if (obj_photo_album != null) {
                                        jsonArray_photo_album = obj_photo_album.getJSONArray("userAlbums");
                                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                                .cacheInMemory(true).cacheOnDisk(true)
                                                .bitmapConfig(Bitmap.Config.RGB_565)
                                                .showImageOnLoading(R.drawable.load_new_tyj)
                                                .showImageOnFail(R.drawable.load_new_tyj).build();
                                        if (jsonArray_photo_album.length() == 1) {
                                            ll_none_photo_album.setVisibility(View.GONE);
                                            ll_show_photo_album.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < jsonArray_photo_album.length(); i++) {
                                                JSONObject obj_draw1 = jsonArray_photo_album.getJSONObject(0);
                                                String path = obj_draw1.getString("coverUrl");
                                                ImageLoader.getInstance().displayImage(path, iv_photo_album1, options);
                                                String name = obj_draw1.getString("title");
                                                tv_photo_album1.setText(name);
                                                albumId1 = obj_draw1.getString("albumId");
                                            }
                                        } else if (jsonArray_photo_album.length() == 2) {
                                            ll_none_photo_album.setVisibility(View.GONE);
                                            ll_show_photo_album.setVisibility(View.VISIBLE);
                                            fl_photo_album2.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < jsonArray_photo_album.length(); i++) {
                                                JSONObject obj_draw1 = jsonArray_photo_album.getJSONObject(0);
                                                JSONObject obj_draw2 = jsonArray_photo_album.getJSONObject(1);
                                                String path1 = obj_draw1.getString("coverUrl");
                                                String path2 = obj_draw2.getString("coverUrl");
                                                ImageLoader.getInstance().displayImage(path1, iv_photo_album1, options);
                                                ImageLoader.getInstance().displayImage(path2, iv_photo_album2, options);
                                                String name1 = obj_draw1.getString("title");
                                                String name2 = obj_draw2.getString("title");
                                                tv_photo_album1.setText(name1);
                                                tv_photo_album2.setText(name2);
                                                albumId1 = obj_draw1.getString("albumId");
                                                albumId2 = obj_draw2.getString("albumId");
                                            }
                                        } else if (jsonArray_photo_album.length() == 3) {
                                            ll_none_photo_album.setVisibility(View.GONE);
                                            ll_show_photo_album.setVisibility(View.VISIBLE);
                                            fl_photo_album2.setVisibility(View.VISIBLE);
                                            fl_photo_album3.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < jsonArray_photo_album.length(); i++) {
                                                JSONObject obj_draw1 = jsonArray_photo_album.getJSONObject(0);
                                                JSONObject obj_draw2 = jsonArray_photo_album.getJSONObject(1);
                                                JSONObject obj_draw3 = jsonArray_photo_album.getJSONObject(2);
                                                String path1 = obj_draw1.getString("coverUrl");
                                                String path2 = obj_draw2.getString("coverUrl");
                                                String path3 = obj_draw3.getString("coverUrl");
                                                ImageLoader.getInstance().displayImage(path1, iv_photo_album1, options);
                                                ImageLoader.getInstance().displayImage(path2, iv_photo_album2, options);
                                                ImageLoader.getInstance().displayImage(path3, iv_photo_album3, options);
                                                String name1 = obj_draw1.getString("title");
                                                String name2 = obj_draw2.getString("title");
                                                String name3 = obj_draw3.getString("title");
                                                tv_photo_album1.setText(name1);
                                                tv_photo_album2.setText(name2);
                                                tv_photo_album3.setText(name3);
                                                albumId1 = obj_draw1.getString("albumId");
                                                albumId2 = obj_draw2.getString("albumId");
                                                albumId3 = obj_draw3.getString("albumId");
                                            }
                                        } else if (jsonArray_photo_album.length() > 3) {
                                            ll_none_photo_album.setVisibility(View.GONE);
                                            ll_show_photo_album.setVisibility(View.VISIBLE);
                                            tv_photo_album_more.setVisibility(View.VISIBLE);
                                            iv_photo_album_more.setVisibility(View.VISIBLE);
                                            fl_photo_album2.setVisibility(View.VISIBLE);
                                            fl_photo_album3.setVisibility(View.VISIBLE);
                                            // The owner goes to the picture store with "number"
                                            // "1". Others and visitors go to LookOtherXCs with the
                                            // viewed id and nickname.
                                            rl_photo_album_more.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    if (userId != null) {
                                                        if (userId.equals(iUserId)) {
                                                            Intent intent = new Intent(PersonActivity.this, MyPictureStoreActivity.class);
                                                            intent.putExtra("number", "1");
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent(PersonActivity.this, LookOtherXCs.class);
                                                            intent.putExtra("userId", iUserId);
                                                            intent.putExtra("nickName", nickName);
                                                            startActivity(intent);
                                                        }
                                                    } else {
                                                        Intent intent = new Intent(PersonActivity.this, LookOtherXCs.class);
                                                        intent.putExtra("userId", iUserId);
                                                        intent.putExtra("nickName", nickName);
                                                        startActivity(intent);
                                                    }

                                                }
                                            });
                                            for (int i = 0; i < jsonArray_photo_album.length(); i++) {
                                                JSONObject obj_draw1 = jsonArray_photo_album.getJSONObject(0);
                                                JSONObject obj_draw2 = jsonArray_photo_album.getJSONObject(1);
                                                JSONObject obj_draw3 = jsonArray_photo_album.getJSONObject(2);
                                                String path1 = obj_draw1.getString("coverUrl");
                                                String path2 = obj_draw2.getString("coverUrl");
                                                String path3 = obj_draw3.getString("coverUrl");
                                                ImageLoader.getInstance().displayImage(path1, iv_photo_album1, options);
                                                ImageLoader.getInstance().displayImage(path2, iv_photo_album2, options);
                                                ImageLoader.getInstance().displayImage(path3, iv_photo_album3, options);
                                                String name1 = obj_draw1.getString("title");
                                                String name2 = obj_draw2.getString("title");
                                                String name3 = obj_draw3.getString("title");
                                                tv_photo_album1.setText(name1);
                                                tv_photo_album2.setText(name2);
                                                tv_photo_album3.setText(name3);
                                                albumId1 = obj_draw1.getString("albumId");
                                                albumId2 = obj_draw2.getString("albumId");
                                                albumId3 = obj_draw3.getString("albumId");
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * 获取个人主页动态信息
     */
    public void getDataFromServer() {
        // Requests one page of posts using currentPage. initRefresh raises that counter before
        // calling this, and onRefresh resets it to 1, so this method itself only decides what page
        // to ask for.
        OkHttpUtils.post().url(URLTOServer.getArtOne)
                .addParams("userId", iUserId)
                .addParams("page", String.valueOf(currentPage))
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d("PersonActivity", "onError: " + e.getMessage());
                        // Rolls back the page so the next bottom scroll asks for the same page
                        // again. If page 3 fails, the counter returns to 2 and the next scroll
                        // requests 3. Page 1 is never lowered below 1.
                        if (currentPage > 1) {
                            currentPage -= 1;   //请求失败，页码退回
                        }
                        Toast.makeText(PersonActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        lv_trends.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("PersonActivity", "response: " + response);
                        if (response == null) {
                            Toast.makeText(PersonActivity.this, "服务器返回为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            processData(response);
                            // The spinner is stopped after processData finishes, also when it
                            // caught an exception. A null reply leaves the spinner running.
                            lv_trends.setRefreshing(false);
                        }
                    }
                });

    }

    /**
     * 处理返回的数据
     *
     * @param response
     */
    private void processData(String response) {
        // Parses a posts reply into ArtCirclePersonBean with Gson. Page 1 replaces the list and
        // adapter, and later pages append. On "noLogin" it calls reLogin, which refetches user
        // info only.
        try {
            Log.d("PersonActivity", "processData: " + response);
            Gson gson = new Gson();
            artCircleBean = gson.fromJson(response, ArtCirclePersonBean.class);
            String state = artCircleBean.state;
            if (state.equals("success")) {
                mAcache.remove("personActivity");
                mAcache.put("personActivity", response);
                // Data is applied while the page is within range or the server reports 0 pages.
                // With pageCount 4, a reply for page 5 changes nothing in the list, but the scroll
                // listener below is still installed.
                int pageCount = artCircleBean.data.pageCount;
                // 页码未超出总页数时处理数据
                if (currentPage <= pageCount || pageCount == 0) {
                    // 第一页直接替换数据源
                    if (currentPage == 1) {
                        // Page 1 builds a fresh adapter over the new list. The static listTrends
                        // then points at the same list the adapter shows, which the like-update
                        // methods rely on.
                        listTrends = (ArrayList<ArtCirclePersonBean.Data.Blogs>) artCircleBean.data.blogs;
                        // 有动态的话设置数据
                        if (listTrends != null) {
                            tv_none_trends.setVisibility(View.GONE);
                            lv_trends.setVisibility(View.VISIBLE);
                            adapter = new PersonAdapter(listTrends,PersonActivity.this);
                            if (adapter != null) {
                                listview.setAdapter(adapter);
                            }
                            // An empty first page shows the "no posts" text while the list stays
                            // visible with just its header.
                            if (listTrends.size() == 0) {
                                tv_none_trends.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ArrayList<ArtCirclePersonBean.Data.Blogs> morelist = (ArrayList<ArtCirclePersonBean.Data.Blogs>) artCircleBean.data.blogs;
                        if (listTrends != null && morelist != null) {
                            // An empty later page only shows the all-loaded toast. currentPage
                            // keeps its raised value, so the next bottom scroll asks for the page
                            // after it.
                            if (morelist.size() == 0) {
                                // 动态已经全部加载完毕，没有更多
                                Toast.makeText(PersonActivity.this, "数据已全部加载", Toast.LENGTH_SHORT).show();
                            } else {
                                listTrends.addAll(morelist);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // ListView holds one scroll listener at a time, so this listener takes the place
                // of the one set in initRefresh once the first successful reply is processed.
                listview.setOnScrollListener(new OnScrollYListener(listview) {
                    @Override
                    protected void onScrollY(int scrolledY) {
                        // Past 250 scrolled units the title text appears and the bar gets the
                        // accent colour. At 250 or less the bar goes transparent with no title.
                        if (scrolledY > 250) {
                            tv_index.setText("个人主页");
                            bar.setBackgroundColor(Color.parseColor("#e60000"));
                        } else {
                            tv_index.setText("");
                            bar.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                });
            } else if (state.equals("error")) {
                // The server's message is shown as given, and the list is left unchanged.
                String message = artCircleBean.message;
                Toast.makeText(PersonActivity.this, message, Toast.LENGTH_SHORT).show();
            } else if (state.equals("noLogin")) {
                reLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including malformed JSON or a null data field, ends here with a toast.
            // The caller still stops the refresh spinner.
            Toast.makeText(PersonActivity.this, "服务不可用！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 初始化动态
     */
    private void initRefresh() {
        // Wires the refresh listener and a scroll listener that loads the next page when scrolling
        // stops at the bottom. It also forwards every scroll to the title bar for its fade effect.
        lv_trends.setOnRefreshListener(this);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                     /*
                     * 当不滚动时*/
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        // 判断是否滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            lv_trends.setRefreshing(false);
                            // After 1000 ms the page counter is raised and the next page
                            // requested, but only if the network is reachable. Otherwise a toast
                            // asks the user to check the connection.
                            lv_trends.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (CheckNetConnect.isNetworkAvailable(PersonActivity.this)) {
                                        currentPage++;
                                        getDataFromServer();
                                    } else {
                                        Toast.makeText(PersonActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                                        lv_trends.setRefreshing(false);
                                    }
                                }
                            }, 1000);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                bar.onScroll(view, firstVisibleItem, 0);
            }
        });
    }

    @Override
    public void onRefresh() {
        // After a 1000 ms delay the page counter returns to 1 and the posts, user info, artworks
        // and albums are requested again. The last three requests run even when the network check
        // fails, and each reports its own error.
        lv_trends.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage= 1;
                if (CheckNetConnect.isNetworkAvailable(PersonActivity.this)) {
                    getDataFromServer();
                } else {
                    Toast.makeText(PersonActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    lv_trends.setRefreshing(false);
                }
                getUserMessage();
                getDraw();
                getPhotoAlbum();
                getDataFromServer();
            }
        }, 1000);
    }
    /**
     * 加载加载动画
     */
    public void initProgressDialog() {
        // Creates the loading dialog once and shows the same instance on later calls. Outside
        // touches do not cancel it, so it closes only through the dismiss calls in the user-info
        // and re-login callbacks.
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null); // 得到加载view
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }
}
