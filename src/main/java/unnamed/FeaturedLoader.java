package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The second part of the featured home feed, after its recommended entries run out: the
 * featured apps, paged (request FEATURED_LIST; setParams(start, size), setOutput(List of
 * BannerEntry, List of AppListItem)). Each app row of DATA becomes an app entry keyed "app-id";
 * LOADED_COUNT tells the server how many rows the feed shows already.
 */
public class FeaturedLoader extends AppInfoRequest {

	private final int listType;
	private int loadedCount;

	public FeaturedLoader(Context context, int listType) {
		super(context);
		this.listType = listType;
	}

	@Override
	public String getAction() {
		return "FEATURED_LIST";
	}

	public void setLoadedCount(int loadedCount) {
		this.loadedCount = loadedCount;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		super.buildParams(params, args);
		params.put("LIST_TYPE", listType);
		params.put("LOADED_COUNT", loadedCount);
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		JSONArray rows = response == null ? null : response.optJSONArray("DATA");
		if (statusCode == STATUS_OK && rows != null && outputs.length > 0) {
			List<BannerEntry> entries = (List<BannerEntry>) outputs[0];
			for (int i = 0; i < rows.length(); i++) {
				AppInfo app = parseAppInfo(rows.optJSONArray(i));
				if (app != null) {
					BannerEntry entry = new BannerEntry();
					entry.setType(0);
					entry.setAppInfo(app);
					entry.setExtra("app-" + app.getId());
					entries.add(entry);
				}
			}
		}
		return statusCode;
	}
}
