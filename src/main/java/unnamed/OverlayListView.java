package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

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

	/** Draws the pinned header again (its section changed), as the download list names it. */
	public void updatePinnedHeader() {
		invalidateOverlay();
	}

	/** The same as updatePinnedHeader, as the subject lists name it. */
	public void refreshPinnedHeader() {
		invalidateOverlay();
	}

	/**
	 * An adapter whose list keeps a header pinned over its top (setPinnedHeaderView): the adapter
	 * sets the header up for the first row shown and hears the touches on it.
	 */
	public interface OverlayAdapter {
		/** Shows in header what suits the list from position (a data position) on; y is its offset. */
		void configurePinnedHeader(View header, int position, int y);

		/** A touch on the pinned header (type 0); event is in the header's coordinates. */
		void onPinnedHeaderTouch(View header, int type, MotionEvent event);
	}

	private View pinnedHeader;

	/** The header kept pinned over the list's top; null for none. */
	public void setPinnedHeaderView(View header) {
		pinnedHeader = header;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeader != null) {
			pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeader != null) {
			pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (pinnedHeader == null || !(adapter instanceof OverlayAdapter)) {
			return;
		}
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (position < 0) {
			return;
		}
		((OverlayAdapter) adapter).configurePinnedHeader(pinnedHeader, position, 0);
		if (pinnedHeader.getVisibility() == View.VISIBLE) {
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ListAdapter adapter = getAdapter();
		if (pinnedHeader != null && pinnedHeader.getVisibility() == View.VISIBLE && adapter instanceof OverlayAdapter
				&& ev.getY() < pinnedHeader.getHeight() && getFirstVisiblePosition() >= getHeaderViewsCount()) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				((OverlayAdapter) adapter).onPinnedHeaderTouch(pinnedHeader, 0, ev);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
