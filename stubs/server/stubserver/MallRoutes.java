// Part of the stand-in backend: the paths of the shop, buying screens (goods search and detail, cart,
// addresses, confirming an order, the buyer's profile and bills).
// Tables (shared with SellRoutes):
//   "shops" (shopId, userId = owner, shopName, logoPath, shopAddress, shopTel, bannerPath, availableAmount,
//   yuanBao, unPay, bondAmount, bondState "0" unpaid / "1" paid, createTime ms),
//   "goods" (goodsId, shopId, userId = seller, worksId, goodsName, price (int), fClass, sClass, wClass,
//   size "w*h", imagePath (main picture), goodsDes, usesScope "a*b", browserCount, state "0" being made /
//   "1" on shelf / "2" taken off / "3" sold, addTime ms),
//   "goodsImages" (infoId, goodsId, type "1" main / "2" detail, describe, imagePath, sortNum),
//   "cart" (itemId, userId, goodsId), "addresses" (receiveId, userId, receivePerson, phone, province, city,
//   area, detailedAddress, postcode, state "2" default / "1"), "yuanBaoRecords" (userId, type "1" in /
//   "0" out, amount, profile, time ms), "goodsViews" (goodsId, shopId, time ms).
// Orders are made in "orders" through OrderRoutes.newOrder (one per shop, unpaid).
// Balance bills read WalletRoutes' "recharges" (income) and "consumes" (spending).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MallRoutes {
	static final String B = "/tyjserver/buyer/";
	static final String G = "/tyjserver/goods/";

	static void register() {
		// 买家信息: 昵称与头像
		StubServer.route(B + "getUserInfo", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("nickName", str(req.user().get("nickName")));
			data.put("portrait", str(req.user().get("portrait")));
			return StubServer.ok(data);
		});
		// 搜索在售商品: page, pageSize, search
		StubServer.route(G + "searchGoods", req -> {
			String key = str(req.p("search")).trim();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : Store.where("goods", "state", "1")) {
				if (key.isEmpty() || (str(g.get("goodsName")) + " " + str(g.get("fClass")) + " " + str(g.get("sClass"))
						+ " " + str(g.get("wClass"))).contains(key)) {
					rows.add(g);
				}
			}
			newestFirst(rows);
			int size = intP(req.p("pageSize"), 8);
			List<Object> goods = new ArrayList<Object>();
			for (Map<String, Object> g : Store.page(rows, intP(req.p("page"), 1), size)) {
				goods.add(goodsJson(g));
			}
			return StubServer.ok(pageData(goods, rows.size(), intP(req.p("page"), 1), size));
		});
		// 商品详情 (买家): goodsId; 浏览数加一
		StubServer.route(G + "getGoodsDetails", req -> {
			Map<String, Object> g = Store.find("goods", "goodsId", req.p("goodsId"));
			if (g == null) {
				return StubServer.state("error");
			}
			g.put("browserCount", num(g.get("browserCount")) + 1);
			Store.insert("goodsViews", "goodsId", g.get("goodsId"), "shopId", g.get("shopId"), "time", System.currentTimeMillis());
			Map<String, Object> shop = Store.find("shops", "shopId", g.get("shopId"));
			Map<String, Object> one = goodsJson(g);
			one.put("goodsSize", str(g.get("size")));
			one.put("goodsDes", str(g.get("goodsDes")));
			one.put("shopName", shop == null ? "" : str(shop.get("shopName")));
			one.put("shopLogoPath", shop == null ? "" : str(shop.get("logoPath")));
			one.put("tradingNum", String.valueOf(Store.where("goods", "shopId", g.get("shopId"), "state", "3").size()));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("goods", Collections.singletonList(one));
			data.put("author", author(g));
			data.put("mainPic", mainPics(g));
			return StubServer.ok(data);
		});
		// 商品的作品信息与用途 (买家)
		StubServer.route(G + "getGoodsImages", req -> {
			Map<String, Object> g = Store.find("goods", "goodsId", req.p("goodsId"));
			if (g == null) {
				return StubServer.state("error");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("works", worksJson(g));
			data.put("author", author(g));
			data.put("usesScope", str(g.get("usesScope")));
			data.put("images", images(g));
			return StubServer.ok(data);
		});
		// 购物车: 按店铺分组
		StubServer.route(B + "getShopItem", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Map<String, Object>> byShop = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> item : Store.where("cart", "userId", req.userId())) {
				Map<String, Object> g = Store.find("goods", "goodsId", item.get("goodsId"));
				if (g == null) {
					continue;
				}
				String shopId = str(g.get("shopId"));
				Map<String, Object> shop = byShop.get(shopId);
				if (shop == null) {
					Map<String, Object> s = Store.find("shops", "shopId", shopId);
					shop = new LinkedHashMap<String, Object>();
					shop.put("shopId", shopId);
					shop.put("shopName", s == null ? "" : str(s.get("shopName")));
					shop.put("logoPath", s == null ? "" : str(s.get("logoPath")));
					shop.put("goodsInfo", new ArrayList<Object>());
					byShop.put(shopId, shop);
				}
				Map<String, Object> one = goodsJson(g);
				one.put("itemId", str(item.get("itemId")));
				one.put("goodsSize", str(g.get("size")));
				((List<Object>) shop.get("goodsInfo")).add(one);
			}
			return StubServer.ok(new ArrayList<Object>(byShop.values()));
		});
		// 添加购物车 is not called by any screen; a test puts goods in "cart" with addToCart.

		// 收货地址
		StubServer.route(B + "getReceive", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> a : Store.page(Store.where("addresses", "userId", req.userId()),
					intP(req.p("page"), 1), intP(req.p("pageSize"), 20))) {
				data.add(addressJson(a));
			}
			return StubServer.ok(data);
		});
		StubServer.route(B + "saveReceiveCargoInfo", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			if (blank(req.p("receivePerson")) || blank(req.p("phone")) || blank(req.p("detailedAddress"))) {
				return StubServer.state("illegal");
			}
			boolean first = Store.where("addresses", "userId", req.userId()).isEmpty();
			Map<String, Object> a = Store.insert("addresses", "receiveId", Store.newId(), "userId", req.userId());
			copyAddress(req, a);
			a.put("state", first ? "2" : "1");
			return StubServer.ok(addressJson(a));
		});
		StubServer.route(B + "editReceiveCargoInfo", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> a = ownAddress(req);
			if (a == null || blank(req.p("receivePerson")) || blank(req.p("phone")) || blank(req.p("detailedAddress"))) {
				return StubServer.state("illegal");
			}
			copyAddress(req, a);
			return StubServer.ok(addressJson(a));
		});
		StubServer.route(B + "signDefault", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> a = ownAddress(req);
			if (a == null) {
				return StubServer.state("illegal");
			}
			for (Map<String, Object> other : Store.where("addresses", "userId", req.userId())) {
				other.put("state", "1");
			}
			a.put("state", "2");
			return StubServer.state("success");
		});
		StubServer.route(B + "delReceive", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> a = ownAddress(req);
			if (a == null) {
				return StubServer.state("illegal");
			}
			Store.table("addresses").remove(a);
			return StubServer.state("success");
		});
		StubServer.route(B + "getDefault", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> rows = Store.where("addresses", "userId", req.userId(), "state", "2");
			return rows.isEmpty() ? StubServer.state("none") : StubServer.ok(addressJson(rows.get(0)));
		});
		// 提交订单: receiveId, goodsIds (选中的商品, 逗号分隔; 不给时为整个购物车), type (配送方式)
		StubServer.route("/tyjserver/order/create", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> addr = Store.where("addresses", "userId", req.userId(), "receiveId", req.p("receiveId"));
			if (addr.isEmpty()) {
				return StubServer.state("error");
			}
			List<String> chosen = blank(req.p("goodsIds")) ? null : Arrays.asList(req.p("goodsIds").split(","));
			Map<String, List<Map<String, Object>>> byShop = new LinkedHashMap<String, List<Map<String, Object>>>();
			List<Map<String, Object>> taken = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> item : Store.where("cart", "userId", req.userId())) {
				Map<String, Object> g = Store.find("goods", "goodsId", item.get("goodsId"));
				if (g == null || !"1".equals(g.get("state")) || (chosen != null && !chosen.contains(str(g.get("goodsId"))))) {
					continue;
				}
				Map<String, Object> og = new LinkedHashMap<String, Object>();
				og.put("goodsId", str(g.get("goodsId")));
				og.put("image", str(g.get("imagePath")));
				og.put("goodsName", str(g.get("goodsName")));
				og.put("sClass", str(g.get("sClass")));
				og.put("fClass", str(g.get("fClass")));
				og.put("wClass", str(g.get("wClass")));
				og.put("goodsSize", str(g.get("size")));
				og.put("price", num(g.get("price")));
				List<Map<String, Object>> list = byShop.get(str(g.get("shopId")));
				if (list == null) {
					list = new ArrayList<Map<String, Object>>();
					byShop.put(str(g.get("shopId")), list);
				}
				list.add(og);
				taken.add(item);
			}
			if (byShop.isEmpty()) {
				return StubServer.state("none");
			}
			List<String> ids = new ArrayList<String>();
			double total = 0;
			for (Map.Entry<String, List<Map<String, Object>>> e : byShop.entrySet()) {
				Map<String, Object> o = OrderRoutes.newOrder(req.userId(), e.getKey(), e.getValue(), req.p("receiveId"));
				o.put("deliveryType", str(req.p("type")));
				ids.add(str(o.get("orderId")));
				total += Double.parseDouble(String.valueOf(o.get("price")));
			}
			Store.table("cart").removeAll(taken);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("orderId", String.join(",", ids));
			data.put("price", WalletRoutes.money(total));
			return StubServer.ok(data);
		});
		// 现金余额账单: 充值为收入, 消费为支出
		StubServer.route(B + "getAcctRecord", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : Store.where("recharges", "userId", req.userId())) {
				rows.add(bill("1", r.get("totalPay"), "账户充值", r.get("payTime"), r));
			}
			for (Map<String, Object> r : Store.where("consumes", "userId", req.userId())) {
				rows.add(bill("0", r.get("totalPay"), str(r.get("payPurpose")), r.get("payTime"), r));
			}
			return StubServer.ok(billPage(rows, req));
		});
		// 添宝(元宝)账单
		StubServer.route(B + "getYuanBaoRecord", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : Store.where("yuanBaoRecords", "userId", req.userId())) {
				rows.add(bill(str(r.get("type")), r.get("amount"), str(r.get("profile")), r.get("time"), r));
			}
			return StubServer.ok(billPage(rows, req));
		});
	}

	/** A test's stand-in for the add-to-cart call that no screen makes. */
	public static Map<String, Object> addToCart(String userId, String goodsId) {
		return Store.insert("cart", "itemId", Store.newId(), "userId", userId, "goodsId", goodsId);
	}

	static Map<String, Object> bill(String type, Object amount, String profile, Object time, Map<String, Object> src) {
		long ms = time instanceof Number ? ((Number) time).longValue() : parseTime(str(time));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("time", String.valueOf(ms));
		t.put("day", String.valueOf(c.get(Calendar.DAY_OF_WEEK) - 1));
		Map<String, Object> b = new LinkedHashMap<String, Object>();
		b.put("type", type);
		b.put("amount", str(amount));
		b.put("profile", profile);
		b.put("acctRecordInfoId", String.valueOf(System.identityHashCode(src)));
		b.put("time", t);
		return b;
	}

	static List<Map<String, Object>> billPage(List<Map<String, Object>> rows, StubServer.Req req) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(Long.parseLong(str(((Map) b.get("time")).get("time"))),
						Long.parseLong(str(((Map) a.get("time")).get("time"))));
			}
		});
		return Store.page(rows, intP(req.p("page"), 1), intP(req.p("pageSize"), 20));
	}

	static long parseTime(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (Exception e) {
			return System.currentTimeMillis();
		}
	}

	static Map<String, Object> ownAddress(StubServer.Req req) {
		List<Map<String, Object>> rows = Store.where("addresses", "userId", req.userId(), "receiveId", req.p("receiveId"));
		return rows.isEmpty() ? null : rows.get(0);
	}

	static void copyAddress(StubServer.Req req, Map<String, Object> a) {
		for (String k : new String[]{"receivePerson", "phone", "province", "city", "area", "detailedAddress", "postcode"}) {
			a.put(k, str(req.p(k)));
		}
	}

	static Map<String, Object> addressJson(Map<String, Object> a) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[]{"receiveId", "receivePerson", "phone", "province", "city", "area", "detailedAddress", "postcode", "state"}) {
			m.put(k, str(a.get(k)));
		}
		return m;
	}

	/** The fields every goods list reads. */
	static Map<String, Object> goodsJson(Map<String, Object> g) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("goodsId", str(g.get("goodsId")));
		m.put("goodsName", str(g.get("goodsName")));
		m.put("price", (int) num(g.get("price")));
		m.put("size", str(g.get("size")));
		m.put("imagePath", str(g.get("imagePath")));
		m.put("fClass", str(g.get("fClass")));
		m.put("sClass", str(g.get("sClass")));
		m.put("wClass", str(g.get("wClass")));
		m.put("browserCount", (int) num(g.get("browserCount")));
		m.put("state", str(g.get("state")));
		return m;
	}

	static Map<String, Object> pageData(List<Object> goods, int count, int page, int size) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("goods", goods);
		data.put("count", count);
		data.put("page", page);
		data.put("pageCount", (count + size - 1) / size);
		return data;
	}

	/** The author of the goods' work (or its seller when the work is unknown). */
	static Map<String, Object> author(Map<String, Object> g) {
		Map<String, Object> w = Store.find("works", "worksId", g.get("worksId"));
		Object authorId = w != null && w.get("userId") != null ? w.get("userId") : g.get("userId");
		Map<String, Object> u = Store.user(str(authorId));
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("userId", str(authorId));
		a.put("realName", u == null ? "" : str(u.get("realname")).isEmpty() ? str(u.get("nickName")) : str(u.get("realname")));
		a.put("portrait", u == null ? "" : str(u.get("portrait")));
		a.put("worksNum", String.valueOf(Store.where("works", "userId", authorId).size()));
		a.put("fansCount", String.valueOf(Store.where("follows", "followId", authorId).size()));
		return a;
	}

	static List<String> mainPics(Map<String, Object> g) {
		List<String> pics = new ArrayList<String>();
		if (!str(g.get("imagePath")).isEmpty()) {
			pics.add(str(g.get("imagePath")));
		}
		return pics;
	}

	/** The goods' detail pictures and texts in sortNum order. */
	static List<Object> images(Map<String, Object> g) {
		List<Map<String, Object>> rows = Store.where("goodsImages", "goodsId", g.get("goodsId"), "type", "2");
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(num(a.get("sortNum")), num(b.get("sortNum")));
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : rows) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("infoId", str(r.get("infoId")));
			m.put("describe", str(r.get("describe")));
			m.put("imagePath", str(r.get("imagePath")));
			m.put("sortNum", str(r.get("sortNum")));
			out.add(m);
		}
		return out;
	}

	/** The work behind the goods, with the field names the detail pages read. */
	static Map<String, Object> worksJson(Map<String, Object> g) {
		Map<String, Object> w = Store.find("works", "worksId", g.get("worksId"));
		if (w == null) {
			w = new LinkedHashMap<String, Object>();
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("worksId", str(g.get("worksId")));
		m.put("name", str(w.get("worksName")).isEmpty() ? str(g.get("goodsName")) : str(w.get("worksName")));
		m.put("view", str(w.get("viewPicture")).isEmpty() ? str(w.get("showPicture")) : str(w.get("viewPicture")));
		m.put("width", str(w.get("width")));
		m.put("height", str(w.get("height")));
		m.put("year", str(w.get("worksYear")));
		m.put("fClass", str(w.get("firstClass")));
		m.put("tClass", str(w.get("thirdClass")));
		m.put("desc", str(w.get("textDescription")));
		return m;
	}

	static void newestFirst(List<Map<String, Object>> rows) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(num(b.get("addTime")), num(a.get("addTime")));
			}
		});
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static double num(Object o) {
		try {
			return o == null ? 0 : Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int intP(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
