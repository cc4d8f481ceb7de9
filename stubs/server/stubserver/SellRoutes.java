// Part of the stand-in backend: the paths of the shop, selling screens (the seller's shop, its goods
// with their pictures and texts, shelves, assets, messages and account records).
// Tables: see MallRoutes ("shops", "goods", "goodsImages", "goodsViews"), and "shopMessages" (shopId,
// messageType, messageContent, messageImg, orderTime ms, time ms, messageState "0" unread; made by
// OrderRoutes when a buyer orders the shop's goods and when the order changes state), "shopRecords" (shopId,
// kind "tran" transaction / "acct" income-expense, time ms, sumAmount, profile).
// Every seller path answers for the logged-in user's own shop; the asset, cover, message and record
// paths answer only when the shop that the request names (shopId, shopAcctInfoId) is that shop.
// The deposit (保证金) has no payment path: it stays unpaid (bondState "0") unless a test sets it.
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.MallRoutes.blank;
import static stubserver.MallRoutes.intP;
import static stubserver.MallRoutes.num;
import static stubserver.MallRoutes.str;

public class SellRoutes {
	static final String S = "/tyjserver/seller/";
	static final String G = "/tyjserver/goods/";
	/** Use scopes a seller can tag goods with (at most five). */
	static final String[] USES_SCOPES = {"客厅", "卧室", "书房", "餐厅", "办公室", "茶室", "酒店", "会所"};
	static final int MAX_DETAIL_IMAGES = 9;

