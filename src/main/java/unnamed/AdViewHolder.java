package unnamed;

import android.widget.ImageView;

/**
 * The view of one ad of a header gallery (kept as the view's tag): its picture and the ad; the
 * ad's showing is counted once when it first comes into view.
 */
public class AdViewHolder {

	private final ImageView imageView;
	private final AppTaskInfo ad;
	private boolean shown;

	public AdViewHolder(ImageView imageView, AppTaskInfo ad) {
		this.imageView = imageView;
		this.ad = ad;
	}

	/** The ad came into view. */
	public void onVisible() {
		if (!shown) {
			shown = true;
			Analytics.keep("ad shown " + ad.getTitle());
		}
	}
}
