package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the signed-in user follows (request FOLLOWS_LIST): setParams(start, size, type), type 1
 * the apps (DATA app rows followed by the status flag, as {@link FollowsInfo}), type 2 the forums
 * (DATA rows [icon, title, forum id, followers, posts], as {@link ForumInfo}), into the output
 * list. A first page replaces the list; AppManager learns what the user follows.
 */
public class FollowsRequest extends BaseRequest {

	public FollowsRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "FOLLOWS_LIST";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		if (args.length >= 3) {
			params.put("LIST_INDEX_START", args[0]).put("LIST_INDEX_SIZE", args[1]).put("TYPE", args[2]);
		}
		return params.put("UID", AccountManager.getInstance(context).getUserId());
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK || outputs.length == 0 || !(outputs[0] instanceof List)) {
			return statusCode;
		}
		List<Object> out = (List<Object>) outputs[0];
		if (requestArgs.length > 0 && "0".equals(String.valueOf(requestArgs[0]))) {
			out.clear();
		}
		boolean forums = requestArgs.length > 2 && "2".equals(String.valueOf(requestArgs[2]));
		List<AppInfo> apps = new ArrayList<AppInfo>();
		List<ForumInfo> forumList = new ArrayList<ForumInfo>();
		JSONArray rows = response.optJSONArray("DATA");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray row = rows.optJSONArray(i);
			if (forums) {
				forumList.add(new ForumInfo(row));
			} else {
				FollowsInfo info = AppInfoRequest.fillApp(new FollowsInfo(), row);
				info.setFollowId(info.getId());
				info.setStatusFlag(row.optString(13, "1"));
				apps.add(info);
			}
		}
		out.addAll(forums ? forumList : apps);
		AppManager.getInstance(context).setFollowed(apps, forums ? forumList : Collections.<ForumInfo>emptyList());
		return statusCode;
	}
}
