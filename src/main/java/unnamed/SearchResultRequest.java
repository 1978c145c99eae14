package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search: params (start, count, keyword, result kinds, source type) go as LIST_INDEX_START,
 * LIST_INDEX_SIZE, KEYWORD, SEARCH_TYPES and SOURCE_TYPE. The reply fills the outputs in order,
 * each one skipped when null:
 * <ol start="0">
 * <li>List&lt;AppInfo&gt;: the apps found (DATA, app rows, each followed by its category's name;
 * a recommended app's row then by [recommend flag, reason]);</li>
 * <li>List&lt;AppInfo&gt;: apps recommended when nothing is found (RECOMMEND);</li>
 * <li>SearchInfoHolder: the tip (TIP {SHOW_PLACE, MSG});</li>
 * <li>List&lt;ExtraItem&gt;: extra entries (EXTRA_ITEMS, rows [title, url]);</li>
 * <li>Map&lt;Integer, RecommendItem&gt;: banners and topics by position (POSITION_ITEMS, rows
 * [type, position, title, image, launch JSON, [app ids]]);</li>
 * <li>List&lt;AppInfo&gt;: the apps those banners and topics show (TOP_APPS);</li>
 * <li>List&lt;FeaturedAppEntry&gt;: the bar under the results (RECOMMEND_BAR, rows [type,
 * keyword, app id, app name]);</li>
 * <li>Object[]: the extra view's text and page URL (EXTRA_VIEW [text, url]);</li>
 * <li>List&lt;AppListItem&gt;: rows placed between the apps (ADS, rows [position, title,
 * subtitle, icon]);</li>
 * <li>AtomicInteger: 1 when installed apps are filtered out of the results (FILTER_INSTALLED);</li>
 * <li>List&lt;AppInfo&gt;: the installed apps filtered out (FILTERED).</li>
 * </ol>
 */
public class SearchResultRequest extends AppInfoRequest {

	public SearchResultRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "SEARCH";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		super.buildParams(params, args);
		params.put("KEYWORD", args[2]);
		params.put("SEARCH_TYPES", args[3]);
		params.put("SOURCE_TYPE", args[4]);
		return params;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		super.parseResponse(statusCode, response, outputs);
		if (statusCode != STATUS_OK || response == null) {
			return statusCode;
		}
		if (output(outputs, 1) != null) {
			addApps((List<AppInfo>) outputs[1], response.optJSONArray("RECOMMEND"));
		}
		JSONObject tip = response.optJSONObject("TIP");
		if (output(outputs, 2) != null && tip != null) {
			SearchInfoHolder holder = (SearchInfoHolder) outputs[2];
			holder.setShowPlace(tip.optInt("SHOW_PLACE"));
			holder.setMessage(tip.optString("MSG"));
		}
		JSONArray rows = response.optJSONArray("EXTRA_ITEMS");
		for (int i = 0; output(outputs, 3) != null && rows != null && i < rows.length(); i++) {
			JSONArray r = rows.getJSONArray(i);
			ExtraItem item = new ExtraItem();
			item.setTitle(r.optString(0));
			item.setUrl(AppUrl.resolve(r.optString(1)));
			((List<ExtraItem>) outputs[3]).add(item);
		}
		rows = response.optJSONArray("POSITION_ITEMS");
		for (int i = 0; output(outputs, 4) != null && rows != null && i < rows.length(); i++) {
			RecommendItem item = parseRecommendItem(rows.getJSONArray(i));
			((Map<Integer, RecommendItem>) outputs[4]).put(item.getPosition(), item);
		}
		if (output(outputs, 5) != null) {
			addApps((List<AppInfo>) outputs[5], response.optJSONArray("TOP_APPS"));
		}
		rows = response.optJSONArray("RECOMMEND_BAR");
		for (int i = 0; output(outputs, 6) != null && rows != null && i < rows.length(); i++) {
			JSONArray r = rows.getJSONArray(i);
			FeaturedAppEntry entry = new FeaturedAppEntry();
			entry.setType(r.optInt(0));
			entry.setKeyword(r.optString(1));
			entry.setAppId(r.optLong(2));
			entry.setAppName(r.optString(3));
			((List<FeaturedAppEntry>) outputs[6]).add(entry);
		}
		JSONArray extra = response.optJSONArray("EXTRA_VIEW");
		if (output(outputs, 7) != null && extra != null) {
			Object[] params = (Object[]) outputs[7];
			for (int i = 0; i < params.length && i < extra.length(); i++) {
				params[i] = extra.optString(i);
			}
		}
		rows = response.optJSONArray("ADS");
		for (int i = 0; output(outputs, 8) != null && rows != null && i < rows.length(); i++) {
			JSONArray r = rows.getJSONArray(i);
			AppListItem item = new AppListItem();
			item.setPosition(r.optInt(0));
			item.setTitle(r.optString(1));
			item.setSubtitle(r.optString(2));
			item.setIconUrl(AppUrl.resolve(r.optString(3)));
			((List<AppListItem>) outputs[8]).add(item);
		}
		if (output(outputs, 9) != null) {
			((AtomicInteger) outputs[9]).set(response.optInt("FILTER_INSTALLED"));
		}
		if (output(outputs, 10) != null) {
			addApps((List<AppInfo>) outputs[10], response.optJSONArray("FILTERED"));
		}
		return statusCode;
	}

	/** An app row with its category's name after it (and for a recommended app, [flag, reason]). */
	@Override
	protected AppInfo parseItem(JSONArray row) throws JSONException {
		AppInfo app = super.parseItem(row);
		if (app != null) {
			app.setCategory(row.optString(13));
			if (row.length() >= 16) {
				app.setRecom(row.optInt(14) == 1);
				app.setRecommendInfo(row.optString(15));
			}
		}
		return app;
	}

	private static Object output(Object[] outputs, int index) {
		return index < outputs.length ? outputs[index] : null;
	}

	private void addApps(List<AppInfo> list, JSONArray rows) throws JSONException {
		for (int i = 0; rows != null && i < rows.length(); i++) {
			AppInfo app = parseItem(rows.optJSONArray(i));
			if (app != null) {
				list.add(app);
			}
		}
	}

	private static RecommendItem parseRecommendItem(JSONArray r) {
		RecommendItem item;
		if (r.optInt(0) == 1) {
			TopicItemData topic = new TopicItemData();
			JSONArray ids = r.optJSONArray(5);
			for (int k = 0; ids != null && k < ids.length(); k++) {
				topic.getAppIds().add(ids.optLong(k));
			}
			item = topic;
		} else {
			item = new BannerItemData();
		}
		item.setPosition(r.optInt(1));
		item.setTitle(r.optString(2));
		item.setImageUrl(AppUrl.resolve(r.optString(3)));
		String launch = r.optString(4);
		item.setLaunchInfo(launch.isEmpty() ? null : ActionDispatcher.getInstance().parseLaunchInfo(launch));
		return item;
	}
}
