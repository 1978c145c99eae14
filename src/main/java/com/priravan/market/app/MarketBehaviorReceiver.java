package com.priravan.market.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AccountManager;

/**
 * Hears that the user rated the market (ACTION_MARKED): the manage page's mark entry goes away.
 */
public class MarketBehaviorReceiver extends BroadcastReceiver {

	public static final String ACTION_MARKED = "com.doki.anzhi.action.MARKED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_MARKED.equals(intent.getAction())) {
			AccountManager.getInstance(context).setMarkEnabled(false);
		}
	}
}
