/*
 * Requests recommended search results as app-info items, with isEnabled returning false for this
 * request. Each item is parsed by the base class, then its last two elements are read as a
 * recommend flag and recommend text.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取推荐搜索请求模块
 * 
 */
public class SearchRecommendRequest extends AppInfoRequest {
    public SearchRecommendRequest(Context aCtx) {
        super(aCtx);
    }

    @Override
    public String getAction() {
        return "SEARCH_RECOMMEND";
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected AppInfo parseItem(JSONArray jsonArray) throws JSONException {
        AppInfo app = super.parseItem(jsonArray);
        // Positions count from the end: in a 20-element item, element 18 equal to 1 marks it
        // recommended and element 19 is the recommend text.
        app.setRecom(jsonArray.optInt(jsonArray.length() - 2) == 1);
        app.setRecommendInfo(jsonArray.optString(jsonArray.length() - 1));
        return app;
    }
}
