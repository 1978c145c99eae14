package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;

import unnamed.BaseRequest;
import unnamed.FollowManager;
import unnamed.LoginRequest;
import unnamed.TaskExecutor;

/**
 * The sign-in screen that every login check opens: it signs in with account and password
 * against the market server's account service (LOGIN). PAGE_TYPE tells
 * why a login is needed (1 vote or praise, 2 follow or gift, 11 grab a gift, 12 sign in again,
 * with the account in "login_account"). Once signed in it starts the sync of the user's state
 * (AppManager.startUserSync) and returns RESULT_OK; left with back, the screens waiting on it hear
 * CLOSE_LOGIN_PRESS_BACK.
 */
public class AccountTransactionsActivity extends MarketBaseActivity implements View.OnClickListener {

	/** How the sign-in screen was left. */
	public enum LoginResult {
		CLOSE_LOGIN_PRESS_BACK
	}

	private EditText accountText;
	private EditText passwordText;
	private View submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login);
		accountText = (EditText) findViewById(R.id.login_account);
		passwordText = (EditText) findViewById(R.id.login_password);
		submitButton = findViewById(R.id.login_submit);
		submitButton.setOnClickListener(this);
		Intent intent = getIntent();
		int pageType = intent.getIntExtra("PAGE_TYPE", 0);
		((TextView) findViewById(R.id.login_hint)).setText(getHint(pageType));
		if (pageType == 12 && intent.getStringExtra("login_account") != null) {
			accountText.setText(intent.getStringExtra("login_account"));
		}
	}

	private int getHint(int pageType) {
		switch (pageType) {
		case 1:
			return R.string.login_hint_vote;
		case 2:
			return R.string.login_hint_follow;
		case 11:
			return R.string.login_hint_gift;
		case 12:
			return R.string.login_hint_again;
		default:
			return R.string.login_hint;
		}
	}

	@Override
	public void onClick(View v) {
		final String account = accountText.getText().toString().trim();
		final String password = passwordText.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			showToast(R.string.login_empty, Toast.LENGTH_SHORT);
			return;
		}
		submitButton.setEnabled(false);
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				StringBuilder message = new StringBuilder();
				int status = new LoginRequest(AccountTransactionsActivity.this).setParams(account, password)
						.setOutput(message).execute();
				onLoginDone(status, message.toString());
			}
		});
	}

	private void onLoginDone(final int status, final String message) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (status == BaseRequest.STATUS_OK) {
					// the signed-in user's state loads; its end (a mode change) opens what waits on the sign-in
					AppManager.getInstance(AccountTransactionsActivity.this).startUserSync();
					setResult(RESULT_OK);
					finish();
					return;
				}
				submitButton.setEnabled(true);
				if (TextUtils.isEmpty(message)) {
					showToast(R.string.login_failed, Toast.LENGTH_SHORT);
				} else {
					showToast(message, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	protected boolean goBack() {
		setResult(RESULT_CANCELED);
		finish();
		FollowManager.notifyLoginResult(LoginResult.CLOSE_LOGIN_PRESS_BACK);
		return true;
	}
}
