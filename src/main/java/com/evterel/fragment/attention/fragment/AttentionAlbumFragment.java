/*
 * Shows the followed albums as a paged list that supports pull-to-refresh and load-more at the
 * bottom. Page requests go to getDataFromServer, and the JSON reply passes through parseData.
 * parseData either builds a new adapter for page 1 or appends to the list the adapter already
 * holds. A "noLogin" reply triggers reLogin, which posts the stored credentials and then repeats
 * the same page request. pageIndex and the SwipeRefreshLayout spinner are shared by every path,
 * and each network reply turns the spinner off.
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
import com.evterel.fragment.attention.adapter.AttentionAlbumAdapter;
import com.evterel.fragment.attention.base.AttentionBaseFragment;
import com.evterel.fragment.attention.bean.Attentionalbumbean;
import com.evterel.fragment.me.myalbums.activity.ShowPagerPicturesActivity;
import com.evterel.utils.ACache;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 关注模块 用户填充首页 化册碎片类
 */

public class AttentionAlbumFragment extends AttentionBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "AttentionAlbumFragment";
    /**
     * One spinner serves both pull refresh and bottom load-more. It is found in initRefresh, so
     * every callback that touches it depends on initViews having run.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * 化册的内容
     */
    private Attentionalbumbean huaCe;
    /**
     * 化册内容下的data
     */
    private List<Attentionalbumbean.DataBean> huaCeData;
    /**
     * Holds the newly fetched page before it is appended. huaCeData is the same list object the
     * adapter was built on, so addAll plus notifyDataSetChanged shows the new rows, and item
     * positions in myClick index straight into it.
     */
    private List<Attentionalbumbean.DataBean>huaCeData2;

    /**
     * 关注画册的列表适配器
     */
    private AttentionAlbumAdapter albumAdapter;
    private ListView lv_album;
    private View view;
    private ACache mAcache;
    private String cacheJson;

    private int currentPage = 1;


    private String fun = "R";

    /**
     * The 1-based page to request. Load-more raises it, pull refresh resets it to 1, and a network
     * error rolls it back.
     */
    private int pageIndex = 1;
    @Override
    protected void initSetting() {
        mAcache = ACache.get(mActivity);
    }

    @Override
    public View initViews() {
        // initRefresh must run here, before the view is returned, because parseData and myClick
        // need lv_album and the callbacks need mSwipeRefreshLayout.
        view = View.inflate(getActivity(), R.layout.fragment_attention_album, null);
        initRefresh();
        return view;
    }



    @Override
    public void initData() {
        getDataFromServer();
    }

    @Override
    public void getDataFromServer() {
        // Each request asks for 6 items. For example, pageIndex 2 returns items 7 to 12 of the
        // server's ordering.
        OkHttpUtils.post()
                .url(URLTOServer.getAttentionAlbum)
                .addParams("pageIndex", String.valueOf(pageIndex))
                .addParams("pageSize", "6")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, " 网络异常", Toast.LENGTH_SHORT).show();
                        // Rolling back lets the next bottom scroll request the same page again.
                        // For example, if page 3 fails, pageIndex drops to 2, and the next
                        // load-more asks for 3 again. Page 1 is never rolled below 1.
                        if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: 返回的数据是" + response);
                        // The spinner is stopped only when a response string arrives; parseData
                        // runs first, so rows appear before the spinner hides.
                        if (response != null) {
                            parseData(response);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    protected void parseData(String result) {
        try {
            Gson gson = new Gson();
            huaCe = gson.fromJson(result, Attentionalbumbean.class);
            if (huaCe == null) {
                return;
            }
            // A "noLogin" state does not touch the list. reLogin refetches the same pageIndex
            // after a successful login, and any other state leaves the list unchanged.
            if (huaCe.getState().equals("noLogin")) {
                reLogin();
            } else if (huaCe.getState().equals("success")) {
                // A reply with no data array is treated as the end of the list: the user sees a
                // toast and nothing is appended.
                if (huaCe.getData() == null) {
                    Toast.makeText(mActivity, "没有更多数据了", Toast.LENGTH_SHORT).show();
                } else {
                    // Page 1, such as after a pull refresh, replaces the old rows with a new list
                    // and adapter. The null-adapter check covers a later page arriving before any
                    // list exists.
                    if (pageIndex == 1 || albumAdapter == null) {
                        huaCeData = huaCe.getData();
                        albumAdapter = new AttentionAlbumAdapter(mActivity, huaCeData);
                        lv_album.setAdapter(albumAdapter);
                    } else {
                        huaCeData2 = huaCe.getData();
                        huaCeData.addAll(huaCeData2);
                        albumAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void myClick() {
        super.myClick();
        // The click position maps to huaCeData, and the album id is sent as a String extra named
        // "albumId".
        lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mActivity, ShowPagerPicturesActivity.class);
                intent.putExtra("albumId",String.valueOf(huaCeData.get(position).getAlbumId()));
                startActivity(intent);
            }
        });
    }

    protected void reLogin() {
        // Credentials come from the private "data" preferences. If a key is missing,
        // String.valueOf sends the text "null".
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
                    // On a successful login the pending page is fetched again. Otherwise only the
                    // spinner stops. A reply that is not JSON is caught and only logged, and
                    // onError does nothing.
                    if (json.getString("state").equals("success")) {
                        getDataFromServer();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 初始化SwipeRefreshLayout的上拉下拉刷新操作
     */
    private void initRefresh() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        // Sets the spinner color for both refresh directions.
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(AttentionAlbumFragment.this);
        //画册列表
        lv_album = (ListView) view.findViewById(R.id.lv_album);
        // 设置条目上拉加载更多
        lv_album.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:   //停止滚动的状态
                        //通过判断 lastV 的ListView 加载适配器的Adapter 可见的最后条目
                        //等于 view.count 总的条目数动作
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            // The spinner is shown at once, and the page number is raised only
                            // inside the delayed task, one second later, just before the request.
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
    }



    @Override
    public void onRefresh() {
        // SwipeRefreshLayout already shows its spinner on a pull. After one second pageIndex
        // returns to 1, so parseData builds a new adapter instead of appending.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                getDataFromServer();
            }
        }, 1000);
    }
}
