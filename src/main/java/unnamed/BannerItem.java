package unnamed;

/**
 * A single picture banner of a feed that opens its target.
 */
public class BannerItem extends AppListItem {
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
