/*
 * Tests the badge wall. On my own wall each badge shows its state: clicking a badge under review
 * or an approved badge only gives a toast, and clicking one with no application opens the form for
 * that badge. On another user's wall the badges are shown but clicking starts nothing.
 */
package com.evterel.fragment.me.data.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evterel.fragment.me.data.activity.ArtistAssociationIdentityActivity;
import com.evterel.fragment.me.data.badge.activity.ArtIdentitySelectActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.BadgeRoutes;
import stubserver.Store;

public class ArtIdentitySelectActivityTest extends BadgeTestBase {

	@Test
	public void myBadgeWallShowsStatesAndOpensAnApplication() throws Exception {
		Map<String, Object> me = withSession("阿光");
		String id = (String) me.get("userId");
		me.put("realNameState", "3");
		// Badge 0107 in state "1" is seeded directly and should show as "正在审核" under
		// tv_state_meiyuan. Badge 0104 is approved through BadgeRoutes and drives the
		// ll_zhongshuxie entry.
		Store.insert("badges", "userId", id, "badgeId", "0107", "badgeState", "1");
		BadgeRoutes.approveBadge(id, "0104");
		ArtIdentitySelectActivity act = Robolectric.buildActivity(ArtIdentitySelectActivity.class,
				new Intent().putExtra("intentUserId", id)).setup().get();
		TextView meiyuan = act.findViewById(R.id.tv_state_meiyuan);
		until(() -> "正在审核".equals(meiyuan.getText().toString()));
		act.findViewById(R.id.ll_meiyuan).performClick();
		assertEquals("正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.ll_zhongshuxie).performClick();
		assertEquals("认证已通过", ShadowToast.getTextOfLatestToast());
		// No row exists for this badge, so the click opens the association form with badgeId
		// "0102".
		act.findViewById(R.id.ll_shengmeixie).performClick();
		Intent apply = shadowOf(act).getNextStartedActivity();
		assertEquals(ArtistAssociationIdentityActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals("0102", apply.getStringExtra("badgeId"));
	}

	@Test
	public void anotherUsersWallIsOnlyShown() throws Exception {
		Map<String, Object> other = Store.newUser(phone(), "abc12345", "画家");
		// The badge owner is created first and the viewer's session afterwards, so the wall
		// belongs to someone other than the session user.
		Store.insert("badges", "userId", other.get("userId"), "badgeId", "0110", "badgeState", "2");
		withSession("观众");
		ArtIdentitySelectActivity act = Robolectric.buildActivity(ArtIdentitySelectActivity.class,
				new Intent().putExtra("intentUserId", (String) other.get("userId"))).setup().get();
		until(() -> act.findViewById(R.id.ll_four).getVisibility() == View.VISIBLE);
		act.findViewById(R.id.ll_zhongmeixie).performClick();
		// Clicking a badge on someone else's wall must start no activity.
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
