/*
 * Builds a BannerView by hand inside a TaskDescriptionActivity, from a BannerData holding one list
 * of three served apps. After refresh, the row's text views must show the banner title and every
 * app name. Clicking 更多 is expected to start SceneListActivity with the title as an extra, and to
 * leave the banner itself in SceneListCache for that screen to take.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.SceneListActivity;
import com.priravan.market.ui.TaskDescriptionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import marketserver.MarketServer;

/**
 * The banner row of the app lists (BannerView, item type 41): it shows its title and the apps of
 * its list in a panel of app cards (AppListPanel), and its "more" opens the list (SceneListActivity),
 * which gets the list through SceneListCache.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

	private TaskDescriptionActivity activity;

	@Before
	public void setUp() {
		MarketServer.start();
		activity = Robolectric.buildActivity(TaskDescriptionActivity.class,
				new Intent().putExtra("EXTRA_TYPE_DESC", 1)).setup().get();
	}

	/**
	 * Walks the view tree depth first, collecting every TextView, and does not descend into a
	 * TextView's own structure.
	 */
	private static List<TextView> textViews(View view) {
		List<TextView> found = new ArrayList<TextView>();
		if (view instanceof TextView) {
			found.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (TextView t : textViews(view)) {
			texts.add(t.getText().toString());
		}
		return texts;
	}

	@Test
	public void bannerShowsItsAppsAndItsMoreOpensTheList() throws Exception {
		List<AppInfo> apps = Arrays.asList(DeviceHost.serverApp("org.example.filer"),
				DeviceHost.serverApp("org.example.notes"), DeviceHost.serverApp("org.example.player"));
		AppListItem2 list = new AppListItem2();
		list.setApps(new ArrayList<AppInfo>(apps));
		BannerData banner = new BannerData();
		banner.setId("b1");
		banner.setTitle("热门榜单");
		// The banner holds one AppListItem2 containing all three apps; the test expects each of
		// their names among the texts shown.
		banner.setApps(new ArrayList<AppListItem2>(Arrays.asList(list)));

		BannerView view = new BannerView(activity, banner, null);
		view.refresh();
		List<String> shown = texts(view.getRootView());
		assertTrue(shown.contains("热门榜单"));
		for (AppInfo app : apps) {
			assertTrue(shown.toString(), shown.contains(app.getAppName()));
		}

		// Clicks every text view reading 更多, since the row's button is found only by its text.
		for (TextView t : textViews(view.getRootView())) {
			if ("更多".equals(t.getText().toString())) {
				t.performClick();
			}
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SceneListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("热门榜单", next.getStringExtra("TITLE"));
		// takeItem is expected to return the banner given to the view, identified by its id b1.
		assertEquals("b1", SceneListCache.getInstance().takeItem().getId());
	}
}
