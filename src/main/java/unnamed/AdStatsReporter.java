package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports that an app promoted by an ad was opened: params (ad type, ad id, app id, package name)
 * go as AD_TYPE, AD_ID, APP_ID and PACKAGE_NAME.
 */
public class AdStatsReporter extends BaseRequest {

	public AdStatsReporter(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "AD_STATS";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("AD_TYPE", args[0]);
		params.put("AD_ID", args[1]);
		params.put("APP_ID", args[2]);
		params.put("PACKAGE_NAME", args[3]);
		return params;
	}

	/** The values of the report: ad type, ad id, app id and package name (setParams). */
	public AdStatsReporter report(int adType, long adId, long appId, String packageName) {
		setParams(adType, adId, appId, packageName);
		return this;
	}

	/** Sends the report. Blocks: call it off the UI thread. */
	public int send() {
		return execute(false);
	}
}
