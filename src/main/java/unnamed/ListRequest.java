package unnamed;

import android.content.Context;

import com.priravan.market.model.SubjectInfoNew;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for a list: it sends its params as LIST_INDEX_START and LIST_INDEX_SIZE (and the
 * third one as CATEGORY), and hands the text of the reply's DATA to parseKeywords with the first
 * output list. Used as it is, it loads the subject list. With one param, a list's type (TYPE), it
 * loads the entries placed in that list (BANNER) into the one output instead.
 */
public class ListRequest extends BaseRequest {

	private Object requestTag;

	public ListRequest(Context context) {
		super(context);
	}

	/** Marks the request as one of a list's page loads (the list's tag). */
	public ListRequest setRequestTag(Object tag) {
		this.requestTag = tag;
		return this;
	}

	@Override
	public String getAction() {
		return "SUBJECT_LIST";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		if (args.length >= 2) {
			params.put("LIST_INDEX_START", args[0]);
			params.put("LIST_INDEX_SIZE", args[1]);
		}
		if (args.length >= 3) {
			params.put("CATEGORY", args[2]);
		}
		if (args.length == 1) {
			// the entries placed in a list of this type (2 the play-phone list)
			params.put("TYPE", args[0]);
		}
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (requestArgs.length == 1) {
			// a list's entries (BANNER) into the one output
			if (statusCode == STATUS_OK && outputs.length > 0 && outputs[0] instanceof List
					&& response.optString("BANNER", null) != null) {
				AppInfoRequest.parseBanners(this, response.optString("BANNER"), (List) outputs[0], null, false,
						null, context, false, 0);
			}
			return statusCode;
		}
		if (statusCode == STATUS_OK && outputs.length > 0 && outputs[0] instanceof List) {
			parseKeywords(response.optString("DATA", "[]"), (List) outputs[0]);
		}
		if (statusCode == STATUS_OK && outputs.length > 1 && outputs[1] instanceof List
				&& response.optString("BANNER", null) != null) {
			List sections = outputs.length > 2 && outputs[2] instanceof List ? (List) outputs[2] : null;
			AppInfoRequest.parseBanners(this, response.optString("BANNER"), (List) outputs[1], sections, false,
					null, context, false, 0);
		}
		return statusCode;
	}

	/**
	 * Parses the rows of DATA (JSON array text) into the list; a list request gives its rows: the
	 * subjects [id, title, icon, type, web address, likes, reads, comments], as SubjectInfoNew.
	 * With a second output, the BANNER entries go there and the folders into the third.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void parseKeywords(String json, List<SearchKeyword> kwList) throws JSONException {
		JSONArray rows = new JSONArray(json);
		for (int i = 0; i < rows.length(); i++) {
			JSONArray row = rows.optJSONArray(i);
			if (row == null) {
				continue;
			}
			SubjectInfoNew subject = new SubjectInfoNew();
			subject.setId(row.optLong(0));
			subject.setTitle(row.optString(1));
			subject.setIcon(AppUrl.resolve(row.optString(2)));
			subject.setType(row.optInt(3, 1));
			subject.setUrl(AppUrl.resolve(row.optString(4)));
			subject.setHighOpinionCount(row.optLong(5));
			subject.setReadTotal(row.optString(6));
			subject.setCommentCount(row.optInt(7));
			((List) kwList).add(subject);
		}
	}
}
