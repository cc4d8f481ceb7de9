/*
 * Tests the album screens by extending FindData, which supplies the me, work and album seeding
 * helpers used throughout. Covered are the works library's grouping and sorting, choosing a cover,
 * adding works to an existing or new album, removing works and adding them back, another user's
 * album pages with follow and collect, paging through a large album, personal works, a refused
 * removal and the album menu. Most screens list works as ListView rows that each hold a GridView,
 * and tapping a cell's iv_picone either selects that work or opens it, depending on the screen.
 * Results are checked through Store rows, toasts, started intents and counters on the seeded maps.
 */
package com.evterel.fragment.me.myalbums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.fragment.find.FindData;
import com.evterel.fragment.find.activity.CreateArtAlbum;
import com.evterel.fragment.find.activity.DetailsOfTheWork;
import com.evterel.fragment.find.activity.MyArtAlbum;
import com.evterel.fragment.me.myalbums.activity.AddChooseAlbumActivity;
import com.evterel.fragment.me.myalbums.activity.AlbumPagerPicturesActivity;
import com.evterel.fragment.me.myalbums.activity.LookOneAlbumMenuActivity;
import com.example.tyjcustom.wxapi.WXEntryActivity;
import com.evterel.fragment.me.myalbums.activity.ChooseCreatAlbum;
import com.evterel.fragment.me.myalbums.activity.LookOneAlbumActivity;
import com.evterel.fragment.me.myalbums.activity.LookOneAlbumEmptyActivity;
import com.evterel.fragment.me.myalbums.activity.LookUserAlbumsActivity;
import com.evterel.fragment.me.myalbums.activity.MoveToAlbumActivity;
import com.evterel.fragment.me.myalbums.activity.MoveToPersonalProductActivity;
import com.evterel.fragment.me.myalbums.activity.RemoveWorksActivity;
import com.evterel.fragment.me.myalbums.activity.ShowPagerPicturesActivity;
import com.evterel.fragment.me.myalbums.activity.WorksLibraryActivity;
import com.evterel.fragment.me.myalbums.activity.WorksLibraryMenuActivity;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.URLTOServer;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

public class AlbumsTest extends FindData {
	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	static final long DAY = 24L * 3600 * 1000;
	/**
	 * A fixed base time keeps the day grouping the same on every run.
	 */
	static final long T = 1600000000000L;

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The works grid of a grouped list row. */
	private static GridView group(ListView lv, int row) {
		// getView with a null convertView inflates a fresh row, and the works grid is taken from
		// inside it.
		return (GridView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.gv_gridview);
	}

