/*
 * Shared setup for the badge tests, built on AppTestBase. Before each test it prepares a fake
 * device: an initialised image loader, mounted external storage with an Android/data folder, and a
 * Media provider registered under the media store authority. Tests then create phone numbers and
 * logged-in users with phone and withSession. takePhoto plays the camera's part in a screen's
 * photo menu: it writes a small JPEG to the output address the screen asked for, then delivers
 * RESULT_OK back to that screen.
 */
package com.evterel.fragment.me.data.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.evterel.AppTestBase;
import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Helpers for the badge screens: a user with a login session, and a photo from the camera. */
public abstract class BadgeTestBase extends AppTestBase {
	/**
	 * Counter added to the nanoTime part of phone(), so two numbers built within the same
	 * nanosecond tick still differ; it is static, shared by every subclass and never reset.
	 */
	static int next = 0;

	@Before
	public void device() {
		// ImageLoader is a singleton that stays initialised from one test to the next, so it is
		// configured with defaults only the first time.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Creates Android/data under external storage, so paths below it exist before a screen
		// writes pictures there.
		new File(android.os.Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
	}

	/** The phone's media store: a file handed to the camera is scanned and keeps its address. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The other provider methods do nothing: query, getType and insert return null, and delete
		 * and update report zero rows.
		 */
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A unique phone number of this area: 1391 + 7 digits. */
	protected static String phone() {
		// Worked example: if nanoTime mod 10,000,000 is 4321 and next is 0, the result is
		// 13910004321.
		return String.format("1391%07d", (int) (System.nanoTime() % 10000000L) + (next++));
	}

	/** A logged-in user whose login session the app's HTTP client already holds. */
	protected static Map<String, Object> withSession(String nick) throws Exception {
		String phone = phone();
		Map<String, Object> u = loggedInUser(phone, nick);
		return u;
	}

	/** In the photo menu the user takes a picture; the camera writes it where the screen asked. */
	protected static void takePhoto(Activity act) throws Exception {
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_take_photo).performClick();
		// The screen must have launched ACTION_IMAGE_CAPTURE for a result with EXTRA_OUTPUT set,
		// because that Uri's path is used directly as the file to write.
		Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 60x40 ARGB bitmap is compressed as JPEG at quality 90 into the file the screen named,
		// as a camera would.
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// The original camera intent comes back with RESULT_OK and null data, so the screen has to
		// read the picture from its own output file.
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
	}
}
