/*
 * Shows a shop's name, address, phone and logo fetched from the server, and opens the cover and
 * deposit screens. onResume shows the loading dialog and calls getStoreData each time the screen
 * comes to the front, so closing StoreCoverActivity after an upload refreshes the data. A noLogin
 * reply runs reLogin with the stored credentials, which fetches again on success. The shopId from
 * the launching intent is used for the query and forwarded to StoreCoverActivity.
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
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreManagementActivity extends BaseActivity{
	private final static String TAG = "StoreAssetsActivity";
	private String userPhone;
	private String password;
	private String shopid;
	
	private ImageView user_icon;
	private TextView store_name;
	private TextView address;
	private TextView phone;
	
	private DisplayImageOptions displayImageOptions;
	
	private Dialog loadbar;
	
	@Override
	protected void initVariables() {
		
		// The loader is initialized first, because the display options read next are used when the
		// logo is loaded.
		ImageLoaderUtils.initBigImageLoader(this);
        displayImageOptions = ImageLoaderUtils.getDisplayOptions();
        
		SharedPreferences sharedata  = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		
		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopId");
		
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_shop_management);
        
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        
        RelativeLayout store_cover = (RelativeLayout) findViewById(R.id.store_cover);
        store_cover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forwards the shop id under "shopId", the extra that StoreCoverActivity reads in
				// initVariables.
				Intent intent = new Intent(StoreManagementActivity.this, StoreCoverActivity.class);
				intent.putExtra("shopId", shopid);
				startActivity(intent);
			}
		});
        
        RelativeLayout baozhengjin = (RelativeLayout) findViewById(R.id.baozhengjin);
        baozhengjin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreManagementActivity.this, ConsumptionBondAcitvity.class);
				startActivity(intent);
				
			}
		});
        
        user_icon = (ImageView) findViewById(R.id.user_icon);
        store_name = (TextView) findViewById(R.id.store_name);
        address = (TextView) findViewById(R.id.address);
        phone = (TextView) findViewById(R.id.phone);

	}
	
	
	@Override
	protected void loadData() {
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is shown before the request because each finishing callback dismisses it. On
		// a later resume the existing dialog is shown again.
		initProgressDialog();
		getStoreData();
		
	}
	
	/**
	 * Posts shopId and fills the views from the "data" object on success. The error states show a
	 * toast and close the dialog.
	 */
	private void getStoreData(){
		OkHttpUtils.post()
        .url(URLTOServer.appQueryShopAsset)
        .addParams("shopId", shopid)
        .build()
        .execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(StoreManagementActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				loadbar.dismiss();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse:" + response);
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						if (state.equals("noLogin")) {
							reLogin();
						} else if (state.equals("success")) {
							JSONObject obj_user = obj.getJSONObject("data");
							String nickName = obj_user.getString("shopName");
							// getString turns a JSON null into the text "null", so a null shopName
							// leaves the name view unchanged.
							if(!nickName.equals("null")){
								store_name.setText(nickName);
							}
							String addresss = obj_user.getString("shopAddress");
							if(addresss!=null){
								address.setText(addresss);
							}
							String balanceCan = obj_user.getString("shopTel");
							if(balanceCan!=null){
								phone.setText(balanceCan);
							}
							// logoPath is handed to ImageLoader as an image URI and displayed in
							// user_icon with the shared display options.
							String portrait = obj_user.getString("logoPath");
							ImageLoader.getInstance().displayImage(portrait, user_icon, displayImageOptions);
							
							loadbar.dismiss();
						} else if (state.equals("fail")) {
							loadbar.dismiss();
							Toast.makeText(StoreManagementActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
						} else if (state.equals("error")) {
							loadbar.dismiss();
							Toast.makeText(StoreManagementActivity.this, "错误", Toast.LENGTH_SHORT).show();
						} else if (state.equals("illegal")) {
							loadbar.dismiss();
							Toast.makeText(StoreManagementActivity.this, R.string.param_error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						loadbar.dismiss();
						Toast.makeText(StoreManagementActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}
        
        });
		
	}
	
	/**
	 * Posts the stored phone and password. On success it calls getStoreData again while the dialog
	 * stays up; any other outcome dismisses the dialog with an error toast.
	 */
	protected void reLogin() {
		OkHttpUtils.post()
				.url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						loadbar.dismiss();
						Toast.makeText(StoreManagementActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String state = obj.getString("state");
							if (state.equals("success")) {
								getStoreData();
							} else {
								loadbar.dismiss();
								Toast.makeText(StoreManagementActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadbar.dismiss();
							Toast.makeText(StoreManagementActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	
	
	/**
	 * Lazily builds the loading dialog once and shows it on each call. It cannot be closed by
	 * tapping outside.
	 */
	public void initProgressDialog() {
		if (loadbar == null) {
			loadbar = new Dialog(this, R.style.load_dialog);
			loadbar.setCanceledOnTouchOutside(false);// 点击加载框以外的区域
			View v = getLayoutInflater().inflate(R.layout.anim_load,null);
			loadbar.setContentView(v);
			loadbar.show();
		} else {
			loadbar.show();
		}
	}
	
	
}
