/*
 * Plain holder for the three parts of the shortcut update reply, filled by its setters and read by
 * its getters; nothing is checked, so each field stays null until set.
 */
package unnamed;

import java.util.List;

/**
 * The shortcut update reply (UPDATE_CREAT_SHORTCUT_ICON): single-app updates, the all-updates
 * entry and the open-market entry.
 */
public class UpdateResult {

	/**
	 * The list is kept as passed, so later changes by the caller show through.
	 */
	private List<SingleUpdateInfo> singleUpdateList;
	private UpdateShortcutPushInfo allUpdateInfo;
	private UpdateShortcutPushInfo openMarketInfo;

	public List<SingleUpdateInfo> getSingleUpdateList() {
		return singleUpdateList;
	}

	public void setSingleUpdateList(List<SingleUpdateInfo> singleUpdateList) {
		this.singleUpdateList = singleUpdateList;
	}

	public UpdateShortcutPushInfo getAllUpdateInfo() {
		return allUpdateInfo;
	}

	public void setAllUpdateInfo(UpdateShortcutPushInfo allUpdateInfo) {
		this.allUpdateInfo = allUpdateInfo;
	}

	public UpdateShortcutPushInfo getOpenMarketInfo() {
		return openMarketInfo;
	}

	public void setOpenMarketInfo(UpdateShortcutPushInfo openMarketInfo) {
		this.openMarketInfo = openMarketInfo;
	}
}
