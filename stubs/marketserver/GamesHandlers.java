package marketserver;

import java.util.ArrayList;
import java.util.List;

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
 * summary, icon, [app rows]]; SELECTED, the one marked selected. {@code CATEGORY_HOT_WORDS}: DATA,
 * the groups [type, [words]]. {@code ONLINE_GAME_LIST} and {@code SINGLE_GAME_LIST} (paged): the
 * apps of the "online" / "single" category. {@code CATEGORY_APP_LIST} {CATEGORY, TAG_ID} (paged):
 * the apps of the tag, or of the category when TAG_ID is 0: those of that category, of the
 * second-level category with that id and those whose details carry it as a tag, as app rows.
 * {@code RANK_LIST} {SOURCE_ID} (paged): app rows followed by subtitle, introduction, points,
 * points line, points got. {@code TAG_APPS} {TAG_IDS}: the apps whose details carry one of the
 * tags. {@code BANNER_THEME_LIST} {BANNER_ID} (paged) and
 * {@code RECOMMEND_LIST} (paged, the most downloaded apps): app rows. {@code BANNER_THEME_NEW}
 * {CHANNEL_ID, TAB_ID, MODE} (paged): DATA [1, style, app row] of the tab (the first when there is
 * no such tab); TABS with MODE 1. {@code ACTION_TAG_LIST} {TAG_ID} (paged): the events (of the
 * tag, when not 0) as [id, title, icon, status, start, end, label, page, package, version]; TAGS
 * with MODE 1. {@code GIFT_TAG_LIST} {AID or PKG}: the events of one app. {@code SUBJECT_LIST}
 * {CATEGORY} (paged): the subject rows (of the category, when given) as text; with TYPE alone the
 * entries placed in the list of that type ("listEntries"), as BANNER, item rows as the home feed's
 * (204 for none). {@code MULTI_FORUM_BANNER} {BANNER_ID} (paged): [1,
 * app row, follow type, display type] and [2, forum row]. {@code FORUM_LIST} {FID, COLUMN_ID}
 * (paged): the forum's threads (of the column, a thread type, when given) [id, title, text,
 * author, replies, page]; TITLE, the column's name (else the forum's). {@code FOLLOWS_LIST} {UID,
 * TYPE} (paged): TYPE 1 the apps the user follows (app row and the status flag "1"), 2 the forums.
 * A forum row is [icon, name, id, followers, threads].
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
	public static JSONObject CATEGORY_HOT_WORDS(Call c) throws JSONException {
		JSONArray groups = games(c, "hotWords");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			rows.put(new JSONArray().put(g.optInt("type")).put(g.optJSONArray("words")));
		}
		return Call.ok().put("DATA", rows);
	}

	/** The app rows of one category, in the order of the data file. */
	private static JSONArray categoryApps(Call c, int category) {
		JSONArray apps = c.data.list("apps");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.optJSONObject(i);
			if (app.optInt("category") == category) {
				rows.put(MarketData.appRow(app));
			}
		}
		return rows;
	}

	private static JSONObject pageOf(Call c, JSONArray rows) throws JSONException {
		JSONArray page = MarketData.page(rows, c.params);
		return page.length() == 0 ? Call.status(204) : Call.ok().put("DATA", page);
	}

	public static JSONObject ONLINE_GAME_LIST(Call c) throws JSONException {
		return pageOf(c, categoryApps(c, games(c).optInt("online")));
	}

	public static JSONObject SINGLE_GAME_LIST(Call c) throws JSONException {
		return pageOf(c, categoryApps(c, games(c).optInt("single")));
	}

	public static JSONObject CATEGORY_APP_LIST(Call c) throws JSONException {
		String tag = c.params.optString("TAG_ID");
		String id = tag.isEmpty() || "0".equals(tag) ? c.params.optString("CATEGORY") : tag;
		List<Long> ids = new ArrayList<Long>();
		JSONObject sub = byId(games(c, "subCategories"), id);
		JSONArray subApps = sub == null ? null : sub.optJSONArray("apps");
		for (int i = 0; subApps != null && i < subApps.length(); i++) {
			ids.add(subApps.optLong(i));
		}
		JSONArray details = c.data.object("details").optJSONArray("apps");
		for (int i = 0; details != null && i < details.length(); i++) {
			JSONArray tags = details.getJSONObject(i).optJSONArray("tags");
			for (int j = 0; tags != null && j < tags.length(); j++) {
				if (id.equals(tags.getJSONArray(j).optString(0))) {
					ids.add(details.getJSONObject(i).optLong("id"));
				}
			}
		}
		JSONArray apps = c.data.list("apps");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			if (id.equals(app.optString("category")) || ids.contains(app.optLong("id"))) {
				rows.put(MarketData.appRow(app));
			}
		}
		return pageOf(c, rows);
	}

	private static JSONObject byId(JSONArray list, Object id) {
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null && String.valueOf(id).equals(o.optString("id"))) {
				return o;
			}
		}
		return null;
	}

	public static JSONObject RANK_LIST(Call c) throws JSONException {
		JSONObject ranking = byId(games(c, "rankings"), c.params.opt("SOURCE_ID"));
		JSONArray entries = ranking == null ? new JSONArray() : ranking.optJSONArray("apps");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			JSONObject app = c.data.find("apps", "id", e.optLong("app"));
			if (app != null) {
				rows.put(MarketData.appRow(app).put(e.optString("subtitle")).put(e.optString("intro"))
						.put(e.optInt("points")).put(e.optString("pointsText")).put(false));
			}
		}
		return pageOf(c, rows);
	}

	public static JSONObject TAG_APPS(Call c) throws JSONException {
		JSONArray tagIds = c.params.optJSONArray("TAG_IDS");
		List<String> wanted = new ArrayList<String>();
		for (int i = 0; tagIds != null && i < tagIds.length(); i++) {
			wanted.add(tagIds.optString(i));
		}
		JSONArray details = c.data.object("details").optJSONArray("apps");
		JSONArray ids = new JSONArray();
		for (int i = 0; details != null && i < details.length(); i++) {
			JSONObject d = details.getJSONObject(i);
			JSONArray tags = d.optJSONArray("tags");
			for (int j = 0; tags != null && j < tags.length(); j++) {
				if (wanted.contains(tags.getJSONArray(j).optString(0))) {
					ids.put(d.optLong("id"));
					break;
				}
			}
		}
		return Call.ok().put("DATA", appRows(c, ids));
	}

	public static JSONObject BANNER_THEME_LIST(Call c) throws JSONException {
		JSONObject theme = byId(games(c, "bannerThemes"), c.params.opt("BANNER_ID"));
		return pageOf(c, appRows(c, theme == null ? null : theme.optJSONArray("apps")));
	}

	public static JSONObject BANNER_THEME_NEW(Call c) throws JSONException {
		JSONObject channel = byId(games(c, "themeChannels"), c.params.opt("CHANNEL_ID"));
		if (channel == null) {
			return Call.status(204);
		}
		JSONArray tabs = channel.optJSONArray("tabs");
		String tab = c.params.optString("TAB_ID");
		if (!channel.getJSONObject("entries").has(tab) && tabs != null && tabs.length() > 0) {
			// no such tab (none asked for): the first
			tab = tabs.getJSONArray(0).optString(0);
		}
		JSONArray entries = channel.getJSONObject("entries").optJSONArray(tab);
		JSONArray rows = new JSONArray();
		for (int i = 0; entries != null && i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			JSONObject app = c.data.find("apps", "id", e.optLong("app"));
			if (app != null) {
				rows.put(new JSONArray().put(1).put(e.optInt("style")).put(MarketData.appRow(app)));
			}
		}
		JSONObject reply = Call.ok().put("DATA", MarketData.page(rows, c.params));
		return c.params.optInt("MODE") == 1 ? reply.put("TABS", tabs) : reply;
	}

	/** An event as the row TagRequest parses. */
	private static JSONArray eventRow(Call c, JSONArray e) {
		JSONObject app = c.data.find("apps", "id", e.optLong(8));
		return new JSONArray().put(e.opt(0)).put(e.opt(1)).put(e.opt(2)).put(e.opt(3)).put(e.opt(4)).put(e.opt(5))
				.put(e.opt(6)).put(e.opt(7)).put(app == null ? "" : app.optString("pkg"))
				.put(app == null ? "" : app.optString("versionName"));
	}

	public static JSONObject ACTION_TAG_LIST(Call c) throws JSONException {
		JSONArray events = games(c, "events");
		String tag = c.params.optString("TAG_ID");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < events.length(); i++) {
			JSONArray e = events.getJSONArray(i);
			boolean match = tag.isEmpty() || "0".equals(tag) || "null".equals(tag);
			JSONArray tags = e.optJSONArray(9);
			for (int j = 0; !match && tags != null && j < tags.length(); j++) {
				match = tag.equals(tags.optString(j));
			}
			if (match) {
				rows.put(eventRow(c, e));
			}
		}
		JSONObject reply = Call.ok().put("DATA", MarketData.page(rows, c.params));
		return c.params.optInt("MODE") == 1 ? reply.put("TAGS", games(c, "eventTags")) : reply;
	}

	public static JSONObject GIFT_TAG_LIST(Call c) throws JSONException {
		JSONArray events = games(c, "events");
		JSONObject app = c.params.optLong("AID") > 0 ? c.data.find("apps", "id", c.params.optLong("AID"))
				: c.data.find("apps", "pkg", c.params.optString("PKG"));
		JSONArray rows = new JSONArray();
		for (int i = 0; app != null && i < events.length(); i++) {
			JSONArray e = events.getJSONArray(i);
			if (e.optLong(8) == app.optLong("id")) {
				rows.put(eventRow(c, e));
			}
		}
		return Call.ok().put("DATA", MarketData.page(rows, c.params));
	}

	public static JSONObject SUBJECT_LIST(Call c) throws JSONException {
		if (c.params.has("TYPE") && !c.params.has("LIST_INDEX_START")) {
			// the entries placed in a list of that type
			JSONArray entries = c.data.object("listEntries").optJSONArray(c.params.optString("TYPE"));
			return entries == null ? Call.status(204)
					: Call.ok().put("BANNER", MainHandlers.itemRows(c, entries).toString());
		}
		JSONArray subjects = games(c, "subjects");
		String category = c.params.optString("CATEGORY");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < subjects.length(); i++) {
			JSONObject s = subjects.getJSONObject(i);
			if (category.isEmpty() || "null".equals(category) || category.equals(s.optString("category"))) {
				rows.put(s.optJSONArray("row"));
			}
		}
		JSONArray page = MarketData.page(rows, c.params);
		return page.length() == 0 ? Call.status(204) : Call.ok().put("DATA", page.toString());
	}

	/** A forum as the row ForumInfo parses: [icon, name, id, followers, threads]. */
	static JSONArray forumRow(Call c, JSONObject forum) {
		String fid = forum.optString("fid");
		int followers = 0;
		JSONArray follows = c.data.list("forumFollows");
		for (int i = 0; i < follows.length(); i++) {
			if (fid.equals(follows.optJSONObject(i).optString("fid"))) {
				followers++;
			}
		}
		int threads = 0;
		JSONArray all = c.data.list("threads");
		for (int i = 0; i < all.length(); i++) {
			if (fid.equals(all.optJSONObject(i).optString("fid"))) {
				threads++;
			}
		}
		return new JSONArray().put(forum.optString("icon")).put(forum.optString("name")).put(fid)
				.put(String.valueOf(followers)).put(String.valueOf(threads));
	}

	public static JSONObject MULTI_FORUM_BANNER(Call c) throws JSONException {
		JSONObject banner = byId(games(c, "forumBanners"), c.params.opt("BANNER_ID"));
		JSONArray items = banner == null ? new JSONArray() : banner.optJSONArray("items");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (item.has("forum")) {
				JSONObject forum = c.data.find("forums", "fid", item.opt("forum"));
				if (forum != null) {
					rows.put(new JSONArray().put(2).put(forumRow(c, forum)));
				}
			} else {
				JSONObject app = c.data.find("apps", "id", item.optLong("app"));
				if (app != null) {
					rows.put(new JSONArray().put(1).put(MarketData.appRow(app)).put(item.optInt("follow"))
							.put(item.optInt("display")));
				}
			}
		}
		return pageOf(c, rows);
	}

	public static JSONObject FORUM_LIST(Call c) throws JSONException {
		String fid = c.params.optString("FID");
		String column = c.params.optString("COLUMN_ID");
		boolean anyColumn = column.isEmpty() || "0".equals(column);
		JSONArray threads = c.data.list("threads");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < threads.length(); i++) {
			JSONObject t = threads.getJSONObject(i);
			if (fid.equals(t.optString("fid")) && (anyColumn || column.equals(t.optString("typeId")))) {
				rows.put(new JSONArray().put(t.optLong("tid")).put(t.optString("subject")).put(t.optString("message"))
						.put(t.optString("author")).put(t.optInt("replies")).put("/forum/thread/" + t.optLong("tid")));
			}
		}
		JSONObject forum = c.data.find("forums", "fid", fid);
		String title = forum == null ? "" : forum.optString("name");
		JSONArray types = forum == null ? null : forum.optJSONArray("threadTypes");
		for (int i = 0; !anyColumn && types != null && i < types.length(); i++) {
			if (column.equals(types.getJSONArray(i).optString(0))) {
				title = types.getJSONArray(i).optString(1);
			}
		}
		return Call.ok().put("DATA", MarketData.page(rows, c.params)).put("TITLE", title);
	}

	public static JSONObject FOLLOWS_LIST(Call c) throws JSONException {
		String uid = c.params.optString("UID");
		boolean apps = c.params.optInt("TYPE", 1) != 2;
		JSONArray follows = c.data.list(apps ? "follows" : "forumFollows");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < follows.length(); i++) {
			JSONObject f = follows.getJSONObject(i);
			if (!uid.equals(f.optString("uid"))) {
				continue;
			}
			if (apps) {
				JSONObject app = c.data.find("apps", "id", f.optString("appId"));
				if (app != null) {
					rows.put(MarketData.appRow(app).put("1"));
				}
			} else {
				JSONObject forum = c.data.find("forums", "fid", f.optString("fid"));
				if (forum != null) {
					rows.put(forumRow(c, forum));
				}
			}
		}
		return Call.ok().put("DATA", MarketData.page(rows, c.params));
	}

	public static JSONObject RECOMMEND_LIST(Call c) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject app : CoreHandlers.byDownloads(c.data)) {
			rows.put(MarketData.appRow(app));
		}
		return pageOf(c, rows);
	}
}
