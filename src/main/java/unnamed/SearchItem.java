package unnamed;

/**
 * A video card of a feed (item type 31): a video's cover and title ({@link #getVideoUrl()}) with
 * the apps it is about.
 */
public class SearchItem extends AppListItem2 {

	private String videoUrl;

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
