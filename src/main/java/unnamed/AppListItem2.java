package unnamed;

import com.priravan.market.model.AppInfo;

import java.util.List;

/**
 * A list row that holds apps: one app ({@link #TYPE_APP} or {@link #TYPE_APP_ROW}) or a group
 * of them, or the footer row of a list ({@link #TYPE_FOOTER}).
 */
public class AppListItem2 extends AppListItem {

	public static final int TYPE_APP = 1;
	public static final int TYPE_APP_ROW = 2;
	public static final int TYPE_FOOTER = 3;

	private List<AppInfo> apps;
	private int clickPosition = -1;

	public List<AppInfo> getApps() {
		return apps;
	}

	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}

	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}

	/** A row of app type that holds at least one app. */
	public static boolean isAppItem(AppListItem2 item) {
		return item != null && (item.getType() == TYPE_APP || item.getType() == TYPE_APP_ROW)
				&& item.apps != null && !item.apps.isEmpty();
	}

	/** An app row that holds exactly one app. */
	public static boolean isSingleApp(AppListItem2 item) {
		return isAppItem(item) && item.apps.size() == 1;
	}

	public static boolean isFooter(AppListItem2 item) {
		return item != null && item.getType() == TYPE_FOOTER;
	}

	/** The list's title (getTitle), as the banner panels name it. */
	public String getName() {
		return getTitle();
	}

	/** Which list this is (setId), as the banner panels name it. */
	public void setListId(String listId) {
		setId(listId);
	}
}
