/*
 * Shows the signed works returned by the server in a paged list, lets the user tick several of
 * them through the adapter's ChooseListener callback, and posts the chosen ids as a JSON array to
 * add them to the personal products. After a successful move it reopens PeopleInstruction. Pages
 * of 40 are fetched by getDataFromServer, and parseData either replaces listAll (page 1) or
 * appends to it. The scroll listener asks for the next page when the list's last row comes into
 * view, and swipe-to-refresh resets paging to page 1. When a server answer reports noLogin, the
 * stored phone and password are posted to the re-login URL and the interrupted request is sent
 * again.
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
import com.evterel.fragment.me.data.persondata.PeopleInstruction;
import com.evterel.fragment.me.myalbums.adapter.MoveToAlbumAdapter;
import com.evterel.fragment.me.myalbums.entity.LibraryWorkEntity;
import com.evterel.fragment.me.myalbums.utils.ChooseListener;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//移入专辑
public class MoveToPersonalProductActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, ChooseListener,
		View.OnClickListener {
	private static final String TAG = "MoveToPersonalProductActivity";
	private TextView tv_cancle, tv_moveinto, tv_count;
	private ImageView iv_back;
	private MyGridView gv_gridview;
	private MoveToAlbumAdapter adapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private LinearLayout ll_foot;
	/**
	 * Scratch list rebuilt from the getIdsMap values on every move tap, then copied into the JSON
	 * array.
	 */
	private ArrayList<String> Ids = new ArrayList<String>();
	/**
	 * Latest selection handed over by the adapter through ChooseIds; its values are the work ids
	 * that get sent.
	 */
	private Map<String, String> getIdsMap = new HashMap<String, String>();
	private HashMap<String, String> chooseMap = new HashMap<String, String>();
	private String serverError = "服务器异常", serverOver = "网络异常", userPhone, password,
			title, userId, worksId;
	/**
	 * One-based page number. It is raised before each next-page request and lowered again when
	 * that request fails, so the same page is asked for on the next scroll.
	 */
	private int currentPage = 1;
	private Dialog loadbar = null;
	/**
	 * Every row loaded so far; it backs the adapter.
	 */
	private ArrayList<LibraryWorkEntity.Data> listAll = new ArrayList<LibraryWorkEntity.Data>();
	/**
	 * Rows of the latest page after the first. Null means no later page has been loaded since
	 * start or refresh, so paging continues; an empty list means the last request returned
	 * nothing, and the scroll listener then stops asking.
	 */
	private ArrayList<LibraryWorkEntity.Data> listMore = new ArrayList<LibraryWorkEntity.Data>();
	private ListView lv_listview;
	public String sorttype, timestyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_movetoalbum);
		if (listAll != null) {
			listAll.clear();
		}
		// Setting listMore to null makes the scroll listener treat paging as open.
		if (listMore != null) {
			listMore = null;
		}
		if (getIdsMap != null) {
			getIdsMap.clear();
		}
		if (Ids != null) {
			Ids.clear();
		}
		// Phone and password are read only for the re-login requests.
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		// userId is passed on to PeopleInstruction after a successful move.
		userId = getIntent().getStringExtra("userId");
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
		// The footer stays hidden until a later page comes back empty, then shows the total count.
		// Because it is part of the list, it is also the last position the scroll listener checks.
		View footView = View.inflate(this, R.layout.act_me_chooseworkfoot, null);
		ll_foot = (LinearLayout) footView.findViewById(R.id.ll_foot);
		ll_foot.setVisibility(View.GONE);
		tv_count = (TextView) footView.findViewById(R.id.tv_count);
		lv_listview.addFooterView(footView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		initRefresh();
		getDataFromServer();
	}

	/**
	 * Requests page currentPage with a fixed size of 40 and fixed filter flags; the answer's state
	 * field chooses between parsing, an error toast with page rollback, and re-login. Example: a
	 * failed page 3 sets currentPage back to 2, and the next scroll to the bottom asks for page 3
	 * again; page 1 is never lowered.
	 */
	private void getDataFromServer() {
		OkHttpUtils.post()
				.url(URLTOServer.getMySigatureWorks)
				.addParams("page", String.valueOf(currentPage))
				.addParams("pageSize", "40")
				.addParams("orderByTimeType", "1")
				.addParams("sortType", "1")
				.addParams("firstClass", "1")
				.addParams("thirdClass", "1")
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getApplicationContext(), serverOver, Toast.LENGTH_SHORT)
								.show();
						mSwipeRefreshLayout.setRefreshing(false);
						if (currentPage > 1) {
							currentPage--;
						}
					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject ob = new JSONObject(response);
								String result = ob.getString("state");
								if ("success".equals(result)) {
									parseData(response);
									// The refresh spinner is cleared here and in onError. On an error
									// answer it keeps spinning.
									mSwipeRefreshLayout.setRefreshing(false);
								} else if ("error".equals(result)) {
									Toast.makeText(getApplicationContext(),
											serverError, Toast.LENGTH_SHORT).show();
									if (currentPage > 1) {
										currentPage--;
									}
								} else if ("noLogin".equals(result)) {
									// currentPage is left unchanged here, so a successful re-login
									// requests the same page again.
									reLogin();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (currentPage > 1) {
									currentPage--;
								}
							}
						} else {
							Toast.makeText(getApplicationContext(),
									serverError, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Parses the whole response with Gson into LibraryWorkEntity. On page 1, listAll is replaced
	 * by the server's list and a fresh adapter is set; on later pages, rows are appended and the
	 * adapter is told to redraw.
	 */
	private void parseData(String response) {
		if (response != null) {
			Gson gson = new Gson();
			LibraryWorkEntity entity = gson.fromJson(response,
					LibraryWorkEntity.class);
			if ("success".equals(entity.state)) {
				if (currentPage == 1) {
					listAll = (ArrayList<LibraryWorkEntity.Data>) entity.data;
					if (listAll != null) {
						if (listAll.size() == 0) {
							Toast.makeText(this, "您还没有签章作品", Toast.LENGTH_SHORT).show();
						} else {
							adapter = new MoveToAlbumAdapter(this, listAll);
							lv_listview.setAdapter(adapter);
							adapter.setOnClickListener(this);
						}
					} else {
						Toast.makeText(this, "您还没有签章作品", Toast.LENGTH_SHORT).show();
					}
				} else if (currentPage > 1) {
					if (listMore != null) {
						listMore.clear();
					}
					// listMore keeps this page's list. If it is empty, the footer shows the total
					// (for example, two full pages give 共80张签章作品) and the scroll listener stops
					// loading further pages.
					listMore = (ArrayList<LibraryWorkEntity.Data>) entity.data;
					if (listMore != null) {
						if (listMore.size() > 0) {
							listAll.addAll(listMore);
							if (adapter == null) {
								adapter = new MoveToAlbumAdapter(this, listAll);
								lv_listview.setAdapter(adapter);
								adapter.setOnClickListener(this);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							ll_foot.setVisibility(View.VISIBLE);
							tv_count.setText("共" + String.valueOf(listAll.size())
									+ "张签章作品");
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

	/**
	 * Posts the stored phone and password. On success getDataFromServer runs again; on any failure
	 * nothing further happens and the list stays as it was.
	 */
	protected void reLogin() {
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
								JSONObject ob = new JSONObject(response);
								String result = ob.getString("state");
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

	@Override
	public void ChooseIds(Map<String, String> map) {
		getIdsMap = map;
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
			// Ids is cleared first so earlier taps leave no stale ids behind.
			Ids.clear();
			if (getIdsMap != null && !"".equals(getIdsMap)) {
				if (getIdsMap.size() != 0) {
					Iterator<String> ite = getIdsMap.keySet().iterator();
					while (ite.hasNext()) {
						// Only the map's values are sent; the keys serve just to walk the entries.
						Ids.add(getIdsMap.get(ite.next()));
					}
					JSONArray worksIds = new JSONArray();
					for (int i = 0; i < Ids.size(); i++) {
						worksIds.put(Ids.get(i));
					}
					// String.valueOf gives the array's JSON text, for example ["12","15"]. It is
					// stored in worksId so reLogins can resend the same payload.
					worksId = String.valueOf(worksIds);
					System.out.print("shuju----------------" + worksId);
					// The blocking dialog is shown before the request and dismissed in each
					// callback branch.
					initProgressDialog();
					moveToAlbum(worksId);
				} else {
					Toast.makeText(getApplicationContext(), "请选择要移入的作品",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请选择要移入的作品", Toast.LENGTH_SHORT)
						.show();
			}
		default:
			break;
		}
	};

	/**
	 * Posts the JSON id list. On success it finishes any PeopleInstruction already registered in
	 * TyjActivityManager, starts a new one with userId and select set to 2, and closes this
	 * screen; noLogin triggers reLogins, and the other states show a toast.
	 */
	private void moveToAlbum(String worksId) {
		OkHttpUtils.post().url(URLTOServer.AddPersonalProducts).

		addParams("worksId", worksId).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				if (loadbar != null) {
					loadbar.dismiss();
				}
				Toast.makeText(MoveToPersonalProductActivity.this, serverOver,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject ob = new JSONObject(response);
						String result = ob.getString("state");
						// Dismissed once the state is read and before branching, so every state
						// leaves the dialog closed; the retry after re-login runs without it.
						loadbar.dismiss();
						if ("success".equals(result)) {
							if (TyjActivityManager.activitys.containsKey("PeopleInstruction")) {
								TyjActivityManager.getActivity("PeopleInstruction").finish();
							}
							Toast.makeText(MoveToPersonalProductActivity.this,
									"添加成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getApplicationContext(),
									PeopleInstruction.class);
							intent.putExtra("userId", userId);
							intent.putExtra("select", "2");
							startActivity(intent);
							finish();
						} else if ("error".equals(result)) {
							Toast.makeText(MoveToPersonalProductActivity.this,
									"服务器异常，添加失败", Toast.LENGTH_SHORT).show();
						} else if ("noLogin".equals(result)) {
							reLogins();
						} else if ("illegal".equals(result)) {
							Toast.makeText(MoveToPersonalProductActivity.this,
									"参数错误", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (loadbar != null) {
							loadbar.dismiss();
						}
						Toast.makeText(MoveToPersonalProductActivity.this,
								serverError, Toast.LENGTH_SHORT).show();
					}
				} else {
					if (loadbar != null) {
						loadbar.dismiss();
					}
					Toast.makeText(MoveToPersonalProductActivity.this,
							serverError, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Creates the non-cancelable dialog once and reuses that same instance on later calls.
	 */
	public void initProgressDialog() {
		if (loadbar == null) {
			loadbar = new Dialog(this, R.style.load_dialog);
			View v = getLayoutInflater().inflate(R.layout.bar_load_wait, null);
			loadbar.setContentView(v);
			loadbar.setCancelable(false);
			loadbar.show();
		} else {
			loadbar.show();
		}
	}

	/**
	 * Sends the same re-login request as reLogin, but on success it resends moveToAlbum with the
	 * saved worksId.
	 */
	protected void reLogins() {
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
								JSONObject ob = new JSONObject(response);
								String result = ob.getString("state");
								if (result.equals("success")) {
									moveToAlbum(worksId);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and reports the key as not consumed; other keys go to
		// the default handling.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void initRefresh() {
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 is the idle state after scrolling stops. When the last list position,
				// the footer, is visible, the next page is requested after a one-second delay,
				// unless the previous later page came back empty.
				switch (scrollState) {
				case 0:
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (listMore != null) {
							if (listMore.size() == 0) {
								mSwipeRefreshLayout.setRefreshing(false);
							} else {
								mSwipeRefreshLayout.postDelayed(
										new Runnable() {

											@Override
											public void run() {
												currentPage += 1;
												getDataFromServer();
											}
										}, 1000);
							}
						} else {
							mSwipeRefreshLayout.postDelayed(new Runnable() {

								@Override
								public void run() {
									currentPage += 1;
									getDataFromServer();
								}
							}, 1000);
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

	@Override
	public void onRefresh() {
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
