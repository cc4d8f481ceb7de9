/*
 * Checks the buyer's order screen under Robolectric. BuyersOrderActivity is opened on the tab
 * chosen by the "item" extra: "0" all, "1" awaiting payment, "2" awaiting shipment, "3" to
 * receive. The tests wait for that tab's fragment list to fill from orders seeded in states A, B,
 * C and E. They then read row texts, click the right-hand button, change payDeadline, or clear
 * server sessions with expireSessions so that the screens must log in again. Changes made to the
 * order map returned by order reach the screen, and the server's writes show up in that map.
 */
package com.evterel.fragment.shoppingmall.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evterel.fragment.shoppingmall.orders.activity.BuyersOrderActivity;
import com.evterel.fragment.shoppingmall.orders.fragment.BuyersAllOrderFragment;
import com.evterel.fragment.shoppingmall.orders.fragment.BuyersPayOrderFragment;
import com.evterel.fragment.shoppingmall.orders.fragment.BuyersReceiveOrderFragment;
import com.evterel.fragment.shoppingmall.orders.fragment.BuyersSendOrderFragment;
import com.example.tyjcustom.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BuyersOrderActivityTest extends OrdersTestBase {
	/**
	 * Set fresh by buyerAndShop before each test.
	 */
	String shop;
	String me;

	/** A shop, and the buyer logged in on this device. */
	@Before
	public void buyerAndShop() {
		// The shop belongs to another user, so the logged-in buyer is not its seller.
		shop = shop(otherUser("卖家"), "墨香画廊");
		me = user("买家");
	}

	@Test
	public void allMyOrdersShowEachStateAfterLoggingInAgain() throws Exception {
		// Another buyer's order at the same shop must not appear among the three rows below.
		order(otherUser("别人"), shop, "B", "别人的画", 100);
		order(me, shop, "E", "秋山图", 800);
		order(me, shop, "B", "春江图", 1200);
		order(me, shop, "A", "夏荷图", 600);
		// Sessions are cleared before opening; the list must still load once the screen logs in
		// again.
		expireSessions();

		BuyersOrderActivity a = open(BuyersOrderActivity.class, "0");
		until(() -> fragment(a, BuyersAllOrderFragment.class) != null
				&& list(fragment(a, BuyersAllOrderFragment.class)).getCount() == 3);
		ListView lv = list(fragment(a, BuyersAllOrderFragment.class));
		// Newest first: the three orders appear in the reverse of the order they were made.
		assertEquals(Arrays.asList("夏荷图", "春江图", "秋山图"), texts(lv, R.id.work_name));
		View unpaid = rows(lv).get(0);
		assertEquals("墨香画廊", text(unpaid, R.id.shop_name));
		// The price 600 is shown as a double, 600.0.
		assertEquals("600.0", text(unpaid, R.id.tv_totalprice));
		assertEquals("共1幅藏品", text(unpaid, R.id.tv_workscount));
		// The unpaid row counts down from about 24 hours; only the last seconds digit is left
		// loose.
		assertTrue(text(unpaid, R.id.tv_time).matches("23:59:5\\d"));
		assertEquals("等待卖家发货", text(rows(lv).get(1), R.id.tv_topright));
		assertEquals("交易关闭", text(rows(lv).get(2), R.id.tv_topright));
		assertEquals("删除订单", text(rows(lv).get(2), R.id.tv_right));
	}

	@Test
	public void deletingAClosedOrderRemovesItAfterLoggingInAgain() throws Exception {
		Map<String, Object> closed = order(me, shop, "E", "秋山图", 800);
		BuyersOrderActivity a = open(BuyersOrderActivity.class, "0");
		until(() -> fragment(a, BuyersAllOrderFragment.class) != null
				&& list(fragment(a, BuyersAllOrderFragment.class)).getCount() == 1);
		ListView lv = list(fragment(a, BuyersAllOrderFragment.class));
		// Sessions are cleared after the list loaded, so the delete request itself has to log in
		// again.
		expireSessions();

		rows(lv).get(0).findViewById(R.id.tv_right).performClick();
		until(() -> lv.getCount() == 0);
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting sets buyerDeleted on the order map; the list then drops the row.
		assertEquals(true, closed.get("buyerDeleted"));
	}

	@Test
	public void deletingAnOrderAlreadyGoneShowsServerError() throws Exception {
		Map<String, Object> closed = order(me, shop, "E", "秋山图", 800);
		BuyersOrderActivity a = open(BuyersOrderActivity.class, "0");
		until(() -> fragment(a, BuyersAllOrderFragment.class) != null
				&& list(fragment(a, BuyersAllOrderFragment.class)).getCount() == 1);
		ListView lv = list(fragment(a, BuyersAllOrderFragment.class));
		closed.put("buyerDeleted", true); // deleted meanwhile on another phone

		// The server rejects this delete, so the row stays and the toast reads 服务器异常.
		rows(lv).get(0).findViewById(R.id.tv_right).performClick();
		until(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, lv.getCount());
	}

	@Test
	public void awaitingPaymentShowsOnlyUnpaidOrdersWithCountdown() throws Exception {
		order(me, shop, "B", "已付款的画", 100);
		order(me, shop, "A", "夏荷图", 600);
		// Item "1" opens the awaiting-payment tab. Only the state A order is listed.
		BuyersOrderActivity a = open(BuyersOrderActivity.class, "1");
		until(() -> fragment(a, BuyersPayOrderFragment.class) != null
				&& list(fragment(a, BuyersPayOrderFragment.class)).getCount() == 1);
		ListView lv = list(fragment(a, BuyersPayOrderFragment.class));
		assertEquals(Arrays.asList("夏荷图"), texts(lv, R.id.work_name));
		assertTrue(text(rows(lv).get(0), R.id.tv_time).matches("23:59:5\\d"));
	}

	@Test
	public void awaitingShipmentShowsPaidOrders() throws Exception {
		order(me, shop, "A", "未付款的画", 100);
		order(me, shop, "B", "春江图", 1200);
		BuyersOrderActivity a = open(BuyersOrderActivity.class, "2");
		until(() -> fragment(a, BuyersSendOrderFragment.class) != null
				&& list(fragment(a, BuyersSendOrderFragment.class)).getCount() == 1);
		ListView lv = list(fragment(a, BuyersSendOrderFragment.class));
		assertEquals(Arrays.asList("春江图"), texts(lv, R.id.work_name));
		// The goods were stored with size 50*70, and the row shows 50x70.
		assertEquals(Arrays.asList("50x70"), texts(lv, R.id.work_size));
	}

	@Test
	public void toReceiveShowsShippedOrders() throws Exception {
		order(me, shop, "B", "未发货的画", 100);
		order(me, shop, "C", "冬雪图", 900);
		BuyersOrderActivity a = open(BuyersOrderActivity.class, "3");
		until(() -> fragment(a, BuyersReceiveOrderFragment.class) != null
				&& list(fragment(a, BuyersReceiveOrderFragment.class)).getCount() == 1);
		ListView lv = list(fragment(a, BuyersReceiveOrderFragment.class));
		assertEquals(Arrays.asList("冬雪图"), texts(lv, R.id.work_name));
		assertEquals("900.0", text(rows(lv).get(0), R.id.tv_totalprice));
	}

	@Test
	public void unpaidOrderPastItsTimeIsClosed() throws Exception {
		Map<String, Object> late = order(me, shop, "A", "过期的画", 300);
		// The deadline is one second in the past. Loading the list closes the order to E, so it
		// shows as closed in the all tab and the payment tab is empty.
		late.put("payDeadline", System.currentTimeMillis() - 1000);
		BuyersOrderActivity a = open(BuyersOrderActivity.class, "1");
		until(() -> fragment(a, BuyersAllOrderFragment.class) != null
				&& list(fragment(a, BuyersAllOrderFragment.class)).getCount() == 1);
		assertEquals("E", late.get("state"));
		assertEquals("交易关闭", texts(list(fragment(a, BuyersAllOrderFragment.class)), R.id.tv_topright).get(0));
		// Waits on the adapter rather than a count, because an unloaded list also counts 0.
		until(() -> fragment(a, BuyersPayOrderFragment.class) != null
				&& list(fragment(a, BuyersPayOrderFragment.class)).getAdapter() != null);
		assertEquals(0, list(fragment(a, BuyersPayOrderFragment.class)).getCount());
	}

	@Test
	public void countdownRunningOutOnScreenDropsOnlyThatRow() throws Exception {
		order(me, shop, "A", "夏荷图", 600);
		Map<String, Object> soon = order(me, shop, "A", "快到期的画", 300);
		// Ten seconds left, so this row's countdown reaches zero while the screen is open.
		soon.put("payDeadline", System.currentTimeMillis() + 10000);
		expireSessions();
		BuyersOrderActivity a = open(BuyersOrderActivity.class, "1");
		until(() -> fragment(a, BuyersPayOrderFragment.class) != null
				&& list(fragment(a, BuyersPayOrderFragment.class)).getCount() == 2);
		ListView lv = list(fragment(a, BuyersPayOrderFragment.class));
		assertEquals(Arrays.asList("快到期的画", "夏荷图"), texts(lv, R.id.work_name));
		// The check runs inside the wait, so the rows are read in the same pass that first sees
		// one row. A later check could miss a wrong row drawn at that moment.
		until(() -> {
			List<String> names = texts(lv, R.id.work_name);
			if (lv.getCount() != 1) {
				return false;
			}
			// the screen drawn when the row goes shows the other order, not the one gone
			assertEquals(Arrays.asList("夏荷图"), names);
			return true;
		});
	}

	@Test
	public void expiredUnpaidRowOffersDeleteAndDeletes() throws Exception {
		Map<String, Object> o = order(me, shop, "A", "快到期的画", 300);
		expireSessions();
		BuyersOrderActivity a = open(BuyersOrderActivity.class, "0");
		o.put("payDeadline", System.currentTimeMillis() + 2500); // the list is asked for after logging in again
		until(() -> fragment(a, BuyersAllOrderFragment.class) != null
				&& list(fragment(a, BuyersAllOrderFragment.class)).getCount() == 1);
		ListView lv = list(fragment(a, BuyersAllOrderFragment.class));
		// Once the countdown runs out, the right button turns into 删除订单. The sleep passes real
		// time, which waitMs-style Looper idling does not, so System.currentTimeMillis also moves
		// past the deadline.
		until(() -> "删除订单".equals(texts(lv, R.id.tv_right).get(0)));
		Thread.sleep(1000);

		rows(lv).get(0).findViewById(R.id.tv_right).performClick();
		until(() -> lv.getCount() == 0);
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting the expired row leaves the order in state E.
		assertEquals("E", o.get("state"));
	}

	@Test
	public void refreshShowsNewOrdersAndScrollingLoadsTheNextPage() throws Exception {
		// Nine orders against a first page of eight.
		for (int i = 1; i <= 9; i++) {
			order(me, shop, "B", "画" + i, 100 * i);
		}
		BuyersOrderActivity a = open(BuyersOrderActivity.class, "0");
		until(() -> fragment(a, BuyersAllOrderFragment.class) != null
				&& list(fragment(a, BuyersAllOrderFragment.class)).getCount() == 8);
		BuyersAllOrderFragment f = fragment(a, BuyersAllOrderFragment.class);
		ListView lv = list(f);

		// A tenth order is added after the first load. Refresh must put it at the top and keep the
		// page at eight rows.
		order(me, shop, "B", "新画", 50);
		f.onRefresh();
		waitMs(1100);
		until(() -> texts(lv, R.id.work_name).size() == 8 && "新画".equals(texts(lv, R.id.work_name).get(0)));

		// Lays the list out first, so it has children when the idle scroll event is sent.
		rows(lv);
		// The idle state is sent straight to the list's listener, as when the user's scrolling
		// stops at the end.
		scrollListener(lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitMs(1600);
		// 8 + 2 = 10 rows, with the oldest, 画1, last.
		until(() -> lv.getCount() == 10);
		assertEquals("画1", texts(lv, R.id.work_name).get(9));
	}

	/** The listener the list calls when the user's scrolling stops. */
	static AbsListView.OnScrollListener scrollListener(ListView lv) throws Exception {
		// Read by reflection from AbsListView's field mOnScrollListener. It returns null if no
		// listener was set.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		return (AbsListView.OnScrollListener) f.get(lv);
	}
}
