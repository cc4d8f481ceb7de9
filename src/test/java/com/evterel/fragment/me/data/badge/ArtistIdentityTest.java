/*
 * Drives two artist-badge screens with Robolectric against the stub server. In the first, pressing
 * the chooser's submit button must start ArtistAssociationIdentityActivity. In the second, a
 * viewer opens another user's certificate page and must see one certificate row once the list has
 * loaded. The artist's data is seeded in Store and approved through BadgeRoutes before the screen
 * is built, because the screen loads while it is being set up.
 */
package com.evterel.fragment.me.data.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.fragment.me.data.activity.ArtistAssociationIdentityActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.BadgeRoutes;
import stubserver.Store;

/** The artist identity chooser and the artist certificates. */
public class ArtistIdentityTest extends BadgeTestBase {

	@Test
	public void chooserLeadsToSubmittingMaterial() throws Exception {
		withSession("选择者");
		ArtistIdentityAuthentication act = Robolectric.buildActivity(ArtistIdentityAuthentication.class).setup().get();
		act.findViewById(R.id.commit_data_validate).performClick();
		assertEquals(ArtistAssociationIdentityActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsAnotherArtistsCertificates() throws Exception {
		Map<String, Object> artist = Store.newUser(phone(), "abc12345", "大画家");
		// The certificate row is inserted with badgeState "1" and then approved, so this artist
		// has exactly one certificate for the list to show.
		Store.insert("badges", "userId", artist.get("userId"), "badgeId", "0107", "badgeState", "1", "imgPath", "http://x/cert.jpg");
		BadgeRoutes.approveBadge((String) artist.get("userId"), "0107");
		// The viewer logs in only after the artist is seeded, so the session belongs to a
		// different user from the one named in intentUserId.
		withSession("看客");
		ArtistAuthenticationComplete act = Robolectric.buildActivity(ArtistAuthenticationComplete.class,
				new Intent().putExtra("intentUserId", (String) artist.get("userId"))).setup().get();
		ListView list = act.findViewById(R.id.artist_pic_listview);
		// The list is filled after the page's load returns, so the test waits until the adapter
		// holds one row before inflating that row.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("美术学院", ((TextView) row.findViewById(R.id.artist_services)).getText().toString());
		assertEquals("1", artist.get("artistState"));
	}
}
