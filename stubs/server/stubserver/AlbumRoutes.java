// Part of the stand-in backend: the paths of the art albums and works library screens.
// Tables: "works" (worksId, userId, worksName, width, height, firstClass, secondClass, thirdClass,
// showPicture, viewPicture, textDescription, worksYear, foundTime ms), "albums" (albumId, userId,
// title, subtitle, coverPath, describe, showFlag "0" shown / "1" hidden, label list, browseCount,
// collectCount, focusCount, createTime ms), "albumPictures" (pictureId, albumId, worksId, userId,
// createTime ms, browseCount, collectCount, focusCount), "artFocus" and "collects" (userId,
// artObjectId, artObjectType 1 album / 2 album picture), "personalWorks" (userId, worksId).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers request handlers on StubServer for the album and works paths. Each handler reads
 * request parameters, looks up or changes rows through Store, and answers with StubServer.ok data
 * or a StubServer.state word. Album writes pass through ownAlbum first, which answers noLogin,
 * error or noPrivilege. The collect and focus toggles share toggle, which keeps the object's
 * counter in step with its rows. The json helpers turn rows into string-valued maps, and num, str
 * and intP turn missing or malformed values into 0, empty text or the default.
 */
public class AlbumRoutes {
	static final String A = "/tyjserver/arta/";

