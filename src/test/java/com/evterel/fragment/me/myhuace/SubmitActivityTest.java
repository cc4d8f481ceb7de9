/*
 * Checks that creating an album from two picked pictures stores one album with both photos and
 * opens its preview. The screen opens the photo picker as it starts, so pick() answers it right
 * after setup; grantStorage() runs first because SubmitActivity keeps its folder in the static
 * SDPATH.
 */
package com.evterel.fragment.me.myhuace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evterel.fragment.me.myhuace.activity.ShowMBActivity;
import com.evterel.fragment.me.myhuace.activity.SubmitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import stubserver.Store;

public class SubmitActivityTest extends HuaceTestBase {

	@Test
	public void createsAnAlbumFromPickedPictures() throws Exception {
		Map<String, Object> me = withSession("小唐");
		grantStorage();
		SubmitActivity act = Robolectric.buildActivity(SubmitActivity.class, new Intent().putExtra("number", "1")).setup().get();
		pick(act, phonePictures(2));
		until(() -> act.isFinishing());
		List<Map<String, Object>> mine = Store.where("userAlbums", "userId", me.get("userId"));
		assertEquals(1, mine.size());
		// A new album is titled with the user's nickname followed by 的相册.
		assertEquals("小唐的相册", mine.get(0).get("title"));
		assertEquals(2, photosOf(mine.get(0).get("albumId")).size());
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ShowMBActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(mine.get(0).get("albumId"), next.getStringExtra("albumId"));
	}
}
