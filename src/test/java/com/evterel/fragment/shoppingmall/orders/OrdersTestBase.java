package com.evterel.fragment.shoppingmall.orders;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.AppTestBase;
import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.OrderRoutes;
import stubserver.Store;
import stubserver.StubServer;

/** Orders put into the store as confirming an order makes them, and the order screens opened as SellActivity does. */
public abstract class OrdersTestBase extends AppTestBase {
	static int phones = 0;

	@Before
	public void imageLoader() {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	/** The server forgets every login session: the screens must log in again by themselves. */
	static void expireSessions() throws Exception {
		Field f = StubServer.class.getDeclaredField("SESSIONS");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
	}

	/** A new user logged in on this device (phones 13917xxxxxx). */
	static String user(String nick) {
		return (String) loggedInUser(String.format("13917%06d", ++phones), nick).get("userId");
	}

	/** A registered user who is not the one on this device. */
	static String otherUser(String nick) {
		return (String) Store.newUser(String.format("13917%06d", ++phones), "abc12345", nick).get("userId");
	}

	/** A shop owned by the user. */
	static String shop(String ownerId, String name) {
		String id = Store.newId();
		Store.insert("shops", "shopId", id, "userId", ownerId, "shopName", name, "logoPath", "");
		return id;
	}

	/** An order of the buyer for one goods of the shop, moved on to the state given. */
	static Map<String, Object> order(String buyerId, String shopId, String state, String goodsName, double price) {
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		Map<String, Object> g = new LinkedHashMap<String, Object>();
		g.put("goodsId", Store.newId());
		g.put("goodsName", goodsName);
		g.put("wClass", "纸本");
		g.put("sClass", "山水");
		g.put("fClass", "国画");
		g.put("goodsSize", "50*70");
		g.put("price", price);
		goods.add(g);
		Map<String, Object> o = OrderRoutes.newOrder(buyerId, shopId, goods, "1");
		o.put("state", state);
		return o;
	}

	static <T extends FragmentActivity> T open(Class<T> screen, String item) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("item", item);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return (F) f;
			}
		}
		return null;
	}

	static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.lv_listview);
	}

	/** The rows the list shows, laid out on a phone-sized screen. */
	static List<View> rows(ListView lv) {
		lv.forceLayout();
		lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, 20000);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			out.add(lv.getChildAt(i));
		}
		return out;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The texts of one view id over all rows, e.g. the goods names. */
	static List<String> texts(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(lv)) {
			collect(row, id, out);
		}
		return out;
	}

	static void collect(View v, int id, List<String> out) {
		if (v.getId() == id && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), id, out);
			}
		}
	}

	/** Lets the delayed work of pull-to-refresh and load-more (1 to 1.5 s) run. */
	static void waitMs(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
