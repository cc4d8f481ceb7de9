/*
 * Shows the order confirmation screen for the goods handed over from the cart and posts the order
 * to the server. The screen has a delivery address header, a goods list and a delivery mode
 * footer. initVariables reads the stored login plus the map and total price from the Intent
 * extras, initViews builds the list, and loadData fetches the default address. The chosen address
 * and delivery type live in StaticData fields, which the address and delivery mode screens fill
 * and onActivityResult reads back. Every request first shows the shared loadbar dialog, and a
 * noLogin reply triggers a re-login that repeats the original request.
 */
package com.evterel.fragment.shoppingmall.activity.buy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.shoppingmall.activity.buy.adapter.StoreAdapter;
import com.evterel.fragment.shoppingmall.activity.sell.DistributionModeActivity;
import com.evterel.fragment.shoppingmall.shoppingcarts.ProductInfo;
import com.evterel.fragment.shoppingmall.shoppingcarts.SerializableMap;
import com.evterel.utils.StaticData;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BeSureOrderActivity extends BaseActivity {
	private static String TAG = "BeSureOrderActivity";
	/**
	 * Cart selection keyed by store; each value is a map whose "list" entry holds maps of
	 * ProductInfo values, as chosenGoodsIds walks it, and StoreAdapter renders the same map.
	 */
	private Map<String, Object> map;
	/**
	 * Total price text taken from the "totalprice" extra and shown exactly as given, with no
	 * formatting.
	 */
	private String totalPrice;
	private TextView total_price;
	private LinearLayout no_address;
	private LinearLayout hav_address;
	private TextView address_name;
	private TextView address_phone;
	private TextView address_address;
	private ListView listview;
	private StoreAdapter aAdapter;
	/**
	 * Created lazily by initProgressDialog and reused for every request; the callbacks dismiss it,
	 * so it must exist before any request is started.
	 */
	private Dialog loadbar = null;
	private TextView distribution_mode;
	private SharedPreferences sharedata;
	/**
	 * Stored login credentials that both re-login methods post; they stay null if nothing was
	 * saved under "data".
	 */
	private String userPhone;
	private String password;
	@Override
	protected void initVariables() {
		sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
        // The starting Intent must carry the extras "map" as a SerializableMap and "totalprice" as
        // a String; if "map" is missing, the getMap call below throws.
        Bundle bundle=getIntent().getExtras();
        SerializableMap serializableMap=(SerializableMap) bundle.get("map");
        totalPrice=(String) bundle.get("totalprice");
        map=serializableMap.getMap();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_besure_order);
		Button sure_button=(Button)findViewById(R.id.sure_button);
		sure_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			  // Orders only when an address id is set: it is rejected when null, empty or the
			  // literal text "null". With no address, tapping the button does nothing at all.
			  if(StaticData.addressId!=null&&!StaticData.addressId.equals("")&&!StaticData.addressId.equals("null")){
				  // The dialog goes up before the post, and commitOrderToServer's callbacks take
				  // it down.
				  initProgressDialog();
					  commitOrderToServer();
			  }
			}
		});
		ImageView back=(ImageView)findViewById(R.id.iv_back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		total_price=(TextView)findViewById(R.id.total_price);
		total_price.setText(totalPrice);
		// The address block and the delivery mode row are inflated separately and added below as
		// list header and footer, so they scroll together with the goods.
		View head_view=View.inflate(this, R.layout.act_head_sureorder, null);
		View foot_view=View.inflate(this, R.layout.distribution_mode, null);
		RelativeLayout press_distribution=(RelativeLayout)foot_view.findViewById(R.id.press_distribution);
		press_distribution.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BeSureOrderActivity.this,
						DistributionModeActivity.class);
				// Request code 2 is matched in onActivityResult to refresh the delivery mode
				// label.
				startActivityForResult(intent, 2);
			}
			
		});
		distribution_mode=(TextView)foot_view.findViewById(R.id.distribution_mode);
		RelativeLayout address=(RelativeLayout)head_view.findViewById(R.id.address);
		address.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 Intent intent=new Intent(BeSureOrderActivity.this,SelectAddressActivity.class);
				 // Request code 1; the picker leaves its choice in StaticData, which
				 // onActivityResult then reads.
				 startActivityForResult(intent,1); 
			}
			
		});
		address_name=(TextView)head_view.findViewById(R.id.address_name);
		address_phone=(TextView)head_view.findViewById(R.id.address_phone);
		address_address=(TextView)head_view.findViewById(R.id.address_address);
		hav_address=(LinearLayout)head_view.findViewById(R.id.hav_address);
		no_address=(LinearLayout)head_view.findViewById(R.id.no_address);
		listview=(ListView)findViewById(R.id.order);
		listview.addHeaderView(head_view);
		listview.addFooterView(foot_view);
		aAdapter=new StoreAdapter(BeSureOrderActivity.this,map);
		listview.setAdapter(aAdapter);
	}
	
	/**
	 * Posts the selected address id, the joined goods ids and the delivery type. A noLogin reply
	 * goes through reLogin2, which calls this method again once login succeeds.
	 */
	private void commitOrderToServer() {
		OkHttpUtils
		.post()
		.url(URLTOServer.create)
		.addParams("receiveId", StaticData.addressId)
		.addParams("goodsIds", chosenGoodsIds())
		.addParams("type", String.valueOf(StaticData.type))
		.build()
		.execute(new StringCallback() {
			// Transport failure: dismiss the dialog and show the network error toast.
			public void onError(Call call, Exception e) {	
				loadbar.dismiss();
				Toast.makeText(
						BeSureOrderActivity.this,
						R.string.net_error,
						Toast.LENGTH_SHORT).show();
				
			}
			@Override
			public void onResponse(String response) {
	          Log.d(TAG, "liebiao"+response);
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						// Session expired; the dialog stays up until the retried order finishes.
						if (state.equals("noLogin")) {
							reLogin2();
						} else if (state.equals("success")) {						
							JSONObject obj_data=obj.getJSONObject("data");
							// These reads throw JSONException when a field is missing, which lands
							// in the catch below and shows the internet error toast.
							obj_data.getString("orderId");
							obj_data.getString("price");
							loadbar.dismiss();	
						} else if (state.equals("error")) {
							loadbar.dismiss();
							Toast.makeText(
									BeSureOrderActivity.this,
									R.string.server_error, Toast.LENGTH_SHORT)
									.show();
						} else if (state.equals("none")) {					
							loadbar.dismiss();			
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadbar.dismiss();
						Toast.makeText(BeSureOrderActivity.this,
								R.string.internet_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					loadbar.dismiss();
					Toast.makeText(BeSureOrderActivity.this,
							R.string.internet_error, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/** 购物车中选中商品的编号, 逗号分隔 */
	private String chosenGoodsIds() {
		// Example: one store whose "list" holds maps with products of id 7, 9 and 12 yields
		// "7,9,12". The comma is added only once ids already has text, so there is no leading
		// comma, and an empty map gives "".
		StringBuilder ids = new StringBuilder();
		for (Object shop : map.values()) {
			// Each value must be a map with a "list" of maps, and each inner value must be a
			// ProductInfo, or the casts throw ClassCastException.
			for (Map<String, Object> goods : (List<Map<String, Object>>) ((Map<String, Object>) shop).get("list")) {
				for (Object product : goods.values()) {
					ids.append(ids.length() > 0 ? "," : "").append(((ProductInfo) product).getId());
				}
			}
		}
		return ids.toString();
	}

	@Override
	protected void loadData() {
		// This dialog is dismissed by whichever getDefaultAddress outcome arrives.
		initProgressDialog();
		getDefaultAddress();
	}
	/**
	 * Fetches the user's default address and records it in StaticData, so the order button and the
	 * address screens see the same choice.
	 */
	private void getDefaultAddress() {
		OkHttpUtils
		.post()
		.url(URLTOServer.getDefault)
		.build()
		.execute(new StringCallback() {
			public void onError(Call call, Exception e) {
				loadbar.dismiss();
				Toast.makeText(
						BeSureOrderActivity.this,
						R.string.net_error,
						Toast.LENGTH_SHORT).show();	
			}
			@Override
			public void onResponse(String response) {
	          Log.d(TAG, "liebiao"+response);
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						if (state.equals("noLogin")) {
							// reLogin calls this method again after a successful login.
							reLogin();
						} else if (state.equals("success")) {
							no_address.setVisibility(View.GONE);
							hav_address.setVisibility(View.VISIBLE);								
							JSONObject obj_data=obj.getJSONObject("data");
							// Setting addressId here is what lets the order button submit.
							StaticData.addressId=obj_data.getString("receiveId");
							String province=obj_data.getString("province");
							String city=obj_data.getString("city");
							String area=obj_data.getString("area");
							String detailedAddress=obj_data.getString("detailedAddress");
							// Parts are joined with no separators; for example province "A", city
							// "B", area "C" and detail "D" give "ABCD".
							StaticData.receiveAddress=province+city+area+detailedAddress;
							StaticData.receivePerson=obj_data.getString("receivePerson");
							StaticData.receivePhone=obj_data.getString("phone");
							address_name.setText(StaticData.receivePerson);
							address_phone.setText(StaticData.receivePhone);
							address_address.setText(StaticData.receiveAddress);
							loadbar.dismiss();	
						} else if (state.equals("error")) {
							loadbar.dismiss();
							Toast.makeText(
									BeSureOrderActivity.this,
									R.string.server_error, Toast.LENGTH_SHORT)
									.show();
						} else if (state.equals("none")) {
							// "none" means there is no default address: the empty prompt is shown
							// and addressId is left as it was.
							loadbar.dismiss();
							no_address.setVisibility(View.VISIBLE);
							hav_address.setVisibility(View.GONE);								
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadbar.dismiss();
						Toast.makeText(BeSureOrderActivity.this,
								R.string.internet_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					loadbar.dismiss();
					Toast.makeText(BeSureOrderActivity.this,
							R.string.internet_error, Toast.LENGTH_SHORT)
							.show();
				}
			}	
		});
	}
		/**
		 * Both cases read StaticData rather than the result Intent, so data may be null here.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
		    	  // Only null is checked here; the empty and "null" forms are rejected later by
		    	  // the order button.
		    	  if (StaticData.addressId != null) {
		    			hav_address.setVisibility(View.VISIBLE);
		    			no_address.setVisibility(View.GONE);
		    			address_name.setText(StaticData.receivePerson);
		    			address_phone.setText(StaticData.receivePhone);
		    			address_address.setText(StaticData.receiveAddress);
		    		} 
		    		}
				break;
				case 2:
					if (resultCode == RESULT_OK) {
						// Type "1" shows express delivery and "2" shows self pickup; any other
						// value leaves the label unchanged.
						if (StaticData.type.equals("1")) {
							distribution_mode.setText("快递配送");
						} else if (StaticData.type.equals("2")) {
							distribution_mode.setText("自行提取");
						}
					}
					break;
			default:
				break;
			}
		}
		/**
		 * Creates the loading dialog once and reshows the same instance on later calls, so every
		 * request shares it.
		 */
		public void initProgressDialog() {
			if (loadbar == null) {
				loadbar = new Dialog(this, R.style.load_dialog);
				View v = getLayoutInflater().inflate(R.layout.anim_load, null);
				loadbar.setContentView(v);
				// The back key cannot close it; only the request callbacks dismiss it.
				loadbar.setCancelable(false);
				loadbar.show();
			} else {
				loadbar.show();
			}
		}
		/**
		 * Logs in again with the stored phone and password. On success it retries
		 * getDefaultAddress and leaves the dialog for that call to dismiss; otherwise it dismisses
		 * the dialog and shows an error.
		 */
		protected void reLogin() {
			OkHttpUtils
			.post()
			.url(URLTOServer.reLoginUrl)
			.addParams("phone", userPhone)
			.addParams("password",password)
			.build()
			.execute(new StringCallback() {
				public void onError(Call call, Exception e) {
					loadbar.dismiss();
					Toast.makeText(BeSureOrderActivity.this,
							R.string.net_error, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj=new JSONObject(response);
						String state=obj.getString("state");
						if(state.equals("success")){
							getDefaultAddress();
						} else {
							loadbar.dismiss();
							Toast.makeText(BeSureOrderActivity.this,
									R.string.server_error, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadbar.dismiss();
						Toast.makeText(BeSureOrderActivity.this,
								R.string.internet_error, Toast.LENGTH_SHORT)
								.show();
					}
				}	
			});
		}
		/**
		 * Performs the same login as reLogin, but on success it retries commitOrderToServer so the
		 * order resumes once the session is renewed.
		 */
		protected void reLogin2() {
			OkHttpUtils
			.post()
			.url(URLTOServer.reLoginUrl)
			.addParams("phone", userPhone)
			.addParams("password",password)
			.build()
			.execute(new StringCallback() {
				public void onError(Call call, Exception e) {
					loadbar.dismiss();
					Toast.makeText(BeSureOrderActivity.this,
							R.string.net_error, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj=new JSONObject(response);
						String state=obj.getString("state");
						if(state.equals("success")){
							commitOrderToServer();
						} else {
							loadbar.dismiss();
							Toast.makeText(BeSureOrderActivity.this,
									R.string.server_error, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadbar.dismiss();
						Toast.makeText(BeSureOrderActivity.this,
								R.string.internet_error, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
	}
}
