package unnamed;

/**
 * A container of tabs: its listener hears when a tab's state ({@link TabState}) changes.
 */
public interface TabContainer {

	interface TabListener {
		void onTabStateChanged(int position, TabState state);
	}
}
