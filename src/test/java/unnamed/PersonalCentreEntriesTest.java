/*
 * Drives the launched main screen through its account entries under Robolectric by tapping views,
 * reading the activity intents Robolectric records, and waiting with DeviceHost.await for the
 * asynchronous loads. A sign-in happens in one of two ways: signIn types into the login screen's
 * fields, and signInInBackground runs LoginRequest directly. When the app starts a screen for a
 * result, the test hands that result back to MainActivity with receiveResult. The application's
 * record of started activities is shared by every step, so some tests clear it before the tap they
 * check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ScreenProbe.findExact;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.doki.anzhi.AppStart;
import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.ui.AccountLogoutActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MyFavoritesActivity;
import com.priravan.market.ui.PersoninformationActivity;
import com.priravan.market.ui.zhiyoo.MyDiscussActivity;

import java.time.Duration;

import marketserver.MarketServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The account entries of the main screen from the start (AppStart.launch): the bar's avatar opens
 * the profile, the personal centre's rows open their screens (after a sign-in when signed out),
 * and a sign-in shows the user's follow count, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreEntriesTest {

	/**
	 * The application whose shadow records every started activity; nextStarted and the tests take
	 * intents from it in order.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// a fresh server: sign-ins change the users' sessions
		MarketServer.stop();
	}

	/** The main screen on the personal centre, its menu loaded. */
	private static View openCentre(MainActivity main) throws Exception {
		((ViewGroup) main.getNaviBarView()).getChildAt(2).performClick();
		// Tab view 2 is the page behind the third navigation-bar child clicked above.
		View centre = (View) main.getTabViews()[2];
		// The menu fills in later, so this waits until the discussion row's text is shown; find
		// returns null until then.
		DeviceHost.await(() -> findText(centre, main.getString(R.string.menu_my_discuss)) != null);
		return centre;
	}

	/** Signs in on the screen the intent opens, as the user types it. */
	private static void signIn(Intent intent) throws Exception {
		// ScreenProbe.start fails the test on a null intent and builds the activity named by the
		// intent's component, passing it the intent.
		Activity login = ScreenProbe.start(intent);
		((EditText) login.findViewById(R.id.login_account)).setText("xiaoming");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_submit).performClick();
		// On a successful sign-in the login screen finishes itself, and the next line requires its
		// result to be RESULT_OK.
		DeviceHost.await(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	/** The next screen the app opens, time passing meanwhile. */
	private Intent nextStarted() throws Exception {
		// Each check advances the main looper by 100 ms, so posts the app delays get a chance to
		// run before the next check.
		DeviceHost.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// peek leaves the intent in place; getNextStartedActivity below then removes and
			// returns it.
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		return shadowOf(app).getNextStartedActivity();
	}

	/** Signs in as the sign-in screen does, without it. */
	private void signInInBackground() throws Exception {
		// LoginRequest runs on its own thread, and join blocks until it ends, so the session
		// exists when the caller goes on.
		Thread t = new Thread(() -> new LoginRequest(app).setParams("xiaoming", "123456").execute());
		t.start();
		t.join();
	}

	@Test
	public void theAvatarOpensTheProfileWhichSignsOut() throws Exception {
		MainActivity main = AppStart.launch();
		signInInBackground();
		// The bar's left icon layout is the clickable avatar; the intent it starts is the next one
		// recorded.
		tap(main.findViewById(R.id.action_left_icon_lay));
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(PersoninformationActivity.class.getName(), profile.getComponent().getClassName());

		Activity screen = ScreenProbe.start(profile);
		// The logout entry is looked up only after it exists on the profile screen.
		DeviceHost.await(() -> screen.findViewById(R.id.my_logout) != null);
		screen.findViewById(R.id.my_logout).performClick();
		Activity logout = ScreenProbe.start(shadowOf(app).getNextStartedActivity());
		assertEquals(AccountLogoutActivity.class, logout.getClass());
		// Confirming on the logout screen makes the profile screen finish, which the await below
		// waits for.
		logout.findViewById(R.id.logout_confirm).performClick();
		DeviceHost.await(() -> screen.isFinishing());
		assertTrue(AccountManager.getInstance(app).isLogin());
	}

	@Test
	public void favouritesRowSignsInForTheFavouritesAndShowsThem() throws Exception {
		MainActivity main = AppStart.launch();
		View centre = openCentre(main);
		tap(findText(centre, main.getString(R.string.menu_favorites)));
		// signed out: the sign-in whose result MainActivity turns into the favourites
		assertEquals(20, shadowOf(main).getNextStartedActivityForResult().requestCode);

		// Clearing the recorded starts drops the sign-in intent from the first tap, so the intent
		// read next comes from the second tap.
		signInInBackground();
		shadowOf(app).clearNextStartedActivities();
		tap(findText(centre, main.getString(R.string.menu_favorites)));
		Activity favourites = ScreenProbe.start(shadowOf(app).getNextStartedActivity());
		assertEquals(MyFavoritesActivity.class, favourites.getClass());
		// The favourites load from the server, so this waits until an app title from its data is
		// shown.
		DeviceHost.await(() -> findText(favourites, "清理大师") != null);
	}

	@Test
	public void discussionsOpenAfterEverySignIn() throws Exception {
		MainActivity main = AppStart.launch();
		View centre = openCentre(main);
		// Two rounds show the entry still leads to the discussions after a logout and a second
		// sign-in.
		for (int i = 0; i < 2; i++) {
			tap(findText(centre, main.getString(R.string.menu_my_discuss)));
			ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(27, login.requestCode);
			// This drops the login intent from the application's list, so nextStarted below finds
			// the discussion screen rather than the login.
			shadowOf(app).clearNextStartedActivities();
			signIn(login.intent);
			// Robolectric does not return a result to the starting screen by itself, so the result
			// is handed to MainActivity here with the login intent.
			shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
			assertEquals(MyDiscussActivity.class.getName(), nextStarted().getComponent().getClassName());
			AccountManager.getInstance(app).logout();
			// Waits for the user sync to stop, so the next round starts signed out with no sync
			// still running.
			DeviceHost.await(() -> !AppManager.getInstance(app).isUserSyncRunning());
		}
	}

	@Test
	public void theFollowCellShowsTheUsersFollowsAfterSignIn() throws Exception {
		MainActivity main = AppStart.launch();
		View centre = openCentre(main);
		// The label is found by its whole text; its parent cell holds the count as child 0.
		View followCell = (View) findExact(centre, main.getString(R.string.account_info_follow)).getParent();
		TextView follows = (TextView) ((ViewGroup) followCell).getChildAt(0);
		// The count reads "-" while no one is signed in.
		assertEquals("-", follows.getText().toString());
		// xiaoming follows two apps, and now a third
		MarketServer.start().getData().list("follows").put(new JSONObject().put("uid", "1001").put("appId", 1003));
		// The prompt's sign-in intent is taken from the application's list, not as a for-result
		// start.
		tap(findText(centre, main.getString(R.string.account_sign_in_prompt)));
		signIn(shadowOf(app).getNextStartedActivity());
		// Two follows in the data plus the one added above give 3 once the signed-in user's data
		// arrives.
		DeviceHost.await(() -> "3".equals(follows.getText().toString()));
	}
}
