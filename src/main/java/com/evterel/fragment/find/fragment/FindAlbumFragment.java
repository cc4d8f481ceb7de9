/*
 * Shows an album screen that puts a featured album entity (requested with count 3) into the
 * ListView's own adapter and a paged album list into a grid inside the list's footer view.
 * initView first renders any JSON that ACache holds under the two request URLs, then sends both
 * POST requests, and each response is parsed the same way as the cached copy. The shared fields
 * fun ("R" to replace, "L" to append) and currentPage tell parseFootData what to do when a
 * response arrives, so they must be set before a request is sent. A swipe-down refresh restarts at
 * page 1 with "R", and scrolling until the footer is fully visible asks for the next page with
 * "L".
 */
package com.evterel.fragment.find.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.fragment.find.Entity.FindAlbumJXEntity;
import com.evterel.fragment.find.Entity.FindAlbumNewEntity;
import com.evterel.fragment.find.adapter.FindAlbumGridAdapter;
import com.evterel.fragment.find.adapter.FindAlbumListAdapter;
import com.evterel.fragment.find.utils.FindTopViewPager;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.xw.repo.refresh.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 发现----〉专辑
 */
public class FindAlbumFragment extends BaseDiscoverFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "FindAlbumFragment";
    private MyGridView gv_foot;
    private FindTopViewPager vp_toppagers;
    private ArrayList<FindAlbumNewEntity.Data> newalbumlist; //上拉获取的新数据
    private ListView lv_album;
    private FindAlbumGridAdapter adapter;
    private SharedPreferences sharedata;
    private ACache mAcache;
    private String JXcacheJson; //精选缓存json字符数据
    private String SYnewsCacheJson; //缓存底部专辑列表字符json数据
    private DisplayImageOptions displayImageOptions;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PullToRefreshLayout mRefreshLayout;
    private String serverError = "服务器异常";
    private String serverOver = "网络异常";
    /**
     * Read only by parseFootData when a response is parsed, not when the request is sent, so it
     * must hold "R" or "L" before getFootDataFromSever is called.
     */
    private String fun = "R";
    /**
     * Goes up by one before each append request, and goes down by one when that request fails
     * while above 1, so the same page is asked for again.
     */
    private int currentPage = 1;  //实例请求的页数
    /**
     * Starts empty but is replaced by reference with the response's data on each "R" parse, so it
     * can become null when the payload has no data.
     */
    private ArrayList<FindAlbumNewEntity.Data> albumlist = new ArrayList<FindAlbumNewEntity.Data>();
    private FindAlbumJXEntity findAlbumEntityTop;

    @Override
    public View initView() {
        mAcache = ACache.get(mActivity);
        View view = View.inflate(mActivity, R.layout.fragment_find_findalbum, null);
        //设置下拉刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        lv_album = (ListView) view.findViewById(R.id.lv_album);
        initRefresh();
        ImageLoaderUtils.initBigImageLoader(mActivity);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        // Fields keep their values if initView runs again on this instance, so the lists and
        // paging state are reset here before cached data is parsed into them.
        if (albumlist != null) {
            albumlist.clear();
        }
        if (newalbumlist != null) {
            newalbumlist.clear();
        }

        if (currentPage != 1) {
            currentPage = 1;    // 把页码重置为1，重新开始请求
            fun = "R";
        }
        View topView = View.inflate(mActivity, R.layout.fragment_findalbum_top, null);
        View footView = View.inflate(mActivity, R.layout.fragment_findalbum_grid, null);
        gv_foot = (MyGridView) footView.findViewById(R.id.gv_foot);

        // Header and footer are attached before parseTopData calls setAdapter, and the grid footer
        // is shown as part of lv_album's wrapped adapter.
        lv_album.addHeaderView(topView);
        lv_album.addFooterView(footView);
        //读取缓存中的字符json数据
        JXcacheJson = mAcache.getAsString(URLTOServer.RequestJXAlbum);
        SYnewsCacheJson = mAcache.getAsString(URLTOServer.RequestSYAlbum);
        if (!TextUtils.isEmpty(JXcacheJson)) {
            parseTopData(JXcacheJson);
        }
        if (!TextUtils.isEmpty(SYnewsCacheJson)) {
            parseFootData(SYnewsCacheJson);
        }

        // The two requests run at the same time and their callbacks can arrive in either order.
        // Each callback stops the refresh spinner on its own, so the spinner can stop while the
        // other request is still pending.
        getTopDataFromSever();
        getFootDataFromSever();

        return view;
    }

    @Override
    public void initData() {

    }

    //从服务器拿网络请求的前三个专辑
    private void getTopDataFromSever() {

        OkHttpUtils
                .post()
                .url(URLTOServer.RequestJXAlbum)
                .addParams("editorType", "1")
                .addParams("count", "3")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: 返回的精选json是" + response);
                        if (response != null) {
                            parseTopData(response);
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            // The raw response replaces the copy that initView reads on its next
                            // run, whatever state the parse found.
                            mAcache.remove(URLTOServer.RequestJXAlbum);
                            mAcache.put(URLTOServer.RequestJXAlbum, response);
                        } else {
                            Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Gson gives null for empty input, and that case returns early. On "success" a new
     * FindAlbumListAdapter replaces lv_album's adapter each time, and malformed JSON is caught and
     * only logged. Any state other than "success" or "error" changes nothing.
     */
    private void parseTopData(String response) {
        if (response != null) {
            try {
                Gson gson = new Gson();
                findAlbumEntityTop = gson.fromJson(response, FindAlbumJXEntity.class);
                if (findAlbumEntityTop == null) {
                    return;
                }
                if ("success".equals(findAlbumEntityTop.state)) {
                    //给顶部的前三个数据配资源
                    lv_album.setAdapter(new FindAlbumListAdapter(mActivity, findAlbumEntityTop));
                } else if ("error".equals(findAlbumEntityTop.state)) {
                    Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();

                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the page in currentPage with 12 items per page, so page 2 asks for items 13 to 24
     * of the server's list.
     */
    private void getFootDataFromSever() {
        OkHttpUtils
                .post()
                .url(URLTOServer.RequestSYAlbum)
                .addParams("page", String.valueOf(currentPage))
                .addParams("pageSize", "12")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
                        // Example: a scroll advanced currentPage to 3 and the request failed, so
                        // it drops back to 2, and the next scroll to the bottom asks for page 3
                        // again. The guard keeps the page at 1 or above.
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: 返回的精选json是" + response);
                        if (response != null) {
                            parseFootData(response);
                        } else {
                            Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
                        }
                        // Cleared after any response, so a pull-down refresh or a scroll load
                        // always releases the spinner here or in onError.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Shared by the cached JSON in initView and every network response, and what it does depends
     * on fun at the moment it runs.
     */
    private void parseFootData(String response) {
        try {
            if (response != null) {
                Gson gson = new Gson();
                FindAlbumNewEntity findAlbumNewEntityFoot = gson.fromJson(response, FindAlbumNewEntity.class);
                if (findAlbumNewEntityFoot == null) {
                    return;
                }
                if ("success".equals(findAlbumNewEntityFoot.state)) {
                    //判断是下拉  还是上拉  请求数据
                    if ("R".equals(fun)) {
                        // Only replacing loads reach the cache, so appended pages are never stored
                        // and the cache holds the last "R" response.
                        mAcache.remove(URLTOServer.RequestSYAlbum);//移除旧的专辑缓存数据
                        mAcache.put(URLTOServer.RequestSYAlbum, response);
                        // A new grid adapter wraps the response's list on every reload, and later
                        // appends add to this same list object.
                        albumlist = findAlbumNewEntityFoot.data;
                        if (albumlist != null) {
                            adapter = new FindAlbumGridAdapter(mActivity, albumlist);
                            if (adapter != null) {
                                gv_foot.setAdapter(adapter);
                            }
                        } else {
                            Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // This append path builds the adapter itself when no earlier "R" parse, from
                    // the cache or from the network, has built it. An empty page means the
                    // server has no more items, so the toast shows and currentPage keeps its
                    // advanced value.
                    if ("L".equals(fun)) {
                        // Example: a reload gave 12 items, so page 2 with 12 more takes albumlist
                        // to 24 and refreshes the adapter. An empty page shows the all-loaded
                        // toast and leaves the list unchanged.
                        newalbumlist = findAlbumNewEntityFoot.data;
                        if (albumlist != null) {
                            if (newalbumlist != null) {
                                if (newalbumlist.size() == 0) {
                                    Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
                                } else {
                                    albumlist.addAll(newalbumlist);
                                    if (adapter == null) {
                                        adapter = new FindAlbumGridAdapter(mActivity, albumlist);
                                        gv_foot.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();  //更新适配器
                                    }
                                    Log.d(TAG, "最终的数量和页数: " + String.valueOf(albumlist.size()) + "----------" + String.valueOf(currentPage));
                                }
                            }
                        } else {
                            Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Both click listeners are set again on every successful parse, and each one
                    // replaces the one set before.
                    lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        }
                    });
                    gv_foot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        }
                    });
                } else if ("error".equals(findAlbumNewEntityFoot.state)) {
                    Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();


                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        // The 1500 ms delay keeps the spinner showing before the reset. The fields are reset
        // inside the runnable so that the footer response, when it arrives, sees fun as "R" and
        // page 1.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (albumlist != null) {
                    albumlist.clear();
                }
                if (newalbumlist != null) {
                    newalbumlist.clear();
                }
                currentPage = 1;    // 下拉刷新的时候  把页码变成1.重新开始请求
                fun = "R";
                getTopDataFromSever();
                getFootDataFromSever();

            }
        }, 1500);
    }

    private void initRefresh() {
        //滑到底部时上拉加载更多
        lv_album.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        //  加载更多
                        // getBottom 表示获取子view底部到父view顶部的距离
                        // getHeight 表示获取实际View绘制区域的高度
                        if (lv_album.getLastVisiblePosition() == lv_album.getAdapter().getCount() - 1 && //最后一项可见
                                lv_album.getChildAt(lv_album.getChildCount() - 1).getBottom() <= lv_album.getHeight() && //最后一项完全可见
                                !mSwipeRefreshLayout.isRefreshing()  //没有刷新
                                ) {
                            // Turning the spinner on first makes the isRefreshing check above
                            // block a second trigger during the 2000 ms delay and the request. The
                            // callbacks in getFootDataFromSever turn it off.
                            mSwipeRefreshLayout.setRefreshing(true);
                            mSwipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // The page is advanced and fun set to "L" just before the
                                    // request, so the response is appended to albumlist. If the
                                    // request fails, onError takes the page back down.
                                    currentPage = currentPage + 1;
                                    fun = "L";
                                    getFootDataFromSever();


                                }
                            }, 2000);
                        }
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstItemPosition, int visibleItemCount, int totalItemCount) {

            }
        });
    }
}
