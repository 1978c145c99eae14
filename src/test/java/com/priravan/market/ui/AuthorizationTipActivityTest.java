/*
 * Covers the permission tip screen and the AuthorizationActivity it leads to. The tip text comes
 * from EXTRA_TIP_TEXT, cancel opens the authorization screen for page type 2 in a new task, and ok
 * only closes the tip. Each screen is built and set up with Robolectric, and the intents it starts
 * are read from its shadow.
 */
package com.priravan.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.doki.anzhi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationTipActivityTest {

	private static AuthorizationTipActivity start(String tip) {
		Intent intent = new Intent();
		// A null tip adds no extra at all, unlike "" which is present but empty; start(null) and
		// start("") below cover both.
		if (tip != null) {
			intent.putExtra("EXTRA_TIP_TEXT", tip);
		}
		ActivityController<AuthorizationTipActivity> controller = Robolectric
				.buildActivity(AuthorizationTipActivity.class, intent).setup();
		return controller.get();
	}

	@Test
	public void showsTheTipAndFinishesWithoutOne() {
		AuthorizationTipActivity shown = start("开启通知权限，及时获取更新");
		assertFalse(shown.isFinishing());
		assertEquals("开启通知权限，及时获取更新",
				((TextView) shown.findViewById(R.id.authorization_tip_txt)).getText().toString());

		// A missing tip and an empty tip must each make the screen finish at once.
		assertTrue(start(null).isFinishing());
		assertTrue(start("").isFinishing());
	}

	@Test
	public void cancelOpensTheAuthorizationScreenAndOkOnlyCloses() {
		AuthorizationTipActivity tip = start("开启权限");
		// The cancel button is the one that leads to the authorization screen.
		tip.findViewById(R.id.authorization_tip_btn_cancle).performClick();
		Intent next = shadowOf(tip).getNextStartedActivity();
		assertEquals(AuthorizationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("EXTRA_MAIN_PAGE_TYPE", 0));
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(tip.isFinishing());

		AuthorizationTipActivity other = start("开启权限");
		other.findViewById(R.id.authorization_tip_btn_ok).performClick();
		// null here means the ok tap started no activity.
		assertNull(shadowOf(other).getNextStartedActivity());
		assertTrue(other.isFinishing());
	}

	@Test
	public void authorizationScreenShowsThePageItWasOpenedFor() {
		Intent intent = new Intent().putExtra("EXTRA_MAIN_PAGE_TYPE", 2);
		AuthorizationActivity screen = Robolectric.buildActivity(AuthorizationActivity.class, intent).setup().get();
		String text = ((TextView) screen.findViewById(R.id.authorization_page_text)).getText().toString();
		// The expected text is built from the same string resource with 2 as its argument, so the
		// test does not depend on the resource's wording.
		assertEquals(screen.getString(R.string.authorization_page_type, 2), text);
	}
}
