/*
 * Robolectric tests for the home tab and the pages reached from it: banners, hot news, the home
 * grid, the paged news list, news articles, help pages and QR scanning. Tests build activities
 * directly and read the next started Intent through next(), which consumes it. The news list's
 * paging is driven by reflection on the list's scroll listener. The QR test feeds camera results
 * containing generated bitmaps.
 */
package com.evterel.fragment.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.AppTestBase;
import com.evterel.activity.LoginActivity;
import com.evterel.activity.MainActivity;
import com.evterel.fragment.homepage.activity.HelpActivity;
import com.evterel.fragment.homepage.activity.ITQuest;
import com.evterel.fragment.homepage.activity.NewsActivity;
import com.evterel.fragment.homepage.activity.NewsDetailsActivity;
import com.evterel.fragment.homepage.activity.OtherQrActivity;
import com.evterel.fragment.homepage.activity.ScanCodeActivity;
import com.evterel.fragment.homepage.activity.Signatureone;
import com.evterel.fragment.homepage.activity.TagIdentifyActivity;
import com.evterel.fragment.homepage.activity.help.ArtCircleHelp;
import com.evterel.fragment.homepage.activity.help.HelpSignature;
import com.evterel.fragment.me.MeActivity;
import com.evterel.fragment.me.account.SetPayPassWordActivity;
import com.evterel.utils.ACache;
import com.example.tyjcustom.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

/** The home tab: home page, news, help pages, QR scan. */
public class HomeTabTest extends AppTestBase {

