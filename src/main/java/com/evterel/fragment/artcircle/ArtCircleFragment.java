/*
 * Shows a paged feed of art-circle posts, ten per page, with pull-to-refresh, load-more on
 * reaching the bottom, and a red dot for unread messages. processData handles both the cached
 * first-page JSON, read from ACache at start so the list fills before the network answers, and
 * every server response: page 1 replaces the static artlist and installs a new adapter, while
 * later pages append to it. While the user is logged in and the fragment is resumed, a Timer polls
 * the message count every two seconds. The static onUpDataItem methods let other screens patch one
 * visible row's likes or comments through the shared static listview and artlist. A "noLogin"
 * state from any endpoint triggers reLogin, which refetches the feed when it succeeds.
 */
package com.evterel.fragment.artcircle;

import android.content.Context;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.LoginActivity;
import com.evterel.fragment.artcircle.activity.ArtCircleDetailActivity;
import com.evterel.fragment.artcircle.activity.ArtGetInformation;
import com.evterel.fragment.artcircle.activity.PublishActivity;
import com.evterel.fragment.artcircle.adapter.ArtCirleAdapter;
import com.evterel.fragment.artcircle.bean.ArtCircleBean;
import com.evterel.fragment.artcircle.bean.ArtCircleInformCountBean;
import com.evterel.fragment.artcircle.utils.CheckNetConnect;
import com.evterel.fragment.me.MeActivity;
import com.evterel.utils.ACache;
import com.evterel.utils.CircleImageView;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.xw.repo.refresh.PullListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtCircleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = "ArtCircleFragment";

    /**
     * Intent extra key for the tapped row's position, which is also its index into artlist.
     */
    public static final String ARTS_POSITION = "arts_position";

    private View rootView;

    /**
     * Static so the static onUpDataItem methods can reach the list without an instance; it always
     * points at the most recently created view.
     */
    private static PullListView listview;
    /**
     * Static for the same reason as listview; rebuilt each time page 1 is processed.
     */
    private static ArtCirleAdapter adapter;
    private ArtCircleBean artCircleBean;

    private String userPhone;
    private String password;
    private ACache mAcache;
    private String artCace;
    /**
     * One-based number of the last requested page. It is incremented before a load-more request,
     * stepped back in onError when above 1, and reset to 1 by pull-to-refresh and
     * onActivityResult.
     */
    private int currentPage = 1;

    /**
     * Holds only the blogs of the latest appended page, just long enough for them to be added to
     * artlist.
     */
    private ArrayList<ArtCircleBean.Data.Blogs> artlist2 = new ArrayList<>();//加载更多刷新用到

    // 声明自定义下拉刷新组件
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private Activity mActivity;//上下文

    private CircleImageView index_userIcon;
    private ImageView index_comment;
    private ImageView index_infonum;
    private ImageView index_info;
    private String portrait;
    private Intent intent;

    /**
     * Replaced in timerTask and cancelled in onPause, onStop and onDestroy. This first instance is
     * never scheduled, so cancelling it before the first resume does nothing.
     */
    private Timer mTimer = new Timer();
    private DisplayImageOptions displayImageOptions;

    /**
     * Shared by the adapter, the item click handler and the static row updaters, all of which
     * index it directly by list position. Page 1 swaps in a new list object; later pages append to
     * the current one.
     */
    private static ArrayList<ArtCircleBean.Data.Blogs> artlist = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for toasts, intents and preferences used inside asynchronous
        // callbacks.
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated once and reused on later onCreateView calls, so the same views and listeners
        // are returned again; no parent is passed to the inflater.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_frag_artcircle_title, null);
        }
        // Emptied each time the view is created, so rows appear only after the cached or fresh
        // data has been processed.
        if (artlist != null) {
            artlist.clear();
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Pull distance, in pixels, needed to trigger onRefresh.
        mSwipeRefreshLayout.setDistanceToTriggerSync(50);

        index_userIcon = (CircleImageView) rootView.findViewById(R.id.index_userIcon);

        listview = (PullListView) rootView.findViewById(R.id.artcircle);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // The spinner is shown at once and hidden by getDataFromServer's
                            // callbacks or by the offline branch below.
                            mSwipeRefreshLayout.setRefreshing(true);
                            // 延时一秒执行
                            // Handler使用postDelayed函数，延迟执行
                            mSwipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (CheckNetConnect.isNetworkAvailable(mActivity)) {
                                        // The page is advanced before the request; if the request
                                        // fails, onError steps it back so the next attempt asks
                                        // for the same page again.
                                        currentPage = currentPage + 1;
                                        getDataFromServer();
                                    } else {
                                        Toast.makeText(mActivity, "请检查网络！", Toast.LENGTH_SHORT).show();
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            }, 1000);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        index_comment = (ImageView) rootView.findViewById(R.id.index_comment);
        index_infonum = (ImageView) rootView.findViewById(R.id.index_infonum);
        index_info = (ImageView) rootView.findViewById(R.id.index_info);

        // Needs the three header views assigned above. getUserInfo's callback reads
        // displayImageOptions, which is assigned just below and is set before any asynchronous
        // response can arrive.
        initindex();

        ImageLoaderUtils.initBigImageLoader(mActivity);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();

         // Must be set here because onViewCreated reads the cache and processData writes it.
         mAcache = ACache.get(mActivity);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cached first-page JSON from an earlier successful load; processData shows it at once,
        // then the fresh request below replaces it.
        artCace = mAcache.getAsString("ArtCircleFragment");
        if(!TextUtils.isEmpty(artCace)){
            processData(artCace);
        }

        // 获取Json数据
        getDataFromServer();

        /**
         * 点击条目，进入详情页面
         */
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position is used straight as an artlist index, so rows and list entries must
                // stay aligned; the post's blogId and its position go to the detail screen with
                // enterType "normal".
                int blogId = artlist.get(position).blogId;
                Intent intent2 = new Intent(mActivity, ArtCircleDetailActivity.class);
                intent2.putExtra("enterType", "normal");
                intent2.putExtra(ARTS_POSITION, position);
                intent2.putExtra("blogId", blogId);
                startActivity(intent2);
            }
        });
    }

    /**
     * 定时器 ---- 获取是否有新消息。
     */
    public void timerTask() {
        //设置2秒钟跑动一次。 (a cancelled Timer can't be scheduled again, so each start takes a new one)
        mTimer = new Timer();
        // The first run comes after 1 s, then one every 2 s on the Timer's own thread.
        // getInformCount only enqueues a request, so each tick returns quickly.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getInformCount();
                System.out.println("运行？");
            }
        }, 1000, 2000);

    }

    /**
     * 获取新消息数目
     */
    private void getInformCount() {
        // Errors are ignored, so the dot keeps its last state until a later tick succeeds.
        OkHttpUtils.post().url(URLTOServer.informCount)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {

                // Non-null bodies are passed to processInfoData, which shows or hides the dot.
                if (response != null) {
                    processInfoData(response);
                }
            }
        });
    }

    /**
     * 根据信息数目，来设定是否显示小红点。
     */
    private void processInfoData(String response) {
        try {
            Gson gson = new Gson();
            // Any parse failure, or a null state or data, throws into the catch below, which only
            // logs it and leaves the dot unchanged.
            ArtCircleInformCountBean artCircleInformCountBean = gson.fromJson(response, ArtCircleInformCountBean.class);
            String state = artCircleInformCountBean.state;
            if (state.equals("success")) {
                int count = artCircleInformCountBean.data.count;

                // Any nonzero count, for example 3, shows the dot. INVISIBLE rather than GONE
                // keeps the header layout from shifting.
                if (count != 0) {
                    index_infonum.setVisibility(View.VISIBLE);
                } else {
                    index_infonum.setVisibility(View.INVISIBLE);
                }

            } else if (state.equals("error")) {
                // TODO: 消息数目返回error时，目前还没有提示。
            } else if (state.equals("noLogin")) {
                // reLogin refetches the feed, not the count; the next timer tick checks the count
                // again and calls reLogin once more if the state is still noLogin.
                reLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新指定位置条目：点赞数加一，显示为已点赞。
     */
    public static void onUpDataItem(int position) {
        // Converts an adapter position into a child index of the list, because only on-screen rows
        // exist as child views.
        int firstVisiblePosition = listview.getFirstVisiblePosition();//获取第一条item的position
        int lastVisiblePosition = listview.getLastVisiblePosition();//获取最后一条item的position

        // Example: first visible 5, last visible 9, position 7 gives child index 2. A position
        // outside 5..9 leaves both the view and artlist unchanged.
        if (position - firstVisiblePosition >= 0 && position <= lastVisiblePosition) {

            View view = listview.getChildAt(position - firstVisiblePosition);
            if (view != null) {
                // Rebinds the recycled child from artlist first, so the holder's other fields
                // match the data before the like count is overwritten.
                listview.getAdapter().getView(position, view, listview);
                ArtCirleAdapter.ViewHolder holder = (ArtCirleAdapter.ViewHolder) view.getTag();
                // Model and label both become likes + 1, for example 4 becomes 5, and the post is
                // marked liked with the string "yes".
                int likes = artlist.get(position).getLikes();

                artlist.get(position).setLikes(likes + 1);
                holder.tv_likes.setText(String.valueOf(likes + 1));

                artlist.get(position).setLike("yes");
                holder.iv_likes.setBackgroundResource(R.mipmap.artcircle_heart_red);
            }
        }
    }

    /**
     * 更新指定位置条目：点赞数减一，显示为未点赞。
     */
    public static void onUpDataItem1(int position) {
        // Same lookup as onUpDataItem, but it removes a like. Example: 5 likes become 4; there is
        // no lower bound, so 0 becomes -1.
        int firstVisiblePosition = listview.getFirstVisiblePosition();//获取第一条item的position
        int lastVisiblePosition = listview.getLastVisiblePosition();//获取最后一条item的position

        if (position - firstVisiblePosition >= 0 && position <= lastVisiblePosition) {

            View view = listview.getChildAt(position - firstVisiblePosition);
            if (view != null) {
                listview.getAdapter().getView(position, view, listview);
                ArtCirleAdapter.ViewHolder holder = (ArtCirleAdapter.ViewHolder) view.getTag();
                int likes = artlist.get(position).getLikes();

                // The model and the label are changed together so a later rebind from artlist
                // shows the same number.
                artlist.get(position).setLikes(likes - 1);
                holder.tv_likes.setText(String.valueOf(likes - 1));

                // "no" marks the post as not liked; the grey heart matches that state.
                artlist.get(position).setLike("no");
                holder.iv_likes.setBackgroundResource(R.mipmap.artcircle_detail_heart_grey);
            }
        }
    }

    /**
     * 更新指定位置条目：点赞数加一，显示为已点赞。
     */
    public static void onUpDataItem2(int position) {
        // Body identical to onUpDataItem: adds one like to a visible row and marks it "yes".
        int firstVisiblePosition = listview.getFirstVisiblePosition();//获取第一条item的position
        int lastVisiblePosition = listview.getLastVisiblePosition();//获取最后一条item的position

        if (position - firstVisiblePosition >= 0 && position <= lastVisiblePosition) {

            View view = listview.getChildAt(position - firstVisiblePosition);
            if (view != null) {
                listview.getAdapter().getView(position, view, listview);
                ArtCirleAdapter.ViewHolder holder = (ArtCirleAdapter.ViewHolder) view.getTag();
                int likes = artlist.get(position).getLikes();

                artlist.get(position).setLikes(likes + 1);
                holder.tv_likes.setText(String.valueOf(likes + 1));

                artlist.get(position).setLike("yes");
                holder.iv_likes.setBackgroundResource(R.mipmap.artcircle_heart_red);
            }
        }
    }

    /**
     * 更新指定位置条目：点赞数减一，显示为未点赞。
     */
    public static void onUpDataItem3(int position) {
        // Body identical to onUpDataItem1: removes one like from a visible row and marks it "no".
        int firstVisiblePosition = listview.getFirstVisiblePosition();//获取第一条item的position
        int lastVisiblePosition = listview.getLastVisiblePosition();//获取最后一条item的position

        if (position - firstVisiblePosition >= 0 && position <= lastVisiblePosition) {

            View view = listview.getChildAt(position - firstVisiblePosition);
            if (view != null) {
                listview.getAdapter().getView(position, view, listview);
                ArtCirleAdapter.ViewHolder holder = (ArtCirleAdapter.ViewHolder) view.getTag();
                int likes = artlist.get(position).getLikes();

                artlist.get(position).setLikes(likes - 1);
                holder.tv_likes.setText(String.valueOf(likes - 1));

                artlist.get(position).setLike("no");
                holder.iv_likes.setBackgroundResource(R.mipmap.artcircle_detail_heart_grey);
            }
        }
    }

    /**
     * 更新指定位置条目的评论数。
     */
    public static void onUpDataItem4(int position, int count) {
        // Sets the comment count to the given absolute value, not a delta. For example, count 12
        // stores 12 and shows "12"; rows that are off screen are not updated.
        int firstVisiblePosition = listview.getFirstVisiblePosition();//获取第一条item的position
        int lastVisiblePosition = listview.getLastVisiblePosition();//获取最后一条item的position

        if (position - firstVisiblePosition >= 0 && position <= lastVisiblePosition) {

            View view = listview.getChildAt(position - firstVisiblePosition);
            if (view != null) {
                listview.getAdapter().getView(position, view, listview);
                ArtCirleAdapter.ViewHolder holder = (ArtCirleAdapter.ViewHolder) view.getTag();

                artlist.get(position).setComments(count);
                holder.tv_comments.setText(String.valueOf(count));
            }
        }
    }

    /**
     * 更新指定位置条目的评论数。
     */
    public static void onUpDataItem5(int position, int count) {
        // Body identical to onUpDataItem4.
        int firstVisiblePosition = listview.getFirstVisiblePosition();//获取第一条item的position
        int lastVisiblePosition = listview.getLastVisiblePosition();//获取最后一条item的position

        if (position - firstVisiblePosition >= 0 && position <= lastVisiblePosition) {

            View view = listview.getChildAt(position - firstVisiblePosition);
            if (view != null) {
                listview.getAdapter().getView(position, view, listview);
                ArtCirleAdapter.ViewHolder holder = (ArtCirleAdapter.ViewHolder) view.getTag();

                artlist.get(position).setComments(count);
                holder.tv_comments.setText(String.valueOf(count));
            }
        }
    }

    /**
     * 更新指定位置条目的评论数。
     */
    public static void onUpDataItem6(int position, int count) {
        // Body identical to onUpDataItem4.
        int firstVisiblePosition = listview.getFirstVisiblePosition();//获取第一条item的position
        int lastVisiblePosition = listview.getLastVisiblePosition();//获取最后一条item的position

        if (position - firstVisiblePosition >= 0 && position <= lastVisiblePosition) {

            View view = listview.getChildAt(position - firstVisiblePosition);
            if (view != null) {
                listview.getAdapter().getView(position, view, listview);
                ArtCirleAdapter.ViewHolder holder = (ArtCirleAdapter.ViewHolder) view.getTag();

                artlist.get(position).setComments(count);
                holder.tv_comments.setText(String.valueOf(count));
            }
        }
    }

    /**
     * 更新指定位置条目的评论数。
     */
    public static void onUpDataItem7(int position, int count) {
        // Body identical to onUpDataItem4.
        int firstVisiblePosition = listview.getFirstVisiblePosition();//获取第一条item的position
        int lastVisiblePosition = listview.getLastVisiblePosition();//获取最后一条item的position
        if (position - firstVisiblePosition >= 0 && position <= lastVisiblePosition) {

            View view = listview.getChildAt(position - firstVisiblePosition);
            if (view != null) {
                listview.getAdapter().getView(position, view, listview);
                ArtCirleAdapter.ViewHolder holder = (ArtCirleAdapter.ViewHolder) view.getTag();

                artlist.get(position).setComments(count);
                holder.tv_comments.setText(String.valueOf(count));
            }
        }
    }

    /**
     * 获取服务器数据
     */
    public void getDataFromServer() {
        // The server receives the page as text; pageSize is fixed at "10", which sets how many
        // posts each load-more adds.
        String param = String.valueOf(currentPage);
        OkHttpUtils.post()
                .url(URLTOServer.ObtainArtBlogUrl)
                .addParams("page", param)
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Hides the spinner and rolls back the page a load-more advanced, so page
                        // 3 that failed is asked for again. Page 1 never drops below 1.
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        // On a null body only a toast is shown; the spinner is not hidden in this
                        // branch.
                        if (response == null) {
                            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                        } else {
                            processData(response);
                            // Hidden after processing in every case, including the "no more data"
                            // return.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * 解析JSON数据
     */
    private void processData(String response) {
        try {
            Log.d(TAG, "processData: " + response);
            Gson gson = new Gson();
             // Kept in a field; the same parse serves both cached and live JSON.
             artCircleBean = gson.fromJson(response, ArtCircleBean.class);
            String state = artCircleBean.state;
            if (state.equals("success")) {
                // 缓存数据 (第一页, 下次进入时先显示)
                if (currentPage == 1) {
                    mAcache.remove("ArtCircleFragment");
                    mAcache.put("ArtCircleFragment",response);
                }

                int pageCount = artCircleBean.data.pageCount;
                // pageCount comes from the server. Example: pageCount 3 and currentPage 4 shows
                // the toast and appends nothing; currentPage stays 4, so the next load-more asks
                // for page 5.
                if (currentPage > pageCount) {
                    Toast.makeText(mActivity, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if(currentPage == 1){
                        // 第一次进入页面
                        artlist = (ArrayList) artCircleBean.data.blogs;

                        if(artlist != null){
                            adapter = new ArtCirleAdapter(artlist, mActivity);
                            adapter.setListView(listview);
                            if (adapter != null) {
                                listview.setAdapter(adapter);
                            }
                        }
                    }else{
                        // 加载页面之后
                        artlist2 = (ArrayList) artCircleBean.data.blogs;
                        artlist.addAll(artlist2);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (state.equals("error")) {
                // The server's own message text is shown for an error state.
                String message = artCircleBean.message;
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            } else if (state.equals("noLogin")) {
                reLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理ListView头部的点击事件
     */
    private void initindex() {
        // Login state is compared as the string "true"; only a logged-in user's portrait is
        // fetched.
        if (GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
            getUserInfo();
        }

        // 点击用户图像
        index_userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent();
                // 已登录
                if (GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
                    intent.setClass(mActivity, MeActivity.class);
                    intent.putExtra("needCallback", true);
                    // Request code 1 leads to case 1 of onActivityResult, which reloads the
                    // portrait and the feed.
                    startActivityForResult(intent, 1);
                } else {
                    // 没有登陆
                    intent.setClass(mActivity, LoginActivity.class);
                    // The "login" extra "art" is handed to LoginActivity; no result is requested
                    // here.
                    intent.putExtra("login", "art");
                    startActivity(intent);
                }
            }
        });

        /**
         * 进入，查看消息页面
         */
        index_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dot is hidden on every tap, logged in or not; the next poll shows it again
                // if the count is still nonzero.
                index_infonum.setVisibility(View.INVISIBLE);
                if (GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ArtGetInformation.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /**
         * 进入，写新动态页面
         */
        index_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PublishActivity.class);
                startActivity(intent);
                // Passes the host activity to TyjApplication.addDestoryActivity under the key
                // "artPub" after starting PublishActivity.
                TyjApplication.addDestoryActivity(mActivity, "artPub");
            }
        });
    }

    /**
     * 获取用户头像
     */
    private void getUserInfo() {
        // A plain GET with no parameters; the reply carries the portrait URL in data.portrait.
        OkHttpUtils.get().url(URLTOServer.getUserMess)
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
                            try {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                if (state.equals("noLogin")) {
                                    reLogin();
                                } else if (state.equals("success")) {
                                    JSONObject obj_user = obj.getJSONObject("data");
                                    // Stored so onActivityResult case 0 can show the same portrait
                                    // again without a new request.
                                    portrait = obj_user.getString("portrait");
                                    ImageLoader.getInstance().displayImage(portrait, index_userIcon, displayImageOptions);
                                } else {
                                    Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mActivity, "服务器返回为空！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * startActivityForResult 回调函数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result returns here, so only other result codes, such as RESULT_CANCELED,
        // reach the switch below.
        if (resultCode == Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Clears the rows and resets to page 1 before refetching, so processData treats the
            // reply as a first load and rebuilds the adapter.
            case 0:
                if (artlist != null) {
                    artlist.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                currentPage = 1;
                // 重新回到本页面时，以防头像有更新的可能，进行刷新
                ImageLoader.getInstance().displayImage(portrait, index_userIcon,
                        displayImageOptions);
                getDataFromServer();
                break;
            /**
             * 进入“个人中心”后，返回本页面
             */
            case 1:
                // Same reset as case 0, but it also requests the portrait again, since it may have
                // changed in MeActivity.
                if (artlist != null) {
                    artlist.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                currentPage = 1;
                getUserInfo();
                getDataFromServer();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 定时器随页面可见而启动 (onPause/onStop 里取消)
        if (GetLoginStateUtils.getLoginState(mActivity).equals("true")) {
            timerTask();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops future polls. onStop and onDestroy cancel again, which has no further effect on a
        // Timer that is already cancelled.
        mTimer.cancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        mTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
    }


    /**
     * SwipeRefreshLayout 下拉刷新功能实现
     */
    @Override
    public void onRefresh() {
        // 延时一秒执行
        // Handler使用postDelayed函数，延迟执行
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            // Runs on the UI thread about 1 s after the pull.
            @Override
            public void run() {
                /**
                 * 下拉刷新，从第一页刷新
                 * 语句要放在判断语句前面
                 */
                currentPage = 1;
                // The page is already reset, so even offline the next refresh or load-more starts
                // again from page 1.
                if (CheckNetConnect.isNetworkAvailable(mActivity)) {
                    getDataFromServer();
                } else {
                    Toast.makeText(mActivity, "请检查网络！", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
            // 下拉刷新功能延时时间
        }, 1000);
    }

    /**
     * 重新登陆
     */
    protected void reLogin() {
        // Reads the stored phone and password from the "data" preferences. A missing value is
        // null, and String.valueOf turns it into the text "null", which is then sent.
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        String userPhone = sharedata.getString("userPhone", null);
        String password = sharedata.getString("password", null);
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", String.valueOf(userPhone))
                .addParams("password", String.valueOf(password))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }

                    @Override
                    public void onResponse(String response) {
                        // A "success" state refetches the feed at the current page; any other
                        // state is only logged, and a JSONException is printed and swallowed.
                        try {
                            JSONObject obj = new JSONObject(response);
                            String state = obj.getString("state");
                            if (state.equals("success")) {
                                getDataFromServer();
                            } else {
                                Log.e(TAG, "reLogin: " + state);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
