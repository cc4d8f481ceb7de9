/*
 * Shows a paged, pull-to-refresh list of buyer orders requested with type "B". initView resets the
 * state, loads the stored login, attaches the scroll listener and fetches page 1. Responses go
 * through a "state" check: "success" reaches parseData, which replaces the list on page 1 and
 * appends on later pages, while "noLogin" calls reLogin and then retries the same page.
 * currentPage, pageCount and the spinner's refreshing flag are shared by the request callbacks,
 * the pull handler and the scroll listener.
 */
package com.evterel.fragment.shoppingmall.orders.fragment;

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
import com.evterel.fragment.shoppingmall.orders.adapter.BuyersSendOrderAdapter;
import com.evterel.fragment.shoppingmall.orders.entity.BuyerEntity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyersSendOrderFragment extends OrdeBaserFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Page to request next, starting at 1. Load-more adds one before the request, and the failure
	 * branches take it back off.
	 */
	private int currentPage = 1;
	/**
	 * Pages reported by the server, where 0 is stored as 1. Until a response arrives it is 0,
	 * which keeps load-more from starting.
	 */
	private int pageCount;
	private BuyersSendOrderAdapter adapter;
	private String userPhone;
	private String password;
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";
	private String fun="R";
	/**
	 * Backing list of the adapter. It is replaced on a page-1 result and appended to for pages 2
	 * and up.
	 */
	private ArrayList<BuyerEntity.Data.OneOrder> albumlist = new ArrayList<BuyerEntity.Data.OneOrder>();
	private ListView lv_listview;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Orders from the latest page after the first only.
	 */
	private ArrayList<BuyerEntity.Data.OneOrder> newalbumlist;

	@Override
	public View initView() {
		View view = View.inflate(mActivity,
				R.layout.fragment_shopping_buyersend_order, null);
		// A rebuilt view starts from page 1 with empty lists.
		if (albumlist != null) {
			albumlist.clear();
		}
		if (newalbumlist != null) {
			newalbumlist.clear();
		}
		if(currentPage != 1){
			currentPage = 1;
		}
		// Phone and password are read once here and used only by reLogin; either value can be
		// null.
		SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		// The listener is attached before the asynchronous request, so it is in place whenever
		// rows first appear.
		initRefresh();
		getDataFromServer();
		return view;
	}

	/**
	 * 获取买家订单列表（type B）
	 */
	private void getDataFromServer() {
		OkHttpUtils.post().url(URLTOServer.GetBuyerOrders)
				.addParams("page", String.valueOf(currentPage))
				.addParams("pageSize", "12")// 一页返回12条数据
				.addParams("key", "")
				.addParams("type", "B")
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						if (currentPage > 1) {// 加载失败，恢复页码以便重新加载该页
							currentPage--;
						}
						Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
						if(mSwipeRefreshLayout.isRefreshing()){
							mSwipeRefreshLayout.setRefreshing(false);
						}
					}

					@Override
					public void onResponse(String response) {
						// 对返回的结果进行解析json并显示数据
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// A missing "state" key throws JSONException, which is logged;
								// unknown states do nothing except stop the spinner.
								String result = jsonObject.getString("state");
								if ("success".equals(result)) {// 访问成功
									parseData(response);
								} else if ("error".equals(result)) {// 服务器异常
									Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
									if (currentPage > 1) {
										currentPage--;
									}
								}else if("noLogin".equals(result)){
									// On a successful sign-in, the request is repeated with the
									// current page number.
									reLogin();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {// 服务器异常
							Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
						}
						// Runs on every response path, including parse errors, so load-more is not
						// left blocked.
						if(mSwipeRefreshLayout.isRefreshing()){
							mSwipeRefreshLayout.setRefreshing(false);
						}
					}
				});
	}

	/**
	 * 解析json数据
	 * @param response
	 */
	private void parseData(String response) {
		// 对返回的结果进行解析json并显示数据
		if (response != null) {
			Gson gson = new Gson();
			// Gson maps the whole response to BuyerEntity. pageCount and orders are read from its
			// data field.
			BuyerEntity entity = gson.fromJson(response, BuyerEntity.class);
			if ("success".equals(entity.state)) {// 访问成功
				pageCount = entity.data.pageCount;// 返回的总页数,pageCount赋值
				// Turns an empty result into a single page, so the first-page branch still
				// installs an adapter.
				if (pageCount == 0) {
					pageCount = 1;
				}
				// A page past the reported total is never merged; only the all-loaded message
				// appears.
				if (currentPage <= pageCount) {
					if (currentPage == 1) {
						if (albumlist != null) {
							albumlist.clear();
						}
						albumlist = entity.data.orders;// 获取具体的返回的数据
						if (albumlist != null) {
							// Each page-1 load gets a fresh adapter bound to the new list object.
							adapter = new BuyersSendOrderAdapter(mActivity,albumlist);
							lv_listview.setAdapter(adapter);
						}
					}
					// Adds later pages to the shown list. For example, 12 rows plus a second page
					// of 5 gives 17; a page of 0 shows the all-loaded message instead.
					if (currentPage>1) {
						if(newalbumlist!=null){
							newalbumlist.clear();
						}
						newalbumlist = entity.data.orders;
						if(albumlist!=null){
							if(newalbumlist!=null){
								if (newalbumlist.size() == 0) {
									Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
								}else{
									albumlist.addAll(newalbumlist);
									adapter.notifyDataSetChanged();
								}
							}
						}else{
							Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
						}
					}
				} else {// 已经上拉加载完全部数据
					Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
				}
			} else if ("error".equals(entity.state)) {// 访问服务器异常
				Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pulling down waits 1.5 seconds, then empties the list, redraws it and asks for page 1.
		// The spinner stays on until a callback clears it.
		mSwipeRefreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (albumlist != null) {
					albumlist.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				if (newalbumlist != null) {
					newalbumlist.clear();
				}
				currentPage = 1;
				getDataFromServer();
			}
		}, 1500);
	}
	/**
	 * 实现上拉加载更多功能
	 */

	private void initRefresh() {
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 当滚动停止时回调
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Runs when scrolling settles with the adapter's final position visible; the
					// adapter check ensures getAdapter() is not null.
					if (adapter != null && lv_listview.getChildCount() > 0
							&& lv_listview.getLastVisiblePosition() == (lv_listview
									.getAdapter().getCount() - 1)) {
						// 获取最后一个完全显示的listview item的view, 即listview中显示的最后一个item
						View lastVisibleItemView = lv_listview.getChildAt(lv_listview.getChildCount() - 1);
						// Requires the last row to be fully inside the list's height.
						if (lastVisibleItemView.getBottom() <= lv_listview.getHeight()) {
							// Setting the spinner right away marks a request as pending. With
							// currentPage 2 and pageCount 2, nothing is sent.
							if (!mSwipeRefreshLayout.isRefreshing()&&currentPage<pageCount) {// 滑到底部且未在刷新时加载下一页
								mSwipeRefreshLayout.setRefreshing(true);
								mSwipeRefreshLayout.postDelayed(new Runnable() {
									@Override
									public void run() {
										// currentPage is raised only when the delayed task runs,
										// just before the request.
										currentPage++;
										getDataFromServer();
									}
								}, 1500);
							}
						}
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	/**
	 * 重新登陆
	 */
	protected void reLogin() {
		// Posts the stored credentials; any network failure is ignored.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
		.addParams("phone", userPhone)
		.addParams("password", password)
		.build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject object = new JSONObject(response);
						String state = object.getString("state");
						// getString never returns null, so equals is called on a real value.
						if (state.equals("success")) {// 重新登录成功
							getDataFromServer();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onError(Call call, Exception e) {
				
				
			}
		});
	}
}
