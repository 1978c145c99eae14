package unnamed;

import android.content.Context;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the threads of a forum's column (request FORUM_LIST): setParams(start, size, forum
 * id, column id, sort, type, lock screen, mode), the reply into the {@link ForumPageData} given
 * with {@link #setResultData}. DATA rows are threads [id, title, text, author, replies, page
 * address]; each becomes a ranked row named by the thread with the thread as its topic (kind 1).
 * TITLE is the column's title.
 */
public class ForumListRequest extends BaseRequest {

	public ForumListRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "FORUM_LIST";
	}

	/** The page the reply goes into (the output). */
	public ForumListRequest setResultData(ForumPageData data) {
		setOutput(data);
		return this;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		String[] names = { "LIST_INDEX_START", "LIST_INDEX_SIZE", "FID", "COLUMN_ID", "SORT", "TYPE", "LOCK_SCREEN", "MODE" };
		for (int i = 0; i < args.length && i < names.length; i++) {
			params.put(names[i], args[i]);
		}
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK || outputs.length == 0 || !(outputs[0] instanceof ForumPageData)) {
			return statusCode;
		}
		ForumPageData page = (ForumPageData) outputs[0];
		page.setTitle(response.optString("TITLE", null));
		List<AppRankInfo> items = page.getItems() == null ? new ArrayList<AppRankInfo>() : page.getItems();
		JSONArray rows = response.optJSONArray("DATA");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray r = rows.optJSONArray(i);
			AppRankInfo row = new AppRankInfo();
			row.setId(r.optLong(0));
			row.setAppName(r.optString(1));
			row.setBrief(r.optString(2));
			row.setDescription(r.optString(3));
			TopicItem topic = new TopicItem();
			topic.setId(r.optLong(0));
			topic.setTitle(r.optString(1));
			topic.setPostUrl(AppUrl.resolve(r.optString(5)));
			topic.setKind(1);
			row.setTopic(topic);
			items.add(row);
		}
		page.setItems(items);
		return statusCode;
	}

	/** The address of the server the request goes to. */
	@Override
	public String getUrl() {
		return super.getUrl();
	}
}
