// Part of the stand-in backend: the paths of the friends, collections, messages, posts, settings screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers StubServer handlers for address-book matching, nearby users, album and picture
 * collections, message-centre notices, recommendation replies, feedback, password change and phone
 * rebinding; each reads Store rows and changes them in place. Most handlers answer state "noLogin"
 * when the request carries no user. Follow notices are not stored separately: they are the
 * "follows" rows whose followId is the caller, listed with ids of the form "f" plus the follower's
 * userId, and their read and deleted flags are written into those same rows. Password and phone
 * changes depend on codes sent earlier with Store.sendCode and checked with Store.checkCode, so a
 * send call must come before the matching check or bind. Binding a new phone also requires the
 * payment password, then clears both codes and logs the user out.
 */
public class FriendsRoutes {
	static final String U = "/tyjserver/appUser/";
	static final String S = "/tyjserver/sysInfm/";
	static final String B = "/tyjserver/changeBind/";

	static void register() {
		// ---- friends ----
		// 通讯录好友: phoneList = [{"phoneName","phoneNumber"}]
		StubServer.route(U + "getAddressBook", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			JsonArray contacts;
			try {
				contacts = JsonParser.parseString(req.p("phoneList")).getAsJsonArray();
			} catch (Exception e) {
				return StubServer.state("error");
			}
			List<Object> data = new ArrayList<Object>();
			for (JsonElement e : contacts) {
				JsonObject c = e.getAsJsonObject();
				String name = c.get("phoneName").getAsString();
				String num = c.get("phoneNumber").getAsString();
				Map<String, Object> u = Store.userByPhone(num);
				if (u != null && req.userId().equals(u.get("userId"))) {
					continue;
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("phoneName", name);
				m.put("phoneNumber", num);
				m.put("registState", u == null ? "0" : "1");
				m.put("attentionState", u != null && !Store.where("follows", "userId", req.userId(), "followId", u.get("userId")).isEmpty() ? "1" : "0");
				m.put("userId", u == null ? "" : u.get("userId"));
				m.put("nickName", u == null ? "" : u.get("nickName"));
				m.put("portrait", u == null ? "" : u.get("portrait"));
				m.put("signature", u == null ? "" : u.get("signature"));
				m.put("sortLetters", letter(name));
				data.add(m);
			}
			return StubServer.ok(data);
		});
		// 邀请通讯录好友 (短信写入日志)
		StubServer.route(U + "inviteSend", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			String phone = req.p("invitePhone");
			if (phone == null || phone.isEmpty()) {
				return StubServer.state("error");
			}
			Store.insert("invites", "userId", req.userId(), "invitePhone", phone, "time", System.currentTimeMillis());
			System.out.println("[stub] SMS to " + phone + ": " + req.user().get("nickName") + " 邀请您加入");
			return StubServer.state("success");
		});
		// 附近的人: 记下自己的位置, 返回有位置的其他用户 (由近到远, 50km 内)
		StubServer.route(U + "searchNearBy", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			double lon, lat;
			try {
				lon = Double.parseDouble(req.p("longitude"));
				lat = Double.parseDouble(req.p("latitude"));
			} catch (Exception e) {
				return StubServer.state("error");
			}
			me.put("longitude", lon);
			me.put("latitude", lat);
			List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : Store.table("users")) {
				if (u == me || !(u.get("longitude") instanceof Double)) {
					continue;
				}
				double km = distance(lat, lon, (Double) u.get("latitude"), (Double) u.get("longitude"));
				if (km > 50) {
					continue;
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("userId", u.get("userId"));
				m.put("nickName", u.get("nickName"));
				m.put("signature", u.get("signature"));
				m.put("portrait", u.get("portrait"));
				m.put("distance", String.format("%.1f", km));
				m.put("km", km);
				near.add(m);
			}
			Collections.sort(near, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Double.compare((Double) a.get("km"), (Double) b.get("km"));
				}
			});
			for (Map<String, Object> m : near) {
				m.remove("km");
			}
			return StubServer.ok(near);
		});

		// ---- collections (the "collects" table of the album screens: artObjectType 1 album, 2 album picture) ----
		StubServer.route("/tyjserver/arta/ArtAlbumColl", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> c : Store.page(newestFirst(Store.where("collects", "userId", req.userId(), "artObjectType", "1")),
					intP(req.p("pageIndex"), 1), intP(req.p("pageSize"), 6))) {
				Map<String, Object> a = Store.find("albums", "albumId", c.get("artObjectId"));
				if (a == null) {
					continue;
				}
				Map<String, Object> owner = userOrEmpty(a.get("userId"));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("albumId", a.get("albumId"));
				m.put("collectionTime", time(c.get("time")));
				m.put("title", str(a.get("title")));
				m.put("nickName", str(owner.get("nickName")));
				m.put("portrait", str(owner.get("portrait")));
				m.put("coverPath", AlbumRoutes.cover(a));
				m.put("focusCount", AlbumRoutes.num(a.get("focusCount")));
				m.put("browseCount", AlbumRoutes.num(a.get("browseCount")));
				data.add(m);
			}
			return data.isEmpty() ? StubServer.state("success") : StubServer.ok(data);
		});
		StubServer.route("/tyjserver/arta/ArtPictureColl", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> c : Store.page(newestFirst(Store.where("collects", "userId", req.userId(), "artObjectType", "2")),
					intP(req.p("pageIndex"), 1), intP(req.p("pageSize"), 6))) {
				Map<String, Object> pic = Store.find("albumPictures", "pictureId", c.get("artObjectId"));
				Map<String, Object> w = pic == null ? null : Store.find("works", "worksId", pic.get("worksId"));
				if (w == null) {
					continue;
				}
				Map<String, Object> owner = userOrEmpty(w.get("userId"));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("worksId", str(w.get("worksId")));
				m.put("worksName", str(w.get("worksName")));
				m.put("nickName", str(owner.get("nickName")));
				m.put("portrait", str(owner.get("portrait")));
				m.put("mainExhiPic", w.get("viewPicture"));
				data.add(m);
			}
			return data.isEmpty() ? StubServer.state("success") : StubServer.ok(data);
		});

		// ---- message centre: system notices ("sysInforms" rows: informId, userId, content, createTime, read)
		// and follow notices (from the "follows" rows of the people who follow me) ----
		StubServer.route(S + "getInfmVerify", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> r : newestFirst(Store.where("sysInforms", "userId", req.userId()))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("informId", r.get("informId"));
				m.put("content", r.get("content"));
				m.put("createTime", time(r.get("createTime")));
				data.add(m);
			}
			return StubServer.ok(data);
		});
		StubServer.route(S + "getInfmFocusUser", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> f : newestFirst(focusInforms(req.userId()))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("informId", "f" + f.get("userId"));
				m.put("frindNickName", str(userOrEmpty(f.get("userId")).get("nickName")));
				m.put("createTime", time(f.get("time")));
				data.add(m);
			}
			return StubServer.ok(data);
		});
		StubServer.route(S + "getInfmVerifyCount", req -> req.userId() == null ? StubServer.state("noLogin")
				: StubServer.ok(unread(Store.where("sysInforms", "userId", req.userId()))));
		StubServer.route(S + "getInfmFocusUserCount", req -> req.userId() == null ? StubServer.state("noLogin")
				: StubServer.ok(unread(focusInforms(req.userId()))));
		// 某类消息全部已读 (type = system / focus)
		StubServer.route(S + "setHasread", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> rows = "focus".equals(req.p("type")) ? focusInforms(req.userId())
					: Store.where("sysInforms", "userId", req.userId());
			for (Map<String, Object> r : rows) {
				r.put("read", true);
			}
			return StubServer.state("success");
		});
		// 删除消息: informIds = JSON 数组
		StubServer.route(S + "delInfmSystem", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			JsonArray ids;
			try {
				ids = JsonParser.parseString(req.p("informIds")).getAsJsonArray();
			} catch (Exception e) {
				return StubServer.state("error");
			}
			if (ids.size() == 0) {
				return StubServer.state("error");
			}
			for (JsonElement e : ids) {
				String id = e.getAsString();
				if (id.startsWith("f")) {
					for (Map<String, Object> f : Store.where("follows", "userId", id.substring(1), "followId", req.userId())) {
						f.put("informDeleted", true);
					}
				} else {
					Store.table("sysInforms").removeAll(Store.where("sysInforms", "userId", req.userId(), "informId", id));
				}
			}
			return StubServer.state("success");
		});
		// 是否有未读消息 (个人中心红点 newSYSInfm; 首页读 IFVCount)
		StubServer.route(S + "getInfmSystemCount", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			int verify = unread(Store.where("sysInforms", "userId", req.userId()));
			int n = verify + unread(focusInforms(req.userId()));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("newSYSInfm", n > 0 ? "Y" : "N");
			data.put("IFVCount", verify);
			return StubServer.ok(data);
		});
		// 我推荐的画家消息 ("recomMess" rows: recomMessId, userId, fromUserId, badgeId, realName, content, createTime,
		// recType "Y"/"N" once answered, null while pending)
		StubServer.route("/tyjserver/bade/appQueryRecomMess", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> r : newestFirst(Store.where("recomMess", "userId", req.userId()))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("recomMessId", r.get("recomMessId"));
				m.put("realName", r.get("realName"));
				m.put("content", str(r.get("content")));
				m.put("createTime", time(r.get("createTime")));
				data.add(m);
			}
			return StubServer.ok(data);
		});
		// 首页: 最早一条待处理的推荐消息和待处理的条数 (number 0: 没有)
		StubServer.route("/tyjserver/bade/appQueryGlanceMess", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> pending = Store.where("recomMess", "userId", req.userId(), "recType", null);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			if (!pending.isEmpty()) {
				Map<String, Object> r = pending.get(0);
				data.put("recomMessId", r.get("recomMessId"));
				data.put("content", str(r.get("content")));
				data.put("createTime", time(r.get("createTime")));
				data.put("realName", r.get("realName"));
			}
			data.put("number", pending.size());
			return StubServer.ok(data);
		});
		// 好友的答复: recType Y 推荐 / N 不推荐; 不是自己的或没有的消息 fail, 已答复过的 timeout
		StubServer.route("/tyjserver/bade/appFriendRecom", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> rows = Store.where("recomMess", "recomMessId", req.p("recomMessId"), "userId", req.userId());
			String type = req.p("recType");
			if (rows.isEmpty() || !"Y".equals(type) && !"N".equals(type)) {
				return StubServer.state("fail");
			}
			if (rows.get(0).get("recType") != null) {
				return StubServer.state("timeout");
			}
			rows.get(0).put("recType", type);
			rows.get(0).put("answerTime", System.currentTimeMillis());
			return StubServer.state("success");
		});

		// ---- settings ----
		StubServer.route(U + "submitOpinion", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			String content = req.p("submitContent");
			if (content == null || content.trim().isEmpty()) {
				return StubServer.state("error");
			}
			Store.insert("opinions", "userId", req.userId(), "content", content, "time", System.currentTimeMillis());
			return StubServer.state("success");
		});
		StubServer.route(U + "doExitApp", req -> {
			req.logout();
			return StubServer.state("success");
		});
		// 登录密码
		StubServer.route(U + "checkOldPwd", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return StubServer.state("noLogin");
			}
			return String.valueOf(u.get("password")).equals(req.p("oldPwd")) ? StubServer.state("success") : StubServer.state("errorPwd");
		});
		routeIfAbsent(U + "sendVerifyFindPwd", req -> {
			Map<String, Object> u = Store.userByPhone(req.p("phone"));
			if (u == null) {
				return StubServer.state("fail");
			}
			Store.sendCode(req.p("phone"));
			return StubServer.state("success");
		});
		routeIfAbsent(U + "checkSend", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return StubServer.state("noLogin");
			}
			return Store.checkCode((String) u.get("phone"), req.p("receiveCode")) ? StubServer.state("success") : StubServer.state("fail");
		});
		StubServer.route(U + "updatePwd", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return StubServer.state("noLogin");
			}
			String pwd = req.p("newPwd");
			if (!Store.checkCode((String) u.get("phone"), req.p("receiveCode"))) {
				return StubServer.state("illegal");
			}
			if (pwd == null || pwd.length() < 8) {
				return StubServer.state("errorPwd");
			}
			u.put("password", pwd);
			Store.CODES.remove(u.get("phone"));
			return StubServer.state("success");
		});
		// 更换绑定手机: 旧手机验证码 -> 新手机验证码 -> 支付密码确认
		StubServer.route(B + "changePhoneSendO", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return StubServer.state("noLogin");
			}
			Store.sendCode((String) u.get("phone"));
			return StubServer.state("success");
		});
		StubServer.route(B + "checkPhoneSendO", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return StubServer.state("noLogin");
			}
			return Store.checkCode((String) u.get("phone"), req.p("receiveCodeO")) ? StubServer.state("success") : StubServer.state("fail");
		});
		StubServer.route(B + "changePhoneSendN", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return StubServer.state("noLogin");
			}
			String phone = req.p("newPhone");
			if (phone == null || Store.userByPhone(phone) != null) {
				return StubServer.state("fail");
			}
			u.put("newPhone", phone);
			Store.sendCode(phone);
			return StubServer.state("success");
		});
		StubServer.route(B + "checkPhoneSendN", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return StubServer.state("noLogin");
			}
			return Store.checkCode((String) u.get("newPhone"), req.p("receiveCodeN")) ? StubServer.state("success") : StubServer.state("fail");
		});
		StubServer.route(B + "changePhoneBind", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return StubServer.state("noLogin");
			}
			String newPhone = (String) u.get("newPhone");
			if (newPhone == null || !Store.checkCode((String) u.get("phone"), req.p("receiveCodeO"))
					|| !Store.checkCode(newPhone, req.p("receiveCodeN"))) {
				return StubServer.state("error");
			}
			if (u.get("payPassword") == null || !u.get("payPassword").equals(req.p("paymentPassword"))) {
				return StubServer.state("fail");
			}
			Store.CODES.remove(u.get("phone"));
			Store.CODES.remove(newPhone);
			u.put("phone", newPhone);
			u.remove("newPhone");
			req.logout();
			return StubServer.state("success");
		});
	}

	/** For paths another area may also answer: the first registration stays. */
	static void routeIfAbsent(String path, StubServer.Handler h) {
		if (!StubServer.ROUTES.containsKey(path)) {
			StubServer.route(path, h);
		}
	}

	/** The follows of people following me whose notice was not deleted. */
	static List<Map<String, Object>> focusInforms(String me) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : Store.where("follows", "followId", me)) {
			if (!Boolean.TRUE.equals(f.get("informDeleted"))) {
				out.add(f);
			}
		}
		return out;
	}

	static int unread(List<Map<String, Object>> rows) {
		int n = 0;
		for (Map<String, Object> r : rows) {
			if (!Boolean.TRUE.equals(r.get("read"))) {
				n++;
			}
		}
		return n;
	}

	/** "A"-"Z" by the name's first letter, else "#". */
	static String letter(String name) {
		if (name == null || name.isEmpty()) {
			return "#";
		}
		char c = Character.toUpperCase(name.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static Map<String, Object> time(Object ms) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("time", ms == null ? System.currentTimeMillis() : AlbumRoutes.num(ms));
		return t;
	}

	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		Collections.reverse(out);
		return out;
	}

	static Map<String, Object> userOrEmpty(Object userId) {
		Map<String, Object> u = Store.user(userId == null ? null : String.valueOf(userId));
		return u == null ? new LinkedHashMap<String, Object>() : u;
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static int intP(String s, int dflt) {
		try {
			return s == null ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
