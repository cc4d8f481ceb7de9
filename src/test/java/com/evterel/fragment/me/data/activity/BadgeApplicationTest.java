/*
 * Tests for applying for association, art-academy and painting-academy badges. Each test starts
 * with a session user whose realNameState is "3". It builds the application screen with a badgeId
 * extra, picks proof photos with takePhoto, submits, and waits for the badges row in Store to
 * reach badgeState "1". The checks include refusing a submit with no photo and requiring a second
 * photo for one academy choice.
 */
package com.evterel.fragment.me.data.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.evterel.fragment.me.data.badge.BadgeTestBase;
import com.evterel.fragment.me.data.badge.activity.ArtIdentitySelectActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.Store;

/** Applying for the association, art-academy and painting-academy badges with proof photos. */
public class BadgeApplicationTest extends BadgeTestBase {

	/**
	 * Creates the session user and sets realNameState to "3" before any badge screen opens.
	 */
	private static Map<String, Object> verifiedArtist(String nick) throws Exception {
		Map<String, Object> me = withSession(nick);
		me.put("realNameState", "3");
		return me;
	}

	/**
	 * Returns the user's first row for the badge, or null when there is none. until() calls this
	 * repeatedly while the submit is in flight.
	 */
	private static Map<String, Object> badge(Map<String, Object> me, String badgeId) {
		List<Map<String, Object>> rows = Store.where("badges", "userId", me.get("userId"), "badgeId", badgeId);
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Test
	public void appliesForAnAssociationBadge() throws Exception {
		Map<String, Object> me = verifiedArtist("协会画家");
		ArtistAssociationIdentityActivity act = Robolectric.buildActivity(ArtistAssociationIdentityActivity.class,
				new Intent().putExtra("badgeId", "0102")).setup().get();
		act.findViewById(R.id.authentication).performClick();
		// Submitting before any photo is picked gives a toast at once and creates no badge row.
		assertEquals("您还有照片没有选！", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.iv_meiyuan).performClick();
		takePhoto(act);
		// On this screen the actual submission is sent from validate_button.
		act.findViewById(R.id.validate_button).performClick();
		until(() -> badge(me, "0102") != null && "1".equals(badge(me, "0102").get("badgeState")));
		until(() -> act.isFinishing());
		Intent wall = shadowOf(act).getNextStartedActivity();
		assertEquals(ArtIdentitySelectActivity.class.getName(), wall.getComponent().getClassName());
		// After submitting, the screen finishes and opens the badge wall for the user's own id.
		assertEquals(me.get("userId"), wall.getStringExtra("intentUserId"));
	}

	@Test
	public void appliesForTheArtAcademyBadge() throws Exception {
		Map<String, Object> me = verifiedArtist("美院老师");
		ArtistArtsIdentityActivity act = Robolectric.buildActivity(ArtistArtsIdentityActivity.class,
				new Intent().putExtra("badgeId", "0107")).setup().get();
		act.findViewById(R.id.iv_meiyuan).performClick();
		takePhoto(act);
		act.findViewById(R.id.authentication).performClick();
		until(() -> badge(me, "0107") != null && "1".equals(badge(me, "0107").get("badgeState")));
		until(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void appliesForThePaintingAcademyBadgeWithAListedAcademy() throws Exception {
		Map<String, Object> me = verifiedArtist("画院画家");
		ArtistPaintingIdentityActivity act = Robolectric.buildActivity(ArtistPaintingIdentityActivity.class,
				new Intent().putExtra("badgeId", "0108")).setup().get();
		GridView grid = act.findViewById(R.id.gridView);
		// The academy grid lists five entries. Position 1 is chosen here and is expected to be
		// saved as paintingId "2".
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		act.findViewById(R.id.iv_qita1).performClick();
		takePhoto(act);
		act.findViewById(R.id.authentication).performClick();
		until(() -> badge(me, "0108") != null && "1".equals(badge(me, "0108").get("badgeState")));
		assertEquals("2", badge(me, "0108").get("paintingId"));
	}

	@Test
	public void otherAcademyNeedsTwoPhotos() throws Exception {
		Map<String, Object> me = verifiedArtist("其他画院");
		ArtistPaintingIdentityActivity act = Robolectric.buildActivity(ArtistPaintingIdentityActivity.class,
				new Intent().putExtra("badgeId", "0108")).setup().get();
		GridView grid = act.findViewById(R.id.gridView);
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
		// Position 4, the last of the five entries, needs a second proof photo. With only iv_qita1
		// filled, the submit is refused.
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		act.findViewById(R.id.iv_qita1).performClick();
		takePhoto(act);
		act.findViewById(R.id.authentication).performClick();
		assertEquals("您还有照片没有选！", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.iv_qita2).performClick();
		takePhoto(act);
		act.findViewById(R.id.authentication).performClick();
		// The application is complete when the badge row has a userImg.
		until(() -> badge(me, "0108") != null && badge(me, "0108").get("userImg") != null);
	}
}
