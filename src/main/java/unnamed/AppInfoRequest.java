package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the requests whose reply lists apps: the params are LIST_INDEX_START and
 * LIST_INDEX_SIZE, and each row of DATA becomes an app (parseResult) added to the first output
 * list. An app row is [id, package, name, icon, version code, version name, size, downloads,
 * rating, brief, flags, download URL, md5], followed by fields of the request's own.
 */
public abstract class AppInfoRequest extends BaseRequest {

	protected AppInfoRequest(Context context) {
		super(context);
	}

	/** {@link #setPath(String)}, as the games tab names it. */
	public AppInfoRequest e(String path) {
		setPath(path);
		return this;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		if (args.length >= 2) {
			params.put("LIST_INDEX_START", args[0]);
			params.put("LIST_INDEX_SIZE", args[1]);
		}
		return params;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		JSONArray rows = response == null ? null : response.optJSONArray("DATA");
		if (statusCode == STATUS_OK && rows != null && outputs.length > 0 && outputs[0] instanceof List) {
			List<Object> list = (List<Object>) outputs[0];
			for (int i = 0; i < rows.length(); i++) {
				AppRef item = parseResult(rows.optJSONArray(i));
				if (item != null) {
					list.add(item);
				}
			}
		}
		return statusCode;
	}

	/**
	 * Options of the next parse of BANNER (see mergeBanners), cleared by the request that sets
	 * them: "pos=-1" leaves the entries unplaced (position -1, for the list to place), a number
	 * is an entry type that is left out.
	 */
	protected final List<String> extraParams = new ArrayList<String>();

	/** Whether the request pages through a list: only its first page is answered from the cache. */
	protected boolean isPaged() {
		return false;
	}

	@Override
	protected boolean loadsFromCache() {
		return !isPaged() || requestArgs.length == 0 || "0".equals(String.valueOf(requestArgs[0]));
	}

	/** Whether the reply says that the entries placed before were filtered out (FILTERED). */
	protected boolean isFiltered(JSONObject reply) {
		return reply != null && reply.optBoolean("FILTERED");
	}

	/**
	 * The entries of the reply's BANNER (entry rows as text) into the list outputs[1], from
	 * position pos on; folders (types 10 and 11) into outputs[2] when it is a list.
	 */
	@SuppressWarnings("unchecked")
	protected void mergeBanners(JSONObject reply, Object[] outputs, int pos) throws JSONException {
		String banners = reply == null ? null : reply.optString("BANNER", null);
		if (banners == null || outputs.length < 2 || !(outputs[1] instanceof List)) {
			return;
		}
		List<AppListItem> items = new ArrayList<AppListItem>();
		List<AppListItem> folders = new ArrayList<AppListItem>();
		parseBanners(this, banners, items, folders, false, null, context, false, pos);
		items.addAll(folders);
		for (AppListItem item : items) {
			if (extraParams.contains(String.valueOf(item.getType()))) {
				continue;
			}
			if (extraParams.contains("pos=-1")) {
				item.setPosition(-1);
			}
			if (item instanceof FolderItem && outputs.length > 2 && outputs[2] instanceof List) {
				((List<AppListItem>) outputs[2]).add(item);
			} else {
				((List<AppListItem>) outputs[1]).add(item);
			}
		}
	}

	/** The reply's RP values (the list's extra parameters) into countInfo. */
	protected void parseCountInfo(JSONObject reply, Object[] countInfo) {
		JSONArray values = reply == null ? null : reply.optJSONArray("RP");
		for (int i = 0; values != null && i < values.length() && i < countInfo.length; i++) {
			countInfo[i] = values.opt(i);
		}
	}

	/** One row of DATA as the item the output list holds; an app by default. */
	protected AppRef parseResult(JSONArray jarr) throws JSONException {
		return parseItem(jarr);
	}

	/** One app row as an app. */
	protected AppInfo parseItem(JSONArray jarr) throws JSONException {
		return parseAppInfo(jarr);
	}

	/** An app row as an AppInfo; null for a missing or empty row. */
	public static AppInfo parseAppInfo(JSONArray jarr) throws JSONException {
		if (jarr == null || jarr.length() == 0) {
			return null;
		}
		return fill(new AppInfo(), jarr);
	}

	/** An app row as an app of the given class. */
	protected <T extends AppInfo> T parseAs(JSONArray jarr, Class<T> type) throws JSONException {
		try {
			return fill(type.newInstance(), jarr);
		} catch (InstantiationException | IllegalAccessException e) {
			throw new JSONException(String.valueOf(e));
		}
	}

	/** Fills an app (of any class) from an app row. */
	public static <T extends AppInfo> T fillApp(T app, JSONArray row) {
		return fill(app, row);
	}

