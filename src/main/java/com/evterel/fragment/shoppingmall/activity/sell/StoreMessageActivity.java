/*
 * A screen that shows act_store_message and only opens ShopAccountMessageActivity when the
 * shop_account_message row is tapped; the variable and data hooks do nothing.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;

public class StoreMessageActivity extends BaseActivity {

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_store_message);
		// The cast assumes the layout declares this view as a RelativeLayout.
		RelativeLayout shop_account_message = (RelativeLayout) findViewById(R.id.shop_account_message);
		shop_account_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreMessageActivity.this, ShopAccountMessageActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void loadData() {

	}

}
