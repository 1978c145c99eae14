package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the signed-in user's unread forum reminders (request CHECK_REMIND with SID;
 * setOutput(List&lt;Integer&gt;)): DATA is [replies to the user's posts, replies to the user's
 * comments, all unread reminders], added to the list in that order.
 */
public class CheckRemindRequest extends BaseRequest2 {

	public CheckRemindRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "CHECK_REMIND";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("SID", AccountManager.getInstance(context).getSID());
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode == STATUS_OK && outputs.length > 0) {
			List<Integer> counts = (List<Integer>) outputs[0];
			JSONArray data = response.getJSONArray("DATA");
			for (int i = 0; i < data.length(); i++) {
				counts.add(data.getInt(i));
			}
		}
		return statusCode;
	}
}
