/*
 * Shows a paged list of bill records fetched by POST from URLTOServer.getYuanBaoRecord, 20 per
 * page, grouped under day headings. Each successful reply goes to parseData. parseData adds the
 * records to listAll and sorts them into finalMap, which BalanceBillAdapter renders: each run of
 * records whose MyWorkTimeUtils.GetTimeBill strings match becomes one day group. Pull-to-refresh
 * resets everything to page 1. When a scroll stops on the last row, the next page is requested
 * after one second, and isLoading keeps requests from overlapping. A "noLogin" reply calls
 * reLogin, which uses the phone and password saved in the "data" preferences and fetches the same
 * page again if it succeeds.
 */
package com.evterel.fragment.shoppingmall.activity.buy.fragment;

import android.content.Context;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.me.myalbums.utils.MyWorkTimeUtils;
import com.evterel.fragment.shoppingmall.activity.buy.adapter.BalanceBillAdapter;
import com.evterel.fragment.shoppingmall.activity.buy.bean.BalanceBillBean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TBBillFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onAttach, which runs before onCreateView, so it is available for preferences, toasts
     * and the adapter by the time the first request is sent.
     */
    private Activity mActivity;
    /**
     * Holds only the records of the latest page after the first; it is never read for display.
     */
    private ArrayList<BalanceBillBean.Data> newalbumlist;
    private ListView lv_listview;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View rootView;
    private BalanceBillAdapter adapter;
    /**
     * One-based page number. It is raised just before a load-more request and lowered again when
     * that request fails, so it always names the page last asked for.
     */
    private int currentPage = 1;
    /**
     * Set true by the scroll trigger and cleared in both request callbacks; only the scroll
     * listener checks it.
     */
    private boolean isLoading = false;
    private String userPhone, password;
    private static final String TAG = "BalanceBillFragment";
    /**
     * After grouping, this is the same list object as the last value stored in finalMap.
     */
    private ArrayList<BalanceBillBean.Data> dateList=new ArrayList();//用来存这个列表中来自同一天的数据list
    private ArrayList<BalanceBillBean.Data> listAll=new ArrayList();//用来存放全部数据的list
    /**
     * Keys are GetTimeBill day strings, in the order the days first appear. The adapter keeps a
     * reference to this same map, so changing it in place and calling notifyDataSetChanged updates
     * the list.
     */
    public LinkedHashMap<String,ArrayList<BalanceBillBean.Data>> finalMap=new LinkedHashMap<String, ArrayList<BalanceBillBean.Data>>();
    /**
     * Day string of the group currently being built while walking listAll.
     */
    private String timeone="";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's fields outlive its view, so a recreated view must start again from page 1
        // with empty collections instead of showing old groups.
        if (listAll!=null){
            listAll.clear();
        }
        if (newalbumlist!=null){
            newalbumlist=null;
        }
        if (currentPage!=1){
            currentPage=1;
        }
        if (finalMap!=null){
            finalMap.clear();
        }
        if (dateList!=null){
            dateList.clear();
        }
        super.onCreateView(inflater, container, savedInstanceState);
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Both values are null if they were never stored; reLogin sends whatever is here.
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        rootView = inflater.inflate(R.layout.frag_balance_bill, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        lv_listview = v.findViewById(R.id.lv_listview);
        mSwipeRefreshLayout = v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The scroll listener is installed before the first request, so load-more is ready as soon
        // as rows appear.
        initRefresh();
        getDataFromServer();
    }

    private void getDataFromServer() {
        OkHttpUtils.post().url(URLTOServer.getYuanBaoRecord)
                .addParams("page", String.valueOf(currentPage))//页数
                .addParams("pageSize", "20")//每页数据量
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Clearing isLoading lets the next bottom scroll try again. Stepping the page back
                // means the failed page is requested again: if page 3 fails, currentPage returns
                // to 2, and the next scroll asks for 3. Page 1 is never stepped below 1.
                isLoading = false;
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: yuanbao" + response);
                isLoading = false;
                if (response != null) {
                    String result = null;
                    try {
                        JSONObject object = new JSONObject(response);
                        // A missing "state" key throws JSONException, which the catch below only
                        // prints.
                        result = object.getString("state");
                        if ("success".equals(result)) {
                            // parseData parses the whole response a second time, this time with
                            // Gson, into BalanceBillBean.
                            parseData(response);
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else if ("error".equals(result)) {
                            if (currentPage > 1) {
                                currentPage = currentPage - 1;
                            }
                            Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
                        } else if ("noLogin".equals(result)) {
                            // On a successful login, reLogin calls getDataFromServer again for the
                            // current page.
                            reLogin();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void parseData(String response) {
        if (response != null) {
            Gson gson=new Gson();
            BalanceBillBean entity =gson.fromJson(response,BalanceBillBean.class);
            if ("success".equals(entity.state)) {
                // First page: throw away all earlier records and groups, then rebuild the map and
                // create a new adapter from this page alone.
                if (currentPage == 1) {

                    if (finalMap!=null){
                        finalMap.clear();
                    }
                    if (listAll!=null){
                        listAll.clear();
                    }
                    // The cast works because Gson fills List fields with an ArrayList by default.
                    listAll = (ArrayList<BalanceBillBean.Data>) entity.data;
                    if (listAll != null) {
                        // If the first page is empty, no adapter is set and the list stays blank.
                        if (listAll.size() != 0) {//有数据
                            timeone=MyWorkTimeUtils.GetTimeBill(Long.parseLong(listAll.get(0).time.time));//第一个数据对应的时间
                            // Only neighbouring records are grouped, so each day's records must
                            // arrive next to each other. For example, records whose day strings
                            // are A, A, B give finalMap {A: [r0, r1], B: [r2]}.
                            for (int x=0;x<listAll.size();x++){
                                if (timeone.equals(MyWorkTimeUtils.GetTimeBill(Long.parseLong(listAll.get(x).time.time)))){
                                    dateList.add(listAll.get(x));
                                }
                                else{
                                    Log.d(TAG, "top:size() "+dateList.size());
                                    // The map keeps this list object itself, so a new list is
                                    // started for the next day rather than clearing the one just
                                    // stored.
                                    finalMap.put(timeone,dateList);
                                    timeone=MyWorkTimeUtils.GetTimeBill(Long.parseLong(listAll.get(x).time.time));
                                    dateList=new ArrayList<BalanceBillBean.Data>();
                                    dateList.add(listAll.get(x));
                                }
                            }
                            // A group is only stored when the day changes, so the last run has to
                            // be stored after the loop ends.
                            finalMap.put(timeone,dateList);
                            adapter = new BalanceBillAdapter(mActivity,finalMap);
                            lv_listview.setAdapter(adapter);
                        }
                    } else {
                        Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }
                // This is a separate if rather than an else; it only runs for pages after the
                // first, because page 1 never satisfies it.
                if (currentPage > 1) {//加载更多页
                    if (newalbumlist != null) {
                        newalbumlist.clear();
                    }
                    newalbumlist = (ArrayList<BalanceBillBean.Data>) entity.data;
                    // New records are only added when the first page already produced data.
                    if (listAll != null) {
                        if (listAll.size()!=0){//不为空
                            if (newalbumlist != null) {//判断是否还有数据
                                listAll.addAll(newalbumlist);//加载数据
                                Log.d(TAG, "listAll.size(): "+listAll.size());
                                // A page with no records is taken to mean there is nothing more to
                                // load.
                                if (newalbumlist.size() == 0) {
                                    Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (dateList!=null){
                                        dateList.clear();
                                    }
                                    // Grouping starts again from the first record of the whole
                                    // listAll. put replaces the list of a day that is already in
                                    // finalMap but keeps that day's original position.
                                    timeone=MyWorkTimeUtils.GetTimeBill(Long.parseLong(listAll.get(0).time.time));//第一个数据对应的时间
                                    for (int x=0;x<listAll.size();x++){
                                        if (timeone.equals(MyWorkTimeUtils.GetTimeBill(Long.parseLong(listAll.get(x).time.time)))){//判断
                                            dateList.add(listAll.get(x));
                                        }
                                        else{
                                            Log.d(TAG, "parseData:dateList.size() "+dateList.size());
                                            finalMap.put(timeone,dateList);
                                            timeone=MyWorkTimeUtils.GetTimeBill(Long.parseLong(listAll.get(x).time.time));
                                            dateList=new ArrayList<BalanceBillBean.Data>();
                                            dateList.add(listAll.get(x));
                                        }
                                    }
                                    finalMap.put(timeone,dateList);
                                    // The adapter already holds finalMap, so a notify is enough
                                    // and no new adapter is needed.
                                    adapter.notifyDataSetChanged();
                                    Log.d(TAG, "最终的数量和页数: "+finalMap+"----------"+String.valueOf(currentPage));
                                }

                            } else {
                                //数据加载完毕
                                Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("error".equals(entity.state)) {
                Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void initRefresh() {
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (!isLoading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            isLoading = true;
                            mSwipeRefreshLayout.setRefreshing(true);
                            // The spinner shows for one second before the page number goes up and
                            // the request is sent.
                            mSwipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentPage = currentPage + 1;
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

    }

    @Override
    public void onRefresh() {
        // After one second, everything is cleared and the adapter is notified so the old rows
        // disappear. Then page 1 is requested, and parseData takes its first-page branch.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listAll != null) {
                    listAll.clear();
                }
                if (newalbumlist != null) {
                    newalbumlist = null;
                }
                if (finalMap!=null){
                    finalMap.clear();
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }
                if (dateList!=null){
                    dateList.clear();
                }
                currentPage = 1;
                getDataFromServer();
            }
        }, 1000);
    }

    /**
     * Posts the saved phone and password; it does not change currentPage.
     */
    protected void reLogin() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)//重登录
                .addParams("phone", userPhone)//用户名
                .addParams("password", password)//密码
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    String result = null;
                    try {
                        JSONObject object = new JSONObject(response);
                        result = object.getString("state");
                        if (result.equals("success")) {
                            getDataFromServer();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
