package com.evterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.AppTestBase;
import com.evterel.fragment.me.set.activity.WebViewActivity;
import com.evterel.utils.ReLoginUtils;
import com.evterel.utils.URLTOServer;
import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Store;
import stubserver.StubServer;

public class AccountsTest extends AppTestBase {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void deviceId(String id) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(id);
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void registerWithAWrongCodeThenTheRightOne() throws Exception {
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(reg, R.id.phone_number, "13940000001");
		reg.findViewById(R.id.get_validate_num).performClick();
		until(() -> Store.CODES.get("13940000001") != null);
		String code = Store.CODES.get("13940000001");
		// the screen keeps the code from the answer; wait until that answer has arrived
		java.lang.reflect.Field kept = RegistActivity.class.getDeclaredField("reciveCode");
		kept.setAccessible(true);
		until(() -> code.equals(kept.get(reg)));
		type(reg, R.id.password, "abcd1234");
		type(reg, R.id.nickname, "新画家");
		type(reg, R.id.tx_validate_num, code.equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.login_button).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(Store.userByPhone("13940000001"));

		type(reg, R.id.tx_validate_num, code);
		reg.findViewById(R.id.login_button).performClick();
		until(() -> reg.isFinishing());
		Map<String, Object> u = Store.userByPhone("13940000001");
		assertEquals("新画家", u.get("nickName"));
		assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());
		assertEquals("true", prefs().getString("login_state", null));
		assertEquals(u.get("userId"), prefs().getString("userId", null));
		assertEquals("新画家", prefs().getString("nickname", null));
	}

	@Test
	public void loginRefusesAWrongPasswordAndTakesTheRightOne() throws Exception {
		Map<String, Object> u = Store.newUser("13940000002", "right1234", "登录者");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, "13940000002");
		type(login, R.id.et_password, "wrong1234");
		login.findViewById(R.id.login_button).performClick();
		until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!login.isFinishing());

		type(login, R.id.et_password, "right1234");
		login.findViewById(R.id.login_button).performClick();
		until(() -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals(u.get("userId"), prefs().getString("userId", null));
		assertEquals("登录者", prefs().getString("nickname", null));
		assertEquals("right1234", prefs().getString("password", null));
	}

	@Test
	public void loginForACallerOnlyClosesAndLinksToRegisterAndReset() throws Exception {
		Store.newUser("13940000003", "right1234", "回调");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("needCallback", true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
		login.findViewById(R.id.tv_regist).performClick();
		assertEquals(RegistActivity.class.getName(), next(login).getComponent().getClassName());
		login.findViewById(R.id.tv_forget).performClick();
		assertEquals(ForgetPassword.class.getName(), next(login).getComponent().getClassName());
		type(login, R.id.et_phone, "13940000003");
		type(login, R.id.et_password, "right1234");
		login.findViewById(R.id.login_button).performClick();
		until(() -> login.isFinishing());
		assertNull(next(login));
	}

	@Test
	public void resetPasswordWithSmsCode() throws Exception {
		Store.newUser("13940000004", "old12345", "忘记者");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ForgetPassword fp = Robolectric.buildActivity(ForgetPassword.class).setup().get();
		type(fp, R.id.phone_number, "13940000004");
		fp.findViewById(R.id.get_validate_num).performClick();
		until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(fp, R.id.tx_validate_num, Store.CODES.get("13940000004"));
		type(fp, R.id.new_password, "new12345");
		type(fp, R.id.sure_new_password, "new99999");
		fp.findViewById(R.id.find_button).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		type(fp, R.id.sure_new_password, "new12345");
		fp.findViewById(R.id.find_button).performClick();
		until(() -> fp.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals("new12345", prefs().getString("password", null));
		assertEquals("忘记者", prefs().getString("nickname", null));
		assertEquals("fail", reLogin("13940000004", "old12345"));
		assertEquals("success", reLogin("13940000004", "new12345"));
	}

	@Test
	public void newDeviceIsConfirmedWithSmsCode() throws Exception {
		Map<String, Object> u = Store.newUser("13940000005", "dev12345", "换机者");
		u.put("phoneIMEI", "OLD-DEVICE");
		deviceId("NEW-DEVICE");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, "13940000005");
		type(login, R.id.et_password, "dev12345");
		login.findViewById(R.id.login_button).performClick();
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent confirm = next(login);
		assertEquals(VerificationLoginActivity.class.getName(), confirm.getComponent().getClassName());

		VerificationLoginActivity v = Robolectric.buildActivity(VerificationLoginActivity.class, confirm).setup().get();
		assertTrue(((TextView) v.findViewById(R.id.toast_user)).getText().toString().contains("139****0005"));
		v.findViewById(R.id.get_validate_num).performClick();
		until(() -> Store.CODES.get("13940000005") != null);
		type(v, R.id.tx_validate_num, Store.CODES.get("13940000005"));
		v.findViewById(R.id.validate_button).performClick();
		until(() -> v.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals("NEW-DEVICE", u.get("phoneIMEI"));
		assertEquals(u.get("userId"), prefs().getString("userId", null));
	}

	@Test
	public void weChatAccountIsBoundToAPhone() throws Exception {
		// WeChat hands its sign-in answer to WXEntryActivity, which gives the code to LoginActivity
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "c940006";
		Intent wx = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		android.os.Bundle b = new android.os.Bundle();
		resp.toBundle(b);
		wx.putExtras(b);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
		Intent toLogin = next(entry);
		assertEquals("c940006", toLogin.getStringExtra("wxCode"));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent bind = next(login);
		assertEquals(LianHeLogin.class.getName(), bind.getComponent().getClassName());
		assertTrue(new File(bind.getStringExtra("headImg")).length() > 0);

		ActivityController<LianHeLogin> screen = Robolectric.buildActivity(LianHeLogin.class, bind).setup();
		LianHeLogin lh = screen.get();
		assertEquals("微信用户c940006", ((TextView) lh.findViewById(R.id.tv_username)).getText().toString());
		type(lh, R.id.edit, "13940000006");
		lh.findViewById(R.id.get_validate_num).performClick();
		until(() -> Store.CODES.get("13940000006") != null);
		type(lh, R.id.tx_validate_num, Store.CODES.get("13940000006"));
		lh.findViewById(R.id.login_button).performClick();
		until(() -> lh.isFinishing());
		Map<String, Object> u = Store.userByPhone("13940000006");
		assertNotNull(u);
		assertEquals(u.get("userId"), Store.find("thirdBinds", "openId", "wx-c940006").get("userId"));
		assertEquals(u.get("password"), prefs().getString("password", null));
		assertTrue(String.valueOf(u.get("portrait")).startsWith(StubServer.base));
		assertTrue(login.isFinishing());
		Object smsReceiver = ReflectionHelpers.getField(lh, "smsReceiver");
		screen.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).contains(smsReceiver));
	}

	@Test
	public void agreementPageComesFromTheServer() throws Exception {
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		reg.findViewById(R.id.html_click).performClick();
		Intent web = next(reg);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra("html_url");
		assertTrue(url.startsWith(StubServer.base));
		InputStream in = new URL(url).openStream();
		assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户注册协议"));
	}

	@Test
	public void shareWithoutWeChatInstalledSaysSo() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("shareType", "blogshare").putExtra("contentStr", StubServer.base + "/x?blogId=1")
				.putExtra("nickName", "某人发表了动态").putExtra("content", "").putExtra("iconUrl", "");
		WXEntryActivity share = Robolectric.buildActivity(WXEntryActivity.class, in).setup().get();
		assertEquals("某人发表了动态", ((TextView) share.findViewById(R.id.share_title)).getText().toString());
		share.findViewById(R.id.share_session).performClick();
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void aReLoginThatTheServerKeepsFailingStopsAsking() throws Exception {
		loggedInUser("13990000071", "重登者");
		AtomicInteger asked = new AtomicInteger();
		answering(URLTOServer.reLoginUrl, req -> {
			asked.incrementAndGet();
			throw new IllegalStateException("the server is down");
		}, () -> {
			ReLoginUtils.reLogin(RuntimeEnvironment.getApplication());
			Thread.sleep(2000);
			return null;
		});
		assertEquals(3, asked.get());
	}

	private static String reLogin(String phone, String password) throws Exception {
		InputStream in = new URL(StubServer.base + "/tyjserver/appUser/reLogin?phone=" + phone + "&password=" + password).openStream();
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		return s.contains("success") ? "success" : "fail";
	}
}
