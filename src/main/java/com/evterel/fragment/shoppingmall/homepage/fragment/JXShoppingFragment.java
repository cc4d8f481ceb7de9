/*
 * Builds a shopping screen as a ListView whose header holds an image banner, two horizontal lists
 * of fixed categories and a paged grid of albums. initView finds the views, resets state and shows
 * any cached JSON first. It then posts two OkHttp requests whose responses go through parseTopData
 * (banner) and parseFootData (grid), and each response is also written back to ACache. The fields
 * fun and currentPage are shared by every path: "R" replaces the grid with page 1 and "L" appends
 * the next page. Pull-to-refresh goes back to page 1, scrolling to the bottom loads the next page,
 * and failures roll currentPage back.
 */
package com.evterel.fragment.shoppingmall.homepage.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evterel.fragment.find.Entity.FindAlbumJXEntity;
import com.evterel.fragment.find.Entity.FindAlbumNewEntity;
import com.evterel.fragment.find.adapter.FindAlbumGridAdapter;
import com.evterel.fragment.find.fragment.BaseDiscoverFragment;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.shoppingmall.entity.BannerItem;
import com.evterel.fragment.shoppingmall.homepage.adapter.TypeListAdapter;
import com.evterel.fragment.shoppingmall.utils.HorizontalListView;
import com.evterel.fragment.shoppingmall.utils.ListViewAdapter;
import com.evterel.fragment.shoppingmall.utils.SimpleImageBanner;
import com.evterel.utils.ACache;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 *精选模块
 */
