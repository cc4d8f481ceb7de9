/*
 * Lists the users who liked one blog post; its blogId comes from the starting intent, or 0 if the
 * intent has none. getDataFromServer posts blogId with the current page and a fixed page size of
 * 20. parseData turns the reply into liker rows: page 1 creates the adapter over a fresh list, and
 * later pages are appended to that same list. Pull-to-refresh resets pageIndex to 1, scrolling to
 * the bottom raises it, and a failed request lowers it again.
 */
package com.evterel.fragment.artcircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.evterel.fragment.artcircle.adapter.ArtCircleZanAdapter;
import com.evterel.fragment.artcircle.bean.ArtCircleZanDetailBean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class ArtUserZanActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "ArtUserZanActivity";
    private ImageView index_back;
    private ListView lv_art_zan;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArtCircleZanDetailBean artCircleZanDetailBean;
    /**
     * 1-based page number. It rises on each load-more, falls back by one on a failed request, and
     * is reset to 1 by refresh.
     */
    private int pageIndex = 1;
    /**
     * The list the adapter was built with. Later pages are added into this same object, so it must
     * not be replaced except when a new adapter is created.
     */
    private List<ArtCircleZanDetailBean.Data.Liker> liker;
    private int blogId;
    private ArtCircleZanAdapter artCircleZanAdapter;
    private List<ArtCircleZanDetailBean.Data.Liker> liker2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.art_user_zan);
        Intent intent = getIntent();
        blogId = intent.getIntExtra("blogId", 0);
        // The reply handlers use mSwipeRefreshLayout and lv_art_zan, which initRefresh assigns
        // just below.
        getDataFromServer();
        initRefresh();
    }

    private void initRefresh() {
        index_back = (ImageView) findViewById(R.id.index_back);
        index_back.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置颜色方案
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED);
        //设置大小
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        //设置刷新灵敏度
        mSwipeRefreshLayout.setDistanceToTriggerSync(50);
        lv_art_zan = (ListView) findViewById(R.id.lv_art_zan);
        lv_art_zan.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Fires when scrolling stops with the last row visible. No network check
                        // is made here; a failed request is undone by onError lowering pageIndex.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            mSwipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pageIndex++;
                                    getDataFromServer();
                                }
                            }, 1000L);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void getDataFromServer() {
        // Page size is fixed at 20. For example, the second page of blogId 7 sends blogId=7,
        // page=2 and pageSize=20.
        OkHttpUtils.post().url(URLTOServer.getArtZanDeatail).addParams("blogId", String.valueOf(blogId))
                .addParams("page", String.valueOf(pageIndex))
                .addParams("pageSize", String.valueOf(20)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
                mSwipeRefreshLayout.setRefreshing(false);
                // Takes back the load-more increment so the next scroll asks for the same page
                // again; page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                Toast.makeText(ArtUserZanActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                if (response != null) {
                    parseData(response);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    Toast.makeText(ArtUserZanActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void parseData(String response) {
        Gson gson = new Gson();
        // Malformed JSON becomes null here, and Gson also returns null for an empty body. Both
        // cases end in the toast below.
        try {
            artCircleZanDetailBean = gson.fromJson(response, ArtCircleZanDetailBean.class);
        } catch (JsonParseException e) {
            artCircleZanDetailBean = null;
        }
        if (artCircleZanDetailBean == null) {
            Toast.makeText(ArtUserZanActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            return;
        }
        String state = artCircleZanDetailBean.state;
        if (state.equals("success")) {
            int pageCount = artCircleZanDetailBean.data.pageCount;
            // Replies for pages beyond pageCount add nothing. With pageCount 3, a reply for page 4
            // is dropped.
            if (pageIndex <= pageCount) {
                // A null adapter also takes this path, so a later page that arrives before any
                // page-1 reply creates the adapter instead of appending to a null list.
                if (pageIndex == 1 || artCircleZanAdapter == null) {
                    liker = artCircleZanDetailBean.data.liker;
                    artCircleZanAdapter = new ArtCircleZanAdapter(ArtUserZanActivity.this, liker);
                    lv_art_zan.setAdapter(artCircleZanAdapter);
                } else {
                    liker2 = artCircleZanDetailBean.data.liker;
                    // Appends in place to the list the adapter holds, so notifyDataSetChanged
                    // shows the new rows.
                    liker.addAll(liker2);
                    artCircleZanAdapter.notifyDataSetChanged();
                }
            }
        } else if (state.equals("error")) {
            Toast.makeText(ArtUserZanActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
        } else if (state.equals("illegal")) {
            Toast.makeText(ArtUserZanActivity.this, "参数异常！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // After one second, restarts from page 1 so parseData builds a new adapter over a fresh
        // list.
        mSwipeRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageIndex = 1;
                getDataFromServer();
            }
        }, 1000L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_back:
                finish();
                break;
        }
    }
}
