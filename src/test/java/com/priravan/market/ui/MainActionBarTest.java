/*
 * Checks MainActionBar inside a TaskDescriptionActivity opened with EXTRA_TYPE_DESC 1. With a
 * navigation listener set, the back control calls that listener; with none set, it finishes the
 * activity. Item clicks reach the action listener with the clicked view, whose tag carries the
 * item's MenuItemData.
 */
package com.priravan.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarConfig;
import unnamed.MainActionBar;
import unnamed.MenuItemData;

@RunWith(RobolectricTestRunner.class)
public class MainActionBarTest {

	private static TaskDescriptionActivity screen() {
		return Robolectric.buildActivity(TaskDescriptionActivity.class,
				new Intent().putExtra("EXTRA_TYPE_DESC", 1)).setup().get();
	}

	@Test
	public void backGoesToTheNavigationListenerOrClosesTheScreen() {
		TaskDescriptionActivity activity = screen();
		MainActionBar bar = (MainActionBar) activity.getMarketActionBar();
		final int[] navigated = new int[1];
		bar.setOnNavigationListener(new MainActionBar.NavigationListener() {
			@Override
			public void onNavigate() {
				navigated[0]++;
			}
		});
		// The click target is the arrow image's parent view, not the arrow itself.
		View back = (View) bar.getIvArrow().getParent();
		back.performClick();
		assertEquals(1, navigated[0]);
		// With a listener set, back must not also finish the screen.
		assertFalse(activity.isFinishing());

		// A second screen with no listener shows the default: back finishes it.
		TaskDescriptionActivity plain = screen();
		View plainBack = (View) ((MainActionBar) plain.getMarketActionBar()).getIvArrow().getParent();
		plainBack.performClick();
		assertTrue(plain.isFinishing());
	}

	@Test
	public void itemClicksReachTheActionListenerWithTheirItem() {
		TaskDescriptionActivity activity = screen();
		MainActionBar bar = (MainActionBar) activity.getMarketActionBar();
		final List<View> clicked = new ArrayList<View>();
		bar.setOnActionItemClickListener(new ActionBarConfig.ActionBarListener() {
			@Override
			public void onActionItemClick(View view) {
				clicked.add(view);
			}
		});
		// Adds an item with id 5 and a null second argument; getActionItem(5) then finds it by
		// that id.
		bar.addItem(5, null, "清空");
		bar.getActionItem(5).performClick();
		// getActionItem(-1) returns an item that the bar has without addItem; its tag's position
		// is -1, as checked below.
		bar.getActionItem(-1).performClick();

		assertEquals(2, clicked.size());
		// The listener receives the very view getActionItem returns, in click order.
		assertSame(bar.getActionItem(5), clicked.get(0));
		assertEquals(5, ((MenuItemData) clicked.get(0).getTag()).getId());
		assertEquals(-1, ((MenuItemData) clicked.get(1).getTag()).getPosition());
	}
}
