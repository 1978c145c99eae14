package marketserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import marketserver.MarketServer.Call;

/**
 * STAND-IN part of the market-server replacement: the account service (sign-in, user info and
 * credentials, profile changes, avatar upload) and the signed-in user's comment replies and
 * favourites, answered from the lists "users", "messages" and "favorites" (and "follows", which
 * sign-in counts). Sign-in gives the user a session (SID) and a token; the other requests find the
 * user by SID and answer 9016 without one.
 */
public class AccountHandlers {

	private static final long EXPIRES_IN = 30L * 24 * 3600 * 1000;

	/** Uploaded files by their name under /files/. */
	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private static int sessions;

	private static JSONObject user(MarketData data, String sid) {
		return sid == null || sid.isEmpty() ? null : data.find("users", "sid", sid);
	}

	/** ACCOUNT and PASSWORD; the reply holds the account the app stores. */
	public static JSONObject LOGIN(Call c) throws JSONException {
		JSONObject u = c.data.find("users", "account", c.params.optString("ACCOUNT"));
		if (u == null || !u.optString("password").equals(c.params.optString("PASSWORD"))) {
			return Call.status(300).put("MSG", "账号或密码错误");
		}
		int n = ++sessions;
		String sid = "S" + u.optString("uid") + "-" + n;
		u.put("sid", sid).put("token", "T" + u.optString("uid") + "-" + n)
				.put("expire", System.currentTimeMillis() + EXPIRES_IN);
		JSONObject r = Call.ok().put("UID", u.getLong("uid")).put("SID", sid).put("ACCOUNT", u.optString("account"))
				.put("AVATAR_URL", u.optString("avatar")).put("UC_AVATAR_URL", u.optString("thirdAvatar"))
				.put("AVATAR_UPLOAD_URL", "/upload/avatar?SID=" + sid)
				.put("CANUPDATE_ACCOUNT", u.optBoolean("canUpdateAccount"))
				.put("UC_BIND_TEL", u.optString("phone")).put("USER_TYPE", u.optInt("level") == 0 ? 1 : 2)
				.put("FAV_CNT", count(c.data.list("favorites"), u.optString("uid"), null))
				.put("KEY_FOLLOW_APP_CNT", count(c.data.list("follows"), u.optString("uid"), null))
				.put("KEY_USER_MSG_NEW", count(c.data.list("messages"), u.optString("uid"), 0) > 0);
		if (u.has("nick")) {
			r.put("UC_NICK", u.optString("nick"));
		}
		return r;
	}

	/** The profile of the user of SID. */
	public static JSONObject USER_INFO(Call c) throws JSONException {
		JSONObject u = user(c.data, c.params.optString("SID"));
		if (u == null) {
			return Call.status(9016);
		}
		return Call.ok().put("ACCOUNT", u.optString("account")).put("NAME", u.optString("name"))
				.put("AVATAR_URL", u.optString("avatar")).put("LEVEL", u.optInt("level"))
				.put("TOKEN", u.optString("token"));
	}

	/** When the token of ACCOUNT expires; 9016 when TOKEN is not its token or has expired. */
	public static JSONObject USER_EXPIRE(Call c) throws JSONException {
		JSONObject u = c.data.find("users", "account", c.params.optString("ACCOUNT"));
		if (u == null || !u.has("token") || !u.optString("token").equals(c.params.optString("TOKEN"))
				|| u.optLong("expire") < System.currentTimeMillis()) {
			return Call.status(9016);
		}
		return Call.ok().put("EXPIRE_TIME", u.optLong("expire"));
	}

	/** A new account name, once, where the user may change it. */
	public static JSONObject UPDATE_ACCOUNT(Call c) throws JSONException {
		JSONObject u = user(c.data, c.params.optString("SID"));
		if (u == null) {
			return Call.status(9016);
		}
		String account = c.params.optString("ACCOUNT").trim();
		if (!u.optBoolean("canUpdateAccount")) {
			return Call.status(300).put("MSG", "账号不能修改");
		}
		if (account.isEmpty() || c.data.find("users", "account", account) != null) {
			return Call.status(300).put("MSG", "账号已存在");
		}
		u.put("account", account).put("canUpdateAccount", false);
		return Call.ok().put("ACCOUNT", account);
	}

	public static JSONObject UPDATE_NICK(Call c) throws JSONException {
		JSONObject u = user(c.data, c.params.optString("SID"));
		if (u == null) {
			return Call.status(9016);
		}
		String nick = c.params.optString("NICK").trim();
		if (nick.isEmpty()) {
			return Call.status(300).put("MSG", "昵称不能为空");
		}
		u.put("nick", nick);
		return Call.ok().put("UC_NICK", nick);
	}

