package unnamed;

import com.priravan.market.model.LaunchCommonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The tabs of the games tab as the server last sent them (kept in the settings as GAME_TABS): a
 * JSON array of rows [id, title, module type, module data]; a row without a module type (0) is a
 * fixed tab (0 choice, 1 online, 2 single, 3 categories), one with a type a dynamic tab (1376256
 * a subject, its data the subject's id).
 */
public final class CategoryCache {

	private CategoryCache() {
	}

	/** The tabs kept, or null when none are (or the text is not such an array). */
	public static List<CategoryProvider> parseTabs(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			JSONArray rows = new JSONArray(json);
			List<CategoryProvider> tabs = new ArrayList<CategoryProvider>();
			for (int i = 0; i < rows.length(); i++) {
				JSONArray row = rows.getJSONArray(i);
				int moduleType = row.optInt(2);
				CategoryProvider tab;
				if (moduleType == 0) {
					tab = new CategoryProvider();
				} else {
					CategoryProvider.DynamicTabInfo dynamic = new CategoryProvider.DynamicTabInfo();
					dynamic.setModule(moduleType == 1376256 ? new LaunchCommonInfo(moduleType, row.optLong(3))
							: new CategoryProvider.TabModule(moduleType, row.opt(3)));
					tab = dynamic;
				}
				tab.setId(row.optInt(0));
				tab.setType(1);
				tab.setName(row.optString(1));
				tabs.add(tab);
			}
			return tabs.isEmpty() ? null : tabs;
		} catch (JSONException e) {
			Logger.error(e);
			return null;
		}
	}
}
