/*
 * Opens subject 601 with its title and checks that the head text, editor's labels and comments
 * appear and that the adapter holds three groups. It then finds the row for one app among the
 * laid-out children, taps it, and checks that the intent for the details screen carries that app.
 * Singletons are reset and the server is started before each run.
 */
package com.priravan.market.ui;

import static com.priravan.market.ui.AccountTransactionsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import marketserver.MarketServer;
import unnamed.AppCardBase;
import unnamed.TestSingletons;

/**
 * A subject's list: its head, then its groups of apps with the editor's comments; a tapped app
 * opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialSubDetailNewActivityTest {

	@Before
	public void setUp() throws Exception {
		// Singletons are reset so that state left by earlier tests does not reach this screen.
		TestSingletons.resetAll();
		MarketServer.start();
	}

	@Test
	public void theSubjectShowsItsHeadAndGroupsAndATappedAppOpensItsDetails() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialSubDetailNewActivity.class);
		intent.putExtra("SUBJECT_ID", 601L);
		intent.putExtra("title", "消除游戏精选");
		final SpecialSubDetailNewActivity activity = Robolectric.buildActivity(SpecialSubDetailNewActivity.class, intent)
				.setup().get();
		waitFor(() -> activity.findViewById(R.id.comments_list) != null);
		final ListView list = (ListView) activity.findViewById(R.id.comments_list);
		// The list is measured and laid out at 1080 by 4000 so it creates its child rows; without
		// layout getChildCount would be 0 and no texts would be found.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);

		List<String> shown = AppDetailsActivityTest.texts(list);
		assertTrue(shown.toString(), shown.contains("轻松一刻，消除烦恼"));
		assertTrue(shown.toString(), shown.contains("编辑推荐"));
		assertTrue(shown.toString(), shown.contains("编辑说"));
		assertTrue(shown.toString(), shown.contains("周末和朋友一起玩吧"));
		// The adapter must hold exactly three groups of apps.
		assertEquals(3, activity.getAdapter().getGroups().size());

		// A value of -1 means the app's row was not found among the laid-out children.
		int chess = -1;
		for (int i = 0; i < list.getChildCount(); i++) {
			Object row = list.getChildAt(i).getTag();
			if (row instanceof AppCardBase && "中国象棋".equals(((AppInfo) ((AppCardBase) row).getData()).getAppName())) {
				// A child index plus the first visible position gives the adapter position.
				chess = list.getFirstVisiblePosition() + i;
			}
		}
		assertTrue(chess >= 0);
		// The position is turned back into a child index to get the row view, and the id passed is
		// 0.
		list.performItemClick(list.getChildAt(chess - list.getFirstVisiblePosition()), chess, 0);
		Intent details = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("中国象棋", ((AppInfo) details.getParcelableExtra("EXTRA_DATA")).getAppName());
	}
}
