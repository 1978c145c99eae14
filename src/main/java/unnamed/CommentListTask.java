package unnamed;

import android.content.Context;

import com.priravan.market.model.AppCommentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A page of the comments on an app (request COMMENT_LIST; setParams(app id, package, start,
 * count)). setOutput(pages, order, limit): the page (a CommentCountInfo with the total count) is
 * added to the list pages, its comments in the given order (null: as sent), at most limit of them
 * (-1: all). A comment row is [id, user, content, rating, time (ms), version name, status].
 */
public class CommentListTask extends BaseRequest {

	public CommentListTask(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "COMMENT_LIST";
	}

	/** Whether the last page loaded is kept and shown at once the next time. */
	protected boolean isCacheEnabled() {
		return true;
	}

	@Override
	protected boolean isCacheable() {
		return isCacheEnabled();
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("APP_ID", args[0]);
		params.put("PACKAGE_NAME", args[1]);
		params.put("LIST_INDEX_START", args[2]);
		params.put("LIST_INDEX_SIZE", args[3]);
		return params;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK) {
			return statusCode;
		}
		CommentCountInfo page = new CommentCountInfo();
		page.setCount(response.optInt("TOTAL"));
		JSONArray rows = response.optJSONArray("DATA");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			page.add(parse(rows.getJSONArray(i)));
		}
		if (outputs.length > 1 && outputs[1] instanceof Comparator) {
			Collections.sort(page.getItems(), (Comparator<AppCommentInfo>) outputs[1]);
		}
		int limit = outputs.length > 2 && outputs[2] instanceof Integer ? (Integer) outputs[2] : -1;
		if (limit >= 0 && page.getItems().size() > limit) {
			page.setItems(page.getItems().subList(0, limit));
		}
		((List<CommentCountInfo>) outputs[0]).add(page);
		return statusCode;
	}

	static AppCommentInfo parse(JSONArray row) {
		AppCommentInfo c = new AppCommentInfo();
		c.setCommentId(row.optLong(0));
		c.setUserName(row.optString(1));
		c.setContent(row.optString(2));
		c.setRating(row.optInt(3));
		c.setTime(row.optLong(4));
		c.setVersionName(row.optString(5));
		c.setStatus(row.optInt(6, 1));
		return c;
	}
}
