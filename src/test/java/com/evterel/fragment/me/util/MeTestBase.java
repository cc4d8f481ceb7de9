package com.evterel.fragment.me.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.AppTestBase;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/** Helpers of the personal-centre tests (friends, messages, settings, personal data). */
public abstract class MeTestBase extends AppTestBase {
	static int next = 0;

	/** A unique phone number of this area: 1394 + 7 digits. */
	protected static String phone() {
		return String.format("1394%07d", (int) ((System.nanoTime() / 1000 + next++) % 10000000L));
	}

	/** A logged-in user whose login session the app's HTTP client already holds. */
	protected static Map<String, Object> withSession(String nick) throws Exception {
		String phone = phone();
		Map<String, Object> u = loggedInUser(phone, nick);
		final boolean[] done = {false};
		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", phone).addParams("password", "abc12345")
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						done[0] = true;
					}

					@Override
					public void onResponse(String response) {
						done[0] = true;
					}
				});
		until(() -> done[0]);
		return u;
	}

	/** Whether some TextView under the view shows exactly this text. */
	protected static boolean shows(View v, String text) {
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
