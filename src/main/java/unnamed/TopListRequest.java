/*
 * Requests a page of the ranked app list under the TOP_LIST_ALL action and wraps each row as a
 * type-2 AppListItem2. Given a banner adapter, the start index is shifted to allow for banners
 * already shown, and after parsing, banners are merged at an offset. Count info is parsed when the
 * fourth extra is an Object[]. Subclasses turn on isNestedMode to add extra parse parameters.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopListRequest extends AppInfoRequest {

    public TopListRequest(Context context) {
        super(context);
    }

    @Override
    public String getAction() {
        return "TOP_LIST_ALL";
    }

    @Override
    protected String getCacheKey(Object... extras) {
        // The key depends only on the category, so every page of one category shares it, for
        // example "TOP_LIST_ALL_games".
        return getAction() + "_" + extras[2];
    }

    private HeaderAppListAdapter bannerInfo;

    @Override
    protected JSONObject buildParams(JSONObject params, Object[] extras) throws JSONException {
        params.put("LIST_INDEX_SIZE", extras[1]);
        bannerInfo = (HeaderAppListAdapter) extras[3];
        if (bannerInfo == null) {
            params.put("LIST_INDEX_START", extras[0]);
        } else {

            Logger.error("start:" + extras[0] + ",posEnd:" + bannerInfo.getPosEnd()
                    + ", filterOldCnt:" + bannerInfo.getFilterOldCount() + ", newBannerCnt:" + bannerInfo.getNewBannerCount());
            //新的位置（含广告位） - 广告位位置 + 广告位需过滤过的条数
            int posEnd = bannerInfo.getPosEnd() == -1 ? 0 : bannerInfo.getPosEnd();
            // For a start of 30, posEnd 5 and filterOldCnt 2 the server start is 27; a posEnd of
            // -1 counts as 0.
            int realPos = Integer.parseInt(extras[0].toString()) - posEnd + bannerInfo.getFilterOldCount();
            params.put("LIST_INDEX_START", realPos);
        }
        params.put("CATEGORY", extras[2]);
        return params;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject jdata, Object[] extras) throws JSONException {
        // The three nested-mode entries are used by the base parse and removed again by the clear
        // below, so they never carry into the next parse.
        if (isNestedMode()) {
            extraParams.add("pos=-1");
            extraParams.add("10");
            extraParams.add("11");
        }
        int s = super.parseResponse(statusCode, jdata, extras);
        // Without an adapter, or with posEnd -1, both offset and banner count are 0.
        int posEnd = (bannerInfo == null || bannerInfo.getPosEnd() == -1) ? 0 : bannerInfo.getPosEnd();
        int bannerCnt = (bannerInfo == null || bannerInfo.getPosEnd() == -1) ? 0 : bannerInfo.getNewBannerCount();
        // when filtered, only the first bannerCnt entries are kept
        List<AppListItem> obj = (List<AppListItem>) extras[1];
        if (isFiltered(jdata) && obj != null) {
            extras[1] = new ArrayList<AppListItem>(obj.subList(0, bannerCnt));
        }

        // Banners are merged from posEnd plus bannerCnt, for example 5 + 2 = 7, or from 0 when
        // there is no adapter.
        mergeBanners(jdata, extras, bannerInfo != null ? posEnd + bannerCnt : 0);
        if (extras.length == 4 && extras[3] instanceof Object[]) {
            Object[] countInfo = (Object[]) extras[3];
            parseCountInfo(jdata, countInfo);
        }
        extraParams.clear();
        return s;
    }

    protected boolean isNestedMode() {
        return false;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    protected AppInfo parseItem(JSONArray jarr) throws JSONException {
        AppInfo appInfo = parseAs(jarr, AppInfo.class);
        // The last element of each row is read as an integer list flag.
        appInfo.setListFlag(jarr.optInt(jarr.length() - 1));
        return appInfo;
    }

    @Override
    protected AppRef parseResult(JSONArray jarr) throws JSONException {
        // FillingListLoader also routes depot rows through this method, so both kinds of list
        // produce the same item type.
        AppListItem2 item = new AppListItem2();
        item.setType(2);
        List<AppInfo> apps = new ArrayList<AppInfo>(1);
        apps.add((AppInfo) super.parseResult(jarr));
        item.setApps(apps);
        return item;
    }

    @Override
    protected boolean isPaged() {
        return true;
    }
}
