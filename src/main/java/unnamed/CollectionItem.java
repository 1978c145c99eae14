package unnamed;

/**
 * A collection card of a feed: a picture with a title that opens a collection of apps or posts.
 */
public class CollectionItem extends AppListItem {
	private int itemCount;

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
}
