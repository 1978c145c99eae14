package marketserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import marketserver.MarketServer.Call;

/**
 * STAND-IN part of the market-server replacement: the requests of the main screen.
 *
 * <p>{@code CHECK_MESSAGE} {SID}: MESSAGE, the user's unread replies to comments (list
 * "messages", read 0). {@code CHECK_REMIND} {SID}: DATA [unread post replies, unread comment
 * replies, all unread reminders] (list "reminds", types 1 and 2). {@code UPLOAD_DATA} {DATA: rows}
 * keeps the uploaded page times in the list "analysis". A request with no signed-in user gets 9016.
 *
 * <p>The home feed, from the object "home" of the data file: {@code FEATURED_HOME} the first
 * screen (its first firstCount entries, REQ_CNT the page size, the ads, BANNER the folders as
 * text, SEM_BANNER, POP_BANNERS, and SWITCHES, the server's switches from the object "switches":
 * RECOMMEND_CHANNEL, SEARCH_MODE, AUTO_INSTALL); {@code HOME_RECOMMEND_PAGE_LIST} a page of the entries (paged
 * by LIST_INDEX_START/SIZE, 204 past the end); {@code FEATURED_LIST} a page of all the apps (the
 * feed's second part); {@code RECOMMEND_UPDATE} the entries a pull to refresh brings;
 * {@code APP_LIST} / {@code APP_LIST_PAGE} the list and grid forms (apps, the folders as ITEMS, the
 * ads). An entry row is [0, app row, "app-id"] or [1, item row, "item-id"]; an item row is [type,
 * id, title, subtitle, picture, ...] with the payload of its type and its options (itemRow). The
 * app rows of the feed carry the web details of an app marked for them (feedAppRow).
 */
public class MainHandlers {

	private static JSONObject user(Call c) {
		String sid = c.params.optString("SID");
		return sid.isEmpty() ? null : c.data.find("users", "sid", sid);
	}

