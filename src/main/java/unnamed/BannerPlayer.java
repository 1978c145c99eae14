package unnamed;

import android.view.View;

import com.priravan.market.model.BannerVideoInfo;

/**
 * A list row that plays its video inline; VideoBannerManager keeps one of them current and
 * plays the topmost visible one when a list stops scrolling.
 */
public interface BannerPlayer {

	/** The video the row plays. */
	BannerVideoInfo getVideoInfo();

	/** The view the video plays in. */
	View getVideoView();

	/** The player the row uses; rows may share one. */
	Object getPlayer();

	/** Stops the video and lets its player go. */
	void stopVideo();

	/** Pauses the video where it is. */
	void pauseVideo();
}
