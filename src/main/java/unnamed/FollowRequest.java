package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user follows an app or a forum (request FOLLOW; setParams(type, id): type 1 an
 * app, 2 a forum).
 */
public class FollowRequest extends BaseRequest {

	public FollowRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "FOLLOW";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("TYPE", args[0]);
		params.put("ID", args[1]);
		params.put("UID", AccountManager.getInstance(context).getUserId());
		return params;
	}
}
