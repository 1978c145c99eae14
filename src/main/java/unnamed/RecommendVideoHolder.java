package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A video post of the forum channel, by its cover picture and title. The view type (12 to 15)
 * tells whether it takes the whole row (12, 14) or half of it (13, 15).
 */
public class RecommendVideoHolder extends ImageHolder {

	private final int viewType;

	public RecommendVideoHolder(View view, MarketBaseActivity activity, int viewType) {
		super(view, activity);
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}
}
