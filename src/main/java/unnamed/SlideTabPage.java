package unnamed;

/**
 * A tab of the main screen whose pages are chosen by id (a DynamicTabPage maps the id to its
 * page); forceRefresh takes the id as the index itself.
 */
public interface SlideTabPage {

	void selectTabById(int tabId, boolean smoothScroll, boolean forceRefresh);
}
