package unnamed;

import com.priravan.market.model.AppInfo;
import java.util.List;

/**
 * A channel card of a feed: a named group of apps that opens the channel's list.
 */
public class AppCardInfo extends AppListItem {
	private List<AppInfo> apps;

	public List<AppInfo> getApps() {
		return apps;
	}

	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}
}