	static void register() {
		// 实名认证等级: "3" = 已通过实名认证
		StubServer.route("/tyjserver/autn/appAuthLevelQuery", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("level", str(req.user().get("realNameState")).isEmpty() ? "0" : str(req.user().get("realNameState")));
			return StubServer.ok(data);
		});
		// 卖家信息: 无店铺 noPrivilege
		StubServer.route(S + "appQuerySellerInfo", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> shop = shopOf(req.userId());
			if (shop == null) {
				return StubServer.state("noPrivilege");
			}
			long today = startOfDay();
			int views = 0;
			for (Map<String, Object> v : Store.where("goodsViews", "shopId", shop.get("shopId"))) {
				views += num(v.get("time")) >= today ? 1 : 0;
			}
			int orders = 0;
			double paid = 0;
			for (Map<String, Object> o : Store.where("orders", "shopId", shop.get("shopId"))) {
				if (num(o.get("createTime")) >= today) {
					orders++;
					if (!"A".equals(o.get("state")) && !"E".equals(o.get("state"))) {
						paid += num(o.get("price"));
					}
				}
			}
			Map<String, Object> data = shopJson(shop);
			data.put("scanOfDay", String.valueOf(views));
			data.put("ordrOfDay", String.valueOf(orders));
			data.put("payOfDay", WalletRoutes.money(paid));
			return StubServer.ok(data);
		});
		// 开店: shopName (1..7字), 文件 shopLog
		StubServer.route(S + "appInitialShop", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			String name = str(req.p("shopName")).trim();
			if (!"3".equals(str(req.user().get("realNameState"))) || name.isEmpty() || name.length() > 7
					|| shopOf(req.userId()) != null) {
				return StubServer.state("illegal");
			}
			String logo = req.saveFile("shopLog");
			Store.insert("shops", "shopId", Store.newId(), "userId", req.userId(), "shopName", name,
					"logoPath", logo == null ? "" : logo, "shopAddress", str(req.user().get("city")),
					"shopTel", str(req.user().get("phone")), "bannerPath", "", "availableAmount", 0.0, "yuanBao", 0.0,
					"unPay", 0.0, "bondAmount", 0.0, "bondState", "0", "createTime", System.currentTimeMillis());
			return StubServer.state("success");
		});
		// 店铺资料与资产
		StubServer.route(S + "appQueryShopAsset", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> shop = askedShop(req);
			if (shop == null) {
				return StubServer.state("illegal");
			}
			Map<String, Object> data = shopJson(shop);
			data.put("shopTel", str(shop.get("shopTel")));
			data.put("bannerPath", str(shop.get("bannerPath")));
			data.put("availableAmount", WalletRoutes.money(num(shop.get("availableAmount"))));
			data.put("yuanBao", WalletRoutes.money(num(shop.get("yuanBao"))));
			data.put("unPay", WalletRoutes.money(num(shop.get("unPay"))));
			data.put("bondAmount", WalletRoutes.money(num(shop.get("bondAmount"))));
			data.put("bondState", str(shop.get("bondState")));
			return StubServer.ok(data);
		});
		// 店铺封面: 文件 banner
		StubServer.route(S + "appUploadBanner", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> shop = askedShop(req);
			String banner = req.saveFile("banner");
			if (shop == null || banner == null) {
				return StubServer.state("illegal");
			}
			shop.put("bannerPath", banner);
			return StubServer.state("success");
		});
		// 店铺账户消息
		StubServer.route(S + "appQueryAcctMess", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			OrderRoutes.closeExpired();
			Map<String, Object> shop = askedShop(req);
			List<Object> data = new ArrayList<Object>();
			if (shop != null) {
				List<Map<String, Object>> rows = Store.where("shopMessages", "shopId", shop.get("shopId"));
				Collections.reverse(rows);
				for (Map<String, Object> r : Store.page(rows, intP(req.p("currentPage"), 1), 10)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					for (String k : new String[]{"messageType", "messageContent", "messageImg", "messageState"}) {
						m.put(k, str(r.get(k)));
					}
					for (String k : new String[]{"orderTime", "time"}) {
						m.put(k, FriendsRoutes.time(r.get(k)));
					}
					data.add(m);
				}
			}
			return StubServer.ok(data);
		});
		// 交易记录 / 收支明细: shopAcctInfoId, currentPage
		StubServer.route(S + "appQueryTranRecord", req -> records(req, "tran"));
		StubServer.route(S + "appQueryAcctRecord", req -> records(req, "acct"));

		// 已登记作品的信息与可选用途: worksId
		StubServer.route(G + "getAddedWorksInfo", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			if (Store.where("collectionWorks", "userId", req.userId(), "worksId", req.p("worksId")).isEmpty()) {
				return StubServer.state("illegal");
			}
			Map<String, Object> g = new LinkedHashMap<String, Object>();
			g.put("worksId", req.p("worksId"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("works", MallRoutes.worksJson(g));
			List<String> scopes = new ArrayList<String>();
			Collections.addAll(scopes, USES_SCOPES);
			data.put("usesScopes", scopes);
			return StubServer.ok(data);
		});
		// 由已登记的作品生成商品: worksId, price, usesScope
		StubServer.route(G + "addGoodsInfo", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> shop = shopOf(req.userId());
			if (shop == null) {
				return StubServer.state("noPrivilege");
			}
			Map<String, Object> w = Store.find("works", "worksId", req.p("worksId"));
			if (w == null || Store.where("collectionWorks", "userId", req.userId(), "worksId", req.p("worksId")).isEmpty()
					|| intP(req.p("price"), -1) < 0) {
				return StubServer.state("illegal");
			}
			Map<String, Object> g = Store.insert("goods", "goodsId", Store.newId(), "shopId", shop.get("shopId"),
					"userId", req.userId(), "worksId", w.get("worksId"), "goodsName", str(w.get("worksName")),
					"price", intP(req.p("price"), 0), "fClass", str(w.get("firstClass")), "sClass", str(w.get("secondClass")),
					"wClass", str(w.get("thirdClass")), "size", str(w.get("width")) + "*" + str(w.get("height")),
					"imagePath", "", "goodsDes", "", "usesScope", str(req.p("usesScope")), "browserCount", 0, "state", "0",
					"addTime", System.currentTimeMillis());
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("goodsId", g.get("goodsId"));
			return StubServer.ok(data);
		});
		// 上传商品图片/描述: goodsId, describe, type (1 主图 / 2 详情), 文件 goodsImg
		StubServer.route(G + "uploadGoodsImg", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> g = ownGoods(req, req.p("goodsId"));
			if (g == null) {
				return StubServer.state("illegal");
			}
			String type = "1".equals(req.p("type")) ? "1" : "2";
			List<Map<String, Object>> same = Store.where("goodsImages", "goodsId", g.get("goodsId"), "type", type);
			if ("2".equals(type) && same.size() >= MAX_DETAIL_IMAGES) {
				return StubServer.state("isMaxCount");
			}
			String path = req.saveFile("goodsImg");
			if ("1".equals(type)) {
				if (path == null) {
					return StubServer.state("illegal");
				}
				Store.table("goodsImages").removeAll(same);
				g.put("imagePath", path);
			}
			Map<String, Object> info = Store.insert("goodsImages", "infoId", Store.newId(), "goodsId", g.get("goodsId"),
					"type", type, "describe", str(req.p("describe")), "imagePath", path == null ? "" : path,
					"sortNum", same.size() + 1);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("infoId", info.get("infoId"));
			return StubServer.ok(data);
		});
		StubServer.route(G + "updateGoodsImageDes", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> info = ownInfo(req);
			if (info == null) {
				return StubServer.state("illegal");
			}
			info.put("describe", str(req.p("describe")));
			return StubServer.state("success");
		});
		StubServer.route(G + "updateGoodsImage", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> info = ownInfo(req);
			String path = req.saveFile("goodsImg");
			if (info == null || path == null) {
				return StubServer.state("illegal");
			}
			info.put("imagePath", path);
			if ("1".equals(info.get("type"))) {
				Store.find("goods", "goodsId", info.get("goodsId")).put("imagePath", path);
			}
			return StubServer.state("success");
		});
		StubServer.route(G + "saveGoodsDes", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> g = ownGoods(req, req.p("goodsId"));
			if (g == null) {
				return StubServer.state("illegal");
			}
			g.put("goodsDes", str(req.p("describe")));
			return StubServer.state("success");
		});
		// 调整图片顺序: sortList = [{infoId=12, sortNum=1}, {sortNum=2, infoId=13}]
		StubServer.route(G + "sortGoodImage", req -> {
			if (req.userId() == null) {
				return StubServer.state("Illegal");
			}
			Matcher m = Pattern.compile("\\{([^}]*)\\}").matcher(str(req.p("sortList")));
			List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
			List<String> sorts = new ArrayList<String>();
			while (m.find()) {
				Matcher id = Pattern.compile("infoId=([^,\\s}]+)").matcher(m.group(1));
				Matcher sort = Pattern.compile("sortNum=([^,\\s}]+)").matcher(m.group(1));
				if (!id.find() || !sort.find()) {
					return StubServer.state("fail");
				}
				Map<String, Object> info = Store.find("goodsImages", "infoId", id.group(1));
				if (info == null || ownGoods(req, str(info.get("goodsId"))) == null) {
					return StubServer.state("Illegal");
				}
				infos.add(info);
				sorts.add(sort.group(1));
			}
			if (infos.isEmpty()) {
				return StubServer.state("fail");
			}
			for (int i = 0; i < infos.size(); i++) {
				infos.get(i).put("sortNum", intP(sorts.get(i), 0));
			}
			return StubServer.state("success");
		});
		// 上架: goodsId (要有主图)
		StubServer.route(G + "putAwayGoods", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> g = ownGoods(req, req.p("goodsId"));
			if (g == null || str(g.get("imagePath")).isEmpty() || "3".equals(g.get("state"))) {
				return StubServer.state("illegal");
			}
			g.put("state", "1");
			g.put("addTime", System.currentTimeMillis());
			return StubServer.state("success");
		});
		// 预览 (卖家): goodsId
		StubServer.route(G + "previewGoodsDetails", req -> {
			Map<String, Object> g = Store.find("goods", "goodsId", req.p("goodsId"));
			if (g == null) {
				return StubServer.state("error");
			}
			Map<String, Object> one = MallRoutes.goodsJson(g);
			one.put("goodsSize", str(g.get("size")));
			one.put("browseNum", str(g.get("browserCount")));
			one.put("price", str(g.get("price")));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("goods", java.util.Collections.singletonList(one));
			data.put("author", MallRoutes.author(g));
			data.put("mainPic", MallRoutes.mainPics(g));
			return StubServer.ok(data);
		});
		StubServer.route(G + "previeGoodsImages", req -> {
			Map<String, Object> g = Store.find("goods", "goodsId", req.p("goodsId"));
			if (g == null) {
				Map<String, Object> err = StubServer.state("error");
				err.put("message", "藏品不存在");
				return err;
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("author", MallRoutes.author(g));
			data.put("images", MallRoutes.images(g));
			data.put("usesScope", str(g.get("usesScope")));
			data.put("works", MallRoutes.worksJson(g));
			return StubServer.ok(data);
		});
		// 店铺在售商品: shopId, page, pageSize, sort (rp 热门 / p 价格升 / pd 价格降 / n 最新)
		StubServer.route(G + "getGoodsInfo", req -> {
			Map<String, Object> shop = Store.find("shops", "shopId", req.p("shopId"));
			if (shop == null && req.userId() != null) {
				shop = shopOf(req.userId());
			}
			if (shop == null) {
				Map<String, Object> err = StubServer.state("error");
				err.put("message", "店铺不存在");
				return err;
			}
			List<Map<String, Object>> rows = Store.where("goods", "shopId", shop.get("shopId"), "state", "1");
			final String sort = str(req.p("sort"));
			Collections.sort(rows, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					if ("rp".equals(sort)) {
						return Double.compare(num(b.get("browserCount")), num(a.get("browserCount")));
					} else if ("p".equals(sort)) {
						return Double.compare(num(a.get("price")), num(b.get("price")));
					} else if ("pd".equals(sort)) {
						return Double.compare(num(b.get("price")), num(a.get("price")));
					}
					return Double.compare(num(b.get("addTime")), num(a.get("addTime")));
				}
			});
			int size = intP(req.p("pageSize"), 10);
			int page = intP(req.p("page"), 1);
			List<Object> goods = new ArrayList<Object>();
			for (Map<String, Object> g : Store.page(rows, page, size)) {
				Map<String, Object> one = MallRoutes.goodsJson(g);
				one.put("price", str(g.get("price")));
				one.put("browserCount", str(g.get("browserCount")));
				one.put("addTime", addTime((long) num(g.get("addTime"))));
				goods.add(one);
			}
			return StubServer.ok(MallRoutes.pageData(goods, rows.size(), page, size));
		});
		// 卖家藏品管理: 在售 / 已下架 / 已售出
		StubServer.route(G + "findOnlineGoods", req -> ownGoodsList(req, "1"));
		StubServer.route(G + "findOffedShelfGoods", req -> ownGoodsList(req, "2"));
		StubServer.route(G + "findSelledGoods", req -> ownGoodsList(req, "3"));
	}

	static Map<String, Object> shopOf(String userId) {
		return Store.find("shops", "userId", userId);
	}

	/** The shop that the request's shopId names, when it is the logged-in user's own. */
	static Map<String, Object> askedShop(StubServer.Req req) {
		return askedShop(req, "shopId");
	}

	/** The same, for the shop id that the request sends under this name. */
	static Map<String, Object> askedShop(StubServer.Req req, String param) {
		Map<String, Object> shop = shopOf(req.userId());
		return shop != null && str(shop.get("shopId")).equals(req.p(param)) ? shop : null;
	}

	static Map<String, Object> shopJson(Map<String, Object> shop) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("shopId", str(shop.get("shopId")));
		data.put("shopName", str(shop.get("shopName")));
		data.put("logoPath", str(shop.get("logoPath")));
		data.put("shopAddress", str(shop.get("shopAddress")));
		return data;
	}

	static Map<String, Object> ownGoods(StubServer.Req req, String goodsId) {
		Map<String, Object> g = Store.find("goods", "goodsId", goodsId);
		return g != null && req.userId().equals(str(g.get("userId"))) ? g : null;
	}

	static Map<String, Object> ownInfo(StubServer.Req req) {
		Map<String, Object> info = Store.find("goodsImages", "infoId", req.p("infoId"));
		return info != null && ownGoods(req, str(info.get("goodsId"))) != null ? info : null;
	}

	static Object ownGoodsList(StubServer.Req req, String state) {
		if (req.userId() == null) {
			return StubServer.state("noLogin");
		}
		List<Map<String, Object>> rows = Store.where("goods", "userId", req.userId(), "state", state);
		MallRoutes.newestFirst(rows);
		int size = intP(req.p("pageSize"), 10);
		int page = intP(req.p("page"), 1);
		List<Object> goods = new ArrayList<Object>();
		for (Map<String, Object> g : Store.page(rows, page, size)) {
			goods.add(MallRoutes.goodsJson(g));
		}
		return StubServer.ok(MallRoutes.pageData(goods, rows.size(), page, size));
	}

	static Object records(StubServer.Req req, String kind) {
		if (req.userId() == null) {
			return StubServer.state("noLogin");
		}
		// the shop's account is kept on its shop row, so shopAcctInfoId is the seller's own shopId
		Map<String, Object> shop = askedShop(req, "shopAcctInfoId");
		if (shop == null) {
			return StubServer.state("error");
		}
		List<Map<String, Object>> rows = Store.where("shopRecords", "shopId", shop.get("shopId"), "kind", kind);
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(num(b.get("time")), num(a.get("time")));
			}
		});
		int size = 10;
		int page = intP(req.p("currentPage"), 1);
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> r : Store.page(rows, page, size)) {
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("time", str((long) num(r.get("time"))));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("time", t);
			m.put("sumAmount", str(r.get("sumAmount")));
			m.put("profile", str(r.get("profile")));
			list.add(m);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("currentPage", String.valueOf(page));
		data.put("pageSize", String.valueOf(size));
		data.put("totalPage", String.valueOf((rows.size() + size - 1) / size));
		data.put("allRow", String.valueOf(rows.size()));
		data.put("list", list);
		return StubServer.ok(data);
	}

	/**
	 * The keys follow the getters of java.sql.Timestamp (year counted from 1900, month from 0, day
	 * 0 for Sunday), but this stub gives less: timezoneOffset takes only ZONE_OFFSET, while
	 * Date.getTimezoneOffset also counts daylight saving (Berlin in summer gives -60 here, -120
	 * from Date), and nanos is always 0, while Timestamp.getNanos keeps the milliseconds part of
	 * the time.
	 */
	static Map<String, Object> addTime(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("time", ms);
		t.put("timezoneOffset", -c.get(Calendar.ZONE_OFFSET) / 60000);
		t.put("date", c.get(Calendar.DAY_OF_MONTH));
		t.put("hours", c.get(Calendar.HOUR_OF_DAY));
		t.put("seconds", c.get(Calendar.SECOND));
		t.put("month", c.get(Calendar.MONTH));
		t.put("year", c.get(Calendar.YEAR) - 1900);
		t.put("minutes", c.get(Calendar.MINUTE));
		t.put("day", c.get(Calendar.DAY_OF_WEEK) - 1);
		t.put("nanos", 0);
		return t;
	}

	static long startOfDay() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
