package unnamed;

import android.widget.TextView;

/**
 * A list row whose text views scroll as a marquee while the row is selected.
 */
public interface MarqueeItem {

	TextView[] getMarqueeTextViews();
}
