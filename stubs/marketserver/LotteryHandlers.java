package marketserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import marketserver.MarketServer.Call;

/**
 * STAND-IN part of the market-server replacement: the points service. It keeps each user's points
 * ("wallets": points, and the prizes earned and used), the prizes ("prizes": list 1 those of the
 * lottery wheel with their draw weight, list 2 those that points buy with their stock), the draws,
 * the point history ("pointLog"), the gift packs ("gifts"; those of followed games are taken from
 * the code packs of the "details"), the subscriptions and the well-chosen apps, and does the
 * arithmetic: a day's first draw is free, each further one costs the lottery's drawCost; a
 * redemption needs points reaching the price and a prize left. The user is found by SID; 9016
 * without one.
 */
public class LotteryHandlers {

	private static final Random random = new Random();

	private static JSONObject user(Call c) {
		String sid = c.params.optString("SID");
		return sid.isEmpty() ? null : c.data.find("users", "sid", sid);
	}

	private static JSONObject wallet(MarketData data, String uid) throws JSONException {
		JSONObject w = data.find("wallets", "uid", uid);
		if (w == null) {
			w = new JSONObject().put("uid", uid).put("points", 0);
			data.list("wallets").put(w);
		}
		return w;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	private static void log(MarketData data, String uid, String title, long points) throws JSONException {
		data.list("pointLog").put(new JSONObject().put("uid", uid).put("title", title).put("points", points)
				.put("type", points < 0 ? 1 : 2).put("date", now("yyyy-MM-dd")));
	}

	/** BALANCE, EARNED and SPENT of the user's wallet. */
	private static JSONObject balance(JSONObject reply, JSONObject w) throws JSONException {
		return reply.put("BALANCE", w.optLong("points")).put("EARNED", w.optLong("earned"))
				.put("SPENT", w.optLong("spent"));
	}

	/**
	 * A prize as the row PrizeListProtocol parses: [id, name, icon, price, value, number left,
	 * type, description, usage, scope, note, use time, state, redeemable].
	 */
	static JSONArray prizeRow(JSONObject p) {
		boolean left = p.optInt("list") == 1 || p.optInt("stock") > 0;
		return new JSONArray().put(p.optLong("id")).put(p.optString("name")).put(p.optString("icon"))
				.put(p.optLong("points")).put(p.optInt("value")).put(p.optInt("stock")).put(p.optInt("type"))
				.put(p.optString("description")).put(p.optString("usage")).put(p.optString("scope"))
				.put(p.optString("note")).put(p.optString("useTime")).put(left ? "1" : "0").put(left ? 1 : 0);
	}

	/** The prizes of list TYPE, by PAGE and SIZE (from 1) or by LIST_INDEX_START and LIST_INDEX_SIZE. */
	public static JSONObject PRIZE_LIST(Call c) throws JSONException {
		JSONArray all = c.data.list("prizes");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (p.optInt("list") == c.params.optInt("TYPE", 1)) {
				rows.put(prizeRow(p));
			}
		}
		JSONObject window = c.params;
		if (c.params.has("PAGE")) {
			int size = c.params.optInt("SIZE", 20);
			window = new JSONObject().put("LIST_INDEX_START", (c.params.optInt("PAGE", 1) - 1) * size)
					.put("LIST_INDEX_SIZE", size);
		}
		JSONArray page = MarketData.page(rows, window);
		return page.length() == 0 ? Call.status(204) : Call.ok().put("DATA", page);
	}

	public static JSONObject LOTTERY_RULE(Call c) throws JSONException {
		JSONObject lottery = c.data.object("lottery");
		return Call.ok().put("DRAW_COST", lottery.optLong("drawCost")).put("RULES", lottery.optString("rules"));
	}

