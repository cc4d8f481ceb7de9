/*
 * Lists a shop's goods page by page, with pull-to-refresh and loading of more items when the list
 * is scrolled to the bottom. initView sets up the cache, image options and views, shows the
 * loading dialog and requests page 1. getDataFromServer posts shopId, page, pageSize 10 and sort
 * "n", then hands the reply to processData. A page-1 reply replaces listCangpin and groups its
 * items into map by a time key for NewCollectionAdapter; later pages are appended to listCangpin.
 * currentPage is shared by all paths: the bottom-scroll listener increments it before a request,
 * onRefresh resets it to 1, and the failure paths roll a load-more increment back.
 */
package com.evterel.fragment.shoppingmall.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.fragment.artcircle.utils.CheckNetConnect;
import com.evterel.fragment.find.fragment.BaseDiscoverFragment;
import com.evterel.fragment.me.myalbums.utils.MyWorkTimeUtils;
import com.evterel.fragment.shoppingmall.activity.SellActivity;
import com.evterel.fragment.shoppingmall.adapter.NewCollectionAdapter;
import com.evterel.fragment.shoppingmall.bean.AllCollectionBean;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class NewCollectionFragment extends BaseDiscoverFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "NewCangPinFragment";
    private SwipeRefreshLayout lv_trends;
    private ListView listview;
    private Dialog loadbar;
    //对象的引用
    private AllCollectionBean allCangPinBean;
    private NewCollectionAdapter mAdapter;
    //当前请求页数
    private int currentPage = 1;
    //图片加载
    private DisplayImageOptions displayImageOptions;
    //数据缓存
    private ACache mAcache;


    @Override
    public View initView() {
        mAcache = ACache.get(mActivity);
        ImageLoaderUtils.initBigImageLoader(mActivity);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();

        View view = View.inflate(mActivity, R.layout.art_new_cangpin_activity, null);
        lv_trends = (SwipeRefreshLayout) view.findViewById(R.id.lv_trends);
        lv_trends.setColorSchemeColors(Color.parseColor("#e60000"));

        listview = (ListView) view.findViewById(R.id.listview);
        // The dialog is shown before the first request; onError and a non-null response dismiss
        // it.
        initProgressDialog();

        //从服务器获取数据
        getDataFromServer();
        //进行下拉刷新数据以及上拉加载更多数据
        initRefresh();
        lv_trends.setOnRefreshListener(this);
        return view;
    }

    public void getDataFromServer() {
        OkHttpUtils
                .post()
                .url(URLTOServer.getAllAndNewInfo)
                .addParams("shopId", SellActivity.shop_id)
                .addParams("page", String.valueOf(currentPage))
                .addParams("pageSize", "10")
                .addParams("sort", "n")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity,"网络异常！",Toast.LENGTH_SHORT).show();
                        // This undoes the increment the load-more listener made before requesting;
                        // page 1 is never lowered, so the value cannot drop to 0.
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                        loadbar.dismiss();
                        lv_trends.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response: " + response);
                        if (response == null) {
                            Toast.makeText(mActivity,"服务器返回为空！",Toast.LENGTH_SHORT).show();
                        } else {
                            // processData catches its own exceptions, so the dialog and the
                            // refresh spinner are still cleared after it even when parsing fails.
                            processData(response);
                            loadbar.dismiss();
                            lv_trends.setRefreshing(false);
                        }
                    }
                });

    }

    /**
     * Both lists are static and shared across instances; a page-1 load starts dataList and the
     * groups afresh.
     */
    private static ArrayList<AllCollectionBean.Data.Goods> dataList=new ArrayList<>();
    private static ArrayList<AllCollectionBean.Data.Goods> listCangpin = new ArrayList<AllCollectionBean.Data.Goods>();
    /**
     * Maps each time key from MyWorkTimeUtils.GetTimeBillNum to the goods in its group; it is
     * rebuilt only on a page-1 load.
     */
    private HashMap<String, Object> map = new HashMap<String, Object>();
    /**
     * Holds the key of the group currently being filled while page 1 is grouped.
     */
    private String timeone;
    /*
    **解析数据
    * */
    private void processData(final String response) {
        Log.d(TAG, "processData: " + response);
        Gson gson = new Gson();
        try {
            allCangPinBean = gson.fromJson(response, AllCollectionBean.class);
            String state = allCangPinBean.state;
            if (state.equals("success")) {
                // The raw success body replaces the cached copy stored under this key.
                mAcache.remove("AllCangPinFragment");
                mAcache.put("AllCangPinFragment", response);
                int pageCount = allCangPinBean.data.pageCount;
                // Past the last page, only a toast is shown; the lists are left as they are and
                // currentPage keeps its increment. A pageCount of 0 skips this test.
                if (currentPage > pageCount && pageCount != 0) {
                    Toast.makeText(mActivity, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                } else if (currentPage == 1) {
                    listCangpin = (ArrayList<AllCollectionBean.Data.Goods>) allCangPinBean.data.goods;
                    dataList = new ArrayList<AllCollectionBean.Data.Goods>();
                    map.clear();

                    // get(0) throws on an empty goods list; the catch below turns that into the
                    // "service unavailable" toast, and no adapter is set.
                    timeone = MyWorkTimeUtils.GetTimeBillNum(listCangpin.get(0).addTime.time);

                    // Groups runs of neighbouring items that share a key: keys A, A, B give map
                    // {A: [0,1], B: [2]}. A group is stored only when the key changes, and a key
                    // that returns after another (A, B, A) overwrites its first group in map.
                    for (int i = 0; i < listCangpin.size(); i++) {
                        if (timeone.equals(MyWorkTimeUtils.GetTimeBillNum(listCangpin.get(i).addTime.time))) {
                            dataList.add(listCangpin.get(i));
                        } else {
                            map.put(timeone, dataList);
                            timeone = MyWorkTimeUtils.GetTimeBillNum(listCangpin.get(i).addTime.time);
                            dataList = new ArrayList<AllCollectionBean.Data.Goods>();
                            dataList.add(listCangpin.get(i));
                        }
                    }
                    // 把最后一组数据放入map
                    map.put(timeone, dataList);

                    if (null != listCangpin) {
                        mAdapter = new NewCollectionAdapter(listCangpin, map, mActivity);
                        if (null != mAdapter) {
                            listview.setAdapter(mAdapter);
                        }

                    }
                } else {
                    //加载更多数据
                    ArrayList<AllCollectionBean.Data.Goods> morelist = (ArrayList<AllCollectionBean.Data.Goods>) allCangPinBean.data.goods;
                    if (null != listCangpin && null != morelist) {
                        if (morelist.size() == 0) {
                            Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
                        } else {
                            listCangpin.addAll(morelist);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (state.equals("error")) {
                // The server's error state also undoes a load-more increment, in the same way as
                // onError.
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                String message = allCangPinBean.message;
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "服务不可用！", Toast.LENGTH_SHORT).show();
        }

    }

    /*
    * ProgressDialog
    * */
    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }


    /**
     * 下拉刷新与上拉加载更多
     */
    private void initRefresh() {
        lv_trends.setOnRefreshListener(this);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        //判断listview滑动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            //显示刷新动画
                            lv_trends.setRefreshing(true);
                            // The 1000 ms delay keeps the spinner visible before the request
                            // starts; currentPage changes only when the Runnable runs.
                            lv_trends.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The page is advanced before the network check and rolled
                                    // back if the attempt cannot proceed.
                                    currentPage = currentPage + 1;
                                    //判断网络连接
                                    if (CheckNetConnect.isNetworkAvailable(mActivity)) {
                                        getDataFromServer();
                                    } else {
                                        currentPage = currentPage - 1;
                                        Toast.makeText(mActivity, "请检查网络！", Toast.LENGTH_SHORT).show();
                                        lv_trends.setRefreshing(false);
                                    }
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
    }

    @Override
    public void onRefresh() {
        // After the same 1000 ms delay, refresh restarts from page 1, which makes processData
        // rebuild listCangpin, map and the adapter; without a network, currentPage still stays at
        // 1.
        lv_trends.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                //判断网络连接
                if (CheckNetConnect.isNetworkAvailable(mActivity)) {
                    getDataFromServer();
                } else {
                    Toast.makeText(mActivity, "请检查网络！", Toast.LENGTH_SHORT).show();
                    lv_trends.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
