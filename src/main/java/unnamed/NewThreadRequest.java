/*
 * Posts a new thread from the forum id, type id, subject and message arguments, adds the current
 * account's user id, and appends the reply's message text to the caller's StringBuilder.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送主贴给服务器。
 *
 */
public class NewThreadRequest extends BaseRequest2 {

	public NewThreadRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "NEWTHREAD";
	}

	@Override
	protected JSONObject buildParams(JSONObject jo, Object[] args)
			throws JSONException {
		jo.put("FID", args[0]);
		jo.put("TYPEID", args[1]);
		jo.put("SUBJECT", args[2]);
		jo.put("MESSAGE", args[3]);
		jo.put("UID", AccountManager.getInstance(context).getUserId());
		return jo;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response,
			Object[] outParams) throws JSONException {
		StringBuilder error = (StringBuilder)outParams[0];
		// The message is appended for every status, not only for errors, and the returned value
		// always equals statusCode.
		error.append(response.optString("MSG"));
		
		return statusCode==STATUS_OK?STATUS_OK:statusCode;
	}

}
