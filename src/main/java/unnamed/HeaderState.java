package unnamed;

/**
 * The header of the home feed's list as the feed's adapter sees it: whether the list shows it as
 * its first row (header mode), its height, and when it was placed.
 */
public interface HeaderState {

	boolean isHeaderMode();

	int getHeaderHeight();

	/** The header row was laid out in the list. */
	void onHeaderBound();
}
