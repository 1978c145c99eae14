/*
 * Asks for the favourites, sending only the session id (SID). On success, each DATA row is a
 * two-element array: element 0 is the category name and element 1 is the app row read by
 * AppInfoRequest.parseAppInfo.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.FavoritesInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's favourite apps, newest first (request FAVORITE_LIST;
 * setOutput(List&lt;FavoritesInfo&gt;)): each row the name of the app's category, then the app row.
 */
public class FavoritesRequest extends BaseRequest {

	public FavoritesRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "FAVORITE_LIST";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("SID", AccountManager.getInstance(context).getSID());
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode == STATUS_OK) {
			// Entries are appended to the caller's list and never cleared first; on any other
			// status the list stays untouched.
			List<FavoritesInfo> favorites = (List<FavoritesInfo>) outputs[0];
			JSONArray rows = response.getJSONArray("DATA");
			for (int i = 0; i < rows.length(); i++) {
				JSONArray row = rows.getJSONArray(i);
				FavoritesInfo info = FavoritesInfo.fromAppInfo(AppInfoRequest.parseAppInfo(row.getJSONArray(1)));
				info.setGroupName(row.getString(0));
				favorites.add(info);
			}
		}
		return statusCode;
	}
}
