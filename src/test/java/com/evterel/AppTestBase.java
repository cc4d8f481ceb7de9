package com.evterel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** Runs each test against the stand-in server, started once in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static {
		StubServer.startOnce();
	}

	/** Lets the requests of this test answer before the next test starts, so none lands in it. */
	@After
	public void drainRequests() throws Exception {
		for (int quiet = 0, i = 0; quiet < 3 && i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = OkHttpUtils.client().dispatcher().runningCallsCount() == 0 ? quiet + 1 : 0;
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the condition holds (answers from the server arrive on it). */
	protected static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** The device turns: the screen's state is kept as the system keeps it (through a parcel) and the screen is made again from it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T turned(T screen) {
		Bundle state = new Bundle();
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, state);
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle kept = Bundle.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return (T) Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(kept).get();
	}

	/** Runs the steps while the stand-in answers the address with this handler instead (one that throws: an error status). */
	protected static void answering(String url, StubServer.Handler handler, Callable<?> steps) throws Exception {
		String path = new URL(url).getPath();
		Map<String, StubServer.Handler> routes = ReflectionHelpers.getStaticField(StubServer.class, "ROUTES");
		StubServer.Handler kept = routes.get(path);
		StubServer.route(path, handler);
		try {
			steps.call();
		} finally {
			StubServer.route(path, kept);
		}
	}

	/** A registered user, logged in on this device as the login screens leave it. */
	protected static Map<String, Object> loggedInUser(String phone, String nickName) {
		Map<String, Object> u = Store.newUser(phone, "abc12345", nickName);
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("login_state", "true")
				.putString("userId", (String) u.get("userId"))
				.putString("userPhone", phone)
				.putString("password", "abc12345")
				.putString("nickname", nickName)
				.commit();
		logSessionIn(phone);
		return u;
	}

	/** The session of the app's shared HTTP client becomes this user's, as the app's re-login makes it. */
	public static void logSessionIn(String phone) {
		try {
			OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", phone).addParams("password", "abc12345")
					.build().execute().close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
