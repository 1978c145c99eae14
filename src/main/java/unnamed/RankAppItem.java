package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The row of an app of a ranking: its rank before the app's row, as a badge for ranks 1 to 3
 * ({@link #showTopRank}), a number ({@link #showNormalRank}) or a smaller number from rank 100 on
 * ({@link #showLongRank}); the detail line ({@link #setDetail}, its size) and the subtitle with an
 * optional icon (the points the app gives).
 */
public class RankAppItem extends AppCardBase {

	private TextView topRankView;
	private TextView normalRankView;
	private TextView longRankView;
	private int labelStyle;

	public RankAppItem(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app) {
		super(activity, adapter, app);
	}

	public RankAppItem(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app, boolean compact) {
		super(activity, adapter, app, compact);
	}

	@Override
	public View createTitleView() {
		View lines = super.createTitleView();
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout rank = new FrameLayout(activity);
		topRankView = createRankText(R.dimen.text_size_16_pt);
		topRankView.setTypeface(Typeface.DEFAULT_BOLD);
		topRankView.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_top_rank));
		normalRankView = createRankText(R.dimen.text_size_16_pt);
		longRankView = createRankText(R.dimen.text_size_14_pt);
		rank.addView(topRankView);
		rank.addView(normalRankView);
		rank.addView(longRankView);
		int width = activity.dip2px(32f);
		row.addView(rank, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		row.addView(lines, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		return row;
	}

	private TextView createRankText(int sizeRes) {
		TextView text = new TextView(activity);
		text.setGravity(Gravity.CENTER);
		text.setSingleLine(true);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(sizeRes));
		text.setVisibility(View.GONE);
		return text;
	}

	/** Shows the app (setData), as the rankings name it. */
	public void bindApp(AppInfo app) {
		setData(app);
	}

	public void setItemListener(ClickableItem.ItemListener listener) {
		if (listener instanceof BaseItem.ItemListener) {
			setItemListener((BaseItem.ItemListener) listener);
		}
	}

	public void setSelectionListener(SelectableItem.ItemSelectionListener listener) {
		if (listener instanceof RatingView.ItemSelectionListener) {
			setSelectionListener((RatingView.ItemSelectionListener) listener);
		}
	}

	/** The subtitle line with an icon before it, or none. */
	public void setSubtitle(CharSequence text, Drawable icon) {
		setSubtitle(text);
		if (subtitleView != null) {
			subtitleView.setCompoundDrawables(icon, null, null, null);
		}
	}

	/** The detail line of the row (the app's size). */
	public void setDetail(CharSequence text) {
		setExtraText(text);
	}

	public void setDescription(CharSequence text) {
		setDescription(text == null ? null : text.toString());
	}

	public void showTopRank(boolean visible) {
		topRankView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showNormalRank(boolean visible) {
		normalRankView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showLongRank(boolean visible) {
		longRankView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTopRankText(String text) {
		topRankView.setText(text);
	}

	/** The colour (a colour resource) of the rank badge's number. */
	public void setTopRankColor(int colorRes) {
		topRankView.setTextColor(activity.loadColor(colorRes));
	}

	public void setNormalRankText(String text) {
		normalRankView.setText(text);
	}

	public void setNormalRankColor(int colorRes) {
		normalRankView.setTextColor(activity.loadColor(colorRes));
	}

	public void setLongRankText(String text) {
		longRankView.setText(text);
	}

	public void setLongRankColor(int colorRes) {
		longRankView.setTextColor(activity.loadColor(colorRes));
	}

	/** The style of the title: 0 plain, 1 bold. */
	public int getLabelStyle() {
		return labelStyle;
	}

	public void applyLabelStyle(int style) {
		labelStyle = style;
		if (titleView != null) {
			titleView.setTypeface(style == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		}
	}

	public void showDivider(boolean visible) {
		setDividerVisible(visible);
	}

	/** The line below the row: the row's divider. */
	public void showBottomLine(boolean visible) {
		setDividerVisible(visible);
	}
}
