/*
 * Shows one album's pictures full screen as swipeable pages, starting at a chosen picture.
 * onCreate takes the picture list from the static list held by LookOneAlbumActivity and the start
 * index from the intent. initview then attaches a pager adapter that builds one PicturesFragment
 * per picture.
 */
package com.evterel.fragment.me.myalbums.activity;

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
import com.evterel.fragment.me.myalbums.entity.OneAlbumDetailEntity;
import com.evterel.fragment.me.myalbums.fragment.PicturesFragment;

import java.util.ArrayList;

/**
 * 功能：个人主页——作品库——我的相册——滑动查看相册
 */
public class AlbumPagerPicturesActivity extends FragmentActivity {

	/**
	 * Replaced in onCreate by the same list object LookOneAlbumActivity holds, so that list must
	 * be filled before this activity starts.
	 */
	private ArrayList<OneAlbumDetailEntity.Data.ArtPictureInfo> pagerList = new ArrayList<>();
	
	private HackyViewPager vp_viewPager;
	
	/**
	 * Start index, carried as a string in the "position" extra and parsed in initview.
	 */
	private String positions;
	
	private SharedPreferences sharedata;
	private String userPhone;
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_me_albumpagerpictures);
		sharedata = getSharedPreferences("data",Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password",null);
		
		Intent intent = getIntent();
		pagerList = LookOneAlbumActivity.pagerlist;
		positions = intent.getStringExtra("position");
		
		initview();
	}
	
	private void initview(){
		vp_viewPager = (HackyViewPager) findViewById(R.id.vp_viewPager);
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		vp_viewPager.setAdapter(adapter);
		// Integer.parseInt throws NumberFormatException if the extra is missing or not a number,
		// so callers must pass a numeric string such as "3".
		vp_viewPager.setCurrentItem(Integer.parseInt(positions));
	}
	
	private class ViewPagerAdapter extends FragmentStatePagerAdapter{

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets the whole list and its own index, e.g. page 2 shows the picture at
			// index 2.
			return new PicturesFragment(pagerList, position);
		}

		@Override
		public int getCount() {
			return pagerList.size();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen directly and returns false rather than passing the key on.
			this.finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
