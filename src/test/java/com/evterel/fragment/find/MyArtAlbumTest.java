/*
 * Robolectric tests for the user's own art albums: the MyArtAlbum grid, creating and editing an
 * album in CreateArtAlbum, and editing a work's description in DetailsOfTheWork. Each test logs in
 * a user with FindData.me, seeds albums or works, and drives the screen. Server-side effects are
 * checked either by querying Store or by polling the row maps FindData returned, which the tests
 * expect to show later updates.
 */
package com.evterel.fragment.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.AppTestBase;
import com.evterel.fragment.find.activity.CreateArtAlbum;
import com.evterel.fragment.find.activity.DetailsOfTheWork;
import com.evterel.fragment.find.activity.MyArtAlbum;
import com.evterel.fragment.me.myalbums.activity.LookOneAlbumActivity;
import com.evterel.fragment.me.myalbums.activity.LookOneAlbumEmptyActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

public class MyArtAlbumTest extends AppTestBase {

	/**
	 * The grid sits inside row 0 of lv_album. The adapter is asked for that row with no recycled
	 * view, and the grid is taken from it.
	 */
	private static GridView grid(MyArtAlbum screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_album);
		return (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gv_gridview);
	}

	@Test
	public void myAlbumsOpenTheirPagesAndTheNewAlbumTile() throws Exception {
		Map<String, Object> me = FindData.me("13960000011", "画家甲");
		Map<String, Object> full = FindData.album(me.get("userId"), "有作品的画册",
				FindData.work(me.get("userId"), "竹", "n2014", 3000L));
		Map<String, Object> empty = FindData.album(me.get("userId"), "空画册");
		MyArtAlbum screen = Robolectric.buildActivity(MyArtAlbum.class).setup().get();
		// Three tiles: the new-album tile plus the two seeded albums.
		until(() -> ((ListView) screen.findViewById(R.id.lv_album)).getAdapter() != null
				&& grid(screen).getAdapter().getCount() == 3);
		GridView grid = grid(screen);
		// tile 0 is "new album", then the newest album first
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivIndexItemimg).performClick();
		// The empty album was created last, so it is in tile 1 and opens the empty-album page.
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(LookOneAlbumEmptyActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(empty.get("albumId"), open.getStringExtra("albumId"));
		// The album holding a work is in tile 2 and opens the normal album page.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.ivIndexItemimg).performClick();
		open = shadowOf(screen).getNextStartedActivity();
		assertEquals(LookOneAlbumActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(full.get("albumId"), open.getStringExtra("albumId"));
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivIndexItemimg).performClick();
		assertEquals(CreateArtAlbum.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// the "new album" picture comes from the server the app points at
		java.io.InputStream in = new java.net.URL(com.evterel.utils.URLTOServer.HEADER + "/upload/app_img/new_album.png").openStream();
		// Reads one byte to show the image is actually served at URLTOServer.HEADER, and compares
		// it with the expected first byte of the file.
		assertEquals(0x89, in.read());
		in.close();
	}

	@Test
	public void createAlbumNeedsATitleAndThenIsStored() throws Exception {
		Map<String, Object> me = FindData.me("13960000012", "画家乙");
		CreateArtAlbum screen = Robolectric.buildActivity(CreateArtAlbum.class).setup().get();
		// Saving with no title is refused with a toast, and nothing is stored.
		screen.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入画册名称", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_title)).setText("新画册");
		((EditText) screen.findViewById(R.id.et_describe)).setText("写意花鸟");
		((EditText) screen.findViewById(R.id.et_label)).setText("花鸟 写意");
		screen.findViewById(R.id.tv_save).performClick();
		until(() -> !Store.where("albums", "userId", me.get("userId"), "title", "新画册").isEmpty());
		// The user has only this album, so index 0 is the one just created.
		Map<String, Object> a = Store.where("albums", "userId", me.get("userId")).get(0);
		assertEquals("写意花鸟", a.get("describe"));
		// The space-separated label text is stored as a list of two labels.
		assertEquals("[花鸟, 写意]", String.valueOf(a.get("label")));
		until(() -> screen.isFinishing());
		// After saving, the screen finishes and returns to MyArtAlbum.
		assertEquals(MyArtAlbum.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editAlbumInfoUpdatesIt() throws Exception {
		Map<String, Object> me = FindData.me("13960000013", "画家丙");
		Map<String, Object> a = FindData.album(me.get("userId"), "旧名");
		// These extras put CreateArtAlbum in edit mode and prefill the title from artAlbumName.
		CreateArtAlbum screen = Robolectric.buildActivity(CreateArtAlbum.class, new Intent()
				.putExtra("artalbumId", (String) a.get("albumId")).putExtra("artAlbumName", "旧名")
				.putExtra("artAlbumFlag", "0").putExtra("type", "0")).setup().get();
		assertEquals("旧名", ((EditText) screen.findViewById(R.id.et_title)).getText().toString());
		((EditText) screen.findViewById(R.id.et_title)).setText("新名");
		// Toggles the show flag from "0", which the next assertion expects to be saved as "1".
		screen.findViewById(R.id.iv_show_flag).performClick();
		screen.findViewById(R.id.tv_save).performClick();
		// Polls the album map FindData returned, so the test relies on that map reflecting the
		// server's later update.
		until(() -> "新名".equals(a.get("title")));
		assertEquals("1", a.get("showFlag"));
	}

	@Test
	public void workDetailsShowAndDescriptionIsEdited() throws Exception {
		Map<String, Object> me = FindData.me("13960000014", "画家丁");
		Map<String, Object> w = FindData.work(me.get("userId"), "松鹤", "n2013", 4000L);
		DetailsOfTheWork screen = Robolectric.buildActivity(DetailsOfTheWork.class,
				new Intent().putExtra("worksId", (String) w.get("worksId"))).setup().get();
		until(() -> "松鹤".equals(((TextView) screen.findViewById(R.id.worksName)).getText().toString()));
		// With width 50 and height 80, the size reads with the height first.
		assertEquals("80×50cm", ((TextView) screen.findViewById(R.id.worksize)).getText().toString());
		screen.findViewById(R.id.bar_right_button).performClick();
		// The edit dialog's content is looked up under R.id.with in the latest dialog.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.with);
		((EditText) dialog.findViewById(R.id.message)).setText("新的描述");
		dialog.findViewById(R.id.positiveButton).performClick();
		// Waits for the work row itself to hold the new description before checking the toast.
		until(() -> "新的描述".equals(w.get("textDescription")));
		until(() -> "作品描述修改成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
