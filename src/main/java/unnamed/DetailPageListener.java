package unnamed;

/**
 * The page of an app's details, told by its screen whether a video plays at the top of the page
 * (the header then shows over the video instead of over the blurred icon).
 */
public interface DetailPageListener {
	void applyTopVideoState(boolean hasTopVideo);
}
