package unnamed;

import com.priravan.market.model.LaunchBaseInfo;

/**
 * A row the server places among search results at a position: a banner (type 0,
 * {@link BannerItemData}) or a topic card (type 1, {@link TopicItemData}), with its title, image
 * and where a tap leads.
 */
public class RecommendItem extends AppRef {

	private int type;
	private int position;
	private String title;
	private String imageUrl;
	private LaunchBaseInfo launchInfo;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public LaunchBaseInfo getLaunchInfo() {
		return launchInfo;
	}

	public void setLaunchInfo(LaunchBaseInfo launchInfo) {
		this.launchInfo = launchInfo;
	}
}
