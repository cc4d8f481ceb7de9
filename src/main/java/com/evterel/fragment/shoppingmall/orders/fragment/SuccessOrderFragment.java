/*
 * Shows a paged list of orders from the server in a pull-to-refresh ListView, with one row per
 * order and that order's goods in a nested grid. initView resets the paging state, reads saved
 * credentials from the "data" SharedPreferences, wires up the refresh layout and the scroll
 * listener, and requests page 1. Page 1 replaces the list and builds a new adapter, and later
 * pages are appended to the same list before the adapter is notified. currentPage is shared by the
 * refresh, scroll and network callbacks: it is raised before a request and lowered again when that
 * request fails. A "noLogin" reply starts a re-login with the stored phone and password, which
 * then repeats the current request.
 */
package com.evterel.fragment.shoppingmall.orders.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessOrderFragment extends OrdeBaserFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView lv_listview;
	private SuccessHereOrderAdapter adapter;
	/**
	 * Holds only the most recent page after page 1; its items are copied into albumlist.
	 */
	private ArrayList<SellorEntity.Data.OneOrder> newalbumlist;
	/**
	 * Backs the list adapter by reference, so changes made to this list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<SellorEntity.Data.OneOrder> albumlist=new ArrayList<SellorEntity.Data.OneOrder>();
	/**
	 * Page numbers start at 1; getDataFromServer sends whatever value this holds when it is
	 * called.
	 */
	private int currentPage=1;
	/**
	 * Set from each successful response and never below 1; the scroll listener loads more only
	 * while currentPage is less than this.
	 */
	private int pageCount;
	private String userPhone;
	private String password;
	private String userId;
	private String fun="R";
	private String serverError="服务器异常";
	private String serverOver="网络异常";
	
	@Override
	public View initView() {
		// Resets the list and the page so that a repeated initView starts again from page 1
		// instead of appending to an earlier result.
		if(albumlist!=null){
			albumlist.clear();
		}
		if(newalbumlist!=null){
			newalbumlist.clear();
		}
		if(currentPage!=1){
			currentPage=1;
		}

		View view = View.inflate(mActivity, R.layout.fragment_shopping_success_order, null);
		// These values are null if they were never saved; only reLogin uses the phone and
		// password.
		SharedPreferences sharedata = mActivity.getSharedPreferences("data",Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		userId = sharedata.getString("userId", null);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		lv_listview=(ListView)view.findViewById(R.id.lv_listview);
		
		// The first request goes out before the scroll listener exists, but that listener checks
		// adapter for null, so scrolling before the first reply does nothing.
		getDataFromServer();
		initRefresh();
		return view;
	}
	
	private void getDataFromServer() {
		// Sends currentPage with a fixed page size of 8, so callers must set currentPage before
		// calling this.
		OkHttpUtils.post().url(URLTOServer.GetSellorOrders).addParams("page", String.valueOf(currentPage)).addParams("pageSize", "8").addParams("key", "")
			.addParams("type","F").build().execute(new StringCallback() {
				
				@Override
				public void onResponse(String response) {
					if(response!=null){
						JSONObject jresponse;
						try {
							jresponse = new JSONObject(response);
							String state=jresponse.getString("state");
							
							// On success the raw string goes to parseData, which parses it again
							// with Gson into a SellorEntity.
							if("success".equals(state)){
								parseData(response);
							}else if("error".equals(state)){
								Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
								// Steps back so that the failed page is asked for again. For
								// example, if page 3 fails, currentPage returns to 2 and the next
								// scroll to the bottom requests 3 again.
								if(currentPage>1){
									currentPage--;
								}
							}else if ("noLogin".equals(state)) {
								reLogin();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
					}
					// The spinner is stopped on every path, including a JSON failure and noLogin,
					// which releases the lock the scroll listener relies on.
					if(mSwipeRefreshLayout.isRefreshing()){
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}
				
				@Override
				public void onError(Call call, Exception e) {
					Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
					if(currentPage>1){
						currentPage--;
					}
					if(mSwipeRefreshLayout.isRefreshing()){
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}
			});
	}
	
	/**
	 * Page 1 replaces the list and creates a new adapter, and later pages are appended to it. A
	 * page past pageCount only shows a toast.
	 */
	private void parseData(String response) {
		if(response!=null){
			Gson gson=new Gson();
			SellorEntity entity=gson.fromJson(response, SellorEntity.class);
			if("success".equals(entity.state)){
				pageCount=entity.data.pageCount;
				// A page count of zero is treated as one, so an empty first result still goes
				// through the page-1 branch and the scroll check currentPage<pageCount stays
				// false.
				if(pageCount==0){
					pageCount=1;
				}
				if(currentPage<=pageCount){//判断当前页是否大于总页数，如果不再加载数据，无意义
					if(currentPage==1){
					// The adapter receives this same list object, so later addAll calls on
					// albumlist change what it displays.
					albumlist=entity.data.orders;
					if(albumlist!=null){
						adapter=new SuccessHereOrderAdapter(mActivity, albumlist);
						lv_listview.setAdapter(adapter);
					}
					}
					if(currentPage>1){
						if(newalbumlist!=null){
							newalbumlist.clear();
						}
						newalbumlist=entity.data.orders;
						if(albumlist!=null){
							if(newalbumlist!=null){
								if(newalbumlist.size()==0){
									Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
								}else{
									// Appends the new page and notifies the adapter. The adapter
									// exists here because albumlist is non-null only after page 1
									// has created it.
									albumlist.addAll(newalbumlist);
									adapter.notifyDataSetChanged();
								}
							}
						}else{
							Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					// Reached when currentPage is greater than pageCount.
					Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
				}
			}else if("error".equals(entity.state)){
				Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onRefresh() {
		// After a 1.5 second delay, clears the rows, resets to page 1 and fetches again. The
		// spinner the user pulled stays on until the request's callback stops it.
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//清空集合，重新获取数据
				if(albumlist!=null){
					// Notifying the adapter here empties the visible rows at once, because the
					// adapter shares this list.
					albumlist.clear();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
				if(newalbumlist!=null){
					newalbumlist.clear();
				}
				currentPage=1;
				//加载第1页数据
				getDataFromServer();
			}
		},1500);//延时执行
}
	
	private void initRefresh() {
		/**
		 * ListView的三种滚动状态：
		 * SCROLL_STATE_FLING：手指快速拖动后松开，listView还处于惯性滚动。
		 * SCROLL_STATE_IDLE：listView处于空闲状态。
		 * SCROLL_STATE_TOUCH_SCROLL：手指正在拖动。
		 * 空闲状态下滚动到底部时加载下一页。
		 */
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 手指快速拖动后松开，惯性滚动

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 静止状态
					if(adapter!=null){
					// Loads more only when the last adapter row is visible, its bottom fits inside
					// the list, and no refresh is running. For example, with 8 rows,
					// getLastVisiblePosition() must be 7.
					if (lv_listview.getChildCount() > 0 && (lv_listview.getLastVisiblePosition() == lv_listview.getAdapter().getCount() - 1)// 当前屏幕最后一个list的位置和adapter总长度 相等，
							&& lv_listview.getChildAt(lv_listview.getChildCount() - 1).getBottom() <= lv_listview.getHeight()// 底部
							&& !mSwipeRefreshLayout.isRefreshing()) {
						// 上拉时加载下一页数据
						if (currentPage<pageCount){//判断当前页是否小于总页数，否则不再加载数据
							// Turning the spinner on before the delay makes the isRefreshing()
							// check above act as a lock, so further idle events during the delay
							// or the request do not queue another page.
							mSwipeRefreshLayout.setRefreshing(true);
							mSwipeRefreshLayout.postDelayed(new Runnable() {

								@Override
								public void run() {
									// 加载更多的数据,新数据添加到旧数据后面
									currentPage++;
									// The page is raised inside the delayed task, so the request
									// sends the new value; the callbacks lower it again if the
									// request fails.
									getDataFromServer();
								}
							}, 1500);// 延时加载
						}
					}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 正在拖动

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
	 * Shows one row per order and builds a GridAdapter for that order's goods on every bind.
	 */
	class SuccessHereOrderAdapter extends BaseAdapter {
		private int state = 0;
		public ArrayList<SellorEntity.Data.OneOrder> listAll;
		private Context context;
		private String serverError="服务器异常";
		private String serverOver="网络异常";
		public SuccessHereOrderAdapter(Context context,
				ArrayList<SellorEntity.Data.OneOrder> listAll) {
			this.context = context;
			this.listAll = listAll;
		}
		
		@Override
		public int getCount() {
			// Reads the shared list directly, so rows appended by parseData count once the adapter
			// is notified.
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
			ViewHolder viewHolder;
			// Reuses a recycled row through the ViewHolder stored in its tag, avoiding
			// findViewById on every bind.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.item_sellororders_successlist, null);
				viewHolder = new ViewHolder();
				viewHolder.buyer_pic=(CircleImageView) convertView.findViewById(R.id.buyer_pic);
				viewHolder.buyer_name=(TextView) convertView.findViewById(R.id.buyer_name);
				viewHolder.totalworksCount=(TextView) convertView.findViewById(R.id.tv_workscount);
				viewHolder.totalworksPrice=(TextView) convertView.findViewById(R.id.tv_totalprice);
				viewHolder.orderTime=(TextView) convertView.findViewById(R.id.order_time);
				viewHolder.gridLisview=(MyGridView) convertView.findViewById(R.id.gv_lisview);
				convertView.setTag(viewHolder);
			}
			
			DisplayImageOptions options=new DisplayImageOptions.Builder().cacheInMemory(true)//内存缓存
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.load_new_tyj)
					.showImageOnFail(R.drawable.load_new_tyj).build();
			if(listAll.size()>0){
				if(listAll.get(position).portrait!=null){
					ImageLoader.getInstance().displayImage(listAll.get(position).portrait, viewHolder.buyer_pic, options);
				}else{
					// Cancelling the pending load stops a recycled row from later receiving the
					// image that was requested for an earlier row.
					ImageLoader.getInstance().cancelDisplayTask(viewHolder.buyer_pic);
					viewHolder.buyer_pic.setImageResource(R.drawable.load_new_tyj);
				}
				if(listAll.get(position).nickName!=null){
					viewHolder.buyer_name.setText(listAll.get(position).nickName);
				}else{
					viewHolder.buyer_name.setText("");
				}
				if(listAll.get(position).time!=null){
					viewHolder.orderTime.setText(listAll.get(position).time);
				}
				if(listAll.get(position).goods!=null){
					// The count is the number of goods entries in this order.
					viewHolder.totalworksCount.setText("共"+listAll.get(position).goods.size()+"幅藏品");
					ArrayList<SellorEntity.Data.OneOrder.Good> goods = listAll.get(position).goods;
					// A fresh GridAdapter is created on each bind, so the grid always shows the
					// current order's goods.
					viewHolder.gridLisview.setAdapter(new GridAdapter(goods));
				}else{
					viewHolder.totalworksCount.setText("");
					viewHolder.gridLisview.setAdapter(null);
				}
				// A price of zero is shown as empty text rather than "0".
				if(listAll.get(position).price!=0){
					viewHolder.totalworksPrice.setText(String.valueOf(listAll.get(position).price));
				}else{
					viewHolder.totalworksPrice.setText("");
				}

			}
			return convertView;
		}
		public class ViewHolder{
			 private CircleImageView buyer_pic;
			 private TextView buyer_name;
			 private TextView orderTime;
			 private TextView totalworksCount;
			 private TextView totalworksPrice;
			 private MyGridView gridLisview;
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
		 * Binds one order's goods list into the nested grid, using the Holder stored in each
		 * cell's tag.
		 */
		class GridAdapter extends BaseAdapter{
			public int topposition;
			public String id;
			public ArrayList<SellorEntity.Data.OneOrder.Good> goodList;
			public GridAdapter( ArrayList<SellorEntity.Data.OneOrder.Good> goodList) {
				this.goodList=goodList;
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				Holder holder;
				if (convertView != null) {
					holder = (Holder) convertView.getTag();
				} else {
					convertView=View.inflate(context, R.layout.item_buyerorder_sendlist_list, null);
					holder=new Holder();
					holder.workPicture=(ImageView) convertView.findViewById(R.id.work_pic);
					holder.workName=(TextView) convertView.findViewById(R.id.work_name);
					holder.workprice=(TextView) convertView.findViewById(R.id.work_price);
					holder.work_s_f_class=(TextView) convertView.findViewById(R.id.work_s_f_class);
					holder.workwclass=(TextView) convertView.findViewById(R.id.work_wclass);
					holder.worksize=(TextView) convertView.findViewById(R.id.work_size);
					convertView.setTag(holder);              
				}			
				DisplayImageOptions options=new DisplayImageOptions.Builder().cacheInMemory(true)//内存缓存
						.cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.showImageOnLoading(R.drawable.load_new_tyj)
						.showImageOnFail(R.drawable.load_new_tyj).build();
				if(goodList.get(position).goodsName!=null){
					holder.workName.setText(goodList.get(position).goodsName);
				}
				if(goodList.get(position).wClass!=null){
					holder.workwclass.setText(goodList.get(position).wClass);
				}
				if(goodList.get(position).fClass!=null||goodList.get(position).sClass!=null){
					// Shows sClass followed by fClass whenever at least one of the two is present.
					holder.work_s_f_class.setText(goodList.get(position).sClass+goodList.get(position).fClass);
				}
				if(goodList.get(position).goodsSize!=null){
					// Replaces every "*" with "x", so "50*70" is displayed as "50x70".
					holder.worksize.setText(goodList.get((position)).goodsSize.replace("*", "x"));
				}
				if(goodList.get(position).price!=0){
					holder.workprice.setText(String.valueOf(goodList.get((position)).price));
				}
				return convertView;
			}

		}
	}
	
	/**
	 * 重新登陆
	 */
	protected void reLogin() {
		// Logs in again with the stored phone and password. If the reply state is "success", it
		// repeats getDataFromServer with the current page; any other reply leaves the list
		// unchanged.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build()
		.execute(new StringCallback() {

			@Override
			public void onResponse(String response) {
				if (response != null) {
					JSONObject jresponse;
					try {
						jresponse = new JSONObject(response);
						String loginStateString = jresponse.getString("state");
						if (loginStateString.equals("success")) {
							getDataFromServer();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}

			@Override
			public void onError(Call call, Exception e) {
				
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
