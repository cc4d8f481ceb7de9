/*
 * Shows a user's prizes in an ExpandableListView, ten per page, with each prize's haveTime as a
 * group and its content as the child. getData posts the page, and its callback either replaces the
 * data (page 1) or appends (later pages), rebuilds the parallel timelist and allcontentlist from
 * thelist, and hands them to initExpandListView through getListData. Page 1 is loaded on every
 * onResume and after a pull to refresh; later pages load when scrolling stops with the last row
 * visible. currentPage, pageCount and loading are shared by these paths, and failing replies move
 * currentPage back one page so the next scroll retries it.
 */
package com.evterel.fragment.me.data.persondata.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.find.fragment.BaseDiscoverFragment;
import com.evterel.fragment.me.data.persondata.adapter.StatusExpandAdapter;
import com.evterel.fragment.me.data.persondata.entity.ChildStatusEntity;
import com.evterel.fragment.me.data.persondata.entity.GroupStatusEntity;
import com.evterel.fragment.me.data.persondata.entity.WinningEntity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWinning extends BaseDiscoverFragment implements OnRefreshListener {

    private String userPhone;
    private String password;
    /**
     * 1-based page sent as "page"; only the delayed scroll task raises it, and onError or an
     * "error" reply lowers it again when above 1.
     */
    private int currentPage = 1;
    /**
     * Set by the scroll listener when it schedules a page and cleared by both callbacks of
     * getData, so one scroll load runs at a time.
     */
    private boolean loading;// 是否正在加载更多
    private static final String TAG = "FragmentWinning";
    private ExpandableListView expandlistView;
    private StatusExpandAdapter statusAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Context context;
    private String[] strArray;
    private String[][] childTimeArray;
    /**
     * Page total from the last success reply, raised to 1 when the server reports 0; it stays 0
     * until the first success, so until then a scroll reaching the end shows the all-loaded toast
     * instead of loading.
     */
    private int pageCount;
    /**
     * All prizes loaded so far; timelist and allcontentlist are rebuilt from it so that index i in
     * all three refers to the same prize.
     */
    private ArrayList<WinningEntity.Data.Prizes> thelist;
    /**
     * The prize list of the most recent later page, appended to thelist by getData.
     */
    private ArrayList<WinningEntity.Data.Prizes> newlist;
    private ArrayList<String> timelist;
    private ArrayList<ArrayList<String>> allcontentlist;
    private String userId;

    private List<GroupStatusEntity> list = new ArrayList<GroupStatusEntity>();

    /**
     * The lists are created here so the clear calls in onResume and getData have objects to work
     * on before the first reply.
     */
    public FragmentWinning() {
        super();
        thelist = new ArrayList<>();
        timelist = new ArrayList<String>();
        allcontentlist = new ArrayList<ArrayList<String>>();
    }

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_person_winning, null);

        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId = getActivity().getIntent().getStringExtra("userId");

        expandlistView = (ExpandableListView) view.findViewById(R.id.expandlist);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.SwipeRefreshLayout);
        // 设置刷新控件的颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        if (userId == null) {
            userId = sharedata.getString("userId", null);
        }

        // The scroll listener needs expandlistView, so it is attached after the view is found.
        initRefresh();

        currentPage = 1;

        return view;
    }

    /**
     * Runs on every resume, so returning to the fragment drops all loaded pages and fetches page 1
     * again, even if more pages had been shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (thelist != null) {
            thelist.clear();
        }
        currentPage = 1;
        if (timelist != null) {
            timelist.clear();
        }
        if (allcontentlist != null) {
            allcontentlist.clear();
        }

        // 获取获奖信息
        getData();
    }

    private void getData() {
        // Always requests pages of 10 and sends currentPage as read when the request is built.
        OkHttpUtils.post().url(URLTOServer.prize).addParams("userId", userId)// 用户Id
                .addParams("page", String.valueOf(currentPage))// 当前页数
                .addParams("pageSize", String.valueOf(10)) // 页面大小
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // Both flags reset first so a later scroll can try again; the page is stepped
                // back, e.g. a failed page 3 leaves currentPage at 2 and the next scroll to the
                // end requests 3 again.
                loading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                loading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                if (response != null) {
                    try {
                        String state = new JSONObject(response).getString("state");
                        if (state.equals("noLogin")) {
                            // 先自动登录 再加载数据
                            reLogin_user();
                        } else if (state.equals("success")) {
                            Gson gson = new Gson();
                            WinningEntity entity = gson.fromJson(response, WinningEntity.class);

                            pageCount = entity.data.pageCount;
                            // A count of 0 is raised to 1 so an empty list still passes the page
                            // check below as page 1 and its "none added" message appears.
                            if (pageCount == 0) {
                                pageCount = 1;
                            }

                            // Past the last page, e.g. pageCount 3 and a scroll moving currentPage
                            // to 4, only a toast appears and the list is left as it was;
                            // currentPage stays 4, so later scrolls take the toast branch of the
                            // scroll listener without requesting.
                            if (currentPage > pageCount) {
                                Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT)
                                        .show();
                            } else {// 显示数据

                                if (currentPage == 1) {

                                    // The earlier lists are cleared before thelist is replaced by
                                    // the freshly parsed prize list, which may be null when the
                                    // reply has no prizes field.
                                    if (thelist != null) {
                                        thelist.clear();
                                    }
                                    if (timelist != null) {
                                        timelist.clear();
                                    }
                                    if (allcontentlist != null) {
                                        allcontentlist.clear();
                                    }

                                    thelist = entity.data.prizes;
                                    if (thelist != null) {
                                        if (thelist.size() == 0) {
                                            Toast.makeText(mActivity, "暂未添加获奖信息", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Builds the parallel lists: one time and one
                                            // single-element content list per prize, in server
                                            // order.
                                            for (int i = 0; i < thelist.size(); i++) {
                                                timelist.add(thelist.get(i).haveTime);

                                                ArrayList<String> contentlist = new ArrayList<String>();
                                                contentlist.add(thelist.get(i).content);

                                                allcontentlist.add(contentlist);
                                            }
                                        }

                                    } else {
                                        Toast.makeText(mActivity, "您暂未添加获奖信息", Toast.LENGTH_SHORT).show();
                                    }

                                    // Called even when the list is empty or null, so a new adapter
                                    // replaces any older rows.
                                    initExpandListView();
                                }
                                // A later page is appended to thelist and both parallel lists are
                                // rebuilt from all of it, e.g. 10 shown plus 4 new gives 14
                                // groups.
                                if (currentPage > 1) {
                                    if (newlist != null) {
                                        // Clearing the previous page's list does not touch
                                        // thelist, which already holds those references through
                                        // addAll.
                                        newlist.clear();
                                    }
                                    newlist = entity.data.prizes;
                                    if (newlist != null) {
                                        if (timelist != null) {
                                            timelist.clear();
                                        }
                                        if (allcontentlist != null) {
                                            allcontentlist.clear();
                                        }
                                        thelist.addAll(newlist);
                                        for (int i = 0; i < thelist.size(); i++) {
                                            timelist.add(thelist.get(i).haveTime);

                                            ArrayList<String> contentlist = new ArrayList<String>();
                                            contentlist.add(thelist.get(i).content);
                                            allcontentlist.add(contentlist);
                                        }

                                        initExpandListView();
                                    }
                                }
                            }

                        } else if (state.equals("error")) {
                            Toast.makeText(mActivity, R.string.find_password_fail,
                                    Toast.LENGTH_SHORT).show();
                            if (currentPage > 1) {
                                currentPage = currentPage - 1;
                            }
                        } else if (state.equals("illegal")) {
                            Toast.makeText(mActivity, R.string.param_error,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, R.string.server_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON or lacks state reaches this catch and shows the
                        // server error message.
                        e.printStackTrace();
                        Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 重新登录
    protected void reLogin_user() {
        // Same login retry as in the profile fragment: on "success" it calls getData again with
        // the unchanged currentPage.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone)// 手机号
                .addParams("password", password).build().execute(new StringCallback() {

            // A failed login call is dropped silently, leaving loading false and the list as it
            // was.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        String state = new JSONObject(response).getString("state");
                        if (state.equals("success")) {// 登录成功

                            getData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    // 设置列表
    private void initExpandListView() {

        // Later pages reuse the adapter created for page 1, so page 1 must have been shown first;
        // after notifyDataSetChanged every group, new ones included, is left expanded.
        if (currentPage > 1) {

            statusAdapter.updata(getListData());
            statusAdapter.notifyDataSetChanged();
            int groupCount = statusAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                expandlistView.collapseGroup(i);
                expandlistView.expandGroup(i);
            }
        } else {

            statusAdapter = new StatusExpandAdapter(mActivity, getListData());

            expandlistView.setAdapter(statusAdapter);
            expandlistView.setGroupIndicator(null);
            expandlistView.setSelection(0);
            // Right after setAdapter no group is expanded, so the item count equals the group
            // count.
            int groupCount = expandlistView.getCount();
            for (int i = 0; i < groupCount; i++) {
                expandlistView.expandGroup(i);
            }
        }

        // Consuming every group click keeps groups from collapsing on tap, so the children stay
        // visible; the listener is set again on each call.
        expandlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true;
            }
        });
    }

    /**
     * Builds one group per entry of timelist, reading allcontentlist at the same index, so both
     * lists must have equal length. An entry with a time becomes a group named by that time with
     * one finished child per content string; an entry without a time becomes a group named by its
     * last content string with no children, e.g. time null and content ["A"] gives group "A".
     */
    private List<GroupStatusEntity> getListData() {
        List<GroupStatusEntity> groupList = new ArrayList<GroupStatusEntity>();
        for (int i = 0; i < timelist.size(); i++) {
            if (timelist.get(i) != null) {
                GroupStatusEntity groupStatusEntity = new GroupStatusEntity();
                groupStatusEntity.setGroupName(timelist.get(i));

                List<ChildStatusEntity> childList = new ArrayList<ChildStatusEntity>();
                for (int j = 0; j < allcontentlist.get(i).size(); j++) {

                    ChildStatusEntity childStatusEntity = new ChildStatusEntity();
                    childStatusEntity.setCompleteTime(allcontentlist.get(i).get(j));

                    childStatusEntity.setIsfinished(true);
                    childList.add(childStatusEntity);

                }

                // 将儿子数据列表放进父亲中
                groupStatusEntity.setChildList(childList);

                // 将父亲数据放进集合中
                groupList.add(groupStatusEntity);
            } else {

                GroupStatusEntity groupStatusEntity = new GroupStatusEntity();
                for (int j = 0; j < allcontentlist.get(i).size(); j++) {

                    groupStatusEntity.setGroupName(allcontentlist.get(i).get(j));
                }
                groupList.add(groupStatusEntity);
            }

        }

        return groupList;

    }

    @Override
    public void onRefresh() {
        // The reset and page 1 request run after a one-second delay; timelist is not cleared here,
        // but the page 1 branch of getData clears it before refilling.
        mSwipeRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (newlist != null) {
                    newlist = null;
                }
                if (thelist != null) {
                    thelist.clear();
                }
                if (allcontentlist != null) {
                    allcontentlist.clear();
                }
                currentPage = 1;
                getData();

            }
        }, 1000);
    }

    /**
     * @description 上拉加载更多
     * @return void
     */
    private void initRefresh() {
        expandlistView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Checked only when scrolling stops; the last row being visible means the end
                    // of the loaded groups and children was reached.
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        // 当停止滚动时
                        // 最后一个条目是否可见
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

                            // The load starts only while currentPage is within pageCount and no
                            // other load is pending, e.g. with pageCount 2 at page 2 it schedules
                            // page 3, whose reply then shows the all-loaded toast.
                            if (currentPage <= pageCount && !loading) {
                                loading = true;
                                mSwipeRefreshLayout.setRefreshing(true);
                                mSwipeRefreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Incremented only when the delayed task runs; loading keeps
                                        // further idle events from adding a page before the reply.
                                        currentPage = currentPage + 1;
                                        getData();
                                    }
                                }, 1000);
                            } else if (currentPage > pageCount) {
                                // Once a reply has found currentPage past pageCount, further
                                // scrolls to the end only repeat this toast.
                                Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
                            }

                        }
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

}
