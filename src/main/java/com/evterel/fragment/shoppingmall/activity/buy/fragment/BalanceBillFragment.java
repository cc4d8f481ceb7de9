/*
 * Shows the account's balance records in a ListView, fetched 20 per page by POST and grouped into
 * a LinkedHashMap. The grouping key is the string MyWorkTimeUtils.GetTimeBill returns for each
 * record's timestamp. onCreateView resets the paging state and reads stored credentials, then
 * initView wires pull-to-refresh and a bottom-scroll listener and fetches page 1. Each later page
 * is appended and all records are regrouped, so the adapter, which holds finalMap, only needs
 * notifyDataSetChanged. A noLogin reply triggers reLogin, which fetches the same page again after
 * a successful login.
 */
package com.evterel.fragment.shoppingmall.activity.buy.fragment;

import android.content.Context;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.me.myalbums.utils.MyWorkTimeUtils;
import com.evterel.fragment.shoppingmall.activity.buy.adapter.BalanceBillAdapter;
import com.evterel.fragment.shoppingmall.activity.buy.bean.BalanceBillBean;
import com.evterel.fragment.shoppingmall.activity.buy.bean.BalanceBillBean.Data;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceBillFragment extends Fragment implements OnRefreshListener {

	private static final String TAG="BalanceBillFragment";
	/**
	 * 用户的手机号
	 */
	private String userPhone;
	/**
	 * 用户的登录密码
	 */
	private String password;
	
	private View rootView;
	private ListView lv_listview;
	private Activity mActivity;
	/**当前页数**/
	private int currentPage = 1;
	/**
	 * Set when a bottom-of-list load is scheduled and cleared in both callbacks of
	 * getDataFromServer, so the scroll listener cannot queue a second page while one is pending.
	 */
	private boolean isLoading = false;
	/**
	 * 上啦刷新
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private BalanceBillAdapter adapter;
	private ArrayList<com.evterel.fragment.shoppingmall.activity.buy.bean.BalanceBillBean.Data> newalbumlist;
	/**
	 * 存放月的日期集合
	 */
	private ArrayList<Data> dateList = new ArrayList<Data>();
	/**
	 * 所有的数据
	 */
	private ArrayList<Data> listAll = new ArrayList<Data>();
	/**
	 * Groups go in the order their first record appears in listAll, so insertion order is the
	 * order the adapter sees.
	 */
	public LinkedHashMap<String, ArrayList<Data>> finalMap = new LinkedHashMap<String, ArrayList<Data>>();
	/**
	 * Key of the group being built by the grouping loops in parseData.
	 */
	private String timeone="";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// The fragment can outlive its view, so the page, lists and map are reset here and loading
		// starts again from page 1 each time the view is recreated.
		if (listAll!=null) {
			listAll.clear();
		}
		if (newalbumlist!=null) {
			newalbumlist=null;
		}
		if (currentPage!=1) {
			currentPage=1;
		}
		if (finalMap!=null) {
			finalMap.clear();
		}
		if (dateList!=null) {
			dateList.clear();
		}
		super.onCreateView(inflater, container, savedInstanceState);
		// Both values stay null if nothing was stored; only reLogin reads them.
		SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);  
		userPhone = sharedata.getString("userPhone", null);
		password= sharedata.getString("password", null);
		rootView=inflater.inflate(R.layout.frag_balance_bill,null);
		initView(rootView);
		return rootView;
	}

	/**
	 * 初始化控件
	 * @param v
	 */
	private void initView(View v) {
		lv_listview = (ListView) v.findViewById(R.id.lv_listview);

		mSwipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.mSwipeRefreshLayout);

		//将此矩形指定这个颜色
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		//设置手势滑动监听器	
		mSwipeRefreshLayout.setOnRefreshListener(this);

		initRefresh();
		getDataFromServer();
	}

	/**
	 * 通过http的post方式请求服务器的数据
	 */
	private void getDataFromServer() {
		OkHttpUtils.post().url(URLTOServer.getAcctRecord)
		.addParams("page", String.valueOf(currentPage))
		.addParams("pageSize", "20")
		.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				isLoading = false;
				// A failed load-more rolls currentPage back, so the next bottom scroll asks for
				// the same page again; page 1 is never decremented.
				if (currentPage > 1) {
					currentPage = currentPage - 1;
				}
				mSwipeRefreshLayout.setRefreshing(false);
				Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT)
				.show();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse: "+response);
				isLoading = false;
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Only state is read here, and parseData parses the whole body again with
						// Gson. Any other state, or a body that is not JSON, leaves the list
						// unchanged.
						String result = jsonObject.getString("state");
						if ("success"
								.equals(result)) {
							parseData(response);
							mSwipeRefreshLayout.setRefreshing(false);
						} else if ("error"
								.equals(result)) {
							if (currentPage > 1) {
								currentPage = currentPage - 1;
							}
							Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT)
							.show();
						} else if ("noLogin"
								.equals(result)) {
							reLogin();// 重新登录 
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT)
					.show();
				}
			}
		});
	}

	private void parseData(String response) {

		if (response != null) {
			Gson gson=new Gson();
			BalanceBillBean entity=gson.fromJson(response, BalanceBillBean.class);
			if ("success".equals(entity.state)) {
				// Page 1 replaces everything: the map is emptied and listAll becomes the server's
				// own list.
				if (currentPage==1) {
					if (finalMap!=null) {
						finalMap.clear();
					}

					if (listAll!=null) {
						listAll.clear();
					}
					listAll=(ArrayList<Data>) entity.data;
					if (listAll!=null) {
						if (listAll.size()!=0) {
							// A new group starts whenever the key differs from the previous
							// record's, so only adjacent equal keys share a list. For example,
							// keys A, A, B give A=[r0,r1] and B=[r2], with the last group put
							// after the loop. time.time must parse as a long;
							// NumberFormatException is not caught here.
							timeone=MyWorkTimeUtils.GetTimeBill(Long.parseLong(listAll.get(0).time.time));

							for (int x = 0; x < listAll.size(); x++) {
								if (timeone.equals(MyWorkTimeUtils.GetTimeBill(Long.parseLong(listAll.get(x).time.time)))) {
									dateList.add(listAll.get(x));
								}else{
									Log.d(TAG, "top:size() "+ dateList.size());
									finalMap.put(timeone, dateList);
									timeone=MyWorkTimeUtils.GetTimeBill(Long.parseLong(listAll.get(x).time.time));
									dateList=new ArrayList<Data>();
									dateList.add(listAll.get(x));
								}
							}
							finalMap.put(timeone, dateList);
							// The adapter is created only for a non-empty page 1; later pages
							// reuse it.
							adapter = new BalanceBillAdapter(mActivity, finalMap);
							lv_listview.setAdapter(adapter);
						}
					}else{
						Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
					}
				} 
				// Later pages are appended to listAll, and the whole of listAll is then regrouped
				// from its first record, so a group spanning a page boundary collects records from
				// both pages.
				if (currentPage>1) {
					if (newalbumlist!=null) {
						newalbumlist.clear();
					}
					newalbumlist=(ArrayList<Data>) entity.data;
					if (listAll!=null) {
						if (listAll.size()!=0) {
							if (newalbumlist!=null) {
								listAll.addAll(newalbumlist);
								Log.d(TAG, "listAll.size(): "+listAll.size());
								// An empty page is taken as the end of the data and only shows a
								// toast.
								if (newalbumlist.size()==0) {
									Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
								}else{
									if (dateList!=null) {
										dateList.clear();
									}

									timeone=MyWorkTimeUtils.GetTimeBill(Long.parseLong(listAll.get(0).time.time));
									for (int x = 0; x < listAll.size(); x++) {
										if (timeone.equals(MyWorkTimeUtils.GetTimeBill(Long.parseLong(listAll.get(x).time.time)))) {
											dateList.add(listAll.get(x));
										}else{
											Log.d(TAG, "parseData:dateList.size() "+dateList.size());
											finalMap.put(timeone, dateList);
											timeone=MyWorkTimeUtils.GetTimeBill(Long.parseLong(listAll.get(x).time.time));
											dateList=new ArrayList<Data>();
											dateList.add(listAll.get(x));
										}
									}
									finalMap.put(timeone, dateList);
									// 刷新页面即可
									adapter.notifyDataSetChanged();
									Log.d(TAG, "最终的数量和页数: "+finalMap+"----------"+String.valueOf(currentPage));
								}
							}else{
								Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
					}
				}
			}else if ("error".equals(entity.state)) {
				Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 初始化滑到底部加载更多
	 */
	private void initRefresh() {
		lv_listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				//表示滚动的状态为闲置状态(滚动停止)  
				case OnScrollListener.SCROLL_STATE_IDLE:
					// 判断是否滚动到底部  
					if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
						isLoading = true;
						mSwipeRefreshLayout.setRefreshing(true);
						// currentPage is increased inside the runnable, one second after the
						// spinner shows, so the page number changes only when the request is
						// actually made.
						mSwipeRefreshLayout.postDelayed(new Runnable() {  
							@Override  
							public void run() {  
								currentPage=currentPage + 1;
								getDataFromServer();
							}  
						}, 1000); 
					}
					break;
				//表示正在滚动  
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
					break;  
				//手指滑动  
				case OnScrollListener.SCROLL_STATE_FLING:  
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
	 * 下啦刷新
	 */
	@Override
	public void onRefresh() {
		// After one second all collected data is dropped and the adapter is refreshed on the empty
		// map before page 1 is requested, so the list stays blank until the reply arrives.
		mSwipeRefreshLayout.postDelayed(new Runnable() {  
			@Override  
			public void run() {  
				if (listAll!=null) {
					listAll.clear();
				}
				if (newalbumlist!=null) {
					newalbumlist=null;
				}
				if (finalMap!=null) {
					finalMap.clear();
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
				}
				if (dateList!=null) {
					dateList.clear();
				}
				currentPage = 1;
				getDataFromServer();
			}  
		}, 1000);  
	}

	/**
	 * 登录失效后重新登录
	 */
	protected void reLogin() {
		// On a success state the current page is requested again with currentPage unchanged.
		// Errors and any other state are ignored, so the list stays as it was.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
		.addParams("phone", userPhone).addParams("password", password)
		.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String result = jsonObject.getString("state");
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
