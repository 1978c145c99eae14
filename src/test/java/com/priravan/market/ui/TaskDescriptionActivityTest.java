/*
 * Builds TaskDescriptionActivity with different EXTRA_TYPE_DESC values and checks the action bar's
 * title: type 1 gives the invite-install title with action items -4 and -9 hidden, type 2 gives
 * the well-chosen title, and type 0 gives an empty title.
 */
package com.priravan.market.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.doki.anzhi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.MainActionBar;

@RunWith(RobolectricTestRunner.class)
public class TaskDescriptionActivityTest {

	private static MainActionBar barFor(int type) {
		// The intent names no component, and buildActivity supplies the activity class.
		Intent intent = new Intent().putExtra("EXTRA_TYPE_DESC", type);
		TaskDescriptionActivity activity = Robolectric.buildActivity(TaskDescriptionActivity.class, intent)
				.setup().get();
		return (MainActionBar) activity.getMarketActionBar();
	}

	@Test
	public void titleFollowsTheDescriptionType() {
		MainActionBar invite = barFor(1);
		assertEquals(invite.getContext().getString(R.string.task_desc_invite_install), invite.getTitleString());
		// Both action items are hidden on the invite page.
		assertEquals(View.GONE, invite.getActionItem(-4).getVisibility());
		assertEquals(View.GONE, invite.getActionItem(-9).getVisibility());

		MainActionBar wellChosen = barFor(2);
		assertEquals(wellChosen.getContext().getString(R.string.task_desc_well_choosen),
				wellChosen.getTitleString());

		// Type 0 matches neither title, so the title stays empty.
		assertEquals("", barFor(0).getTitleString());
	}
}
