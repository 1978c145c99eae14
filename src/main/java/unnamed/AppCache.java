package unnamed;

/**
 * Remembers what the user opened last: the list entry tapped ({@link #record}: an app, a
 * keyword, a banner, a hot word...), the search keyword the main screen's search box shows
 * ({@link #recordKeyword}, dropped by {@link #removeKeyword} once the search page opens with it)
 * and the dynamic tab shown last ({@link #setCurrentDynamicTab}). One name each.
 */
public class AppCache {

	private static AppCache instance;

	private Object lastItem;
	private SearchKeyword shownKeyword;
	private Object currentTab;

	public static synchronized AppCache getInstance() {
		if (instance == null) {
			instance = new AppCache();
		}
		return instance;
	}

	/** The entry the user tapped last. */
	public synchronized void record(Object item) {
		lastItem = item;
	}


	/** The keyword the search box shows now. */
	public synchronized void recordKeyword(SearchKeyword keyword) {
		shownKeyword = keyword;
	}

	/** Forgets the shown keyword when it is this one. */
	public synchronized void removeKeyword(SearchKeyword keyword) {
		if (shownKeyword != null && shownKeyword == keyword) {
			shownKeyword = null;
		}
	}


	/** The dynamic tab (a CategoryProvider.DynamicTabInfo) selected last. */
	public synchronized void setCurrentDynamicTab(Object tab) {
		currentTab = tab;
	}

}
