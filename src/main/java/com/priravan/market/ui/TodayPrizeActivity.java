/*
 * Shows a list screen of today's lottery prizes under the main action bar. The list starts with an
 * empty PrizeInfo list handed to FeedListAdapter2 along with the list view. The bar is kept in a
 * field so that onDestroy can take it off the AccountManager's listeners.
 */
package com.priravan.market.ui;

import android.view.View;

import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.FeedListAdapter2;
import unnamed.MainActionBar;
import unnamed.PrizeInfo;

/**
 * Today's prizes of the lottery, paged from the server; a tap on a prize opens its description.
 */
public class TodayPrizeActivity extends ActionBarActivity {

	private MainActionBar actionBar;

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setTitle(getResString(R.string.lottery_today_prize));
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		return actionBar;
	}

	@Override
	public View createContentView() {
		MarketListView listView = new MarketListView(this);
		listView.setAdapter(new FeedListAdapter2(this, new ArrayList<PrizeInfo>(), listView));
		return listView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same bar object that createActionBar made and stored in actionBar.
		AccountManager.getInstance(this).removeListener(actionBar);
	}
}
