/*
 * Shows a paged, pull-to-refresh list of orders fetched from the server, where each order row
 * holds a nested grid of its goods. initView resets the paging state, reads stored credentials,
 * wires up the SwipeRefreshLayout and requests page 1. parseData replaces the list on page 1 and
 * appends to it on later pages, while the scroll listener advances currentPage when the last row
 * is fully visible. The refresh spinner doubles as a busy flag: both load paths check or set it,
 * and every response or error clears it. A "noLogin" state calls reLogin, which repeats the same
 * page request once login succeeds.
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

public class ReceiveOrderFragment extends OrdeBaserFragment implements SwipeRefreshLayout.OnRefreshListener{
	
	private SwipeRefreshLayout mSwipeRefreshLayout;  
	private ListView lv_listview;
	/**
	 * One-based page to request next. Only the scroll listener raises it, and failed loads step it
	 * back so the same page is requested again.
	 */
	private int currentPage = 1;
	/**
	 * Total page count reported by the last successful response, forced to at least 1 in
	 * parseData.
	 */
	private int pageCount;
	private SuccessHereOrderAdapter adapter;
	private String userPhone;
	private String password;
	private String userId;
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";
	private String fun = "R";
	/**
	 * Backing list of the row adapter. On page 1 it is replaced by the server's list object, and
	 * later pages are appended to it in place.
	 */
	private ArrayList<SellorEntity.Data.OneOrder> albumlist = new ArrayList<SellorEntity.Data.OneOrder>();
	/**
	 * Holds only the most recently loaded page beyond the first.
	 */
	private ArrayList<SellorEntity.Data.OneOrder> newalbumlist;

	@Override
	public View initView() {
		final View view = View.inflate(mActivity, R.layout.fragment_shopping_receive_order, null);
		// initView can run again when the view is recreated, so leftover rows and paging from an
		// earlier view are reset before the first request.
		if(albumlist != null){
			albumlist.clear();
		}
		if(newalbumlist != null){
			newalbumlist.clear();
		}
		if(currentPage != 1){
			currentPage= 1;
		}
		// Credentials come from the private "data" preferences and are null if never stored.
		// reLogin sends userPhone and password as they are.
		SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);  
        userPhone =sharedata.getString("userPhone", null);
        password =sharedata.getString("password", null);
        userId =sharedata.getString("userId", null);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		// The adapter stays null until the first successful response, which is why the scroll
		// listener checks it before paging.
		getDataFromServer();
		initRefresh();
		return view;
		
	}
	
	private void getDataFromServer() {
		 // Sends the current page with a fixed page size of 8. Refresh, paging and reLogin all
		 // reuse this request, so currentPage must be set before calling it.
		 OkHttpUtils.post()
			.url(URLTOServer.GetSellorOrders)
			.addParams("page", String.valueOf(currentPage))
			.addParams("pageSize", "8")
			.addParams("key", "")
			.addParams("type", "C")
			.build()
			.execute(new StringCallback(){
				
				@Override
				public void onError(Call call, Exception e) {
					 // The increment made by the scroll listener is undone here. For example, if
					 // page 3 fails, currentPage drops back to 2 so the next scroll requests page
					 // 3 again. Page 1 is never lowered.
					 Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
					 if(currentPage > 1){
						 currentPage = currentPage - 1;
					 }
					 if(mSwipeRefreshLayout.isRefreshing()){
						 mSwipeRefreshLayout.setRefreshing(false); 
				     }
				}
				@Override
				public void onResponse(String response) {
					if(response != null){
			    		try {
							// Only the "state" field is read here to choose a branch, and only
							// "success" goes on to the full Gson parse. A JSONException is just
							// logged, and the spinner is still stopped below.
							String result = new JSONObject(response).getString("state");
							if("success".equals(result)){
								parseData(response);
							}else if("error".equals(result)){
								Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
								if(currentPage > 1){
									currentPage = currentPage - 1;
								}
							}else if("noLogin".equals(result)){
								// currentPage is left unchanged, so the retry after login fetches
								// the same page.
								reLogin();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    	}else{
			    		 Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
			    	}
			    	// The spinner is cleared after every response, because the scroll listener
			    	// refuses to start a load while it is showing.
			    	if(mSwipeRefreshLayout.isRefreshing()){
			            mSwipeRefreshLayout.setRefreshing(false); 
			        }
				}
			});
		
	}
	
	private void parseData(String response) {
		if(response != null){
			Gson gson = new Gson();
			SellorEntity mData = gson.fromJson(response, SellorEntity.class);
			if("success".equals(mData.state)){
				pageCount = mData.data.pageCount;
				// Zero pages is treated as one, so page 1 passes the currentPage<=pageCount check
				// and an empty result still gets an adapter.
				if(pageCount == 0){
					pageCount++;
				}
				//currentPage表示：当前第几页 pageCount 表示：一共有几页
            	if(currentPage<=pageCount){
            		if(currentPage==1){
            			// The adapter receives this same list object, so later addAll calls on
            			// albumlist show up after notifyDataSetChanged. If orders is null, no new
            			// adapter is set.
            			albumlist = mData.data.orders;
            			if(albumlist !=null){
            				adapter = new SuccessHereOrderAdapter(mActivity, albumlist);
    	    				lv_listview.setAdapter(adapter);
            			}
            		}
    				if(currentPage>1){//让整个listview不断的增加
    					// The previous page's list is emptied before the field points to the new
    					// page. Its rows were already copied into albumlist by addAll.
    					if(newalbumlist != null){
    						newalbumlist.clear();
    					}
    					newalbumlist = mData.data.orders;
    					if(albumlist!=null){
    						if(newalbumlist != null){
    							// An empty later page means nothing is left to load, so the user
    							// is told and nothing is appended.
    							if(newalbumlist.size() == 0){
            					    Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
            				    }else{
            				    	albumlist.addAll(newalbumlist);
            				    	adapter.notifyDataSetChanged();
            				    }
                			}
    					}else{
    						Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
    					}
    				}
            	}else{
            		// Reached when the requested page is beyond pageCount.
            		Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
            	}
			}else if("error".equals(mData.state)){
				Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
			}	
		}
	}

	/**
	 * 下拉刷新的监听
	 */
	@Override
	public void onRefresh() {
		// After a 1500 ms delay, the rows are cleared and the adapter is notified before the
		// request, so stale rows disappear at once. Resetting currentPage to 1 sends the response
		// through the page-1 branch, which builds a fresh adapter.
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(albumlist != null){
					albumlist.clear();
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(newalbumlist != null){
					newalbumlist.clear();
				}
				currentPage=1;
				getDataFromServer();
			}
		}, 1500);
	}
	
	/**
	 * 上拉加载更多
	 */
	private void initRefresh() {
		// Only the idle state starts a load. Fling and touch-scroll states do nothing.
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING://快速滑动
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://空闲状态
					//判断 什么时候需要加载下一页  当包含所有条目的大小 <= ListView内容区域的高度
					if(adapter!=null && lv_listview.getChildCount() > 0 && lv_listview.getLastVisiblePosition() == lv_listview.getAdapter().getCount()-1
							&&
							lv_listview.getChildAt(lv_listview.getChildCount()-1).getBottom()<=lv_listview.getHeight()){
							//做标示位，上拉加载结束前，不允许去更新数据
						if(	!mSwipeRefreshLayout.isRefreshing() && currentPage<pageCount){
							// Showing the spinner first blocks a second trigger during the delay
							// and the request. currentPage<pageCount stops paging at the end: with
							// pageCount 3, no request is made once currentPage is 3.
							mSwipeRefreshLayout.setRefreshing(true);  
							mSwipeRefreshLayout.postDelayed(new Runnable() {
								@Override
								public void run() {
									// The page is advanced only when the delayed task runs. Error
									// responses undo this step.
									currentPage = currentPage + 1;
									getDataFromServer();
								}
							}, 1500);
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://用户触摸滚动屏幕状态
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
	 * Builds one row per order from the list it shares with the fragment, so appended pages appear
	 * after notifyDataSetChanged.
	 */
	class SuccessHereOrderAdapter extends BaseAdapter{
		private Context context;
		public ArrayList<SellorEntity.Data.OneOrder> listAll;
		private int state = 0;
		private String serverError = "服务器异常";
		private String serverOver = "网络异常";
		public SuccessHereOrderAdapter(Context context, ArrayList<SellorEntity.Data.OneOrder> listAll){
			this.context = context;
			this.listAll = listAll;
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
		 * Rows are recycled through the ViewHolder tag. Every view is assigned in both branches
		 * below, so a reused row never keeps another order's data.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder= null;
			if(convertView != null){
				viewHolder= (ViewHolder) convertView.getTag();
			}else{
				convertView = View.inflate(context, R.layout.item_sellororders_receivelist, null);
				viewHolder= new ViewHolder();
				viewHolder.buyer_pic = (CircleImageView) convertView.findViewById(R.id.buyer_pic);
				viewHolder.buyer_name = (TextView) convertView.findViewById(R.id.buyer_name);
				viewHolder.totalworksCount = (TextView) convertView.findViewById(R.id.tv_workscount);
				viewHolder.totalworksPrice = (TextView) convertView.findViewById(R.id.tv_totalprice);
				viewHolder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
				viewHolder.look_transport = (TextView) convertView.findViewById(R.id.look_transport);
				viewHolder.gridLisview = (MyGridView) convertView.findViewById(R.id.gv_lisview);
				
				convertView.setTag(viewHolder);
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.load_new_tyj)
			.showImageOnFail(R.drawable.load_new_tyj).build();
			if(listAll.size()>0){
				if(listAll.get(position).portrait != null){
					ImageLoader.getInstance().displayImage(listAll.get(position).portrait,viewHolder.buyer_pic, options);
				}else{
					// Any pending load on the recycled ImageView is cancelled first, so a late
					// portrait from a previous order cannot replace the placeholder.
					ImageLoader.getInstance().cancelDisplayTask(viewHolder.buyer_pic);
					viewHolder.buyer_pic.setImageResource(R.drawable.load_new_tyj);
				}
				if(listAll.get(position).nickName != null){
					viewHolder.buyer_name.setText(listAll.get(position).nickName);
				}else{
					viewHolder.buyer_name.setText("");
				}
						// Every row shows the same status label in red, whatever the order's data.
						viewHolder.orderTime.setText("未确认收货");
						viewHolder.orderTime.setTextColor(Color.parseColor("#e60000"));
				if(listAll.get(position).goods != null){
					viewHolder.totalworksCount.setText("共"+listAll.get(position).goods.size()+"幅藏品");
					ArrayList<SellorEntity.Data.OneOrder.Good> goods = listAll.get(position).goods;
					// A new grid adapter is made on each bind, showing only this order's goods.
					viewHolder.gridLisview.setAdapter(new GridAdapter(goods));
				}else{
					viewHolder.totalworksCount.setText("");
					viewHolder.gridLisview.setAdapter(null);
				}
				// A zero price is shown as empty text rather than 0.0.
				if(listAll.get(position).price != 0f ){
					viewHolder.totalworksPrice.setText(String.valueOf(listAll.get(position).price));
				}else{
					viewHolder.totalworksPrice.setText("");
				}
				// The listener is replaced on every bind, so recycled rows do not keep an earlier
				// one.
				viewHolder.look_transport.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(mActivity, "查看物流", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return convertView;
		}
		
		
		/**
		 * Caches the row's child views, which are looked up once when the row is inflated.
		 */
		public class ViewHolder{

			private CircleImageView buyer_pic;
			private TextView buyer_name;
			private TextView totalworksCount;
			private TextView totalworksPrice;
			private TextView orderTime;
			private TextView look_transport;
			private MyGridView gridLisview;
		}
		
		/**
		 * Renders the goods of a single order inside the row's MyGridView. It reads the outer
		 * adapter's context to inflate cells.
		 */
		class GridAdapter extends BaseAdapter{
			public String id;
			public int topposition;
			public ArrayList<SellorEntity.Data.OneOrder.Good> goodList;
			
			public GridAdapter(ArrayList<SellorEntity.Data.OneOrder.Good> goodList){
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

			/**
			 * Cells are recycled through the Holder tag, and each text is set only when the good
			 * has that value.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
				if(convertView != null){
					holder = (Holder) convertView.getTag();
				}else{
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
				
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.load_new_tyj)
				.showImageOnFail(R.drawable.load_new_tyj).build();
				
				if(goodList.get(position).goodsName != null){
					holder.workName.setText(goodList.get(position).goodsName);
				}
				if(goodList.get(position).wClass != null){
					holder.workwclass.setText(goodList.get(position).wClass);
				}
				if(goodList.get(position).fClass != null||goodList.get(position).sClass != null){
					// sClass is shown followed by fClass, and the text is set when either one is
					// present.
					holder.work_s_f_class.setText(goodList.get(position).sClass+goodList.get(position).fClass);
				}
				if(goodList.get(position).goodsSize != null){
					// Every "*" in the size is shown as "x", so "60*40" becomes "60x40".
					holder.worksize.setText(goodList.get(position).goodsSize.replace("*", "x"));
				}
				if(goodList.get(position).price != 0f ){
					holder.workprice.setText(String.valueOf(goodList.get(position).price));
				}
				return convertView;
			}
			
			public class Holder {
				private ImageView workPicture;
				private TextView workName;
				private TextView work_s_f_class;
				private TextView workwclass;
				private TextView worksize;
				private TextView workprice;
				}
			
			}
		}
	
	/**
	 * Posts the stored phone and password. On a "success" state it repeats getDataFromServer with
	 * currentPage unchanged. Errors and other states lead to no further action.
	 */
	protected void reLogin() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
			.addParams("phone", userPhone)
			.addParams("password", password)
			.build().execute(new StringCallback(){
				@Override
				public void onError(Call call, Exception e) {
					
				}
				@Override
				public void onResponse(String response) {
					if(response!=null){
						try {
							JSONObject obj = new JSONObject(response);
							String state = obj.getString("state");
							if(state.equals("success")){
								getDataFromServer();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}});
	}

	/**
	 * Adds nothing beyond the superclass teardown. Pending callbacks and delayed runnables are not
	 * cancelled here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
