/*
 * First step of changing the login password: asks the server to send an SMS code to the stored
 * phone, takes the code typed by the user or picked from an incoming SMS, and checks it with the
 * server. When the check succeeds it opens UpdateLoginPasswordNewActivity and passes the code as
 * "recevCode". Tapping the get-code control starts a 60-second TimeCount, which keeps the control
 * disabled while it ticks, and sends the request. Both the send and the check repeat after reLogin
 * when the server answers "noLogin". smsReceiver is registered in initViews and unregistered in
 * onDestroy; it passes each code it finds to the UI through strContent and handler.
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
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*修改登录密码验证页面*/
public class UpdateLoginPasswordValidateActivity extends BaseActivity {
    private EditText tx_validate_num;// 验证码
    private TextView text_getvalidate;//获取验证码显示的字段
    private RelativeLayout get_validate_num; //获取验证码
    private RelativeLayout finish_button;   //下一步
    /**
     * True only while the code field holds exactly INPUT_VALIDATE_LENGTH characters; nextStep
     * ignores taps otherwise.
     */
    private boolean isSure = false;  
    private String userPhone;
    private String password;
    /**
     * Replaced by a new timer on every tap of get_validate_num.
     */
    private TimeCount time;     //倒计时函数
    ////////////注册短信监听事件///////////////////////////
	private IntentFilter filter2;// 条件过滤器
	private BroadcastReceiver smsReceiver;//短信广播监听
	/**
	 * Matches a run of exactly six digits with no digit on either side: "code 1234567" gives no
	 * match, while "code 123456." yields 123456.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	private Handler handler;// 进程handler  
	/**
	 * Written by smsReceiver just before it sends the handler message, and read in handleMessage.
	 */
	private String strContent;
    private Dialog loadbar = null;
    // 最小长度
 	private static final int INPUT_VALIDATE_LENGTH = 6;
 	
