/*
 * Gives the album tests their shared setup: a logged-in user, album and photo rows written
 * straight into the stub server's Store, picture files on the emulated phone, and a way to answer
 * the photo picker. album() and photosOf() are the write and read sides of the same userPhotos
 * rows, ordered by their sort value. phone() and phonePictures() share the static counter next to
 * keep numbers and file names apart within a run.
 */
package com.evterel.fragment.me.myhuace;

import com.evterel.AppTestBase;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.evterel.fragment.me.myhuace.activity.EditPicturesActivity;
import com.evterel.fragment.me.myhuace.activity.SubmitActivity;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import stubserver.Store;

/** Photo albums as the server keeps them, made the way the app makes them. */
public abstract class HuaceTestBase extends AppTestBase {
	/**
	 * Shared by phone() and phonePictures(); it only grows during a run, so every call gets a
	 * different suffix.
	 */
	static int next = 0;

	/** The screens before these (MeActivity, PersonActivity) leave the image loader set up. */
	@Before
	public void imageLoader() {
		// ImageLoader is a process-wide singleton, so it is configured only once across all tests.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	/** A unique phone number of this area: 1392 + 7 digits. */
	protected static String phone() {
		// The suffix is nanoTime's low seven digits plus the counter: with nanoTime ending in
		// 1234567 and next at 3, the result is 13921234570.
		return String.format("1392%07d", (int) (System.nanoTime() % 10000000L) + (next++));
	}

	/** A logged-in user whose login session the app's HTTP client already holds. */
	protected static Map<String, Object> withSession(String nick) throws Exception {
		String phone = phone();
		Map<String, Object> u = loggedInUser(phone, nick);
		return u;
	}

	/** Picture files on the phone, as the gallery would hand them over. */
	protected static ArrayList<String> phonePictures(int n) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
		dir.mkdirs();
		for (int i = 0; i < n; i++) {
			File f = new File(dir, "pic" + (next++) + ".jpg");
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			// Each picture gets a different red value (0, 30, 60, ...), so the JPEG files differ
			// in content.
			b.eraseColor(Color.rgb(30 * i, 120, 200));
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			paths.add(f.getAbsolutePath());
		}
		return paths;
	}

	/** The photo picker hands the chosen pictures back to the screen that opened it. */
	protected static void pick(Activity act, ArrayList<String> paths) {
		// Takes the last screen started for a result, so it must be called after the screen has
		// opened the picker; the result goes straight back to that screen under the key
		// EXTRA_SELECTED_IMAGES.
		Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(BGAPhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(act).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", paths));
	}

	protected static void grantStorage() {
		// a phone's shared storage is mounted and already has Android/data
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		new File(android.os.Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
		// the screens keep the folder in a static field: point it at this test's storage
		SubmitActivity.SDPATH = EditPicturesActivity.SDPATH = android.os.Environment.getExternalStorageDirectory()
				+ "/Android/data/com.photo.choosephotos";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
	}

	protected static List<Map<String, Object>> photosOf(Object albumId) {
		List<Map<String, Object>> list = Store.where("userPhotos", "albumId", albumId);
		// Rows come back ordered by their numeric sort, which is the order the app shows; every
		// row's sort must be a Number.
		list.sort((x, y) -> Integer.compare(((Number) x.get("sort")).intValue(), ((Number) y.get("sort")).intValue()));
		return list;
	}

	/**
	 * In the tests that use it, state "0" makes an album visible to others and "1" keeps it
	 * hidden; layoutId and musicId start at 20160000, and the cover is the first photo when there
	 * is one.
	 */
	protected static Map<String, Object> album(Object userId, String title, String state, String... photoUrls) {
		Map<String, Object> a = Store.insert("userAlbums", "albumId", Store.newId(), "userId", userId, "title", title,
				"describe", title + "的描述", "coverUrl", photoUrls.length > 0 ? photoUrls[0] : "", "layoutId", "20160000",
				"musicId", "20160000", "state", state, "albumClass", "0");
		// Photos get sort 10, 20, 30, ... in the order given, so the first URL comes first in
		// photosOf().
		int sort = 10;
		for (String url : photoUrls) {
			Store.insert("userPhotos", "photoId", Store.newId(), "albumId", a.get("albumId"), "photoUrl", url, "sort", sort);
			sort += 10;
		}
		return a;
	}
}
