package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Praises a forum post for a signed-in user and tells whether the praise took (request POST_ZAN;
 * setParams(post id, user id), setOutput(StringBuilder)): the output gets "1" when the post is
 * praised now, "0" when the user had praised it already.
 */
public class ZanQueryTask extends BaseRequest2 {

	public ZanQueryTask(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "POST_ZAN";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("TID", args[0]);
		params.put("UID", args[1]);
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode == STATUS_OK && outputs.length > 0 && outputs[0] instanceof StringBuilder) {
			((StringBuilder) outputs[0]).append(response.optInt("RESULT"));
		}
		return statusCode;
	}
}
