package marketserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import marketserver.MarketServer.Call;

/**
 * STAND-IN part of the market-server replacement: the requests of the games tab, the category
 * pages, rankings, banner themes, event lists and tags, subjects and the forum lists, computed
 * from the apps and categories of the data file and its "games" object.
 *
 * <p>{@code CATEGORY_DATA} {TYPE}: CATEGORIES, each category [id, name, icon, [the names of its
 * second-level categories]]; SUBS, the second-level categories as folder rows [10, id, name,
 * summary, icon, [app rows]]; SELECTED, the one marked selected.
 */
public class GamesHandlers {

	static JSONObject games(Call c) {
		return c.data.object("games");
	}

	static JSONArray games(Call c, String key) {
		JSONArray a = games(c).optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	/** The app rows of the app ids. */
	static JSONArray appRows(Call c, JSONArray ids) {
		JSONArray rows = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject app = c.data.find("apps", "id", ids.optLong(i));
			if (app != null) {
				rows.put(MarketData.appRow(app));
			}
		}
		return rows;
	}

	private static JSONArray folderRow(Call c, JSONObject sub) {
		return new JSONArray().put(10).put(sub.optString("id")).put(sub.optString("name"))
				.put(sub.optString("summary")).put(sub.optString("icon")).put(appRows(c, sub.optJSONArray("apps")));
	}

	public static JSONObject CATEGORY_DATA(Call c) throws JSONException {
		JSONArray categories = c.data.list("categories");
		JSONArray subs = games(c, "subCategories");
		JSONArray rows = new JSONArray();
		JSONArray subRows = new JSONArray();
		JSONArray selected = null;
		for (int i = 0; i < categories.length(); i++) {
			JSONObject cat = categories.getJSONObject(i);
			JSONArray names = new JSONArray();
			for (int j = 0; j < subs.length(); j++) {
				JSONObject sub = subs.getJSONObject(j);
				if (sub.optString("parent").equals(cat.optString("id"))) {
					names.put(sub.optString("name"));
				}
			}
			rows.put(new JSONArray().put(cat.optString("id")).put(cat.optString("name")).put(cat.optString("icon"))
					.put(names));
		}
		for (int j = 0; j < subs.length(); j++) {
			JSONObject sub = subs.getJSONObject(j);
			subRows.put(folderRow(c, sub));
			if (selected == null && sub.optBoolean("selected")) {
				selected = folderRow(c, sub);
			}
		}
		JSONObject reply = Call.ok().put("CATEGORIES", rows).put("SUBS", subRows);
		return selected == null ? reply : reply.put("SELECTED", selected);
	}
}
