/*
 * Sends the APP_DETAIL action with the app id, package name and signed-in user id, then fills the
 * caller's AppInfo in place from the reply and returns the status code. Summary fields come from
 * the DATA row; detail text, category, tags, permissions, screenshots, colours, gifts and areas
 * follow. Missing arrays become empty lists, with the screenshot video list the one exception. The
 * follow flag is not stored on the app but handed to AppManager, keyed by the app id just copied.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppOsaeInfo;
import com.priravan.market.model.AppPermission;
import com.priravan.market.model.AreaItemInfo;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.model.TagInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of an app for its detail page (request APP_DETAIL; setParams(app id, package
 * name), setOutput(AppInfo)): the app's row (DATA) and the details, written into the app.
 * <p>
 * Reply fields: DESCRIPTION, UPDATE_INFO, CHANGE_LOG, UPDATE_DATE, SYSTEM, LANGUAGE, AUTHOR,
 * AUTHOR_APP_COUNT, CATEGORY [id, name], CATEGORY_TYPE (1 app, 2 game), TAGS [[id, name, type]],
 * PERMISSIONS [[name, description]], SCREENSHOTS [[thumb, Wi-Fi thumb, picture, Wi-Fi picture,
 * video id, video url, video title, cover]], OSAE [[name, colour]], CONTACT, FORUM_ID,
 * FOLLOW_TYPE, GIFTS [[id, name, content]], AREA [[type, title, url, ...]] with MORE_AREA,
 * ACTIVITIES (as AREA), OPEN_TEST_TIME, NEW_SERVER_TIME, RECOMMEND_TAG, DECOR, GIF, GIFT_ID,
 * GIFT_TYPE, SERVER_STATUS, EXTRA_PARAM, and FOLLOWED: whether the signed-in user (UID) follows
 * the app (kept by AppManager).
 */
public class AppDetailRequest extends BaseRequest {

