/*
 * Shows the signed-in user's account screen: nickname, portrait, two balances and rows that open
 * other screens. loadData first fills the views from the last saved server reply, then sends two
 * POST requests that refresh the profile and the balances. Every successful reply is written to
 * the ACache under TAG, so the next visit starts from whichever reply arrived last. When a reply
 * reports a lost session, the matching re-login method posts the phone and password saved in
 * SharedPreferences and repeats the original request only if that login succeeds. The pay-password
 * row asks the server whether a payment password exists and opens the validate or the set screen
 * accordingly.
 */
package com.evterel.fragment.me.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.activity.BaseActivity;
import com.evterel.activity.UnderConstruction;
import com.evterel.fragment.me.account.selecttrade.SelectTradeActivity;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity{
	/**
	 * Serves as both the log tag and the ACache key, so loadData, getMoney and getUserMessage all
	 * share one cache entry.
	 */
	private static final String TAG = "AccountActivity";
	private ImageView user_icon;
	private TextView user_nickName;
	private TextView yue_money;
	private TextView tianbao_money;
	private String userPhone;
	private String password;
	private DisplayImageOptions displayImageOptions;
	private String userId;
	private String cacheJson;
	private ACache mAcache;

	@Override
	protected void initVariables() {
		mAcache = ACache.get(this);
		// The big-image loader is set up before its display options are fetched; those options are
		// reused for every portrait load below.
		ImageLoaderUtils.initBigImageLoader(this);
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		// Each credential is null if it was never stored, and all three re-login methods post
		// these values as they are.
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = 	sharedata.getString("userPhone", null);
		password = 	sharedata.getString("password", null);
		userId=  	sharedata.getString("userId", null);
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_user_account);
		ImageView iv_back = (ImageView) findViewById(R.id.accountback);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		user_icon = (ImageView) findViewById(R.id.user_icon);
		user_nickName = (TextView) findViewById(R.id.user_nickname);
		yue_money = (TextView) findViewById(R.id.yue_money);
		tianbao_money = (TextView) findViewById(R.id.tianbao_money);
		ImageView recharge = (ImageView) findViewById(R.id.recharge);
		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AccountActivity.this,RechargeActivity.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so going back from recharge
				// does not return to this instance.
				finish();
			}
		});
		RelativeLayout my_order = (RelativeLayout) findViewById(R.id.my_order);
		my_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// This row, the three after it and receipt_address all open UnderConstruction.
				Intent intent = new Intent(AccountActivity.this,UnderConstruction.class);
				startActivity(intent);
			}
		});
		RelativeLayout waitfor_send = (RelativeLayout) findViewById(R.id.waitfor_send);
		waitfor_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AccountActivity.this,UnderConstruction.class);
				startActivity(intent);
			}
		});
		RelativeLayout waitfor_pay = (RelativeLayout) findViewById(R.id.waitfor_pay);
		waitfor_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AccountActivity.this,UnderConstruction.class);
				startActivity(intent);
			}
		});
		RelativeLayout waitfor_deliver = (RelativeLayout) findViewById(R.id.waitfor_deliver);
		waitfor_deliver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AccountActivity.this,UnderConstruction.class);
				startActivity(intent);
			}
		});
		RelativeLayout goto_refund = (RelativeLayout) findViewById(R.id.goto_refund);
		goto_refund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AccountActivity.this,UnderConstruction.class);
				startActivity(intent);
			}
		});
		RelativeLayout transaction_query = (RelativeLayout) findViewById(R.id.transaction_query);
		transaction_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Trade query is the only row here that opens a real screen, apart from recharge
				// and the pay-password check.
				Intent intent = new Intent(AccountActivity.this,SelectTradeActivity.class);
				startActivity(intent);
			}
		});
		RelativeLayout receipt_address = (RelativeLayout) findViewById(R.id.receipt_address);
		receipt_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AccountActivity.this,UnderConstruction.class);
				startActivity(intent);
			}
		});
		RelativeLayout pay_password = (RelativeLayout) findViewById(R.id.pay_password);
		pay_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tap only starts a server query; which screen opens depends on its reply.
				selectUserIsSetPayPassword();
			}
		});
	}
	@Override
	protected void loadData() {
		// The cached text is whichever successful reply was saved last, from either getUserMessage
		// or getMoney.
		cacheJson = mAcache.getAsString(TAG);
		// An empty cache goes straight to the two network fetches below.
		if (!TextUtils.isEmpty(cacheJson)) {
			try {
				JSONObject obj = new JSONObject(cacheJson);
				String state = obj.getString("state");
				if(state.equals("noLogin")){//用户还没有登录
					reLogin();
				}else if (state.equals("success")) {
					JSONObject obj_user = obj.getJSONObject("data");
					// getString throws JSONException for a missing key, and the catch only logs
					// it. Every key read here must therefore be present in the cached reply for
					// the views below to be set.
					String nickName = obj_user.getString("nickName");
					String portrait = obj_user.getString("portrait");
					String expendableFund = obj_user.getString("expendableFund");
					String yuanBaoCount = obj_user.getString("yuanBaoCount");
					// org.json's getString returns the text null for a JSON null, so these checks
					// leave the layout's own text in place when the server sends no value.
					if (!expendableFund.equals("null")) {
						yue_money.setText(expendableFund);
					}
					if(!yuanBaoCount.equals("null")){
						tianbao_money.setText(yuanBaoCount);
					}
					if(!nickName.equals("null")){
						user_nickName.setText(nickName);
					}
					ImageLoader.getInstance().displayImage(portrait, user_icon, displayImageOptions);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Both requests run whatever the cache held, and their replies can arrive in either order.
		getUserMessage();
		getMoney();
	}
	public void getMoney() {
		// No parameters are added, so the request body carries no user fields.
		OkHttpUtils.post().url(URLTOServer.getMoney)
		.build().execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(AccountActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse: "+response);
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						// This endpoint signals a lost session with noSession, while the other two
						// requests check for noLogin.
						if(state.equals("noSession")){//用户还没有登录
							reLogin_money();//用户重新登录
						}else if (state.equals("success")) {
							JSONObject obj_user = obj.getJSONObject("data");
							String expendableFund = obj_user.getString("expendableFund");
							String yuanBaoCount = obj_user.getString("yuanBaoCount");
							if (!expendableFund.equals("null")) {
								yue_money.setText(expendableFund);
							}
							if(!yuanBaoCount.equals("null")){
								tianbao_money.setText(yuanBaoCount);
							}
							// The cache is written only on success, so an error, a session reply
							// or unparsable text never replaces the saved entry.
							mAcache.remove(TAG);
							mAcache.put(TAG, response);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
	/**
	 * 获取用户信息
	 */
	private void getUserMessage()
	{
		OkHttpUtils.post().url(URLTOServer.getUserMess)
		.build().execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(AccountActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse: "+response);
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						if(state.equals("noLogin")){//用户还没有登录
							reLogin();
						}else if (state.equals("success")) {
							JSONObject obj_user = obj.getJSONObject("data");
							String nickName = obj_user.getString("nickName");
							String portrait = obj_user.getString("portrait");
							if(!nickName.equals("null")){
								user_nickName.setText(nickName);
							}
							// The portrait string is passed on as received, including the text
							// null.
							ImageLoader.getInstance().displayImage(portrait, user_icon, displayImageOptions);
							mAcache.remove(TAG);
							mAcache.put(TAG, response);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	private void selectUserIsSetPayPassword() {
		OkHttpUtils.post().url(URLTOServer.existsPaymentPassword)
		.build().execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(AccountActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse: "+response);
				if (response != null) {
					try {
						// Besides noLogin, success means a payment password exists and fail means
						// it does not. Both of those register this activity with TyjApplication
						// under the name AccountActivity before opening the next screen.
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						if(state.equals("noLogin")){//用户还没有登录
							reLoginISSetPayPassword();//用户重新登录
						}else if ("success".equals(state)) {
							//支付密码已存在
							TyjApplication.addDestoryActivity(AccountActivity.this, "AccountActivity");
							Intent intent = new Intent(AccountActivity.this,ValidatePayPassword.class);
							startActivity(intent);
						}else if ("fail".equals(state)) {
							//支付密码不存在
							TyjApplication.addDestoryActivity(AccountActivity.this, "AccountActivity");
							Intent intent = new Intent(AccountActivity.this,SetPayPassWordActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(AccountActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A null reply is reported the same way as a failed request.
					Toast.makeText(AccountActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * 查询用户是否设置支付密码-->重新登录
	 */
	protected void reLoginISSetPayPassword() {
		// A failed request does nothing and a non-success state ends the chain, so the user sees
		// no message in either case.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
		.addParams("phone", userPhone)
		.addParams("password",password)
		.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						if (state.equals("success")) {
							// Each successful login repeats the query once; if that query again
							// reports noLogin, another re-login follows.
							selectUserIsSetPayPassword();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
	/**
	 * 获取用户信息-->重新登录
	 */
	protected void reLogin() {
		// Same re-login request as above, but on success it retries getUserMessage.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
		.addParams("phone", userPhone)
		.addParams("password",password)
		.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						if (state.equals("success")) {
							getUserMessage();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
	/**
	 * 获取账户余额-->重新登录
	 */
	protected void reLogin_money() {
		// Same re-login request, retrying getMoney on success.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
		.addParams("phone", userPhone)
		.addParams("password",password)
		.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						if (state.equals("success")) {
							getMoney();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
}