	public static JSONObject CHECK_MESSAGE(Call c) throws JSONException {
		JSONObject u = user(c);
		if (u == null) {
			return Call.status(9016);
		}
		JSONArray all = c.data.list("messages");
		int unread = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.getJSONObject(i);
			if (u.optString("uid").equals(m.optString("uid")) && m.optInt("read") == 0) {
				unread++;
			}
		}
		return Call.ok().put("MESSAGE", unread);
	}

	public static JSONObject CHECK_REMIND(Call c) throws JSONException {
		JSONObject u = user(c);
		if (u == null) {
			return Call.status(9016);
		}
		JSONArray all = c.data.list("reminds");
		int posts = 0;
		int comments = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.getJSONObject(i);
			if (u.optString("uid").equals(m.optString("uid")) && m.optInt("read") == 0) {
				if (m.optInt("type") == 1) {
					posts++;
				} else if (m.optInt("type") == 2) {
					comments++;
				}
			}
		}
		return Call.ok().put("DATA", new JSONArray().put(posts).put(comments).put(posts + comments));
	}

	/**
	 * The app row of a feed: an app marked for web details ("webUrl", "webTitle") ends with
	 * {DETAIL_TYPE 2, WEB_TITLE, WEB_URL}, so that the lists open its web page.
	 */
	private static JSONArray appRow(Call c, long id) throws JSONException {
		JSONObject app = c.data.find("apps", "id", id);
		return app == null ? null : feedAppRow(app);
	}

	static JSONArray feedAppRow(JSONObject app) throws JSONException {
		JSONArray row = MarketData.appRow(app);
		if (app.has("webUrl")) {
			row.put(new JSONObject().put("DETAIL_TYPE", 2).put("WEB_TITLE", app.optString("webTitle"))
					.put("WEB_URL", app.optString("webUrl")));
		}
		return row;
	}

	private static JSONArray appRows(Call c, JSONArray ids) throws JSONException {
		JSONArray apps = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONArray app = appRow(c, ids.optLong(i));
			if (app != null) {
				apps.put(app);
			}
		}
		return apps;
	}

	/**
	 * An entry as an item row (see AppInfoRequest.parseListItem): [type, id, title, subtitle,
	 * picture], the payload of its type from the entry's app, apps, badge, label, video, items
	 * (the entries of a module or a forum's tabs), tags, count, subscribes ([id, title, count,
	 * state]), lists ([id, title, apps]) or thread (a post card of a forum thread), then the
	 * options {STYLE, KIND, MULTIPLE, LAUNCH} the entry sets.
	 */
	static JSONArray itemRow(Call c, JSONObject e) throws JSONException {
		int type = e.optInt("type");
		JSONArray row = new JSONArray().put(type).put(e.optString("id")).put(e.optString("title"))
				.put(e.optString("subtitle")).put(e.optString("image"));
		switch (type) {
		case 1:
		case 2:
		case 23:
		case 26:
		case 29:
		case 33:
		case 34:
			row.put(appRow(c, e.optLong("app"))).put(e.optString("badge")).put(e.optString("label"));
			break;
		case 32:
			row.put(e.optString("video")).put(appRow(c, e.optLong("app")));
			break;
		case 12:
		case 36:
			row.put(itemRows(c, e.optJSONArray("items")));
			break;
		case 20:
			row.put(e.optJSONArray("tags"));
			break;
		case 21:
		case 22:
		case 46:
			row.put(e.optInt("count"));
			break;
		case 27:
		case 28:
			JSONArray subscribes = new JSONArray();
			JSONArray all = e.optJSONArray("subscribes");
			for (int i = 0; all != null && i < all.length(); i++) {
				JSONObject s = all.getJSONObject(i);
				subscribes.put(new JSONArray().put(s.optLong("id")).put(s.optString("title")).put(s.optInt("count"))
						.put(s.optString("state")).put(appRow(c, s.optLong("app"))));
			}
			row.put(subscribes);
			break;
		case 41:
			JSONArray lists = new JSONArray();
			JSONArray groups = e.optJSONArray("lists");
			for (int i = 0; groups != null && i < groups.length(); i++) {
				JSONObject l = groups.getJSONObject(i);
				lists.put(new JSONArray().put(l.optString("id")).put(l.optString("title"))
						.put(appRows(c, l.optJSONArray("apps"))));
			}
			row.put(lists);
			break;
		case 43:
			row.put(appRow(c, e.optLong("app")));
			break;
		case 44:
			postRow(c, e, row);
			break;
		default:
			row.put(appRows(c, e.optJSONArray("apps")));
			break;
		}
		JSONObject options = new JSONObject();
		for (String key : new String[] { "style", "kind", "multiple", "launch" }) {
			if (e.has(key)) {
				options.put(key.toUpperCase(java.util.Locale.ROOT), e.get(key));
			}
		}
		return options.length() == 0 ? row : row.put(options);
	}

	/**
	 * A post card of forum thread "thread", under its forum's name (unless the entry has a title):
	 * the thread's id, kind 2 (a forum) and its forum's id, address, replies and praises, share
	 * address and picture, subject and text.
	 */
	private static void postRow(Call c, JSONObject e, JSONArray row) throws JSONException {
		JSONObject t = c.data.find("threads", "tid", e.optString("thread"));
		JSONObject forum = c.data.find("forums", "fid", t.optString("fid"));
		if (!e.has("title") && forum != null) {
			row.put(2, forum.optString("name"));
		}
		JSONArray praisers = t.optJSONArray("praisers");
		String url = "/forum/thread/" + t.optLong("tid");
		row.put(t.optLong("tid")).put(2).put(t.optLong("fid")).put(url).put(t.optInt("replies"))
				.put(praisers == null ? 0 : praisers.length()).put(url)
				.put(new JSONArray().put(t.optString("image"))).put(t.optString("subject")).put(t.optString("message"));
	}

	/** [kind, row, key, report code]: the code is the entry's "reportCode", else its key. */
	private static JSONArray entryRow(Call c, JSONObject e) throws JSONException {
		if (e.has("app") && !e.has("type")) {
			String key = "app-" + e.optLong("app");
			return new JSONArray().put(0).put(appRow(c, e.optLong("app"))).put(key).put(e.optString("reportCode", key));
		}
		String key = "item-" + e.optString("id");
		return new JSONArray().put(1).put(itemRow(c, e)).put(key).put(e.optString("reportCode", key));
	}

	private static JSONArray entryRows(Call c, JSONArray entries, int start, int size) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = start; entries != null && i < entries.length() && rows.length() < size; i++) {
			rows.put(entryRow(c, entries.optJSONObject(i)));
		}
		return rows;
	}

	static JSONArray itemRows(Call c, JSONArray items) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = 0; items != null && i < items.length(); i++) {
			rows.put(itemRow(c, items.optJSONObject(i)));
		}
		return rows;
	}

	private static JSONArray adRows(Call c, JSONArray ads) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = 0; ads != null && i < ads.length(); i++) {
			JSONObject a = ads.optJSONObject(i);
			rows.put(new JSONArray().put(a.optString("subtitle")).put(a.optString("image")).put(0)
					.put(a.optString("title")).put(a.has("app") ? appRow(c, a.optLong("app")) : JSONObject.NULL));
		}
		return rows;
	}

	private static JSONArray allApps(Call c) throws JSONException {
		JSONArray apps = c.data.list("apps");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < apps.length(); i++) {
			rows.put(feedAppRow(apps.optJSONObject(i)));
		}
		return rows;
	}

	public static JSONObject FEATURED_HOME(Call c) throws JSONException {
		JSONObject home = c.data.object("home");
		int first = home.optInt("firstCount");
		JSONObject reply = Call.ok().put("DATA", entryRows(c, home.optJSONArray("entries"), 0, first))
				.put("REQ_CNT", first).put("AD", adRows(c, home.optJSONArray("ads")))
				.put("AD_TOTAL", home.optJSONArray("ads") == null ? 0 : home.optJSONArray("ads").length())
				.put("BANNER", itemRows(c, home.optJSONArray("banners")).toString()).put("EXTRA_REPORT", 1);
		JSONObject sem = home.optJSONObject("sem");
		if (sem != null) {
			reply.put("SEM_BANNER", new JSONArray().put(itemRows(c, sem.optJSONArray("apps"))).put(sem.optJSONObject("banner")));
		}
		JSONArray pops = home.optJSONArray("popBanners");
		JSONObject switches = c.data.object("switches");
		reply.put("SWITCHES", new JSONObject().put("RECOMMEND_CHANNEL", switches.optBoolean("recommendChannel") ? 1 : 0)
				.put("SEARCH_MODE", switches.optInt("searchMode", 1))
				.put("AUTO_INSTALL", switches.optBoolean("autoInstall") ? 1 : 0));
		return reply.put("POP_BANNERS", pops == null ? new JSONArray() : pops);
	}

	public static JSONObject HOME_RECOMMEND_PAGE_LIST(Call c) throws JSONException {
		JSONArray entries = c.data.object("home").optJSONArray("entries");
		int size = c.params.optInt("LIST_INDEX_SIZE", 10);
		JSONArray rows = entryRows(c, entries, c.params.optInt("LIST_INDEX_START"), size);
		return rows.length() == 0 ? Call.status(204) : Call.ok().put("DATA", rows).put("REQ_CNT", size);
	}

	public static JSONObject FEATURED_LIST(Call c) throws JSONException {
		JSONArray page = MarketData.page(allApps(c), c.params);
		return page.length() == 0 ? Call.status(204) : Call.ok().put("DATA", page);
	}

	public static JSONObject RECOMMEND_UPDATE(Call c) throws JSONException {
		JSONObject updates = c.data.object("home").optJSONObject("updates");
		if (updates == null) {
			return Call.status(204);
		}
		JSONArray entries = updates.optJSONArray("entries");
		JSONArray section = new JSONArray().put(updates.optInt("limit")).put(updates.optInt("mode"))
				.put(entryRows(c, entries, 0, entries == null ? 0 : entries.length()));
		return Call.ok().put("DATA", new JSONArray().put(section)).put("TIP", updates.optString("tip"));
	}

	public static JSONObject APP_LIST(Call c) throws JSONException {
		JSONObject home = c.data.object("home");
		JSONObject params = new JSONObject().put("LIST_INDEX_START", 0).put("LIST_INDEX_SIZE", 10);
		return Call.ok().put("DATA", MarketData.page(allApps(c), params))
				.put("ITEMS", itemRows(c, home.optJSONArray("banners"))).put("AD", adRows(c, home.optJSONArray("ads")))
				.put("RP", new JSONArray().put("为你推荐"));
	}

	public static JSONObject APP_LIST_PAGE(Call c) throws JSONException {
		JSONArray page = MarketData.page(allApps(c), c.params);
		return page.length() == 0 ? Call.status(204)
				: Call.ok().put("DATA", page).put("ITEMS", new JSONArray()).put("COUNT", page.length())
						.put("TAGS", new JSONArray());
	}

	public static JSONObject UPLOAD_DATA(Call c) throws JSONException {
		JSONArray rows = c.params.optJSONArray("DATA");
		if (rows == null) {
			return Call.status(300).put("MSG", "没有数据");
		}
		JSONArray kept = c.data.list("analysis");
		for (int i = 0; i < rows.length(); i++) {
			kept.put(rows.get(i));
		}
		return Call.ok();
	}
}