	private static void tapWork(GridView grid, int i) {
		// Clicks the picture of grid cell i. Selection screens count it as a pick, and the library
		// opens the work.
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_picone).performClick();
	}

	@Test
	public void worksLibraryGroupsByDayThenSortsByYearAndOpensAWork() throws Exception {
		Map<String, Object> me = me("13960000031", "库主");
		// w1 falls two days before the other two works, and those two are one second apart. So
		// there are two day groups, the newer one holding two works.
		Map<String, Object> w1 = work(me.get("userId"), "一", "n2010", T);
		work(me.get("userId"), "二", "n2010", T + 2 * DAY);
		work(me.get("userId"), "三", "n2011", T + 2 * DAY + 1000);
		WorksLibraryActivity lib = Robolectric.buildActivity(WorksLibraryActivity.class).setup().get();
		ListView lv = list(lib, R.id.lv_listview);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// The newest day comes first: row 0 holds the two later works and row 1 holds w1 alone,
		// which is why tapping row 1 opens w1.
		assertEquals(2, group(lv, 0).getAdapter().getCount());
		assertEquals(1, group(lv, 1).getAdapter().getCount());
		tapWork(group(lv, 1), 0);
		Intent details = shadowOf(lib).getNextStartedActivity();
		assertEquals(DetailsOfTheWork.class.getName(), details.getComponent().getClassName());
		assertEquals(w1.get("worksId"), details.getStringExtra("worksId"));

		lib.findViewById(R.id.iv_menu).performClick();
		Intent menuIntent = shadowOf(lib).getNextStartedActivity();
		WorksLibraryMenuActivity menu = Robolectric.buildActivity(WorksLibraryMenuActivity.class, menuIntent).setup().get();
		menu.findViewById(R.id.tv_choose).performClick();
		// The menu's result is delivered to the library by hand with RESULT_OK and no data, which
		// opens the sort popup.
		shadowOf(lib).receiveResult(menuIntent, Activity.RESULT_OK, null);
		// The popup's content is taken from the latest popup window the application shows.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.fl_creat).performClick();
		pop.findViewById(R.id.tv_sure).performClick();
		// by creation year, newest year first: 2011 holds one work, 2010 two
		until(() -> lv.getAdapter().getCount() == 2 && group(lv, 1).getAdapter().getCount() == 2
				&& ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_time)).getText().toString().contains("2011"));
	}

	@Test
	public void pickAWorkAsTheNewAlbumsCover() throws Exception {
		Map<String, Object> me = me("13960000032", "封面");
		Map<String, Object> w = work(me.get("userId"), "封面作品", "n2012", T);
		CreateArtAlbum create = Robolectric.buildActivity(CreateArtAlbum.class).setup().get();
		create.findViewById(R.id.iv_cover).performClick();
		Intent pick = shadowOf(create).getNextStartedActivity();
		// intentSign "1" opens the library in pick mode, so a tap finishes it with RESULT_OK
		// instead of opening the work.
		assertEquals("1", pick.getStringExtra("intentSign"));
		WorksLibraryActivity lib = Robolectric.buildActivity(WorksLibraryActivity.class, pick).setup().get();
		ListView lv = list(lib, R.id.lv_listview);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		tapWork(group(lv, 0), 0);
		assertTrue(lib.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lib).getResultCode());
		// The result carries no data intent, yet the saved album's coverPath must end up equal to
		// the picked work's viewPicture.
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, null);
		((EditText) create.findViewById(R.id.et_title)).setText("有封面");
		create.findViewById(R.id.tv_save).performClick();
		until(() -> !Store.where("albums", "title", "有封面", "userId", me.get("userId")).isEmpty());
		assertEquals(w.get("viewPicture"), Store.where("albums", "title", "有封面").get(0).get("coverPath"));
	}

	@Test
	public void addChosenWorksToAnExistingAlbum() throws Exception {
		Map<String, Object> me = me("13960000033", "整理");
		Map<String, Object> w = work(me.get("userId"), "添加", "n2012", T);
		Map<String, Object> a = album(me.get("userId"), "目标画册");
		// A MyArtAlbum built without setup is registered under this key before the choose screen
		// opens.
		TyjActivityManager.addActivity(Robolectric.buildActivity(MyArtAlbum.class).get(), "ControlLibraryWorksActivity");
		AddChooseAlbumActivity choose = Robolectric.buildActivity(AddChooseAlbumActivity.class, new Intent()
				.putExtra("worksIds", "[\"" + w.get("worksId") + "\"]").putExtra("timestyle", "1").putExtra("sorttype", "1")).setup().get();
		ListView lv = list(choose, R.id.lv_listview);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("目标画册", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title)).getText().toString());
		// Tapping row 0 with id 0 adds the chosen work to that album.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		until(() -> Store.where("albumPictures", "albumId", a.get("albumId")).size() == 1);
		until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// After adding, the choose screen opens MyArtAlbum.
		assertEquals(MyArtAlbum.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void createANewAlbumHoldingTheChosenWorks() throws Exception {
		Map<String, Object> me = me("13960000034", "新建");
		Map<String, Object> w = work(me.get("userId"), "新作", "n2012", T);
		AddChooseAlbumActivity choose = Robolectric.buildActivity(AddChooseAlbumActivity.class, new Intent()
				.putExtra("worksIds", "[\"" + w.get("worksId") + "\"]")).setup().get();
		choose.findViewById(R.id.tv_creat).performClick();
		Intent next = shadowOf(choose).getNextStartedActivity();
		assertEquals(ChooseCreatAlbum.class.getName(), next.getComponent().getClassName());
		ChooseCreatAlbum create = Robolectric.buildActivity(ChooseCreatAlbum.class, next).setup().get();
		((EditText) create.findViewById(R.id.et_title)).setText("装新作的画册");
		create.findViewById(R.id.tv_save).performClick();
		// The new album must exist and hold exactly the one chosen work.
		until(() -> !Store.where("albums", "title", "装新作的画册").isEmpty()
				&& Store.where("albumPictures", "albumId", Store.where("albums", "title", "装新作的画册").get(0).get("albumId")).size() == 1);
		until(() -> create.isFinishing());
	}

	@Test
	public void viewMyAlbumThenRemoveItsWorksAndAddThemBack() throws Exception {
		Map<String, Object> me = me("13960000035", "看画册");
		Map<String, Object> w = work(me.get("userId"), "山居", "n2012", T);
		Map<String, Object> a = album(me.get("userId"), "山居画册", w);
		String albumId = (String) a.get("albumId");
		LookOneAlbumActivity look = Robolectric.buildActivity(LookOneAlbumActivity.class,
				new Intent().putExtra("albumId", albumId)).setup().get();
		until(() -> "山居画册".equals(((TextView) look.findViewById(R.id.tv_title)).getText().toString()));
		// Opening the album once must raise its stored browseCount to 1.
		assertEquals(1L, ((Number) a.get("browseCount")).longValue());

		RemoveWorksActivity remove = Robolectric.buildActivity(RemoveWorksActivity.class,
				new Intent().putExtra("albumId", albumId).putExtra("title", "山居画册")).setup().get();
		ListView lv = list(remove, R.id.lv_listview);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		tapWork(group(lv, 0), 0);
		remove.findViewById(R.id.tv_moveinto).performClick();
		until(() -> Store.where("albumPictures", "albumId", albumId).isEmpty());
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Removing the only work leaves the album empty, so the empty-album screen opens next.
		Intent empty = shadowOf(remove).getNextStartedActivity();
		assertEquals(LookOneAlbumEmptyActivity.class.getName(), empty.getComponent().getClassName());

		LookOneAlbumEmptyActivity emptyScreen = Robolectric.buildActivity(LookOneAlbumEmptyActivity.class, empty).setup().get();
		emptyScreen.findViewById(R.id.tv_addwork).performClick();
		Intent add = shadowOf(emptyScreen).getNextStartedActivity();
		assertEquals(MoveToAlbumActivity.class.getName(), add.getComponent().getClassName());
		MoveToAlbumActivity move = Robolectric.buildActivity(MoveToAlbumActivity.class, add).setup().get();
		ListView works = list(move, R.id.lv_listview);
		until(() -> works.getAdapter() != null && works.getAdapter().getCount() > 0);
		tapWork(group(works, 0), 0);
		// The button text counts the selected works, here one.
		assertEquals("移入(1)", ((TextView) move.findViewById(R.id.tv_moveinto)).getText().toString());
		move.findViewById(R.id.tv_moveinto).performClick();
		until(() -> Store.where("albumPictures", "albumId", albumId).size() == 1);
	}

	@Test
	public void removingEveryLoadedWorkOfALargerAlbumKeepsTheAlbumOpen() throws Exception {
		Map<String, Object> me = me("13960000051", "大画册");
		// With 21 works, the first load shows 20 of them, one page as in sixtyPictureAlbumOpened.
		Map<String, Object>[] works = new Map[21];
		for (int i = 0; i < works.length; i++) {
			works[i] = work(me.get("userId"), "作品" + i, "n2012", T);
		}
		Map<String, Object> a = album(me.get("userId"), "二十一幅", works);
		String albumId = (String) a.get("albumId");
		RemoveWorksActivity remove = Robolectric.buildActivity(RemoveWorksActivity.class,
				new Intent().putExtra("albumId", albumId).putExtra("title", "二十一幅")).setup().get();
		ListView lv = list(remove, R.id.lv_listview);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// Taps every cell that is loaded: 20 works, leaving 21 − 20 = 1 picture that was never
		// loaded.
		for (int row = 0; row < lv.getAdapter().getCount(); row++) {
			GridView grid = group(lv, row);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				tapWork(grid, i);
			}
		}
		remove.findViewById(R.id.tv_moveinto).performClick();
		// One picture remains, so the screen returns to LookOneAlbumActivity instead of the empty
		// screen.
		until(() -> Store.where("albumPictures", "albumId", albumId).size() == 1);
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LookOneAlbumActivity.class.getName(), shadowOf(remove).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anotherUsersAlbumsOpenAsPagesToFollowAndCollect() throws Exception {
		Map<String, Object> me = me("13960000036", "访客");
		Map<String, Object> other = Store.newUser("13960000037", "x", "钱画家");
		Map<String, Object> a = album(other.get("userId"), "钱氏画册", work(other.get("userId"), "钱作", "n2011", T));
		LookUserAlbumsActivity albums = Robolectric.buildActivity(LookUserAlbumsActivity.class,
				new Intent().putExtra("userId", (String) other.get("userId"))).setup().get();
		// The header is the owner's nickname followed by the 的画册 suffix.
		until(() -> ((TextView) albums.findViewById(R.id.tv_name)).getText().toString().equals("钱画家的画册"));
		ListView lv = list(albums, R.id.lv_album);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0
				&& group(lv, lv.getHeaderViewsCount()).getAdapter().getCount() == 1);
		group(lv, lv.getHeaderViewsCount()).getAdapter().getView(0, null, lv).performClick();
		Intent open = shadowOf(albums).getNextStartedActivity();
		assertEquals(ShowPagerPicturesActivity.class.getName(), open.getComponent().getClassName());

		ShowPagerPicturesActivity pages = Robolectric.buildActivity(ShowPagerPicturesActivity.class, open).setup().get();
		until(() -> pages.findViewById(R.id.tv_cover_care) != null
				&& ((TextView) pages.findViewById(R.id.tv_cover_care)).getText().toString().startsWith("关注"));
		pages.findViewById(R.id.ll_cover_care).performClick();
		// Following raises the stored album's focusCount to 1.
		until(() -> ((Number) a.get("focusCount")).intValue() == 1);
		until(() -> ((TextView) pages.findViewById(R.id.tv_cover_care)).getText().toString().startsWith("已关注"));
		TextView collect = (TextView) pages.findViewById(R.id.tv_cover_collect);
		pages.findViewById(R.id.ll_cover_collection).performClick();
		// The collect row keys the album by artObjectId.
		until(() -> !Store.where("collects", "userId", me.get("userId"), "artObjectId", a.get("albumId")).isEmpty());
		until(() -> collect.getText().toString().startsWith("已收藏"));
		// The collected state must still show on the activity that turned returns.
		ShowPagerPicturesActivity again = turned(pages);
		until(() -> again.findViewById(R.id.tv_cover_collect) != null
				&& ((TextView) again.findViewById(R.id.tv_cover_collect)).getText().toString().startsWith("已收藏"));
	}

	/** Another user's album of 60 pictures, opened as pages by me once its first page (the cover and 20) is shown. */
	private static ViewPager sixtyPictureAlbumOpened(String myPhone, String otherPhone) throws Exception {
		me(myPhone, "翻页者");
		Map<String, Object> other = Store.newUser(otherPhone, "x", "多图画家");
		Map<String, Object>[] works = new Map[60];
		for (int i = 0; i < works.length; i++) {
			works[i] = work(other.get("userId"), "图" + i, "n2012", T);
		}
		Map<String, Object> a = album(other.get("userId"), "六十幅", works);
		ShowPagerPicturesActivity pages = Robolectric.buildActivity(ShowPagerPicturesActivity.class,
				new Intent().putExtra("albumId", (String) a.get("albumId"))).setup().get();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.vp_viewPager);
		// The first page is the cover plus 20 pictures, so the pager starts with 21 items.
		until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 21);
		return pager;
	}

	@Test
	public void swipingBackToTheLastPictureAsksForTheNextPageOnlyOnce() throws Exception {
		ViewPager pager = sixtyPictureAlbumOpened("13960000052", "13960000053");
		// back and forth over the last picture before the next page has arrived
		pager.setCurrentItem(20, false);
		pager.setCurrentItem(17, false);
		pager.setCurrentItem(20, false);
		drainRequests();
		// One extra page adds 20 items: 21 + 20 = 41. Two requests would have given more.
		assertEquals(41, pager.getAdapter().getCount());
	}

	@Test
	public void aNextPageThatFailsIsAskedForAgain() throws Exception {
		ViewPager pager = sixtyPictureAlbumOpened("13960000054", "13960000055");
		// While the callback runs, the album-pictures route throws, so the page request made at
		// index 20 fails.
		answering(URLTOServer.lookForAlbumPictures, req -> {
			throw new IllegalStateException("the server is down");
		}, () -> {
			pager.setCurrentItem(20, false);
			drainRequests();
			return null;
		});
		// Leaving the last item and coming back after the failure must ask for the page again.
		pager.setCurrentItem(17, false);
		pager.setCurrentItem(20, false);
		until(() -> pager.getAdapter().getCount() == 41);
		pager.setCurrentItem(40, false);
		// The third page brings 41 + 20 = 61, which is the cover plus all 60 pictures.
		until(() -> pager.getAdapter().getCount() == 61);
	}

	@Test
	public void addSignedWorksToMyPersonalWorks() throws Exception {
		Map<String, Object> me = me("13960000038", "个人");
		Map<String, Object> w = work(me.get("userId"), "个人作品", "n2012", T);
		MoveToPersonalProductActivity move = Robolectric.buildActivity(MoveToPersonalProductActivity.class,
				new Intent().putExtra("userId", (String) me.get("userId"))).setup().get();
		ListView works = list(move, R.id.lv_listview);
		until(() -> works.getAdapter() != null && works.getAdapter().getCount() > 0);
		tapWork(group(works, 0), 0);
		move.findViewById(R.id.tv_moveinto).performClick();
		// The selected work must appear in personalWorks for this user.
		until(() -> !Store.where("personalWorks", "userId", me.get("userId"), "worksId", w.get("worksId")).isEmpty());
		until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void removingFromSomeoneElsesAlbumIsRefused() throws Exception {
		Map<String, Object> other = Store.newUser("13960000039", "x", "别人");
		Map<String, Object> a = album(other.get("userId"), "别人的画册", work(other.get("userId"), "别人作品", "n2011", T));
		// The viewer is set up after the other user's album, and it is this viewer who is refused.
		me("13960000040", "无权");
		RemoveWorksActivity remove = Robolectric.buildActivity(RemoveWorksActivity.class,
				new Intent().putExtra("albumId", (String) a.get("albumId")).putExtra("title", "别人的画册")).setup().get();
		ListView lv = list(remove, R.id.lv_listview);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		tapWork(group(lv, 0), 0);
		remove.findViewById(R.id.tv_moveinto).performClick();
		until(() -> "您的权限不足".equals(ShadowToast.getTextOfLatestToast()));
		// The refused removal leaves the album's one picture in place.
		assertEquals(1, Store.where("albumPictures", "albumId", a.get("albumId")).size());
	}

	@Test
	public void anEmptyAlbumOpensForRemovingWithNoRows() throws Exception {
		Map<String, Object> me = me("13960000050", "空册");
		Map<String, Object> a = album(me.get("userId"), "空画册");
		RemoveWorksActivity remove = Robolectric.buildActivity(RemoveWorksActivity.class,
				new Intent().putExtra("albumId", (String) a.get("albumId")).putExtra("title", "空画册")).setup().get();
		ListView lv = list(remove, R.id.lv_listview);
		until(() -> lv.getAdapter() != null);
		// The adapter must be set even with no rows, so the wait above can end for an empty album.
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void albumMenuSharesAndEditsAndPicturesSwipe() throws Exception {
		Map<String, Object> me = me("13960000041", "分享者");
		Map<String, Object> a = album(me.get("userId"), "分享画册", work(me.get("userId"), "溪山", "n2012", T));
		LookOneAlbumActivity look = Robolectric.buildActivity(LookOneAlbumActivity.class,
				new Intent().putExtra("albumId", (String) a.get("albumId"))).setup().get();
		ListView lv = list(look, R.id.lv_album);
		// The wait needs both the title and at least one data row after the headers.
		until(() -> "分享画册".equals(((TextView) look.findViewById(R.id.tv_title)).getText().toString())
				&& lv.getAdapter().getCount() > lv.getHeaderViewsCount());
		tapWork(group(lv, lv.getHeaderViewsCount()), 0);
		Intent pager = shadowOf(look).getNextStartedActivity();
		AlbumPagerPicturesActivity pictures = Robolectric.buildActivity(AlbumPagerPicturesActivity.class, pager).setup().get();
		until(() -> pictures.findViewById(R.id.tv_title) != null);
		assertEquals("溪山", ((TextView) pictures.findViewById(R.id.tv_title)).getText().toString());
		AlbumPagerPicturesActivity again = turned(pictures);
		until(() -> again.findViewById(R.id.tv_title) != null);
		assertEquals("溪山", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());

		// Each pair is a menu item's resource name and the activity it must open. The id is found
		// by name through getIdentifier.
		for (String[] choice : new String[][]{{"tv_share", WXEntryActivity.class.getName()}, {"tv_change", CreateArtAlbum.class.getName()}}) {
			look.findViewById(R.id.iv_menu).performClick();
			Intent menuIntent = shadowOf(look).getNextStartedActivity();
			LookOneAlbumMenuActivity menu = Robolectric.buildActivity(LookOneAlbumMenuActivity.class, menuIntent).setup().get();
			menu.findViewById(menu.getResources().getIdentifier(choice[0], "id", menu.getPackageName())).performClick();
			// The menu's result goes back to the album screen, which then starts the chosen
			// activity.
			shadowOf(look).receiveResult(menuIntent, Activity.RESULT_OK, null);
			Intent next = shadowOf(look).getNextStartedActivity();
			assertEquals(choice[1], next.getComponent().getClassName());
			if (choice[0].equals("tv_share")) {
				// The share link must end with the album page path carrying this albumId.
				assertTrue(next.getStringExtra("contentStr2").endsWith("/tyjserver/swiper/album.jsp?albumId=" + a.get("albumId")));
				// the shared link opens the album's page
				java.util.Scanner page = new java.util.Scanner(new java.net.URL(next.getStringExtra("contentStr2")).openStream(), "UTF-8");
				// The \A delimiter makes next return the whole stream, and the page must contain
				// the album's title as an h1.
				assertTrue(page.useDelimiter("\\A").next().contains("<h1>分享画册</h1>"));
				page.close();
			} else {
				// Editing passes the album's id and name to CreateArtAlbum.
				assertEquals(a.get("albumId"), next.getStringExtra("artalbumId"));
				assertEquals("分享画册", next.getStringExtra("artAlbumName"));
			}
		}
	}
}
