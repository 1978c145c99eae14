/*
 * Asks whether to download the emoji pack: either button closes the screen, and only the OK button
 * first calls EmojiPanelManager.prepare.
 */
package com.priravan.market.ui.zhiyoo;

import android.os.Bundle;
import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import unnamed.EmojiPanelManager;

/**
 * 询问是否下载表情包（以对话框样式显示的界面）；同意后在后台下载，下载好了表情面板的监听者
 * 收到 onEmojiPanelReady。
 */
public class EmojiDownloadDialog extends MarketBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emoji_download_dialog);
		findViewById(R.id.emoji_download_ok).setOnClickListener(this);
		// Both buttons share onClick, which tells them apart by view id.
		findViewById(R.id.emoji_download_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.emoji_download_ok) {
			EmojiPanelManager.getInstance(this).prepare(true, true);
		}
		finish();
	}
}
