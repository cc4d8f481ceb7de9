package com.evterel.fragment.artcircle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.fragment.artcircle.activity.ArtUserZanActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.Store;

public class ArtUserZanActivityTest extends ArtCircleTestBase {
	@Test
	public void likersAreListedAndCanBeFollowed() throws Exception {
		Map<String, Object> me = login("看点赞的人");
		Map<String, Object> p = post(me, "我的作品");
		Map<String, Object> fan = someone("喜欢者");
		Store.insert("likes", "blogId", p.get("blogId"), "userId", fan.get("userId"), "time", System.currentTimeMillis());
		imageLoaderReady();
		ArtUserZanActivity a = Robolectric.buildActivity(ArtUserZanActivity.class,
				new Intent().putExtra("blogId", (Integer) p.get("blogId"))).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.lv_art_zan);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("喜欢者", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
		View follow = row.findViewById(R.id.iv_attention);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		until(() -> Store.where("follows", "userId", me.get("userId"), "followId", fan.get("userId")).size() == 1);
	}
}
