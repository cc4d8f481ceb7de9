/*
 * Shows a paged list of fan users fetched from the server. Pull-to-refresh reloads page 1, and
 * stopping a scroll on the last row loads the next page. Saved phone, password and userId are read
 * from the "data" preferences. loadData uses the views found in initViews, so initViews must run
 * first. Every request reads the shared currentPage, and its callback passes the JSON to
 * processData, which replaces or extends listTrends. A "noLogin" state starts reLogin, which
 * repeats the fetch once login succeeds.
 */
package com.evterel.fragment.me.artfriend.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.artcircle.utils.CheckNetConnect;
import com.evterel.fragment.me.artfriend.adapter.ConcernAdapter;
import com.evterel.fragment.me.artfriend.bean.ConcernBean;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ConcernActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ConcernActivity";
    /**
     * Holds the userId of the last tapped row; it is only used to build the PersonActivity intent.
     */
    private String iUserId ;//获取userID.
    private SwipeRefreshLayout lv_concern;
    private ListView listview_concern;
    private DisplayImageOptions displayImageOptions;
    private Dialog loadbar;
    private ACache mAcache;
    /**
     * 1-based page number sent with every request. A scroll load raises it first and lowers it
     * again if that load fails or runs past pageCount.
     */
    private int currentPage = 1;
    private ConcernBean concernBean;
    /**
     * Backing list shared with the adapter. Page 1 replaces it, later pages are appended to it,
     * and row positions index into it.
     */
    private ArrayList<ConcernBean.Data.Focus> listTrends;
    /**
     * Static, so the adapter outlives this instance and is reachable from other classes;
     * processData reassigns it on every page-1 load.
     */
    public static ConcernAdapter adapter;
    private String userPhone;
    private String password;
    private String userId;


    /**
     * listTrends starts as an empty list so it is non-null before the first response arrives.
     */
    public ConcernActivity(){
        iUserId = null;
        currentPage = 1;
        listTrends = new ArrayList<>();
    }

    @Override
    protected void initVariables() {
        mAcache = ACache.get(this);
        //初始化ImageLoaderUtils
        ImageLoaderUtils.initBigImageLoader(ConcernActivity.this);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        // Mode 0 is Context.MODE_PRIVATE. Any key that was never saved reads back as null.
        SharedPreferences sharedata = getSharedPreferences("data"
                , 0);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId = sharedata.getString("userId", null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_concern);
        ImageView iv_concern_back =(ImageView)findViewById(R.id.iv_concern_back);
        iv_concern_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConcernActivity.this.finish();
            }
        });
        lv_concern = (SwipeRefreshLayout) findViewById(R.id.lv_concern);
        lv_concern.setColorSchemeColors(Color.parseColor("#e60000"));
        listview_concern = (ListView) findViewById(R.id.listview_concern);
        listview_concern.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position matches listTrends because the adapter is built on that
                // same list object.
                iUserId = listTrends.get(position).userId;
                Intent intent = new Intent();
                intent.putExtra("id", iUserId);
                intent.setClass(ConcernActivity.this, PersonActivity.class);
                startActivity(intent);
            }
        });
        // Only warns when both credentials are missing; the screen still loads and the request
        // still goes out.
        if (userPhone == null && password == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        }
        lv_concern.setOnRefreshListener(this);
    }

    @Override
    protected void loadData() {
        // The dialog is shown before the request and dismissed in either network callback.
        initProgressDialog();
        getDataFromServer();
        initRefresh();
    }

    /**
     * 初始化进度条
     */
    public void initProgressDialog() {
        // An existing dialog is reused, so repeated calls never stack extra dialogs.
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }
    /**
     * 刷新加载
     */
    private void initRefresh() {
        lv_concern.setOnRefreshListener(this);
        listview_concern.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Fires only when scrolling stops with the last row visible. For example,
                        // with 10 rows a last visible position of 9 equals getCount() - 1.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            lv_concern.setRefreshing(true);
                            // The spinner is shown at once, and the page request follows one
                            // second later.
                            lv_concern.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The page is raised before the request so that the next page
                                    // is asked for. With no network it is lowered back, so a page
                                    // is never skipped.
                                    ++currentPage;
                                    if (CheckNetConnect.isNetworkAvailable(ConcernActivity.this)) {
                                        getDataFromServer();
                                    } else {
                                        --currentPage;
                                        Toast.makeText(ConcernActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                                        lv_concern.setRefreshing(false);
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

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        // Posts userId, the current page and a fixed page size of 10 as form parameters.
        OkHttpUtils.post().url(URLTOServer.myConcern).addParams("userId",userId)
                .addParams("page",String.valueOf(currentPage)).addParams("pageSize","10").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
                Toast.makeText(ConcernActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                // Only a scroll load is backed off, so a failed first page stays at 1.
                if (currentPage > 1) {
                    --currentPage;
                }
                loadbar.dismiss();
                lv_concern.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response: " + response);
                if (response == null) {
                    Toast.makeText(ConcernActivity.this, "服务器返回为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog and spinner are cleared after the list has been updated.
                    processData(response);
                    loadbar.dismiss();
                    lv_concern.setRefreshing(false);
                }
            }
        });
    }
    /**
     * 解析是json数据
     *
     * @param response
     */
    private void processData(String response) {
        Log.d(TAG, "processData: " + response);
        Gson gson=new Gson();
        try {
            // Any exception while parsing or reading the bean, such as a missing state or data
            // field, goes to the catch and shows a generic toast.
            concernBean = gson.fromJson(response, ConcernBean.class);
            String state = concernBean.state;
            if (state.equals("success")) {
                // The raw successful response is cached under the key "ConcernAcitvity", replacing
                // any earlier entry.
                mAcache.remove("ConcernAcitvity");
                mAcache.put("ConcernAcitvity", response);
                int pageCount = concernBean.data.pageCount;
                // For example, with pageCount 3 and a scroll load asking for page 4, currentPage
                // drops back to 3 and the list is left unchanged.
                if (currentPage > pageCount) {
                    // Keeps the page at 1 when the server reports pageCount 0.
                    if (currentPage > 1) {
                        --currentPage;
                    }
                    Toast.makeText(this, "没有更多数据了!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (currentPage == 1) {
                        // Page 1 swaps in a new list and a new adapter, so a pull-to-refresh drops
                        // every page appended before.
                        listTrends =(ArrayList<ConcernBean.Data.Focus>) concernBean.data.focus;
                        if (listTrends != null) {
                            adapter=new ConcernAdapter(listTrends,ConcernActivity.this);
                            if (adapter != null) {
                                listview_concern.setAdapter(adapter);
                            }
                        }
                    } else {
                        ArrayList<ConcernBean.Data.Focus> morelist = (ArrayList<ConcernBean.Data.Focus>) concernBean.data.focus;
                        if (listTrends != null && morelist != null) {
                            // An empty page within range only shows a toast; currentPage is not
                            // lowered here.
                            if (morelist.size() == 0) {
                                Toast.makeText(this, "数据已全部加载",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Appends into the list the adapter already holds, so
                                // notifyDataSetChanged is enough to show the new rows.
                                listTrends.addAll(morelist);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } else if (state.equals("error")) {
                String message = concernBean.message;
                Toast.makeText(ConcernActivity.this, message, Toast.LENGTH_SHORT).show();
            }
            //未登录，自动登录
            else if (state.equals("noLogin")) {
                // After a successful login, reLogin requests the same currentPage again.
                reLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "服务不可用！", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resets to page 1 after a one-second delay, however far the list had been scrolled.
        lv_concern.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                if (CheckNetConnect.isNetworkAvailable(ConcernActivity.this)) {
                    getDataFromServer();
                } else {
                    Toast.makeText(ConcernActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    lv_concern.setRefreshing(false);
                }

            }
        }, 1000);
    }
    /**
     * Posts the saved phone and password. A "success" state calls getDataFromServer again. A body
     * that is not JSON, or has no "state" key, is caught and only printed.
     */
    protected void reLogin() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone",userPhone)
                .addParams("password",password).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject reLoginobj = new JSONObject(response);
                            String msgResponse = reLoginobj.getString("state");
                            if (msgResponse.equals("success")) {
                                getDataFromServer();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
