// Part of the stand-in backend: the paths of the orders screens (buyer's and seller's order lists,
// deleting a closed order).
//
// Orders live in the Store table "orders", one row per order (per shop), as the confirm-order
// path (/tyjserver/order/create, MallRoutes) makes them (newOrder below does it the same way):
//   orderId, userId (the buyer), shopId, state ("A" 待付款, "B" 待发货, "C" 已发货, "D" 确认收货,
//   "E" 交易关闭, "F" 交易完成), createTime (epoch ms), time ("yyyy-MM-dd HH:mm:ss"),
//   payDeadline (epoch ms; an unpaid order closes then), price (order total), receiveId,
//   goods (list of {goodsId, image, goodsName, sClass, fClass, wClass, goodsSize, price}),
//   buyerDeleted (true once the buyer deleted it: gone from the buyer's lists, kept for the seller).
// Making an order and closing it leave the shop a row in "shopMessages" (see SellRoutes).
// A shop is a row of the table "shops" (shopId, userId = its owner, shopName, logoPath).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderRoutes {
	/** Time an unpaid order waits for payment before it is closed. */
	public static final long PAY_LIMIT_MS = 24L * 3600 * 1000;

	static void register() {
		// 买家订单列表: page, pageSize, key, type (空 = 全部)
		StubServer.route("/tyjserver/order/borders", req -> list(req, false));
		// 卖家订单列表
		StubServer.route("/tyjserver/order/sorders", req -> list(req, true));
		// 买家删除已关闭的订单: orderId
		StubServer.route("/tyjserver/order/delete", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			closeExpired();
			Map<String, Object> o = Store.find("orders", "orderId", req.p("orderId"));
			if (o == null || !req.userId().equals(String.valueOf(o.get("userId")))
					|| Boolean.TRUE.equals(o.get("buyerDeleted")) || !"E".equals(o.get("state"))) {
				return StubServer.state("error");
			}
			o.put("buyerDeleted", true);
			return StubServer.state("success");
		});
	}

	/** A new unpaid order of the buyer for the goods of one shop, as confirming an order makes it. */
	public static Map<String, Object> newOrder(String buyerId, String shopId, List<Map<String, Object>> goods, String receiveId) {
		long now = System.currentTimeMillis();
		double price = 0;
		for (Map<String, Object> g : goods) {
			price += num(g.get("price"));
		}
		Map<String, Object> o = Store.insert("orders", "orderId", Store.newId(), "userId", buyerId, "shopId", shopId, "state", "A",
				"createTime", now, "time", format(now), "payDeadline", now + PAY_LIMIT_MS, "price", price,
				"receiveId", receiveId, "goods", goods, "buyerDeleted", false);
		message(o, "买家下单了", "已被买家下单，等待买家付款。");
		return o;
	}

	/** An account message to the order's shop (卖家中心 → 消息), about its first goods. */
	static void message(Map<String, Object> o, String type, String content) {
		List<Map<String, Object>> goods = goods(o);
		Map<String, Object> g = goods.isEmpty() ? new LinkedHashMap<String, Object>() : goods.get(0);
		Store.insert("shopMessages", "shopId", o.get("shopId"), "messageType", type, "messageContent",
				"订单" + o.get("orderId") + "的藏品《" + g.get("goodsName") + "》" + content, "messageImg", g.get("image"),
				"orderTime", o.get("createTime"), "time", System.currentTimeMillis(), "messageState", "0");
	}

	/** Closes (state E) every unpaid order whose time to pay has run out (or has at most a second left). */
	static void closeExpired() {
		long now = System.currentTimeMillis();
		for (Map<String, Object> o : Store.table("orders")) {
			if ("A".equals(o.get("state")) && deadline(o) - now <= 1000) {
				o.put("state", "E");
				message(o, "交易关闭了", "超时未付款，交易已关闭。");
			}
		}
	}

	static Object list(StubServer.Req req, boolean seller) {
		String me = req.userId();
		if (me == null) {
			return StubServer.state("noLogin");
		}
		int page;
		int size;
		try {
			page = Integer.parseInt(req.p("page"));
			size = Integer.parseInt(req.p("pageSize"));
		} catch (NumberFormatException e) {
			return StubServer.state("error");
		}
		if (page < 1 || size < 1) {
			return StubServer.state("error");
		}
		closeExpired();
		Set<String> shops = new HashSet<String>();
		for (Map<String, Object> s : Store.where("shops", "userId", me)) {
			shops.add(String.valueOf(s.get("shopId")));
		}
		String type = req.p("type");
		String key = req.p("key");
		List<Map<String, Object>> all = Store.table("orders");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// 最新的订单在前
		for (int i = all.size() - 1; i >= 0; i--) {
			Map<String, Object> o = all.get(i);
			boolean mine = seller ? shops.contains(String.valueOf(o.get("shopId")))
					: me.equals(String.valueOf(o.get("userId"))) && !Boolean.TRUE.equals(o.get("buyerDeleted"));
			if (mine && (type == null || type.isEmpty() || type.equals(o.get("state")))
					&& (key == null || key.isEmpty() || matches(o, key))) {
				rows.add(o);
			}
		}
		long now = System.currentTimeMillis();
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : Store.page(rows, page, size)) {
			orders.add(seller ? sellerView(o, now) : buyerView(o, now));
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("count", rows.size());
		data.put("page", page);
		data.put("pageCount", (rows.size() + size - 1) / size);
		data.put("orders", orders);
		return StubServer.ok(data);
	}

	static Map<String, Object> buyerView(Map<String, Object> o, long now) {
		Map<String, Object> v = common(o, now);
		Map<String, Object> shop = Store.find("shops", "shopId", o.get("shopId"));
		v.put("shopId", o.get("shopId"));
		v.put("shopName", shop != null ? shop.get("shopName") : o.get("shopName"));
		v.put("shopLogo", shop != null ? shop.get("logoPath") : o.get("shopLogo"));
		return v;
	}

	static Map<String, Object> sellerView(Map<String, Object> o, long now) {
		Map<String, Object> v = common(o, now);
		Map<String, Object> buyer = Store.user(String.valueOf(o.get("userId")));
		v.put("userId", o.get("userId"));
		if (buyer != null) {
			v.put("nickName", buyer.get("nickName"));
			Object portrait = buyer.get("portrait");
			v.put("portrait", portrait == null || "".equals(portrait) ? null : portrait);
		}
		return v;
	}

	static Map<String, Object> common(Map<String, Object> o, long now) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("orderId", o.get("orderId"));
		v.put("state", o.get("state"));
		v.put("time", o.get("time") != null ? o.get("time") : format(num(o.get("createTime")).longValue()));
		List<Map<String, Object>> goods = goods(o);
		double total = 0;
		for (Map<String, Object> g : goods) {
			total += num(g.get("price"));
		}
		v.put("price", o.get("price") != null ? num(o.get("price")) : total);
		v.put("timeLength", "A".equals(o.get("state")) ? Math.max(0, deadline(o) - now) : 0);
		v.put("goods", goods);
		return v;
	}

	/** The order's goods as the lists read them; fields missing in the order come from the "goods" table. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> goods(Map<String, Object> o) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		Object list = o.get("goods");
		if (!(list instanceof List)) {
			return out;
		}
		for (Object item : (List<Object>) list) {
			Map<String, Object> g = item instanceof Map ? (Map<String, Object>) item : new LinkedHashMap<String, Object>();
			Map<String, Object> base = Store.find("goods", "goodsId", g.get("goodsId") != null ? g.get("goodsId") : item);
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("goodsId", pick(g, base, "goodsId", "goodsId"));
			v.put("image", pick(g, base, "image", "imagePath"));
			v.put("goodsName", pick(g, base, "goodsName", "goodsName"));
			v.put("sClass", pick(g, base, "sClass", "sClass"));
			v.put("fClass", pick(g, base, "fClass", "fClass"));
			v.put("wClass", pick(g, base, "wClass", "wClass"));
			v.put("goodsSize", pick(g, base, "goodsSize", "size"));
			v.put("price", num(pick(g, base, "price", "price")));
			out.add(v);
		}
		return out;
	}

	static Object pick(Map<String, Object> g, Map<String, Object> base, String key, String alt) {
		if (g.get(key) != null) {
			return g.get(key);
		}
		if (g.get(alt) != null) {
			return g.get(alt);
		}
		if (base == null) {
			return null;
		}
		return base.get(key) != null ? base.get(key) : base.get(alt);
	}

	static boolean matches(Map<String, Object> o, String key) {
		if (String.valueOf(o.get("orderId")).contains(key)) {
			return true;
		}
		for (Map<String, Object> g : goods(o)) {
			if (g.get("goodsName") != null && g.get("goodsName").toString().contains(key)) {
				return true;
			}
		}
		return false;
	}

	static long deadline(Map<String, Object> o) {
		if (o.get("payDeadline") != null) {
			return num(o.get("payDeadline")).longValue();
		}
		return num(o.get("createTime")).longValue() + PAY_LIMIT_MS;
	}

	static Double num(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return v == null ? 0d : Double.parseDouble(v.toString());
		} catch (NumberFormatException e) {
			return 0d;
		}
	}

	static String format(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}
}
