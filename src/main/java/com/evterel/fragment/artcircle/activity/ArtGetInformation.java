/*
 * Shows a paged list of art circle notifications, keeping only entries whose informType is 1 or 6.
 * getDataFromServer posts the current pageIndex and pageSize and hands the reply to processData.
 * On page 1, processData builds list1 and its adapter; on later pages it appends to them.
 * Pull-to-refresh resets pageIndex to 1, and scrolling to the bottom raises it. A long press
 * records the row's informId and position, and the context menu's delete item removes that row
 * once the server agrees. The clear button confirms in a dialog and then empties list1; any reply
 * whose state is noLogin runs reLogin, which re-requests the current page on success.
 */
package com.evterel.fragment.artcircle.activity;

import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.artcircle.adapter.ArtInformationAdapter;
import com.evterel.fragment.artcircle.bean.ArtCircleClearInformBean;
import com.evterel.fragment.artcircle.bean.ArtCircleInformationBean;
import com.evterel.fragment.artcircle.utils.CheckNetConnect;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtGetInformation extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ArtGetInformation";
    private ImageView index_back1;
    private TextView index_delect;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView lv_art_information;
    /**
     * 1-based page number sent to the server. It is raised before a load-more request and lowered
     * again in onError, so a failed page is asked for again on the next scroll. It is never taken
     * below 1 there.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page. Because rows are filtered by informType, a page of 10 can add fewer
     * than 10 rows to list1, or none.
     */
    private int pageSize = 10;
    private ArtCircleInformationBean artCircleInformationBean;
    /**
     * Rows shown by artInformationAdapter. List positions index straight into it, so the click,
     * long-press and single-delete handlers all read it by position. It stays null until the first
     * successful page-1 reply.
     */
    private ArrayList<ArtCircleInformationBean.Data.Informs> list1;
    /**
     * Raw rows of page 1 as parsed, used only as the source that is filtered into list1.
     */
    private ArrayList<ArtCircleInformationBean.Data.Informs> informs;
    /**
     * Raw rows of a later page as parsed, filtered and appended to list1.
     */
    private List<ArtCircleInformationBean.Data.Informs> informs2;
    private ArtInformationAdapter artInformationAdapter;
    private PopupWindow popupWindow;
    private TextView pop_delete;
    private SharedPreferences sharedata;
    /**
     * informId and list position of the row most recently long-pressed. The context menu handler
     * and processClearOneData read them afterwards, so both always refer to that last row.
     */
    private int informId;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.art_information);
        //网络请求
        if (CheckNetConnect.isNetworkAvailable(ArtGetInformation.this)) {
            // The reply handlers use mSwipeRefreshLayout and lv_art_information, which initdata
            // assigns just below. Without a network nothing is requested, and the list stays empty
            // until a refresh.
            getDataFromServer();
        }
        //初始化布局
        initdata();
    }

    /*
       网络请求
     */
    private void getDataFromServer() {
        // Sends page and pageSize as form parameters. With pageIndex 3 and pageSize 10, the body
        // carries page=3 and pageSize=10.
        OkHttpUtils.post().url(URLTOServer.GetInformation).addParams("page", String.valueOf(pageIndex))
                .addParams("pageSize", String.valueOf(pageSize)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
                mSwipeRefreshLayout.setRefreshing(false);
                // Takes back the increment made by the load-more scroll so the same page is
                // requested again next time. Page 1 is left as is, since refresh sets it directly.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                // Only a non-null body is parsed; the spinner is stopped once processData returns.
                if (response != null) {
                    processData(response);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    Toast.makeText(ArtGetInformation.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /*
        解析数据
     */
    private void processData(String response) {
        // Any exception here, such as malformed JSON, a missing state or data field, or a list
        // that is not an ArrayList, is caught and only printed. In that case list1 and the adapter
        // keep their previous contents.
        try {
            Gson gson = new Gson();
            artCircleInformationBean = gson.fromJson(response, ArtCircleInformationBean.class);
            String state = artCircleInformationBean.state;
            if (state.equals("success")) {
                int pageCount = artCircleInformationBean.data.pageCount;
                // Replies for a page beyond pageCount add nothing. With pageCount 2, a reply for
                // page 3 is dropped and the list is unchanged.
                if (pageIndex <= pageCount) {
                    // Page 1, from the first load or a refresh, replaces list1 and the adapter and
                    // so discards rows from earlier pages.
                    if (pageIndex == 1) {
                        informs = (ArrayList<ArtCircleInformationBean.Data.Informs>) artCircleInformationBean.data.informs;
                        list1 = new ArrayList<>();
                        for (int i = 0; i < informs.size(); i++) {
                            int informType = informs.get(i).informType;
                            ArtCircleInformationBean.Data.Informs inform = informs.get(i);
                            // Only informType 1 and 6 reach the list; every other type is skipped.
                            if (informType == 1 || informType == 6) {
                                list1.add(inform);
                            }
                        }
                        artInformationAdapter = new ArtInformationAdapter(ArtGetInformation.this, list1);
                        lv_art_information.setAdapter(artInformationAdapter);
                    } else {
                        // Later pages append their matching rows to the same list1 the adapter
                        // already holds, so notifyDataSetChanged is enough to show them.
                        informs2 = artCircleInformationBean.data.informs;
                        for (int i = 0; i < informs2.size(); i++) {
                            int informType = informs2.get(i).informType;
                            ArtCircleInformationBean.Data.Informs inform2 = informs2.get(i);
                            if (informType == 1 || informType == 6) {
                                list1.add(inform2);
                            }
                        }
                        artInformationAdapter.notifyDataSetChanged();
                    }
                }
            } else if (state.equals("error")) {
                Toast.makeText(ArtGetInformation.this, "服务器异常", Toast.LENGTH_SHORT).show();
            } else if (state.equals("noLogin")) {
                // reLogin sends the page request again after a successful login, and the rows
                // arrive with that second reply.
                reLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        初始化布局
     */
    private void initdata() {
        //返回按钮
        index_back1 = (ImageView) findViewById(R.id.index_back1);
        index_back1.setOnClickListener(this);
        //清除
        index_delect = (TextView) findViewById(R.id.index_delect);
        index_delect.setOnClickListener(this);
        //刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置颜色方案
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED);
        //设置大小
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        //设置刷新灵敏度
        mSwipeRefreshLayout.setDistanceToTriggerSync(50);
        //listview
        lv_art_information = (ListView) findViewById(R.id.lv_art_information);
        lv_art_information.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Loads more only when scrolling has stopped with the very last row
                        // visible, since getCount covers every row in the adapter.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            // The one-second delay keeps the spinner on screen before the request.
                            // The network is checked when the delay ends, and pageIndex is raised
                            // only if a request is actually sent.
                            mSwipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (CheckNetConnect.isNetworkAvailable(ArtGetInformation.this)) {
                                        pageIndex++;
                                        getDataFromServer();
                                    } else {
                                        Toast.makeText(ArtGetInformation.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            }, 1000L);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        //点击跳转到详情
        lv_art_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives this row's blogId under the key blogId.
                int blogId = list1.get(position).blogId;
                Intent intent = new Intent();
                intent.putExtra("blogId", blogId);
                intent.setClass(ArtGetInformation.this, ArtCircleDetailActivity.class);
                startActivity(intent);

            }
        });
        //长按删除一条消息
        lv_art_information.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the pressed row for onContextItemSelected, which runs after the context
                // menu opens.
                informId = list1.get(position).informId;
                ArtGetInformation.this.position = position;
                // Supplies the menu with a single delete entry whose id is 1, the id
                // onContextItemSelected matches.
                lv_art_information.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        menu.add(0, 1, 1, "删除");
                    }
                });
                // Returning false lets the list view go on to open its context menu for this row.
                return false;
            }
        });
    }

    /*
        长按一条数据的删除操作
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Id 1 is the delete entry added on long press. The stored informId is sent now, and
            // the stored position is removed from list1 only after a success reply.
            case 1:
                //拿到对应的id删除
                delectOneInform(informId);
                break;
        }
        return super.onContextItemSelected(item);
    }

    /*
       删除弹窗
    */
    private void initPopuWindow(int index, int informId) {
        View view = LayoutInflater.from(ArtGetInformation.this).inflate(R.layout.art_delect_popupwindow, null);
        pop_delete = (TextView) findViewById(R.id.pop_delete);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部popueWindow消失
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        //背景半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /*
        初始化点击事件
    */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_back1:
                finish();
                break;
            // The clear button asks for confirmation first. Either button dismisses the dialog,
            // but only the positive one calls DelectFromServer.
            case R.id.index_delect:
                //弹出自定义Dialog
                final Dialog dialog = new Dialog(this, R.style.load_dialog);
                View view = LayoutInflater.from(this).inflate(R.layout.art_infomation_delectpop, null);
                dialog.setContentView(view);
                final TextView positiveButton = (TextView) view.findViewById(R.id.positiveButton);
                final TextView negativeButton = (TextView) view.findViewById(R.id.negativeButton);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        DelectFromServer();
                    }
                });
                dialog.show();
                break;
        }
    }

    /*
     *删除一条消息的数据
     */
    private void delectOneInform(int informId) {
        // Asks the server to delete one notification by informId. Failures are only logged, so the
        // row stays in list1.
        OkHttpUtils.post().url(URLTOServer.delInform).addParams("informId", String.valueOf(informId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                if (response != null) {
                    processClearOneData(response);
                } else {
                    Toast.makeText(ArtGetInformation.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
        删除一条消息数据的解析
     */
    private void processClearOneData(String response) {
        try {
            Gson gson = new Gson();
            ArtCircleClearInformBean artCircleClearInformBean = gson.fromJson(response, ArtCircleClearInformBean.class);
            String state = artCircleClearInformBean.state;
            if (state.equals("success")) {
                // Removes by the position saved at long press, not by informId. Because position
                // is an int, this is remove(int index), which shifts the later rows up by one.
                list1.remove(position);
                artInformationAdapter.notifyDataSetChanged();
                Toast.makeText(ArtGetInformation.this, "删除成功！", Toast.LENGTH_SHORT).show();
            } else if (state.equals("error")) {
                Toast.makeText(ArtGetInformation.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            } else if (state.equals("noLogin")) {
                reLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        请求网络
     */
    private void DelectFromServer() {
        // The request carries no parameters. Failures are only logged, and list1 is left as it
        // was.
        OkHttpUtils.post().url(URLTOServer.ClearInform).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                if (response != null) {
                    processClearData(response);
                } else {
                    Toast.makeText(ArtGetInformation.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
        解析数据
     */
    private void processClearData(String response) {
        try {
            Gson gson = new Gson();
            ArtCircleClearInformBean artCircleClearInformBean = gson.fromJson(response, ArtCircleClearInformBean.class);
            String state = artCircleClearInformBean.state;
            if (state.equals("success")) {
                // list1 and the adapter are still null if no page has loaded yet, so each is
                // checked before use.
                if (list1 != null) {
                    list1.clear();
                }
                if (artInformationAdapter != null) {
                    artInformationAdapter.notifyDataSetChanged();
                }
                Toast.makeText(ArtGetInformation.this, "清空成功！", Toast.LENGTH_SHORT).show();
            } else if (state.equals("error")) {
                Toast.makeText(ArtGetInformation.this, "服务器异常！", Toast.LENGTH_SHORT).show();
            } else if (state.equals("noLogin")) {
                reLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
        刷新
     */
    @Override
    public void onRefresh() {
        // After one second, resets to page 1 so processData rebuilds list1 and the adapter from
        // scratch. Without a network, the spinner is stopped and the list is untouched.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                if (CheckNetConnect.isNetworkAvailable(ArtGetInformation.this)) {
                    getDataFromServer();
                } else {
                    Toast.makeText(ArtGetInformation.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000L);
    }

    /*
	重新登陆方法
	 */
    protected void reLogin() {
        // Reads the phone and password saved in the data preferences file and posts them to
        // reLoginUrl as phone and password.
        sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        String userPhone = sharedata.getString("userPhone", null);
        String password = sharedata.getString("password", null);
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone", String.valueOf(userPhone))
                .addParams("password", String.valueOf(password)).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Log.e(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not JSON or has no state is caught here and only printed.
                    JSONObject jsonObject=new JSONObject(response);
                    String statereLogin=jsonObject.getString("state");
                    // A successful login re-requests the current pageIndex. A delete or clear that
                    // led here is not sent again.
                    if (statereLogin.equals("success")) {
                        getDataFromServer();
                    } else {
                        Toast.makeText(ArtGetInformation.this, "登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
        对URL参数进行编码
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
