// Stand-in for the app's backend (which can't be reached from here): a small HTTP server on
// loopback that keeps everything in memory (Store) and answers the URLTOServer paths the app calls.
// Each area's paths are in its own *Routes class. Start it alone with main(port), or in a test JVM
// with startOnce(), which also points the app at it through the system property "tyj.server".
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** An uploaded file part. */
	public static class Upload {
		public String fileName;
		public byte[] bytes;
	}

	/** One request: its parameters (query, form and multipart fields), files and session. */
	public static class Req {
		public String method;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, List<Upload>> files = new LinkedHashMap<String, List<Upload>>();
		Session session;

		public String p(String name) {
			return params.get(name);
		}

		/** The logged-in user's id, or null. */
		public String userId() {
			return session.userId;
		}

		public Map<String, Object> user() {
			return session.userId == null ? null : Store.user(session.userId);
		}

		public void login(String userId) {
			session.userId = userId;
		}

		public void logout() {
			session.userId = null;
		}

		/** Keeps the first file of a part and gives its address on this server, or null. */
		public String saveFile(String part) {
			List<Upload> list = files.get(part);
			return list == null || list.isEmpty() ? null : StubServer.saveFile(list.get(0));
		}
	}

	static class Session {
		String userId;
	}

	public static final Gson GSON = new Gson();
	static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();
	static final Map<String, Session> SESSIONS = new HashMap<String, Session>();
	static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();
	static HttpServer server;
	public static String base;

	public static void route(String path, Handler h) {
		ROUTES.put(path, h);
	}

	static {
		CoreRoutes.register();
		AccountRoutes.register();
		ArtCircleRoutes.register();
		FindRoutes.register();
		HomeRoutes.register();
		NfcRoutes.register();
		WalletRoutes.register();
		FriendsRoutes.register();
		PersonDataRoutes.register();
		BadgeRoutes.register();
		AlbumRoutes.register();
		HuaceRoutes.register();
		MallRoutes.register();
		SellRoutes.register();
		OrderRoutes.register();
	}

	/** Starts the server on 127.0.0.1 (port 0: a free one) and returns its address. */
	public static synchronized String start(int port) throws IOException {
		if (server != null) {
			return base;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StubServer::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		return base;
	}

	/** Starts it once for this JVM and points the app at it. */
	public static synchronized String startOnce() {
		try {
			start(0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		System.setProperty("tyj.server", base);
		return base;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server at " + base);
	}

	public static String saveFile(Upload u) {
		String name = UUID.randomUUID().toString().replace("-", "");
		int dot = u.fileName == null ? -1 : u.fileName.lastIndexOf('.');
		if (dot >= 0) {
			name += u.fileName.substring(dot);
		}
		synchronized (FILES) {
			FILES.put(name, u.bytes);
		}
		return base + "/upload/" + name;
	}

	/** {"state": state} */
	public static Map<String, Object> state(String state) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("state", state);
		return m;
	}

	/** {"state": "success", "data": data} */
	public static Map<String, Object> ok(Object data) {
		Map<String, Object> m = state("success");
		m.put("data", data);
		return m;
	}

	static void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/upload/")) {
				synchronized (FILES) {
					out = FILES.get(path.substring(8));
				}
				if (out == null) {
					code = 404;
					out = new byte[0];
				}
				type = "application/octet-stream";
			} else {
				Req req = parse(ex);
				Handler h = ROUTES.get(path);
				Object answer;
				if (h == null) {
					code = 404;
					answer = state("error");
				} else {
					synchronized (Store.class) {
						answer = h.handle(req);
					}
				}
				String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
				if (text.startsWith("<")) {
					type = "text/html; charset=utf-8";
				}
				out = text.getBytes(StandardCharsets.UTF_8);
				System.out.println("[stub] " + path + " " + req.params.keySet() + " -> " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = GSON.toJson(state("error")).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		req.path = ex.getRequestURI().getPath();
		String sid = null;
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv[0].equals("JSESSIONID") && kv.length == 2) {
					sid = kv[1];
				}
			}
		}
		synchronized (SESSIONS) {
			if (sid == null || !SESSIONS.containsKey(sid)) {
				sid = UUID.randomUUID().toString();
				SESSIONS.put(sid, new Session());
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
			}
			req.session = SESSIONS.get(sid);
		}
		decodeForm(ex.getRequestURI().getRawQuery(), req.params);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/")) {
			parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), req);
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8), req.params);
		}
		return req;
	}

	static void decodeForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	static void parseMultipart(byte[] body, String boundary, Req req) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2;
			int next = indexOf(body, sep, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = new byte[next - 2 - (headEnd + 4)];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName != null) {
				Upload u = new Upload();
				u.fileName = fileName;
				u.bytes = content;
				List<Upload> list = req.files.get(name);
				if (list == null) {
					list = new ArrayList<Upload>();
					req.files.put(name, list);
				}
				list.add(u);
			} else {
				req.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	static String attr(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + name.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}
}
