package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.AppCardBase;
import unnamed.BaseItem;
import unnamed.DownloadButtonController;
import unnamed.MainActionBar;

/**
 * An app's details screen in its plainest form: the app of EXTRA_DATA (EXTRA_DATA_TYPE 1) as its
 * list row with the download button, and its brief below.
 */
public class AppDetailsActivity extends ActionBarActivity implements BaseItem.ItemListener {

	private MainActionBar actionBar;
	private AppCardBase card;

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		actionBar.setTitle(R.string.title_app_details);
		return actionBar;
	}

	@Override
	public View createContentView() {
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		AppInfo app = getIntent().getParcelableExtra("EXTRA_DATA");
		if (app != null) {
			card = new AppCardBase(this, null, app);
			card.setItemListener(this);
			card.setSubtitle(app.getVersionName());
			content.addView(card.getRootView());
			TextView brief = new TextView(this);
			brief.setId(R.id.app_details_brief);
			int padding = dip2px(15f);
			brief.setPadding(padding, padding, padding, padding);
			brief.setText(app.getBrief());
			content.addView(brief);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		return scroll;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (card != null) {
			card.refreshState();
		}
	}

	@Override
	public void onItemAction(BaseItem<?> item) {
		DownloadButtonController.runAction(this, card.getData(), card.getAction());
		card.refreshState();
	}

	@Override
	protected void onDestroy() {
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}
}
