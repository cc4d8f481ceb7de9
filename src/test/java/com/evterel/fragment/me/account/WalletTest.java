/*
 * Runs the account and wallet screens against the stub server: balance display, recharge by WeChat
 * and Alipay through to the result screen, the trade record lists, and setting, changing and
 * resetting the pay password. Screens are chained by taking the intent each one starts and
 * building the next screen from it. The Store's user map and rows are changed directly to model
 * server-side events such as a payment completing. The same user map is then read to check the
 * balance or password the app caused.
 */
package com.evterel.fragment.me.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.AppTestBase;
import com.evterel.fragment.me.account.selecttrade.SelectTradeActivity;
import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.PayActivity;
import com.example.tyjcustom.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import okhttp3.Request;
import stubserver.Store;
import stubserver.StubServer;

public class WalletTest extends AppTestBase {

	/** Ends the app's server session (as logging out does) while the login prefs stay. */
	private static void logOut() throws Exception {
		// Sent through the app's own OkHttp client, so it ends the session that client holds;
		// execute is synchronous and close releases the response.
		com.zhy.http.okhttp.OkHttpUtils.client().newCall(new Request.Builder()
				.url(StubServer.base + "/tyjserver/appUser/doExitApp").build()).execute().close();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Pops without waiting and gives null when nothing was started, so it is used only where the
	 * click starts the screen at once.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Peeks while waiting so the recorded start is not consumed before next pops it.
	 */
	private static Intent started(Activity a) throws Exception {
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a);
	}

	@Test
	public void walletShowsBalanceAndOpensRecords() throws Exception {
		Map<String, Object> u = loggedInUser("13990000001", "钱包主");
		// The balance is stored as a number and shown with two decimals, 88.5 → "88.50".
		u.put("expendableFund", 88.5);
		u.put("yuanBaoCount", 3);
		AccountActivity acc = Robolectric.buildActivity(AccountActivity.class).setup().get();
		until(() -> "88.50".equals(text(acc, R.id.yue_money)) && "钱包主".equals(text(acc, R.id.user_nickname)));
		assertEquals("3", text(acc, R.id.tianbao_money));
		acc.findViewById(R.id.transaction_query).performClick();
		assertEquals(SelectTradeActivity.class.getName(), next(acc).getComponent().getClassName());
	}

	/** Orders 100 (or the amount typed into 其他金额) by the given way; returns the order page's intent. */
	private static Intent order(String way, String typed) throws Exception {
		RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		if (typed == null) {
			r.findViewById(R.id.tv_100).performClick();
		} else {
			type(r, R.id.et_other, typed);
		}
		// Any way other than "wx" picks Alipay.
		r.findViewById("wx".equals(way) ? R.id.rl_wx : R.id.rl_zfb).performClick();
		r.findViewById(R.id.tv_next).performClick();
		Intent o = started(r);
		assertEquals(RechargeOrderActivity.class.getName(), o.getComponent().getClassName());
		return o;
	}

