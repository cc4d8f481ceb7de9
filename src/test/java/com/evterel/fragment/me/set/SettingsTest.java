/*
 * Checks the settings screens: logging out, sending feedback, showing the bound phone, setting a
 * new login password with an SMS code, changing the bound phone and checking the old login
 * password. SMS codes come from Store.sendCode and are handed in through the extras the preceding
 * screens would pass, so each screen is opened directly. Results are read from the stub server's
 * user rows, the app's "data" shared preferences, toasts and the screen that starts next.
 */
package com.evterel.fragment.me.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.fragment.me.artfriend.MyArtFriendActivity;
import com.evterel.fragment.me.set.accountsecurity.AccountSecurityActivity;
import com.evterel.fragment.me.set.accountsecurity.ChangeUserPhoneActivityF;
import com.evterel.fragment.me.set.accountsecurity.UpdateLoginPasswordEditBeforeActivity;
import com.evterel.fragment.me.set.accountsecurity.UpdateLoginPasswordNewActivity;
import com.evterel.fragment.me.set.accountsecurity.UpdateLoginPasswordValidateActivity;
import com.evterel.fragment.me.set.activity.UserFeedBackActivity;
import com.evterel.fragment.me.util.MeTestBase;
import com.evterel.utils.TyjApplication;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

public class SettingsTest extends MeTestBase {

	@Test
	public void logOutClosesThePersonalCentreAndClearsTheLogin() throws Exception {
		withSession("要退出");
		Activity me = Robolectric.buildActivity(MyArtFriendActivity.class).setup().get();
		// Registering the screen under "meactivity" is what lets log out close it, as the
		// assertions below show.
		TyjApplication.addDestoryActivity(me, "meactivity");
		SetUpActivity set = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		set.findViewById(R.id.set_account_security).performClick();
		assertEquals(AccountSecurityActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		set.findViewById(R.id.set_exit).performClick();
		assertTrue(me.isFinishing());
		assertTrue(set.isFinishing());
		SharedPreferences p = set.getSharedPreferences("data", Context.MODE_PRIVATE);
		assertEquals("false", p.getString("login_state", null));
		assertEquals("", p.getString("userId", null));
	}

	@Test
	public void feedbackIsStoredAndAnEmptyOneIsRefused() throws Exception {
		Map<String, Object> me = withSession("提意见");
		UserFeedBackActivity a = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
		a.findViewById(R.id.submit_button).performClick();
		// An empty submission gets a toast; the second submission below is the one that gets
		// stored.
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.set_up_feedback_text)).setText("希望增加夜间模式");
		a.findViewById(R.id.submit_button).performClick();
		// The stored opinion must match both the user id and the exact text.
		until(() -> !Store.where("opinions", "userId", me.get("userId"), "content", "希望增加夜间模式").isEmpty());
		until(a::isFinishing);
	}

	@Test
	public void accountSecurityShowsTheBoundPhone() throws Exception {
		Map<String, Object> me = withSession("安全");
		AccountSecurityActivity a = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
		final TextView phone = (TextView) a.findViewById(R.id.user_phone);
		// Only the last four digits of the 11-digit phone are checked; for 13921234570 that is
		// 4570.
		until(() -> phone.getText().toString().contains(((String) me.get("phone")).substring(7)));
	}

	@Test
	public void newLoginPasswordWithTheSmsCode() throws Exception {
		Map<String, Object> me = withSession("改密码");
		// The security screen is opened first so the test can check that a finished password
		// change closes it too.
		Activity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
		String code = Store.sendCode((String) me.get("phone"));
		// The code is passed the way the validation step hands it on, under the extra recevCode.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UpdateLoginPasswordNewActivity.class).putExtra("recevCode", code);
		UpdateLoginPasswordNewActivity a = Robolectric.buildActivity(UpdateLoginPasswordNewActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.new_pay_password)).setText("newpass888");
		((EditText) a.findViewById(R.id.sure_password)).setText("newpass888");
		a.findViewById(R.id.finish_button).performClick();
		until(() -> "newpass888".equals(me.get("password")));
		until(a::isFinishing);
		assertTrue(security.isFinishing());
		// The new password is also kept in the local preferences.
		assertEquals("newpass888", a.getSharedPreferences("data", Context.MODE_PRIVATE).getString("password", null));
	}

	@Test
	public void changeTheBoundPhoneWithBothCodesAndThePayPassword() throws Exception {
		Map<String, Object> me = withSession("换手机");
		// The pay password and the pending new phone are set on the stored user row for the server
		// to check against.
		me.put("payPassword", "123456");
		String newPhone = phone();
		me.put("newPhone", newPhone);
		String codeO = Store.sendCode((String) me.get("phone"));
		String codeN = Store.sendCode(newPhone);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChangeUserPhoneActivityF.class)
				.putExtra("receiveCodeO", codeO).putExtra("receiveCodeN", codeN).putExtra("newPhonenumber", newPhone);
		ChangeUserPhoneActivityF a = Robolectric.buildActivity(ChangeUserPhoneActivityF.class, i).setup().get();
		((EditText) a.findViewById(R.id.tx_pay_password)).setText("123456");
		a.findViewById(R.id.finish_button).performClick();
		until(() -> newPhone.equals(me.get("phone")));
		until(() -> "修改绑定成功，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
		// After the phone change, the app marks itself logged out.
		assertEquals("false", a.getSharedPreferences("data", Context.MODE_PRIVATE).getString("login_state", null));
	}
	@Test
	public void wrongOldLoginPasswordIsRefused() throws Exception {
		withSession("旧密码");
		UpdateLoginPasswordEditBeforeActivity a = Robolectric.buildActivity(UpdateLoginPasswordEditBeforeActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edit_before_loginpassword)).setText("wrongpass1");
		a.findViewById(R.id.finish_button).performClick();
		// A wrong old password gets the 验证失败 toast; on the second try the password is accepted and
		// UpdateLoginPasswordValidateActivity opens.
		until(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) a.findViewById(R.id.edit_before_loginpassword)).setText("abc12345");
		a.findViewById(R.id.finish_button).performClick();
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(UpdateLoginPasswordValidateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
