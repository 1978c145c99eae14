package unnamed;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The inline player of a video banner: the video (a VideoView) over its cover picture, put into
 * the row's surface ({@link #getView()}). The row's play layer ({@link #setPlayLayout(View)}) hides
 * while the video plays and shows again once it stops, ends or fails. The state of the video is
 * kept on its {@link BannerVideoInfo} (see {@link VideoInfo}); a player may pass from row to row
 * with its video ({@link BannerVideoInfo#setPlayer}).
 */
public class ImageRequest {

	/** Loads the pictures a player shows: the row that holds it. */
	public interface ImageCallback extends ImageLoader.IconCacheListener {
	}

	private final MarketBaseActivity activity;
	private final BannerVideoInfo info;
	private final int playSource;
	private final FrameLayout view;
	private final ImageView coverView;
	private VideoView videoView;
	private View playLayout;
	private boolean completed;
	private boolean released;
	private boolean autoResume;

	/**
	 * @param playSource how the playback was asked for: 0 by itself (auto-play), 1 by a tap
	 */
	public ImageRequest(MarketBaseActivity activity, BannerVideoInfo info, int playSource) {
		this.activity = activity;
		this.info = info;
		this.playSource = playSource;
		view = new FrameLayout(activity);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		coverView = new ImageView(activity);
		coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public BannerVideoInfo getVideoInfo() {
		return info;
	}

	/** The player's view, for the row's surface. */
	public View getView() {
		return view;
	}

	public void setPlayLayout(View playLayout) {
		this.playLayout = playLayout;
	}

	/** Readies the video: a VideoView on the video's address (on the server) under the cover. */
	public void prepare() {
		if (videoView != null || released) {
			return;
		}
		videoView = new VideoView(activity);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				completed = true;
				stopShowing(4);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Logger.error("video banner failed: " + info.getVideoUrl() + " (" + what + ")");
				stopShowing(5);
				return true;
			}
		});
		view.addView(videoView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		videoView.setVideoURI(Uri.parse(AppUrl.resolve(info.getVideoUrl())));
		info.setState(1);
	}

	/** Loads the video's cover through the row, unless a cover is set already. */
	public void setImageCallback(ImageCallback callback) {
		if (coverView.getDrawable() == null && !StringUtils.isEmpty(info.getCoverUrl())) {
			ImageLoader.getInstance(activity).load(info.getCoverUrl(), callback);
		}
	}

	public void setCover(Drawable cover) {
		if (cover != null) {
			coverView.setImageDrawable(cover);
		}
	}

	/** Plays the video from where it stands (the start, or where it was paused). */
	public void start() {
		if (released) {
			return;
		}
		prepare();
		completed = false;
		autoResume = true;
		videoView.start();
		info.setState(2);
		coverView.setVisibility(View.GONE);
		if (playLayout != null) {
			playLayout.setVisibility(View.GONE);
		}
	}

	public void pause() {
		if (isPlaying()) {
			videoView.pause();
			info.setState(3);
		}
	}

	public boolean isPlaying() {
		return videoView != null && !released && videoView.isPlaying();
	}

	public boolean isPaused() {
		return !released && info.getState() == 3;
	}

	/** Whether the video played to its end. */
	public boolean isCompleted() {
		return completed;
	}

	/** Whether the video plays on when the screen comes back ({@link #onResume()}). */
	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	/** The screen came back: the video plays on if it was playing when the screen went. */
	public void onResume() {
		if (autoResume && !released && !completed && videoView != null && !isPlaying()) {
			start();
		}
	}

	/** The screen went away: the video pauses. */
	public void onPause() {
		pause();
	}

	/** Stops the video for good and lets its view go. */
	public void release() {
		if (released) {
			return;
		}
		released = true;
		if (videoView != null) {
			videoView.stopPlayback();
			view.removeView(videoView);
			videoView = null;
		}
		info.setState(0);
		coverView.setVisibility(View.VISIBLE);
		if (playLayout != null) {
			playLayout.setVisibility(View.VISIBLE);
		}
	}

	private void stopShowing(int state) {
		info.setState(state);
		coverView.setVisibility(View.VISIBLE);
		if (playLayout != null) {
			playLayout.setVisibility(View.VISIBLE);
		}
	}
}
