/*
 * Shows a shop's transaction records page by page under date headings, using the "shopId" intent
 * extra and URLTOServer.appQueryTranRecord. A pull-down refresh restarts at page 1, and stopping a
 * scroll on the last row fetches the next page unless isAllLoaded is set. Successful responses go
 * to parseData, which collects records in listAll and rebuilds the date-keyed finalMap behind
 * QueryAcctRecordAdapter, while failures step the page back through rollbackPage. A "noLogin"
 * state calls reLogin, which posts the saved credentials and repeats the request on success.
 */
package com.evterel.fragment.shoppingmall.activity.sell.activity;

import android.content.Context;
import android.app.Activity;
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
import com.google.gson.Gson;
import com.evterel.fragment.me.myalbums.utils.MyWorkTimeUtils;
import com.evterel.fragment.shoppingmall.activity.sell.adapter.QueryAcctRecordAdapter;
import com.evterel.fragment.shoppingmall.activity.sell.bean.QueryAcctRecordBean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryAcctRecordActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView lv_listview;
	private QueryAcctRecordAdapter adapter;
	/**
	 * Page number sent with each request, starting at 1; load-more raises it first, and
	 * rollbackPage undoes that when the request fails.
	 */
	private int currentPage = 1;
	/**
	 * Guards against a second load-more while one is pending; both callbacks clear it.
	 */
	private boolean isLoading = false;
	/**
	 * Set after an empty page 1, an empty later page or a later page without a list; load-more
	 * stays off until onRefresh clears it.
	 */
	private boolean isAllLoaded = false;
	private static String TAG = "QueryAcctRecordActivity";
	// 声明全局参数
	private String userPhone;
	private String password;
	private ArrayList<QueryAcctRecordBean.Data.Record> newalbumlist;

	/**
	 * Group being filled for the current date; its reference goes into finalMap, so each new date
	 * gets a new list.
	 */
	private ArrayList<QueryAcctRecordBean.Data.Record> dateList = new ArrayList<QueryAcctRecordBean.Data.Record>();
	/**
	 * Every record since the last page 1, in response order, and the source from which all groups
	 * are rebuilt.
	 */
	private ArrayList<QueryAcctRecordBean.Data.Record> listAll = new ArrayList<QueryAcctRecordBean.Data.Record>();

	// 按日期分组的最终集合
	public LinkedHashMap<String, ArrayList<QueryAcctRecordBean.Data.Record>> finalMap = new LinkedHashMap<String, ArrayList<QueryAcctRecordBean.Data.Record>>();
	/**
	 * Current group key, from MyWorkTimeUtils.GetTimeBillxie applied to a record's time.time
	 * parsed as a long.
	 */
	private String timeone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyWorkTimeUtils.hav = "a";
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		// The saved credentials are used only by reLogin and are null when never stored.
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		setContentView(R.layout.act_query_acctrecord);
		initviews();
	}

	private void initviews() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		initRefresh();
		getDataFromServer();
	}

	private void initRefresh() {
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (!isLoading && !isAllLoaded
							&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// Reached only when the list is idle with its last row visible, more data
						// may exist and nothing is loading.
						isLoading = true;
						mSwipeRefreshLayout.setRefreshing(true);
						// currentPage is raised only when this task runs after 1000 ms; the
						// spinner shows until a callback stops it.
						mSwipeRefreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								currentPage = currentPage + 1;
								getDataFromServer();
							}
						}, 1000);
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

	private void getDataFromServer() {
		OkHttpUtils.post().url(URLTOServer.appQueryTranRecord)
				.addParams("shopAcctInfoId", getIntent().getStringExtra("shopId"))
				.addParams("currentPage", String.valueOf(currentPage)).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						isLoading = false;
						// The page step from load-more is undone, so the next scroll requests the
						// same page again.
						rollbackPage();
						mSwipeRefreshLayout.setRefreshing(false);
						Toast.makeText(QueryAcctRecordActivity.this,
								R.string.server_error, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse: " + response);
						isLoading = false;
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String result = jsonObject.getString("state");
								if ("success".equals(result)) {
									parseData(response);
									mSwipeRefreshLayout.setRefreshing(false);
								} else if ("error".equals(result)) {
									rollbackPage();
									Toast.makeText(
											QueryAcctRecordActivity.this,
											R.string.server_error,
											Toast.LENGTH_SHORT).show();
								} else if ("noLogin".equals(result)) {
									// The page is left as is, so the request repeated after
									// reLogin fetches the same page.
									reLogin();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A body that cannot be read or lacks "state" also undoes the page
								// step.
								rollbackPage();
							}
						} else {
							rollbackPage();
							Toast.makeText(QueryAcctRecordActivity.this,
									R.string.server_error, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * Steps back one page but never below 1: a failed request for page 3 leaves 2, so the next
	 * load-more asks for 3 again.
	 */
	private void rollbackPage() {
		if (currentPage > 1) {
			currentPage = currentPage - 1;
		}
	}

	/**
	 * On page 1 the data is replaced and a new adapter is set; on a later page records are
	 * appended and every group is rebuilt. Only one branch runs per call.
	 */
	private void parseData(String response) {
		if (response != null) {
			Gson gson = new Gson();
			QueryAcctRecordBean entity = gson.fromJson(response,
					QueryAcctRecordBean.class);
			if ("success".equals(entity.state)) {
				if (currentPage == 1) {
					if (finalMap != null) {
						finalMap.clear();
					}
					if (listAll != null) {
						listAll.clear();
					}
					listAll = (ArrayList<QueryAcctRecordBean.Data.Record>) entity.data.list;
					if (listAll != null) {
						if (listAll.size() != 0) {
							timeone = MyWorkTimeUtils.GetTimeBillxie(Long
									.parseLong(listAll.get(0).time.time));
							// Records are grouped in one pass, with a new group starting when the
							// formatted date changes; dates A, B, B give {A: [r0], B: [r1, r2]}.
							// Matching dates merge only when adjacent.
							for (int x = 0; x < listAll.size(); x++) {
								String timetwo = MyWorkTimeUtils.GetTimeBillxie(Long
										.parseLong(listAll.get(x).time.time));
								if (timeone.equals(timetwo)) {
									dateList.add(listAll.get(x));
								} else {
									Log.d(TAG, "top:size() " + dateList.size());
									finalMap.put(timeone, dateList);
									timeone = MyWorkTimeUtils
											.GetTimeBillxie(Long
													.parseLong(listAll.get(x).time.time));
									// A fresh list is needed because finalMap still holds the
									// previous one.
									dateList = new ArrayList<QueryAcctRecordBean.Data.Record>();
									dateList.add(listAll.get(x));
								}
							}
							// Closes the final run, which no later date would end.
							finalMap.put(timeone, dateList);
							adapter = new QueryAcctRecordAdapter(
									QueryAcctRecordActivity.this, finalMap);
							lv_listview.setAdapter(adapter);
						} else {
							// An empty first page leaves nothing to page through, so load-more is
							// switched off.
							isAllLoaded = true;
						}
					} else {
						Toast.makeText(QueryAcctRecordActivity.this,
								R.string.server_error, Toast.LENGTH_SHORT)
								.show();
					}
				}
				if (currentPage > 1) {
					if (newalbumlist != null) {
						newalbumlist.clear();
					}
					// 得到JavaBean对象的集合
					newalbumlist = (ArrayList<QueryAcctRecordBean.Data.Record>) entity.data.list;
					// Nothing is appended unless page 1 brought records.
					if (listAll != null) {
						if (listAll.size() != 0) {
							if (newalbumlist != null) {
								listAll.addAll(newalbumlist);
								Log.d(TAG, "listAll.size(): " + listAll.size());
								if (newalbumlist.size() == 0) {
									// An empty page marks the end, and later scrolls stop
									// requesting.
									isAllLoaded = true;
									Toast.makeText(QueryAcctRecordActivity.this,
											"数据已全部加载", Toast.LENGTH_SHORT).show();
								} else {
									if (dateList != null) {
										dateList.clear();
									}
									timeone = MyWorkTimeUtils
											.GetTimeBillxie(Long
													.parseLong(listAll.get(0).time.time));
									// Regrouping starts over from the first record because new
									// records may continue the last date shown; put on an existing
									// date keeps its original position in the LinkedHashMap.
									for (int x = 0; x < listAll.size(); x++) {
										String timetwo = MyWorkTimeUtils
												.GetTimeBillxie(Long
														.parseLong(listAll.get(x).time.time));
										if (timeone.equals(timetwo)) {
											dateList.add(listAll.get(x));
										} else {
											Log.d(TAG, "parseData:dateList.size() "
													+ dateList.size());
											finalMap.put(timeone, dateList);
											timeone = MyWorkTimeUtils
													.GetTimeBillxie(Long
															.parseLong(listAll.get(x).time.time));
											dateList = new ArrayList<QueryAcctRecordBean.Data.Record>();
											dateList.add(listAll.get(x));
										}
									}
									finalMap.put(timeone, dateList);
									// The adapter made on page 1 is reused and only notified.
									adapter.notifyDataSetChanged();
									Log.d(TAG,
											"最终的数量和页数: " + finalMap + "----------"
													+ String.valueOf(currentPage));
								}
							} else {
								// A later page with no list is also treated as the end.
								isAllLoaded = true;
								Toast.makeText(QueryAcctRecordActivity.this,
										"数据已全部加载", Toast.LENGTH_SHORT).show();
							}
						}
					}
					else {
						Toast.makeText(QueryAcctRecordActivity.this,
								R.string.server_error, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else if ("error".equals(entity.state)) {
				Toast.makeText(QueryAcctRecordActivity.this,
						R.string.server_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onRefresh() {
		// After 1000 ms, clears the loaded data and redraws the empty list, then reloads from page
		// 1 with load-more enabled again.
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listAll != null) {
					listAll.clear();
				}
				if (newalbumlist != null) {
					newalbumlist = null;
				}
				if (finalMap != null) {
					finalMap.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				if (dateList != null) {
					dateList.clear();
				}
				currentPage = 1;
				isAllLoaded = false;
				getDataFromServer();
			}
		}, 1000);
	}

	protected void reLogin() {
		// Posts the credentials read in onCreate; a failed request is ignored.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String result = jsonObject.getString("state");
								// Only "success" repeats getDataFromServer for the unchanged page.
								if (result.equals("success")) {
									getDataFromServer();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
