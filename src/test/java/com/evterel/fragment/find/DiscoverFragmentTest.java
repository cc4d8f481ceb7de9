/*
 * Runs the main activity opened on its discovery tab under Robolectric against data seeded into
 * the stub Store. It checks the header search, the album grid and list, following an artist from
 * the artists list, the empty exhibitions tab and the under-construction page. Each test seeds
 * rows first, builds a fresh activity, waits with until for views or adapters to fill, and then
 * checks the next started intent, toasts or Store rows. Artist rows are located through the static
 * FindAuthorFragment.pagerlist, so the list index and the pager position both come from that one
 * shared list.
 */
package com.evterel.fragment.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.AppTestBase;
import com.evterel.activity.MainActivity;
import com.evterel.fragment.attention.activity.AttentionSearchActivity;
import com.evterel.fragment.me.myalbums.activity.ShowPagerPicturesActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import com.evterel.fragment.find.activity.PersonPagerPicturesActivity;
import com.evterel.fragment.find.fragment.FindAuthorFragment;

import java.util.Map;

import stubserver.Store;

public class DiscoverFragmentTest extends AppTestBase {

	/**
	 * Each call builds a new MainActivity with the int extra "tab" set to 1 and runs setup, so no
	 * test reuses another's activity.
	 */
	private MainActivity discoverTab() {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 1)).setup().get();
	}

	@Test
	public void headerSearchOpensSearchOverAllAlbums() throws Exception {
		MainActivity main = discoverTab();
		// The header views may not exist right after setup, so the test waits before clicking.
		until(() -> main.findViewById(R.id.iv_headsearch) != null);
		main.findViewById(R.id.iv_headsearch).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AttentionSearchActivity.class.getName(), next.getComponent().getClassName());
		// The search screen is expected to receive isAll = "all", which is the search over all
		// albums the test name refers to.
		assertEquals("all", next.getStringExtra("isAll"));
		// No user is set up in this test, and the header picture is expected to lead to
		// LoginActivity.
		main.findViewById(R.id.iv_headpicture).performClick();
		assertEquals(com.evterel.activity.LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void featuredAndNewestAlbumsShowAndOpen() throws Exception {
		Map<String, Object> artist = Store.newUser("13960000001", "x", "张画家");
		Map<String, Object> a = FindData.album(artist.get("userId"), "春山图册",
				FindData.work(artist.get("userId"), "春山", "n2015", 1000L));
		// This albumEditors row is the only link between the seeded album and the discovery
		// screen, and the test then looks for the album's title among the gv_foot tiles.
		Store.insert("albumEditors", "albumId", a.get("albumId"), "editorType", "1", "albumSortNum", "1");
		MainActivity main = discoverTab();
		// The test waits until both the grid has at least one tile and the album list has at least
		// three rows before it scans anything.
		until(() -> main.findViewById(R.id.gv_foot) != null
				&& ((GridView) main.findViewById(R.id.gv_foot)).getAdapter() != null
				&& ((GridView) main.findViewById(R.id.gv_foot)).getAdapter().getCount() > 0
				&& ((ListView) main.findViewById(R.id.lv_album)).getAdapter() != null
				&& ((ListView) main.findViewById(R.id.lv_album)).getAdapter().getCount() >= 3);
		GridView grid = (GridView) main.findViewById(R.id.gv_foot);
		View tile = null;
		// getView with a null convertView inflates a fresh tile for each position. The loop stops
		// at the first tile whose tv_browse text equals the seeded album title.
		for (int i = 0; i < grid.getAdapter().getCount() && tile == null; i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			tile = "春山图册".equals(((TextView) v.findViewById(R.id.tv_browse)).getText().toString()) ? v : null;
		}
		// If no tile matched, tile is still null and the test fails here instead of at the click.
		assertTrue(tile != null);
		tile.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowPagerPicturesActivity.class.getName(), next.getComponent().getClassName());
		// Only a non-empty albumId is checked, not which id it is.
		assertTrue(next.getStringExtra("albumId").length() > 0);
	}

	@Test
	public void artistsListFollowsOneAndShowsHisWorksFullScreen() throws Exception {
		Map<String, Object> me = FindData.me("13960000002", "观众");
		Map<String, Object> artist = Store.newUser("13960000003", "x", "李名家");
		FindData.work(artist.get("userId"), "秋水", "n2016", 2000L);
		MainActivity main = discoverTab();
		// The people tab button may not exist yet, so the test waits before switching to the
		// artists list.
		until(() -> main.findViewById(R.id.rb_people) != null);
		main.findViewById(R.id.rb_people).performClick();
		// The wait also needs the artist in FindAuthorFragment.pagerlist, because the row index
		// used below is read from that static list.
		until(() -> main.findViewById(R.id.lv_author) != null
				&& ((ListView) main.findViewById(R.id.lv_author)).getAdapter() != null
				&& FindAuthorFragmentHasArtist(artist));
		ListView list = (ListView) main.findViewById(R.id.lv_author);
		int row = FindAuthorFragmentRow(artist);
		// The adapter positions count the list's header views too, so the data row from pagerlist
		// is shifted by getHeaderViewsCount.
		View item = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		assertEquals("李名家", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
		item.findViewById(R.id.iv_attentions).performClick();
		// The follow only counts once a follows row links this viewer to the artist, and the
		// success toast is awaited after that.
		until(() -> !Store.where("follows", "userId", me.get("userId"), "followId", artist.get("userId")).isEmpty());
		until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

		// topposition is the artist's pagerlist index passed as a string, and position "0" selects
		// that artist's first work.
		PersonPagerPicturesActivity pager = Robolectric.buildActivity(PersonPagerPicturesActivity.class,
				new Intent().putExtra("topposition", String.valueOf(row)).putExtra("position", "0")).setup().get();
		until(() -> pager.findViewById(R.id.tv_title) != null);
		assertEquals("秋水", ((TextView) pager.findViewById(R.id.tv_title)).getText().toString());
		// This test passes no size, so the expected text comes from the seeded work.
		assertEquals("80cmx50cm", ((TextView) pager.findViewById(R.id.tv_size)).getText().toString());
		// The title must still be shown on the activity that turned returns.
		PersonPagerPicturesActivity again = turned(pager);
		until(() -> again.findViewById(R.id.tv_title) != null);
		assertEquals("秋水", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
	}

	/**
	 * Linear scan of the shared pagerlist that returns the first index whose userId equals the
	 * artist's, or -1 when the artist is absent. equals is called on the artist's id, so that map
	 * value must not be null.
	 */
	private static int FindAuthorFragmentRow(Map<String, Object> artist) {
		for (int i = 0; i < FindAuthorFragment.pagerlist.size(); i++) {
			if (artist.get("userId").equals(FindAuthorFragment.pagerlist.get(i).userCoreInfo.userId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Used inside until conditions, so it is re-evaluated on each check until the artist shows up.
	 */
	private static boolean FindAuthorFragmentHasArtist(Map<String, Object> artist) {
		return FindAuthorFragmentRow(artist) >= 0;
	}

	@Test
	public void exhibitionsShowNoData() throws Exception {
		MainActivity main = discoverTab();
		until(() -> main.findViewById(R.id.rb_exhibition) != null);
		main.findViewById(R.id.rb_exhibition).performClick();
		until(() -> main.findViewById(R.id.tv_nodata) != null);
		// With no exhibitions seeded, the tab shows the empty text and its image.
		assertEquals("暂无展览", ((TextView) main.findViewById(R.id.tv_nodata)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_nodata).getVisibility());
	}

	@Test
	public void underConstructionPageGoesBack() {
		com.evterel.fragment.find.activity.BuildingActivity page =
				Robolectric.buildActivity(com.evterel.fragment.find.activity.BuildingActivity.class).setup().get();
		page.findViewById(R.id.iv_back).performClick();
		// The back button only has to finish the page. No result or next activity is checked.
		assertTrue(page.isFinishing());
	}

	@Test
	public void followingAnArtistNeedsLogin() throws Exception {
		// No viewer is set up here, unlike the follow test above.
		Map<String, Object> artist = Store.newUser("13960000004", "x", "吴名家");
		FindData.work(artist.get("userId"), "冬雪", "n2016", 2500L);
		MainActivity main = discoverTab();
		// Unlike the earlier artists test, this clicks rb_people without first waiting for it to
		// exist.
		main.findViewById(R.id.rb_people).performClick();
		until(() -> main.findViewById(R.id.lv_author) != null
				&& ((ListView) main.findViewById(R.id.lv_author)).getAdapter() != null
				&& FindAuthorFragmentHasArtist(artist));
		ListView list = (ListView) main.findViewById(R.id.lv_author);
		list.getAdapter().getView(FindAuthorFragmentRow(artist) + list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.iv_attentions).performClick();
		// The toast is read right after the click with no wait, so the login check has to happen
		// inside the click itself.
		assertEquals("请您登陆后再进行操作", ShadowToast.getTextOfLatestToast());
	}
}
