/*
 * Lists the albums of the user whose id arrives in the "userId" extra, twelve per page, with
 * pull-to-refresh and load-more. Any cached reply for that user is parsed first so rows show at
 * once, then page 1 is requested. parseFootData handles both cached and live replies. The field
 * fun selects whether a reply replaces the list and rewrites the cache ("R") or is appended as a
 * further page ("L"). currentPage is advanced before a load-more request and rolled back when a
 * request fails, the reply cannot be parsed, or the server reports an error.
 */
package com.evterel.fragment.me.myalbums.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.fragment.find.Entity.FindAlbumNewEntity;
import com.evterel.fragment.find.adapter.LookUserAlbumAdapter;
import com.evterel.utils.ACache;
import com.evterel.utils.URLTOServer;
import com.xw.repo.refresh.PullListView;
import com.xw.repo.refresh.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class LookUserAlbumsActivity extends Activity implements PullToRefreshLayout.OnRefreshListener {
    private ImageView iv_back;
    private PullListView lv_album;
    private DisplayImageOptions displayImageOptions;
    private PullToRefreshLayout mRefreshLayout;
    private LookUserAlbumAdapter adapter;
    private String serverError = "服务器异常";
    private String serverOver = "网络异常";
    private String userPhone;
    private String password;
    private String senduserId;
    private String sendname;
    private TextView tv_name;
    /**
     * currentPage is the page number sent in the next request. fun is read by parseFootData when
     * the reply arrives, not when the request is sent.
     */
    private int currentPage = 1;
    private String fun = "R";
    /**
     * The adapter is built on this list instance. An "R" reply replaces the reference with the
     * reply's list and creates a new adapter for it.
     */
    private ArrayList<FindAlbumNewEntity.Data> albumlist = new ArrayList<FindAlbumNewEntity.Data>();
    private ACache mAcache;
    private String lookUserAlbumsDATA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_pageuseralbums);

        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        // The cache is keyed by the URL and the userId.
        mAcache = ACache.get(LookUserAlbumsActivity.this);

        senduserId = getIntent().getStringExtra("userId");
        if (albumlist != null) {
            albumlist.clear();
        }
        if (currentPage != 1) {
            currentPage = 1;
            fun = "R";
        }

        initview();
    }


    private void initview() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookUserAlbumsActivity.this.finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);

        lv_album = (PullListView) findViewById(R.id.lv_album);
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        mRefreshLayout.setOnRefreshListener(LookUserAlbumsActivity.this);
        // Because fun is still "R" here, parsing the cached string also removes and re-stores that
        // same cache entry before the live reply arrives.
        lookUserAlbumsDATA = mAcache.getAsString(URLTOServer.lookUserAlbums + senduserId);
        if (!TextUtils.isEmpty(lookUserAlbumsDATA)) {
            parseFootData(lookUserAlbumsDATA);
        }
        // The live request is sent whether or not a cache entry existed. Its "R" reply replaces
        // the cached rows.
        getFootDataFromSever();
    }

    /**
     * 联网请求用户的画册信息！
     */
    private void getFootDataFromSever() {
        // Sends the user id, the current page number and a fixed page size of 12.
        OkHttpUtils.post().url(URLTOServer.lookUserAlbums)
                .addParams("userId", senduserId)
                .addParams("page", String.valueOf(currentPage))
                .addParams("pageSize", "12")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(LookUserAlbumsActivity.this, serverOver, Toast.LENGTH_SHORT).show();
                // Undoes the advance made by onLoadMore. For example, a failed request for page 3
                // sets currentPage back to 2, so the next pull asks for page 3 again. Page 1 is
                // never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    parseFootData(response);
                } else {
                    Toast.makeText(LookUserAlbumsActivity.this, serverError, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 对画册展示后的数据加载的情况的数据实体类的封装以及status的处理  'R':下拉, 'L': 上拉
     */
    private void parseFootData(String response) {
        // Receives both the cached string from initview and live server replies.
        if (response != null) {
            Gson gson = new Gson();
            // Malformed JSON is reported as a server error. A null state falls
            // through with no message.
            FindAlbumNewEntity findAlbumNewEntityFoot;
            try {
                findAlbumNewEntityFoot = gson.fromJson(response, FindAlbumNewEntity.class);
            } catch (JsonParseException e) {
                Toast.makeText(this, serverError, Toast.LENGTH_SHORT).show();
                if (currentPage > 1) {
                    currentPage--;
                }
                return;
            }
            if ("success".equals(findAlbumNewEntityFoot.state)) {
                if ("R".equals(fun)) {
                    // Only "R" replies are cached, so the cache entry always holds a first page.
                    mAcache.remove(URLTOServer.lookUserAlbums + senduserId);
                    mAcache.put(URLTOServer.lookUserAlbums + senduserId, response);
                    // If the reply's list is empty, the title and adapter are left unchanged, and
                    // the existing adapter stays bound to the previous list that onRefresh
                    // cleared.
                    albumlist = findAlbumNewEntityFoot.data;
                    if (albumlist != null) {
                        if (albumlist.size() > 0) {
                            // The heading is the owner's nickname, taken from the first album row,
                            // followed by a fixed suffix.
                            tv_name.setText(albumlist.get(0).userCoreInfo.nickName+"的画册");
                            adapter = new LookUserAlbumAdapter(this, albumlist);
                            if (adapter != null) {
                                lv_album.setAdapter(adapter);
                            }
                        }
                    } else {
                        Toast.makeText(this, serverOver, Toast.LENGTH_SHORT).show();
                    }
                }
                // The "L" path appends to the list the adapter holds and creates the adapter if
                // no prior "R" load has set one.
                if ("L".equals(fun)) {
                    ArrayList<FindAlbumNewEntity.Data> newalbumlist = findAlbumNewEntityFoot.data;
                    if (albumlist != null) {
                        if (newalbumlist != null) {
                            // An empty page shows the all-loaded toast and does not roll
                            // currentPage back, so the next pull requests the following page
                            // number.
                            if (newalbumlist.size() == 0) {
                                Toast.makeText(this, "数据已全部加载", Toast.LENGTH_SHORT).show();
                            } else {
                                albumlist.addAll(newalbumlist);
                                if (adapter == null) {
                                    adapter = new LookUserAlbumAdapter(this, albumlist);
                                    lv_album.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(this, serverOver, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("error".equals(findAlbumNewEntityFoot.state)) {
                Toast.makeText(this, serverError, Toast.LENGTH_SHORT).show();
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        }
    }

    /**
     * 数据展示的刷新画册信息的操作
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The refresh indicator is closed before the request completes. The list is cleared and
        // the adapter notified, so no rows show until the reply replaces the adapter.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.refreshFinish(true);
                if (albumlist != null) {
                    albumlist.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Resetting to page 1 with "R" makes the reply replace the list, rebuild the
                // adapter and rewrite the cache.
                currentPage = 1;
                fun = "R";
                getFootDataFromSever();
            }
        }, 500);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // As with refresh, the load-more indicator closes after the 500 ms delay and
                // before the new page arrives.
                mRefreshLayout.loadMoreFinish(true);
                // The page advances before the request. On a failed request the page number is
                // rolled back, so that page is asked for again on the next pull.
                currentPage += 1;
                fun = "L";
                getFootDataFromSever();
            }
        }, 500);
    }

}
