/*
 * Shows a list of authors with a rotating banner of featured authors in the list header. On
 * creation it first fills both from the last responses saved in ACache, then posts two requests;
 * each successful response is parsed, shown and saved back to the cache. The paging state is
 * shared: requestPage is what the next author request sends, and currentPage takes that value only
 * once the page arrives. parseData replaces the list when currentPage is 1 and appends on later
 * pages. Scrolling to the bottom asks for the next page, pulling down goes back to page 1, and a
 * "noLogin" state logs in again with the stored credentials before repeating the request.
 */
package com.evterel.fragment.find.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.find.Entity.FindAuthorEntity;
import com.evterel.fragment.find.Entity.TopAuthorEntity;
import com.evterel.fragment.find.adapter.FindAuthorFragmentAdapter;
import com.evterel.fragment.find.utils.FindTopViewPager;
import com.evterel.fragment.find.utils.ImageLoaderUtils;
import com.evterel.utils.ACache;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：名家  (分类页面)
 */
public class FindAuthorFragment extends BaseDiscoverFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private DisplayImageOptions displayImageOptions;
	private ListView lv_author;
	private FindTopViewPager vp_toppagers;
	// 滚动条图片索引
	private int preRedPointIndex = 0;
	// 点的容器
	private LinearLayout ll_points;
	/**
	 * Authors shown in the ListView; replaced whole by a page-1 parse and grown by later pages.
	 */
	private ArrayList<FindAuthorEntity.Data> list_authors = new ArrayList<FindAuthorEntity.Data>();
	private ArrayList<TopAuthorEntity.Data> list_tops = new ArrayList<TopAuthorEntity.Data>();
	/**
	 * Static, so shared by every instance of this class; parseData points them at the same list
	 * and adapter this instance shows.
	 */
	public static ArrayList<FindAuthorEntity.Data> pagerlist = new ArrayList<FindAuthorEntity.Data>();
	public static FindAuthorFragmentAdapter adapter;
	// 定义一个viewpager自动切图的handler
	private ViewPagerHandler handler;
	// 第几次刷新
	private int currentPage = 1;
	// page sent in the next author request; currentPage takes it once that page has arrived
	private int requestPage = 1;
	// true while a load-more request is waiting or running
	private boolean loadingMore = false;
	// 新的数据
	private ArrayList<FindAuthorEntity.Data> newlist;
	/**
	 * The first text is toasted for a bad server state or an empty response, the second when a
	 * request fails.
	 */
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";
	private ACache mAcache;
	private String userPhone;
	private String password;
	private String GetAuthors;
	private String getTopAuthors;

	@Override
	public View initView() {
		// The phone and password read here are posted back by reLogins and reLogin; they stay null
		// if nothing was saved under those keys.
		mAcache=ACache.get(mActivity);
		//获取数据
		SharedPreferences sharedata =mActivity.getSharedPreferences("data", Context.MODE_PRIVATE); 
		userPhone=sharedata.getString("userPhone", null);
		password=sharedata.getString("password", null);
		
		View view = View.inflate(mActivity, R.layout.fragment_find_findauthor,
				null);
		//解决数据重复问题
		if(list_tops!=null){
			list_tops.clear();
		}
		if(list_tops!=null){
			list_tops.clear();
		}
		if(list_authors!=null){
			list_authors.clear();
		}
		
		// currentPage must be 1 before the cached list is parsed, or parseData would take the
		// append branch.
		if(currentPage!=1){
			currentPage=1;
		}
		// Reset together with currentPage so the first network request asks for page 1.
		requestPage=1;
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		lv_author = (ListView) view.findViewById(R.id.lv_author);
		// 初始化图片下载工具
		ImageLoaderUtils.initBigImageLoader(mActivity);
		// 自定义显示图片参数配置
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		// 初始化 顶部区域
		View topVew = View.inflate(mActivity, R.layout.fragment_find_findauthor_top, null);
		//初始化轮播部件
		ll_points = (LinearLayout) topVew.findViewById(R.id.ll_points);
		vp_toppagers = (FindTopViewPager) topVew.findViewById(R.id.vp_toppagers);
		// 添加头布局到ListView
		lv_author.addHeaderView(topVew);
		//初始化然后联网请求
		GetAuthors=mAcache.getAsString(URLTOServer.GetAuthors);
		getTopAuthors=mAcache.getAsString(URLTOServer.getTopAuthors);
		
		if(!TextUtils.isEmpty(getTopAuthors)){
			parsetopData(getTopAuthors);
		}
		if(!TextUtils.isEmpty(GetAuthors)){
			parseData(GetAuthors);
		}
		//初始化刷新列表
		initRefresh();
		// 获取轮播图网络数据
		getTopDataFromServer();
		// 获取网络数据
		getDataFromServer();
		return view;
	}

	/**
	 * 获得名家集合数据
	 */
	private void getDataFromServer() {
		// Each page asks for 10 authors with 3 works each; requestPage is 1-based and only goes up
		// from the scroll listener.
		final int page = requestPage;
		// page was copied before the call, so the response sets currentPage to the page this
		// request asked for even if requestPage changed meanwhile.
		OkHttpUtils.post().url(URLTOServer.GetAuthors)
		.addParams("page",String.valueOf(page))
		.addParams("pageSize", "10")
		.addParams("wrtCount", "3")
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// 取消刷新
				mSwipeRefreshLayout.setRefreshing(false);
				// Cleared on both paths so the scroll listener can ask for a page again.
				loadingMore = false;
				Toast.makeText(mActivity,serverOver,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
			loadingMore = false;
			// 取消刷新
			mSwipeRefreshLayout.setRefreshing(false);
			if(response!=null){
				//解析数据
				try {
					JSONObject object=new JSONObject(response);
					String OK=object.getString("state");
						if("success".equals(OK)){
							// Set before parseData, which picks replace or append from
							// currentPage: page 1 replaces the list, page 3 appends to it.
							currentPage = page;
							parseData(response);
							// Only the newest successful response is kept, whatever its page;
							// initView parses it as page 1.
							mAcache.remove(URLTOServer.GetAuthors);
							mAcache.put(URLTOServer.GetAuthors,response);
						}else if("error".equals(OK)){
							Toast.makeText(mActivity,serverError,Toast.LENGTH_SHORT).show();
						}else if("noLogin".equals(OK)){
							// reLogins repeats getDataFromServer after a successful login, with
							// requestPage unchanged.
							reLogins();
						}
					} catch (JSONException e) {
							e.printStackTrace();
					}
				}else{
					Toast.makeText(mActivity,serverError,Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 解析名家列表数据
	 * 
	 * @param result
	 */
	private void parseData(String result) {
		//获取json值
		if (result != null) {
			Gson gson = new Gson();
			// entity.data is the author array; it is null if the response has no data field.
			FindAuthorEntity entity = gson.fromJson(result,FindAuthorEntity.class);
			//获取基础数据
			if (currentPage == 1) {
				// An empty or missing page 1 leaves the current adapter in place.
				list_authors = entity.data;
				if (list_authors != null && list_authors.size() != 0) {
					pagerlist=list_authors;
					for (int i = 0; i < list_authors.size(); i++) {
						// isSelected ends true only for "friend" or "focus"; any other value,
						// including ones not named here, stays false from the reset.
						list_authors.get(i).isSelected=false;
						if ("friend".equals(list_authors.get(i).frindShip) ||
								"focus".equals(list_authors.get(i).frindShip) ) {
							list_authors.get(i).isSelected=true;
						}else if ("fans".equals(list_authors.get(i).frindShip) ||
								"noRelation".equals(list_authors.get(i).frindShip)) {
							list_authors.get(i).isSelected=false;
						}
					}
						// A new adapter is built on every page-1 parse and replaces the ListView's
						// adapter.
						adapter = new FindAuthorFragmentAdapter(mActivity, list_authors);;
						lv_author.setAdapter(adapter);
				}
			}
			// 加载更多的数据
			if(currentPage>1){
				if(newlist!=null){
					newlist.clear();
				}
				// newlist keeps the last later page for the scroll listener: an empty list stops
				// further loading, while null (no later page yet, or after a refresh) allows it.
				newlist=entity.data;
				if (newlist != null) {
					if (newlist.size() == 0) {
						// An empty page appends nothing and only shows the all-loaded toast.
						Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
					}else{
						if (list_authors == null) {
							list_authors = new ArrayList<FindAuthorEntity.Data>();
						}
						list_authors.addAll(newlist);
						// The whole list is marked again, not only the new items.
						for (int i = 0; i < list_authors.size(); i++) {
							list_authors.get(i).isSelected=false;
							if ("friend".equals(list_authors.get(i).frindShip) ||
									"focus".equals(list_authors.get(i).frindShip) ) {
								list_authors.get(i).isSelected=true;
							}else if ("fans".equals(list_authors.get(i).frindShip) ||
									"noRelation".equals(list_authors.get(i).frindShip)) {
								list_authors.get(i).isSelected=false;
							}
						}
						pagerlist=list_authors;
						// getAdapter is null until the first setAdapter, which happens here if
						// page 1 brought no authors.
						if (lv_author.getAdapter() == null) {
							adapter = new FindAuthorFragmentAdapter(mActivity, list_authors);
							lv_author.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	/**
	 * 获得轮播图网络数据
	 */
	private void getTopDataFromServer() {
		// Asks for 3 banners in one request; the banner has no paging.
		OkHttpUtils.post().url(URLTOServer.getTopAuthors)
		.addParams("bannerCount", "3")
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(mActivity,serverOver,Toast.LENGTH_SHORT).show();
			}
			//字符串回调接口
			@Override
			public void onResponse(String response) {
				if(response!=null){
				//解析数据
				try {
					JSONObject object=new JSONObject(response);
					String OK=object.getString("state");
					if("success".equals(OK)){
						parsetopData(response);
						mAcache.remove(URLTOServer.getTopAuthors);
						mAcache.put(URLTOServer.getTopAuthors,response);
					}else if("error".equals(OK)){
						Toast.makeText(mActivity,serverError,Toast.LENGTH_SHORT).show();
					}else if("noLogin".equals(OK)){
						// reLogin, unlike reLogins, repeats the banner request after logging in.
						reLogin();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				  }
				}else{
					Toast.makeText(mActivity,serverError,Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 解析轮播图数据
	 * 
	 * @param result
	 */
	private void parsetopData(String result) {
		//解析json
		if (result != null) {
			Gson gson = new Gson();
			TopAuthorEntity entity = gson.fromJson(result, TopAuthorEntity.class);
					// The state is checked again here because this method is also called on cached
					// text in initView.
					if ("success".equals(entity.state)) {
						list_tops = entity.data;
						if (list_tops != null) {
							//轮播控件的填充及点的添加
							vp_toppagers.setAdapter(new TopAdapter());
							vp_toppagers.setOnPageChangeListener(new MyOnPageChangeListener());
							ll_points.removeAllViews();// 清空已有的点
							for (int i = 0; i < list_tops.size(); i++) {
								ImageView imageView = new ImageView(mActivity);
								imageView.setBackgroundResource(R.drawable.find_viewpager_point_selector);
								// 初始化布局参数，父控件是谁，就是谁声明的布局参数
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
								params.leftMargin = 16;// 点的左边距
								imageView.setLayoutParams(params);
								// 默认情况下所有的点都不可用
								imageView.setEnabled(false);
								ll_points.addView(imageView);
								// 获取ll_points第0个点，可用
								ll_points.getChildAt(0).setEnabled(true);
								// 记录上一个高亮显示的点的索引,默认情况下为0
								preRedPointIndex = 0;
							}

						} else if ("error".equals(entity.state)) {
							Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
					}
				}
			}

	// 加载更多的第一步
	private void initRefresh() {
		// 滚动监听
		lv_author.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滑翔状态 ,惯性轮轴状态。
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
					// Loads only when scrolling has stopped, no load is pending, and the last item
					// is visible; getCount includes the header, so with 10 authors the count is 11
					// and the last position is 10.
					if (!loadingMore && view.getLastVisiblePosition() == view.getCount() - 1) {// 判断当前最后一个条目与视图的所有条目总数是否一致。
						if(newlist!=null){
							// An empty last page means the end was reached, so nothing is
							// requested until a refresh sets newlist back to null.
							if(newlist.size()==0){
								mSwipeRefreshLayout.setRefreshing(false);	
							}else{
								mSwipeRefreshLayout.setRefreshing(true);
								loadingMore = true;
								// The next page is asked for after a 1 s delay. currentPage is
								// raised only when the page arrives, so a failed request asks
								// for the same page again.
								mSwipeRefreshLayout.postDelayed(new Runnable() {
									@Override
									public void run() {
										requestPage = currentPage + 1;
										getDataFromServer();
									}
								}, 1000);
							}
						}else{
								// newlist is null when no later page has arrived since start or
								// the last refresh, so loading is allowed.
								mSwipeRefreshLayout.setRefreshing(true);
								loadingMore = true;
								mSwipeRefreshLayout.postDelayed(new Runnable() {
									@Override
									public void run() {
										requestPage = currentPage + 1;
										getDataFromServer();
									}
								}, 1000);
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸滚动状态
					break;
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 描述：viewpager的适配器
	 */
	class TopAdapter extends PagerAdapter {
		public int getCount() {
			// Zero pages while there is no banner data.
			return list_tops == null ? 0 : list_tops.size();
		}
		// 判断当前view是否是当前对象
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		
		/**
		 * Each page gets a new ImageView that loads the banner image with memory and disk caching
		 * in RGB_565, and a tap opens PersonActivity with that banner's userId as "id".
		 */
		public Object instantiateItem(ViewGroup container, final int position) {
			
			// 创建imageview
			ImageView imageView = new ImageView(mActivity);
			// 添加imageview到容器
			container.addView(imageView);
			// 设置图片
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			//默认背景颜色
			imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
			//图片显示配置
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			// 设置下载的图片是否缓存在内存中
			.cacheInMemory(true)
			// 设置下载的图片是否缓存在SD卡中
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			ImageLoader.getInstance().displayImage(list_tops.get(position).imgUrl, imageView,
			options);
			//轮播控件的点击事件
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mActivity, PersonActivity.class);
					intent.putExtra("id", list_tops.get(position).userId);
					startActivity(intent);
				}
			});
			return imageView;
		}

		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Removes the same view instantiateItem returned, which isViewFromObject matches by
			// identity.
			container.removeView((View) object);
		}
	}

	// viewpager的滑动监听
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		// 页面滚动的时候回调
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		// 页面选中状态
		public void onPageSelected(int position) {
			// 高亮显示该点，上一个高亮显示的点变为默认状态
			ll_points.getChildAt(preRedPointIndex).setEnabled(false);
			// The page index doubles as the dot index because parsetopData adds one dot per
			// banner.
			ll_points.getChildAt(position).setEnabled(true);
			preRedPointIndex = position;
		}
		// 页面滚动步成状态
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 描述：无限轮播的handler
	 */
	class ViewPagerHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 获取当前轮播图条目所在的位置，如果是最后一个就跳第0个，否则就跳下一个
			int currentItem = vp_toppagers.getCurrentItem();
			// Wraps at the end: with 3 banners the pages go 0, 1, 2, 0.
			if (currentItem < list_tops.size() - 1) {
				currentItem++;
			} else {
				currentItem = 0;
			}
			vp_toppagers.setCurrentItem(currentItem);// 跳到下一个
			// Schedules itself again every 3 s, so the loop runs until its messages are removed.
			handler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	public void defPlay() {
		if (handler == null) {
			handler = new ViewPagerHandler();
		}
		// Pending messages are dropped first so repeated onResume calls never run two loops; the
		// first switch comes after 1 s.
		handler.removeCallbacksAndMessages(null);
		// 延迟发消息，切图
		handler.sendMessageDelayed(Message.obtain(), 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 开始自动轮播
		defPlay();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			// Stops the auto-rotation while the fragment is paused; onResume starts it again.
			handler.removeCallbacksAndMessages(null);
		}
	}

	public void onRefresh() {
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After 1 s, newlist null re-enables load-more and currentPage 1 makes the
				// response replace the list.
				if (newlist!=null) {
					newlist=null;
				}
				currentPage=1;
				requestPage=1;
				getDataFromServer();
			}
		}, 1000);
	}
	
	/**
	 * Posts the stored phone and password; only a "success" state fetches the author list again,
	 * and a network error does nothing.
	 */
	protected void reLogins() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
		.addParams("phone", userPhone)
		.addParams("password", password)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				
			}
			@Override
			public void onResponse(String response) {
				if(response!=null){
					//解析数据
					try {
						JSONObject object=new JSONObject(response);
						String OK=object.getString("state");
						// A successful login fetches the author list again; a failed login or
						// network error does nothing.
						if(OK.equals("success")){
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
	 * Same login as reLogins, but a success fetches the banner again instead of the authors.
	 */
	protected void reLogin() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
		.addParams("phone", userPhone)
		.addParams("password", password)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				
			}
			//字符串回调接口
			@Override
			public void onResponse(String response) {
				if(response!=null){
					//解析数据
					try {
						JSONObject object=new JSONObject(response);
						String OK=object.getString("state");
						if(OK.equals("success")){
							getTopDataFromServer();
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
