package unnamed;

import com.priravan.market.model.AppInfo;

import java.util.List;

/**
 * A group of app lists shown as one banner row (item type 41): the lists ({@link #getApps()}),
 * each an {@link AppListItem2} of three apps, shown one at a time in a pager when
 * {@link #isMultiple()}, with the page the pager shows and the key its reports send.
 */
public class BannerData extends AppListItem {
	private List<AppListItem2> apps;
	private boolean multiple;
	private String reportKey;
	private int currentPage;

	public List<AppListItem2> getApps() {
		return apps;
	}

	public void setApps(List<AppListItem2> apps) {
		this.apps = apps;
	}

	/** The app at index counted over all the lists in order, or null past the last one. */
	public AppInfo getApp(int index) {
		for (int i = 0; apps != null && i < apps.size(); i++) {
			List<AppInfo> list = apps.get(i).getApps();
			int size = list == null ? 0 : list.size();
			if (index < size) {
				return list.get(index);
			}
			index -= size;
		}
		return null;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public String getReportKey() {
		return reportKey;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/** The lists, under the name the app lists give them. */
	public List<AppListItem2> getItems() {
		return getApps();
	}

	/** Whether the lists show one at a time in a pager (isMultiple). */
	public boolean isExpanded() {
		return isMultiple();
	}

	/** What a tap on the banner's title opens (getTarget). */
	public AppRef getAction() {
		return getTarget();
	}

	/** The key the banner's reports send (getReportKey). */
	public String getLink() {
		return getReportKey();
	}

	/** Which list the banner shows (getId). */
	public String getListId() {
		return getId();
	}
}
