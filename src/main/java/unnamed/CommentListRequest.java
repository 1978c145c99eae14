package unnamed;

import android.content.Context;

import com.priravan.market.model.zhiyoo.CommonInfo;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The replies the signed-in user wrote (request MY_REPLY_LIST; setParams(start, size[, forum
 * filter, id of the last reply loaded]), setOutput(List&lt;CommonInfo&gt;[, StringBuilder for the
 * total])), newest first. A row is the thread row of the thread replied to, its vote block, then
 * the reply's id and text: the item is the thread with the reply's id and text.
 */
public class CommentListRequest extends TopicListRequest {

	public CommentListRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "MY_REPLY_LIST";
	}

	@Override
	protected org.json.JSONObject buildParams(org.json.JSONObject jo, Object[] args) throws JSONException {
		super.buildParams(jo, args);
		if (args.length > 3 && args[3] != null) {
			jo.put("LAST_ID", args[3]);
		}
		return jo;
	}

	@Override
	protected CommonInfo parseItem(JSONArray itemArray) {
		CommonInfo info = super.parseItem(itemArray);
		info.setCommentId(itemArray.optLong(20));
		info.setContent(itemArray.optString(21));
		return info;
	}
}
