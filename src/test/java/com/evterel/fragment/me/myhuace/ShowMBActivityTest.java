/*
 * Checks the album preview and another user's slideshow. The preview loads the server's ShowMoban2
 * page for the album into its WebView, and the test fetches the page itself to check that it holds
 * the album's title, its photo and an audio element. Sharing, saving with and without sharing, and
 * the refusal to share a private album are driven from the preview's buttons, while
 * anotherUsersSlideshow expects the ShowMoban1 page instead.
 */
package com.evterel.fragment.me.myhuace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evterel.fragment.me.myhuace.activity.ShowMBActivity;
import com.evterel.fragment.me.myhuace.activity.ShowOtherActivity;
import com.evterel.utils.URLTOServer;
import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

public class ShowMBActivityTest extends HuaceTestBase {

	@Test
	public void previewLoadsTheServersSlideshowAndShares() throws Exception {
		Map<String, Object> me = withSession("小许");
		Map<String, Object> a = album(me.get("userId"), "黄山", "0", "http://x/a.jpg");
		// The map is the stored album row, so this changes the layoutId the server reads when it
		// builds the page.
		a.put("layoutId", "20160001");
		ShowMBActivity act = Robolectric.buildActivity(ShowMBActivity.class,
				new Intent().putExtra("albumId", (String) a.get("albumId")).putExtra("number", "0")).setup().get();
		WebView web = act.findViewById(R.id.showWebView);
		String page = URLTOServer.ShowMoban2 + "?albumId=" + a.get("albumId");
		until(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
		// The page URL must be built on the server address given by the tyj.server system
		// property.
		assertTrue(page.startsWith(System.getProperty("tyj.server")));
		try (InputStream in = new URL(page).openStream()) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// page as one token.
			String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(html.contains("黄山") && html.contains("http://x/a.jpg") && html.contains("<audio"));
		}
		act.findViewById(R.id.iv_share).performClick();
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		// The share screen gets the same page URL the preview loaded.
		assertEquals(page, share.getStringExtra("contentStr2"));
		assertEquals("xiangceshare", share.getStringExtra("shareType"));
	}

	@Test
	public void savingWithShareTickedSharesWithTheCoverThumbnail() throws Exception {
		Map<String, Object> me = withSession("小钱");
		// The cover is an image the stub server really serves, so the preview can make a thumbnail
		// from it.
		Map<String, Object> a = album(me.get("userId"), "雪乡", "0", stubserver.StubServer.base + "/upload/app_img/img.png");
		ShowMBActivity act = Robolectric.buildActivity(ShowMBActivity.class,
				new Intent().putExtra("albumId", (String) a.get("albumId")).putExtra("number", "0")).setup().get();
		until(() -> shadowOf((WebView) act.findViewById(R.id.showWebView)).getLastLoadedUrl() != null);
		act.findViewById(R.id.rl_keep).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		until(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(WXEntryActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// The save-and-share path has filled the static thumb field.
		assertTrue(ShowMBActivity.thumb != null);
	}

	@Test
	public void savingWithoutShareGoesBackToTheListItCameFrom() throws Exception {
		Map<String, Object> me = withSession("小孙");
		Map<String, Object> a = album(me.get("userId"), "归途", "0", "http://x/h.jpg");
		// A list screen with number "1" is built first so the preview has a list to go back to.
		Robolectric.buildActivity(com.evterel.fragment.me.myhuace.activity.MyPictureStoreActivity.class,
				new Intent().putExtra("number", "1")).setup();
		ShowMBActivity act = Robolectric.buildActivity(ShowMBActivity.class,
				new Intent().putExtra("albumId", (String) a.get("albumId")).putExtra("number", "1")).setup().get();
		act.findViewById(R.id.rl_keep).performClick();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Clicking iv_choose before confirming makes the save return to the list instead of
		// opening WXEntryActivity.
		d.findViewById(R.id.iv_choose).performClick();
		d.findViewById(R.id.tv_sure).performClick();
		Intent back = shadowOf(act).getNextStartedActivity();
		assertEquals("1", back.getStringExtra("number"));
		assertTrue(act.isFinishing());
	}

	@Test
	public void aPrivateAlbumIsNotShared() throws Exception {
		Map<String, Object> me = withSession("小孔");
		Map<String, Object> a = album(me.get("userId"), "私密", "1", "http://x/b.jpg");
		ShowMBActivity act = Robolectric.buildActivity(ShowMBActivity.class,
				new Intent().putExtra("albumId", (String) a.get("albumId")).putExtra("number", "0")).setup().get();
		WebView web = act.findViewById(R.id.showWebView);
		until(() -> shadowOf(web).getLastLoadedUrl() != null);
		act.findViewById(R.id.iv_share).performClick();
		// For an album in state "1", the share button shows a toast and starts no screen.
		assertEquals("非展示状态的相册不能分享", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void anotherUsersSlideshow() throws Exception {
		Map<String, Object> owner = stubserver.Store.newUser(phone(), "abc12345", "老陈");
		Map<String, Object> a = album(owner.get("userId"), "丽江", "0", "http://x/c.jpg");
		withSession("访客");
		ShowOtherActivity act = Robolectric.buildActivity(ShowOtherActivity.class,
				new Intent().putExtra("photoId", (String) a.get("albumId"))).setup().get();
		WebView web = act.findViewById(R.id.showWebView);
		until(() -> (URLTOServer.ShowMoban1 + "?albumId=" + a.get("albumId")).equals(shadowOf(web).getLastLoadedUrl()));
		// tv_username shows the album title here, not the owner's nickname.
		assertEquals("丽江", ((TextView) act.findViewById(R.id.tv_username)).getText().toString());
	}
}
