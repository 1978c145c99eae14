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
 * rating, brief, flags, download URL, md5], followed by fields of the request's own, or by an
 * object for an app shown as a web page: {DETAIL_TYPE 2, WEB_TITLE, WEB_URL}.
 */
public abstract class AppInfoRequest extends BaseRequest {

	protected AppInfoRequest(Context context) {
		super(context);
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
		JSONObject web = r.optJSONObject(13);
		if (web != null) {
			app.setDetailType(web.optInt("DETAIL_TYPE"));
			app.setWebTitle(web.optString("WEB_TITLE"));
			app.setWebUrl(AppUrl.resolve(web.optString("WEB_URL")));
		}
		return app;
	}

	// ---- feed entries: a row is [type, id, title, subtitle, icon, payload..., options]

	/**
	 * A feed entry row as its item, by type: the payload from [5] is an app row with badge and
	 * label (1, 2, 23 a game, 26, 29, 33 an event, 34: single-app entries), app rows (8 and 9 a row
	 * of apps, 10 and 11 folders, 19 an author, 25 a category, 31 a list, 40 a channel, 42 a ranked
	 * list, 45 a forum card), the video address and app row (32), entry rows (12 a module, 36 a
	 * forum's tabs), tags (20 a category card), a count (21 a topic, 22 a subject, 46 a
	 * collection), subscription rows (27 and 28), lists of apps and their titles (41), one app row
	 * (43 a ranked app), the post (44), a gift row and its game's app row (37 a gift of a followed
	 * game, see NetProtocol.parseGift); 35 is a picture banner and 38 and 39 notice and event
	 * cards. The rows under a module and a forum's tabs are entry rows of their own (title and launch
	 * entry). The last element, when it is an object, holds the entry's options: STYLE (its layout),
	 * KIND (of a ranked list's topic), MULTIPLE (41 in a pager) and LAUNCH (what a tap opens, a
	 * launch entry; a single-app entry or video opens its app without one). rank is the entry's
	 * place in its list; null for an empty row.
	 */
	public static AppListItem parseListItem(BaseRequest request, JSONArray row, Object parent, boolean cached,
			Context context, int rank) throws JSONException {
		if (row == null || row.length() == 0) {
			return null;
		}
		AppListItem item;
		switch (row.optInt(0)) {
		case 1:
		case 2:
		case 23:
		case 26:
		case 29:
		case 33:
		case 34:
			item = parseSingleAppBanner(row, context);
			item.setPosition(rank);
			return item;
		case 8:
		case 9:
			item = parseMultiRowBanner(row, context);
			item.setPosition(rank);
			return item;
		case 10:
		case 11:
			FolderItem folder = new FolderItem();
			folder.setApps(parseApps(row.optJSONArray(5)));
			item = folder;
			break;
		case 12:
			ModuleInfo module = new ModuleInfo();
			List<ModuleInfo> children = new ArrayList<ModuleInfo>();
			JSONArray childRows = row.optJSONArray(5);
			for (int i = 0; childRows != null && i < childRows.length(); i++) {
				ModuleInfo child = new ModuleInfo();
				fillItem(child, childRows.optJSONArray(i));
				children.add(child);
			}
			module.setChildren(children);
			item = module;
			break;
		case 19:
			AuthorInfo author = new AuthorInfo();
			author.setApps(parseApps(row.optJSONArray(5)));
			item = author;
			break;
		case 20:
			CategoryInfo2 category = new CategoryInfo2();
			List<String> tags = new ArrayList<String>();
			JSONArray words = row.optJSONArray(5);
			for (int i = 0; words != null && i < words.length(); i++) {
				tags.add(words.optString(i));
			}
			category.setTags(tags);
			item = category;
			break;
		case 21:
			RecommendInfo topic = new RecommendInfo();
			topic.setCount(row.optInt(5));
			item = topic;
			break;
		case 22:
			SubjectItem subject = new SubjectItem();
			subject.setSubjectId(row.optLong(1));
			subject.setSubscribeCount(row.optInt(5));
			item = subject;
			break;
		case 25:
			CategoryItem categoryApps = new CategoryItem();
			categoryApps.setApps(parseApps(row.optJSONArray(5)));
			item = categoryApps;
			break;
		case 27:
		case 28:
			SubscribeGroupItem group = new SubscribeGroupItem();
			group.setSubscribes(parseSubscribes(row.optJSONArray(5)));
			item = group;
			break;
		case 31:
			AppListItem2 list = new AppListItem2();
			list.setApps(parseApps(row.optJSONArray(5)));
			item = list;
			break;
		case 32:
			item = parseVideoBanner(row, context);
			item.setPosition(rank);
			return item;
		case 35:
			BannerItem picture = new BannerItem();
			picture.setImageUrl(AppUrl.resolve(row.optString(4)));
			item = picture;
			break;
		case 36:
			ForumTabInfo tabs = new ForumTabInfo();
			List<AppListItem> sections = new ArrayList<AppListItem>();
			JSONArray tabRows = row.optJSONArray(5);
			for (int i = 0; tabRows != null && i < tabRows.length(); i++) {
				AppListItem tab = new AppListItem();
				fillItem(tab, tabRows.optJSONArray(i));
				sections.add(tab);
			}
			tabs.setTabs(sections);
			item = tabs;
			break;
		case 37:
			GameGiftItem gift = new GameGiftItem();
			gift.setGift(NetProtocol.parseGift(row.optJSONArray(5)));
			gift.setAppData(parseAppInfo(row.optJSONArray(6)));
			item = gift;
			break;
		case 38:
			item = new FollowableItem();
			break;
		case 39:
			item = new ForumableItem();
			break;
		case 40:
			AppCardInfo channel = new AppCardInfo();
			channel.setApps(parseApps(row.optJSONArray(5)));
			item = channel;
			break;
		case 41:
			item = parseBannerData(row);
			break;
		case 42:
			RankListInfo ranking = new RankListInfo();
			List<SingleAppBanner> entries = new ArrayList<SingleAppBanner>();
			for (AppInfo app : parseApps(row.optJSONArray(5))) {
				SingleAppBanner entry = new SingleAppBanner();
				entry.setApp(app);
				entries.add(entry);
			}
			ranking.setEntries(entries);
			ranking.setTopic(new TopicItem());
			item = ranking;
			break;
		case 43:
			item = new AppListItem();
			AppRankInfo ranked = fillApp(new AppRankInfo(), row.optJSONArray(5));
			ranked.setTopic(new TopicItem());
			item.setTarget(ranked);
			break;
		case 44:
			item = parsePost(row);
			break;
		case 45:
			ForumCardInfo forum = new ForumCardInfo();
			forum.setApps(parseApps(row.optJSONArray(5)));
			item = forum;
			break;
		case 46:
			CollectionItem collection = new CollectionItem();
			collection.setItemCount(row.optInt(5));
			item = collection;
			break;
		default:
			item = new AppListItem();
			break;
		}
		fillItem(item, row);
		item.setPosition(rank);
		return item;
	}

