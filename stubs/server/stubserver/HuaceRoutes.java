// Part of the stand-in backend: the paths of the photo albums screens.
// Tables: "userAlbums" (albumId, userId, title, describe, coverUrl, layoutId, musicId, state "0" public /
// "1" private, albumClass), "userPhotos" (photoId, albumId, photoUrl, sort). Templates and music are
// fixed lists; the music files, the template covers and the "no cover" picture are small generated
// files served under /upload/, and the slideshow pages are HTML built from the album.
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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class HuaceRoutes {
	static final String A = "/tyjserver/userAlbum/";
	/** The three templates that have pages in the app. */
	static final String[][] LAYOUTS = {
			{"20160000", "经典", "layout1.png", "c04040"},
			{"20160001", "清新", "layout2.png", "40a060"},
			{"20160002", "怀旧", "layout3.png", "a08040"}};
	static final String[][] MUSIC = {
			{"20160000", "春江花月夜", "古典"},
			{"20160001", "高山流水", "典雅"},
			{"20160002", "晴天", "流行"},
			{"20160003", "月光", "安静"},
			{"20160004", "欢乐颂", "欢快"}};

	static void register() {
		byte[] wav = wav();
		for (String[] m : MUSIC) {
			put("music/" + m[0] + ".wav", wav);
		}
		put("app_img/img.png", png("cccccc"));
		for (String[] l : LAYOUTS) {
			put("app_img/" + l[2], png(l[3]));
		}

		StubServer.route(A + "getUserAlbums", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			return albumList(Store.where("userAlbums", "userId", me), req);
		});
		StubServer.route(A + "getOthUserAlbums", req -> {
			List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : Store.where("userAlbums", "userId", req.p("userId"))) {
				if ("0".equals(a.get("state"))) {
					shown.add(a);
				}
			}
			return albumList(shown, req);
		});
		StubServer.route(A + "createUserAlbum", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			if (empty(req.p("title"))) {
				return StubServer.state("illegal");
			}
			Map<String, Object> a = Store.insert("userAlbums", "albumId", Store.newId(), "userId", me,
					"title", req.p("title"), "describe", "", "coverUrl", req.p("coverUrl"),
					"layoutId", or(req.p("layoutId"), LAYOUTS[0][0]), "musicId", or(req.p("musicId"), MUSIC[0][0]),
					"state", "0", "albumClass", or(req.p("albumClass"), "0"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("albumId", a.get("albumId"));
			return StubServer.ok(data);
		});
		StubServer.route(A + "uploadUserPhoto", req -> {
			Map<String, Object> a = ownAlbum(req);
			if (a.containsKey("state") && !a.containsKey("albumId")) {
				return a;
			}
			String url = req.saveFile("imgFile");
			if (url == null) {
				return StubServer.state("illegal");
			}
			int sort;
			try {
				sort = Integer.parseInt(req.p("Sort"));
			} catch (Exception e) {
				sort = Store.where("userPhotos", "albumId", a.get("albumId")).size() + 1;
			}
			Store.insert("userPhotos", "photoId", Store.newId(), "albumId", a.get("albumId"), "photoUrl", url, "sort", sort);
			return StubServer.state("success");
		});
		StubServer.route(A + "getOwnUserAlbum", req -> {
			Map<String, Object> a = ownAlbum(req);
			if (a.containsKey("state") && !a.containsKey("albumId")) {
				return a;
			}
			return StubServer.ok(albumDetail(a, req));
		});
		StubServer.route(A + "getOthUserAlbum", req -> {
			Map<String, Object> a = Store.find("userAlbums", "albumId", req.p("albumId"));
			if (a == null || !"0".equals(a.get("state")) && !String.valueOf(a.get("userId")).equals(req.userId())) {
				return StubServer.state("illegal");
			}
			return StubServer.ok(albumDetail(a, req));
		});
		StubServer.route(A + "deleteUserAlbum", req -> {
			Map<String, Object> a = ownAlbum(req);
			if (a.containsKey("state") && !a.containsKey("albumId")) {
				return a;
			}
			Store.table("userPhotos").removeAll(Store.where("userPhotos", "albumId", a.get("albumId")));
			Store.table("userAlbums").remove(a);
			return StubServer.state("success");
		});
		StubServer.route(A + "getAllLayoutInfo", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (String[] l : LAYOUTS) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("layoutId", l[0]);
				m.put("layoutName", l[1]);
				m.put("coverUrl", StubServer.base + "/upload/app_img/" + l[2]);
				out.add(m);
			}
			return StubServer.ok(out);
		});
		StubServer.route(A + "useLayout", req -> {
			Map<String, Object> a = ownAlbum(req);
			if (a.containsKey("state") && !a.containsKey("albumId")) {
				return a;
			}
			if (find(LAYOUTS, req.p("layoutId")) == null) {
				return StubServer.state("illegal");
			}
			a.put("layoutId", req.p("layoutId"));
			return StubServer.state("success");
		});
		StubServer.route(A + "getAllMusicInfo", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (String[] m : MUSIC) {
				out.add(music(m));
			}
			return StubServer.ok(out);
		});
		StubServer.route(A + "updateMusicInfo", req -> {
			Map<String, Object> a = ownAlbum(req);
			if (a.containsKey("state") && !a.containsKey("albumId")) {
				return a;
			}
			if (find(MUSIC, req.p("musicId")) == null) {
				return StubServer.state("illegal");
			}
			a.put("musicId", req.p("musicId"));
			return StubServer.state("success");
		});
		StubServer.route(A + "saveUserAlbumInfo", req -> {
			Map<String, Object> a = ownAlbum(req);
			if (a.containsKey("state") && !a.containsKey("albumId")) {
				return a;
			}
			if (empty(req.p("title"))) {
				return StubServer.state("illegal");
			}
			a.put("title", req.p("title"));
			a.put("describe", or(req.p("describe"), ""));
			a.put("state", "1".equals(req.p("albumState")) ? "1" : "0");
			return StubServer.state("success");
		});
		StubServer.route(A + "setAlbumCoverUrl", req -> {
			Map<String, Object> a = ownAlbum(req);
			if (a.containsKey("state") && !a.containsKey("albumId")) {
				return a;
			}
			a.put("coverUrl", req.p("coverUrl"));
			return StubServer.state("success");
		});
		StubServer.route(A + "sortUserPhoto", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			JsonArray list;
			try {
				list = JsonParser.parseString(req.p("sortList")).getAsJsonArray();
			} catch (Exception e) {
				return StubServer.state("illegal");
			}
			for (JsonElement e : list) {
				JsonObject o = e.getAsJsonObject();
				Map<String, Object> photo = Store.find("userPhotos", "photoId", o.get("photoId").getAsString());
				if (photo == null) {
					return StubServer.state("illegal");
				}
				Map<String, Object> a = Store.find("userAlbums", "albumId", photo.get("albumId"));
				if (a == null || !me.equals(String.valueOf(a.get("userId")))) {
					return StubServer.state("illegal");
				}
				photo.put("sort", o.get("sort").getAsInt());
			}
			return StubServer.state("success");
		});
		StubServer.route(A + "delUserPhoto", req -> {
			Map<String, Object> a = ownAlbum(req);
			if (a.containsKey("state") && !a.containsKey("albumId")) {
				return a;
			}
			JsonArray ids;
			try {
				ids = JsonParser.parseString(req.p("photoIds")).getAsJsonArray();
			} catch (Exception e) {
				return StubServer.state("illegal");
			}
			for (JsonElement id : ids) {
				Map<String, Object> photo = Store.find("userPhotos", "photoId", id.getAsString());
				if (photo == null || !String.valueOf(a.get("albumId")).equals(String.valueOf(photo.get("albumId")))) {
					return StubServer.state("illegal");
				}
				Store.table("userPhotos").remove(photo);
				if (String.valueOf(photo.get("photoUrl")).equals(a.get("coverUrl"))) {
					a.put("coverUrl", StubServer.base + "/upload/app_img/img.png");
				}
			}
			return StubServer.state("success");
		});
		StubServer.route("/tyjserver/shar/sharePic", req -> {
			if (req.userId() == null) {
				return StubServer.state("noLogin");
			}
			if (empty(req.p("imgUrl"))) {
				return StubServer.state("illegal");
			}
			// the pictures here are already small: the thumbnail is the picture itself
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("newImgUrl", req.p("imgUrl"));
			return StubServer.ok(data);
		});
		for (int i = 1; i <= 3; i++) {
			StubServer.route("/tyjserver/swiper/photo_album_" + i + ".jsp", req -> slideshow(req));
		}
	}

	/** The session user's album named by albumId, or a {state} answer. */
	static Map<String, Object> ownAlbum(StubServer.Req req) {
		String me = req.userId();
		if (me == null) {
			return StubServer.state("noLogin");
		}
		Map<String, Object> a = Store.find("userAlbums", "albumId", req.p("albumId"));
		if (a == null || !me.equals(String.valueOf(a.get("userId")))) {
			return StubServer.state("illegal");
		}
		return a;
	}

	static List<Map<String, Object>> photos(Object albumId) {
		List<Map<String, Object>> list = Store.where("userPhotos", "albumId", albumId);
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return Integer.compare(((Number) x.get("sort")).intValue(), ((Number) y.get("sort")).intValue());
			}
		});
		return list;
	}

	static Map<String, Object> albumList(List<Map<String, Object>> albums, StubServer.Req req) {
		int page = num(req.p("page"), 1);
		int size = num(req.p("pageSize"), 8);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : Store.page(albums, page, size)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("albumId", a.get("albumId"));
			m.put("title", a.get("title"));
			m.put("describe", a.get("describe"));
			m.put("photoCount", String.valueOf(photos(a.get("albumId")).size()));
			m.put("coverUrl", a.get("coverUrl"));
			m.put("layoutId", a.get("layoutId"));
			m.put("state", a.get("state"));
			rows.add(m);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("count", albums.size());
		data.put("page", page);
		data.put("pageCount", (albums.size() + size - 1) / size);
		data.put("userAlbums", rows);
		return StubServer.ok(data);
	}

	static Map<String, Object> albumDetail(Map<String, Object> a, StubServer.Req req) {
		List<Map<String, Object>> all = photos(a.get("albumId"));
		int page = num(or(req.p("page"), req.p("page ")), 1);
		int size = num(req.p("pageSize"), 20);
		List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : Store.page(all, page, size)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("photoId", p.get("photoId"));
			m.put("photoUrl", p.get("photoUrl"));
			m.put("sort", p.get("sort"));
			pictures.add(m);
		}
		Map<String, Object> owner = Store.user(String.valueOf(a.get("userId")));
		Map<String, Object> core = new LinkedHashMap<String, Object>();
		core.put("userId", a.get("userId"));
		core.put("nickName", owner == null ? "" : owner.get("nickName"));
		core.put("portrait", owner == null ? "" : owner.get("portrait"));
		core.put("signature", owner == null ? "" : owner.get("signature"));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("albumId", a.get("albumId"));
		data.put("albumName", a.get("title"));
		data.put("albumDetail", a.get("describe"));
		data.put("showState", a.get("state"));
		data.put("coverUrl", a.get("coverUrl"));
		data.put("layoutId", a.get("layoutId"));
		data.put("musicId", a.get("musicId"));
		data.put("page", page);
		data.put("pageCount", (all.size() + size - 1) / size);
		data.put("count", all.size());
		data.put("userCoreInfo", core);
		data.put("pictures", pictures);
		return data;
	}

	/** The slideshow page of an album: its title, description, photos in sort order and its music. */
	static String slideshow(StubServer.Req req) {
		Map<String, Object> a = Store.find("userAlbums", "albumId", req.p("albumId"));
		if (a == null) {
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>相册不存在</title></head><body><p>相册不存在或已删除</p></body></html>";
		}
		String[] m = find(MUSIC, String.valueOf(a.get("musicId")));
		String layout = req.path.substring(req.path.lastIndexOf('_') + 1, req.path.lastIndexOf('.'));
		StringBuilder b = new StringBuilder();
		b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
				.append("<title>").append(esc(a.get("title"))).append("</title>")
				.append("<style>.slide{display:none;width:100%}.slide.on{display:block}</style></head>")
				.append("<body class=\"layout").append(layout).append("\">")
				.append("<h1>").append(esc(a.get("title"))).append("</h1>")
				.append("<p class=\"describe\">").append(esc(a.get("describe"))).append("</p>");
		int i = 0;
		for (Map<String, Object> p : photos(a.get("albumId"))) {
			b.append("<img class=\"slide").append(i++ == 0 ? " on" : "").append("\" src=\"")
					.append(esc(p.get("photoUrl"))).append("\">");
		}
		if (m != null) {
			b.append("<audio autoplay loop src=\"").append(StubServer.base).append("/upload/music/").append(m[0]).append(".wav\"></audio>");
		}
		b.append("<script>var s=document.getElementsByClassName('slide'),k=0;setInterval(function(){if(s.length<2)return;")
				.append("s[k].className='slide';k=(k+1)%s.length;s[k].className='slide on';},3000);</script></body></html>");
		return b.toString();
	}

	static Map<String, Object> music(String[] m) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("musicId", m[0]);
		out.put("musicName", m[1]);
		out.put("musicClass", m[2]);
		out.put("musicUrl", StubServer.base + "/upload/music/" + m[0] + ".wav");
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

	static void put(String name, byte[] bytes) {
		synchronized (StubServer.FILES) {
			StubServer.FILES.put(name, bytes);
		}
	}

	/** One second of a quiet 440 Hz tone, 8 kHz 8-bit mono WAV. */
	static byte[] wav() {
		int n = 8000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('R'); out.write('I'); out.write('F'); out.write('F');
		le(out, 36 + n, 4);
		out.write('W'); out.write('A'); out.write('V'); out.write('E');
		out.write('f'); out.write('m'); out.write('t'); out.write(' ');
		le(out, 16, 4);
		le(out, 1, 2);
		le(out, 1, 2);
		le(out, 8000, 4);
		le(out, 8000, 4);
		le(out, 1, 2);
		le(out, 8, 2);
		out.write('d'); out.write('a'); out.write('t'); out.write('a');
		le(out, n, 4);
		for (int i = 0; i < n; i++) {
			out.write(128 + (int) (20 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
		}
		return out.toByteArray();
	}

	static void le(ByteArrayOutputStream out, int v, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((v >> (8 * i)) & 0xff);
		}
	}

	static byte[] png(String rgb) {
		try {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(new Color(Integer.parseInt(rgb, 16)));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String or(String s, String dflt) {
		return empty(s) ? dflt : s;
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static String esc(Object o) {
		return String.valueOf(o == null ? "" : o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
