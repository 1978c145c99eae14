package unnamed;

import com.priravan.market.model.AppInfo;
import java.util.List;

/**
 * A category entry of a feed: a category's icon and name with some of its apps.
 */
public class CategoryItem extends AppListItem {
	private List<AppInfo> apps;

	public List<AppInfo> getApps() {
		return apps;
	}

	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}
}
