/*
 * Shows one goods item on a screen with two tabs. Each tab swaps either a CollectionFragment or a
 * DetaileFragment into fl_yulan, and each fragment is built with the goodsId from the launching
 * intent. The finish button posts that goodsId to URLTOServer.sendFinish behind a loading dialog.
 * If the reply's state is "noLogin", reLogin posts the saved phone and password and, after a
 * successful login, runs sendFinish again. The loadbar dialog is the state these calls share:
 * sendFinish shows it, and the reply handlers dismiss it.
 */
package com.evterel.fragment.shoppingmall.activity;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.shoppingmall.fragment.CollectionFragment;
import com.evterel.fragment.shoppingmall.fragment.DetaileFragment;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品预览
 *
 */

public class PreviewActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "YuLanActivity";
	private ImageView iv_back;
	private RelativeLayout rl_cangpin;
	private RelativeLayout rl_xiangqing;
	private View view_cangpin;
	private View view_xiangqing;
	private DetaileFragment xiangQingFragment;
	private CollectionFragment cangPinFragment;
	/**
	 * Holds only the latest FragmentTransaction until it is committed. Every tab switch starts a
	 * new one, so no state carries over between clicks.
	 */
	private FragmentTransaction transaction;
	private TextView tv_continue;
	private TextView tv_finish;
	private String top_draw;
	private String top_text;
	private DisplayImageOptions displayImageOptions;
	private String userPhone;
	private String password;
	private String userId;
	private String goodsId;
	/**
	 * Created on first use by initProgressDialog and then reused. sendFinish and reLogin dismiss
	 * this same instance, so it stays up through a reLogin retry.
	 */
	private Dialog loadbar ;

	@Override
	protected void initVariables() {
		// The phone and password are kept so that reLogin can sign in again without asking the
		// user. A missing key leaves its field null.
		SharedPreferences sharedata = getSharedPreferences("data",MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		userId = sharedata.getString("userId", null);
		// This is null if the caller put no "goodsId" extra, and that value is then passed to both
		// fragments and to sendFinish.
		goodsId = getIntent().getStringExtra("goodsId");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.art_yulan_activity);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		rl_cangpin = (RelativeLayout)findViewById(R.id.rl_cangpin);
		rl_cangpin.setOnClickListener(this);
		rl_xiangqing = (RelativeLayout)findViewById(R.id.rl_xiangqing);
		rl_xiangqing.setOnClickListener(this);
		view_cangpin = findViewById(R.id.view_cangpin);
		view_xiangqing = findViewById(R.id.view_xiangqing);
		tv_continue = (TextView)findViewById(R.id.tv_continue);
		tv_continue.setOnClickListener(this);
		tv_finish = (TextView)findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// The CollectionFragment tab is shown first. The null check keeps an existing instance,
		// but its arguments are rebuilt with the current goodsId every time.
		if (cangPinFragment == null) {
			cangPinFragment = new CollectionFragment();
		}
		Bundle cangBundle = new Bundle();
		cangBundle.putString("goodsId", goodsId);
		cangPinFragment.setArguments(cangBundle);
		transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_yulan, cangPinFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Switching tabs toggles the two underline views and always builds a new fragment, so a
		// reopened tab starts from its initial state rather than where it was left.
		case R.id.rl_cangpin:
			view_cangpin.setVisibility(View.VISIBLE);
			view_xiangqing.setVisibility(View.GONE);
			cangPinFragment = new CollectionFragment();
			Bundle cangBundle = new Bundle();
			cangBundle.putString("goodsId", goodsId);
			cangPinFragment.setArguments(cangBundle);
			transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.fl_yulan, cangPinFragment);
			transaction.commit();
			break;
		case R.id.rl_xiangqing:
			view_cangpin.setVisibility(View.GONE);
			view_xiangqing.setVisibility(View.VISIBLE);
			xiangQingFragment = new DetaileFragment();
			Bundle xiangBundle = new Bundle();
			xiangBundle.putString("goodsId", goodsId);
			xiangQingFragment.setArguments(xiangBundle);
			transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.fl_yulan, xiangQingFragment);
			transaction.commit();
			break;
		// Continue only closes the screen, the same as back; only tv_finish contacts the server.
		case R.id.tv_continue:
			finish();
			break;
		case R.id.tv_finish:
			sendFinish();
			break;
		default:
			break;
		}

	}

	public void sendFinish() {
		// The dialog goes up before the post and is taken down by the reply handler for whichever
		// outcome arrives.
		initProgressDialog();
		OkHttpUtils.post().url(URLTOServer.sendFinish)
					   .addParams("goodsId", goodsId)
					   .build()
					   .execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e) {
							Toast.makeText(PreviewActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
							loadbar.dismiss();
						}
						@Override
						public void onResponse(String response) {
							Log.d(TAG, "response: " + response);
						// The reply is read as a JSON object with a "state" string. For "noLogin",
						// the dialog stays up while reLogin signs in and repeats this method. For
						// "illegal" and "success", a toast is shown and the dialog is dismissed.
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String state = jsonObject.getString("state");
								if(state.equals("noLogin")){
									reLogin();
								}else if(state.equals("illegal")){
									Toast.makeText(PreviewActivity.this, "参数异常！", Toast.LENGTH_SHORT).show();
									loadbar.dismiss();
								}else if(state.equals("success")){
									Toast.makeText(PreviewActivity.this, "上架成功！", Toast.LENGTH_SHORT).show();
									loadbar.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						}
					});
	}
	public void initProgressDialog() {
		// The dialog is built only once. Later calls, including the one made by the reLogin retry,
		// just call show on the same instance, so there is never a second dialog.
		if(loadbar == null){
			loadbar = new Dialog(this, R.style.load_dialog);
			// Outside touches do not close the dialog. setCancelable is left at its default, so
			// the back key still can.
			loadbar.setCanceledOnTouchOutside(false);
			View v  = getLayoutInflater().inflate(R.layout.anim_load, null);
			loadbar.setContentView(v);
			loadbar.show();
		}else{
			loadbar.show();
		}
	}

	protected void reLogin() {
		// Posts the stored phone and password to the login URL. A "success" state calls sendFinish
		// again with the same goodsId; any other state just dismisses the dialog.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				   .addParams(
						   "phone",userPhone)
				   .addParams(
						   "password",password).build()
				   .execute(new StringCallback() {
					
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(PreviewActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
						loadbar.dismiss();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String state = jsonObject.getString("state");
							if(state.equals("success")){
								sendFinish();
							}else{
								loadbar.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadbar.dismiss();
						}
					}
				});
	}

}
