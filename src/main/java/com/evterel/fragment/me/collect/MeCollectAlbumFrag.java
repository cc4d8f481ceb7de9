/*
 * Shows the user's collected albums in a pull-to-refresh list, loaded from the server six items
 * per page. onCreateView wires up the refresh layout and the list, then requests a page; each
 * reply goes through parseData, which either builds a new adapter for page 1 or appends to the
 * shared huaCeData list. Pulling down resets pageIndex to 1, while stopping the scroll on the last
 * row raises it after one second. A noLogin state triggers a re-login with stored credentials, and
 * on success the same page is requested again.
 */
package com.evterel.fragment.me.collect;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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
 * 我收藏的画册
 */
public class MeCollectAlbumFrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onAttach and used as the Context for toasts, the cache, the adapter, preferences and
     * intents.
     */
    public Activity mActivity;

    private View view;

    private int currentPage = 1;
    private ACache mAcache;
    private static final String TAG = "MeCollectAlbumFrag";
    private MeCollectAlbumAdapter albumAdapter;
    private ListView lv_me_album;
    private MeCollectAlbumBean huaCe;
    private List<MeCollectAlbumBean.DataBean> huaCeData2;
    /**
     * Shared with the adapter by reference; later pages grow this list in place, and item clicks
     * index into it.
     */
    private List<MeCollectAlbumBean.DataBean> huaCeData;
    /**
     * One-based page number sent to the server; it is raised before a load-more request and
     * stepped back when that request fails.
     */
    private int pageIndex = 1;
    SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having run first, so mActivity is already set.
        mAcache = ACache.get(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_me_collect_album, null);
        // initRefresh must run before initData, because the reply callbacks use
        // mSwipeRefreshLayout and lv_me_album.
        initRefresh();
        initData();

        return view;
    }

    public void initData(){
        getDataFromServer();
    }

    /**
     * Posts the current pageIndex with a fixed page size of 6; the reply arrives on the callback
     * and reaches the list through parseData.
     */
    private void getDataFromServer(){
        OkHttpUtils
                .post()
                .url(URLTOServer.getMeCollectAlbum)
                .addParams("pageIndex", String.valueOf(pageIndex))
                .addParams("pageSize", "6")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity," 网络异常",Toast.LENGTH_SHORT).show();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Rolls back a failed load-more so the next scroll retries the same page;
                        // for example, a failed page 3 leaves pageIndex at 2, and page 1 is never
                        // lowered.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The spinner stops after parsing whatever the state; a noLogin retry
                        // started by reLogin runs later without it.
                        if (response != null) {
                            parseData(response);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }


    private void parseData(String s) {
        //用Gson解析json字符串
        Gson gson = new Gson();
        try {
            // A malformed body makes fromJson throw JsonParseException; this is mapped to null, so
            // the method returns without touching the list.
            huaCe = gson.fromJson(s,MeCollectAlbumBean.class);
        } catch (JsonParseException e) {
            huaCe = null;
        }

        if (huaCe == null) {
            return;
        }
        // getState is assumed non-null; any state other than noLogin or success is ignored.
        if (huaCe.getState().equals("noLogin")){
            reLogin();
        }else if (huaCe.getState().equals("success")) {
            //加载适配器
            if (huaCe.getData() == null){
                // A success with no data is read as the end of the list and only produces a toast.
                Toast.makeText(mActivity,"没有更多数据了",Toast.LENGTH_SHORT).show();
            }else if (pageIndex == 1 || albumAdapter == null){
                // Page 1, or a first reply with no adapter yet, replaces both the list and the
                // adapter, so a pull-down drops the earlier pages.
                huaCeData = huaCe.getData();
                albumAdapter = new MeCollectAlbumAdapter(mActivity, huaCeData);
                lv_me_album.setAdapter(albumAdapter);
            }
            else{
                // Later pages join the list the adapter already holds, so notifyDataSetChanged is
                // enough; for example, after pages 1 and 2 of six each, the list holds 12 rows.
                huaCeData2 = huaCe.getData();
                huaCeData.addAll(huaCeData2);
                albumAdapter.notifyDataSetChanged();
            }

        }
    }


    /**
     * 重新登录
     */
    protected void reLogin() {
        // Credentials come from the data preferences; String.valueOf sends a missing entry as the
        // text null.
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", mActivity.MODE_PRIVATE);
        String userPhone = sharedata.getString("userPhone", null);
        String password = sharedata.getString("password", null);

        OkHttpUtils
                .post()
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
                            JSONObject jsonObject = new JSONObject(response);
                            String state = jsonObject.getString("state");
                            // After a successful login the same pageIndex is fetched again; other
                            // states only stop the spinner, and a body that is not JSON is just
                            // logged.
                            if (state.equals("success")) {
                                getDataFromServer();
                            }else {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Must run after view is inflated; it assigns the refresh layout and the list that the network
     * callbacks rely on.
     */
    private void initRefresh(){
        mSwipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors( Color.parseColor("#e60000"));//设置刷新指示的颜色
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //初始化listview
        lv_me_album = (ListView) view.findViewById(R.id.lv_me_album);
        lv_me_album.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Load-more fires only when scrolling settles with the last row visible;
                        // for example, with 6 rows the last visible position 5 equals 6 minus 1.
                        // An empty list also matches, since both sides are -1.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            //显示正在加载更多
                            mSwipeRefreshLayout.setRefreshing(true);
                                // The spinner shows at once, but the page bump and the request
                                // wait one second on the layout's handler.
                                mSwipeRefreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pageIndex++;
                                        getDataFromServer();
                                    }
                                }, 1000);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }


        });
        lv_me_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mActivity, ShowPagerPicturesActivity.class);
                // The click position indexes huaCeData, the same list the adapter shows; albumId
                // is passed as a string extra.
                intent.putExtra("albumId",String.valueOf(huaCeData.get(position).getAlbumId()));
                startActivity(intent);
            }
        });
    }


    @Override
    public void onRefresh() {
        // After one second, pageIndex returns to 1, so parseData replaces the list instead of
        // appending to it.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                getDataFromServer();
            }
        }, 1000);
    }
}
