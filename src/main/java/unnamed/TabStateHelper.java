package unnamed;

import android.content.Context;

/**
 * What the main screen keeps about its current tab, so that the back key first takes a tab back
 * to its first page before it leaves the screen. State 3: a tab was selected and shows; 0: none
 * (cleared).
 */
public class TabStateHelper {

	private static TabStateHelper instance;
	private int state;

	private TabStateHelper() {
	}

	public static synchronized TabStateHelper getInstance(Context context) {
		if (instance == null) {
			instance = new TabStateHelper();
		}
		return instance;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void clear() {
		state = 0;
	}

	/**
	 * The back key on the shown tab: when the tab shows another page than its first, it goes back
	 * to its first page and true is returned; otherwise false, and the screen handles the key.
	 */
	public boolean canGoBack(TabPage page) {
		if (state == 3 && page.getSelection() > 0) {
			page.setSelectedTab(0, false);
			return true;
		}
		return false;
	}

	/**
	 * The main screen is gone: the next one starts afresh.
	 */
	public void release() {
		synchronized (TabStateHelper.class) {
			instance = null;
		}
	}
}
