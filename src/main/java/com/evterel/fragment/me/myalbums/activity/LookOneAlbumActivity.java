/*
 * Shows one album: a list header with its cover, title, browseCount and focusCount, then its
 * pictures grouped by the date string of each createTime, fetched 40 per page. getDataFromServer
 * posts albumId and currentPage, fills the header and passes the response to parseData. parseData
 * merges the page into listAll, rebuilds positionmap, pagerlist and the date-keyed finalMap, then
 * creates or notifies the adapter. The scroll listener raises currentPage when the list rests at
 * its bottom, onRefresh resets to page 1, and loadMoreFailed rolls the page back after a failure.
 * A noLogin reply leads to reLogin, which retries the same page; the menu screen's choice comes
 * back through onActivityResult.
 */
package com.evterel.fragment.me.myalbums.activity;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.activity.CreateArtAlbum;
import com.evterel.fragment.find.activity.MyArtAlbum;
import com.evterel.fragment.find.utils.ImageLoaderUtils;
import com.evterel.fragment.me.myalbums.adapter.LookOneAlbumAdapter;
import com.evterel.fragment.me.myalbums.entity.OneAlbumDetailEntity;
import com.evterel.fragment.me.myalbums.entity.OneAlbumDetailEntity.Data.ArtPictureInfo;
import com.evterel.fragment.me.myalbums.entity.ShowPicturesEntity;
import com.evterel.fragment.me.myalbums.utils.MyWorkTimeUtils;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.CustomTitleBar;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击我的画集item进入此act
 */

