/*
 * Shared helpers for the personal-centre tests: phone makes a fresh number, withSession turns it
 * into a logged-in user through loggedInUser, and shows searches a view tree for a TextView with
 * exact text.
 */
package com.evterel.fragment.me.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.AppTestBase;

import java.util.Map;

/** Helpers of the personal-centre tests (friends, messages, settings, personal data). */
public abstract class MeTestBase extends AppTestBase {
	/**
	 * Added to the time-based part so two calls in the same microsecond still differ; it is never
	 * reset.
	 */
	static int next = 0;

	/** A unique phone number of this area: 1394 + 7 digits. */
	protected static String phone() {
		// nanoTime/1000 gives microseconds, adding next and taking modulo 10000000 keeps the value
		// in 0..9999999, and %07d zero-pads it, so a value of 42 yields 1394 followed by 0000042.
		return String.format("1394%07d", (int) ((System.nanoTime() / 1000 + next++) % 10000000L));
	}

	/** A logged-in user whose login session the app's HTTP client already holds. */
	protected static Map<String, Object> withSession(String nick) throws Exception {
		String phone = phone();
		Map<String, Object> u = loggedInUser(phone, nick);
		return u;
	}

	/** Whether some TextView under the view shows exactly this text. */
	protected static boolean shows(View v, String text) {
		// Depth-first: the view itself is checked before its children and the first match ends the
		// walk; the match is exact, so a longer text that contains the wanted one does not count.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
