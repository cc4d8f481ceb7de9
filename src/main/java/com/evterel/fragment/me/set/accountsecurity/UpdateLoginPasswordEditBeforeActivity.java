/*
 * First step of changing the login password. The user types the current password; at eight or more
 * characters the finish button is enabled. A tap then shows a loading dialog that cannot be
 * cancelled and posts the password to checkOldPwd. On "success"
 * UpdateLoginPasswordValidateActivity opens and this screen closes. On "noLogin", reLogin signs in
 * with the phone and password stored in the "data" preferences, then sends the check again. A
 * custom keyboard from KeyboardUtil is tied to the password field, and the back key hides it
 * before it can close the screen.
 */
package com.evterel.fragment.me.set.accountsecurity;

import android.app.Dialog;
import android.content.Context;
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
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ziyeyouhu.library.KeyboardTouchListener;
import com.ziyeyouhu.library.KeyboardUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class UpdateLoginPasswordEditBeforeActivity extends BaseActivity{
	/**
	 * Minimum length that enables the finish button; the server still decides whether the password
	 * is right.
	 */
	private static final int INPUT_LOGINPASS_LENGTH = 8;
	private boolean isSure = false;
	private RelativeLayout finish_button;
	private EditText edit_before_loginpassword;
	/**
	 * Created on the first initProgressDialog call and reused after that; the network callbacks
	 * dismiss it.
	 */
	private Dialog loadbar = null;
	private String userPhone,password;
	private KeyboardUtil keyboardUtil;
	private LinearLayout  rootView;
	private ScrollView scrollView;
	@Override
	protected void initVariables() {
		SharedPreferences sharedata = this.getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone",null);
		password = sharedata.getString("password", null);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_update_login_password_edit);
		rootView = (LinearLayout) findViewById(R.id.root_view);
		scrollView = (ScrollView) findViewById(R.id.sv_main);
		ImageView iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edit_before_loginpassword = (EditText) findViewById(R.id.edit_before_loginpassword);
		finish_button = (RelativeLayout) findViewById(R.id.finish_button);
		finish_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateOldPassword();
			}
		});

		edit_before_loginpassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable et) {
				// Counts the raw text in the field. For example, 7 characters leave the button
				// inactive and 8 enable it.
				if (et.length() >= INPUT_LOGINPASS_LENGTH) {
					finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
					isSure = true;

				} else {
					finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
					isSure = false;
				}
			}
		});
		// 移动键盘
		initMoveKeyBoard();
	}

	@Override
	protected void loadData() {

	}

	private void validateOldPassword() {
		// When isSure is false the tap does nothing, with no message.
		if (isSure) {
			// 发送旧密码到服务器验证，验证通过进入下一个页面
			initProgressDialog();
			sendOldPasswordToServer();
		}
	}

	private void sendOldPasswordToServer() {
		// The field is read each time this runs, so a retry after reLogin sends the current text.
		OkHttpUtils.post().url(URLTOServer.checkOldPwd)
				.addParams("oldPwd", edit_before_loginpassword.getText().toString().trim()).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call arg0, Exception arg1) {
						loadbar.dismiss();
						Toast.makeText(UpdateLoginPasswordEditBeforeActivity.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						JSONObject jObject;
						if (response != null) {
							try {
								jObject = new JSONObject(response);
								String state = jObject.getString("state");

								if (state.equals("noLogin")) {
									// The dialog stays up; reLogin's callbacks either dismiss it
									// or reuse it for the retry.
									reLogin();
								} else if (state.equals("success")) {
									loadbar.dismiss();
									Toast.makeText(UpdateLoginPasswordEditBeforeActivity.this, "验证通过",
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(UpdateLoginPasswordEditBeforeActivity.this,
											UpdateLoginPasswordValidateActivity.class);
									startActivity(intent);
									// Closing this screen means going back from the next page
									// skips this step.
									finish();
								} else if (state.equals("errorPwd")) {
									loadbar.dismiss();
									Toast.makeText(UpdateLoginPasswordEditBeforeActivity.this, R.string.validate_fail,
											Toast.LENGTH_SHORT).show();
								} else if (state.equals("error")) {
									loadbar.dismiss();
									Toast.makeText(UpdateLoginPasswordEditBeforeActivity.this,
											R.string.server_error, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A reply that is not JSON closes the dialog without a message.
								loadbar.dismiss();
							}
						}

					}

				});

	}

	/**
	 * Posts the stored phone and password. On "success" the password check is sent again; any
	 * other state or a network error closes the dialog with a toast.
	 */
	private void reLogin() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone).addParams("password", password)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call arg0, Exception arg1) {
						loadbar.dismiss();
						Toast.makeText(UpdateLoginPasswordEditBeforeActivity.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							JSONObject jObject;
							try {
								jObject = new JSONObject(response);
								String state = jObject.getString("state");
								if (state.equals("success")) {
									// The retry reuses the dialog that is already showing.
									sendOldPasswordToServer();
								} else {
									loadbar.dismiss();
									Toast.makeText(UpdateLoginPasswordEditBeforeActivity.this,
											R.string.server_error, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								loadbar.dismiss();
							}
						}

					}

				});
	}

	//显示progress进度条
	public void initProgressDialog() {
		// The first call builds the dialog from R.layout.anim_load and makes it non-cancellable;
		// later calls only show it again.
		if (loadbar == null) {
			loadbar = new Dialog(this, R.style.load_dialog);
			View loadView = getLayoutInflater().inflate(R.layout.anim_load, null);
			loadbar.setContentView(loadView);
			loadbar.setCancelable(false);
			loadbar.show();
		} else {
			loadbar.show();
		}

	}

	/**
	 * 返回键先收起自定义键盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts, not auto-repeat events.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (keyboardUtil.isShow) {
				keyboardUtil.hideSystemKeyBoard();
				keyboardUtil.hideAllKeyBoard();
				keyboardUtil.hideKeyboardLayout();
				// Returning without calling super keeps this press from closing the activity; it
				// only hides the keyboard.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initMoveKeyBoard() {

		// 自定义软键盘
		keyboardUtil = new KeyboardUtil(this, rootView, scrollView);
		keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
		keyboardUtil.setInputOverListener(new inputOverListener());
		// The keyboard is opened by touches on the password field.
		edit_before_loginpassword.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 8, -1));


	}



	/**
	 * Receives keyboard state changes and ignores them.
	 */
	class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {
		@Override
		public void KeyBoardStateChange(int state, EditText editText) {
		}
	}

	/**
	 * Receives the end of input and ignores it.
	 */
	class inputOverListener implements KeyboardUtil.InputFinishListener {

		@Override
		public void inputHasOver(int onclickType, EditText editText) {
		}

	}
}
