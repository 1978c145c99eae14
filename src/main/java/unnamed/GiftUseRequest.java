package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the signed-in user used a gift (request GIFT_USE): setParams(action,
 * gift id, app id, package name).
 */
public class GiftUseRequest extends NetProtocol {

	public GiftUseRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "GIFT_USE";
	}

	@Override
	protected JSONObject putArgs(JSONObject params, Object[] args) throws JSONException {
		params.put("TYPE", args[0]);
		params.put("GIFT_ID", args[1]);
		params.put("APP_ID", args[2]);
		params.put("PACKAGE_NAME", args[3]);
		return params;
	}

	@Override
	protected void parse(JSONObject response, Object[] outputs) {
	}
}
