/*
 * Lists the user's works from the server grouped under date or year headings, lets the user pick
 * works, and sends the chosen work IDs on to AddChooseAlbumActivity. getDataFromServer posts a
 * page request. On a "success" state, parseData regroups every loaded item into totalMap, with a
 * matching false entry in checkmap, and both feed ControlLibraryAdapter. Scrolling to the last row
 * while idle increments currentPage and fetches again, and pull-to-refresh clears all state and
 * reloads page 1. currentPage and isLoadingMore are shared by these paths, and loadMoreFailed
 * steps the page back when a load-more request fails; a "noLogin" reply triggers reLogin, which
 * repeats the request for the same page once login succeeds.
 */
package com.evterel.fragment.me.myalbums.activity;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.me.myalbums.adapter.ControlLibraryAdapter;
import com.evterel.fragment.me.myalbums.entity.LibraryWorkEntity;
import com.evterel.fragment.me.myalbums.utils.ChooseListener;
import com.evterel.fragment.me.myalbums.utils.MyWorkTimeUtils;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：个人主页——作品库—批量管理作品
 */
public class ControlLibraryWorksActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,ChooseListener,View.OnClickListener {

	private ListView lv_listview;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private final static String TAG = "ControlLibraryWorks";

	private String serverError = "服务器异常";
	private String serverOver = "网络异常";
	
	/**
	 * Page number sent with each request; raised by the delayed load-more task, lowered by
	 * loadMoreFailed and reset to 1 by refresh.
	 */
	private int currentPage = 1;
	/**
	 * True from the moment a load-more is scheduled until its reply is handled; it blocks a second
	 * load-more and tells loadMoreFailed whether to undo the page increment.
	 */
	private boolean isLoadingMore = false;

	/**
	 * Items of the group currently being built; after grouping it is the same object as the last
	 * value in totalMap.
	 */
	private ArrayList<LibraryWorkEntity.Data> dateList = new ArrayList<>();
	/**
	 * Every item loaded so far across pages, in server order; grouping always runs over this whole
	 * list.
	 */
	private ArrayList<LibraryWorkEntity.Data> listAll = new ArrayList<>();
	/**
	 * Maps each group heading to its items, in the order the headings first appear.
	 */
	public LinkedHashMap<String,ArrayList<LibraryWorkEntity.Data>> totalMap = new LinkedHashMap<>();
	/**
	 * Items from the latest page above 1. It is null until such a page loads and again after a
	 * refresh, which the scroll listener reads as more pages may exist; an empty list means the
	 * server has no more.
	 */
	private ArrayList<LibraryWorkEntity.Data> newalbumlist;
	private ArrayList<String> Ids = new ArrayList<>();
	
	private HashMap<String, String> chooseMap = new HashMap<>();
	
	/**
	 * Heading of the group being built during grouping.
	 */
	private String timeone = "";
	/**
	 * "1" groups by foundTime through MyWorkTimeUtils.GetTime and "2" groups by worksYear; the
	 * value is also sent as orderByTimeType.
	 */
	public String timestyle;
	public String sorttype;
	
	/**
	 * One false flag per heading in totalMap, rebuilt on each grouping.
	 */
	public Map<String, Boolean> checkmap = new LinkedHashMap<>();
	public ControlLibraryAdapter adapter;
	
	private SharedPreferences sharedata;
	private String userPhone;
	private String password;
	private TextView tv_moveinto;
	private ImageView iv_back;

