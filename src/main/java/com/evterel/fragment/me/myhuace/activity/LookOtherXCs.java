/*
 * Shows another user's albums as a paged list. onCreate reads the stored phone and password plus
 * the target userId and nickName from the launching Intent, then initview wires the views and
 * requests page one when a userId is present. getDataFromServer posts userId, currentPage and a
 * page size of 8, and parseData either replaces the list (page 1) or appends to it (later pages).
 * Pull-to-refresh resets currentPage to 1, and stopping the scroll on the last row advances
 * currentPage while it is below pageCount. A noLogin reply runs reLogin, which repeats the same
 * request after a successful login.
 */
package com.evterel.fragment.me.myhuace.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.me.myhuace.entity.MyXiangCeEntity;
import com.evterel.fragment.me.myhuace.entity.MyXiangCeEntity.Data.userAlbum;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看别人的相册
 *
 */
public class LookOtherXCs extends Activity implements OnRefreshListener {
	private ImageView iv_back,iv_share;
    private RelativeLayout rl_all;
	private String userId,userPhone;
	private TextView tv_name,tv_username;
	private String password,nickName;
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView lv_listview;
	/**
	 * pageCount stays 0 until a successful response arrives, so the scroll loader's currentPage <
	 * pageCount test (1 < 0) cannot fire before then.
	 */
	private int pageCount,currentPage=1;
	/**
	 * This is the same list object the adapter renders, so appending to it and then calling
	 * notifyDataSetChanged updates the rows without a new adapter.
	 */
	private ArrayList<userAlbum> albumlist= new ArrayList<MyXiangCeEntity.Data.userAlbum>();
	/**
	 * Holds only the most recently fetched page, before its items are appended to albumlist.
	 */
	private ArrayList<userAlbum> newalbumlist;
	private XCListAdapter adapter;
	private String MoBan,sendalbumName,sendshowState,sendalbumDetail,telphoneNum;
	private String xccoverUrl,mobanId;
	private String albumId;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_look_other_xcs);
		// The phone and password are read here only so that reLogin can resend them; either is
		// null if it was never stored.
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		nickName = intent.getStringExtra("nickName");
		initview();
	}

	private void initview() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		tv_name= (TextView) findViewById(R.id.tv_name);
		if(nickName!=null){
			tv_name.setText(nickName+"的相册");
		}
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		// Without a userId no request is made and the list stays empty.
		if(userId!=null){
			getDataFromServer();
		}
		initRefresh();
	}
	/**
	 * The callback always stops the refresh spinner, because the scroll loader treats a running
	 * spinner as a load still in progress.
	 */
	private void getDataFromServer() {
		OkHttpUtils
				.post()
				.url(URLTOServer.getOtherAllXC)
				.addParams("userId",userId)
				.addParams("page", String.valueOf(currentPage))
				.addParams("pageSize", "8")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(LookOtherXCs.this, serverOver, Toast.LENGTH_SHORT).show();
						// Undoes the increment made by the scroll loader, so the next scroll asks
						// for the same page again; page 1 is never lowered.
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
								JSONObject jb = new JSONObject(response);
								String result = jb.getString("state");
								if ("success".equals(result)) {
									parseData(response);
								} else if ("error".equals(result)) {
									Toast.makeText(LookOtherXCs.this, serverError, Toast.LENGTH_SHORT).show();
									if (currentPage > 1) {
										currentPage--;
									}
								} else if ("noLogin".equals(result)) {
									reLogin();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (currentPage > 1) {
									currentPage--;
								}
							}
							
						} else {
							Toast.makeText(LookOtherXCs.this, serverError, Toast.LENGTH_SHORT).show();
						}
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
					}
				});
	}
	
	/**
	 * Parses the body a second time with Gson into MyXiangCeEntity; the state field is checked
	 * again on the typed object.
	 */
	private void parseData(String response) {
		if (response != null) {
			Gson gs = new Gson();
			MyXiangCeEntity new1 = gs.fromJson(response, MyXiangCeEntity.class);
			if ("success".equals(new1.state)) {
				pageCount = new1.data.pageCount;
				// Treating zero pages as one lets an empty first page pass the currentPage <=
				// pageCount test, so the old rows are still cleared.
				if (pageCount == 0) {
					pageCount = 1;
				}
				if (currentPage <= pageCount) {
					if (currentPage == 1) {
						// Clearing also empties the list the existing adapter holds, so if the new
						// page is null or empty the view shows no rows rather than stale albums.
						if (albumlist != null) {
							albumlist.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						albumlist = new1.data.userAlbums;
						if (albumlist != null && albumlist.size() > 0) {
							// A fresh adapter is made only when page 1 has items; an empty page
							// keeps the old adapter over its cleared list.
							adapter = new XCListAdapter(LookOtherXCs.this,	albumlist);
							lv_listview.setAdapter(adapter);
						}
					}
					// From page 2 on, an empty page means nothing more to show; otherwise its
					// items are appended, e.g. three full pages of 8 leave 24 rows.
					if (currentPage > 1) {
						if (newalbumlist != null) {
							newalbumlist.clear();
						}
						newalbumlist = new1.data.userAlbums;
						if (albumlist != null) {
							if (newalbumlist != null) {
								if (newalbumlist.size() == 0) {
									Toast.makeText(LookOtherXCs.this, "数据已全部加载", Toast.LENGTH_SHORT).show();
								} else {
									albumlist.addAll(newalbumlist);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							Toast.makeText(LookOtherXCs.this, serverOver, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Reached when currentPage exceeds pageCount, i.e. every page has already been
					// loaded.
					Toast.makeText(LookOtherXCs.this, "数据已全部加载", Toast.LENGTH_SHORT).show();
				}
			} else if ("error".equals(new1.state)) {
				Toast.makeText(LookOtherXCs.this, serverError, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * After a 500 ms delay this resets to page 1 and reloads; the spinner the swipe started is
	 * stopped in the request callbacks.
	 */
	@Override
	public void onRefresh() {
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (newalbumlist != null) {
					newalbumlist.clear();
				}
				currentPage = 1;
				getDataFromServer();
			}
		}, 500);
	}

	/**
	 * 滑动到底部加载刷新
	 */
	private void initRefresh() {
		lv_listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads more only when the list has rows, the last row is visible, no load is
					// running and pages remain; with pageCount 3, currentPage 2 loads page 3, and
					// currentPage 3 does nothing.
					if (lv_listview.getAdapter() != null
							&& lv_listview.getAdapter().getCount() > 0
							&& lv_listview.getLastVisiblePosition() == lv_listview
									.getAdapter().getCount() - 1
							&& !mSwipeRefreshLayout.isRefreshing()
							&& currentPage < pageCount) {
						// The spinner is turned on before the 1500 ms wait so that further idle
						// events during the wait fail the isRefreshing check and do not queue a
						// second load.
						mSwipeRefreshLayout.setRefreshing(true);
						mSwipeRefreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								currentPage++;
								getDataFromServer();
							}
						}, 1500);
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
	 * Posts the stored phone and password; only a "success" state triggers a retry of the album
	 * request, and network errors are ignored.
	 */
	protected void reLogin() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password).build()
				.execute(new StringCallback() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject jb = new JSONObject(response);
								String result = jb.getString("state");
								if(result.equals("success")){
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
	/*
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the activity with no transition animation and returns false; other
		// keys get the default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	public static WebView showWebView;
	/**
	 * Renders the list passed in by reference, so changes made to albumlist in parseData appear
	 * after notifyDataSetChanged.
	 */
	class XCListAdapter extends BaseAdapter {
		private String deleteid;
		private int deleteposition;
		private String showMoban;
		private Context context;
		private ArrayList<userAlbum> Alllist = new ArrayList<MyXiangCeEntity.Data.userAlbum>();
		public XCListAdapter(Context context, ArrayList<userAlbum> albumlist) {
			this.context = context;
			Alllist = albumlist;
		}

		@Override
		public int getCount() {
			// The row count follows the shared list's size, so clearing albumlist makes this 0 at
			// once.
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
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the holder stored in their tag, so the child lookups run once
			// per inflated row.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.item_me_otherhuacelist, null);
				viewHolder = new ViewHolder();
				viewHolder.coverpic = (ImageView) convertView.findViewById(R.id.iv_coverpic);
				viewHolder.name=(TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.describe=(TextView) convertView.findViewById(R.id.tv_detail);
				viewHolder.count=(TextView) convertView.findViewById(R.id.tv_count);
				viewHolder.delete=(RelativeLayout) convertView.findViewById(R.id.rl_delete);
				viewHolder.share=(RelativeLayout) convertView.findViewById(R.id.rl_share);
				convertView.setTag(viewHolder);
			}
			// Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes
			// per pixel instead of 4; the same drawable shows while loading and on failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.load_new_tyj)
			.showImageOnFail(R.drawable.load_new_tyj).build();
			if(Alllist.size()>0){
				
				if(Alllist.get(position).coverUrl!=null){
					ImageLoader.getInstance().displayImage(
							Alllist.get(position).coverUrl,viewHolder.coverpic,options);
				}
				if(Alllist.get(position).describe!=null){
					viewHolder.describe.setText(Alllist.get(position).describe);
				}else{
					viewHolder.describe.setText("");
				}
				
				if(Alllist.get(position).photoCount!=null){
					// The photo count gets a unit suffix, e.g. 12 becomes "12张".
					viewHolder.count.setText(Alllist.get(position).photoCount+"张");
				}else{
					viewHolder.count.setText("");
				}
				
				if(Alllist.get(position).title!=null){
					viewHolder.name.setText(Alllist.get(position).title);
				}else{
					viewHolder.name.setText("");
				}
				// The listener is set again on every bind, so a recycled row opens the album now
				// at its position, passing its albumId under the "photoId" key.
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,ShowOtherActivity.class);
						intent.putExtra("photoId", Alllist.get(position).albumId);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
		/**
		 * Caches the row's child views; it is stored as the row's tag so that getView can fetch it
		 * again.
		 */
		public class ViewHolder {
			private ImageView coverpic;
			private TextView name,describe,count;
			private RelativeLayout delete,share;
		}
	}
	
	
	
}
