/*
 * Shows the signed-in user's works as a paged list grouped under headings, with pull-to-refresh,
 * load-more on scroll, and a popup for choosing how entries are sorted and grouped.
 * getDataFromServer posts the current page and sort settings, and parseData turns each successful
 * response into ordered groups in finalMap, which WorksLibraryAdapter displays. currentPage,
 * isLoadingMore, listAll, dateList and finalMap are shared by the scroll listener, the refresh
 * handler, the popup's confirm button and the network callbacks. Any of these entry points must
 * reset that state to page one before it requests data again. A "noLogin" reply triggers reLogin,
 * which repeats the same request once logging in succeeds.
 */
package com.evterel.fragment.me.myalbums.activity;

import static com.evterel.fragment.me.myalbums.utils.MyWorkTimeUtils.GetTime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.me.myalbums.adapter.WorksLibraryAdapter;
import com.evterel.fragment.me.myalbums.entity.LibraryWorkEntity;
import com.evterel.fragment.me.myalbums.entity.LibraryWorkEntity.Data;
import com.evterel.fragment.me.myalbums.utils.DensityUtils;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//作品库
public class WorksLibraryActivity extends Activity implements OnRefreshListener {
	/**
	 * Request code for the menu activity; onActivityResult acts only on results that carry this
	 * code.
	 */
	private final int WORKS_LIBRARY_SELECT = 2016;
	private static final String TAG = "WorksLibraryActivity";
	/**
	 * Static, so it holds whatever the most recently created instance received in its Intent.
	 */
	public static String intentSign;
	private SharedPreferences sharedata;
	private String userPhone;
	private String password;

	private ListView lv_listview;
	private MyGridView gv_gridview;
	private ImageView iv_back;
	private ImageView iv_menu;
	public WorksLibraryAdapter adapter;

	private PopupWindow popupWindow;
	private TextView tv_quanbu;
	private TextView tv_qita;
	private TextView tv_shanshui;
	private TextView tv_huaniao;
	private TextView tv_renwu;
	private TextView tv_shufa;

	private TextView tv_signature;
	private FrameLayout fl_signature;
	private ImageView iv_signature;
	private ImageView iv_creat;
	private TextView tv_creat;
	private FrameLayout fl_creat;

	private TextView tv_sure;
	private TextView tv_cancle;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";

	/**
	 * One-based page index sent as "page"; load-more raises it, and loadMoreFailed lowers it again
	 * when a load-more request fails.
	 */
	private int currentPage = 1;
	/**
	 * Set when the list is scrolled to its end and cleared when a response arrives; it stops a
	 * second page request from starting while one is pending.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Entries from the most recent page after the first one.
	 */
	private ArrayList<Data> newalbumlist;

	/**
	 * Group currently being filled while the grouping loops run; once its label changes, the list
	 * is stored in finalMap and a fresh one is started.
	 */
	private ArrayList<Data> dateList = new ArrayList<>();
	/**
	 * Every entry received since page one, in server order; later pages are appended here and the
	 * whole list is grouped again.
	 */
	private ArrayList<Data> listAll = new ArrayList<>();
	/**
	 * Group label mapped to that group's entries; insertion order keeps groups in the order their
	 * first entry arrived.
	 */
	public LinkedHashMap<String, ArrayList<Data>> finalMap = new LinkedHashMap<>();

	/**
	 * "1" groups by the formatted foundTime and "2" by worksYear; it is sent as orderByTimeType
	 * and defaults to "1".
	 */
	public String timestyle;
	public String sorttype;
	/**
	 * Pending sort direction for each header in the popup; only tv_sure copies one into sorttype.
	 */
	private String signatureSortType = "1";
	private String creatSortType = "2";

