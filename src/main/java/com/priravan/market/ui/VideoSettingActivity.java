/*
 * Lists three radio buttons for ConfigManager's video auto play mode and saves the chosen mode on
 * every change. Button i has id i + 1 and stands for MODES[i] with the label LABELS[i].
 */
package com.priravan.market.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.doki.anzhi.R;

import unnamed.ConfigManager;

/**
 * 视频设置: when video banners play by themselves (always, on Wi-Fi only, never).
 */
public class VideoSettingActivity extends ActionBarActivity {

	private static final int[] MODES = { 1, 2, 0 };
	private static final int[] LABELS = { R.string.video_play_always, R.string.video_play_wifi, R.string.video_play_never };

	@Override
	public View createContentView() {
		RadioGroup group = new RadioGroup(this);
		int mode = ConfigManager.getInstance(this).getVideoAutoPlayMode();
		for (int i = 0; i < MODES.length; i++) {
			RadioButton button = new RadioButton(this);
			button.setId(i + 1);
			button.setText(LABELS[i]);
			group.addView(button);
			// A stored mode other than 1 or 2 checks the last button, whose mode is 0. For
			// example, 5 shows as 0.
			if (MODES[i] == mode || (i == MODES.length - 1 && mode != 1 && mode != 2)) {
				group.check(i + 1);
			}
		}
		// This is attached after the initial check, so selecting the stored mode does not write it
		// back.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup g, int checkedId) {
				ConfigManager.getInstance(VideoSettingActivity.this).setVideoAutoPlayMode(MODES[checkedId - 1]);
			}
		});
		return group;
	}
}
