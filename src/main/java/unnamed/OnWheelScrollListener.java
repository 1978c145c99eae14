package unnamed;

import com.priravan.market.ui.widget.wheelview.WheelView;

/**
 * Told when a WheelView starts turning and when it has stopped on an item.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
