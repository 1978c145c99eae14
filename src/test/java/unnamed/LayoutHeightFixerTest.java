/*
 * Checks that LayoutHeightFixer, once attached to an activity, sets the content view's height to
 * the window's visible frame when that frame shrinks, as it does when a keyboard opens. The test
 * shrinks the display by half the root view's height and checks that the frame followed. It then
 * runs the layout callbacks and compares both the content's layout height and the activity's
 * content height with the new frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.priravan.market.ui.TaskDescriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;


@RunWith(RobolectricTestRunner.class)
public class LayoutHeightFixerTest {

	@Test
	public void shrinksTheContentWhenTheVisibleFrameShrinks() {
		TaskDescriptionActivity activity = Robolectric.buildActivity(TaskDescriptionActivity.class,
				new Intent().putExtra("EXTRA_TYPE_DESC", 1)).setup().visible().get();
		View content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		LayoutHeightFixer.attach(activity);

		Rect before = new Rect();
		content.getWindowVisibleDisplayFrame(before);
		int rootHeight = content.getRootView().getHeight();
		int keyboard = rootHeight / 2;
		// The keyboard takes the lower half: the window's visible frame is what is left.
		ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY,
				"w" + before.width() + "dp-h" + (before.height() - keyboard) + "dp");
		Rect after = new Rect();
		content.getWindowVisibleDisplayFrame(after);
		assertEquals("the frame shrinks by the keyboard", before.height() - keyboard, after.height());

		// Global layout is fired by hand and the main looper is drained, so a listener registered
		// by attach, and anything it posts, have run before the asserts.
		content.getViewTreeObserver().dispatchOnGlobalLayout();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(after.height(), content.getLayoutParams().height);
		assertEquals(after.height(), activity.getContentHeight());
	}
}
