package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user stops following an app or a forum (request UNFOLLOW; setParams(type, id):
 * type 1 an app, 2 a forum), the reverse of FollowRequest.
 */
public class UnfollowRequest extends BaseRequest {

	public UnfollowRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "UNFOLLOW";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("TYPE", args[0]);
		params.put("ID", args[1]);
		params.put("UID", AccountManager.getInstance(context).getUserId());
		return params;
	}
}