	public AppDetailRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "APP_DETAIL";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		// args needs at least two entries, id first and package name second; a shorter array
		// throws before anything is sent.
		params.put("ID", args[0]);
		params.put("PACKAGE_NAME", args[1]);
		params.put("UID", AccountManager.getInstance(context).getUserId());
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject r, Object[] outputs) throws JSONException {
		// On any other status the output app is left exactly as it was.
		if (statusCode != STATUS_OK) {
			return statusCode;
		}
		// The app is updated rather than replaced, so fields this method never sets keep their
		// earlier values.
		AppInfo app = (AppInfo) outputs[0];
		AppInfo row = AppInfoRequest.parseAppInfo(r.optJSONArray("DATA"));
		// With no DATA row the summary fields stay as they were, while the detail fields below are
		// still overwritten.
		if (row != null) {
			app.setId(row.getId());
			app.setPackageName(row.getPackageName());
			app.setAppName(row.getAppName());
			app.setIconUrl(row.getIconUrl());
			app.setVersionCode(row.getVersionCode());
			app.setVersionName(row.getVersionName());
			app.setSize(row.getSize());
			app.setDownloadCount(row.getDownloadCount());
			app.setRating(row.getRating());
			app.setBrief(row.getBrief());
			app.setDownloadUrl(row.getDownloadUrl());
			app.setMd5(row.getMd5());
		}
		app.setDescription(r.optString("DESCRIPTION"));
		app.setUpdateInfo(r.optString("UPDATE_INFO"));
		app.setChangeLog(r.optString("CHANGE_LOG"));
		app.setUpdateDate(r.optString("UPDATE_DATE"));
		app.setSystemRequirement(r.optString("SYSTEM"));
		app.setLanguage(r.optString("LANGUAGE"));
		app.setAuthor(r.optString("AUTHOR"));
		app.setAuthorAppCount(r.optInt("AUTHOR_APP_COUNT"));
		JSONArray cat = r.optJSONArray("CATEGORY");
		if (cat != null) {
			// The id is read twice, as text for the TagInfo and as an int; for example,
			// ["12","Tools"] gives category id 12.
			app.setCategory(new TagInfo(cat.optString(0), cat.optString(1), 0));
			app.setCategoryId(cat.optInt(0));
		}
		app.setCategoryType(r.optInt("CATEGORY_TYPE", 1));
		List<TagInfo> tags = new ArrayList<TagInfo>();
		JSONArray rows = r.optJSONArray("TAGS");
		// The null check sits in the loop test, so a missing array yields an empty list; an entry
		// that is not an array makes getJSONArray throw and aborts the whole parse.
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray t = rows.getJSONArray(i);
			tags.add(new TagInfo(t.optString(0), t.optString(1), t.optInt(2)));
		}
		app.setTags(tags);
		List<AppPermission> permissions = new ArrayList<AppPermission>();
		rows = r.optJSONArray("PERMISSIONS");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray p = rows.getJSONArray(i);
			permissions.add(new AppPermission(p.optString(0), p.optString(1)));
		}
		app.setPermissions(permissions);
		parseScreenshots(app, r.optJSONArray("SCREENSHOTS"));
		List<AppOsaeInfo> osae = new ArrayList<AppOsaeInfo>();
		rows = r.optJSONArray("OSAE");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray o = rows.getJSONArray(i);
			// The hex colour is parsed as a long and cast to int so an 8-digit ARGB value wraps to
			// Android's signed form; for example, the default "ff33aa33" is 4281575987, which
			// becomes -13391309.
			osae.add(new AppOsaeInfo(o.optString(0), (int) Long.parseLong(o.optString(1, "ff33aa33"), 16)));
		}
		app.setOsaeInfos(osae);
		app.setContactFlag(r.optString("CONTACT"));
		app.setForumId(r.optLong("FORUM_ID"));
		app.setFollowType(r.optInt("FOLLOW_TYPE"));
		List<GiftInfo> gifts = new ArrayList<GiftInfo>();
		rows = r.optJSONArray("GIFTS");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray g = rows.getJSONArray(i);
			GiftInfo gift = new GiftInfo();
			gift.setGiftId(g.optLong(0));
			gift.setName(g.optString(1));
			gift.setContent(g.optString(2));
			// Each gift takes the app's id, name and package after the DATA copy, so it carries
			// the new values whenever DATA was present.
			gift.setAppId(app.getId());
			gift.setAppName(app.getAppName());
			gift.setPackageName(app.getPackageName());
			gifts.add(gift);
		}
		app.setGifts(gifts);
		app.setAreaItems(parseArea(r.optJSONArray("AREA")));
		app.setMoreAreaItems(r.optBoolean("MORE_AREA"));
		app.setActivities(parseArea(r.optJSONArray("ACTIVITIES")));
		app.setOpenTestTime(r.optString("OPEN_TEST_TIME"));
		app.setNewServerTime(r.optString("NEW_SERVER_TIME"));
		app.setRecommendTag(r.optString("RECOMMEND_TAG"));
		app.setDecorUrl(url(r.optString("DECOR")));
		app.setGifUrl(url(r.optString("GIF")));
		app.setGiftId(r.optLong("GIFT_ID"));
		app.setGiftType(r.optInt("GIFT_TYPE"));
		app.setServerStatus(r.optInt("SERVER_STATUS", 1));
		// The null default keeps an absent EXTRA_PARAM distinct from an empty one.
		app.setExtraParam(r.optString("EXTRA_PARAM", null));
		// This runs after the id copy, so the flag is stored under the id from DATA when that row
		// exists.
		com.priravan.market.control.AppManager.getInstance(context).setAppFollowed(app.getId(), r.optBoolean("FOLLOWED"));
		return statusCode;
	}

	/** A path the server sent, made absolute; empty stays empty (none). */
	private static String url(String path) {
		// Empty or null input returns "" without calling resolve, so the setters receive "" rather
		// than a resolved base path.
		return path == null || path.length() == 0 ? "" : AppUrl.resolve(path);
	}

	private static List<AreaItemInfo> parseArea(JSONArray rows) throws JSONException {
		List<AreaItemInfo> items = new ArrayList<AreaItemInfo>();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			// Each area row is parsed by AreaListRequest.parseItem, so AREA and ACTIVITIES share
			// one row format.
			items.add(AreaListRequest.parseItem(rows.getJSONArray(i)));
		}
		return items;
	}

	private static void parseScreenshots(AppInfo app, JSONArray rows) throws JSONException {
		List<String> thumbs = new ArrayList<String>();
		List<String> wifiThumbs = new ArrayList<String>();
		List<String> pics = new ArrayList<String>();
		List<String> wifiPics = new ArrayList<String>();
		List<ScreenshotInfo> videos = new ArrayList<ScreenshotInfo>();
		boolean anyVideo = false;
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray s = rows.getJSONArray(i);
			thumbs.add(AppUrl.resolve(s.optString(0)));
			// Missing columns fall back to earlier ones: a row of just ["a.png"] yields a.png as
			// thumb, Wi-Fi thumb, picture and Wi-Fi picture, and the Wi-Fi picture tries the
			// picture before the thumb.
			wifiThumbs.add(AppUrl.resolve(s.optString(1, s.optString(0))));
			pics.add(AppUrl.resolve(s.optString(2, s.optString(0))));
			wifiPics.add(AppUrl.resolve(s.optString(3, s.optString(2, s.optString(0)))));
			String videoUrl = s.optString(5);
			anyVideo |= videoUrl.length() > 0;
			// A video entry is added for every row, with or without a video, so it lines up by
			// index with the picture lists.
			videos.add(new ScreenshotInfo(s.optString(4), url(videoUrl), s.optString(6), url(s.optString(7))));
		}
		app.setScreenshots(thumbs);
		app.setWifiScreenshots(wifiThumbs);
		app.setScreenshotPics(pics);
		app.setWifiScreenshotPics(wifiPics);
		// Without a single non-empty video url the list is set to null, not to an empty list.
		app.setScreenshotVideos(anyVideo ? videos : null);
	}
}