	/**
	 * Reads the stored credentials that reLogin needs, resets the paging state, takes the sort
	 * settings from the Intent, and then builds the views, which also starts the first request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_workslibrary);
		TyjActivityManager.addActivity(this, "WorksLibraryActivity");
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);

		// Clears list and page state so every fresh instance begins at page one with no groups.
		if (listAll != null) {
			listAll.clear();
		}
		if (newalbumlist != null) {
			newalbumlist = null;
		}
		if (currentPage != 1) {
			currentPage = 1;
		}
		if (finalMap != null) {
			finalMap.clear();
		}
		if (dateList != null) {
			dateList.clear();
		}

		// 读取时间排序方式和排序类型
		Intent intent = getIntent();
		timestyle = intent.getStringExtra("timestyle");
		sorttype = intent.getStringExtra("sorttype");
		intentSign = intent.getStringExtra("intentSign");

		// A missing or empty extra falls back to "1", so the request never sends an empty sort
		// parameter.
		if (timestyle == null || "".equals(timestyle)) {
			timestyle = "1";
		}
		if (sorttype == null || "".equals(sorttype)) {
			sorttype = "1";
		}

		initview();
	}

	/**
	 * Wires the back, menu and swipe views, then calls initRefresh before getDataFromServer so
	 * load-more is active when the first page arrives.
	 */
	private void initview() {
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		iv_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorksLibraryActivity.this,
						WorksLibraryMenuActivity.class);
				// The chosen menu item comes back through onActivityResult under
				// WORKS_LIBRARY_SELECT.
				startActivityForResult(intent, WORKS_LIBRARY_SELECT);
				overridePendingTransition(0, 0);
			}
		});

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		initRefresh();
		getDataFromServer();
	}

	/**
	 * Posts a request for 20 entries of currentPage with the current sort settings and fixed class
	 * parameters. On "success" the reply goes to parseData; "error", a network failure or a JSON
	 * failure calls loadMoreFailed; "noLogin" starts reLogin.
	 */
	private void getDataFromServer() {
		OkHttpUtils
				.post()
				.url(URLTOServer.getMySigatureWorks)
				.addParams("page", String.valueOf(currentPage))
				.addParams("pageSize", "20")
				.addParams("orderByTimeType", timestyle)
				.addParams("sortType", sorttype)
				.addParams("firstClass", "8")
				.addParams("thirdClass", "8")
				.build()
				.execute(
						new StringCallback() {

							@Override
							public void onError(Call call, Exception e) {
								// Stops the spinner from both pull-to-refresh and load-more, since
								// both use the same SwipeRefreshLayout.
								mSwipeRefreshLayout.setRefreshing(false);
								Toast.makeText(WorksLibraryActivity.this,
										serverOver, Toast.LENGTH_SHORT).show();
								loadMoreFailed();
							}

							@Override
							public void onResponse(String response) {
								if (response != null) {
									try {
										JSONObject jsonobject = new JSONObject(
												response);
										String result = jsonobject
												.getString("state");
										if ("success".equals(result)) {
											parseData(response);
											mSwipeRefreshLayout
													.setRefreshing(false);
											// Clearing this only after parseData means a scroll
											// that arrives while the page is being parsed cannot
											// queue another request.
											isLoadingMore = false;
										} else if ("error".equals(result)) {
											Toast.makeText(
													WorksLibraryActivity.this,
													serverError, Toast.LENGTH_SHORT).show();
											loadMoreFailed();
										} else if ("noLogin".equals(result)) {
											// The spinner stays on here; reLogin calls this method
											// again if logging in succeeds.
											reLogin();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										loadMoreFailed();
									}
								} else {
									Toast.makeText(WorksLibraryActivity.this,
											serverError, Toast.LENGTH_SHORT).show();
									loadMoreFailed();
								}
							}
						});
	}

	/**
	 * Label of the group being built; kept as a field so each grouping pass overwrites it.
	 */
	private String timeone = "";

	/**
	 * Parses the reply with Gson. Page one rebuilds listAll and finalMap from scratch and creates
	 * the adapter; any later page is appended to listAll, the whole list is grouped again, and the
	 * existing adapter is notified.
	 */
	private void parseData(String response) {
		if (response != null) {
			Gson gson = new Gson();
			LibraryWorkEntity entity = gson.fromJson(response,
					LibraryWorkEntity.class);
			// The state is checked again on the parsed entity, so only "success" replies change
			// the list.
			if ("success".equals(entity.state)) {
				// 刚刚进入作品库
				if (currentPage == 1) {
					if (finalMap != null) {
						finalMap.clear();
					}
					if (listAll != null) {
						listAll.clear();
					}
					// The list Gson produced becomes listAll itself; later pages are appended to
					// this object.
					listAll = (ArrayList<Data>) entity.data;
					if (listAll != null) {
						if (listAll.size() != 0) {
							// Groups runs of consecutive entries that share a label. For labels A,
							// A, B the loop fills [0,1] under A, reaches B, stores A, starts [2],
							// and the put after the loop stores B.
							if ("1".equals(timestyle)) {
								timeone = GetTime(Long
										.parseLong(listAll.get(0).foundTime.time));
								// Only neighbouring entries are merged; if a label comes back
								// after a different one, put replaces the list stored earlier
								// under that key.
								for (int x = 0; x < listAll.size(); x++) {
									if (timeone.equals(GetTime(Long
											.parseLong(listAll.get(x).foundTime.time)))) {
										dateList.add(listAll.get(x));
									} else {
										Log.d(TAG,
												"top:size() " + dateList.size());
										finalMap.put(timeone, dateList);
										timeone = GetTime(Long
												.parseLong(listAll.get(x).foundTime.time));
										dateList = new ArrayList<Data>();
										dateList.add(listAll.get(x));
									}
								}
								finalMap.put(timeone, dateList);
							} else if ("2".equals(timestyle)) {
								// The same run grouping as above, keyed by worksYear; a null
								// worksYear at index 0 would make the equals call throw.
								timeone = listAll.get(0).worksYear;
								for (int x = 0; x < listAll.size(); x++) {
									if (timeone.equals(listAll.get(x).worksYear)) {
										dateList.add(listAll.get(x));
									} else {
										finalMap.put(timeone, dateList);
										timeone = listAll.get(x).worksYear;
										dateList = new ArrayList<Data>();
										dateList.add(listAll.get(x));
									}
								}
								finalMap.put(timeone, dateList);
							}

							// The adapter is created only here, on page one; later pages change
							// finalMap in place and call notifyDataSetChanged.
							adapter = new WorksLibraryAdapter(this, finalMap);
							lv_listview.setAdapter(adapter);
						}
					} else {
						Toast.makeText(this, serverOver, Toast.LENGTH_SHORT).show();
					}
				}
				// 开始上滑加载数据
				if (currentPage > 1) {
					if (newalbumlist != null) {
						newalbumlist.clear();
					}
					// Later pages are merged only if page one produced at least one entry; if it
					// produced none, the response changes nothing.
					newalbumlist = (ArrayList<Data>) entity.data;
					if (listAll != null) {
						if (listAll.size() != 0) {
							if (newalbumlist != null) {
								// All entries are grouped again rather than only the new page, so
								// a group split across pages becomes one. If page one ends with
								// label B and page two starts with B, a single B group results.
								listAll.addAll(newalbumlist);
								Log.d(TAG, "listAll.size(): " + listAll.size());
								// An empty page leaves currentPage advanced, so the next scroll to
								// the end requests the page after it.
								if (newalbumlist.size() == 0) {
									Toast.makeText(this, "数据已全部加载", Toast.LENGTH_SHORT).show();
								} else {
									if ("1".equals(timestyle)) {
										if (dateList != null) {
											// The group list is emptied before the pass begins
											// again at listAll index 0.
											dateList.clear();
										}
										timeone = GetTime(Long
												.parseLong(listAll.get(0).foundTime.time));
										for (int x = 0; x < listAll.size(); x++) {
											if (timeone
													.equals(GetTime(Long
															.parseLong(listAll
																	.get(x).foundTime.time)))) {
												dateList.add(listAll.get(x));
											} else {
												Log.d(TAG,
														"parseData:dateList.size() "
																+ dateList.size());
												finalMap.put(timeone, dateList);
												timeone = GetTime(Long
														.parseLong(listAll
																.get(x).foundTime.time));
												dateList = new ArrayList<Data>();
												dateList.add(listAll.get(x));
											}
										}
										finalMap.put(timeone, dateList);
									} else if ("2".equals(timestyle)) {
										if (dateList != null) {
											dateList.clear();
										}
										timeone = listAll.get(0).worksYear;
										for (int x = 0; x < listAll.size(); x++) {
											if (timeone
													.equals(listAll.get(x).worksYear)) {
												dateList.add(listAll.get(x));
											} else {
												Log.d(TAG,
														"parseData:YEAR.size() "
																+ dateList.size());
												finalMap.put(timeone, dateList);
												timeone = listAll.get(x).worksYear;
												dateList = new ArrayList<Data>();
												dateList.add(listAll.get(x));
											}
										}
										finalMap.put(timeone, dateList);
									}
									// Earlier labels keep their place when put again, because
									// re-inserting a key does not change a LinkedHashMap's order;
									// new labels are added at the end.
									adapter.notifyDataSetChanged();
									Log.d(TAG, "最终的数量和页数: " + finalMap + "----------"
											+ String.valueOf(currentPage));
								}
							} else {
								Toast.makeText(this, "数据已全部加载", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(this, serverOver, Toast.LENGTH_SHORT).show();
					}
				}
			} else if ("error".equals(entity.state)) {
				Toast.makeText(this, serverError, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Logs in again with the stored phone and password. On "success" it repeats getDataFromServer
	 * with the unchanged currentPage; any other outcome calls loadMoreFailed.
	 */
	protected void reLogin() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone).addParams("password", password)
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						loadMoreFailed();
					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject obj = new JSONObject(response);
								String state = obj.getString("state");
								if (state.equals("success")) {
									getDataFromServer();
								} else {
									loadMoreFailed();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								loadMoreFailed();
							}
						}
					}
				});
	}

	/**
	 * Rolls back only when a load-more is pending, so after a failed page 3 request currentPage
	 * returns to 2 and scrolling to the end retries it. Failures during refresh or the first load
	 * leave the page as it is.
	 */
	private void loadMoreFailed() {
		if (isLoadingMore) {
			isLoadingMore = false;
			currentPage--;
		}
	}

	/**
	 * The choice is read from WorksLibraryMenuActivity's static getSelect rather than from the
	 * returned Intent. "筛选" opens the filter popup; "管理作品" opens the management screen with the
	 * current sort settings.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case WORKS_LIBRARY_SELECT:
				String selectitem = WorksLibraryMenuActivity.getSelect();
				if (selectitem != null && !"".equals(selectitem)) {
					if ("筛选".equals(selectitem)) {
						initPopupWindow();
					} else if ("管理作品".equals(selectitem)) {
						Intent intent = new Intent(getApplicationContext(),
								ControlLibraryWorksActivity.class);
						intent.putExtra("timestyle", timestyle);
						intent.putExtra("sorttype", sorttype);
						startActivity(intent);
					}
				}
				break;

			}
		}
	}

	/**
	 * Builds a new popup each time it is opened: category tags, two sort headers (signature time
	 * and creation year) with direction arrows, and confirm/cancel. Confirm reads only the sort
	 * headers.
	 */
	protected void initPopupWindow() {
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.pop_me_worklibrary, null);
		// 296 dp wide and full height, shown at the right edge, and focusable so a touch outside
		// closes it.
		popupWindow = new PopupWindow(popupWindowView,
				DensityUtils.dp2px(getApplicationContext(), 296),
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		popupWindow.showAtLocation(getLayoutInflater().inflate(
				R.layout.act_me_workslibrary, null), Gravity.RIGHT, 0, 0);
		// Dims the activity window while the popup is open; the dismiss listener sets it back to
		// 1.0 whichever button closes the popup.
		backgroundAlpha(0.8f);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});

		tv_quanbu = (TextView) popupWindowView.findViewById(R.id.tv_quanbu);
		// "All" starts selected; all and other each clear every other tag, while the four middle
		// tags can be combined but clear all and other.
		tv_quanbu.setSelected(true);
		tv_qita = (TextView) popupWindowView.findViewById(R.id.tv_qita);
		tv_shanshui = (TextView) popupWindowView.findViewById(R.id.tv_shanshui);
		tv_huaniao = (TextView) popupWindowView.findViewById(R.id.tv_huaniao);
		tv_renwu = (TextView) popupWindowView.findViewById(R.id.tv_renwu);
		tv_shufa = (TextView) popupWindowView.findViewById(R.id.tv_shufa);
		tv_quanbu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_shanshui.setSelected(false);
				tv_huaniao.setSelected(false);
				tv_renwu.setSelected(false);
				tv_shufa.setSelected(false);
				tv_qita.setSelected(false);
				if (tv_quanbu.isSelected()) {
					tv_quanbu.setSelected(false);
				} else {
					tv_quanbu.setSelected(true);
				}
			}
		});
		tv_shanshui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_quanbu.setSelected(false);
				tv_qita.setSelected(false);
				if (tv_shanshui.isSelected()) {
					tv_shanshui.setSelected(false);
				} else {
					tv_shanshui.setSelected(true);
				}
			}
		});
		tv_huaniao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_quanbu.setSelected(false);
				tv_qita.setSelected(false);
				if (tv_huaniao.isSelected()) {
					tv_huaniao.setSelected(false);
				} else {
					tv_huaniao.setSelected(true);
				}
			}
		});
		tv_renwu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_quanbu.setSelected(false);
				tv_qita.setSelected(false);
				if (tv_renwu.isSelected()) {
					tv_renwu.setSelected(false);
				} else {
					tv_renwu.setSelected(true);
				}
			}
		});
		tv_shufa.setOnClickListener(new OnClickListener() {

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
		tv_qita.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_quanbu.setSelected(false);
				tv_shanshui.setSelected(false);
				tv_huaniao.setSelected(false);
				tv_renwu.setSelected(false);
				tv_shufa.setSelected(false);
				if (tv_qita.isSelected()) {
					tv_qita.setSelected(false);
				} else {
					tv_qita.setSelected(true);
				}
			}
		});

		tv_signature = (TextView) popupWindowView
				.findViewById(R.id.tv_signature);
		fl_signature = (FrameLayout) popupWindowView
				.findViewById(R.id.fl_signature);
		iv_signature = (ImageView) popupWindowView
				.findViewById(R.id.iv_signature);
		iv_creat = (ImageView) popupWindowView.findViewById(R.id.iv_creat);
		tv_creat = (TextView) popupWindowView.findViewById(R.id.tv_creat);
		fl_creat = (FrameLayout) popupWindowView.findViewById(R.id.fl_creat);

		// The popup always opens with the signature header selected and its arrow pointing down,
		// whatever sort is active.
		fl_signature.setSelected(true);
		tv_signature.setSelected(true);
		iv_signature.setVisibility(View.VISIBLE);
		iv_signature.setImageResource(R.mipmap.me_workslibrarymenu_down);

		fl_signature.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Setting the other header's type to "2" means that switching to it flips it to
				// "1" with a down arrow. Each further tap on the same header toggles between "1"
				// down and "2" up.
				creatSortType = "2";
				fl_signature.setSelected(true);
				tv_signature.setSelected(true);
				iv_signature.setVisibility(View.VISIBLE);
				fl_creat.setSelected(false);
				tv_creat.setSelected(false);
				iv_creat.setVisibility(View.GONE);
				if ("1".equals(signatureSortType)) {
					signatureSortType = "2";
					iv_signature.setImageResource(R.mipmap.me_workslibrarymenu_up);
				} else if ("2".equals(signatureSortType)) {
					signatureSortType = "1";
					iv_signature.setImageResource(R.mipmap.me_workslibrarymenu_down);
				}
			}
		});
		fl_creat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Mirrors the signature handler: tapping this header makes the next tap on
				// signature start from "1".
				signatureSortType = "2";
				fl_creat.setSelected(true);
				tv_creat.setSelected(true);
				iv_creat.setVisibility(View.VISIBLE);
				fl_signature.setSelected(false);
				tv_signature.setSelected(false);
				iv_signature.setVisibility(View.GONE);
				if ("1".equals(creatSortType)) {
					creatSortType = "2";
					iv_creat.setImageResource(R.mipmap.me_workslibrarymenu_up);
				} else if ("2".equals(creatSortType)) {
					creatSortType = "1";
					iv_creat.setImageResource(R.mipmap.me_workslibrarymenu_down);
				}
			}
		});

		tv_sure = (TextView) popupWindowView.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the list and redraws it before the new first-page request, so old groups
				// are not shown under the new sort.
				if (listAll != null) {
					listAll.clear();
				}
				if (finalMap!=null) {
					finalMap.clear();
				}
				if (dateList!=null) {
					dateList.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				currentPage = 1;
				// The signature header groups by foundTime ("1") and the creation header by
				// worksYear ("2"); each sends its own direction as sorttype.
				if (fl_signature.isSelected()) {
					timestyle = "1";
					sorttype = signatureSortType;
					getDataFromServer();
				} else if (fl_creat.isSelected()) {
					timestyle = "2";
					sorttype = creatSortType;
					getDataFromServer();
				}
				// Dismissing the popup fires its listener, which restores the window alpha.
				popupWindow.dismiss();
			}
		});
		tv_cancle = (TextView) popupWindowView.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	// 设置添加屏幕的背景透明度
	public void backgroundAlpha(float bgAlpha) {
		// The alpha value runs from 0 (fully transparent) to 1 (opaque) and applies to the whole
		// activity window.
		android.view.WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Back finishes the activity with no exit animation; returning false skips the default back
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Starts a load-more when scrolling stops with the last row visible and no load is pending.
	 * The page number rises inside the delayed runnable, so the spinner shows for one second
	 * before the request.
	 */
	private void initRefresh() {
		lv_listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// isLoadingMore is set before the delay, so scrolls during that second cannot
					// queue a second page request.
					if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isLoadingMore) {
						isLoadingMore = true;
						mSwipeRefreshLayout.setRefreshing(true);
						mSwipeRefreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								currentPage++;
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

	/**
	 * Pull-to-refresh waits one second, clears all groups, returns to page one, and resets the
	 * sort to the defaults "1"/"1". Any sort chosen in the popup is therefore dropped.
	 */
	@Override
	public void onRefresh() {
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
				}
				if (dateList != null) {
					dateList.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				timestyle = "1";
				sorttype = "1";
				currentPage = 1;
				// Clearing the flag here means a load-more failure that arrives afterwards cannot
				// move currentPage below one.
				isLoadingMore = false;
				getDataFromServer();
			}
		}, 1000);
	}
}
