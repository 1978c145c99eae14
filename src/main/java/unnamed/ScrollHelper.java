package unnamed;

/**
 * Whoever scrolls a list together with a header above it (the home page's banner header): the
 * height the list keeps free at its top for that header.
 */
public interface ScrollHelper {

	int getSpacerHeight();

	/** The list was scrolled back to its first row. */
	void onScrolledTop();
}
