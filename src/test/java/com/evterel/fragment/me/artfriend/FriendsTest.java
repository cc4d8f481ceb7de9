/*
 * Robolectric tests for the friends area: the hub's three shortcuts, the follow and fan lists,
 * phone contacts split into people to follow and people to invite, and nearby users with their
 * distance. Each test seeds rows through Store, builds the activity with setup(), waits with
 * until() for the asynchronous load to fill an adapter, and then clicks. The started intent is
 * then checked, or the Store row the click should create. Contacts stands in for the system
 * contacts provider and returns whatever its static rows hold when it is queried.
 */
package com.evterel.fragment.me.artfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.me.artfriend.activity.ConcernActivity;
import com.evterel.fragment.me.artfriend.activity.FansActivity;
import com.evterel.fragment.me.artfriend.activity.PhoneFriendActivity;
import com.evterel.fragment.me.artfriend.entity.PhoneFriendShowEntity;
import com.evterel.fragment.me.util.MeTestBase;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.Store;

public class FriendsTest extends MeTestBase {

	/** The phone's contacts, as the contacts provider answers them. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row is {display name, phone number}. The field is static and shared by every test,
		 * so a test must assign it before the provider is registered and the activity queries it.
		 * An empty array yields an empty cursor.
		 */
		public static String[][] rows = new String[0][];

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, selection, arguments and sort, and returns every row.
		 * MatrixCursor.addRow(Object[]) throws unless the array length matches the column count,
		 * so the caller's projection must name exactly two columns.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] r : rows) {
				c.addRow(new Object[]{r[0], r[1]});
			}
			return c;
		}

		/**
		 * The provider is read-only: type lookup, insert, delete and update all do nothing and
		 * return null or zero.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void hubOpensFollowsAndFans() {
		// setup() drives the activity through create, start and resume. getNextStartedActivity()
		// removes the intent it returns from the queue, so each assertion checks only the screen
		// started by the click just before it.
		MyArtFriendActivity hub = Robolectric.buildActivity(MyArtFriendActivity.class).setup().get();
		hub.findViewById(R.id.my_focus).performClick();
		assertEquals(ConcernActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.my_fans).performClick();
		assertEquals(FansActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.inset_friend).performClick();
		assertEquals(AddFriendsAct.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listsThePeopleIFollowAndOpensOne() throws Exception {
		Map<String, Object> me = loggedInUser(phone(), "小明");
		Map<String, Object> painter = Store.newUser(phone(), "abc12345", "老画家");
		// The row reads "me follows painter", which should make the painter the single entry in my
		// follow list.
		Store.insert("follows", "userId", me.get("userId"), "followId", painter.get("userId"));
		ConcernActivity a = Robolectric.buildActivity(ConcernActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview_concern);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Position 0 with a null view and id 0 is enough for the item listener, which should open
		// the painter's profile with their userId as the "id" extra.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(painter.get("userId"), next.getStringExtra("id"));
	}

	@Test
	public void listsMyFans() throws Exception {
		Map<String, Object> me = withSession("小红");
		Map<String, Object> fan = Store.newUser(phone(), "abc12345", "粉丝甲");
		// This is the reverse direction from the follow test: the fan follows me, so the fan
		// appears in my fans list.
		Store.insert("follows", "userId", fan.get("userId"), "followId", me.get("userId"));
		FansActivity a = Robolectric.buildActivity(FansActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview_fans);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(shows(list.getAdapter().getView(0, null, list), "粉丝甲"));
	}

	@Test
	public void contactsSplitIntoFollowAndInvite() throws Exception {
		Map<String, Object> me = withSession("通讯录");
		Map<String, Object> friend = Store.newUser(phone(), "abc12345", "老王");
		String stranger = phone();
		// Wang's number belongs to a registered user and Li's does not. The split therefore
		// expects one row in the top list and one in the bottom list.
		Contacts.rows = new String[][]{{"Wang", (String) friend.get("phone")}, {"Li", stranger}};
		// Registering under ContactsContract.AUTHORITY sends the activity's contact queries to
		// Contacts instead of the real provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		PhoneFriendActivity a = Robolectric.buildActivity(PhoneFriendActivity.class).setup().get();
		final ListView top = (ListView) a.findViewById(R.id.lv_phone_top);
		final ListView foot = (ListView) a.findViewById(R.id.lv_phone_foot);
		// Both adapters are awaited together because each one counts only after the contacts have
		// been matched against users.
		until(() -> top.getAdapter() != null && foot.getAdapter() != null);
		assertEquals(1, top.getAdapter().getCount());
		assertEquals(1, foot.getAdapter().getCount());
		// invite the contact who has no account
		foot.getAdapter().getView(0, null, foot).findViewById(R.id.tv_yaoqing).performClick();
		// The invite is complete once Store holds an invites row for my userId and the stranger's
		// phone.
		until(() -> !Store.where("invites", "userId", me.get("userId"), "invitePhone", stranger).isEmpty());
		// follow the contact who has one
		top.getAdapter().getView(0, null, top).findViewById(R.id.tv_care).performClick();
		until(() -> !Store.where("follows", "userId", me.get("userId"), "followId", friend.get("userId")).isEmpty());
	}

	@Test
	public void nearbyUsersWithDistance() throws Exception {
		withSession("附近");
		Map<String, Object> other = Store.newUser(phone(), "abc12345", "邻居");
		// The neighbour is 0.01° of latitude north of the simulated fix at the same longitude.
		// That is about 0.01 × 111 km ≈ 1.11 km, which the list should render as "1.1km".
		other.put("longitude", 116.40);
		other.put("latitude", 39.91);
		// The permission is granted before the activity is built, so the location request it makes
		// at startup is allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.40);
		here.setLatitude(39.90);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider must be enabled before simulateLocation so that the fix is delivered to
		// listeners on that provider.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		AddNearbyFriendsAct a = Robolectric.buildActivity(AddNearbyFriendsAct.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.lv_nearby);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		ListAdapter ad = list.getAdapter();
		boolean found = false;
		for (int i = 0; i < ad.getCount(); i++) {
			// Row order is not fixed, so every row is checked and the test passes if any one of
			// them shows the distance.
			found |= shows(ad.getView(i, null, list), "1.1km");
		}
		assertTrue(found);
	}
}
