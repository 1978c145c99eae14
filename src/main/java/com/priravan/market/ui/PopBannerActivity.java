/*
 * Builds a full-screen overlay in code: the chosen pop banner's picture, inset 30dp on each side,
 * with a close label at the top right. Tapping the picture runs followJump and then finishes;
 * tapping close only finishes.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.LaunchBaseInfo;

import unnamed.ActionDispatcher;
import unnamed.AppUrl;
import unnamed.BannerInfo;
import unnamed.ImageLoader;

/**
 * The banner that pops up over a tab: the picture of the page display's pop banner (POP_DISPLAY,
 * the one of BANNER_ID when given) over the screen; a tap follows its jump (the launch entry
 * JUMP_DEFINE when handed over, else the banner's launch entry or link) and a close button closes
 * it.
 */
public class PopBannerActivity extends MarketBaseActivity {

	private BannerInfo banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String bannerId = getIntent().getStringExtra("BANNER_ID");
		// When BANNER_ID is given but differs from the banner AppManager returns, the banner is
		// dropped. No picture is loaded then, and a tap can only follow JUMP_DEFINE.
		banner = AppManager.getInstance(this).getAvailablePopBanner(getIntent().getIntExtra("POP_DISPLAY", 0), -1, true);
		if (banner != null && bannerId != null && !bannerId.equals(banner.getBannerId())) {
			banner = null;
		}
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0x99000000);
		ImageView picture = new ImageView(this);
		picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				followJump();
				// finish runs after followJump, so any screen the jump starts opens as this
				// overlay closes.
				finish();
			}
		});
		int margin = dip2px(30f);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(margin, margin, margin, margin);
		root.addView(picture, params);
		if (banner != null) {
			// The picture is loaded bounded by the screen's width and height.
			ImageLoader.getInstance(this).display(banner.getImageUrl(), picture, getScreenWidth(),
					getResources().getDisplayMetrics().heightPixels);
		}
		TextView close = new TextView(this);
		close.setText(R.string.close);
		close.setTextColor(0xffffffff);
		int padding = dip2px(8f);
		close.setPadding(padding, padding, padding, padding);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setContentView(root);
	}

	private void followJump() {
		// Order of choice: a JUMP_DEFINE parsed by ActionDispatcher wins. Without it, the banner's
		// own launch entry is used. With no launch entry, the banner's link opens in
		// WebPageActivity after AppUrl.resolve. With none of these, the tap only closes the
		// overlay.
		String jump = getIntent().getStringExtra("JUMP_DEFINE");
		LaunchBaseInfo info = jump != null ? ActionDispatcher.getInstance().parseLaunchInfo(jump)
				: banner == null ? null : banner.getLaunchInfo();
		if (info != null) {
			// BANNER_ID goes along with the dispatch, and is null when it was not handed over.
			ActionDispatcher.getInstance().dispatch(info, this, 1, getIntent().getStringExtra("BANNER_ID"));
		} else if (banner != null && banner.getLinkUrl() != null) {
			Intent intent = new Intent(this, WebPageActivity.class);
			intent.putExtra("EXTRA_URL", AppUrl.resolve(banner.getLinkUrl()));
			startActivity(intent);
		}
	}
}
