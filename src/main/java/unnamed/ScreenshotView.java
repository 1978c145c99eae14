package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A screenshot of an app's detail page: its thumbnail, with a play mark when it stands for a
 * video. A tap is handed to the listener.
 */
public class ScreenshotView implements View.OnClickListener {

	/** Hears the taps on a screenshot. */
	public interface OnItemClickListener {
		void onItemClick(ScreenshotView view);
	}

	private final MarketBaseActivity activity;
	private final OnItemClickListener listener;
	private final FrameLayout rootView;
	private final ImageView imageView;
	private final TextView playMark;
	private String picUrl;
	private String thumbUrl;
	private ScreenshotInfo videoInfo;
	private int index;
	private int lastIndex;

	public ScreenshotView(MarketBaseActivity activity, String picUrl, String thumbUrl, ScreenshotInfo info,
			OnItemClickListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.picUrl = picUrl;
		rootView = new FrameLayout(activity);
		rootView.setBackgroundColor(activity.loadColor(R.color.detail_screenshot_bg));
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rootView.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		playMark = new TextView(activity);
		playMark.setText("▶");
		playMark.setTextColor(0xffffffff);
		playMark.setTextSize(28);
		rootView.addView(playMark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		rootView.setOnClickListener(this);
		setThumb(thumbUrl, info);
	}

	public View getRootView() {
		return rootView;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/** The thumbnail shown and the video it stands for (no video address: a picture). */
	public void setThumb(String thumbUrl, ScreenshotInfo info) {
		this.thumbUrl = thumbUrl;
		this.videoInfo = info;
		playMark.setVisibility(isVideo() ? View.VISIBLE : View.GONE);
	}

	public boolean isVideo() {
		return videoInfo != null && videoInfo.getVideoUrl() != null && videoInfo.getVideoUrl().length() > 0;
	}

	public ScreenshotInfo getVideoInfo() {
		return videoInfo;
	}

	/** The place of the screenshot among all of the page's. */
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/** The place, among the pictures (videos left out), of the last picture up to this one. */
	public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
	}

	/** The place of this picture among the pictures, as the screenshot viewer counts them. */
	public int getPosition() {
		return lastIndex;
	}

	/** Shows the thumbnail (the video's cover for a video). */
	public void loadImage() {
		String url = isVideo() && videoInfo.getCoverUrl() != null && videoInfo.getCoverUrl().length() > 0
				? videoInfo.getCoverUrl() : thumbUrl;
		ImageLoader.getInstance(activity).display(url, imageView, activity.getScreenWidth() / 3,
				activity.getScreenWidth() / 2);
	}

	/** Lets the thumbnail go. */
	public void release() {
		imageView.setImageDrawable(null);
		imageView.setTag(null);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemClick(this);
		}
	}
}