	public static JSONObject CHANGE_PASSWORD(Call c) throws JSONException {
		JSONObject u = user(c.data, c.params.optString("SID"));
		if (u == null) {
			return Call.status(9016);
		}
		if (!u.optString("password").equals(c.params.optString("OLD_PASSWORD"))) {
			return Call.status(300).put("MSG", "原密码错误");
		}
		String password = c.params.optString("NEW_PASSWORD");
		if (password.length() < 6) {
			return Call.status(300).put("MSG", "新密码至少6位");
		}
		u.put("password", password);
		return Call.ok();
	}

	/**
	 * Replies to the user's comments, newest first and paged: [id, type, app id, app name,
	 * package (the subject's title for type 2), icon, comment id, title, content, count, date,
	 * read].
	 */
	public static JSONObject POST_REPLY_LIST(Call c) throws JSONException {
		JSONObject u = user(c.data, c.params.optString("SID"));
		if (u == null) {
			return Call.status(9016);
		}
		JSONArray all = c.data.list("messages");
		JSONArray rows = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject m = all.getJSONObject(i);
			if (!u.optString("uid").equals(m.optString("uid"))) {
				continue;
			}
			JSONObject app = c.data.find("apps", "id", m.optString("appId"));
			rows.put(new JSONArray().put(m.optInt("id")).put(m.optInt("type")).put(m.optLong("appId"))
					.put(app == null ? m.optString("subject") : app.optString("name"))
					.put(app == null ? m.optString("subject") : app.optString("pkg"))
					.put(app == null ? m.optString("icon") : app.optString("icon")).put(m.optLong("commentId"))
					.put(m.optString("title")).put(m.optString("content")).put(m.optInt("count"))
					.put(m.optString("date")).put(m.optInt("read")));
		}
		JSONArray page = MarketData.page(rows, c.params);
		return page.length() == 0 ? Call.status(204) : Call.ok().put("DATA", page);
	}

	/** Deletes every reply to the user's comments. */
	public static JSONObject DELETE_POST_REPLY(Call c) throws JSONException {
		JSONObject u = user(c.data, c.params.optString("SID"));
		if (u == null) {
			return Call.status(9016);
		}
		JSONArray all = c.data.list("messages");
		for (int i = all.length() - 1; i >= 0; i--) {
			if (u.optString("uid").equals(all.getJSONObject(i).optString("uid"))) {
				all.remove(i);
			}
		}
		return Call.ok();
	}

	/** The user's favourite apps, newest first: the name of the app's category, then the app row. */
	public static JSONObject FAVORITE_LIST(Call c) throws JSONException {
		JSONObject u = user(c.data, c.params.optString("SID"));
		if (u == null) {
			return Call.status(9016);
		}
		JSONArray all = c.data.list("favorites");
		JSONArray rows = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject f = all.getJSONObject(i);
			JSONObject app = c.data.find("apps", "id", f.optString("appId"));
			if (app != null && u.optString("uid").equals(f.optString("uid"))) {
				JSONObject cat = c.data.find("categories", "id", app.optString("category"));
				rows.put(new JSONArray().put(cat == null ? "" : cat.optString("name")).put(MarketData.appRow(app)));
			}
		}
		return rows.length() == 0 ? Call.status(204) : Call.ok().put("DATA", rows);
	}

	/**
	 * An upload to /upload/NAME?SID=...: the avatar of the user of SID is stored as a file under
	 * /files/ and becomes the user's avatar; the reply is {"AVATAR_URL": its path}, or null for an
	 * unknown upload or session.
	 */
	static byte[] upload(MarketData data, String name, String query, byte[] body) throws JSONException {
		String sid = query == null || !query.startsWith("SID=") ? null : query.substring(4);
		JSONObject u = user(data, sid);
		if (!"avatar".equals(name) || u == null || body.length == 0) {
			return null;
		}
		String file;
		synchronized (uploads) {
			file = "avatars/" + u.optString("uid") + "-" + (uploads.size() + 1) + ".png";
			uploads.put(file, body);
		}
		u.put("avatar", "/files/" + file);
		return new JSONObject().put("AVATAR_URL", "/files/" + file).toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A file stored by an upload, or null. */
	static byte[] uploaded(String name) {
		synchronized (uploads) {
			return uploads.get(name);
		}
	}

	/** Entries of the user; with read given, only those with that read state. */
	private static int count(JSONArray list, String uid, Integer read) {
		int n = 0;
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (uid.equals(o.optString("uid")) && (read == null || o.optInt("read") == read)) {
				n++;
			}
		}
		return n;
	}
}
