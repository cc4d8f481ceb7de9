/*
 * Loads artist badge images from the server and lists them through an ArtistPicAdapter. loadData
 * picks the request from the intent: with an "intentUserId" extra it asks userGetBadge for that
 * user; without one it asks appGetUserBadge for the current session. Both send idenType "1". A
 * "success" reply is parsed by JsonParse.parseShopData, and "error" shows a toast. Only the
 * own-badge request handles "noLogin": it calls reLogin with the phone and password kept in the
 * "data" preferences, and a successful re-login asks for the badges again. loadData uses
 * intentUserId from initVariables, and parseData uses the list view found in initViews.
 */
package com.evterel.fragment.me.data.badge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.me.data.badge.adapter.ArtistPicAdapter;
import com.evterel.fragment.me.data.badge.bean.ArtistPicBean;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 艺术家认证的页面（面向别人展示证书）
 */
public class ArtistAuthenticationComplete extends BaseActivity {
	
	private static final String TAG = "ArtistAuthenticationComplete";//debug
	private String userPhone,password;
	private ArtistPicAdapter adapter;
	private ListView artist_pic_listview;
	private String intentUserId;

	@Override
	protected void initVariables() {
		// Both values are null if nothing was saved under these keys; they are only used by
		// reLogin.
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		// A null value here means the page shows the signed-in user's own badges.
		intentUserId = getIntent().getStringExtra("intentUserId");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_authentication_complete);
		ImageView iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ArtistAuthenticationComplete.this.finish();
			}
		});
		artist_pic_listview = (ListView) findViewById(R.id.artist_pic_listview);

	}

	@Override
	protected void loadData() {
		if (intentUserId != null) {
			//面向别人展示艺术家认证徽章
			getOtherUserCompletePic();
		}else{
			//面对自己展示艺术家徽章
			getUserCompletePic();
		}
	}

	/*
     *	面向别人展示艺术家认证徽章
     */
	private void getOtherUserCompletePic() {
		OkHttpUtils
				.post()
				.url(URLTOServer.userGetBadge)
				.addParams("idenType", "1")
				.addParams("userId", intentUserId)
				.build()
				.execute(new StringCallback() {
			
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						// A reply that is not JSON or has no "state" key throws JSONException,
						// which is only printed, so the list stays empty with no message; states
						// other than "success" and "error" are ignored.
						if (response != null) {
							try {
								JSONObject jb = new JSONObject(response);
								String state = jb.getString("state");
								if (state.equals("success")) {
									parseData(response);
								}else if(state.equals("error")){
									Toast.makeText(ArtistAuthenticationComplete.this, R.string.server_error, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(ArtistAuthenticationComplete.this, R.string.server_error, Toast.LENGTH_SHORT).show();
					}
				});
		
	}

	/**
	 * 展示艺术家认证徽章的图片
	 */
	private void getUserCompletePic() {
		OkHttpUtils
		.post()
		.url(URLTOServer.appGetUserBadge)
		.addParams("idenType", "1")
		.build()
		.execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(ArtistAuthenticationComplete.this, R.string.server_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				// Same handling as the other-user request, plus the "noLogin" case that starts a
				// re-login.
				if (response != null) {
					try {
						JSONObject jb = new JSONObject(response);
						String state = jb.getString("state");
						if (state.equals("success")) {
							parseData(response);
						}else if(state.equals("error")){
							Toast.makeText(ArtistAuthenticationComplete.this, R.string.server_error, Toast.LENGTH_SHORT).show();
						}else if(state.equals("noLogin")){
							reLogin();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
	
	/*
     * 重新登录的方法
     */
	private void reLogin() {
		// On success the own-badge request runs again from the start; a failed or non-success
		// re-login leaves the page without data and shows no message.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone).addParams("password", password)
				.build().execute(new StringCallback() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String state = jsonObject.getString("state");
								if (state.equals("success")) {
									getUserCompletePic();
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
	
	/**
	 * 解析方法
	 * @param response
	 */
	private void parseData(String response) {
		ArrayList<ArtistPicBean> list = JsonParse.parseShopData(response);// 调用解析方法
		// An empty result from parsing, whether there are no badges or the parse failed, leaves
		// the list view's current adapter in place.
		if (list.size() > 0) {
			adapter = new ArtistPicAdapter(ArtistAuthenticationComplete.this, list);
			artist_pic_listview.setAdapter(adapter);
		}
	}

}
