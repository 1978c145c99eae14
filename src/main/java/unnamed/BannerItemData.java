package unnamed;

/**
 * A banner among search results (recommend type 0): an image with a title that leads to its
 * launch entry.
 */
public class BannerItemData extends RecommendItem {

	public BannerItemData() {
		setType(0);
	}
}
