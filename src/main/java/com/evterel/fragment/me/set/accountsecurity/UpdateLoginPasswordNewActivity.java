/*
 * Second step of changing the login password: takes the new password twice and enables the finish
 * button once both fields hold at least 8 characters. It then posts the password with the SMS code
 * handed over from the previous screen. initVariables must run first, because update and reLogin
 * read the "recevCode" extra and the phone and password stored in the "data" preferences. A
 * "noLogin" answer sends the stored credentials through reLogin, which then calls update again,
 * and the loading dialog stays up until a final branch dismisses it. On success the new password
 * is saved locally and the account security screen is started again.
 */
package com.evterel.fragment.me.set.accountsecurity;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ziyeyouhu.library.KeyboardTouchListener;
import com.ziyeyouhu.library.KeyboardUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class UpdateLoginPasswordNewActivity extends BaseActivity {
	private EditText new_pay_password;
	private EditText sure_password;
    private RelativeLayout finish_button;  
    /**
     * Written by both text watchers; true only while both fields hold at least 8 characters, and
     * checkIsSureAndPassword ignores taps while it is false.
     */
    private boolean isSure = false;
    private String userPhone;
    private String password;
    /**
     * Sent unchanged as receiveCode; null if the starting intent carried no "recevCode" extra.
     */
    private String getRecevCode;// 短信验证码
    /**
     * Created lazily by initProgressDialog and reused; every server callback calls dismiss on it,
     * so update and reLogin must only run after initProgressDialog.
     */
    private Dialog loadbar = null;
    
    //////软键盘移动///////
	/** 判断软键盘的变量 */
	private KeyboardUtil keyboardUtil;
	// 最小长度
	private static final int INPUT_VALIDATE_LENGTH = 8;
	// 界面布局
	private LinearLayout rootView;
	// 滚动控件
	private ScrollView scrollView;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press (repeat count 0) while the custom keyboard is showing only hides
		// the keyboards and returns false; in every other case the superclass handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (keyboardUtil.isShow) {
				keyboardUtil.hideSystemKeyBoard();
				keyboardUtil.hideAllKeyBoard();
				keyboardUtil.hideKeyboardLayout();
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Must run after rootView, scrollView and both password fields are assigned, since all of them
	 * are handed to KeyboardUtil and the touch listeners; initViews calls it last for that reason.
	 */
	private void initMoveKeyBoard() {
		// 获取你自己定义的虚拟键盘的根视图，为了使系统键盘弹出时，获取的键盘弹出区域的布局高度
		// 这样才计算出来相应的移动高度，也就是键盘高度放在根布局下面
		keyboardUtil = new KeyboardUtil(this, rootView, scrollView);
		keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
		keyboardUtil.setInputOverListener(new inputOverListener());
		// Both fields get the same arguments: INPUT_VALIDATE_LENGTH (8) and -1.
		new_pay_password.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, INPUT_VALIDATE_LENGTH, -1));
		sure_password.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, INPUT_VALIDATE_LENGTH, -1));
	}
	
	/**
	 * 键盘大小写切换监听
	 * */
	class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {

		@Override
		public void KeyBoardStateChange(int state, EditText editText) {
		}
	}

	/**
	 * 输入完成
	 * */
	class inputOverListener implements KeyboardUtil.InputFinishListener {

		@Override
		public void inputHasOver(int onclickType, EditText editText) {
		}

	}

	@Override
	protected void initVariables() {
		// Both values default to null when the keys are missing; reLogin later posts them as phone
		// and password.
		SharedPreferences sharedata = this.getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		getRecevCode = this.getIntent().getStringExtra("recevCode");
	}

	@Override
	protected void initViews(Bundle arg0) {
		setContentView(R.layout.act_set_new_loginpassword);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		////////////////键盘移动////////////////////////
		rootView = (LinearLayout)findViewById(R.id.root_view);
		// rootView and scrollView are only used by initMoveKeyBoard at the end of this method, so
		// they must be found before that call.
		scrollView = (ScrollView) findViewById(R.id.sv_main);
		
		new_pay_password=(EditText) findViewById(R.id.new_pay_password);
		sure_password=(EditText) findViewById(R.id.sure_password);
		finish_button=(RelativeLayout) findViewById(R.id.finish_button);
		finish_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkIsSureAndPassword();
			}
		});
		/*给密码注册事件*/
		new_pay_password.addTextChangedListener(new TextWatcher() {
			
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
				// This field's length is taken untrimmed while the other field is trimmed, so
				// "1234567 " with a trailing space counts as 8 here.
				int len = s.length();
				/*获取第二个输入框的密码长度*/
				String scanCount = sure_password.getText().toString().trim();
				int s_len = scanCount.length();
				// 如果两个输入框的密码长度都不小于8
				if (len >=8 & s_len>=8) {
					finish_button.setBackgroundDrawable(getResources().getDrawable((R.drawable.shape_login_press_button)));
					isSure = true;
				} else {
					finish_button.setBackgroundDrawable(getResources().getDrawable((R.drawable.shape_corners_login_button)));
					isSure = false;
				}

				
			}
		});
		/*给确认密码注册事件*/
		sure_password.addTextChangedListener(new TextWatcher() {
			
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
				// Mirrors the first watcher with the roles swapped, so typing in either field can
				// switch the button state.
				int len_ = s.length();
				/*获取第一个输入框的密码长度*/
				String scanCount = new_pay_password.getText().toString().trim();
				int s_len = scanCount.length();
				// 如果两个输入框的密码长度都不小于8
				if (len_ >= 8 & s_len>=8) {
					finish_button.setBackgroundDrawable(getResources().getDrawable((R.drawable.shape_login_press_button)));
					isSure = true;
				} else {
					finish_button.setBackgroundDrawable(getResources().getDrawable((R.drawable.shape_corners_login_button)));
					isSure = false;
				}

				
			}
		});
		
		////////////////////键盘移动////////////////////////
		initMoveKeyBoard();
	}

	@Override
	protected void loadData() {

	}
	/**
	 * 点击确认检测密码是否为空 是否两次输入相同
	 * */
	private void checkIsSureAndPassword() {
		/*获取密码*/
		String paypassword=new_pay_password.getText().toString().trim(); 
		/*获取确认密码*/
		String surepassword=sure_password.getText().toString().trim();
		if (isSure) {
		// Compares trimmed values, so "abcdefgh " and "abcdefgh" count as equal, and the trimmed
		// text is what update sends.
		if (paypassword.equals(surepassword)) {
			/**弹出加载框*/
			initProgressDialog();
			update();
		}else{
			Toast.makeText(UpdateLoginPasswordNewActivity.this, R.string.password_defrent, Toast.LENGTH_SHORT).show();
		}
		}
	}
	/**
	 * 上传服务器以及本地密码的更改
	 * */
	private void update() {
		/*获取密码*/
		String paypassword=new_pay_password.getText().toString().trim(); 
		OkHttpUtils
        .post()
        .url(URLTOServer.updatePwd)
        .addParams("newPwd", paypassword)
        .addParams("receiveCode", getRecevCode)
        .build()
        .execute(new StringCallback() {
			@Override
			public void onError(Call arg0, Exception arg1) {
				loadbar.dismiss();
				Toast.makeText(UpdateLoginPasswordNewActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				// A null body leaves the dialog showing, and so does any "state" value not listed
				// below; a body without "state" throws JSONException and is handled in the catch.
				if (response != null) {
					String state;
					try {
						state = new JSONObject(response).getString("state");
						// The server reports no session: reLogin gets a new one and calls update
						// again, and the dialog stays shown in between.
						if (state.equals("noLogin")) {
							reLogin();
						}else if(state.equals("success")){
							loadbar.dismiss();
		                	/**密码修改完成，将之前的激活丽关闭刷新掉 */
		                	TyjApplication.destoryActivity("AccountSecurityActivity");
		                	Toast.makeText(UpdateLoginPasswordNewActivity.this,"\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT).show();
		                	SharedPreferences.Editor sharedata2 = getSharedPreferences(
		    						"data", Context.MODE_PRIVATE).edit();
		                	sharedata2.putString("login_state","true");
		                	// Keeps the stored password in step with the server so later reLogin
		                	// calls send the new one.
		                	sharedata2.putString("password", new_pay_password.getText().toString().trim());
		                	// commit writes synchronously, so the values are stored before this
		                	// screen finishes.
		                	sharedata2.commit();
		                	Intent intent=new Intent(UpdateLoginPasswordNewActivity.this, AccountSecurityActivity.class);
		                	startActivity(intent);
		                	finish();
		                } else if (state.equals("error")) {
		                	loadbar.dismiss();
		                	Toast.makeText(UpdateLoginPasswordNewActivity.this,R.string.server_error, Toast.LENGTH_SHORT).show();
		                }else if (state.equals("errorPwd")) {
		                	loadbar.dismiss();
		                	Toast.makeText(UpdateLoginPasswordNewActivity.this,R.string.oldpaypassworderror, Toast.LENGTH_SHORT).show();
		                }else if (state.equals("illegal")) {
		                	loadbar.dismiss();
		                	Toast.makeText(UpdateLoginPasswordNewActivity.this,R.string.param_error, Toast.LENGTH_SHORT).show();
		                }
					} catch (JSONException e) {
						e.printStackTrace();
						loadbar.dismiss();
					}
				}
			}
		});

	}
	/*token过期、调用重新登录获取新的token、并且执行该事件*/
	private void reLogin() {
		// Posts the stored phone and password; on "success" it repeats update, which can answer
		// "noLogin" again and come back here. Any other state shows server_error.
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
				Toast.makeText(UpdateLoginPasswordNewActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				if (response != null) {
					String state;
					try {
						state = new JSONObject(response).getString("state");
						if (state.equals("success")) {
							update();
						} else {
							loadbar.dismiss();
							Toast.makeText(UpdateLoginPasswordNewActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadbar.dismiss();
					}
				}
							
			}
		});
		
	}
	public void initProgressDialog() {
		// Builds a non-cancelable dialog from anim_load on the first call only; later calls show
		// the same instance again.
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

}
