package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The apps a user follows (request FOLLOW_APPS; setParams(start, size, user id)). Outputs: the
 * rows (List&lt;BannerEntry&gt;), the icons of the followed apps (List&lt;String&gt;, may be null),
 * the total followed (a StringBuilder, or an {@link OffsetTracker} told the rows loaded), list
 * items the page places between the rows (List&lt;AppListItem&gt;), and, when given, the tip shown
 * when nothing is followed, the title of the recommendations and the follow count under which
 * recommendations follow the list (StringBuilders). A row is [type, app row, key]; type 0 is an
 * app; any other type is [type, entry row, key], an entry row as AppInfoRequest.parseListItem's
 * (37 a gift of a followed game).
 */
public class FollowAppsRequest extends ListRequest {

	public FollowAppsRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "FOLLOW_APPS";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("LIST_INDEX_START", args[0]);
		params.put("LIST_INDEX_SIZE", args[1]);
		if (args.length > 2) {
			params.put("UID", args[2]);
		}
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK) {
			return statusCode;
		}
		int count = parseEntries(response.optJSONArray("DATA"), (List<BannerEntry>) outputs[0]);
		if (outputs.length > 1 && outputs[1] != null) {
			List<String> icons = (List<String>) outputs[1];
			JSONArray urls = response.optJSONArray("ICONS");
			for (int i = 0; urls != null && i < urls.length(); i++) {
				icons.add(AppUrl.resolve(urls.optString(i)));
			}
		}
		if (outputs.length > 2) {
			if (outputs[2] instanceof StringBuilder) {
				((StringBuilder) outputs[2]).append(response.optInt("TOTAL"));
			} else if (outputs[2] instanceof OffsetTracker) {
				((OffsetTracker) outputs[2]).advanceOffset(count);
			}
		}
		put(outputs, 4, response.optString("TIP"));
		put(outputs, 5, response.optString("MORE_TIP"));
		put(outputs, 6, String.valueOf(response.optInt("LIMIT")));
		return statusCode;
	}

	private static void put(Object[] outputs, int index, String value) {
		if (outputs.length > index && outputs[index] instanceof StringBuilder) {
			((StringBuilder) outputs[index]).append(value);
		}
	}

	/** Adds the app and entry rows to the list; returns how many rows the page had. */
	static int parseEntries(JSONArray rows, List<BannerEntry> list) throws JSONException {
		int count = 0;
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray row = rows.optJSONArray(i);
			if (row == null) {
				continue;
			}
			count++;
			AppInfo app = row.optInt(0) == 0 ? AppInfoRequest.parseAppInfo(row.optJSONArray(1)) : null;
			AppListItem item = row.optInt(0) != 0
					? AppInfoRequest.parseListItem(null, row.optJSONArray(1), null, false, null, i) : null;
			if (app != null || item != null) {
				BannerEntry entry = new BannerEntry();
				entry.setType(row.optInt(0));
				entry.setAppInfo(app);
				entry.setItem(item);
				entry.setExtra(row.optString(2));
				list.add(entry);
			}
		}
		return count;
	}
}
