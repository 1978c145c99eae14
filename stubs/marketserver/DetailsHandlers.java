package marketserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import marketserver.MarketServer.Call;

/**
 * STAND-IN part of the market-server replacement: the requests of an app's detail page (its
 * details, comments, codes, area and forum topics, favourites and unfollowing) and of a subject's
 * list, computed from the apps, categories, forums, users and follows of the data file and its
 * "details" object (the apps' details, comments, area items, code packs and subjects).
 *
 * <p>{@code APP_DETAIL} {ID, PACKAGE_NAME, UID}: the app row (DATA) with its details (see
 * AppDetailRequest), FOLLOWED for UID. {@code COMMENT_LIST} {APP_ID, LIST_INDEX_START,
 * LIST_INDEX_SIZE}: the app's comments, newest first, as rows [id, user, content, rating, time,
 * version, status], with TOTAL. {@code COMMENT_SUBMIT} {UID, APP_ID, CONTENT, ...}: 406 with MSG
 * for a user not signed in or a text with a filtered word, else the new comment's ID.
 * {@code OBTAIN_GIFT} {GIFT_ID, UID}: TYPE 0 with a new CODE, 3 with the code taken before, 1 none
 * left, 2 withdrawn or expired. {@code AREA_LIST} {APP_ID, TYPE}: the app's area items of the type.
 * {@code FORUM_TOPICS} {FID}: the forum's TITLE and TOPICS [id, name, key] (its thread types).
 * {@code FAVORITE_ADD} {SID, APP_ID} and {@code UNFOLLOW} {UID, TYPE, ID}. {@code SUBJECT_DETAIL}
 * {SUBJECT_ID}: the subject's TITLE, ICON, DESCRIPTION, LIKES and GROUPS.
 */
public class DetailsHandlers {

	private static JSONObject details(Call c) {
		return c.data.object("details");
	}

