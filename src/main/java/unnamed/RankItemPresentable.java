/*
 * Gives a ranked app row the member names that other list code calls, each method forwarding to
 * one RankAppItem member. The two listener setters take other listener types and forward only when
 * the object also implements the type RankAppItem stores; otherwise the call has no effect.
 */
package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A ranked app row ({@link RankAppItem}) under the names the ranked lists of
 * {@link RankListAdapter} give its members.
 */
public class RankItemPresentable extends RankAppItem {

	public RankItemPresentable(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app) {
		super(activity, adapter, app);
	}

	public RankItemPresentable(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app,
			boolean compact) {
		super(activity, adapter, app, compact);
	}

	public void setAppInfo(AppInfo app) {
		setData(app);
	}

	/**
	 * A listener that is not also a BaseItem.ItemListener, null included, is ignored.
	 */
	public void setItemListener(AppItemPresentable.ItemListener listener) {
		if (listener instanceof BaseItem.ItemListener) {
			setItemListener((BaseItem.ItemListener) listener);
		}
	}

	public void setSelectionListener(SelectablePresentable.ItemSelectionListener listener) {
		if (listener instanceof RatingView.ItemSelectionListener) {
			setSelectionListener((RatingView.ItemSelectionListener) listener);
		}
	}

	/** The arrow that expands the row; ranked rows hide it. */
	public void setIndicatorVisible(boolean visible) {
		// Rows built without an arrow button skip this silently.
		if (getArrowButton() != null) {
			getArrowButton().setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
		}
	}

	public void setTopRankVisible(boolean visible) {
		showTopRank(visible);
	}

	public void setRankNumberVisible(boolean visible) {
		showNormalRank(visible);
	}

	public void setLongRankVisible(boolean visible) {
		showLongRank(visible);
	}

	public void setRankNumberText(String text) {
		setNormalRankText(text);
	}

	public void setRankNumberColor(int colorRes) {
		setNormalRankColor(colorRes);
	}

	public void setExtra(CharSequence text) {
		setExtraText(text);
	}

	/**
	 * Re-applies the style last given to applyLabelStyle, so a title view created after that call
	 * still gets it.
	 */
	public void applyStyle() {
		applyLabelStyle(getLabelStyle());
	}
}
