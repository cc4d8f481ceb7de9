/*
 * Builds a store home screen from one ListView: a header view with two rows that each open
 * CollectionActivity, and a footer view that holds a MyGridView. The two header rows differ only
 * in the "cangpin" extra they send, "all" or "new". initVariables and loadData are empty, so all
 * wiring happens in initViews.
 */
package com.evterel.fragment.shoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.fragment.shoppingmall.adapter.GridviewAdapter;
import com.evterel.fragment.shoppingmall.adapter.ListviewAdapter;

public class StoreHomeActivity extends BaseActivity {
	private ListView listview;
	private ImageView iv_back;
	private RelativeLayout rl_home;
	private RelativeLayout rl_all_cangpin;
	private RelativeLayout rl_new_cangpin;
	private MyGridView gridView;
	private ListviewAdapter listviewAdapter;
	private GridviewAdapter gridviewAdpter;

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.art_store_home_activity);
		// The header and footer are inflated with a null parent and are not yet part of the
		// activity's layout. Their children must therefore be found through head_view and
		// footer_view, not through the activity's findViewById.
		View head_view = View.inflate(this, R.layout.art_store_home_head, null);
		View footer_view = View
				.inflate(this, R.layout.art_store_home_footer, null);
		listview = (ListView) findViewById(R.id.listview);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_home = (RelativeLayout) head_view.findViewById(R.id.rl_home);
		rl_all_cangpin = (RelativeLayout) head_view
				.findViewById(R.id.rl_all_cangpin);
		rl_all_cangpin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "cangpin" extra is the only difference between this row and the next one.
				String cangpin = "all";
				Intent intent = new Intent();
				intent.putExtra("cangpin", cangpin);
				intent.setClass(StoreHomeActivity.this,
						CollectionActivity.class);
				startActivity(intent);
			}
		});
		rl_new_cangpin = (RelativeLayout) head_view
				.findViewById(R.id.rl_new_cangpin);
		rl_new_cangpin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String cangpin = "new";
				Intent intent = new Intent();
				intent.putExtra("cangpin", cangpin);
				intent.setClass(StoreHomeActivity.this,
						CollectionActivity.class);
				startActivity(intent);
			}
		});
		gridView = (MyGridView) footer_view.findViewById(R.id.gridView);
		// Header and footer are added before setAdapter. On older Android releases, calling
		// addHeaderView after setAdapter throws an IllegalStateException.
		listview.addHeaderView(head_view);
		listview.addFooterView(footer_view);
		listview.setAdapter(listviewAdapter);
		gridView.setAdapter(gridviewAdpter);

	}

	@Override
	protected void loadData() {

	}

}
