package unnamed;

/**
 * A view that shows one of its pages at a time; it tells the banners on it (through
 * AppManager.notifyBannerSelected) which page it shows now.
 */
public interface SelectableView {

	int getSelection();
}
