/*
 * Shows a full-screen menu whose two options store a label in the static code field, set RESULT_OK
 * and close with no transition animation; the caller reads that label through getSelect. Tapping
 * the background or pressing back closes the menu without setting a result or changing code.
 */
package com.evterel.fragment.me.myalbums.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.tyjcustom.R;

public class WorksLibraryMenuActivity extends Activity {

	private FrameLayout fl_all;
	private TextView tv_choose, tv_control, tv_share, tv_change;

	/**
	 * Static, so it outlives this activity and keeps the last chosen label until another option is
	 * tapped.
	 */
	public static String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_me_workslibrary_menu);
		initview();
	}

	private void initview() {

		fl_all = (FrameLayout) findViewById(R.id.fl_all);
		fl_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});

		tv_choose = (TextView) findViewById(R.id.tv_choose);
		tv_choose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				code = "筛选";
				setResult(Activity.RESULT_OK);
				finish();
				overridePendingTransition(0, 0);
			}
		});

		tv_control = (TextView) findViewById(R.id.tv_control);
		tv_control.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				code = "管理作品";
				setResult(Activity.RESULT_OK);
				finish();
				overridePendingTransition(0, 0);
			}
		});

	}

	/**
	 * Returns the label most recently stored by either option, read after this activity has
	 * finished.
	 */
	public static String getSelect() {
		return code;
	}

	/**
	 * Back closes the menu with no animation, like a tap on the background, and sets no result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(0, 0);
				break;

			default:
				return super.onKeyDown(keyCode, event);
		}

		return false;
	}

}
