package marketserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import marketserver.MarketServer.Call;

/**
 * STAND-IN part of the market-server replacement: the requests of the sectioned and app lists
 * (the games' choice list, the sectioned app lists), computed from the apps and categories of the
 * data file.
 *
 * <p>{@code TOP_LIST_ALL} {LIST_INDEX_START, LIST_INDEX_SIZE, CATEGORY}: the apps by downloads (of
 * the category when CATEGORY is a category id; "0" or empty is all), paged, each app row followed
 * by its list flag (its "flags"); the first page also has BANNER, the home feed's folders, and RP,
 * the list's header text; 204 past the end. {@code DEPOT_LIST}: the same for the editors' picks
 * (apps whose flags have bit 1), with INFO saying how many there are. {@code DEPOT_BANNER} {MODE}:
 * AD, the ad rows of the home feed. {@code SECTION_LIST} {KEY, LIST_INDEX_START, LIST_INDEX_SIZE}:
 * a page of sections, one per category: [category name, [app rows by downloads]].
 */
public class SectionsHandlers {

	private static boolean inCategory(JSONObject app, String category) {
		return category.isEmpty() || "0".equals(category) || category.equals(app.optString("category"));
	}

	/** Rows of the apps, each app row with its flags after it, paged; null past the end. */
	private static JSONObject listReply(Call c, List<JSONObject> apps) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject app : apps) {
			rows.put(MarketData.appRow(app).put(app.optInt("flags")));
		}
		JSONArray page = MarketData.page(rows, c.params);
		if (page.length() == 0) {
			return null;
		}
		JSONObject reply = Call.ok().put("DATA", page);
		if (c.params.optInt("LIST_INDEX_START") == 0) {
			JSONArray banners = c.data.object("home").optJSONArray("banners");
			JSONArray items = new JSONArray();
			for (int i = 0; banners != null && i < banners.length(); i++) {
				JSONObject b = banners.optJSONObject(i);
				JSONArray apps2 = new JSONArray();
				JSONArray ids = b.optJSONArray("apps");
				for (int j = 0; ids != null && j < ids.length(); j++) {
					JSONObject app = c.data.find("apps", "id", ids.optLong(j));
					if (app != null) {
						apps2.put(MarketData.appRow(app));
					}
				}
				items.put(new JSONArray().put(b.optInt("type")).put(b.optString("id")).put(b.optString("title"))
						.put(b.optString("subtitle")).put(b.optString("image")).put(apps2));
			}
			reply.put("BANNER", items.toString()).put("RP", new JSONArray().put("精选游戏"));
		}
		return reply;
	}

	public static JSONObject TOP_LIST_ALL(Call c) throws JSONException {
		String category = c.params.optString("CATEGORY");
		List<JSONObject> apps = CoreHandlers.byDownloads(c.data);
		apps.removeIf(app -> !inCategory(app, category));
		JSONObject reply = listReply(c, apps);
		return reply == null ? Call.status(204) : reply;
	}

	public static JSONObject DEPOT_LIST(Call c) throws JSONException {
		List<JSONObject> apps = CoreHandlers.byDownloads(c.data);
		apps.removeIf(app -> (app.optInt("flags") & 1) == 0);
		JSONObject reply = listReply(c, apps);
		return reply == null ? Call.status(204) : reply.put("INFO", "picks:" + apps.size());
	}

	public static JSONObject DEPOT_BANNER(Call c) throws JSONException {
		JSONArray ads = c.data.object("home").optJSONArray("ads");
		JSONArray rows = new JSONArray();
		for (int i = 0; ads != null && i < ads.length(); i++) {
			JSONObject a = ads.optJSONObject(i);
			JSONObject app = a.has("app") ? c.data.find("apps", "id", a.optLong("app")) : null;
			rows.put(new JSONArray().put(a.optString("subtitle")).put(a.optString("image")).put(0)
					.put(a.optString("title")).put(app == null ? JSONObject.NULL : MarketData.appRow(app)));
		}
		return Call.ok().put("AD", rows);
	}

	public static JSONObject SECTION_LIST(Call c) throws JSONException {
		JSONArray categories = c.data.list("categories");
		List<JSONObject> apps = CoreHandlers.byDownloads(c.data);
		JSONArray sections = new JSONArray();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject cat = categories.optJSONObject(i);
			JSONArray rows = new JSONArray();
			for (JSONObject app : apps) {
				if (cat.optString("id").equals(app.optString("category"))) {
					rows.put(MarketData.appRow(app));
				}
			}
			sections.put(new JSONArray().put(cat.optString("name")).put(rows));
		}
		JSONArray page = MarketData.page(sections, c.params);
		return page.length() == 0 ? Call.status(204) : Call.ok().put("DATA", page);
	}
}
