/*
 * Two radio buttons swap which fragment fills fl_content: FragmentRechage for rb_one and
 * FragmentTradeSelect for rb_two. onCreate inflates the layout and calls initview. initview wires
 * the back button, shows the first fragment and only then installs the checked-change listener.
 * Each fragment is created on first use and the same instance is reused on later switches.
 */
package com.evterel.fragment.me.account.selecttrade;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.tyjcustom.R;

/**
 * 
 * 充值记录与交易记录
 */
public class SelectTradeActivity extends Activity {
	private RadioGroup rg_group;
	private FrameLayout fl_content;
	/**
	 * Replaced by a fresh transaction on every switch, because a FragmentTransaction can be
	 * committed only once.
	 */
	private FragmentTransaction transaction;
	private FragmentRechage fragmentRechage;
	private FragmentTradeSelect fragmentTradeSelect;
	private RadioButton rb_one, rb_two;
	public ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_trade_select);
		initview();
	}

	private void initview() {
		rg_group = (RadioGroup) findViewById(R.id.rg_groups);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		rb_one = (RadioButton) findViewById(R.id.rb_one);
		rb_two = (RadioButton) findViewById(R.id.rb_two);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectTradeActivity.this.finish();
				
			}
		});
		// init_date checks rb_one before setupWidgets adds the listener. Because of this order,
		// the first fragment is not replaced a second time by a listener call.
		init_date();
		setupWidgets();

	}

	private void init_date() {
		transaction = getFragmentManager().beginTransaction();
		if (fragmentRechage == null) {
			fragmentRechage = new FragmentRechage();
		}
		rb_one.setChecked(true);
		rb_two.setChecked(false);
		transaction.replace(R.id.fl_content, fragmentRechage);
		transaction.commit();

	}

	private void setupWidgets() {
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_one:
					if (fragmentRechage == null) {
						fragmentRechage = new FragmentRechage();
					}
					transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.fl_content, fragmentRechage);
					transaction.commit();
					// The tapped button is already checked, so these calls change no state and do
					// not fire the listener again.
					rb_one.setChecked(true);
					rb_two.setChecked(false);
					break;
				case R.id.rb_two:
					if (fragmentTradeSelect == null) {
						fragmentTradeSelect = new FragmentTradeSelect();
					}
					transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.fl_content, fragmentTradeSelect);
					transaction.commit();
					rb_one.setChecked(false);
					rb_two.setChecked(true);
					break;
				}

			}
		});

	}

}
