package com.evterel.fragment.shoppingmall.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.evterel.fragment.shoppingmall.orders.activity.SellorOrders;
import com.evterel.fragment.shoppingmall.orders.fragment.AllOrderFragment;
import com.evterel.fragment.shoppingmall.orders.fragment.CancleOrderFragment;
import com.evterel.fragment.shoppingmall.orders.fragment.PayOrderFragment;
import com.evterel.fragment.shoppingmall.orders.fragment.ReceiveOrderFragment;
import com.evterel.fragment.shoppingmall.orders.fragment.SendOrderFragment;
import com.evterel.fragment.shoppingmall.orders.fragment.SuccessOrderFragment;
import com.example.tyjcustom.R;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class SellorOrdersTest extends OrdersTestBase {
	String shop;
	Map<String, Object> unpaid;
	Map<String, Object> closed;

	/** A seller logged in on this device whose shop has one order in each state, and an order of another shop. */
	void sellerWithOrders() {
		String buyer = otherUser("张三");
		order(buyer, shop(otherUser("别家"), "别家店"), "B", "别家的画", 100);
		String seller = user("卖家");
		shop = shop(seller, "墨香画廊");
		unpaid = order(buyer, shop, "A", "待付款的画", 100);
		order(buyer, shop, "B", "待发货的画", 200);
		order(buyer, shop, "C", "已发货的画", 300);
		order(buyer, shop, "F", "已完成的画", 400);
		closed = order(buyer, shop, "E", "已取消的画", 500);
	}

	<F extends Fragment> ListView loaded(SellorOrders a, Class<F> type, int rows) throws Exception {
		until(() -> fragment(a, type) != null && list(fragment(a, type)).getCount() == rows);
		return list(fragment(a, type));
	}

	@Test
	public void allSalesShowEveryOrderOfMyShopAfterLoggingInAgain() throws Exception {
		sellerWithOrders();
		expireSessions();
		SellorOrders a = open(SellorOrders.class, "0");
		ListView lv = loaded(a, AllOrderFragment.class, 5);
		assertEquals(Arrays.asList("已取消的画", "已完成的画", "已发货的画", "待发货的画", "待付款的画"), texts(lv, R.id.work_name));
		View row = rows(lv).get(0);
		assertEquals("张三", text(row, R.id.buyer_name));
		assertEquals(closed.get("time"), text(row, R.id.top_right));
		assertEquals("未发货", text(rows(lv).get(3), R.id.top_right));
		assertEquals("发货", text(rows(lv).get(3), R.id.tv_right));
		assertTrue(text(rows(lv).get(4), R.id.tv_time).matches("23:59:5\\d"));
	}

	@Test
	public void awaitingPaymentShowsUnpaidSalesUntilTheirTimeRunsOut() throws Exception {
		sellerWithOrders();
		Map<String, Object> soon = order(otherUser("李四"), shop, "A", "快到期的画", 300);
		expireSessions();
		SellorOrders a = open(SellorOrders.class, "1");
		soon.put("payDeadline", System.currentTimeMillis() + 4000); // the list is asked for after logging in again
		ListView lv = loaded(a, PayOrderFragment.class, 2);
		assertEquals(Arrays.asList("快到期的画", "待付款的画"), texts(lv, R.id.work_name));
		assertEquals("李四", text(rows(lv).get(0), R.id.buyer_name));
		assertEquals("100.0", text(rows(lv).get(1), R.id.tv_totalprice));
		until(() -> texts(lv, R.id.work_name).equals(Arrays.asList("待付款的画")));
	}

	@Test
	public void toShipShowsPaidSales() throws Exception {
		sellerWithOrders();
		SellorOrders a = open(SellorOrders.class, "2");
		ListView lv = loaded(a, SendOrderFragment.class, 1);
		assertEquals(Arrays.asList("待发货的画"), texts(lv, R.id.work_name));
		assertEquals("未发货", text(rows(lv).get(0), R.id.order_time));
	}

	@Test
	public void shippedShowsSalesOnTheirWay() throws Exception {
		sellerWithOrders();
		SellorOrders a = open(SellorOrders.class, "3");
		ListView lv = loaded(a, ReceiveOrderFragment.class, 1);
		assertEquals(Arrays.asList("已发货的画"), texts(lv, R.id.work_name));
		assertEquals("未确认收货", text(rows(lv).get(0), R.id.order_time));
	}

	@Test
	public void completedTabShowsFinishedSales() throws Exception {
		sellerWithOrders();
		SellorOrders a = open(SellorOrders.class, "3");
		((ScrollIndicatorView) a.findViewById(R.id.moretab_indicator)).getTab(4).performClick();
		ListView lv = loaded(a, SuccessOrderFragment.class, 1);
		assertEquals(Arrays.asList("已完成的画"), texts(lv, R.id.work_name));
	}

	@Test
	public void cancelledTabShowsClosedSalesWithTheirTime() throws Exception {
		sellerWithOrders();
		unpaid.put("payDeadline", System.currentTimeMillis() - 1); // its time to pay ran out
		SellorOrders a = open(SellorOrders.class, "3");
		((ScrollIndicatorView) a.findViewById(R.id.moretab_indicator)).getTab(5).performClick();
		ListView lv = loaded(a, CancleOrderFragment.class, 2);
		assertEquals(Arrays.asList("已取消的画", "待付款的画"), texts(lv, R.id.work_name));
		assertEquals(closed.get("time"), text(rows(lv).get(0), R.id.order_time));
	}
}
