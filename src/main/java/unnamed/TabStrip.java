package unnamed;

/**
 * The strip of tabs over a page of tabs ({@link TabPage} builds it of {@link TagMenuItem}s).
 */
public final class TabStrip {

	private TabStrip() {
	}

	/**
	 * Hears each tab of the strip as it is made, to style it (TabPage calls
	 * {@link TabPage#onTabViewCreated(int, TagMenuItem)} for the page's own tabs).
	 */
	public interface TabListener {
		void onTabViewCreated(int index, TagMenuItem item);
	}
}
