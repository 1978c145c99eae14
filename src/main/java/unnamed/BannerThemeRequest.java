package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.NewBannerThemeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of a banner's theme list (request BANNER_THEME_LIST): setParams(start, size, banner id,
 * source, server id), the apps into the first output list (as {@link NewBannerThemeInfo}) and the
 * BANNER entries placed among them into the second. The first page is kept and answered from.
 */
public class BannerThemeRequest extends AppInfoRequest {

	public BannerThemeRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "BANNER_THEME_LIST";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		super.buildParams(params, args);
		if (args.length >= 5) {
			params.put("BANNER_ID", args[2]).put("SRC", args[3]).put("SERVER_ID", args[4]);
		}
		return params;
	}

	@Override
	protected boolean isCacheable() {
		return true;
	}

	@Override
	protected boolean isPaged() {
		return true;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		int status = super.parseResponse(statusCode, response, outputs);
		if (status == STATUS_OK) {
			mergeBanners(response, outputs, 0);
		}
		return status;
	}

	@Override
	protected AppInfo parseItem(JSONArray row) throws JSONException {
		return row == null || row.length() == 0 ? null : parseAs(row, NewBannerThemeInfo.class);
	}
}
