// Part of the stand-in backend: the paths of the discover and follow tabs screens.
// Uses the album helpers of AlbumRoutes and the tables "users", "works", "albums", "follows"
// (userId follows followId), "artFocus" (followed albums), "albumEditors" (albumId, editorType,
// editoredImagePath, albumSortNum: editor-picked albums) and "characterBanners" (userId, imgUrl).
package stubserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.AlbumRoutes.albumJson;
import static stubserver.AlbumRoutes.albumsJson;
import static stubserver.AlbumRoutes.intP;
import static stubserver.AlbumRoutes.num;
import static stubserver.AlbumRoutes.str;

public class FindRoutes {
	static final String A = "/tyjserver/arta/";

	static void register() {
		// the "new album" tile of MyArtAlbum: a red plus on light grey
		synchronized (StubServer.FILES) {
			StubServer.FILES.put("app_img/new_album.png", plus());
		}
		// 精选画册: 编辑挑选的画册, 按排序号, 最多 count 个
		StubServer.route(A + "getEditors", req -> {
			List<Map<String, Object>> picks = Store.where("albumEditors", "editorType", AlbumRoutes.or(req.p("editorType"), "1"));
			Collections.sort(picks, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Long.compare(num(a.get("albumSortNum")), num(b.get("albumSortNum")));
				}
			});
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> pick : picks) {
				Map<String, Object> album = Store.find("albums", "albumId", pick.get("albumId"));
				if (album == null || data.size() >= intP(req.p("count"), 3)) {
					continue;
				}
				Map<String, Object> a = albumJson(album);
				a.put("createTime", String.valueOf(num(album.get("createTime"))));
				a.put("label", String.join(",", AlbumRoutes.strings(StubServer.GSON.toJson(a.get("label")))));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("albumEditorId", str(pick.get("albumEditorId")));
				m.put("editorType", str(pick.get("editorType")));
				m.put("editoredImagePath", str(pick.get("editoredImagePath")).isEmpty() ? a.get("coverPath") : pick.get("editoredImagePath"));
				m.put("albumSortNum", str(pick.get("albumSortNum")));
				m.put("artPictureAlbum", a);
				data.add(m);
			}
			return StubServer.ok(data);
		});
		// 最新画册: 所有公开的画册, 新的在前
		StubServer.route(A + "findAllAlbum", req -> StubServer.ok(albumsJson(Store.where("albums", "showFlag", "0"),
				intP(req.p("page"), 1), intP(req.p("pageSize"), 12))));
		// 名家轮播图
		StubServer.route("/tyjserver/character/getCharacterBanners", req -> {
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> b : Store.table("characterBanners")) {
				if (data.size() >= intP(req.p("bannerCount"), 3)) {
					break;
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("userId", str(b.get("userId")));
				m.put("imgUrl", str(b.get("imgUrl")));
				m.put("imgState", "1");
				m.put("characterImgId", str(b.get("characterImgId")));
				m.put("createTime", AlbumRoutes.time(b.get("createTime")));
				data.add(m);
			}
			return StubServer.ok(data);
		});
		// 名家: 艺术家(认证过或有作品的用户, 新注册的在前), 各带最新的 wrtCount 件作品和与我的关系
		StubServer.route("/tyjserver/character/getCharacter", req -> {
			List<Map<String, Object>> artists = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : Store.table("users")) {
				if ("1".equals(u.get("artistState")) || !Store.where("works", "userId", u.get("userId")).isEmpty()) {
					artists.add(0, u);
				}
			}
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> u : Store.page(artists, intP(req.p("page"), 1), intP(req.p("pageSize"), 10))) {
				List<Map<String, Object>> works = Store.where("works", "userId", u.get("userId"));
				Collections.sort(works, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Long.compare(num(b.get("foundTime")), num(a.get("foundTime")));
					}
				});
				List<Object> wrt = new ArrayList<Object>();
				for (Map<String, Object> w : Store.page(works, 1, intP(req.p("wrtCount"), 3))) {
					wrt.add(AlbumRoutes.workJson(w));
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("userCoreInfo", AlbumRoutes.userCore(u.get("userId")));
				m.put("frindShip", relation(req.userId(), str(u.get("userId"))));
				m.put("wrtWorksCore", wrt);
				data.add(m);
			}
			return StubServer.ok(data);
		});
		// 关注 / 取消关注一个用户
		StubServer.route("/tyjserver/appUser/addFriend", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			String target = req.p("userId");
			if (Store.user(target) == null || req.userId().equals(target)) {
				return StubServer.state("error");
			}
			List<Map<String, Object>> mine = Store.where("follows", "userId", req.userId(), "followId", target);
			if (mine.isEmpty()) {
				Store.insert("follows", "userId", req.userId(), "followId", target);
				return StubServer.state("sucFoc");
			}
			Store.table("follows").removeAll(mine);
			return StubServer.state("sucFocCancle");
		});
		// 作品详情
		StubServer.route(A + "getWorkInfo", req -> {
			Map<String, Object> w = Store.find("works", "worksId", req.p("worksId"));
			return w == null ? StubServer.state("error") : StubServer.ok(AlbumRoutes.workJson(w));
		});
		// 修改作品描述(作品的主人)
		StubServer.route(A + "updateDesc", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> w = Store.find("works", "worksId", req.p("worksId"));
			if (w == null || !req.userId().equals(str(w.get("userId")))) {
				return StubServer.state("error");
			}
			w.put("textDescription", AlbumRoutes.or(req.p("describe"), ""));
			return StubServer.state("success");
		});
		// 我关注的画册; 没有更多时不给 data
		StubServer.route(A + "AlbumFocusInfos", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			int page = intP(req.p("pageIndex"), 1);
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> album : Store.page(focusedAlbums(req.userId()), page, intP(req.p("pageSize"), 6))) {
				Map<String, Object> a = albumJson(album);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("albumId", a.get("albumId"));
				m.put("title", a.get("title"));
				m.put("coverPath", a.get("coverPath"));
				m.put("focusCount", a.get("focusCount"));
				m.put("browseCount", a.get("browseCount"));
				Map<String, Object> u = AlbumRoutes.userCore(album.get("userId"));
				m.put("nickName", u.get("nickName"));
				m.put("portrait", u.get("portrait"));
				data.add(m);
			}
			return data.isEmpty() && page > 1 ? StubServer.state("success") : StubServer.ok(data);
		});
		// 我关注的人
		StubServer.route("/tyjserver/appUser/getAttention", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			int size = intP(req.p("pageSize"), 10);
			List<Map<String, Object>> follows = Store.where("follows", "userId", req.userId());
			List<Object> focus = new ArrayList<Object>();
			for (Map<String, Object> f : Store.page(follows, intP(req.p("page"), 1), size)) {
				Map<String, Object> u = Store.user(str(f.get("followId")));
				if (u != null) {
					focus.add(personJson(u));
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("pageCount", (follows.size() + size - 1) / size);
			data.put("focus", focus);
			return StubServer.ok(data);
		});
		// 搜索人物: 昵称或手机号含关键字
		StubServer.route("/tyjserver/appUser/searchUsers", req -> {
			String key = AlbumRoutes.or(req.p("key"), "").trim();
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : Store.table("users")) {
				if (!key.isEmpty() && (str(u.get("nickName")).contains(key) || str(u.get("phone")).equals(key))) {
					found.add(u);
				}
			}
			List<Object> users = new ArrayList<Object>();
			for (Map<String, Object> u : Store.page(found, intP(req.p("page"), 1), intP(req.p("pageLength"), 10))) {
				Map<String, Object> m = personJson(u);
				m.put("userType", str(u.get("userType")));
				m.put("userState", str(u.get("userState")));
				users.add(m);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("count", found.size());
			data.put("users", users);
			return StubServer.ok(data);
		});
		// 搜索画册: searchArea "all" 所有公开画册 / "focus" 我关注的画册; 标题或描述含关键字
		StubServer.route(A + "searchAlbum", req -> {
			String key = AlbumRoutes.or(req.p("search"), "").trim();
			List<Map<String, Object>> pool;
			if ("focus".equals(req.p("searchArea"))) {
				if (req.userId() == null) {
					return StubServer.state("noLogin");
				}
				pool = focusedAlbums(req.userId());
			} else {
				pool = Store.where("albums", "showFlag", "0");
			}
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : pool) {
				if (!key.isEmpty() && (str(a.get("title")).contains(key) || str(a.get("describe")).contains(key))) {
					found.add(a);
				}
			}
			return StubServer.ok(albumsJson(found, intP(req.p("page"), 1), intP(req.p("pageSize"), 10)));
		});
	}

	static byte[] plus() {
		try {
			BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(new Color(0xeeeeee));
			g.fillRect(0, 0, 120, 120);
			g.setColor(new Color(0xe60000));
			g.fillRect(55, 30, 10, 60);
			g.fillRect(30, 55, 60, 10);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static List<Map<String, Object>> focusedAlbums(String userId) {
		List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : Store.where("artFocus", "userId", userId, "artObjectType", "1")) {
			Map<String, Object> a = Store.find("albums", "albumId", f.get("artObjectId"));
			if (a != null) {
				albums.add(a);
			}
		}
		return albums;
	}

	static Map<String, Object> personJson(Map<String, Object> u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", str(u.get("userId")));
		m.put("nickName", str(u.get("nickName")));
		m.put("signature", str(u.get("signature")));
		m.put("portrait", str(u.get("portrait")));
		m.put("dcount", 0);
		m.put("identity", list(u.get("identity")));
		m.put("hobbies", list(u.get("hobbies")));
		return m;
	}

	static Object list(Object o) {
		return o instanceof List ? o : new ArrayList<Object>();
	}

	/** friend (both follow), focus (I follow), fans (follows me) or noRelation. */
	static String relation(String me, String other) {
		if (me == null) {
			return "noRelation";
		}
		boolean iFollow = !Store.where("follows", "userId", me, "followId", other).isEmpty();
		boolean followsMe = !Store.where("follows", "userId", other, "followId", me).isEmpty();
		return iFollow && followsMe ? "friend" : iFollow ? "focus" : followsMe ? "fans" : "noRelation";
	}
}