	private static <T extends AppInfo> T fill(T app, JSONArray r) {
		app.setId(r.optLong(0));
		app.setPackageName(r.optString(1));
		app.setAppName(r.optString(2));
		app.setIconUrl(AppUrl.resolve(r.optString(3)));
		app.setVersionCode(r.optInt(4));
		app.setVersionName(r.optString(5));
		app.setSize(r.optLong(6));
		app.setDownloadCount(r.optLong(7));
		app.setRating(r.optInt(8));
		app.setBrief(r.optString(9));
		app.setFlags(r.optInt(10));
		app.setDownloadUrl(AppUrl.resolve(r.optString(11)));
		app.setMd5(r.optString(12));
		return app;
	}

	// ---- feed entries: a row is [type, id, title, subtitle, icon, payload...]

	/**
	 * A feed entry row as its item: 9 a row of apps ([5] the app rows), 10 and 11 a folder of apps
	 * ([5] the app rows), 26 and 29 a single app with a picture, 32 a video; any other type a plain
	 * entry. rank is the entry's place in its list; null for an empty row.
	 */
	public static AppListItem parseListItem(BaseRequest request, JSONArray row, Object parent, boolean cached,
			Context context, int rank) throws JSONException {
		if (row == null || row.length() == 0) {
			return null;
		}
		AppListItem item;
		switch (row.optInt(0)) {
		case 9:
			item = parseMultiRowBanner(row, context);
			break;
		case 10:
		case 11:
			FolderItem folder = new FolderItem();
			fillItem(folder, row);
			folder.setApps(parseApps(row.optJSONArray(5)));
			item = folder;
			break;
		case 26:
		case 29:
			item = parseSingleAppBanner(row, context);
			break;
		case 32:
			item = parseVideoBanner(row, context);
			break;
		default:
			item = new AppListItem();
			fillItem(item, row);
			break;
		}
		item.setPosition(rank);
		return item;
	}

	/** [26, id, title, subtitle, picture, app row, badge, label]. */
	public static AppListItem parseSingleAppBanner(JSONArray row, Context context) throws JSONException {
		SingleAppBanner banner = new SingleAppBanner();
		fillItem(banner, row);
		banner.setImageUrl(AppUrl.resolve(row.optString(4)));
		banner.setApp(parseAppInfo(row.optJSONArray(5)));
		banner.setBadge(row.optString(6));
		banner.setLabel(row.optString(7));
		return banner;
	}

	/** [32, id, title, subtitle, cover, video address, app row]. */
	public static AppListItem parseVideoBanner(JSONArray row, Context context) throws JSONException {
		BannerVideoInfo video = new BannerVideoInfo();
		fillItem(video, row);
		video.setVideoId(row.optString(1));
		video.setCoverUrl(AppUrl.resolve(row.optString(4)));
		video.setVideoUrl(AppUrl.resolve(row.optString(5)));
		video.setAppInfo(parseAppInfo(row.optJSONArray(6)));
		return video;
	}

	/** [9, id, title, subtitle, icon, [app rows]]. */
	public static AppListItem parseMultiRowBanner(JSONArray row, Context context) throws JSONException {
		MultiRowBanner banner = new MultiRowBanner();
		fillItem(banner, row);
		banner.setApps(parseApps(row.optJSONArray(5)));
		return banner;
	}

	/**
	 * The BANNER text of a reply (a JSON array of entry rows): folders (types 10 and 11) go to
	 * sections, the other entries to items. A reply from the cache (fromCache) is parsed alike.
	 */
	@SuppressWarnings("unchecked")
	public static void parseBanners(BaseRequest request, String banners, List items, List sections, boolean cached,
			Object parent, Context context, boolean fromCache, int rank) throws JSONException {
		JSONArray rows = new JSONArray(banners);
		for (int i = 0; i < rows.length(); i++) {
			AppListItem item = parseListItem(request, rows.optJSONArray(i), parent, cached, context, rank + i);
			if (item == null) {
				continue;
			}
			if (item instanceof FolderItem && sections != null) {
				sections.add(item);
			} else {
				items.add(item);
			}
		}
	}

	/**
	 * An ad of a header gallery: [subtitle, picture URL, file size, title, app row or null]; the
	 * ads of the lists are pictures (type 3).
	 */
	public static AppTaskInfo parseAd(JSONArray row) throws JSONException {
		AppTaskInfo ad = new AppTaskInfo();
		ad.setSubTitle(row.optString(0));
		ad.setUrl(row.optString(1));
		ad.setFileSize(row.optLong(2));
		ad.setTitle(row.optString(3));
		ad.setAppInfo(parseAppInfo(row.optJSONArray(4)));
		ad.setType(3);
		return ad;
	}

	private static void fillItem(AppListItem item, JSONArray row) {
		item.setType(row.optInt(0));
		item.setId(row.optString(1));
		item.setTitle(row.optString(2));
		item.setSubtitle(row.optString(3));
		item.setIconUrl(AppUrl.resolve(row.optString(4)));
	}

	private static List<AppInfo> parseApps(JSONArray rows) throws JSONException {
		List<AppInfo> apps = new java.util.ArrayList<AppInfo>();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			AppInfo app = parseAppInfo(rows.optJSONArray(i));
			if (app != null) {
				apps.add(app);
			}
		}
		return apps;
	}
}
