package unnamed;

import android.content.Context;

import com.priravan.market.model.BannerVideoInfo;

/**
 * Reports the playing of inline videos (banner videos) as analytics events.
 */
public class VideoReporter {

	/**
	 * A video started playing.
	 *
	 * @param progress where it started, in seconds
	 * @param source how it was asked for: 0 by itself (auto-play), 1 by a tap
	 */
	public static void reportPlay(Context context, BannerVideoInfo video, int progress, int source) {
		new EventTask(context).setParams("VIDEO_ID", video.getVideoId()).setParams("VIDEO_PROGRESS", progress)
				.setParams("VIDEO_SOURCE", source).setPath(Analytics.getPath()).execute();
	}
}
