package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;

import com.doki.anzhi.R;

import unnamed.AccountManager;

/**
 * Asks before signing the user out; signing out closes the screens of the signed-in user.
 */
public class AccountLogoutActivity extends MarketBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.logout_title);
		setContentView(R.layout.account_logout);
		findViewById(R.id.logout_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AccountManager.getInstance(this).logout();
		finish();
	}
}
