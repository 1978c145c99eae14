package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in with account and password (request LOGIN; setParams(account, password)). On
 * 200 the reply is stored as the signed-in account; otherwise its MSG goes into the StringBuilder
 * given to setOutput.
 */
public class LoginRequest extends BaseRequest {

	public LoginRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "LOGIN";
	}

	@Override
	protected boolean isSingleShot() {
		return true;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("ACCOUNT", args[0]);
		params.put("PASSWORD", args[1]);
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode == STATUS_OK) {
			AccountManager.getInstance(context).login(response.getLong("UID"), response);
		} else if (outputs.length > 0 && outputs[0] instanceof StringBuilder) {
			((StringBuilder) outputs[0]).append(response.optString("MSG"));
		}
		return statusCode;
	}
}
