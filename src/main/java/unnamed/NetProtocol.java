package unnamed;

import android.content.Context;

import com.priravan.market.model.GiftInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the points service (points, prizes, gifts and the lottery). It sends the signed-in
 * user's session (SID) with its params ({@link #putArgs}), keeps the MSG of a reply for
 * {@link #getErrorMessage} and parses a 200 reply through {@link #parse}. Used as it is, it
 * redeems a prize for points (request PRIZE_REDEEM): setParams(prize id, count) with a
 * PrizeRedeemResult as output; 300 with MSG when the points do not reach the price, 51003 when the
 * prize is gone, 9016 without a valid session.
 */
public class NetProtocol extends BaseRequest {

	private volatile String errorMessage = "";
	private volatile boolean cancelled;

	public NetProtocol(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "PRIZE_REDEEM";
	}

	@Override
	protected boolean isSingleShot() {
		return true;
	}

	@Override
	protected final JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		String sid = AccountManager.getInstance(context).getSID();
		if (sid.length() > 0) {
			params.put("SID", sid);
		}
		return putArgs(params, args);
	}

	/** The request's own params from the values of setParams; a redemption's: prize id, count. */
	protected JSONObject putArgs(JSONObject params, Object[] args) throws JSONException {
		params.put("PRIZE_ID", args[0]);
		params.put("COUNT", args.length > 1 ? args[1] : 1);
		return params;
	}

	@Override
	protected final int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		errorMessage = response.optString("MSG");
		if (statusCode == STATUS_OK && !cancelled) {
			parse(response, outputs);
		}
		return statusCode;
	}

	/** Fills the outputs from a 200 reply; a redemption fills its PrizeRedeemResult. */
	protected void parse(JSONObject response, Object[] outputs) throws JSONException {
		if (outputs.length > 0 && outputs[0] instanceof PrizeRedeemResult) {
			parseResult(response, (PrizeRedeemResult) outputs[0]);
		}
	}

	/** The message of the last reply for the user, or "". */
	public String getErrorMessage() {
		return errorMessage;
	}

	/** Whether the last reply, of this status, failed with a message for the user. */
	public boolean hasServerMessage(int statusCode) {
		return statusCode != STATUS_OK && errorMessage.length() > 0;
	}

	/** A reply that comes after this fills no output. */
	public void cancel() {
		cancelled = true;
	}

	/** The list an output holds, cleared first when the next output is Boolean.TRUE. */
	@SuppressWarnings("unchecked")
	static <T> List<T> outputList(Object[] outputs) {
		if (outputs.length == 0 || !(outputs[0] instanceof List)) {
			return null;
		}
		List<T> list = (List<T>) outputs[0];
		if (outputs.length > 1 && Boolean.TRUE.equals(outputs[1])) {
			list.clear();
		}
		return list;
	}

	/**
	 * A prize row: [id, name, icon, price in points, value, number left, type, description, usage,
	 * scope, note, use time, state, redeemable].
	 */
	static PrizeInfo parsePrize(JSONArray r) {
		PrizeInfo p = new PrizeInfo();
		p.setId(r.optLong(0));
		p.setName(r.optString(1));
		p.setIconUrl(AppUrl.resolve(r.optString(2)));
		p.setPoints(r.optLong(3));
		p.setValue(r.optInt(4));
		p.setGiftNumber(r.optInt(5));
		p.setPrizeType(r.optInt(6));
		p.setDescription(r.optString(7));
		p.setUsage(r.optString(8));
		p.setScope(r.optString(9));
		p.setNote(r.optString(10));
		p.setUseTime(r.optString(11));
		p.setState(r.optString(12));
		p.setRedeemable(r.optInt(13) == 1);
		return p;
	}

	/**
	 * A gift row: [gift id, name, code, content, app id, app name, package, type, status, date,
	 * action (what claiming it sends: 1 obtain, 2 reserve, 0 cancel a reservation)].
	 */
	static GiftInfo parseGift(JSONArray r) {
		GiftInfo g = new GiftInfo();
		g.setGiftId(r.optLong(0));
		g.setName(r.optString(1));
		g.setCode(r.optString(2));
		g.setContent(r.optString(3));
		g.setAppId(r.optLong(4));
		g.setAppName(r.optString(5));
		g.setPackageName(r.optString(6));
		g.setGiftType(r.optInt(7));
		g.setStatus(r.optInt(8));
		g.setDate(r.optString(9));
		g.setAction(r.optInt(10));
		return g;
	}

	/** BALANCE, EARNED and SPENT of a reply. */
	public static void parseBalance(JSONObject r, PointBalance balance) {
		balance.setBalance(r.optLong("BALANCE", -1));
		balance.setEarned(r.optLong("EARNED"));
		balance.setSpent(r.optLong("SPENT"));
	}

	/** The result of a draw or a redemption: PRIZE_ID, RECORD_ID, CODE, PRIZE (a row), balance. */
	static void parseResult(JSONObject r, PrizeRedeemResult result) {
		result.setPrizeId(r.optLong("PRIZE_ID", -1));
		result.setRecordId(r.optLong("RECORD_ID"));
		result.setCode(r.optString("CODE"));
		JSONArray row = r.optJSONArray("PRIZE");
		if (row != null) {
			PrizeInfo prize = parsePrize(row);
			result.setSelectedItem(prize);
			result.setPrizeType(prize.getPrizeType());
			result.setState(prize.getState());
			result.setRedeemable(prize.isRedeemable());
		}
		PointBalance balance = new PointBalance();
		parseBalance(r, balance);
		result.setPointBalance(balance);
	}
}
