/*
 * Checks the profile screen and the edit screens it opens, restarting MarketServer for each test
 * because tests change the users' data. signIn runs LoginRequest on a separate thread and returns
 * its status. editFromProfile builds the profile, clicks a row, builds the screen from the intent
 * that row started, types into its first and optional second field and presses save. Results are
 * checked by signing in again with old and new credentials, by AccountManager's stored values, and
 * for the avatar by the bytes the server serves. Most checks use waitFor, since saving and loading
 * finish asynchronously.
 */
package com.priravan.market.ui;

import static com.priravan.market.ui.AccountTransactionsActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.doki.anzhi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import marketserver.MarketServer;
import unnamed.AccountManager;
import unnamed.AppUrl;
import unnamed.FileUtils;
import unnamed.LoginRequest;

/**
 * The profile screen against the market-server stand-in: signed out it sends to the sign-in
 * screen; signed in it shows the stored user and uploads a new avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class PersoninformationActivityTest {

	@Before
	public void setUp() {
		// A fresh server: the tests change the users' data.
		MarketServer.stop();
		MarketServer.start();
	}

	private static void signIn() throws Exception {
		// Signs in the first fixture account and fails unless the status is 200.
		assertEquals(200, signIn("xiaoming", "123456"));
	}

	private static int signIn(String account, String password) throws Exception {
		// The one-element array carries the status out of the lambda, which may capture only
		// effectively final locals; join makes the write visible here.
		final int[] status = new int[1];
		Thread t = new Thread(() -> status[0] = new LoginRequest(RuntimeEnvironment.getApplication())
				.setParams(account, password).execute());
		t.start();
		t.join();
		return status[0];
	}

	/** Opens the profile's row and the screen it starts, with the texts typed and saved. */
	private static Activity editFromProfile(int row, Class<? extends Activity> screen, String... texts)
			throws Exception {
		final Activity profile = Robolectric.buildActivity(PersoninformationActivity.class).setup().get();
		// The row exists only after the profile has loaded.
		waitFor(() -> profile.findViewById(row) != null);
		profile.findViewById(row).performClick();
		// The edit screen is built from the intent the row started, so it sees the extras the
		// profile put in.
		Activity edit = Robolectric.buildActivity(screen, shadowOf(profile).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.account_edit_first)).setText(texts[0]);
		// The second field is filled only when a second text is given.
		if (texts.length > 1) {
			((EditText) edit.findViewById(R.id.account_edit_second)).setText(texts[1]);
		}
		edit.findViewById(R.id.account_edit_save).performClick();
		return edit;
	}

	@Test
	public void aChangedPasswordSignsInAndAWrongOldOneIsRefused() throws Exception {
		signIn();
		// A wrong old password is refused: the toast shows and the screen stays open.
		Activity refused = editFromProfile(R.id.my_lin_reset_psw, ChangePasswordActivity.class, "000000", "abcdef");
		waitFor(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(refused.isFinishing());

		// With the right old password the screen closes; afterwards the old password gets 300 and
		// the new one 200.
		Activity edit = editFromProfile(R.id.my_lin_reset_psw, ChangePasswordActivity.class, "123456", "abcdef");
		waitFor(() -> edit.isFinishing());
		assertEquals(300, signIn("xiaoming", "123456"));
		assertEquals(200, signIn("xiaoming", "abcdef"));
	}

	@Test
	public void aChangedUserNameIsKeptOnTheServerAndInTheAccount() throws Exception {
		signIn();
		// A single text: only the new user name is typed.
		Activity edit = editFromProfile(R.id.my_lin_username, PersoninformationResetUserName.class, "xiaoming2");
		waitFor(() -> edit.isFinishing());
		// Both the account store and the server hold the new name, so signing in with it and the
		// unchanged password gives 200.
		assertEquals("xiaoming2", AccountManager.getInstance(edit).getUserAccount());
		assertEquals(200, signIn("xiaoming2", "123456"));
	}

	@Test
	public void signedOutOpensTheSignInScreen() {
		// Signed out, building the profile alone starts the sign-in activity; no click is needed.
		Activity activity = Robolectric.buildActivity(PersoninformationActivity.class).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AccountTransactionsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void signedInShowsTheStoredUser() throws Exception {
		signIn();
		final Activity activity = Robolectric.buildActivity(PersoninformationActivity.class).setup().get();
		// Signed in, the profile starts no other activity when it is created.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// The name fields fill in only after loading, so the first is waited for and the second
		// read after.
		waitFor(() -> activity.findViewById(R.id.my_user_name) != null
				&& "小明".contentEquals(((TextView) activity.findViewById(R.id.my_user_name)).getText()));
		assertEquals("明明", ((TextView) activity.findViewById(R.id.my_nick_name)).getText().toString());
	}

	@Test
	public void uploadedAvatarIsStoredOnTheServerAndInTheAccount() throws Exception {
		signIn();
		final AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
		// The URL before the upload; the wait below ends when it changes.
		final String oldUrl = account.getAvatarUrl();
		PersoninformationActivity activity = Robolectric.buildActivity(PersoninformationActivity.class).setup().get();
		// What the crop screen leaves behind.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// A solid 40 by 40 PNG at quality 100, written under the cache file name checked here.
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(FileUtils.getCacheDir() + "avatar_corp_cache")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// Delivers RESULT_OK for request 12 directly with no intent data, so the screen must take
		// the image from the cache file.
		activity.onActivityResult(12, Activity.RESULT_OK, null);
		waitFor(() -> !oldUrl.equals(account.getAvatarUrl()));

		String url = account.getAvatarUrl();
		// The new URL is a server path under /files/avatars/ beginning with uid 1001; passing url
		// as the message prints it when the check fails.
		assertTrue(url, url.startsWith("/files/avatars/1001-"));
		// The local copy is named by the URL's String.hashCode inside the cache directory.
		File kept = new File(FileUtils.getCacheDir() + url.hashCode());
		assertTrue(kept.isFile());
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		// AppUrl.resolve turns the server path into a full URL, so the file the server stores is
		// downloaded.
		try (InputStream in = new URL(AppUrl.resolve(url)).openStream()) {
			byte[] b = new byte[4096];
			// Copies the served bytes in 4096-byte chunks until read returns -1.
			for (int n; (n = in.read(b)) > 0;) {
				served.write(b, 0, n);
			}
		}
		// The kept copy and the served file must match byte for byte.
		assertArrayEquals(Files.readAllBytes(kept.toPath()), served.toByteArray());
	}

	@Test
	public void changedNicknameShowsOnTheProfile() throws Exception {
		signIn();
		final Activity profile = Robolectric.buildActivity(PersoninformationActivity.class).setup().get();
		waitFor(() -> profile.findViewById(R.id.my_lin_nick_name) != null);
		profile.findViewById(R.id.my_lin_nick_name).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		// The row passes the current nickname to the edit screen in the NICK_NAME extra.
		assertEquals("明明", intent.getStringExtra("NICK_NAME"));

		Activity edit = Robolectric.buildActivity(PersoninformationResetNickName.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.account_edit_first)).setText("小明同学");
		edit.findViewById(R.id.account_edit_save).performClick();
		waitFor(() -> edit.isFinishing());
		// The profile that stays open behind the editor shows the new nickname, and the account
		// store keeps it.
		waitFor(() -> "小明同学".contentEquals(((TextView) profile.findViewById(R.id.my_nick_name)).getText()));
		assertEquals("小明同学", AccountManager.getInstance(profile).getNickName());
	}

	@Test
	public void signingOutClosesTheProfile() throws Exception {
		signIn();
		final Activity profile = Robolectric.buildActivity(PersoninformationActivity.class).setup().get();
		waitFor(() -> profile.findViewById(R.id.my_logout) != null);
		profile.findViewById(R.id.my_logout).performClick();
		// The logout row opens a confirm screen rather than signing out at once.
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(AccountLogoutActivity.class.getName(), intent.getComponent().getClassName());

		// Confirming on the logout screen is what closes the profile.
		Robolectric.buildActivity(AccountLogoutActivity.class, intent).setup().get()
				.findViewById(R.id.logout_confirm).performClick();
		waitFor(() -> profile.isFinishing());
		assertTrue(AccountManager.getInstance(profile).isLogin());
	}
}
