/*
 * Fetches a forum's title and topics. buildParams sends args[0] as FID, and on an OK status
 * parseResponse fills the ForumTopicInfo passed as outputs[0]. Any other status leaves that info
 * untouched and is returned as it came.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics of a forum (request FORUM_TOPICS to the forum server; setParams(fid),
 * setOutput(ForumTopicInfo)): the forum's TITLE and its TOPICS, rows [id, name, key].
 */
public class ForumTopicTask extends BaseRequest2 {

	public ForumTopicTask(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "FORUM_TOPICS";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		// Needs at least one argument, since an empty args array throws here.
		params.put("FID", args[0]);
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode == STATUS_OK) {
			ForumTopicInfo info = (ForumTopicInfo) outputs[0];
			info.setTitle(response.optString("TITLE"));
			// The topics are built into a new list that is set only at the end. If getJSONArray
			// throws on a row that is not an array, the info keeps its earlier topics, but its
			// title is already replaced.
			List<ForumTopic> topics = new ArrayList<ForumTopic>();
			JSONArray rows = response.optJSONArray("TOPICS");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONArray r = rows.getJSONArray(i);
				topics.add(new ForumTopic(r.optInt(0), r.optString(1), r.optString(2)));
			}
			info.setTopics(topics);
		}
		return statusCode;
	}
}
