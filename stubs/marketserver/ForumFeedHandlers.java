package marketserver;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import marketserver.MarketServer.Call;

/**
 * STAND-IN part of the market-server replacement: the forum channel and the user's own forum
 * lists and follows. Votes in vote posts (THREAD_VOTE, keeping the voters on the thread's vote),
 * the hot-discuss channels (CHANNEL_SUBSCRIBE, list "channels"), the user's threads and replies
 * (MY_THREAD_LIST, MY_REPLY_LIST, from "threads" and "replies" by uid), the apps a user follows
 * with their gifts (FOLLOW_APPS, list "follows"), following an app or a forum (FOLLOW; "follows",
 * "forumFollows") and the apps recommended to follow (RECOMMEND_APPS).
 */
public class ForumFeedHandlers {

	/** How many follows a list shows before the recommendations may follow it. */
	private static final int FOLLOW_LIMIT = 100;

	/** A vote of user UID for option CHOICE_ID (1 left, 2 right) of thread TID. */
	public static JSONObject THREAD_VOTE(Call c) throws JSONException {
		JSONObject t = c.data.find("threads", "tid", c.params.optString("TID"));
		JSONObject vote = t == null ? null : t.optJSONObject("vote");
		if (vote == null) {
			return Call.status(300).put("MSG", "投票不存在");
		}
		if (vote.optBoolean("ended")) {
			return Call.status(505).put("MSG", "投票已结束");
		}
		String uid = c.params.optString("UID");
		if (MarketData.voteState(vote, uid) == 2) {
			return Call.status(506).put("MSG", "您已投过票");
		}
		int choice = c.params.optInt("CHOICE_ID");
		if (choice != 1 && choice != 2) {
			return Call.status(300).put("MSG", "选项不存在");
		}
		String key = choice == 1 ? "leftCount" : "rightCount";
		vote.put(key, vote.optInt(key) + 1);
		JSONArray voters = vote.optJSONArray("voters");
		if (voters == null) {
			voters = new JSONArray();
			vote.put("voters", voters);
		}
		voters.put(uid);
		return Call.ok().put("MSG", "投票成功");
	}

