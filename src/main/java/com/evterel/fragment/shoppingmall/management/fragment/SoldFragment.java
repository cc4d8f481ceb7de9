/*
 * Shows a paged list of sold goods loaded from the server, where a pull to refresh reloads page
 * one and scrolling to the end loads the next page. Every request goes through getDataFromServer,
 * and processData parses the response. pageIndex is the shared state here: it is raised before a
 * load and lowered again when that load fails. initView may start the first request, and its
 * response uses the list and refresh views that initData looks up. A noLogin state calls reLogin,
 * which posts the stored credentials and, if that succeeds, sends the same page request again.
 */
package com.evterel.fragment.shoppingmall.management.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.artcircle.utils.CheckNetConnect;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *管理已出售
 */
public class SoldFragment extends CollectionBaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

	/**
	 * The adapter is set on this list when page one arrives and is kept for later pages.
	 */
	private ListView lv_art_information;
	//声明变量
	private SwipeRefreshLayout mSwipeRefreshLayout;
	//接口返回的数据
	private SoldBean soldBean;

	/**
	 * Assigned only in reLogin, where it reads the stored credentials.
	 */
	private SharedPreferences sharedata;
	/**
	 * Backing list shared with soldAdapter. It is replaced by page one's data and extended in
	 * place by later pages, so notifyDataSetChanged shows the appended rows.
	 */
	private ArrayList<SoldBean.Data.Goods> goods;
	private SoldAdapter soldAdapter;
	/**
	 * Page number sent to the server, where 1 means a fresh list. It is lowered again after a
	 * failed network check, request or error state, so the next attempt asks for the same page.
	 */
	private int pageIndex =1;//通过全局变量，来判断Ui的变化策略和访问网络的条件

	private int pageSize =10;//每页显示的数量
	private View view;

	@Override
	public View initView() {	//制作UI

		// Kept in a field so initData can find child views in it later.
		view = View.inflate(mActivity, R.layout.fragment_shopping_sold, null);
		// The first page is requested only when a network is available. Otherwise the list stays
		// empty until the user pulls to refresh.
		if (CheckNetConnect.isNetworkAvailable(mActivity)){
			getDataFromServer();//请求网络数据
		}
		return view;
	}

	@Override
	public void initData() {
		super.initData();

		//获取下拉刷新的控件
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R
				.id.mSwipeRefreshLayout);
		//设置下拉刷新监听事件
		mSwipeRefreshLayout.setOnRefreshListener(this);
		//设置刷新图标显示的颜色
		mSwipeRefreshLayout.setColorSchemeColors(Color.RED);
		//设置刷新图标显示的大小
		mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		//设置触发刷新的距离
		mSwipeRefreshLayout.setDistanceToTriggerSync(50);


		TextView tv_next = (TextView) view.findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);


		lv_art_information = (ListView) view.findViewById(R.id.lv_art_information);
		lv_art_information.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {

					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

						// More is loaded only when scrolling stops with the last row visible. For
						// example, with 10 rows the check is lastVisiblePosition == 9.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							//说明我们到了最后一个条目, 到了最后一个条目，去加载下一个条目的数据.
							mSwipeRefreshLayout.setRefreshing(true);
							//--true是显示刷新图标,在过程中可能要请求网络
							mSwipeRefreshLayout.postDelayed(new Runnable() {
								@Override
								public void run() {
									// The page is raised before the request so that
									// getDataFromServer sends the next number. After page 1 this
									// sends page=2.
									pageIndex++;
									//--加载完成后，让刷新的箭头消失
									if (CheckNetConnect.isNetworkAvailable(mActivity)) {
										getDataFromServer();//请求网络数据
									} else {
										// Undo the increment so that a later scroll asks for the
										// same page again.
										pageIndex--;
										Toast.makeText(mActivity, "请检查网络！", Toast.LENGTH_SHORT).show();
										mSwipeRefreshLayout.setRefreshing(false);
									}
								}
							}, 1000);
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
	 * Posts the current pageIndex and pageSize. A non-null body goes to processData. The spinner
	 * is cleared on error and after a non-null response has been handled.
	 */
	private void getDataFromServer() {
		OkHttpUtils
				.post()
				.url(URLTOServer.findSelledGoods)
				.addParams("page", String.valueOf(pageIndex))
				.addParams("pageSize", String.valueOf(pageSize))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Log.d(TAG, "onError: "+e.getMessage());
						// A failed next-page load steps back one page. A failed page-one load
						// leaves pageIndex at 1.
						if (pageIndex > 1) {
							pageIndex--;
						}
						mSwipeRefreshLayout.setRefreshing(false);
						Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(String response) {

						Log.d(TAG, "onResponse: "+response);
						if(response != null){
							processData(response);
							mSwipeRefreshLayout.setRefreshing(false);
						}else {
							Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
						}



					}
				});




	}
	private static final String TAG ="SoldFragment" ;

	/**
	 * Parses the body into SoldBean with Gson and branches on its state string. Any exception,
	 * such as a missing state or data field, is caught and printed, and the list stays as it was.
	 */
	private void processData(String response) {

		try {
			Gson gson = new Gson();
			soldBean = gson.fromJson(response, SoldBean.class);
			String state = soldBean.state;
			if(state.equals("success")){
				int pageCount = soldBean.data.pageCount;
				// A page beyond pageCount is not added. For example, page 4 of 3 changes nothing.
				if (pageIndex<=pageCount) {
					// Page one builds a new adapter over the returned list, so a refresh drops
					// pages that were appended earlier.
					if (pageIndex == 1) {
						//--第一次加载
						goods =(ArrayList<SoldBean.Data.Goods>) soldBean.data.goods;
						soldAdapter = new SoldAdapter(mActivity,goods);
						lv_art_information.setAdapter(soldAdapter);
					}else{
						//--数据集合不为空,则往集合中添加数据,刷新界面
						ArrayList<SoldBean.Data.Goods> goods1 =(ArrayList<SoldBean.Data.Goods>) soldBean.data.goods;
						// Adds to the same list the adapter holds, so notifying it is enough to
						// show the new rows.
						goods.addAll(goods1);
						soldAdapter.notifyDataSetChanged();
					}

				}
			}else if(state.equals("error")){
				if (pageIndex > 1) {
					pageIndex--;
				}
				Toast.makeText(mActivity, "服务器异常", Toast.LENGTH_SHORT).show();
			}else if(state.equals("noLogin")){

				// The page request is repeated from reLogin's callback with pageIndex unchanged.
				reLogin();
			}



		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 当手指在屏幕上拉动到一定距离后,会调用这个方法
	 */
	@Override
	public void onRefresh() {
		/**
		 * 当你下来刷新数据的时候, 可能需要请求网络, 加载顺序
		 * --如果判断到网络有问题，就刷新的箭头消失
		 * 1. 请求网络
		 * 2. 解析数据
		 * 3. 校验数据
		 * 4. 处理数据
		 */
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				//请求网络
				///--下拉刷新，将当前的页码设置为1，重新加载数据
				pageIndex=1;
				//--加载完成后，让刷新的箭头消失
				if(CheckNetConnect.isNetworkAvailable(mActivity)){

					// pageIndex was just reset to 1, so the response rebuilds the list instead of
					// appending to it.
					getDataFromServer();//请求网络数据

				}else{
					Toast.makeText(mActivity,"请检查网络！",Toast.LENGTH_SHORT).show();
					// With no network, no callback will clear the spinner started by the pull, so
					// it is cleared here.
					mSwipeRefreshLayout.setRefreshing(false);
				}

			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 登录不成功在次登录
	 */
	protected void reLogin() {

		// A missing key yields null, which String.valueOf sends as the text "null".
		sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
		String userPhone = sharedata.getString("userPhone", null);
		String password = sharedata.getString("password", null);

		OkHttpUtils
				.post()
				.url(URLTOServer.reLoginUrl)
				.addParams("phone", String.valueOf(userPhone))
				.addParams("password", String.valueOf(password))
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						// A failed re-login is only logged, and the list stays as it was.
						Log.e(TAG, "onError: "+e.getMessage());
					}

					@Override
					public void onResponse(String response) {
						try {
							// Only a success state requests the page again. Any other state asks
							// the user to log in, and malformed JSON is only printed.
							JSONObject jsonObject = new JSONObject(response);
							String state = jsonObject.getString("state");
							if(state.equals("success")) {
								getDataFromServer();
							} else {
								Toast.makeText(mActivity, "请重新登录！", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}


}
