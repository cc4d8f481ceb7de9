/*
 * Shows the buyer message screen; initViews only sets the layout, and nothing else is loaded.
 */
package com.evterel.fragment.shoppingmall.activity.buy.activity;

import android.os.Bundle;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;

public class BuyerMessageActivity extends BaseActivity{

	@Override
	protected void initVariables() {
		
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_buyer_message);
	}

	@Override
	protected void loadData() {
		
	}

}
