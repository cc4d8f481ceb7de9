/*
 * First step of changing the bound phone: it shows the phone number saved at login, asks the
 * server to text a code to that number, and checks the six-digit code the user types or that an
 * incoming SMS fills in. When the server accepts the code, it opens ChangeUserPhoneActivityN and
 * passes the code along. initViews shows userPhone, so it relies on initVariables having set it
 * first. An SMS receiver registered in initViews extracts the code into strContent and posts to
 * handler, which writes it into the code field. A session-expired answer triggers reLogin with the
 * saved credentials, and the code request is repeated after a successful login.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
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
 * 修改绑定手机第一步
 */
public class ChangeUserPhoneActivity extends BaseActivity {  
	private static final String TAG = "ChangeUserPhoneActivity";
	/**
	 * Passed with INPUT_TYPE_EN to InputTxtFilter.inputFilter for the code field; Next is still
	 * enabled only at exactly validate_LENGTH characters.
	 */
	public static final int INPUT_LIMIT = 20;

	public static final int INPUT_TYPE_EN = 1;

	private static final int USER_PHONE_LENGTH = 11;

	/**
	 * Exact trimmed length the code field must reach before isSure turns true.
	 */
	private static final int validate_LENGTH = 6;

	private TextView original_Phone,text_originalphonenumber;

	private EditText validate,nickName,userphone;

	private RelativeLayout get_validate_num,next_button,login_button;

	private Handler handler;

	/**
	 * Code most recently extracted from an SMS; the receiver writes it and handler copies it into
	 * the code field.
	 */
	private String strContent;

	private BroadcastReceiver smsReceiver;

	private IntentFilter filter2;

	private Dialog loadbar=null;

	private ACache mAcache;

	private String cacheJson;

	private String phoneGetValidateNum,userPhone,password;

	private TimeCount time;

	private ImageView check_icon;

	private DisplayImageOptions displayImageOptions;

	/**
	 * Set only by the code field's text watcher; registIsPhone and nextButton both refuse to send
	 * the code while it is false.
	 */
	private boolean isSure = false;

	private String reciveCode = "0";

	private TextView text_getvalidate;

	// 验证码的样式 连续六位数字
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	private boolean isCheck = true;

	@Override
	protected void initVariables() {
		mAcache = ACache.get(this);
		/**
		 * 以下为初始化imageload的参数
		 */
		ImageLoaderUtils.initBigImageLoader(this);
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		//登陆信息
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// Null if nothing was stored; this value is displayed, checked by getValidateNum and sent
		// by reLogin.
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_me_account_security_changeuserphoneold);
		ImageView back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		original_Phone=(TextView)findViewById(R.id.phone_number);
		text_originalphonenumber=(TextView)findViewById(R.id.tx_original_phonenumber);
		validate = (EditText) findViewById(R.id.tx_validate_num);
		next_button = (RelativeLayout) findViewById(R.id.next_button);
		// getValidateNum reads the number back from this TextView, so the displayed saved number
		// is what gets checked, not user input.
		text_originalphonenumber.setText(userPhone);
		
