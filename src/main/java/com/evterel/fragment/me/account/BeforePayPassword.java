/*
 * Lets a user re-enter the current six-character payment password before changing it. Typing
 * toggles isSure and the button's background. Tapping the button while isSure holds shows a
 * non-cancelable loading dialog and posts the password to checkPwdOrIdent with checkType oldPwd. A
 * success reply opens UpdatePayPassword with recevCode, checkType and the typed password, then
 * finishes this screen. A noLogin reply calls reLogin with the phone and password from the data
 * preferences, and a successful re-login runs the same check again.
 */
package com.evterel.fragment.me.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BeforePayPassword extends BaseActivity{

	/**
	 * The button is enabled only at exactly this length: 5 or 7 characters leave isSure false.
	 */
	private static final int INPUT_VALIDATE_LENGTH = 6;

	/**
	 * Set by the text watcher and read by checkIsSure; it stays false until the field holds
	 * exactly six characters.
	 */
	private boolean isSure = false;
	/**
	 * Created on first use by initProgressDialog and reused on later taps; the response handlers
	 * dismiss it when a request ends.
	 */
	private Dialog loadbar = null;

	private EditText before_pay_password;

	private RelativeLayout finish_button;
	private String userPhone;
	private String password;
	private String getRecevCode;

	@Override
	protected void initVariables() {
		// Both credentials are read once here and reused by reLogin; either is null if its key is
		// absent.
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		// Not used on this screen; it is passed through unchanged to UpdatePayPassword on success.
		getRecevCode = getIntent().getStringExtra("recevCode");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_edit_before_paypassword);
		
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		before_pay_password = (EditText) findViewById(R.id.before_pay_password);

		finish_button = (RelativeLayout) findViewById(R.id.finish_button);
		finish_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkIsSure();
			}
		});

		before_pay_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The raw length is checked, but checkPwdOrIdent sends trimmed text, so
				// surrounding spaces count toward the six here.
				if (s.length() == INPUT_VALIDATE_LENGTH) {
					finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
					isSure = true;
				} else {
					finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
					isSure = false;
				}
			}
		});
	}

	public void initProgressDialog() {
		// Builds the dialog only once; later calls show the same instance again.
		if (loadbar == null) {
			loadbar = new Dialog(this, R.style.load_dialog);
			View v = getLayoutInflater().inflate(R.layout.anim_load, null);
			loadbar.setContentView(v);
			// Not cancelable, so the user cannot close it while a request is pending; a response
			// handler has to dismiss it.
			loadbar.setCancelable(false);
			loadbar.show();
		} else {
			loadbar.show();
		}
	}

	@Override
	protected void loadData() {

	}

	/**
	 * Taps while the field is not exactly six characters long do nothing and show no message.
	 */
	private void checkIsSure() {
		if (isSure) {
			initProgressDialog();
			checkPwdOrIdent();
		}
	}

	private void checkPwdOrIdent() {
		// Final so the callback can forward the same value to UpdatePayPassword.
		final String beforepaypassword = before_pay_password.getText().toString().trim();
		OkHttpUtils.post().url(URLTOServer.checkPwdOrIdent)
				.addParams("checkType","oldPwd")
				.addParams("oldPwd",beforepaypassword)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				loadbar.dismiss();
				Toast.makeText(BeforePayPassword.this,R.string.net_error,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				if (response!= null) {
					try {
						JSONObject object = new JSONObject(response);
						String state = object.getString("state");
						// The dialog is left showing here, because reLogin runs next and either
						// repeats this check or dismisses it.
						if(state.equals("noLogin")){
							reLogin();
						}else if(state.equals("success")){
							loadbar.dismiss();
							Intent intent = new Intent(BeforePayPassword.this,UpdatePayPassword.class);
						    intent.putExtra("recevCode",getRecevCode);
							intent.putExtra("checkType","oldPwd");
							intent.putExtra("oldPwd",beforepaypassword);
							startActivity(intent);
							finish();
						}else if(state.equals("error")){
							loadbar.dismiss();
							Toast.makeText(BeforePayPassword.this,R.string.server_error,Toast.LENGTH_SHORT).show();
						}else if(state.equals("errorPwd")){
							loadbar.dismiss();
							Toast.makeText(BeforePayPassword.this,R.string.oldpaypassworderror,Toast.LENGTH_SHORT).show();
						}else if(state.equals("illegal")){
							loadbar.dismiss();
							Toast.makeText(BeforePayPassword.this,R.string.param_error,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A body that is not JSON or has no state field closes the dialog without
						// a message.
						e.printStackTrace();
						loadbar.dismiss();
					}
				}
			}
		});
	}

	private void reLogin(){
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				loadbar.dismiss();
				Toast.makeText(BeforePayPassword.this,R.string.net_error,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject object = new JSONObject(response);
						String state = object.getString("state");
						if(state.equals("success")){
							// Re-runs checkPwdOrIdent, which reads the field again, so the retry
							// sends the current text.
							checkPwdOrIdent();
						}else{
							loadbar.dismiss();
							Toast.makeText(BeforePayPassword.this,R.string.server_error,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadbar.dismiss();
					}
				}
			}
		});
	}
}
