/*
 * Drives ShareManager against a package manager set up by setUp. setUp adds a system SMS activity
 * that takes SENDTO with the smsto scheme and installs two of the share packages. It then resets
 * AppManager so the list of installed packages is read again. shareTo opens the six-target grid
 * and clicks one position. The test then checks what each target does: a message dialog, a
 * listener result, or the SMS intent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

	private MarketBaseActivity activity;

	private final List<int[]> results = new ArrayList<int[]>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MarketBaseActivity.class).setup().get();
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		// the system SMS app
		ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.ComposeMessageActivity");
		ActivityInfo ai = pm.addActivityIfNotPresent(sms);
		// The system flag and the smsto filter let the SMS target resolve to this activity, as the
		// last check in the test expects.
		ai.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		IntentFilter filter = new IntentFilter("android.intent.action.SENDTO");
		filter.addDataScheme("smsto");
		pm.addIntentFilterForActivity(sms, filter);
		// QQ and Weibo are on the device, WeChat is not
		for (String pkg : new String[] { "com.tencent.mobileqq", "com.sina.weibo" }) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = pkg;
			pm.installPackage(pi);
		}
		// AppManager reads the installed packages once; this test installs without broadcasts
		TestSingletons.reset(AppManager.class);
	}

	/** Opens the share grid for a post and picks the target at the position. */
	private void shareTo(int position) throws Exception {
		ShareManager manager = new ShareManager(activity);
		manager.setAndShare("好帖", null, "快来看", "http://127.0.0.1/thread?id=7", null, null,
				new ShareManager.ShareListener() {
					@Override
					public void onShareResult(int result, int type) {
						// Each listener call is kept as [result, type], so the test can count the
						// calls and check their values.
						results.add(new int[] { result, type });
					}
				});
		// the targets are gathered in the background, then the grid shows
		Dialog before = ShadowDialog.getLatestDialog();
		Dialog grid = before;
		// Polls up to 250 times, 20 ms apart, which is about 5 s. Each pass runs the main looper
		// until the latest dialog differs from the one shown before the call.
		for (int i = 0; i < 250 && grid == before; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			grid = ShadowDialog.getLatestDialog();
		}
		// If the grid never showed, grid is still the earlier dialog or null, and this line fails.
		GridView view = (GridView) ((MarketDialog) grid).getContent().getContentView();
		// WeChat friend, WeChat moments, QQ friend, QQ zone, Weibo, SMS
		assertEquals(6, view.getAdapter().getCount());
		// The position is passed as both the position and the id. The looper is then idled so the
		// click's handlers run.
		view.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the dialog shown last, which the user then closes. */
	private String latestMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
		// The dialog is closed here but stays the latest one, and the next shareTo compares
		// against it.
		dialog.dismiss();
		return text;
	}

	@Test
	public void eachTargetAnswers() throws Exception {
		shareTo(0);
		// The first target's package is not installed, so a message dialog is shown and no
		// listener call is made.
		assertEquals("您还没有安装微信，安装后才能分享", latestMessage());

		// For the third target, the share call answers onCancel, which gives exactly one listener
		// result: 2 with type 6.
		shareTo(2);
		assertEquals(1, results.size());
		assertEquals(2, results.get(0)[0]);
		assertEquals(6, results.get(0)[1]);

		shareTo(4);
		// The fifth target's package is installed, but its share API reports a level of -1, so a
		// message dialog is shown.
		assertEquals("当前新浪微博版本不支持分享，请升级后再试", latestMessage());

		shareTo(5);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.android.mms", sent.getComponent().getPackageName());
		// The body joins the title, the text and the link, then adds "&azfrom=sms&azpid=21". The
		// link already has "?id=7", so the added part starts with "&".
		assertEquals("好帖快来看http://127.0.0.1/thread?id=7&azfrom=sms&azpid=21", sent.getStringExtra("sms_body"));
		// Sending by SMS calls no listener, so the single result from the third target is still
		// the only one.
		assertTrue(results.size() == 1);
	}
}
