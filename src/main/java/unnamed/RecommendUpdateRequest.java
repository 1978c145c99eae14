package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a pull to refresh brings to the featured home feed (request RECOMMEND_UPDATE;
 * setOutput(List of RefreshSection)): DATA is a list of sections [limit, mode, [entry rows]] and
 * TIP the text telling how many entries came (with %d for the number).
 */
public class RecommendUpdateRequest extends BaseRequest {

	private String updateTip;

	public RecommendUpdateRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "RECOMMEND_UPDATE";
	}

	public String getUpdateTip() {
		return updateTip;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK || response == null) {
			return statusCode;
		}
		List<RefreshSection> sections = (List<RefreshSection>) outputs[0];
		JSONArray rows = response.optJSONArray("DATA");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray row = rows.getJSONArray(i);
			List<BannerEntry> entries = new ArrayList<BannerEntry>();
			JSONArray entryRows = row.optJSONArray(2);
			for (int j = 0; entryRows != null && j < entryRows.length(); j++) {
				BannerEntry entry = HomeRecommendLoader.parseEntry(this, entryRows.getJSONArray(j), context, j);
				if (entry != null) {
					entries.add(entry);
				}
			}
			sections.add(new RefreshSection(row.optInt(0), row.optInt(1), entries));
		}
		updateTip = response.optString("TIP", null);
		return statusCode;
	}
}
