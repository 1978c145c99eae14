package unnamed;

import android.content.Context;

import com.priravan.market.model.SubjectDetailCommentInfo;
import com.priravan.market.model.SubjectInfoNew;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject's list (request SUBJECT_DETAIL; setParams(subject id), setOutput(SubjectInfoNew,
 * List of groups)): the subject's TITLE, ICON, DESCRIPTION and LIKES, then its GROUPS, each
 * {TITLE, TYPE, INFO, ROWS}. The first group is the subject's head (type Integer.MAX_VALUE), with
 * the description and likes. A row is [1, comment, app row] (the comment shown as the app's
 * brief), [2, 19 author | 20 category, title, app rows | tag names] or [3, text, writer].
 */
public class SubjectDetailRequest extends BaseRequest {

	public SubjectDetailRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "SUBJECT_DETAIL";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("SUBJECT_ID", args[0]);
		return params;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject r, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK) {
			return statusCode;
		}
		SubjectInfoNew subject = (SubjectInfoNew) outputs[0];
		subject.setTitle(r.optString("TITLE"));
		subject.setIcon(AppUrl.resolve(r.optString("ICON")));
		List<ListGroup> groups = (List<ListGroup>) outputs[1];
		SubjectCommentGroup head = new SubjectCommentGroup();
		head.setGroupType(Integer.MAX_VALUE);
		head.setTitle(subject.getTitle());
		head.setDescription(r.optString("DESCRIPTION"));
		head.setLikeCount(r.optInt("LIKES"));
		groups.add(head);
		JSONArray list = r.optJSONArray("GROUPS");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject g = list.getJSONObject(i);
			SubjectCommentGroup group = g.optInt("TYPE") == Integer.MAX_VALUE ? head : new SubjectCommentGroup();
			if (group != head) {
				group.setTitle(g.optString("TITLE"));
				group.setGroupType(g.optInt("TYPE", 1));
				group.setHeaderInfo(g.optString("INFO", null));
				groups.add(group);
			}
			JSONArray rows = g.optJSONArray("ROWS");
			for (int j = 0; rows != null && j < rows.length(); j++) {
				group.getComments().add(parseRow(rows.getJSONArray(j)));
			}
		}
		return statusCode;
	}

	private static SubjectDetailCommentInfo parseRow(JSONArray row) throws JSONException {
		SubjectDetailCommentInfo info = new SubjectDetailCommentInfo();
		info.setType(row.optInt(0));
		switch (info.getType()) {
		case 1:
			info.setContent(row.optString(1));
			info.setAppInfo(AppInfoRequest.parseAppInfo(row.optJSONArray(2)));
			// the app's card shows the editor's comment where it shows an app's brief
			if (info.getAppInfo() != null) {
				info.getAppInfo().setBrief(row.optString(1));
			}
			break;
		case 2:
			int kind = row.optInt(1);
			if (kind == 19) {
				AuthorInfo author = new AuthorInfo();
				author.setType(19);
				author.setTitle(row.optString(2));
				List<com.priravan.market.model.AppInfo> apps = new ArrayList<com.priravan.market.model.AppInfo>();
				JSONArray appRows = row.optJSONArray(3);
				for (int k = 0; appRows != null && k < appRows.length(); k++) {
					apps.add(AppInfoRequest.parseAppInfo(appRows.getJSONArray(k)));
				}
				author.setApps(apps);
				info.setFeedContent(author);
			} else {
				CategoryInfo2 category = new CategoryInfo2();
				category.setType(20);
				category.setTitle(row.optString(2));
				List<String> tags = new ArrayList<String>();
				JSONArray names = row.optJSONArray(3);
				for (int k = 0; names != null && k < names.length(); k++) {
					tags.add(names.optString(k));
				}
				category.setTags(tags);
				info.setFeedContent(category);
			}
			break;
		default:
			info.setContent(row.optString(1));
			info.setUserName(row.optString(2));
			break;
		}
		return info;
	}
}
