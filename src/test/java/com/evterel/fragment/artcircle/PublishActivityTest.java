/*
 * Tests the publish screen: choosing photos from the album or the camera, dropping one in the
 * full-screen viewer, and sending text and pictures to the stub server, then checking the stored
 * post and the return to the feed. Results from the album, viewer and camera are fed back with
 * receiveResult instead of running those screens. The private fields menuWindow and
 * mCurrentPhotoFile are read by reflection to reach the popup and the camera's target file.
 */
package com.evterel.fragment.artcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evterel.activity.LoginActivity;
import com.evterel.activity.MainActivity;
import com.evterel.fragment.artcircle.activity.PublishActivity;
import com.evterel.fragment.artcircle.bean.ArtCircleBean;
import com.evterel.fragment.artcircle.photochoose.photo.Item;
import com.evterel.fragment.artcircle.photochoose.photo.PhotoAlbumActivity;
import com.evterel.fragment.artcircle.photochoose.photoviewer.photoviewerinterface.ViewPagerDeleteActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

public class PublishActivityTest extends ArtCircleTestBase {
	/**
	 * Writes a 40 by 30 blue JPEG into the cache directory and wraps its path in an Item, so the
	 * screen gets a real image file to read and upload.
	 */
	private static Item photo(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return new Item(0, f.getAbsolutePath());
	}

	/** Picks photos: the add tile, "从相册选择" in the popup, then the album screen's answer. */
	private static void pick(PublishActivity a, Item... items) throws Exception {
		GridView grid = (GridView) a.findViewById(R.id.allPic);
		// The add tile is always last, so its index equals the number of photos already chosen;
		// the album is told that number as size.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, 0);
		Field f = PublishActivity.class.getDeclaredField("menuWindow");
		f.setAccessible(true);
		((PopupWindow) f.get(a)).getContentView().findViewById(R.id.tv_pick_photo).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(add, album.getIntExtra("size", -1));
		ArrayList<Item> list = new ArrayList<Item>(Arrays.asList(items));
		// The album's answer carries the chosen Items under fileNames.
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("fileNames", list));
	}

	@Test
	public void publishTextAndPicturesThenItIsInTheFeed() throws Exception {
		Map<String, Object> me = login("发表者");
		PublishActivity a = Robolectric.buildActivity(PublishActivity.class).setup().get();
		pick(a, photo("a.jpg"), photo("b.jpg"), photo("c.jpg"));
		GridView grid = (GridView) a.findViewById(R.id.allPic);
		assertEquals(4, grid.getAdapter().getCount()); // 3 photos + the add tile

		// look at the second one full screen and drop it
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(ViewPagerDeleteActivity.class.getName(), viewer.getComponent().getClassName());
		ArrayList<Integer> deleted = new ArrayList<Integer>();
		deleted.add(1);
		// The viewer reports deleted positions; dropping index 1 leaves two photos plus the add
		// tile.
		shadowOf(a).receiveResult(viewer, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("deleteIndexs", deleted));
		assertEquals(3, grid.getAdapter().getCount());

		((EditText) a.findViewById(R.id.post_content)).setText("今日写生");
		// Sending uploads both remaining photos and stores a post whose paths point under the stub
		// server's upload folder.
		a.findViewById(R.id.post_send).performClick();
		until(() -> "发表艺文成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> mine = Store.where("posts", "userId", me.get("userId"));
		assertEquals(1, mine.size());
		assertEquals("今日写生", mine.get(0).get("content"));
		List<?> paths = (List<?>) mine.get(0).get("blogPath");
		assertEquals(2, paths.size());
		assertTrue(((String) paths.get(0)).startsWith(StubServer.base + "/upload/"));
		// After the toast the screen returns to MainActivity on tab 3, and a feed built from that
		// intent shows the new post first.
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(3, main.getIntExtra("tab", 0));
		final ListView feed = (ListView) Robolectric.buildActivity(MainActivity.class, main).setup().get().findViewById(R.id.artcircle);
		until(() -> feed.getAdapter() != null && "今日写生".equals(((ArtCircleBean.Data.Blogs) feed.getAdapter().getItem(0)).content));
	}

	@Test
	public void emptyPostIsRefusedAndLoggedOutGoesToLogin() throws Exception {
		login("空发表者");
		PublishActivity a = Robolectric.buildActivity(PublishActivity.class).setup().get();
		a.findViewById(R.id.post_send).performClick();
		// Empty text with no photos is refused with a toast.
		assertEquals("内容为空!", ShadowToast.getTextOfLatestToast());

		// Setting the stored login state to "false" makes the next send open the login screen with
		// needCallback instead of posting.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("login_state", "false").commit();
		((EditText) a.findViewById(R.id.post_content)).setText("有内容");
		a.findViewById(R.id.post_send).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("needCallback", false));
	}

	/** The system's media scanner, which the framework asks when a file: Uri leaves the app. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call with a fixed media content Uri; the other operations do nothing.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable("uri", Uri.parse("content://media/external/images/media/1"));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraShotIsAddedAndSent() throws Exception {
		Map<String, Object> me = login("拍照者");
		// External storage is mounted and the provider above is registered under
		// MediaStore.AUTHORITY before the screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MediaScanner.class).create(info);
		PublishActivity a = Robolectric.buildActivity(PublishActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.allPic);
		// With no photos yet, position 0 is the add tile.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Field f = PublishActivity.class.getDeclaredField("menuWindow");
		f.setAccessible(true);
		((PopupWindow) f.get(a)).getContentView().findViewById(R.id.tv_take_photo).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Field current = PublishActivity.class.getDeclaredField("mCurrentPhotoFile");
		current.setAccessible(true);
		File shot = (File) current.get(a); // where the camera was told to write
		// A real JPEG is moved to that path, as the camera would have written it, before the OK
		// result comes back.
		new File(photo("shot.jpg").getPhotoPath()).renameTo(shot);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The clock is run on so delayed handling of the shot finishes; then the grid holds the
		// shot plus the add tile.
		idleFor(600);
		assertEquals(2, grid.getAdapter().getCount());
		a.findViewById(R.id.post_send).performClick();
		until(() -> Store.where("posts", "userId", me.get("userId")).size() == 1);
		// With no text typed, the stored post has no content and a single image path.
		assertNull(Store.where("posts", "userId", me.get("userId")).get(0).get("content"));
		assertEquals(1, ((List<?>) Store.where("posts", "userId", me.get("userId")).get(0).get("blogPath")).size());
	}
}
