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
 * id, title, subtitle, picture, ...] (26: app row, badge, label; 9 and 10: app rows; 32: video
 * address, app row).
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

	private static JSONArray appRow(Call c, long id) {
		JSONObject app = c.data.find("apps", "id", id);
		return app == null ? null : MarketData.appRow(app);
	}

	private static JSONArray itemRow(Call c, JSONObject e) {
		int type = e.optInt("type");
		JSONArray row = new JSONArray().put(type).put(e.optString("id")).put(e.optString("title"))
				.put(e.optString("subtitle")).put(e.optString("image"));
		if (type == 26) {
			row.put(appRow(c, e.optLong("app"))).put(e.optString("badge")).put(e.optString("label"));
		} else if (type == 9 || type == 10 || type == 11) {
			JSONArray apps = new JSONArray();
			JSONArray ids = e.optJSONArray("apps");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				apps.put(appRow(c, ids.optLong(i)));
			}
			row.put(apps);
		} else if (type == 32) {
			row.put(e.optString("video")).put(appRow(c, e.optLong("app")));
		}
		return row;
	}

	/** [kind, row, key, report code]: the code is the entry's "reportCode", else its key. */
	private static JSONArray entryRow(Call c, JSONObject e) {
		if (e.has("app") && !e.has("type")) {
			String key = "app-" + e.optLong("app");
			return new JSONArray().put(0).put(appRow(c, e.optLong("app"))).put(key).put(e.optString("reportCode", key));
		}
		String key = "item-" + e.optString("id");
		return new JSONArray().put(1).put(itemRow(c, e)).put(key).put(e.optString("reportCode", key));
	}

	private static JSONArray entryRows(Call c, JSONArray entries, int start, int size) {
		JSONArray rows = new JSONArray();
		for (int i = start; entries != null && i < entries.length() && rows.length() < size; i++) {
			rows.put(entryRow(c, entries.optJSONObject(i)));
		}
		return rows;
	}

	private static JSONArray itemRows(Call c, JSONArray items) {
		JSONArray rows = new JSONArray();
		for (int i = 0; items != null && i < items.length(); i++) {
			rows.put(itemRow(c, items.optJSONObject(i)));
		}
		return rows;
	}

	private static JSONArray adRows(Call c, JSONArray ads) {
		JSONArray rows = new JSONArray();
		for (int i = 0; ads != null && i < ads.length(); i++) {
			JSONObject a = ads.optJSONObject(i);
			rows.put(new JSONArray().put(a.optString("subtitle")).put(a.optString("image")).put(0)
					.put(a.optString("title")).put(a.has("app") ? appRow(c, a.optLong("app")) : JSONObject.NULL));
		}
		return rows;
	}

	private static JSONArray allApps(Call c) {
		JSONArray apps = c.data.list("apps");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < apps.length(); i++) {
			rows.put(MarketData.appRow(apps.optJSONObject(i)));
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
