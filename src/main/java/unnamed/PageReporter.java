package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports that a web page was shown: params (page URL, index of the page in its screen) go as
 * URL and PAGE_INDEX. The report goes out in the background (web pages report from the UI
 * thread): execute returns at once, with status 0.
 */
public class PageReporter extends BaseRequest {

	public PageReporter(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "PAGE_REPORT";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("URL", args[0]);
		params.put("PAGE_INDEX", args[1]);
		return params;
	}

	@Override
	public int execute(final boolean useCache) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				PageReporter.super.execute(useCache);
			}
		});
		return 0;
	}
}
