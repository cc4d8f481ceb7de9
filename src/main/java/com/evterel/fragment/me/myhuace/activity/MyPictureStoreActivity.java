/*
 * Shows the user's albums in a paged list, loading 8 per page from the server. Pull-to-refresh
 * reloads page 1, and scrolling to the footer fetches the next page. onCreate reads the saved
 * credentials and the "number" extra, then initview wires the views and starts getDataFromServer,
 * whose callback hands the response to parseData. parseData either replaces albumlist or appends
 * to it, and XCListAdapter shares that list, so currentPage and pageCount together decide which of
 * the two happens. A "noLogin" reply triggers a re-login with the saved phone and password, after
 * which the request is repeated. Each row can open, delete after confirmation, or share its album.
 */
package com.evterel.fragment.me.myhuace.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
import com.evterel.fragment.me.MeActivity;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.fragment.me.myhuace.entity.MyXiangCeEntity;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的相册
 */
public class MyPictureStoreActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{

	private ImageView iv_back;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView lv_listview;
	/**
	 * Read from the "data" preferences in onCreate and null if never stored. Phone and password
	 * are reused by reLogin and reLogindelete, and nickname labels shared albums.
	 */
	private String userPhone,password,nickname;
	private TextView tv_creatalbum;
	/**
	 * 1-based page index sent to the server. The scroll listener increments it before a request,
	 * and failures decrement it again, but never below 1.
	 */
	private int currentPage=1;
	private String serverError = "服务器异常";
	private String serverOver="网络异常";

