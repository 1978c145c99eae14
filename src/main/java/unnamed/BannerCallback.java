package unnamed;

import java.util.List;

/**
 * The list of video rows as VideoBannerManager asks it: whether it scrolls, the rows shown, and
 * the kind of its video rows (1 feed video cards, others forum video banners).
 */
public interface BannerCallback {

	boolean isScrolling();

	List<BindableView> getVisibleItems();

	int getBannerType();

	/** The row to consider for auto-play when no list is asked: the first one shown, or null. */
	default BindableView getAutoPlayItem() {
		List<BindableView> items = getVisibleItems();
		return items == null || items.isEmpty() ? null : items.get(0);
	}
}
