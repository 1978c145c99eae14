/*
 * Checks that each server switch changes the app's behaviour once the app has read it. setUp takes
 * the server data's "switches" object and keeps its text. Each test sets one key through
 * startWith, which launches the app twice. tearDown writes the three keys back from that text, so
 * a later test starts from the server's own values. Writes to the switches are made while holding
 * the lock on the server data.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ScreenProbe.findText;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.doki.anzhi.AppStart;
import com.doki.anzhi.R;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketAutoInstallTipDialog;
import com.priravan.market.ui.SettingsActivity;

import marketserver.MarketServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server's switches, carried by the home feed's first answer and obeyed from the next start:
 * the forum channel as the second tab, local search suggestions, the click-free install.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSwitchesTest {

	private JSONObject switches;
	/**
	 * The switches as text, taken before any test changes them. tearDown reads its keys back from
	 * this.
	 */
	private String before;

	@Before
	public void setUp() {
		switches = MarketServer.start().getData().object("switches");
		before = switches.toString();
	}

	@After
	public void tearDown() throws Exception {
		JSONObject kept = new JSONObject(before);
		// This is the same lock startWith holds while it sets a key, so restoring and setting use
		// one monitor.
		synchronized (MarketServer.start().getData()) {
			for (String key : new String[] { "recommendChannel", "searchMode", "autoInstall" }) {
				// If one of the three keys was missing from the kept text, kept.get throws and
				// tearDown fails.
				switches.put(key, kept.get(key));
			}
		}
	}

	/** Starts the app with the switch set on the server, then starts it again to obey it. */
	private MainActivity startWith(String key, Object value) throws Exception {
		synchronized (MarketServer.start().getData()) {
			switches.put(key, value);
		}
		// The first launch only receives the changed switches, and the launch that follows acts on
		// them. That second activity is returned.
		AppStart.launch();
		return AppStart.launch();
	}

	@Test
	public void theChannelSwitchMakesTheSecondTabTheForumChannel() throws Exception {
		MainActivity main = AppStart.launch();
		// A launch with the server's own switches has a second tab before the channel switch is
		// set.
		assertNotNull(main.getSecondTab());

		main = startWith("recommendChannel", true);
		assertTrue(main.getTabViews()[1] instanceof RecommendChannelPanel);
		((ViewGroup) main.getNaviBarView()).getChildAt(1).performClick();
		View root = main.getWindow().getDecorView();
		DeviceHost.await(() -> findText(root, "手机发热怎么办") != null);
	}

	@Test
	public void theLocalSearchModeSuggestsTheKeptWords() throws Exception {
		MainActivity main = startWith("searchMode", 0);
		// The search screen is opened only after the start's hot words are stored, since the
		// suggestion checked below comes from them.
		DeviceHost.await(() -> SearchDataManager.getInstance(main).getTopKeywords().contains("象棋"));
		ScreenProbe.tap(ScreenProbe.find(main.getWindow().getDecorView(), SearchBoxView.class, null));
		// Under Robolectric, the tap only records the intent it would start. ScreenProbe.start
		// then builds that activity.
		Intent next = shadowOf(main).getNextStartedActivity();
		final Activity search = ScreenProbe.start(next);
		// the kept words are the hot words of the start; the server's suggestions would be
		// keywords, not plain words
		((EditText) search.findViewById(R.id.et_input)).setText("象");
		DeviceHost.await(() -> {
			ListView list = (ListView) ScreenProbe.find(search.findViewById(R.id.auto_keywords_layout), ListView.class, null);
			// The loop checks for a null list and a null adapter because await polls before the
			// suggestion list exists. The check passes only when the adapter holds the word and a
			// view shows it.
			for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if ("象棋".equals(list.getAdapter().getItem(i))) {
					return findText(list, "象棋") != null;
				}
			}
			return false;
		});
	}

	@Test
	public void theAutoInstallSwitchShowsItsSettingAndItsTip() throws Exception {
		startWith("autoInstall", true);
		// a start told once that the install service is off
		assertFalse(AccountManager.getInstance(RuntimeEnvironment.getApplication()).isAutoInstallPending());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The auto-install row in the settings is visible here, after the start that had the
		// switch on.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.lay_auto_install).getVisibility());
		settings.findViewById(R.id.setting_layout_switch_auto_install).performClick();
		// The tip is started from the application, so it is read from the application's shadow and
		// not from the settings activity's.
		Intent tip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MarketAutoInstallTipDialog.class.getName(), tip.getComponent().getClassName());
	}
}