 	/*用户信息数据*/
 	@Override
	protected void initVariables() {
		// Both default to null when missing; they are shown in the account field and posted by
		// both relogin methods.
		SharedPreferences sharedata = this.getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_update_login_password_validate);
		/*关闭本页，返回上一页*/
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView user_account_number = (TextView) findViewById(R.id.user_account_number);
		user_account_number.setText(userPhone);
		text_getvalidate=(TextView) findViewById(R.id.text_getvalidate);
		finish_button=(RelativeLayout) findViewById(R.id.finish_button);
		finish_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*下一步 校验验证码*/ 
				nextStep();
			}
		});
		tx_validate_num=(EditText) findViewById(R.id.tx_validate_num);
		tx_validate_num.addTextChangedListener(new TextWatcher() {
			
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
				int len_ = s.length();
				// Requires the exact length, not a minimum, so 5 or 7 characters both clear
				// isSure. The length is untrimmed, while validateUser sends the trimmed text.
				if (len_ == INPUT_VALIDATE_LENGTH) {
					finish_button.setBackgroundDrawable(getResources().getDrawable((R.drawable.shape_login_press_button)));
					isSure = true;
				} else {
					finish_button.setBackgroundDrawable(getResources().getDrawable((R.drawable.shape_corners_login_button)));
					isSure = false;
				}
			}
		});
		get_validate_num=(RelativeLayout) findViewById(R.id.get_validate_num);// 获取验证码
		get_validate_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*获取短信验证码*/
				getValidateNum();
			}
		});
		//////////////////////////短信验证码自动同步//////////////////////////////
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				tx_validate_num.setText(strContent);
			}
		};
		// 条件过滤器 过滤的是什么样的广播
		filter2 = new IntentFilter();
		// Listens for the system SMS-received broadcast, with the highest priority value an int
		// can hold.
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");// 添加一个系统得短信广播action
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each PDU in the "pdus" extra is decoded on its own, so a message split over
				// several PDUs is searched piece by piece.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					// 接收短信对象
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信内容
					String message = sms.getMessageBody();
					Log.d("logo", "message     received");
					// 获取短信发送人
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);
					// 判断短信发送人是否为空
					if (!TextUtils.isEmpty(from)) {
						String Code = patternCode(message);
						if (!TextUtils.isEmpty(Code)) {
							strContent = Code;
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		};
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(smsReceiver, filter2);
	}
	@Override
	protected void loadData() {
	}
	 /**
	  * 点击下一步，验证码长度符合时进行校验
	  * */
	 private void nextStep() {
		// Until the field holds exactly six characters a tap does nothing, and no dialog is shown.
		if (isSure) {
		/**弹出加载框*/
		initProgressDialog();
		/*检查验证码是否正确*/
		validateUser();
		}
	}
	 //用于检查验证码
	 private void validateUser() {
		String receiveCode=tx_validate_num.getText().toString().trim(); 
		OkHttpUtils
        .post()
        .url(URLTOServer.checkSendLogin)
        .addParams("receiveCode", receiveCode)
        .build()
        .execute(new StringCallback() {
			@Override
			public void onError(Call arg0, Exception arg1) {
				loadbar.dismiss();
				Toast.makeText(UpdateLoginPasswordValidateActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				if (response != null) {
					String state;
					try {
						state = new JSONObject(response).getString("state");
						// The server reports no session: reLogin gets a new one and then reruns
						// validateUser, and the dialog stays up in between.
						if (state.equals("noLogin")) {
							reLogin();
						}else if(state.equals("success")){
							loadbar.dismiss();
			                Toast.makeText(UpdateLoginPasswordValidateActivity.this, R.string.validate_success, Toast.LENGTH_SHORT).show();
			                Intent intent=new Intent(UpdateLoginPasswordValidateActivity.this, UpdateLoginPasswordNewActivity.class);
			                // Passes the trimmed code on; the next screen posts it again as
			                // receiveCode along with the new password.
			                intent.putExtra("recevCode", tx_validate_num.getText().toString().trim());
			                startActivity(intent);
			                finish();
		                } else if (state.equals("fail")) {
		                	loadbar.dismiss();
		                	Toast.makeText(UpdateLoginPasswordValidateActivity.this, R.string.validate_fail, Toast.LENGTH_SHORT).show();
		                } else if (state.equals("error")) {
		                	loadbar.dismiss();
		                	Toast.makeText(UpdateLoginPasswordValidateActivity.this,R.string.server_error, Toast.LENGTH_SHORT).show();
		                }else {
		                	loadbar.dismiss();
		                }
					} catch (JSONException e) {
						e.printStackTrace();
						loadbar.dismiss();
					}
				}
			}
		});

	 }
	 /*重新登录获取token、重新校验验证码*/
		private void reLogin() {
			// On "success" it reruns validateUser with the field's current text; any other state
			// only dismisses the dialog.
			OkHttpUtils
	        .post()
	        .url(URLTOServer.reLoginUrl)
	        .addParams("phone", userPhone)
	        .addParams("password", password)
	        .build()
	        .execute(new StringCallback() {
				@Override
				public void onError(Call arg0, Exception arg1) {
					loadbar.dismiss();
					Toast.makeText(UpdateLoginPasswordValidateActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String response) {
					if (response != null) {
						String state;
						try {
							state = new JSONObject(response).getString("state");
							if (state.equals("success")) {
								validateUser();
							} else {
								loadbar.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadbar.dismiss();
						}
					}
								
				}
			});
			
		} 

	 @Override
	protected void onDestroy() {
		 super.onDestroy();
	    //销毁广播   
	    unregisterReceiver(smsReceiver);
	 }
	 
	public void initProgressDialog() {
			// Builds a non-cancelable dialog from anim_load on the first call only; later calls
			// show the same instance again.
			if (loadbar == null) {
				loadbar = new Dialog(this,R.style.load_dialog);
				View v = getLayoutInflater().inflate(R.layout.anim_load, null);
				loadbar.setContentView(v);
				loadbar.setCancelable(false);// 不能使用用户取消
				loadbar.show();
			}else {
				loadbar.show();
			}

		}
	
	//正则表达式截取验证码 
		private String patternCode(String patternContent) {
			// Returns the first six-digit run, or null for empty input or no match; the receiver
			// treats null and empty alike through TextUtils.isEmpty. The pattern is compiled again
			// on every call.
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
	
	 //倒计时
    private void getValidateNum() {
        // Starts a 60000 ms countdown that ticks every 1000 ms, then sends the request straight
        // away; the countdown runs whatever the server answers.
        time = new TimeCount(60000, 1000);
        time.start();
        getValidateNumThread();
    }
    //倒计时自定义类
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Restores the label, background and clickability so the user can ask for another
            // code.
            text_getvalidate.setText(getString(R.string.get_validate_num));
            get_validate_num.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.shape_validate_bac));
            get_validate_num.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            get_validate_num
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.shape_validate_bac_grey));
            // Disabling on every tick blocks new taps until onFinish enables the control again.
            get_validate_num.setClickable(false);
            // Shows whole seconds left; 59500 ms left is shown as "59s".
            text_getvalidate.setText(millisUntilFinished / 1000 + "s");

        }
    }

    private void getValidateNumThread() {
	// Asks the server to send a code to the stored phone. "success" needs no action because the
	// code arrives by SMS, and both "fail" and "error" show find_password_fail.
	OkHttpUtils
    .post()
    .url(URLTOServer.sendVerifyFindPwd)
    .addParams("phone", userPhone)
    .build()
    .execute(new StringCallback() {
		@Override
		public void onError(Call arg0, Exception arg1) {
			Toast.makeText(UpdateLoginPasswordValidateActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onResponse(String response) {
			System.out.println(response);
			if (response != null) {
				String state;
				try {
					state = new JSONObject(response).getString("state");
					// Gets a new session through reLoginGetValidateNumThread, which then repeats
					// this request.
					if (state.equals("noLogin")) {
						reLoginGetValidateNumThread();
					}else if(state.equals("success")){
	                } else if (state.equals("fail")) {
	                	Toast.makeText(UpdateLoginPasswordValidateActivity.this, R.string.find_password_fail, Toast.LENGTH_SHORT).show();
	                } else if (state.equals("error")) {
	                	Toast.makeText(UpdateLoginPasswordValidateActivity.this,R.string.find_password_fail, Toast.LENGTH_SHORT).show();
	                }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	});

    }
	/*重新登录获取token、重新获取验证码*/
	private void reLoginGetValidateNumThread() {
		// Uses no dialog: network errors and states other than "success" pass with no message, and
		// on "success" getValidateNumThread is sent again.
		OkHttpUtils
        .post()
        .url(URLTOServer.reLoginUrl)
        .addParams("phone", userPhone)
        .addParams("password", password)
        .build()
        .execute(new StringCallback() {
			@Override
			public void onError(Call arg0, Exception arg1) {
			}
			@Override
			public void onResponse(String response) {
				if (response != null) {
					String state;
					try {
						state = new JSONObject(response).getString("state");
						if (state.equals("success")) {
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
