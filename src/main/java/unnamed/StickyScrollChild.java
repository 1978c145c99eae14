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

	private android.view.ViewGroup interceptionGroup;

	/**
	 * The parent that may take the list's vertical gestures (a page scrolled away under a header);
	 * while it may (parentInterceptEnabled), the list asks it not to be kept from taking them.
	 */
	public void setTouchInterceptionViewGroup(android.view.ViewGroup group) {
		this.interceptionGroup = group;
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent ev) {
		if (interceptionGroup != null && parentInterceptEnabled) {
			interceptionGroup.requestDisallowInterceptTouchEvent(false);
		}
		return super.onTouchEvent(ev);
	}
}
