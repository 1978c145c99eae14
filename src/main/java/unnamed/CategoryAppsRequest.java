package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the apps of a category or of one of its tags (request CATEGORY_APP_LIST):
 * setParams(start, size, category id, tag id, tag type), the apps into the first output list. A
 * tag id of 0 asks for the whole category.
 */
public class CategoryAppsRequest extends AppInfoRequest {

	public CategoryAppsRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "CATEGORY_APP_LIST";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		super.buildParams(params, args);
		if (args.length >= 5) {
			params.put("CATEGORY", args[2]).put("TAG_ID", args[3]).put("TAG_TYPE", args[4]);
		}
		return params;
	}
}
