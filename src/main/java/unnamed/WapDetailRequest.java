/*
 * Fetches one detail record by ID under the INNERSCAN_WAP_DETAIL action, never from cache, and
 * leaves it as the only entry of the list passed as the first response extra.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WapDetailRequest extends AppInfoRequest {

    public WapDetailRequest(Context context) {
        super(context);
    }

    @Override
    public String getAction() {
        return "INNERSCAN_WAP_DETAIL";
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }

    @Override
    protected JSONObject buildParams(JSONObject params, Object[] extras) throws JSONException {
        params.put("ID", extras[0]);
        return params;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject jdata, Object[] extras) throws JSONException {
        // Output is written only on STATUS_OK with at least one extra; with a null list the item
        // is built but not kept.
        if (statusCode == STATUS_OK) {
            if (extras != null && extras.length > 0) {
                List<WapDetailItem> list = (List<WapDetailItem>) extras[0];
                if (list != null) {
                    list.clear();
                }
                WapDetailItem detail = new WapDetailItem();
                detail.setTitle(jdata.optString("TITLE"));
                // The DATA array is turned into an AppInfo by the static AppInfoRequest parser.
                detail.setAppInfo(AppInfoRequest.parseAppInfo(jdata.optJSONArray("DATA")));
                detail.setExtraInfo(jdata.optString("EXTRA_INFO"));
                detail.setUrl(jdata.optString("URL"));
                if (list != null) {
                    list.add(detail);
                }
            }
        }
        return statusCode;
    }
}
