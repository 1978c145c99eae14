package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first screen of the featured home feed (request FEATURED_HOME): its recommended entries
 * as HomeRecommendLoader reads them (DATA, REQ_CNT, BANNER, SEM_BANNER), the header's ads (AD,
 * AD_TOTAL) and the banners that pop up over the pages (POP_BANNERS, handed to AppManager). It is
 * kept and answered from at once; the callback gets the fresh reply as (entries, entry count,
 * page size, items, sections, ads, ad total, SEM banners, SEM pop banners). It also brings the
 * server's switches (SWITCHES), stored where their getters read them and obeyed from the next
 * start: RECOMMEND_CHANNEL 1 shows the forum channel as the second tab, SEARCH_MODE how the search
 * page suggests words, AUTO_INSTALL 1 offers the click-free install.
 */
public class FeaturedRequest extends HomeRecommendLoader {

	public FeaturedRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "FEATURED_HOME";
	}

	@Override
	protected boolean isCacheable() {
		return true;
	}

	/**
	 * Loads the first screen into the lists and counters; returns the status.
	 */
	public int load(List<AppTaskInfo> ads, AtomicInteger adsTotal, List<BannerEntry> entries, AtomicInteger entryCount,
			AtomicInteger pageSize, List<AppListItem> items, List<AppListItem> sections, List<AppListItem> semBanners,
			List<BannerInfo> semPopBanners, String path) {
		setPath(path);
		setOutput(entries, entryCount, pageSize, items, sections, ads, adsTotal, semBanners, semPopBanners);
		return execute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResponse(int statusCode, JSONObject json, Object[] outputs) throws JSONException {
		super.parseResponse(statusCode, json, new Object[] { outputs[0], outputs[1], outputs[2], outputs[3],
				outputs[4], outputs[7], outputs[8] });
		if (statusCode != STATUS_OK || json == null) {
			return statusCode;
		}
		List<AppTaskInfo> ads = (List<AppTaskInfo>) outputs[5];
		ads.clear();
		JSONArray rows = json.optJSONArray("AD");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			ads.add(parseAd(rows.getJSONArray(i)));
		}
		((AtomicInteger) outputs[6]).set(json.optInt("AD_TOTAL", ads.size()));
		JSONArray pops = json.optJSONArray("POP_BANNERS");
		if (pops != null) {
			List<BannerInfo> banners = new ArrayList<BannerInfo>();
			for (int i = 0; i < pops.length(); i++) {
				JSONObject o = pops.getJSONObject(i);
				BannerInfo banner = new BannerInfo();
				banner.setId(o.optLong("ID"));
				banner.setBannerId(o.optString("ID"));
				banner.setImageUrl(AppUrl.resolve(o.optString("IMAGE")));
				banner.setLinkUrl(o.has("LINK") ? o.optString("LINK") : null);
				banner.setPosition(o.optInt("DISPLAY"));
				banner.setSubPosition(o.optInt("SUB_DISPLAY", -1));
				banners.add(banner);
			}
			AppManager.getInstance(context).setPopBanners(banners);
		}
		JSONObject switches = json.optJSONObject("SWITCHES");
		if (switches != null) {
			AccountManager.getInstance(context).setRecommendChannelEnabled(switches.optInt("RECOMMEND_CHANNEL") == 1);
			AppConfig.getInstance(context).setSearchMode(switches.optInt("SEARCH_MODE", 1));
			AbTestUtils.setAutoInstallEnabled(switches.optInt("AUTO_INSTALL") == 1);
		}
		return statusCode;
	}
}
