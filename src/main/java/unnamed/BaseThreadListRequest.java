package unnamed;

import android.content.Context;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.ViewTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the forum thread lists. The params are start and size (LIST_INDEX_START,
 * LIST_INDEX_SIZE) and the signed-in user (UID, whose votes the rows show); each row of DATA
 * becomes a view item (parseViewItem) appended to the first
 * output list. A thread row is [tid, title, image, content, author, date, views, replies, post
 * URL, author id, view type]; subclasses read their own fields after it (the vote block with
 * parseFlagField, images and mark icon with parseOptionalField). The first page is kept.
 */
public abstract class BaseThreadListRequest extends BaseRequest2 {

	protected BaseThreadListRequest(Context context) {
		super(context);
	}

	/** The view type of a row that names none. */
	protected int getLayoutType() {
		return 1;
	}

	@Override
	protected boolean isCacheable() {
		return requestArgs.length > 0 && "0".equals(String.valueOf(requestArgs[0]));
	}

	@Override
	protected String getCacheKey(Object[] args) {
		return getAction();
	}

	@Override
	protected JSONObject buildParams(JSONObject jo, Object[] args) throws JSONException {
		jo.put("LIST_INDEX_START", args[0]);
		jo.put("LIST_INDEX_SIZE", args[1]);
		jo.put("UID", AccountManager.getInstance(context).getUserId());
		return jo;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outParams) throws JSONException {
		JSONArray rows = response == null ? null : response.optJSONArray("DATA");
		if (statusCode == STATUS_OK && rows != null) {
			List<ViewTypeInfo> list = (List<ViewTypeInfo>) outParams[0];
			for (int i = 0; i < rows.length(); i++) {
				JSONArray row = rows.optJSONArray(i);
				if (row != null) {
					ViewTypeInfo item = parseViewItem(row, list);
					if (item != null) {
						list.add(item);
					}
				}
			}
		}
		return statusCode;
	}

	/** One row of DATA as a list item, or null when it adds none itself. */
	protected ViewTypeInfo parseViewItem(JSONArray viewArray, List<ViewTypeInfo> infoViewList) {
		return parseItem(viewArray);
	}

	protected CommonInfo parseItem(JSONArray itemArray) {
		CommonInfo info = new CommonInfo();
		info.setId(itemArray.optLong(0));
		info.setTitle(itemArray.optString(1));
		info.setImageUrl(itemArray.optString(2));
		info.setContent(itemArray.optString(3));
		info.setAuthor(itemArray.optString(4));
		info.setDate(itemArray.optString(5));
		info.setViewCount(itemArray.optString(6));
		info.setComment(itemArray.optString(7));
		info.setPostUrl(AppUrl.resolve(itemArray.optString(8)));
		info.setAuthorId(itemArray.optString(9));
		int viewType = itemArray.optInt(10);
		info.setViewType(viewType > 0 ? viewType : getLayoutType());
		return info;
	}

	/**
	 * The vote block from startIndex: [is vote (1), description, left id, left title, left count,
	 * right id, right title, right count, state].
	 */
	protected void parseFlagField(CommonInfo info, JSONArray itemArray, int startIndex) {
		info.setVotePost(itemArray.optInt(startIndex) == 1);
		info.setVoteDesc(itemArray.optString(startIndex + 1));
		info.setVoteLeftId(itemArray.optInt(startIndex + 2));
		info.setVoteLeftTitle(itemArray.optString(startIndex + 3));
		info.setVoteLeftCount(itemArray.optInt(startIndex + 4));
		info.setVoteRightId(itemArray.optInt(startIndex + 5));
		info.setVoteRightTitle(itemArray.optString(startIndex + 6));
		info.setVoteRightCount(itemArray.optInt(startIndex + 7));
		info.setVoteState(itemArray.optInt(startIndex + 8));
	}

	/** From startIndex: [image URLs (array), right mark icon]. */
	protected void parseOptionalField(CommonInfo info, JSONArray itemArray, int startIndex) {
		JSONArray images = itemArray.optJSONArray(startIndex);
		if (images != null) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < images.length(); i++) {
				list.add(AppUrl.resolve(images.optString(i)));
			}
			info.setImageList(list);
		}
		info.setRightMarkIcon(itemArray.optString(startIndex + 1));
	}
}
