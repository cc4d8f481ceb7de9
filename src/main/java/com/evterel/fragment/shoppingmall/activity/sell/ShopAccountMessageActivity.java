/*
 * Shows a paged list of the shop's account records fetched from the server, with pull-to-refresh
 * reloading from page 1 and a stop at the list's bottom loading the next page. All requests share
 * currentPage, and the list callbacks share the two lists: arrayList holds every loaded record and
 * is handed to the adapter, while arrayList1 holds only the page just parsed. A "noLogin" reply
 * logs in again with the phone and password kept in "data" preferences, then repeats the same page
 * request.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.shoppingmall.activity.SellActivity;
import com.evterel.fragment.shoppingmall.activity.sell.JsonParseShopMessage.JsonParseShopMessage;
import com.evterel.fragment.shoppingmall.activity.sell.adapter.ShopAccountMessageAdapter;
import com.evterel.fragment.shoppingmall.activity.sell.bean.ShopAccountMessBean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家页面下的查询账户信息界面
 */
public class ShopAccountMessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private ShopAccountMessageAdapter adapter;
	private String userPhone, password;
	/**
	 * One-based page number sent with each request. Bottom scrolling raises it, pull-to-refresh
	 * resets it to 1, and a failed request steps it back.
	 */
	private int currentPage = 1;
	private static String TAG="ShopAccountMessageActivity";
	ArrayList<ShopAccountMessBean> arrayList1 = new ArrayList<ShopAccountMessBean>();
	private ArrayList<ShopAccountMessBean> arrayList = new ArrayList<ShopAccountMessBean>();
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView lv_listview;
	@Override
	protected void initVariables() {
		// These credentials are used only by reLogin; a missing key leaves the field null.
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_shop_account_message);
		ImageView iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lv_listview = (ListView) findViewById(R.id.lv_listview);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);

		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		initRefresh();
	}

	@Override
	protected void loadData() {
		getDataFromServer();
	}
	 /**
	  * The shop id comes from the static SellActivity.shop_id. The reply is handled
	  * asynchronously, so currentPage may already have changed by the time the parsed page is
	  * merged.
	  */
	 private void getDataFromServer() {
        OkHttpUtils
        .post()
        .url(URLTOServer.appQueryAcctMess)
        .addParams("shopId", SellActivity.shop_id)
        .addParams("currentPage", String.valueOf(currentPage))
        .build()
        .execute(new StringCallback() {
			@Override
			public void onError(Call arg0, Exception arg1) {
				//网络超时
				if (currentPage > 1) {
					currentPage--;
				}
				mSwipeRefreshLayout.setRefreshing(false);
				Toast.makeText(ShopAccountMessageActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String arg0) {
                Log.d(TAG, "onResponse:zhanghu "+arg0);
                if (arg0 != null) {
                    try {
                        JSONObject obj = new JSONObject(arg0);
                        String state = obj.getString("state");
                        // Only "noLogin" and "success" are acted on; any other state changes
                        // nothing on screen.
                        if (state.equals("noLogin")) {
                        	// 核心验证未通过，需要自动登录再请求
        					reLogin();
                        } else if (state.equals("success")) {
                        	JsonParseShopAccountMess(arg0);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
			}
		});
	}
	/**
	 * On page 1 the parsed records replace everything shown; on later pages they are appended. For
	 * example, page 1 with 10 records followed by page 2 with 10 leaves 20 in arrayList.
	 */
	private void JsonParseShopAccountMess(String arg0) {
		if (arrayList1 != null) {
			arrayList1.clear();
		}
		if (currentPage == 1 && arrayList != null) {
			arrayList.clear();
		}
		// A null result is treated as a page with no records.
		arrayList1 = JsonParseShopMessage.parseShopData(arg0);
		if (arrayList1 != null)
			for (ShopAccountMessBean sm : arrayList1) {
				arrayList.add(sm);
			}
		updateUi();
	}
	/**
	 * Page 1 always builds a new adapter over arrayList. Later pages only refresh the existing
	 * adapter, and only when that page brought records, so an empty last page causes no redraw.
	 */
	private void updateUi() {
		if (currentPage == 1) {
			adapter = new ShopAccountMessageAdapter(ShopAccountMessageActivity.this, arrayList);
			lv_listview.setAdapter(adapter);
		} else if (currentPage > 1 && arrayList1 != null && arrayList1.size() != 0 && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onRefresh() {
		// After a 1 s delay, both lists are emptied and the adapter is told, so the old rows
		// vanish before page 1 is fetched again.
		mSwipeRefreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (arrayList1 != null) {
					arrayList1.clear();
				}
				if (arrayList != null) {
					arrayList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				currentPage = 1;
				getDataFromServer();
			}
		}, 1000);
	}
	private void initRefresh() {
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_FLING:
					break;
				case SCROLL_STATE_IDLE:
					// The bottom is reached when the last visible row is the last row; for
					// example, with 20 rows loaded, row index 19 is on screen. Each time scrolling
					// stops there, the spinner shows and the next page is requested after 1 s.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// 触发在刷新
						mSwipeRefreshLayout.setRefreshing(true);
						mSwipeRefreshLayout.postDelayed(new Runnable() {

							@Override
							public void run() {
								currentPage++;
								getDataFromServer();
							}
						}, 1000);
						// 加载下一组数据
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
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
	 /**
	  * Posts the stored phone and password. Only a "success" state repeats getDataFromServer, with
	  * currentPage unchanged.
	  */
	 protected void reLogin() {
			OkHttpUtils
			.post().url(URLTOServer.reLoginUrl)
					// 设置请求的url
					.addParams("phone", userPhone)// 参数
					.addParams("password", password)// 参数
					.build()
					// 生成RequestCall
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e) {
							// 网络超时
						}

						@Override
						public void onResponse(String content) {
							try {
								JSONObject json = new JSONObject(content);
								String state = json.getString("state");
								if (state.equals("success")) {
									//重新请求一次
									getDataFromServer();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
}
