/*
 * Shows paged search results for the query passed in the intent as "search_content", fetching 8
 * goods per page and showing them in a GridView that sits as the header of an otherwise empty
 * ListView. Pull-to-refresh clears the shared goods list and reloads page 1. Stopping a scroll at
 * the bottom bumps currentPage and fetches the next page after a short delay. The request callback
 * moves currentPage back when a later page fails, and parseData either replaces the list (page 1)
 * or appends to it. A sort bar cycles orderby, and a side popup holds category toggles.
 */
package com.evterel.fragment.shoppingmall.activity.buy.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.me.myalbums.utils.DensityUtils;
import com.evterel.fragment.shoppingmall.activity.buy.bean.SearchShopResultBean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchShopResultActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "SearchShopResultActivity";

    private String serverError = "服务器异常";
    private String serverOver = "网络异常";
    /**
     * One-based page number sent as "page"; it is raised before a load-more request and lowered
     * again when that page fails, never below 1.
     */
    private int currentPage = 1;
    /**
     * List the grid adapter holds; page 1 replaces it and later pages are appended to this same
     * instance, so notifyDataSetChanged is enough to show them.
     */
    private ArrayList<SearchShopResultBean.Data.Good> albumlist = new ArrayList<>();
    /**
     * Total pages reported by the server, forced to at least 1; load-more only fires while
     * currentPage is below it.
     */
    private int pageCount;
    private String intentContent;
    /**
     * Goods from the most recent page after the first; its elements are copied into albumlist by
     * addAll, so clearing it later leaves albumlist intact.
     */
    private ArrayList<SearchShopResultBean.Data.Good> newalbumlist;
    private ListView lv_listview;
    private SellorAllHereOrderAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Dialog loadbar;
    private GridView grid_view;
    private PopupWindow popupWindow;
    private TextView default_button;
    private RelativeLayout select;
    private TextView price;
    private RelativeLayout press_price;
    private ImageView up_down;
    /**
     * 1 means default order; 2 and 3 are the two price directions, matching the up and down arrow
     * icons.
     */
    private int orderby=1;

    @Override
    protected void initVariables() {
        intentContent = getIntent().getStringExtra("search_content");
        // Every new search starts from the first page.
        if (currentPage != 1) {
            currentPage = 1;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_search_shop_result);
        default_button = (TextView) findViewById(R.id.default_button);

        default_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to default order: highlight this tab, grey out the price tab and reset the
                // arrow.
                default_button.setTextColor(Color.parseColor("#e60000"));
                price.setTextColor(Color.parseColor("#333333"));
                up_down.setImageResource(R.mipmap.icon_normal);
                orderby = 1;
            }
        });
        select = (RelativeLayout) findViewById(R.id.select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
            }
        });
        price = (TextView) findViewById(R.id.price);
        press_price = (RelativeLayout) findViewById(R.id.press_price);
        up_down = (ImageView) findViewById(R.id.up_down);
        if(orderby==1){
            up_down.setImageResource(R.mipmap.icon_normal);
        }
        press_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                default_button.setTextColor(Color.parseColor("#333333"));
                price.setTextColor(Color.parseColor("#e60000"));
                // First tap from default order goes to 2 (up arrow); after that each tap swaps
                // between 3 (down) and 2 (up), so it never returns to 1 here.
                if (orderby==1){
                    up_down.setImageResource(R.mipmap.icon_up);
                    orderby = 2;
                }else if(orderby==2){
                    up_down.setImageResource(R.mipmap.icon_down);
                    orderby = 3;
                }else if(orderby==3){
                    up_down.setImageResource(R.mipmap.icon_up);
                    orderby = 2;
                }
            }
        });
        // Every result row lives in this grid; the ListView only hosts it as a header so the whole
        // page scrolls and shows the refresh gesture.
        final View grid_head = View.inflate(this, R.layout.search_result_head, null);
        grid_view = (GridView) grid_head.findViewById(R.id.grid_view);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        // The header is added before setAdapter, because some older platform versions reject
        // headers added after an adapter is set.
        lv_listview.addHeaderView(grid_head);
        // Placeholder adapter with zero rows, so getView is never called and the ListView shows
        // only the grid header; its wrapped adapter count is therefore 1.
        lv_listview.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });
        // 获取服务端数据
        getDataFromServer();
        // 列表控件加载刷新的滑动
        initRefresh();
    }

    /**
     * 初始化loading的样式
     */
    public void initProgressDialog() {
        // The dialog is built once and reused; touches outside it do not close it, and only the
        // request callbacks dismiss it.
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

    private void getDataFromServer() {
        // 弹出loading界面
        initProgressDialog();
        // Posts page, a fixed page size of 8 and the search text; all results are handled in the
        // callback below.
        OkHttpUtils
                .post()//
                .url(URLTOServer.searchGoods)//
                .addParams("page", String.valueOf(currentPage))
                .addParams("pageSize", "8")
                .addParams("search", intentContent)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the page number steps back, so the next bottom-scroll asks
                        // for the same page again; e.g. a failed page 3 leaves currentPage at 2.
                        loadbar.dismiss();
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        Toast.makeText(SearchShopResultActivity.this, serverOver, Toast.LENGTH_SHORT).show();
                        // The spinner must stop, because the load-more check refuses to fire while
                        // a refresh is showing.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                // Only "state" is read here; the full body is parsed again by Gson
                                // in parseData. A JSONException is just logged and leaves
                                // currentPage unchanged.
                                String result = new JSONObject(response).getString("state");
                                if ("success".equals(result)) {
                                    parseData(response);
                                } else if ("error".equals(result)) {
                                    if (currentPage > 1) {
                                        currentPage--;
                                    }
                                    Toast.makeText(SearchShopResultActivity.this, serverError, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(SearchShopResultActivity.this, serverError, Toast.LENGTH_SHORT).show();
                        }
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        loadbar.dismiss();
                    }
                });
    }

    /**
     * Page 1 builds a new adapter over the parsed goods; later pages append to albumlist; a page
     * past pageCount only shows the "all loaded" message.
     */
    private void parseData(String response) {
        if (response != null) {
            Gson gson = new Gson();
            SearchShopResultBean entity = gson.fromJson(response, SearchShopResultBean.class);
            if ("success".equals(entity.state)) {
                pageCount = entity.data.pageCount;
                // A count of 0 (no matches) becomes 1 so page 1 still passes the check below and
                // clears the grid, rather than showing "all loaded".
                if (pageCount == 0)
                    pageCount = 1;
                if (currentPage <= pageCount) {
                    if (currentPage == 1) {
                        albumlist = entity.data.goods;
                        // If the server sends no goods list, the previous adapter and grid
                        // contents stay as they were.
                        if (albumlist != null) {
                            adapter = new SellorAllHereOrderAdapter(SearchShopResultActivity.this, albumlist);
                            grid_view.setAdapter(adapter);
                        }
                    }
                    if (currentPage > 1) {
                        if (newalbumlist != null) {
                            newalbumlist.clear();
                        }
                        newalbumlist = entity.data.goods;
                        if (albumlist != null) {
                            if (newalbumlist != null) {
                                // An empty later page is reported as all data loaded and the list
                                // is left as is.
                                if (newalbumlist.size() == 0)
                                    Toast.makeText(SearchShopResultActivity.this, "数据已全部加载", Toast.LENGTH_SHORT).show();
                                else {
                                    albumlist.addAll(newalbumlist);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            Toast.makeText(SearchShopResultActivity.this, serverOver, Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(SearchShopResultActivity.this, "数据已全部加载", Toast.LENGTH_SHORT).show();
                }
            } else if ("error".equals(entity.state)) {
                Toast.makeText(SearchShopResultActivity.this, serverError, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Load-more is driven only by the idle scroll state; the other states and onScroll do nothing.
     */
    private void initRefresh() {
        // 设置滚动监听事件
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Fires when the list is idle, the last visible position is the last adapter
                    // position (0 here, since only the header exists), that view's bottom is
                    // within the list height, no refresh is running and more pages remain; e.g.
                    // pageCount 3, currentPage 1 loads page 2.
                    case SCROLL_STATE_IDLE: // 空闲状态
                        // 判断滚动到底部
                        if (adapter != null && lv_listview.getAdapter()
                                != null && (lv_listview.getLastVisiblePosition()
                                == lv_listview.getAdapter().getCount() - 1)
                                && (lv_listview.getChildAt(lv_listview.getChildCount() - 1).getBottom()
                                <= lv_listview.getHeight()) && !mSwipeRefreshLayout.isRefreshing()
                                && currentPage < pageCount) {
                            if (currentPage < pageCount) {
                                // Turning the spinner on first makes the isRefreshing check block
                                // repeated idle events during the 1.5 s delay; the page is bumped
                                // only when the delayed task runs.
                                mSwipeRefreshLayout.setRefreshing(true);
                                mSwipeRefreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentPage++;
                                        getDataFromServer();
                                    }
                                }, 1500);
                            }
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: // 触摸后滚动

                        break;
                    case SCROLL_STATE_FLING: // 惯性滑动
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    protected void loadData() {

    }

    /**
     * 搜索结果商品数据适配器
     */
    class SellorAllHereOrderAdapter extends BaseAdapter {

        private Context context;
        /**
         * Replaced by the constructor argument, so the adapter shares the activity's albumlist
         * rather than owning a copy.
         */
        public ArrayList<SearchShopResultBean.Data.Good> listAll = new ArrayList<>();

        public SellorAllHereOrderAdapter(Context context, ArrayList<SearchShopResultBean.Data.Good> listAlls) {
            this.context = context;
            listAll = listAlls;
        }

        @Override
        public int getCount() {
            return listAll.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows already carry their ViewHolder as a tag; new rows are inflated once
            // and tagged.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.item_grid_search_shop_result, null);
                viewHolder = new ViewHolder();
                viewHolder.img = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.price = (TextView) convertView.findViewById(R.id.price);
                viewHolder.srot = (TextView) convertView.findViewById(R.id.sort);
                convertView.setTag(viewHolder);
            }
            // Memory and disk caching let scrolled-back rows reuse images, RGB_565 uses half the
            // memory of ARGB_8888, and the same placeholder shows while loading and on failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder()//
                    .cacheInMemory(true)//
                    .cacheOnDisk(true)//
                    .bitmapConfig(Bitmap.Config.RGB_565)//
                    .showImageOnLoading(R.drawable.load_new_tyj)  //设置图片在下载期间显示的图片
                    .showImageOnFail(R.drawable.load_new_tyj)  //设置图片加载失败时显示的图片
                    .build();//

            if (listAll.size() > 0) {
                if (listAll.get(position).imagePath != null) {
                    ImageLoader.getInstance().displayImage(listAll.get(position).imagePath, viewHolder.img, options);
                } else {
                    // Cancelling first stops a load started for this recycled view's previous row
                    // from overwriting the placeholder.
                    ImageLoader.getInstance().cancelDisplayTask(viewHolder.img);
                    viewHolder.img.setImageResource(R.drawable.load_new_tyj);
                }
                viewHolder.name.setText(listAll.get(position).goodsName);
                viewHolder.price.setText("¥ " + String.valueOf(listAll.get(position).price));
                // Category line reads fClass/sClass/size followed by "cm".
                viewHolder.srot.setText(listAll.get(position).fClass + "/" + listAll.get(position).sClass + "/" + listAll.get(position).size + "cm");
            }
            return convertView;
        }

        public class ViewHolder {
            private ImageView img; //图片
            private TextView name; //名字
            private TextView price; //价格
            private TextView srot; //分类
        }
    }

    /**
     * 下拉刷新监听器
     */
    @Override
    public void onRefresh() {
        // After a 1 s delay both lists are cleared and page 1 is fetched again, which installs a
        // fresh adapter; clearing albumlist also empties the current grid, since the adapter
        // shares it.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                //清空商品列表数据
                if (albumlist != null) {
                    albumlist.clear();
                }
                if (newalbumlist != null) {
                    newalbumlist.clear();
                }
                currentPage = 1;
                //请求服务器最新数据
                getDataFromServer();
            }
        }, 1000);
    }
    /**
     * Builds a new popup on every tap: 296 dp wide, full height (-1 is MATCH_PARENT), focusable,
     * entering from the right.
     */
    protected void initPopupWindow() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.pop_shop_select, null);
        popupWindow = new PopupWindow(popupWindowView, DensityUtils.dp2px(getApplicationContext(),296), -1, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));//设置该属性 可以使用屏幕外部获取焦点
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        View rootview = getLayoutInflater().inflate(R.layout.act_search_shop_result, null);

        popupWindow.showAtLocation(rootview, Gravity.RIGHT, 0, 0);

        // Dims the activity window while the popup is open; the dismiss listener restores full
        // opacity.
        backgroundAlpha(0.8f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // "quanbu" starts selected; tapping it clears every other option and toggles itself.
        final TextView tv_quanbu = (TextView) popupWindowView.findViewById(R.id.tv_quanbu);
        tv_quanbu.setSelected(true);
        final TextView tv_qita = (TextView) popupWindowView.findViewById(R.id.tv_qita);
        final TextView tv_guohua = (TextView) popupWindowView.findViewById(R.id.tv_guohua);
        final TextView tv_shufa = (TextView) popupWindowView.findViewById(R.id.tv_shufa);

        tv_quanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_guohua.setSelected(false);
                tv_shufa.setSelected(false);
                tv_qita.setSelected(false);
                if (tv_quanbu.isSelected()){
                    tv_quanbu.setSelected(false);
                }else{
                    tv_quanbu.setSelected(true);
                }
            }
        });

        // A specific category clears "quanbu" and "qita" but not the other category, so guohua and
        // shufa can be selected together.
        tv_guohua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_quanbu.setSelected(false);
                tv_qita.setSelected(false);
                if (tv_guohua.isSelected()) {
                    tv_guohua.setSelected(false);
                } else {
                    tv_guohua.setSelected(true);
                }
            }
        });
        tv_shufa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_quanbu.setSelected(false);
                tv_qita.setSelected(false);
                if (tv_shufa.isSelected()) {
                    tv_shufa.setSelected(false);
                } else {
                    tv_shufa.setSelected(true);
                }
            }
        });
        // "qita" clears all other options before toggling itself.
        tv_qita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_quanbu.setSelected(false);
                tv_guohua.setSelected(false);
                tv_shufa.setSelected(false);
                if (tv_qita.isSelected()) {
                    tv_qita.setSelected(false);
                } else {
                    tv_qita.setSelected(true);
                }
            }
        });

        TextView tv_cancle = (TextView) popupWindowView.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, from 0 (transparent) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


}
