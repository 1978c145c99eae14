package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One draw of the lottery (request LOTTERY_DRAW): the server takes the draw's cost from the
 * signed-in user's points (the day's first draw is free) and fills the PrizeRedeemResult given to
 * setOutput with the prize won (-1 none) and the balance after it, which becomes the balance
 * AppStateManager shows; 300 with MSG when the points do not reach the cost, 9016 without a valid
 * session.
 */
public class GetLotteryDataProtocol extends NetProtocol {

	public GetLotteryDataProtocol(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "LOTTERY_DRAW";
	}

	@Override
	protected JSONObject putArgs(JSONObject params, Object[] args) {
		return params;
	}

	@Override
	protected void parse(JSONObject response, Object[] outputs) throws JSONException {
		super.parse(response, outputs);
		AppStateManager.getInstance().setPointBalance(response.optLong("BALANCE", -1));
	}
}
