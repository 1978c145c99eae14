package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid drawn under a bar that overlays its bottom edge; adapters add a spacer cell of the bar's
 * height so the last row can scroll clear of it.
 */
public class OverlayGridView extends GridView {

	private int bottomOverlayHeight;

	public OverlayGridView(Context context) {
		super(context);
	}

	public OverlayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getBottomOverlayHeight() {
		return bottomOverlayHeight;
	}

	public void setBottomOverlayHeight(int height) {
		this.bottomOverlayHeight = height;
	}
}