	static void register() {
		// 作品库: 当前用户签章的作品, 按签章时间(1)或创作年份(2)排列, sortType 1 新的在前 / 2 旧的在前
		StubServer.route(A + "findHasSign", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> works = Store.where("works", "userId", req.userId());
			final boolean byYear = "2".equals(req.p("orderByTimeType"));
			// dir flips the comparison: sortType 2 keeps ascending order, oldest first, and
			// anything else, absent included, negates it so the newest come first. worksYear
			// compares as text, so "999" sorts after "1999".
			final int dir = "2".equals(req.p("sortType")) ? 1 : -1;
			Collections.sort(works, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					int c = byYear ? str(a.get("worksYear")).compareTo(str(b.get("worksYear"))) : 0;
					if (c == 0) {
						c = Long.compare(num(a.get("foundTime")), num(b.get("foundTime")));
					}
					return c * dir;
				}
			});
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> w : Store.page(works, intP(req.p("page"), 1), intP(req.p("pageSize"), 20))) {
				data.add(workJson(w));
			}
			return StubServer.ok(data);
		});
		// 我的画册 (MyArtAlbum 与选择画册共用)
		StubServer.route(A + "findOwnAlbum", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			return StubServer.ok(albumsJson(Store.where("albums", "userId", req.userId()),
					intP(req.p("page"), 1), intP(req.p("pageSize"), 18)));
		});
		// 某个用户公开的画册
		StubServer.route(A + "findAlbumByUserId", req -> StubServer.ok(albumsJson(
				Store.where("albums", "userId", req.p("userId"), "showFlag", "0"),
				intP(req.p("page"), 1), intP(req.p("pageSize"), 12))));
		// 新建画册
		StubServer.route(A + "saveAlbum", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			if (empty(req.p("title"))) {
				return StubServer.state("illegal");
			}
			Map<String, Object> album = Store.insert("albums", "albumId", Store.newId(), "userId", req.userId(),
					"title", req.p("title"), "subtitle", "", "coverPath", or(req.p("coverPath"), ""),
					"describe", or(req.p("describe"), ""), "showFlag", or(req.p("showFlag"), "0"),
					"label", strings(req.p("label")), "browseCount", 0, "collectCount", 0, "focusCount", 0,
					"createTime", System.currentTimeMillis());
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("albumId", album.get("albumId"));
			return StubServer.ok(data);
		});
		// 修改画册信息
		StubServer.route(A + "updateAlbum", req -> {
			Object denied = ownAlbum(req);
			if (denied != null) {
				return denied;
			}
			Map<String, Object> album = Store.find("albums", "albumId", req.p("albumId"));
			if (empty(req.p("title"))) {
				return StubServer.state("illegal");
			}
			album.put("title", req.p("title"));
			album.put("describe", or(req.p("describe"), ""));
			album.put("coverPath", or(req.p("coverPath"), ""));
			album.put("showFlag", or(req.p("showFlag"), "0"));
			album.put("label", strings(req.p("label")));
			return StubServer.state("success");
		});
		// 删除画册(连同其中的图片)
		StubServer.route(A + "deleteAlbum", req -> {
			Object denied = ownAlbum(req);
			if (denied != null) {
				return denied;
			}
			Store.table("albums").remove(Store.find("albums", "albumId", req.p("albumId")));
			Store.table("albumPictures").removeAll(Store.where("albumPictures", "albumId", req.p("albumId")));
			return StubServer.state("success");
		});
		// 把作品放进画册: 每件作品一张画册图片
		StubServer.route(A + "addArtPic", req -> {
			Object denied = ownAlbum(req);
			if (denied != null) {
				return denied;
			}
			List<String> ids = strings(req.p("worksIds"));
			if (ids == null || ids.isEmpty()) {
				return StubServer.state("illegal");
			}
			// Every id is checked before any insert, so one unknown or foreign work leaves the
			// album unchanged.
			for (String worksId : ids) {
				Map<String, Object> w = Store.find("works", "worksId", worksId);
				if (w == null || !req.userId().equals(str(w.get("userId")))) {
					return StubServer.state("illegal");
				}
			}
			for (String worksId : ids) {
				Store.insert("albumPictures", "pictureId", Store.newId(), "albumId", req.p("albumId"),
						"worksId", worksId, "userId", req.userId(), "createTime", System.currentTimeMillis(),
						"browseCount", 0, "collectCount", 0, "focusCount", 0);
			}
			return StubServer.state("success");
		});
		// 从画册中移除图片
		StubServer.route(A + "deleteArtPic", req -> {
			Object denied = ownAlbum(req);
			if (denied != null) {
				return denied;
			}
			List<String> ids = strings(req.p("pictureIds"));
			if (ids == null) {
				return StubServer.state("error");
			}
			for (String id : ids) {
				Store.table("albumPictures").removeAll(Store.where("albumPictures", "pictureId", id, "albumId", req.p("albumId")));
			}
			return StubServer.state("success");
		});
		// 浏览画册: 画册信息与按时间排列的图片(新的在前); 第一页计一次浏览
		StubServer.route(A + "skimAlbum", req -> {
			Map<String, Object> album = Store.find("albums", "albumId", req.p("albumId"));
			if (album == null) {
				return StubServer.state("error");
			}
			int page = intP(req.p("page"), 1);
			// Only page 1 counts a browse, so loading later pages of the same album does not raise
			// browseCount again.
			if (page == 1) {
				album.put("browseCount", (int) num(album.get("browseCount")) + 1);
			}
			List<Object> pics = new ArrayList<Object>();
			for (Map<String, Object> p : Store.page(pictures(str(album.get("albumId"))), page, intP(req.p("pageSize"), 20))) {
				pics.add(pictureJson(p));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("ArtPictureInfos", pics);
			data.put("ArtPictureAlbum", albumJson(album));
			Map<String, Object> answer = StubServer.ok(data);
			answer.put("desc", "");
			return answer;
		});
		// 加入"个人作品"
		StubServer.route("/tyjserver/biog/addWorks", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<String> ids = strings(req.p("worksId"));
			if (ids == null || ids.isEmpty()) {
				return StubServer.state("illegal");
			}
			for (String id : ids) {
				Map<String, Object> w = Store.find("works", "worksId", id);
				if (w == null || !req.userId().equals(str(w.get("userId")))) {
					return StubServer.state("illegal");
				}
			}
			for (String id : ids) {
				if (Store.where("personalWorks", "userId", req.userId(), "worksId", id).isEmpty()) {
					Store.insert("personalWorks", "userId", req.userId(), "worksId", id);
				}
			}
			return StubServer.state("success");
		});
		// 是否收藏 / 关注了画册(1)或画册图片(2)
		StubServer.route(A + "albumFoucsCollect", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("collState", has("collects", req) ? "collection" : "noCollection");
			data.put("focState", has("artFocus", req) ? "focus" : "noFocus");
			return StubServer.ok(data);
		});
		// 收藏、关注、浏览的数量
		StubServer.route(A + "albumCFBCount", req -> {
			Map<String, Object> obj = artObject(req.p("artObjectId"), req.p("artObjectType"));
			if (obj == null) {
				return StubServer.state("error");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("collectCount", String.valueOf(num(obj.get("collectCount"))));
			data.put("focusCount", String.valueOf(num(obj.get("focusCount"))));
			data.put("browseCount", String.valueOf(num(obj.get("browseCount"))));
			return StubServer.ok(data);
		});
		// 画册的分享页(微信分享链接): 标题、介绍和其中的作品图片
		StubServer.route("/tyjserver/swiper/album.jsp", req -> {
			Map<String, Object> album = Store.find("albums", "albumId", req.p("albumId"));
			if (album == null) {
				return "<html><body><p>画册不存在</p></body></html>";
			}
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
					.append(esc(str(album.get("title")))).append("</title></head><body><h1>")
					.append(esc(str(album.get("title")))).append("</h1><p>").append(esc(str(album.get("describe")))).append("</p>");
			for (Map<String, Object> p : pictures(str(album.get("albumId")))) {
				Map<String, Object> w = Store.find("works", "worksId", p.get("worksId"));
				if (w != null) {
					html.append("<div><img src=\"").append(esc(str(w.get("viewPicture")))).append("\" width=\"100%\"><p>")
							.append(esc(str(w.get("worksName")))).append("</p></div>");
				}
			}
			return html.append("</body></html>").toString();
		});
		// 收藏 / 取消收藏
		StubServer.route(A + "artCollecting", req -> toggle(req, "collects", "collectCount", "sucColl", "sucCollCancle"));
		// 关注 / 取消关注画册
		StubServer.route(A + "artFocusing", req -> toggle(req, "artFocus", "focusCount", "sucFoc", "sucFocCancle"));
	}

	static Object toggle(StubServer.Req req, String table, String counter, String on, String off) {
		if (req.userId() == null) {
			return StubServer.state("noLogin");
		}
		Map<String, Object> obj = artObject(req.p("artObjectId"), req.p("artObjectType"));
		if (obj == null) {
			return StubServer.state("illegal");
		}
		// The owner of an album or picture cannot collect or focus on it; they get fail and
		// nothing changes.
		if (req.userId().equals(str(obj.get("userId")))) {
			return StubServer.state("fail");
		}
		List<Map<String, Object>> mine = Store.where(table, "userId", req.userId(),
				"artObjectId", req.p("artObjectId"), "artObjectType", req.p("artObjectType"));
		if (mine.isEmpty()) {
			Store.insert(table, "userId", req.userId(), "artObjectId", req.p("artObjectId"),
					"artObjectType", req.p("artObjectType"), "time", System.currentTimeMillis());
			obj.put(counter, (int) num(obj.get(counter)) + 1);
			return StubServer.state(on);
		}
		Store.table(table).removeAll(mine);
		// Math.max keeps the counter at 0 when a row is removed while the counter is already 0.
		obj.put(counter, Math.max(0, (int) num(obj.get(counter)) - 1));
		return StubServer.state(off);
	}

	static boolean has(String table, StubServer.Req req) {
		return !Store.where(table, "userId", req.userId(), "artObjectId", req.p("artObjectId"),
				"artObjectType", req.p("artObjectType")).isEmpty();
	}

	static Map<String, Object> artObject(String id, String type) {
		return "2".equals(type) ? Store.find("albumPictures", "pictureId", id) : Store.find("albums", "albumId", id);
	}

	/** null when the session user owns the album, else the answer to give. */
	static Object ownAlbum(StubServer.Req req) {
		if (req.userId() == null) {
			return StubServer.state("noLogin");
		}
		Map<String, Object> album = Store.find("albums", "albumId", req.p("albumId"));
		if (album == null) {
			return StubServer.state("error");
		}
		return req.userId().equals(str(album.get("userId"))) ? null : StubServer.state("noPrivilege");
	}

	/** The album's pictures, newest first. */
	static List<Map<String, Object>> pictures(String albumId) {
		List<Map<String, Object>> pics = Store.where("albumPictures", "albumId", albumId);
		Collections.sort(pics, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(num(b.get("createTime")), num(a.get("createTime")));
			}
		});
		return pics;
	}

	static Map<String, Object> workJson(Map<String, Object> w) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[]{"worksId", "worksName", "width", "height", "firstClass", "secondClass",
				"thirdClass", "showPicture", "viewPicture", "textDescription", "worksYear"}) {
			m.put(k, str(w.get(k)));
		}
		m.put("foundTime", time(w.get("foundTime")));
		return m;
	}

	static Map<String, Object> time(Object ms) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("time", String.valueOf(num(ms)));
		return t;
	}

	static Map<String, Object> userCore(Object userId) {
		Map<String, Object> u = Store.user(str(userId));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", str(userId));
		m.put("portrait", u == null ? "" : str(u.get("portrait")));
		m.put("nickName", u == null ? "" : str(u.get("nickName")));
		m.put("signature", u == null ? "" : str(u.get("signature")));
		return m;
	}

	/** The album's cover: the one chosen, else the picture of its newest work. */
	static String cover(Map<String, Object> album) {
		if (!empty(str(album.get("coverPath")))) {
			return str(album.get("coverPath"));
		}
		for (Map<String, Object> p : pictures(str(album.get("albumId")))) {
			Map<String, Object> w = Store.find("works", "worksId", p.get("worksId"));
			if (w != null) {
				return empty(str(w.get("viewPicture"))) ? str(w.get("showPicture")) : str(w.get("viewPicture"));
			}
		}
		return "";
	}

	static Map<String, Object> albumJson(Map<String, Object> a) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("albumId", str(a.get("albumId")));
		m.put("userId", str(a.get("userId")));
		m.put("title", str(a.get("title")));
		m.put("subtitle", str(a.get("subtitle")));
		m.put("coverPath", cover(a));
		m.put("describe", str(a.get("describe")));
		m.put("showFlag", str(a.get("showFlag")));
		m.put("picturePages", String.valueOf(Store.where("albumPictures", "albumId", a.get("albumId")).size()));
		m.put("browseCount", String.valueOf(num(a.get("browseCount"))));
		m.put("collectCount", String.valueOf(num(a.get("collectCount"))));
		m.put("focusCount", String.valueOf(num(a.get("focusCount"))));
		m.put("label", a.get("label") == null ? new ArrayList<String>() : a.get("label"));
		m.put("createTime", time(a.get("createTime")));
		m.put("userCoreInfo", userCore(a.get("userId")));
		return m;
	}

	/** One page of albums, newest first. */
	static List<Object> albumsJson(List<Map<String, Object>> albums, int page, int size) {
		Collections.sort(albums, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(num(b.get("createTime")), num(a.get("createTime")));
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : Store.page(albums, page, size)) {
			out.add(albumJson(a));
		}
		return out;
	}

	static Map<String, Object> pictureJson(Map<String, Object> p) {
		Map<String, Object> w = Store.find("works", "worksId", p.get("worksId"));
		if (w == null) {
			w = new LinkedHashMap<String, Object>();
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("pictureId", str(p.get("pictureId")));
		m.put("title", str(w.get("worksName")));
		m.put("artDescribe", str(w.get("textDescription")));
		m.put("browseCount", String.valueOf(num(p.get("browseCount"))));
		m.put("collectCount", String.valueOf(num(p.get("collectCount"))));
		m.put("focusCount", String.valueOf(num(p.get("focusCount"))));
		m.put("userId", str(p.get("userId")));
		m.put("albumId", str(p.get("albumId")));
		m.put("worksCoreInfo", workJson(w));
		m.put("userCoreInfo", userCore(p.get("userId")));
		m.put("createTime", time(p.get("createTime")));
		return m;
	}

	/** A JSON array text of ids or words as strings, or null when it is not one. */
	static List<String> strings(String json) {
		// Empty or blank text gives an empty list rather than null. Callers that test isEmpty
		// answer illegal for it, while deleteArtPic tests only null and answers success after
		// removing nothing.
		List<String> out = new ArrayList<String>();
		if (empty(json)) {
			return out;
		}
		try {
			for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
				out.add(e.getAsString());
			}
		} catch (RuntimeException e) {
			return null;
		}
		return out;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static String or(String s, String dflt) {
		return s == null ? dflt : s;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static long num(Object o) {
		try {
			// Parsing through double accepts text such as "3.0" and truncates it to 3. Non-numeric
			// text gives 0.
			return o == null ? 0 : (long) Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int intP(String s, int dflt) {
		try {
			return s == null ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