	/**
	 * Thread TID (or the thread at address URL, /forum/thread/TID) as user UID sees it, with its
	 * forum FID and its replies, oldest first: [pid, author, content, time, pid replied to].
	 */
	public static JSONObject THREAD_DETAIL(Call c) throws JSONException {
		String tid = c.params.optString("TID");
		if (tid.isEmpty() || "0".equals(tid)) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("/forum/thread/(\\d+)")
					.matcher(c.params.optString("URL"));
			tid = m.find() ? m.group(1) : "";
		}
		JSONObject t = c.data.find("threads", "tid", tid);
		if (t == null) {
			return Call.status(300).put("MSG", "帖子不存在");
		}
		t.put("views", t.optInt("views") + 1);
		JSONArray rows = new JSONArray();
		JSONArray replies = c.data.list("replies");
		for (int i = 0; i < replies.length(); i++) {
			JSONObject r = replies.getJSONObject(i);
			if (tid.equals(r.optString("tid"))) {
				JSONObject u = c.data.find("users", "uid", r.optString("uid"));
				rows.put(new JSONArray().put(r.optLong("pid")).put(u == null ? "" : u.optString("name"))
						.put(r.optString("content")).put(r.optString("time")).put(r.optString("replyTo")));
			}
		}
		return Call.ok().put("THREAD", MarketData.threadRow(t, c.params.optString("UID"))).put("FID", t.optString("fid"))
				.put("REPLIES", rows);
	}

	/** A praise of app ID (CATEGORY 5) by UID: the app's praise count goes up. */
	public static JSONObject ZAN(Call c) throws JSONException {
		JSONObject app = c.data.find("apps", "id", c.params.optString("ID"));
		if (app == null) {
			return Call.status(300).put("MSG", "应用不存在");
		}
		app.put("praises", app.optInt("praises") + 1);
		return Call.ok();
	}

	/** A praise of thread TID by user UID: RESULT 1 when it took, 0 when UID had praised it. */
	public static JSONObject POST_ZAN(Call c) throws JSONException {
		JSONObject t = c.data.find("threads", "tid", c.params.optString("TID"));
		if (t == null) {
			return Call.status(300).put("MSG", "帖子不存在");
		}
		JSONArray praisers = t.optJSONArray("praisers");
		if (praisers == null) {
			praisers = new JSONArray();
			t.put("praisers", praisers);
		}
		String uid = c.params.optString("UID");
		for (int i = 0; i < praisers.length(); i++) {
			if (uid.equals(praisers.optString(i))) {
				return Call.ok().put("RESULT", 0);
			}
		}
		praisers.put(uid);
		return Call.ok().put("RESULT", 1);
	}

	/** A click on a card or link: kept in the list "clickReports". */
	public static JSONObject CLICK_REPORT(Call c) throws JSONException {
		c.data.list("clickReports").put(new JSONObject(c.params.toString()).put("PATH", c.path));
		return Call.ok();
	}

	/** The channels: [id, name, type]. */
	public static JSONObject CHANNEL_SUBSCRIBE(Call c) throws JSONException {
		JSONArray channels = c.data.list("channels");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < channels.length(); i++) {
			JSONObject ch = channels.getJSONObject(i);
			rows.put(new JSONArray().put(ch.optInt("id")).put(ch.optString("name")).put(ch.optInt("type")));
		}
		return rows.length() == 0 ? Call.status(204) : Call.ok().put("DATA", rows);
	}

	/** The threads of user UID (of forum FID when given), newest first and paged, with TOTAL. */
	public static JSONObject MY_THREAD_LIST(Call c) throws JSONException {
		String uid = c.params.optString("UID");
		JSONArray threads = c.data.list("threads");
		JSONArray rows = new JSONArray();
		for (int i = threads.length() - 1; i >= 0; i--) {
			JSONObject t = threads.getJSONObject(i);
			if (uid.equals(t.optString("uid")) && inForum(c, t)) {
				rows.put(MarketData.threadRow(t, uid));
			}
		}
		return paged(rows, c.params);
	}

	/**
	 * The replies of user UID (to threads of forum FID when given), newest first: the thread row
	 * with the reply's id and text at 20 and 21. LAST_ID gives the replies older than that one,
	 * else the page from LIST_INDEX_START.
	 */
	public static JSONObject MY_REPLY_LIST(Call c) throws JSONException {
		String uid = c.params.optString("UID");
		long last = c.params.optLong("LAST_ID", 0);
		JSONArray replies = c.data.list("replies");
		JSONArray rows = new JSONArray();
		for (int i = replies.length() - 1; i >= 0; i--) {
			JSONObject r = replies.getJSONObject(i);
			JSONObject t = c.data.find("threads", "tid", r.optString("tid"));
			if (t == null || !uid.equals(r.optString("uid")) || !inForum(c, t)
					|| (last > 0 && r.optLong("pid") >= last)) {
				continue;
			}
			JSONArray row = MarketData.threadRow(t, uid);
			row.put(20, r.optLong("pid")).put(21, r.optString("content"));
			rows.put(row);
		}
		if (last > 0) {
			JSONObject params = new JSONObject(c.params.toString());
			params.remove("LIST_INDEX_START");
			return paged(rows, params);
		}
		return paged(rows, c.params);
	}

	/**
	 * The apps user UID follows, paged: rows [0, app row, key], each followed by the rows of its
	 * gifts [1, gift entry, key] (see LotteryHandlers.followGiftRows), ICONS of the followed apps,
	 * TOTAL, LIMIT, and the TIP and MORE_TIP texts for a list with nothing followed.
	 */
	public static JSONObject FOLLOW_APPS(Call c) throws JSONException {
		Set<String> followed = followed(c);
		JSONArray rows = new JSONArray();
		JSONArray icons = new JSONArray();
		JSONArray apps = c.data.list("apps");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			if (followed.contains(app.optString("id"))) {
				rows.put(new JSONArray().put(0).put(MarketData.appRow(app)).put("f" + app.optLong("id")));
				JSONArray gifts = LotteryHandlers.followGiftRows(c.data, app, c.params.optString("UID"));
				for (int j = 0; j < gifts.length(); j++) {
					rows.put(new JSONArray().put(1).put(gifts.get(j)).put("g" + gifts.getJSONArray(j).optLong(1)));
				}
				icons.put(app.optString("icon"));
			}
		}
		return Call.ok().put("DATA", MarketData.page(rows, c.params)).put("ICONS", icons).put("TOTAL", rows.length())
				.put("LIMIT", FOLLOW_LIMIT).put("TIP", "关注应用，第一时间获取礼包和新版本")
				.put("MORE_TIP", "大家都在关注");
	}

	/** User UID follows app (TYPE 1) or forum (TYPE 2) ID; a follow kept already is not kept twice. */
	public static JSONObject FOLLOW(Call c) throws JSONException {
		String uid = c.params.optString("UID");
		if (c.data.find("users", "uid", uid) == null) {
			return Call.status(300).put("MSG", "请先登录");
		}
		boolean app = c.params.optInt("TYPE") == 1;
		String key = app ? "follows" : "forumFollows";
		String field = app ? "appId" : "fid";
		JSONArray follows = c.data.list(key);
		for (int i = 0; i < follows.length(); i++) {
			JSONObject f = follows.getJSONObject(i);
			if (uid.equals(f.optString("uid")) && c.params.optString("ID").equals(f.optString(field))) {
				return Call.ok();
			}
		}
		follows.put(new JSONObject().put("uid", uid).put(field, c.params.optString("ID")));
		return Call.ok();
	}

	/** Apps user UID does not follow, most downloaded first and paged, with TOTAL and BANNERS. */
	public static JSONObject RECOMMEND_APPS(Call c) throws JSONException {
		Set<String> followed = followed(c);
		JSONArray rows = new JSONArray();
		for (JSONObject app : CoreHandlers.byDownloads(c.data)) {
			if (!followed.contains(app.optString("id"))) {
				rows.put(new JSONArray().put(0).put(MarketData.appRow(app)).put("r" + app.optLong("id")));
			}
		}
		JSONArray banners = new JSONArray();
		JSONArray images = c.data.list("recommendImages");
		for (int i = 0; i < images.length(); i++) {
			banners.put(images.getJSONObject(i).optString("url"));
		}
		JSONArray page = MarketData.page(rows, c.params);
		return page.length() == 0 ? Call.status(204)
				: Call.ok().put("DATA", page).put("TOTAL", rows.length()).put("BANNERS", banners);
	}

	private static Set<String> followed(Call c) {
		Set<String> ids = new HashSet<String>();
		String uid = c.params.optString("UID");
		JSONArray follows = c.data.list("follows");
		for (int i = 0; i < follows.length(); i++) {
			JSONObject f = follows.optJSONObject(i);
			if (f != null && uid.equals(f.optString("uid"))) {
				ids.add(f.optString("appId"));
			}
		}
		return ids;
	}

	private static boolean inForum(Call c, JSONObject thread) {
		return !c.params.has("FID") || c.params.optString("FID").equals(thread.optString("fid"));
	}

	private static JSONObject paged(JSONArray rows, JSONObject params) throws JSONException {
		JSONArray page = MarketData.page(rows, params);
		return page.length() == 0 ? Call.status(204) : Call.ok().put("DATA", page).put("TOTAL", rows.length());
	}
}
