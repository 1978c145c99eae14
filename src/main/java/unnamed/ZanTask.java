package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Praises an app (request ZAN; setParams(target id, category)) for the signed-in user, or for the
 * device when nobody is signed in.
 */
public class ZanTask extends BaseRequest {

	public ZanTask(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "ZAN";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("ID", args[0]);
		params.put("CATEGORY", args[1]);
		params.put("UID", AccountManager.getInstance(context).getUserId());
		return params;
	}
}
