package marketserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN part of the market-server replacement: the data the server answers from, read from
 * {@code stubs/marketserver/market-data.json} (or the file named by the system property
 * {@code market.data}). Each top-level key holds one list (apps, categories, keywords, threads,
 * replies, users, pushes, ...); what requests post is added to these lists in memory.
 */
public class MarketData {

	public static final String FILE = "stubs/marketserver/market-data.json";

	private final JSONObject root;
	private final File dir;

	private MarketData(JSONObject root, File dir) {
		this.root = root;
		this.dir = dir;
	}

	/** Where the download files are (stubs/marketserver/files). */
	static File filesDir = new File("stubs/marketserver/files");

	static MarketData load() throws IOException {
		File f = new File(System.getProperty("market.data", FILE));
		filesDir = new File(f.getAbsoluteFile().getParentFile(), "files");
		try {
			return new MarketData(new JSONObject(new String(MarketServer.readFile(f), StandardCharsets.UTF_8)),
					f.getAbsoluteFile().getParentFile());
		} catch (JSONException | NullPointerException e) {
			throw new IOException("cannot read " + f.getAbsolutePath(), e);
		}
	}

	/** The list under a key; an absent key gives a new empty list kept under it. */
	public JSONArray list(String key) {
		JSONArray a = root.optJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			try {
				root.put(key, a);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return a;
	}

	/** The object under a key (settings of one request); absent gives an empty object. */
	public JSONObject object(String key) {
		JSONObject o = root.optJSONObject(key);
		return o == null ? new JSONObject() : o;
	}

	/** The first entry of a list whose field equals the value (compared as text), or null. */
	public JSONObject find(String key, String field, Object value) {
		JSONArray a = list(key);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && String.valueOf(value).equals(o.optString(field))) {
				return o;
			}
		}
		return null;
	}

	/** The rows from LIST_INDEX_START, at most LIST_INDEX_SIZE of them (all when absent). */
	public static JSONArray page(JSONArray rows, JSONObject params) {
		int start = Math.max(0, params.optInt("LIST_INDEX_START", 0));
		int size = params.optInt("LIST_INDEX_SIZE", rows.length());
		JSONArray out = new JSONArray();
		for (int i = start; i < rows.length() && out.length() < size; i++) {
			out.put(rows.opt(i));
		}
		return out;
	}

	/** One more than the largest value of the field in the list. */
	public int nextId(String key, String field) {
		JSONArray a = list(key);
		int max = 0;
		for (int i = 0; i < a.length(); i++) {
			max = Math.max(max, a.optJSONObject(i).optInt(field));
		}
		return max + 1;
	}

	/**
	 * An app as the row that AppInfoRequest parses: [id, package, name, icon, version code,
	 * version name, size, downloads, rating, brief, flags, download URL, md5 of the download].
	 */
	public static JSONArray appRow(JSONObject app) {
		byte[] apk = apkBytes(app);
		return new JSONArray().put(app.optLong("id")).put(app.optString("pkg")).put(app.optString("name"))
				.put(app.optString("icon")).put(app.optInt("versionCode")).put(app.optString("versionName"))
				.put(apk.length).put(app.optLong("downloads")).put(app.optInt("rating"))
				.put(app.optString("brief")).put(app.optInt("flags"))
				.put("/files/" + app.optString("apk", app.optString("pkg") + ".apk")).put(md5(apk));
	}

	/**
	 * The download of an app: the file named by its "apk" field, else its size (at most 64 KiB)
	 * of its package name repeated.
	 */
	static byte[] apkBytes(JSONObject app) {
		if (app.has("apk")) {
			try {
				return MarketServer.readFile(new File(filesDir, app.optString("apk")));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		byte[] b = new byte[(int) Math.min(app.optLong("size", 1024), 64 * 1024)];
		byte[] seed = app.optString("pkg").getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length && seed.length > 0; i++) {
			b[i] = seed[i % seed.length];
		}
		return b;
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A forum thread as the row that BaseThreadListRequest parses: [tid, title, image, content,
	 * author, date, views, replies, post url, author id, view type], then the vote block of 9
	 * ([is vote, desc, left id, left title, left count, right id, right title, right count, state]).
	 */
	public static JSONArray threadRow(JSONObject t) {
		return threadRow(t, null);
	}

	/**
	 * A thread row as seen by user uid (may be null): the vote state is 2 when uid voted, 0 when
	 * the vote has ended, else 1.
	 */
	public static JSONArray threadRow(JSONObject t, String uid) {
		JSONArray r = new JSONArray().put(t.optLong("tid")).put(t.optString("subject"))
				.put(t.optString("image")).put(t.optString("message")).put(t.optString("author"))
				.put(t.optString("time")).put(t.optInt("views")).put(t.optInt("replies"))
				.put("/forum/thread/" + t.optLong("tid")).put(t.optString("uid")).put(t.optInt("viewType"));
		JSONObject v = t.optJSONObject("vote");
		r.put(v == null ? 0 : 1).put(v == null ? "" : v.optString("desc"))
				.put(v == null ? 0 : 1).put(v == null ? "" : v.optString("left")).put(v == null ? 0 : v.optInt("leftCount"))
				.put(v == null ? 0 : 2).put(v == null ? "" : v.optString("right")).put(v == null ? 0 : v.optInt("rightCount"))
				.put(v == null ? 0 : voteState(v, uid));
		return r;
	}

	static int voteState(JSONObject vote, String uid) {
		JSONArray voters = vote.optJSONArray("voters");
		for (int i = 0; uid != null && voters != null && i < voters.length(); i++) {
			if (uid.equals(voters.optString(i))) {
				return 2;
			}
		}
		return vote.optBoolean("ended") ? 0 : 1;
	}

	/**
	 * A download: the file stubs/marketserver/files/NAME, else for PACKAGE.apk of an app in the
	 * data its generated file (apkBytes).
	 */
	byte[] file(String name) throws IOException {
		if (name.contains("..")) {
			return null;
		}
		byte[] b = MarketServer.readFile(new File(new File(dir, "files"), name));
		if (b == null && name.endsWith(".apk")) {
			JSONObject app = find("apps", "pkg", name.substring(0, name.length() - 4));
			if (app != null) {
				b = apkBytes(app);
			}
		}
		return b;
	}
}
