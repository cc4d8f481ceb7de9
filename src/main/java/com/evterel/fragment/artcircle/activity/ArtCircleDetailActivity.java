/*
 * Shows one art-circle post, chosen by the "blogId" extra, with a header for the author, text,
 * images and liker avatars, a paginated comment list below it, and a bottom bar for commenting
 * with a face-picture keyboard. onCreate builds the views and then fires separate OkHttpUtils
 * requests for the post details and the first comment page. Each callback parses the JSON with
 * Gson, branches on its "state" string, and fills views or shows a toast. Shared fields such as
 * pageIndex, type, commentId, list, data and data1 link the scroll, refresh and click handlers to
 * those callbacks. Successful likes and comment changes reload from the server and pass new values
 * to ArtCircleFragment at the row index artsposition.
 */
package com.evterel.fragment.artcircle.activity;

import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.MainActivity;
import com.evterel.face.view.CirclePageIndicator;
import com.evterel.face.view.FaceAdapter;
import com.evterel.face.view.FacePageAdeapter;
import com.evterel.face.view.JazzyViewPager;
import com.evterel.face.view.SharePreferenceUtil;
import com.evterel.fragment.artcircle.ArtCircleFragment;
import com.evterel.fragment.artcircle.adapter.ArtdetailPinglunAdapter;
import com.evterel.fragment.artcircle.adapter.MyDetailGridView;
import com.evterel.fragment.artcircle.adapter.TouXiangGridView;
import com.evterel.fragment.artcircle.bean.ArtCircleAttentionBean;
import com.evterel.fragment.artcircle.bean.ArtCircleDelCommentBean;
import com.evterel.fragment.artcircle.bean.ArtCircleDeleteArtsBean;
import com.evterel.fragment.artcircle.bean.ArtCircleDetailBean;
import com.evterel.fragment.artcircle.bean.ArtCircleDetailIconBean;
import com.evterel.fragment.artcircle.bean.ArtCirclePinglunBean;
import com.evterel.fragment.artcircle.bean.ArtCirclePinglunBean.Data.Comments;
import com.evterel.fragment.artcircle.bean.ArtCirclePostPinglunBean;
import com.evterel.fragment.artcircle.bean.ArtCircleReportBean;
import com.evterel.fragment.artcircle.bean.ArtCircleZanBean;
import com.evterel.fragment.artcircle.utils.CheckNetConnect;
import com.evterel.fragment.artcircle.utils.CircleImageView;
import com.evterel.fragment.artcircle.utils.MyListView;
import com.evterel.fragment.artcircle.utils.NoScrollGridView;
import com.evterel.fragment.artcircle.utils.RelativeDateFormat;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.InsertStartAndEndUtils;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 艺圈动态详情
 */
public class ArtCircleDetailActivity extends Activity implements OnClickListener, OnRefreshListener {

    /**
     * TAG tags most log lines. TAG_ONE is used only by the comment-page request, so its traffic
     * can be filtered on its own.
     */
    private static final String TAG = "ArtCircleDetailActivity";
    /**
     * Extra key that carries the index of the tapped image to PhotoviewActivity, together with the
     * full URL list under "url".
     */
    public static final String PHOTO_POSITION = "photo_position";
    private static final String TAG_ONE = "CESHI";

    private TextView pop_cancel;
    private TextView pop_report;

    private Gson gson;
    private ImageView iv_detail_pop;
    private PopupWindow popupWindow;
    private WindowManager.LayoutParams lp;
    private CircleImageView iv_detail_userIcon;
    private TextView tv_detail_username;
    private ImageView iv_detail_attention;
    private TextView tv_detail_art;
    private TextView tv_detail_hobbies;
    private ImageView iv_zan;
    private NoScrollGridView myGridView;
    private TextView tv_detail_publishTime;
    private ImageView iv_post;
    private RelativeLayout rl_post;
    private ImageView index_back1;

    private GridView lv_touxiang;
    private TextView tv_iconnum;
    private RelativeLayout rl_iconnum;
    private RelativeLayout rl_zan;
    /**
     * Post id taken from the launching intent (0 when the extra is absent). It goes into every
     * post-level request: details, comments, likers, like, report and delete.
     */
    private int blogId;
    private ArtCircleDetailBean artCircleDetailBean;
    private MyListView pinglunListView;
    private EditText et_comment;

    private TextView tv_detail_signature;
    private ImageView iv_detail_more;
    /**
     * Raw blogPath string from the details response, a JSON array of image URLs. FillData parses
     * it for the grid, and the share click parses it again.
     */
    private String s;
    private MyDetailGridView gridView;
    private View headView;

    private RelativeLayout rl_send;
    private TextView tv_send;
    private ArtCircleAttentionBean artAttentionBean;
    private ImageView iv_detail_share;
    private View v_detail_line;
    private SharedPreferences sharedata;
    private ArtCircleDetailIconBean artCircleDetailIconBean;
    /**
     * Image URLs parsed from s. The grid adapter and the PhotoviewActivity intent both use this
     * list, and the share click replaces it with a fresh parse.
     */
    private ArrayList<String> blogPaths;
    private ArtCirclePinglunBean artCirclePinglunBean;
    private TextView pop_delete;
    private String content;
    /**
     * Id of the comment tapped last in the list. The delete dialog uses it, and postPinglun1 sends
     * it as the reply target while type is 1.
     */
    private int commentId;
    /**
     * Comments of page 1. It is the same list object as page 1's data1.comments, which the adapter
     * was built from. Later pages are appended to it, and list index i matches list row i + 1
     * because the header is row 0.
     */
    private List<Comments> list;
    private ArtdetailPinglunAdapter pinglunAdapter;
    private List<Comments> list2;

    private View v_1;
    private View v_2;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * 1-based comment page number. Load-more raises it before a request, a failed request lowers
     * it again, and onRefresh sets it back to 1.
     */
    private int pageIndex = 1;
    private int count;
    private View inflate;

    /**
     * Like count from the latest details load. When a like is cancelled, a value of 1 means the
     * last like is gone and the avatar row is hidden.
     */
    private int likes;
    private String userId;
    /**
     * type 0 makes the send button call postPinglun with blogId. Type 1 makes it call postPinglun1
     * with commentId. Both post methods and a touch outside the input set it back to 0.
     */
    private int type;//0评论 1 回复
    private InputMethodManager imm;

    /**
     * Logged-in user's id, read from the "data" preferences only when FillData runs while logged
     * in. It stays null until then and is compared with comment and post authors.
     */
    private String currentuserid;
    private JazzyViewPager faceViewPager;
    private LinearLayout face_ll;
    /**
     * Despite the existing comment, the code keeps this true while the face panel is hidden, so
     * the next tap on rl_post shows the panel. It is false while the panel is shown.
     */
    private boolean isFaceShow = true;//表情键盘是否显示

    private int MsgPagerNum;

