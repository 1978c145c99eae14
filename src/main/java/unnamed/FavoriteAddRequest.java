package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an app to the signed-in user's favourites (request FAVORITE_ADD; setParams(app id)).
 */
public class FavoriteAddRequest extends BaseRequest {

	public FavoriteAddRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "FAVORITE_ADD";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("SID", AccountManager.getInstance(context).getSID());
		params.put("APP_ID", args[0]);
		return params;
	}
}
