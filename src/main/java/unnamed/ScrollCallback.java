package unnamed;

/**
 * The page that shows a sectioned list, told when the list is scrolled back to its top.
 */
public interface ScrollCallback {

	void onTopReached();
}