    /**
     * Index of the face page now shown, updated by the indicator listener. Face clicks multiply it
     * by TyjApplication.NUM to get the absolute face index.
     */
    private int currentPage = 0;
    private TyjApplication mApplication;
    private ArrayList<String> mListFaceKeys;
    private WindowManager.LayoutParams mLayoutParams;
    private SharePreferenceUtil mSpUtil;

    private String userIconId;
    private String content1;
    private String iconUrl;
    /**
     * Likers returned by processIconData, in the order the avatar grid shows them. The avatar
     * click listener indexes it directly by grid position, so it is null until that response has
     * arrived.
     */
    private ArrayList<ArtCircleDetailIconBean.Data.Liker> liker = null;
    private TouXiangGridView touXiangGridView;
    /**
     * Row index of this post in the ArtCircleFragment feed. It is passed to the fragment's
     * onUpDataItem* methods after likes and comment changes.
     */
    private int artsposition;

    /**
     * Data of the most recently loaded comment page. Its count is changed locally after a post or
     * delete and sent to the fragment.
     */
    private ArtCirclePinglunBean.Data data1;
    /**
     * Post details from the last successful details response. FillData, the share click and the
     * popup menu read its relation, content and blogPath.
     */
    private ArtCircleDetailBean.Data data;

    //表情翻页效果，按保存的序号取用
    private JazzyViewPager.TransitionEffect[] mEffects = {
            JazzyViewPager.TransitionEffect.Standard,
            JazzyViewPager.TransitionEffect.Tablet,
            JazzyViewPager.TransitionEffect.CubeIn,
            JazzyViewPager.TransitionEffect.CubeOut,
            JazzyViewPager.TransitionEffect.FlipVertical,
            JazzyViewPager.TransitionEffect.FlipHorizontal,
            JazzyViewPager.TransitionEffect.Stack,
            JazzyViewPager.TransitionEffect.ZoomIn,
            JazzyViewPager.TransitionEffect.ZoomOut,
            JazzyViewPager.TransitionEffect.RotateUp,
            JazzyViewPager.TransitionEffect.RotateDown,
            JazzyViewPager.TransitionEffect.Accordion};

    /**
     * The order of calls matters. initpop and inithead must run before initDetail, because
     * initDetail adds headView to the list and registers iv_detail_more from the header. initData
     * must run before initFacePage, which reads mSpUtil.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.art_detail_title);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //传过来的blogId
        Intent intent = getIntent();
        // With no "blogId" extra this is 0, and every request is still sent with blogId 0.
        blogId = intent.getIntExtra("blogId", 0);
        // The value is stored as given and forwarded to ArtCircleFragment after likes and comment
        // changes.
        artsposition = getIntent().getIntExtra("arts_position", -1); // -1: not opened from a feed row, no row to update
        // Only the "normal" entry type forces the keyboard hidden when the screen opens. Any other
        // value, or no value, leaves the window's default soft-input mode.
        String enterType = intent.getStringExtra("enterType");
        if ("normal".equals(enterType)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        //popuWindow
        initpop();
        //headView
        inithead();
        //详情页内容
        initDetail();
        // Creates mSpUtil and the face key list, which initFacePage and the face grids need.
        initData();
        //获取详情页内容的数据
        getDataFromServer();
        //获取评论的数据
        getPingLunDataFromServer();
        // The two requests above are asynchronous, so their views are filled later, after the face
        // pager has already been built here.
        initFacePage();
    }


    /**
     * Copies the keys of the application's face map into a list so that faces can be looked up by
     * index. getGridView reads the map's values by the same index through values().toArray(). The
     * pairing holds because a Map's keySet and values views of one unchanged map iterate in the
     * same order.
     */
    private void initData() {
        mApplication = TyjApplication.getInstance();
        // Preferences helper for "message_save". initFacePage reads the saved transition-effect
        // index from it.
        mSpUtil = new SharePreferenceUtil(this, "message_save");

        Set<String> keysSet = TyjApplication.getInstance().getFaceMap().keySet();
        mListFaceKeys = new ArrayList<String>();
        mListFaceKeys.addAll(keysSet);

        MsgPagerNum = 0;
    }

