/*
 * Sends a reply from the forum, thread, post id and content arguments plus the current user id,
 * and appends the reply's message text to the caller's StringBuilder whatever the status.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyPostRequest extends BaseRequest2 {

	public ReplyPostRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "REPLYPOST";
	}

	@Override
	protected JSONObject buildParams(JSONObject jo, Object[] args)
			throws JSONException {
		
		jo.put("FID", args[0]);
		jo.put("TID", args[1]);
		jo.put("PID", args[2]);
		jo.put("CONTENT", args[3]);
		jo.put("UID", AccountManager.getInstance(context).getUserId());
		return jo;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response,
			Object[] outParams) throws JSONException {
		StringBuilder error = (StringBuilder)outParams[0];
		// The returned value always equals statusCode, so the caller must check it before treating
		// the appended text as an error.
		error.append(response.optString("MSG"));
		
		return statusCode==STATUS_OK?STATUS_OK:statusCode;
	}

}