	/** The ten latest draws that won something: [name with all but its first letter hidden, date, prize]. */
	public static JSONObject LOTTERY_WINNERS(Call c) throws JSONException {
		JSONArray draws = c.data.list("draws");
		JSONArray rows = new JSONArray();
		for (int i = draws.length() - 1; i >= 0 && rows.length() < 10; i--) {
			JSONObject d = draws.getJSONObject(i);
			JSONObject prize = c.data.find("prizes", "id", d.optLong("prizeId"));
			if (prize == null) {
				continue;
			}
			JSONObject u = c.data.find("users", "uid", d.optString("uid"));
			String name = u == null ? "" : u.optString("nick", u.optString("name"));
			rows.put(new JSONArray().put(name.isEmpty() ? "" : name.substring(0, 1) + "**")
					.put(d.optString("date")).put(prize.optString("name")));
		}
		return rows.length() == 0 ? Call.status(204) : Call.ok().put("DATA", rows);
	}

	private static int drawsToday(MarketData data, String uid) {
		JSONArray draws = data.list("draws");
		String today = now("yyyy-MM-dd");
		int n = 0;
		for (int i = 0; i < draws.length(); i++) {
			JSONObject d = draws.optJSONObject(i);
			if (uid.equals(d.optString("uid")) && today.equals(d.optString("date"))) {
				n++;
			}
		}
		return n;
	}

	public static JSONObject LOTTERY_STATE(Call c) throws JSONException {
		JSONObject u = user(c);
		if (u == null) {
			return Call.status(9016);
		}
		return Call.ok().put("DRAW_COUNT", drawsToday(c.data, u.optString("uid")));
	}

	public static JSONObject USER_WEALTH(Call c) throws JSONException {
		JSONObject u = user(c);
		if (u == null) {
			return Call.status(9016);
		}
		return balance(Call.ok(), wallet(c.data, u.optString("uid")));
	}

	/**
	 * Gives the user a prize: type 1 adds its value to the points, type 2 a gift pack with a code,
	 * type 3 (phone credit) is used at once; types 2 and 3 count as earned, type 3 as used too.
	 */
	private static String award(MarketData data, String uid, JSONObject w, JSONObject prize, long record)
			throws JSONException {
		String code = "";
		int type = prize.optInt("type");
		if (type == 1) {
			w.put("points", w.optLong("points") + prize.optLong("value"));
			log(data, uid, "奖品：" + prize.optString("name"), prize.optLong("value"));
		} else {
			w.put("earned", w.optLong("earned") + 1);
			if (type == 3) {
				w.put("spent", w.optLong("spent") + 1);
			}
		}
		if (type == 2) {
			code = "LB" + prize.optLong("id") + "-" + (100000 + record);
			JSONObject app = data.find("apps", "id", prize.optLong("appId"));
			data.list("gifts").put(new JSONObject().put("id", data.nextId("gifts", "id")).put("uid", uid)
					.put("name", prize.optString("name")).put("code", code).put("content", prize.optString("description"))
					.put("appId", prize.optLong("appId")).put("appName", app == null ? "" : app.optString("name"))
					.put("pkg", app == null ? "" : app.optString("pkg")).put("type", 2).put("status", 4)
					.put("date", now("yyyy-MM-dd")));
		}
		return code;
	}

