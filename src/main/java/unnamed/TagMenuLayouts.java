package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of tag menu items sharing the width equally (the main screen's bottom bar); items are
 * laid out with {@link Params}.
 */
public class TagMenuLayouts extends LinearLayout {

	/**
	 * Layout of an item in the row: its height, while the width is an equal share of the row.
	 */
	public static class Params extends LinearLayout.LayoutParams {
		public Params(int width, int height) {
			super(width, height);
		}
	}

	public TagMenuLayouts(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Adds an item with an equal share of the row's width.
	 */
	public void addItem(View item) {
		ViewGroup.LayoutParams lp = item.getLayoutParams();
		Params params = new Params(0, lp != null ? lp.height : LayoutParams.MATCH_PARENT);
		params.weight = 1;
		addView(item, params);
	}
}
