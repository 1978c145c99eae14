/*
 * Builds a black full-screen frame in code, with a VideoView filling it and a padded white title
 * across its top. It then plays the BannerVideoInfo from the intent's EXTRA_VIDEO_INFO with the
 * standard media controls. If that extra is missing, of another type, or has a null video URL, the
 * screen closes at once.
 */
package com.priravan.market.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.priravan.market.model.BannerVideoInfo;

/**
 * Plays the video handed in EXTRA_VIDEO_INFO full screen, with its title over it.
 */
public class VideoActivity extends MarketBaseActivity {

	@Override
	public boolean hasActionBar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xff000000);
		VideoView video = new VideoView(this);
		root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		TextView title = new TextView(this);
		title.setTextColor(0xffffffff);
		int padding = dip2px(12f);
		title.setPadding(padding, padding, padding, padding);
		root.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		setContentView(root);
		// getExtras may be null, so the extra falls back to null, which the instanceof check below
		// rejects.
		Object extra = getIntent().getExtras() != null ? getIntent().getExtras().get("EXTRA_VIDEO_INFO") : null;
		if (!(extra instanceof BannerVideoInfo) || ((BannerVideoInfo) extra).getVideoUrl() == null) {
			finish();
			// Returning right after finish keeps the player from being set up with no video.
			return;
		}
		BannerVideoInfo info = (BannerVideoInfo) extra;
		title.setText(info.getTitle());
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(info.getVideoUrl()));
		video.start();
	}
}