	/** A draw: its cost taken (free for the day's first), a prize picked by weight against "nothingWeight". */
	public static JSONObject LOTTERY_DRAW(Call c) throws JSONException {
		JSONObject u = user(c);
		if (u == null) {
			return Call.status(9016);
		}
		String uid = u.optString("uid");
		JSONObject lottery = c.data.object("lottery");
		JSONObject w = wallet(c.data, uid);
		long cost = drawsToday(c.data, uid) == 0 ? 0 : lottery.optLong("drawCost");
		if (w.optLong("points") < cost) {
			return Call.status(300).put("MSG", "积分不足，每次抽奖需要" + cost + "积分");
		}
		if (cost > 0) {
			w.put("points", w.optLong("points") - cost);
			log(c.data, uid, "抽奖", -cost);
		}
		JSONArray all = c.data.list("prizes");
		int total = lottery.optInt("nothingWeight");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optInt("list") == 1) {
				total += all.getJSONObject(i).optInt("weight");
			}
		}
		int pick = total > 0 ? random.nextInt(total) : 0;
		JSONObject won = null;
		for (int i = 0; i < all.length() && total > 0; i++) {
			JSONObject p = all.getJSONObject(i);
			if (p.optInt("list") == 1 && p.optInt("weight") > 0) {
				pick -= p.optInt("weight");
				if (pick < 0) {
					won = p;
					break;
				}
			}
		}
		long record = c.data.nextId("draws", "id");
		c.data.list("draws").put(new JSONObject().put("id", record).put("uid", uid).put("date", now("yyyy-MM-dd"))
				.put("prizeId", won == null ? -1 : won.optLong("id")));
		JSONObject reply = Call.ok().put("PRIZE_ID", won == null ? -1 : won.optLong("id")).put("RECORD_ID", record);
		if (won != null) {
			reply.put("CODE", award(c.data, uid, w, won, record)).put("PRIZE", prizeRow(won));
		}
		return balance(reply, w);
	}

	/** Buys prize PRIZE_ID of list 2 for its price: 51003 when none is left, 300 when the points fall short. */
	public static JSONObject PRIZE_REDEEM(Call c) throws JSONException {
		JSONObject u = user(c);
		if (u == null) {
			return Call.status(9016);
		}
		JSONObject prize = c.data.find("prizes", "id", c.params.optString("PRIZE_ID"));
		if (prize == null || prize.optInt("list") != 2) {
			return Call.status(300).put("MSG", "奖品不存在");
		}
		if (prize.optInt("stock") <= 0) {
			return Call.status(51003).put("MSG", "奖品已兑完");
		}
		String uid = u.optString("uid");
		JSONObject w = wallet(c.data, uid);
		long price = prize.optLong("points");
		if (w.optLong("points") < price) {
			return Call.status(300).put("MSG", "积分不足，兑换需要" + price + "积分");
		}
		w.put("points", w.optLong("points") - price);
		prize.put("stock", prize.optInt("stock") - 1);
		log(c.data, uid, "兑换：" + prize.optString("name"), -price);
		long record = c.data.nextId("redemptions", "id");
		c.data.list("redemptions").put(new JSONObject().put("id", record).put("uid", uid)
				.put("prizeId", prize.optLong("id")).put("date", now("yyyy-MM-dd")));
		JSONObject reply = Call.ok().put("PRIZE_ID", prize.optLong("id")).put("RECORD_ID", record)
				.put("CODE", award(c.data, uid, w, prize, record)).put("PRIZE", prizeRow(prize));
		return balance(reply, w);
	}

	/** The user's point history, newest first, by PAGE and SIZE: rows [title, date, points, type] and TOTAL. */
	public static JSONObject POINT_DETAIL(Call c) throws JSONException {
		JSONObject u = user(c);
		if (u == null) {
			return Call.status(9016);
		}
		JSONArray log = c.data.list("pointLog");
		JSONArray rows = new JSONArray();
		for (int i = log.length() - 1; i >= 0; i--) {
			JSONObject e = log.getJSONObject(i);
			if (u.optString("uid").equals(e.optString("uid"))) {
				rows.put(new JSONArray().put(e.optString("title")).put(e.optString("date")).put(e.optLong("points"))
						.put(e.optInt("type")));
			}
		}
		int size = c.params.optInt("SIZE", 20);
		JSONArray page = MarketData.page(rows, new JSONObject().put("LIST_INDEX_START",
				(c.params.optInt("PAGE", 1) - 1) * size).put("LIST_INDEX_SIZE", size));
		return page.length() == 0 ? Call.status(204) : Call.ok().put("DATA", page).put("TOTAL", rows.length());
	}

	/** A gift's code pack (the "codes" of the "details": codes left, taken: user id to code), or null. */
	private static JSONObject pack(MarketData data, String giftId) throws JSONException {
		JSONArray packs = data.object("details").optJSONArray("codes");
		for (int i = 0; packs != null && i < packs.length(); i++) {
			if (giftId.equals(packs.getJSONObject(i).optString("giftId"))) {
				return packs.getJSONObject(i);
			}
		}
		return null;
	}

	/** A game's details (the "apps" of the "details"), or an empty object. */
	private static JSONObject details(MarketData data, String appId) throws JSONException {
		JSONArray apps = data.object("details").optJSONArray("apps");
		for (int i = 0; apps != null && i < apps.length(); i++) {
			if (appId.equals(apps.getJSONObject(i).optString("id"))) {
				return apps.getJSONObject(i);
			}
		}
		return new JSONObject();
	}

	/** The user's gift of the pack giftId, or null. */
	private static JSONObject held(MarketData data, String uid, String giftId) throws JSONException {
		JSONArray gifts = data.list("gifts");
		for (int i = 0; i < gifts.length(); i++) {
			JSONObject g = gifts.getJSONObject(i);
			if (uid.equals(g.optString("uid")) && giftId.equals(g.optString("giftId"))) {
				return g;
			}
		}
		return null;
	}

	/**
	 * The follow list's rows of a followed game's gifts (the "gifts" [id, name, content] of its
	 * details) as user uid sees them: [37, gift id, name, content, icon, gift row, app row], a gift
	 * row [id, name, code, content, app id, app name, package, type, status, date, action]: status 4
	 * (to use, with the code) once the user took a code of its pack, else 1 (to obtain, action 1)
	 * while codes are left, else 0.
	 */
	static JSONArray followGiftRows(MarketData data, JSONObject app, String uid) throws JSONException {
		JSONObject d = details(data, app.optString("id"));
		JSONArray gifts = d.optJSONArray("gifts");
		JSONArray rows = new JSONArray();
		for (int i = 0; gifts != null && i < gifts.length(); i++) {
			JSONArray g = gifts.getJSONArray(i);
			JSONObject pack = pack(data, g.optString(0));
			JSONObject taken = pack == null ? null : pack.optJSONObject("taken");
			JSONArray left = pack == null ? null : pack.optJSONArray("codes");
			String code = taken == null ? "" : taken.optString(uid);
			int status = code.length() > 0 ? 4 : left != null && left.length() > 0 ? 1 : 0;
			JSONArray gift = new JSONArray().put(g.optLong(0)).put(g.optString(1)).put(code).put(g.optString(2))
					.put(app.optLong("id")).put(app.optString("name")).put(app.optString("pkg")).put(d.optInt("giftType"))
					.put(status).put("").put(1);
			rows.put(new JSONArray().put(37).put(g.optLong(0)).put(g.optString(1)).put(g.optString(2))
					.put(app.optString("icon")).put(gift).put(MarketData.appRow(app)));
		}
		return rows;
	}

	/**
	 * ACTION 1 obtains gift GIFT_ID of a followed game for the user: the code of its pack the user
	 * took before, else the next one left, kept among the user's gifts; SUCCESS, CODE and
	 * GIFT_STATUS 4 (to use), or SUCCESS false and GIFT_STATUS 0 with no code left. The packs are
	 * not reserved, so other actions (2 reserve, 0 cancel) answer 300.
	 */
	public static JSONObject GIFT_OBTAIN(Call c) throws JSONException {
		JSONObject u = user(c);
		if (u == null) {
			return Call.status(9016);
		}
		String giftId = c.params.optString("GIFT_ID");
		JSONObject pack = pack(c.data, giftId);
		if (pack == null || c.params.optInt("ACTION") != 1) {
			return Call.status(300).put("MSG", "礼包不可领取");
		}
		String uid = u.optString("uid");
		JSONObject taken = pack.optJSONObject("taken");
		if (taken == null) {
			taken = new JSONObject();
			pack.put("taken", taken);
		}
		if (!taken.has(uid)) {
			JSONArray left = pack.optJSONArray("codes");
			if (left == null || left.length() == 0) {
				return Call.ok().put("SUCCESS", false).put("GIFT_STATUS", 0);
			}
			taken.put(uid, left.remove(0));
		}
		String code = taken.getString(uid);
		if (held(c.data, uid, giftId) == null) {
			JSONObject app = c.data.find("apps", "id", pack.optString("appId"));
			JSONObject d = details(c.data, pack.optString("appId"));
			JSONArray gifts = d.optJSONArray("gifts");
			for (int i = 0; gifts != null && i < gifts.length(); i++) {
				JSONArray g = gifts.getJSONArray(i);
				if (giftId.equals(g.optString(0))) {
					c.data.list("gifts").put(new JSONObject().put("id", c.data.nextId("gifts", "id")).put("uid", uid)
							.put("giftId", g.optLong(0)).put("name", g.optString(1)).put("code", code)
							.put("content", g.optString(2)).put("appId", app.optLong("id")).put("appName", app.optString("name"))
							.put("pkg", app.optString("pkg")).put("type", d.optInt("giftType")).put("status", 4)
							.put("date", now("yyyy-MM-dd")));
				}
			}
		}
		return Call.ok().put("SUCCESS", true).put("CODE", code).put("GIFT_STATUS", 4);
	}

	/**
	 * The user's gift packs, newest first: [id, name, code, content, app id, app name, package,
	 * type, status, date]; status 4 to use, 6 used (GIFT_USE).
	 */
	public static JSONObject GIFT_LIST(Call c) throws JSONException {
		JSONObject u = user(c);
		if (u == null) {
			return Call.status(9016);
		}
		JSONArray gifts = c.data.list("gifts");
		JSONArray rows = new JSONArray();
		for (int i = gifts.length() - 1; i >= 0; i--) {
			JSONObject g = gifts.getJSONObject(i);
			if (u.optString("uid").equals(g.optString("uid"))) {
				rows.put(new JSONArray().put(g.optLong("id")).put(g.optString("name")).put(g.optString("code"))
						.put(g.optString("content")).put(g.optLong("appId")).put(g.optString("appName"))
						.put(g.optString("pkg")).put(g.optInt("type")).put(g.optInt("status")).put(g.optString("date")));
			}
		}
		JSONArray page = MarketData.page(rows, c.params);
		return page.length() == 0 ? Call.status(204) : Call.ok().put("DATA", page);
	}

	/** Marks the user's gift of the pack GIFT_ID (obtained by GIFT_OBTAIN) used. */
	public static JSONObject GIFT_USE(Call c) throws JSONException {
		JSONObject u = user(c);
		if (u == null) {
			return Call.status(9016);
		}
		JSONObject g = held(c.data, u.optString("uid"), c.params.optString("GIFT_ID"));
		if (g == null) {
			return Call.status(300).put("MSG", "礼包不存在");
		}
		g.put("status", 6);
		return Call.ok();
	}

	/**
	 * The user's subscriptions: [id, subscription id, title, summary, state, state text,
	 * subscribers, time, app row].
	 */
	public static JSONObject SUBSCRIBE_LIST(Call c) throws JSONException {
		JSONObject u = user(c);
		if (u == null) {
			return Call.status(9016);
		}
		JSONArray subs = c.data.list("subscriptions");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < subs.length(); i++) {
			JSONObject s = subs.getJSONObject(i);
			if (u.optString("uid").equals(s.optString("uid"))) {
				JSONObject app = c.data.find("apps", "id", s.optLong("appId"));
				rows.put(new JSONArray().put(s.optLong("id")).put(s.optLong("subscribeId")).put(s.optString("title"))
						.put(s.optString("summary")).put(s.optInt("state"))
						.put(s.optInt("state") == 2 ? "已完成" : "已订阅").put(s.optInt("count"))
						.put(s.optString("time")).put(app == null ? new JSONArray() : MarketData.appRow(app)));
			}
		}
		JSONArray page = MarketData.page(rows, c.params);
		return page.length() == 0 ? Call.status(204) : Call.ok().put("DATA", page);
	}

	/** The apps of the well-chosen task, in the order of "wellChosen" (app ids). */
	public static JSONObject WELL_CHOSEN_LIST(Call c) throws JSONException {
		JSONArray ids = c.data.list("wellChosen");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject app = c.data.find("apps", "id", ids.optLong(i));
			if (app != null) {
				rows.put(MarketData.appRow(app));
			}
		}
		JSONArray page = MarketData.page(rows, c.params);
		return page.length() == 0 ? Call.status(204) : Call.ok().put("DATA", page);
	}
}
