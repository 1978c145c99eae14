package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The back gesture of a screen: in gesture mode 1 (MarketBaseActivity.getGestureMode) a swipe to
 * the right over a third of the screen's width, more sideways than up or down, goes back, unless
 * it starts on one of the ignored views (those that scroll sideways themselves).
 */
public class DetailTouchHelper {

	private final MarketBaseActivity activity;
	private final List<View> ignoredViews = new ArrayList<View>();
	private float downX;
	private float downY;
	private boolean tracking;

	public DetailTouchHelper(MarketBaseActivity activity) {
		this.activity = activity;
	}

	public void addIgnoreView(View view) {
		if (view != null && !ignoredViews.contains(view)) {
			ignoredViews.add(view);
		}
	}

	public void removeIgnoreView(View view) {
		ignoredViews.remove(view);
	}

	/** Forgets the ignored views and a swipe under way. */
	public void reset() {
		ignoredViews.clear();
		tracking = false;
	}

	public void onTouchEvent(MotionEvent ev, int mode) {
		if (mode != 1) {
			return;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getRawX();
				downY = ev.getRawY();
				tracking = true;
				for (View v : ignoredViews) {
					if (TouchUtils.isTouchInView(ev, v)) {
						tracking = false;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				float dx = ev.getRawX() - downX;
				float dy = Math.abs(ev.getRawY() - downY);
				if (tracking && dx > activity.getScreenWidth() / 3f && dx > dy * 2) {
					activity.onBackPressed();
				}
				tracking = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				break;
			default:
				break;
		}
	}
}
