/*
 * Shows the followed users as a paged list with pull-to-refresh, load-more at the bottom, and a
 * tap that opens that user's profile. The flow matches the album tab: getDataFromServer posts
 * "page" and "pageSize", parseData fills or extends the list behind the adapter, and reLogin
 * repeats the request after a "noLogin" reply. Here parseData compares pageIndex with the server's
 * pageCount to detect the end of the list, and the click listener is set in initRefresh rather
 * than myClick.
 */
package com.evterel.fragment.attention.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.attention.adapter.AttentionAlbumAdapter;
import com.evterel.fragment.attention.adapter.AttentionFigureAdapter;
import com.evterel.fragment.attention.base.AttentionBaseFragment;
import com.evterel.fragment.attention.bean.AttentionFigureBean;
import com.evterel.fragment.attention.bean.Attentionalbumbean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 关注模块界面  人物列表
 */

public class AttentionFigureFragment extends AttentionBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "AttentionFigureFragment";
    /**
     * One spinner serves both refresh directions and is found in initRefresh, so initViews must
     * run before any request callback.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 人物列表的适配器
     */
    private AttentionFigureAdapter albumAdapter1;
    private ListView lv_forum;
    /**
     * 视图View
     */
    private View view;

    int page = 1;
    /**
     * 人物列表数据源
     */
    private List<AttentionFigureBean.DataBean.FocusBean> huaCeData;
    /**
     * 人物列表数据源 第二页及以上数据
     */
    private List<AttentionFigureBean.DataBean.FocusBean> huaCeData2;
    private Attentionalbumbean huaCe;
    /**
     * 关注画册的列表适配器
     */
    private AttentionAlbumAdapter albumAdapter;


    /**
     * The 1-based page to request. Load-more raises it, pull refresh resets it to 1, and a network
     * error rolls it back.
     */
    private int pageIndex = 1;
    /**
     * 人物列表控件
     */
    private ListView lv_attention_figure;

    @Override
    protected void initSetting() {

    }

    @Override
    public View initViews() {
        // initRefresh must run before the view is returned, because it finds lv_attention_figure
        // and the spinner that every other method uses.
        view = View.inflate(getActivity(), R.layout.fragment_attention_figure, null);
        initRefresh();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        getDataFromServer();
    }

    /**
     * 从服务器得到 人物列表数据
     */
    @Override
    protected void getDataFromServer() {
        // The page number is sent as "page", with 10 users per request, so pageIndex 3 covers
        // users 21 to 30.
        OkHttpUtils.post()
                .url(URLTOServer.getAttentionFigure)
                .addParams("page", String.valueOf(pageIndex))
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e(TAG, "onError: ", e);
                        // Rolling back lets the next bottom scroll retry the failed page. For
                        // example, if page 2 fails, pageIndex drops to 1, and the next scroll asks
                        // for 2 again.
                        if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(mActivity, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        if (response != null) {
                            parseData(response);
                        }
                        // Unlike onError, this path always stops the spinner, even when the reply
                        // string is null.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    protected void parseData(String result) {
        super.parseData();
        try {
            Gson gson = new Gson();
            AttentionFigureBean huaCe = gson.fromJson(result, AttentionFigureBean.class);
            if (huaCe == null) {
                return;
            }
            // A "noLogin" state hands off to reLogin, which refetches the current page after a
            // successful login. Any other state changes nothing.
            if (huaCe.getState().equals("noLogin")) {
                reLogin();
            } else if (huaCe.getState().equals("success")) {
                // The server's pageCount marks the last page. For example, with pageCount 3, a
                // load-more that asks for page 4 only shows the "no more data" toast and leaves
                // the list as it is.
                if(pageIndex > huaCe.getData().getPageCount()) {
                    Toast.makeText(mActivity, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }else {
                    // Page 1 builds a new list and adapter, which is how a pull refresh replaces
                    // old rows. Later pages are appended to huaCeData.
                    if(pageIndex == 1 || albumAdapter1 == null) {
                        huaCeData = huaCe.getData().getFocus();
                        albumAdapter1 = new AttentionFigureAdapter(mActivity, huaCeData);
                        lv_attention_figure.setAdapter(albumAdapter1);
                    } else {
                        huaCeData2 = huaCe.getData().getFocus();
                        huaCeData.addAll(huaCeData2);
                        albumAdapter1.notifyDataSetChanged();
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化SwipeRefreshLayout的上拉下拉刷新操作
     */
    private void initRefresh() {

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(AttentionFigureFragment.this);
        //人物列表
        lv_attention_figure = (ListView) view.findViewById(R.id.lv_attention_figure);

        // 设置条目上拉加载更多
        lv_attention_figure.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:   //停止滚动的状态
                        //通过判断 lastV 的ListView 加载适配器的Adapter 可见的最后条目
                        //等于 view.count 总的条目数动作
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            // The spinner is shown at once, and pageIndex is raised only inside
                            // the delayed task, one second later, right before the request.
                            mSwipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pageIndex = pageIndex + 1;
                                    getDataFromServer();
                                }
                            }, 1000);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:    //屏幕正在滑动的状态
                        break;
                    case SCROLL_STATE_FLING:       //抬起
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The tapped row's userId is passed as a String extra named "id" to PersonActivity, and
        // position i indexes huaCeData.
        lv_attention_figure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("id",String.valueOf(huaCeData.get(i).getUserId()));
                intent.setClass(mActivity,PersonActivity.class);
                startActivity(intent);
            }
        });



    }

    @Override
    public void onRefresh() {
        // The pull gesture already shows the spinner. After one second pageIndex is set to 1, so
        // parseData rebuilds the adapter instead of appending.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                getDataFromServer();
            }
        }, 1000);
    }

    protected void reLogin() {
        // Stored phone and password are read from the private "data" preferences. If a key is
        // missing, String.valueOf sends the text "null".
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        final String userPhone = sharedata.getString("userPhone", null);
        String password = sharedata.getString("password", null);
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", String.valueOf(userPhone))
                .addParams("password", String.valueOf(password))
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // On success the current page is requested again. Otherwise a login-failed
                    // toast is shown. The spinner was already stopped by the first reply's
                    // onResponse.
                    if (json.getString("state").equals("success")) {
                        getDataFromServer();
                    } else {
                        Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
