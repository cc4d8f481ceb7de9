/*
 * Shows orders as a paged list with pull-to-refresh and load-more at the bottom. initView resets
 * paging, reads stored credentials and requests page 1. getDataFromServer posts the current page;
 * parseData replaces the list on page 1 or appends later pages. A noLogin reply calls reLogin,
 * which requests the page again after a successful login. The fragment's albumlist is the same
 * list object the adapter draws from, so appends, clears and the countdown edits all act on one
 * list. The adapter's one-second timer is cancelled before a new adapter replaces it and when the
 * view is destroyed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.utils.CircleImageView;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.shoppingmall.orders.entity.SellorEntity;
import com.evterel.fragment.shoppingmall.orders.entity.SellorEntity.Data.OneOrder;
import com.evterel.fragment.shoppingmall.orders.entity.SellorEntity.Data.OneOrder.Good;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderFragment extends OrdeBaserFragment implements SwipeRefreshLayout.OnRefreshListener
{
	/**
	 * Stored login credentials, read in initView and sent only by reLogin.
	 */
	private String password;
	private String userPhone;
	private String userId;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Toast text for an error state or a null reply body.
	 */
	private String serverError="服务器异常";
	/**
	 * Toast text for a failed request, and in parseData when there is no list to append to.
	 */
	private String serverOver="网络异常";
	private ListView lv_listview;
	/**
	 * 1-based page last requested. Load-more moves it forward, and it steps back when that request
	 * fails or returns an error state, so the next scroll retries the same page.
	 */
	private int currentPage=1;
	/**
	 * Page total from the last successful reply, raised to 1 when the server sends 0. Load-more
	 * fires only while currentPage is below it; before any reply it is 0, so nothing loads.
	 */
	private int pageCount;
	private String fun="R";
	/**
	 * Orders on screen. After page 1 this is the very list the adapter holds, so adding to it or
	 * clearing it changes the adapter's data directly.
	 */
	private ArrayList<SellorEntity.Data.OneOrder> albumlist=new ArrayList<>();
	/**
	 * The latest appended page. Its items are copied into albumlist by addAll, so clearing it
	 * later leaves the shown rows in place.
	 */
	private ArrayList<SellorEntity.Data.OneOrder> newalbumlist;
	private SellorAllHereOrderAdapter adapter;
	/**
	 * Created in initView and used by the adapter's timer thread to run each countdown tick on the
	 * thread that created it.
	 */
	private Handler handler=null;

	@Override
	public View initView() 
	{	
		handler = new Handler();
		View view = View.inflate(mActivity, R.layout.fragment_shopping_all_order, null);
		
		// Fields can outlive an earlier view of this fragment, so lists and paging are reset
		// before page 1 is requested again.
		if(albumlist!=null)
		{
			albumlist.clear();
		}
		
		if(newalbumlist!=null)
		{
			newalbumlist.clear();
		}
		
		if(currentPage!=1)
		{
			currentPage=1;
		}
		
		// Credentials come from the private "data" preferences; a missing key gives null.
		SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone",null);
		password = sharedata.getString("password", null);
		userId=sharedata.getString("userId", null);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.mSwipeRefreshLayout); 
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		
		//通过异步请求数据
		getDataFromServer();
		
		//初始化上拉刷新效果
		initRefresh();
		return view;
	}

	private void getDataFromServer()
	{
		// Posts the current page with a page size of 8. The reply arrives in the callback below,
		// which is also where the spinner is stopped.
		OkHttpUtils.post()
			.url(URLTOServer.GetSellorOrders)
			.addParams("page", String.valueOf(currentPage))
			.addParams("pageSize", "8")
			.addParams("key","")
			.build().execute(new StringCallback() 
			{
				@Override
				public void onError(Call call, Exception e) 
				{
					Toast.makeText(mActivity, serverOver, Toast.LENGTH_SHORT).show();
					// Step back the page that load-more advanced, so the next scroll to the bottom
					// asks for it again; page 1 stays put.
					if(currentPage>1)
					{
						currentPage--;
					}
					//如果正在刷新则设置刷新状态为false，刷新状态表现为刷新进度
					if (mSwipeRefreshLayout.isRefreshing())
					{
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}

				@Override
				public void onResponse(String response) 
				{
					if(response!=null)
					{
						try 
						{
							// Only the state field is read here; parseData parses the whole body
							// again with Gson. A state other than success, error or noLogin
							// changes nothing.
							JSONObject jo=new JSONObject(response);
							String result=jo.getString("state");
							if("success".equals(result))
							{
								parseData(response);
							}else if("error".equals(result)){
								Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
								if(currentPage>1)
								{
									currentPage--;
								}
							}else if("noLogin".equals(result)){
								// The page is not stepped back here, because reLogin requests the
								// same currentPage again once login succeeds.
								reLogin();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(mActivity, serverError, Toast.LENGTH_SHORT).show();
					}
					//如果正在刷新则设置刷新状态为false，刷新状态表现为刷新进度
					if (mSwipeRefreshLayout.isRefreshing())
					{
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}
		});
			
	}
	/**
	 * Turns a success reply into list rows. Page 1 installs a new adapter over the reply's orders.
	 * A later page appends its orders, or toasts that everything is loaded when it is empty. A
	 * page beyond pageCount only toasts.
	 */
	private void parseData(String response) 
	{
		if(response!=null)
		{
			Gson gson=new Gson();
			SellorEntity entity=gson.fromJson(response, SellorEntity.class);
			if("success".equals(entity.state))
			{
				pageCount=entity.data.pageCount;
				// Example: a reply with pageCount 0 becomes 1, so page 1 still passes the check
				// below and gets an adapter over the returned list.
				if(pageCount==0)
				{
					pageCount=1;
				}
				if(currentPage<=pageCount)
				{
					if(currentPage==1)
					{
						// Cancel the previous adapter's timer before it is replaced, or its ticks
						// would keep posting redraws for a list that is no longer shown.
						stopSeckill();
						// albumlist becomes the reply's own list, which the new adapter then holds
						// by reference.
						albumlist=entity.data.orders;
						if(albumlist!=null)
						{
						 	adapter=new SellorAllHereOrderAdapter(mActivity,albumlist);
							lv_listview.setAdapter(adapter);
						}
					}
					if(currentPage>1)
					{
						if(newalbumlist!=null)
						{
							newalbumlist.clear();
						}
						newalbumlist=entity.data.orders;
						if(albumlist!=null)
						{
							if(newalbumlist!=null)
							{
								if(newalbumlist.size()==0)
								{
									Toast.makeText(mActivity, "数据已全部加载", Toast.LENGTH_SHORT).show();
								}else{
									// addAll grows the list the adapter reads, so one notify is
									// enough to show the new rows.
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
	 * Cancels the current adapter's countdown timer; does nothing when there is no adapter or no
	 * timer was started.
	 */
	private void stopSeckill()
	{
		if(adapter!=null&&adapter.timer!=null)
		{
			adapter.timer.cancel();
		}
	}

	@Override
	public void onDestroyView()
	{
		// Stop the timer before the view goes away, so no more ticks are posted to redraw a
		// destroyed list.
		stopSeckill();
		super.onDestroyView();
	}

	/**
	 * 初始化刷新
	 */
	@Override
	public void onRefresh() 
	{
		//延迟一秒执行 表现的效果是第二次刷新
		mSwipeRefreshLayout.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				//假如你刷新的数据还是原来的数据，防止数据重复添加，则先清空数据
				if(albumlist!=null)
				{
					// This also empties the adapter's list, since both are the same object. The
					// notify below shows the empty list before page 1 is fetched again.
					albumlist.clear();
				}
				if(adapter!=null)
				{
					adapter.notifyDataSetChanged();
				}
				if(newalbumlist!=null)
				{
					newalbumlist.clear();
				}
				currentPage=1;
				getDataFromServer();
			}
		}, 1000);
	}

	/**
	 * 初始化刷新界面
	 */
	private void initRefresh() 
	{
		/**
		 * 上拉刷新的监听事件
		 */
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			
			// Load-more is decided only when scrolling settles, not on every onScroll call.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				switch (scrollState) 
				{
					case SCROLL_STATE_IDLE://空闲状态
						// True only when an adapter exists, the last row is showing with its
						// bottom edge inside the list, and no refresh is running, that is, the
						// user has stopped at the very end.
						if (adapter!=null&&lv_listview.getAdapter() != null && lv_listview.getChildCount() > 0 && lv_listview.getLastVisiblePosition() == (lv_listview.getAdapter().getCount() - 1)
								&& lv_listview.getChildAt(lv_listview.getChildCount() - 1).getBottom() <= lv_listview
										.getHeight() && !mSwipeRefreshLayout.isRefreshing()) 
						{
							// Example: with pageCount 3, currentPage 2 loads page 3, and at
							// currentPage 3 nothing happens. Turning the spinner on first makes
							// the isRefreshing check above block a second trigger during the 1.5 s
							// delay.
							if(currentPage<pageCount)
							{
								mSwipeRefreshLayout.setRefreshing(true);
								mSwipeRefreshLayout.postDelayed(new Runnable() 
								{
									@Override
									public void run()
									{
										// The page advances only when the request is sent; a
										// failure steps it back in the callback.
										currentPage++;
										// 请求数据
										getDataFromServer();
									}
								}, 1500);
							}
						}
						break;
					case SCROLL_STATE_TOUCH_SCROLL://触摸后滚动
						break;
					case SCROLL_STATE_FLING://用力滑
						break;
					default:
						break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
			
			}
		});	
	}
	
	/**
	 * Logs in again with the stored phone and password and, on a success state, repeats the
	 * current page request. A failed request or any other state does nothing further.
	 */
	protected void reLogin() 
	{
		OkHttpUtils.post()
			.url(URLTOServer.reLoginUrl)
			.addParams("phone", userPhone)
			.addParams("password", password)
			.build().execute(new StringCallback() 
			{
				@Override
				public void onError(Call call, Exception e) {}

				@Override
				public void onResponse(String response) 
				{
					if(response!=null)
					{
						try 
						{
							JSONObject jo=new JSONObject(response);
							if(jo.getString("state").equals("success"))
							{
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
	 * 展示所有订单的Adapter
	 */
	class SellorAllHereOrderAdapter extends BaseAdapter
	{
		private Context context;
		private int state=0;
		private String serverError="服务器异常";
		private String serverOver="网络异常";
		/**
		 * The same list object the fragment passed in, not a copy; the timer tick and getView both
		 * read it by position.
		 */
		public ArrayList<OneOrder> listAll=new ArrayList<>();
		/**
		 * Orders that had time left at construction, used only to decide whether to start the
		 * timer.
		 */
		public ArrayList<OneOrder> times=new ArrayList<OneOrder>();
		/**
		 * Null until startSeckill runs, which is why stopSeckill checks it first.
		 */
		private Timer timer;

		/**
		 * Clears times and keeps the given list by reference. The countdown timer starts only if
		 * some order has a positive timeLength. The list must be non-null, which parseData checks
		 * before calling.
		 */
		public SellorAllHereOrderAdapter(Context context,ArrayList<OneOrder> listAlls)
		{
			if(times!=null)
			{
				times.clear();
			}
			this.context=context;
			this.listAll=listAlls;
			
			for(int i=0;i<listAll.size();i++)
			{
				if(listAll.get(i).timeLength>0)
				{
					times.add(listAll.get(i));
				}
			}
			if(times.size()>0)
			{
				startSeckill();
			}
		}
		
		/**
		 * Schedules on a java.util.Timer background thread with no initial delay and a 1000 ms
		 * period. The task only posts, so list edits and redraws happen on the handler's thread
		 * rather than the timer's.
		 */
		private void startSeckill()
		{
			// Each tick posts to the main thread through handler, which subtracts 1000 ms from every
			// positive timeLength in the shared order list and then redraws.
			timer = new Timer();  
			timer.schedule(new TimerTask()
			{  
			    public void run() 
			    {
			    	handler.post(runs);
			    }  
			}, 0, 1000); 
		}
		
		
		/**
		 * Example: an order with 5000 ms goes to 4000, then 3000, and so on, until setTime sees
		 * 1000 or less and swaps the countdown for the order time.
		 */
		Runnable runs = new Runnable() 
		{
			public void run() 
			{  
				for(int i=0;i<listAll.size();i++)
				{
					if(listAll.get(i).timeLength>0)
					{
						listAll.get(i).timeLength=listAll.get(i).timeLength-1000;
					}
				}
				SellorAllHereOrderAdapter.this.notifyDataSetChanged();
			}  
		};

		
		@Override
		public int getCount() 
		{
			return listAll.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewHolder;
			// A recycled row reuses the ViewHolder stored as its tag when it was first inflated.
			if(convertView!=null)
			{
				viewHolder=(ViewHolder) convertView.getTag();
			}else{
				convertView=View.inflate(context,R.layout.item_sellororders_alllist, null);
				viewHolder=new ViewHolder();
				viewHolder.buyer_pic = (CircleImageView) convertView.findViewById(R.id.buyer_pic);
				viewHolder.buyer_name = (TextView) convertView.findViewById(R.id.buyer_name);
				viewHolder.totalworksCount = (TextView) convertView.findViewById(R.id.tv_workscount);
				viewHolder.totalworksPrice = (TextView) convertView.findViewById(R.id.tv_totalprice);
				viewHolder.ll_topleft = (LinearLayout) convertView.findViewById(R.id.ll_topleft);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_topright = (TextView) convertView.findViewById(R.id.top_right);
				viewHolder.bottom = (RelativeLayout) convertView.findViewById(R.id.bottom);
				viewHolder.tv_right  = (TextView) convertView.findViewById(R.id.tv_right);
				viewHolder.gridLisview = (MyGridView) convertView.findViewById(R.id.gv_lisview);
				convertView.setTag(viewHolder);
			}
			
			// Portraits and goods images show the same placeholder while loading and on failure,
			// and are decoded as RGB_565.
			DisplayImageOptions options=new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
	    		.showImageOnLoading(R.drawable.load_new_tyj)
	    		.showImageOnFail(R.drawable.load_new_tyj).build();
			
			// Missing fields are reset, so a recycled row does not keep text or images from the
			// order it showed before.
			if(listAll.size()>0)
			{
				if(listAll.get(position).portrait!=null)
				{
					ImageLoader.getInstance().displayImage(listAll.get(position).portrait,viewHolder.buyer_pic,options);
				}else{
					// Cancel any load still pending for this recycled image view, so a previous
					// order's portrait cannot land after the placeholder is set.
					ImageLoader.getInstance().cancelDisplayTask(viewHolder.buyer_pic);
					viewHolder.buyer_pic.setImageResource(R.drawable.load_new_tyj);
				}
				if(listAll.get(position).nickName!=null)
				{
					viewHolder.buyer_name.setText(listAll.get(position).nickName);
				}else{
					viewHolder.buyer_name.setText("");
				}
				if(listAll.get(position).goods!=null)
				{
					// Example: three goods show as 共3幅藏品; the nested grid gets a new GridAdapter
					// on every bind.
					viewHolder.totalworksCount.setText("共"+listAll.get(position).goods.size()+"幅藏品");
					ArrayList<Good> goods = listAll.get(position).goods;
					viewHolder.gridLisview.setAdapter(new GridAdapter(goods));
				}else{
					viewHolder.totalworksCount.setText("");
					viewHolder.gridLisview.setAdapter(null);
				}
				// A price of exactly 0 is shown as empty text rather than 0.0.
				if(listAll.get(position).price!=0)
				{
					viewHolder.totalworksPrice.setText(String.valueOf(listAll.get(position).price));
				}else{
					viewHolder.totalworksPrice.setText("");
				}
				// State A shows the countdown; B and C show the action button; E and F show the
				// order time in grey; D hides the status and action views.
				if("A".equals(listAll.get(position).state))
				{
					viewHolder.bottom.setVisibility(View.GONE);
					viewHolder.ll_topleft.setVisibility(View.VISIBLE);
					viewHolder.tv_topright.setVisibility(View.GONE);
					// setTime may undo the visibility set just above once the countdown has run
					// down.
					setTime(viewHolder,position);
				}else if("B".equals(listAll.get(position).state)){
					viewHolder.ll_topleft.setVisibility(View.GONE);
			        viewHolder.tv_topright.setVisibility(View.VISIBLE);
			        viewHolder.tv_topright.setText("未发货");
			        viewHolder.tv_topright.setTextColor(Color.parseColor("#e60000"));
					viewHolder.bottom.setVisibility(View.VISIBLE);
					viewHolder.tv_right.setText("发货");
				}else if("C".equals(listAll.get(position).state)){
					viewHolder.ll_topleft.setVisibility(View.GONE);
			        viewHolder.tv_topright.setVisibility(View.VISIBLE);
			        viewHolder.tv_topright.setText("未确认收货");
			        viewHolder.tv_topright.setTextColor(Color.parseColor("#e60000"));
					viewHolder.bottom.setVisibility(View.VISIBLE);
					viewHolder.tv_right.setText("查看物流");
				}else if("D".equals(listAll.get(position).state)){
					viewHolder.ll_topleft.setVisibility(View.GONE);
					viewHolder.tv_topright.setVisibility(View.GONE);
					viewHolder.bottom.setVisibility(View.GONE);
					
				}else if("E".equals(listAll.get(position).state)){
					viewHolder.ll_topleft.setVisibility(View.GONE);
			        viewHolder.tv_topright.setVisibility(View.VISIBLE);
			        if(listAll.get(position).time!=null)
			        {
			        	viewHolder.tv_topright.setText(listAll.get(position).time);
				        viewHolder.tv_topright.setTextColor(Color.parseColor("#999999"));
			        }
			        viewHolder.bottom.setVisibility(View.GONE);
				}else if("F".equals(listAll.get(position).state)){
					viewHolder.ll_topleft.setVisibility(View.GONE);
			        viewHolder.tv_topright.setVisibility(View.VISIBLE);
			        if(listAll.get(position).time!=null)
			        {
			        	viewHolder.tv_topright.setText(listAll.get(position).time);
				        viewHolder.tv_topright.setTextColor(Color.parseColor("#999999"));
				        
			        }
			        viewHolder.bottom.setVisibility(View.GONE);
				}
				
				// The listener is replaced on each bind and reads the state when clicked, so a
				// recycled row acts on the order it shows now.
				viewHolder.tv_right.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if("B".equals(listAll.get(position).state))
						{
							Toast.makeText(context, "发货喽", Toast.LENGTH_SHORT).show();
						}else if("C".equals(listAll.get(position).state)){
							Toast.makeText(context, "看看货到哪了", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			return convertView;
		}
		
		/**
		 * Reads hours, minutes and seconds from indices 1 to 3, ignoring index 0. It takes one
		 * second off with borrowing and writes HH:MM:SS. Example: 1, 0, 0 becomes 00:59:59; any
		 * value under 10 gets a leading zero.
		 */
		public void setTimeShow(long[] times ,ViewHolder cache)
		{
			long l=times[0];
			long mhour=times[1];
			long mmin=times[2];
			long msecond=times[3]-1;//秒
	        if (msecond < 0) 
	        {
	            mmin -= 1;
	            msecond = 59;
	            if (mmin < 0) 
	            {
	                mmin = 59;
	                mhour = mhour - 1;
	            }
	        }
	        String mhourtext,mmintext,msecondtext,strTime;
	        // 显示时间
	        mhourtext = (mhour < 10) ? "0" + mhour : "" + mhour;
	        mmintext = (mmin < 10) ? "0" + mmin :  "" + mmin;
	        msecondtext = (msecond < 10) ? "0" + msecond :  "" + msecond;
	        strTime = mhourtext + ":" + mmintext + ":"+ msecondtext;
			cache.tv_time.setText(strTime);
		}

		/**
		 * 展示时间
		 * @param cache
		 * @param position
		 */
		private void setTime(ViewHolder cache,int position)
		{
			// Example: 3,725,000 ms is 3725 s, so h = 1, m = 62 % 60 = 2 and s = 5, which
			// setTimeShow shows as 01:02:04.
			if(listAll.get(position).timeLength>1000)
			{
				long useTime=listAll.get(position).timeLength;
		        useTime=useTime/1000;
		        int h=(int) (useTime/ 3600);
		        int m=(int) (useTime/ 60 % 60);
		        int s=(int) (useTime% 60);
		        long [] times={0,h,m,s};
		        setTimeShow(times,cache);
			}else if(listAll.get(position).timeLength<=1000){
		    	cache.ll_topleft.setVisibility(View.GONE);
		    	cache.tv_topright.setVisibility(View.VISIBLE);
		    	if(listAll.get(position).time!=null)
		    	{
		    		cache.tv_topright.setText(listAll.get(position).time);
		    		cache.tv_topright.setTextColor(Color.parseColor("#999999"));
		    	}
			}	
		}
		
		/**
		 * Views of one order row, cached as the row's tag.
		 */
		public class ViewHolder
		{
			private CircleImageView buyer_pic;// 买家头像
			private TextView buyer_name;//买家名字
			private TextView totalworksCount;//作品数量
			private TextView totalworksPrice;//订单价格
			private LinearLayout ll_topleft;
			private TextView  tv_time;
			private TextView  tv_topright;
			private RelativeLayout bottom;
			private TextView tv_right;
			private MyGridView gridLisview;
		}
		/**
		 * Views of one goods cell in the nested grid, cached as the cell's tag.
		 */
		public class Holder
		{
			private ImageView workPicture;//作品图片
			private TextView workName;//作品名字
			private TextView workprice;//作品价格
			private TextView work_s_f_class;//作品分类
			private TextView worksize;//作品规格
			private TextView workwclass;//作品类别
		}
		/**
		 * Fills a nested grid with one cell per good of a single order. goodList must be non-null,
		 * which getView ensures before creating this adapter.
		 */
		class GridAdapter extends BaseAdapter
		{
			public int topposition;
			public ArrayList<Good> goodList;
			public String id;

			public GridAdapter(ArrayList<Good> goodList)
			{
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
			public View getView(int position, View convertView,ViewGroup parent) 
			{
				Holder holder;
				if(convertView!=null)
				{
					holder = (Holder) convertView.getTag();
				}else{
					convertView = View.inflate(context, R.layout.item_buyerorder_sendlist_list, null);
					holder = new Holder();
					holder.workPicture = (ImageView) convertView.findViewById(R.id.work_pic);
					holder.workName = (TextView) convertView.findViewById(R.id.work_name);
					holder.workprice = (TextView) convertView.findViewById(R.id.work_price);
					holder.work_s_f_class = (TextView) convertView.findViewById(R.id.work_s_f_class);
					holder.workwclass=(TextView) convertView.findViewById(R.id.work_wclass);
					holder.worksize=(TextView) convertView.findViewById(R.id.work_size);
					convertView.setTag(holder);
				}
					DisplayImageOptions options=new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
		    		.showImageOnLoading(R.drawable.load_new_tyj)
		    		.showImageOnFail(R.drawable.load_new_tyj).build();
				
				if(goodList.get(position).goodsName!=null)
				{
					holder.workName.setText(goodList.get(position).goodsName);
				}
				if(goodList.get(position).wClass!=null)
				{
					holder.workwclass.setText(goodList.get(position).wClass);
				}
				if(goodList.get(position).fClass!=null||goodList.get(position).sClass!=null)
				{
					// The two classes are joined with no separator, sClass first.
					holder.work_s_f_class.setText(goodList.get(position).sClass+goodList.get(position).fClass);
				}
				if(goodList.get(position).goodsSize!=null)
				{
					// Any * in the size text becomes x, so 50*60 shows as 50x60.
					holder.worksize.setText(goodList.get(position).goodsSize.replace("*","x" ));
				}
				if(goodList.get(position).price!=0)
				{
					holder.workprice.setText(String.valueOf(goodList.get(position).price));
				}
				return convertView;
			}
		}
	}
}
