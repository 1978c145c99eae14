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
 * the point history ("pointLog"), the gift packs ("gifts"), the subscriptions and the well-chosen
 * apps, and does the arithmetic: a day's first draw is free, each further one costs the lottery's
 * drawCost; a redemption needs points reaching the price and a prize left. The user is found by
 * SID; 9016 without one.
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

	/** The user's gift packs, newest first: [id, name, code, content, app id, app name, package, type, status, date]. */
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

	/** Marks the user's gift GIFT_ID used. */
	public static JSONObject GIFT_USE(Call c) throws JSONException {
		JSONObject u = user(c);
		if (u == null) {
			return Call.status(9016);
		}
		JSONObject g = c.data.find("gifts", "id", c.params.optString("GIFT_ID"));
		if (g == null || !u.optString("uid").equals(g.optString("uid"))) {
			return Call.status(300).put("MSG", "礼包不存在");
		}
		g.put("used", true);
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
