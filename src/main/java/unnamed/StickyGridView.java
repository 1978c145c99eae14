package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The grid of the home feed's grid mode: an OverlayGridView under the main screen's bottom bar.
 */
public class StickyGridView extends OverlayGridView {

	public StickyGridView(Context context) {
		super(context);
	}

	/**
	 * The bar laid over the grid's bottom (a null bar leaves no room): room of its height.
	 */
	public void setBottomOverlay(View bar) {
		int height = bar == null || bar.getLayoutParams() == null ? 0 : Math.max(0, bar.getLayoutParams().height);
		setBottomOverlayHeight(height);
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), height);
		setClipToPadding(false);
	}
}
