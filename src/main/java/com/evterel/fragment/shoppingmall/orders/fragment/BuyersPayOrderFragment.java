/*
 * Shows a buyer's paged order list, each order with a per-second countdown that drops orders as
 * their time runs out. initView reads saved credentials, wires the swipe-to-refresh and scroll
 * listeners and loads page one. getDataFromServer posts the current page, and parseData either
 * replaces the list (page one, with a fresh adapter) or appends to it. A "noLogin" reply triggers
 * reLogin, which fetches the same page again once the login succeeds. The fragment's albumlist and
 * the adapter's listAll are one shared list, so appends, clears and countdown removals all act on
 * the rows shown.
 */
package com.evterel.fragment.shoppingmall.orders.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.shoppingmall.orders.entity.BuyerEntity;
import com.evterel.fragment.shoppingmall.orders.entity.BuyerEntity.Data.OneOrder;
import com.evterel.fragment.shoppingmall.orders.entity.BuyerEntity.Data.OneOrder.Good;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: BuyersPayOrderFragment 
* @Description: 买家我的订单界面
*
 */
public class BuyersPayOrderFragment extends OrdeBaserFragment implements OnRefreshListener {

/**
 * Replaced on every page-one load; the previous instance must have stopSeckill called first, or
 * its timer keeps ticking against the shared list.
 */
private BuyersPayHereOrderAdapter adapter;
	
	/**
	 * 1-based page sent to the server, bumped before a load-more request and stepped back when
	 * that request fails, so a retry asks for the same page.
	 */
	private int currentPage = 1;
	/**
	 * Total pages reported by the last successful reply, never below 1; load-more only fires while
	 * currentPage is below it.
	 */
	private int pageCount;
	private ListView lv_listview;
	
	private String userId;
	/**
	 * Read from the "data" preferences in initView and replayed by reLogin; they stay null if
	 * nothing was saved.
	 */
	private String userPhone;
	private String password;
	
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	private String fun = "R";
	
	/**
	 * After a page-one load this is the same object as the adapter's listAll, which is why
	 * clearing or appending here changes the rows directly.
	 */
	private ArrayList<OneOrder> albumlist = new ArrayList<OneOrder>();
	/**
	 * Holds only the most recently loaded extra page; its items are copied into albumlist by
	 * addAll.
	 */
	private ArrayList<OneOrder> newalbumlist;
	/**
	 * Created in initView on the main thread; the adapter posts its countdown ticks through it, so
	 * no adapter may exist before initView has run.
	 */
	private Handler handler = null;
	
	/**
	 * Builds a fresh view and resets paging and both lists, so a rebuilt view starts from page one
	 * with no leftover orders, then starts the first load.
	 */
	@Override
	public View initView() {
		handler = new Handler();
		View view = View.inflate(mActivity, R.layout.fragment_shopping_buyerpay_order, null);
		if(albumlist!=null){
			albumlist.clear();
		}
		if(newalbumlist!=null){
			newalbumlist.clear();
		}
		if(currentPage!=1){
			currentPage = 1;
		}
		SharedPreferences sharedata=mActivity.getSharedPreferences("data", Context.MODE_PRIVATE); 
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		userId = sharedata.getString("userId", null);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		lv_listview = (ListView)view.findViewById(R.id.lv_listview);
		
		getDataFromServer();
		initRefresh();
		
		return view;
	}
	
	/**
	 * Requests page currentPage in pages of 12. Every outcome clears the refresh spinner, which
	 * the scroll listener relies on as its "request in flight" flag.
	 */
	private void getDataFromServer() {
		OkHttpUtils.post()//
        .url(URLTOServer.GetBuyerOrders)//
        .addParams("page", String.valueOf(currentPage))//
        .addParams("pageSize", "12")
        .addParams("key", "")
        .addParams("type", "A")
        .build()//
        .execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e)
            {
            	Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
				// Undoes the increment made by load-more so the same page is requested next time;
				// page one is never stepped below 1.
				if(currentPage>1){
					currentPage--;
				}
				if(mSwipeRefreshLayout.isRefreshing()){
					mSwipeRefreshLayout.setRefreshing(false);
				}
            }

