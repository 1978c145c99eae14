package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.TaskDescriptionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import marketserver.MarketServer;

/**
 * A sectioned app list (AppSectionListAdapter on SectionedListAdapter) against the server
 * stand-in: its sections (SECTION_LIST) show as a header row with the section's title followed by
 * the rows of its apps, and a tap on an app's row opens the app's details.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionListTest {

	private TaskDescriptionActivity activity;

	@Before
	public void setUp() {
		MarketServer.start();
		activity = Robolectric.buildActivity(TaskDescriptionActivity.class,
				new Intent().putExtra("EXTRA_TYPE_DESC", 1)).setup().get();
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void sectionsShowTheirTitleAndAppsAndARowOpensTheApp() {
		List<BaseInfoList<AppInfo>> sections = new ArrayList<BaseInfoList<AppInfo>>();
		PageLoader loader = new PageLoader(activity).setKey("games");
		loader.setParams(0, 10).setOutput(sections);
		assertEquals(200, loader.request());
		ListView list = new ListView(activity);
		AppSectionListAdapter adapter = new AppSectionListAdapter(activity, sections, list, "games");
		list.setAdapter(adapter);

		// four categories, each a header row and the rows of its apps
		assertEquals(4 + 10, adapter.getDataCount());
		assertTrue(texts(adapter.getView(0, null, list)).contains("系统工具"));
		AppInfo first = (AppInfo) adapter.getItem(1);
		assertEquals(1002, first.getId());
		View row = adapter.getView(1, null, list);
		assertTrue(texts(row).contains(first.getAppName()));

		list.performItemClick(row, 1, 1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1002, ((AppInfo) details.getParcelableExtra("EXTRA_DATA")).getId());
	}
}