public class LookOneAlbumActivity extends Activity implements
		OnRefreshListener {

	private ListView lv_album;
	private ImageView iv_back;
	private ImageView iv_menu;
	private ShowPicturesEntity showPicturesEntity;

	private DisplayImageOptions displayImageOptions;
	private ImageView iv_coverpic;
	private TextView tv_title;
	private TextView tv_lookcount;
	private TextView tv_carecount;
	private RelativeLayout rl_addworks;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Request code for the menu screen; onActivityResult acts only on results that carry it
	 * together with RESULT_OK.
	 */
	private final int ALBUM_SELECT = 1020;
	private SharedPreferences sharedata;
	private String userPhone;
	private String password;
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";

	// 属性的获取
	private String albumId;
	/**
	 * Public static, so it is set on the class rather than per screen; it holds the last
	 * successfully loaded album's values and is read again for share and edit.
	 */
	public static String artAlbumCoverPath;
	private String artAlbumName;
	public static String artAlbumDes;
	private String artAlbumFlag;
	private List<String> artAlbumSign;
	/**
	 * Flat, ordered copy of every picture loaded so far; parseData clears and refills it from
	 * listAll after each page.
	 */
	public static ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> pagerlist = new ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>();
	private LookOneAlbumAdapter adapter;

	/**
	 * 1-based page sent to the server; page 1 rebuilds everything, while a higher page is appended
	 * to what is already loaded.
	 */
	private int currentPage = 1;// 当前页
	/**
	 * Set before a delayed next-page request and cleared on success or by loadMoreFailed; while
	 * true, the scroll listener starts no second request.
	 */
	private boolean loadingMore = false;// 正在加载更多
	private String timeone = "";// 存放时间的局部变量
	private String title;
	/**
	 * The group being filled during date grouping; once it is stored in finalMap it is the map's
	 * own list, so a new group needs a new list.
	 */
	private ArrayList<ArtPictureInfo> dateList = new ArrayList<>();// 同一时间的作品集合
	private ArrayList<ArtPictureInfo> listAll = new ArrayList<>();// 全部作品
	/**
	 * Null means no page after the first has arrived since start or refresh; an empty list means
	 * the last page returned nothing, which stops further paging.
	 */
	private ArrayList<ArtPictureInfo> newalbumlist;// 上拉加载更多时的新数据
	private static final String TAG = "LookOneAlbumActivity";

	// 按日期分组的作品
	public LinkedHashMap<String, ArrayList<ArtPictureInfo>> finalMap = new LinkedHashMap<>();

	// 记录每一个图片对应的位置
	HashMap<String, String> positionmap = new HashMap<>();
	/**
	 * Taken from the album's userCoreInfo on each successful load; used to build the share title.
	 */
	private String thenickName;// 画册所属用户昵称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_lookone_album);
		//添加进入管理栈
		TyjActivityManager.addActivity(LookOneAlbumActivity.this, "LookOneAlbumActivity");
		// The stored phone and password are kept only for reLogin, which sends them when the
		// server answers noLogin.
		sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		// 需要刷新数据先清空数据
		if (listAll != null) {
			// Resetting paging state here means the first request always asks for page 1 and its
			// grouping starts from an empty dateList.
			listAll.clear();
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
		// Every request and the add-works and manage screens use this id; it comes only from the
		// launching intent.
		this.albumId = getIntent().getStringExtra("albumId");
		ImageLoaderUtils.initBigImageLoader(this);
		// 加载本地或网络图片参数
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();

		initView();
	}

	private void initView() {
		//表头
		final CustomTitleBar bar = (CustomTitleBar) findViewById(R.id.me_title_bar);
		iv_back = (ImageView) bar.findViewById(R.id.iv_back);
		// Back opens the album list anew and finishes any registered MyArtAlbum first, so only one
		// instance of that screen remains open.
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LookOneAlbumActivity.this,MyArtAlbum.class);
				startActivity(intent);
				if(TyjActivityManager.activitys.containsKey("MyArtAlbum"))
				{
					TyjActivityManager.getActivity("MyArtAlbum").finish();
				}
				finish();
			}
		});

		iv_menu = (ImageView) bar.findViewById(R.id.iv_menu);
		iv_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LookOneAlbumActivity.this,
						LookOneAlbumMenuActivity.class);
				// The result arrives in onActivityResult under ALBUM_SELECT; passing 0, 0 to
				// overridePendingTransition turns off the switch animation.
				startActivityForResult(intent, ALBUM_SELECT);
				LookOneAlbumActivity.this.overridePendingTransition(0, 0);
			}
		});
		bar.addViewToFadeList(findViewById(R.id.iv_back));
		bar.addViewToFadeList(findViewById(R.id.iv_menu));

		lv_album = (ListView) findViewById(R.id.lv_album);

		//刷新控件
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		//表头（图集封面）
		View header = View.inflate(getApplicationContext(), R.layout.act_me_lookonealbum_top, null);
		iv_coverpic = (ImageView) header.findViewById(R.id.iv_coverpic);
		tv_title = (TextView) header.findViewById(R.id.tv_title);
		tv_lookcount = (TextView) header.findViewById(R.id.tv_lookcount);
		tv_carecount = (TextView) header.findViewById(R.id.tv_carecount);
		rl_addworks = (RelativeLayout) header.findViewById(R.id.rl_addworks);
		// Opens the add-works screen for this album; nothing here reloads the list when that
		// screen closes.
		rl_addworks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MoveToAlbumActivity.class);
				intent.putExtra("albumId", albumId);
				startActivity(intent);
			}
		});
		// The header becomes list position 0, so getCount() below includes it: with 5 group rows
		// the count is 6, and the bottom is reached when position 5 shows.
		lv_album.addHeaderView(header);
		bar.setTransparentEnabled(true, 530, 530);

		lv_album.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Paging is checked only when scrolling stops at the last row and no page is
					// already in flight.
					if (!loadingMore && view.getLastVisiblePosition() == view.getCount() - 1) {
						// 上拉加载更多数据
						if (newalbumlist != null) {
							// An empty newalbumlist means the previous page came back with no
							// items, so only the spinner is stopped and no request is sent.
							if (newalbumlist.size() == 0) {
								mSwipeRefreshLayout.setRefreshing(false);// 取消刷新
							} else {
								// currentPage is raised inside the delayed task; loadingMore
								// keeps further idle events from requesting until it settles.
								loadingMore = true;
								mSwipeRefreshLayout.postDelayed(new Runnable() {

									@Override
									public void run() {
										currentPage++;
										getDataFromServer();
									}
								}, 1000);
							}

						} else {
							// A null newalbumlist means no later page has arrived yet, so the next
							// page is always requested.
							loadingMore = true;
							mSwipeRefreshLayout.postDelayed(new Runnable() {

								@Override
								public void run() {
									currentPage++;
									getDataFromServer();
								}
							}, 1000);
						}
					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:// 飞速滚动
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指拖动
					break;
				}
			}

			/**
			 * 监听滚动
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Passes the first visible position on to the title bar, whose fade list holds the
				// back and menu icons added above.
				bar.onScroll(view,firstVisibleItem,0);
			}
		});
		// 初始加载数据
		getDataFromServer();
	}

	/**
	 * 请求数据
	 * 
	 */
	private void getDataFromServer() {

		// pageSize is fixed at 40, so page n covers pictures 40*(n-1) up to 40*n-1 of the album.
		OkHttpUtils.post().url(URLTOServer.lookForAlbumPictures)
				.addParams("albumId", albumId)
				.addParams("page", String.valueOf(currentPage))
				.addParams("pageSize", "40").build()
				.execute(new StringCallback() {
					
					@Override
					public void onResponse(String response) {
						if (response != null) {
							String result;
							try {
								// Only the top-level state decides the path: success fills the
								// view, error rolls back and warns, noLogin logs in again; any
								// other value changes nothing.
								result = new JSONObject(response)
										.getString("state");
								if ("success".equals(result)) {
									// 解析操作
									Gson gson = new Gson();
									OneAlbumDetailEntity entitys = gson
											.fromJson(response,
													OneAlbumDetailEntity.class);
									
									// 设置画册所属用户昵称
									thenickName = entitys.data.ArtPictureAlbum.userCoreInfo.nickName;
									// The cover is loaded from the path made by replacing orgImg
									// with samAbbrImg; RGB_565 uses 2 bytes per pixel where
									// ARGB_8888 uses 4.
									if (entitys.data.ArtPictureAlbum.coverPath != null) {
										DisplayImageOptions options = new DisplayImageOptions.Builder()
												.cacheInMemory(true)
												.cacheOnDisk(true)
												.bitmapConfig(
														Bitmap.Config.RGB_565)
												.showImageOnLoading(
														R.mipmap.load_picture)
												.showImageOnFail(
														R.mipmap.load_picture)
												.build();// 构建完成
										ImageLoader.getInstance()
												.displayImage(
														entitys.data.ArtPictureAlbum.coverPath
																.replace(
																		"orgImg",
																		"samAbbrImg"),
														iv_coverpic, options);
									}
									// 封面集中获取
									if (entitys.data.ArtPictureAlbum.title != null) {
										tv_title.setText(entitys.data.ArtPictureAlbum.title);
									}
									if (entitys.data.ArtPictureAlbum.focusCount != null) {
										tv_carecount
												.setText(entitys.data.ArtPictureAlbum.focusCount);
									}
									if (entitys.data.ArtPictureAlbum.browseCount != null) {
										tv_lookcount
												.setText(entitys.data.ArtPictureAlbum.browseCount);
									}
									//解析数据 
									parseData(response);
									// Cleared only after parseData has merged the page, so a
									// scroll event during parsing cannot request another page.
									loadingMore = false;
									// 更新完成后取消刷新
									mSwipeRefreshLayout.setRefreshing(false);
									
									
									try {
										// Read with org.json, whose getString and getJSONArray
										// throw when a key is missing; the catch then keeps the
										// values set so far, e.g. title set but showFlag left as
										// before.
										JSONObject obj_data_album = new JSONObject(response).getJSONObject("data").getJSONObject("ArtPictureAlbum");
										JSONArray obj_data_album_label =obj_data_album.getJSONArray("label");
										artAlbumSign = new ArrayList<>();
										for (int j = 0; j < obj_data_album_label.length(); j++) {
											artAlbumSign.add(obj_data_album_label.getString(j));
										}
										LookOneAlbumActivity.artAlbumCoverPath = obj_data_album.getString("coverPath");
										LookOneAlbumActivity.this.artAlbumName = obj_data_album.getString("title");
										LookOneAlbumActivity.artAlbumDes = obj_data_album.getString("describe");
										LookOneAlbumActivity.this.artAlbumFlag = obj_data_album.getString("showFlag");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								} else if ("error".equals(result)) {
									// The error path rolls the page back before the toast, so the
									// same page is requested again next time.
									loadMoreFailed();
									Toast.makeText(getApplicationContext(),
											serverError, Toast.LENGTH_SHORT)
											.show();
								} else if ("noLogin".equals(result)) {
									// loadingMore stays set until reLogin either retries this
									// request or rolls it back.
									reLogin();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								loadMoreFailed();
							}
						} else {
							// A null body is treated like a server error: the page is rolled back
							// and the user is warned.
							loadMoreFailed();
							Toast.makeText(getApplicationContext(),
									serverError, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						// The spinner is stopped here as well, because this path never reaches the
						// one in onResponse.
						loadMoreFailed();
						mSwipeRefreshLayout.setRefreshing(false);
						Toast.makeText(getApplicationContext(),
								serverOver, Toast.LENGTH_SHORT).show();
					}
				});

	}

	// 加载更多失败时退回页数
	private void loadMoreFailed() {
		// Only a failed load-more moves the page back: if page 3 fails, currentPage drops to 2 and
		// the next bottom scroll requests 3 again; a failed page 1 stays at 1.
		if (loadingMore && currentPage > 1) {
			currentPage--;
		}
		loadingMore = false;
	}

	// 数据解析的方法
	private void parseData(String response) {
		if (response != null) {
			// 解析操作
			Gson gson = new Gson();
			// The response is parsed again here on its own, so this method depends only on the raw
			// string and not on what the caller parsed.
			OneAlbumDetailEntity entity = gson.fromJson(response,
					OneAlbumDetailEntity.class);

			if ("success".equals(entity.state)) {
				// 这里是将图片加入到对应时间的一个集合里
				if (currentPage == 1) {

					if (finalMap != null) {
						finalMap.clear();
					}
					if (listAll != null) {
						listAll.clear();
					}

					// The cleared list is replaced by the one Gson built; the cast relies on Gson
					// filling a List field with an ArrayList by default.
					listAll = (ArrayList<ArtPictureInfo>) entity.data.ArtPictureInfos;
					// 清空上一次的数据
					if (positionmap != null) {
						positionmap.clear();
					}
					if (pagerlist != null) {
						pagerlist.clear();
					}

					/**
					 * 记录每一个图片对应的位置
					 */
					for (int i = 0; i < listAll.size(); i++) {
						// Maps each pictureId to its index in listAll as a string, e.g. the third
						// picture gets "2"; the adapter receives this map.
						positionmap.put(listAll.get(i).pictureId,
								String.valueOf(i));
					}
					// pagerlist mirrors listAll in the same order, so an index from positionmap
					// points to the same picture in both.
					pagerlist.addAll(listAll);

					if (listAll != null) {
						// 下面是对日期归类操作
						if (listAll.size() > 0) {
							// Grouping needs pictures with the same date to be adjacent: dates D1,
							// D1, D2 give {D1: [p0, p1], D2: [p2]}. A date that comes back later
							// is put under its old key, which replaces that group but keeps its
							// first position.
							timeone = MyWorkTimeUtils.GetTime(Long
									.parseLong(listAll.get(0).createTime.time));
							for (int x = 0; x < listAll.size(); x++) {
								if (timeone.equals(MyWorkTimeUtils
										.GetTime(Long
												.parseLong(listAll.get(x).createTime.time)))) {
									dateList.add((ArtPictureInfo) listAll
											.get(x));
								} else {
									// A group is stored only when the date changes, and a fresh
									// list starts at once so the stored group is not appended to.
									finalMap.put(timeone, dateList);
									timeone = MyWorkTimeUtils
											.GetTime(Long.parseLong(listAll
													.get(x).createTime.time));
									dateList = new ArrayList<ArtPictureInfo>();
									dateList.add((ArtPictureInfo) listAll
											.get(x));
								}
							}
							// The loop stores a group only on a date change, so the last group is
							// added here.
							finalMap.put(timeone, dateList);
							// 设置适配器
							adapter = new LookOneAlbumAdapter(this,
									positionmap, finalMap);
							lv_album.setAdapter(adapter);
						}
					} else {
						Toast.makeText(this, serverOver, Toast.LENGTH_SHORT)
								.show();
					}

				}
				if (currentPage > 1) {
					// Clearing the previous page's list does not affect listAll, since addAll
					// copied its elements in.
					if (newalbumlist != null) {
						newalbumlist.clear();
					}
					// Kept as the raw page so the scroll listener can tell whether the server
					// still returns items.
					newalbumlist = (ArrayList<ArtPictureInfo>) entity.data.ArtPictureInfos;
					if (listAll != null) {
						if (newalbumlist != null) {
							// Indexes are rebuilt over the whole list, so positions run on across
							// pages: with 40 per page, page 2's first picture gets "40".
							listAll.addAll(newalbumlist);

							// 清空上一次的数据
							if (positionmap != null) {
								positionmap.clear();
							}
							if (pagerlist != null) {
								pagerlist.clear();
							}

							/**
							 * 记录每一个图片对应的位置
							 */
							for (int i = 0; i < listAll.size(); i++) {
								positionmap.put(listAll.get(i).pictureId,
										String.valueOf(i));
							}
							pagerlist.addAll(listAll);

							
							Log.d(TAG, "listAll.size(): " + listAll.size());
							// 下面是对日期归类操作
							if (newalbumlist.size() == 0) {
								// newalbumlist stays empty here, which makes the scroll listener
								// stop asking for pages.
								Toast.makeText(this, "数据已全部加载",
										Toast.LENGTH_SHORT).show();
							} else {
								// Grouping runs again from index 0 over all of listAll, not just
								// the new page; keys already present keep their place in the
								// LinkedHashMap and new dates go to the end.
								if (dateList != null) {
									dateList.clear();
								}
								timeone = MyWorkTimeUtils.GetTime(Long
										.parseLong(listAll.get(0).createTime.time));
								for (int x = 0; x < listAll.size(); x++) {
									if (timeone.equals(MyWorkTimeUtils
											.GetTime(Long
													.parseLong(listAll.get(x).createTime.time)))) {
										dateList.add((ArtPictureInfo) listAll
												.get(x));
									} else {
										Log.d(TAG, "parseData:dateList.size() "
												+ dateList.size());
										// Each date key is put again with a new list, replacing
										// the one from the earlier pass.
										finalMap.put(timeone, dateList);
										timeone = MyWorkTimeUtils
												.GetTime(Long
														.parseLong(listAll
																.get(x).createTime.time));
										dateList = new ArrayList<ArtPictureInfo>();
										dateList.add((ArtPictureInfo) listAll
												.get(x));
									}
								}
								finalMap.put(timeone, dateList);
								// The adapter built on page 1 holds this same finalMap and
								// positionmap, so notifying it is enough; a page above 1 arriving
								// before any page-1 adapter exists creates the adapter here.
								if (adapter == null) {
									adapter = new LookOneAlbumAdapter(this,
											positionmap, finalMap);
									lv_album.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								Log.d(TAG, "最终的数量和页数: " + finalMap + ""
										+ "----------"
										+ String.valueOf(currentPage));
							}
						} else {
							Toast.makeText(this, "数据已全部加载",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(this, serverOver, Toast.LENGTH_SHORT)
								.show();
					}

				}

			} else if ("error".equals(entity.state)) {
				Toast.makeText(this, serverError, Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled menu, or any other request code, is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case ALBUM_SELECT:
				// The choice is read from LookOneAlbumMenuActivity's static getter; the returned
				// Intent is not used.
				String selectitem = LookOneAlbumMenuActivity.getSelect();
				if (selectitem != null && !"".equals(selectitem)) {
					if ("分享".equals(selectitem)) {
						// Sharing needs the login state string to be exactly "true"; otherwise a
						// toast is shown and nothing is opened.
						if (GetLoginStateUtils.getLoginState(this).equals(
								"true")) {// 已经登陆了
							Intent intent = new Intent();
							
							// The shared link is this base URL plus the album id, e.g. albumId 7
							// gives base + "?albumId=7".
							String contentStr2 = URLTOServer.WXHuaCeInfoUrl;
							intent.setClass(LookOneAlbumActivity.this,
									WXEntryActivity.class);
							intent.putExtra("contentStr2", contentStr2
									+ "?albumId=" + albumId);
							intent.putExtra("nickName", thenickName + "的画册");
							// artAlbumCoverPath is set only after a successful load; before
							// that an empty icon is passed.
							intent.putExtra("iconUrl", artAlbumCoverPath == null ? "" : artAlbumCoverPath
									.replace("orgImg", "samAbbrImg"));
							if (artAlbumDes != null) {
								intent.putExtra("content", artAlbumDes);
							} else {
								intent.putExtra("content", "");
							}
							intent.putExtra("shareType", "albumshare");
							startActivity(intent);

						} else {
							Toast.makeText(this, "未登录！", Toast.LENGTH_SHORT)
									.show();
						}
					} else if ("编辑画册信息".equals(selectitem)) {
						Intent intent = new Intent(getApplicationContext(),
								CreateArtAlbum.class);
						// Edit is given the album values saved by the last successful load; type
						// "1" tells CreateArtAlbum to edit rather than create.
						intent.putExtra("artAlbumCoverPath", artAlbumCoverPath);
						intent.putExtra("artAlbumName", artAlbumName);
						intent.putExtra("artAlbumDes", artAlbumDes);
						intent.putExtra("artAlbumFlag", artAlbumFlag);
						intent.putExtra("artalbumId", albumId);
						intent.putExtra("type", "1"); // 1--表示编辑
						intent.putStringArrayListExtra("artAlbumSign",
								(ArrayList<String>) artAlbumSign);
						startActivity(intent);
					} else if ("管理作品".equals(selectitem)) {
						// The manage screen gets the id and the title stored from the last load.
						Intent intent = new Intent(getApplicationContext(),
								RemoveWorksActivity.class);
						intent.putExtra("albumId", albumId);
						intent.putExtra("title", artAlbumName);
						startActivity(intent);
					}
				}
				break;
			}
		}
	}

	/**
	 * Sends the phone and password stored at onCreate; a success reissues getDataFromServer for
	 * the same currentPage, while a failure or unreadable reply rolls back through loadMoreFailed.
	 * A null body changes nothing.
	 */
	protected void reLogin() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password).build()
				.execute(new StringCallback() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								String result = new JSONObject(response)
										.getString("state");
								if (result.equals("success")) {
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

					@Override
					public void onError(Call call, Exception e) {
						loadMoreFailed();
					}
				});
	}

	/**
	 * The hardware back key does the same as the back icon: reopen the album list, finish the
	 * older copy, then finish this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MyArtAlbum.class);
			startActivity(intent);
			if(TyjActivityManager.activitys.containsKey("MyArtAlbum"))
			{
				TyjActivityManager.getActivity("MyArtAlbum").finish();
			}
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onRefresh() {
		// Runs after one second; all loaded data is cleared and the adapter notified, so the list
		// is empty until page 1 arrives.
		mSwipeRefreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (newalbumlist != null) {
					// Setting this to null puts the scroll listener back on its first-paging
					// branch, so a list that earlier reached its end can page again.
					newalbumlist = null;
				}
				if (listAll != null) {
					listAll.clear();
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
				// With page 1, parseData clears the maps and builds a new adapter instead of
				// appending.
				currentPage = 1;
				getDataFromServer();
			}
		}, 1000);
	}

}
