package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns swipes over an ad gallery into its next or previous page; the page the gallery lies on
 * hands it the touches (see MarketViewPager.PagerTouchDispatcher).
 */
public class GalleryTouchHelper {

	private FlowGallery gallery;
	private GestureDetector detector;

	public void attach(final FlowGallery gallery) {
		this.gallery = gallery;
		detector = new GestureDetector(gallery.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || !gallery.isFlingEnabled()
						|| Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				if (velocityX < 0) {
					gallery.showNext();
				} else {
					gallery.showPrevious();
				}
				return true;
			}
		});
	}

	/**
	 * A touch over the gallery: true when it was a swipe the gallery took (handleTouchEvent is
	 * the same).
	 */
	public boolean onTouch(MotionEvent ev) {
		return handleTouchEvent(ev);
	}

	public boolean handleTouchEvent(MotionEvent ev) {
		if (gallery == null || detector == null) {
			return false;
		}
		int[] location = new int[2];
		gallery.getLocationOnScreen(location);
		if (ev.getRawY() < location[1] || ev.getRawY() > location[1] + gallery.getHeight()) {
			return false;
		}
		return detector.onTouchEvent(ev);
	}
}
