/*
 * Shows a two-tab collection screen. The "cangpin" intent extra ("all" or "new") picks the
 * starting tab, and taps on the tab rows switch between tabs later. Each switch colours the
 * selected label #e60000 and shows its underline, colours the other label #333333 and hides its
 * underline, then puts a cached fragment into fl_cangpin. initVariables has to run before
 * initViews, because initViews reads the extra.
 */
package com.evterel.fragment.shoppingmall.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.shoppingmall.fragment.AllCollectionFragment;
import com.evterel.fragment.shoppingmall.fragment.NewCollectionFragment;

/**
 * 藏品
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tab selector from the intent. initViews calls equals on it directly, so the extra must be
	 * present. Any value other than "all" or "new" leaves fl_cangpin empty.
	 */
	private String cangpin;

	private ImageView iv_back;
	private RelativeLayout rl_home;
	private RelativeLayout rl_all_cangpin;
	private TextView tv_all;
	private View view_all;
	private RelativeLayout rl_new_cangpin;
	private TextView tv_new;
	private View view_new;

	/**
	 * Each fragment is created on first use and then kept, so returning to a tab reuses the same
	 * instance instead of building a new one.
	 */
	private AllCollectionFragment allCangPinFragment;
	private NewCollectionFragment newCangPinFragment;
	/**
	 * Each tab switch begins a new transaction, and this field only holds the latest one.
	 */
	private FragmentTransaction transaction;

	@Override
	protected void initVariables() {
		cangpin = getIntent().getStringExtra("cangpin");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.art_cangpin_activity);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		rl_home = (RelativeLayout) findViewById(R.id.rl_home);
		rl_home.setOnClickListener(this);

		tv_all = (TextView) findViewById(R.id.tv_all);
		view_all = findViewById(R.id.view_all);
		rl_all_cangpin = (RelativeLayout) findViewById(R.id.rl_all_cangpin);
		rl_all_cangpin.setOnClickListener(this);

		tv_new = (TextView) findViewById(R.id.tv_new);
		view_new = findViewById(R.id.view_new);
		rl_new_cangpin = (RelativeLayout) findViewById(R.id.rl_new_cangpin);
		rl_new_cangpin.setOnClickListener(this);

		if (cangpin.equals("all")) {
			tv_all.setTextColor(Color.parseColor("#e60000"));
			view_all.setVisibility(View.VISIBLE);
			tv_new.setTextColor(Color.parseColor("#333333"));
			view_new.setVisibility(View.INVISIBLE);
			if (allCangPinFragment == null) {
				allCangPinFragment = new AllCollectionFragment();
			}
			Bundle bundle = new Bundle();
			// The bundle is empty, so the fragment receives no values through its arguments.
			allCangPinFragment.setArguments(bundle);
			transaction = getFragmentManager().beginTransaction();
			// replace removes whatever fragment currently sits in fl_cangpin before adding this
			// one, so only one tab's content is attached at a time.
			transaction.replace(R.id.fl_cangpin, allCangPinFragment);
			transaction.commit();
		} else if (cangpin.equals("new")) {
			tv_new.setTextColor(Color.parseColor("#e60000"));
			view_new.setVisibility(View.VISIBLE);
			tv_all.setTextColor(Color.parseColor("#333333"));
			view_all.setVisibility(View.INVISIBLE);
			if (newCangPinFragment == null) {
				newCangPinFragment = new NewCollectionFragment();
			}
			Bundle bundle = new Bundle();
			newCangPinFragment.setArguments(bundle);
			transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.fl_cangpin, newCangPinFragment);
			transaction.commit();
		}
	}

	@Override
	protected void loadData() {

	}
	@Override
	public void onClick(View v) {
		// Back closes this screen. Home starts StoreHomeActivity on top of it without finishing
		// it. The two tab rows repeat the highlighting and fragment swap that initViews does.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_home:
			Intent intent = new Intent();
			intent.setClass(this, StoreHomeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_all_cangpin:
			tv_all.setTextColor(Color.parseColor("#e60000"));
			view_all.setVisibility(View.VISIBLE);
			tv_new.setTextColor(Color.parseColor("#333333"));
			view_new.setVisibility(View.INVISIBLE);
			// Tapping the tab that is already shown reaches this point with the fragment still
			// attached, which is why setArguments below is guarded by isAdded.
			if (allCangPinFragment == null) {
				allCangPinFragment = new AllCollectionFragment();
			}
			Bundle bundle = new Bundle();
			// An active fragment refuses new arguments on older platforms.
			if (!allCangPinFragment.isAdded()) {
				allCangPinFragment.setArguments(bundle);
			}
			transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.fl_cangpin, allCangPinFragment);
			transaction.commit();
			break;
		case R.id.rl_new_cangpin:
			tv_new.setTextColor(Color.parseColor("#e60000"));
			view_new.setVisibility(View.VISIBLE);
			tv_all.setTextColor(Color.parseColor("#333333"));
			view_all.setVisibility(View.INVISIBLE);
			if (newCangPinFragment == null) {
				newCangPinFragment = new NewCollectionFragment();
			}
			Bundle bundle1 = new Bundle();
			// Same guard as the all tab: an attached instance keeps its earlier bundle, which is
			// equally empty.
			if (!newCangPinFragment.isAdded()) {
				newCangPinFragment.setArguments(bundle1);
			}
			transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.fl_cangpin, newCangPinFragment);
			transaction.commit();
			break;
		default:
			break;
		}
	}

}
