package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.priravan.market.model.LaunchBaseInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.TaskDescriptionActivity;

import org.robolectric.Robolectric;

/**
 * Test helper for the screens of the games, themes, events and forums: finds shown views by
 * their text and opens a screen the way a banner or list entry does, through the action
 * dispatcher's launch entry.
 */
final class ScreenProbe {

	private ScreenProbe() {
	}

	/** A shown view of the type (with the text, when given) under root, or null. */
	static View find(View view, Class<?> type, String text) {
		if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().contains(text))
				&& view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static View findText(View root, String text) {
		return find(root, TextView.class, text);
	}

	static View findText(Activity activity, String text) {
		return findText(activity.getWindow().getDecorView(), text);
	}

	/** A shown text view under root whose whole text is the text, or null. */
	static View findExact(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findExact(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A shown view with the id under view, or null. */
	static View findId(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findId(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A touch on the view reaches the clickable view that holds it. */
	static void tap(View view) {
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** A tap on the list row that holds the view. */
	static void tapRow(View view) {
		while (!(view.getParent() instanceof AbsListView)) {
			view = (View) view.getParent();
		}
		AbsListView list = (AbsListView) view.getParent();
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
	}

	/** A screen to start others from. */
	static MarketBaseActivity host() {
		return Robolectric.buildActivity(TaskDescriptionActivity.class, new Intent().putExtra("EXTRA_TYPE_DESC", 1))
				.setup().get();
	}

	/** Starts the activity an intent names, as the system would. */
	static Activity start(Intent intent) throws Exception {
		assertNotNull("no screen started", intent);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** Opens the screen a launch entry (page id and EXTRA) leads to, through the action dispatcher. */
	static Activity open(int pageId, String extra) throws Exception {
		MarketBaseActivity from = host();
		LaunchBaseInfo info = new LaunchBaseInfo();
		info.setPageId(pageId);
		info.setExtraData(extra);
		ActionDispatcher.getInstance().dispatch(info, from, 1, "");
		return start(shadowOf(from).getNextStartedActivity());
	}
}
