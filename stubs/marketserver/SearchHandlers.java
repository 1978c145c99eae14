package marketserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import marketserver.MarketServer.Call;

/**
 * STAND-IN part of the market-server replacement: the replies to the search page's requests
 * (search with paging and its no-result recommendations, apps associated with a keyword) and the
 * in-app web pages' (the app a page is about, page and ad reports), each method named after the
 * request it answers; and the web pages themselves ({@link #page}).
 */
public class SearchHandlers {

	/**
	 * Apps whose name, brief or category name holds KEYWORD (ignoring case), most downloaded
	 * first, paged as DATA (each row followed by its category's name). When none at all is found:
	 * the best-rated apps as RECOMMEND (each row then with [recommend flag, reason]) and a TIP. RECOMMEND_BAR offers up to two other text hot
	 * words (type 0) and the first app found (type 1).
	 */
	public static JSONObject SEARCH(Call c) throws JSONException {
		String word = c.params.optString("KEYWORD").trim().toLowerCase();
		JSONArray found = new JSONArray();
		JSONObject first = null;
		for (JSONObject app : CoreHandlers.byDownloads(c.data)) {
			if (!word.isEmpty() && matches(c.data, app, word)) {
				found.put(row(c.data, app));
				first = first == null ? app : first;
			}
		}
		JSONObject reply = Call.ok().put("DATA", MarketData.page(found, c.params));
		if (found.length() == 0) {
			JSONArray recommend = new JSONArray();
			for (JSONObject app : CoreHandlers.byDownloads(c.data)) {
				if (app.optInt("rating") >= 4) {
					recommend.put(row(c.data, app).put(app.optInt("rating") == 5 ? 1 : 0)
							.put("评分" + app.optInt("rating")));
				}
			}
			reply.put("RECOMMEND", MarketData.page(recommend, c.params));
			reply.put("TIP", new JSONObject().put("SHOW_PLACE", 0).put("MSG", ""));
		}
		JSONArray bar = new JSONArray();
		JSONArray kws = c.data.list("keywords");
		for (int i = 0; i < kws.length() && bar.length() < 2; i++) {
			JSONObject k = kws.getJSONObject(i);
			String text = k.optString("keyword");
			if ((k.optInt("type") == 1 || k.optInt("type") == 4) && !text.isEmpty()
					&& !text.equalsIgnoreCase(word)) {
				bar.put(new JSONArray().put(0).put(text).put(0).put(""));
			}
		}
		if (first != null) {
			bar.put(new JSONArray().put(1).put("").put(first.optLong("id")).put(first.optString("name")));
		}
		return reply.put("RECOMMEND_BAR", bar).put("FILTER_INSTALLED", 0);
	}

	/** Apps whose name or category name holds KEYWORD, most downloaded first. */
	public static JSONObject ASSOCIATED_KEYWORD(Call c) throws JSONException {
		String word = c.params.optString("KEYWORD").trim().toLowerCase();
		JSONArray rows = new JSONArray();
		List<JSONObject> apps = CoreHandlers.byDownloads(c.data);
		for (JSONObject app : apps) {
			if (!word.isEmpty() && matches(c.data, app, word)) {
				rows.put(MarketData.appRow(app));
			}
		}
		return rows.length() == 0 ? Call.status(204) : Call.ok().put("DATA", rows);
	}

	/** An app row followed by its category's name. */
	private static JSONArray row(MarketData data, JSONObject app) {
		JSONObject cat = data.find("categories", "id", app.optString("category"));
		return MarketData.appRow(app).put(cat == null ? "" : cat.optString("name"));
	}

	private static boolean matches(MarketData data, JSONObject app, String word) {
		JSONObject cat = data.find("categories", "id", app.optString("category"));
		return app.optString("name").toLowerCase().contains(word) || app.optString("brief").toLowerCase().contains(word)
				|| (cat != null && cat.optString("name").toLowerCase().contains(word));
	}

	/** The app of package PACKAGE_NAME as DATA (an app row), 204 when there is none. */
	public static JSONObject APP_EXTRA_INFO(Call c) throws JSONException {
		JSONObject app = c.data.find("apps", "pkg", c.params.optString("PACKAGE_NAME"));
		return app == null ? Call.status(204) : Call.ok().put("DATA", MarketData.appRow(app));
	}

	/** Keeps a shown web page (URL, PAGE_INDEX) in the list pageViews. */
	public static JSONObject PAGE_REPORT(Call c) throws JSONException {
		c.data.list("pageViews").put(new JSONObject().put("url", c.params.optString("URL"))
				.put("pageIndex", c.params.optInt("PAGE_INDEX")).put("path", c.path));
		return Call.ok();
	}

	/** Keeps an opened ad app (AD_TYPE, AD_ID, APP_ID, PACKAGE_NAME) in the list adStats. */
	public static JSONObject AD_STATS(Call c) throws JSONException {
		c.data.list("adStats").put(new JSONObject(c.params.toString()));
		return Call.ok();
	}

	/**
	 * The web page at a path (/web/..., /wap/...): the html of the entry of the list webPages
	 * with that path; null when there is none.
	 */
	static byte[] page(MarketData data, String path) {
		JSONObject page;
		synchronized (data) {
			page = data.find("webPages", "path", path);
		}
		return page == null ? null : page.optString("html").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