public class JXShoppingFragment extends BaseDiscoverFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Toast text used when a response body is null or its state is "error".
     */
    private String serverError = "服务器异常";
    /**
     * Toast text used when a request fails in onError, and when a success response carries no
     * album data.
     */
    private String serverOver = "网络异常";
    private View decorView;
    private ACache mAcache;
    /**
     * Last top response, cached under its request URL as the key.
     */
    private String JXcacheJson;
    private String SYnewsCacheJson;

    /**
     * Backs the grid adapter, which holds this same list. In "R" mode the list is replaced, and in
     * "L" mode it is extended in place with newalbumlist and then notifyDataSetChanged is called.
     */
    private ArrayList<FindAlbumNewEntity.Data> albumlist = new ArrayList<>();
    private ArrayList<FindAlbumNewEntity.Data> newalbumlist;
    private FindAlbumGridAdapter adapter;
    private SimpleImageBanner sbanner;
    private MyGridView gv_foot;
    private ListView lv_listview;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Grid load mode read by parseFootData: "R" replaces the list and rewrites the cache, "L"
     * appends the page.
     */
    private String fun = "R";
    /**
     * Value sent as the "page" parameter. It is raised before a load-more request and lowered
     * again on failure or an "error" state, but never below 1.
     */
    private int currentPage = 1;  //标记当前页
    private String userPhone;
    private String password;
    private FindAlbumJXEntity findAlbumEntityTop;
    /**
     * Rebuilt from each successful top response and passed to the banner as its source.
     */
    private ArrayList<BannerItem> toplist = new ArrayList<>();  //banner存储集合

    private HorizontalListView type_listview;
    private HorizontalListView place_listview;
    private TypeListAdapter typeListAdapter;
    private TypeListAdapter placeListAdapter;
    /**
     * Built in initView from types and pics by shared index; the adapter is created in
     * parseTopData.
     */
    private ArrayList<BannerItem> typelist = new ArrayList<>();  //类型集合
    private ArrayList<BannerItem> placelist = new ArrayList<>();  //地点集合
    private String[] types = new String[]{"山水", "花鸟", "人物", "书法", "其他"};
    private String[] places = new String[]{"客厅", "卧室", "餐厅", "厨房", "庭院"};
    /**
     * Shared by both category lists: entry i is the image for types[i] and for places[i]. Each
     * array has five entries, so the two loops stay within pics.
     */
    private String[] pics = new String[]{
            "http://pic.qqtn.com/up/2016-7/2016071918205026851.jpg",
            "http://pic.qqtn.com/up/2016-7/2016071918205050489.jpg",
            "http://pic.qqtn.com/up/2016-7/2016071918205082672.jpg",
            "http://pic.qqtn.com/up/2016-7/2016071918211031740.jpg",
            "http://pic.qqtn.com/up/2016-9/2016090611122590466.jpg"};


    @Override
    public View initView() {
        mAcache = ACache.get(mActivity);
        View view = View.inflate(mActivity, R.layout.frag_shopping_jingxuan,null);
        decorView = mActivity.getWindow().getDecorView();
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        lv_listview = (ListView) view.findViewById(R.id.lv_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The list fields outlive the view, so they are emptied here to keep a re-created view
        // from showing stale items twice.
        if (albumlist != null) {
            albumlist.clear();
        }
        if (newalbumlist != null) {
            newalbumlist.clear();
        }
        if (toplist != null) {
            toplist.clear();
        }
        if (typelist !=null) {
            typelist.clear();
        }
        if (placelist !=null) {
            placelist.clear();
        }
        // Puts paging back to page 1 in replace mode, so the first grid request and the cached
        // replay both take the "R" branch.
        if (currentPage != 1) {
            currentPage = 1;
            fun = "R";
        }
        View topView = View.inflate(mActivity,R.layout.frag_shopping_jxtop,null);
        gv_foot = (MyGridView) topView.findViewById(R.id.gv_foot);
        type_listview = (HorizontalListView) topView.findViewById(R.id.type_listview);
        place_listview = (HorizontalListView) topView.findViewById(R.id.place_listview);
        sbanner = (SimpleImageBanner) topView.findViewById(R.id.sib_simple_usage);
        // Once a header is added, the ListView wraps its adapter, so getAdapter().getCount() in
        // the scroll listener also counts this header.
        lv_listview.addHeaderView(topView);
        lv_listview.setAdapter(new ListViewAdapter());
        initRefresh();
        /**
         * 获取banner+分类数据
         */
        JXcacheJson = mAcache.getAsString(URLTOServer.RequestJXAlbum);
        SYnewsCacheJson = mAcache.getAsString(URLTOServer.RequestSYAlbum);
        //判断是否有缓存
        if (!TextUtils.isEmpty(JXcacheJson)){
            parseTopData(JXcacheJson);
        }
        if (!TextUtils.isEmpty(SYnewsCacheJson)){
            parseFootData(SYnewsCacheJson);
        }
        // The TypeListAdapter for these items is made only in parseTopData, so the category lists
        // appear once a top response, cached or fresh, parses as "success".
        for (int i =0; i<types.length; i++) {
            BannerItem bannerItem = new BannerItem();
            bannerItem.title = types[i];
            bannerItem.imgUrl = pics[i];
            typelist.add(bannerItem);
        }
        type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes types directly, because typelist was filled in the same order.
                Toast.makeText(mActivity, types[position], Toast.LENGTH_SHORT).show();
            }
        });
        for (int i =0; i<places.length; i++) {
            BannerItem bannerItem = new BannerItem();
            bannerItem.title = places[i];
            bannerItem.imgUrl = pics[i];
            placelist.add(bannerItem);
        }
        place_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(mActivity, places[position], Toast.LENGTH_SHORT).show();
            }
        });
        // Both requests run at the same time, and their responses may arrive in either order.
        getTopDataFromSever();
        getFootDataFromSever();
        return view;
    }

    @Override
    public void initData() {

    }

    /**
     * 获取partbanner 数据
     */
    private void getTopDataFromSever() {
        // Posts editorType=1 and count=3; the reply feeds the banner and the creation of the
        // category adapters.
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
                    }
                    @Override
                    public void onResponse(String response) {
                        // Any non-null body is parsed and then cached whatever its state, so the
                        // next initView replays it.
                        if (response != null) {
                            parseTopData(response);
                            // Removing the old entry first makes the put a plain replacement under
                            // the same URL key.
                            mAcache.remove(URLTOServer.RequestJXAlbum);
                            mAcache.put(URLTOServer.RequestJXAlbum, response);
                        } else {
                            Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 解析partbanner数据
     */
    private void parseTopData(String response) {
        // Only the states "success" and "error" are handled; any other state changes nothing, and
        // malformed JSON is caught and only printed.
        if (response != null) { //正常情况下使用数据
            try {
                Gson gson = new Gson();
                findAlbumEntityTop = gson.fromJson(response, FindAlbumJXEntity.class);
                if ("success".equals(findAlbumEntityTop.state)){
                    if (toplist !=null) {
                        toplist.clear();
                    } // 新数据替换原来缓存数据
                    // Each entry supplies the image path plus the title and id of its
                    // artPictureAlbum.
                    ArrayList<FindAlbumJXEntity.Data> data = findAlbumEntityTop.data;
                    //将数据传入专门存储bannerItem对象的集合里
                    for (int i = 0; i < data.size(); i++) {
                        BannerItem bannerItem = new BannerItem();
                        bannerItem.imgUrl = data.get(i).editoredImagePath;
                        bannerItem.title = data.get(i).artPictureAlbum.title;
                        bannerItem.albumId =  data.get(i).artPictureAlbum.albumId;
                        toplist.add(bannerItem);
                    }
                    sbanner.clearDisappearingChildren();
                    // An 8 by 8 indicator with corner radius 4 draws a round dot, since the radius
                    // is half of each side.
                    sbanner.setIndicatorCornerRadius(4)
                            .setIndicatorHeight(8)
                            .setIndicatorWidth(8)
                            .setIndicatorSelectColor(Color.parseColor("#e60000"))
                            .setSource(toplist)
                            .startScroll();

                    sbanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
                        @Override
                        public void onItemClick(int position) {
                            Toast.makeText(mActivity, String.valueOf(position), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // New adapters are created on every successful top parse, around the typelist
                    // and placelist that initView filled.
                    typeListAdapter = new TypeListAdapter(mActivity, typelist);
                    type_listview.setAdapter(typeListAdapter);
                    placeListAdapter = new TypeListAdapter(mActivity, placelist);
                    place_listview.setAdapter(placeListAdapter);
                } else if ("error".equals(findAlbumEntityTop.state)){
                    Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取gridview 数据
     */
    private void getFootDataFromSever() {
        // Requests 12 albums from page currentPage; for example, after two load-more scrolls
        // currentPage is 3 and page=3 is sent.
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
                        // Load-more raised currentPage before this request, so a failure steps
                        // back to the last page that loaded.
                        if (currentPage > 1) {
                            currentPage -= 1;
                        }
                        //让刷新漩涡结束
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            parseFootData(response);
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 解析gridview 数据
     */
    private void parseFootData(String response) {
        try {
            if (response != null) { //正常情况下使用数据
                Gson gson = new Gson();
                FindAlbumNewEntity findAlbumNewEntityFoot = gson.fromJson(response, FindAlbumNewEntity.class);
                if ("success".equals(findAlbumNewEntityFoot.state)){
                    // Only "R" mode writes the cache, so the cached grid JSON is always a
                    // first-page response.
                    if ("R".equals(fun)) {
                        mAcache.remove(URLTOServer.RequestSYAlbum);
                        mAcache.put(URLTOServer.RequestSYAlbum, response);
                        // A new adapter is built around the new list, so the grid drops the old
                        // items, including the ones onRefresh cleared.
                        albumlist = findAlbumNewEntityFoot.data;
                        if (albumlist != null) {
                            adapter = new FindAlbumGridAdapter(mActivity,albumlist);
                            if (adapter != null) {
                                gv_foot.setAdapter(adapter);
                            }
                        } else {
                            Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // An empty page shows the "all loaded" toast but keeps the raised currentPage;
                    // for example, if page 3 is empty, the next scroll asks for page 4.
                    if ("L".equals(fun)) {
                        newalbumlist = findAlbumNewEntityFoot.data;
                        // Appending needs an earlier "R" load that set albumlist and adapter;
                        // without one, only the warning toast is shown.
                        if (albumlist != null && adapter != null) {
                            if (newalbumlist !=null) {
                                if (newalbumlist.size() == 0) {
                                    Toast.makeText(mActivity,"数据已全部加载", Toast.LENGTH_SHORT).show();
                                } else {
                                    albumlist.addAll(newalbumlist);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
                        }
                    }
                    lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        }
                    });
                    gv_foot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        }
                    });
                } else if ("error".equals(findAlbumNewEntityFoot.state)){
                    // Rolls back the raised page number in the same way as onError.
                    if (currentPage > 1) {
                        currentPage -= 1;
                    }
                    Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Waits 1500 ms, clears the lists, returns to page 1 in "R" mode and reissues both
        // requests; the banner and grid are rebuilt when the responses arrive.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (albumlist != null) {
                    albumlist.clear();
                }
                if (newalbumlist != null) {
                    newalbumlist.clear();
                }
                if (toplist != null) {
                    toplist.clear();
                }
                sbanner.clearDisappearingChildren();
                currentPage = 1;
                fun = "R";
                getTopDataFromSever();
                getFootDataFromSever();
            }
        }, 1500);
    }

    /**
     * listview of 滚动监听  加载更多
     */
    private void initRefresh() {
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // True only when the last adapter position, header included, is visible
                        // and the bottom of its row lies within the list. For example, a header
                        // plus 24 rows gives a count of 25, so the last visible position must be
                        // 24.
                        if (lv_listview.getLastVisiblePosition() == (lv_listview.getAdapter().getCount() - 1) &&
                                lv_listview.getChildAt(lv_listview.getChildCount() - 1).getBottom() <= lv_listview.getHeight()) {
                            // The spinner also acts as a busy flag, so no further load-more is
                            // queued while a refresh or earlier load is still running.
                            if (!mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(true);
                                mSwipeRefreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After 2000 ms the page is raised and append mode is set
                                        // before the grid request is sent.
                                        currentPage += 1;
                                        fun = "L";
                                        getFootDataFromSever();
                                    }
                                }, 2000);
                            }
                        }
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
}
