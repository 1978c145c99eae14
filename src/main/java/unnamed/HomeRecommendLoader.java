/*
 * Fetches the home-page recommendation feed and unpacks the response into caller-owned containers
 * passed through the extras array. parseResponse reads DATA into BannerEntry objects via
 * parseEntry, writes the total and requested page sizes into AtomicIntegers, hands BANNER to
 * parseBanners, and, when the setting allows it, builds the SEM_BANNER app and image banners. In
 * the SEM path, addSingleAppBanner and addVideoBanner record the packages they show in a shared
 * list. filterMultiRowBanners then uses that list to prune multi-row banners, so it must run after
 * both. Each list the parser fills is cleared first, so a response replaces the previous contents.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.LaunchBaseInfo;
import com.priravan.market.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件推荐
 */
public class HomeRecommendLoader extends AppInfoRequest {

    public HomeRecommendLoader(Context context) {
        super(context);
    }

    /**
     * Action name the request layer sends to identify this request.
     */
    @Override
    public String getAction() {
        return "HOME_RECOMMEND_PAGE_LIST";
    }

    /**
     * Adds the channel comment as SEM_INFO before the parent adds its own parameters to the same
     * object.
     */
    @Override
    protected JSONObject buildParams(JSONObject json, Object[] extras) throws JSONException {
        json.put("SEM_INFO", MainActivity.getChannelCommentStatic());
        return super.buildParams(json, extras);
    }

    /**
     * Always false, so every home recommendation load goes to the server rather than to a stored
     * copy.
     */
    @Override
    protected boolean isCacheable() {
        return false;
    }

