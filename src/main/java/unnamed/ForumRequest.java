package unnamed;

import android.content.Context;

import com.priravan.market.model.MultiForumAppInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of a banner's list of apps and forums (request MULTI_FORUM_BANNER): setParams(banner
 * id, banner type, start, size). DATA rows are [1, app row, follow type, display type] an app,
 * [2, [icon, title, forum id, followers, posts]] a forum; both go into the first output list as
 * {@link MultiForumAppInfo}. The BANNER entries placed among them go into the second.
 */
public class ForumRequest extends BaseRequest {

	public ForumRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "MULTI_FORUM_BANNER";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		if (args.length >= 4) {
			params.put("BANNER_ID", args[0]).put("BANNER_TYPE", args[1]).put("LIST_INDEX_START", args[2])
					.put("LIST_INDEX_SIZE", args[3]);
		}
		return params;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK) {
			return statusCode;
		}
		JSONArray rows = response.optJSONArray("DATA");
		if (outputs.length > 0 && outputs[0] instanceof List) {
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONArray row = rows.optJSONArray(i);
				MultiForumAppInfo info = new MultiForumAppInfo();
				info.setItemType(row.optInt(0));
				if (info.getItemType() == 2) {
					ForumInfo forum = new ForumInfo(row.optJSONArray(1));
					info.setForumInfo(forum);
					info.setAppName(forum.getTitle());
					info.setFollowType(2);
				} else {
					AppInfoRequest.fillApp(info, row.optJSONArray(1));
					info.setFollowType(row.optInt(2));
					info.setDisplayType(row.optInt(3));
				}
				((List<Object>) outputs[0]).add(info);
			}
		}
		if (outputs.length > 1 && outputs[1] instanceof List && response.optString("BANNER", null) != null) {
			AppInfoRequest.parseBanners(this, response.optString("BANNER"), (List<Object>) outputs[1], null, false,
					null, context, false, 0);
		}
		return statusCode;
	}
}
