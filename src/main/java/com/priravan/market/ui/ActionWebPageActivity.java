package com.priravan.market.ui;

import unnamed.AppUrl;
import unnamed.StringUtils;

/**
 * The web page of a market event (ACTION_ID, with the session ACTION_SID when a link gives one),
 * titled by the page itself; opened from a link with EXTRA_BACK2PARENT, closing it opens the main
 * screen.
 */
public class ActionWebPageActivity extends WebPageBaseActivity {

	private long actionId;
	private String actionSid;

	@Override
	protected void parseIntentParams() {
		actionId = getIntent().getLongExtra("ACTION_ID", 0);
		actionSid = getIntent().getStringExtra("ACTION_SID");
		logIntentParams(new Object[] { actionId, actionSid, getIntent().getIntExtra("EXTRA_FROM", 0) });
	}

	@Override
	protected String getPageUrl() {
		String url = AppUrl.resolve("/web/action/" + actionId);
		return StringUtils.isEmpty(actionSid) ? url : url + "?sid=" + actionSid;
	}

	@Override
	protected boolean isCustomTitle() {
		return true;
	}
}
