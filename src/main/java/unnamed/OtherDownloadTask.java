package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Others also downloaded": the apps that users of the given packages downloaded too, into the
 * first output list. The params, if given, are the package names; else those of the
 * constructor. An enabled task also reports its stat path.
 */
public class OtherDownloadTask extends AppInfoRequest {

	protected boolean enabled;
	private final String packageNames;

	public OtherDownloadTask(Context context, String packageNames) {
		super(context);
		this.packageNames = packageNames;
	}

	@Override
	public String getAction() {
		return "OTHER_DOWNLOAD";
	}

	@Override
	protected boolean isEnabled() {
		return enabled;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		StringBuilder names = new StringBuilder();
		for (Object a : args) {
			names.append(names.length() > 0 ? "," : "").append(a);
		}
		params.put("PACKAGE_NAMES", args.length > 0 ? names.toString() : packageNames);
		return params;
	}
}
