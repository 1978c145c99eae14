/*
 * Edits the user name in the shared account_edit layout, prefilled from USER_ACCOUNT. Tapping save
 * trims the text and sends UPDATE_ACCOUNT with ACCOUNT on a background task. On STATUS_OK it
 * stores the name in AccountManager, shows a toast and finishes; otherwise it shows the server's
 * message or a generic failure.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.doki.anzhi.R;

import unnamed.AccountEditRequest;
import unnamed.AccountManager;
import unnamed.BaseRequest;
import unnamed.TaskExecutor;

/**
 * Changes the account's user name (once, where the account allows it). Gets USER_ACCOUNT, the
 * name shown now, and IS_THIRD_LOGIN.
 */
public class PersoninformationResetUserName extends MarketBaseActivity implements View.OnClickListener {

	private EditText nameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.reset_user_name_title);
		setContentView(R.layout.account_edit);
		nameText = (EditText) findViewById(R.id.account_edit_first);
		nameText.setHint(R.string.reset_user_name_hint);
		nameText.setText(getIntent().getStringExtra("USER_ACCOUNT"));
		findViewById(R.id.account_edit_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String name = nameText.getText().toString().trim();
		// Blank or all-space input is ignored, with no request and no message.
		if (TextUtils.isEmpty(name)) {
			return;
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				StringBuilder message = new StringBuilder();
				if (new AccountEditRequest(PersoninformationResetUserName.this, "UPDATE_ACCOUNT")
						.setParams("ACCOUNT", name).setOutput(message).execute() == BaseRequest.STATUS_OK) {
					// The local account is updated only after the server has accepted the new
					// name.
					AccountManager.getInstance(PersoninformationResetUserName.this).setUserAccount(name);
					showToast(R.string.account_edit_done, Toast.LENGTH_SHORT);
					runOnUi(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				} else {
					// Falls back to the stock failure text when the request left message empty.
					showToast(message.length() > 0 ? message : getString(R.string.account_edit_failed),
							Toast.LENGTH_SHORT);
				}
			}
		});
	}
}
