/*
 * Verifies the user's identity number before a payment password change, and shows a masked form of
 * the user's real name. loadData requests the user profile and, for a name of two or more
 * characters, shows an asterisk followed by every character after the first. Once the field holds
 * at least fifteen characters, tapping the button shows a loading dialog and posts the trimmed
 * number to checkPwdOrIdent with checkType ident. Success opens UpdatePayPassword with recevCode,
 * checkType and the number. The profile request and the check each call their own re-login method
 * on a noLogin reply, then repeat themselves after a successful re-login.
 */
package com.evterel.fragment.me.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyValidate extends BaseActivity{

	private TextView user_name;
	private EditText identity_num;

	/**
	 * This is a minimum, not an exact match: 15 and 18 characters both enable the button.
	 */
	private static final int INPUT_VALIDATE_LENGTH = 15;

	/**
	 * Set by the text watcher and read by checkIsSure; false while fewer than fifteen characters
	 * are typed.
	 */
	private boolean isSure = false;
	/**
	 * Created lazily by initProgressDialog and reused; only the identity check uses it, not the
	 * profile load.
	 */
	private Dialog loadbar = null;

	private RelativeLayout finish_button;
	private String getRecevCode;
	private String userPhone;
	private String password;
	private static final String TAG = "IdentifyValidate";

	@Override
	protected void initVariables() {
		getRecevCode = getIntent().getStringExtra("recevCode");
		// Credentials used by both re-login methods; they are read once when the activity sets up
		// and are null if their keys are absent.
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_validate_user_identity);

		user_name = (TextView) findViewById(R.id.user_name);
		identity_num = (EditText) findViewById(R.id.identity_num);

		finish_button = (RelativeLayout) findViewById(R.id.finish_button);
		finish_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkIsSure();
			}
		});

		identity_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the raw length including spaces, while validateFromSever sends the
				// trimmed value.
				if (s.length() >= INPUT_VALIDATE_LENGTH) {
					finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_press_button));
					isSure = true;
				} else {
					finish_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_login_button));
					isSure = false;
				}
			}
		});
	}

	/**
	 * Does nothing until the watcher has set isSure.
	 */
	private void checkIsSure() {
		if (isSure) {
			initProgressDialog();
			validateFromSever();
		}
	}

	private void validateFromSever() {
		// Final so the success branch can forward the exact value that was checked.
		final String ident = identity_num.getText().toString().trim();
		OkHttpUtils.post().url(URLTOServer.checkPwdOrIdent)
				.addParams("checkType", "ident")
				.addParams("ident", ident)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				loadbar.dismiss();
				Toast.makeText(IdentifyValidate.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				if (response != null) {
					try {
						JSONObject object = new JSONObject(response);
						String state = object.getString("state");
						// The dialog stays visible while reLoginValidateFromSever runs; that
						// method either repeats this request or dismisses the dialog.
						if (state.equals("noLogin")) {
							reLoginValidateFromSever();
						} else if (state.equals("success")) {
							loadbar.dismiss();
							Intent intent = new Intent(IdentifyValidate.this, UpdatePayPassword.class);
							intent.putExtra("recevCode", getRecevCode);
							intent.putExtra("checkType", "ident");
							intent.putExtra("ident", ident);
							startActivity(intent);
							finish();
						} else if (state.equals("error")) {
							loadbar.dismiss();
							Toast.makeText(IdentifyValidate.this, R.string.server_error, Toast.LENGTH_SHORT).show();
						} else if (state.equals("noIdent")) {
							loadbar.dismiss();
							Toast.makeText(IdentifyValidate.this, R.string.noIdent, Toast.LENGTH_SHORT).show();
						} else if (state.equals("errIdent")) {
							loadbar.dismiss();
							Toast.makeText(IdentifyValidate.this, R.string.errIdent, Toast.LENGTH_SHORT).show();
						} else if (state.equals("illegal")) {
							loadbar.dismiss();
							Toast.makeText(IdentifyValidate.this, R.string.param_error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A malformed body closes the dialog without a message.
						e.printStackTrace();
						loadbar.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Kept apart from reLogin because its follow-up differs: this one repeats the identity check
	 * and closes the dialog on failure, while reLogin repeats the profile load and reports
	 * nothing.
	 */
	private void reLoginValidateFromSever() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				loadbar.dismiss();
				Toast.makeText(IdentifyValidate.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject object = new JSONObject(response);
						String state = object.getString("state");
						if (state.equals("success")) {
							validateFromSever();
						} else {
							loadbar.dismiss();
							Toast.makeText(IdentifyValidate.this, R.string.server_error, Toast.LENGTH_SHORT).show();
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

	@Override
	protected void loadData() {
		// Starts the profile request so the masked name can appear; no loading dialog is shown for
		// it.
		getIndentityMess();
	}

	private void getIndentityMess() {
		OkHttpUtils.post().url(URLTOServer.getUserMess)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(IdentifyValidate.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse: " + response);
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						if (state.equals("noLogin")) {
							reLogin();
						} else if (state.equals("success")){
							// getJSONObject and getString throw JSONException if data or realname
							// is missing, and the catch below only logs it, leaving the name label
							// as laid out.
							String realname = obj.getJSONObject("data").getString("realname");
							// Example: a three-character name keeps characters 1 and 2, so the
							// label shows an asterisk followed by those two; a one-character name
							// leaves the label unchanged.
							if (realname != null && realname.length() > 1) {
								String sub = realname.substring(1,realname.length());
								user_name.setText("*" + sub);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	/**
	 * Network errors and non-success states are ignored here, so the name label simply stays
	 * unset.
	 */
	protected void reLogin() {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject object = new JSONObject(response);
						String state = object.getString("state");
						if (state.equals("success")) {
							getIndentityMess();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
