/*
 * Lists a shop's goods one page at a time, sorted by popularity or by price. initView wires two
 * sort headers, a swipe-to-refresh layout and a list view, then loads page 1. Every load goes
 * through getDataFromServer using the shared currentPage and sort fields. The sort headers and
 * pull-to-refresh reset currentPage to 1. Scrolling to the last row increments it. processData
 * replaces the list on page 1, appends on later pages, and rolls the page back when the server
 * reports an error.
 */
package com.evterel.fragment.shoppingmall.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.fragment.artcircle.utils.CheckNetConnect;
import com.evterel.fragment.find.fragment.BaseDiscoverFragment;
import com.evterel.fragment.shoppingmall.activity.SellActivity;
import com.evterel.fragment.shoppingmall.adapter.AllCollectionAdapter;
import com.evterel.fragment.shoppingmall.bean.AllCollectionBean;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Description: 全部藏品
 */

public class AllCollectionFragment extends BaseDiscoverFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = "AllCangPinFragment";
    private ListView listview;
    private Dialog loadbar;
    private AllCollectionAdapter mAdapter;
    /**
     * Static, so the loaded list is shared by all instances of this fragment and outlives any one
     * of them.
     */
    private static ArrayList<AllCollectionBean.Data.Goods> listCangpin = new ArrayList<>();
    private AllCollectionBean allCangPinBean;
    /**
     * Page number sent with the next request; the load-more path raises it before requesting, and
     * the error paths lower it again.
     */
    private int currentPage = 1;// 起始页
    private ACache mAcache;//数据缓存
    private DisplayImageOptions displayImageOptions;
    private SwipeRefreshLayout lv_trends;
    private TextView tv_hot, tv_order;
    private RelativeLayout rl_hot, rl_order;
    private ImageView up, down;
    /**
     * Sort code sent to the server: "rp" from the popularity header, and "p" or "pd" from the
     * price header.
     */
    private String sort = "rp";
    /**
     * Selects which price code the next click on the price header sends: 0 sends "p" and sets 1,
     * and 1 sends "pd" and sets 0.
     */
    private int orderToggle = 0;

    @Override
    public View initView() {
        mAcache = ACache.get(mActivity);
        ImageLoaderUtils.initBigImageLoader(mActivity);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        View view = View.inflate(mActivity, R.layout.art_all_cangpin_activity, null);
        tv_hot = (TextView) view.findViewById(R.id.tv_hot);
        tv_order = (TextView) view.findViewById(R.id.tv_order);
        up = (ImageView) view.findViewById(R.id.up);
        down = (ImageView) view.findViewById(R.id.down);
        rl_hot = (RelativeLayout) view.findViewById(R.id.rl_hot);
        rl_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching sort starts the new order again from page 1.
                sort = "rp";
                currentPage = 1;
                tv_hot.setTextColor(Color.parseColor("#e60000"));
                tv_order.setTextColor(Color.parseColor("#333333"));
                up.setBackgroundResource(R.mipmap.icon_up_n);
                down.setBackgroundResource(R.mipmap.icon_down_n);
                getDataFromServer(sort);
            }
        });
        rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);
        rl_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price header alternates on each click: the first click sends "p", the second
                // "pd", the third "p" again.
                if (orderToggle == 0) {//升序
                    orderToggle = 1;
                    sort = "p";
                } else if (orderToggle == 1) {//降序
                    orderToggle = 0;
                    sort = "pd";
                }
                tv_hot.setTextColor(Color.parseColor("#333333"));
                tv_order.setTextColor(Color.parseColor("#e60000"));
                up.setBackgroundResource(R.mipmap.icon_up_p);
                down.setBackgroundResource(R.mipmap.icon_down_p);
                currentPage = 1;
                getDataFromServer(sort);
            }
        });
        lv_trends = (SwipeRefreshLayout) view.findViewById(R.id.lv_trends);
        lv_trends.setColorSchemeColors(Color.parseColor("#e60000"));
        listview = (ListView) view.findViewById(R.id.listview);
        // The loading dialog is shown before the first request; the response callbacks dismiss it.
        initProgressDialog();
        getDataFromServer(sort);
        initRefresh();
        lv_trends.setOnRefreshListener(this);

        return view;
    }


    /**
     * Posts the shop id, currentPage, a fixed page size of 10 and the given sort code. The result
     * goes to processData. currentPage must already hold the wanted page when this is called.
     */
    public void getDataFromServer(String newsort) {
        OkHttpUtils
                .post()
                .url(URLTOServer.getAllAndNewInfo)
                .addParams("shopId", SellActivity.shop_id)
                .addParams("page", String.valueOf(currentPage))
                .addParams("pageSize", "10")
                .addParams("sort",newsort)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Undoes the page increment made by load-more, so the next scroll retries
                        // the same page.
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                        // A network error stops the refresh spinner and rolls back a
                        // load-more page.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        loadbar.dismiss();
                        lv_trends.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response: " + response);
                        // On a null body the dialog and refresh spinner are left as they are.
                        if (response == null) {
                            Toast.makeText(mActivity, "服务器返回为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            processData(response);
                            loadbar.dismiss();
                            lv_trends.setRefreshing(false);
                        }
                    }
                })
        ;
    }

    private void processData(String response) {
        Log.d(TAG, "processData: " + response);
        Gson gson = new Gson();
        // A body that is not valid JSON throws inside the try, so the catch below handles it.
       //处理数据
        try {
            // Parsing, and any null state or data, throws inside this try and ends in the catch's
            // toast.
            allCangPinBean = gson.fromJson(response, AllCollectionBean.class);
            //判断返回的结果是否成功
            String state = allCangPinBean.state;
            if (state.equals("success")) {
                //联网成功，数据可用，缓存数据
                mAcache.remove("AllCangPinFragment");
                mAcache.put("AllCangPinFragment", response);
                int pageCount = allCangPinBean.data.pageCount;
                // This gives the end-of-data toast only when pageCount is nonzero; for example,
                // with pageCount 3, a request for page 4 shows the toast and leaves the list
                // unchanged.
                if (currentPage > pageCount && pageCount != 0) {
                    //没有更多数据
                    Toast.makeText(mActivity, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                } else {
                    // Page 1 replaces the list and builds a fresh adapter, so a re-sort or refresh
                    // discards the earlier pages.
                    if (currentPage == 1) {
                        // Gson fills a List field with an ArrayList, which lets this cast succeed.
                        listCangpin = (ArrayList<AllCollectionBean.Data.Goods>) allCangPinBean.data.goods;
                        // 在适配器中设置数据
                        if (listCangpin != null) {
                            mAdapter = new AllCollectionAdapter(listCangpin, mActivity);
                            if (mAdapter != null) {
                                listview.setAdapter(mAdapter);
                            }
                        }
                    } else {
                        // Later pages are appended to the existing list, and the current adapter
                        // is notified.
                        ArrayList<AllCollectionBean.Data.Goods> morelist = (ArrayList<AllCollectionBean.Data.Goods>) allCangPinBean.data.goods;
                        if (listCangpin != null && morelist != null) {
                            // An empty later page only shows a toast; currentPage stays where it
                            // is.
                            if (morelist.size() == 0) {
                                Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
                            } else {
                                listCangpin.addAll(morelist);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } else if (state.equals("error")) {
                // A server-reported error steps the page back, the same as a network error.
                if (currentPage > 1) {
                    currentPage--;
                }
                String message = allCangPinBean.message;
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "服务不可用！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化加载进度条
     */
    public void initProgressDialog() {
        // The dialog is built once and reused; later calls only show it again.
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
     * 上拉加载更多
     */
    private void initRefresh() {
        lv_trends.setOnRefreshListener(this);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // A load starts when scrolling stops with the last row visible, for
                        // example row 9 of 10.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            lv_trends.setRefreshing(true);
                            // 延迟1秒后请求更多数据
                            lv_trends.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The page counts up only when the network check passes.
                                    if (CheckNetConnect.isNetworkAvailable(mActivity)) {
                                        currentPage++;
                                        getDataFromServer(sort);
                                    } else {
                                        Toast.makeText(mActivity, "请检查网络！", Toast.LENGTH_SHORT).show();
                                        lv_trends.setRefreshing(false);
                                    }


                                }
                            }, 1000);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // After a 1-second delay, currentPage is reset to 1 and the first page is reloaded, but
        // only when the network is available.
        lv_trends.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 在刷新的时候请求网络数据
                currentPage = 1;
                if (CheckNetConnect.isNetworkAvailable(mActivity)) {
                    getDataFromServer(sort);
                } else {
                    Toast.makeText(mActivity, "请检查网络！", Toast.LENGTH_SHORT).show();
                    lv_trends.setRefreshing(false);
                }
            }
        }, 1000);

    }
}
