/*
 * Shows one author's works as a swipeable pager, opened from a thumbnail tap. onCreate reads the
 * author index ("topposition") and the picture index ("position") from the intent as strings. It
 * takes that author's works list from the static FindAuthorFragment.pagerlist. initview then
 * attaches a state pager adapter and jumps to the tapped picture, with each page built as a
 * PersonPicturesFragment given the whole list and its own index.
 */
package com.evterel.fragment.find.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.Window;

import com.example.tyjcustom.R;
import com.evterel.fragment.artcircle.utils.HackyViewPager;
import com.evterel.fragment.find.Entity.FindAuthorEntity;
import com.evterel.fragment.find.fragment.FindAuthorFragment;
import com.evterel.fragment.find.fragment.PersonPicturesFragment;

import java.util.ArrayList;

public class PersonPagerPicturesActivity extends FragmentActivity {

	private HackyViewPager vp_viewPager;
	private ArrayList<FindAuthorEntity.Data> pagerList = new ArrayList<FindAuthorEntity.Data>();
	private ArrayList<FindAuthorEntity.Data.WrtWorksCore> pagerLists = new ArrayList<FindAuthorEntity.Data.WrtWorksCore>();
	private String positions;
	private String topposition;
	private SharedPreferences sharedata;
	private String userPhone;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_me_albumpagerpictures);
		sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		Intent intent=getIntent();
		pagerLists.clear();
		positions = intent.getStringExtra("position");
		topposition = intent.getStringExtra("topposition");
		// pagerLists now refers to the entity's own list rather than a copy; Integer.parseInt
		// throws if the extra is missing or not numeric, so "2" picks the third author.
		pagerLists = FindAuthorFragment.pagerlist.get(Integer.parseInt(topposition)).wrtWorksCore;
		initview();
	}

	private void initview() {
		vp_viewPager = (HackyViewPager) findViewById(R.id.vp_viewPager);
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager());
		vp_viewPager.setAdapter(adapter);
		// This must come after setAdapter so the page exists; for example, "3" opens the fourth
		// picture.
		vp_viewPager.setCurrentItem(Integer.parseInt(positions));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back finishes the activity and reports the key as unhandled (false); every other key
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * A state adapter keeps only the saved state of off-screen fragments, which bounds memory when
	 * an author has many full-size pictures.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}


		@Override
		public Fragment getItem(int position) {
			return new PersonPicturesFragment(pagerLists, position);
		}


		@Override
		public int getCount() {
			return pagerLists.size();
		}
	}
}
