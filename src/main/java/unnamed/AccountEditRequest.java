package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in account on the server: the request named when it is made (UPDATE_ACCOUNT,
 * UPDATE_NICK or CHANGE_PASSWORD) with the changed fields as setParams(key, value, ...); a
 * reply's MSG goes into the StringBuilder given to setOutput.
 */
public class AccountEditRequest extends BaseRequest {

	private final String action;

	public AccountEditRequest(Context context, String action) {
		super(context);
		this.action = action;
	}

	@Override
	public String getAction() {
		return action;
	}

	@Override
	protected boolean isSingleShot() {
		return true;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("SID", AccountManager.getInstance(context).getSID());
		for (int i = 0; i + 1 < args.length; i += 2) {
			params.put(String.valueOf(args[i]), args[i + 1]);
		}
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (outputs.length > 0 && outputs[0] instanceof StringBuilder) {
			((StringBuilder) outputs[0]).append(response.optString("MSG"));
		}
		return statusCode;
	}
}
