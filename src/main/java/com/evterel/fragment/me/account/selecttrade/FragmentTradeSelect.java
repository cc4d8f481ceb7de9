/*
 * Lists the user's consumption records in a pull-to-refresh layout, in the same way the recharge
 * screen works. initView reads the saved phone and password and resets state. onResume empties
 * both lists and posts to appConsumeRecordQuery. A "success" reply is parsed by
 * JsonParseTradeRecode, appended to rechargeRecord and shown through a new TradeRecodeAdapter. A
 * "noSession" reply leads to reLogin_user, which repeats the query once login succeeds.
 */
package com.evterel.fragment.me.account.selecttrade;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.fragment.find.fragment.BaseDiscoverFragment;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTradeSelect extends BaseDiscoverFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = "FragmentRechage";
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView listview;
	/**
	 * The batch from the most recent parse; the parser's return value replaces it each time.
	 */
	private ArrayList<TradeSelectBean> rechargeRecord1 = new ArrayList<>();
	/**
	 * The list backing the adapter; batches pile up here until onResume clears it.
	 */
	private ArrayList<TradeSelectBean> rechargeRecord = new ArrayList<>();
	private TradeRecodeAdapter adapter;
	/**
	 * Set back to 1 whenever the view is built or the fragment resumes.
	 */
	private int currentPage = 1;
	private String userPhone;
	private String password;
	@Override
	public View initView() {
		
		View view = View.inflate(mActivity, R.layout.fragment_trade_select, null);
		
		SharedPreferences sharedata = mActivity.getSharedPreferences("data",
				0);
		userPhone = sharedata.getString("userPhone", null);  //读取保存的用户手机号 密码
        password = sharedata.getString("password", null);
		// Comparing an ArrayList with "" is always false, so the test is just non-null; removeAll
		// on itself clears it.
		if (rechargeRecord1 != null && !rechargeRecord1.equals("")) {
			rechargeRecord1.removeAll(rechargeRecord1);
		}
		if (rechargeRecord != null && !rechargeRecord.equals("")) {
			rechargeRecord.removeAll(rechargeRecord);
		}
		if (currentPage != 1) {
			currentPage = 1;
		}

		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.SwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		listview = (ListView) view.findViewById(R.id.expandlist);// 初始化组件
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 刷新后清空数组再次 重新加载
		if (rechargeRecord1 != null && !rechargeRecord1.equals("")) {
			rechargeRecord1.removeAll(rechargeRecord1);
		}
		if (rechargeRecord != null && !rechargeRecord.equals("")) {
			rechargeRecord.removeAll(rechargeRecord);
		}
		if (adapter != null) {
			// An adapter built earlier now shows the emptied list while the request is pending.
			adapter.notifyDataSetChanged();
		}
		if (currentPage != 1) {
			currentPage = 1;
		}
		getDataFromServer();
	}

	// 获取服务器端的数据
	private void getDataFromServer() {

		// The query carries no parameters; the branch depends only on the "state" field.
		OkHttpUtils.post().url(URLTOServer.appConsumeRecordQuery).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				mSwipeRefreshLayout.setRefreshing(false);
				Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				Log.d("FragmentRechage", "onResponse: " + response);
				// Any reply stops the spinner before the state is checked.
				mSwipeRefreshLayout.setRefreshing(false);
				if (response != null) {
					try {
						final JSONObject object = new JSONObject(response);
						final String state = object.getString("state");
						if (state.equals("noSession")) {
							reLogin_user();
						} else if (state.equals("success")) {
							// The full reply text goes to the parser.
							JsonParse(response);
							mSwipeRefreshLayout.setRefreshing(false);
							} else if (state.equals("fail")) {//查询失败
							Toast.makeText(mActivity, "查询失败",
									Toast.LENGTH_SHORT).show();
						}else {//服务器异常
							Toast.makeText(mActivity, R.string.server_error,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mActivity, R.string.server_error,
								Toast.LENGTH_SHORT).show();
					}
				} else {//网络有问题
					Toast.makeText(mActivity, R.string.net_error,
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Drops the old batch, stores the parsed list and appends each record to rechargeRecord; a
	 * null result adds nothing but still rebuilds the view.
	 */
	private void JsonParse(String response) {
		if (rechargeRecord1 != null)
			rechargeRecord1.clear();
		rechargeRecord1 = JsonParseTradeRecode.parseShopData(response);
		if (rechargeRecord1 != null) {
			for (TradeSelectBean ar : rechargeRecord1) {
				rechargeRecord.add(ar);
			}
		}
		updateUi();
	}

	private void updateUi() {
		// A new adapter is set on every update, always over the same rechargeRecord list.
		adapter = new TradeRecodeAdapter(getActivity(), rechargeRecord);
		listview.setAdapter(adapter);
	}

	/**
	 * Re-login with the stored phone and password; only a "success" state reruns
	 * getDataFromServer, and everything else is dropped.
	 */
	protected void reLogin_user() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						final JSONObject object = new JSONObject(response);
						final String state = object.getString("state");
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

	// 刷新
	@Override
	public void onRefresh() {
		mSwipeRefreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, 1000);
	}

	/**
	 * Listens for scrolling that stops at the end of the list.
	 */
	private void initRefresh() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// True when the last visible row is the final index, e.g. position 9 with a
					// count of 10.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {

						// Posts a runnable with an empty body after one second.
						mSwipeRefreshLayout.postDelayed(new Runnable() {

							@Override
							public void run() {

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
}
