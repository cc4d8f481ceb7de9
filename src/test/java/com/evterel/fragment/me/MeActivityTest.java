/*
 * Checks the personal centre screen against the stub server. The header shows the logged-in user's
 * nickname and signature, an unread system notice turns on the message dot, and the account row
 * opens AccountActivity. The QR code dialog draws a bitmap 400 pixels wide and saves it as a file
 * under external storage with a toast.
 */
package com.evterel.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.AppTestBase;
import com.evterel.fragment.me.account.AccountActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import stubserver.Store;

public class MeActivityTest extends AppTestBase {

	@Test
	public void personalCentreShowsMyHeaderAndUnreadDot() throws Exception {
		Map<String, Object> u = loggedInUser("13990000011", "个人中心");
		u.put("signature", "画山画水");
		// The notice belongs to this user and is unread, which is the state the message_tips dot
		// is checked for.
		Store.insert("sysInforms", "informId", Store.newId(), "userId", u.get("userId"), "content", "欢迎", "createTime", System.currentTimeMillis(), "read", false);
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		// Nickname and dot appear only after the server answers, so both are waited for before the
		// signature is read.
		until(() -> "个人中心".equals(((TextView) me.findViewById(R.id.user_nickname)).getText().toString())
				&& me.findViewById(R.id.message_tips).getVisibility() == View.VISIBLE);
		assertEquals("画山画水", ((TextView) me.findViewById(R.id.user_sign)).getText().toString());
		// The click records the start at once, so getNextStartedActivity needs no wait.
		me.findViewById(R.id.user_account).performClick();
		assertEquals(AccountActivity.class.getName(),
				shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myQrCodeIsShownAndSaved() throws Exception {
		loggedInUser("13990000012", "二维码");
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		me.findViewById(R.id.qr_code).performClick();
		// The dialog opens on the click itself, so the latest dialog is the QR one.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ImageView qr = (ImageView) d.findViewById(R.id.qrcode_image);
		assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
		assertEquals(400, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
		d.findViewById(R.id.save_my_qr_code).performClick();
		// Both a non-empty TYJ/my_qr_code.jpg and the toast are required to count as saved.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "TYJ/my_qr_code.jpg").length() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("二维码保存到"));
	}
}
