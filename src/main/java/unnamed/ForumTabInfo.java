package unnamed;

import java.util.List;

/**
 * A row of a feed with the tabs of a forum's sections ({@link #getTabs()}); a tap on a tab opens
 * the section.
 */
public class ForumTabInfo extends AppListItem {

	private List<AppListItem> tabs;

	public List<AppListItem> getTabs() {
		return tabs;
	}

	public void setTabs(List<AppListItem> tabs) {
		this.tabs = tabs;
	}
}
