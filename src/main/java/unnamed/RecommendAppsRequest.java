package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apps recommended to follow (request RECOMMEND_APPS; setParams(start, size[, kind])), for a
 * follow list with nothing or few followed. Outputs as FollowAppsRequest's first four: the rows,
 * banner pictures (may be null), the total (StringBuilder or {@link OffsetTracker}) and list
 * items.
 */
public class RecommendAppsRequest extends ListRequest {

	public RecommendAppsRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "RECOMMEND_APPS";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("LIST_INDEX_START", args[0]);
		params.put("LIST_INDEX_SIZE", args[1]);
		params.put("TYPE", args.length > 2 ? args[2] : 0);
		params.put("UID", AccountManager.getInstance(context).getUserId());
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK) {
			return statusCode;
		}
		int count = FollowAppsRequest.parseEntries(response.optJSONArray("DATA"), (List<BannerEntry>) outputs[0]);
		if (outputs.length > 1 && outputs[1] != null) {
			List<String> banners = (List<String>) outputs[1];
			JSONArray urls = response.optJSONArray("BANNERS");
			for (int i = 0; urls != null && i < urls.length(); i++) {
				banners.add(AppUrl.resolve(urls.optString(i)));
			}
		}
		if (outputs.length > 2) {
			if (outputs[2] instanceof StringBuilder) {
				((StringBuilder) outputs[2]).append(response.optInt("TOTAL"));
			} else if (outputs[2] instanceof OffsetTracker) {
				((OffsetTracker) outputs[2]).advanceOffset(count);
			}
		}
		return statusCode;
	}
}
