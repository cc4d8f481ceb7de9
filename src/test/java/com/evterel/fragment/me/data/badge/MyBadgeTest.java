/*
 * Checks the badge page in three states: the user's own page after real-name approval, the user's
 * own page before verification, and another user's page while verification is pending. Each state
 * is set up before the activity is built, either by seeding Store, by editing the user map, or by
 * passing a userId extra to view someone else's page.
 */
package com.evterel.fragment.me.data.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evterel.fragment.me.data.activity.RealNameActivity;
import com.evterel.fragment.me.data.badge.activity.ArtIdentitySelectActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.BadgeRoutes;
import stubserver.Store;

public class MyBadgeTest extends BadgeTestBase {

	@Test
	public void myBadgesShowTheVerifiedName() throws Exception {
		Map<String, Object> me = withSession("阿明");
		// A real-name request is stored and then approved before the page opens, so the page's
		// first load already sees the verified state.
		Store.insert("realNameRequests", "userId", me.get("userId"), "realname", "张三丰", "idnumber", "110101199001011234");
		BadgeRoutes.approveRealName((String) me.get("userId"));
		MyBadge act = Robolectric.buildActivity(MyBadge.class).setup().get();
		assertEquals("我的徽章", ((TextView) act.findViewById(R.id.iswhoBadge)).getText().toString());
		TextView status = act.findViewById(R.id.shimingrenzheng);
		until(() -> "实名认证已通过".equals(status.getText().toString()));
		// The verified name is shown masked: the first character of the stored real name is
		// replaced by an asterisk and the rest is kept.
		until(() -> "*三丰".equals(((TextView) act.findViewById(R.id.dazaochengxin)).getText().toString()));
		act.findViewById(R.id.arts_authentication).performClick();
		Intent wall = shadowOf(act).getNextStartedActivity();
		assertEquals(ArtIdentitySelectActivity.class.getName(), wall.getComponent().getClassName());
		// The artist-badge wall is opened with the current user's own id under intentUserId.
		assertEquals(me.get("userId"), wall.getStringExtra("intentUserId"));
	}

	@Test
	public void notVerifiedYetOpensRealNameAndLocksArtistBadges() throws Exception {
		withSession("阿强");
		MyBadge act = Robolectric.buildActivity(MyBadge.class).setup().get();
		// The test waits for a click listener to be attached, so the click actually reaches the
		// unverified branch, which shows a toast instead of opening the wall.
		until(() -> act.findViewById(R.id.arts_authentication).hasOnClickListeners());
		act.findViewById(R.id.arts_authentication).performClick();
		assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.realname_authentication).performClick();
		assertEquals(RealNameActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anotherUsersPendingVerification() throws Exception {
		Map<String, Object> other = Store.newUser(phone(), "abc12345", "别人");
		// The pending state is set directly on the returned user map, and the page reads it when
		// it loads that user.
		other.put("realNameState", "2");
		withSession("阿亮");
		// Passing a userId extra makes the page show someone else's badges, which changes its
		// title from 我的徽章 to 徽章.
		MyBadge act = Robolectric.buildActivity(MyBadge.class,
				new Intent().putExtra("userId", (String) other.get("userId"))).setup().get();
		assertEquals("徽章", ((TextView) act.findViewById(R.id.iswhoBadge)).getText().toString());
		until(() -> act.findViewById(R.id.realname_validating).getVisibility() == View.VISIBLE);
	}
}
