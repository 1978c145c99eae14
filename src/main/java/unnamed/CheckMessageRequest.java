package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks how many replies to the signed-in user's comments are unread (request CHECK_MESSAGE with
 * SID; setOutput(ForumMessage)): the reply's MESSAGE.
 */
public class CheckMessageRequest extends BaseRequest {

	public CheckMessageRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "CHECK_MESSAGE";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("SID", AccountManager.getInstance(context).getSID());
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode == STATUS_OK && outputs.length > 0) {
			((ForumMessage) outputs[0]).setMessage(response.optInt("MESSAGE"));
		}
		return statusCode;
	}
}
