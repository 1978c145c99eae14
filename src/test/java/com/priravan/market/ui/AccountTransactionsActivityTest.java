/*
 * Drives the sign-in screen by filling its account and password fields and tapping submit, then
 * checks the AccountManager singleton and the screen's result. A fresh server is started before
 * each test. The static waitFor helper, which other screens' tests also import, pumps the main
 * looper until background replies have been delivered.
 */
package com.priravan.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.doki.anzhi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import marketserver.MarketServer;
import unnamed.AccountManager;

/**
 * Sign-in and sign-out against the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTransactionsActivityTest {

	@Before
	public void setUp() {
		// A fresh server: the tests change the users' data.
		MarketServer.stop();
		MarketServer.start();
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Each call gets 30000 ms, and a condition still false after that fails the test with
		// "timed out"; a condition already true returns at once without idling the looper.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idle() runs the tasks already posted to the main looper, and the 20 ms sleep gives a
			// background thread time to post its result before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void submit(Activity activity, String account, String password) {
		((EditText) activity.findViewById(R.id.login_account)).setText(account);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_submit).performClick();
	}

	@Test
	public void signInStoresTheAccountAndSignOutClearsIt() throws Exception {
		final Activity activity = Robolectric.buildActivity(AccountTransactionsActivity.class).setup().get();
		AccountManager account = AccountManager.getInstance(activity);
		assertTrue(account.isLogin());

		submit(activity, "xiaoming", "123456");
		// A successful sign-in finishes the screen with RESULT_OK, so waiting for isFinishing
		// covers the whole request round trip.
		waitFor(() -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertFalse(account.isLogin());
		assertEquals(1001L, account.getUserId());
		assertEquals("xiaoming", account.getUserAccount());
		assertEquals("明明", account.getNickName());
		assertTrue(account.getSID().length() > 0);

		account.logout();
		assertTrue(account.isLogin());
		assertEquals(0L, account.getUserId());
		assertEquals("", account.getSID());
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
		final Activity activity = Robolectric.buildActivity(AccountTransactionsActivity.class).setup().get();
		submit(activity, "xiaoming", "wrong");
		// The test waits for any toast to appear and then checks its text, which is the server's
		// refusal message; the screen must stay open.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(AccountManager.getInstance(activity).isLogin());
	}
}
