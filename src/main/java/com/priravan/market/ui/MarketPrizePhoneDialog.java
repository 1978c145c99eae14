package com.priravan.market.ui;

import com.doki.anzhi.R;

import unnamed.AccountManager;
import unnamed.PrizeRedeemResult;

/**
 * Shows the phone-credit prize just won (EXTRA_FROM 2) or redeemed (EXTRA_FROM 1): the credit
 * goes to the phone bound to the account.
 */
public class MarketPrizePhoneDialog extends MarketPrizeGiftDialog {

	@Override
	protected CharSequence getMessage(PrizeRedeemResult result) {
		return getResString(AccountManager.getInstance(this).isBound() ? R.string.prize_phone_got
				: R.string.prize_phone_unbound);
	}
}
