/*
 * Checks the user's own album list: a row shows the title and photo count and opens the
 * ShowMBActivity preview, the delete button removes the album from the Store once the dialog is
 * confirmed, and the create button opens SubmitActivity and passes its number extra on. Each test
 * uses a fresh session, so the list holds only the albums made here.
 */
package com.evterel.fragment.me.myhuace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.fragment.me.myhuace.activity.MyPictureStoreActivity;
import com.evterel.fragment.me.myhuace.activity.ShowMBActivity;
import com.evterel.fragment.me.myhuace.activity.SubmitActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import java.util.Map;

public class MyPictureStoreActivityTest extends HuaceTestBase {

	@Test
	public void listsMyAlbumsAndOpensOne() throws Exception {
		Map<String, Object> me = withSession("小林");
		Map<String, Object> a = album(me.get("userId"), "西湖春游", "0", "http://x/1.jpg", "http://x/2.jpg");
		MyPictureStoreActivity act = Robolectric.buildActivity(MyPictureStoreActivity.class).setup().get();
		ListView list = act.findViewById(R.id.lv_listview);
		// The user has one album, so waiting for a count above one relies on the adapter counting
		// more than the album rows alone.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Measuring and laying out the list places its rows, so getChildAt(0) works.
		list.measure(480, 2000);
		list.layout(0, 0, 480, 2000);
		android.view.View row = list.getChildAt(0);
		assertEquals("西湖春游", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// The count label follows the two photo URLs given to album().
		assertEquals("2张", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
		row.performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ShowMBActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(a.get("albumId"), next.getStringExtra("albumId"));
	}

	@Test
	public void deletesAnAlbumAfterConfirming() throws Exception {
		Map<String, Object> me = withSession("小吴");
		Map<String, Object> a = album(me.get("userId"), "旧相册", "0", "http://x/3.jpg");
		MyPictureStoreActivity act = Robolectric.buildActivity(MyPictureStoreActivity.class).setup().get();
		ListView list = act.findViewById(R.id.lv_listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.measure(480, 2000);
		list.layout(0, 0, 480, 2000);
		list.getChildAt(0).findViewById(R.id.rl_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
		// The row leaves the Store once the confirmed delete reaches the server.
		until(() -> Store.find("userAlbums", "albumId", a.get("albumId")) == null);
	}

	@Test
	public void createButtonOpensSubmit() throws Exception {
		withSession("小周");
		MyPictureStoreActivity act = Robolectric.buildActivity(MyPictureStoreActivity.class,
				new Intent().putExtra("number", "1")).setup().get();
		act.findViewById(R.id.tv_creatalbum).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(SubmitActivity.class.getName(), next.getComponent().getClassName());
		// The number extra given to the list is passed on unchanged to the create screen.
		assertEquals("1", next.getStringExtra("number"));
	}
}