    /**
     * 头部View
     */
    private void inithead() {
        // The header is inflated without a parent because initDetail attaches it to the comment
        // ListView as header row 0.
        headView = LayoutInflater.from(this).inflate(R.layout.art_detail_header, null, false);
        //头像
        lv_touxiang = (GridView) headView.findViewById(R.id.lv_touxiang);
        //点赞数量
        tv_iconnum = (TextView) headView.findViewById(R.id.tv_iconnum);
        //有人点赞，显示的图标
        rl_iconnum = (RelativeLayout) headView.findViewById(R.id.rl_iconnum);
        //用户头像
        iv_detail_userIcon = (CircleImageView) headView.findViewById(R.id.iv_detail_userIcon);
        //用户名称
        tv_detail_username = (TextView) headView.findViewById(R.id.tv_detail_username);
        //爱好
        tv_detail_hobbies = (TextView) headView.findViewById(R.id.tv_detail_hobbies);
        //签名
        tv_detail_signature = (TextView) headView.findViewById(R.id.tv_detail_signature);
        //关注
        iv_detail_attention = (ImageView) headView.findViewById(R.id.iv_detail_attention);
        //popupwindow
        iv_detail_pop = (ImageView) headView.findViewById(R.id.iv_detail_pop);
        //详情页内容
        tv_detail_content = (TextView) headView.findViewById(R.id.tv_detail_content);
        //分类
        tv_detail_art = (TextView) headView.findViewById(R.id.tv_detail_art);
        //爱好和艺术之间的线
        v_detail_line = headView.findViewById(R.id.v_detail_line);
        //图片
        myGridView = (NoScrollGridView) headView.findViewById(R.id.myGridView);
        //发布时间
        tv_detail_publishTime = (TextView) headView.findViewById(R.id.tv_detail_publishTime);
        //更多点赞
        iv_detail_more = (ImageView) headView.findViewById(R.id.iv_detail_more);

        // The menu's contents depend on the login state, currentuserid and data.relation, so it is
        // built when tapped, not up front.
        iv_detail_pop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuWindow(v);
            }
        });
        // Opens the profile of the tapped liker. liker comes from processIconData and follows the
        // same order as the avatar grid, so the grid position indexes it directly.
        lv_touxiang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userIconId = liker.get(position).userId;

                Intent intent = new Intent();
                intent.putExtra("id", userIconId);
                intent.setClass(ArtCircleDetailActivity.this, PersonActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Popupwindow
     */
    private void initpop() {
        // Inflates the popup content once. initPopuWindow wraps this same view in a new
        // PopupWindow on every tap, so visibility changes made to its items carry over from one
        // opening to the next.
        inflate = LayoutInflater.from(this).inflate(R.layout.art_popupwindow, null);
        pop_cancel = (TextView) inflate.findViewById(R.id.pop_cancel);
        pop_report = (TextView) inflate.findViewById(R.id.pop_report);
        pop_delete = (TextView) inflate.findViewById(R.id.pop_delete);

        v_1 = inflate.findViewById(R.id.v_1);
        v_2 = inflate.findViewById(R.id.v_2);


    }

    private TextView tv_detail_content;

    /**
     * 详情页
     */
    private void initDetail() {
        //评论列表
        pinglunListView = (MyListView) findViewById(R.id.pinglunListView);
        // The header is added before any adapter is set, since setAdapter only happens later in
        // processPinglunData. This keeps header row 0 in place, and all comment rows are therefore
        // offset by one.
        pinglunListView.addHeaderView(headView);
        //发表评论
        et_comment = (EditText) findViewById(R.id.et_pinglun);
        //face_ll
        face_ll = (LinearLayout) findViewById(R.id.face_ll);
        //face_pager
        faceViewPager = (JazzyViewPager) findViewById(R.id.face_pager);
        //表情键盘键
        iv_post = (ImageView) findViewById(R.id.iv_post);
        // rl_post switches between the face panel and the soft keyboard. It is handled by the
        // rl_post case in onClick.
        rl_post = (RelativeLayout) findViewById(R.id.rl_post);
        rl_post.setOnClickListener(this);
        //爱心按钮
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        //爱心按钮线性布局
        rl_zan = (RelativeLayout) findViewById(R.id.rl_zan);
        //返回按钮
        index_back1 = (ImageView) findViewById(R.id.index_back1);
        //分享
        iv_detail_share = (ImageView) findViewById(R.id.index_detail_share);
        // The swipe gesture calls onRefresh, which reloads comment page 1.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        //监听
        mSwipeRefreshLayout.setOnRefreshListener(this);
        iv_detail_share.setOnClickListener(this);
        rl_zan.setOnClickListener(this);
        iv_detail_more.setOnClickListener(this);
        index_back1.setOnClickListener(this);
        rl_send = (RelativeLayout) findViewById(R.id.rl_send);
        rl_send.setOnClickListener(this);
        tv_send = (TextView) findViewById(R.id.tv_send);
        // Tapping into the text box hides the face panel. isFaceShow and the rl_post icon are left
        // as they are.
        et_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                face_ll.setVisibility(View.GONE);
            }
        });

        // Red spinner at default size. The pull distance that triggers a refresh is set to 50
        // pixels.
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setDistanceToTriggerSync(50);
        // Load-more: scroll state 0 is the idle state. When scrolling stops with the last row
        // visible, the spinner shows and the next page is requested after 1000 ms. getCount
        // includes the header, so with the header and 10 comments the count is 11 and the last
        // position is 10.
        pinglunListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case 0:
                        int lastVisiblePosition = view.getLastVisiblePosition();
                        if (lastVisiblePosition == view.getCount() - 1) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            mSwipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Without a network, pageIndex stays unchanged and the spinner
                                    // is stopped, so the next attempt asks for the same page.
                                    if (CheckNetConnect.isNetworkAvailable(ArtCircleDetailActivity.this)) {
                                        // Raised before the request. If the request fails,
                                        // getPingLunDataFromServer's onError lowers it again.
                                        pageIndex = pageIndex + 1;
                                        getPingLunDataFromServer();

                                    } else {
                                        Toast.makeText(ArtCircleDetailActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }

                                }
                            }, 1000);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // Tapping a comment either offers to delete it, when the current user wrote it, or
        // switches the input to reply mode for that comment.
        pinglunListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Row 0 is the header added in initDetail, so it is ignored.
                if (position == 0) return; // 头部 (动态本身) 不是评论


                // Converts the list position to a comment index. For example, position 3 is
                // list.get(2).
                String pingLunUserId = list.get(position - 1).userId;
                // Stored in the field so a later reply through postPinglun1 targets this comment.
                commentId = list.get(position - 1).commentId;
                final String contentPl = list.get(position - 1).content;
                // The comment's author id is compared with currentuserid, which is null until
                // FillData runs while logged in. In that case every tap takes the reply branch.
                if (pingLunUserId.equals(currentuserid)) {
                    final Dialog dialog = new Dialog(ArtCircleDetailActivity.this, R.style.load_dialog);
                    View likeview = LayoutInflater.from(ArtCircleDetailActivity.this).inflate(R.layout.art_pinglun_delectpop, null);
                    dialog.setContentView(likeview);
                    dialog.show();


                    TextView positiveButton = (TextView) likeview.findViewById(R.id.positiveButton);
                    TextView negativeButton = (TextView) likeview.findViewById(R.id.negativeButton);
                    negativeButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                        }
                    });
                    positiveButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The list position is passed on so processDelCommentData can remove
                            // entry position - 1 when the server confirms.
                            delectPinglun(commentId, contentPl, position);


                        }
                    });


                } else {
                    String nickName = list.get(position - 1).nickName;
                    //弹出键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // Builds the hint "回复:" in grey (153,153,153) followed by the nickname in dark
                    // grey (51,51,51). Each span covers its whole piece, so appending the two
                    // pieces keeps both colours.
                    SpannableStringBuilder spb =new SpannableStringBuilder();
                    SpannableString ss = new SpannableString(nickName);
                    SpannableString hf=new SpannableString("回复:");
                    ForegroundColorSpan fgs=new ForegroundColorSpan(Color.rgb(51,51,51));
                    ForegroundColorSpan fg=new ForegroundColorSpan(Color.rgb(153, 153, 153));

                    hf.setSpan(fg, 0, hf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(fgs, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spb.append(hf);
                    spb.append(ss);
                    et_comment.setHint(spb);
                    // Reply mode: the next send goes to postPinglun1 with commentId instead of
                    // blogId.
                    type = 1;
                }
            }

        });

    }

    /**
     * 删除评论
     *
     * @param commentId
     * @param contentPl
     * @param position
     */
    private void delectPinglun(int commentId, String contentPl, final int position) {
        // Sends the comment text and id to the delete endpoint. The list changes only when
        // processDelCommentData sees "success".
        OkHttpUtils
                .post()
                .url(URLTOServer.delComment)
                .addParams("content", contentPl)
                .addParams("commentId", String.valueOf(commentId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                        Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            // A null body is reported as a server error and nothing is removed.
                            processDelCommentData(response, position);
                        } else {
                            Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    /**
     * Parses the delete result. On "success" it removes the row locally, reloads page 1 and passes
     * the reduced comment count to the fragment. Other states only show a toast or call reLogin. A
     * parse failure or a missing state throws, and the exception is caught and printed.
     */
    private void processDelCommentData(String response, int position) {
        try {
            Gson gson = new Gson();
            ArtCircleDelCommentBean artDelCommentBean = gson.fromJson(response, ArtCircleDelCommentBean.class);
            String s = artDelCommentBean.state;

            if (s.equals("success")) {
                Toast.makeText(ArtCircleDetailActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                // The row is removed at once so the list changes before the page-1 reload posted
                // by onRefresh returns.
                list.remove(position - 1);
                onRefresh();
                pinglunAdapter.notifyDataSetChanged();
                // Decrements the count kept in the latest page data. For example, 5 becomes 4, and
                // 4 is what onUpDataItem6 receives for row artsposition.
                data1.setCount(data1.getCount() - 1);
                ArtCircleFragment.onUpDataItem6(artsposition, data1.getCount());

            } else if (s.equals("fail")) {
                Toast.makeText(ArtCircleDetailActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
            } else if (s.equals("error")) {
                Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            } else if (s.equals("illegal")) {
                Toast.makeText(ArtCircleDetailActivity.this, "参数异常！", Toast.LENGTH_SHORT).show();
            } else if (s.equals("noLogin")) {
                // Only a re-login is started. The delete itself is not sent again.
                reLogin();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a reply to the comment in commentId, with no blogId. The hint, the text and type are
     * reset before the request, so the input is cleared even if sending fails.
     */
    private void postPinglun1(String content) {
        type = 0;
        et_comment.setHint("说点什么吧:");
        et_comment.setText("");
        OkHttpUtils
                .post()
                .url(URLTOServer.postArtPinglun)
                .addParams("content", content)
                .addParams("commentId", String.valueOf(commentId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            processPostData(response);
                        } else {
                            Toast.makeText(ArtCircleDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Posts a new top-level comment on the post identified by blogId. As with replies, the input
     * is reset before the request is sent.
     */
    private void postPinglun(String content) {

        et_comment.setHint("说点什么吧:");
        et_comment.setText("");
        type = 0;
        OkHttpUtils
                .post()
                .url(URLTOServer.postArtPinglun)
                .addParams("content", content)
                .addParams("blogId", String.valueOf(blogId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            processPostData(response);
                        } else {
                            Toast.makeText(ArtCircleDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    /**
     * Shared result handler for comments and replies. On "success" it reloads page 1 and raises
     * the count. For example, a count of 4 becomes 5, which is passed to
     * ArtCircleFragment.onUpDataItem7. Other states show a toast or call reLogin.
     */
    private void processPostData(String response) {
        try {
            Gson gson = new Gson();
            ArtCirclePostPinglunBean artPostPinglunBean = gson.fromJson(response, ArtCirclePostPinglunBean.class);
            String s = artPostPinglunBean.state;
            if (s.equals("success")) {
                onRefresh();
                data1.setCount(data1.getCount() + 1);
                ArtCircleFragment.onUpDataItem7(artsposition, data1.getCount());
            } else if (s.equals("fail")) {
                Toast.makeText(ArtCircleDetailActivity.this, "评论失败！", Toast.LENGTH_SHORT).show();
            } else if (s.equals("error")) {
                Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            } else if (s.equals("illegal")) {
                Toast.makeText(ArtCircleDetailActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
            } else if (s.equals("noLogin")) {
                reLogin();
            } else if (s.equals("none")) {
                Toast.makeText(ArtCircleDetailActivity.this, "记录不存在", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取评论的数据
     */
    private void getPingLunDataFromServer() {
        // Ten comments per page. The load-more trigger and the pageCount guard in
        // processPinglunData both depend on this page size.
        int pageSize = 10;
        OkHttpUtils
                .post()
                .url(URLTOServer.getArtPinglun)
                .addParams("blogId", String.valueOf(blogId))
                .addParams("page", String.valueOf(pageIndex))
                .addParams("pageSize", String.valueOf(pageSize))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG_ONE, "onError: " + e.getMessage());
                        Toast.makeText(ArtCircleDetailActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Reverses the increment made by load-more so the next attempt asks for
                        // the same page. Page 1 is never lowered below 1.
                        if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG_ONE, "onResponse: " + response);

                        if (response != null) {
                            processPinglunData(response);
                            // The spinner is stopped only for non-null responses. onError stops it
                            // as well.
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            Toast.makeText(ArtCircleDetailActivity.this, "服务器异常!", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    /**
     * Handles one comment page. Page 1 builds a new adapter, which is how a refresh replaces the
     * list. Later pages are appended to list.
     */
    private void processPinglunData(String response) {
        try {
            gson = new Gson();
            artCirclePinglunBean = gson.fromJson(response, ArtCirclePinglunBean.class);
            String state = artCirclePinglunBean.state;
            if (state.equals("success")) {
                int pageCount = artCirclePinglunBean.data.pageCount;
                // Pages beyond pageCount are ignored. For example, with pageCount 3 a request for
                // page 4 appends nothing, and pageIndex stays at 4 until a refresh sets it back.
                // pageCount 0 means there are no comments, and it is still accepted so page 1 gets
                // an empty adapter.
                if (pageIndex <= pageCount || pageCount == 0) {
                    // data1 always holds the newest page's data, so its count is the value that
                    // later posts and deletes adjust.
                    data1 = artCirclePinglunBean.data;
                    count = data1.count;
                    if (pageIndex == 1) {
                        list = data1.comments;
                        pinglunAdapter = new ArtdetailPinglunAdapter(ArtCircleDetailActivity.this, data1);
                        pinglunListView.setAdapter(pinglunAdapter);
                    } else {
                        list2 = data1.comments;

                        // A page without a comments array adds nothing, and the adapter is not
                        // notified.
                        if (list2 != null) {
                            list.addAll(list2);
                            pinglunAdapter.notifyDataSetChanged();
                        }

                    }
                }

            } else if (state.equals("error")) {
                Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            } else if (state.equals("illegal")) {
                Toast.makeText(ArtCircleDetailActivity.this, "参数异常！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取详情页内容的数据
     */
    private void getDataFromServer() {

        // Besides onCreate, this runs after a like, after cancelling a like and after unfollowing,
        // so FillData rebuilds the header from fresh server data.
        OkHttpUtils
                .post()
                .url(URLTOServer.ArtsDetail)
                .addParams("blogId", String.valueOf(blogId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e(TAG, "onError:" + e.getMessage());
                        Toast.makeText(ArtCircleDetailActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {

                        // The full response is written to standard output as well as to the log.
                        System.out.println("打印：" + response);
                        Log.d(TAG, "onResponse: " + response);


                        if (response == null) {
                            Toast.makeText(ArtCircleDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        } else {
                            processData(response);
                        }


                    }
                });

    }

    /**
     * Only "success" fills the views. "fail", "error" and "illegal" show nothing, and a parse
     * error is caught and printed.
     */
    private void processData(String response) {
        try {

            gson = new Gson();
            artCircleDetailBean = gson.fromJson(response, ArtCircleDetailBean.class);
            String state = artCircleDetailBean.state;
            if (state.equals("success")) {
                FillData();
            } else if (state.equals("fail")) {

            } else if (state.equals("error")) {

            } else if (state.equals("illegal")) {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 艺圈动态的详细页面的内容
     */
    private void FillData() {
        // Keeps the details in a field because the share click and the popup menu read them later.
        data = artCircleDetailBean.data;

        userId = data.userId;
        // The image is cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of the
        // 4 of ARGB_8888, which halves the bitmap's memory use.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(data.portrait, iv_detail_userIcon, options);


        //名称
        tv_detail_username.setText(data.nickName);
        //签名
        tv_detail_signature.setText(data.signature);
        iv_detail_userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", userId);
                intent.setClass(ArtCircleDetailActivity.this, PersonActivity.class);
                startActivity(intent);
            }
        });

        //职业
        String identity = data.identity;
        // identity and hobbies are JSON arrays stored as strings, and only their first element is
        // shown. For example, an identity of ["a","b"] shows "a". The same TypeToken type serves
        // both.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> identityJson = gson.fromJson(identity, type);
        if (identityJson != null && identityJson.size() != 0) {
            String sIdentity = identityJson.get(0);
            tv_detail_art.setText(sIdentity);
        }

        //爱好
        String hobbies = data.hobbies;
        ArrayList<String> hobbiesJson = gson.fromJson(hobbies, type);
        if (hobbiesJson != null && hobbiesJson.size() != 0) {
            // The divider line is shown only when both an identity and a hobby are present.
            if (identityJson != null && identityJson.size() != 0) {
                v_detail_line.setVisibility(View.VISIBLE);
            }
            String sHobbies = hobbiesJson.get(0);
            tv_detail_hobbies.setText(sHobbies);
        }


        //发布时间
        Date date = new Date(data.publishTime.time);
        String time = RelativeDateFormat.format(date);
        tv_detail_publishTime.setText(time);

        //详情页的内容
        if (data.content != null) {
            // When content is null the text view is hidden, so the header takes up no space for
            // it.
            tv_detail_content.setVisibility(View.VISIBLE);
            tv_detail_content.setText(data.content);

        } else {
            tv_detail_content.setVisibility(View.GONE);
        }


        // A null blogPath hides the image grid. Otherwise the grid is built from the parsed URL
        // list.
        s = data.blogPath;
        if (s != null) {
            //图片
            Type type2 = new TypeToken<ArrayList<String>>() {
            }.getType();
            blogPaths = gson.fromJson(s, type2);
            // Built again on every details reload, so the grid always shows the latest URLs.
            gridView = new MyDetailGridView(ArtCircleDetailActivity.this, blogPaths);
            myGridView.setVerticalSpacing(8);
            myGridView.setHorizontalSpacing(8);
            myGridView.setAdapter(gridView);
            myGridView.setVisibility(View.VISIBLE);

            myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    Intent intent = new Intent();
                    intent.setClass(ArtCircleDetailActivity.this, PhotoviewActivity.class);
                    // PhotoviewActivity gets the tapped index under PHOTO_POSITION and the whole
                    // URL list under "url".
                    intent.putExtra(PHOTO_POSITION, position);
                    intent.putStringArrayListExtra("url", blogPaths); //blogPaths -> ArrayList<String>
                    startActivity(intent);


                }
            });
        } else {
            myGridView.setVisibility(View.GONE);
        }

        //点赞的人数
        likes = data.likes;
        // Zero likes leave the avatar row as it was. Any likes show the row and load the avatars.
        // The number label is set only above 6. For example, 8 likes show "8", while 4 likes leave
        // the label in its layout state.
        if (likes != 0) {
            rl_iconnum.setVisibility(View.VISIBLE);
            if (likes > 6) {
                tv_iconnum.setVisibility(View.VISIBLE);
                tv_iconnum.setText(String.valueOf(likes));
            }

            //点赞头像的数据
            getIconDataFromServer();
            // The row registers this activity as its listener, so tapping it opens
            // ArtUserZanActivity in onClick.
            rl_iconnum.setOnClickListener(this);
        }

        //是否点赞的心形
        String like = data.like;
        // "yes" shows the red heart and "no" the grey one. Any other value leaves the heart
        // unchanged.
        if (like.equals("yes")) {
            iv_zan.setBackgroundResource(R.mipmap.artcircle_detail_heart_red);

        } else if (like.equals("no")) {

            iv_zan.setBackgroundResource(R.mipmap.artcircle_detail_heart_grey);
        }


        // The login state is stored as the string "true". currentuserid is read from the "data"
        // preferences only on this path.
        if (GetLoginStateUtils.getLoginState(this).equals("true")) {
            sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
            currentuserid = sharedata.getString("userId", null);
            // The follow button is hidden on the user's own post, and also when the relation is
            // "friend" or "focus". Only "noRelation" and "fans" get a listener that sends a follow
            // request.
            if (userId.equals(currentuserid)) {
                iv_detail_attention.setVisibility(View.INVISIBLE);
            } else {
                iv_detail_attention.setVisibility(View.VISIBLE);

                if (data.relation.equals("friend")) {
                    iv_detail_attention.setVisibility(View.INVISIBLE);

                } else if (data.relation.equals("focus")) {
                    iv_detail_attention.setVisibility(View.INVISIBLE);
                } else if (data.relation.equals("noRelation") || data.relation.equals("fans")) {
                    iv_detail_attention.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getAttentionDataFromServer();
                        }
                    });
                }
            }
        } else {
            // When logged out the button stays visible, but tapping it only shows the
            // not-logged-in toast.
            iv_detail_attention.setVisibility(View.VISIBLE);
            iv_detail_attention.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(ArtCircleDetailActivity.this, "未登录！", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * 关注
     */
    private void getAttentionDataFromServer() {
        // Sends the author's userId to the follow endpoint. Both the follow button and pop_cancel
        // call this. The server's state says whether it followed ("sucFoc") or unfollowed
        // ("sucFocCancle"), so the result decides how the UI changes.
        OkHttpUtils
                .post()
                .url(URLTOServer.artAttention)
                .addParams("userId", userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                        Toast.makeText(ArtCircleDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            processAttentionData(response);
                        } else {
                            Toast.makeText(ArtCircleDetailActivity.this, "服务器异常!", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Applies the follow or unfollow result. After a follow, the popup shows pop_cancel and its
     * divider. After an unfollow, it hides them and reloads the details so FillData rebuilds the
     * follow button from the new relation.
     */
    private void processAttentionData(String response) {
        try {
            Gson gson = new Gson();
            artAttentionBean = gson.fromJson(response, ArtCircleAttentionBean.class);
            String s = artAttentionBean.state;
            if (s.equals("sucFoc")) {
                iv_detail_attention.setVisibility(View.INVISIBLE);
                Toast.makeText(ArtCircleDetailActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();

                //刷新
                pop_cancel.setVisibility(View.VISIBLE);
                // Changes the shared popup view, so the next opening of the menu shows the
                // unfollow item.
                v_1.setVisibility(View.VISIBLE);

            } else if (s.equals("sucFocCancle")) {
                iv_detail_attention.setVisibility(View.VISIBLE);
                // The reload makes FillData set the follow button's visibility and click listener
                // again from the new relation.
                getDataFromServer();
                Toast.makeText(ArtCircleDetailActivity.this, "取消关注成功！", Toast.LENGTH_SHORT).show();

                //刷新
                pop_cancel.setVisibility(View.GONE);
                v_1.setVisibility(View.GONE);

            } else if (s.equals("fail")) {
                Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            } else if (s.equals("error")) {
                Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            } else if (s.equals("illegal")) {

            } else if (s.equals("noLogin")) {
                reLogin();
            } else if (s.equals("none")) {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取点赞头像的数据
     */
    private void getIconDataFromServer() {

        // Asks for the first page of likers, at most 10, to fill the avatar grid. FillData calls
        // it only when likes is not zero.
        OkHttpUtils
                .post()
                .url(URLTOServer.artDetailTouXiang)
                .addParams("pageSize", String.valueOf(10))//每页条数
                .addParams("blogId", String.valueOf(blogId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                        Toast.makeText(ArtCircleDetailActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response == null) {
                            Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        } else {
                            processIconData(response);
                        }

                    }
                });

    }

    /**
     * Parses the liker list and sets it on the avatar grid. The same list is kept in liker so
     * avatar taps can find the user id.
     */
    private void processIconData(String response) {
        try {
            if (response != null) {
                Gson gson = new Gson();
                artCircleDetailIconBean = gson.fromJson(response, ArtCircleDetailIconBean.class);
                String state = artCircleDetailIconBean.state;
                if (state.equals("success")) {
                    // The cast needs an ArrayList at runtime. Gson fills List fields with an
                    // ArrayList by default.
                    liker = (ArrayList<ArtCircleDetailIconBean.Data.Liker>) artCircleDetailIconBean.data.liker;
                    touXiangGridView = new TouXiangGridView(ArtCircleDetailActivity.this, blogId, liker);
                    lv_touxiang.setAdapter(touXiangGridView);
                } else if (state.equals("error")) {
                    Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                } else if (state.equals("illegal")) {
                    Toast.makeText(ArtCircleDetailActivity.this, "参数异常！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //重新登录
    protected void reLogin() {
        // Logs in again with the phone and password stored in the "data" preferences. A stored
        // value that is missing is sent as the text "null", because String.valueOf on a null
        // reference returns that text.
        sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        String userPhone = sharedata.getString("userPhone", null);
        String password = sharedata.getString("password", null);
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", String.valueOf(userPhone))
                .addParams("password", String.valueOf(password))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.e(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response) {

                try {
                    // A non-success state is only logged. The action that led to the re-login is
                    // not repeated, so the user has to tap again.
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    if (!state.equals("success")) {
                        Log.e(TAG, "reLogin state: " + state);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });


    }

    /**
     * Click handler for every view registered with this activity: the like row, the more arrow,
     * share, back, the face toggle, send and the two popup items.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The more arrow and the like-count row both open the full liker list for this blogId.
            case R.id.iv_detail_more: //查看点赞
            case R.id.rl_iconnum:

                Intent intent = new Intent();
                intent.setClass(this, ArtUserZanActivity.class);
                intent.putExtra("blogId", blogId);//给点赞列表传过去标识
                startActivity(intent);

                break;
            case R.id.index_detail_share://分享
                // Sharing needs both a network and a login, and each missing one has its own
                // toast.
                if (InsertStartAndEndUtils.isNetworkAvailable(this)) {
                    if (GetLoginStateUtils.getLoginState(this).equals("true")) {
                        Intent intent1 = new Intent();
                        String str = URLTOServer.WXInfoUrl;
                        intent1.setClass(ArtCircleDetailActivity.this, WXEntryActivity.class);
                        // Reads data, which FillData sets. This assumes the details have already
                        // loaded.
                        if (data.content != null) {
                            content1 = data.content;
                        } else {
                            content1 = "";
                        }
                        intent1.putExtra("content", content1);
                        intent1.putExtra("nickName", data.nickName + "发表了动态");
                        intent1.putExtra("shareType", "blogshare");
                        // The link is WXInfoUrl followed by the post id. For example, blogId 42
                        // gives WXInfoUrl + "?blogId=42".
                        intent1.putExtra("contentStr", str + "?blogId=" + blogId);
                        s = data.blogPath;
                        if (s != null) {
                            Type type = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            blogPaths = gson.fromJson(s, type);
                            // The first image becomes the share thumbnail. Posts without images
                            // send an empty iconUrl.
                            iconUrl = blogPaths.get(0);
                            intent1.putExtra("iconUrl", iconUrl);
                        } else {
                            intent1.putExtra("iconUrl", "");
                        }
                        startActivity(intent1);

                    } else {
                        Toast.makeText(this, "未登录！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.index_back1://返回按钮
                finish();
                break;
            //点赞
            case R.id.rl_zan:

                // Sends one request to the like endpoint. processZanData reads the returned state
                // to tell a new like from a cancelled one.
                if (GetLoginStateUtils.getLoginState(this).equals("true")) {
                    OkHttpUtils
                            .post()
                            .url(URLTOServer.userlike)
                            .addParams("blogId", String.valueOf(blogId))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    Log.d(TAG, "onError: e" + e.getMessage());
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, "onResponse: " + response);
                                    if (response != null) {
                                        processZanData(response);
                                    } else {
                                        Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                } else {
                    Toast.makeText(this, "未登录！", Toast.LENGTH_SHORT).show();
                }


                break;
            // Switches between the face panel and the soft keyboard, and swaps the rl_post icon to
            // show what the next tap will open.
            case R.id.rl_post://键盘

                //显示表情的时候，要隐藏键盘
                if (isFaceShow) {
                    //隐藏键盘
                    imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                    try {
                        Thread.sleep(80);//因为键盘需要点时间才能完全隐藏
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The panel is now visible, so isFaceShow turns false and the icon changes to
                    // the keyboard picture.
                    face_ll.setVisibility(View.VISIBLE);
                    iv_post.setBackgroundResource(R.mipmap.artcircle_detail_keyboard);//显示表情的时候，显示键盘的图片
                    isFaceShow = false;
                } else {
                    //打开键盘
                    imm.showSoftInput(et_comment, 2);
                    face_ll.setVisibility(View.GONE);
                    iv_post.setBackgroundResource(R.mipmap.facial_expressions);//显示键盘的时候，显示的是表情的图片
                    isFaceShow = true;
                }
                break;
            // The face panel is closed first. Then a logged-in user's trimmed text is sent as a
            // comment or a reply, depending on type.
            case R.id.rl_send://发表评论
                if (!isFaceShow) {//图标恢复初始化
                    face_ll.setVisibility(View.GONE);
                    iv_post.setBackgroundResource(R.mipmap.facial_expressions);
                    isFaceShow = true;
                }
                if (GetLoginStateUtils.getLoginState(this).equals("true")) {
                    // Trimming means text made only of spaces counts as empty and is refused.
                    content = et_comment.getText().toString().trim();
                    if (content.equals("")) {
                        Toast.makeText(ArtCircleDetailActivity.this, "评论不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);

                        // type 0 posts on the post itself. type 1 replies to commentId, as set by
                        // the last comment tap.
                        if (type == 0) {
                            postPinglun(content);
                        } else if (type == 1) {
                            postPinglun1(content);
                        }
                    }


                } else {
                    Toast.makeText(this, "未登录！", Toast.LENGTH_SHORT).show();
                }


                break;
            // The popup is dismissed and the window dim is undone here. The report request runs in
            // the background.
            case R.id.pop_report:
                if (GetLoginStateUtils.getLoginState(this).equals("true")) {
                    reportArts();

                } else {
                    Toast.makeText(this, "未登录！", Toast.LENGTH_SHORT).show();
                }

                popupWindow.dismiss();
                lp.alpha = 1;
                getWindow().setAttributes(lp);
                break;

            // Dismissing the popup runs its OnDismissListener, which sets the window alpha back to
            // 1.
            case R.id.pop_delete:
                popupWindow.dismiss();
                delectArts();
                break;

        }

    }

    /**
     * 举报
     */
    private void reportArts() {
        // Reports this post with reportType fixed at 1. processReportData shows the result.
        OkHttpUtils
                .post()
                .url(URLTOServer.reportArts)
                .addParams("blogId", String.valueOf(blogId))
                .addParams("reportType", String.valueOf(1))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            processReportData(response);
                        } else {
                            Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


    }

    /**
     * Turns each report state into a toast. "noLogin" calls reLogin instead.
     */
    private void processReportData(String response) {
        try {
            Gson gson = new Gson();
            ArtCircleReportBean artCircleReportBean = gson.fromJson(response, ArtCircleReportBean.class);
            String reportState = artCircleReportBean.state;

            if (reportState.equals("success")) {
                Toast.makeText(ArtCircleDetailActivity.this, "举报成功！", Toast.LENGTH_SHORT).show();

            } else if (reportState.equals("fail")) {
                Toast.makeText(ArtCircleDetailActivity.this, "举报失败！", Toast.LENGTH_SHORT).show();
            } else if (reportState.equals("noLogin")) {
                reLogin();
            } else if (reportState.equals("error")) {
                Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            } else if (reportState.equals("illegal")) {
                Toast.makeText(ArtCircleDetailActivity.this, "参数非法", Toast.LENGTH_SHORT).show();
            } else if (reportState.equals("none")) {
                Toast.makeText(ArtCircleDetailActivity.this, "艺文不存在", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 删除艺文
     */
    private void delectArts() {
        // The delete request is sent only when the current user wrote the post. A logged-in user
        // who did not write it gets no request and no message.
        if (GetLoginStateUtils.getLoginState(this).equals("true")) {
            if (currentuserid.equals(userId)) {
                OkHttpUtils
                        .post()
                        .url(URLTOServer.delectarts)
                        .addParams("blogId", String.valueOf(blogId))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.d(TAG, "onError: " + e.getMessage());
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, "onResponse: " + response);
                                if (response != null) {
                                    processDeleteData(response);
                                } else {
                                    Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


            }
        } else {
            Toast.makeText(this, "未登录！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On "success" it opens MainActivity with tab 3 and closes this screen, since the post no
     * longer exists. Other states show a toast or call reLogin.
     */
    private void processDeleteData(String response) {
        try {
            Gson gson = new Gson();
            ArtCircleDeleteArtsBean artDeleteBean = gson.fromJson(response, ArtCircleDeleteArtsBean.class);
            String deleState = artDeleteBean.state;
            if (deleState.equals("success")) {
                Intent intent = new Intent();
                intent.setClass(ArtCircleDetailActivity.this, MainActivity.class);
                intent.putExtra("tab", 3);
                startActivity(intent);
                ArtCircleDetailActivity.this.finish();

            } else if (deleState.equals("fail")) {
                Toast.makeText(ArtCircleDetailActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
            } else if (deleState.equals("noLogin")) {
                reLogin();
            } else if (deleState.equals("error")) {
                Toast.makeText(ArtCircleDetailActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            } else if (deleState.equals("illegal")) {
                Toast.makeText(ArtCircleDetailActivity.this, "参数非法", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 点赞
     *
     * @param response
     */
    private void processZanData(String response) {
        // Only "sucLike" and "sucLikeCancle" change anything. Every other state is accepted and
        // ignored. Both branches reload the details, and FillData then sets the heart and counts
        // from the server's values.
        try {
            Gson gson = new Gson();
            ArtCircleZanBean artZan = gson.fromJson(response, ArtCircleZanBean.class);
            String zanState = artZan.state;

            if (zanState.equals("success")) {

            } else if (zanState.equals("fail")) {

            } else if (zanState.equals("error")) {

            } else if (zanState.equals("illegal")) {

            } else if (zanState.equals("noLogin")) {

            } else if (zanState.equals("sucLike")) {
                // The heart turns red at once, before the details reload arrives.
                iv_zan.setBackgroundResource(R.mipmap.artcircle_detail_heart_red);

                getDataFromServer();//刷新
                ArtCircleFragment.onUpDataItem(artsposition);

            } else if (zanState.equals("sucLikeCancle")) {

                // likes still holds the count from before the cancel. A value of 1 means the only
                // like is gone, so the avatar row is hidden. Otherwise the heart is turned grey.
                if (likes == 1) {
                    rl_iconnum.setVisibility(View.GONE);
                } else {
                    iv_zan.setBackgroundResource(R.mipmap.artcircle_detail_heart_grey);
                }

                // ArtCircleFragment is told about the cancelled like for row artsposition before
                // the details reload is sent.
                ArtCircleFragment.onUpDataItem1(artsposition);
                getDataFromServer();//刷新

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Picks which menu items to show from the login state and the relation. The author gets
     * delete, and a followed or friend author adds unfollow next to report. It then shows a new
     * PopupWindow in the center and dims the activity to alpha 0.5 until the popup is dismissed.
     */
    private void initPopuWindow(View v) {
        if (GetLoginStateUtils.getLoginState(this).equals("true")) {
            if (userId.equals(currentuserid)) {
                pop_delete.setVisibility(View.VISIBLE);
            } else {

                if (data.relation.equals("friend")) {
                    pop_report.setVisibility(View.VISIBLE);
                    v_1.setVisibility(View.VISIBLE);
                    pop_cancel.setVisibility(View.VISIBLE);
                } else if (data.relation.equals("focus")) {
                    pop_report.setVisibility(View.VISIBLE);
                    v_1.setVisibility(View.VISIBLE);
                    pop_cancel.setVisibility(View.VISIBLE);
                } else if (data.relation.equals("noRelation") || data.relation.equals("fans")) {
                    pop_report.setVisibility(View.VISIBLE);
                }

            }
        } else {
            pop_report.setVisibility(View.VISIBLE);
        }


        // Unfollow goes through the same follow endpoint, and processAttentionData handles the
        // "sucFocCancle" result.
        pop_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttentionDataFromServer();
                popupWindow.dismiss();
                lp.alpha = 1;
                getWindow().setAttributes(lp);

            }
        });
        pop_report.setOnClickListener(this);
        pop_delete.setOnClickListener(this);

        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The colour 0x000000 has alpha 0, so the background is fully transparent. A background
        // drawable is set so that touches outside the popup can dismiss it.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);

        // lp is kept in a field because the report and unfollow items use it to set the alpha back
        // to 1 themselves.
        lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The popup is anchored to the parent of the tapped icon. Gravity.CENTER with offsets 0,0
        // places it in the middle of the window.
        popupWindow.showAtLocation(((View) v.getParent()), Gravity.CENTER, 0, 0);
        popupWindow.update();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1;
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Runs on a pull-to-refresh and after a comment is posted or deleted. It sets pageIndex to 1
     * and reloads, so processPinglunData replaces the adapter. The zero-delay post runs the work
     * on a later turn of the main thread's message loop.
     */
    @Override
    public void onRefresh() {

        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                if (CheckNetConnect.isNetworkAvailable(ArtCircleDetailActivity.this)) {
                    getPingLunDataFromServer();
                } else {
                    Toast.makeText(ArtCircleDetailActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 0);

    }


    /**
     * 初始化表情
     */
    private void initFacePage() {
        // Builds four face pages, one GridView each, from page indexes 0 to 3.
        List<View> lv = new ArrayList<View>();

        for (int i = 0; i < 4; i++) {
            lv.add(getGridView(i));
        }

        FacePageAdeapter adapter = new FacePageAdeapter(lv, faceViewPager);

        faceViewPager.setAdapter(adapter);
        faceViewPager.setCurrentItem(currentPage);

        // The saved effect index is used directly as an array index, so it has to be between 0 and
        // 11 to match the 12 entries of mEffects.
        faceViewPager.setTransitionEffect(mEffects[mSpUtil.getFaceEffect()]);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(faceViewPager);//圈圈
        adapter.notifyDataSetChanged();


        // The panel starts hidden, which matches the starting value true of isFaceShow.
        face_ll.setVisibility(View.GONE);
        iv_post.setBackgroundResource(R.mipmap.facial_expressions);

        //圈圈点击的监听
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The absolute index of a face tap depends on this value, so it must follow the
                // page being shown.
                currentPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    /**
     * 生成第i页表情对应的GridView
     *
     * @param i
     * @return
     */
    private GridView getGridView(final int i) {
        // Makes one page of faces with nine columns. FaceAdapter(this, i) fills it for page i, and
        // taps insert a face or delete text.
        GridView gv = new GridView(this);
        gv.setNumColumns(9);

        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置点击画面是背景颜色

        gv.setBackgroundColor(Color.TRANSPARENT);//背景颜色
        gv.setCacheColorHint(Color.TRANSPARENT);

        gv.setHorizontalSpacing(1); //设置每个小块的间隔
        gv.setVerticalSpacing(1);

        gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gv.setGravity(Gravity.CENTER);//设置位置是中间
        gv.setAdapter(new FaceAdapter(this, i));
        // ACTION_MOVE events are consumed, so the grid cannot scroll when swiped and the swipe is
        // left to the pager.
        gv.setOnTouchListener(forbidenScroll());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // Positions 0 to NUM-1 are faces. Position NUM is the delete key. Deletion removes
                // a whole bracketed face code only when "]" is the last character and the cursor
                // is at the end. For example, "hi[a]" with the cursor at 5 becomes "hi". With the
                // cursor in the middle of the text, one character is deleted.
                if (arg2 == TyjApplication.NUM) {
                    int selection = et_comment.getSelectionStart();
                    String text = et_comment.getText().toString();
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1);
                        if ("]".equals(text2)) {
                            int start = text.lastIndexOf("[");
                            int end = selection;
                            et_comment.getText().delete(start, end);
                        } else {
                            et_comment.getText().delete(selection - 1, selection);
                        }
                    }
                } else {
                    // Converts the page-local cell to an index across all pages. For example, page
                    // 2, cell 3 gives 2 * NUM + 3. The same index picks both the resource id and
                    // the key.
                    int count = currentPage * TyjApplication.NUM + arg2;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            (Integer) TyjApplication.getInstance().getFaceMap().values().toArray()[count]);
                    if (bitmap != null) {
                        // Scales the face to 60x60 pixels whatever its source size. For example, a
                        // 120x90 bitmap gets a width factor of 0.5 and a height factor of about
                        // 0.667.
                        int rawHeigth = bitmap.getHeight();
                        int rawWidth = bitmap.getWidth();
                        int newHeight = 60;
                        int newWidth = 60;
                        // 计算缩放因子
                        float heightScale = ((float) newHeight) / rawHeigth;
                        float widthScale = ((float) newWidth) / rawWidth;
                        // 新建立矩阵
                        Matrix matrix = new Matrix();
                        matrix.postScale(widthScale, heightScale);

                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigth, matrix, true);
                        // The image span covers only the key's text from "[" to "]", so the sent
                        // text keeps the key while the box shows the picture. The span is added at
                        // the end of the text, not at the cursor.
                        ImageSpan imageSpan = new ImageSpan(ArtCircleDetailActivity.this, newBitmap);
                        String emojiStr = mListFaceKeys.get(count);
                        SpannableString spannableString = new SpannableString(emojiStr);
                        spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        et_comment.append(spannableString);
                    } else {
                        // Fallback when the resource does not decode: the key's plain text is
                        // inserted at the cursor, and the cursor is moved to just after it.
                        // setText rebuilds the box from a plain string, so image spans already in
                        // it become plain key text.
                        String ori = et_comment.getText().toString();
                        int index = et_comment.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(ori);
                        stringBuilder.insert(index, mListFaceKeys.get(count));
                        et_comment.setText(stringBuilder.toString());
                        et_comment.setSelection(index + mListFaceKeys.get(count).length());
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        });
        return gv;
    }

    /**
     * 防止乱滚动
     *
     * @return
     */
    private OnTouchListener forbidenScroll() {
        // Consumes only ACTION_MOVE. Taps still reach the grid's item click listener.
        return new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Returns true for a screen tap outside the focused EditText, which tells dispatchTouchEvent
     * to hide the keyboard. Such a tap also leaves reply mode, except when it lands on rl_send, so
     * a reply can still be sent with the button.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are compared strictly, so a tap exactly on the box's edge counts as
            // outside.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                if (!isTouchInView(rl_send, event)) {
                    et_comment.setHint("说点什么吧:");
                    type = 0; // 退出回复模式
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the event's screen coordinates fall strictly inside the view's on-screen
     * bounds. A null view counts as not touched.
     */
    private boolean isTouchInView(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        int[] loc = {0, 0};
        view.getLocationOnScreen(loc);
        return event.getRawX() > loc[0] && event.getRawX() < loc[0] + view.getWidth()
                && event.getRawY() > loc[1] && event.getRawY() < loc[1] + view.getHeight();
    }

    /**
     * On each ACTION_DOWN, hides the keyboard when the tap is outside the focused input. All
     * events are then dispatched as usual. Other actions go to the window first and reach
     * onTouchEvent only if nothing consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // getCurrentFocus can be null. isShouldHideInput returns false for it, so v is never
            // null when the keyboard is hidden.
            if (isShouldHideInput(v, ev)) {
                if (imm != null) {
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
