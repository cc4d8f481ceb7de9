// Part of the stand-in backend: the paths of the personal data and introduction screens.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersonDataRoutes {
	static final String U = "/tyjserver/appUser/";
	static final String BIOG = "/tyjserver/biog/";
	/** Keeps null values, for fields the screens read with getString (JSON null reads as "null"). */
	static final Gson NULLS = new GsonBuilder().serializeNulls().create();
	static final List<String> IDENTITIES = Arrays.asList("画家", "书法家", "雕塑家", "摄影师", "收藏家", "策展人", "艺术评论家", "画廊主", "艺术爱好者");
	static final List<String> HOBBIES = Arrays.asList("国画", "油画", "书法", "版画", "水彩", "雕塑", "篆刻", "摄影", "陶艺");

	static void register() {
		// 自己的全部资料: 每个键都在, 未设置的为 "null" (文本) / 列表为 null
		StubServer.route(U + "getSomeMes", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>(u);
			data.remove("password");
			data.remove("payPassword");
			for (String k : new String[]{"nickName", "signature", "portrait", "address", "realname", "gender", "city"}) {
				data.put(k, text(u.get(k)));
			}
			for (String k : new String[]{"identity", "hobbies", "rank"}) {
				data.put(k, u.get(k));
			}
			data.put("phoneNumber", u.get("phone"));
			Map<String, Object> answer = StubServer.ok(data);
			return NULLS.toJson(answer);
		});
		// 上传头像 (文件 image)
		StubServer.route(U + "uploadUserImage", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return StubServer.state("noLogin");
			}
			String url = req.saveFile("image");
			if (url == null) {
				return StubServer.state("fail");
			}
			u.put("portrait", url);
			return StubServer.state("success");
		});
		StubServer.route(U + "changeNickName", req -> setText(req, "nickName", req.p("newNickName"), 7));
		StubServer.route(U + "setSignature", req -> setText(req, "signature", req.p("signature"), 50));
		StubServer.route(U + "setAddress", req -> setText(req, "address", req.p("address"), 100));
		StubServer.route(U + "setRank", req -> setList(req, "rank", req.p("rank"), null, 100));
		StubServer.route(U + "getAllIdents", req -> StubServer.ok(IDENTITIES));
		StubServer.route(U + "getAllHobbys", req -> StubServer.ok(HOBBIES));
		StubServer.route(U + "changeIdentity", req -> setList(req, "identity", req.p("identity"), IDENTITIES, 3));
		StubServer.route(U + "changeHobbies", req -> setList(req, "hobbies", req.p("hobbies"), HOBBIES, 3));

		// ---- personal introduction ----
		StubServer.route(BIOG + "brief", req -> {
			String id = req.p("userId");
			if (id == null || id.isEmpty() || "null".equals(id)) {
				id = req.userId();
			}
			if (id == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> u = Store.user(id);
			if (u == null) {
				return StubServer.state("error");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("userId", id);
			data.put("portrait", text(u.get("portrait")));
			data.put("content", u.get("brief"));
			data.put("realName", text(u.get("realName") != null ? u.get("realName") : u.get("realname")));
			data.put("worksCount", String.valueOf(Store.where("personalWorks", "userId", id).size()));
			data.put("visitCount", String.valueOf(Store.where("visits", "visitUserId", id).size()));
			return NULLS.toJson(StubServer.ok(data));
		});
		StubServer.route(BIOG + "editBrief", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return StubServer.state("noLogin");
			}
			String content = req.p("content");
			if (content == null) {
				return StubServer.state("illegal");
			}
			u.put("brief", content);
			return StubServer.state("success");
		});
		// 荣誉 ("prizes" rows: prizeId, userId, content, haveTime, addTime)
		StubServer.route(BIOG + "prize", req -> {
			String id = req.p("userId");
			if (id == null || id.isEmpty() || "null".equals(id)) {
				id = req.userId();
			}
			if (id == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> rows = Store.where("prizes", "userId", id);
			int size = intP(req.p("pageSize"), 10);
			List<Object> prizes = new ArrayList<Object>();
			for (Map<String, Object> p : Store.page(rows, intP(req.p("page"), 1), size)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("prizeId", p.get("prizeId"));
				m.put("content", p.get("content"));
				m.put("haveTime", p.get("haveTime"));
				m.put("addTime", FriendsRoutes.time(p.get("addTime")));
				prizes.add(m);
			}
			Map<String, Object> data = pageInfo(rows.size(), intP(req.p("page"), 1), size);
			data.put("prizes", prizes);
			return NULLS.toJson(StubServer.ok(data));
		});
		StubServer.route(BIOG + "addPrize", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			String content = req.p("content");
			if (content == null || content.trim().isEmpty() || !year(req.p("year"))) {
				return StubServer.state("illegal");
			}
			Store.insert("prizes", "prizeId", Integer.parseInt(Store.newId()), "userId", req.userId(), "content", content,
					"haveTime", empty(req.p("year")) ? null : req.p("year"), "addTime", System.currentTimeMillis());
			return StubServer.state("success");
		});
		StubServer.route(BIOG + "editPrize", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> p = ownPrize(req);
			String content = req.p("content");
			if (p == null || content == null || content.trim().isEmpty() || !year(req.p("year"))) {
				return StubServer.state("illegal");
			}
			p.put("content", content);
			p.put("haveTime", empty(req.p("year")) ? null : req.p("year"));
			return StubServer.state("success");
		});
		StubServer.route(BIOG + "delPrize", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> p = ownPrize(req);
			if (p == null) {
				return StubServer.state("illegal");
			}
			Store.table("prizes").remove(p);
			return StubServer.state("success");
		});
		// 个人作品 ("personalWorks" rows: userId, worksId; the work itself in "works")
		StubServer.route(BIOG + "works", req -> {
			String id = req.p("userId");
			if (id == null || id.isEmpty() || "null".equals(id)) {
				id = req.userId();
			}
			if (id == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> rows = FriendsRoutes.newestFirst(Store.where("personalWorks", "userId", id));
			int size = intP(req.p("pageSize"), 11);
			int page = intP(req.p("page"), 1);
			List<Object> works = new ArrayList<Object>();
			for (Map<String, Object> pw : Store.page(rows, page, size)) {
				Map<String, Object> w = Store.find("works", "worksId", pw.get("worksId"));
				if (w == null) {
					continue;
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("biogWorksId", AlbumRoutes.num(w.get("worksId")));
				m.put("worksName", FriendsRoutes.str(w.get("worksName")));
				m.put("viewPicture", FriendsRoutes.str(w.get("viewPicture")));
				m.put("textDescription", FriendsRoutes.str(w.get("textDescription")));
				m.put("width", AlbumRoutes.num(w.get("width")));
				m.put("height", AlbumRoutes.num(w.get("height")));
				works.add(m);
			}
			Map<String, Object> data = pageInfo(rows.size(), page, size);
			data.put("works", works);
			return StubServer.ok(data);
		});
		StubServer.route(BIOG + "delWorks", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> mine = Store.where("personalWorks", "userId", req.userId(), "worksId", req.p("biogWorksId"));
			if (mine.isEmpty()) {
				return StubServer.state("illegal");
			}
			Store.table("personalWorks").removeAll(mine);
			return StubServer.state("success");
		});
	}

	static Object setText(StubServer.Req req, String field, String value, int max) {
		Map<String, Object> u = req.user();
		if (u == null) {
			return StubServer.state("noLogin");
		}
		if (value == null || value.trim().isEmpty() || value.trim().length() > max) {
			return StubServer.state("illegal");
		}
		u.put(field, value.trim());
		return StubServer.state("success");
	}

	/** Stores a JSON array text as a list, in order; only values from allowed (when given), at most max. */
	static Object setList(StubServer.Req req, String field, String json, List<String> allowed, int max) {
		Map<String, Object> u = req.user();
		if (u == null) {
			return StubServer.state("noLogin");
		}
		List<String> values = new ArrayList<String>();
		try {
			JsonArray arr = JsonParser.parseString(json).getAsJsonArray();
			for (JsonElement e : arr) {
				values.add(e.getAsString());
			}
		} catch (Exception e) {
			return StubServer.state("error");
		}
		if (values.size() > max || (allowed != null && !allowed.containsAll(values))) {
			return StubServer.state("error");
		}
		u.put(field, values);
		return StubServer.state("success");
	}

	static Map<String, Object> ownPrize(StubServer.Req req) {
		Map<String, Object> p = Store.find("prizes", "prizeId", req.p("prizeId"));
		return p != null && req.userId().equals(p.get("userId")) ? p : null;
	}

	/** "" or a 4-digit year starting 19 or 20. */
	static boolean year(String y) {
		return empty(y) || y.matches("(19|20)\\d\\d");
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String text(Object v) {
		return v == null || "".equals(v) ? "null" : String.valueOf(v);
	}

	static Map<String, Object> pageInfo(int count, int page, int size) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("count", count);
		data.put("page", page);
		data.put("pageCount", (count + size - 1) / size);
		return data;
	}

	static int intP(String s, int dflt) {
		return FriendsRoutes.intP(s, dflt);
	}
}
