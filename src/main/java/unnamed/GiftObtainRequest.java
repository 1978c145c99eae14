package unnamed;

import android.content.Context;

import com.priravan.market.model.GiftInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtains, reserves or cancels the reservation of a game's gift pack for the signed-in user
 * (request GIFT_OBTAIN; setParams(action, gift id, app id, package name, signed-in flag),
 * setOutput(GiftInfo)): action 1 obtains (the reply's CODE is the pack's code), 2 reserves, 0
 * cancels a reservation. The gift takes the reply's STATUS and SUCCESS.
 */
public class GiftObtainRequest extends NetProtocol {

	public GiftObtainRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "GIFT_OBTAIN";
	}

	@Override
	protected JSONObject putArgs(JSONObject params, Object[] args) throws JSONException {
		params.put("ACTION", args[0]);
		params.put("GIFT_ID", args[1]);
		params.put("APP_ID", args[2]);
		params.put("PACKAGE_NAME", args[3]);
		params.put("FLAGGED", args.length > 4 ? args[4] : false);
		return params;
	}

	@Override
	protected void parse(JSONObject response, Object[] outputs) {
		GiftInfo gift = (GiftInfo) outputs[0];
		gift.setStatus(response.optInt("GIFT_STATUS", gift.getStatus()));
		gift.setSuccess(response.optBoolean("SUCCESS"));
		if (response.has("CODE")) {
			gift.setCode(response.optString("CODE"));
		}
	}
}
