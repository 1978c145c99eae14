package unnamed;

import android.content.Context;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The apps of some tags (request TAG_APPS): setParams(list of tag ids), the apps into the first
 * output list; one page.
 */
public class TagAppsRequest extends AppInfoRequest {

	public TagAppsRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "TAG_APPS";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		JSONArray ids = new JSONArray();
		if (args.length > 0 && args[0] instanceof Collection) {
			for (Object id : (Collection<?>) args[0]) {
				ids.put(String.valueOf(id));
			}
		}
		return params.put("TAG_IDS", ids);
	}
}
