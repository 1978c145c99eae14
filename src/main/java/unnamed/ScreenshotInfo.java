package unnamed;

/**
 * What a screenshot of an app's details is when it is a video: the video's id, address, title
 * and cover; a plain picture has no video address.
 */
public class ScreenshotInfo {

	private String videoId;
	private String videoUrl;
	private String videoTitle;
	private String coverUrl;

	public ScreenshotInfo() {
	}

	public ScreenshotInfo(String videoId, String videoUrl, String videoTitle, String coverUrl) {
		this.videoId = videoId;
		this.videoUrl = videoUrl;
		this.videoTitle = videoTitle;
		this.coverUrl = coverUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public String getCoverUrl() {
		return coverUrl;
	}
}
