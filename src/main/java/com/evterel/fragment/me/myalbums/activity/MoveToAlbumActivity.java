/*
 * Shows a paged, pull-to-refresh list of the user's works from the server, lets the user pick some
 * through the adapter's ChooseListener callback, and posts the chosen ids to add them to the album
 * whose id came in the launching Intent. Pages flow from getDataFromServer through parseData into
 * listAll and the adapter. Scrolling to the bottom raises currentPage and fetches again, while
 * onRefresh resets to page one. Selections arrive in ChooseIds as getIdsMap, which onClick turns
 * into a JSON array string for moveToAlbum. When the server answers noLogin, a relogin with the
 * saved phone and password is posted and, on success, the interrupted request is sent again.
 */
package com.evterel.fragment.me.myalbums.activity;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.me.myalbums.adapter.MoveToAlbumAdapter;
import com.evterel.fragment.me.myalbums.entity.LibraryWorkEntity;
import com.evterel.fragment.me.myalbums.utils.ChooseListener;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveToAlbumActivity extends Activity
		implements SwipeRefreshLayout.OnRefreshListener, ChooseListener, View.OnClickListener {

	private static final String TAG = "MoveToAlbumActivity";
	private ListView lv_listview;
	private LinearLayout ll_foot;
	private TextView tv_count;
	private TextView tv_cancle;
	private TextView tv_moveinto;
	private MoveToAlbumAdapter adapter;
	/**
	 * Rebuilt from the values of getIdsMap on every move-into click.
	 */
	private ArrayList<String> Ids = new ArrayList<String>();
	private HashMap<String, String> chooseMap = new HashMap<String, String>();
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * One-based page number sent to the server; raised before a load-more fetch and stepped back
	 * when that fetch fails, so the next scroll asks for the same page again.
	 */
	private int currentPage = 1;
	/**
	 * listAll is the list the adapter shows; listMore holds the newest page after the first, where
	 * null means no later page has loaded yet and empty means the last page came back with
	 * nothing, which stops further paging.
	 */
	private ArrayList<LibraryWorkEntity.Data> listAll = new ArrayList<LibraryWorkEntity.Data>();
	private ArrayList<LibraryWorkEntity.Data> listMore = new ArrayList<LibraryWorkEntity.Data>();
	public String sorttype;
	public String timestyle;
	private ImageView iv_back;
	private MyGridView gv_gridview;
	private String userPhone;
	private String password;
	private String albumId;
	/**
	 * Kept in a field so reLogins can resend the same move request after logging in again.
	 */
	private String worksId;
	/**
	 * Built lazily by initProgressDialog and reused for every later move request.
	 */
	private Dialog loadbar = null;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_movetoalbum);
		if (listAll != null) {
			listAll.clear();
		}
		if (listMore != null) {
			listMore = null;
		}
		if (getIdsMap != null) {
			getIdsMap.clear();
		}
		if (Ids != null) {
			Ids.clear();
		}
		// Both values are null if they were never saved under the "data" preferences.
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		albumId = getIntent().getStringExtra("albumId");
		initview();
	}

	private void initview() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_moveinto = (TextView) findViewById(R.id.tv_moveinto);
		tv_moveinto.setOnClickListener(this);

		lv_listview = (ListView) findViewById(R.id.lv_listview);
		// The footer row is added once and stays hidden until a later page comes back empty.
		View footView = View.inflate(this, R.layout.act_me_chooseworkfoot, null);// 底部的布局
		ll_foot = (LinearLayout) footView.findViewById(R.id.ll_foot);// 根节点
		ll_foot.setVisibility(View.GONE);
		tv_count = (TextView) footView.findViewById(R.id.tv_count);
		lv_listview.addFooterView(footView);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// The scroll listener is attached before the first fetch, so load-more works as soon as
		// page one arrives.
		initRefresh();
		getDataFromServer();
	}

	private void getDataFromServer() {

		// Asks for 40 items per page with fixed filter parameters; the result arrives
		// asynchronously in the callback below.
		OkHttpUtils.post().url(URLTOServer.getMySigatureWorks).addParams("page", String.valueOf(currentPage))
				.addParams("pageSize", "40").addParams("orderByTimeType", "1").addParams("sortType", "1")
				.addParams("firstClass", "1").addParams("thirdClass", "1").build()

				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {

						Toast.makeText(getApplicationContext(), serverOver, Toast.LENGTH_SHORT).show();
						mSwipeRefreshLayout.setRefreshing(false);
						// Undoes the page step of a failed load-more: if page 3 fails, currentPage
						// goes back to 2 and the next scroll asks for 3 again; page 1 is never
						// lowered.
						if (currentPage > 1) {
							currentPage--;
						}
					}

					@Override
					public void onResponse(String response) {

						if (response != null) {
							try {
								JSONObject jso = new JSONObject(response);
								String result = jso.getString("state");
								if ("success".equals(result)) {
									// The JSONObject only reads the state; parseData parses the
									// whole response again with Gson into the entity.
									parseData(response);
									mSwipeRefreshLayout.setRefreshing(false);
								} else if ("error".equals(result)) {
									Toast.makeText(getApplicationContext(), serverError, Toast.LENGTH_SHORT).show();
									if (currentPage > 1) {
										currentPage--;
									}
								} else if ("noLogin".equals(result)) {
									// reLogin repeats this fetch only when the login succeeds; a
									// failed relogin is dropped without any message.
									reLogin();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (currentPage > 1) {
									currentPage--;
								}
							}
						} else {
							Toast.makeText(getApplicationContext(), serverError, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void parseData(String response) {

		if (response != null) {
			Gson gson = new Gson();

			LibraryWorkEntity entity = gson.fromJson(response, LibraryWorkEntity.class);
			if ("success".equals(entity.state)) {
				// Page one replaces listAll with the parsed list and builds a new adapter around
				// it, so the adapter and the list always hold the same reference.
				if (currentPage == 1)
				// 说明是第一页
				{
					listAll = (ArrayList<LibraryWorkEntity.Data>) entity.data;
					if (listAll != null) {
						adapter = new MoveToAlbumAdapter(this, listAll);
						lv_listview.setAdapter(adapter);
						adapter.setOnClickListener(this);
					} else {
						Toast.makeText(this, serverOver, Toast.LENGTH_SHORT).show();
					}
				} else if (currentPage > 1) {
					if (listMore != null) {
						listMore.clear();
					}
					// The freshly parsed list replaces listMore; the scroll listener reads it to
					// decide whether to keep paging.
					listMore = (ArrayList<LibraryWorkEntity.Data>) entity.data;

					if (listMore != null) {
						if (listMore.size() > 0) {

							// Appends to the list the adapter already holds, so a notify is
							// enough: after pages 1 and 2 of 40 items each, the adapter shows 80.
							listAll.addAll(listMore);
							if (adapter == null) {
								adapter = new MoveToAlbumAdapter(this, listAll);
								lv_listview.setAdapter(adapter);
								adapter.setOnClickListener(this);
							} else {
								adapter.notifyDataSetChanged();
							}

						} else {
							// An empty page marks the end: the footer shows the total, for example
							// 80 works, and the empty listMore stops the scroll listener from
							// asking again.
							ll_foot.setVisibility(View.VISIBLE);
							tv_count.setText("共" + String.valueOf(listAll.size()) + "张签章作品");
						}
					}
				}
			} else if ("error".equals(entity.state)) {
				Toast.makeText(this, serverError, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), serverError, Toast.LENGTH_SHORT).show();
		}

	}

	protected void reLogin() {

		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password)
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String response) {

						if (response != null) {
							try {
								JSONObject jso = new JSONObject(response);
								String state = jso.getString("state");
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
	 * Holds the map last reported by the adapter; as a field initializer it is set before onCreate
	 * runs.
	 */
	private Map<String, String> getIdsMap = new HashMap<String, String>();

	@Override
	public void ChooseIds(Map<String, String> map) {
		// Keeps the adapter's own map object, not a copy, so later changes by the adapter show up
		// here.
		getIdsMap = map;
		Log.d(TAG, "map.size: " + map.size());
		// With three chosen works the button turns red, reads "移入(3)" and becomes clickable; with
		// none it turns grey and stops taking clicks.
		if (map.size() > 0) {
			tv_moveinto.setBackgroundColor(Color.parseColor("#e60000"));
			tv_moveinto.setText("移入(" + String.valueOf(map.size()) + ")");
			tv_moveinto.setClickable(true);
		} else if (map.size() <= 0) {
			tv_moveinto.setBackgroundColor(Color.parseColor("#999999"));
			tv_moveinto.setText("移入");
			tv_moveinto.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_moveinto:

			// Cleared first so repeated clicks do not pile up ids from earlier attempts.
			Ids.clear();
			Log.d(TAG, "getIdsMap: " + getIdsMap.size());
			if (getIdsMap != null && !"".equals(getIdsMap)) {
				if (getIdsMap.size() == 0) {
					Toast.makeText(getApplicationContext(), "请选择要移入的作品", Toast.LENGTH_SHORT).show();
				} else {
					// Only the map values are sent; their order follows the HashMap's iteration
					// order.
					for (String key : getIdsMap.keySet()) {
						Ids.add(getIdsMap.get(key));
					}
					JSONArray worksIds = new JSONArray();
					for (int i = 0; i < Ids.size(); i++) {
						worksIds.put(Ids.get(i));
					}
					// Two chosen ids a and b give the string ["a","b"], which is posted as one
					// parameter.
					worksId = String.valueOf(worksIds);
					// The dialog is shown before the request; each callback branch dismisses it,
					// except noLogin, which hands it on to reLogins.
					initProgressDialog();
					moveToAlbum(worksId);
				}

			} else {
				Toast.makeText(getApplicationContext(), "请选择要移入的作品", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	private void moveToAlbum(String worksIds) {

		OkHttpUtils.post().url(URLTOServer.AddWorksToMyAlbums).addParams("albumId", albumId)
				.addParams("worksIds", worksIds).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						loadbar.dismiss();
						Toast.makeText(MoveToAlbumActivity.this, serverOver, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {

						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String state = jsonObject.getString("state");
								if ("success".equals(state)) {
									
									loadbar.dismiss();
									// Closes any album screen registered under these keys, then
									// starts LookOneAlbumActivity with the same albumId so the
									// album is shown again with the new works.
									if(TyjActivityManager.activitys.containsKey("LookOneAlbumActivity")){
										TyjActivityManager.getActivity("LookOneAlbumActivity").finish();
									}
									if(TyjActivityManager.activitys.containsKey("LookOneAlbumEmptyActivity")){
										TyjActivityManager.getActivity("LookOneAlbumEmptyActivity").finish();
									}
									Toast.makeText(MoveToAlbumActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
									
									Intent intent = new Intent(getApplicationContext(),LookOneAlbumActivity.class);
									intent.putExtra("albumId", albumId);
									startActivity(intent);
									finish();
									
								} else if ("error".equals(state)) {
									loadbar.dismiss();
									Toast.makeText(MoveToAlbumActivity.this, "服务器异常，添加失败", Toast.LENGTH_SHORT).show();
								} else if ("noLogin".equals(state)) {
									// The dialog stays up while reLogins logs in and replays
									// moveToAlbum with the saved worksId.
									reLogins();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								loadbar.dismiss();
							}
						} else {
							loadbar.dismiss();
							Toast.makeText(MoveToAlbumActivity.this, serverError, Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/********** 显示对话框 **********/
	public void initProgressDialog() {

		// The first call builds a dialog the user cannot dismiss; later calls only show the same
		// dialog again.
		if (loadbar == null) {
			loadbar = new Dialog(MoveToAlbumActivity.this, R.style.load_dialog);// 创建自定义样式dialog
			View v = getLayoutInflater().inflate(R.layout.bar_load_wait, null);// 得到加载view
			loadbar.setContentView(v);
			loadbar.setCancelable(false);
			loadbar.show();
		} else {
			loadbar.show();
		}

	}

	/**
	 * Unlike reLogin, this repeats the move rather than the fetch, and dismisses the dialog when
	 * the login fails or cannot be parsed.
	 */
	protected void reLogins() {

		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password)
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						loadbar.dismiss();
						Toast.makeText(MoveToAlbumActivity.this, serverOver, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {

						if (response != null) {
							try {
								JSONObject jso = new JSONObject(response);
								String state = jso.getString("state");
								if (state.equals("success")) {
									moveToAlbum(worksId);
								} else {
									loadbar.dismiss();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								loadbar.dismiss();
							}
						}
					}
				});
	}

	// android对于back按钮的事件监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and returns false rather than passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initRefresh() {

		this.lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The footer row counts toward getCount, so with 40 works the count is 41 and
					// this fires once position 40, the footer, is visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// A null listMore (only page one loaded) or a non-empty one loads the next
						// page after a one-second delay; an empty one only stops the refresh
						// spinner.
						if (listMore != null) {
							if (listMore.size() == 0) {
								mSwipeRefreshLayout.setRefreshing(false);
							} else {
								mSwipeRefreshLayout.postDelayed(new Runnable() {
									@Override
									public void run() {
										currentPage = currentPage + 1;
										getDataFromServer();
									}
								}, 1000);
							}
						} else {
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

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onRefresh() {
		// After a one-second delay, clears the list, resets the move button and the footer, and
		// goes back to page one; setting listMore to null lets scroll paging start again.
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listMore != null) {
					listMore = null;
				}
				if (listAll != null) {
					listAll.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				currentPage = 1;
				ll_foot.setVisibility(View.GONE);
				tv_moveinto.setBackgroundColor(Color.parseColor("#999999"));
				tv_moveinto.setText("移入");
				tv_moveinto.setClickable(false);
				getDataFromServer();
			}
		}, 1000);
	}

}
