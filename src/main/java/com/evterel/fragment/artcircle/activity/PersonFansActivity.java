/*
 * Shows, in a pull-to-refresh list, the fans of the user named in the intent's "userId" extra,
 * fetched ten per page from URLTOServer.myFans. initVariables reads the target id, the display
 * name and the stored login values. initViews builds the title, the list and the swipe layout, and
 * loadData shows the loading dialog, sends the first request and wires up paging. Pulling down
 * resets currentPage to 1 and rebuilds the list, while stopping a scroll on the last row raises
 * currentPage and appends the next page. getDataFromServer is the single request path: its
 * callback passes the body to processData and then clears the dialog and the spinner, so both must
 * exist before it runs.
 */
package com.evterel.fragment.artcircle.activity;

import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.artcircle.adapter.PersonFansAdapter;
import com.evterel.fragment.artcircle.utils.CheckNetConnect;
import com.evterel.fragment.me.artfriend.bean.FansBean;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 粉丝页面
 */
public class PersonFansActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "PersonFansActivity";
    private DisplayImageOptions displayImageOptions;
    private Dialog loadbar;
    private ListView listview_fans;
    private SwipeRefreshLayout lv_concern;
    /**
     * The user whose fans are shown.
     */
    private String iUserId = null, userPhone, password;
    /**
     * 1-based page number sent as "page": 1 rebuilds the list, and anything higher appends to it.
     */
    private int currentPage = 1;
    /**
     * Wraps listTrends itself, so calling notifyDataSetChanged after addAll shows the appended
     * rows; it is rebuilt whenever page 1 arrives.
     */
    private PersonFansAdapter adapter;
    /**
     * Shared by the adapter and the click handler; a row position is an index into this list
     * because the adapter wraps the same object.
     */
    private ArrayList<FansBean.Data.Fans> listTrends = new ArrayList<>();
    private ACache mAcache;
    private TextView tv_title;
    private FansBean fansBean;
    private String name;
    public static String userId;

    @Override
    protected void initVariables() {

        mAcache = ACache.get(this);

        //初始化ImageLoader
        ImageLoaderUtils.initBigImageLoader(PersonFansActivity.this);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();

        //获取本地的用户名密码等参数
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Read from the private "data" preferences, each value is null when the key was never
        // saved.
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId = sharedata.getString("userId", null);

        Intent intent = getIntent();
        // Sent as "userId" on every request; the item click handler leaves it unchanged, so paging
        // stays on this user.
        iUserId = intent.getStringExtra("userId");

        name = intent.getStringExtra("userName");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_person_fans);

        ImageView iv_fans_back = (ImageView) findViewById(R.id.iv_fans_back);
        iv_fans_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        // A missing "userName" extra makes name null, which concatenation renders as the text
        // "null".
        tv_title.setText(name + "的粉丝");

        lv_concern = (SwipeRefreshLayout) findViewById(R.id.lv_person_fans);
        lv_concern.setColorSchemeColors(Color.parseColor("#e60000"));

        listview_fans = (ListView) findViewById(R.id.listview_person_fans);
        listview_fans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Opens the tapped fan's page, passing their id under the key "id".
                intent.putExtra("id", listTrends.get(position).userId);
                intent.setClass(PersonFansActivity.this, PersonActivity.class);
                startActivity(intent);
            }
        });
        lv_concern.setOnRefreshListener(this);
    }

    /**
     * The dialog is shown before the request because the callbacks dismiss it and need it to
     * exist.
     */
    @Override
    protected void loadData() {
        //初始化画面等待页面
        initProgressDialog();
        //加载数据
        getDataFromServer();
        //刷新数据
        initRefresh();
    }

    /**
     * 初始化进度条控件
     */
    public void initProgressDialog() {
        // The dialog is built once and reused; later calls only show it again.
        if (loadbar == null) {
            loadbar = new Dialog(PersonFansActivity.this, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else
            loadbar.show();   //显示控件
    }


    private void initRefresh() {
        lv_concern.setOnRefreshListener(this);
        listview_fans.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state acts, so fling and touch-scroll states fall through without
                // effect.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 滚动停止且到达底部时加载下一页
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // Example: with 20 rows loaded the count is 20, so the check passes
                            // once row index 19 is visible. The spinner shows at once and the
                            // request starts after one second.
                            lv_concern.setRefreshing(true);
                            lv_concern.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // The page number is raised only when the request is sent, and
                                    // onError lowers it again, so a failed page is asked for again.
                                    if (CheckNetConnect.isNetworkAvailable(PersonFansActivity.this)) {
                                        currentPage += 1;
                                        getDataFromServer();
                                    } else {
                                        Toast.makeText(PersonFansActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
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
     * 获取该用户的粉丝
     */
    private void getDataFromServer() {

        // Asynchronous POST with a fixed page size of 10; results arrive only through the
        // callbacks below.
        OkHttpUtils
                .post()
                .url(URLTOServer.myFans)
                .addParams("userId", iUserId)
                .addParams("page", String.valueOf(currentPage))  //当前页码
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                        // Example: a failed request for page 4 drops currentPage to 3, so the next
                        // bottom scroll retries page 4; page 1 is never lowered to 0.
                        if (currentPage > 1) {
                            currentPage -= 1;   //请求失败，页码退回
                        }
                        Toast.makeText(PersonFansActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                        lv_concern.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response: " + response);

                        // A null body shows a toast but neither dismisses the dialog nor stops the
                        // spinner.
                        if (response == null) {
                            Toast.makeText(PersonFansActivity.this, "服务器返回为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            processData(response);
                            loadbar.dismiss();         //加载数据完毕就关闭进度条
                            lv_concern.setRefreshing(false);   //上拉加载和下拉刷新暂停
                        }
                    }
                });
    }

    private void processData(String response) {
        Log.d(TAG, "processData: " + response);
        Gson gson = new Gson();
        // Parsed inside the try block, so malformed JSON is handled by the catch below.
        try {
            fansBean = gson.fromJson(response, FansBean.class);
            String state = fansBean.state;

            // A null state throws inside the try and ends in the "服务不可用！" toast, and any state
            // other than "success" or "error" changes nothing.
            if (state.equals("success")) {   //请求网络成功
                // Each successful page overwrites this key, so only the latest response is cached.
                mAcache.remove("PersonFansAcitvity");
                mAcache.put("PersonFansAcitvity", response);

                int pageCount = fansBean.data.pageCount;  //总共多少页

                // Example: with pageCount 3, a response for page 4 shows this toast, leaves the
                // list unchanged and keeps currentPage at 4.
                if (currentPage > pageCount) {   //没有更多数据了
                    Toast.makeText(PersonFansActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                } else {
                    if (currentPage == 1) {
                        // Page 1 replaces both the list and the adapter, which drops rows appended
                        // earlier. A failed cast lands in the catch below.
                        listTrends = (ArrayList<FansBean.Data.Fans>) fansBean.data.focus;   //获取第一页数据
                        if (listTrends != null) {

                            adapter = new PersonFansAdapter(listTrends, PersonFansActivity.this);
                            if (adapter != null) {
                                listview_fans.setAdapter(adapter);

                            }

                        }
                    } else {
                        ArrayList<FansBean.Data.Fans> morelist = (ArrayList<FansBean.Data.Fans>) fansBean.data.focus;   //获取更多数据
                        if (listTrends != null && morelist != null) {
                            // An empty later page only shows a toast, and the rows already shown
                            // stay.
                            if (morelist.size() == 0) {
                                Toast.makeText(PersonFansActivity.this, "数据已全部加载", Toast.LENGTH_SHORT).show();
                            } else {
                                listTrends.addAll(morelist); //将更多数据加入列表
                                adapter.notifyDataSetChanged();   //通知listview适配数据
                            }
                        }
                    }
                }

            } else if (state.equals("error")) { //请求网络失败
                String message = fansBean.message;
                Toast.makeText(PersonFansActivity.this, message, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PersonFansActivity.this, "服务不可用！", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onRefresh() {
        // After a one-second delay the page is reset to 1 before the network check, so even an
        // offline refresh leaves currentPage at 1 and the next bottom scroll asks for page 2.
        lv_concern.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;  //下拉刷新，重置为第一页
                if (CheckNetConnect.isNetworkAvailable(PersonFansActivity.this)) {
                    getDataFromServer(); //重新加载数据
                } else {
                    Toast.makeText(PersonFansActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    lv_concern.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
