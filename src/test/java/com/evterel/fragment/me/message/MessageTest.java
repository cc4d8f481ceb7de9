/*
 * Checks the message centre and the message list against data seeded in Store. The centre shows a
 * follow count once a follows row exists. UserMessageActivity lists the notices of the kind given
 * by its type extra, either system or focus. A long press on a system notice deletes it from both
 * Store and the list, and a follow notice quotes the fan's nickname.
 */
package com.evterel.fragment.me.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.fragment.me.util.MeTestBase;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.Store;

public class MessageTest extends MeTestBase {

	@Test
	public void centreCountsThenListDeletesANotice() throws Exception {
		Map<String, Object> me = withSession("收信人");
		// The createTime is given in milliseconds, and the row must show it as a year-month-day
		// string.
		Store.insert("sysInforms", "informId", Store.newId(), "userId", me.get("userId"), "content", "您的实名认证已通过", "createTime", 1700000000000L);
		Map<String, Object> fan = Store.newUser(phone(), "abc12345", "新粉丝");
		// A follows row whose followId is this user means the fan follows them, and the centre
		// counts that row.
		Store.insert("follows", "userId", fan.get("userId"), "followId", me.get("userId"));

		AppMessageSorts centre = Robolectric.buildActivity(AppMessageSorts.class).setup().get();
		final TextView focusCount = (TextView) centre.findViewById(R.id.tv_focus_count);
		// The test waits for the count view to become visible, then it must read 1 for the single
		// follow.
		until(() -> focusCount.getVisibility() == View.VISIBLE);
		assertEquals("1", focusCount.getText().toString());

		// The type extra system picks the system-notice list; the second test uses focus for
		// follow notices.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class).putExtra("type", "system");
		UserMessageActivity list = Robolectric.buildActivity(UserMessageActivity.class, i).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lv_message);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(shows(row, "您的实名认证已通过"));
		assertTrue(shows(row, "2023-11-14"));
		// A long press deletes the notice. The test waits for the stored rows to empty first and
		// then for the adapter to drop the row, because the two happen one after the other.
		row.performLongClick();
		until(() -> Store.where("sysInforms", "userId", me.get("userId")).isEmpty());
		until(() -> lv.getAdapter().getCount() == 0);
	}

	@Test
	public void followNoticeNamesTheFan() throws Exception {
		Map<String, Object> me = withSession("被关注");
		Map<String, Object> fan = Store.newUser(phone(), "abc12345", "阿福");
		Store.insert("follows", "userId", fan.get("userId"), "followId", me.get("userId"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class).putExtra("type", "focus");
		UserMessageActivity list = Robolectric.buildActivity(UserMessageActivity.class, i).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lv_message);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		// The follow notice builds its text around the fan's nickname, 阿福.
		assertTrue(shows(lv.getAdapter().getView(0, null, lv), "有粉丝关注你了，阿福关注了你！"));
	}
}
