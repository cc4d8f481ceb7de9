// Part of the stand-in backend: the paths of the art circle screens (feed, posts, comments, likes,
// follows, reports, notifications, person pages). Tables: "posts", "comments", "likes", "follows",
// "reports", "informs", "visits", "behaviors"; users come from "users".
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers StubServer handlers for the art circle feed, posts, comments, likes, reports,
 * notifications and follow lists; each answers noLogin when it needs a session user and has none.
 * Writes keep each post's likes, comments and clicks counters in step with its rows. A comment or
 * like on someone else's post adds an unread informs row for the post owner, and the inform list
 * marks those rows read as it pages through them. Shared helpers page rows, reverse them to newest
 * first, and shape users, dates and relations into the maps the app reads.
 */
public class ArtCircleRoutes {
	static final String A = "/tyjserver/artc/";
	static final String U = "/tyjserver/appUser/";

	static void register() {
		// 艺圈动态, 新的在前, 分页
		StubServer.route(A + "blog", req -> {
			List<Map<String, Object>> posts = newestFirst(Store.table("posts"));
			return StubServer.ok(blogPage(req, posts));
		});
		// 某人的动态
		StubServer.route(A + "blogByUser", req -> {
			List<Map<String, Object>> posts = newestFirst(Store.where("posts", "userId", req.p("userId")));
			return StubServer.ok(blogPage(req, posts));
		});
		// 一条动态的详情 (blogPath / identity / hobbies 是 JSON 文本)
		StubServer.route(A + "aBlog", req -> {
			Map<String, Object> post = Store.find("posts", "blogId", req.p("blogId"));
			if (post == null) {
				return StubServer.state("fail");
			}
			post.put("clicks", num(post.get("clicks")) + 1);
			Map<String, Object> b = blog(post, req.userId());
			b.put("blogPath", b.get("blogPath") == null ? null : StubServer.GSON.toJson(b.get("blogPath")));
			b.put("identity", StubServer.GSON.toJson(b.get("identity")));
			b.put("hobbies", StubServer.GSON.toJson(b.get("hobbies")));
			return StubServer.ok(b);
		});
		// 评论列表
		StubServer.route(A + "getComments", req -> {
			if (req.p("blogId") == null) {
				return StubServer.state("illegal");
			}
			List<Map<String, Object>> all = Store.where("comments", "blogId", req.p("blogId"));
			int size = size(req, 10);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : Store.page(all, page(req), size)) {
				Map<String, Object> u = userOrEmpty((String) c.get("userId"));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("commentId", c.get("commentId"));
				m.put("userId", c.get("userId"));
				m.put("nickName", u.get("nickName"));
				m.put("portrait", u.get("portrait"));
				m.put("content", c.get("content"));
				m.put("commentTime", date(c.get("time")));
				m.put("receId", c.get("receId"));
				m.put("receNick", c.get("receNick"));
				// A comment with a receId is a reply and gets level 2; top-level comments stay at
				// level 1.
				m.put("commentLevel", c.get("receId") == null ? 1 : 2);
				list.add(m);
			}
			Map<String, Object> data = pageInfo(req, all.size(), size);
			data.put("comments", list);
			return StubServer.ok(data);
		});
		// 评论或回复
		StubServer.route(A + "comment", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			String content = req.p("content");
			if (content == null || content.trim().isEmpty()) {
				return StubServer.state("illegal");
			}
			Map<String, Object> post;
			Object receId = null, receNick = null;
			// A reply takes its post from the parent comment, so any blogId sent with it is
			// ignored.
			if (req.p("commentId") != null) {
				Map<String, Object> parent = Store.find("comments", "commentId", req.p("commentId"));
				if (parent == null) {
					return StubServer.state("none");
				}
				post = Store.find("posts", "blogId", parent.get("blogId"));
				receId = parent.get("userId");
				receNick = userOrEmpty((String) receId).get("nickName");
			} else {
				post = Store.find("posts", "blogId", req.p("blogId"));
			}
			if (post == null) {
				return StubServer.state("none");
			}
			Map<String, Object> c = Store.insert("comments", "commentId", Integer.parseInt(Store.newId()),
					"blogId", post.get("blogId"), "userId", me, "content", content,
					"time", System.currentTimeMillis(), "receId", receId, "receNick", receNick);
			post.put("comments", num(post.get("comments")) + 1);
			if (!me.equals(post.get("userId"))) {
				Store.insert("informs", "informId", Integer.parseInt(Store.newId()), "ownerId", post.get("userId"),
						"informType", 1, "blogId", post.get("blogId"), "fromId", me, "content", content,
						"commentId", c.get("commentId"), "time", System.currentTimeMillis(), "read", false);
			}
			return StubServer.state("success");
		});
		// 删除自己的评论
		StubServer.route(A + "delComment", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> c = Store.find("comments", "commentId", req.p("commentId"));
			if (c == null || !me.equals(c.get("userId"))) {
				return StubServer.state("fail");
			}
			Store.table("comments").remove(c);
			Map<String, Object> post = Store.find("posts", "blogId", c.get("blogId"));
			if (post != null) {
				post.put("comments", Math.max(0, num(post.get("comments")) - 1));
			}
			Store.table("informs").removeAll(Store.where("informs", "commentId", c.get("commentId")));
			return StubServer.state("success");
		});
		// 点赞 / 取消点赞
		StubServer.route(A + "like", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> post = Store.find("posts", "blogId", req.p("blogId"));
			if (post == null) {
				return StubServer.state("illegal");
			}
			List<Map<String, Object>> mine = Store.where("likes", "blogId", post.get("blogId"), "userId", me);
			if (!mine.isEmpty()) {
				Store.table("likes").removeAll(mine);
				post.put("likes", Math.max(0, num(post.get("likes")) - 1));
				return StubServer.state("sucLikeCancle");
			}
			Store.insert("likes", "blogId", post.get("blogId"), "userId", me, "time", System.currentTimeMillis());
			post.put("likes", num(post.get("likes")) + 1);
			if (!me.equals(post.get("userId"))) {
				Store.insert("informs", "informId", Integer.parseInt(Store.newId()), "ownerId", post.get("userId"),
						"informType", 6, "blogId", post.get("blogId"), "fromId", me,
						"time", System.currentTimeMillis(), "read", false);
			}
			return StubServer.state("sucLike");
		});
		// 点赞的人 (头像)
		StubServer.route(A + "liker", req -> {
			String blogId = req.p("blogId");
			if (blogId == null) {
				return StubServer.state("illegal");
			}
			List<Map<String, Object>> likes = newestFirst(Store.where("likes", "blogId", blogId));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : Store.page(likes, page(req), size(req, 10))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("userId", l.get("userId"));
				m.put("portrait", userOrEmpty((String) l.get("userId")).get("portrait"));
				list.add(m);
			}
			Map<String, Object> data = pageInfo(req, likes.size(), size(req, 10));
			data.put("liker", list);
			return StubServer.ok(data);
		});
		// 点赞的人 (详细, 与我的关系)
		StubServer.route(A + "likeUser", req -> {
			if (req.p("blogId") == null) {
				return StubServer.state("illegal");
			}
			List<Map<String, Object>> likes = newestFirst(Store.where("likes", "blogId", req.p("blogId")));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : Store.page(likes, page(req), size(req, 20))) {
				Map<String, Object> m = person((String) l.get("userId"), req.userId());
				m.put("likeTime", date(l.get("time")));
				list.add(m);
			}
			Map<String, Object> data = pageInfo(req, likes.size(), size(req, 20));
			data.put("liker", list);
			return StubServer.ok(data);
		});
		// 举报
		StubServer.route(A + "report", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			if (Store.find("posts", "blogId", req.p("blogId")) == null) {
				return StubServer.state("none");
			}
			Store.insert("reports", "blogId", req.p("blogId"), "userId", me, "reportType", req.p("reportType"),
					"time", System.currentTimeMillis());
			return StubServer.state("success");
		});
		// 删除自己的动态 (连同评论、点赞、通知)
		StubServer.route(A + "delBlog", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> post = Store.find("posts", "blogId", req.p("blogId"));
			if (post == null || !me.equals(post.get("userId"))) {
				return StubServer.state("fail");
			}
			Object id = post.get("blogId");
			Store.table("posts").remove(post);
			Store.table("comments").removeAll(Store.where("comments", "blogId", id));
			Store.table("likes").removeAll(Store.where("likes", "blogId", id));
			Store.table("informs").removeAll(Store.where("informs", "blogId", id));
			return StubServer.state("success");
		});
		// 发表动态: 0-9 张图片 (imgList) 和文字
		StubServer.route(A + "publishBlog", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			List<String> paths = new ArrayList<String>();
			List<StubServer.Upload> files = req.files.get("imgList");
			if (files != null) {
				if (files.size() > 9) {
					return StubServer.state("illegal");
				}
				for (StubServer.Upload f : files) {
					paths.add(StubServer.saveFile(f));
				}
			}
			String content = req.p("blogContent");
			if ((content == null || content.isEmpty()) && paths.isEmpty()) {
				return StubServer.state("illegal");
			}
			Store.insert("posts", "blogId", Integer.parseInt(Store.newId()), "userId", me,
					"content", content == null || content.isEmpty() ? null : content,
					"blogPath", paths.isEmpty() ? null : paths, "publishTime", System.currentTimeMillis(),
					"likes", 0, "comments", 0, "clicks", 0, "type", "1");
			return StubServer.state("success");
		});
		// 未读通知数
		StubServer.route(A + "informCount", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("count", Store.where("informs", "ownerId", me, "read", false).size());
			return StubServer.ok(data);
		});
		// 通知列表 (看过即为已读)
		StubServer.route(A + "inform", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> all = newestFirst(Store.where("informs", "ownerId", me));
			int size = size(req, 10);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> in : Store.page(all, page(req), size)) {
				// Only rows on the requested page are marked read, so unread rows on later pages
				// still count in informCount.
				in.put("read", true);
				Map<String, Object> post = Store.find("posts", "blogId", in.get("blogId"));
				Map<String, Object> owner = userOrEmpty(me);
				Map<String, Object> from = userOrEmpty((String) in.get("fromId"));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("informId", in.get("informId"));
				m.put("informType", in.get("informType"));
				m.put("blogId", in.get("blogId"));
				m.put("blogContent", post == null ? null : post.get("content"));
				m.put("blogImgPath", post == null ? null : post.get("blogPath"));
				m.put("blogUserId", me);
				m.put("blogNickName", owner.get("nickName"));
				m.put("blogPortrait", owner.get("portrait"));
				m.put("blogType", post == null ? null : post.get("type"));
				m.put("informTime", date(in.get("time")));
				// informType 1 is a comment inform. Any other type, such as the 6 that likes
				// insert, gets the like fields instead.
				if (num(in.get("informType")) == 1) {
					m.put("commentUserId", in.get("fromId"));
					m.put("commentNickName", from.get("nickName"));
					m.put("commentPortrait", from.get("portrait"));
					m.put("content", in.get("content"));
					m.put("commentId", in.get("commentId"));
					m.put("commentLevel", 1);
				} else {
					m.put("likeUserId", in.get("fromId"));
					m.put("likeNickName", from.get("nickName"));
					m.put("likePortrait", from.get("portrait"));
				}
				list.add(m);
			}
			Map<String, Object> data = pageInfo(req, all.size(), size);
			data.put("informs", list);
			return StubServer.ok(data);
		});
		StubServer.route(A + "delInform", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			List<Map<String, Object>> rows = Store.where("informs", "ownerId", me, "informId", req.p("informId"));
			if (rows.isEmpty()) {
				return StubServer.state("error");
			}
			Store.table("informs").removeAll(rows);
			return StubServer.state("success");
		});
		StubServer.route(A + "clearInform", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			Store.table("informs").removeAll(Store.where("informs", "ownerId", me));
			return StubServer.state("success");
		});

		// 关注 / 取消关注 (appUser/addFriend) 与自己的资料 (appUser/getSomeMes) 在 FindRoutes / PersonDataRoutes 里
		// 我与某人的关系
		StubServer.route(U + "getFriendship", req -> {
			String me = req.userId();
			if (me == null) {
				return StubServer.state("noLogin");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("relation", relation(me, req.p("userId")));
			return StubServer.ok(data);
		});
		// 某人关注的人 / 某人的粉丝 (列表都在 data.focus)
		StubServer.route(U + "getFocus", req -> people(req, true));
		StubServer.route(U + "getFans", req -> people(req, false));
		// 访问某人主页
		StubServer.route(U + "visitUser", req -> {
			Store.insert("visits", "userId", req.p("sessionId"), "visitUserId", req.p("visitUserId"),
					"time", System.currentTimeMillis());
			return StubServer.state("success");
		});
		// 某人的公开资料 (每个键都要有)
		StubServer.route(U + "getSomeOneInfo", req -> {
			Map<String, Object> u = Store.user(req.p("userId"));
			if (u == null) {
				return StubServer.state("error");
			}
			String id = (String) u.get("userId");
			Map<String, Object> ident = new LinkedHashMap<String, Object>();
			ident.put("realNameState", text(u.get("realNameState"), "0"));
			ident.put("artistState", text(u.get("artistState"), "0"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("identState", ident);
			data.put("nickName", text(u.get("nickName"), "null"));
			data.put("portrait", text(u.get("portrait"), "null"));
			data.put("signature", text(u.get("signature"), "null"));
			data.put("rank", list(u.get("rank")));
			data.put("address", text(u.get("address"), text(u.get("city"), "null")));
			data.put("focusCount", Store.where("follows", "userId", id).size());
			data.put("fansCount", Store.where("follows", "followId", id).size());
			data.put("identity", list(u.get("identity")));
			data.put("hobbies", list(u.get("hobbies")));
			return StubServer.ok(data);
		});
		// 用户行为记录
		StubServer.route("/tyjserver/logs/saveBehaviorRecord", req -> {
			Store.insert("behaviors", "userId", req.p("userId"), "time", req.p("time"), "behavior", req.p("behavior"));
			return StubServer.state("success");
		});
	}

	/** One page of posts as the Blog objects the app reads. */
	static Map<String, Object> blogPage(StubServer.Req req, List<Map<String, Object>> posts) {
		int size = size(req, 10);
		List<Map<String, Object>> blogs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : Store.page(posts, page(req), size)) {
			blogs.add(blog(p, req.userId()));
		}
		Map<String, Object> data = pageInfo(req, posts.size(), size);
		data.put("blogs", blogs);
		return data;
	}

	static Map<String, Object> blog(Map<String, Object> p, String viewer) {
		Map<String, Object> u = userOrEmpty((String) p.get("userId"));
		Map<String, Object> b = new LinkedHashMap<String, Object>();
		b.put("blogId", p.get("blogId"));
		b.put("userId", p.get("userId"));
		b.put("nickName", u.get("nickName"));
		b.put("portrait", u.get("portrait"));
		Object sig = u.get("signature");
		b.put("signature", sig == null || "".equals(sig) ? null : sig);
		b.put("content", p.get("content"));
		b.put("identity", list(u.get("identity")));
		b.put("hobbies", list(u.get("hobbies")));
		b.put("publishTime", date(p.get("publishTime")));
		b.put("blogPath", p.get("blogPath"));
		b.put("likes", num(p.get("likes")));
		b.put("comments", num(p.get("comments")));
		b.put("clicks", num(p.get("clicks")));
		b.put("type", p.get("type"));
		b.put("like", viewer != null && !Store.where("likes", "blogId", p.get("blogId"), "userId", viewer).isEmpty() ? "yes" : "no");
		b.put("relation", relation(viewer, (String) p.get("userId")));
		return b;
	}

	/** The follows (focus=true) or fans of userId (default: the caller), paged, with my relation to each. */
	static Object people(StubServer.Req req, boolean focus) {
		String of = req.p("userId");
		// The literal text "null" counts as absent, like an empty value, and falls back to the
		// caller's own id.
		if (of == null || of.isEmpty() || "null".equals(of)) {
			of = req.userId();
		}
		if (of == null) {
			return StubServer.state("noLogin");
		}
		List<Map<String, Object>> rows = focus ? Store.where("follows", "userId", of) : Store.where("follows", "followId", of);
		int size = size(req, 10);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : Store.page(rows, page(req), size)) {
			list.add(person((String) (focus ? r.get("followId") : r.get("userId")), req.userId()));
		}
		Map<String, Object> data = pageInfo(req, rows.size(), size);
		data.put("focus", list);
		return StubServer.ok(data);
	}

	static Map<String, Object> person(String userId, String viewer) {
		Map<String, Object> u = userOrEmpty(userId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", userId);
		m.put("nickName", u.get("nickName"));
		m.put("portrait", u.get("portrait"));
		m.put("signature", u.get("signature"));
		m.put("identity", list(u.get("identity")));
		m.put("hobbies", list(u.get("hobbies")));
		m.put("relation", relation(viewer, userId));
		return m;
	}

	/** viewer → other: focus (I follow), fans (follows me), friend (both), noRelation. */
	static String relation(String viewer, String other) {
		// A null on either side, as for a guest viewer, or a user viewing themselves gives
		// noRelation before any lookup.
		if (viewer == null || other == null || viewer.equals(other)) {
			return "noRelation";
		}
		boolean iFollow = !Store.where("follows", "userId", viewer, "followId", other).isEmpty();
		boolean followsMe = !Store.where("follows", "userId", other, "followId", viewer).isEmpty();
		return iFollow && followsMe ? "friend" : iFollow ? "focus" : followsMe ? "fans" : "noRelation";
	}

	static Map<String, Object> pageInfo(StubServer.Req req, int count, int size) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("count", count);
		data.put("page", page(req));
		// This rounds up: count 21 with size 10 gives (21+9)/10 = 3 pages, and count 0 gives 0.
		data.put("pageCount", (count + size - 1) / size);
		return data;
	}

	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		// The last row is treated as the newest. The reversal works on a copy, so the source list
		// keeps its order.
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		Collections.reverse(out);
		return out;
	}

	static Map<String, Object> userOrEmpty(String userId) {
		Map<String, Object> u = Store.user(userId);
		return u == null ? new LinkedHashMap<String, Object>() : u;
	}

	/** A date object as the server's JSON gives it; the app reads "time". */
	static Map<String, Object> date(Object ms) {
		long t = ms instanceof Number ? ((Number) ms).longValue() : System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("time", t);
		// The fields follow java.util.Date's getters: year counts from 1900, month from 0, and day
		// of week from 0 for Sunday. A value of ms that is not a Number falls back to the current
		// time.
		d.put("year", c.get(Calendar.YEAR) - 1900);
		d.put("month", c.get(Calendar.MONTH));
		d.put("date", c.get(Calendar.DAY_OF_MONTH));
		d.put("day", c.get(Calendar.DAY_OF_WEEK) - 1);
		d.put("hours", c.get(Calendar.HOUR_OF_DAY));
		d.put("minutes", c.get(Calendar.MINUTE));
		d.put("seconds", c.get(Calendar.SECOND));
		return d;
	}

	/** A list field of a user row: a List, JSON text of a list, or nothing. */
	@SuppressWarnings("unchecked")
	static List<Object> list(Object v) {
		if (v instanceof List) {
			return (List<Object>) v;
		}
		if (v instanceof String && ((String) v).startsWith("[")) {
			return StubServer.GSON.fromJson((String) v, List.class);
		}
		return new ArrayList<Object>();
	}

	static String text(Object v, String dflt) {
		return v == null || "".equals(v) ? dflt : String.valueOf(v);
	}

	static int num(Object v) {
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int page(StubServer.Req req) {
		// num turns a missing or malformed page into 0, and anything below 1 becomes page 1.
		int p = num(req.p("page"));
		return p < 1 ? 1 : p;
	}

	static int size(StubServer.Req req, int dflt) {
		int s = num(req.p("pageSize"));
		return s < 1 ? dflt : s;
	}
}
