/*
 * Builds the prize screen in code: an optional hint line, a row of three equal tabs and a frame
 * holding one page per tab. selectTab makes each page the first time its tab is picked, then only
 * hides or shows it. The screen registers with AppStateManager as a redeem listener, so a finished
 * redemption refreshes the redeem tab, and it unregisters on destroy.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.GiftInfo;
import com.priravan.market.net.protocol.tms.UserWealthProtocol;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.AppStateManager;
import unnamed.BaseRequest;
import unnamed.GiftAdapter;
import unnamed.MainActionBar;
import unnamed.PointBalance;
import unnamed.PointDetailItem;
import unnamed.PointDetailListAdapter;
import unnamed.PrizeInfo;
import unnamed.SubscribeItemListAdapter;
import unnamed.TaskExecutor;

/**
 * My prizes: the gift packs won or redeemed, the prizes that points buy, and the point history,
 * one tab each; EXTRA_TAB_INDEX picks the tab shown first. Without EXTRA_TYPE 1 (no phone bound
 * to the account) a line says where phone credit goes. The signed-in user's points are loaded
 * when it opens, for the redemptions; a redemption that waited for the user to sign in (request
 * 100) goes on when the sign-in succeeds.
 */
public class NumBoxActivity extends ActionBarActivity implements AppStateManager.RedeemListener {

	/**
	 * TAB_TITLES, TAB_IDS, pages and tabs are parallel arrays indexed by tab position 0 to 2, so
	 * their lengths must stay equal.
	 */
	private static final int[] TAB_TITLES = { R.string.gift_list_title, R.string.point_redeem_sale,
			R.string.point_detail_title };
	private static final int[] TAB_IDS = { R.id.numbox_tab_gift, R.id.numbox_tab_redeem, R.id.numbox_tab_points };

	/**
	 * Each slot stays null until the tab at that index is first selected.
	 */
	private final View[] pages = new View[TAB_TITLES.length];
	private final TextView[] tabs = new TextView[TAB_TITLES.length];
	private FrameLayout pageFrame;
	private SubscribeItemListAdapter redeemAdapter;
	private MainActionBar actionBar;

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setTitle(getResString(R.string.my_prize_title));
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		return actionBar;
	}

	@Override
	public View createContentView() {
		AppStateManager.getInstance().addRedeemListener(this);
		if (!AccountManager.getInstance(this).isLogin()) {
			// Runs off the UI thread; the balance is stored in AppStateManager only when the
			// request returns STATUS_OK, so a failed call leaves the stored balance as it was.
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					PointBalance balance = new PointBalance();
					if (new UserWealthProtocol(NumBoxActivity.this).setOutput(balance).execute() == BaseRequest.STATUS_OK) {
						AppStateManager.getInstance().setPointBalance(balance.getBalance());
					}
				}
			});
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (getIntent().getIntExtra("EXTRA_TYPE", 0) != 1) {
			TextView hint = new TextView(this);
			hint.setText(R.string.prize_phone_unbound);
			hint.setPadding(dip2px(12f), dip2px(6f), dip2px(12f), dip2px(6f));
			root.addView(hint);
		}
		LinearLayout tabBar = new LinearLayout(this);
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i] = new TextView(this);
			tabs[i].setId(TAB_IDS[i]);
			tabs[i].setText(TAB_TITLES[i]);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the row, 40dp high.
			tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, dip2px(40f), 1));
		}
		root.addView(tabBar);
		pageFrame = new FrameLayout(this);
		// Height 0 with weight 1 lets the page frame take all the height left under the hint and
		// the tab bar.
		root.addView(pageFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// The requested tab is clamped to 0..2, so an index of 7 becomes 2 and -1 becomes 0.
		selectTab(Math.max(0, Math.min(tabs.length - 1, getIntent().getIntExtra("EXTRA_TAB_INDEX", 0))));
		return root;
	}

	private void selectTab(int index) {
		if (pages[index] == null) {
			FrameLayout page = new FrameLayout(this);
			MarketListView list = new MarketListView(this);
			TextView empty = new TextView(this);
			empty.setGravity(Gravity.CENTER);
			empty.setText(R.string.no_content);
			page.addView(empty);
			page.addView(list);
			// The centered no-content text sits under the list and shows while the adapter is
			// empty.
			list.setEmptyView(empty);
			if (index == 0) {
				list.setAdapter(new GiftAdapter(this, new ArrayList<GiftInfo>(), list));
			} else if (index == 1) {
				// Kept in a field so onRedeemed can refresh an entry; it stays null until tab 1 is
				// first opened, and redemptions reported before then are ignored.
				redeemAdapter = new SubscribeItemListAdapter(this, new ArrayList<PrizeInfo>(), list, false);
				list.setAdapter(redeemAdapter);
			} else {
				list.setAdapter(new PointDetailListAdapter(this, new ArrayList<PointDetailItem>(), list));
			}
			pageFrame.addView(page);
			pages[index] = page;
		}
		// Only the chosen tab is marked selected and given the highlight color, and every page
		// already built is hidden except the chosen one.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			tabs[i].setTextColor(loadColor(i == index ? R.color.prize_due_color : R.color.item_title));
			if (pages[i] != null) {
				pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void onRedeemed(PrizeInfo item) {
		if (redeemAdapter != null) {
			redeemAdapter.refreshItemById(item.getId());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 coming back with RESULT_OK resumes the redemption of the item that
		// AppStateManager kept as selected.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			AppStateManager.getInstance().redeemPoints(this, AppStateManager.getInstance().getSelectedItem());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppStateManager.getInstance().removeRedeemListener(this);
		AccountManager.getInstance(this).removeListener(actionBar);
	}
}
