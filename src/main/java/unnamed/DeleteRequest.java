/*
 * Sends the DELETE_POST_REPLY action, with the signed-in account's session id as its only
 * parameter.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes every reply to the signed-in user's comments (request DELETE_POST_REPLY).
 */
public class DeleteRequest extends BaseRequest {

	public DeleteRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "DELETE_POST_REPLY";
	}

	@Override
	protected boolean isSingleShot() {
		return true;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		// Adds only the SID to the params it is given, so the args are not used and no per-comment
		// ids are sent.
		params.put("SID", AccountManager.getInstance(context).getSID());
		return params;
	}
}
