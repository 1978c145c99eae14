package unnamed;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the apps recommended for a list (request RECOMMEND_LIST): new RecommendRequest(the
 * list's tag), setParams(start, size), the apps into the first output list; the number of apps
 * the page brought goes into the second (an AtomicInteger). The apps also join RecommendManager.
 */
public class RecommendRequest extends AppInfoRequest {

	private final String sourceTag;

	public RecommendRequest(String sourceTag) {
		super(MarketApplication.getContext());
		this.sourceTag = sourceTag;
	}

	@Override
	public String getAction() {
		return "RECOMMEND_LIST";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		super.buildParams(params, args);
		return params.put("TAG", sourceTag == null ? "" : sourceTag);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		List<Object> page = new ArrayList<Object>();
		Object[] own = outputs.clone();
		if (own.length > 0) {
			own[0] = page;
		}
		int status = super.parseResponse(statusCode, response, own);
		if (outputs.length > 0 && outputs[0] instanceof List) {
			((List<Object>) outputs[0]).addAll(page);
		}
		if (outputs.length > 1 && outputs[1] instanceof AtomicInteger) {
			((AtomicInteger) outputs[1]).set(page.size());
		}
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (Object o : page) {
			apps.add((AppInfo) o);
		}
		if (MarketApplication.getContext() != null) {
			RecommendManager.getInstance(MarketApplication.getContext()).addAll(apps);
		}
		return status;
	}
}
