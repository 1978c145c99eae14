package unnamed;

import com.priravan.market.model.AppInfo;
import java.util.List;

/**
 * A banner of several entries that turn in a pager ({@link #getLayoutType()} 0, 1 or 2 picks the
 * layout): pictures, each an entry of its own with its target, or, for a row of apps
 * ({@link #getApps()}), one entry for each app ({@link AppListItem#getAppInfo()}).
 */
public class MultiRowBanner extends AppListItem {
	private List<AppListItem> banners;
	private List<AppInfo> apps;

	public List<AppListItem> getBanners() {
		return banners;
	}

	public void setBanners(List<AppListItem> banners) {
		this.banners = banners;
	}

	public List<AppInfo> getApps() {
		return apps;
	}

	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}

	/** The form of the pager (getLayoutType): 0 the plain one, 1 and 2 the paged ones. */
	public int getLayoutStyle() {
		return getLayoutType();
	}
}
