/*
 * Robolectric tests for the follow tab of MainActivity and for AttentionSearchActivity. Each test
 * puts rows into Store, either through FindData.me, album and work or through direct artFocus and
 * follows inserts, and then opens the screen. Results load asynchronously, so the tests poll with
 * until() before reading an adapter. They render rows through getView, click them, and check the
 * Intent that Robolectric recorded. The search tests build the search screen directly with an
 * isAll scope and prefilled text, and the search runs only when a tab button is clicked.
 */
package com.evterel.fragment.attention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.activity.MainActivity;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.attention.activity.AttentionSearchActivity;
import com.evterel.fragment.find.FindData;
import com.evterel.fragment.me.myalbums.activity.ShowPagerPicturesActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

public class AttentionTest extends FindData {

	/**
	 * Opens MainActivity with extra "tab" = 2 and waits until the follow tab's attention_touxiang
	 * view exists, so callers can look up the tab's views without getting null.
	 */
	private MainActivity followTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 2)).setup().get();
		until(() -> main.findViewById(R.id.attention_touxiang) != null);
		return main;
	}

	/**
	 * The result is null until the fragment has inflated the view, which is why the until()
	 * conditions test for null before touching the adapter.
	 */
	private static ListView list(MainActivity main, int id) {
		return (ListView) main.findViewById(id);
	}

	@Test
	public void albumsIFollowShowAndOpen() throws Exception {
		Map<String, Object> me = me("13960000021", "关注者");
		Map<String, Object> artist = Store.newUser("13960000022", "x", "王画家");
		Map<String, Object> a = album(artist.get("userId"), "荷塘画册", work(artist.get("userId"), "荷", "n2012", 5000L));
		// This artFocus row links me to the album with artObjectType "1", and it is what makes the
		// album appear in lv_album below.
		Store.insert("artFocus", "userId", me.get("userId"), "artObjectId", a.get("albumId"), "artObjectType", "1");
		MainActivity main = followTab();
		// Waits for exactly one row, so an extra focus row would keep this loop waiting instead of
		// letting the test pass.
		until(() -> list(main, R.id.lv_album) != null && list(main, R.id.lv_album).getAdapter() != null
				&& list(main, R.id.lv_album).getAdapter().getCount() == 1);
		ListView lv = list(main, R.id.lv_album);
		// Passing a null convertView makes the adapter build a fresh row, so no layout pass of the
		// ListView is needed.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("荷塘画册", ((TextView) row.findViewById(R.id.tv_zuopinji)).getText().toString());
		assertEquals("王画家", ((TextView) row.findViewById(R.id.tv_id)).getText().toString());
		lv.performItemClick(row, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowPagerPicturesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(a.get("albumId"), next.getStringExtra("albumId"));
	}

	@Test
	public void peopleIFollowShowAndOpen() throws Exception {
		Map<String, Object> me = me("13960000023", "粉丝");
		Map<String, Object> artist = Store.newUser("13960000024", "x", "赵画家");
		// A follows row from me to the artist is what puts the artist in lv_attention_figure once
		// the people tab is chosen.
		Store.insert("follows", "userId", me.get("userId"), "followId", artist.get("userId"));
		MainActivity main = followTab();
		main.findViewById(R.id.rb_people).performClick();
		// The count is not checked, so getView(0) relies on the one follows row inserted above.
		until(() -> list(main, R.id.lv_attention_figure) != null && list(main, R.id.lv_attention_figure).getAdapter() != null);
		ListView lv = list(main, R.id.lv_attention_figure);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("赵画家", ((TextView) row.findViewById(R.id.tv_attention_zuozhe)).getText().toString());
		// The artist was created without a signature, so the row shows the default text.
		assertEquals("这家伙很懒，什么也没有留下！", ((TextView) row.findViewById(R.id.tv_qianming)).getText().toString());
		lv.performItemClick(row, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(artist.get("userId"), next.getStringExtra("id"));
	}

	@Test
	public void exhibitionsIFollowAreEmptyAndSearchIsOverFollowed() throws Exception {
		// No exhibition data is inserted, so only the tab selection and the search routing are
		// checked.
		me("13960000025", "看展");
		MainActivity main = followTab();
		main.findViewById(R.id.rb_exhibition).performClick();
		assertTrue(main.findViewById(R.id.rb_exhibition).isSelected());
		main.findViewById(R.id.iv_headsearch).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AttentionSearchActivity.class.getName(), next.getComponent().getClassName());
		// Opened from the follow tab, search gets the scope "focus", whereas the discover tab
		// passes "all".
		assertEquals("focus", next.getStringExtra("isAll"));
	}

	/**
	 * Builds the search screen with the given scope and fills the search box. No query runs until
	 * rb_one (people) or rb_two (albums) is clicked.
	 */
	private static AttentionSearchActivity search(String isAll, String text) {
		AttentionSearchActivity s = Robolectric.buildActivity(AttentionSearchActivity.class,
				new Intent().putExtra("isAll", isAll)).setup().get();
		((EditText) s.findViewById(R.id.auto_search)).setText(text);
		return s;
	}

	@Test
	public void searchPeopleAndAlbumsKeepsHistory() throws Exception {
		// Clears the "search_history" preferences so that the history count asserted below does
		// not include entries from earlier tests.
		RuntimeEnvironment.getApplication().getSharedPreferences("search_history", Context.MODE_PRIVATE).edit().clear().commit();
		Map<String, Object> artist = Store.newUser("13960000026", "x", "孙梅花");
		Map<String, Object> a = album(artist.get("userId"), "梅花画册");
		AttentionSearchActivity s = search("all", "梅花");
		s.findViewById(R.id.rb_one).performClick();
		ListView results = (ListView) s.findViewById(R.id.listview_search);
		until(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("孙梅花", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
		s.findViewById(R.id.rb_two).performClick();
		// The same ListView shows the people results first, so the instanceof check makes sure the
		// album results have replaced them before the click.
		until(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1
				&& results.getAdapter().getItem(0) instanceof com.evterel.fragment.attention.bean.AttentionSearchDrawBean.Data);
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(ShowPagerPicturesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(a.get("albumId"), next.getStringExtra("albumId"));
		// the search was kept once in the history, shown the next time
		AttentionSearchActivity again = search("all", "");
		ListView history = (ListView) again.findViewById(R.id.listview_history_search);
		// Both searches used the text "梅花", yet the history holds one entry.
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("梅花", history.getAdapter().getItem(0));
		again.findViewById(R.id.tv_clear_history).performClick();
		assertEquals("清除搜索历史成功", ShadowToast.getTextOfLatestToast());
		// Clearing the history shows a toast and leaves the search screen open.
		assertTrue(!again.isFinishing());
	}

	@Test
	public void emptySearchAsksForText() {
		// Text made only of spaces counts as empty and gives the prompt toast instead of running a
		// search.
		AttentionSearchActivity s = search("all", "  ");
		s.findViewById(R.id.rb_one).performClick();
		assertEquals("请输入要查询的文字！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchOverFollowedAlbumsFindsNothingElse() throws Exception {
		me("13960000027", "只看关注");
		// This album belongs to a user that me does not follow, so the "focus" scope must not
		// return it even though its title matches.
		album(Store.newUser("13960000028", "x", "周").get("userId"), "未关注的竹林画册");
		AttentionSearchActivity s = search("focus", "竹林");
		s.findViewById(R.id.rb_two).performClick();
		TextView none = (TextView) s.findViewById(R.id.tv_null);
		// The empty-result message is shown asynchronously, so the test waits for it to become
		// visible.
		until(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("抱歉，没有找到符合条件的作品！", none.getText().toString());
	}
}
