/*
 * Lists the signed-in user's art albums page by page in a ListView, with a fixed "new album" entry
 * always first. onResume calls initData, which resets to page 1, shows any cached JSON for that
 * page at once, and then requests the page from the server. Successful responses are parsed into
 * arrayList1, appended to arrayList and cached under the URL plus the page number. Scrolling to
 * the bottom increments index and fetches the next page, pull-to-refresh reloads page 1, and a
 * "noLogin" state triggers reLogin with stored credentials followed by a retry.
 */
package com.evterel.fragment.find.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.find.Entity.ArtAlbum;
import com.evterel.fragment.find.adapter.ArtAlbumAdapter;
import com.evterel.fragment.find.jsonparse.JsonParseArtAlbum;
import com.evterel.fragment.me.myalbums.activity.WorksLibraryActivity;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.ACache;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.xw.repo.refresh.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyArtAlbum extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG ="MyArtAlbum" ;

    public static Context ctxt = null;
    public static Handler handler = null;
    private String cacheJson;
    private ListView listView;
    private ACache mAcache;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String password;
    private String userPhone;
    private PullToRefreshLayout vis;
    public GridView gridview = null;
    public ArtAlbumAdapter adapter = null;
    public List<Integer> listGridview = null;
    /**
     * A 1-based page number, sent as "page" and appended to the cache key.
     */
    private int index = 1;
    /**
     * Prevents overlapping next-page requests. It is set just before a request and cleared when
     * the response or error arrives.
     */
    private boolean isLoadingMore = false;
    /**
     * Holds only the most recently parsed page. Its size is used to decide whether more pages are
     * worth requesting.
     */
    ArrayList<ArtAlbum> arrayList1 = new ArrayList<>();
    /**
     * Backs the adapter, and index 0 is always the placeholder album entry.
     */
    private ArrayList<ArtAlbum> arrayList = new ArrayList<>();

    @Override
    protected void initVariables() {
        TyjApplication.addDestoryActivity(this,TAG);
        TyjActivityManager.addActivity(this,TAG);
        mAcache = ACache.get(this);
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        // Both lists are emptied and paging is reset, so the placeholder is the only entry before
        // anything loads.
        if(arrayList!= null&&!arrayList.equals("")){
            arrayList.removeAll(arrayList);
        }
        if(arrayList1 != null && !arrayList1.equals("")){
            arrayList1.removeAll(arrayList1);
        }
        if(index != 1){
            index = 1;
        }
        // The placeholder has only a cover path set, taken from URLTOServer.HEADER.
        ArtAlbum artalbum = new ArtAlbum();
        artalbum.setArtAlbumCoverPath(URLTOServer.HEADER + "/upload/app_img/new_album.png");
        arrayList.add(artalbum);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_art_album);

        listView = (ListView) findViewById(R.id.lv_album);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView works_library = (TextView) findViewById(R.id.works_library);
        works_library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyArtAlbum.this,WorksLibraryActivity.class);
                startActivity(intent);
            }
        });
        initRefresh();
    }


    /**
     * Runs on every onResume, so returning to this screen always reloads from page 1. The adapter
     * is notified so the list shrinks to the placeholder before cached or server data arrives.
     */
    private void initData() {
        isLoadingMore = false;
        index = 1;
        arrayList.clear();
        ArtAlbum artalbum = new ArtAlbum();
        artalbum.setArtAlbumCoverPath(URLTOServer.HEADER + "/upload/app_img/new_album.png");
        arrayList.add(artalbum);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Cached JSON for page 1 is shown immediately, so the list is not empty while the request
        // is in flight.
        cacheJson = mAcache.getAsString(URLTOServer.getMyArtAlbum + index);
        if (!TextUtils.isEmpty(cacheJson)) {
            JsonParseAlbum(cacheJson);
        }
        getOwnAlbum();
    }
    private void getOwnAlbum() {
        OkHttpUtils.post()
                .url(URLTOServer.getMyArtAlbum)
                .addParams("page", String.valueOf(index))
                .addParams("pageSize", "11")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failed next-page load rolls index back, so the next scroll retries the
                        // same page. For example, a failed request for page 3 leaves index at 2.
                        if (isLoadingMore) {
                            isLoadingMore = false;
                            index = index - 1;
                        }
                        Toast.makeText(MyArtAlbum.this, "这是我的画册的错误", Toast.LENGTH_SHORT).show();
                        Toast.makeText(MyArtAlbum.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        // Cleared before parsing, so a "noLogin" or unparsable response also
                        // unblocks further page loads.
                        isLoadingMore = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String state = obj.getString("state");
                                // Re-authenticates and retries with the same index, without
                                // touching the lists.
                                if (state.equals("noLogin")) {
                                    reLogin();
                                } else if (state.equals("success")) {
                                    // A page-1 response rebuilds the list from the placeholder, so
                                    // the cached page already shown by initData is not duplicated.
                                    if (index ==1){
                                        arrayList.clear();
                                        ArtAlbum artalbum = new ArtAlbum();
                                        artalbum.setArtAlbumCoverPath(URLTOServer.HEADER + "/upload/app_img/new_album.png");
                                        arrayList.add(artalbum);
                                    }
                                    JsonParseAlbum(response);
                                    // Each page is cached under its own key, such as getMyArtAlbum
                                    // followed by "2", and every success overwrites it.
                                    mAcache.remove(URLTOServer.getMyArtAlbum + index);
                                    mAcache.put(URLTOServer.getMyArtAlbum + index, response);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * Replaces arrayList1 with the parsed page and appends its items to arrayList. A null parse
     * result appends nothing.
     */
    private void JsonParseAlbum(String response){
        if (arrayList1 != null) {
            arrayList1.clear();
        }
        // The old page list was cleared just above, before this reassignment.
        arrayList1 = JsonParseArtAlbum.parseShopData(response);
        if (arrayList1 != null){
            for (ArtAlbum ar : arrayList1) {
                arrayList.add(ar);
            }
        }
        int i = arrayList.size();
        Log.d(TAG, "JsonParseAlbum: " + arrayList.size());
        updateUi();
    }
    /**
     * Page 1 always gets a new adapter. Later pages only refresh the existing adapter, and only
     * when the page returned items, so an empty page leaves the list untouched.
     */
    private void updateUi() {
        if(index == 1){
            adapter = new ArtAlbumAdapter(this, arrayList);
            listView.setAdapter(adapter);
        }else if(index > 1){
            // An empty later page skips the refresh. Its items were never appended, so nothing on
            // screen is out of date.
            if(arrayList1 != null && arrayList1.size() != 0){
                if (adapter == null) {
                    adapter = new ArtAlbumAdapter(this, arrayList);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }



    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            default:
                break;
        }
    }
    /**
     * Uses the phone and password saved in SharedPreferences. Network errors and non-success
     * states are silent.
     */
    protected void reLogin() {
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

                        try {
                            JSONObject obj = new JSONObject(response);
                            String state = obj.getString("state");
                            if (state.equals("success")) {
                                // The retry reuses the current index, so the same page is fetched
                                // again.
                                getOwnAlbum();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
    private void initRefresh(){

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {

                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if(arrayList1 != null){
                                // An empty last page means no more data, so loading stops here. A
                                // null page, from a failed parse, still lets the next request go
                                // out.
                                if(arrayList1.size() == 0){
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    break;
                                }
                                // After 100 ms the runnable checks isLoadingMore before starting,
                                // so repeated idle events at the bottom start at most one request.
                                mSwipeRefreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isLoadingMore) {
                                            return;
                                        }
                                        isLoadingMore = true;
                                        index = index +1;
                                        getOwnAlbum();
                                    }
                                }, 100);
                            }else{
                                mSwipeRefreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isLoadingMore) {
                                            return;
                                        }
                                        isLoadingMore = true;
                                        index = index +1;
                                        getOwnAlbum();
                                    }
                                }, 100);

                            }


                        }


                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
            }
        });
    }
    @Override
    public void onRefresh() {
        // Waits one second before reloading page 1. The page-1 branch of the response then
        // rebuilds the list behind the placeholder.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(arrayList1 != null){
                    arrayList1.clear();
                }
                isLoadingMore = false;
                // Page 1 is reloaded even if a next-page request is still in flight, because
                // isLoadingMore is forced to false.
                index = 1;
                getOwnAlbum();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than once in initViews, keeps the list current after returning
        // from other screens such as the works library.
        initData();
    }
}
