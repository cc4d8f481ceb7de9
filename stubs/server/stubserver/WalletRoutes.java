// Part of the stand-in backend: the paths of the personal centre and wallet screens.
// Per user (in the "users" row): expendableFund (balance, a number), yuanBaoCount, payPassword.
// Tables: "rechargeOrders" (orderId, userId, totalFee, recType appAli/appWx, createTime, paid "N"/"Y",
// credited), "recharges" (userId, wayOfRecharge A=Alipay/B=WeChat, payTime, totalPay) and
// "consumes" (userId, payPurpose, payTime, totalPay; other areas add spending here).
// WeChat Pay and Alipay are outside services: an order stays unpaid until something (a test) sets
// its "paid" to "Y"; the result queries then credit it once.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletRoutes {
	static final String U = "/tyjserver/appUser/";
	static final String A = "/tyjserver/acct/";

	static void register() {
		// 余额与源宝
		StubServer.route(A + "appAccountQuery", req -> accountQuery(req));
		StubServer.route(A + "appAccountQuery.action", req -> accountQuery(req));
		// 支付密码
		StubServer.route(U + "existsPaymentPassword", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			return StubServer.state(req.user().get("payPassword") == null ? "fail" : "success");
		});
		StubServer.route(U + "setPaymentPassword", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			String pwd = req.p("paymentPassword");
			if (pwd == null || !pwd.matches("\\d{6}")) {
				return StubServer.state("error");
			}
			req.user().put("payPassword", pwd);
			return StubServer.state("success");
		});
		StubServer.route(U + "forgetPayPwdSend", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Store.sendCode((String) req.user().get("phone"));
			return StubServer.state("success");
		});
		// 校验最近发给本人手机的验证码
		StubServer.route(U + "checkSend", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			return StubServer.state(Store.checkCode((String) req.user().get("phone"), req.p("receiveCode")) ? "success" : "fail");
		});
		StubServer.route(U + "getIdentState", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			return StubServer.state(idNumber(req.userId()) == null ? "noIdent" : "success");
		});
		StubServer.route(U + "checkPwdOrIdent", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			return checkPwdOrIdent(req);
		});
		StubServer.route(U + "updatePayPwd", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			String pwd = req.p("newPayPwd");
			if (pwd == null || !pwd.matches("\\d{6}") || req.p("checkType") == null) {
				return StubServer.state("illegal");
			}
			if (!Store.checkCode((String) req.user().get("phone"), req.p("receiveCode"))) {
				return StubServer.state("illegal");
			}
			Map<String, Object> check = checkPwdOrIdent(req);
			if (!"success".equals(check.get("state"))) {
				return StubServer.state("errorPwd");
			}
			Store.CODES.remove(req.user().get("phone"));
			req.user().put("payPassword", pwd);
			return StubServer.state("success");
		});
		// 充值下单
		StubServer.route(A + "rechargeDispatchCenter", req -> {
			if (req.userId() == null) {
				return StubServer.state("noSession");
			}
			String type = req.p("recType");
			double fee;
			try {
				fee = Double.parseDouble(req.p("totalFee"));
			} catch (Exception e) {
				return StubServer.state("fail");
			}
			if (fee <= 0 || !("appAli".equals(type) || "appWx".equals(type))) {
				return StubServer.state("fail");
			}
			Map<String, Object> order = Store.insert("rechargeOrders", "orderId", "R" + Store.newId(), "userId", req.userId(),
					"totalFee", req.p("totalFee"), "recType", type, "createTime", now(), "paid", "N", "credited", "N");
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("orderId", order.get("orderId"));
			data.put("totalPrice", order.get("totalFee"));
			data.put("createTime", order.get("createTime"));
			return StubServer.ok(data);
		});
		// 微信预支付信息 (stand-in: 不会真的付款)
		StubServer.route(A + "wxPayRequest", req -> {
			if (req.userId() == null) {
				return StubServer.state("noSession");
			}
			Map<String, Object> order = order(req, req.p("orderId"), "appWx");
			if (order == null) {
				return StubServer.state("fail");
			}
			order.put("prepayId", "wx" + order.get("orderId"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			// The prepay id here is just the order id with "wx" in front, and appId, partnerid and
			// sign are fixed strings. A real WeChat Pay prepay reply carries a prepay id issued by
			// WeChat and a signature computed over these fields, so the real WeChat SDK will not
			// complete a payment with this data.
			data.put("appId", "YOUR_WX_APP_ID");
			data.put("partnerid", "stand-in");
			data.put("prepayid", order.get("prepayId"));
			data.put("noncestr", Store.newId());
			data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			data.put("sign", "stand-in");
			data.put("return_code", "SUCCESS");
			return StubServer.ok(data);
		});
		// 支付宝订单提交 (stand-in: 订单仍未支付)
		StubServer.route("/tyjserver/payment/appAliyPayResponseDispatcher", req -> {
			if (req.userId() == null) {
				return StubServer.state("noSession");
			}
			Map<String, Object> order = order(req, req.p("outTradeNo"), "appAli");
			if (order == null) {
				return StubServer.state("fail");
			}
			order.put("aliSubmitted", "Y");
			return StubServer.state("success");
		});
		// 支付结果
		StubServer.route(A + "wxPaySuccessQuery", req -> payResult(req, req.p("orderId"), "appWx"));
		StubServer.route(A + "appSuccessRequest", req -> payResult(req, req.p("outTradeNo"), "appAli"));
		// 充值记录与消费记录
		StubServer.route(A + "appRechargeRecordQuery", req -> {
			if (req.userId() == null) {
				return StubServer.state("noSession");
			}
			return StubServer.ok(records("recharges", req.userId(), "wayOfRecharge"));
		});
		StubServer.route(A + "appConsumeRecordQuery", req -> {
			if (req.userId() == null) {
				return StubServer.state("noSession");
			}
			return StubServer.ok(records("consumes", req.userId(), "payPurpose"));
		});
	}

	static Object accountQuery(StubServer.Req req) {
		if (req.userId() == null) {
			return StubServer.state("noSession");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("expendableFund", money(balance(req.user())));
		data.put("yuanBaoCount", String.valueOf(req.user().get("yuanBaoCount") == null ? 0 : req.user().get("yuanBaoCount")));
		return StubServer.ok(data);
	}

	static Map<String, Object> checkPwdOrIdent(StubServer.Req req) {
		Map<String, Object> u = req.user();
		if ("oldPwd".equals(req.p("checkType"))) {
			if (req.p("oldPwd") == null) {
				return StubServer.state("illegal");
			}
			return StubServer.state(req.p("oldPwd").equals(u.get("payPassword")) ? "success" : "errorPwd");
		}
		if ("ident".equals(req.p("checkType"))) {
			String id = idNumber(req.userId());
			if (id == null) {
				return StubServer.state("noIdent");
			}
			return StubServer.state(id.equalsIgnoreCase(String.valueOf(req.p("ident"))) ? "success" : "errIdent");
		}
		return StubServer.state("illegal");
	}

	/** The ID number of the user's passed real-name check, or null. */
	static String idNumber(String userId) {
		Map<String, Object> u = Store.user(userId);
		if (u == null || !"3".equals(String.valueOf(u.get("realNameState")))) {
			return null;
		}
		List<Map<String, Object>> reqs = Store.where("realNameRequests", "userId", userId);
		return reqs.isEmpty() ? null : (String) reqs.get(reqs.size() - 1).get("idnumber");
	}

	static Map<String, Object> order(StubServer.Req req, String orderId, String type) {
		Map<String, Object> order = Store.find("rechargeOrders", "orderId", orderId);
		if (order == null || !req.userId().equals(order.get("userId")) || !type.equals(order.get("recType"))) {
			return null;
		}
		return order;
	}

	/** The result of a recharge: "fail" while unpaid; once paid, the balance is credited once. */
	static Object payResult(StubServer.Req req, String orderId, String type) {
		if (req.userId() == null) {
			return StubServer.state("noSession");
		}
		Map<String, Object> order = order(req, orderId, type);
		if (order == null) {
			return StubServer.state("error");
		}
		if (!"Y".equals(order.get("paid"))) {
			return StubServer.state("fail");
		}
		Map<String, Object> u = req.user();
		synchronized (order) {
			if (!"Y".equals(order.get("credited"))) {
				order.put("credited", "Y");
				double fee = Double.parseDouble((String) order.get("totalFee"));
				u.put("expendableFund", balance(u) + fee);
				Store.insert("recharges", "userId", u.get("userId"), "wayOfRecharge", "appWx".equals(type) ? "B" : "A",
						"payTime", now(), "totalPay", money(fee));
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("totalFee", order.get("totalFee"));
		data.put("phoneNumber", u.get("phone"));
		data.put("content", "余额 " + money(balance(u)));
		return StubServer.ok(data);
	}

	static List<Map<String, Object>> records(String table, String userId, String kind) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : Store.where(table, "userId", userId)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put(kind, r.get(kind));
			row.put("payTime", String.valueOf(r.get("payTime")));
			row.put("totalPay", String.valueOf(r.get("totalPay")));
			out.add(0, row);
		}
		return out;
	}

	static double balance(Map<String, Object> u) {
		Object v = u.get("expendableFund");
		return v == null ? 0 : Double.parseDouble(String.valueOf(v));
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
