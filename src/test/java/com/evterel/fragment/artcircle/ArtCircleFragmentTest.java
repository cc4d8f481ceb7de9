/*
 * Covers the art-circle feed hosted in MainActivity: paging and pull-to-refresh, the header
 * buttons for logged-out and logged-in users, the unread dot, and sharing a post. Each test seeds
 * the stub store, opens the feed with openFeed, and reads rows back from the list adapter as
 * ArtCircleBean.Data.Blogs items.
 */
package com.evterel.fragment.artcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evterel.activity.LoginActivity;
import com.evterel.activity.MainActivity;
import com.evterel.fragment.artcircle.activity.ArtGetInformation;
import com.evterel.fragment.artcircle.activity.PublishActivity;
import com.evterel.fragment.artcircle.bean.ArtCircleBean;
import com.evterel.fragment.me.MeActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

public class ArtCircleFragmentTest extends ArtCircleTestBase {
	/**
	 * The tab extra 3 makes MainActivity show the feed fragment instead of the home tab.
	 */
	private MainActivity openFeed() {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 3)).setup().get();
	}

	/**
	 * Reads the post text of row i; the caller must make sure the row exists.
	 */
	private static String content(ListView list, int i) {
		return ((ArtCircleBean.Data.Blogs) list.getAdapter().getItem(i)).content;
	}

	@Test
	public void feedPagesAndRefreshes() throws Exception {
		Map<String, Object> u = someone("画家甲");
		// 25 posts, newest first, in pages of 10: the first page holds 动态25 down to 动态16, and the
		// second starts at index 10 with 动态15.
		for (int i = 1; i <= 25; i++) {
			post(u, "动态" + i);
		}
		MainActivity main = openFeed();
		final ListView list = (ListView) main.findViewById(R.id.artcircle);
		until(() -> list.getAdapter() != null && "动态25".equals(content(list, 0)));
		assertEquals(10, list.getAdapter().getCount());

		scrollToBottom(list); // the next page is appended
		until(() -> list.getAdapter().getCount() == 20);
		assertEquals("动态15", content(list, 10));

		// pull down: page 1 again, with a post published meanwhile on top
		post(u, "刚发的");
		((ArtCircleFragment) main.getFragmentManager().findFragmentById(R.id.main_content)).onRefresh();
		// The looper clock is run on so delayed refresh work can finish before the new post is
		// expected at the top.
		idleFor(1000);
		until(() -> "刚发的".equals(content(list, 0)));
	}

	@Test
	public void headerButtonsLoggedOutThenAvatarOpensPersonalCentre() throws Exception {
		MainActivity main = openFeed();
		main.findViewById(R.id.index_userIcon).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// A logged-out avatar tap goes to login with the extra login set to "art"; the info button
		// only toasts, while the publish button opens the publish screen without a login check.
		assertEquals("art", next.getStringExtra("login"));
		main.findViewById(R.id.index_info).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.index_comment).performClick();
		assertEquals(PublishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		login("我自己");
		// A fresh activity is built after login so the header reads the new state.
		main = openFeed();
		main.findViewById(R.id.index_userIcon).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(MeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("needCallback", false));
	}

	@Test
	public void unreadDotShowsAndOpensNotifications() throws Exception {
		Map<String, Object> me = login("被评论的人");
		Map<String, Object> p = post(me, "我的画");
		// One unread notification for this user is enough to show the dot.
		Store.insert("informs", "informId", Integer.parseInt(Store.newId()), "ownerId", me.get("userId"), "informType", 1,
				"blogId", p.get("blogId"), "fromId", someone("路人").get("userId"), "content", "好看",
				"time", System.currentTimeMillis(), "read", false);
		MainActivity main = openFeed();
		final View dot = main.findViewById(R.id.index_infonum);
		until(() -> dot.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.index_info).performClick();
		assertEquals(ArtGetInformation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareAPostToWeChat() throws Exception {
		login("转发者");
		Map<String, Object> p = post(someone("原作者"), "一幅好画", "http://pic/bigAbbrImg/x.jpg");
		MainActivity main = openFeed();
		final ListView list = (ListView) main.findViewById(R.id.artcircle);
		// The count is checked before reading row 0 so content() never indexes an empty adapter.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && "一幅好画".equals(content(list, 0)));
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_share).performClick();
		Intent wx = shadowOf(main).getNextStartedActivity();
		assertEquals(com.example.tyjcustom.wxapi.WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		assertEquals("blogshare", wx.getStringExtra("shareType"));
		assertTrue(wx.getStringExtra("contentStr").endsWith("?blogId=" + p.get("blogId")));
		assertEquals("原作者发表了动态", wx.getStringExtra("nickName"));
		assertEquals("一幅好画", wx.getStringExtra("content"));
		// The icon URL is the post image with the bigAbbrImg path segment replaced by samAbbrImg.
		assertEquals("http://pic/samAbbrImg/x.jpg", wx.getStringExtra("iconUrl"));
	}
}
