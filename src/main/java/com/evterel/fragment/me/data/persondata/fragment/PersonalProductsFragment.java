/*
 * Shows one user's works as a paged list with pull-to-refresh and load-more at the bottom.
 * initView resets paging, reads stored login values and the target userId, installs the scroll
 * listener and requests page 1. getDataFromServer posts the page, and a "success" reply goes to
 * parseData. On page 1 that replaces the list and builds a new adapter; on later pages it appends
 * to the adapter's list. currentPage, pageCount and loading are shared by the scroll listener, the
 * refresh handler and the network callbacks. A failed load steps currentPage back, and a "noLogin"
 * reply triggers reLogin, which repeats the request.
 */
package com.evterel.fragment.me.data.persondata.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evterel.fragment.find.fragment.BaseDiscoverFragment;
import com.evterel.fragment.me.data.persondata.PeopleInstruction;
import com.evterel.utils.ACache;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人作品
 */
public class PersonalProductsFragment extends BaseDiscoverFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView lv_listview;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * A 1-based page number. The load-more runnable raises it before requesting, and a failed or
     * "error" reply lowers it again.
     */
    private int                currentPage  = 1;            // 当前加载页数
    /**
     * Set from the last parsed reply, with 0 stored as 1. Until the first reply arrives it is 0.
     */
    private int                pageCount;                   // 数据总页数
    private ACache             mAcache;

    private String             localuserId;
    private String             password;
    private String             userPhone;

    /**
     * The user whose works are listed. It comes from PeopleInstruction at view creation, not from
     * preferences.
     */
    private String             userId;

    private SharedPreferences  sharedata;
    private PersonalProductAdapter    adapter;

    /**
     * The list the current adapter holds. A page-1 load replaces this reference, and later pages
     * are appended to it.
     */
    private ArrayList<PersonalProductsEntity.Data.Work> albumlist    = new ArrayList<PersonalProductsEntity.Data.Work>();
    /**
     * Works from the most recent load-more page.
     */
    private ArrayList<PersonalProductsEntity.Data.Work> newalbumlist = new ArrayList<PersonalProductsEntity.Data.Work>();

    /**
     * Set when a load-more starts and cleared in both callbacks, so a second scroll event cannot
     * start an overlapping load.
     */
    private boolean            loading;                     // 是否正在加载更多

    /**
     * Toast text for transport failures.
     */
    private String             serverOver   = "网络异常";

    /**
     * Toast text for an "error" state or a null body.
     */
    private String             serverError  = "服务器异常";

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_me_personalproducts, null);
        lv_listview = (ListView) view.findViewById(R.id.lv_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        // Phone and password are read here only so reLogin can resend them.
        SharedPreferences sharedata = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);

        password = sharedata.getString("password", null);
        localuserId = sharedata.getString("userId", null);

        userId = PeopleInstruction.userId;

        // Fields outlive a recreated view, so leftover works are dropped before page 1 is
        // requested.
        if (albumlist != null) {
            albumlist.clear();
        }

        // 若重启页面重新设为1
        if (currentPage != 1) {
            currentPage = 1;
        }

        if (newalbumlist != null) {
            newalbumlist.clear();
        }

        // The scroll listener is installed before the first request is sent.
        initRefresh();
        getDataFromServer();

        return view;
    }

    
    private void getDataFromServer() {
        // Posts page, a fixed pageSize of 11, and userId.
        OkHttpUtils.post()//
                .url(URLTOServer.GetPersonalProducts)//
                .addParams("page", String.valueOf(currentPage))//
                .addParams("pageSize", "11")//
                .addParams("userId",userId)

                .build()//
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    // Clearing loading and the spinner lets the next scroll retry. Only a
                    // load-more is rolled back, e.g. a failed request for page 3 leaves
                    // currentPage at 2. Page 1 is never lowered.
                    @Override
                    public void onError(Call call, Exception e) {
                        loading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        // The toast is skipped when the fragment is no longer attached.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), serverOver, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onResponse(String result) {
                        loading = false;
                        if (result != null) {
                            // The spinner is stopped only for a non-null body.
                            mSwipeRefreshLayout.setRefreshing(false);

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String state = jsonObject.getString("state");

                                if ("success".equals(state)) {
                                    parseData(result);
                                } else if ("error".equals(state)) {
                                    Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
                                    if (currentPage > 1) {
                                        currentPage--;
                                    }
                                } else if ("noLogin".equals(state)) {
                                    // The reply is dropped, and reLogin repeats the request for
                                    // the same currentPage.
                                    reLogin();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * 解析数据
     * 
     * @param result
     */
    private void parseData(String result) {
        // Parses the reply into PersonalProductsEntity. A syntax error shows a toast and returns
        // before any list or page state changes.
        PersonalProductsEntity albumsEntity = null;
        if (result!=null) {
        	  Gson gson = new Gson();

              try {
                  albumsEntity = gson.fromJson(result, PersonalProductsEntity.class);
              } catch (JsonSyntaxException e) {
                  Toast.makeText(mActivity, "数据异常", Toast.LENGTH_SHORT).show();
                  e.printStackTrace();
                  return;
              }

              pageCount = albumsEntity.data.pageCount;
              // Coerced to 1 so that an empty first page still passes the currentPage <= pageCount
              // check below.
              if (pageCount == 0) {
                  pageCount = 1;
              }
              if ("success".equals(albumsEntity.state)) {
                  // A reply for a page past the end is ignored, e.g. pageCount 3 and currentPage
                  // 4.
                  if (currentPage <= pageCount) {
                      if (currentPage == 1) {// 正常加载
                          if (albumlist != null) {// 若刷新
                              // The old list is the adapter's list too, so clearing it also
                              // empties the adapter's data.
                              albumlist.clear();
                          }
                          albumlist = albumsEntity.data.works;

                          if (albumlist != null) {// 防空处理

                              if (albumlist.size() == 0) {
                                  Toast.makeText(mActivity, "暂未添加作品！", Toast.LENGTH_SHORT).show();

                              } else {// 加载完成进受的显示
                                  // Each page-1 load wraps the parsed list in a new adapter.
                                  adapter = new PersonalProductAdapter(getActivity(), albumlist);
                                  lv_listview.setAdapter(adapter);
                              }

                          } else {
                              Toast.makeText(mActivity, "暂未添加作品！", Toast.LENGTH_SHORT).show();
                          }
                      } // 起始位置的判断
                      // This is a separate check, not an else, and page 1 never reaches it.
                      if (currentPage > 1) {// 加载更多
                          if (newalbumlist != null) {
                              newalbumlist.clear();
                          }
                          newalbumlist = albumsEntity.data.works;
                          if (newalbumlist != null) {

                              // The works are appended to the list the adapter holds, so the
                              // notify shows them. This needs the adapter built by an earlier
                              // page-1 load.
                              albumlist.addAll(newalbumlist);
                              adapter.notifyDataSetChanged();
                          }
                      }

                  }

              } else if ("error".equals(albumsEntity.state)) {
                  Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
              }
		}
      
    }

    /**
     * Posts the stored phone and password. On "success" it reruns getDataFromServer with the
     * unchanged currentPage. Errors and other states are ignored.
     */
    protected void reLogin() {
        String login_url2 = URLTOServer.reLoginUrl;
        OkHttpUtils.post()//
                .url(login_url2)//
                .addParams("phone", userPhone)//
                .addParams("password", password)//
                .build()//
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String json) {

                        if (json != null) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(json);
                                String state = jsonObject.getString("state");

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
     * 上拉加载的监听
     */
    private void initRefresh() {
        // Load-more fires only when scrolling stops with the last row visible.
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 刷新的状态
            @Override

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态

                    // The last row's index is getCount() - 1, e.g. 11 rows end at index 10.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {// 拉到底部最后一项实际下标为getCount()-1

                        // With pageCount 3 and currentPage 3, scrolling to the end requests page
                        // 4, which parseData drops. currentPage then stays 4, so no further loads
                        // start.
                        if (currentPage <= pageCount && !loading) {
                            loading = true;
                            // loading is set before the 1000 ms delay, so idle events during the
                            // wait start nothing.
                            mSwipeRefreshLayout.setRefreshing(true);

                            mSwipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // The page is raised only when the delayed request actually
                                    // starts.
                                    currentPage++;
                                    getDataFromServer();

                                }
                            }, 1000);

                        } else if (currentPage >= pageCount) {

                        }
                    }

                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滚动时离开屏幕
                    break;
                default:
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

        mSwipeRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (newalbumlist != null) {
                    newalbumlist.clear();
                }
                if (albumlist != null) {
                    albumlist.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Resetting here keeps the page-1 branch in parseData from being skipped after
                // load-mores.
                currentPage = 1; // 从第1页开始
                getDataFromServer();

            }
        }, 1000);

    }

}
