/*
 * Drives the three editing screens reached from an album's ShowMBActivity preview (template,
 * music, and title with description and privacy) and checks each change in the stub server's album
 * row. Each test makes a fresh user and album, opens the preview through preview(), clicks one of
 * its entries and builds the next screen from the intent the preview started, so that screen gets
 * the extras the app really sends. The map returned by album() is the stored row, so assertions
 * read a.get(...) to see what the server saved. The last test opens the info screen directly to
 * check that a blank title is not saved.
 */
package com.evterel.fragment.me.myhuace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.evterel.fragment.me.myhuace.activity.ChooseMBActivity;
import com.evterel.fragment.me.myhuace.activity.EditInfoActivity;
import com.evterel.fragment.me.myhuace.activity.SelectMusicActivity;
import com.evterel.fragment.me.myhuace.activity.ShowMBActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/** Template, music and info of an album, each reached from its slideshow preview. */
public class AlbumEditTest extends HuaceTestBase {

	/**
	 * Builds the preview with the album's id and number "0" and returns once its WebView has
	 * loaded some URL, so callers click entries on a screen that has finished loading.
	 */
	private ShowMBActivity preview(Map<String, Object> a) throws Exception {
		ShowMBActivity act = Robolectric.buildActivity(ShowMBActivity.class,
				new Intent().putExtra("albumId", (String) a.get("albumId")).putExtra("number", "0")).setup().get();
		until(() -> shadowOf((android.webkit.WebView) act.findViewById(R.id.showWebView)).getLastLoadedUrl() != null);
		return act;
	}

	@Test
	public void changesTheTemplate() throws Exception {
		Map<String, Object> me = withSession("小马");
		Map<String, Object> a = album(me.get("userId"), "桂林", "0", "http://x/d.jpg");
		ShowMBActivity show = preview(a);
		show.findViewById(R.id.rl_moban).performClick();
		Intent toChoose = shadowOf(show).getNextStartedActivity();
		ChooseMBActivity act = Robolectric.buildActivity(ChooseMBActivity.class, toChoose).setup().get();
		GridView grid = act.findViewById(R.id.gv_foot);
		// The chooser lists three templates; row views are taken straight from the adapter because
		// this grid is never laid out.
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		View third = ((BaseAdapter) grid.getAdapter()).getView(2, null, grid);
		// Before it is chosen, the third template shows no tv_use marker, while album() started
		// the album at layoutId 20160000.
		assertEquals(View.GONE, third.findViewById(R.id.tv_use).getVisibility());
		third.performClick();
		until(() -> shadowOf(act).peekNextStartedActivity() != null);
		// Choosing the template changes the stored layoutId, and the chooser then returns to the
		// preview.
		assertEquals("20160002", a.get("layoutId"));
		assertEquals(ShowMBActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void choosesAndPlaysBackgroundMusic() throws Exception {
		Map<String, Object> me = withSession("小牛");
		Map<String, Object> a = album(me.get("userId"), "敦煌", "0", "http://x/e.jpg");
		ShowMBActivity show = preview(a);
		show.findViewById(R.id.rl_music).performClick();
		SelectMusicActivity act = Robolectric.buildActivity(SelectMusicActivity.class,
				shadowOf(show).getNextStartedActivity()).setup().get();
		android.widget.ListView list = act.findViewById(R.id.lv_listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		String url = stubserver.StubServer.base + "/upload/music/20160001.wav";
		// ShadowMediaPlayer needs media info registered for a data source before a player using it
		// can be prepared; this gives the song a 1000 ms duration and no preparation delay, and it
		// must come before the row click that starts playback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Reading the first four bytes confirms the stub server serves a real WAV file, with its
		// "RIFF" header, at the URL registered above.
		try (InputStream in = new URL(url).openStream()) {
			byte[] head = new byte[4];
			in.read(head);
			assertEquals("RIFF", new String(head, "US-ASCII"));
		}
		View row = list.getAdapter().getView(1, null, list);
		row.performClick();
		assertEquals("高山流水", ((android.widget.TextView) act.findViewById(R.id.tv_musicname)).getText().toString());
		// The player sits in a private field, so it is read by reflection to check that the song
		// is really playing.
		java.lang.reflect.Field f = SelectMusicActivity.class.getDeclaredField("player");
		f.setAccessible(true);
		until(() -> ((Player) f.get(act)).mediaPlayer.isPlaying());
		// Opening the music screen has already finished the preview it came from.
		assertTrue(show.isFinishing());
		act.findViewById(R.id.tv_use).performClick();
		until(() -> "20160001".equals(a.get("musicId")));
	}

	@Test
	public void editsTitleDescriptionAndPrivacy() throws Exception {
		Map<String, Object> me = withSession("小杨");
		Map<String, Object> a = album(me.get("userId"), "旧名", "0", "http://x/f.jpg");
		ShowMBActivity show = preview(a);
		show.findViewById(R.id.rl_info).performClick();
		EditInfoActivity act = Robolectric.buildActivity(EditInfoActivity.class,
				shadowOf(show).getNextStartedActivity()).setup().get();
		assertEquals("旧名", ((EditText) act.findViewById(R.id.et_name)).getText().toString());
		((EditText) act.findViewById(R.id.et_name)).setText("新名");
		((EditText) act.findViewById(R.id.et_detail)).setText("一次旅行");
		// Clicking the state icon flips the album from state "0" to "1", as the last assertion
		// shows.
		act.findViewById(R.id.iv_show_state).performClick();
		act.findViewById(R.id.tv_commit).performClick();
		until(() -> "新名".equals(a.get("title")));
		assertEquals("一次旅行", a.get("describe"));
		assertEquals("1", a.get("state"));
	}

	@Test
	public void anEmptyTitleIsNotSaved() throws Exception {
		Map<String, Object> me = withSession("小柳");
		Map<String, Object> a = album(me.get("userId"), "原名", "0", "http://x/g.jpg");
		EditInfoActivity act = Robolectric.buildActivity(EditInfoActivity.class, new Intent()
				.putExtra("albumId", (String) a.get("albumId")).putExtra("sendalbumName", "原名").putExtra("number", "0")).setup().get();
		((EditText) act.findViewById(R.id.et_name)).setText("  ");
		act.findViewById(R.id.tv_commit).performClick();
		// When nothing is saved there is no event to wait for, so the main looper is idled 20
		// times with 20 ms pauses (about 400 ms) to let any request and its callback run before
		// the title is checked.
		for (int i = 0; i < 20; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("原名", a.get("title"));
		assertEquals(null, shadowOf(act).getNextStartedActivity());
	}
}
