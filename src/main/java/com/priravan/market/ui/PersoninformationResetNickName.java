/*
 * Edits the nickname in the shared account_edit layout, prefilled from NICK_NAME. Tapping save
 * trims the text and sends UPDATE_NICK with NICK on a background task. On STATUS_OK it stores the
 * name in AccountManager, shows a toast and finishes; otherwise it shows the server's message or a
 * generic failure.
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
 * Changes the account's nickname. Gets NICK_NAME, the nickname now, and IS_THIRD_LOGIN.
 */
public class PersoninformationResetNickName extends MarketBaseActivity implements View.OnClickListener {

	private EditText nickText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.reset_nick_name_title);
		setContentView(R.layout.account_edit);
		nickText = (EditText) findViewById(R.id.account_edit_first);
		nickText.setHint(R.string.reset_nick_name_hint);
		nickText.setText(getIntent().getStringExtra("NICK_NAME"));
		findViewById(R.id.account_edit_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String nick = nickText.getText().toString().trim();
		// A blank or all-space entry does nothing: no request is sent and no message is shown.
		if (TextUtils.isEmpty(nick)) {
			return;
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				StringBuilder message = new StringBuilder();
				if (new AccountEditRequest(PersoninformationResetNickName.this, "UPDATE_NICK")
						.setParams("NICK", nick).setOutput(message).execute() == BaseRequest.STATUS_OK) {
					AccountManager.getInstance(PersoninformationResetNickName.this).setNickName(nick);
					showToast(R.string.account_edit_done, Toast.LENGTH_SHORT);
					// finish is posted to the UI thread because this code runs on the worker.
					runOnUi(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				} else {
					// The request writes any server message into message; when it wrote none, the
					// stock failure text is shown instead.
					showToast(message.length() > 0 ? message : getString(R.string.account_edit_failed),
							Toast.LENGTH_SHORT);
				}
			}
		});
	}
}
