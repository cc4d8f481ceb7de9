/*
 * Shows a static no-information screen. It is built on a plain Activity, not BaseActivity. The
 * back icon and the hardware back key both close it.
 */
package com.evterel.fragment.homepage.activity.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.tyjcustom.R;

public class NoInfoACT extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_noinfo);

		ImageView iv_back= (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls finish() directly and returns false, so the event is not reported as
		// handled. All other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