	@Test
	public void weChatRechargeIsUnpaidUntilThePaymentIsMade() throws Exception {
		Map<String, Object> u = loggedInUser("13990000002", "微信充值");
		Intent o = order("wx", null);
		// "appWx" marks WeChat on the order, and the same value comes back as type on the result
		// intent.
		assertEquals("appWx", o.getStringExtra("zffs"));
		RechargeOrderActivity ro = Robolectric.buildActivity(RechargeOrderActivity.class, o).setup().get();
		// tv_ordernum shows the amount, 100 from the preset.
		assertEquals("100", text(ro, R.id.tv_ordernum));
		ro.findViewById(R.id.tv_next).performClick();
		Intent pay = next(ro);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		String orderId = pay.getStringExtra("orderId");
		PayActivity pa = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		// PayActivity finishes itself once the order has a prepayId on the server.
		until(() -> pa.isFinishing());
		Map<String, Object> row = Store.find("rechargeOrders", "orderId", orderId);
		assertNotNull(row.get("prepayId"));

		// WeChat reports success: the app asks the server, which says unpaid
		PayResp resp = new PayResp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		Bundle b = new Bundle();
		// The response is packed into a Bundle the way the WeChat SDK delivers it, and
		// WXPayEntryActivity reads it from its start intent.
		resp.toBundle(b);
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)).setup().get();
		Intent result = next(wx);
		assertEquals("appWx", result.getStringExtra("type"));
		PaySuccess unpaid = Robolectric.buildActivity(PaySuccess.class, result).setup().get();
		// The row is not yet paid, so the result screen reports failure.
		until(() -> "充值失败!".equals(text(unpaid, R.id.zfstate)));

		// Marking the row paid models the payment arriving; a fresh PaySuccess asks the server
		// again.
		row.put("paid", "Y");
		PaySuccess paid = Robolectric.buildActivity(PaySuccess.class, result).setup().get();
		until(() -> "充值成功！".equals(text(paid, R.id.zfstate)));
		assertEquals("100", text(paid, R.id.tv_money));
		assertEquals("13990000002", text(paid, R.id.tv_zhnum));
		// The balance goes from absent to 100.0, and the recharge is recorded with way "B" for
		// WeChat.
		assertEquals(100.0, (Double) u.get("expendableFund"), 0.001);
		assertEquals("B", Store.where("recharges", "userId", u.get("userId")).get(0).get("wayOfRecharge"));
	}

	@Test
	public void alipayRechargeCreditsOnceWhenPaid() throws Exception {
		Map<String, Object> u = loggedInUser("13990000003", "支付宝充值");
		Intent o = order("zfb", "88");
		RechargeOrderActivity ro = Robolectric.buildActivity(RechargeOrderActivity.class, o).setup().get();
		assertEquals("88", text(ro, R.id.tv_ordernum));
		ro.findViewById(R.id.tv_next).performClick();
		Intent zfb = next(ro);
		assertEquals(ZfbPayActivity.class.getName(), zfb.getComponent().getClassName());
		ZfbPayActivity z = Robolectric.buildActivity(ZfbPayActivity.class, zfb).setup().get();
		z.findViewById(R.id.tv_pay).performClick();
		Intent result = started(z);
		assertEquals("appAli", result.getStringExtra("type"));
		PaySuccess unpaid = Robolectric.buildActivity(PaySuccess.class, result).setup().get();
		until(() -> "充值失败!".equals(text(unpaid, R.id.zfstate)));
		// A failed check credits nothing; the balance field is still absent.
		assertEquals(null, u.get("expendableFund"));

		Store.find("rechargeOrders", "orderId", zfb.getStringExtra("orderId")).put("paid", "Y");
		// Opening the result twice for the same paid order still credits once: 88.0 and a single
		// recharges row.
		for (int i = 0; i < 2; i++) {
			PaySuccess paid = Robolectric.buildActivity(PaySuccess.class, result).setup().get();
			until(() -> "充值成功！".equals(text(paid, R.id.zfstate)));
		}
		assertEquals(88.0, (Double) u.get("expendableFund"), 0.001);
		assertEquals(1, Store.where("recharges", "userId", u.get("userId")).size());
	}

	@Test
	public void rechargeAndSpendingRecordsAreListed() throws Exception {
		Map<String, Object> u = loggedInUser("13990000004", "记录者");
		// One recharge and one spending row for this user, so each tab should list exactly one
		// item.
		Store.insert("recharges", "userId", u.get("userId"), "wayOfRecharge", "A", "payTime", "2026-12-01 10:00:00", "totalPay", "200.00");
		Store.insert("consumes", "userId", u.get("userId"), "payPurpose", "购买作品", "payTime", "2026-12-02 11:00:00", "totalPay", "50.00");
		SelectTradeActivity s = Robolectric.buildActivity(SelectTradeActivity.class).setup().get();
		// The first tab lists one item; rb_two switches the list, which must again hold one item
		// whose row view has way_to.
		until(() -> ((ListView) s.findViewById(R.id.expandlist)).getAdapter() != null
				&& ((ListView) s.findViewById(R.id.expandlist)).getAdapter().getCount() == 1);
		s.findViewById(R.id.rb_two).performClick();
		until(() -> {
			ListView lv = (ListView) s.findViewById(R.id.expandlist);
			return lv.getAdapter() != null && lv.getAdapter().getCount() == 1
					&& lv.getAdapter().getView(0, null, lv).findViewById(R.id.way_to) != null;
		});
	}

	@Test
	public void payPasswordIsSetThenChangedWithTheOldOne() throws Exception {
		Map<String, Object> u = loggedInUser("13990000005", "密码者");
		AccountActivity acc = Robolectric.buildActivity(AccountActivity.class).setup().get();
		acc.findViewById(R.id.pay_password).performClick();
		// With no pay password yet, the row leads to SetPayPassWordActivity.
		Intent set = started(acc);
		assertEquals(SetPayPassWordActivity.class.getName(), set.getComponent().getClassName());
		SetPayPassWordActivity sp = Robolectric.buildActivity(SetPayPassWordActivity.class, set).setup().get();
		type(sp, R.id.first_edit, "123456");
		type(sp, R.id.second_edit, "123456");
		sp.findViewById(R.id.finish_button).performClick();
		until(() -> "123456".equals(u.get("payPassword")));
		// After the server stores the password, the screen starts a new AccountActivity and the
		// old one is finishing.
		Intent back = started(sp);
		assertEquals(AccountActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(acc.isFinishing());

		AccountActivity acc2 = Robolectric.buildActivity(AccountActivity.class, back).setup().get();
		// With a password now set, the same row leads to SMS validation instead.
		acc2.findViewById(R.id.pay_password).performClick();
		Intent validate = started(acc2);
		assertEquals(ValidatePayPassword.class.getName(), validate.getComponent().getClassName());
		ValidatePayPassword vp = Robolectric.buildActivity(ValidatePayPassword.class, validate).setup().get();
		vp.findViewById(R.id.get_validate_num).performClick();
		// The stub server keeps the sent code in Store.CODES by phone, so the test types exactly
		// what was sent.
		until(() -> Store.CODES.get("13990000005") != null);
		String code = Store.CODES.get("13990000005");
		type(vp, R.id.tx_validate_num, code);
		vp.findViewById(R.id.finish_button).performClick();
		Intent select = started(vp);
		SelectValidateType st = Robolectric.buildActivity(SelectValidateType.class, select).setup().get();
		st.findViewById(R.id.before_password).performClick();
		// The old-password choice starts its screen on the click, so no wait is needed.
		Intent before = next(st);
		BeforePayPassword bp = Robolectric.buildActivity(BeforePayPassword.class, before).setup().get();
		type(bp, R.id.before_pay_password, "654321");
		bp.findViewById(R.id.finish_button).performClick();
		// A wrong old password shows only a toast and keeps the screen open for another try.
		until(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(bp, R.id.before_pay_password, "123456");
		bp.findViewById(R.id.finish_button).performClick();
		Intent update = started(bp);
		UpdatePayPassword up = Robolectric.buildActivity(UpdatePayPassword.class, update).setup().get();
		type(up, R.id.new_pay_password, "778899");
		type(up, R.id.sure_password, "778899");
		up.findViewById(R.id.finish_button).performClick();
		until(() -> "778899".equals(u.get("payPassword")));
		// The new password replaces the old one, and the flow ends back on AccountActivity.
		assertEquals(AccountActivity.class.getName(), started(up).getComponent().getClassName());
	}

	@Test
	public void payPasswordIsResetWithSmsCodeAndIdNumber() throws Exception {
		Map<String, Object> u = loggedInUser("13990000006", "实名者");
		u.put("payPassword", "111111");
		u.put("realNameState", "3");
		u.put("realname", "张三");
		// The reset path needs the user's real-name fields and a realNameRequests row holding the
		// id number the typed one is compared with.
		Store.insert("realNameRequests", "userId", u.get("userId"), "realname", "张三", "idnumber", "110101199001011234");
		// Built directly, without going through AccountActivity first.
		ValidatePayPassword sms = Robolectric.buildActivity(ValidatePayPassword.class).setup().get();
		sms.findViewById(R.id.get_validate_num).performClick();
		until(() -> Store.CODES.get("13990000006") != null);
		type(sms, R.id.tx_validate_num, Store.CODES.get("13990000006"));
		sms.findViewById(R.id.finish_button).performClick();
		SelectValidateType st = Robolectric.buildActivity(SelectValidateType.class, started(sms)).setup().get();
		st.findViewById(R.id.identify_num).performClick();
		Intent ident = started(st);
		IdentifyValidate iv = Robolectric.buildActivity(IdentifyValidate.class, ident).setup().get();
		// A number that differs from the stored one is refused with a toast and nothing starts.
		type(iv, R.id.identity_num, "110101199001019999");
		iv.findViewById(R.id.finish_button).performClick();
		until(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
		type(iv, R.id.identity_num, "110101199001011234");
		iv.findViewById(R.id.finish_button).performClick();
		Intent update = started(iv);
		// The update screen is reached with checkType "ident", unlike the old-password path.
		assertEquals("ident", update.getStringExtra("checkType"));
		UpdatePayPassword up = Robolectric.buildActivity(UpdatePayPassword.class, update).setup().get();
		type(up, R.id.new_pay_password, "222222");
		type(up, R.id.sure_password, "222222");
		up.findViewById(R.id.finish_button).performClick();
		until(() -> "222222".equals(u.get("payPassword")));
	}

	@Test
	public void alipayResultAfterAnExpiredSessionIsAskedOfAlipayAgain() throws Exception {
		Map<String, Object> u = loggedInUser("13990000007", "过期会话");
		// Only the server session ends; the login prefs are kept.
		logOut();
		// The order is already paid but not yet credited.
		Store.insert("rechargeOrders", "orderId", "R7000007", "userId", u.get("userId"), "totalFee", "200",
				"recType", "appAli", "createTime", "2026-12-14 10:00:00", "paid", "Y", "credited", "N");
		// commit writes synchronously, so the order id is in the ordernum prefs before PaySuccess
		// starts; the intent carries only the type.
		RuntimeEnvironment.getApplication().getSharedPreferences("ordernum", 0).edit().putString("orderId", "R7000007").commit();
		PaySuccess ps = Robolectric.buildActivity(PaySuccess.class,
				new Intent(RuntimeEnvironment.getApplication(), PaySuccess.class).putExtra("type", "appAli")).setup().get();
		until(() -> "充值成功！".equals(text(ps, R.id.zfstate)));
		// The result screen finds the order through the prefs and credits 200 even after the
		// session ended.
		assertEquals(200.0, (Double) u.get("expendableFund"), 0.001);
	}

	@Test
	public void aFailedWeChatSendLeavesNoBlankScreen() throws Exception {
		// No logged-in user is set up; the failed send is handled before any server call.
		PayResp resp = new PayResp();
		resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
		Bundle b = new Bundle();
		resp.toBundle(b);
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)).setup().get();
		// A failed send finishes the entry screen at once rather than leaving it open.
		assertTrue(wx.isFinishing());
	}
}
