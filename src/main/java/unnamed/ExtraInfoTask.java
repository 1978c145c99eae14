package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the app a web page is about, by package name, for a page opened from a launch link:
 * params (page kind, package name, ad id) go as TYPE, PACKAGE_NAME and AD_ID; the reply's app
 * row (DATA, as AppInfoRequest.parseAppInfo reads it) is written as JSON text into the response
 * holder ({@link #setResponseHolder}).
 */
public class ExtraInfoTask extends BaseRequest {

	private StringBuilder responseHolder;

	public ExtraInfoTask(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "APP_EXTRA_INFO";
	}

	@Override
	public ExtraInfoTask setParams(Object... args) {
		super.setParams(args);
		return this;
	}

	public ExtraInfoTask setResponseHolder(StringBuilder holder) {
		responseHolder = holder;
		return this;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("TYPE", args[0]);
		params.put("PACKAGE_NAME", args[1]);
		params.put("AD_ID", args[2]);
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode == STATUS_OK && responseHolder != null && response.optJSONArray("DATA") != null) {
			responseHolder.append(response.getJSONArray("DATA").toString());
		}
		return statusCode;
	}
}
