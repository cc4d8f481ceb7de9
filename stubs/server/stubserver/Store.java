// Part of the stand-in backend: the in-memory store. Each table is a list of rows (maps); the areas'
// *Routes classes share them by name ("users", "follows", "albums", "works", ...).
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {
	static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<String, List<Map<String, Object>>>();
	/** SMS codes by phone: "sent" codes are written to the log. */
	public static final Map<String, String> CODES = new HashMap<String, String>();
	static long nextId = 1000;
	static final Random RANDOM = new Random();

	public static synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = TABLES.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			TABLES.put(name, t);
		}
		return t;
	}

	public static synchronized String newId() {
		return String.valueOf(++nextId);
	}

	/** A new row with the given key/value pairs, added to the table. */
	public static Map<String, Object> insert(String table, Object... kv) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			row.put((String) kv[i], kv[i + 1]);
		}
		table(table).add(row);
		return row;
	}

	/** The first row whose key equals value, or null. */
	public static Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (value != null && value.toString().equals(String.valueOf(row.get(key)))) {
				return row;
			}
		}
		return null;
	}

	/** Rows whose key/value pairs all match. */
	public static List<Map<String, Object>> where(String table, Object... kv) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		rows:
		for (Map<String, Object> row : table(table)) {
			for (int i = 0; i < kv.length; i += 2) {
				if (!String.valueOf(kv[i + 1]).equals(String.valueOf(row.get(kv[i])))) {
					continue rows;
				}
			}
			out.add(row);
		}
		return out;
	}

	/** One page (1-based) of rows. */
	public static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	public static Map<String, Object> user(String userId) {
		return find("users", "userId", userId);
	}

	public static Map<String, Object> userByPhone(String phone) {
		return find("users", "phone", phone);
	}

	/** Makes a 6-digit code for the phone, keeps it and writes it to the log as the SMS. */
	public static String sendCode(String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(phone, code);
		System.out.println("[stub] SMS to " + phone + ": " + code);
		return code;
	}

	public static boolean checkCode(String phone, String code) {
		return code != null && code.equals(CODES.get(phone));
	}

	/** A registered user with the fields the screens read; user ids have 18 digits (3+3+4+8, as the NFC screens read them). */
	public static Map<String, Object> newUser(String phone, String password, String nickName) {
		return insert("users", "userId", String.format("1001002016%08d", Long.parseLong(newId())), "phone", phone, "password", password, "nickName", nickName,
				"gender", "", "realname", "", "portrait", "", "city", "", "signature", "");
	}
}