	/**
	 * Without a "tab" extra, MainActivity opens on the home tab.
	 */
	private static Activity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Clicks through getChildAt, so the grid must already have laid out the child at that
	 * position. The position is passed as both the position and the id.
	 */
	private static void clickGrid(Activity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.gv_home);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void homePageShowsBannersHotNewsAndGrid() throws Exception {
		Activity a = home();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		ListView news = (ListView) a.findViewById(R.id.lv_newscenters);
		until(() -> pager.getAdapter() != null && news.getAdapter() != null);
		// The home page shows three banners, with one indicator dot per banner.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((android.view.ViewGroup) a.findViewById(R.id.points)).getChildCount());
		assertEquals(5, news.getAdapter().getCount());
		GridView grid = (GridView) a.findViewById(R.id.gv_home);
		assertEquals(4, grid.getAdapter().getCount());

		// A null view is passed, so the click relies only on the position.
		news.performItemClick(null, 0, 0);
		Intent article = next(a);
		assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("11", article.getStringExtra("newsId"));
		clickGrid(a, 2);
		assertEquals(NewsActivity.class.getName(), next(a).getComponent().getClassName());
		clickGrid(a, 3);
		assertEquals(HelpActivity.class.getName(), next(a).getComponent().getClassName());
		// 未登录: 认证要求登录, 头像去登录
		clickGrid(a, 0);
		// Grid entry 0 without a login only shows a toast and starts no activity.
		assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.home_touxiang).performClick();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void afterLoggingInTheGridLeadsToAuthentication() throws Exception {
		NfcTestSupport.nfcOn();
		// The controller is kept so the activity can be paused and resumed after logging in.
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Activity a = c.get();
		// 在首页打开时登录, 回到首页后认证不再要求登录
		Map<String, Object> u = loggedInUser("13985000001", "首页用户");
		// Logging in after setup is seen only after the pause and resume cycle.
		c.pause().resume();
		// 首页取到自己的资料
		until(() -> ACache.get(a).getAsString("HomeFragment") != null);
		clickGrid(a, 0);
		// peek waits without consuming the Intent, and next() then takes it.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The user has no pay password yet, so authentication sends them to set one first.
		assertEquals(SetPayPassWordActivity.class.getName(), next(a).getComponent().getClassName());
		// Putting payPassword on the user map changes the next click's destination to
		// TagIdentifyActivity, so the test relies on the map being the row the server reads.
		u.put("payPassword", "123456");
		clickGrid(a, 0);
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(TagIdentifyActivity.class.getName(), next(a).getComponent().getClassName());
		clickGrid(a, 1);
		assertEquals(Signatureone.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.home_touxiang).performClick();
		assertEquals(MeActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void newsListPagesAndRefreshes() throws Exception {
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_home_zixun);
		// The first page holds 10 items.
		until(() -> list.getAdapter() != null && list.getCount() == 10);
		assertEquals("篆刻艺术的传承与创新", ((TextView) a.findViewById(R.id.recommend_big_title)).getText().toString());
		// 滑到底部: 下一页
		scrollToBottom(list);
		// The second page adds two more, for 12 in total.
		until(() -> list.getCount() == 12);
		// 再到底部: 没有更多数据
		scrollToBottom(list);
		// A third load finds no more data and shows a toast.
		until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// 下拉刷新: 回到第一页
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
		// Gives the refresh up to 1000 ms of main-looper time so it completes before the count is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		until(() -> list.getCount() == 10);
		list.performItemClick(null, 3, 3);
		// After the refresh, the item at position 3 carries newsId "9".
		assertEquals("9", next(a).getStringExtra("newsId"));
	}

	/**
	 * Selects the last row, lays the list out at 100000 px tall so every row is visible, then
	 * reads AbsListView's private mOnScrollListener by reflection, since there is no public
	 * getter. It calls onScrollStateChanged with SCROLL_STATE_IDLE and idles the main looper 800
	 * ms so the listener's load can finish.
	 */
	private static void scrollToBottom(ListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		list.layout(0, 0, 480, 100000);
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
	}

	@Test
	public void readingANewsArticle() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class).putExtra("newsId", "3");
		NewsDetailsActivity a = Robolectric.buildActivity(NewsDetailsActivity.class, in).setup().get();
		TextView title = (TextView) a.findViewById(R.id.newsname);
		until(() -> title.getText().length() > 0);
		assertEquals("故宫博物院推出宋画特展", title.getText().toString());
		assertEquals("新华网", ((TextView) a.findViewById(R.id.fromwhere)).getText().toString());
		// Reads the HTML given to loadDataWithBaseURL, since the article body is loaded as data
		// rather than from a URL.
		String html = shadowOf((WebView) a.findViewById(R.id.text_news)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("故宫博物院推出宋画特展。"));
		// Picture addresses in the article are resolved against StubServer.base.
		assertTrue(html.contains(StubServer.base + "/upload/news3.png"));
	}

	@Test
	public void helpMenuOpensItsPages() {
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
		a.findViewById(R.id.tv_help_artcircle).performClick();
		assertEquals(ArtCircleHelp.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.tv_help_signature).performClick();
		assertEquals(HelpSignature.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.tv_help_nfc).performClick();
		assertEquals(ITQuest.class.getName(), next(a).getComponent().getClassName());
		// 每个帮助页都能打开
		for (Class<? extends Activity> page : new Class[]{ArtCircleHelp.class, HelpSignature.class,
				com.evterel.fragment.homepage.activity.help.HelpCertification.class,
				com.evterel.fragment.homepage.activity.help.HelpIdentity.class,
				com.evterel.fragment.homepage.activity.help.HelpRealName.class, ITQuest.class}) {
			// Each page only has to build through setup and have a decor view.
			Activity p = Robolectric.buildActivity(page).setup().get();
			assertNotNull(p.getWindow().getDecorView());
		}
	}

	/**
	 * Native graphics mode makes the bitmaps hold real pixel data, which the QR decoding in
	 * ScanCodeActivity needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scanningAQrCodeOpensItsWebAddress() throws Exception {
		// Setup alone starts the camera capture Intent, which next() reads.
		ScanCodeActivity a = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
		Intent camera = next(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// a fixed address: zxing misreads about one in fifty of the stand-in's addresses, whose port varies
		String url = "http://www.example.com/tyjserver/news/page?newsId=2";
		// 相机拍下一张没有二维码的图
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// An all-white 200×200 bitmap has no QR code, so it gives the "not recognized" toast.
		blank.eraseColor(0xFFFFFFFF);
		// The image is delivered the way the camera returns a thumbnail: a Bitmap in the "data"
		// extra.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", blank));
		assertEquals("未识别到二维码，请重新扫描", ShadowToast.getTextOfLatestToast());
		// 再拍下二维码
		a.findViewById(R.id.btn_scan).performClick();
		// The scan button starts the camera again, and its Intent is the request the next result
		// answers.
		camera = next(a);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", qr(url)));
		Intent open = next(a);
		assertEquals(OtherQrActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(url, open.getStringExtra("url"));
		OtherQrActivity page = Robolectric.buildActivity(OtherQrActivity.class, open).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.other_qr)).getLastLoadedUrl());
	}

	/**
	 * Encodes the text as a 240×240 QRCodeWriter matrix and copies it into an ARGB pixel array in
	 * row-major order at index y*width+x. Set modules become opaque black and the rest opaque
	 * white. For example, the pixel at x=5, y=2 is index 2*240+5 = 485.
	 */
	private static Bitmap qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		int[] px = new int[m.getWidth() * m.getHeight()];
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				px[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		return Bitmap.createBitmap(px, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
	}
}