            @Override
            public void onResponse(String response)
            {
            	if(response!=null){
        			try {
						JSONObject jsonObject = new JSONObject(response);
						String result = jsonObject.getString("state");
						// The "state" field picks the path. "success" is parsed again into
						// BuyerEntity, "error" rolls the page back, and any other value is ignored
						// apart from the spinner reset below.
						if("success".equals(result)){
							parseData(response);
						}else if("error".equals(result)){
							Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
							if(currentPage>1){
								currentPage--;
							}
						}else if("noLogin".equals(result)){
							// The spinner is cleared before the re-login finishes, and a
							// successful re-login reissues the request for the unchanged
							// currentPage.
							reLogin();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
        		}else{
					Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
				}
            	if(mSwipeRefreshLayout.isRefreshing()){
					mSwipeRefreshLayout.setRefreshing(false);
				}
            }
        });
	}
	
	/**
	 * Turns a successful reply into rows. Page one swaps in the server list with a new adapter,
	 * while later pages append to it. A page number past pageCount only shows the "all loaded"
	 * toast.
	 */
	private void parseData(String response) {
		if(response!=null){
			Gson gson = new Gson();
			BuyerEntity entity = gson.fromJson(response, BuyerEntity.class);
			if("success".equals(entity.state)){
				
				pageCount = entity.data.pageCount;
				// A reply of zero pages is treated as one page so that an empty first page still
				// builds an (empty) adapter.
				if(pageCount == 0){
					pageCount = 1;
				}
				if(currentPage<=pageCount){
					if(currentPage==1){
						albumlist = entity.data.orders;
						if(albumlist!=null){
							if(adapter!=null){
								// Stops the old adapter's timer and pending tick before the new
								// adapter starts its own.
								adapter.stopSeckill();
							}
							adapter = new BuyersPayHereOrderAdapter(mActivity,albumlist);
							lv_listview.setAdapter(adapter);
						}
					}
					
					if(currentPage>1){
						if(newalbumlist!=null){
							// Clearing the previous page's list is harmless here, because its
							// items were already copied into albumlist by addAll.
							newalbumlist.clear();
						}
						newalbumlist = entity.data.orders;
						if(albumlist!=null){
							if(newalbumlist!=null){
								if(newalbumlist.size()==0){
									Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
								}else{
									// Appends to the list the adapter already holds, so notifying
									// is enough and the scroll position is kept.
									albumlist.addAll(newalbumlist);
									adapter.notifyDataSetChanged();
								}
							}
						}else{
							Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
				}
			}else if("error".equals(entity.state)){
				Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
			}
		}
	}



	/**
	 * Waits 1.5 s, then empties the shown list and reloads page one. The old adapter keeps ticking
	 * until the page-one reply replaces it.
	 */
	@Override
	public void onRefresh() {
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(albumlist!=null){
					albumlist.clear();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
				if(newalbumlist!=null){
					newalbumlist.clear();
				}
				currentPage = 1;
				getDataFromServer();
			}
		}, 1500);
	}
	
	/**
	 * Loads the next page when scrolling stops with the last row fully on screen. For example,
	 * with 12 rows the last visible position must be 11 and that row's bottom must not pass the
	 * list height.
	 */
	private void initRefresh() {
		lv_listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						if (adapter != null && lv_listview.getAdapter() != null){
			                if (lv_listview.getLastVisiblePosition() == (lv_listview.getAdapter().getCount() - 1)) {
			                    // 已经滑动到底部
			                    View lastVisibleItemView = lv_listview.getChildAt(lv_listview.getChildCount() - 1);
			                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() <= lv_listview.getHeight()) {
			                        // 自动加载
			                        if (!mSwipeRefreshLayout.isRefreshing()&&currentPage<pageCount){
			                        	mSwipeRefreshLayout.setRefreshing(true);
				                    	mSwipeRefreshLayout.postDelayed(new Runnable() {
											@Override
											public void run() {
												// currentPage is raised only when the delayed
												// request actually runs, and getDataFromServer
												// lowers it again on failure.
												currentPage++;
												getDataFromServer();
											}
										}, 1500);
			                        }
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
	 * Logs in again with the saved phone and password. Only a "success" reply refetches the page,
	 * and network errors are dropped silently.
	 */
	protected void reLogin() {
		OkHttpUtils.post()//
        .url(URLTOServer.reLoginUrl)//
        .addParams("phone",userPhone)
        .addParams("password", password)
        .build()//
        .execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e)
            {
            }

            @Override
            public void onResponse(String response)
            {
            	if(response!=null){
					try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.getString("state").equals("success")){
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
	 * Cancels the countdown timer and removes every callback still queued on the handler, so no
	 * tick touches the list after the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		if(adapter!=null){
			adapter.stopSeckill();
		}
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Binds one order per row and owns a one-second countdown that mutates listAll in place.
	 */
	class BuyersPayHereOrderAdapter extends BaseAdapter {

		private int state = 0;
		private String serverError = "服务器异常";
		private String serverOver = "网络异常";

		private Context context;
		public ArrayList<OneOrder> listAll;
		/**
		 * A Timer cannot be restarted after cancel, so each adapter gets its own, started in the
		 * constructor.
		 */
		private Timer timer = new Timer();
		public BuyersPayHereOrderAdapter(Context context,ArrayList<OneOrder> alAl) {
			this.context = context;
			this.listAll = alAl;
			
			startSeckill();
		}
		
		Runnable runs = new Runnable() {
			@Override
			public void run() {
				// Subtracts one second from each order above 1000 ms. For example, 2500 becomes
				// 1500 and then 500 on the next tick, when the pass below removes it.
				for (int i = 0; i < listAll.size(); i++) {
					if (listAll.get(i).timeLength > 1000) { // 每秒倒计时减少一秒
						listAll.get(i).timeLength -= 1000;
					}
				}
				// 倒计时结束，移除该订单 (在这里, 不在getView中)
				for (int i = listAll.size() - 1; i >= 0; i--) {
					// Walks backwards so each removal does not shift indices not yet visited; an
					// order that starts at 1000 ms or less is removed on the very first tick.
					if (listAll.get(i).timeLength <= 1000) {
						listAll.remove(i);
					}
				}
				notifyDataSetChanged();// 更新适配器
			}
		};
		
		/**
		 * Fires immediately and then every 1000 ms on the timer thread, but only posts runs to the
		 * main-thread handler, so listAll is changed on the same thread the ListView reads it
		 * from.
		 */
		private void startSeckill() {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(runs);
				}
			}, 0, 1000);
		}

		/**
		 * Cancelling the timer stops future posts, and removeCallbacks drops a tick already queued
		 * but not yet run.
		 */
		private void stopSeckill() {
			timer.cancel();
			handler.removeCallbacks(runs);
		}

		@Override
		public int getCount() {
			return listAll.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through the ViewHolder tag and rebinds every field on each call, since
		 * a recycled view still shows the previous order.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				// 如果是第一次加载，就创建转换的视图对象，和 缓存对象  
				convertView = View.inflate(context, R.layout.item_buyerorders_paylist, null);
				viewHolder  = new ViewHolder();
				viewHolder.shopPicture = (ImageView) convertView.findViewById(R.id.shop_pic);
				viewHolder.shopName = (TextView)convertView.findViewById(R.id.shop_name);
				viewHolder.totalworksCount = (TextView)convertView.findViewById(R.id.tv_workscount);
				viewHolder.totalworksPrice = (TextView)convertView.findViewById(R.id.tv_totalprice);
				viewHolder.cancle_order = (TextView)convertView.findViewById(R.id.cancle_order);
				viewHolder.buy_order = (TextView)convertView.findViewById(R.id.buy_order);
				viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				viewHolder.gridLisview = (MyGridView) convertView.findViewById(R.id.gv_lisview);
				
				convertView.setTag(viewHolder);
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true) 
					.cacheOnDisk(true) 
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.load_new_tyj)
					.showImageOnFail(R.drawable.load_new_tyj)
					.build();	
			
			if(listAll.size()>0){
				if(listAll.get(position).shopName!=null){
					viewHolder.shopName.setText(listAll.get(position).shopName);
				}else{
					viewHolder.shopName.setText("");
				}
				if(listAll.get(position).goods!=null){
					// The count is the size of this order's goods list, and the same list feeds a
					// new GridAdapter on every bind.
					viewHolder.totalworksCount.setText("共"+listAll.get(position).goods.size()+"幅藏品");
					
					ArrayList<Good> goods = listAll.get(position).goods;
					viewHolder.gridLisview.setAdapter(new GridAdapter(goods));
				}else{
					viewHolder.totalworksCount.setText("");
					viewHolder.gridLisview.setAdapter(new GridAdapter(new ArrayList<Good>()));
				}
				// A price of 0 shows as blank text instead of "0".
				if(listAll.get(position).price!=0){
					viewHolder.totalworksPrice.setText(String.valueOf(listAll.get(position).price));
				}else{
					viewHolder.totalworksPrice.setText("");
				}
				if(listAll.get(position).timeLength!=0){
				}
				
				viewHolder.cancle_order.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, "取消订单", Toast.LENGTH_SHORT).show();
					}
				});
				viewHolder.buy_order.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, "付款", Toast.LENGTH_SHORT).show();
					}
				});
				// The remaining time is recomputed from timeLength on each bind, so the per-second
				// notifyDataSetChanged is what makes the clock visibly tick.
				setTime(viewHolder,position);
			}
			return convertView;
		}
	
		public class ViewHolder {
			private ImageView shopPicture;
			private TextView shopName;
			private TextView totalworksCount;
			private TextView totalworksPrice;
			private TextView tv_time;
			private TextView cancle_order;
			private TextView buy_order;
			private MyGridView gridLisview;
		}
		
		/**
		 * Formats {day, hour, minute, second} as HH:MM:SS after taking one more second off. The
		 * day slot is ignored, so hours are shown uncapped.
		 */
		public void setTimeShow(long[] time,final ViewHolder cache) {
			long mday, mhour, mmin, msecond;// 天，小时，分钟，秒钟
			String strTime;
			mday = time[0];
			mhour = time[1];
			mmin = time[2];
			msecond = time[3] - 1;
			// Borrows from minutes and then hours. For example, {0,1,0,0} becomes 00:59:59, and
			// {0,0,3,0} becomes 00:02:59.
			if (msecond < 0) {
				mmin = mmin - 1;
				msecond = 59;
				if (mmin < 0) {
					mmin = 59;
					mhour = mhour - 1;
				}
			}
			// Values under 10 get a leading zero, so 5 prints as "05"; larger hours such as 125
			// print in full.
			String mhourtext = mhour < 10 ? "0" + mhour : "" + mhour;
			String mmintext = mmin < 10 ? "0" + mmin : "" + mmin;
			String msecondtext = msecond < 10 ? "0" + msecond : "" + msecond;
			strTime = mhourtext + ":" + mmintext + ":" + msecondtext;
			cache.tv_time.setText(strTime);
		}

		/**
		 * Only orders above 1000 ms are formatted, matching the threshold at which runs removes
		 * them.
		 */
		private void setTime(final ViewHolder cache,final int position) {
			if (listAll.get(position).timeLength > 1000) {
				long useTime = listAll.get(position).timeLength;
				useTime = useTime / 1000;

				// For example, 3,725,000 ms gives 3725 s, so h=1, m=62%60=2 and s=5, which
				// setTimeShow prints as 01:02:04. Hours are not wrapped at 24.
				int h = (int) (useTime / 3600); // 求小时
				int m = (int) ((useTime / 60) % 60); // 求分钟
				int s = (int) (useTime % 60); // 之后的就是秒
				long[] time = new long[] { 0, h, m, s };

				setTimeShow(time, cache);

			}
		}

		/**
		 * Holds the views of one goods cell in the nested grid.
		 */
		public class Holder {
			private ImageView workPicture;
			private TextView workName;
			private TextView workprice;
			private TextView work_s_f_class;
			private TextView workwclass;
			private TextView worksize;
		}
	
		/**
		 * Lists one order's goods. goodList must not be null, which is why the row binder passes
		 * an empty list when goods is absent.
		 */
		class GridAdapter extends BaseAdapter {
			public String id;
			public int topposition;
			public ArrayList<Good> goodList;

			public GridAdapter(ArrayList<BuyerEntity.Data.OneOrder.Good> goodList) {
				this.goodList = goodList;
			}

			@Override
			public int getCount() {
				return goodList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder viewHolder = null;
				if (convertView != null) {
					viewHolder = (Holder) convertView.getTag();
				} else {
					convertView = View.inflate(context, R.layout.item_buyerorder_sendlist_list,	null);
					viewHolder = new Holder();
					viewHolder.workPicture = (ImageView) convertView.findViewById(R.id.work_pic);
					viewHolder.workName = (TextView) convertView.findViewById(R.id.work_name);
					viewHolder.workprice = (TextView) convertView.findViewById(R.id.work_price);
					viewHolder.work_s_f_class = (TextView) convertView.findViewById(R.id.work_s_f_class);
					viewHolder.workwclass = (TextView)convertView.findViewById(R.id.work_wclass);
					viewHolder.worksize = (TextView)convertView.findViewById(R.id.work_size);
					
					convertView.setTag(viewHolder);
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.load_new_tyj)
						.showImageOnFail(R.drawable.load_new_tyj).build();
				
				if(goodList.get(position).goodsName!=null){
					viewHolder.workName.setText(goodList.get(position).goodsName);
				}
				if(goodList.get(position).wClass!=null){
					viewHolder.workwclass.setText(goodList.get(position).wClass);
				}
				if(goodList.get(position).fClass!=null||goodList.get(position).sClass!=null){
					// Shows sClass followed by fClass when at least one of them is set.
					viewHolder.work_s_f_class.setText(goodList.get(position).sClass+goodList.get(position).fClass);
				}
				if(goodList.get(position).goodsSize!=null){
					// Shows a size such as "50*70" as "50x70".
					viewHolder.worksize.setText(goodList.get(position).goodsSize.replace("*", "x"));
				}
				// A price of 0 leaves the cell's current text untouched instead of clearing it.
				if(goodList.get(position).price!=0){
					viewHolder.workprice.setText(String.valueOf(goodList.get(position).price));
				}

				return convertView;
			}
		}

		
	}

}
