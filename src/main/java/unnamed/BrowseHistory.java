package unnamed;

/**
 * The list entry the user last opened a list for ({@link #put(AppListItem)}), read back by the
 * screen that shows the list.
 */
public class BrowseHistory {

	private static BrowseHistory instance;

	private AppListItem lastItem;

	public static synchronized BrowseHistory getInstance() {
		if (instance == null) {
			instance = new BrowseHistory();
		}
		return instance;
	}

	/** Keeps the entry a list is opened for. */
	public synchronized void put(AppListItem item) {
		lastItem = item;
	}
}
