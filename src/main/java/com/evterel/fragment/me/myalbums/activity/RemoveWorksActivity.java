/*
 * Shows one album's works page by page, grouped into runs that share a MyWorkTimeUtils.GetTime
 * key, and lets the user pick works and post their IDs to the server to take them out of the
 * album. onCreate reads the stored phone, password and album id, and initview wires the listeners
 * and requests page 1. Every answer goes through parseData, which rebuilds finalMap from listAll
 * for RemoveWorkAdapter. Scrolling to the bottom requests the next page, and pull-to-refresh
 * resets all state and reloads page 1. The adapter's selection arrives through ChooseIds, and the
 * remove button turns it into a JSON array for moveOutAlbum, which reruns the request after a
 * re-login when the server answers noLogin.
 */
package com.evterel.fragment.me.myalbums.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.me.myalbums.adapter.RemoveWorkAdapter;
import com.evterel.fragment.me.myalbums.entity.OneAlbumDetailEntity;
import com.evterel.fragment.me.myalbums.utils.ChooseListener;
import com.evterel.fragment.me.myalbums.utils.MyWorkTimeUtils;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************************************************
 * 管理画廊移除作品
 *
 **************************************************/
public class RemoveWorksActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,ChooseListener,View.OnClickListener{
	private static final String TAG = "ControlLibraryWorks";
	
	// ListView对象
	private ListView lv_listview;
	/**
	 * Preferences file "data", read only in onCreate for the phone and password that both re-login
	 * methods send.
	 */
	private SharedPreferences sharedata;
	// 返回按钮
	private ImageView iv_back;
	//移出画廊按钮
	private TextView tv_moveinto;
	// 管理的ListView的适配器
	public RemoveWorkAdapter adapter;
	//刷新控件
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private String userPhone,password; 
	//属性值
	private String serverError = "服务器异常",serverOver="网络异常";
	//作品ID
	private String pictureId;
	//画廊ID
	private String albumId;
	public String sorttype;
	//当前页数
	private int currentPage=1;
	//时间
	public String timestyle;
	//保存新加载的作品实体类的集合
	private ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> newalbumlist;
	//保存每一个作品实体类的集合
	private ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> dateList = new ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>();
	//画廊作品总数
	private String picturePages;
	//保存所有作品实体类的集合
	private ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> listAll = new ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>();
	//保存作品实体类的最终集合
	public LinkedHashMap<String, ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> > finalMap = new LinkedHashMap<String, ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> >();
	//保存所有的Id键值对集合
	private Map<String,String> getIdsMap;
	//存放ID的集合
	private ArrayList<String> Ids = new ArrayList<String>();
    //服务器返回的时间
	private String timeone = "";
	/**
	 * Only title1 is set, from the launching intent, and it is passed on only to the empty-album
	 * screen.
	 */
	private String title,title1;
	
