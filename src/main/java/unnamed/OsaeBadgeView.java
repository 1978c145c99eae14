/*
 * Builds a horizontal row with one badge per AppOsaeInfo: its name in white on a rounded rectangle
 * of its colour. initView creates the row, and applyMode sets each badge's padding and text size
 * for the current mode. setCompactMode may be called before or after initView, because initView
 * applies the mode once its badges exist.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.AppOsaeInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * The safety checks an app passed, as a row of coloured badges (initView builds it); compact
 * mode shows smaller badges for the detail page's safety line.
 */
public class OsaeBadgeView {

	private final MarketBaseActivity activity;
	private final List<AppOsaeInfo> infos;
	private LinearLayout rootView;
	private boolean compact;

	public OsaeBadgeView(MarketBaseActivity activity, List<AppOsaeInfo> infos) {
		this.activity = activity;
		this.infos = infos;
	}

	/**
	 * Each call builds a new root, so a view taken earlier from getRootView is no longer the one
	 * applyMode updates.
	 */
	public void initView() {
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.HORIZONTAL);
		rootView.setGravity(Gravity.CENTER_VERTICAL);
		for (AppOsaeInfo info : infos) {
			TextView badge = new TextView(activity);
			badge.setText(info.getName());
			badge.setTextColor(0xffffffff);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(info.getColor());
			bg.setCornerRadius(activity.dip2px(3f));
			badge.setBackgroundDrawable(bg);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = activity.dip2px(4f);
			rootView.addView(badge, lp);
		}
		applyMode();
	}

	/** Smaller badges, for a line of the detail page. */
	public void setCompactMode(boolean compact) {
		// Before initView, applyMode returns early and only the flag is stored; initView applies
		// it later.
		this.compact = compact;
		applyMode();
	}

	private void applyMode() {
		if (rootView == null) {
			return;
		}
		// Horizontal padding is twice the vertical: compact gives 2dp vertical and 4dp horizontal,
		// normal gives 4dp and 8dp.
		int pad = activity.dip2px(compact ? 2f : 4f);
		for (int i = 0; i < rootView.getChildCount(); i++) {
			// The cast holds because initView adds only TextViews to the root.
			TextView badge = (TextView) rootView.getChildAt(i);
			badge.setPadding(pad * 2, pad, pad * 2, pad);
			badge.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					activity.getDimensionPixelSize(compact ? R.dimen.text_size_12_pt : R.dimen.text_size_14_pt));
		}
	}

	/**
	 * Null until initView has run.
	 */
	public View getRootView() {
		return rootView;
	}
}
