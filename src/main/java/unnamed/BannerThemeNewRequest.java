package unnamed;

import android.content.Context;

import com.priravan.market.model.NewBannerThemeInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of a tab of a custom theme list (request BANNER_THEME_NEW): setParams(start, size,
 * channel id, tab id, mode). DATA rows are entries: [1, style, app row] an app, [2, slot, entry
 * row] a card placed at the slot; they go into the first output list as
 * {@link NewBannerThemeInfo}. Mode 1 (the first load) also fills the second output with the tabs
 * (TABS rows [id, name, type], as {@link CategoryProvider}). The number of entries of the page
 * goes into the third output: a StringBuilder gets it as text, a list adapter counts it
 * ({@link BaseDynamicAdapter#addLoaded(int)}).
 */
public class BannerThemeNewRequest extends BaseRequest {

	private int subjectType;

	public BannerThemeNewRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "BANNER_THEME_NEW";
	}

	/** The kind of subject the list's subscriptions belong to. */
	public BannerThemeNewRequest setSubjectType(int subjectType) {
		this.subjectType = subjectType;
		return this;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		if (args.length >= 5) {
			params.put("LIST_INDEX_START", args[0]).put("LIST_INDEX_SIZE", args[1]).put("CHANNEL_ID", args[2])
					.put("TAB_ID", args[3]).put("MODE", args[4]);
		}
		return params.put("SUBJECT_TYPE", subjectType);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK) {
			return statusCode;
		}
		JSONArray rows = response.optJSONArray("DATA");
		int count = 0;
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray row = rows.optJSONArray(i);
			NewBannerThemeInfo info = null;
			if (row.optInt(0) == 2) {
				AppListItem card = AppInfoRequest.parseListItem(this, row.optJSONArray(2), null, false, context,
						row.optInt(1));
				if (card != null) {
					info = new NewBannerThemeInfo();
					info.setItemType(2);
					info.setItemInfo(card);
				}
			} else {
				JSONArray app = row.optJSONArray(2);
				if (app != null && app.length() > 0) {
					info = new NewBannerThemeInfo();
					AppInfoRequest.fillApp(info, app);
					info.setStyle(row.optInt(1));
				}
			}
			if (info != null) {
				count++;
				if (outputs.length > 0 && outputs[0] instanceof List) {
					((List<Object>) outputs[0]).add(info);
				}
			}
		}
		if (outputs.length > 1 && outputs[1] instanceof List) {
			JSONArray tabs = response.optJSONArray("TABS");
			for (int i = 0; tabs != null && i < tabs.length(); i++) {
				JSONArray tab = tabs.optJSONArray(i);
				CategoryProvider provider = new CategoryProvider();
				provider.setId(tab.optInt(0));
				provider.setName(tab.optString(1));
				provider.setType(tab.optInt(2));
				((List<Object>) outputs[1]).add(provider);
			}
		}
		if (outputs.length > 2) {
			if (outputs[2] instanceof StringBuilder) {
				((StringBuilder) outputs[2]).setLength(0);
				((StringBuilder) outputs[2]).append(count);
			} else if (outputs[2] instanceof BaseDynamicAdapter) {
				((BaseDynamicAdapter<?>) outputs[2]).addLoaded(count);
			}
		}
		return statusCode;
	}
}
