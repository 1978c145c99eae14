package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.priravan.market.ui.widget.MarketListView;

/**
 * A list drawn under a bar that overlays its bottom edge; adapters add a spacer row of the bar's
 * height so the last row can scroll clear of it.
 */
public class OverlayListView extends MarketListView {

	private int bottomOverlayHeight;

	public OverlayListView(Context context) {
		super(context);
	}

	public OverlayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getBottomOverlayHeight() {
		return bottomOverlayHeight;
	}

	public void setBottomOverlayHeight(int height) {
		this.bottomOverlayHeight = height;
	}

	/** Draws the list again after what lies over its rows changed (its floating header). */
	public void invalidateOverlay() {
		invalidate();
	}
}
