/*
 * Gives the art-circle tests their shared fixtures: unique phone numbers, logged-in or plain
 * users, post rows in the store's shape, and ways to drive the main looper. phone() feeds both
 * login and someone, so every user made through them gets a distinct number within one run.
 */
package com.evterel.fragment.artcircle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evterel.AppTestBase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import stubserver.Store;

/** Helpers of the art-circle tests. */
public abstract class ArtCircleTestBase extends AppTestBase {
	/**
	 * Seeded from the clock so numbers differ between runs; static, so it keeps counting across
	 * tests in one JVM.
	 */
	static int phoneSeq = (int) (System.nanoTime() % 1000000);

	/** A phone number unique to this area and test run ("1397" + 7 digits). */
	protected static String phone() {
		// For example phoneSeq 123456 becomes 123457, giving "13970123457"; the modulo keeps the
		// counter part to 7 digits.
		return "1397" + String.format("%07d", ++phoneSeq % 10000000);
	}

	/** A registered user, logged in on this device: prefs as the login screens write them, and the session cookie. */
	protected static Map<String, Object> login(String nickName) throws Exception {
		String phone = phone();
		Map<String, Object> u = loggedInUser(phone, nickName);
		return u;
	}

	/** Another registered user (not logged in here). */
	protected static Map<String, Object> someone(String nickName) {
		return Store.newUser(phone(), "pw123456", nickName);
	}

	/** A post of the user, as publishBlog stores it. */
	protected static Map<String, Object> post(Map<String, Object> user, String content, String... images) {
		// Posts with no images store null for blogPath, otherwise a new list of the given URLs;
		// all counters start at 0.
		return Store.insert("posts", "blogId", Integer.parseInt(Store.newId()), "userId", user.get("userId"),
				"content", content, "blogPath", images.length == 0 ? null : new ArrayList<String>(Arrays.asList(images)),
				"publishTime", System.currentTimeMillis(), "likes", 0, "comments", 0, "clicks", 0, "type", "1");
	}

	/** The image loader, as the feed screen sets it up before the screens it opens. */
	protected static void imageLoaderReady() {
		com.evterel.utils.ImageLoaderUtils.initBigImageLoader(org.robolectric.RuntimeEnvironment.getApplication());
	}

	/** Scrolls the list to its end and lets it come to rest there, as a user's fling does. */
	protected static void scrollToBottom(ListView list) throws Exception {
		// setSelection plus an idle lays out the last row; then the list's private scroll listener
		// is called with SCROLL_STATE_IDLE by reflection, since no real fling happens here, and
		// the clock is run on for the load that follows.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleFor(1000);
	}

	/** Lets the main looper's clock run on (for postDelayed work). */
	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
