// Part of the stand-in backend: the paths of the accounts: log in, register, reset a password, device confirmation, third-party binding screens.
// Per user (in the "users" row): password, phoneIMEI (the trusted device, set by the first login or
// by a device confirmation). Table "thirdBinds" (type, openId, userId, nickName); "appRecords"
// (deviceId, userId, time, type). WeChat sign-in is an outside service: its plain stand-in turns an
// authorisation code into the WeChat account "wx-<code>".
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AccountRoutes {
	static final String U = "/tyjserver/appUser/";
	static String wxHeadUrl;

	static void register() {
		// 注册验证码: 已注册的手机号 → hasUser; 验证码在 data.code 中返回 (客户端本地比对)
		StubServer.route(U + "sendVerify", req -> {
			String phone = req.p("phone");
			if (empty(phone)) {
				return StubServer.state("fail");
			}
			if (Store.userByPhone(phone) != null) {
				return StubServer.state("hasUser");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("code", Store.sendCode(phone));
			return StubServer.ok(data);
		});
		// 注册
		StubServer.route(U + "saveUser", req -> {
			String phone = req.p("phone");
			if (empty(phone) || empty(req.p("password")) || empty(req.p("nickName"))) {
				return StubServer.state("illegal");
			}
			if (Store.userByPhone(phone) != null) {
				return StubServer.state("hasUser");
			}
			Map<String, Object> u = Store.newUser(phone, req.p("password"), req.p("nickName"));
			req.login((String) u.get("userId"));
			return StubServer.ok(one("userId", u.get("userId")));
		});
		// 找回密码验证码 (登录后修改登录密码也用它)
		StubServer.route(U + "sendVerifyFindPwd", req -> {
			if (empty(req.p("phone"))) {
				return StubServer.state("fail");
			}
			if (Store.userByPhone(req.p("phone")) == null) {
				return StubServer.state("noUser");
			}
			Store.sendCode(req.p("phone"));
			return StubServer.state("success");
		});
		// 用验证码重设密码
		StubServer.route(U + "ModifyByPhone", req -> {
			Map<String, Object> u = Store.userByPhone(req.p("phone"));
			if (u == null || empty(req.p("newPassword"))) {
				return StubServer.state("fail");
			}
			if (!Store.checkCode(req.p("phone"), req.p("receiveCode"))) {
				return StubServer.state("errorCode");
			}
			u.put("password", req.p("newPassword"));
			Store.CODES.remove(req.p("phone"));
			req.login((String) u.get("userId"));
			Map<String, Object> data = one("userId", u.get("userId"));
			data.put("nickName", u.get("nickName"));
			return StubServer.ok(data);
		});
		// 登录: 已信任的设备不是这台 → changeIMEI (客户端进入短信验证)
		StubServer.route(U + "login", req -> {
			Map<String, Object> u = Store.userByPhone(req.p("phone"));
			if (u == null) {
				return StubServer.state("noUser");
			}
			if (!String.valueOf(u.get("password")).equals(req.p("password"))) {
				return StubServer.state("errorPwd");
			}
			String imei = req.p("phoneIMEI") == null ? "" : req.p("phoneIMEI");
			Object trusted = u.get("phoneIMEI");
			if (trusted == null || "".equals(trusted)) {
				u.put("phoneIMEI", imei);
			} else if (!trusted.equals(imei)) {
				return StubServer.state("changeIMEI");
			}
			req.login((String) u.get("userId"));
			return StubServer.ok(profile(u, "userId", "realname"));
		});
		// 新设备验证码
		StubServer.route(U + "sendVerifyIMEI", req -> {
			if (Store.userByPhone(req.p("phone")) == null) {
				return StubServer.state("fail");
			}
			Store.sendCode(req.p("phone"));
			return StubServer.state("success");
		});
		// 验证新设备: 记下这台设备, 打开会话
		StubServer.route(U + "changePhoneIMEI", req -> {
			Map<String, Object> u = Store.userByPhone(req.p("phone"));
			if (u == null) {
				return StubServer.state("fail");
			}
			if (!Store.checkCode(req.p("phone"), req.p("receiveCode"))) {
				return StubServer.state("errorCode");
			}
			Store.CODES.remove(req.p("phone"));
			u.put("phoneIMEI", req.p("phoneIMEI"));
			req.login((String) u.get("userId"));
			return StubServer.ok(profile(u, "userId", "realname"));
		});
		// 使用记录
		StubServer.route(U + "record", req -> {
			if (empty(req.p("deviceId")) || empty(req.p("type"))) {
				return StubServer.state("illegal");
			}
			Store.insert("appRecords", "deviceId", req.p("deviceId"), "userId", req.p("userId"),
					"time", req.p("time"), "type", req.p("type"));
			return StubServer.state("success");
		});
		// 微信登录: code → 微信账号 (stand-in); 已绑定 → 登录, 未绑定 → noBind 与微信资料
		StubServer.route("/tyjserver/thlo/thirdLogin", req -> {
			if (empty(req.p("code")) || empty(req.p("type"))) {
				return StubServer.state("illegal");
			}
			// Unlike WeChat's own sign-in, where the openid comes back from WeChat's servers and a
			// code can be used only once, this accepts any non-empty code as often as it is sent,
			// and the same code always gives the same account, so sending a code again signs in to
			// whichever user that account is bound to.
			String openId = "wx-" + req.p("code");
			Map<String, Object> bind = null;
			for (Map<String, Object> b : Store.where("thirdBinds", "type", req.p("type"), "openId", openId)) {
				bind = b;
			}
			if (bind == null) {
				// Real WeChat gives the user's own nickname and avatar. Here the nickname is built
				// from the code alone, and every unbound account gets the same solid-colour image
				// served from this server.
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("openId", openId);
				data.put("nickName", "微信用户" + req.p("code"));
				data.put("headImgUrl", wxHead());
				Map<String, Object> answer = StubServer.state("noBind");
				answer.put("data", data);
				return answer;
			}
			Map<String, Object> u = Store.user((String) bind.get("userId"));
			req.login((String) u.get("userId"));
			Map<String, Object> data = profile(u, "currentuserid", "realName");
			data.put("phone", u.get("phone"));
			data.put("pwd", u.get("password"));
			return StubServer.ok(data);
		});
		// 联合登录验证码
		StubServer.route("/tyjserver/thlo/thirdSendVerify", req -> {
			if (empty(req.p("phone"))) {
				return StubServer.state("fail");
			}
			Store.sendCode(req.p("phone"));
			return StubServer.ok(new LinkedHashMap<String, Object>());
		});
		// 联合登录: 校验验证码, 找到或建立手机号的账号, 绑定第三方账号
		StubServer.route("/tyjserver/thlo/writeThirdInfo", req -> {
			String phone = req.p("localPhoneNum");
			if (empty(phone) || empty(req.p("openId")) || empty(req.p("type"))) {
				return StubServer.state("illegal");
			}
			if (!Store.checkCode(phone, req.p("authCode"))) {
				return StubServer.state("errorCode");
			}
			Store.CODES.remove(phone);
			Map<String, Object> u = Store.userByPhone(phone);
			if (u == null) {
				String nick = empty(req.p("thNickName")) ? phone : req.p("thNickName");
				u = Store.newUser(phone, "wx" + String.format("%08d", Store.RANDOM.nextInt(100000000)), nick);
				String portrait = req.saveFile("thPortrait");
				if (portrait != null) {
					u.put("portrait", portrait);
				}
			}
			for (Map<String, Object> b : Store.where("thirdBinds", "type", req.p("type"), "openId", req.p("openId"))) {
				Store.table("thirdBinds").remove(b);
			}
			Store.insert("thirdBinds", "type", req.p("type"), "openId", req.p("openId"), "userId", u.get("userId"),
					"nickName", req.p("thNickName"));
			req.login((String) u.get("userId"));
			Map<String, Object> data = profile(u, "currentuserid", "realName");
			data.put("pwd", u.get("password"));
			return StubServer.ok(data);
		});
		// 注册协议页
		StubServer.route("/rp.html", req -> "<html><head><meta charset=\"utf-8\"><title>注册协议</title></head>"
				+ "<body><h3>用户注册协议</h3><p>欢迎注册。使用本应用即表示您同意遵守本协议及相关法律法规。</p></body></html>");
	}

	/** The profile fields the login screens read, all strings. */
	static Map<String, Object> profile(Map<String, Object> u, String idKey, String realnameKey) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put(idKey, u.get("userId"));
		data.put("nickName", str(u.get("nickName")));
		data.put("gender", str(u.get("gender")));
		data.put(realnameKey, str(u.get("realname")));
		data.put("portrait", str(u.get("portrait")));
		data.put("city", str(u.get("city")));
		return data;
	}

	/** The stand-in WeChat avatar, kept once on this server. */
	static synchronized String wxHead() throws Exception {
		if (wxHeadUrl == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					img.setRGB(x, y, 0x2aae67);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			StubServer.Upload up = new StubServer.Upload();
			up.fileName = "wxhead.png";
			up.bytes = out.toByteArray();
			wxHeadUrl = StubServer.saveFile(up);
		}
		return wxHeadUrl;
	}

	static Map<String, Object> one(String k, Object v) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(k, v);
		return m;
	}

	static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
