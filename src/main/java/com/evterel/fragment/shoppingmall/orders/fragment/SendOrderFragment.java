/*
 * Shows the seller's orders that are waiting to be shipped, as a paged list loaded from the server
 * eight orders at a time. initView resets the paging state, reads the stored login details, wires
 * pull-to-refresh and the bottom-of-list scroll listener, then requests page 1. Each response goes
 * from getDataFromServer to parseData, which either installs a new adapter for page 1 or appends a
 * later page to the list that adapter already holds. When the server answers "noLogin", reLogin
 * posts the stored phone and password and, on success, requests the same page again.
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

/**
 * 描述：商家待发货订单fragment
 */
public class SendOrderFragment extends OrdeBaserFragment  implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Page numbers start at 1. Only the scroll listener raises this, a failed load-more lowers it
	 * again, and initView and onRefresh reset it.
	 */
	private int currentPage = 1;
	/**
	 * Login details read from the "data" preferences in initView; each is null when its key is
	 * absent, and reLogin posts the phone and password.
	 */
	private String userId;
	private String password;
	private String userPhone;
	/**
	 * serverError is shown when the server reports "error" or the response is null; serverOver is
	 * shown on a network failure or when a later page arrives with no list to append to.
	 */
	private String serverError="服务器异常";
	private String serverOver="网络异常";
	private String fun="R";
	/**
	 * Total pages from the last successful parse, with 0 stored as 1. It starts at 0, so the
	 * scroll listener cannot load more before the first page has been parsed.
	 */
	private int pageCount;
	/**
	 * On page 1 this field is replaced by the server's list object, and the adapter keeps that
	 * same object. Later addAll and clear calls on this field therefore change the adapter's rows
	 * directly.
	 */
	private ArrayList<SellorEntity.Data.OneOrder> albumlist=new ArrayList<SellorEntity.Data.OneOrder>();
	/**
	 * Holds the most recent page after the first. Clearing the previous page's object does not
	 * affect albumlist, because addAll copied its elements there.
	 */
	private ArrayList<SellorEntity.Data.OneOrder> newalbumlist;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Created only when a page-1 response carries a non-null order list.
	 */
	private SendHereOrderAdapter adapter;
	private ListView lv_listview;
	/**
	 * 初始化页面布局.
	 *
	 * @return the view
	 */
	@Override
	public View initView() {
		// Lists are emptied and the page is reset to 1, so a re-created view does not show rows or
		// a page number left from before.
		View view = View.inflate(mActivity, R.layout.fragment_shopping_send_order, null);
		if (null!=albumlist) {
			albumlist.clear();
		}
		if (null!=newalbumlist) {
			newalbumlist.clear();
		}
		if (currentPage!=1) {
			currentPage=1;
		}
		//读取SharedPreferences里面的登录信息
		SharedPreferences sharedata = mActivity.getSharedPreferences("data",mActivity.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		userId = sharedata.getString("userId", null);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
		// 设置SwipeRefreshLayout的颜色主题  
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000")); 
		
		// This fragment handles the pull-down gesture through onRefresh.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		
		//获取服务器数据
		getDataFromServer();
		
		//刷新加载更多
		initRefresh();
		
		// The request is asynchronous, so the scroll listener installed just before is in place by
		// the time the first page arrives.
		return view;
	}

	/**
	 * 获取服务器数据.
	 */
	private void getDataFromServer() {
		// Posts the current page, a page size of 8, an empty key and type "B". The spinner is
		// stopped in every callback path, because both pull-down and load-more turn it on.
		OkHttpUtils.post()
				.url(URLTOServer.GetSellorOrders)
				.addParams("page", String.valueOf(currentPage))
				.addParams("pageSize", "8")
				.addParams("key", "")
				.addParams("type", "B")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
						// Undoes the increment made by the scroll listener, so the next scroll
						// asks for the same page again. For example, a failed request for page 3
						// sets currentPage back to 2. Page 1 never drops below 1.
						if (currentPage>1) {
							currentPage = currentPage - 1;
						}
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false); // 表示刷新结束
						}
					}
					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject jo = new JSONObject(response);
								// Only the "state" field is read here. A "success" response is
								// parsed a second time by Gson in parseData.
								String result = jo.getString("state");
								if ("success".equals(result)) {
									parseData(response);
								} else if("error".equals(result)){
									Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
									if (currentPage>1) {
										currentPage = currentPage - 1;
									}
								}else if("noLogin".equals(result)){
									// The page is not rolled back here. reLogin repeats the
									// request for the same currentPage once the login succeeds.
									reLogin();
								}
							} catch (JSONException e) {
								// On malformed JSON the page stays as it was, and control falls
								// through to stop the spinner.
								e.printStackTrace();
							}
						} else {
							Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
						}
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false); // 表示刷新结束
						}
					}
				});
	}
	
	/**
	 * 解析数据.
	 * 
	 * @param response the response
	 */
	private void parseData(String response) {
		if (response!=null) {
			Gson gson = new Gson();
			//通过Gson框架的fromJson()方法将一个JSON的字符串转换成一个实体类对
			SellorEntity data = gson.fromJson(response, SellorEntity.class);
			if ("success".equals(data.state)) {
				pageCount = data.data.pageCount;
				// An empty result set still counts as one page, so it is shown. For example, zero
				// orders gives pageCount 0, then 1; currentPage 1 is not greater than that, so an
				// adapter with an empty list is set.
				if (0==pageCount) {
					pageCount=1;
				}
				// A page past the end changes nothing except showing the "all loaded" toast.
				if (currentPage>pageCount) {
					Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
				} else {
					if (currentPage==1) {
						// If orders is null, the old adapter and its rows stay on screen, and this
						// field becomes null.
						albumlist=data.data.orders;
						if (null!=albumlist) {
							adapter = new SendHereOrderAdapter(mActivity, albumlist);
							lv_listview.setAdapter(adapter);
						}
					} 
					if (currentPage>1) {
						if (null!=newalbumlist) {
							newalbumlist.clear();
						}
						// An empty later page shows the "all loaded" toast instead of appending
						// anything.
						newalbumlist = data.data.orders;
						if (null!=albumlist) {
							if (null!=newalbumlist) {
								if (newalbumlist.size()==0) {
									Toast.makeText(mActivity, "数据已全部加载",Toast.LENGTH_SHORT).show();
								} else {
									albumlist.addAll(newalbumlist);// 将新数据追加给旧的数据
									// The adapter's list is the same object as albumlist, so
									// notifying is enough to show the appended rows.
									adapter.notifyDataSetChanged();// 刷新适配器的数据
								}
							}
						}else{
							Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if ("error".equals(data.state)) {
				Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	@Override
	public void onRefresh() {
		// Runs after a 1500 ms delay. Clearing the shared list first empties the visible rows
		// until page 1 arrives and a new adapter replaces the old one.
		mSwipeRefreshLayout.postDelayed(new  Runnable() {
			@Override
			public void run() {
				//刷新时,数据重新取，从第一页开始
				if (null!=albumlist) {
					albumlist.clear();
					if (null!=adapter) {
						adapter.notifyDataSetChanged();
					}
				}
				if (null!=newalbumlist) {
					newalbumlist.clear();
				}
				currentPage=1;
			    getDataFromServer();
			}
		},1500);
	}
	
	 
	/**
	 * 下拉刷新上拉加载.
	 */
	private void initRefresh() {
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 飞速滑动，松开手之后还是会有滚动
					break;
				// Loads more only when all of these hold: an adapter exists, the last item is
				// visible with its bottom inside the list, no refresh is running, and more pages
				// remain. For example, with pageCount 3 and currentPage 3, no request is made.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 当前ListView已经到底部，并且空闲下来
					if (null != adapter && lv_listview.getChildCount() > 0 && lv_listview.getLastVisiblePosition() == (lv_listview.getAdapter()
							.getCount() - 1)
							&& (lv_listview.getChildAt(lv_listview.getChildCount() - 1).getBottom() <= lv_listview.getHeight())
							&& !mSwipeRefreshLayout.isRefreshing() && currentPage < pageCount) {
						// Turning the spinner on before the delay makes isRefreshing block
						// repeated triggers during the 1500 ms wait and the request.
						mSwipeRefreshLayout.setRefreshing(true);
						mSwipeRefreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The page is advanced only inside the delayed task. A failed
								// request rolls it back in getDataFromServer.
								currentPage = currentPage + 1;
								getDataFromServer();
							}
						},1500);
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
	 * 重新登陆.
	 */
	protected void reLogin() {
		// Errors, other states and bad JSON are ignored, with no message shown. The list is
		// reloaded only after a "success" answer.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build()
			.execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e) {
				}
				@Override
				public void onResponse(String response) {
					if (response != null) {
						try {
							JSONObject jsonobject = new JSONObject(response);
							if (jsonobject.getString("state").equals("success")) {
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
		super.onDestroy();
	}
	
	/**
	 * 待发货订单适配器
	 */	
	class SendHereOrderAdapter extends BaseAdapter{
		public ArrayList<SellorEntity.Data.OneOrder> listAll;
		private Context context;
		private String serverError="服务器异常";
		private String serverOver="网络异常";
		private int state=0;
		public SendHereOrderAdapter(Context context,ArrayList<SellorEntity.Data.OneOrder> listAll){
			this.context=context;
			this.listAll=listAll;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. The holder saved in the row's tag avoids repeating findViewById
			// for each bind.
			ViewHolder viewHolder=null;
			if (null!=convertView) {
				viewHolder=(ViewHolder) convertView.getTag();
			}else{
				convertView = View.inflate(context, R.layout.item_sellororders_sendlist, null);
				viewHolder=new ViewHolder();
				viewHolder.buyer_pic=(CircleImageView) convertView.findViewById(R.id.buyer_pic);
				viewHolder.buyer_name=(TextView) convertView.findViewById(R.id.buyer_name);
				viewHolder.totalworksCount=(TextView) convertView.findViewById(R.id.tv_workscount);
				viewHolder.totalworksPrice=(TextView) convertView.findViewById(R.id.tv_totalprice);
				viewHolder.orderTime=(TextView) convertView.findViewById(R.id.order_time);
				viewHolder.sendorder=(TextView) convertView.findViewById(R.id.send_order);
				viewHolder.gridLisview=(MyGridView) convertView.findViewById(R.id.gv_lisview);
				convertView.setTag(viewHolder);
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.load_new_tyj)
			.showImageOnFail(R.drawable.load_new_tyj)
			.build();
			//数据绑定到控件上
			if (listAll.size()>0) {
				// Each null field resets its view, because a recycled row may still show another
				// order's data.
				if (listAll.get(position).portrait != null) {
					ImageLoader.getInstance().displayImage(listAll.get(position).portrait, viewHolder.buyer_pic, options);
				}else{
					// Cancelling the pending load stops an image requested for an earlier order
					// from landing in this recycled row.
					ImageLoader.getInstance().cancelDisplayTask(viewHolder.buyer_pic);
					viewHolder.buyer_pic.setImageResource(R.drawable.load_new_tyj);
				}
				if (listAll.get(position).nickName != null) {
					viewHolder.buyer_name.setText(listAll.get(position).nickName);
				}else{
					viewHolder.buyer_name.setText("");
				}
				viewHolder.orderTime.setText("未发货");
				viewHolder.orderTime.setTextColor(Color.parseColor("#e60000"));
				if (listAll.get(position).goods != null) {
					// The count shown is the number of goods entries in the order.
					viewHolder.totalworksCount.setText("共"+listAll.get(position).goods.size()+"幅藏品");
					ArrayList<SellorEntity.Data.OneOrder.Good> goods = listAll.get(position).goods;
					// A new grid adapter is created on every bind, so the grid always reflects
					// this row's goods.
					viewHolder.gridLisview.setAdapter(new GridAdapter(goods));
				}else{
					viewHolder.totalworksCount.setText("");
					viewHolder.gridLisview.setAdapter(null);
				}
				// A price of exactly 0 is shown as empty text.
				if (listAll.get(position).price != 0.0f) {
					viewHolder.totalworksPrice.setText(String.valueOf(listAll.get(position).price));
				}else{
					viewHolder.totalworksPrice.setText("");
				}
				viewHolder.sendorder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The ship button only shows a toast; no request is sent.
						Toast.makeText(mActivity, "发货喽", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return convertView;
		}

		/**
		 * Views looked up once per inflated row and kept in the row's tag.
		 */
		public class ViewHolder {
			private CircleImageView buyer_pic;
			private TextView buyer_name;
			private TextView totalworksCount;
			private TextView totalworksPrice;
			private TextView orderTime;
			private TextView sendorder;
			private MyGridView gridLisview;
			
		}

		/**
		 * Lists the goods of a single order inside that order's row.
		 */
		class GridAdapter extends BaseAdapter {
			public ArrayList<SellorEntity.Data.OneOrder.Good> goodList;
			public String id;
			public int topposition;
			public GridAdapter(ArrayList<SellorEntity.Data.OneOrder.Good> goods) {
				this.goodList = goods;
			}
			@Override
			public int getCount() {
				// The outer adapter only creates this adapter with a non-null goods list.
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
			public View getView(int position, View convertView,
					ViewGroup parent) {
				Holder holder=null;
				if (null!=convertView) {
					holder=(Holder) convertView.getTag();
				}else{
					convertView = View.inflate(SendHereOrderAdapter.this.context,R.layout.item_buyerorder_sendlist_list, null);
					holder = new Holder();
					holder.workPicture = (ImageView) convertView.findViewById(R.id.work_pic);
					
					holder.workName = (TextView) convertView.findViewById(R.id.work_name);
					holder.workprice = (TextView) convertView.findViewById(R.id.work_price);
					holder.work_s_f_class=(TextView) convertView.findViewById(R.id.work_s_f_class);
					holder.workwclass = (TextView) convertView.findViewById(R.id.work_wclass);
					holder.worksize = (TextView) convertView.findViewById(R.id.work_size);
					convertView.setTag(holder);
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.load_new_tyj)
				.showImageOnFail(R.drawable.load_new_tyj)
				.build();
				// These views are set only for non-null values; a null field leaves the view's
				// current text as it is.
				if (goodList.get(position).goodsName != null) {
					holder.workName.setText(goodList.get(position).goodsName);
				}
				if (goodList.get(position).wClass != null) {
					holder.workwclass.setText(goodList.get(position).wClass);
				}
				if (goodList.get(position).fClass != null||goodList.get(position).sClass!=null) {
					// Shows sClass followed by fClass, joined without a separator, when either one
					// is present.
					holder.work_s_f_class.setText(goodList.get(position).sClass
							+goodList.get(position).fClass);
				}
				if (goodList.get(position).goodsSize != null) {
					// A size such as "60*40" is shown as "60x40".
					holder.worksize.setText(goodList.get(position).goodsSize.replace("*", "x"));
				}
				if (goodList.get(position).price != 0.0f) {
					holder.workprice.setText(String.valueOf(goodList.get(position).price));
				}
				return convertView;
			}
		}
		
		/**
		 * Views of one goods cell, cached in the cell's tag by GridAdapter.
		 */
		public class Holder {
			private ImageView workPicture;
			private TextView workName;
			private TextView workprice;
			private TextView worksize;
			private TextView workwclass;
			private TextView work_s_f_class;
		}
	}

}
