package unnamed;

import com.priravan.market.model.AppInfo;
import java.util.List;

/**
 * An author card of a feed: a developer or columnist with their avatar and apps.
 */
public class AuthorInfo extends AppListItem {
	private List<AppInfo> apps;

	public List<AppInfo> getApps() {
		return apps;
	}

	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}
}
