/*
 * Shows the blog entries returned for the stored userId in a paged list, with pull-to-refresh and
 * load-more when the bottom is reached. loadData opens the loading dialog and fetches page 1;
 * onRefresh resets to page 1, and the scroll listener advances currentPage. Both go through
 * getDataFromServer, whose reply processData parses into the shared listTrends list and its
 * TrendAdapter. currentPage is moved forward before a load-more request and moved back when the
 * request fails or the page lies beyond pageCount. The static listview and listTrends let the
 * static onUpDataItem methods change one row's like state in place.
 */
package com.evterel.fragment.me.trend;

import android.app.Dialog;
import android.content.Context;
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
import com.evterel.fragment.artcircle.activity.ArtCircleDetailActivity;
import com.evterel.fragment.artcircle.activity.PublishActivity;
import com.evterel.fragment.artcircle.bean.ArtCirclePersonBean;
import com.evterel.fragment.artcircle.utils.CheckNetConnect;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "TrendActivity";

    /**
     * Static so the static onUpDataItem methods can reach the list; it holds the view assigned by
     * the most recent initViews call.
     */
    private static ListView listview;

    private ACache mAcache;

    private ArtCirclePersonBean TrendBean;
    /**
     * Static backing list for the adapter. It is replaced with the server's list on page 1 and
     * extended on later pages, and item clicks and onUpDataItem index into it by list position.
     */
    private static ArrayList<ArtCirclePersonBean.Data.Blogs> listTrends = new ArrayList<ArtCirclePersonBean.Data.Blogs>();
    private ImageView iv_back;
    private DisplayImageOptions displayImageOptions;
    private TrendAdapter adapter;
    private Dialog loadbar;
    private String userPhone;
    private String userId;
    private String password;
    private SwipeRefreshLayout lv_trends;
    /**
     * Page number, starting at 1, sent with each request; the page size is fixed at 10.
     */
    private int currentPage = 1;
    private Boolean  flag = false;

    @Override
    protected void initVariables() {

        mAcache = ACache.get(this);
        ImageLoaderUtils.initBigImageLoader(TrendActivity.this);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId = sharedata.getString("userId", null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.person_trend);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrendActivity.this.finish();
            }
        });
        lv_trends = (SwipeRefreshLayout)findViewById(R.id.lv_trends);

        lv_trends.setColorSchemeColors(Color.parseColor("#e60000"));
        listview = (ListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int blogId = listTrends.get(position).blogId;
                Intent intent = new Intent(TrendActivity.this,ArtCircleDetailActivity.class);
                intent.putExtra("enterType","normal");
                intent.putExtra("blogId",blogId);
                startActivity(intent);
            }
        });
        // Only shows a warning; loading still goes ahead with whatever values were stored.
        if (userPhone == null && password == null){
            Toast.makeText(TrendActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
        }
        lv_trends.setOnRefreshListener(this);

    }

    @Override
    protected void loadData() {

        initProgressDialog();
        getDataFromServer();
        initRefresh();
    }


    /**
     * Posts userId, currentPage and a page size of 10. On error it undoes a load-more increment
     * (page 3 goes back to 2, page 1 stays 1) and stops both the dialog and the refresh spinner.
     * On a non-null reply, processData runs first and then both are stopped.
     */
    private void getDataFromServer() {

        OkHttpUtils
                .post()
                .url(URLTOServer.getArtOne)
                .addParams("userId", userId)
                .addParams("page", String.valueOf(currentPage))
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: "+e.getMessage());
                        Toast.makeText(TrendActivity.this,"网络异常！", Toast.LENGTH_SHORT).show();
                        if (currentPage > 1) {
                            --currentPage;
                        }
                        loadbar.dismiss();
                        lv_trends.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response: "+response);
                        if (response == null){
                            Toast.makeText(TrendActivity.this,"服务器返回为空！", Toast.LENGTH_SHORT).show();
                        }else {
                            processData(response);
                            loadbar.dismiss();
                            lv_trends.setRefreshing(false);
                        }
                    }

                });
    }

    /**
     * Parses the reply with Gson into ArtCirclePersonBean. Any exception, including one caused by
     * a missing state or data field, is caught and reported as service unavailable.
     */
    private void processData(String response) {
        Log.d(TAG, "processData: "+response);
        Gson gson = new Gson();
        try {
            TrendBean = gson.fromJson(response, ArtCirclePersonBean.class);
            String state = TrendBean.state;
            if (state.equals("success")) {
                // The raw reply of the latest successful page is stored in ACache under the key
                // "TrendActivity", replacing the previous one.
                mAcache.remove(TAG);
                mAcache.put(TAG, response);
                int pageCount = TrendBean.data.pageCount;
                // A pageCount of 0 opens the goArtCirle prompt; otherwise a page is used only
                // while currentPage <= pageCount. Example: with pageCount 3, a load-more from page
                // 3 requests page 4, this test fails, and currentPage returns to 3 without the
                // list being touched.
                if (currentPage <= pageCount || pageCount == 0) {
                    if (pageCount == 0){
                        goArtCirle();
                    }else {
                        if (currentPage == 1) {
                            // Page 1 replaces listTrends and builds a new adapter over it, which
                            // also resets the list after a pull-to-refresh.
                            listTrends = (ArrayList<ArtCirclePersonBean.Data.Blogs>) TrendBean.data.blogs;
                            if (listTrends != null) {
                                adapter = new TrendAdapter(listTrends, TrendActivity.this);
                                if (adapter != null) {
                                    listview.setAdapter(adapter);
                                }
                            }

                        } else {
                            ArrayList<ArtCirclePersonBean.Data.Blogs> morelist = (ArrayList<ArtCirclePersonBean.Data.Blogs>) TrendBean.data.blogs;
                            if (listTrends != null && morelist != null) {
                                if (morelist.size() == 0) {
                                    Toast.makeText(TrendActivity.this, "数据已全部加载", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Later pages are appended to listTrends, the list the adapter
                                    // was built from, and notifyDataSetChanged redraws the rows.
                                    listTrends.addAll(morelist);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }
                } else if (currentPage > 1) {
                    --currentPage;
                }
            } else if (state.equals("error")) {
                String message = TrendBean.message;
                Toast.makeText(TrendActivity.this, message, Toast.LENGTH_SHORT).show();
            } else if (state.equals("noLogin")) {
                // reLogin repeats the same page request once the session is restored.
                reLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(TrendActivity.this, "服务不可用！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialog whose confirm button opens PublishActivity and closes this screen; its cancel button
     * only closes the dialog.
     */
    public void goArtCirle() {
        final Dialog dialog = new Dialog(TrendActivity.this, R.style.load_dialog);
        View view = View.inflate(getApplicationContext(), R.layout.go_art_dialog, null);
        dialog.setContentView(view);
        TextView tv_save_cancel = (TextView) view.findViewById(R.id.tv_save_cancel);
        TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
        tv_save_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(TrendActivity.this,PublishActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Created once and reused afterwards. Touches outside it are ignored, but the back key can
     * still cancel it.
     */
    public void initProgressDialog() {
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
     * Marks the row at this adapter position as liked: it raises the like count by one, sets like
     * to "yes" and shows the red heart. Both the list data and the row view change only when the
     * row is visible. The child index is the position minus the first visible position; for
     * example, first visible 5 and position 7 give child 2.
     */
    public static void onUpDataItem(int position) {
        //得到第一个可显示控件的位置，
        int visiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();
        //判断position是否在显示的控件范围
//只有点中的那条数据在当前界面显示的时候才去刷新
        if (position - visiblePosition >= 0 && position <= lastVisiblePosition) {
//获得找到holder
            View view = listview.getChildAt(position - visiblePosition);
            if (view != null) {
                //刷新这个item
                listview.getAdapter().getView(position, view, listview);
                TrendAdapter.ViewHolder holder = (TrendAdapter.ViewHolder) view.getTag();
                int likes = listTrends.get(position).getLikes();
                listTrends.get(position).setLikes(likes + 1);
                holder.tv_likes.setText(String.valueOf(likes + 1));
                listTrends.get(position).setLike("yes");
                holder.iv_likes.setBackgroundResource(R.mipmap.artcircle_heart_red);
            }
        }
    }

    /**
     * Reverse of onUpDataItem: it lowers the like count by one, sets like to "no" and shows the
     * grey heart, with the same visibility rule.
     */
    public static void onUpDataItem1(int position) {
        //得到第一个可显示控件的位置，
        int visiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();
        //判断position是否在显示的控件范围
//只有点中的那条数据在当前界面显示的时候才去刷新
        if (position - visiblePosition >= 0 && position <= lastVisiblePosition) {
//获得找到holder
            View view = listview.getChildAt(position - visiblePosition);
            if (view != null) {
                //刷新这个item
                listview.getAdapter().getView(position, view, listview);
                TrendAdapter.ViewHolder holder = (TrendAdapter.ViewHolder) view.getTag();
                int likes = listTrends.get(position).getLikes();
                listTrends.get(position).setLikes(likes - 1);
                holder.tv_likes.setText(String.valueOf(likes-1));
                listTrends.get(position).setLike("no");
                holder.iv_likes.setBackgroundResource(R.mipmap.artcircle_detail_heart_grey);

            }
        }
    }

    /**
     * Posts the stored phone and password; a success state re-runs getDataFromServer for the same
     * currentPage. Network errors and other states produce no action.
     */
    protected void reLogin() {

        OkHttpUtils
                .post()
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
                            String state = new JSONObject(response).getString("state");
                            if (state.equals("success")) {
                                getDataFromServer();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * Waits one second, then resets to page 1 and reloads. With no network it shows a toast and
     * stops the spinner instead.
     */
    @Override
    public void onRefresh() {
        lv_trends.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage =1;
                if (CheckNetConnect.isNetworkAvailable(TrendActivity.this)) {
                    getDataFromServer();
                } else {
                    Toast.makeText(TrendActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    lv_trends.setRefreshing(false);
                }
            }
        },1000);
    }

    /**
     * Registers the refresh listener and a scroll listener that drives load-more.
     */
    private void initRefresh() {
        lv_trends.setOnRefreshListener(this);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch(scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        //判断当前ListView是否已显示到底部
                        if(view.getLastVisiblePosition() == (view.getCount()-1)) {
                            lv_trends.setRefreshing(true);
                            lv_trends.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Incremented before the request so that getDataFromServer
                                    // asks for the next page. It is reverted right here when
                                    // offline, and otherwise in the error and past-the-end paths.
                                    currentPage  = currentPage+1;
                                    if (CheckNetConnect.isNetworkAvailable(TrendActivity.this)) {
                                        getDataFromServer();
                                    } else {
                                        --currentPage;
                                        Toast.makeText(TrendActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                                        lv_trends.setRefreshing(false);
                                    }
                                }
                            },1000);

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
