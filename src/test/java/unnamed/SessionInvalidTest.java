/*
 * Checks that a 9016 answer signs the user out. The user signs in for real through LoginRequest,
 * then the server's record gets a different SID, so the app's SID no longer finds a user. A points
 * redemption is then confirmed through its dialog. The test waits for the app to sign the user
 * out, show the invalid-account toast, clear the SID and start the account screen.
 */
package unnamed;

import static com.priravan.market.ui.AccountTransactionsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.doki.anzhi.R;
import com.priravan.market.ui.AccountLogoutActivity;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.MarketBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import marketserver.MarketServer;

/**
 * A reply with status 9016 (the session is no longer valid) signs the user out and opens the
 * sign-in screen: here the reply to a points redemption.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionInvalidTest {

	@Before
	public void setUp() {
		// The server is restarted before the test, so the test begins from a new server state.
		MarketServer.stop();
		MarketServer.start();
	}

	@Test
	public void redemptionWithAnEndedSessionSignsTheUserOut() throws Exception {
		Thread t = new Thread(() -> new LoginRequest(RuntimeEnvironment.getApplication())
				.setParams("xiaoming", "123456").execute());
		t.start();
		// The sign-in runs on its own thread, and join waits until that thread's execute call has
		// returned.
		t.join();
		final AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(account.isLogin());
		// The user signed in elsewhere: the server no longer knows this session.
		MarketServer.start().getData().find("users", "uid", "1001").put("sid", "S1001-elsewhere");

		MarketBaseActivity screen = Robolectric.buildActivity(AccountLogoutActivity.class).setup().get();
		// A balance of 100 covers the prize's 10 points, so the redemption goes on to its
		// confirmation dialog.
		AppStateManager.getInstance().setPointBalance(100);
		PrizeInfo prize = new PrizeInfo();
		prize.setId(1);
		prize.setPoints(10);
		AppStateManager.getInstance().redeemPoints(screen, prize);
		// Pressing the dialog's positive button sends the redemption that gets the 9016 answer.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();

		waitFor(() -> account.isLogin());
		waitFor(() -> screen.getString(R.string.account_invalid).equals(ShadowToast.getTextOfLatestToast()));
		// After sign-out the stored SID is the empty string.
		assertEquals("", account.getSID());
		assertEquals(AccountTransactionsActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
