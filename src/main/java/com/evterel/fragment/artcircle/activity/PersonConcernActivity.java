/*
 * Shows, in a pull-to-refresh list, the users followed by the user named in the intent's "userId"
 * extra, fetched ten per page from URLTOServer.myConcern. initVariables reads the target id, the
 * display name and the stored login values. initViews builds the title, the list and the swipe
 * layout, and loadData then shows the loading dialog, sends the first request and wires up paging.
 * Pulling down resets currentPage to 1 and rebuilds the list, while stopping a scroll on the last
 * row raises currentPage and appends the next page. Every request goes through getDataFromServer,
 * whose callback hands the body to processData and then clears the dialog and the spinner, so both
 * must exist before the first request.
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
import com.evterel.fragment.artcircle.adapter.PersonConcernAdapter;
import com.evterel.fragment.artcircle.utils.CheckNetConnect;
import com.evterel.fragment.me.artfriend.bean.ConcernBean;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 关注页面
 *
 */
public class PersonConcernActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "PersonConcernActivity";
    private DisplayImageOptions displayImageOptions;
    private Dialog loadbar;
    private ListView listview_concern;
    private SwipeRefreshLayout lv_concern;
    private String iUserId, userPhone, password;
    /**
     * 1-based page number sent as "page": 1 means the list is rebuilt, and anything higher means
     * rows are appended.
     */
    private int currentPage = 1;
    /**
     * Built around listTrends itself, so calling notifyDataSetChanged after addAll shows the
     * appended rows; it is replaced each time page 1 arrives.
     */
    public static PersonConcernAdapter adapter;
    /**
     * Backs both the adapter and the click handler, and a row position maps to the same index here
     * because the adapter wraps this very list object.
     */
    private ArrayList<ConcernBean.Data.Focus> listTrends = new ArrayList<>();
    private ACache mAcache;
    private ImageView iv_concern_back;
    private TextView tv_title;
    private String name;
    public static String userId = null;
    private ConcernBean concernBean;

    @Override
    protected void initVariables() {
        mAcache = ACache.get(this);

        ImageLoaderUtils.initBigImageLoader(PersonConcernActivity.this);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();

        // Stored login values come from the private "data" preferences; each key reads as null if
        // it was never saved.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId = sharedata.getString("userId", null);

        Intent intent = getIntent();
        // Id of the user whose follows are listed, sent as the "userId" parameter of every
        // request.
        iUserId = intent.getStringExtra("userId");

        name = intent.getStringExtra("userName");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.act_person_concern);

        iv_concern_back = (ImageView) findViewById(R.id.iv_concern_back);
        iv_concern_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        // If the "userName" extra is missing, name is null and string concatenation puts the text
        // "null" before the suffix.
        tv_title.setText(name + "的关注");

        lv_concern = (SwipeRefreshLayout) findViewById(R.id.lv_person_concern);
        lv_concern.setColorSchemeColors(Color.parseColor("#e60000"));

        listview_concern = (ListView) findViewById(R.id.listview_person_concern);
        listview_concern.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's id is stored in iUserId, the same field getDataFromServer
                // sends, and is passed to PersonActivity under the key "id".
                iUserId = listTrends.get(position).userId;
                Intent intent = new Intent();
                intent.putExtra("id", iUserId);
                intent.setClass(PersonConcernActivity.this, PersonActivity.class);
                startActivity(intent);
            }
        });
        lv_concern.setOnRefreshListener(this);    //刷新数据

    }

    /**
     * Runs once the views exist, because the dialog is shown first and the request callbacks
     * dismiss it and stop the spinner.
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
            loadbar = new Dialog(PersonConcernActivity.this, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else
            loadbar.show();   //显示控件


    }

    /**
     * 获取该用户的关注
     */
    private void getDataFromServer() {

        // Asynchronous POST with a fixed page size of 10; the callbacks run later, so nothing
        // after execute may assume the data has arrived.
        OkHttpUtils
                .post()
                .url(URLTOServer.myConcern)
                .addParams("userId", iUserId)
                .addParams("page", String.valueOf(currentPage))  //当前页码
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG,"onError: "+e.getMessage());
                        // Example: a failed request for page 3 leaves currentPage at 2, so the
                        // next bottom scroll asks for page 3 again; page 1 is never lowered to 0.
                        if (currentPage > 1) {
                            currentPage -= 1;   //请求失败，页码退回
                        }
                        Toast.makeText(PersonConcernActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        loadbar.dismiss();
                        lv_concern.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG,"response: "+response);

                        // A null body skips processing and also leaves the dialog and the spinner
                        // as they are.
                        if(response!=null){
                            processData(response);
                            loadbar.dismiss();         //加载数据完毕就关闭进度条
                            lv_concern.setRefreshing(false);   //上拉加载和下拉刷新暂停
                        }
                    }
                });

    }

    /**
     * 获取网络数据，处理数据
     *
     * @param response
     */
    private void processData(String response) {
        Log.d(TAG,"processData: "+response);
        Gson gson = new Gson();
        // Parsing runs inside the try block, so malformed JSON is caught by the handler below.
        try {
            concernBean = gson.fromJson(response, ConcernBean.class);

            String state = concernBean.state;

            // A null state throws inside the try and ends in the "服务不可用！" toast, and a state other
            // than "success" or "error" changes nothing.
            if (state.equals("success")) {   //请求网络成功
                // Only the latest successful response is kept under this key, because each page
                // overwrites the one before it.
                mAcache.remove("PersonConcernAcitvity");
                mAcache.put("PersonConcernAcitvity", response);

                int pageCount = concernBean.data.pageCount;  //总共多少页

                // Example: with pageCount 2, a response for page 3 fails this check, the list is
                // left unchanged and currentPage stays at 3.
                if (currentPage <= pageCount) {
                    if (currentPage == 1) {
                        // Page 1 replaces both the list and the adapter, which is how a pull-down
                        // refresh drops appended rows. A failed cast lands in the catch below.
                        listTrends = (ArrayList<ConcernBean.Data.Focus>) concernBean.data.focus;   //获取第一页数据
                        if (listTrends != null) {
                            adapter = new PersonConcernAdapter(listTrends, PersonConcernActivity.this);  //填充listview
                            if (adapter != null) {
                                listview_concern.setAdapter(adapter);

                            }

                        }
                    } else {
                        ArrayList<ConcernBean.Data.Focus> morelist = (ArrayList<ConcernBean.Data.Focus>) concernBean.data.focus;   //获取更多数据
                        if (listTrends != null && morelist != null) {
                            // An empty later page only shows a toast, and the rows already shown
                            // stay.
                            if (morelist.size() == 0) {
                                Toast.makeText(PersonConcernActivity.this, "数据已全部加载", Toast.LENGTH_SHORT).show();
                            } else {
                                listTrends.addAll(morelist); //将更多数据加入列表
                                adapter.notifyDataSetChanged();   //通知listview适配数据
                            }
                        }
                    }
                }

            } else if (state.equals("error")) { //请求网络失败
                String message = concernBean.message;
                Toast.makeText(PersonConcernActivity.this, message, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PersonConcernActivity.this, "服务不可用！", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * ListView的刷新
     */
    private void initRefresh() {
        lv_concern.setOnRefreshListener(this);
        listview_concern.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Only the idle state acts, so fling and touch-scroll states do nothing.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 滚动停止且到达底部时加载下一页
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // Example: with 10 rows loaded the count is 10, so the check passes
                            // once row index 9 is visible. The spinner shows at once and the
                            // request starts a second later.
                            lv_concern.setRefreshing(true);
                            lv_concern.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // The page number is raised only when the request is sent, and
                                    // onError lowers it again, so a failed page is asked for again.
                                    if (CheckNetConnect.isNetworkAvailable(PersonConcernActivity.this)) {
                                        currentPage += 1;
                                        getDataFromServer();
                                    } else {
                                        Toast.makeText(PersonConcernActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onRefresh() {

        // After a one-second delay the page is reset to 1 before the network check, so even an
        // offline refresh leaves currentPage at 1 and the next bottom scroll asks for page 2.
        lv_concern.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;  //下拉刷新，重置为第一页
                if (CheckNetConnect.isNetworkAvailable(PersonConcernActivity.this)) {
                    getDataFromServer(); //重新加载数据
                } else {
                    Toast.makeText(PersonConcernActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    lv_concern.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
