/*
 * Tests the notification list screen. open() logs in an author, gives them a post and two unread
 * notifications, one comment (type 1) and one like (type 6, no text), and waits until both rows
 * show. The tests then check row content and read marking, opening the post, deleting one by long
 * press, and clearing all after confirmation. The fields me and p are set by open() and used by
 * inform and the store checks.
 */
package com.evterel.fragment.artcircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.fragment.artcircle.activity.ArtCircleDetailActivity;
import com.evterel.fragment.artcircle.activity.ArtGetInformation;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

public class ArtGetInformationTest extends ArtCircleTestBase {
	private Map<String, Object> me;
	private Map<String, Object> p;

	/**
	 * Adds an unread notification for me about post p from a newly made user.
	 */
	private void inform(int type, String fromNick, String content) {
		Store.insert("informs", "informId", Integer.parseInt(Store.newId()), "ownerId", me.get("userId"), "informType", type,
				"blogId", p.get("blogId"), "fromId", someone(fromNick).get("userId"), "content", content,
				"time", System.currentTimeMillis(), "read", false);
	}

	private ListView open() throws Exception {
		me = login("作者");
		p = post(me, "我的新作");
		inform(1, "评论者", "画得真好");
		inform(6, "点赞者", null);
		imageLoaderReady();
		ArtGetInformation a = Robolectric.buildActivity(ArtGetInformation.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.lv_art_information);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		return list;
	}

	@Test
	public void listShowsCommentsAndLikesAndMarksThemRead() throws Exception {
		ListView list = open();
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name);
		// Row 0 is the like and row 1 the comment, the reverse of insertion order.
		assertEquals("点赞者", name.getText().toString());
		TextView comment = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_pinglun);
		assertEquals("画得真好", comment.getText().toString());
		// Loading the list is expected to mark every notification of this owner read.
		assertEquals(0, Store.where("informs", "ownerId", me.get("userId"), "read", false).size());

		list.performItemClick(null, 1, 0);
		// The list's context is the activity itself, so its shadow holds the started intent.
		Intent next = shadowOf((ArtGetInformation) list.getContext()).getNextStartedActivity();
		assertEquals(ArtCircleDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(p.get("blogId"), next.getIntExtra("blogId", 0));
	}

	@Test
	public void deleteOneByLongPress() throws Exception {
		final ListView list = open();
		ArtGetInformation a = (ArtGetInformation) list.getContext();
		// The long press picks row 0, then menu item id 1 deletes it; one of the two notifications
		// stays in the store.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		a.onContextItemSelected(new RoboMenuItem(1));
		until(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Store.where("informs", "ownerId", me.get("userId")).size());
	}

	@Test
	public void clearAllAfterConfirm() throws Exception {
		final ListView list = open();
		ArtGetInformation a = (ArtGetInformation) list.getContext();
		// The clear button asks first; only the dialog's positive button clears.
		a.findViewById(R.id.index_delect).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		until(() -> list.getAdapter().getCount() == 0);
		assertEquals("清空成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Store.where("informs", "ownerId", me.get("userId")).size());
	}
}