	/**
	 * Selection last reported through ChooseIds; it stays null until the first report.
	 */
	private Map<String, String> getIdsMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_controllibraryworks);
		TyjActivityManager.addActivity(this, "ControlLibraryWorksActivity");
		SharedPreferences sharedata = getSharedPreferences("data",Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password",null);
		
		if(listAll!=null){
			listAll.clear();
		}
		if(totalMap!=null){
			totalMap.clear();
		}
		if(checkmap!=null){
			checkmap.clear();
		}
		if(dateList!=null){
			dateList.clear();
		}
		if(currentPage!=1){
			currentPage=1;
		}
		
		Intent intent = getIntent();
		timestyle = intent.getStringExtra("timestyle");
		sorttype = intent.getStringExtra("sorttype");
		// Missing or empty extras fall back to "1" for both ordering and sort type.
		if(timestyle==null||"".equals(timestyle)){
			timestyle="1";
		}
		if(sorttype==null||"".equals(sorttype)){
			sorttype = "1";
		}
		
		initview();
	}

	private void initview() {
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_moveinto = (TextView) findViewById(R.id.tv_moveinto);
		tv_moveinto.setOnClickListener(this);
		/*
		 * 下拉刷新
		 */
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		initRefresh();
		getDataFromServer();
	}

	private void getDataFromServer() {
		// Requests 40 items for the current page with the chosen ordering and sort type; the
		// callbacks check the reply's state before parseData sees it.
		OkHttpUtils
				.post()
				.url(URLTOServer.getMySigatureWorks)
				.addParams("page", String.valueOf(currentPage))
				.addParams("pageSize", "40")
				.addParams("orderByTimeType", timestyle)
				.addParams("sortType", sorttype)
				.addParams("firstClass", "1")
				.addParams("thirdClass", "1")
				.build()
				.execute(
						new StringCallback() {
							@Override
							public void onResponse(String response) {
								if (response != null) {
									try {
										JSONObject obj = new JSONObject(response);
										String result = obj.getString("state");
										// On success parseData runs first, then the spinner stops
										// and the load-more counts as done.
										if ("success".equals(result)) {
											parseData(response);
											mSwipeRefreshLayout.setRefreshing(false);
											isLoadingMore = false;
										} else if ("error".equals(result)) {
											Toast.makeText(
													getApplicationContext(),
													serverError, Toast.LENGTH_SHORT).show();
											loadMoreFailed();
										} else if ("noLogin".equals(result)) {
											// Session expired: reLogin retries this same request
											// after logging in again.
											reLogin();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										loadMoreFailed();
									}
								} else {
									Toast.makeText(getApplicationContext(),
											serverError, Toast.LENGTH_SHORT).show();
									loadMoreFailed();
								}
							}
							@Override
							public void onError(Call call, Exception e) {
								mSwipeRefreshLayout.setRefreshing(false);
								Toast.makeText(getApplicationContext(),
										serverOver, Toast.LENGTH_SHORT).show();
								// Network failure stops the spinner and, for a load-more, steps
								// currentPage back so the next scroll retries the same page.
								loadMoreFailed();
							}
						});
	}

	private void parseData(String response){
		if(response!=null){
			Gson gson = new Gson();
			LibraryWorkEntity entity = gson.fromJson(response, LibraryWorkEntity.class);
			if("success".equals(entity.state)){
				/*
				 * 第一页数据获取
				 */
				if(currentPage==1){
					// A first page replaces everything: old groups, flags and items are dropped
					// and listAll becomes the reply's data list.
					if(totalMap!=null){
						totalMap.clear();
					}
					if(checkmap!=null){
						checkmap.clear();
					}
					if(listAll!=null){
						listAll.clear();
					}
					
					listAll = (ArrayList<LibraryWorkEntity.Data>) entity.data;
					if(listAll!=null){
						if(listAll.size()==0){
							//没有数据
						}else{
							// Groups runs of consecutive items with the same heading. For example,
							// headings A, A, B give totalMap {A: [item0, item1], B: [item2]} and
							// checkmap {A: false, B: false}. A heading that appears again in a
							// later, non-adjacent run replaces the earlier list under that key but
							// keeps its first position.
							if("1".equals(timestyle)){
								timeone = MyWorkTimeUtils.GetTime(Long.parseLong(listAll.get(0).foundTime.time));
								for(int x=0;x<listAll.size();x++){
									if(timeone.equals(MyWorkTimeUtils.GetTime(Long.parseLong(listAll.get(x).foundTime.time)))){
										dateList.add(listAll.get(x));
									}else{
										totalMap.put(timeone, dateList);
										checkmap.put(timeone, false);
										timeone = MyWorkTimeUtils.GetTime(Long.parseLong(listAll.get(x).foundTime.time));
										dateList = new ArrayList<>();
										dateList.add(listAll.get(x));
									}
								}
								// The loop stores a group only when the heading changes, so the
								// last group must be stored here.
								totalMap.put(timeone, dateList);
								checkmap.put(timeone, false);
							}else if("2".equals(timestyle)){
								timeone = listAll.get(0).worksYear;
								for(int x=0;x<listAll.size();x++){
									if(timeone.equals(listAll.get(x).worksYear)){
										dateList.add(listAll.get(x));
									}else{
										totalMap.put(timeone, dateList);
										checkmap.put(timeone, false);
										timeone = listAll.get(x).worksYear;
										dateList = new ArrayList<>();
										dateList.add(listAll.get(x));
									}
								}
								totalMap.put(timeone, dateList);
								checkmap.put(timeone, false);
							}

							// Created for every non-empty first page. With a timestyle other than
							// "1" or "2" the maps stay empty and the list shows nothing.
							adapter = new ControlLibraryAdapter(this,checkmap,totalMap);
							lv_listview.setAdapter(adapter);
							adapter.setOnClickListener(this);
						}
					}else{
						Toast.makeText(this, serverOver,Toast.LENGTH_SHORT).show();
					}
				}
				
				
				
				/*
				 * 第N页(N>1)数据获取
				 */
				if(currentPage>1){
					if(newalbumlist!=null){
						newalbumlist.clear();
					}
					// The reply list for this page; an empty list means there are no further
					// pages.
					newalbumlist = (ArrayList<LibraryWorkEntity.Data>) entity.data;
					if(listAll!=null){
						if(listAll.size()==0){
							//没有数据
						}else{
							if(newalbumlist!=null){
								// New items are appended, then the whole of listAll is regrouped
								// from its first item, so a heading that spans the page boundary
								// stays one group.
								listAll.addAll(newalbumlist);
								if(newalbumlist.size()==0){
									// Reaching here leaves newalbumlist empty, which stops further
									// load-more attempts until a refresh.
									Toast.makeText(this, "数据已全部加载", Toast.LENGTH_SHORT).show();
								}else{
									if("1".equals(timestyle)){
										if(dateList!=null){
											dateList.clear();
										}
										timeone = MyWorkTimeUtils.GetTime(Long.parseLong(listAll.get(0).foundTime.time));
										for(int x=0;x<listAll.size();x++){
											if(timeone.equals(MyWorkTimeUtils.GetTime(Long.parseLong(listAll.get(x).foundTime.time)))){
												dateList.add(listAll.get(x));
											}else{
												checkmap.put(timeone, false);
												totalMap.put(timeone, dateList);
												timeone = MyWorkTimeUtils.GetTime(Long.parseLong(listAll.get(x).foundTime.time));
												dateList = new ArrayList<>();
												dateList.add(listAll.get(x));
											}
										}
										totalMap.put(timeone, dateList);
										checkmap.put(timeone, false);
									}else if("2".equals(timestyle)){
										if(dateList!=null){
											dateList.clear();
										}
										timeone =  listAll.get(0).worksYear;
										for(int x=0;x<listAll.size();x++){
											if(timeone.equals(listAll.get(x).worksYear)){
												dateList.add(listAll.get(x));
											}else{
												checkmap.put(timeone, false);
												totalMap.put(timeone, dateList);
												timeone = listAll.get(x).worksYear;
												dateList = new ArrayList<>();
												dateList.add(listAll.get(x));
											}
										}
										totalMap.put(timeone, dateList);
										checkmap.put(timeone, false);
									}
									// The adapter was built on these same map objects, so
									// notifying it is enough to show the regrouped data.
									adapter.notifyDataSetChanged();
								}
							}else{
								Toast.makeText(this, "数据已全部加载", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(this, serverOver,Toast.LENGTH_SHORT).show();
					}

				}
				
				
				// Registered again on each successful parse; a tap only shows the row position.
				lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Toast.makeText(getApplicationContext(), String.valueOf(position), Toast.LENGTH_SHORT).show();
					}
				});
				
			}else if("error".equals(entity.state)){
				Toast.makeText(this, serverError,Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/*
	 * 登录信息失效
	 */
	protected void reLogin() {
		// Posts the stored phone and password. A null reply does nothing, and any other failure
		// runs loadMoreFailed.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password)
		.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				loadMoreFailed();
			}

			@Override
			public void onResponse(String response) {
				if (response!=null) {
					try {
						JSONObject obj = new JSONObject(response);
						String result = obj.getString("state");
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
		});
	}

	/**
	 * Undoes the page increment only for a load-more; a failed first-page load or refresh leaves
	 * currentPage alone. Example: the scroll raises the page from 1 to 2, the request fails, and
	 * the page goes back to 1.
	 */
	private void loadMoreFailed() {
		if (isLoadingMore) {
			isLoadingMore = false;
			currentPage--;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_moveinto:
			// getIdsMap is set only through ChooseIds; while it is null the user is asked to
			// choose works first.
			Ids.clear();
			
			/*
			 * 遍历获取的存储要移入图片的ID的map集合，将所有的ID添加到Ids中，准备传递作品ID的数组
			 */
			if(getIdsMap!=null&&!"".equals(getIdsMap)){
				// Each key selected in the adapter is looked up in getIdsMap to get its work ID.
				// The IDs travel as one JSON array string in the "worksIds" extra, together with
				// the current ordering and sort type.
				for(String key : adapter.choosemap.keySet()){
					Ids.add(getIdsMap.get(key));
				}
				
				JSONArray worksIds = new JSONArray();
				for(int i=0;i<Ids.size();i++){
					worksIds.put(Ids.get(i));
				}
				
				Intent intent = new Intent(this,AddChooseAlbumActivity.class);
				intent.putExtra("worksIds", String.valueOf(worksIds));
				intent.putExtra("timestyle",timestyle);
				intent.putExtra("sorttype",sorttype);
				startActivity(intent);
			}else{
				Toast.makeText(this.getApplicationContext(),"请选择要移入的作品", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}

	/*
	 * 有要移入的作品时设置为红色，否则为灰色
	 */
	@Override
	public void ChooseIds(Map<String, String> map) {
		getIdsMap = map;
		// The move button is red and clickable while at least one work is selected, and grey and
		// unclickable otherwise.
		if(map.size()>0){
			tv_moveinto.setBackgroundColor(Color.parseColor("#e60000"));
			tv_moveinto.setClickable(true);
		}else{
			tv_moveinto.setBackgroundColor(Color.parseColor("#999999"));
			tv_moveinto.setClickable(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Passing 0 for both animations closes the screen without a transition.
			overridePendingTransition(0, 0);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	/**
	 * 初始化刷新
	 */
	private void initRefresh() {
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads more only when the list has come to rest with its last row visible and
					// no load is running.
					if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoadingMore) {
						// 加载更多
						if (newalbumlist != null) {
							// An empty latest page means the server has no more, so only the
							// spinner is stopped.
							if (newalbumlist.size() == 0) {
								mSwipeRefreshLayout.setRefreshing(false);
							} else {
								isLoadingMore = true;
								mSwipeRefreshLayout.setRefreshing(true);
								// After a one-second delay the page number is raised and the next
								// page requested; loadMoreFailed lowers it again if the request
								// fails.
								mSwipeRefreshLayout.postDelayed(new Runnable() {
									@Override
									public void run() {
										currentPage++;
										getDataFromServer();
									}

								}, 1000);
							}
						}else {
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
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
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
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// After a one-second delay all loaded state is cleared and page 1 is requested. Setting
		// newalbumlist to null lets load-more run again even if the last page was empty.
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(listAll!=null){
					listAll.clear();
				}
				if(newalbumlist!=null){
					newalbumlist = null;
				}
				if(totalMap!=null){
					totalMap.clear();
				}
				if(checkmap!=null){
					checkmap.clear();
				}
				if(dateList!=null){
					dateList.clear();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				currentPage = 1;
				isLoadingMore = false;
				getDataFromServer();
			}
		}, 1000);
	}

	
}
