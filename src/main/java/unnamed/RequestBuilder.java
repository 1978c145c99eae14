package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of a ranking (request RANK_LIST): setParams(start, size, source id), the apps into the
 * first output list and the ranking's entries into the second. An app row is followed by its
 * subtitle, introduction, points, points line and whether the points were got already.
 */
public class RequestBuilder extends AppInfoRequest {

	public RequestBuilder(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "RANK_LIST";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		super.buildParams(params, args);
		if (args.length >= 3) {
			params.put("SOURCE_ID", args[2]);
		}
		return params;
	}

	@Override
	protected boolean isPaged() {
		return true;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		int status = super.parseResponse(statusCode, response, outputs);
		if (status == STATUS_OK) {
			mergeBanners(response, outputs, 0);
		}
		return status;
	}

	@Override
	protected AppInfo parseItem(JSONArray row) throws JSONException {
		AppInfo app = super.parseItem(row);
		if (app != null) {
			app.setSubtitle(row.optString(13));
			app.setIntro(row.optString(14));
			app.setIntegral(row.optInt(15));
			app.setIntegralText(row.optString(16));
			app.setIntegralReceived(row.optBoolean(17));
		}
		return app;
	}
}
