package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The column a StickyNavLayout scrolls: the header of a detail page, then its sections, one
 * below the other.
 */
public class StickyNavLayout2 extends LinearLayout {

	public StickyNavLayout2(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}
}
