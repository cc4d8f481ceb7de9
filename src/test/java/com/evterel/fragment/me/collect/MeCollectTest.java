/*
 * Checks the collections screen, which shows collected albums first and collected works after a
 * tab switch. It seeds one album, one work and the album picture that links the two. It then adds
 * two collects rows, one of type "1" pointing at the album and one of type "2" pointing at the
 * picture. The test reads the album row, switches tabs, and expects clicking the work to open the
 * work's details with its worksId.
 */
package com.evterel.fragment.me.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.evterel.fragment.find.activity.DetailsOfTheWork;
import com.evterel.fragment.me.util.MeTestBase;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.Store;

public class MeCollectTest extends MeTestBase {

	@Test
	public void collectedAlbumsThenWorks() throws Exception {
		Map<String, Object> me = withSession("收藏家");
		Map<String, Object> painter = Store.newUser(phone(), "abc12345", "画家甲");
		String albumId = Store.newId();
		Store.insert("albums", "albumId", albumId, "userId", painter.get("userId"), "title", "山水集", "showFlag", "0",
				"focusCount", 3, "browseCount", 9);
		String worksId = Store.newId();
		Store.insert("works", "worksId", worksId, "userId", painter.get("userId"), "worksName", "秋山图",
				"viewPicture", "http://127.0.0.1/orgImg/1.jpg");
		String pictureId = Store.newId();
		// The picture row is the only link between the album and the work. The type-"2" collect
		// below names this pictureId, not the worksId.
		Store.insert("albumPictures", "pictureId", pictureId, "albumId", albumId, "worksId", worksId);
		Store.insert("collects", "userId", me.get("userId"), "artObjectId", albumId, "artObjectType", "1", "time", 1700000000000L);
		Store.insert("collects", "userId", me.get("userId"), "artObjectId", pictureId, "artObjectType", "2", "time", 1700000000000L);

		MeCollectActivity a = Robolectric.buildActivity(MeCollectActivity.class).setup().get();
		final ListView albums = (ListView) a.findViewById(R.id.lv_me_album);
		until(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
		assertTrue(shows(albums.getAdapter().getView(0, null, albums), "山水集"));
		// "浏览量 9" comes from the album's browseCount of 9.
		assertTrue(shows(albums.getAdapter().getView(0, null, albums), "浏览量 9"));

		a.findViewById(R.id.tv_collect_opus).performClick();
		// Idling the main looper runs any work the tab click posted before the grid is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final GridView works = (GridView) a.findViewById(R.id.gv_me_collect_figure);
		until(() -> works.getAdapter() != null && works.getAdapter().getCount() == 1);
		works.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsOfTheWork.class.getName(), next.getComponent().getClassName());
		// The collect points at the picture, yet the extra must carry the work's id, so the screen
		// has to resolve the picture to its work.
		assertEquals(worksId, next.getStringExtra("worksId"));
	}
}
