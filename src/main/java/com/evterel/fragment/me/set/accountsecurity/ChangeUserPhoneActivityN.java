/*
 * Second step of changing the account phone number. It takes the code from the previous step
 * (extra "receiveCodeO"), lets the user request an SMS code for a new number, and posts that code
 * to the server for checking. Requesting a code starts a 60-second TimeCount that locks the
 * request button. An SMS receiver registered in initViews pulls a six-digit code out of incoming
 * messages and passes it through handler to fill the code field. The next button works only while
 * isSure holds. On "success" the new number and both codes go to ChangeUserPhoneActivityF. On
 * "noLogin", reLogin signs in again with stored credentials and repeats the check.
 */
package com.evterel.fragment.me.set.accountsecurity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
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
import com.evterel.utils.ACache;
import com.evterel.utils.InputTxtFilter;
import com.evterel.utils.IsPhoneNumUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 更换手机号第二步
 *
 */
public class ChangeUserPhoneActivityN extends BaseActivity{
	private EditText newphonenumber,validate;
	public static final int INPUT_LIMIT = 20;
	private static final int USER_NICKNAME_LENGTH = 1;
	private static final int USER_NICKNAME_MAX_LENGTH = 7;
	private static final int USER_PASSWORD_MAX_LENGTH = 20;
	private static final int USER_VALIDATE_LENGTH = 6;
	private static final int USER_PHONE_LENGTH = 11;

	public static final int INPUT_TYPE_EN = 1;
	private RelativeLayout login_button,next_button,get_validate_num;
	private EditText nickName,userphone;
	private static final int validate_LENGTH = 6;
	private Dialog loadbar = null;
	/**
	 * Set by the code field's watcher, true only while the trimmed code has exactly
	 * USER_VALIDATE_LENGTH characters; registIsPhone reads it before sending anything.
	 */
	private boolean isSure = false;
	private String reciveCode = "0";
	private static final String TAG = "ChangeUserPhoneN";
	private TextView original_Phone,text_getvalidate;
	/**
	 * Read from the "data" preferences in initVariables, so either may be null if never stored;
	 * only reLogin uses them.
	 */
	private String password,userPhone;
	/**
	 * Built in initViews; the SMS receiver posts to it so the code field is written from the
	 * thread that owns the handler.
	 */
	private Handler handler;
	// 验证码
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	/**
	 * Last code found by the SMS receiver; handleMessage copies it into the field, so only the
	 * newest code is shown.
	 */
	private String strContent;
	private BroadcastReceiver smsReceiver;
	private IntentFilter filter2;
	private TimeCount time;
	private String phoneGetValidateNum;
	/**
	 * Code carried over from the previous step; never checked here, only forwarded to the next
	 * activity, and null if the extra was absent.
	 */
	public String ValidateNumO;
	private ImageView check_icon;
	private boolean isCheck = true;
	private TextView text_originalphonenumber;
	private ACache mAcache;
	private String cacheJson;
	@Override
	protected void initVariables() {
		mAcache = ACache.get(this);
		SharedPreferences sharedata = this.getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone",null);
		password = sharedata.getString("password", null);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_me_account_security_changeuserphonenew);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 接收获取到的验证码
		ValidateNumO = getIntent().getStringExtra("receiveCodeO");
		// Logs only whether the code arrived, not its value.
		Log.d("receiveCodeO", "received: " + (ValidateNumO != null));

			newphonenumber = (EditText) findViewById(R.id.tx_new_phonenumber);
			validate = (EditText) findViewById(R.id.tx_validate_num);
			 next_button = (RelativeLayout) findViewById(R.id.next_button);
			// 获取验证码布局
			get_validate_num = (RelativeLayout) findViewById(R.id.get_validate_num);
			text_getvalidate = (TextView) findViewById(R.id.text_getvalidate);

