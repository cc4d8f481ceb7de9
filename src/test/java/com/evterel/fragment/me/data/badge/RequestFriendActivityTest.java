/*
 * Exercises the friend-invitation screen for the badge id passed as the Id extra. Each test logs
 * in a user with realNameState "3", then open() fills the phone's contacts: the first ones are
 * registered users and the rest are not. The screen lists registered contacts in lv_top, chosen
 * with tv_care, and the others in lv_foot, chosen with tv_yaoqing. Sending writes invites and a
 * badge row to Store and returns to the identity wall. A second test logs the friend in to confirm
 * from the home tab, and a third checks the five-friend limit.
 */
package com.evterel.fragment.me.data.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.activity.LoginActivity;
import com.evterel.activity.MainActivity;
import com.evterel.fragment.me.artfriend.FriendsTest.Contacts;
import com.evterel.fragment.me.data.badge.activity.ArtIdentitySelectActivity;
import com.evterel.fragment.me.data.badge.activity.RequestFriendActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

public class RequestFriendActivityTest extends BadgeTestBase {
	/**
	 * Builds registered + others contacts. For open(2, 1), rows 0 and 1 have users nicknamed 画友0
	 * and 画友1 and contact names Reg0 and Reg1, while row 2 is Oth2, whose number belongs to no
	 * user.
	 */
	private RequestFriendActivity open(int registered, int others) throws Exception {
		String[][] contacts = new String[registered + others][];
		for (int i = 0; i < contacts.length; i++) {
			String num = phone();
			if (i < registered) {
				Store.newUser(num, "abc12345", "画友" + i);
			}
			contacts[i] = new String[]{(i < registered ? "Reg" : "Oth") + i, num};
		}
		// Contacts.rows is static, so it must be filled before the provider and the screen that
		// reads it are created.
		Contacts.rows = contacts;
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		RequestFriendActivity act = Robolectric.buildActivity(RequestFriendActivity.class,
				new Intent().putExtra("Id", "0109")).setup().get();
		ListView top = act.findViewById(R.id.lv_top);
		// Returns as soon as lv_top has an adapter; callers then read both lists.
		until(() -> top.getAdapter() != null);
		return act;
	}

	private static View row(RequestFriendActivity act, int list, int i) {
		ListView lv = act.findViewById(list);
		// Inflates a fresh view for row i from the adapter, so clicks act on that row's own
		// listeners rather than on an on-screen child.
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void invitesRegisteredAndOtherFriends() throws Exception {
		Map<String, Object> me = withSession("邀请人");
		me.put("realNameState", "3");
		RequestFriendActivity act = open(2, 1);
		assertEquals(2, ((ListView) act.findViewById(R.id.lv_top)).getAdapter().getCount());
		assertEquals(1, ((ListView) act.findViewById(R.id.lv_foot)).getAdapter().getCount());
		View friend = row(act, R.id.lv_top, 0);
		assertEquals("画友0", ((TextView) friend.findViewById(R.id.tv_name)).getText().toString());
		friend.findViewById(R.id.tv_care).performClick();
		// Tapping a registered friend flips its label to 取消邀请, which marks that friend as chosen.
		assertEquals("取消邀请", ((TextView) friend.findViewById(R.id.tv_care)).getText().toString());
		row(act, R.id.lv_foot, 0).findViewById(R.id.tv_yaoqing).performClick();
		act.findViewById(R.id.tv_send).performClick();
		// One registered friend and one other friend were chosen, so two invite rows are expected
		// for the sender.
		until(() -> Store.where("badgeInvites", "userId", me.get("userId")).size() == 2);
		// After sending, the sender's badge row for 0109 has badgeState "1".
		assertEquals("1", Store.where("badges", "userId", me.get("userId"), "badgeId", "0109").get(0).get("badgeState"));
		until(() -> act.isFinishing());
		assertEquals(ArtIdentitySelectActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void invitedFriendConfirmsOnTheHomeTab() throws Exception {
		Map<String, Object> me = withSession("邀请人");
		me.put("realNameState", "3");
		me.put("realname", "王画家");
		RequestFriendActivity act = open(1, 0);
		row(act, R.id.lv_top, 0).findViewById(R.id.tv_care).performClick();
		act.findViewById(R.id.tv_send).performClick();
		until(() -> "邀请已发送！".equals(ShadowToast.getTextOfLatestToast()));
		// 好友登录, 首页弹出邀请, 他点推荐
		String friendPhone = Contacts.rows[0][1];
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(friendPhone);
		((EditText) login.findViewById(R.id.et_password)).setText("abc12345");
		login.findViewById(R.id.login_button).performClick();
		until(() -> login.isFinishing());
		// Opening MainActivity as the friend brings up the pending invitation as a dialog, which
		// the test finds by waiting for a dialog that contains tv_realname.
		Robolectric.buildActivity(MainActivity.class).setup();
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_realname) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog names the inviter by the realname put on the sender's map, not by the
		// nickname.
		assertEquals("王画家邀请您推荐其为艺术家", ((TextView) dialog.findViewById(R.id.tv_realname)).getText().toString());
		dialog.findViewById(R.id.tv_yes).performClick();
		until(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> friend = Store.userByPhone(friendPhone);
		// Confirming stores a recomMess row from the sender to the friend with recType "Y".
		assertEquals("Y", Store.where("recomMess", "userId", friend.get("userId"), "fromUserId", me.get("userId")).get(0).get("recType"));
		// 点亮徽章仍由审核人员决定
		assertEquals("1", Store.where("badges", "userId", me.get("userId"), "badgeId", "0109").get(0).get("badgeState"));
	}

	@Test
	public void atMostFiveFriends() throws Exception {
		withSession("邀请多人").put("realNameState", "3");
		// Six unregistered contacts, one more than the limit.
		RequestFriendActivity act = open(0, 6);
		for (int i = 0; i < 6; i++) {
			row(act, R.id.lv_foot, i).findViewById(R.id.tv_yaoqing).performClick();
		}
		assertEquals("最多只能选择5位好友", ShadowToast.getTextOfLatestToast());
		// The sixth tap is refused, so row 5 keeps its 邀请 label while the toast reports the
		// five-friend limit.
		assertEquals("邀请", ((TextView) row(act, R.id.lv_foot, 5).findViewById(R.id.tv_yaoqing)).getText().toString());
	}
}
