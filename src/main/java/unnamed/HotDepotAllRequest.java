/*
 * Requests one page of depot apps under the HOT_DEPOT_ALL action, sending the category and caching
 * each page under a key built from category and page number.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotDepotAllRequest extends AppInfoRequest {
    private int pageNum = 0;
    private String category = "";

    public HotDepotAllRequest(Context context) {
        super(context);
    }

    @Override
    public String getAction() {
        return "HOT_DEPOT_ALL";
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    protected JSONObject buildParams(JSONObject params, Object[] extras) throws JSONException {
        // The page number comes from the start offset in steps of 10, so a start of 20 gives page
        // 2; getCacheKey reads this field and the category, so the key only reflects a page once
        // buildParams has run.
        pageNum = ((int) extras[0]) / 10;
        JSONObject jobj = super.buildParams(params, extras);
        category = (String) extras[2];
        jobj.put("CATEGORY", extras[2]);
        return jobj;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject jdata, Object[] extras) throws JSONException {
        return super.parseResponse(statusCode, jdata, extras);
    }

    @Override
    protected AppInfo parseItem(JSONArray jarr) throws JSONException {
        AppInfo appInfo = parseAs(jarr, AppInfo.class);
        // The last element of each row is stored as the app's depot info.
        appInfo.setDepotInfo(jarr.optString(jarr.length() - 1));
        return appInfo;
    }

    @Override
    protected boolean isSingleShot() {
        return true;
    }

    @Override
    protected String getCacheKey(Object... extras) {
        return getAction() + "_" + category + "_" + pageNum + "_" + "v28";
    }
}
