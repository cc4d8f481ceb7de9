/*
 * Shows a paged news list from the server, with the first item of page 1 promoted into a large
 * header image and title above the list. Page 1 loads on start and on pull-to-refresh, and the
 * next page is requested when the list comes to rest on its last row. Every response goes through
 * parseData, which either builds a new adapter over news3 or appends to news3. pageIndex is shared
 * by the scroll listener, the refresh handler and the network callbacks. Item clicks map a list
 * position back to news3, or to newsIdOne for the header, to open NewsDetailsActivity.
 */
package com.evterel.fragment.homepage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.homepage.adapter.HomeInfoAdapter;
import com.evterel.fragment.homepage.base.HomeBaseActivity;
import com.evterel.fragment.homepage.bean.HomeInfoBean;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class NewsActivity extends HomeBaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = "NewsActivity";
    private DisplayImageOptions displayImageOptions;
    private ListView lv_home_zixun;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout topView;
    /**
     * One-based page number sent to the server. The scroll listener raises it, onRefresh resets it
     * to 1, and a failed request after page 1 rolls it back.
     */
    private int pageIndex = 1;
    private HomeInfoAdapter newsAdapter;
    private ImageView newsCrecommend;
    private TextView newsCrecommendBigTitle;
    private HomeInfoBean news2;
    /**
     * Backing list of newsAdapter. Page 1 fills it without its first item and later pages are
     * appended, so list row n below the header is news3 element n-1.
     */
    private List<HomeInfoBean.DataBean.NewsBean> news3;
    private List<HomeInfoBean.DataBean.NewsBean> news4;
    /**
     * News id of the page-1 item shown in the header; clicking position 0 opens it.
     */
    private int  newsIdOne;


    @Override
    protected void initSetting() {
        //获取显示图片的配置对象
        ImageLoaderUtils.initBigImageLoader(this);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_home_news_mian);
        ImageView iv_back=(ImageView)findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // initRefresh assigns lv_home_zixun, so it must run before the header is added below.
        initRefresh();
        topView= (LinearLayout) View.inflate(getApplicationContext(),R.layout.item_home_news_big,null);
        newsCrecommend= (ImageView) topView.findViewById(R.id.recommend_big);
        newsCrecommendBigTitle= (TextView) topView.findViewById(R.id.recommend_big_title);
        // The header takes list position 0. It is attached here, before parseData ever sets an
        // adapter.
        lv_home_zixun.addHeaderView(topView);


    }

    //刷新初始化的代码
    private void initRefresh(){
        mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        lv_home_zixun = (ListView) this.findViewById(R.id.lv_home_zixun);
        lv_home_zixun.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount includes the header, so with the header and 10 rows the last
                        // position is 10. The next page is requested only when the list settles
                        // with that row visible.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            //刷新后加载数据
                            mSwipeRefreshLayout.setRefreshing(true);
                            // After 800 ms the page number is advanced and fetched. If the request
                            // fails, onError undoes the increment so the same page is asked for
                            // next time.
                            mSwipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pageIndex = pageIndex + 1;
                                    getDataFromServer();
                                }
                            }, 800);
                        }
                        break;
                }
            }


            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    public void initData() {
        getDataFromServer();
    }

    @Override
    protected void getDataFromServer() {
        OkHttpUtils
                .post()
                .url(URLTOServer.getHomeZiXun)
                .addParams("page", String.valueOf(pageIndex))
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Example: loading page 3 fails, so pageIndex drops back to 2. Page 1 is
                        // never lowered to 0.
                        if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                        }
                        Toast.makeText(NewsActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        if(response!= null){
                            parseData(response);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    protected void parseData(String response) {
        Gson gson = new Gson();
        try {
            // A malformed body makes fromJson throw JsonParseException. It is mapped to null, so
            // the method returns without touching the list.
            news2 = gson.fromJson(response,HomeInfoBean.class);
        } catch (JsonParseException e) {
            news2 = null;
        }
        if (news2 == null) {
            return;
        }
        // Example: with pageCount 3 and pageIndex 4, only the toast is shown and nothing is
        // appended.
        if (pageIndex > news2.getData().getPageCount()) {
            Toast.makeText(this,"没有更多数据了",Toast.LENGTH_SHORT).show();
        }else{
            if (pageIndex==1){
                // Page 1 must hold at least one item, since element 0 is read directly for the
                // header.
                newsIdOne = news2.getData().getNews().get(0).getNewsId();
                newsCrecommendBigTitle.setText(news2.getData().getNews().get(0).getNewsTitle());
                ImageLoader.getInstance().displayImage(news2.getData().getNews().get(0).getNewsImage(), newsCrecommend, displayImageOptions); //首页大图推荐
                news3 = news2.getData().getNews();
                // Only the i == 0 pass removes anything, so exactly the first item leaves the list
                // because the header already shows it. Example: 10 items arrive, the header shows
                // item 0 and the adapter gets the other 9.
                for (int i=0;i<news3.size();i++){
                    if (i==0){
                        news3.remove(i);
                    }
                }
                // A new adapter is built on every page-1 load, so a refresh replaces the list
                // instead of appending to it.
                newsAdapter = new HomeInfoAdapter(this,news3);
                lv_home_zixun.setAdapter(newsAdapter);
            }else if (newsAdapter != null){
                news4 = news2.getData().getNews();
                // Appending to news3 changes the adapter's data in place, and notifyDataSetChanged
                // redraws the rows.
                news3.addAll(news4);
                newsAdapter.notifyDataSetChanged();

            }


        }
    }

    @Override
    protected void myOnClick() {
        lv_home_zixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: position 3 opens news3 element 2, which is the fourth item of the
                // server's first page.
                if (position==0){
                    Intent intent = new Intent();
                    intent.setClass(NewsActivity.this,NewsDetailsActivity.class);
                    intent.putExtra("newsId",String.valueOf(newsIdOne));
                    startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(NewsActivity.this,NewsDetailsActivity.class);
                    intent.putExtra("newsId",String.valueOf(news3.get(position-1).getNewsId()));//这里减一是因为有一个头布局
                    startActivity(intent);
                }

            }
        });
    }


    //刷新方法
    @Override
    public void onRefresh() {
        // After a 1 s delay the list starts again from page 1. The spinner shown by the swipe
        // gesture is cleared when the request ends.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                getDataFromServer();
            }
        }, 1000);
    }
}
