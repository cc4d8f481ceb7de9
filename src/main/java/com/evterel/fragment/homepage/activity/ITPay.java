/*
 * Shows the price of a work before it is paid for. It runs three requests in a fixed chain: the
 * price and discount, then the account's balances, then a settlement of the order when the pay
 * button is tapped. It fetches the price and discount, shows the amount due, and then loads the
 * account's yuanBao count and expendable fund. Only after both have loaded does the pay button get
 * a listener. Settlement sends payType and worksId, and the server's required amounts are checked
 * against the loaded balances before ITPayingLoad is opened with the order details. If any request
 * reports "noLogin", the activity records which step failed in sessionFlag, and reLogin repeats
 * that step once the login succeeds.
 */
package com.evterel.fragment.homepage.activity;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.fragment.homepage.utils.TyjActivityManager;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ITPay extends Activity{
	private static final String TAG="TagIdentifyActivity";
	private ImageView iv_back;
	private ImageView iv_select;
	   private TextView tv_total;
       private TextView tv_reduce;
       private TextView tv_result;
       private Button btn_pay;

	  
	   public String payType = "1";//1是选中的，0是没选中的
	   /**
	    * Tells reLogin which request to repeat: 1 for getWrtPrices, 2 for appAccountQuery, 3 for
	    * wrtPaySettlement; 0 means no request has been interrupted.
	    */
	   private int sessionFlag=0;
		 private SharedPreferences sharedata;
		 private String userPhone;
		 private String password;
		 private String orderId;
		 
		 private String yuanBaoCount;
		 private String expendableFund;
		 /**
		  * The parsed balances stay 0.0 until appAccountQuery succeeds. The pay button has no
		  * listener before then, so the comparison in wrtPaySettlement always sees loaded values.
		  */
		 private double yuanBaoCountDouble;
		 private double expendableFundDouble;
		 /**
		  * Overwritten from the intent in onCreate and passed on unchanged to ITPayingLoad.
		  */
		 public String ShowTypeS="0";
		 private int showType;
		 private String signal;
		 private String userId10;
		 private String worksId;
		    private RelativeLayout rl_select;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);								  // 删除头部标题

		setContentView(R.layout.act_paying);
						TyjActivityManager.addActivity(ITPay.this, "ITPay");

						 sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
				         userPhone = sharedata.getString("userPhone", null);
				         password  = sharedata.getString("password", null);
				         Intent intent = getIntent();
				           signal = intent.getStringExtra("signal");
				         ShowTypeS = intent.getStringExtra("ShowTypeS");
						 // Integer.parseInt throws NumberFormatException if the "ShowTypeS" extra
						 // is missing or not an integer, so callers must always supply it.
						 showType = Integer.parseInt(ShowTypeS);
						System.out.print(showType);
						 // Read under the key "loginid10" but forwarded to ITPayingLoad under
						 // "userId10".
						 userId10 = intent.getStringExtra("loginid10");
					         worksId = intent.getStringExtra("worksid");

				         initViews();
						 // Starts the request chain; the account query and the pay button wait for
						 // this request to succeed.
						 getWrtPrices();
				         iv_back.setOnClickListener(new View.OnClickListener() {
				               @Override
				               public void onClick(View v) {
					                finish();

				               }
				         });

	}
	  private void initViews() {
		    iv_back=(ImageView)findViewById(R.id.imageView);
        tv_total=(TextView)findViewById(R.id.tv_total);
        tv_reduce=(TextView)findViewById(R.id.tv_reduce);
        tv_result=(TextView)findViewById(R.id.tv_result);
        iv_select=(ImageView)findViewById(R.id.iv_select);
        btn_pay=(Button)findViewById(R.id.btn_pay);
        // The initial checked image matches the default payType "1".
        iv_select.setImageResource(R.mipmap.common_select);
        rl_select=(RelativeLayout)findViewById(R.id.rl_select);

        rl_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips payType between "1" and "0" and swaps the image to match; any other value
				// is left as it is.
				if ("0".equals(payType)) {
					iv_select.setImageResource(R.mipmap.common_select);
					payType = "1";
				} else if ("1".equals(payType)) {
					iv_select.setImageResource(R.mipmap.common_unselected);
					payType = "0";
				}
			}
		});

	}
	/**
	 * 获取实付值
	 */
	private void getWrtPrices() {
		// Sends no parameters. A network error only shows a toast, so the chain stops and the pay
		// button stays inactive.
		OkHttpUtils.post().url(URLTOServer.getWrtPrices_url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Log.d(TAG, "异常打印" + e);

				Toast.makeText(ITPay.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) { // response: JSON格式的字符串
				Log.d(TAG, "onResponse: " + response);
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						Log.d(TAG, "data " + obj);
						// getString throws JSONException if "state" is absent, and the catch below
						// swallows it, so nothing is shown.
						String state=obj.getString("state");

						if(state.equals("noLogin")){
							sessionFlag=1;
							reLogin();
						}else if(state.equals("success")){
							JSONObject js= (JSONObject)obj.get("data");
							String wrtPrice=js.getString("wrtPrice");
							tv_total.setText("¥"+wrtPrice);
							double wrtPriceDouble=Double.valueOf(wrtPrice);
							String wrtDiscount=js.getString("wrtDiscount");
							tv_reduce.setText("¥-"+wrtDiscount);
							double wrtDiscountDouble=Double.valueOf(wrtDiscount);
							// For example, wrtPrice "10.00" and wrtDiscount "2.50" give 7.5, which
							// is shown as "¥7.5" because Double's toString is used and not a money
							// format.
							double resultPrice=wrtPriceDouble-wrtDiscountDouble;
							tv_result.setText("¥"+resultPrice);
							// 获取个人账号的元宝，预付款，元宝记录
							appAccountQuery();

						}else if(state.equals("fail")){
							// unpayed

						}else if(state.equals("illegal")){
							// 后台操作异常
						}




					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}



	/**
	 * 获取个人账号的元宝，预付款，元宝记录
	 */
	private void appAccountQuery() {
		OkHttpUtils.post().url(URLTOServer.appAccountQuery_url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Log.d(TAG, "异常打印" + e);

				Toast.makeText(ITPay.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) { // response: JSON格式的字符串
				Log.d(TAG, "onResponse: " + response);
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						Log.d(TAG, "data " + obj);
						String state=obj.getString("state");
						if(state.equals("noLogin")){
							sessionFlag=2;
							reLogin();
						}else if(state.equals("success")){
							JSONObject js= (JSONObject)obj.get("data");
							expendableFund=js.getString("expendableFund");
							expendableFundDouble=Double.valueOf(expendableFund);
							yuanBaoCount=js.getString("yuanBaoCount");
							yuanBaoCountDouble=Double.valueOf(yuanBaoCount);
							// 提交服务器
							btn_pay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.d(TAG, "worksid" +worksId+"呵呵呵a"+payType);
									wrtPaySettlement();
								}
							});

						}else if(state.equals("fail")){
							// unpayed

						}else if(state.equals("illegal")){
							// 后台操作异常
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 提交订单进行支付
	 */
	private void wrtPaySettlement() {
		// Uses whatever payType the user has toggled at the moment of the tap.
		OkHttpUtils.post().url(URLTOServer.wrtPaySettlement_rul)
				.addParams("payType", payType)   //支付方式
				.addParams("worksId", worksId)//作品ID
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Log.d(TAG, "异常打印" + e);

				Toast.makeText(ITPay.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) { // response: JSON格式的字符串
				Log.d(TAG, "onResponse: " + response);

				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						Log.d(TAG, "data " + obj);

						String state=obj.getString("state");
						if(state.equals("noLogin")){
							sessionFlag=3;
							reLogin();
						}else if(state.equals("success")){
							JSONObject js= (JSONObject)obj.get("data");
							// Kept in a field as well as forwarded; ITPayingLoad uses it to pay or
							// cancel this order.
							orderId=js.getString("orderId");
							String realYuanBao=js.getString("realYuanBao");
							double realYuanBaoDouble=Double.valueOf(realYuanBao);
							String realPay=js.getString("realPay");
							double realPayDouble=Double.valueOf(realPay);

							// Both conditions must hold. For example, realYuanBao 5 against
							// yuanBaoCount 8 passes, but realPay 20 against expendableFund 15
							// fails, so the toast is shown and no order screen opens.
							if(realYuanBaoDouble<=yuanBaoCountDouble&&realPayDouble<=expendableFundDouble){
								Intent intent = new Intent();
								intent.setClass(ITPay.this, ITPayingLoad.class);
								intent.putExtra("ShowTypeS", ShowTypeS);
								System.out.print(ShowTypeS);
								intent.putExtra("signal", signal);
                              // The balances are forwarded as the original strings, not the parsed
                              // doubles.
                              intent.putExtra("expendableFund",expendableFund) ;
                              intent.putExtra("yuanBaoCount",yuanBaoCount);
								intent.putExtra("userId10", userId10);
								intent.putExtra("worksid", worksId);
								intent.putExtra("realYuanBao", realYuanBao);
								intent.putExtra("realPay", realPay);
								intent.putExtra("orderId", orderId);

								// If ITPayingLoad is already in the task, the activities above it
								// are cleared and it is reused.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}else{
								Toast.makeText(ITPay.this,"你的余额不足无法完成支付！",Toast.LENGTH_SHORT).show();
							}


						}else if(state.equals("fail")){

							// unpayed

						}else if(state.equals("illegal")){
							// 后台操作异常
						}

					} catch (JSONException e) {
						e.printStackTrace();


					}
				}
			}
		});
	}

	/**
	 * Logs in again with the phone and password saved in the "data" preferences. Only a "success"
	 * state repeats the step named by sessionFlag; errors and other states end the chain silently.
	 */
	protected void reLogin() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						Log.d(TAG, "onResponse: " + response);
						String state = jsonObject.getString("state");
						if (state.equals("success")) {
							// 重新登录成功后重试被中断的请求
							if (sessionFlag == 1) {
								getWrtPrices();
							} else if (sessionFlag == 2) {
								appAccountQuery();
							} else if (sessionFlag == 3) {
								wrtPaySettlement();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}



	/**
	 * Back closes the page with no exit animation and returns false; every other key gets the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(0, 0);
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}


}
