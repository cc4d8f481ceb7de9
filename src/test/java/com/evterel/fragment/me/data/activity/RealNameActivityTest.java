/*
 * Tests the real-name form: name, ID number and two ID photos. A valid submit stores one
 * realNameRequests row and sets the user's realNameState to "2". It then shows a toast, finishes
 * the screen and opens MyBadge. An ID number of the wrong length is refused with a toast and no
 * request is stored.
 */
package com.evterel.fragment.me.data.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evterel.fragment.me.data.badge.BadgeTestBase;
import com.evterel.fragment.me.data.badge.MyBadge;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.Store;

public class RealNameActivityTest extends BadgeTestBase {

	@Test
	public void submitsNameIdNumberAndBothIdPhotos() throws Exception {
		Map<String, Object> me = withSession("阿真");
		RealNameActivity act = Robolectric.buildActivity(RealNameActivity.class).setup().get();
		((EditText) act.findViewById(R.id.user_realname)).setText("李小真");
		((EditText) act.findViewById(R.id.user_identfy)).setText("11010119900101123X");
		act.findViewById(R.id.idcard_positive_left).performClick();
		takePhoto(act);
		act.findViewById(R.id.idcard_positive_right).performClick();
		takePhoto(act);
		act.findViewById(R.id.apply_button).performClick();
		// "2" is the state expected once the request is saved.
		until(() -> "2".equals(me.get("realNameState")));
		List<Map<String, Object>> reqs = Store.where("realNameRequests", "userId", me.get("userId"));
		assertEquals("李小真", reqs.get(0).get("realname"));
		// Each of the two photo slots adds one picture to the request.
		assertEquals(2, ((List<?>) reqs.get(0).get("pictures")).size());
		until(() -> act.isFinishing());
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(MyBadge.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anIdNumberOfTheWrongLengthIsRefused() throws Exception {
		Map<String, Object> me = withSession("阿错");
		RealNameActivity act = Robolectric.buildActivity(RealNameActivity.class).setup().get();
		((EditText) act.findViewById(R.id.user_realname)).setText("王错");
		((EditText) act.findViewById(R.id.user_identfy)).setText("1101011990");
		act.findViewById(R.id.tv_copy_pic).performClick();
		act.findViewById(R.id.tv_real).performClick();
		assertEquals("身份证输入不合法！", ShadowToast.getTextOfLatestToast());
		// The refusal happens before any request, so no realNameRequests row exists afterwards.
		assertTrue(Store.where("realNameRequests", "userId", me.get("userId")).isEmpty());
	}
}