	/** [26, id, title, subtitle, picture, app row, badge, label]; a game (23) or an event (33) alike. */
	public static AppListItem parseSingleAppBanner(JSONArray row, Context context) throws JSONException {
		SingleAppBanner banner = row.optInt(0) == 23 ? new GameListItem()
				: row.optInt(0) == 33 ? new ActivityInfo() : new SingleAppBanner();
		fillItem(banner, row);
		banner.setImageUrl(AppUrl.resolve(row.optString(4)));
		banner.setApp(parseAppInfo(row.optJSONArray(5)));
		banner.setBadge(row.optString(6));
		banner.setLabel(row.optString(7));
		if (banner.getTarget() == null) {
			banner.setTarget(banner.getApp());
		}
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
		if (video.getTarget() == null) {
			video.setTarget(video.getAppInfo());
		}
		return video;
	}

	/**
	 * [9, id, title, subtitle, icon, [app rows]]: its entries (getBanners) are its apps, one entry
	 * each, which its card shows in rows.
	 */
	public static AppListItem parseMultiRowBanner(JSONArray row, Context context) throws JSONException {
		MultiRowBanner banner = new MultiRowBanner();
		fillItem(banner, row);
		banner.setApps(parseApps(row.optJSONArray(5)));
		List<AppListItem> entries = new ArrayList<AppListItem>();
		for (AppInfo app : banner.getApps()) {
			AppListItem entry = new AppListItem();
			entry.setId(String.valueOf(app.getId()));
			entry.setTitle(app.getAppName());
			entry.setIconUrl(app.getIconUrl());
			entry.setAppInfo(app);
			entry.setTarget(app);
			entries.add(entry);
		}
		banner.setBanners(entries);
		return banner;
	}

