/*
 * Shows a shop's asset summary: name, address, available balance, yuanBao count, unsettled amount
 * and logo. The shop id arrives in the launching intent's "shopId" extra and is forwarded to the
 * transaction-record and recharge screens. loadData opens a modal loading dialog before
 * getAssetsData posts the request. Each reply branch that ends the load dismisses the dialog. A
 * "noLogin" reply hands off to reLogin, which either repeats the fetch or dismisses the dialog
 * with an error toast.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.evterel.fragment.shoppingmall.activity.sell.activity.BalancePayActivity;
import com.evterel.fragment.shoppingmall.activity.sell.activity.QueryAcctRecordActivity;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户资产主界面
 */
public class StoreAssetsActivity extends BaseActivity {
	private String userPhone, password;
	private TextView user_nickname,user_sign,can_balance,balance_tb,holdon_settlement;
	private ImageView user_icon;
	private DisplayImageOptions displayImageOptions;
	private static final String TAG="StoreAssetsActivity";
	/**
	 * Null when the intent carries no "shopId" extra. The same value is sent in the asset request
	 * and passed to both child screens.
	 */
	private String shopid;
	
	/**
	 * Created lazily by initProgressDialog, which loadData calls before the request is sent, so
	 * the callbacks that dismiss it find it already built.
	 */
	private Dialog loadbar;
	@Override
	protected void initVariables() {
		// The image loader is set up here, before the options are read and before the response
		// handler calls displayImage.
		ImageLoaderUtils.initBigImageLoader(this);
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		Intent intent=getIntent();
		shopid=intent.getStringExtra("shopId");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_store_assets);
		ImageView iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		RelativeLayout tixianfangshi=(RelativeLayout) findViewById(R.id.tixianfangshi);
		tixianfangshi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TODO 跳转到提现方式界面
				
			}
		});
		RelativeLayout shop_recoder=(RelativeLayout) findViewById(R.id.shop_recoder);
		shop_recoder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到交易记录界面
				Intent intent=new Intent(StoreAssetsActivity.this, QueryAcctRecordActivity.class);
				intent.putExtra("shopId", shopid);
				startActivity(intent);
			}
		});
		RelativeLayout balance_pay=(RelativeLayout) findViewById(R.id.balance_pay);
		balance_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到账户充值的界面
				Intent intent=new Intent(StoreAssetsActivity.this, BalancePayActivity.class);
				intent.putExtra("shopId", shopid);
				startActivity(intent);
			}
		});
		
		user_icon=(ImageView) findViewById(R.id.user_icon);
		user_nickname=(TextView) findViewById(R.id.user_nickname);
		user_sign=(TextView) findViewById(R.id.user_sign);
		can_balance=(TextView) findViewById(R.id.can_balance);
		balance_tb=(TextView) findViewById(R.id.balance_tb);
		holdon_settlement=(TextView) findViewById(R.id.holdon_settlement);
	}

	@Override
	protected void loadData() {
		// The dialog must exist before getAssetsData runs, because its callbacks call
		// loadbar.dismiss().
		initProgressDialog();
		// 去请求店家账户中的更多信息
		getAssetsData();
	}

	private void getAssetsData() {
        OkHttpUtils
        .post()
        .url(URLTOServer.appQueryShopAsset)
        .addParams("shopId", shopid)
        .build().execute(new StringCallback() {
			@Override
			public void onError(Call arg0, Exception arg1) {
				Toast.makeText(StoreAssetsActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
				loadbar.dismiss();
			}
			@Override
			public void onResponse(String arg0) {
                Log.d(TAG, "onResponse:"+arg0);
                if (arg0 != null) {
                    try {
                        JSONObject obj = new JSONObject(arg0);
                        String state = obj.getString("state");
                        if (state.equals("noLogin")) {
                        	// 核心验证未通过，需要自动登录再请求
        					reLogin();
                        } else if (state.equals("success")) {
                        	//成功
                        	JSONObject obj_user = obj.getJSONObject("data");
                        	// org.json's getString turns a JSON null into the text "null", so a
                        	// null shop name leaves the label unchanged. A missing key throws
                        	// JSONException and goes to the catch below.
                        	String nickName = obj_user.getString("shopName");
    						if (!nickName.equals("null")) {
    							user_nickname.setText(nickName);
    						}
    						String address = obj_user.getString("shopAddress");
    						if (address != null) {
    							user_sign.setText(address);
    						}
    						// Amounts are shown exactly as the server sends them, with no
    						// formatting.
    						String balanceCan = obj_user.getString("availableAmount");
    						if (balanceCan != null) {
								can_balance.setText(balanceCan);
    						}else {
    							can_balance.setText("0.00");
							}
    						String tbBalance=obj_user.getString("yuanBao");
    						if (tbBalance != null) {
								balance_tb.setText(tbBalance);
    						}else {
    							balance_tb.setText("0");
							}
    						String holdOnbalance=obj_user.getString("unPay");
    						if (holdOnbalance != null) {
								// The amount is prefixed with a yuan sign and two spaces; for
								// example, "120.50" is shown as "¥  120.50".
								holdon_settlement.setText("¥  "+holdOnbalance);
    						}
    						String portrait = obj_user.getString("logoPath");
    						// logoPath goes straight to ImageLoader with the options built in
    						// initVariables.
    						ImageLoader.getInstance().displayImage(portrait, user_icon,
    								displayImageOptions);
    						loadbar.dismiss();
                        }else if (state.equals("fail")) {
                        	loadbar.dismiss();
                        	Toast.makeText(StoreAssetsActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
                        }else if (state.equals("error")) {
                        	loadbar.dismiss();
                        	Toast.makeText(StoreAssetsActivity.this, "错误", Toast.LENGTH_SHORT).show();
                        }else if (state.equals("illegal")) {
                        	loadbar.dismiss();
							Toast.makeText(StoreAssetsActivity.this, R.string.param_error, Toast.LENGTH_SHORT).show();
						}
                    } catch (JSONException e) {
            			// This path also catches a missing "data" object or a missing field inside
            			// it, so it can run after some labels are already filled.
            			loadbar.dismiss();
						Toast.makeText(StoreAssetsActivity.this,
                                R.string.server_error, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
			}
		});
	}
	 /**
	  * Logs in again with the stored phone and password. Only a "success" state re-runs
	  * getAssetsData and keeps the dialog open for it; every other outcome closes the dialog with
	  * a toast.
	  */
	 protected void reLogin() {
			OkHttpUtils
			.post().url(URLTOServer.reLoginUrl)
					// 设置请求的url
					.addParams("phone", userPhone)// 参数
					.addParams("password", password)// 参数
					.build()
					// 生成RequestCall
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e) {
							// 网络超时
							loadbar.dismiss();
							Toast.makeText(StoreAssetsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onResponse(String content) {
							try {
								JSONObject json = new JSONObject(content);
								String state = json.getString("state");
								if (state.equals("success")) {
									//重新请求一次
									getAssetsData();
								} else {
									loadbar.dismiss();
									Toast.makeText(StoreAssetsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								loadbar.dismiss();
								Toast.makeText(StoreAssetsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	/**
	 * Builds the dialog once from the anim_load layout, then shows the same instance on later
	 * calls. Touching outside the dialog does not close it.
	 */
	public void initProgressDialog() {
		if (loadbar == null) {
			loadbar = new Dialog(this, R.style.load_dialog);
			loadbar.setCanceledOnTouchOutside(false);
			View v = getLayoutInflater().inflate(R.layout.anim_load, null);
			loadbar.setContentView(v);
			loadbar.show();
		} else {
			loadbar.show();
		}
	}
}
