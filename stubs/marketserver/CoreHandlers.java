package marketserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import marketserver.MarketServer.Call;

/**
 * STAND-IN part of the market-server replacement: the replies to the search, push, shortcut and
 * forum requests of the requests area, each method named after the request it answers.
 */
public class CoreHandlers {

	// ---- apps and search

	/** Apps of CATEGORY (all when empty) by downloads, paged. Each row ends with its depot info. */
	public static JSONObject HOT_DEPOT_ALL(Call c) throws JSONException {
		String cat = c.params.optString("CATEGORY");
		JSONArray rows = new JSONArray();
		for (JSONObject app : byDownloads(c.data)) {
			if (cat.isEmpty() || cat.equals(app.optString("category"))) {
				rows.put(MarketData.appRow(app).put("depot:" + app.optString("category")));
			}
		}
		return Call.ok().put("DATA", MarketData.page(rows, c.params));
	}

	/** Apps of the same category as PACKAGE_NAMES (comma separated), those packages left out. */
	public static JSONObject OTHER_DOWNLOAD(Call c) throws JSONException {
		List<String> pkgs = Arrays.asList(c.params.optString("PACKAGE_NAMES").split(","));
		List<String> cats = new ArrayList<String>();
		for (String p : pkgs) {
			JSONObject app = c.data.find("apps", "pkg", p);
			if (app != null) {
				cats.add(app.optString("category"));
			}
		}
		JSONArray rows = new JSONArray();
		for (JSONObject app : byDownloads(c.data)) {
			if (cats.contains(app.optString("category")) && !pkgs.contains(app.optString("pkg"))) {
				rows.put(MarketData.appRow(app));
			}
		}
		return rows.length() == 0 ? Call.status(204) : Call.ok().put("DATA", MarketData.page(rows, c.params));
	}

	public static JSONObject INSTALL_MAYBE_LIKE(Call c) throws JSONException {
		return OTHER_DOWNLOAD(c);
	}

	/**
	 * Names of apps and keywords that contain SUGGEST_STRING as DATA, the matching apps as
	 * HIT_ITEMS (each row ending with its hit info).
	 */
	public static JSONObject INSTANT_SEARCH_SUGGEST(Call c) throws JSONException {
		String word = c.params.optString("SUGGEST_STRING");
		JSONArray words = new JSONArray();
		JSONArray hits = new JSONArray();
		if (!word.isEmpty()) {
			for (JSONObject app : byDownloads(c.data)) {
				if (app.optString("name").contains(word)) {
					words.put(app.optString("name"));
					hits.put(MarketData.appRow(app).put(app.optLong("downloads") + "次下载"));
				}
			}
			JSONArray kws = c.data.list("keywords");
			for (int i = 0; i < kws.length(); i++) {
				String k = kws.getJSONObject(i).optString("keyword");
				if (k.contains(word) && !contains(words, k)) {
					words.put(k);
				}
			}
		}
		JSONObject colors = c.data.object("suggest");
		return Call.ok().put("DATA", words).put("HIT_ITEMS", hits).put("SUGGEST_STRING", word)
				.put("SUGGEST_COLOR", colors.optString("color")).put("DESCRIBE_COLOR", colors.optString("describeColor"));
	}

