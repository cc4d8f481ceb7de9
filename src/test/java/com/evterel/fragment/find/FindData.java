/*
 * Static helpers that insert users, works, albums and album pictures into Store for the discover,
 * follow and album tests. Each method returns the inserted row map, and tests read ids such as
 * userId, worksId and albumId from it to build further rows. A static counter keeps album creation
 * times distinct.
 */
package com.evterel.fragment.find;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import com.evterel.AppTestBase;

import stubserver.Store;
import stubserver.StubServer;

/** Rows the discover, follow and album tests put into the stand-in server's store. */
public abstract class FindData extends AppTestBase {
	/**
	 * Shared by every album() call in the test run and never reset. It is added to the creation
	 * time so that albums created within the same millisecond still get increasing createTime
	 * values.
	 */
	private static long seq;

	/** A registered user, logged in on this device and in the app's server session (as after login). */
	public static Map<String, Object> me(String phone, String nickName) throws Exception {
		// Delegates to loggedInUser, so the returned map is the user row with its userId.
		Map<String, Object> u = loggedInUser(phone, nickName);
		return u;
	}

	/** A signed work of the user, found at the given time (ms). */
	public static Map<String, Object> work(Object userId, String name, String year, long foundTime) {
		// The picture URL is built on StubServer.base. The same address is used for both
		// showPicture and viewPicture.
		String pic = StubServer.base + "/upload/" + name + ".png";
		// width "50" and height "80" are what the screens show as the 80×50 size.
		return Store.insert("works", "worksId", Store.newId(), "userId", userId, "worksName", name,
				"width", "50", "height", "80", "firstClass", "01", "secondClass", "01", "thirdClass", "01",
				"showPicture", pic, "viewPicture", pic, "textDescription", name + "的描述", "worksYear", year,
				"foundTime", foundTime);
	}

	/** A public art album of the user holding the works. */
	public static Map<String, Object> album(Object userId, String title, Map<String, Object>... works) {
		// Example: two calls at the same millisecond T with seq starting at 0 give createTime
		// values T+1 and T+2, so the later album sorts as newer.
		Map<String, Object> a = Store.insert("albums", "albumId", Store.newId(), "userId", userId, "title", title,
				"subtitle", "", "coverPath", "", "describe", title + "的介绍", "showFlag", "0",
				"label", new ArrayList<String>(Arrays.asList("山水")), "browseCount", 0, "collectCount", 0,
				"focusCount", 0, "createTime", System.currentTimeMillis() + (++seq));
		// Each work is linked to the album through its own albumPictures row. With no works
		// passed, the album stays empty.
		for (Map<String, Object> w : works) {
			Store.insert("albumPictures", "pictureId", Store.newId(), "albumId", a.get("albumId"),
					"worksId", w.get("worksId"), "userId", userId, "createTime", System.currentTimeMillis(),
					"browseCount", 0, "collectCount", 0, "focusCount", 0);
		}
		return a;
	}
}
