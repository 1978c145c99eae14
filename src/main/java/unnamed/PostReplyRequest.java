package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the replies to the signed-in user's comments (request POST_REPLY_LIST;
 * setParams(start, size), setOutput(List&lt;PostReplyItem&gt;)): rows of [id, type, app id, app
 * name, package, icon, comment id, title, content, count, date, read] appended to the list.
 */
public class PostReplyRequest extends BaseRequest {

	public PostReplyRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "POST_REPLY_LIST";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("LIST_INDEX_START", args[0]);
		params.put("LIST_INDEX_SIZE", args[1]);
		params.put("SID", AccountManager.getInstance(context).getSID());
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode == STATUS_OK) {
			List<PostReplyItem> items = (List<PostReplyItem>) outputs[0];
			JSONArray rows = response.getJSONArray("DATA");
			for (int i = 0; i < rows.length(); i++) {
				JSONArray row = rows.getJSONArray(i);
				PostReplyItem item = new PostReplyItem();
				item.setId(row.getInt(0));
				item.setType(row.getInt(1));
				item.setAppId(row.getLong(2));
				item.setAppName(row.getString(3));
				item.setPackageName(row.getString(4));
				item.setIcon(row.getString(5));
				item.setCommentId(row.getLong(6));
				item.setTitle(row.getString(7));
				item.setContent(row.getString(8));
				item.setCount(row.getInt(9));
				item.setDate(row.getString(10));
				item.setReadState(row.getInt(11));
				items.add(item);
			}
		}
		return statusCode;
	}
}
