package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.priravan.market.ui.widget.MarketListView;

/**
 * The scrolling list of a page inside StickyNavLayout. While the header is scrolled away the list
 * scrolls itself, unless it lets the parent take the gesture (parentInterceptEnabled).
 */
public class StickyScrollChild extends MarketListView {

	public boolean parentInterceptEnabled;

	public StickyScrollChild(Context context) {
		super(context);
	}

	public StickyScrollChild(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
