package unnamed;

import com.priravan.market.model.AppInfo;
import java.util.List;

/**
 * A folder card of a feed: a group of apps shown as a grid of icons.
 */
public class FolderItem extends AppListItem {
	private List<AppInfo> apps;

	public List<AppInfo> getApps() {
		return apps;
	}

	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}
}