	//加载dialog
	private Dialog loadbar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_removeworks);
		// Registers this screen by name in the same TyjActivityManager registry that moveOutAlbum
		// uses to finish other album screens by name.
		TyjActivityManager.addActivity(this, "RemoveWorksActivity");
		sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		// Starts from page 1 with empty collections; parseData's page-1 branch appends to dateList
		// without clearing it, so the first run must start empty.
		if(listAll!=null){
			listAll.clear();
		}
		if(finalMap!=null){
			finalMap.clear();
		}
		if(dateList!=null){
			dateList.clear();
		}
		if(currentPage!=1){
			currentPage=1;
		}
		Intent intent = getIntent();
		// albumId is sent with both the page request and the removal request.
		albumId = intent.getStringExtra("albumId");
		title1 = intent.getStringExtra("title");
		initview();
	}

	private void initview() {
		// 数据绑定
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		//返回按钮
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		//移出画廊按钮
		tv_moveinto = (TextView) findViewById(R.id.tv_moveinto);
		tv_moveinto.setOnClickListener(this);
		//刷新控件
		mSwipeRefreshLayout =(SwipeRefreshLayout)  findViewById(R.id.mSwipeRefreshLayout);
		//设置刷新指示箭头的颜色
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#e60000"));
		//刷新监听
		mSwipeRefreshLayout.setOnRefreshListener(this);
		//滑动到底部加载更多
		initRefresh();
		//访问接口
		getDataFromServer();	
	}
	
	/**
	 * Requests page currentPage (20 works per page) of the album. Each failure path, whether a
	 * network error, an error state or unparsable JSON, steps currentPage back when it is above 1,
	 * undoing the scroll listener's increment so the same page is asked for again. For example, a
	 * failed page 3 sets currentPage to 2, and the next scroll to the bottom requests 3 again.
	 */
	private void getDataFromServer() {
		OkHttpUtils.post().url(URLTOServer.lookForAlbumPictures)
		.addParams("albumId",albumId)
        .addParams("page",String.valueOf(currentPage))
        .addParams("pageSize","20")
        .build()
        .execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(getApplicationContext(),serverOver, Toast.LENGTH_SHORT).show();	
				mSwipeRefreshLayout.setRefreshing(false);
				if(currentPage>1){
					currentPage--;
				}
			}
			@Override
			public void onResponse(String response) {
				if(response!=null){
					try {
						JSONObject object=new JSONObject(response);
						String result=object.getString("state");
						if("success".equals(result)){
							//解析作品的JSON
							parseData(response);
							// The spinner is stopped here and in onError, so after an error answer
							// or noLogin it keeps spinning until the next successful load.
							mSwipeRefreshLayout.setRefreshing(false);
						}else if("error".equals(result)){
							Toast.makeText(getApplicationContext(),serverError, Toast.LENGTH_SHORT).show();
							if(currentPage>1){
								currentPage--;
							}
						}else if("noLogin".equals(result)){
							// After a successful re-login, reLogin calls this method again with
							// the same currentPage.
							reLogin();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(currentPage>1){
							currentPage--;
						}
					}
				}else{
					Toast.makeText(getApplicationContext(),serverError, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//解析作品JSON数据
	private void parseData(String response) {
		// Parses the whole answer with Gson. Page 1 replaces listAll with the parsed list and
		// builds a new adapter; a later page appends to listAll and regroups the whole list into
		// finalMap. Grouping walks listAll in order and opens a new bucket whenever an item's key
		// differs from the previous one's, so items with the same key must be adjacent. If a key
		// appears again after a different one, its new bucket replaces the earlier one in
		// finalMap. Example: keys A, A, B give {A:[w1,w2], B:[w3]}.
		if (response!= null) {
		    Gson gson=new Gson();
		    OneAlbumDetailEntity entity = gson.fromJson(response, OneAlbumDetailEntity.class);
			if ("success".equals(entity.state)) {
				if(currentPage==1){
					if(finalMap!=null){
						finalMap.clear();
					}
					if(listAll!=null){
						listAll.clear();
					}
					//获取总数据
					listAll = entity.data.ArtPictureInfos;
					// Kept as a string and compared in moveOutAlbum, as text, with the number of
					// selected works.
					picturePages = entity.data.ArtPictureAlbum.picturePages;
					//将集合里对象的时间取出，分割成年月格式
					if (listAll!=null) {
						if(listAll.size()>0){
						//将连接分割成年月时间
						timeone = MyWorkTimeUtils.GetTime(Long.parseLong(listAll.get(0).createTime.time));
						for (int x=0; x<listAll.size(); x++ ) {
							//如果取的相同时间，那就添加进去集合
							if(timeone.equals(MyWorkTimeUtils.GetTime(Long.parseLong(listAll.get(x).createTime.time)))){
								dateList.add(listAll.get(x));
							}else{	
								//将集合加进大集合
								finalMap.put(timeone,dateList);	
								//将原始时间调成分割好的时间
								timeone = MyWorkTimeUtils.GetTime(Long.parseLong(listAll.get(x).createTime.time));	
								//新建小集合
								dateList=new ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>();
								dateList.add(listAll.get(x));
							}
						}
						// Closes the last run, which the loop never puts because no later key
						// differs from it.
						finalMap.put(timeone, dateList);
						}
					    //创建RemoveWorkAdapter对象
						adapter = new RemoveWorkAdapter(this,finalMap);
						//设置适配器
						lv_listview.setAdapter(adapter);	
						//设置接口回调
						adapter.setOnClickListener(this);
					}else{
				       Toast.makeText(this, serverOver, Toast.LENGTH_SHORT).show();			
						}
					}
				if(currentPage>1){
					if(newalbumlist!=null){
						newalbumlist.clear();
					}
					newalbumlist = entity.data.ArtPictureInfos;
					if(listAll!=null){
						if (newalbumlist!=null) {
							listAll.addAll(newalbumlist);
							Log.d(TAG, "listAll.size(): "+listAll.size());
							// An empty page shows the all-loaded toast and leaves newalbumlist
							// empty, which makes the scroll listener stop requesting pages.
							if(newalbumlist.size()==0){
								Toast.makeText(this, "数据已全部加载", Toast.LENGTH_SHORT).show();
							}
							else{
								if(dateList!=null){
									dateList.clear();
								}
								//将连接分割成年月时间
								timeone = MyWorkTimeUtils.GetTime(Long.parseLong(listAll.get(0).createTime.time));
								// Regroups all of listAll from its first item, not only the new
								// page, so a key whose works span two pages ends up as one bucket.
								// finalMap is not cleared first, but every key is put again, and
								// LinkedHashMap keeps each key at the position where it was first
								// inserted.
								for (int x=0; x<listAll.size(); x++ ) {
									//如果取的相同时间，那就添加进去集合
									if(timeone.equals(MyWorkTimeUtils.GetTime(Long.parseLong(listAll.get(x).createTime.time)))){
										dateList.add(listAll.get(x));
									}else{	
										Log.d(TAG, "parseData:dateList.size() "+dateList.size());
										//将集合加进大集合
										finalMap.put(timeone,dateList);	
										//将原始时间调成分割好的时间
										timeone = MyWorkTimeUtils.GetTime(Long.parseLong(listAll.get(x).createTime.time));	
										//新建小集合
										dateList=new ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo>();
										dateList.add(listAll.get(x));
									}
								}
								finalMap.put(timeone, dateList);
								//刷新适配器
								if(adapter==null){
									adapter = new RemoveWorkAdapter(this,finalMap);
									lv_listview.setAdapter(adapter);
									adapter.setOnClickListener(this);
								}else{
									adapter.notifyDataSetChanged();
								}
								Log.d(TAG, "最终的数量和页数: "+finalMap+"----------"+String.valueOf(currentPage));
							}	
						}else{
							Toast.makeText(this, "数据已全部加载", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, serverOver, Toast.LENGTH_SHORT).show();			
					}
				}
			}else if("error".equals(entity.state)){
				Toast.makeText(this, serverError, Toast.LENGTH_SHORT).show();
			}
		}
	}

	//重新登录
	protected void reLogin() {
		// Logs in again with the stored credentials and, only on a success state, reloads the
		// current page; an error or a non-success answer ends silently.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)  
        .addParams("phone",userPhone)
        .addParams("password",password)
        .build()
        .execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {}
			@Override
			public void onResponse(String response) {
				if(response!=null){
					try {
						JSONObject object = new JSONObject(response);
						String loginResult = object.getString("state");// 服务器状态
						if (loginResult.equals("success")) {
							getDataFromServer();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	//重新登录
	protected void reLogins() {
		// Same login as reLogin, but on success it resends the removal with the JSON id string
		// saved in pictureId, so the retry carries the same selection.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)  
        .addParams("phone",userPhone)
        .addParams("password",password)
        .build()
        .execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {}
			@Override
			public void onResponse(String response) {
				if(response!=null){
					try {
						JSONObject object = new JSONObject(response);
						String loginResult = object.getString("state");// 服务器状态
						if (loginResult.equals("success")) {
							moveOutAlbum(pictureId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	//点击事件
	@Override
	public void onClick(View view) {
		// The back icon only closes the screen; the remove button collects the selected IDs and
		// starts the removal request.
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_moveinto:
			Ids.clear();
			if(getIdsMap==null  || "".equals(getIdsMap)){
				Toast.makeText(getApplicationContext(), "请选择要移出的作品", Toast.LENGTH_SHORT).show();
				return ;
			}
			//没有选中的作品时不处理
			if(getIdsMap.size()==0){
				break;
			}
			//获取所有键值对集合
			Iterator<Entry<String, String>> iterator = adapter.choosemap.entrySet().iterator();
			//存放所有Id到集合
	        while (iterator.hasNext()) { 
	          String key = iterator.next().getKey(); 
	          Ids.add(getIdsMap.get(key));
	        }
	        //转化ID
	        JSONArray  pictureIds=new JSONArray();
			 for (int i=0; i<Ids.size(); i++) {
				pictureIds.put(Ids.get(i));
			}
			pictureId = String.valueOf(pictureIds);
			// The dialog cannot be cancelled by the user, so only the callbacks in moveOutAlbum
			// dismiss it.
			initProgressDialog();
			moveOutAlbum(pictureId);
			break;
		default:
			break;
		}
	}
	
	//选中状态
	@Override
	public void ChooseIds(Map<String,String> map) {
		// Keeps the adapter's map by reference. The button turns red and clickable when at least
		// one work is chosen, and grey and unclickable when none is. Until the first call,
		// getIdsMap is null and a tap shows the "choose works" toast.
		getIdsMap = map;
		//判断ID
		if(map.size() >0 ){
			tv_moveinto.setBackgroundColor(Color.parseColor("#e60000"));
			tv_moveinto.setClickable(true);
		}else{
			tv_moveinto.setBackgroundColor(Color.parseColor("#999999"));
			tv_moveinto.setClickable(false);
		}
	}
	
	private void moveOutAlbum(String pictureIds) {
		// Posts the album id and the JSON id list. On success it finishes any registered album
		// screens, so the screen started next replaces them, then opens either the empty-album
		// screen or the normal album screen and closes this one.
		OkHttpUtils.post().url(URLTOServer.DeleteAlbumWorks)
		.addParams("albumId",albumId)  
        .addParams("pictureIds",pictureIds)
        .build()
        .execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				if(loadbar!=null){
					loadbar.dismiss();
				}
				Toast.makeText(RemoveWorksActivity.this, serverOver, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				if(response!=null){
					try {
						JSONObject object=new JSONObject(response);
						String result=object.getString("state");
						// loadbar is set here, because onClick opens the dialog before the first
						// call and the only other caller is the re-login retry of that same
						// request.
						loadbar.dismiss();
						if("success".equals(result)) {
							if(TyjActivityManager.activitys.containsKey("LookOneAlbumActivity")){
								TyjActivityManager.getActivity("LookOneAlbumActivity").finish();
							}
							if(TyjActivityManager.activitys.containsKey("LookOneAlbumEmptyActivity")){
								TyjActivityManager.getActivity("LookOneAlbumEmptyActivity").finish();
							}
							//如果还有数据，则直接跳转页面
							if(listAll.size()>0){
								// When every work of the album is selected, counted against the
								// album's size on the server, the album is now empty and the
								// empty-album screen opens. Otherwise the normal album screen opens.
								if(String.valueOf(getIdsMap.size()).equals(picturePages)){
									Toast.makeText(RemoveWorksActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(RemoveWorksActivity.this,LookOneAlbumEmptyActivity.class);
									intent.putExtra("albumId",albumId);  
									intent.putExtra("title",title1);
									startActivity(intent);
									finish();
								}else{
									//删除成功则刷新页面
									Toast.makeText(RemoveWorksActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(RemoveWorksActivity.this,LookOneAlbumActivity.class);
									intent.putExtra("albumId",albumId);  
									startActivity(intent);
									finish();
								}
							}else{
								//删除成功则刷新页面
								Toast.makeText(RemoveWorksActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(RemoveWorksActivity.this,LookOneAlbumActivity.class);
								intent.putExtra("albumId",albumId);  
								startActivity(intent);
								finish();
							}
						} else if("error".equals(result)) {
							Toast.makeText(RemoveWorksActivity.this, "服务器异常，删除失败", Toast.LENGTH_SHORT).show();
						}else if("noLogin".equals(result)){
							// The retry goes through reLogins, which resends the saved pictureId
							// after logging in.
							reLogins();
						}else if("noPrivilege".equals(result)){
							Toast.makeText(RemoveWorksActivity.this,"您的权限不足", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						if(loadbar!=null){
							loadbar.dismiss();
						}
						e.printStackTrace();
					}
				}else{
					if(loadbar!=null){
						loadbar.dismiss();
					}
					Toast.makeText(RemoveWorksActivity.this, serverError, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//加载框
	public void initProgressDialog() {		
		// Builds the dialog once and reuses it on later removals.
		if(loadbar==null){
			
			loadbar = new Dialog(this, R.style.load_dialog);
			View v = getLayoutInflater().inflate(R.layout.bar_load_wait, null);
			loadbar.setContentView(v);
			loadbar.setCancelable(false);
			loadbar.show();
		}else{
			
			loadbar.show();
		}
	}
	
	//按返回键返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly and returns false; all other keys get the
		// default handling.
		boolean status;
		// 手机物理返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			status = false;
		} else {
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}
	
	//滑动到底部加载更多
	private void initRefresh() {
		// When scrolling stops on the last row, the spinner shows and, after 500 ms, currentPage
		// goes up by one and the next page is requested. Paging stops once a later page came back
		// empty. A null newalbumlist means no later page has been loaded yet, so loading goes on.
		// With an empty list, the last visible position -1 equals count - 1, so stopping still
		// triggers a request.
		lv_listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当ListView的状态为停止滚动
                case OnScrollListener.SCROLL_STATE_IDLE:
                	// 判断滚动到底部    
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {    
                    	
                    	if(newalbumlist!=null){
                    		if(newalbumlist.size()==0){
                    			mSwipeRefreshLayout.setRefreshing(false);
                        	}else{
								mSwipeRefreshLayout.setRefreshing(true);
								mSwipeRefreshLayout.postDelayed( new Runnable() {
								   @Override
								   public void run() {
								   //每次刷新页数加1
								   currentPage=currentPage+1;
								   //刷新并访问服务器 
								   getDataFromServer();
								 }},500);
                        	}
                    	}else{
                    		mSwipeRefreshLayout.setRefreshing(true);
							mSwipeRefreshLayout.postDelayed( new Runnable() {
								@Override
								public void run() {
								   //每次刷新页数加1
								   currentPage=currentPage+1;
								   //刷新并访问服务器 
								   getDataFromServer();
								 }},500);
                    	}                   	
					}
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			});
	}

	/**
	 * After 1000 ms it clears every collection and notifies the adapter so the list empties, then
	 * reloads from page 1.
	 */
	@Override
	public void onRefresh() {
		// 子布局的刷新加载    
		mSwipeRefreshLayout.postDelayed(new Runnable() {
		@Override
		public void run() {
			// 重置数据，从第1页重新加载
			if(listAll!=null){
				listAll.clear();
			}
			if(finalMap!=null){
				finalMap.clear();
			}
			if(newalbumlist!=null){
				// Setting newalbumlist to null re-enables the scroll loader after an earlier empty
				// page had stopped it.
				newalbumlist=null;
			}
			if(dateList!=null){
				dateList.clear();
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			currentPage=1;
			getDataFromServer();
		}},1000);
	}
}