	private static JSONArray list(Call c, String key) {
		JSONArray a = details(c).optJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			try {
				details(c).put(key, a);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return a;
	}

	private static JSONObject find(JSONArray a, String field, Object value) {
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && String.valueOf(value).equals(o.optString(field))) {
				return o;
			}
		}
		return null;
	}

	public static JSONObject APP_DETAIL(Call c) throws JSONException {
		JSONObject app = c.data.find("apps", "id", c.params.optString("ID"));
		if (app == null) {
			app = c.data.find("apps", "pkg", c.params.optString("PACKAGE_NAME"));
		}
		if (app == null) {
			return Call.status(204);
		}
		JSONObject d = find(list(c, "apps"), "id", app.optString("id"));
		if (d == null) {
			d = new JSONObject();
		}
		JSONObject r = Call.ok().put("DATA", MarketData.appRow(app));
		JSONObject cat = c.data.find("categories", "id", app.optString("category"));
		JSONArray tags = new JSONArray();
		if (cat != null) {
			r.put("CATEGORY", new JSONArray().put(cat.optString("id")).put(cat.optString("name")));
			tags.put(new JSONArray().put(cat.optString("id")).put(cat.optString("name")).put(0));
		}
		JSONArray more = d.optJSONArray("tags");
		for (int i = 0; more != null && i < more.length(); i++) {
			tags.put(more.get(i));
		}
		r.put("TAGS", tags);
		int category = app.optInt("category");
		r.put("CATEGORY_TYPE", category == 3 || category == 4 ? 2 : 1);
		String author = d.optString("author");
		int count = 0;
		JSONArray all = list(c, "apps");
		for (int i = 0; i < all.length(); i++) {
			if (author.length() > 0 && author.equals(all.getJSONObject(i).optString("author"))) {
				count++;
			}
		}
		r.put("AUTHOR", author).put("AUTHOR_APP_COUNT", count);
		String[][] fields = { { "description", "DESCRIPTION" }, { "updateInfo", "UPDATE_INFO" },
				{ "changeLog", "CHANGE_LOG" }, { "updateDate", "UPDATE_DATE" }, { "system", "SYSTEM" },
				{ "language", "LANGUAGE" }, { "contact", "CONTACT" }, { "openTestTime", "OPEN_TEST_TIME" },
				{ "newServerTime", "NEW_SERVER_TIME" }, { "recommendTag", "RECOMMEND_TAG" }, { "decor", "DECOR" },
				{ "gif", "GIF" }, { "extraParam", "EXTRA_PARAM" }, { "permissions", "PERMISSIONS" },
				{ "screenshots", "SCREENSHOTS" }, { "osae", "OSAE" }, { "gifts", "GIFTS" }, { "area", "AREA" },
				{ "moreArea", "MORE_AREA" }, { "activities", "ACTIVITIES" }, { "forumId", "FORUM_ID" },
				{ "followType", "FOLLOW_TYPE" }, { "giftId", "GIFT_ID" }, { "giftType", "GIFT_TYPE" },
				{ "serverStatus", "SERVER_STATUS" } };
		for (String[] f : fields) {
			if (d.has(f[0])) {
				r.put(f[1], d.get(f[0]));
			}
		}
		boolean followed = false;
		JSONArray follows = c.data.list("follows");
		for (int i = 0; i < follows.length(); i++) {
			JSONObject f = follows.getJSONObject(i);
			followed |= c.params.optString("UID").equals(f.optString("uid"))
					&& app.optString("id").equals(f.optString("appId"));
		}
		return r.put("FOLLOWED", followed);
	}

	public static JSONObject COMMENT_LIST(Call c) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = list(c, "comments");
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (c.params.optString("APP_ID").equals(o.optString("appId"))) {
				found.add(o);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("time"), a.optLong("time"));
			}
		});
		JSONArray rows = new JSONArray();
		for (JSONObject o : found) {
			rows.put(new JSONArray().put(o.optLong("id")).put(o.optString("user")).put(o.optString("content"))
					.put(o.optInt("rating")).put(o.optLong("time")).put(o.optString("versionName"))
					.put(o.optInt("status", 1)));
		}
		return Call.ok().put("DATA", MarketData.page(rows, c.params)).put("TOTAL", rows.length());
	}

	public static JSONObject COMMENT_SUBMIT(Call c) throws JSONException {
		JSONObject user = c.data.find("users", "uid", c.params.optString("UID"));
		if (user == null) {
			return Call.status(406).put("MSG", "请先登录后再发表评论");
		}
		String content = c.params.optString("CONTENT");
		JSONArray filter = details(c).optJSONArray("commentFilter");
		for (int i = 0; filter != null && i < filter.length(); i++) {
			if (content.contains(filter.optString(i))) {
				return Call.status(406).put("MSG", "评论内容含有不允许的词语，请修改后再发表");
			}
		}
		int id = nextId(list(c, "comments"));
		list(c, "comments").put(new JSONObject().put("id", id).put("appId", c.params.optLong("APP_ID"))
				.put("uid", user.optString("uid")).put("user", user.optString("nick", user.optString("name")))
				.put("content", content).put("rating", c.params.optInt("RATING"))
				.put("time", System.currentTimeMillis()).put("versionName", c.params.optString("VERSION_NAME"))
				.put("status", 2));
		return Call.ok().put("ID", id);
	}

	private static int nextId(JSONArray a) {
		int max = 0;
		for (int i = 0; i < a.length(); i++) {
			max = Math.max(max, a.optJSONObject(i).optInt("id"));
		}
		return max + 1;
	}

	public static JSONObject OBTAIN_GIFT(Call c) throws JSONException {
		String uid = c.params.optString("UID");
		if (c.data.find("users", "uid", uid) == null) {
			return Call.status(300).put("MSG", "请先登录");
		}
		JSONObject pack = find(list(c, "codes"), "giftId", c.params.optString("GIFT_ID"));
		if (pack == null || pack.optBoolean("expired")) {
			return Call.ok().put("TYPE", 2).put("MSG", "");
		}
		JSONObject taken = pack.optJSONObject("taken");
		if (taken == null) {
			taken = new JSONObject();
			pack.put("taken", taken);
		}
		if (taken.has(uid)) {
			return Call.ok().put("TYPE", 3).put("CODE", taken.getString(uid));
		}
		JSONArray codes = pack.optJSONArray("codes");
		if (codes == null || codes.length() == 0) {
			return Call.ok().put("TYPE", 1).put("MSG", "");
		}
		String code = codes.getString(0);
		codes.remove(0);
		taken.put(uid, code);
		return Call.ok().put("TYPE", 0).put("CODE", code);
	}

	public static JSONObject AREA_LIST(Call c) throws JSONException {
		JSONArray rows = new JSONArray();
		JSONArray all = list(c, "areaItems");
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (c.params.optString("APP_ID").equals(o.optString("appId")) && c.params.optInt("TYPE") == o.optInt("type")) {
				rows.put(new JSONArray().put(o.optInt("type")).put(o.optString("title")).put(o.optString("url"))
						.put(o.optString("description")).put(o.optString("time")).put(o.optInt("status")));
			}
		}
		return rows.length() == 0 ? Call.status(204) : Call.ok().put("DATA", rows);
	}

	public static JSONObject FORUM_TOPICS(Call c) throws JSONException {
		JSONObject forum = c.data.find("forums", "fid", c.params.optString("FID"));
		if (forum == null) {
			return Call.status(204);
		}
		JSONArray topics = new JSONArray();
		JSONArray types = forum.optJSONArray("threadTypes");
		for (int i = 0; types != null && i < types.length(); i++) {
			JSONArray t = types.getJSONArray(i);
			topics.put(new JSONArray().put(t.optInt(0)).put(t.optString(1)).put("t" + t.optInt(0)));
		}
		return Call.ok().put("TITLE", forum.optString("name")).put("TOPICS", topics);
	}

	public static JSONObject FAVORITE_ADD(Call c) throws JSONException {
		String sid = c.params.optString("SID");
		JSONObject user = sid.isEmpty() ? null : c.data.find("users", "sid", sid);
		if (user == null) {
			return Call.status(9016);
		}
		JSONArray all = c.data.list("favorites");
		for (int i = 0; i < all.length(); i++) {
			JSONObject f = all.getJSONObject(i);
			if (user.optString("uid").equals(f.optString("uid")) && c.params.optString("APP_ID").equals(f.optString("appId"))) {
				return Call.ok();
			}
		}
		all.put(new JSONObject().put("uid", user.optString("uid")).put("appId", c.params.optLong("APP_ID"))
				.put("time", System.currentTimeMillis() / 1000));
		return Call.ok();
	}

	public static JSONObject UNFOLLOW(Call c) throws JSONException {
		String uid = c.params.optString("UID");
		if (c.data.find("users", "uid", uid) == null) {
			return Call.status(300).put("MSG", "请先登录");
		}
		boolean app = c.params.optInt("TYPE") == 1;
		JSONArray follows = c.data.list(app ? "follows" : "forumFollows");
		String field = app ? "appId" : "fid";
		for (int i = follows.length() - 1; i >= 0; i--) {
			JSONObject f = follows.getJSONObject(i);
			if (uid.equals(f.optString("uid")) && c.params.optString("ID").equals(f.optString(field))) {
				follows.remove(i);
			}
		}
		return Call.ok();
	}

	public static JSONObject SUBJECT_DETAIL(Call c) throws JSONException {
		JSONObject s = find(list(c, "subjects"), "id", c.params.optString("SUBJECT_ID"));
		if (s == null) {
			return Call.status(204);
		}
		JSONArray groups = new JSONArray();
		JSONArray src = s.optJSONArray("groups");
		for (int i = 0; src != null && i < src.length(); i++) {
			JSONObject g = src.getJSONObject(i);
			JSONArray rows = new JSONArray();
			JSONArray items = g.optJSONArray("rows");
			for (int j = 0; items != null && j < items.length(); j++) {
				JSONArray item = items.getJSONArray(j);
				if (item.optInt(0) == 1) {
					JSONObject app = c.data.find("apps", "id", item.optString(2));
					if (app != null) {
						rows.put(new JSONArray().put(1).put(item.optString(1)).put(MarketData.appRow(app)));
					}
				} else if (item.optInt(0) == 2 && item.optInt(1) == 19) {
					rows.put(new JSONArray().put(2).put(19).put(item.optString(2))
							.put(appRows(c, item.optJSONArray(3))));
				} else {
					rows.put(item);
				}
			}
			groups.put(new JSONObject().put("TITLE", g.optString("title")).put("TYPE", g.optInt("type", 1))
					.put("INFO", g.optString("info")).put("ROWS", rows));
		}
		return Call.ok().put("TITLE", s.optString("title")).put("ICON", s.optString("icon"))
				.put("DESCRIPTION", s.optString("description")).put("LIKES", s.optInt("likes")).put("GROUPS", groups);
	}

	private static JSONArray appRows(Call c, JSONArray ids) {
		JSONArray rows = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject app = c.data.find("apps", "id", ids.optString(i));
			if (app != null) {
				rows.put(MarketData.appRow(app));
			}
		}
		return rows;
	}
}
