package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ads shown around a list of the games' choice tab (request DEPOT_BANNER with MODE, the list's
 * mode): the reply's AD rows, each parsed as {@link AppInfoRequest#parseAd}, go to the first
 * output list.
 */
public abstract class ProtocolTask extends BaseRequest {

	protected ProtocolTask(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "DEPOT_BANNER";
	}

	/** The list mode the ads are for. */
	protected abstract int getMode();

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("MODE", getMode());
		return params;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		JSONArray rows = response == null ? null : response.optJSONArray("AD");
		if (statusCode == STATUS_OK && rows != null && outputs.length > 0 && outputs[0] instanceof List) {
			for (int i = 0; i < rows.length(); i++) {
				((List<AppTaskInfo>) outputs[0]).add(AppInfoRequest.parseAd(rows.getJSONArray(i)));
			}
		}
		return statusCode;
	}
}
