/*
 * Robolectric tests of TrendActivity, the signed-in user's own post list, running against the stub
 * server whose tables Store reads and writes. Each test first opens a session for a fresh user,
 * then builds the activity. It waits with until for the asynchronous answer to reach the list, a
 * toast or a dialog before it asserts.
 */
package com.evterel.fragment.me.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.evterel.fragment.artcircle.activity.PublishActivity;
import com.evterel.fragment.me.util.MeTestBase;
import com.evterel.utils.URLTOServer;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

public class TrendTest extends MeTestBase {

	@Test
	public void myPostsListedAndLiked() throws Exception {
		Map<String, Object> me = withSession("发帖人");
		// The post belongs to the session user and starts with zero likes, so the only likes row
		// the final wait can find is the one the button creates.
		Map<String, Object> post = Store.insert("posts", "blogId", Integer.parseInt(Store.newId()), "userId", me.get("userId"),
				"content", "今天画了一幅梅花", "blogPath", null, "publishTime", System.currentTimeMillis(),
				"likes", 0, "comments", 0, "clicks", 0, "type", "1");
		TrendActivity a = Robolectric.buildActivity(TrendActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// The adapter is set by a request that ends after setup, so the wait needs both the
		// adapter and exactly the one inserted post.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertTrue(shows(row, "今天画了一幅梅花"));
		row.findViewById(R.id.btn_zan).performClick();
		until(() -> !Store.where("likes", "blogId", post.get("blogId"), "userId", me.get("userId")).isEmpty());
	}

	@Test
	public void anAnswerThatIsNotJsonIsReported() throws Exception {
		withSession("遇错页");
		// Only inside this block does the getArtOne route answer with an HTML page instead of
		// JSON, and the activity must report that answer with the service-unavailable toast.
		answering(URLTOServer.getArtOne, req -> "<html>Service Unavailable</html>", () -> {
			Robolectric.buildActivity(TrendActivity.class).setup();
			until(() -> "服务不可用！".equals(ShadowToast.getTextOfLatestToast()));
			return null;
		});
	}

	@Test
	public void noPostsYetAsksForAFirstOne() throws Exception {
		withSession("新人");
		TrendActivity a = Robolectric.buildActivity(TrendActivity.class).setup().get();
		// A user with no posts gets a dialog, and its tv_save button is expected to start
		// PublishActivity.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_save) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
		assertEquals(PublishActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