	/** [41, id, title, subtitle, icon, [[list id, list title, [app rows]]...]]. */
	private static BannerData parseBannerData(JSONArray row) throws JSONException {
		BannerData banner = new BannerData();
		List<AppListItem2> lists = new ArrayList<AppListItem2>();
		JSONArray rows = row.optJSONArray(5);
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray r = rows.optJSONArray(i);
			AppListItem2 list = new AppListItem2();
			list.setType(AppListItem2.TYPE_APP_ROW);
			list.setId(r.optString(0));
			list.setTitle(r.optString(1));
			list.setApps(parseApps(r.optJSONArray(2)));
			lists.add(list);
		}
		banner.setApps(lists);
		return banner;
	}

	/**
	 * [44, id, title, subtitle, icon, post id, kind (1 an app, 2 a forum), the app's or forum's id,
	 * post address, replies, praises, share address, [pictures], the post's title, its text]: the
	 * card's top shows the forum or app (title and icon), its banner the post; a share sends the
	 * post's title, text and first picture.
	 */
	private static PostInfo parsePost(JSONArray row) throws JSONException {
		PostInfo post = new PostInfo();
		post.setPostId(row.optLong(5));
		post.setKind(row.optInt(6));
		post.setTargetId(row.optLong(7));
		post.setUrl(AppUrl.resolve(row.optString(8)));
		post.setCommentCount(row.optInt(9));
		post.setLikeCount(row.optLong(10));
		post.setShareUrl(AppUrl.resolve(row.optString(11)));
		post.setShareTitle(row.optString(13));
		post.setShareImage(row.optString(14));
		post.setLinkUrl(post.getUrl());
		TopicItem summary = new TopicItem();
		summary.setId(post.getPostId());
		summary.setTitle(row.optString(13));
		summary.setPostUrl(post.getUrl());
		List<String> pictures = new ArrayList<String>();
		JSONArray urls = row.optJSONArray(12);
		for (int i = 0; urls != null && i < urls.length(); i++) {
			pictures.add(AppUrl.resolve(urls.optString(i)));
		}
		summary.setImageUrls(pictures);
		post.setShareContent(pictures.isEmpty() ? null : pictures.get(0));
		post.setSummary(summary);
		return post;
	}

	/** Subscription rows [id, title, subscribers, state text, app row]. */
	private static List<SubscribeInfo> parseSubscribes(JSONArray rows) throws JSONException {
		List<SubscribeInfo> subscribes = new ArrayList<SubscribeInfo>();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray r = rows.optJSONArray(i);
			SubscribeInfo info = new SubscribeInfo();
			info.setSubscribeId(r.optLong(0));
			info.setTitle(r.optString(1));
			info.setSubscribeCount(r.optInt(2));
			info.setStateText(r.optString(3));
			info.setAppInfo(parseAppInfo(r.optJSONArray(4)));
			subscribes.add(info);
		}
		return subscribes;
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
		JSONObject options = row.optJSONObject(row.length() - 1);
		if (options == null) {
			return;
		}
		item.setStyle(options.optInt("STYLE"));
		item.setLayoutType(options.optInt("STYLE"));
		if (item instanceof RankListInfo) {
			((RankListInfo) item).getTopic().setKind(options.optInt("KIND"));
		} else if (item.getTarget() instanceof AppRankInfo) {
			((AppRankInfo) item.getTarget()).getTopic().setKind(options.optInt("KIND"));
		}
		if (item instanceof BannerData) {
			((BannerData) item).setMultiple(options.optBoolean("MULTIPLE"));
		}
		JSONObject launch = options.optJSONObject("LAUNCH");
		if (launch != null) {
			LaunchItem target = new LaunchItem();
			target.setLaunchInfo(ActionDispatcher.getInstance().parseLaunchInfo(launch));
			item.setTarget(target);
		}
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
