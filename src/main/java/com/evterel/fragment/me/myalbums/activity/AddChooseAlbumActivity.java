/*
 * A screen for choosing one of the user's albums to which the works named in the "worksIds" extra
 * are added. Albums load 18 at a time: page 1 replaces the list and builds the adapter, and later
 * pages are appended; reaching the bottom of the list while idle asks for the next page after one
 * second, and pull-to-refresh starts again from page 1. Tapping an album shows a blocking dialog
 * and posts its id with the works ids; on success other registered screens are closed and
 * MyArtAlbum is opened. Both the page load and the add request recover from a "noLogin" state by
 * logging in with the stored phone and password and repeating the request once that login
 * succeeds.
 */
package com.evterel.fragment.me.myalbums.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.find.activity.MyArtAlbum;
import com.evterel.fragment.me.myalbums.adapter.AddChooseAlbumAdapter;
import com.evterel.fragment.me.myalbums.entity.OneAlbumEntity;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddChooseAlbumActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG ="AddChooseAlbumActivity" ;
    private ListView lv_listview;
    /**
     * The most recent page after the first; null until one arrives or after a refresh, and an
     * empty list here means the server had nothing more, which stops the bottom-of-list loader.
     */
    private ArrayList<OneAlbumEntity.Data> newalbumlist;

    private AddChooseAlbumAdapter adapter;
    private ImageView iv_back;
    private TextView tv_creat;
    //服务器各种状态下
    private String serverError="服务器异常";
    private String serverOver="网络异常";
    //页码
    private int currentPage=1;
    //创建进度条
    private Dialog loadbar=null;
    /**
     * Every row on screen; page 1 replaces it with the server's list and later pages are appended,
     * and the adapter is built over this same list so clearing it empties the view.
     */
    private ArrayList<OneAlbumEntity.Data> albumlist=new ArrayList<>();
    private String worksIds;//传过来的作品ids
    private String userPhone;
    private String password;
    private SharedPreferences sharedata;
    /**
     * sorttype and timestyle are only forwarded to ChooseCreatAlbum.
     */
    public String sorttype;
    public String timestyle;
    /**
     * Kept so that reLogins can repeat the add for the album the user tapped.
     */
    private String sendalbumId;//发送专辑的id
    //下拉刷新
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_choose_album);
        // Registers this screen under a name so that other screens can finish it through
        // TyjActivityManager.
        TyjActivityManager.addActivity(this,"AddChooseAlbumActivity");
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        // Resets the paging state so loading starts from page 1 with an empty list.
        if (newalbumlist != null) {
            newalbumlist = null;
        }
        if (albumlist != null) {
            albumlist.clear();
        }
        if (currentPage != 1) {
            currentPage = 1;
        }
        Intent intent = getIntent();
        timestyle = intent.getStringExtra("timestyle");
        sorttype = intent.getStringExtra("sorttype");
        worksIds = intent.getStringExtra("worksIds");

        //下拉刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initview();

    }

    private void initview() {
        tv_creat = (TextView) findViewById(R.id.tv_creat);
        tv_creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ChooseCreatAlbum.class);
                // String.valueOf turns a missing worksIds into the text "null".
                intent.putExtra("worksIds",String.valueOf(worksIds));
                intent.putExtra("timestyle",timestyle);
                intent.putExtra("sorttype",sorttype);
                startActivity(intent);
            }
        });
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initRefresh needs lv_listview, so it has to run after the findViewById above; the first
        // page is requested right after.
        initRefresh();
        getDataFromServer();
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        // Asks for page currentPage with 18 albums per page, for example page=2&pageSize=18 on the
        // first load-more.
        OkHttpUtils.post().url(URLTOServer.getMyAlbums)
                .addParams("page", String.valueOf(currentPage))
                .addParams("pageSize", "18").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(AddChooseAlbumActivity.this, serverOver, Toast.LENGTH_SHORT).show();
                // Undoing the increment from load-more makes the next attempt request the same
                // page again.
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (response != null) {
                    try {
                        String result = new JSONObject(response).getString("state");
                        if ("success".equals(result)) {
                            parseData(response);
                        } else if ("error".equals(result)) {
                            Toast.makeText(AddChooseAlbumActivity.this, serverError, Toast.LENGTH_SHORT).show();
                            if (currentPage > 1) {
                                currentPage--;
                            }
                        } else if ("noLogin".equals(result)) {
                            // currentPage is left as it is here, so a successful re-login fetches
                            // the same page.
                            reLogin();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                } else {

                    Toast.makeText(AddChooseAlbumActivity.this, serverError, Toast.LENGTH_SHORT).show();
                }
            }

        });

    }



    //解析json
    private void parseData(String response) {
        if (response != null) {
            Gson gson = new Gson();
            // Gson parses the whole reply again into OneAlbumEntity, whose state is checked once
            // more.
            OneAlbumEntity entity = gson.fromJson(response, OneAlbumEntity.class);
            if ("success".equals(entity.state)) {
                if (currentPage == 1) {
                    // Page 1 uses the server's list object as albumlist and gets a new adapter; a
                    // null data field shows the network message and leaves albumlist null, after
                    // which later pages are not appended.
                    albumlist = entity.data;
                    if (albumlist != null) {
                        adapter = new AddChooseAlbumAdapter(this, albumlist);
                        lv_listview.setAdapter(adapter);
                    } else {
                        Toast.makeText(this, serverOver, Toast.LENGTH_SHORT).show();
                    }
                }

                if (currentPage > 1) {
                    if (newalbumlist != null) {
                        // The previous page's rows were already copied into albumlist by addAll,
                        // so clearing this list does not remove anything from the screen.
                        newalbumlist.clear();
                    }
                    newalbumlist = entity.data;
                    if (albumlist != null) {
                        if (newalbumlist != null) {
                            // An empty page is kept in newalbumlist, which the scroll listener
                            // reads as the end of the data.
                            if (newalbumlist.size() == 0) {
                                Toast.makeText(this, "数据已全部加载", Toast.LENGTH_SHORT).show();
                            } else {
                                albumlist.addAll(newalbumlist);
                                // The adapter may still be null when page 1 came back empty of
                                // data.
                                if (adapter == null) {
                                    adapter = new AddChooseAlbumAdapter(this, albumlist);
                                    lv_listview.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                Log.d(TAG, "最终的数量和页数: " + String.valueOf(albumlist.size()) + "----------" + String.valueOf(currentPage));
                            }
                        }
                    } else {
                        Toast.makeText(this, serverOver, Toast.LENGTH_SHORT).show();
                    }

                }
                // Set again after every successful page; it reads albumlist at click time, so
                // appended rows are covered.
                lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog must exist before sendWorkIds, whose callbacks call
                        // loadbar.dismiss().
                        initProgressDialog();
                        // The adapter was built over albumlist, so the clicked position is used
                        // directly as an index into it.
                        sendalbumId=albumlist.get(position).albumId;
                        sendWorkIds(sendalbumId);
                    }
                });
            } else if ("error".equals(entity.state)) {
                Toast.makeText(this, serverError, Toast.LENGTH_SHORT).show();
            }
        }
    }
    //发送专辑id去服务器
    private void sendWorkIds(String albumId) {
        OkHttpUtils.post().url(URLTOServer.AddWorksToMyAlbums)
                .addParams("albumId",albumId)
                .addParams("worksIds",worksIds).build().execute(new StringCallback(){
            @Override
            public void onError(Call call, Exception e) {
                loadbar.dismiss();
                Toast.makeText(AddChooseAlbumActivity.this, serverOver, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                loadbar.dismiss();
                if (response != null) {
                    try {
                        String result = new JSONObject(response).getString("state");
                        if ("success".equals(result)) {
                            Toast.makeText(AddChooseAlbumActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                            //关闭上个界面
                            TyjActivityManager.getActivity("ControlLibraryWorksActivity").finish();
                            if (TyjActivityManager.activitys.containsKey("MyArtAlbum")) {
                                TyjActivityManager.getActivity("MyArtAlbum").finish();

                            }

                            Intent intent=new Intent(AddChooseAlbumActivity.this, MyArtAlbum.class);
                            startActivity(intent);
                            finish();

                        } else if ("error".equals(result)) {
                            Toast.makeText(AddChooseAlbumActivity.this, "服务器异常，添加失败", Toast.LENGTH_SHORT).show();
                        } else if ("noLogin".equals(result)) {
                            reLogins();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AddChooseAlbumActivity.this, serverError, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Repeats the page load only when the login answers "success"; a failed login leaves the list
     * as it was, with the spinner already stopped.
     */
    protected void reLogin() {
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        String state = new JSONObject(response).getString("state");
                        if (state.equals("success")) {
                            getDataFromServer();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
    /**
     * Repeats the add with the album id saved at click time; the dialog is not shown again for
     * this retry.
     */
    protected void reLogins() {
        OkHttpUtils.post()
                .url(URLTOServer.reLoginUrl)
                .addParams("phone", userPhone)
                .addParams("password", password)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        String state = new JSONObject(response).getString("state");
                        if (state.equals("success")) {
                            sendWorkIds(sendalbumId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * One dialog is created and reused; it cannot be cancelled, so the user waits for the add
     * request to answer.
     */
    public void initProgressDialog() {
        //设置风格样式
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            View v = getLayoutInflater().inflate(R.layout.bar_load_wait, null);
            loadbar.setContentView(v);
            loadbar.setCancelable(false);
            loadbar.show();
        }else {
            loadbar.show();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the screen with no exit animation; all other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;

    }

    /*****滑动listview初始化*****/
    private void initRefresh(){
        // Loads the next page when the list stops scrolling with its last row visible, showing the
        // refresh spinner during a one-second delay.
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断是否滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            //加载更多功能的代码
                            if (newalbumlist != null) {
                                // An empty last page means everything is loaded, so the spinner is
                                // turned off and no request is sent.
                                if (newalbumlist.size() == 0) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                } else {
                                    mSwipeRefreshLayout.setRefreshing(true);
                                    //此方法是指刷新执行以后多久可以进行再次操作，来实现延时的效果
                                    mSwipeRefreshLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The page number is raised only when the delayed task
                                            // runs, just before the request.
                                            currentPage = currentPage + 1;
                                            getDataFromServer();
                                        }
                                    }, 1000);
                                }
                            } else {
                                // newalbumlist is still null when only page 1 has loaded (or after
                                // a refresh), so loading goes on.
                                mSwipeRefreshLayout.setRefreshing(true);
                                //此方法是指刷新执行以后多久可以进行再次操作，来实现延时的效果
                                mSwipeRefreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentPage = currentPage + 1;
                                        getDataFromServer();
                                    }
                                }, 1000);
                            }


                        }
                        break;
                }
            }
            /*******************
             * 参数的解释：
             * firstVisibleItem:屏幕显示的第一个item的位置
             * visibleItemCount:每次滑动时的可见的item数
             * totalItemCount:总共item的数目的个数；
             * ******************/
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * After one second, empties the shown list and notifies the adapter so old rows disappear,
     * clears newalbumlist so the bottom loader works again, and requests page 1, which builds a
     * new adapter.
     */
    @Override
    public void onRefresh() {
        //此方法是指刷新执行以后多久可以进行再次操作，来实现延时的效果
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (newalbumlist != null) {
                    newalbumlist = null;
                }
                if (albumlist != null) {
                    albumlist.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (currentPage != 1) {
                    currentPage = 1;
                }
                getDataFromServer();
            }
        }, 1000);
    }
}