		get_validate_num = (RelativeLayout) findViewById(R.id.get_validate_num);
		text_getvalidate = (TextView) findViewById(R.id.text_getvalidate);
		/**
		 * 获取验证码
		 */
		get_validate_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getValidateNum();
			}
		});
		InputTxtFilter.inputFilter(this, validate, INPUT_TYPE_EN, INPUT_LIMIT);
		validate.addTextChangedListener(new TextWatcher() {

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
				String txvalidata = validate.getText().toString().trim();
				// Example: "12345" leaves the normal background and isSure false; typing a sixth
				// digit gives "123456", which switches to the pressed style and sets isSure true.
				if (txvalidata.length() == validate_LENGTH) {

					// 设置可用
					next_button
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.shape_login_press_button));
					isSure = true;
				} else {
					next_button
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.shape_corners_login_button));
					isSure = false;
				}
			}
		});
		next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registIsPhone();
			}
		});
		// 创建handler
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// setText fires afterTextChanged, so a six-digit code filled in from an SMS
				// enables Next exactly as typing would.
				validate.setText(strContent);

			};
		};
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Registers for incoming SMS at the highest priority the filter allows.
		filter2.setPriority(Integer.MAX_VALUE);

		// 创建广播接收者对象
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// 接受短信内容
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				// 循环遍历短信过程
				for (Object obj : objs) {
					// 获取短信对象
					byte[] pdu = (byte[]) obj;
					// 把字节数组转成短信对象
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 获取短信对象的内容
					String message = sms.getMessageBody();
					Log.d("logo", "message     " + message);
					// 获取短信对象的发件人
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);
					// 发件人不为空时才提取验证码
					if (!TextUtils.isEmpty(from)) {
						// patternCode returns the first standalone six-digit run in the body, or
						// null, so messages without a code are skipped.
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							// handleMessage ignores the message number and only copies strContent
							// into the field.
							handler.sendEmptyMessage(1);

						}
					}
				}
			};
		};
		// 注册广播接收者对象
		registerReceiver(smsReceiver, filter2);

	}

	@Override
	protected void loadData() {

	}
	/**
	 * 提交验证码
	 */
	private void VerifyValidateNum() {
		// The trimmed code is read when the request is sent; on success the field is read again to
		// build the intent extra.
		String ValidateNum = validate.getText().toString().trim();

		OkHttpUtils
		.post()//
		.url(URLTOServer.VerifyOldPhoneValidateNum)
		.addParams("receiveCodeO", ValidateNum)//
		.build()//
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(ChangeUserPhoneActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();;
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse: "+response);
				if (response != null) {
					try {
						JSONObject job=new JSONObject(response);
						String state = job.getString("state");
						// "success" moves on to the next step, "fail" reports a wrong code, and
						// any other state shows a general validation error.
						if (state.equals("success")) {
							Toast.makeText(ChangeUserPhoneActivity.this, R.string.validate_success, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(ChangeUserPhoneActivity.this, ChangeUserPhoneActivityN.class);
							String ValidateNum = validate.getText().toString().trim();
							// Carries the verified code forward under the key receiveCodeO. This
							// activity is not finished, so pressing back returns here.
							intent.putExtra("receiveCodeO", ValidateNum);
						    startActivity(intent);

						} else if (state.equals("fail")) {
							Toast.makeText(ChangeUserPhoneActivity.this, R.string.validate_fail, Toast.LENGTH_SHORT).show();
						} else{
	                        Toast.makeText(ChangeUserPhoneActivity.this, R.string.account_security_validate_error, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						// A malformed response is only printed; the user sees no message.
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void registIsPhone() {

		if (isSure) {
			// nextButton checks isSure again before sending.
			nextButton();
		} else {
			Toast.makeText(ChangeUserPhoneActivity.this, R.string.regist_correct_validatenum, Toast.LENGTH_SHORT)
			.show();
		}

	}
	/**
	 * Creates the non-cancelable loading dialog on the first call and reuses the same instance for
	 * later calls.
	 */
	public void initProgressDialog(){
		if(loadbar==null){
			loadbar=new Dialog(this,R.style.load_dialog);
			View v=getLayoutInflater().inflate(R.layout.anim_load,null);
			loadbar.setContentView(v);
			loadbar.setCancelable(false); 
			loadbar.show();
		}else{
			loadbar.show();
		}
	}
	
	/**
	 * 按下下一步按钮时执行的操作
	 */
	private void nextButton() {
		if (isSure) {
	       VerifyValidateNum();

		}
	}

	private void getValidateNum() {

		String userphone = text_originalphonenumber.getText().toString().trim();
		if (IsPhoneNumUtils.isMobileNO(userphone)) {
			// Sixty seconds with one-second ticks. The countdown starts before the request is
			// sent, so the button is locked even if the request later fails.
			time = new TimeCount(60 * 1000, 1000);
			time.start();
			getValidateNumThread();
		} else {
			Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Countdown that locks the get-code button and shows the seconds left, then unlocks it and
	 * restores its label when it finishes.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			text_getvalidate.setText(getString(R.string.get_validate_num));
			get_validate_num
			.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_validate_bac));
			get_validate_num.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_validate_num.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_validate_bac_grey));
			get_validate_num.setClickable(false);
			// Integer division truncates the time, so 59400 ms shows "59s".
			text_getvalidate.setText(millisUntilFinished / 1000 + "s");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initViews, so the SMS receiver lives only as
		// long as this activity.
		unregisterReceiver(smsReceiver);
	}

	/**
	 * 正则匹配 验证码
	 * 
	 * @param patternContent
	 * @return
	 */
	private String patternCode(String patternContent) {
		// Stays null for an empty body or when no match is found.
		String s = null;
		if (!TextUtils.isEmpty(patternContent)) {

			// 1.声明一个规则
			/**
			 * String regex：正则表达式的字符串 静态方法
			 */
			Pattern p = Pattern.compile(patternCoder);

			// 2.创建一个匹配器对象，使用规则去校验字符串
			Matcher matcher = p.matcher(patternContent);

			// 3.校验
			// 从头开始去找有没有和规则相匹配的，如果有返回true，如果没有返回false
			if (matcher.find()) {

				// Example: "Your code is 482913, valid 5 min" yields "482913"; "1234567" yields
				// nothing because the lookarounds reject digits on either side.
				s = matcher.group();// 取整个匹配到的内容

			}

		}
		return s;
	}
	// 发送获取验证码请求
	private void getValidateNumThread() {
		// Sends no parameters; the server must identify the account on its own.
		OkHttpUtils
		.post()//
		.url(URLTOServer.SendVerifyOldPhone)
		.build()//
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
                Toast.makeText(ChangeUserPhoneActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();;
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "regist+++"+response);
				if (response != null) {
					try {
						JSONObject job=new JSONObject(response);
						String state = job.getString("state");
						// "noLogin" means the session has expired; reLogin logs in again and then
						// calls this method once more.
						if (state.equals("noLogin")) {
							reLogin();
						} else if (state.equals("success")) {
							Toast.makeText(ChangeUserPhoneActivity.this, R.string.account_security_original_userphonenumber_sendvalidatenum, Toast.LENGTH_SHORT)
							.show();
						} else if (state.equals("fail")) {
							Toast.makeText(ChangeUserPhoneActivity.this, R.string.account_security_original_userphonenumber_sendvalidatenum_fail, Toast.LENGTH_SHORT)
							.show();
						} else if(state.equals("noUser")){
							Toast.makeText(ChangeUserPhoneActivity.this, R.string.account_security_noregist, Toast.LENGTH_SHORT).show();
						}else if(state.equals("error")){
							Toast.makeText(ChangeUserPhoneActivity.this, R.string.account_security_error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Unlike VerifyValidateNum, a malformed response here also shows a toast.
						Toast.makeText(ChangeUserPhoneActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
					}
				}
			}

		});

	}
	// 用于session过期重新登陆
		protected void reLogin() {
			// Posts the phone and password saved in the "data" preferences. Network errors and
			// non-success states are ignored silently.
			OkHttpUtils
			.post()//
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
								// Repeats the code request now that the session is restored.
								getValidateNumThread();
							} 
													} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	
}
