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

	private String tag;

	/** The name of the screen the helper works for (its class name), for the log. */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/** Only these views (nulls left out) are ignored from now on. */
	public void setIgnoredViews(View[] views) {
		ignoredViews.clear();
		if (views != null) {
			for (View v : views) {
				addIgnoreView(v);
			}
		}
	}

	/** One more ignored view. */
	public void setIgnoredView(View view) {
		addIgnoreView(view);
	}

	/**
	 * A touch of a page with a header of topHeight pixels: the back gesture as onTouchEvent, in
	 * the screen's gesture mode, unless the swipe starts on the header.
	 */
	public void dispatchTouch(MotionEvent ev, int topHeight) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() < topHeight) {
			tracking = false;
			return;
		}
		onTouchEvent(ev, activity.getGestureMode());
	}
}
