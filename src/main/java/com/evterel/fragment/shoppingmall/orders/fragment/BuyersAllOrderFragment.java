/*
 * Shows the buyer's orders in a paged, pull-to-refresh list, with action buttons for each order
 * and a live countdown for unpaid orders. initView reads the stored phone, password and user id,
 * wires up the swipe layout and the list, then fetches page 1. Scrolling to the bottom raises
 * currentPage and fetches the next page, and pull-to-refresh clears the lists and starts again at
 * page 1. parseData either builds a new adapter over albumlist (page 1) or appends to that same
 * list (later pages). The inner adapter lowers each order's remaining time once a second through
 * the fragment's Handler, and a "noLogin" reply triggers a re-login with the stored credentials
 * followed by a retry.
 */
package com.evterel.fragment.shoppingmall.orders.fragment;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.shoppingmall.orders.entity.BuyerEntity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//买家全部订单
public class BuyersAllOrderFragment extends OrdeBaserFragment implements SwipeRefreshLayout.OnRefreshListener {
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView lv_listview;
	/**
	 * 1-based index of the last requested page; it is lowered again when a later page fails, so
	 * the next scroll asks for the same page.
	 */
	private int currentPage = 1;
	/**
	 * Total page count from the last successful parse, raised to at least 1; the scroll listener
	 * loads more only while currentPage is below it.
	 */
	private int pageCount;
	private String serverError="服务器异常";
	private String serverOver="网络异常";
	private String userPhone;

	private String password;

	private String userId;

	/**
	 * Row index of the order being deleted, kept so that reLoginDeleteOrder can retry the same
	 * delete after logging in again.
	 */
	private int deleteposition;

	private String fun = "R";
	private BuyersAllHereOrderAdapter adapter;
	/**
	 * Orders from the most recently loaded page after the first, appended into albumlist.
	 */
	private ArrayList<BuyerEntity.Data.OneOrder> newalbumlist;
	/**
	 * Every loaded order. On page 1 this is replaced by the parsed list and the same object is
	 * given to the adapter, so appending here changes what the adapter shows.
	 */
	private ArrayList<BuyerEntity.Data.OneOrder> albumlist=new ArrayList<BuyerEntity.Data.OneOrder>();
	/**
	 * Created in initView on the main thread; the countdown timer posts its Runnable here so that
	 * list updates run on the UI thread.
	 */
	private Handler handler=null;

