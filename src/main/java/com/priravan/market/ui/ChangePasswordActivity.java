/*
 * Changes the account password from a two-field form. A tap on save reads both fields on the UI
 * thread and sends an AccountEditRequest on a background task. On success it toasts and finishes
 * the screen; otherwise it toasts the server's message, or a generic failure text when the server
 * gave none.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.doki.anzhi.R;

import unnamed.AccountEditRequest;
import unnamed.BaseRequest;
import unnamed.TaskExecutor;

/**
 * Changes the account's password: the old one, then the new one.
 */
public class ChangePasswordActivity extends MarketBaseActivity implements View.OnClickListener {

	private EditText oldText;
	private EditText newText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.change_password_title);
		setContentView(R.layout.account_edit);
		oldText = (EditText) findViewById(R.id.account_edit_first);
		newText = (EditText) findViewById(R.id.account_edit_second);
		oldText.setHint(R.string.change_password_old);
		newText.setHint(R.string.change_password_new);
		// Both fields use the password variation, so the typed characters are masked.
		oldText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The second field is made visible explicitly for the new password.
		newText.setVisibility(View.VISIBLE);
		findViewById(R.id.account_edit_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The texts are read on the UI thread here, before the work moves to the background.
		final String oldPassword = oldText.getText().toString();
		final String newPassword = newText.getText().toString();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Collects any message the request writes, used only on failure.
				StringBuilder message = new StringBuilder();
				if (new AccountEditRequest(ChangePasswordActivity.this, "CHANGE_PASSWORD")
						.setParams("OLD_PASSWORD", oldPassword, "NEW_PASSWORD", newPassword).setOutput(message)
						.execute() == BaseRequest.STATUS_OK) {
					showToast(R.string.account_edit_done, Toast.LENGTH_SHORT);
					// finish is posted to the UI thread because this code runs on the background
					// task.
					runOnUi(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				} else {
					// An empty server message falls back to the generic failure string.
					showToast(message.length() > 0 ? message : getString(R.string.account_edit_failed),
							Toast.LENGTH_SHORT);
				}
			}
		});
	}
}
