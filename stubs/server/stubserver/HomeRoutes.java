// Part of the stand-in backend: the paths of the home tab, news, help screens.
// Tables: "banners" (bannerId, title, imagePath, sort) and "news" (newsId int, newsTitle, newsImage,
// originalLink, newsContent HTML, recommend "Y"/"N", updateTime ms), seeded below as plain data; their
// pictures are kept as files of this server (/upload/...). Also serves each article as a web page
// (/tyjserver/news/page?newsId=, the kind of address a QR code names).
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Seeds the banners and the twelve news rows only when the banners table is empty, each with a
 * solid PNG generated into StubServer.FILES, then serves banners, recommended news, paged news,
 * single articles and an HTML article page. News is ordered by updateTime, newest first, and image
 * paths are prefixed with StubServer.base. An id or page number that does not parse falls back to
 * a default.
 */
public class HomeRoutes {
	static final String N = "/tyjserver/news/";
	static final String[][] BANNERS = {
			{"墨韵丹青——当代中国画名家邀请展", "c0392b"},
			{"书法艺术周：名家现场挥毫", "2c3e50"},
			{"作品认证上线：一贴一刷辨真伪", "16a085"},
	};
	static final String[][] NEWS = {
			{"春季书画拍卖会成交额创新高", "艺术时报"},
			{"青年艺术家扶持计划启动报名", "文化周刊"},
			{"故宫博物院推出宋画特展", "新华网"},
			{"NFC防伪标签走进书画收藏市场", "收藏家"},
			{"如何鉴别书画作品的真伪", "书画鉴赏"},
			{"油画展览：光与色的对话", "美术报"},
			{"水墨山水的当代表达", "艺术中国"},
			{"书法进校园活动在全国展开", "教育在线"},
			{"艺术品收藏的五个常见误区", "收藏家"},
			{"花鸟画名家作品巡展开幕", "文化周刊"},
			{"数字化时代的艺术品交易", "财经网"},
			{"篆刻艺术的传承与创新", "艺术时报"},
	};

	static void register() {
		seed();
		StubServer.route("/tyjserver/adve/banner", req -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> b : Store.table("banners")) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("bannerId", b.get("bannerId"));
				m.put("title", b.get("title"));
				m.put("imagePath", StubServer.base + b.get("imagePath"));
				list.add(m);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("banners", list);
			return StubServer.ok(data);
		});
		StubServer.route(N + "recommendNews", req -> {
			int size = parse(req.p("hotPageSize"), 5);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> n : newest()) {
				if ("Y".equals(n.get("recommend")) && list.size() < size) {
					list.add(item(n));
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("news", list);
			return StubServer.ok(data);
		});
		StubServer.route(N + "news", req -> {
			int page = parse(req.p("page"), 1);
			int size = parse(req.p("pageSize"), 10);
			List<Map<String, Object>> all = newest();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> n : Store.page(all, page, size)) {
				list.add(item(n));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("pageCount", (all.size() + size - 1) / size);
			data.put("news", list);
			return StubServer.ok(data);
		});
		StubServer.route(N + "singleNews", req -> {
			Map<String, Object> n = find(req.p("newsId"));
			if (n == null) {
				return StubServer.state("fail");
			}
			Map<String, Object> news = item(n);
			news.put("newsContent", content(n));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("news", news);
			return StubServer.ok(data);
		});
		StubServer.route(N + "page", req -> {
			Map<String, Object> n = find(req.p("newsId"));
			if (n == null) {
				return "<html><body><p>该资讯不存在</p></body></html>";
			}
			return "<html><head><meta charset='utf-8'><title>" + n.get("newsTitle") + "</title></head><body><h1>"
					+ n.get("newsTitle") + "</h1>" + content(n) + "</body></html>";
		});
	}

	static void seed() {
		if (!Store.table("banners").isEmpty()) {
			return;
		}
		for (int i = 0; i < BANNERS.length; i++) {
			Store.insert("banners", "bannerId", i + 1, "title", BANNERS[i][0], "imagePath", picture("banner" + (i + 1), BANNERS[i][1]), "sort", i);
		}
		long day = 24L * 3600 * 1000;
		long now = System.currentTimeMillis();
		for (int i = 0; i < NEWS.length; i++) {
			Store.insert("news", "newsId", i + 1, "newsTitle", NEWS[i][0], "newsImage", picture("news" + (i + 1), i % 2 == 0 ? "8e44ad" : "d35400"),
					"originalLink", NEWS[i][1], "recommend", i % 2 == 0 ? "Y" : "N",
					"newsContent", "<p>" + NEWS[i][0] + "。</p><p>本文来源：" + NEWS[i][1] + "。</p>",
					"updateTime", now - (NEWS.length - i) * day);
		}
	}

	/** the news, newest first */
	static List<Map<String, Object>> newest() {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(Store.table("news"));
		all.sort((a, b) -> Long.compare((Long) b.get("updateTime"), (Long) a.get("updateTime")));
		return all;
	}

	static Map<String, Object> find(String newsId) {
		return Store.find("news", "newsId", parse(newsId, -1));
	}

	static Map<String, Object> item(Map<String, Object> n) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("newsId", n.get("newsId"));
		m.put("newsTitle", n.get("newsTitle"));
		m.put("newsImage", StubServer.base + n.get("newsImage"));
		m.put("originalLink", n.get("originalLink"));
		Map<String, Object> time = new LinkedHashMap<String, Object>();
		time.put("time", n.get("updateTime"));
		m.put("updateTime", time);
		return m;
	}

	static String content(Map<String, Object> n) {
		return "<p><img src='" + StubServer.base + n.get("newsImage") + "'/></p>" + n.get("newsContent");
	}

	static int parse(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return dflt;
		}
	}

	/** a solid picture kept as a file of this server; its path */
	static String picture(String name, String rgb) {
		try {
			BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(new Color(Integer.parseInt(rgb, 16)));
			g.fillRect(0, 0, 64, 40);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			synchronized (StubServer.FILES) {
				StubServer.FILES.put(name + ".png", out.toByteArray());
			}
			return "/upload/" + name + ".png";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
