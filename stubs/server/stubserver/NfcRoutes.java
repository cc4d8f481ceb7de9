// Part of the stand-in backend: the paths of the NFC authentication and signing screens.
// Tables: "nfcTags" (UIDFlag 16 hex, sKey 32 hex AES key, userId = the artist the tag was issued to,
// progress "0000" issued / "0001" written / "0002" signed and locked, worksId 32 hex, worksSortId,
// stickTime, checkTwo, checkOne, persist, visitOne..visitSeven), "works" (shared; NFC works are keyed
// by the 38-digit decimal works id and also hold authorInfo fields), "wrtPaid" (userId, worksId: who
// paid to see a work), "wrtOrders" (orderId, userId, worksId, realPay, realYuanBao, paid),
// "tagAccess" (UIDFlag, userId, lockState, longitude, latitude, time), "collectionWorks" (userId,
// worksId), "consumes" (WalletRoutes: spending). Balances and the pay password are WalletRoutes' fields
// of the "users" row (expendableFund, yuanBaoCount, payPassword).
// Tag command templates (decimal): read multiple blocks "34,35,00,60" (61 blocks of 4 bytes), lock
// status "34,44,00,57" (58 blocks), writes "34,36" (write multiple blocks), check-1 at block 46.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class NfcRoutes {
	static final String W = "/tyjserver/wrt/";
	static final String[] VISITS = {"visitOne", "visitTwo", "visitThree", "visitFour", "visitFive", "visitSix", "visitSeven"};
	/** price of one authentication and its discount */
	public static final String PRICE = "10.00";
	public static final String DISCOUNT = "2.00";

	static void register() {
		route(W + "getInstructionCode.action", req -> {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("readcmd", "34,35,00,60");
			d.put("fastread", "34,161,04,00,60");
			d.put("lockstatecmd", "34,44,00,57");
			d.put("writecmd1", "34,36");
			d.put("writecmd2", "34,36");
			d.put("writemd51", "34,36,46");
			d.put("writemd52", "34,36,48");
			d.put("address", "16,20,24,28,32,36,40,1");
			return StubServer.ok(d);
		});
		route(W + "getUsedTagInfo.action", req -> {
			Map<String, Object> t = usedTag(req.p("UIDFlag"));
			if (t == null) {
				return StubServer.state("fail");
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("key", t.get("sKey"));
			for (String v : VISITS) {
				d.put(v, t.get(v));
			}
			d.put("persist", t.get("persist"));
			d.put("checkOne", t.get("checkOne"));
			d.put("checkTwo", t.get("checkTwo"));
			d.put("checkCurrentdate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
			d.put("worksId", t.get("worksId"));
			return StubServer.ok(d);
		});
		route(W + "updateTagVisitInfo.action", req -> {
			Map<String, Object> t = usedTag(req.p("UIDFlag"));
			if (t == null || req.p("checkOne") == null) {
				return StubServer.state("fail");
			}
			boolean any = false;
			for (String v : VISITS) {
				if (req.p(v) != null) {
					t.put(v, req.p(v).toUpperCase());
					any = true;
				}
			}
			if (!any) {
				return StubServer.state("fail");
			}
			t.put("checkOne", req.p("checkOne").toUpperCase());
			return StubServer.state("success");
		});
		route(W + "saveAccessTagRecord.action", req -> {
			if (req.p("UIDFlag") == null) {
				return StubServer.state("fail");
			}
			Store.insert("tagAccess", "UIDFlag", req.p("UIDFlag"), "userId", req.userId(), "lockState", req.p("lockState"),
					"longitude", req.p("longitude"), "latitude", req.p("latitude"), "time", System.currentTimeMillis());
			return StubServer.state("success");
		});
		route(W + "firstJudge.action", req -> {
			Map<String, Object> w = Store.find("works", "worksId", req.p("worksId"));
			if (w == null) {
				return StubServer.state("fail");
			}
			return StubServer.ok(judge(w, req.userId()));
		});
		route("/tyjserver/goods/addWorksToLib", req -> {
			if (Store.find("works", "worksId", req.p("worksId")) == null) {
				return StubServer.state("fail");
			}
			if (!Store.where("collectionWorks", "userId", req.userId(), "worksId", req.p("worksId")).isEmpty()) {
				return StubServer.state("existed");
			}
			Store.insert("collectionWorks", "userId", req.userId(), "worksId", req.p("worksId"));
			return StubServer.state("success");
		});
		route(W + "getWrtPrices.action", req -> {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("wrtPrice", PRICE);
			d.put("wrtDiscount", DISCOUNT);
			return StubServer.ok(d);
		});
		route(W + "wrtPaySettlement.action", req -> {
			String worksId = req.p("worksId");
			if (worksId == null) {
				return StubServer.state("fail");
			}
			double price = Double.parseDouble(PRICE) - Double.parseDouble(DISCOUNT);
			double yuanBao = 0;
			if ("1".equals(req.p("payType"))) {
				Object yb = req.user().get("yuanBaoCount");
				yuanBao = Math.min(price, yb == null ? 0 : Double.parseDouble(String.valueOf(yb)));
			}
			Map<String, Object> order = Store.insert("wrtOrders", "orderId", "W" + Store.newId(), "userId", req.userId(),
					"worksId", worksId, "realPay", WalletRoutes.money(price - yuanBao), "realYuanBao", WalletRoutes.money(yuanBao),
					"paid", "N");
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("orderId", order.get("orderId"));
			d.put("realYuanBao", order.get("realYuanBao"));
			d.put("realPay", order.get("realPay"));
			return StubServer.ok(d);
		});
		route("/tyjserver/appUser/checkPaymentPassword.action", req -> {
			String pwd = req.p("paymentPassword");
			if (pwd == null || req.user().get("payPassword") == null) {
				return StubServer.state("illegal");
			}
			return StubServer.state(pwd.equals(req.user().get("payPassword")) ? "success" : "errorPwd");
		});
		route(W + "operationPerpayment.action", req -> {
			Map<String, Object> order = payOrder(req);
			if (order == null) {
				return StubServer.state("fail");
			}
			Map<String, Object> w = Store.find("works", "worksId", order.get("worksId"));
			if (w == null) {
				return StubServer.state("fail");
			}
			Store.insert("wrtPaid", "userId", req.userId(), "worksId", w.get("worksId"));
			return StubServer.ok(judge(w, req.userId()));
		});
		route(W + "falseTagPay.action", req -> {
			return payOrder(req) == null ? StubServer.state("fail") : StubServer.state("success");
		});

		// 签章
		route(W + "tagCommand", req -> {
			if (Store.where("nfcTags", "userId", req.userId()).isEmpty()) {
				return StubServer.state("noArtists");
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			if ("tag1".equals(req.p("tagType"))) {
				d.put("readcmd", "34350060");
				d.put("lockstatecmd", "34440057");
				d.put("fastread", "34161040060");
			} else if ("tag4".equals(req.p("tagType"))) {
				d.put("lockcmd", "34,34,04,05,06,07,08,09,12,13,14,15,44,45,50,51,52,53,54,55");
				d.put("lockstatecmd", "34440057");
			} else {
				return StubServer.state("fail");
			}
			return StubServer.ok(d);
		});
		route(W + "getIssuedTagInfo", req -> {
			Map<String, Object> t = Store.find("nfcTags", "UIDFlag", req.p("UIDFlag"));
			if (t == null) {
				return StubServer.state("fail");
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("userId", t.get("userId"));
			d.put("UIDFlag", t.get("UIDFlag"));
			d.put("sKey", t.get("sKey"));
			return StubServer.ok(d);
		});
		route(W + "findProgress", req -> {
			Map<String, Object> t = Store.find("nfcTags", "UIDFlag", req.p("UIDFlag"));
			if (t == null || !req.userId().equals(t.get("userId"))) {
				return StubServer.state("illegal");
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("progress", t.get("progress"));
			return StubServer.ok(d);
		});
		route(W + "getUserType", req -> {
			Map<String, Object> u = Store.user(req.p("userInfo"));
			if (u == null) {
				return StubServer.state("fail");
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("userName", u.get("nickName"));
			d.put("userType", "A");
			return StubServer.ok(d);
		});
		// 首次签章: 为标签领取作品编号 (Signaturetwo)
		route(W + "getWorksId", req -> {
			Map<String, Object> t = Store.find("nfcTags", "UIDFlag", req.p("UIDFlag"));
			if (t == null || !req.userId().equals(t.get("userId")) || !"0000".equals(t.get("progress"))) {
				return StubServer.state("illegal");
			}
			long n = Long.parseLong(Store.newId());
			String worksId16 = String.format("%02x%02x%04x%06x%04x%04x%010x", 1, 2, 3, n % 0xFFFFFF, 5, 6, n).toUpperCase();
			String worksId10 = workId16To10(worksId16);
			String stickTime = new SimpleDateFormat("MMddHHmm").format(new Date());
			t.put("pendingWorksId", worksId16);
			t.put("pendingSortId", "0101" + String.format("%04d", n % 10000));
			t.put("pendingStickTime", stickTime);
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("worksId", worksId16);
			d.put("worksId10", worksId10);
			d.put("worksSortId", t.get("pendingSortId"));
			d.put("stickTime", stickTime);
			d.put("writecmd", "34,36");
			return StubServer.ok(d);
		});
		route(W + "saveUsedTag", req -> {
			Map<String, Object> t = Store.find("nfcTags", "UIDFlag", req.p("UIDFlag"));
			String worksId16 = req.p("worksId");
			if (t == null || worksId16 == null || req.p("checkTwo") == null || !req.userId().equals(t.get("userId"))) {
				return StubServer.state("illegal");
			}
			t.put("worksId", worksId16.toUpperCase());
			t.put("worksSortId", req.p("worksSortId"));
			t.put("stickTime", req.p("stickTime"));
			t.put("checkTwo", req.p("checkTwo").toUpperCase());
			t.put("progress", "0002");
			String worksId10 = workId16To10(worksId16);
			if (Store.find("works", "worksId", worksId10) == null) {
				Map<String, Object> u = Store.user(req.userId());
				Store.insert("works", "worksId", worksId10, "userId", req.userId(), "worksName", "作品" + worksId10.substring(28),
						"width", "68", "height", "136", "firstClass", "01", "secondClass", "01", "thirdClass", "01",
						"size", "1", "worksYear", "A2026", "authorName", u == null ? "" : u.get("nickName"),
						"textDescription", "", "showPicture", "", "viewPicture", "", "foundTime", System.currentTimeMillis());
			}
			return StubServer.state("success");
		});
		route(W + "autogenerationBlog", req -> {
			Map<String, Object> w = Store.find("works", "worksId", req.p("worksId"));
			if (w == null || !req.userId().equals(w.get("userId"))) {
				return StubServer.state("fail");
			}
			Store.insert("posts", "postId", Store.newId(), "userId", req.userId(),
					"content", "我刚刚为作品《" + w.get("worksName") + "》完成了签章", "worksId", w.get("worksId"),
					"createTime", System.currentTimeMillis());
			return StubServer.state("success");
		});
	}

	/** every path here needs the login; the app re-logs-in on "noLogin" */
	static void route(String path, StubServer.Handler h) {
		StubServer.route(path, req -> req.userId() == null ? StubServer.state("noLogin") : h.handle(req));
	}

	static Map<String, Object> usedTag(String uidFlag) {
		Map<String, Object> t = Store.find("nfcTags", "UIDFlag", uidFlag);
		return t == null || t.get("worksId") == null ? null : t;
	}

	/** marks the caller's unpaid order paid, taking its price from the balances */
	static Map<String, Object> payOrder(StubServer.Req req) {
		Map<String, Object> order = Store.find("wrtOrders", "orderId", req.p("orderId"));
		if (order == null || !req.userId().equals(order.get("userId")) || !"N".equals(order.get("paid"))) {
			return null;
		}
		Map<String, Object> u = req.user();
		double pay = Double.parseDouble((String) order.get("realPay"));
		double yb = Double.parseDouble((String) order.get("realYuanBao"));
		double fund = WalletRoutes.balance(u);
		double ybHeld = u.get("yuanBaoCount") == null ? 0 : Double.parseDouble(String.valueOf(u.get("yuanBaoCount")));
		if (pay > fund || yb > ybHeld) {
			return null;
		}
		u.put("expendableFund", WalletRoutes.money(fund - pay));
		u.put("yuanBaoCount", WalletRoutes.money(ybHeld - yb));
		order.put("paid", "Y");
		Store.insert("consumes", "userId", req.userId(), "payPurpose", "作品认证", "payTime", WalletRoutes.now(),
				"totalPay", order.get("realPay"));
		return order;
	}

	/** firstJudge's answer: may the caller see the work, and the work itself */
	static Map<String, Object> judge(Map<String, Object> w, String userId) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		boolean author = userId.equals(w.get("userId"));
		d.put("isAuthor", author ? "true" : "false");
		d.put("paidAuthor", Store.where("wrtPaid", "userId", userId, "worksId", w.get("worksId")).isEmpty() ? "0" : "1");
		d.put("hasAuthorInfo", w.get("authorName") != null ? "true" : "false");
		for (String k : new String[]{"worksId", "worksName", "firstClass", "secondClass", "thirdClass", "width", "height", "size", "viewPicture"}) {
			d.put(k, w.get(k) == null ? "" : w.get(k));
		}
		Map<String, Object> author2 = new LinkedHashMap<String, Object>();
		author2.put("worksYear", w.get("worksYear"));
		author2.put("authorName", w.get("authorName"));
		author2.put("textDescription", w.get("textDescription"));
		String pic = w.get("showPicture") == null ? "" : (String) w.get("showPicture");
		author2.put("showPicture", pic);
		author2.put("groupPicture", pic);
		author2.put("labelPicture", pic);
		author2.put("starmpPicture", pic);
		author2.put("authorId", w.get("userId"));
		d.put("authorInfo", author2);
		return d;
	}

	/** the app's 32-hex → 38-digit works id (2h→3d, 2h→3d, 4h→4d, 6h→8d, 4h→5d, 4h→5d, 10h→10d) */
	public static String workId16To10(String h) {
		int[][] parts = {{0, 2, 3}, {2, 4, 3}, {4, 8, 4}, {8, 14, 8}, {14, 18, 5}, {18, 22, 5}, {22, 32, 10}};
		StringBuilder sb = new StringBuilder();
		for (int[] p : parts) {
			sb.append(String.format("%0" + p[2] + "d", Long.parseLong(h.substring(p[0], p[1]), 16)));
		}
		return sb.toString();
	}
}
