/*
 * Shows the user's collected artworks in a pull-to-refresh grid, loaded from the server six items
 * per page. onCreateView wires up the refresh layout and the grid, adds a click handler that opens
 * the work's detail screen, and requests a page. parseData either replaces the grid's list for
 * page 1 or appends later pages to the shared huaCeData list; a noLogin state triggers a re-login
 * with stored credentials and then repeats the request. Pulling down resets pageIndex to 1, and
 * stopping the scroll on the last cell raises it after 800 ms.
 */
package com.evterel.fragment.me.collect;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.evterel.fragment.find.activity.DetailsOfTheWork;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我收藏的画作
 */
public class MeCollectOpusFrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onAttach; every toast, preference read, adapter and intent uses it as the Context.
     */
    public Activity mActivity;
    private static final String TAG = "MeCollectOpusFrag";
    private View view;
    private GridView gv_me_collect_figure;
    private MeCollectOpusAdapter albumAdapter;
    private MeCollectOpusBean huaCe;
    /**
     * Shared with the adapter by reference; later pages grow this list in place, and clicks index
     * into it.
     */
    private List<MeCollectOpusBean.DataBean> huaCeData;
    private List<MeCollectOpusBean.DataBean> huaCeData2;
    /**
     * One-based page number sent as pageIndex; raised before a load-more request and stepped back
     * when that request fails.
     */
    private int pageIndex = 1;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_me_collect_figure, null);
        // Must come before the click listener and the request, since it assigns the grid and the
        // refresh layout they use.
        initRefresh();
        //点击跳转到作品详情页面
        gv_me_collect_figure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(mActivity, DetailsOfTheWork.class);
                // The click position indexes huaCeData, the list the adapter shows; noEdit is
                // passed as false.
                intent.putExtra("worksId", huaCeData.get(i).getWorksId());
                intent.putExtra("noEdit", false);
                startActivity(intent);
            }
        });
            // Requests whatever page pageIndex holds, which is 1 unless an earlier view of this
            // fragment raised it.
            getDataFromServer();
        return view;
    }


    /**
     * Sends pageIndex with a fixed pageSize of 6; the reply is handled on the callback and passed
     * to parseData.
     */
    private void getDataFromServer() {
        OkHttpUtils
                .post()
                .url(URLTOServer.getMeCollectOpus)
                .addParams("pageIndex", String.valueOf(pageIndex))
                .addParams("pageSize", "6")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, " 网络异常", Toast.LENGTH_SHORT).show();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Undoes the bump from a failed load-more so the next attempt asks for the
                        // same page; for example, a failed page 4 leaves pageIndex at 3, and page
                        // 1 is never lowered.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // parseData runs first, then the spinner stops for any non-null body;
                            // a noLogin re-login continues without it.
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
            // Malformed JSON raises JsonParseException, which is mapped to null, so nothing on
            // screen changes.
            huaCe = gson.fromJson(s, MeCollectOpusBean.class);
        } catch (JsonParseException e) {
            huaCe = null;
        }

        if (huaCe == null) {
            return;
        }
        // Only noLogin and success are handled; any other state leaves the grid as it is.
        if (huaCe.getState().equals("noLogin")) {
            reLogin();
        } else if (huaCe.getState().equals("success")) {

            //加载适配器
            if (huaCe.getData() == null) {
                // A success without data is treated as the end of the list and only produces a
                // toast.
                Toast.makeText(mActivity, "没有更多数据了", Toast.LENGTH_SHORT).show();
            } else if (pageIndex == 1 || albumAdapter == null) {
                // Page 1, or a first reply with no adapter yet, swaps in a new list and adapter,
                // dropping the earlier pages.
                huaCeData = huaCe.getData();
                albumAdapter = new MeCollectOpusAdapter(mActivity, huaCeData);
                gv_me_collect_figure.setAdapter(albumAdapter);
            } else {
                // Later pages join the adapter's own list; for example, two pages of six give 12
                // cells.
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
        // Stored credentials come from the data preferences; String.valueOf sends a missing entry
        // as the text null.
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
                    // A failed re-login request is ignored, so the spinner keeps whatever state it
                    // had.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String state = jsonObject.getString("state");
                            // After a successful login the same pageIndex is fetched again; a body
                            // that is not JSON is only logged.
                            if (state.equals("success")) {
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
     * Must run after view is inflated; it assigns the fields that onCreateView and the callbacks
     * use next.
     */
    private void initRefresh() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));//设置刷新指示的颜色
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //初始化gridview
        gv_me_collect_figure = (GridView) view.findViewById(R.id.gv_me_collect_figure);
        gv_me_collect_figure.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Load-more fires when scrolling stops with the last cell visible; for
                        // example, with 6 cells the last position 5 equals 6 minus 1. An empty
                        // grid matches too, since both sides are -1.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            //显示正在加载更多
                            mSwipeRefreshLayout.setRefreshing(true);
                            // The spinner shows at once; the page bump and the request follow 800
                            // ms later on the layout's handler.
                            mSwipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pageIndex++;
                                    getDataFromServer();
                                }
                            }, 800);
                        }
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
        // After one second, pageIndex returns to 1, so the next parseData replaces the list rather
        // than appending to it.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                getDataFromServer();
            }
        }, 1000);
    }
}
