package marketserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import marketserver.MarketServer.Call;

/**
 * STAND-IN part of the market-server replacement: the discover page, from the object "discover"
 * of the data file.
 *
 * <p>{@code DISCOVER_PAGE} {WITH_TABS, ID, GROUP_TYPE, LIST_INDEX_START, LIST_INDEX_SIZE,
 * LAST_TIME}: the page of tab (or module) ID, the first tab's when no page has that id; with
 * WITH_TABS 1 also TABS, rows [id, title, module type] (0 for a page of groups). The page gives
 * its ADS (ad rows), BANNER (its entries as text, item rows as the home feed's), DATA, its groups
 * from LIST_INDEX_START (counted in groups, LIST_INDEX_SIZE of them, 204 past the end), each [id,
 * title, priority, [item rows]] with an app as [1, style, follows, app row, the news of its
 * details' "area" when it has some] and a card as [2,
 * style, id, title, subtitle, picture, address, [app rows]]; COUNT the page's "new" rows when
 * LAST_TIME is set (a refresh), else 0, and REFRESH_TIME the server's time.
 */
public class DiscoverHandlers {

	public static JSONObject DISCOVER_PAGE(Call c) throws JSONException {
		JSONObject discover = c.data.object("discover");
		JSONArray tabs = discover.optJSONArray("tabs");
		JSONObject pages = discover.optJSONObject("pages");
		String id = c.params.optString("ID");
		JSONObject page = pages == null ? null : pages.optJSONObject(id);
		if (page == null && pages != null && tabs != null && tabs.length() > 0) {
			page = pages.optJSONObject(tabs.getJSONObject(0).optString("id"));
		}
		if (page == null) {
			return Call.status(204);
		}
		JSONArray groups = new JSONArray();
		JSONArray all = page.optJSONArray("groups");
		for (int i = 0; all != null && i < all.length(); i++) {
			groups.put(groupRow(c, all.getJSONObject(i)));
		}
		JSONArray data = MarketData.page(groups, c.params);
		boolean withTabs = c.params.optInt("WITH_TABS") == 1;
		if (data.length() == 0 && !withTabs) {
			return Call.status(204);
		}
		JSONObject reply = Call.ok().put("DATA", data).put("REFRESH_TIME", System.currentTimeMillis())
				.put("COUNT", c.params.optLong("LAST_TIME") > 0 ? page.optInt("new") : 0);
		if (withTabs) {
			JSONArray rows = new JSONArray();
			for (int i = 0; tabs != null && i < tabs.length(); i++) {
				JSONObject t = tabs.getJSONObject(i);
				rows.put(new JSONArray().put(t.optInt("id")).put(t.optString("title")).put(t.optInt("module")));
			}
			reply.put("TABS", rows);
		}
		JSONArray ads = new JSONArray();
		JSONArray pageAds = page.optJSONArray("ads");
		for (int i = 0; pageAds != null && i < pageAds.length(); i++) {
			JSONObject a = pageAds.getJSONObject(i);
			ads.put(new JSONArray().put(a.optString("subtitle")).put(a.optString("image")).put(0)
					.put(a.optString("title")).put(a.has("app") ? appRow(c, a.optLong("app")) : JSONObject.NULL));
		}
		reply.put("ADS", ads);
		JSONArray entries = new JSONArray();
		JSONArray pageEntries = page.optJSONArray("entries");
		for (int i = 0; pageEntries != null && i < pageEntries.length(); i++) {
			JSONObject e = pageEntries.getJSONObject(i);
			entries.put(new JSONArray().put(e.optInt("type")).put(e.optString("id")).put(e.optString("title"))
					.put(e.optString("subtitle")).put(e.optString("image")));
		}
		return reply.put("BANNER", entries.toString());
	}

	private static JSONArray appRow(Call c, long id) {
		JSONObject app = c.data.find("apps", "id", id);
		return app == null ? null : MarketData.appRow(app);
	}

	/** The area rows of app id's details, or null. */
	private static JSONArray areaOf(Call c, long id) {
		JSONArray details = c.data.object("details").optJSONArray("apps");
		for (int i = 0; details != null && i < details.length(); i++) {
			JSONObject d = details.optJSONObject(i);
			if (d.optLong("id") == id) {
				return d.optJSONArray("area");
			}
		}
		return null;
	}

	private static JSONArray groupRow(Call c, JSONObject g) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray all = g.optJSONArray("items");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (item.has("app")) {
				JSONArray app = appRow(c, item.optLong("app"));
				if (app != null) {
					JSONArray row = new JSONArray().put(1).put(item.optInt("style", 1))
							.put(item.optString("follows", "0")).put(app);
					JSONArray news = areaOf(c, item.optLong("app"));
					items.put(news == null ? row : row.put(news));
				}
			} else {
				JSONArray apps = new JSONArray();
				JSONArray ids = item.optJSONArray("apps");
				for (int j = 0; ids != null && j < ids.length(); j++) {
					JSONArray app = appRow(c, ids.optLong(j));
					if (app != null) {
						apps.put(app);
					}
				}
				items.put(new JSONArray().put(2).put(item.optInt("style", 1)).put(item.optString("id"))
						.put(item.optString("title")).put(item.optString("subtitle")).put(item.optString("image"))
						.put(item.optString("url")).put(apps));
			}
		}
		return new JSONArray().put(g.optInt("id")).put(g.optString("title")).put(g.optInt("priority")).put(items);
	}
}
