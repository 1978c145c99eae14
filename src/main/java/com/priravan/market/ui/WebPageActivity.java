package com.priravan.market.ui;

import unnamed.AppUrl;
import unnamed.StringUtils;

/**
 * A web page of the market: the one of EXTRA_URL (titled EXTRA_TITLE), or the shared page
 * EXTRA_SHARED_WEB_ID that a link opened (titled by the page itself).
 * {@link #appendParams} adds the user's parameters to a page address.
 */
public class WebPageActivity extends WebPageBaseActivity {

	private long sharedWebId;

	/**
	 * The address with the user's type, a session id and the kind of page that opens it
	 * (10 interact page, 11 app detail page) as parameters.
	 */
	public static String appendParams(String url, int userType, String sid, int from) {
		if (StringUtils.isEmpty(url)) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "usertype=" + userType + "&sid=" + sid + "&from=" + from;
	}

	@Override
	protected void parseIntentParams() {
		sharedWebId = getIntent().getLongExtra("EXTRA_SHARED_WEB_ID", 0);
		logIntentParams(new Object[] { sharedWebId, getIntent().getStringExtra("EXTRA_URL") });
	}

	@Override
	protected String getPageUrl() {
		return sharedWebId != 0 ? AppUrl.resolve("/web/special/" + sharedWebId) : super.getPageUrl();
	}

	@Override
	protected boolean isCustomTitle() {
		return sharedWebId != 0;
	}
}
