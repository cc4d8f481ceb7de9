// Part of the stand-in backend: the paths of the badges and verification screens.
// Per user (in the "users" row): realNameState ("0" none, "2" pending, "3" passed, "6" failed),
// artistState ("0"/"1", "1" once any artist badge is lit), realNameError.
// Tables: "realNameRequests" (userId, realname, idnumber, mode card/copy, pictures),
// "badges" (userId, badgeId, badgeState "0" none / "1" pending / "2" lit / "3" expired, imgPath,
// paintingId, failReason), "badgeInvites" (userId, badgeId, phoneNum); an invited registered friend
// gets a "recomMess" row (FriendsRoutes).
// Approving a request is an outside reviewer's work: tests call approveRealName / rejectRealName /
// approveBadge themselves.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class BadgeRoutes {
	static final String[][] BADGES = {
			{"0101", "中国美术家协会会员", "中国美术家协会会员认证"},
			{"0102", "省美术家协会会员", "省级美术家协会会员认证"},
			{"0103", "市美术家协会会员", "市级美术家协会会员认证"},
			{"0104", "中国书法家协会会员", "中国书法家协会会员认证"},
			{"0105", "省书法家协会会员", "省级书法家协会会员认证"},
			{"0106", "市书法家协会会员", "市级书法家协会会员认证"},
			{"0107", "美术学院", "美术学院教师认证"},
			{"0108", "画院", "画院画家认证"},
			{"0109", "邀请推荐", "由好友邀请推荐的艺术家"},
			{"0110", "特邀艺术家", "平台特邀艺术家"}};
	static final String[][] PAINTINGS = {
			{"1", "中国国家画院"}, {"2", "北京画院"}, {"3", "上海中国画院"}, {"4", "江苏省国画院"}};

	static void register() {
		StubServer.route("/tyjserver/bade/appQueryIdenSate", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			return StubServer.ok(states(req.user()));
		});
		StubServer.route("/tyjserver/badge/queryUserState", req -> {
			Map<String, Object> u = Store.user(req.p("userId"));
			return u == null ? StubServer.state("illegal") : StubServer.ok(states(u));
		});
		StubServer.route("/tyjserver/autn/queryRealNameSuccessMessasge", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			return realName(req.user());
		});
		StubServer.route("/tyjserver/auth/userGetRealNameSuccInfo", req -> realName(Store.user(req.p("userId"))));
		StubServer.route("/tyjserver/autn/appRealnameAuthentication", req -> realNameRequest(req, "card", "myfileup", "myfileback"));
		StubServer.route("/tyjserver/autn/appHardCopyAut", req -> realNameRequest(req, "copy", "myfile"));
		StubServer.route("/tyjserver/autn/realNameFailQuery", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("errorReason", or(req.user().get("realNameError"), ""));
			return StubServer.ok(data);
		});
		StubServer.route("/tyjserver/bade/appReplyStateQuery", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			String reason = "";
			for (Map<String, Object> b : Store.where("badges", "userId", req.userId())) {
				if (b.get("failReason") != null) {
					reason = (String) b.get("failReason");
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("failReason", reason);
			return StubServer.ok(data);
		});
		StubServer.route("/tyjserver/bade/appQueryArtBade", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			return StubServer.ok(badgeStates(req.userId()));
		});
		StubServer.route("/tyjserver/badge/appGetUserArtBade", req -> {
			if (Store.user(req.p("userId")) == null) {
				return StubServer.state("illegal");
			}
			return StubServer.ok(badgeStates(req.p("userId")));
		});
		StubServer.route("/tyjserver/bade/appReplyOne", req -> {
			Object check = canApply(req, null);
			if (check != null) {
				return check;
			}
			String img = req.saveFile("imgFile");
			if (img == null) {
				return StubServer.state("illegal");
			}
			apply(req.userId(), req.p("badeId"), img, null);
			return StubServer.state("success");
		});
		StubServer.route("/tyjserver/bade/appPainReply", req -> {
			Object check = canApply(req, "0108");
			if (check != null) {
				return check;
			}
			String img = req.saveFile("imgFile");
			if (img == null || find(PAINTINGS, req.p("paintingId")) == null) {
				return StubServer.state("illegal");
			}
			apply(req.userId(), "0108", img, req.p("paintingId"));
			return StubServer.state("success");
		});
		StubServer.route("/tyjserver/bade/appReplyAddPaint", req -> {
			Object check = canApply(req, "0108");
			if (check != null) {
				return check;
			}
			String paint = req.saveFile("paintImg");
			String user = req.saveFile("userImg");
			if (paint == null || user == null) {
				return StubServer.state("illegal");
			}
			Map<String, Object> b = apply(req.userId(), "0108", paint, null);
			b.put("userImg", user);
			return StubServer.state("success");
		});
		StubServer.route("/tyjserver/bade/appQueryPaint", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (String[] p : PAINTINGS) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("paintingId", Integer.parseInt(p[0]));
				m.put("paintingName", p[1]);
				out.add(m);
			}
			return StubServer.ok(out);
		});
		StubServer.route("/tyjserver/badge/userGetBadge", req -> StubServer.ok(certificates(req.p("userId"))));
		StubServer.route("/tyjserver/bade/appGetUserBadge", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			return StubServer.ok(certificates(req.userId()));
		});
		StubServer.route("/tyjserver/bade/appPhoListToArt", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			JsonArray contacts;
			try {
				contacts = JsonParser.parseString(req.p("phoneList")).getAsJsonArray();
			} catch (Exception e) {
				return StubServer.state("illegal");
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (JsonElement e : contacts) {
				JsonObject c = e.getAsJsonObject();
				String num = c.get("phoneNum").getAsString();
				Map<String, Object> u = Store.userByPhone(num);
				if (u != null && req.userId().equals(u.get("userId"))) {
					continue;
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("userId", u == null ? null : u.get("userId"));
				m.put("portrait", u == null ? null : u.get("portrait"));
				m.put("nickName", u == null ? null : u.get("nickName"));
				m.put("signature", u == null ? null : u.get("signature"));
				m.put("artState", u == null ? null : or(u.get("artistState"), "0"));
				m.put("phoneName", c.has("phoneName") ? c.get("phoneName").getAsString() : num);
				m.put("phoneNum", num);
				out.add(m);
			}
			return StubServer.ok(out);
		});
		StubServer.route("/tyjserver/bade/appGetInvitedFriend", req -> {
			Object check = canApply(req, "0109");
			if (check != null) {
				return check;
			}
			JsonArray nums;
			try {
				nums = JsonParser.parseString(req.p("phoneNums")).getAsJsonArray();
			} catch (Exception e) {
				return StubServer.state("illegal");
			}
			if (nums.size() == 0 || nums.size() > 5) {
				return StubServer.state("illegal");
			}
			for (JsonElement n : nums) {
				Store.insert("badgeInvites", "userId", req.userId(), "badgeId", "0109", "phoneNum", n.getAsString());
				// 已注册的好友收到一条待处理的推荐消息
				Map<String, Object> friend = Store.userByPhone(n.getAsString());
				if (friend != null) {
					Object name = req.user().get("realname");
					Store.insert("recomMess", "recomMessId", Store.newId(), "userId", friend.get("userId"), "fromUserId", req.userId(),
							"badgeId", "0109", "realName", name, "content", name + "邀请您推荐其为艺术家", "createTime", System.currentTimeMillis());
				}
			}
			apply(req.userId(), "0109", null, null);
			return StubServer.state("success");
		});
	}

	/** A reviewer accepts the user's real-name request. */
	public static synchronized void approveRealName(String userId) {
		Map<String, Object> u = Store.user(userId);
		List<Map<String, Object>> reqs = Store.where("realNameRequests", "userId", userId);
		u.put("realNameState", "3");
		if (!reqs.isEmpty()) {
			u.put("realname", reqs.get(reqs.size() - 1).get("realname"));
		}
	}

	/** A reviewer turns the user's real-name request down; the user may apply again. */
	public static synchronized void rejectRealName(String userId, String reason) {
		Map<String, Object> u = Store.user(userId);
		u.put("realNameState", "6");
		u.put("realNameError", reason);
	}

	/** A reviewer lights the user's badge; the user is an artist from then on. */
	public static synchronized void approveBadge(String userId, String badgeId) {
		Map<String, Object> b = badge(userId, badgeId);
		b.put("badgeState", "2");
		Store.user(userId).put("artistState", "1");
	}

	static Object realNameRequest(StubServer.Req req, String mode, String... parts) {
		if (req.userId() == null) {
			return StubServer.state("noLogin");
		}
		String state = String.valueOf(or(req.user().get("realNameState"), "0"));
		if ("2".equals(state) || "3".equals(state)) {
			return StubServer.state("fail");
		}
		String name = req.p("realname");
		String id = req.p("idnumber");
		if (name == null || name.trim().isEmpty() || id == null || !id.matches("\\d{17}[0-9Xx]")) {
			return StubServer.state("illegal");
		}
		List<String> pics = new ArrayList<String>();
		for (String part : parts) {
			String url = req.saveFile(part);
			if (url == null) {
				return StubServer.state("illegal");
			}
			pics.add(url);
		}
		Store.insert("realNameRequests", "userId", req.userId(), "realname", name.trim(), "idnumber", id,
				"mode", mode, "pictures", pics);
		req.user().put("realNameState", "2");
		return StubServer.state("success");
	}

	static Map<String, Object> states(Map<String, Object> u) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("realNameState", or(u.get("realNameState"), "0"));
		data.put("artistState", or(u.get("artistState"), "0"));
		return data;
	}

	static Map<String, Object> realName(Map<String, Object> u) {
		if (u == null || !"3".equals(u.get("realNameState"))) {
			return StubServer.state("fail");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("realName", u.get("realname"));
		return StubServer.ok(data);
	}

	/** null when the session user may apply for the badge, else the answer. */
	static Object canApply(StubServer.Req req, String badgeId) {
		if (req.userId() == null) {
			return StubServer.state("noLogin");
		}
		String id = badgeId != null ? badgeId : req.p("badeId");
		if (find(BADGES, id) == null || badgeId == null && !id.equals(req.p("badeId"))
				|| badgeId != null && req.p("badeId") != null && !badgeId.equals(req.p("badeId"))) {
			return StubServer.state("illegal");
		}
		if (!"3".equals(req.user().get("realNameState"))) {
			return StubServer.state("fail");
		}
		String state = String.valueOf(badge(req.userId(), id).get("badgeState"));
		if ("1".equals(state) || "2".equals(state)) {
			return StubServer.state("fail");
		}
		return null;
	}

	static Map<String, Object> apply(String userId, String badgeId, String img, String paintingId) {
		Map<String, Object> b = badge(userId, badgeId);
		b.put("badgeState", "1");
		b.put("imgPath", img);
		b.put("paintingId", paintingId);
		b.put("failReason", null);
		return b;
	}

	static Map<String, Object> badge(String userId, String badgeId) {
		List<Map<String, Object>> rows = Store.where("badges", "userId", userId, "badgeId", badgeId);
		if (!rows.isEmpty()) {
			return rows.get(0);
		}
		return Store.insert("badges", "userId", userId, "badgeId", badgeId, "badgeState", "0");
	}

	static List<Map<String, Object>> badgeStates(String userId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String[] b : BADGES) {
			List<Map<String, Object>> rows = Store.where("badges", "userId", userId, "badgeId", b[0]);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("badgeId", b[0]);
			m.put("badgeState", rows.isEmpty() ? "0" : rows.get(0).get("badgeState"));
			out.add(m);
		}
		return out;
	}

	static List<Map<String, Object>> certificates(String userId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : Store.where("badges", "userId", userId, "badgeState", "2")) {
			String[] def = find(BADGES, (String) b.get("badgeId"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("badeName", def[1]);
			m.put("discription", def[2]);
			m.put("imgPath", b.get("imgPath") == null ? "" : b.get("imgPath"));
			out.add(m);
		}
		return out;
	}

	static String[] find(String[][] list, String id) {
		for (String[] x : list) {
			if (x[0].equals(id)) {
				return x;
			}
		}
		return null;
	}

	static Object or(Object v, Object dflt) {
		return v == null || "".equals(v) ? dflt : v;
	}
}