	/**
	 * Clears lists and the page counter left from an earlier view so that each new view starts at
	 * page 1. It reads the stored values (null if never saved) and starts the first load before
	 * attaching the scroll listener.
	 */
	@Override
	public View initView() {
		handler=new Handler();
		View view = View.inflate(mActivity, R.layout.fragment_shopping_buyerallorder, null);
		
		if(albumlist!=null){
			albumlist.clear();
		}
		if(newalbumlist!=null){
			newalbumlist.clear();
		}
		if(currentPage!=1){
			currentPage=1;
		}
		SharedPreferences sharedata = mActivity.getSharedPreferences("data",Context.MODE_PRIVATE);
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
	
	//网络获取数据
		private void getDataFromServer() {
			// Sends the current page with a fixed page size of 8 and an empty key; every outcome
			// is handled in the callback.
			OkHttpUtils.post().url(URLTOServer.GetBuyerOrders).addParams("page", String.valueOf(currentPage))
			.addParams("pageSize", "8")
			.addParams("key","")
			.build().execute(new StringCallback() {
					
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
						// Undoes the increment made by the scroll listener so the failed page is
						// requested again; page 1 is never lowered below 1.
						if(currentPage>1){
							currentPage--;
						}
						// Stops the spinner whether it was started by pull-to-refresh or by the
						// load-more scroll.
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
					}
					
					@Override
					public void onResponse(String response) {
						if(response!=null){
							try {
								// Only the top-level "state" is read here; on success Gson parses
								// the whole body again in parseData.
								JSONObject json=new JSONObject(response);
								String result = json.getString("state");
								if("success".equals(result)){
									parseData(response);
								}else if("error".equals(result)){
									Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
									if(currentPage>1){
										currentPage--;
									}
								}else if("noLogin".equals(result)){
		    						//重新登录
		    						reLogin();
		    					}
							} catch (JSONException e) {
								// A body that is not JSON or has no "state" is only logged; the
								// spinner is still stopped below.
								e.printStackTrace();
							}
							
						}else{
							Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
						}
						// Runs for every path of a non-error response, including "noLogin", so the
						// spinner is off while the re-login is in flight.
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
					 	}
					}
				});
		}
		
		/**
		 * Applies a successful response to the list. With pageCount 3, a page-1 reply replaces
		 * albumlist and builds a new adapter, while a page-2 reply appends its orders and notifies
		 * the existing adapter. If currentPage is above pageCount, nothing changes and an "all
		 * loaded" toast is shown.
		 */
		private void parseData(String sje) {
			if(sje!=null){
				Gson gson = new Gson();
				BuyerEntity giftEntity = gson.fromJson(sje, BuyerEntity.class);
		       if("success".equals(giftEntity.state)){
		    	   pageCount=giftEntity.data.pageCount;
		    	   // A count of 0 is treated as one page, so an empty first page still passes the
		    	   // currentPage<=pageCount check below.
		    	   if(pageCount==0){
		    		   pageCount=1;
		    	   }
					if(currentPage<=pageCount){
						if(currentPage==1){
							albumlist = giftEntity.data.orders;
							if(albumlist!=null){
								// The old adapter's timer is cancelled before the adapter is
								// replaced; otherwise it would keep decrementing its list once a
								// second alongside the new one.
								if(adapter!=null&&adapter.timer!=null){
									adapter.timer.cancel();
								}
								// The adapter's listAll is this same albumlist object, not a copy.
								adapter = new BuyersAllHereOrderAdapter(mActivity, albumlist);
								lv_listview.setAdapter(adapter);
							}
						}
						
						if(currentPage>1){
							// Empties the previous page's list before the reference is replaced;
							// albumlist already holds those orders through addAll, so the shown
							// rows stay.
							if(newalbumlist!=null){
								newalbumlist.clear();
							}
							newalbumlist = giftEntity.data.orders;
							if(albumlist!=null){
								
							if (newalbumlist!=null) {
									// An empty later page means the server has no further orders.
									if(newalbumlist.size()==0){
										Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
									}else{
									// Appended orders share listAll with the adapter, so while its
									// timer runs, the once-a-second Runnable also lowers their
									// timeLength.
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
		       }else if("error".equals(giftEntity.state)){
		    	   Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
		       }
			}
		}

		/**
		 * Order-list adapter: one row per order, showing the shop name, a goods grid, the total, a
		 * status label and two buttons. The constructor gathers orders with a positive timeLength
		 * into times and, if there is at least one, starts a one-second Timer.
		 */
		class BuyersAllHereOrderAdapter extends BaseAdapter{
			
			private Context context;
		    /**
		     * Same object as the fragment's albumlist, so removing or appending there changes this
		     * adapter's rows.
		     */
		    public ArrayList<BuyerEntity.Data.OneOrder> listAll;
		    private int state=0;
		    private String serverError="服务器异常";
		    private String serverOver="网络异常";
		   	/**
		   	 * Used in the constructor to decide whether a countdown timer is needed.
		   	 */
		   	public ArrayList<BuyerEntity.Data.OneOrder> times = new ArrayList<BuyerEntity.Data.OneOrder>();
		   	/**
		   	 * The fragment cancels this before replacing the adapter and in onDestroyView.
		   	 */
		   	private Timer timer;
			
			public BuyersAllHereOrderAdapter(Context context,ArrayList<BuyerEntity.Data.OneOrder> listAlls) {
			    if(times!=null){
			    	times.clear();
			    }
				this.context=context;
		        this.listAll=listAlls;
		        for (int i = 0; i < listAll.size(); i++) {
					if(listAll.get(i).timeLength>0){
						times.add(listAll.get(i));
					}
		        }
		        //有未结束的倒计时才启动计时器
				if(times.size()>0){
					startSeckill();
				}
			}
			
			/**
			 * Runs on the UI thread through handler. It takes 1000 ms off every positive
			 * timeLength, then redraws all rows. Example: 5000 becomes 4000 after one tick; 500
			 * becomes -500, and from then on it stays, since only values above 0 are changed.
			 */
			Runnable runs = new Runnable() {
				
				public void run() {
					for(int i=0;i<listAll.size();i++){
						if(listAll.get(i).timeLength>0){
							listAll.get(i).timeLength=listAll.get(i).timeLength-1000;//每慢一秒就减去1000毫秒
						}
					}
					notifyDataSetChanged();
				}
			};
			//实现listview的动态倒计时的方法
			private void startSeckill() {
				// The Timer thread only posts runs to the handler, so the list and views are
				// changed on the UI thread.
				timer = new Timer();
				TimerTask task = new TimerTask() {

					public void run() {
						handler.post(runs);
					}
				};
				// With a delay of 0, the first tick fires at once, so every countdown drops by one
				// second right after the adapter is built.
				timer.schedule(task , 0 , 1000);//每秒运行一次run函数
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
			 * Reuses the ViewHolder from a recycled row, or inflates a new row and stores its
			 * holder in the tag. Each state branch below sets visibility again, because a recycled
			 * row still shows the previous order's state.
			 */
			@Override
			/**
			 * listAll:采集的数据
			 *positon:动态生成项的索引号
			 *converView:原来显示的项view
			 */

			public View getView(final int position, View convertView, ViewGroup arg2) {
				ViewHolder viewHolder;
				if (convertView != null) {//有缓存
					viewHolder = (ViewHolder) convertView.getTag();
				} else {//没有缓存  
					convertView = View.inflate(context, R.layout.item_buyerorders_alllist, null);
					viewHolder = new ViewHolder();
//					1.得到布局文件中的相应的操作可操作性的点
					viewHolder.shopPicture=(ImageView) convertView.findViewById(R.id.shop_pic);
					viewHolder.shopName=(TextView) convertView.findViewById(R.id.shop_name);
					viewHolder.totalworksCount=(TextView) convertView.findViewById(R.id.tv_workscount);
					viewHolder.totalworksPrice=(TextView) convertView.findViewById(R.id.tv_totalprice);
					viewHolder.ll_topleft=(LinearLayout) convertView.findViewById(R.id.ll_topleft);
					viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
					viewHolder.tv_topright=(TextView) convertView.findViewById(R.id.tv_topright);
					viewHolder.tv_left=(TextView) convertView.findViewById(R.id.tv_left);
					viewHolder.tv_right=(TextView) convertView.findViewById(R.id.tv_right);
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
				//2.对可操作点进行相应的数据设置来满足数据的显示
				if(listAll.size()>0){
				if(listAll.get(position).shopName!=null){
					viewHolder.shopName.setText(listAll.get(position).shopName);
				}else{
					viewHolder.shopName.setText("");
				}
				if(listAll.get(position).goods!=null){
					// Shows the number of goods in the order.
					viewHolder.totalworksCount.setText("共"+listAll.get(position).goods.size()+"幅藏品");
					//需要再次进行封装一次Adapter作为gridview的适配器设置
					//gv_lisview设置适配器
					ArrayList<BuyerEntity.Data.OneOrder.Good> goods = listAll.get(position).goods;
					// A new GridAdapter is made on every bind; a null goods list gives an empty
					// grid, so a recycled row does not keep the previous order's goods.
					viewHolder.gridLisview.setAdapter(new GridAdapter(goods));    
				}else{
					viewHolder.totalworksCount.setText("");
					viewHolder.gridLisview.setAdapter(new GridAdapter(new ArrayList<BuyerEntity.Data.OneOrder.Good>()));
				}
				// A price of exactly 0 shows as empty text.
				if (listAll.get(position).price!=0) {
					viewHolder.totalworksPrice.setText(String.valueOf(listAll.get(position).price));	
				}else{
					viewHolder.totalworksPrice.setText("");
				}
				// Made visible again on every bind, because state D hides it.
				viewHolder.tv_right.setVisibility(View.VISIBLE);
				// State A is unpaid. setTime shows the remaining time and, once 1000 ms or less
				// remain, switches the row to the closed labels used for state E.
				if("A".equals(listAll.get(position).state)){
					viewHolder.ll_topleft.setVisibility(View.VISIBLE);
					viewHolder.tv_topright.setVisibility(View.GONE);
					viewHolder.tv_left.setVisibility(View.VISIBLE);
					viewHolder.tv_topright.setText("等待付款");
					viewHolder.tv_left.setText("取消订单");
					viewHolder.tv_right.setText("付款");
					setTime(viewHolder,position);//传入位置和Cache,获得订单在进行的过程中倒计时的时间
					
				}else if("B".equals(listAll.get(position).state)){
					viewHolder.ll_topleft.setVisibility(View.GONE);
					viewHolder.tv_topright.setVisibility(View.VISIBLE);
					viewHolder.tv_left.setVisibility(View.GONE);
					viewHolder.tv_topright.setText("等待卖家发货");
					viewHolder.tv_right.setText("催单");
				}else if("C".equals(listAll.get(position).state)){
					viewHolder.ll_topleft.setVisibility(View.GONE);
					viewHolder.tv_topright.setVisibility(View.VISIBLE);
					viewHolder.tv_left.setVisibility(View.VISIBLE);
					viewHolder.tv_topright.setText("卖家已发货");
					viewHolder.tv_left.setText("查看物流");
					viewHolder.tv_right.setText("确认收货");
				}else if("D".equals(listAll.get(position).state)){
					viewHolder.ll_topleft.setVisibility(View.GONE);
					viewHolder.tv_topright.setVisibility(View.GONE);
					viewHolder.tv_left.setVisibility(View.GONE);
					viewHolder.tv_right.setVisibility(View.GONE);
				}else if("E".equals(listAll.get(position).state)){
					viewHolder.ll_topleft.setVisibility(View.GONE);
					viewHolder.tv_topright.setVisibility(View.VISIBLE);
					viewHolder.tv_left.setVisibility(View.GONE);
					viewHolder.tv_topright.setText("交易关闭");
					viewHolder.tv_right.setText("删除订单");
				}else if("F".equals(listAll.get(position).state)){
					viewHolder.ll_topleft.setVisibility(View.GONE);
					viewHolder.tv_topright.setVisibility(View.VISIBLE);
					viewHolder.tv_left.setVisibility(View.GONE);
					viewHolder.tv_topright.setText("交易成功");
					viewHolder.tv_right.setText("申请售后");
				}
				// Listeners are set again on every bind and read the state at click time, so they
				// follow the order now at this position.
				viewHolder.tv_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if("A".equals(listAll.get(position).state)){
							Toast.makeText(context, "取消订单", Toast.LENGTH_SHORT).show();
							
						}else if("C".equals(listAll.get(position).state)){
							Toast.makeText(context, "查看物流", Toast.LENGTH_SHORT).show();
						}
					}
				});
				viewHolder.tv_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if("A".equals(listAll.get(position).state)){
							// Paying is offered only while more than one second remains; otherwise
							// the click deletes the order, which matches the closed labels setTime
							// shows by then.
							if(listAll.get(position).timeLength>1000){
								Toast.makeText(context, "付款", Toast.LENGTH_SHORT).show();
							}else{
								// Saved so that a re-login can retry the delete at this same
								// position.
								deleteposition=position;
								Deleteorder(deleteposition);
							}
						}else if("B".equals(listAll.get(position).state)){
							Toast.makeText(context, "赶紧发货吧", Toast.LENGTH_SHORT).show();
							
						}else if("C".equals(listAll.get(position).state)){
							Toast.makeText(context, "确认收货", Toast.LENGTH_SHORT).show();
						}else if("E".equals(listAll.get(position).state)){
							// Closed orders are deleted the same way as expired unpaid ones.
							deleteposition=position;
							Deleteorder(deleteposition);
						}else if("F".equals(listAll.get(position).state)){
							Toast.makeText(context, "申请售后", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
				
				return convertView;
			}
			
			/**
			 * Formats {ignored, h, m, s} as HH:MM:SS after taking off one more second, borrowing
			 * from minutes and then hours. Example: {0,1,0,0} gives second -1→59, minute -1→59,
			 * hour 0, so "00:59:59"; {0,0,2,5} gives "00:02:04". Each part gets a leading zero
			 * below 10, and hours above 99 print all their digits.
			 */
			public void setTimeShow(long[] times,ViewHolder cache){

				long l=times[0];
				long mhour = times[1];
				long mmin = times[2];
				long msecond = times[3] - 1;// 秒
				 if (msecond < 0) {
		            mmin -= 1;
		            msecond = 59;
		            if (mmin < 0) {
		                mmin = 59;
		                mhour -= 1;
		            }
		         }
				String mhourtext=null, mmintext=null, msecondtext=null;
				if(mhour<10){
					mhourtext="0"+mhour;
				}else{
					mhourtext=""+mhour;
				}
				if(mmin<10){
					mmintext="0"+mmin;
				}else{
					mmintext=""+mmin;
				}
				if(msecond<10){
					msecondtext="0"+msecond;
				}else{
					msecondtext=""+msecond;
				}
				String strTime = mhourtext + ":" + mmintext + ":" + msecondtext;
				cache.tv_time.setText(strTime);
			}

			/**
			 * Turns remaining milliseconds into whole seconds, dropping any remainder, then splits
			 * them into hours, minutes and seconds. Example: 3,725,500 ms → 3725 s → h=1, m=2,
			 * s=5, shown as "01:02:04" after setTimeShow's extra second. At 1000 ms or less, the
			 * row instead shows the closed labels, as in state E.
			 */
			private void setTime(ViewHolder cache,int position) {
				//剩余时间大于1秒时,以秒为单位显示倒计时
				if(listAll.get(position).timeLength>1000){
					long useTime = 0;
					useTime = listAll.get(position).timeLength / 1000;
					int h = (int) (useTime / 3600);
					// Minutes wrap at 60 while hours are not wrapped, so 90,000 s gives h=25.
					int m = (int) ((useTime / 60) % 60);
					int s = (int) (useTime % 60);
					long[] times = new long[] { 0, h, m, s };
					setTimeShow(times,cache);
				}else if(listAll.get(position).timeLength<=1000){
					cache.ll_topleft.setVisibility(View.GONE);
					cache.tv_topright.setVisibility(View.VISIBLE);
					cache.tv_left.setVisibility(View.GONE);
					cache.tv_topright.setText("交易关闭");
					cache.tv_right.setText("删除订单");
			}
		}

			//列表删除数据
			private void Deleteorder(final int deleteposition) {
				// Sends the orderId of the order at deleteposition; on success that same index is
				// removed.
				OkHttpUtils.post().url(URLTOServer.DeleteBuyerOrders).addParams("orderId", listAll.get(deleteposition).orderId).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						if(response!=null){
							try {
								JSONObject json;
								json = new JSONObject(response);
								String result=json.getString("state");
								if("success".equals(result)){
									// Removes by the index saved at click time; because listAll is
									// albumlist, the fragment's list shrinks too.
									listAll.remove(deleteposition);
									// Notifies the fragment's current adapter field, which is this
									// adapter unless a page-1 load has replaced it since.
									adapter.notifyDataSetChanged();
									Toast.makeText(context, "订单删除成功", Toast.LENGTH_SHORT).show();
								}else if("error".equals(result)){
									Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
								}else if("noLogin".equals(result)){
		    						//重新登录
		    						reLoginDeleteOrder();
		    					}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			}

			/**
			 * Logs in again with the stored phone and password and, on "success", repeats
			 * Deleteorder with the saved deleteposition; errors and other states do nothing.
			 */
			protected void reLoginDeleteOrder() {
				OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {
					
					@Override
					public void onError(Call call, Exception e) {
						
					}

					@Override
					public void onResponse(String response) {
						if(response!=null){
							try {
								JSONObject json=new JSONObject(response);
								String result = json.getString("state");
								if(result.equals("success")){
									//到服务器上把这个数据删除
									Deleteorder(deleteposition);
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
						}
					}
				});
			}
			
			/**
			 * View references for one order row, kept in the row's tag so that recycled rows skip
			 * the findViewById calls.
			 */
			public  class ViewHolder {
				private ImageView shopPicture;//店铺头像
				private TextView shopName;//店铺名称
				private TextView totalworksCount;//共多少幅
				private TextView totalworksPrice;//总价
				private LinearLayout ll_topleft;
				private TextView tv_time;
				private TextView tv_topright;
				private TextView tv_left;
				private TextView tv_right;
				private MyGridView gridLisview;//展示商品图片
			}
			
			/**
			 * View references for one goods cell in the grid, kept in the cell's tag.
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
			 * Grid adapter for one order's goods; each cell shows the name, class, the sClass and
			 * fClass pair, size and price.
			 */
			class GridAdapter extends BaseAdapter{
				public ArrayList<BuyerEntity.Data.OneOrder.Good> goodList;
				public String id;
				public int topposition;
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
				/**
				 * goodList:采集的数据
				 *positon:动态生成项的索引号
				 *converView:原来显示的项view
				 */
				public View getView(final int position, View convertView, ViewGroup parent) {
					Holder holder;
					// 创建view
					if (convertView != null) {
						// A recycled cell already has a Holder in its tag from an earlier inflate.
						holder = (Holder) convertView.getTag();// 缓存的为holder
					} else {// 没有缓存的时候创建view
						convertView = View.inflate(context, R.layout.item_buyerorder_sendlist_list, null);
						holder = new Holder();
                        //1.得到布局文件中的相应的操作可操作性的点
						holder.workPicture = (ImageView) convertView.findViewById(R.id.work_pic);
						holder.workName = (TextView) convertView.findViewById(R.id.work_name);
						holder.workprice = (TextView) convertView.findViewById(R.id.work_price);
						holder.work_s_f_class = (TextView) convertView.findViewById(R.id.work_s_f_class);
						holder.workwclass = (TextView) convertView.findViewById(R.id.work_wclass);
						holder.worksize = (TextView) convertView.findViewById(R.id.work_size);
						convertView.setTag(holder);//saving this view's combination views to the tag;
						//以上代码实现view的复用
					}
					
					DisplayImageOptions goodpicture = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.load_new_tyj)
					.showImageOnFail(R.drawable.load_new_tyj)
					.build();
					
					//对当前view中的数据进行更新
					//2.对可操作点进行相应的数据设置来满足数据的显示
					if(goodList.get(position).goodsName!=null){
                        holder.workName.setText(goodList.get(position).goodsName);
					}
					if(goodList.get(position).wClass!=null){
						holder.workwclass.setText(goodList.get(position).wClass);
					}
					if(goodList.get(position).fClass!=null||goodList.get(position).sClass!=null){
						// Shown as sClass followed directly by fClass, with no separator.
						holder.work_s_f_class.setText(goodList.get(position).sClass+goodList.get(position).fClass);
					}
					if (goodList.get(position).goodsSize!=null) {
						holder.worksize.setText(goodList.get(position).goodsSize);
					}
					// A price of exactly 0 leaves the price text as it was.
					if(goodList.get(position).price!=0){
						holder.workprice.setText(String.valueOf(goodList.get(position).price));
				}
				return convertView;
			}
	 } 
  }
	
	/**
	 * Adds load-more: when scrolling stops with the last row fully on screen and more pages
	 * remain, the spinner starts and the next page is fetched after a delay.
	 */
	private void initRefresh(){
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The last row is visible when getLastVisiblePosition equals count-1, and
					// fully visible when its bottom is within the list height. Example: 8 rows,
					// last visible position 7, bottom within the height → load.
					if (adapter!=null &&lv_listview.getAdapter() != null && lv_listview.getChildCount() > 0
							&& lv_listview.getLastVisiblePosition() == (lv_listview.getAdapter()
							.getCount() - 1)
							&& lv_listview.getChildAt(
									lv_listview.getChildCount() - 1)
							.getBottom() <= lv_listview.getHeight()) {
						// isRefreshing acts as an in-flight guard, so repeated idle events do not
						// request the same page twice; the callbacks clear it.
						if (!mSwipeRefreshLayout.isRefreshing()&& currentPage < pageCount) {
							mSwipeRefreshLayout.setRefreshing(true);
							// The page is raised only when the delayed Runnable runs, 1.5 s later;
							// onError and an "error" state lower it again.
							mSwipeRefreshLayout.postDelayed(new Runnable() {
								public void run() {
									currentPage++;
									getDataFromServer();
								}
							}, 1500);
						}
					}
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		// Stops the timer so it no longer posts to the handler after the view is gone.
		if(adapter!=null&&adapter.timer!=null){
			adapter.timer.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		// After 1 s, empties the shown list, resets to page 1 and fetches again. parseData then
		// builds a new adapter and cancels the old timer, and the spinner stays on until the
		// callback ends it.
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(albumlist!=null){
					albumlist.clear();
				}
				if(newalbumlist!=null){
					newalbumlist.clear();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				currentPage=1;
				getDataFromServer();
			}

		}, 1000);
	}

	/**
	 * Called when the list request returns "noLogin". It logs in with the stored phone and
	 * password and, on "success", repeats getDataFromServer for the same currentPage; failures are
	 * ignored.
	 */
	protected void reLogin() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				
			}

			@Override
			public void onResponse(String response) {
				if(response!=null){
					try {
						JSONObject json=new JSONObject(response);
						String result = json.getString("state");
						if(result.equals("success")){
							getDataFromServer();//重新登录后再把数据重新获取
							
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}
		});
		
	}
	

}