			get_validate_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tx_new_Phone = newphonenumber.getText().toString().trim();
					// Exactly 11 trimmed characters are needed before a request; getValidateNum
					// then also checks the mobile number format.
					if (tx_new_Phone.length() == USER_PHONE_LENGTH) {
						getValidateNum();
					} else if (tx_new_Phone.length() > USER_PHONE_LENGTH) {
						Toast.makeText(ChangeUserPhoneActivityN.this, R.string.account_security_long_userphonenumber, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ChangeUserPhoneActivityN.this, R.string.account_security_long_userphonenumber, Toast.LENGTH_SHORT).show();
					}
				}
			});

			// Input is filtered as INPUT_TYPE_EN with a limit of 20, but the next button is
			// enabled only at exactly six characters.
			InputTxtFilter.inputFilter(ChangeUserPhoneActivityN.this, validate, INPUT_TYPE_EN, INPUT_LIMIT);

			newphonenumber.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String tx_new_Phone = newphonenumber.getText().toString().trim();
					// Only warns; the extra characters stay in the field.
					if (tx_new_Phone.length() > USER_PHONE_LENGTH) {
						Toast.makeText(ChangeUserPhoneActivityN.this,R.string.account_security_long_userphonenumber,Toast.LENGTH_SHORT).show();
					}
				}
			});

			validate.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String tx_validata = validate.getText().toString().trim();
					// For example, "123456" gives length 6 and enables the button, while "12345"
					// or "1234567" disables it again.
					if (tx_validata.length() == USER_VALIDATE_LENGTH) {
						next_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
						isSure = true;
					} else {
						next_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
						isSure = false;
					}
				}
			});

			next_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs whenever tapped; registIsPhone decides between sending and a toast.
					registIsPhone();
				}
			});

		// 接收短信验证码
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Setting the text fires the code field's watcher, so an auto-filled six-digit
				// code enables the next button right away. It replaces anything the user typed.
				validate.setText(strContent);

			}
		};
		// 优先级
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The highest possible priority, so this receiver is asked before other receivers of the
		// same broadcast.
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// 获取短信内容
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					// 获取短信对象
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 获取短信对象内容
					String message = sms.getMessageBody();
					Log.d("logo", "message received");
					// 发送短信的手机号
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);
					// Any non-empty sender is accepted; only parts that hold a six-digit run
					// update strContent.
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							// The message number is ignored by handleMessage; the message only
							// triggers the field update.
							handler.sendEmptyMessage(1);
						}
					}

				}
			}
		};
		// 注册广播
		registerReceiver(smsReceiver, filter2);

	}
	@Override
	protected void loadData() {

	}
	/**
	 * Posts the trimmed code as "receiveCodeN". The reply's "state" picks the branch: "noLogin"
	 * signs in again, "success" moves on, "fail" and any other state only toast.
	 */
	private void VerifyValidateNum() {
		String ValidateNum = validate.getText().toString().trim();
		OkHttpUtils.post().url(URLTOServer.VerifyNewPhoneValidateNum).addParams("receiveCodeN", ValidateNum).build().execute(new StringCallback() {
			@Override
			public void onError(Call arg0, Exception arg1) {
				Toast.makeText(ChangeUserPhoneActivityN.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse: " + response);
				if (response != null) {
					JSONObject jObject;
					try {
						jObject = new JSONObject(response);
						String state = jObject.getString("state");
						if (state.equals("noLogin")) {
							// When reLogin succeeds it calls this method again, so the same code
							// is resent.
							reLogin();
						} else if (state.equals("success")) {
							Toast.makeText(ChangeUserPhoneActivityN.this, R.string.validate_success, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(ChangeUserPhoneActivityN.this, ChangeUserPhoneActivityF.class);
							// Both fields are read again when the reply arrives, so edits made
							// while the request was pending are what get passed on.
							String ValidateNumN = validate.getText().toString().trim();
							String newPhonenumber = newphonenumber.getText().toString().trim();
							intent.putExtra("receiveCodeN", ValidateNumN);// 传递验证码
							intent.putExtra("receiveCodeO", ValidateNumO);// 传递验证码
							intent.putExtra("newPhonenumber", newPhonenumber);// 传递手机号
							startActivity(intent);
						} else if (state.equals("fail")) {
							Toast.makeText(ChangeUserPhoneActivityN.this, R.string.validate_fail, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ChangeUserPhoneActivityN.this, R.string.account_security_validate_error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A reply that is not JSON or has no "state" is only logged; the user sees
						// nothing.
						e.printStackTrace();
					}

				}

			}
		});
	}

	/**
	 * Posts the stored phone and password. Only a "success" state leads to a retry; network errors
	 * and other states end silently.
	 */
	protected void reLogin() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password).build().execute(new StringCallback() {
			@Override
			public void onError(Call arg0, Exception arg1) {
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					JSONObject jObject;
					try {
						jObject = new JSONObject(response);
						String state = jObject.getString("state");
						if (state.equals("success")) {
							VerifyValidateNum();// 重新登录后再次校验新手机号的验证码
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		});
	}

	private void registIsPhone() {
		// isSure comes from the code field's watcher.
		if (isSure) {
			VerifyValidateNum();// 校验新手机号的验证码
		} else {
			Toast.makeText(ChangeUserPhoneActivityN.this, R.string.regist_correct_validatenum, Toast.LENGTH_SHORT).show();
		}
	}
	// 获取验证码
	private void getValidateNum() {
		// Uses the same field as the click handler, so the 11-character check has already passed
		// here.
		String userphone = newphonenumber.getText().toString().trim();
		if (IsPhoneNumUtils.isMobileNO(userphone)) {
			// 计时器
			time = new TimeCount(60000, 1000);
			time.start();
			getValidateNumThread();
		} else {
			Toast.makeText(ChangeUserPhoneActivityN.this, R.string.error_phone, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initViews.
		unregisterReceiver(smsReceiver);
	}

	// 从短信内容中提取6位验证码
	private String patternCode(String patternContent) {
		// Returns the first run of exactly six digits, or null for empty input or no match. For
		// example, "code 123456 valid" gives "123456", while "1234567" gives null because the
		// lookarounds reject digits next to the run.
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher m = p.matcher(patternContent);
			if (m.find()) {
				patternCode = m.group();
			}
		}
		return patternCode;
	}

	/**
	 * Posts the trimmed new number as "newPhone"; the local variable hides the field of the same
	 * name. An unknown state shows no toast, and a reply that is not JSON shows a network-error
	 * toast.
	 */
	private void getValidateNumThread() {
		String phoneGetValidateNum = newphonenumber.getText().toString().trim();
		OkHttpUtils.post().url(URLTOServer.SendVerifyNewPhone).addParams("newPhone", phoneGetValidateNum).build().execute(new StringCallback() {
			@Override
			public void onError(Call arg0, Exception arg1) {
				Toast.makeText(ChangeUserPhoneActivityN.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "regist+++" + response);
				if (response != null) {
					JSONObject jObject;
					try {
						jObject = new JSONObject(response);
						String state = jObject.getString("state");
						if (state.equals("success")) {
							Toast.makeText(ChangeUserPhoneActivityN.this, R.string.account_security_original_userphonenumber_sendvalidatenum, Toast.LENGTH_SHORT).show();
						} else if (state.equals("fail")) {
							Toast.makeText(ChangeUserPhoneActivityN.this, R.string.account_security_original_userphonenumber_sendvalidatenum_fail, Toast.LENGTH_SHORT).show();
						} else if (state.equals("error")) {
							Toast.makeText(ChangeUserPhoneActivityN.this, R.string.account_security_error, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ChangeUserPhoneActivityN.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	// 定义一个倒计时的内部类
	class TimeCount extends CountDownTimer {
		/**
		 * Both values are in milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and background and makes the request button clickable again.
			text_getvalidate.setText(getString(R.string.get_validate_num));
			get_validate_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_validate_bac));
			get_validate_num.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_validate_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_validate_bac_grey));
			get_validate_num.setClickable(false);
			// Integer division rounds down, so 59400 ms left shows "59s".
			text_getvalidate.setText(millisUntilFinished / 1000 + "s");
		}
	}

}