    /**
     * Extras layout by index: 0 is a List of BannerEntry, 1 an AtomicInteger for the DATA length,
     * 2 an AtomicInteger for REQ_CNT, 3 and 4 the banner item and app lists, 5 a List of
     * AppListItem and 6 a List of BannerInfo for SEM banners. Each block runs only when the array
     * is long enough and its slots are non-null, and dataCount is returned unchanged.
     */
    @Override
    protected int parseResponse(int dataCount, JSONObject json, Object[] extras)
            throws JSONException {
        if (json != null && extras != null) {
            // 解析App 列表
            if (extras.length >= 0) {
                if (extras.length > 1 && extras[0] != null
                        && extras[1] != null) {
                    // DATA is an array of arrays, one per feed slot.
                    JSONArray jarr = json.optJSONArray("DATA");
                    if (jarr != null) {
                        List<BannerEntry> bannerList = (List<BannerEntry>) extras[0];
                        AtomicInteger totalCount = (AtomicInteger) extras[1];
                        bannerList.clear();

                        // The total counts every DATA slot, including slots that later fail to
                        // parse or are filtered, so it can exceed bannerList.size().
                        totalCount.set(jarr.length());
                        List<Object> pageList = new ArrayList<Object>();
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONArray eachArr = jarr.optJSONArray(i);
                            if (eachArr != null) {
                                // The slot index is passed as the rank of the entry.
                                BannerEntry entry = parseEntry(this, eachArr, context, i);
                                /* 解析错误会返回null */
                                if (entry != null) {
                                    bannerList.add(entry);
                                    // Type 0 entries carry an AppInfo and any other type carries
                                    // an AppListItem; pageList receives whichever object the entry
                                    // holds.
                                    if (entry.getType() == 0) {
                                        pageList.add(entry.getAppInfo());
                                    } else {
                                        pageList.add(entry.getItem());
                                        if (entry.getItem().getType() == 36) {
                                            // For a list item of type 36, its slot in the
                                            // response's DATA array is overwritten with an empty
                                            // array; the entry already added to bannerList and
                                            // pageList is kept.
                                            jarr.put(i, new JSONArray());
                                        }
                                    }
                                }
                            } else {
                                // A non-array slot adds a null placeholder to pageList, while a
                                // slot whose entry parses to null adds nothing to either list.
                                pageList.add(null);
                            }
                            cacheData(pageList, new String[] {"DATA"});
                        }
                    }
                }
                if (extras.length > 2 && extras[2] != null) {
                    AtomicInteger reqCount = (AtomicInteger) extras[2];
                    // REQ_CNT falls back to 10 when it is absent or not a number.
                    reqCount.set(json.optInt("REQ_CNT", 10));
                }
                // 解析Banner
                if (extras.length > 4 && extras[3] != null) {
                    // When BANNER is missing, both banner lists stay cleared and unfilled.
                    String bannerStr = json.optString("BANNER");
                    List bannerItems = (List) extras[3];
                    bannerItems.clear();
                    List bannerApps = (List) extras[4];
                    // Slot 4 may be null, in which case only the banner items list is reset.
                    if (bannerApps != null) {
                        bannerApps.clear();
                    }
                    if (!StringUtils.isEmpty(bannerStr)) {
                        parseBanners(this, bannerStr, bannerItems, bannerApps, false, null, context, json
                                .optBoolean("CACHE_EXPIRED_RES"), 0);
                    }
                }
                // 解析SemBanner
                if (extras.length > 6 && extras[5] != null && extras[6] != null
                        && AppSettings.getInstance(context).isSemBannerEnabled()) {
                    // SEM_BANNER must be a two-element array, where element 0 lists the app
                    // banners and element 1 holds one image banner object. Any other shape leaves
                    // lists 5 and 6 untouched.
                    JSONArray semBannerArray = json.optJSONArray("SEM_BANNER");
                    if (semBannerArray != null && semBannerArray.length() == 2) {
                        List<AppListItem> appItems = (List<AppListItem>) extras[5];
                        appItems.clear();
                        List<BannerInfo> bannerItems = (List<BannerInfo>) extras[6];
                        bannerItems.clear();
                        // Collects the package names shown by single-app and video banners, so
                        // filterMultiRowBanners can drop them from multi-row banners.
                        ArrayList<String> pkNameList = new ArrayList<String>();

                        JSONArray appListArr = semBannerArray.optJSONArray(0);
                        if (appListArr != null) {
                            for (int i = 0; i < appListArr.length(); i++) {
                                JSONArray item = appListArr.optJSONArray(i);
                                if (item != null) {
                                    // An Integer head gives the banner kind: 9 is multi-row, 26 is
                                    // single app, and other values are ignored. A JSONArray head
                                    // marks a group of video candidates, of which at most one is
                                    // added.
                                    Object type = item.opt(0);
                                    if (type instanceof Integer) {
                                        switch ((Integer) type) {
                                            case 9:
                                                Logger.error("SemBanner protocol 多排--");
                                                AppListItem app = AppInfoRequest.parseMultiRowBanner(item, context);
                                                appItems.add(app);
                                                break;
                                            case 26:
                                                addSingleAppBanner(context, item, appItems, pkNameList);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (type instanceof JSONArray) {
                                        addVideoBanner(context, item, appItems, pkNameList);
                                    }
                                }
                            }
                            // Runs after the loop because pkNameList is only complete once every
                            // single-app and video banner has been added.
                            filterMultiRowBanners(appItems, pkNameList);
                            Logger.error("SemBanner protocol bannerInfoList size=" + appItems.size());
                        }

                        // Element 1 becomes one BannerInfo, which is skipped when ActionDispatcher
                        // reports its jump target as unsupported.
                        JSONObject bannerObj = semBannerArray.optJSONObject(1);
                        if (bannerObj != null) {
                            LaunchBaseInfo info = ActionDispatcher.getInstance().parseLaunchInfo(
                                    bannerObj.optJSONObject("JUMP_DEFINE"));
                            if (!ActionDispatcher.getInstance().isUnsupported(context, info)) {
                                BannerInfo banner = new BannerInfo();
                                banner.setBannerId(bannerObj.optString("BANNERID"));
                                banner.setGifUrl(bannerObj.optString("GIFURL"));
                                try {
                                    // BANNER_TYPE counts from 1 into BannerAnimType, and 6 maps to
                                    // GifType. A type of 2 selects values()[1], while 0, a
                                    // negative value or a value beyond the enum's size throws and
                                    // falls back to PopType.
                                    int type = bannerObj.optInt("BANNER_TYPE", 1);
                                    if (type == 6) {
                                        banner.setAnimType(BannerInfo.BannerAnimType.GifType);
                                    } else {
                                        banner.setAnimType(BannerInfo.BannerAnimType.values()[type - 1]);
                                    }
                                } catch (Exception e) {
                                    banner.setAnimType(BannerInfo.BannerAnimType.PopType);
                                }
                                try {
                                    // IMAGE_TYPE uses the same one-based lookup and falls back to
                                    // StaticType when the index is out of range.
                                    banner.setImageType(BannerInfo.BannerImageType.values()[bannerObj.optInt(
                                            "IMAGE_TYPE", 1) - 1]);
                                } catch (Exception e) {
                                    banner.setImageType(BannerInfo.BannerImageType.StaticType);
                                }
                                banner.setDisplayFlag(bannerObj.optInt("DISPLAY_FLG"));
                                // These banners always use position 4.
                                banner.setPosition(4);
                                // GIFENDTIME is read in seconds and converted to milliseconds in
                                // long arithmetic, so 3600 becomes 3600000 and large values do not
                                // wrap as an int.
                                long outTime = bannerObj.optInt("GIFENDTIME") * 1000L;
                                banner.setEndTime(outTime);
                                banner.setLaunchInfo(info);
                                banner.setJumpDefine(bannerObj.optJSONObject("JUMP_DEFINE").toString());
                                bannerItems.add(banner);
                            }
                        }
                    }
                    // SEM_BANNER is removed from the response whenever this block runs, even if
                    // its content was not usable.
                    json.remove("SEM_BANNER");
                }
                if (json.has("EXTRA_REPORT")) {
                    // Any non-zero EXTRA_REPORT enables the extra report setting and zero disables
                    // it; a missing key leaves the setting as it was.
                    AppSettings.getInstance(context).setExtraReport(
                            json.optInt("EXTRA_REPORT", 0) != 0 ? true : false);
                }
            }
        }
        return dataCount;
    }

    /**
     * 单软件
     */
    public static void addSingleAppBanner(Context context, JSONArray array, List<AppListItem> appItems,
                          List<String> pkNameList) throws JSONException {
        // Adds the parsed banner and records its package only when it carries an AppInfo, so
        // banners without an app are dropped and never affect multi-row filtering.
        if (array != null) {
            AppListItem bannerObj = parseSingleAppBanner(array, context);
            SingleAppBanner app = (SingleAppBanner) bannerObj;
            AppInfo appInfo = app.getApp();
            if (appInfo != null) {
                appItems.add(bannerObj);
                pkNameList.add(appInfo.getPackageName());
                Logger.error("SemBanner protocol 单软件单图--" + appInfo.getAppName());
            }
        }
    }

    /**
     * 视频匹配  单软
     */
    public static void addVideoBanner(Context context, JSONArray array, List<AppListItem> appItems,
                          List<String> pkNameList) throws JSONException {
        // Only sub-arrays tagged 32 are parsed. The first one whose app has flag bit 2 clear, or
        // is not installed at the given version code, is added and the scan stops. For example, if
        // the first app has bit 2 set and is installed and the second is not installed, the second
        // is shown.
        if (array != null) {
            AppListItem firstVideoBanner = null;

            boolean added = false;
            for (int j = 0; j < array.length(); j++) {
                JSONArray item = array.optJSONArray(j);
                if (item != null && item.optInt(0) == 32) {
                    AppListItem bannerObj = parseVideoBanner(item, context);
                    BannerVideoInfo app = (BannerVideoInfo) bannerObj;
                    AppInfo appInfo = app.getAppInfo();
                    if (appInfo != null) {
                        if (firstVideoBanner == null) {
                            firstVideoBanner = bannerObj;
                        }

                        // 只要未安装，直接展示
                        if ((appInfo.getFlags() & 2) == 0
                                || !AppManager.getInstance(context).isInstalledVersion(appInfo.getPackageName(), appInfo.getVersionCode(), true)) {
                            appItems.add(bannerObj);
                            pkNameList.add(appInfo.getPackageName());
                            Logger.error("SemBanner protocol 视频--" + appInfo.getAppName());
                            added = true;
                            break;
                        }
                    }
                }
            }
            // 有视频图，未匹配上，且视频存在，展示首个视频
            if (!added && firstVideoBanner != null) {
                // If every candidate failed that test, the first candidate that had an AppInfo is
                // shown instead, so a group with any parsable video always yields one banner.
                appItems.add(firstVideoBanner);
                pkNameList.add(((BannerVideoInfo) firstVideoBanner).getAppInfo().getPackageName());
                Logger.error("SemBanner protocol 视频--"
                        + ((BannerVideoInfo) firstVideoBanner).getAppInfo().getAppName());
            }
        }
    }

    /**
     * 多排过滤
     */
    public static void filterMultiRowBanners(List<AppListItem> appItems, List<String> pkNameList) {
        // Does nothing when either list is empty, so multi-row banners are only pruned or dropped
        // when some single-app or video banner was added.
        if (appItems != null && appItems.size() > 0 && pkNameList != null && pkNameList.size() > 0) {
            for (int i = 0; i < appItems.size(); i++) {
                AppListItem app = appItems.get(i);
                if (app != null && app.getType() == 9) {
                    MultiRowBanner m = (MultiRowBanner) app;
                    List<AppInfo> subAppList = m.getApps();
                    if (subAppList != null && subAppList.size() > 0) {
                        for (int j = 0; j < subAppList.size(); j++) {
                            AppInfo subApp = subAppList.get(j);
                            // 在单软或视频软件过滤后，将多排下对应软件一同移除
                            if (subApp == null || pkNameList.contains(subApp.getPackageName())) {
                                // Removing at j and stepping j back ensures the element that
                                // shifted into j is also checked. For example, apps A,B,C,D,E with
                                // B shown elsewhere become A,C,D,E.
                                subAppList.remove(j);
                                j--;

                                Logger.error("SemBanner protocol 多排，过滤软件="
                                        + (subApp == null ? null : subApp.getAppName()));
                            }
                        }
                    }
                    // 多排在被过滤后不足4个，则不展示
                    if (subAppList == null || subAppList.size() < 4) {
                        // In that example, A,C,D,E (four apps) keeps the banner, while showing B
                        // and C elsewhere leaves three and removes it. i steps back for the same
                        // index-shift reason.
                        appItems.remove(i);
                        i--;
                        Logger.error("SemBanner protocol 多排过滤后少于4个不展示");
                    }
                }
            }
        }
    }

    /**
     * Element 0 is the entry type, element 1 its payload and element 2 an extra string. The result
     * is null when the payload cannot be parsed, or, for non-zero types, when ActionDispatcher
     * filters the item; callers rely on that null to skip the slot.
     */
    public static BannerEntry parseEntry(BaseRequest request, JSONArray obj, Context context, int rank)
            throws JSONException {
        BannerEntry entry = null;
        entry = new BannerEntry();
        entry.setType(obj.optInt(0));
        if (entry.getType() == 0) {
            AppInfo info = AppInfoRequest.parseAppInfo(obj.optJSONArray(1));
            if (info != null) {
                entry.setAppInfo(info);
                entry.setExtra(obj.optString(2));
                // [3], when there, is the report code of the entry (for how far the feed was seen)
                info.setReportCode(obj.optString(3));
            } else {
                entry = null;
            }
        } else {
            AppListItem item = AppInfoRequest.parseListItem(request, obj.optJSONArray(1),
                    null, false, context, rank);
            if (item == null || ActionDispatcher.getInstance()
                    .isItemFiltered(context, item)) {
                entry = null;
            } else {
                entry.setItem(item);
                entry.setExtra(obj.optString(2));
                // Report data is attached only when element 3 holds a non-empty string.
                if (!StringUtils.isEmpty(obj.optString(3))) {
                    item.setReportData(new ReportData(obj.optString(3)));
                }
            }
        }
        return entry;
    }
}