	/** The hot keywords as rows of their own type's layout. */
	public static JSONObject SEARCH_HOT_KEYWORDS(Call c) throws JSONException {
		JSONArray kws = c.data.list("keywords");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < kws.length(); i++) {
			JSONObject k = kws.getJSONObject(i);
			int t = k.optInt("type");
			JSONArray r = new JSONArray().put(t);
			if (t == 2) {
				r.put(k.optString("icon")).put(k.optString("keyword")).put(k.optString("pkg")).put(k.optString("image"))
						.put(k.optString("launch")).put(k.optInt("versionCode")).put(k.optInt("showFlag"));
			} else if (t == 4 || t == 5) {
				r.put(k.optString("keyword")).put(k.optString("image")).put(k.optString("launch"));
			} else {
				r.put(k.optString("keyword")).put(k.optString("launch"));
			}
			rows.put(r.put(k.optString("extra")));
		}
		return Call.ok().put("DATA", MarketData.page(rows, c.params));
	}

	/** Apps by rating for an empty search, each row ending with [recommend flag, reason]. */
	public static JSONObject SEARCH_RECOMMEND(Call c) throws JSONException {
		List<JSONObject> apps = byDownloads(c.data);
		JSONArray rows = new JSONArray();
		for (JSONObject app : apps) {
			if (app.optInt("rating") >= 4) {
				rows.put(MarketData.appRow(app).put(app.optInt("rating") == 5 ? 1 : 0).put("评分" + app.optInt("rating")));
			}
		}
		return Call.ok().put("DATA", MarketData.page(rows, c.params));
	}

	/** The detail page ID: its title, the app it shows, extra info and page URL. */
	public static JSONObject INNERSCAN_WAP_DETAIL(Call c) throws JSONException {
		JSONObject w = c.data.find("wapDetails", "id", c.params.optString("ID"));
		if (w == null) {
			return Call.status(204);
		}
		JSONObject app = c.data.find("apps", "id", w.optLong("app"));
		return Call.ok().put("TITLE", w.optString("title")).put("DATA", app == null ? null : MarketData.appRow(app))
				.put("EXTRA_INFO", w.optString("extra")).put("URL", w.optString("url"));
	}

	/** Recommend images: [subtitle, url, size, title]. */
	public static JSONObject RECOMMEND_IMAGE2(Call c) throws JSONException {
		JSONArray imgs = c.data.list("recommendImages");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < imgs.length(); i++) {
			JSONObject m = imgs.getJSONObject(i);
			rows.put(new JSONArray().put(m.optString("subtitle")).put(m.optString("url")).put(m.optLong("size"))
					.put(m.optString("title")));
		}
		return Call.ok().put("DATA", rows);
	}

	/** Shortcut updates: single-app updates, the all-updates entry and the open-market entry. */
	public static JSONObject UPDATE_CREAT_SHORTCUT_ICON(Call c) throws JSONException {
		JSONObject cfg = c.data.object("shortcut");
		JSONArray single = new JSONArray();
		JSONArray entries = cfg.optJSONArray("single");
		for (int i = 0; entries != null && i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			JSONObject app = c.data.find("apps", "pkg", e.optString("pkg"));
			if (app != null) {
				single.put(new JSONArray().put(e.optString("pkg")).put(MarketData.appRow(app))
						.put(e.optLong("begin")).put(e.optLong("end")).put(e.optInt("clean")));
			}
		}
		JSONObject reply = Call.ok().put("TIMESTAMP", cfg.optLong("timestamp")).put("DATA_SINGLE_UPDATE", single);
		if (single.length() > 0) {
			JSONArray first = single.getJSONArray(0);
			reply.put("DATA_ALL_UPDATE", new JSONArray().put(single.length()).put(first.get(1)).put(first.get(2))
					.put(first.get(3)).put(first.get(4)));
		}
		JSONObject open = cfg.optJSONObject("openMarket");
		JSONObject openApp = open == null ? null : c.data.find("apps", "id", open.optLong("app"));
		if (openApp != null) {
			reply.put("DATA_OPEN_MARKET", new JSONArray().put(MarketData.appRow(openApp)).put(open.optLong("begin"))
					.put(open.optLong("end")).put(open.optInt("clean")));
		}
		return reply;
	}

	/** Pushes newer than LAST_TMS, oldest first; TMS is the newest one's time (or LAST_TMS). */
	public static JSONObject REQ_PUSH(Call c) throws JSONException {
		long last = c.params.optLong("LAST_TMS");
		long tms = last;
		JSONArray rows = new JSONArray();
		JSONArray pushes = c.data.list("pushes");
		for (int i = 0; i < pushes.length(); i++) {
			JSONObject p = pushes.getJSONObject(i);
			if (p.optLong("tms") > last) {
				rows.put(p.getJSONArray("row"));
				tms = Math.max(tms, p.optLong("tms"));
			}
		}
		return Call.ok().put("TMS", tms).put("DATA", rows);
	}

	// ---- forum

	/** STATE 1 when USER_ID is a user not banned from FID, else 0 with the reason in MSG. */
	public static JSONObject CHK_PERMISSION(Call c) throws JSONException {
		JSONObject user = c.data.find("users", "uid", c.params.optString("USER_ID"));
		if (user == null) {
			return Call.ok().put("STATE", 0).put("MSG", "请先登录");
		}
		if (contains(user.optJSONArray("bannedForums"), c.params.optString("FID"))) {
			return Call.ok().put("STATE", 0).put("MSG", "您在本版块没有发帖权限");
		}
		return Call.ok().put("STATE", 1).put("MSG", "");
	}

	/** The posting rules of forum FID. */
	public static JSONObject NEWTHREAD_VIEW(Call c) throws JSONException {
		JSONObject f = c.data.find("forums", "fid", c.params.optString("FID"));
		if (f == null) {
			return Call.status(300).put("MSG", "版块不存在");
		}
		return Call.ok().put("ALLOWPOSTIMAGE", f.optInt("allowImage")).put("ALLOWIMGTYPE", f.optString("imgTypes"))
				.put("ALLOWIMGSIZE", f.optInt("imgSize")).put("IS_SPECAIL_FORUM", f.optInt("special"))
				.put("THREAD_TYPES", f.optJSONArray("threadTypes"));
	}

	/** Stores a new thread of forum FID; its first [img] picture is the thread's image. */
	public static JSONObject NEWTHREAD(Call c) throws JSONException {
		if (c.data.find("forums", "fid", c.params.optString("FID")) == null) {
			return Call.status(300).put("MSG", "版块不存在");
		}
		String subject = c.params.optString("SUBJECT").trim();
		String message = c.params.optString("MESSAGE").trim();
		if (subject.isEmpty() || message.isEmpty()) {
			return Call.status(300).put("MSG", "标题和内容不能为空");
		}
		int tid = c.data.nextId("threads", "tid");
		java.util.regex.Matcher image = java.util.regex.Pattern.compile("\\[img\\](.+?)\\[/img\\]").matcher(message);
		c.data.list("threads").put(new JSONObject().put("tid", tid).put("fid", c.params.optInt("FID"))
				.put("typeId", c.params.optInt("TYPEID")).put("subject", subject).put("message", message)
				.put("image", image.find() ? image.group(1) : "")
				.put("time", String.valueOf(System.currentTimeMillis() / 1000)).put("viewType", 1)
				.put("uid", c.params.optString("UID")).put("author", userName(c)));
		return Call.ok().put("MSG", "发帖成功").put("TID", tid);
	}

	/** Stores a reply to thread TID and counts it on the thread. */
	public static JSONObject REPLYPOST(Call c) throws JSONException {
		JSONObject t = c.data.find("threads", "tid", c.params.optString("TID"));
		if (t == null) {
			return Call.status(300).put("MSG", "帖子不存在");
		}
		String content = c.params.optString("CONTENT").trim();
		if (content.isEmpty()) {
			return Call.status(300).put("MSG", "回复内容不能为空");
		}
		int pid = c.data.nextId("replies", "pid");
		c.data.list("replies").put(new JSONObject().put("pid", pid).put("tid", t.optInt("tid"))
				.put("fid", t.optInt("fid")).put("replyTo", c.params.optString("PID")).put("content", content)
				.put("time", String.valueOf(System.currentTimeMillis() / 1000)).put("uid", c.params.optString("UID")));
		t.put("replies", t.optInt("replies") + 1);
		return Call.ok().put("MSG", "回复成功").put("PID", pid);
	}

	/**
	 * Reminders of user UID of TYPE (1 post replies, 2 comment replies), newest first and paged;
	 * 300 with MSG for an unknown user, 204 when there are none.
	 */
	public static JSONObject MESSAGE_REMIND(Call c) throws JSONException {
		String uid = c.params.optString("UID");
		if (c.data.find("users", "uid", uid) == null) {
			return Call.status(300).put("MSG", "请登录后查看消息");
		}
		JSONArray all = c.data.list("reminds");
		JSONArray rows = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject m = all.getJSONObject(i);
			if (uid.equals(m.optString("uid")) && c.params.optString("TYPE").equals(m.optString("type"))) {
				rows.put(new JSONArray().put(m.optInt("id")).put(m.optInt("type")).put(m.optString("fromUid"))
						.put(m.optString("fromName")).put(m.optString("avatar")).put(m.optString("title"))
						.put(m.optString("content")).put(m.optString("fid")).put(m.optString("tid"))
						.put(m.optString("pid")).put(m.optString("time")).put(m.optInt("read")));
			}
		}
		JSONArray page = MarketData.page(rows, c.params);
		return page.length() == 0 ? Call.status(204) : Call.ok().put("DATA", page);
	}

	/** Threads of the play-phone forum, paged. */
	public static JSONObject PLAY_PHONE_LIST(Call c) throws JSONException {
		JSONArray rows = new JSONArray();
		JSONArray threads = c.data.list("threads");
		for (int i = 0; i < threads.length(); i++) {
			JSONObject t = threads.getJSONObject(i);
			JSONObject f = c.data.find("forums", "fid", t.optString("fid"));
			if (f != null && f.optBoolean("playPhone")) {
				rows.put(MarketData.threadRow(t));
			}
		}
		return Call.ok().put("DATA", MarketData.page(rows, c.params));
	}

	/** Threads of theme TID, paged. */
	public static JSONObject OPERATION_THEME_LIST(Call c) throws JSONException {
		JSONArray rows = new JSONArray();
		JSONArray threads = c.data.list("threads");
		for (int i = 0; i < threads.length(); i++) {
			JSONObject t = threads.getJSONObject(i);
			if (c.params.optString("TID").equals(t.optString("theme"))) {
				rows.put(MarketData.threadRow(t));
			}
		}
		return Call.ok().put("DATA", MarketData.page(rows, c.params));
	}

	/**
	 * Threads recommended in column CID, paged, with [column id, column name] after the base
	 * fields and the mark text in the label slot; UPDATE_MD5 of the page, IS_UPDATE 1 when it
	 * differs from the UPDATE_MD5 sent.
	 */
	public static JSONObject RECOMMEND_THREAD_LIST(Call c) throws Exception {
		JSONArray rows = new JSONArray();
		// A channel with a "video" starts with its video banner: [-106, , , , id, address, cover,
		// title, the row of the thread it belongs to].
		JSONObject channel = c.data.find("channels", "id", c.params.optString("CID"));
		JSONObject video = channel == null ? null : channel.optJSONObject("video");
		if (video != null) {
			JSONObject thread = c.data.find("threads", "tid", video.optInt("thread"));
			rows.put(new JSONArray().put(-106).put("").put("").put("").put(video.optString("id"))
					.put(video.optString("url")).put(video.optString("cover")).put(video.optString("title"))
					.put(recommendRow(c, thread)));
		}
		JSONArray threads = c.data.list("threads");
		for (int i = 0; i < threads.length(); i++) {
			JSONObject t = threads.getJSONObject(i);
			if (!contains(t.optJSONArray("recommend"), c.params.optString("CID"))) {
				continue;
			}
			rows.put(recommendRow(c, t));
		}
		JSONArray page = MarketData.page(rows, c.params);
		String md5 = MarketData.md5(page.toString().getBytes(StandardCharsets.UTF_8));
		return Call.ok().put("DATA", page).put("UPDATE_MD5", md5)
				.put("IS_UPDATE", md5.equals(c.params.optString("UPDATE_MD5")) ? 0 : 1);
	}

	/**
	 * A thread as a row of the channel lists: its row with the column (11, 12), then optional
	 * (22, 23) and label (24 flag, 25 text).
	 */
	private static JSONArray recommendRow(Call c, JSONObject t) throws JSONException {
		JSONArray base = MarketData.threadRow(t, c.params.optString("UID", null));
		JSONArray col = t.optJSONArray("column");
		JSONArray r = new JSONArray();
		for (int k = 0; k < base.length(); k++) {
			if (k == 11) {
				r.put(col == null ? -1 : col.optInt(0)).put(col == null ? "" : col.optString(1));
			}
			r.put(base.get(k));
		}
		r.put("").put("").put(t.has("mark") ? 1 : 0).put(t.optString("mark"));
		return r;
	}

	// ---- helpers

	/** The name of the user of the call's UID, or "". */
	static String userName(Call c) {
		JSONObject u = c.data.find("users", "uid", c.params.optString("UID"));
		return u == null ? "" : u.optString("name");
	}

	static List<JSONObject> byDownloads(MarketData data) {
		JSONArray a = data.list("apps");
		List<JSONObject> apps = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			apps.add(a.optJSONObject(i));
		}
		Collections.sort(apps, (x, y) -> Long.compare(y.optLong("downloads"), x.optLong("downloads")));
		return apps;
	}

	static boolean contains(JSONArray a, String value) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (value.equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}
}
