package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AreaItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the discover screen (request DISCOVER_PAGE): request(withTabs, id, group type, start,
 * size, last request time) names it, parse(...) sends it and fills the outputs, getStatusCode()
 * tells how it went. The reply holds the tabs (TABS rows [id, title, module type or 0]), the ads
 * of the header gallery (ADS, ad rows), the entries placed between the groups (BANNER, entry rows
 * as text), the groups (DATA rows [id, title, priority, [item rows]]), how many rows are new since
 * the last request (COUNT) and the server's refresh time (REFRESH_TIME). An item row is [1, style,
 * count, app row, its news (area rows), when it has any] for an app or [2, style, id, title,
 * subtitle, picture, URL, [app rows]] for a card.
 */
public class ApiRequest extends AppInfoRequest {

	public ApiRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "DISCOVER_PAGE";
	}

	/** withTabs 1 asks for the tabs too; id is the tab's (or a module's) id. */
	public ApiRequest request(int withTabs, int id, int groupType, int start, int size, long lastTime) {
		setParams(withTabs, id, groupType, start, size, lastTime);
		return this;
	}

	/**
	 * Sends the request and parses the reply into the given outputs (any may be null): the tabs
	 * (List&lt;CategoryProvider&gt;), the ads (List&lt;AppTaskInfo&gt;), the entries
	 * (List&lt;AppListItem&gt;), the groups (List&lt;AppGroup&gt;), the count of new rows
	 * (AtomicInteger) and the refresh time (AtomicLong).
	 */
	public ApiRequest parse(Object... outputs) {
		setOutput(outputs);
		execute();
		return this;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("WITH_TABS", args[0]);
		params.put("ID", args[1]);
		params.put("GROUP_TYPE", args[2]);
		params.put("LIST_INDEX_START", args[3]);
		params.put("LIST_INDEX_SIZE", args[4]);
		params.put("LAST_TIME", args[5]);
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK) {
			return statusCode;
		}
		if (output(outputs, 0) instanceof List) {
			JSONArray rows = response.optJSONArray("TABS");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				((List<CategoryProvider>) outputs[0]).add(parseTab(rows.getJSONArray(i)));
			}
		}
		if (output(outputs, 1) instanceof List) {
			JSONArray rows = response.optJSONArray("ADS");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				((List<AppTaskInfo>) outputs[1]).add(parseAd(rows.getJSONArray(i)));
			}
		}
		if (output(outputs, 2) instanceof List && response.has("BANNER")) {
			parseBanners(this, response.getString("BANNER"), (List<AppListItem>) outputs[2], null, false, null,
					context, false, 0);
		}
		if (output(outputs, 3) instanceof List) {
			JSONArray rows = response.optJSONArray("DATA");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				((List<AppGroup>) outputs[3]).add(parseGroup(rows.getJSONArray(i)));
			}
		}
		if (output(outputs, 4) instanceof AtomicInteger) {
			((AtomicInteger) outputs[4]).set(response.optInt("COUNT"));
		}
		if (output(outputs, 5) instanceof AtomicLong) {
			((AtomicLong) outputs[5]).set(response.optLong("REFRESH_TIME"));
		}
		return statusCode;
	}

	private static String resolve(String path) {
		return path == null || path.length() == 0 ? null : AppUrl.resolve(path);
	}

	private static Object output(Object[] outputs, int index) {
		return index < outputs.length ? outputs[index] : null;
	}

	/** A tab: a module type above 0 makes it a tab the server defines by that module. */
	static CategoryProvider parseTab(JSONArray row) {
		int moduleType = row.optInt(2);
		CategoryProvider tab;
		if (moduleType > 0) {
			CategoryProvider.DynamicTabInfo dynamic = new CategoryProvider.DynamicTabInfo();
			dynamic.setModule(new CategoryProvider.TabModule(moduleType, row.optInt(0)));
			tab = dynamic;
		} else {
			tab = new CategoryProvider();
		}
		tab.setId(row.optInt(0));
		tab.setName(row.optString(1));
		tab.setType(moduleType);
		return tab;
	}

	private AppGroup parseGroup(JSONArray row) throws JSONException {
		AppGroup group = new AppGroup();
		group.setId(row.optInt(0));
		group.setTitle(row.optString(1));
		group.setPriority(row.optInt(2));
		JSONArray items = row.optJSONArray(3);
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONArray r = items.getJSONArray(i);
			AppGroupItem item = new AppGroupItem();
			item.setType(r.optInt(0));
			if (item.getType() == 1) {
				AppItemData app = parseAs(r.getJSONArray(3), AppItemData.class);
				app.setStyle(r.optInt(1));
				app.setCount(r.optString(2));
				JSONArray news = r.optJSONArray(4);
				if (news != null) {
					List<AreaItemInfo> areaItems = new ArrayList<AreaItemInfo>();
					for (int j = 0; j < news.length(); j++) {
						areaItems.add(AreaListRequest.parseItem(news.getJSONArray(j)));
					}
					app.setAreaItems(areaItems);
				}
				item.setAppData(app);
			} else {
				AppCardData card = new AppCardData();
				card.setStyle(r.optInt(1));
				card.setId(r.optString(2));
				card.setTitle(r.optString(3));
				card.setSubtitle(r.optString(4));
				card.setImageUrl(resolve(r.optString(5)));
				card.setUrl(resolve(r.optString(6)));
				JSONArray apps = r.optJSONArray(7);
				for (int j = 0; apps != null && j < apps.length(); j++) {
					AppInfo app = parseAppInfo(apps.optJSONArray(j));
					if (app != null) {
						card.getApps().add(app);
					}
				}
				item.setCardData(card);
			}
			group.add(item);
		}
		return group;
	}
}
