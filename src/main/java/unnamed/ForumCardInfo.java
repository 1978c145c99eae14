package unnamed;

import com.priravan.market.model.AppInfo;
import java.util.List;

/**
 * A promotion card of a feed for a forum or its apps: the forum's picture, its summary and the
 * apps it is about.
 */
public class ForumCardInfo extends AppListItem {
	private List<AppInfo> apps;

	public List<AppInfo> getApps() {
		return apps;
	}

	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}
}
