package com.evterel.fragment.artcircle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evterel.fragment.artcircle.activity.PhotoviewActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotoviewActivityTest extends ArtCircleTestBase {
	@Test
	public void opensAtTheTappedPictureAndSwipes() {
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://pic/1.jpg", "http://pic/2.jpg", "http://pic/3.jpg"));
		PhotoviewActivity a = Robolectric.buildActivity(PhotoviewActivity.class,
				new Intent().putStringArrayListExtra("url", urls).putExtra("photo_position", 1)).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_photoview);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		TextView index = (TextView) a.findViewById(R.id.tv_photo_index);
		assertEquals("2/3", index.getText().toString());
		pager.setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());
	}
}
