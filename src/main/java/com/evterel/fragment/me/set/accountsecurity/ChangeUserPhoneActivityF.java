/*
 * Final step of changing the bound phone: it reads the old-phone code, the new-phone code and the
 * new number from the launching intent, then asks for a six-character payment password. It posts
 * the password and both codes to ChangePhoneBind. On success it clears the saved login fields in
 * the "data" preferences and returns to MainActivity, so the user has to log in again. A "noLogin"
 * reply triggers reLogin with the saved credentials, followed by another ChangePhoneBind request.
 */
package com.evterel.fragment.me.set.accountsecurity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.activity.MainActivity;
import com.evterel.utils.ACache;
import com.evterel.utils.InputTxtFilter;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改绑定手机
 */
public class ChangeUserPhoneActivityF extends BaseActivity {
	private static final String TAG = "ChangeUserPhoneF";
	/**
	 * Matches validate_LENGTH, so the filter stops input at the exact length that enables the
	 * finish button.
	 */
	public static final int INPUT_LIMIT = 6;

	public static final int INPUT_TYPE_EN = 1;

	private static final int USER_PHONE_LENGTH = 11;

	private static final int validate_LENGTH = 6;

	private TextView original_Phone, text_originalphonenumber;

	private EditText userphone, nickName, paypassword;

	private RelativeLayout get_validate_num, finish_button, login_button;

	private Handler handler;

	private String strContent;

	private BroadcastReceiver smsReceiver;

	private IntentFilter filter2;

	private Dialog loadbar = null;

	private ACache mAcache;

	private String cacheJson;

	private String phoneGetValidateNum, userPhone, password;

	private ImageView check_icon;

	/**
	 * Filled from the launching intent in initViews; both codes are sent unchanged with the bind
	 * request.
	 */
	public String ValidateNumO,ValidateNumN,newPhonenumber;

	private boolean isSure = false;

	private String reciveCode = "0";

	private TextView text_getvalidate;

	// 验证码的样式 连续六位数字
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	private boolean isCheck = true;

	@Override
	protected void initVariables() {
		mAcache = ACache.get(this);
		// 登陆信息
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_me_account_security_changeuserphonefinish);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent  intent = getIntent();
		  // These keys must match the extras the previous step put into the intent.
		  ValidateNumO = intent.getStringExtra("receiveCodeO");
		  ValidateNumN = intent.getStringExtra("receiveCodeN");
		  newPhonenumber = intent.getStringExtra("newPhonenumber");
		  Log.d("receiveCodeO",ValidateNumO);
		  Log.d("receiveCodeN",ValidateNumN);
		  Log.d("newPhonenumber",newPhonenumber);

		paypassword = (EditText) findViewById(R.id.tx_pay_password);
		finish_button = (RelativeLayout) findViewById(R.id.finish_button);
		InputTxtFilter.inputFilter(this, paypassword, INPUT_TYPE_EN, INPUT_LIMIT);
		paypassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String userPassword = paypassword.getText().toString().trim();
				// Example: "12345" keeps the button disabled; "123456" enables it. Trimming means
				// surrounding spaces do not count toward the length.
				if (userPassword.length() == validate_LENGTH) {

					// 设置可用
					finish_button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.shape_login_press_button));
					isSure = true;
				} else {
					finish_button.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.shape_corners_login_button));
					isSure = false;
				}
			}
		});
		finish_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the bind request only when isSure is true; otherwise it shows a toast.
				registIsPhone();
			}
		});

	}

	@Override
	protected void loadData() {

	}

	/**
	 * 发送 修改手机绑定请求
	 */
	private void ChangePhoneBindThread() {
		// The trimmed payment password is sent as typed, together with both codes from the intent.
		String paymentPassword = paypassword.getText().toString().trim();
		OkHttpUtils
				.post()//
				.url(URLTOServer.ChangePhoneBind)
				.addParams("paymentPassword", paymentPassword)//
				.addParams("receiveCodeN", ValidateNumN)
				.addParams("receiveCodeO", ValidateNumO)
				.build()//
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(ChangeUserPhoneActivityF.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						Log.d("receiveCodeO",ValidateNumO);
						Log.d("receiveCodeN",ValidateNumN);
						Log.d(TAG, "onResponse: " + response);
						if (response != null) {
							try {
								JSONObject job = new JSONObject(response);
								String state = job.getString("state");
								// Outcomes: "noLogin" triggers a relogin and retry, "success" logs
								// the user out, "fail" shows the finish-failed toast, and any
								// other state shows the validation-error toast.
								if (state.equals("noLogin")) {
									reLogin();
								} else if (state.equals("success")) {
									// Clears the login fields instead of removing the keys. commit
									// writes synchronously, so the cleared values are saved before
									// MainActivity starts.
									SharedPreferences.Editor sharedata = getSharedPreferences(
											"data", Context.MODE_PRIVATE)
											.edit();
									// The login state is stored as the string "false", not as a
									// boolean.
									sharedata.putString("login_state", "false");
									sharedata.putString("userId", "");
									sharedata.putString("userPhone", "");
									sharedata.putString("password", "");
									sharedata.putString("nickname","");
									sharedata.putString("gender","");
									sharedata.putString("realname","");
									sharedata.putString("portrait","");
									sharedata.putString("city","");
									sharedata.commit();
									Toast.makeText(ChangeUserPhoneActivityF.this,"修改绑定成功，请重新登录！", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(ChangeUserPhoneActivityF.this, MainActivity.class);
									startActivity(intent);
									// Finishing removes this screen, so back does not lead into
									// the finished change flow.
									finish();

								} else if (state.equals("fail")) {
									Toast.makeText(ChangeUserPhoneActivityF.this, R.string.account_security_finish_fail,
											Toast.LENGTH_SHORT).show();
								} else{
									Toast.makeText(ChangeUserPhoneActivityF.this, R.string.account_security_validate_error, Toast.LENGTH_SHORT).show();

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	// 用于session过期重新登陆
	protected void reLogin() {
		// Logs in again with the saved phone and password; network errors and non-success states
		// are ignored silently.
		OkHttpUtils.post()//
				.url(URLTOServer.reLoginUrl)//
				.addParams("phone", userPhone)//
				.addParams("password", password)//
				.build()//
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject job = new JSONObject(response);
								String state = job.getString("state");
								if (state.equals("success")) {
									// Resends the bind request; it reads the password field again
									// at that moment.
									ChangePhoneBindThread();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void registIsPhone() {

		if (isSure) {
			ChangePhoneBindThread();
		} else {
			Toast.makeText(ChangeUserPhoneActivityF.this,
					R.string.regist_correct_validatenum, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Creates the non-cancelable loading dialog on the first call and shows the same instance on
	 * later calls.
	 */
	public void initProgressDialog() {
		if (loadbar == null) {
			loadbar = new Dialog(this, R.style.load_dialog);
			View v = getLayoutInflater().inflate(R.layout.anim_load, null);
			loadbar.setContentView(v);
			loadbar.setCancelable(false);
			loadbar.show();
		} else {
			loadbar.show();
		}
	}

}