	/**
	 * Extra from the launching screen. "1" makes back simply finish; any other value, null
	 * included, returns to a fresh MeActivity. It is forwarded to SubmitActivity and
	 * ShowMBActivity.
	 */
	private String number;
	/**
	 * Rows shown by the adapter. A page-1 load replaces this reference with the response's list
	 * and builds a new adapter on it, and later pages append into that same object, so the appends
	 * become visible.
	 */
	private ArrayList<MyXiangCeEntity.Data.userAlbum> albumlist=new ArrayList<MyXiangCeEntity.Data.userAlbum>();
	/**
	 * Total pages from the last successful response, with 0 raised to 1. The scroll listener only
	 * loads more while currentPage is below it.
	 */
	private int pageCount;
	/**
	 * Holds only the most recent page after the first until it is appended to albumlist.
	 */
	private ArrayList<MyXiangCeEntity.Data.userAlbum> newalbumlist;
	private XCListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_mypicturestore);
		
		//把这个界面加入到TyjActivityManager的集合中
		TyjActivityManager.addActivity(this, "MyPictureStoreActivity");
		
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone=sharedata.getString("userPhone", null);
		password=sharedata.getString("password", null);
		nickname=sharedata.getString("nickname", null);
		if (albumlist!=null) {
			albumlist.clear();
		}
		if (newalbumlist!=null) {
			newalbumlist.clear();
		}
		if (currentPage!=1) {
			currentPage=1;
		}
		
		number = getIntent().getStringExtra("number");
		initview();
	}

	/**
	 * 初始化
	 */
	private void initview() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("1".equals(number)) {
					finish();
				}else {
					// Any MeActivity registered under that key is finished first, so starting a
					// new one does not stack a second copy above the old one.
					if (TyjActivityManager.activitys.containsKey("MeActivity")) {
						TyjActivityManager.getActivity("MeActivity").finish();
					}
					
					Intent intent=new Intent(MyPictureStoreActivity.this,MeActivity.class);
					startActivity(intent);
					finish();
					// Zero resources for both arguments switch off the transition animation.
					overridePendingTransition(0, 0);
				}
				
			}
		});
		//刷新控件
		mSwipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);	
		
		lv_listview=(ListView) findViewById(R.id.lv_listview);
		// The footer is added before parseData calls setAdapter, which older ListView versions
		// require. It also adds one to the adapter count used by the scroll check.
		View topView=View.inflate(this, R.layout.foot_xiangce_bottom, null);
		lv_listview.addFooterView(topView);
		tv_creatalbum=(TextView) findViewById(R.id.tv_creatalbum);
		tv_creatalbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyPictureStoreActivity.this,SubmitActivity.class);
				intent.putExtra("number", number);
				startActivity(intent);
			}
		});
		
		//请求数据
		getDataFromServer();
		//初始化刷新控件
		initRefresh();
	}

	/**
	 * 请求数据
	 */
	private void getDataFromServer() {
		// Page size is fixed at 8, and page carries currentPage as a string.
		OkHttpUtils
		.post()
		.url(URLTOServer.GetMyXiangCe)
		.addParams("page",String.valueOf(currentPage))
		.addParams("pageSize","8")
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(MyPictureStoreActivity.this, serverOver, Toast.LENGTH_SHORT).show();
				// Undoes the increment made by the scroll listener, so the same page is asked for
				// again next time.
				if (currentPage>1) {
					currentPage--;
				}
				// Stops the spinner whether pull-to-refresh or the load-more listener started it.
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
			
			@Override
			public void onResponse(String response) {
				
				// Only the "state" field is read here. A "success" reply is handed to parseData,
				// which parses the full text again with Gson, and other state values are ignored.
				if (response!=null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String result=jsonObject.getString("state");
						if ("success".equals(result)) {
							//解析json
							parseData(response);
						}else if ("error".equals(result)) {
							Toast.makeText(MyPictureStoreActivity.this, serverError, Toast.LENGTH_SHORT).show();
							if (currentPage>1) {
								currentPage--;
							}
						}else if ("noLogin".equals(result)) {
							// reLogin reruns getDataFromServer with the same currentPage once the
							// new login succeeds. The spinner is still cleared below right away.
							reLogin();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Malformed JSON, or a reply without a "state" key, is treated like a
						// failed page.
						if (currentPage>1) {
							currentPage--;
						}
					}
				}else {
					Toast.makeText(MyPictureStoreActivity.this, serverError, Toast.LENGTH_SHORT).show();
				}
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		
	}
	
	/**
	 * 解析json
	 */
	private void parseData(String response) {
		if (response!=null) {
			Gson gson=new Gson();
			MyXiangCeEntity entity= gson.fromJson(response, MyXiangCeEntity.class);
			if ("success".equals(entity.state)) {
				pageCount=entity.data.pageCount;
				// An account with no albums reports 0 pages. Raising it to 1 lets page 1 pass the
				// check below, so the list is still cleared.
				if (pageCount==0) {
					pageCount=1;
				}
				// A page beyond the total only produces the "all loaded" toast. For example, with
				// pageCount 3 and currentPage 4 nothing is added.
				if (currentPage<=pageCount) {
					if (currentPage==1) {
						// The old adapter is cleared and notified before the reference is swapped.
						// If the new page is empty or null, no new adapter is set, so the list
						// shows empty.
						if (albumlist!=null) {
							albumlist.clear();
							if (adapter!=null) {
								adapter.notifyDataSetChanged();
							}
						}	
						albumlist=entity.data.userAlbums;
						if (albumlist!=null) {
							if (albumlist.size()>0) {
								// A fresh adapter is built on every page-1 load so that it holds
								// the new list object.
								adapter=new XCListAdapter(this, albumlist);
								lv_listview.setAdapter(adapter);
							}
						}				
					}
					if (currentPage>1) {
						if (newalbumlist!=null) {
							newalbumlist.clear();
						}
						newalbumlist=entity.data.userAlbums;
						if (albumlist!=null) {
							if (newalbumlist!=null) {
								if (newalbumlist.size()==0) {
									Toast.makeText(this, "数据已全部加载", Toast.LENGTH_SHORT).show();
								}else {
									// This relies on adapter having been set by an earlier page-1
									// load that had albums. The load-more listener only fires once
									// the ListView has a non-empty adapter.
									albumlist.addAll(newalbumlist);
									adapter.notifyDataSetChanged();
								}
							}
						}else {
							Toast.makeText(this, serverOver, Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					Toast.makeText(this, "数据已全部加载", Toast.LENGTH_SHORT).show();
				}
			}else if ("error".equals(entity.state)) {
				Toast.makeText(this, serverError, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	/**
	 * 重写的下拉刷新方法
	 */
	@Override
	public void onRefresh() {
		// Resetting to page 1 after the short delay makes parseData replace the list rather than
		// append to it.
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (newalbumlist!=null) {
					newalbumlist.clear();
				}
				currentPage=1;
				getDataFromServer();
			}
		}, 500);
	}
	
	/**
	 * 监听ListView滑动
	 */
	private void initRefresh(){
		lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// The adapter returned by getAdapter wraps the footer, so its count is
						// albums plus one. With 8 albums the count is 9, and the check passes when
						// the last visible position is 8, which means the footer row is visible.
						// Loading is skipped while a refresh is running and once currentPage
						// reaches pageCount.
						if (lv_listview.getAdapter() != null && lv_listview.getAdapter().getCount() > 0 &&
								lv_listview.getLastVisiblePosition() == (lv_listview.getAdapter().getCount() - 1) &&
								!mSwipeRefreshLayout.isRefreshing() && currentPage<pageCount) {
							// Setting the spinner on here blocks a second trigger until the
							// request callback clears it.
							mSwipeRefreshLayout.setRefreshing(true);
							mSwipeRefreshLayout.postDelayed(new Runnable() {
								@Override
								public void run() {
									// The page advances inside the delayed task, just before the
									// request that uses it.
									currentPage++;
									getDataFromServer();
								}
							}, 1500);
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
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
	 * Rows come from the list passed in, which is the activity's albumlist. Changes made by
	 * parseData and DeleteXC show up after notifyDataSetChanged.
	 */
	class XCListAdapter extends BaseAdapter{
		
		private Context context;
		private String showMoban;
		/**
		 * Remembered when a delete is confirmed, so reLogindelete can retry the same album at the
		 * same index.
		 */
		private String deleteid;
		private int deleteposition;
		private ArrayList<MyXiangCeEntity.Data.userAlbum> Alllist=new ArrayList<MyXiangCeEntity.Data.userAlbum>();

		public XCListAdapter(Context context,ArrayList<MyXiangCeEntity.Data.userAlbum> list) {
			this.context=context;
			this.Alllist=list;
		}

		@Override
		public int getCount() {
			return Alllist.size();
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
			ViewHolder viewHolder=null;
			// Recycled rows reuse the ViewHolder kept in their tag. New rows inflate the item
			// layout and look up their subviews once.
			if (convertView!=null) {
				viewHolder=(ViewHolder) convertView.getTag();
			}else {
				convertView=View.inflate(context, R.layout.item_me_huacelist, null);
				viewHolder=new ViewHolder();
				viewHolder.coverpic=(ImageView) convertView.findViewById(R.id.iv_coverpic);
				viewHolder.name=(TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.describe=(TextView) convertView.findViewById(R.id.tv_detail);
				viewHolder.count=(TextView) convertView.findViewById(R.id.tv_count);
				viewHolder.delete=(RelativeLayout) convertView.findViewById(R.id.rl_delete);
				viewHolder.share=(RelativeLayout) convertView.findViewById(R.id.rl_share);
				convertView.setTag(viewHolder);
			}
			
			// The same placeholder drawable is shown while the cover downloads and when loading or
			// decoding fails.
			DisplayImageOptions options = new DisplayImageOptions.Builder()  
			  .cacheInMemory(true) //设置下载的图片是否缓存在内存中  
			  .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中  
			  .bitmapConfig(Bitmap.Config.RGB_565)
			  .showImageOnLoading(R.drawable.load_new_tyj) //设置图片在下载期间显示的图片  
			  .showImageOnFail(R.drawable.load_new_tyj) //设置图片加载/解码过程中错误时候显示的图片
			  .build();//构建完成  
			if (Alllist.size()>0) {
				if (Alllist.get(position).coverUrl!=null) {
					ImageLoader.getInstance().displayImage(Alllist.get(position).coverUrl, viewHolder.coverpic,options);	
				}
				// Null fields are set to empty text so that a recycled row drops the previous
				// album's text.
				if (Alllist.get(position).describe!=null) {
					viewHolder.describe.setText(Alllist.get(position).describe);
				}else {
					viewHolder.describe.setText("");
				}
				if (Alllist.get(position).photoCount!=null) {
					// The count is shown with the "张" suffix, so 12 becomes "12张".
					viewHolder.count.setText(Alllist.get(position).photoCount+"张");
				}else {
					viewHolder.count.setText("");
				}
				if (Alllist.get(position).title!=null) {
					viewHolder.name.setText(Alllist.get(position).title);
				}else {
					viewHolder.name.setText("");
				}
				
				// Listeners are set again on every getView call so they capture the position this
				// row now shows.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,ShowMBActivity.class);
						intent.putExtra("albumId",Alllist.get(position).albumId);
						intent.putExtra("number", number);
						startActivity(intent);
					}
				});
				
				viewHolder.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Confirmation dialog: cancel only dismisses it, and confirm dismisses it
						// and sends the delete.
						final Dialog dialog=new Dialog(context,R.style.load_dialog);
						View view = View.inflate(getApplicationContext(), R.layout.save_dialog,
								null);          //获取自定义布局文件save_dialog.xml的视图
						dialog.setContentView(view);
						TextView title=(TextView) view.findViewById(R.id.title);//提示标题
						TextView message=(TextView) view.findViewById(R.id.message);//提示内容
						title.setText("删除相册");
						message.setText("您确认要删除此相册吗?");
						TextView tv_save_cancel=(TextView) view.findViewById(R.id.tv_save_cancel);
						TextView tv_save=(TextView) view.findViewById(R.id.tv_save);
						tv_save_cancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						
						tv_save.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								deleteid=Alllist.get(position).albumId;
								deleteposition=position;
								DeleteXC(Alllist.get(position).albumId,position);
							}
						});
						dialog.show();
					}
				});
				
				viewHolder.share.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sharing needs the login state "true" and the album state "0".
						if ("true".equals(GetLoginStateUtils.getLoginState(MyPictureStoreActivity.this))) {
							if ("0".equals(Alllist.get(position).state)) {	//判断相册状态是否为展示状态
								Intent intent=new Intent();
								String layoutId=Alllist.get(position).layoutId;
								// Each of these three layoutId values selects its own share page
								// URL. Any other value leaves showMoban as it was set by an
								// earlier share on this adapter, or null.
								if ("20160000".equals(layoutId)) {
									showMoban=URLTOServer.ShowMoban1;
									
								}else if("20160001".equals(layoutId)){
									showMoban=URLTOServer.ShowMoban2;
								}else if("20160002".equals(layoutId)){
									showMoban=URLTOServer.ShowMoban3;
								}
								intent.setClass(MyPictureStoreActivity.this, WXEntryActivity.class);
								// The shared link is the chosen page URL with the album id
								// appended as the albumId query parameter.
								intent.putExtra("contentStr2", showMoban+"?albumId="+Alllist.get(position).albumId);
								intent.putExtra("nickName",nickname+"的相册");
								intent.putExtra("iconUrl", Alllist.get(position).coverUrl);
								if (Alllist.get(position).describe!=null) {
									intent.putExtra("content", Alllist.get(position).describe);
								}else {
									intent.putExtra("content", "");
								}
								intent.putExtra("shareType", "xiangceshare");
								startActivity(intent);
								//把切换动画取消
								overridePendingTransition(0, 0);
							}else {
								Toast.makeText(MyPictureStoreActivity.this, "非展示状态的相册不能分享", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(MyPictureStoreActivity.this, "未登录！", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			
			return convertView;
		}
		
		/**
		 * 删除相册
		 */
		private void DeleteXC(String albumid,final int theposition) {
			// Sends only the album id. A "success" reply removes the row at the index captured
			// when its delete was confirmed, and a "noLogin" reply logs in again and retries
			// through reLogindelete.
			OkHttpUtils
			.post()
			.url(URLTOServer.deleteXc)
			.addParams("albumId",albumid)
			.build()
			.execute(new StringCallback() {
				
				@Override
				public void onError(Call call, Exception e) {
					Toast.makeText(context, serverOver, Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onResponse(String response) {
					
					if (response!=null) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result=jsonObject.getString("state");
							if ("success".equals(result)) {
								Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
								// The removal goes by index, so the album must still be at
								// theposition when the reply arrives. Alllist is albumlist, so the
								// activity's list shrinks too.
								Alllist.remove(theposition);
								adapter.notifyDataSetChanged();
							}else if ("error".equals(result)) {
								Toast.makeText(context, serverError, Toast.LENGTH_SHORT).show();
							}else if ("noLogin".equals(result)) {
								reLogindelete();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						Toast.makeText(context, serverError, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		/**
		 * 重新登录后再次删除相册
		 */
		protected void reLogindelete() {
			// Logs in with the stored phone and password and replays the remembered deletion only
			// on success. Network errors and other replies are silently ignored.
			OkHttpUtils
			.post()
			.url(URLTOServer.reLoginUrl)
			.addParams("phone",userPhone)
			.addParams("password",password)
			.build()
			.execute(new StringCallback() {
				
				@Override
				public void onError(Call call, Exception e) {
				}
				
				@Override
				public void onResponse(String response) {
					
					if (response!=null) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result=jsonObject.getString("state");
							if (result.equals("success")) {
								DeleteXC(deleteid,deleteposition);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

		/**
		 * Caches the row's subviews so getView does not look them up again for recycled rows.
		 */
		public class ViewHolder{
			private ImageView coverpic;
			private TextView name;
			private TextView describe;
			private TextView count;
			private RelativeLayout delete;
			private RelativeLayout share;
		}
	}
	
	/**
	 * 重新登录后再次请求数据
	 */
	protected void reLogin() {
		// Same re-login as for deletes. On success it reloads the current page, and failures are
		// silent.
		OkHttpUtils
		.post()
		.url(URLTOServer.reLoginUrl)
		.addParams("phone",userPhone)
		.addParams("password",password)
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
			}
			
			@Override
			public void onResponse(String response) {
				
				if (response!=null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String result=jsonObject.getString("state");
						if (result.equals("success")) {
							getDataFromServer();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	//重写返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here the same way as iv_back; every other key falls through to
        // the default handling.
        boolean flag = false;

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1".equals(number)) {
				finish();
			}else {
				if (TyjActivityManager.activitys.containsKey("MeActivity")) {
					TyjActivityManager.getActivity("MeActivity").finish();
				}
				Intent intent=new Intent(MyPictureStoreActivity.this,MeActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
