/*
 * Shows a paged list of orders that are awaiting payment, loaded from the GetSellorOrders
 * endpoint, with pull-to-refresh, load-more when the list is scrolled to its end, and a
 * once-per-second countdown on each order. initView resets the paging state, reads the stored
 * login and calls getDataFromServer. That method's callback hands successful JSON to parseData,
 * which either builds a new adapter for page 1 or appends later pages to the shown list. A
 * "noLogin" reply calls reLogin, which requests the same page again if it succeeds. Each adapter
 * owns a Timer that posts its runnable through the fragment's handler. That timer and runnable
 * must be cancelled whenever the adapter is replaced and when the fragment is destroyed.
 */
package com.evterel.fragment.shoppingmall.orders.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.utils.CircleImageView;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.shoppingmall.orders.entity.SellorEntity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*等待付款页面*/
@SuppressLint("HandlerLeak")
@SuppressWarnings("all")
public class PayOrderFragment extends OrdeBaserFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Page number sent as "page", starting at 1. Load-more raises it before the request, and
	 * onError or an "error" state lowers it again, so the next scroll retries the same page.
	 */
	private int currentPage = 1;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView lv_listview;
	private PayHereOrderAdapter adapter;
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";
	/**
	 * Holds only the most recently fetched later page. Its orders are copied into albumlist by
	 * addAll.
	 */
	private ArrayList<SellorEntity.Data.OneOrder> newalbumlist;
	private String fun = "R";//对该对象的操作标识
	private String userPhone;
	private String password;
	private String userId;
	/**
	 * Page total from the last successful response, never below 1. Load-more fires only while
	 * currentPage is less than this.
	 */
	private int pageCount;
	/**
	 * The list the adapter shows and the countdown changes in place. A page-1 response swaps in a
	 * new list object rather than filling this one.
	 */
	private ArrayList<SellorEntity.Data.OneOrder> albumlist = new ArrayList<SellorEntity.Data.OneOrder>();
    /**
     * Created on the main thread in initView. Timer ticks post through it, so the adapter's
     * runnable touches views only on the UI thread.
     */
    private Handler handler=null;

	@Override
	public View initView() {
		// This must come before getDataFromServer, because parseData uses the handler when it
		// replaces an adapter.
		handler=new Handler();
		View view = View.inflate(mActivity, R.layout.fragment_shopping_pay_order, null);
		// Rebuilding the view starts over from page 1 with empty lists.
		if (albumlist != null) {
			albumlist.clear();
		}
		if (newalbumlist != null) {
			newalbumlist.clear();
		}
		if (currentPage != 1) {
			currentPage = 1;
		}

		//获取保存在本地的用户登录信息
		SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
		// These stay null when nothing was stored, and reLogin sends them as they are.
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		userId = sharedata.getString("userId", null);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);

		getDataFromServer();

		initRefresh();
		return view;
	}

	private void getDataFromServer() {
		String url = URLTOServer.GetSellorOrders;
		// Asks for page currentPage, 8 orders per page, with a fixed empty key and type "A".
		OkHttpUtils.post().url(url).addParams("page", String.valueOf(currentPage)).addParams("pageSize", "8").addParams("key", "").addParams("type", "A").build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
				// Undoes the increment made by load-more, so the failed page is requested again
				// next time.
				if (currentPage > 1) {
					currentPage--;
				}
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// getString throws if "state" is missing. The catch below only logs it, so
						// no toast is shown in that case.
						String result = jsonObject.getString("state");
						if ("success".equals(result)) {
							parseData(response);
						} else if ("error".equals(result)) {
							Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
							if (currentPage > 1) {
								currentPage--;
							}
						} else if ("noLogin".equals(result)) {
							// On a successful re-login the same currentPage is fetched again.
							reLogin();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
				}
				// This runs after every response branch, including parse failures, so the refresh
				// spinner always stops.
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	/**
	 * Parses the same text a second time, now into SellorEntity, and uses data.pageCount and
	 * data.orders.
	 */
	private void parseData(String response) {
		if (response != null) {
			Gson gson = new Gson();
			SellorEntity entity = gson.fromJson(response, SellorEntity.class);
			if ("success".equals(entity.state)) {
				pageCount = entity.data.pageCount;
				// An empty result reports 0 pages. Treating it as 1 still lets page 1 render and
				// keeps load-more off.
				if (pageCount == 0) {
					pageCount = 1;
				}
				// For example, with pageCount 3 a response for currentPage 4 only shows the "all
				// loaded" toast.
				if (currentPage <= pageCount) {
					if (currentPage == 1) {
						// If orders is null here, albumlist becomes null and the previous adapter
						// stays attached.
						albumlist = entity.data.orders;
						if (albumlist != null) {
							if (adapter != null) {
								// Stops the old adapter's timer and any queued tick. Otherwise it
								// would keep decrementing a list that is no longer shown.
								adapter.timer.cancel();
								handler.removeCallbacks(adapter.runs);
							}
							adapter = new PayHereOrderAdapter(mActivity, albumlist);
							lv_listview.setAdapter(adapter);
						}
					}
					if (currentPage > 1) {
						if (newalbumlist != null) {
							// The previous page's orders were already added to albumlist, so
							// clearing this list does not remove them from view.
							newalbumlist.clear();
						}
						newalbumlist = entity.data.orders;
						if (albumlist != null) {
							if (newalbumlist != null) {
								if (newalbumlist.size() == 0) {
									Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
								} else {
									// Appends to the same list object the adapter holds as
									// listAll, so notifyDataSetChanged is enough to show the new
									// rows.
									albumlist.addAll(newalbumlist);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
				}
			} else if ("error".equals(entity.state)) {
				Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Waits 1.5 s before resetting and reloading. The spinner is already showing because of
		// the swipe gesture.
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (albumlist != null) {
					// When an adapter exists this is its listAll, so notifying hides the old rows
					// right away.
					albumlist.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				if (newalbumlist != null) {
					newalbumlist.clear();
				}
				currentPage = 1;
				getDataFromServer();
			}
		}, 1500);
	}

	private void initRefresh() {
		// 监听listview的状态来实现内容的加载刷新
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (adapter != null) {
						// True when the last adapter item is visible and there are child views.
						// The next check requires its bottom to fit inside the list, meaning the
						// list is scrolled fully to the end.
						if (lv_listview.getAdapter() != null && lv_listview.getChildCount() > 0 && lv_listview.getLastVisiblePosition() == (lv_listview.getAdapter().getCount() - 1)) {
							if (lv_listview.getChildAt(lv_listview.getChildCount() - 1).getBottom() <= lv_listview.getHeight()) {
								// 当控件滑至最后一条目时，滑动状态为静息状态（恢复）
								// 1.说明手已经松开
								// 2.打印当前状态——最后一个条目完整显示在屏幕上

								if (!mSwipeRefreshLayout.isRefreshing() && currentPage < pageCount) {
									// The isRefreshing guard stops a second load while one is
									// pending. The currentPage check stops requests past the last
									// page.
									mSwipeRefreshLayout.setRefreshing(true);// 通过刷新控件显示加载提示界面
									mSwipeRefreshLayout.postDelayed(new Runnable() {
										@Override
										public void run() {
											// The page number only goes up when the delayed
											// request actually runs.
											currentPage++;
											getDataFromServer();
										}
									}, 1500);
								}
							}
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

	protected void reLogin() {
		String url = URLTOServer.reLoginUrl;
		// Uses the phone and password read from preferences in initView.
		OkHttpUtils.post().url(url).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String state = jsonObject.getString("state");
						// Any other state, or a network error, is ignored, so no retry follows.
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

	@Override
	public void onDestroy() {
		// Cancels the countdown and removes queued ticks so they do not update views after
		// destruction.
		if (adapter != null) {
			adapter.timer.cancel();
			handler.removeCallbacks(adapter.runs);
		}
		super.onDestroy();
	}

	class PayHereOrderAdapter extends BaseAdapter {
		public ArrayList<SellorEntity.Data.OneOrder> listAll;
		private Context context;
		private int state = 0;
		private String serverError = "服务器异常";
		private String serverOver = "网络异常";
		/**
		 * A separate Timer thread is created for each adapter instance.
		 */
		private Timer timer;

		public PayHereOrderAdapter(Context context, ArrayList<SellorEntity.Data.OneOrder> list) {
			super();
			this.context = context;
			listAll = list;
			// The countdown starts as soon as the adapter is built.
			startSeckill();
		}

		private void startSeckill() {
			timer = new Timer();
			// 建立一个定时器，每隔一定时间就发送一个消息进行更新
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					//这句话是更新ui的代码，timer是子线程，本类是主线程
					handler.post(runs);
				}
			}, 0, 1000);// 每隔一定时间发送一次消息
		}


		Runnable runs=new Runnable() {
			@Override
			public void run() {
				// Subtracts 1000 ms from every order with more than 1000 ms left. For example,
				// 3500 becomes 2500.
				for (int i = 0; i < listAll.size(); i++) {
					if (listAll.get(i).timeLength > 1000) {
						listAll.get(i).timeLength = listAll.get(i).timeLength - 1000;
					}
				}
				// 倒计时结束的订单在这里移除, 不在getView中
				for (int i = listAll.size() - 1; i >= 0; i--) {
					if (listAll.get(i).timeLength <= 1000) {
						listAll.remove(i);
					}
				}
				// Rebinding every visible row redraws each remaining time through setTime.
				notifyDataSetChanged();
			}
		};


		@Override
		public int getCount() {
			// This count can shrink on every tick as expired orders are removed.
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.item_sellororders_paylist, null);
				viewHolder = new ViewHolder();
				viewHolder.buyer_pic = (CircleImageView) convertView.findViewById(R.id.buyer_pic);
				viewHolder.buyer_name = (TextView) convertView.findViewById(R.id.buyer_name);
				viewHolder.totalworksCount = (TextView) convertView.findViewById(R.id.tv_workscount);
				viewHolder.totalworksPrice = (TextView) convertView.findViewById(R.id.tv_totalprice);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.gridLisview = (MyGridView) convertView.findViewById(R.id.gv_lisview);
				convertView.setTag(viewHolder);
			}
			DisplayImageOptions options;
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.load_new_tyj).showImageOnFail(R.drawable.load_new_tyj)
					.build();
			if (listAll.size() > 0) {
				if (listAll.get(position).portrait != null) {
					// A null portrait cancels any pending load on the recycled view, so an earlier
					// row's image cannot appear later.
					ImageLoader.getInstance().displayImage(listAll.get(position).portrait, viewHolder.buyer_pic, options);
				} else {
					ImageLoader.getInstance().cancelDisplayTask(viewHolder.buyer_pic);
					viewHolder.buyer_pic.setImageResource(R.drawable.load_new_tyj);
				}
				if (listAll.get(position).nickName != null) {
					viewHolder.buyer_name.setText(listAll.get(position).nickName);
				} else {
					viewHolder.buyer_name.setText("");
				}
				if (listAll.get(position).goods != null) {
					viewHolder.totalworksCount.setText("共" + listAll.get(position).goods.size() + "幅藏品");
					ArrayList<SellorEntity.Data.OneOrder.Good> goods = listAll.get(position).goods;
					// A new grid adapter is built for every bind, including every countdown tick.
					viewHolder.gridLisview.setAdapter(new GridAdapter(goods));
				} else {
					viewHolder.totalworksCount.setText("");
					viewHolder.gridLisview.setAdapter(null);
				}
				if (listAll.get(position).price != 0) {
					viewHolder.totalworksPrice.setText(String.valueOf(listAll.get(position).price));
				} else {
					viewHolder.totalworksPrice.setText("");
				}
				setTime(viewHolder,position);
			}
			return convertView;
		}
		/**
		 * Takes {days, hours, minutes, seconds}, ignores days and shows one second less, borrowing
		 * from minutes and then hours. For example, {0,1,0,0} displays 00:59:59. setTime only
		 * calls this with at least 1 s, so hours never go negative.
		 */
		public void setTimeShow(long[] times, ViewHolder cache){
			long l=times[0];
			long mhour=times[1];
			long mmin=times[2];
			long msecond=times[3]-1;
			if(msecond<0){
				msecond=59;
				mmin--;
				if(mmin<0){
					mmin=59;
					mhour--;
				}
			}

			String mhourtext;
			// Pads each unit to two digits. Hours of 100 or more are printed in full.
			if(mhour<10){
				mhourtext="0"+mhour;
			}else {
				mhourtext=""+mhour;
			}
			String mmintext;
			if(mmin<10){
				mmintext="0"+mmin;
			}else {
				mmintext=""+mmin;
			}
			String msecondtext;
			if(msecond<10){
				msecondtext="0"+msecond;
			}else {
				msecondtext=""+msecond;
			}
			String strTime=mhourtext+":"+mmintext+":"+msecondtext;
			cache.tv_time.setText(strTime);
		}


		/**
		 * Truncates milliseconds to whole seconds before splitting them. For example, 3,725,400 ms
		 * gives 3725 s, which is h=1, m=2, s=5, and setTimeShow displays 01:02:04. Orders with
		 * 1000 ms or less leave the text unchanged.
		 */
		private void setTime(ViewHolder cache, int position) {
			if (listAll.get(position).timeLength > 1000) {
				long useTime = listAll.get(position).timeLength;
				useTime=useTime/1000;
				int h= (int) (useTime/(60*60));
				int m= (int) ((useTime/60)%60);

				int s= (int) (useTime%60);

				long t[] = new long[4];
				t[0] = 0;   //天
				t[1] = h;   //小时
				t[2] = m;   //分钟
				t[3] = s;  //秒
				setTimeShow(t, cache);

			}
		}

		/**
		 * Cached in each row view's tag, so recycled rows skip the findViewById calls.
		 */
		public class ViewHolder {
			private CircleImageView buyer_pic;
			private TextView buyer_name;
			private TextView totalworksCount;
			private TextView totalworksPrice;
			private MyGridView gridLisview;
			private TextView tv_time;
		}

		public class Holder {
			private ImageView workPicture;
			private TextView workName;
			private TextView workprice;
			private TextView work_s_f_class;
			private TextView workwclass;
			private TextView worksize;
		}

		/**
		 * Binds one order's goods into that row's nested grid.
		 */
		class GridAdapter extends BaseAdapter {
			public String id;
			public ArrayList<SellorEntity.Data.OneOrder.Good> goodList;
			public int topposition;

			public GridAdapter(ArrayList<SellorEntity.Data.OneOrder.Good> list) {
				this.goodList = list;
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
				Holder holder;
				DisplayImageOptions options;
				if (convertView != null) {
					holder = (Holder) convertView.getTag();
				} else {
					// Text is only set for non-null or non-zero fields.
					convertView = View.inflate(context, R.layout.item_buyerorder_sendlist_list, null);
					holder = new Holder();
					holder.workPicture = (ImageView) convertView.findViewById(R.id.work_pic);
					holder.workName = (TextView) convertView.findViewById(R.id.work_name);
					holder.workprice = (TextView) convertView.findViewById(R.id.work_price);
					holder.work_s_f_class = (TextView) convertView.findViewById(R.id.work_s_f_class);
					holder.workwclass = (TextView) convertView.findViewById(R.id.work_wclass);
					holder.worksize = (TextView) convertView.findViewById(R.id.work_size);
					convertView.setTag(holder);
				}
				options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.load_new_tyj).showImageOnFail(R.drawable.load_new_tyj)
						.build();
				if (goodList.get(position).goodsName != null) {
					holder.workName.setText(goodList.get(position).goodsName);
				}
				if (goodList.get(position).wClass != null) {
					holder.workwclass.setText(goodList.get(position).wClass);
				}
				if (goodList.get(position).fClass != null || goodList.get(position).sClass != null) {
					holder.work_s_f_class.setText(goodList.get(position).sClass + goodList.get(position).fClass);
				}
				if (goodList.get(position).goodsSize != null) {
					// The size is shown with "*" replaced by "x".
					holder.worksize.setText(goodList.get(position).goodsSize.replace("*", "x"));
				}
				if (goodList.get(position).price != 0) {
					holder.workprice.setText(String.valueOf(goodList.get(position).price));
				}
				return convertView;
			}
		}

	}
}
