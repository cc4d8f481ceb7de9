/*
 * Shows a paged list of goods from URLTOServer.findOnlineGoods. Pull-to-refresh reloads page 1,
 * and stopping a scroll at the last row loads the next page. initView inflates the layout and may
 * start the first request, and initData wires up the refresh layout and the list. Every load goes
 * through getDataFromServer, whose reply processData turns into the shared goods list and adapter.
 * pageIndex is moved back whenever a load fails. A "noLogin" reply makes reLogin sign in again
 * with stored credentials and repeat the request.
 */
package com.evterel.fragment.shoppingmall.management.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.artcircle.utils.CheckNetConnect;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddedFragment extends CollectionBaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The 1-based number of the page last requested. It is raised before a next-page load and
     * lowered again when that load fails.
     */
    private int pageIndex=1;
    private int pageSize=10;
    private static final String TAG="AddedFragment";
    private ListView lv_art_information;
    private AdderAdapter adderAdapter;
    /**
     * The rows shown so far. Page 1 replaces this list, and later pages are appended to it in
     * place before the adapter is notified.
     */
    private ArrayList<AddedBean.Data.Goods> goods;
    private SharedPreferences sharedata;

    @Override
    public View initView() {
        view = View.inflate(mActivity, R.layout.fragment_shopping_added,null);

        // The request runs asynchronously, and its callbacks use mSwipeRefreshLayout and
        // lv_art_information, which initData assigns. Both must therefore be set before the reply
        // arrives. With no network, nothing loads until a pull-to-refresh.
        if(CheckNetConnect.isNetworkAvailable(mActivity)){
            getDataFromServer();
        }
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // view is assigned in initView, so initView must have run before this.
        mSwipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED);  //对应的颜色值
        mSwipeRefreshLayout.setSize(1);   //值1为DEFAULT（较小），LARGE为0
        mSwipeRefreshLayout.setDistanceToTriggerSync(50);   //距离顶部多少距离时，触发刷新方法

        TextView tv_next= (TextView) view.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);

        lv_art_information=(ListView) view.findViewById(R.id.lv_art_information);
        lv_art_information.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // This holds when the last row is on screen. With 10 rows, the last
                        // visible position 9 equals 10-1. On an empty list both sides are -1, so
                        // it holds as well.
                        if(absListView.getLastVisiblePosition()==absListView.getCount()-1){
                            mSwipeRefreshLayout.setRefreshing(true);
                            // After a 1000 ms delay the next page is requested. When offline, the
                            // increment is undone so the same page is tried on the next scroll.
                            mSwipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pageIndex=pageIndex+1;
                                    if(CheckNetConnect.isNetworkAvailable(mActivity)){
                                        getDataFromServer();
                                    }else {
                                        pageIndex=pageIndex-1;
                                        Toast.makeText(mActivity, "请检查网络！", Toast.LENGTH_SHORT).show();
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }

                                }
                            }, 1000);
                        }
                        break;
                    default:break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void getDataFromServer() {
        // Posts the current pageIndex and pageSize. When the body is null, only a toast is shown
        // and the spinner is left running.
        OkHttpUtils.post().url(URLTOServer.findOnlineGoods)
                .addParams("page",String.valueOf(pageIndex))
                .addParams("pageSize",String.valueOf(pageSize))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: "+e.getMessage());
                // A failed next-page load gives back the increment made before it, and the page
                // never drops below 1.
                if(pageIndex>1){
                    pageIndex=pageIndex-1;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: "+response);
                if(response!=null){
                    // processData runs before the spinner is stopped. If processData called
                    // reLogin, the repeated request runs its own cycle later.
                    processData(response);
                    mSwipeRefreshLayout.setRefreshing(false);

                }else{
                    Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Parses the reply with Gson and acts on state. "success" shows or appends rows, "error"
     * undoes a next-page increment, and "noLogin" signs in again; any other state is ignored. An
     * exception from a missing state or data, or from a null goods list, is caught and only
     * printed.
     */
    private void processData(String response) {
        try {
            Gson gson = new Gson();
            AddedBean addedBean = gson.fromJson(response, AddedBean.class);

            String state=addedBean.state;
            if(state.equals("success")){
                int pageCount=addedBean.data.pageCount;//总共多少页
                if(pageIndex<=pageCount){
                    // Page 1, from the first load or a refresh, replaces the list and creates a
                    // new adapter. Later pages are appended to the same list, which requires page
                    // 1 to have loaded first. The casts rely on Gson building List fields as
                    // ArrayList.
                    if(pageIndex==1){
                        goods=(ArrayList<AddedBean.Data.Goods>)addedBean.data.goods;
                        adderAdapter=new AdderAdapter(mActivity,goods);
                        lv_art_information.setAdapter(adderAdapter);
                    }else{
                        ArrayList<AddedBean.Data.Goods> moreGoods=(ArrayList<AddedBean.Data.Goods>) addedBean.data.goods;
                        goods.addAll(moreGoods);
                        adderAdapter.notifyDataSetChanged();
                    }
                }else{
                    // Past the last page nothing is added and pageIndex is pulled back. With
                    // pageCount 3, a scroll that asked for page 4 leaves pageIndex at 3, and
                    // pageCount 0 gives 1.
                    pageIndex=pageCount>0?pageCount:1;
                }
            }else if(state.equals("error")){
                if(pageIndex>1){
                    pageIndex=pageIndex-1;
                }
                Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
            }else if(state.equals("noLogin")){
                // pageIndex is left unchanged, so a successful re-login requests the same page
                // again.
                reLogin();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A refresh always restarts at page 1, so its reply rebuilds the list instead of
                // appending to it.
                pageIndex=1;
                if(CheckNetConnect.isNetworkAvailable(mActivity)){
                    getDataFromServer();
                }else {
                    Toast.makeText(mActivity, "请检查网络！", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Reads the stored phone and password from the "data" preferences and posts them to the login
     * URL. String.valueOf turns a missing value into the text "null". A "success" state sends the
     * goods request again. A reply without a state field throws JSONException, which is only
     * printed.
     */
    protected void reLogin() {
        sharedata = mActivity.getSharedPreferences("data", Activity.MODE_PRIVATE);
        //获得名为"data"的sharedata中以"userPhone"为键的值
        String userPhone = sharedata.getString("userPhone", null);
        String password = sharedata.getString("password", null);

        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone",String.valueOf(userPhone))
                .addParams("password",String.valueOf(password))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.e(TAG, "onError: "+e.getMessage() );
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String state = jsonObject.getString("state");
                    if(state.equals("success")){
                        getDataFromServer();
                    }else{
                        Toast.makeText(mActivity, "登录失败，请重新登录！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
