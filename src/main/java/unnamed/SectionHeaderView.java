package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The header row of a section: the section's title on a bubble, its row count, a small indicator
 * and an action button on the right (start all, clear all), with a divider line below. It serves
 * as the floating header of a sectioned list too.
 */
public class SectionHeaderView<S> implements SectionHeaderProvider<S>, BindableView {

	private final MarketBaseActivity activity;
	private S section;
	private final LinearLayout root;
	private final LinearLayout content;
	private final TextView titleView;
	private final TextView countView;
	private final View indicator;
	private final TextView actionView;
	private final View divider;

	public SectionHeaderView(MarketBaseActivity activity, S section) {
		this.activity = activity;
		this.section = section;
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(activity.loadColor(R.color.section_header_bg));
		content = new LinearLayout(activity);
		content.setGravity(Gravity.CENTER_VERTICAL);
		int padding = activity.dip2px(8f);
		content.setPadding(padding, padding / 2, padding, padding / 2);
		indicator = new View(activity);
		indicator.setBackgroundColor(activity.loadColor(R.color.section_indicator));
		LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(activity.dip2px(3f), activity.dip2px(14f));
		indicatorLp.rightMargin = padding;
		content.addView(indicator, indicatorLp);
		titleView = new TextView(activity);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
		titleView.setTextColor(activity.loadColor(R.color.title_text_color));
		content.addView(titleView);
		countView = new TextView(activity);
		countView.setTextColor(activity.loadColor(R.color.item_content));
		countView.setPadding(padding, 0, 0, 0);
		countView.setVisibility(View.GONE);
		content.addView(countView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		actionView = new TextView(activity);
		actionView.setGravity(Gravity.CENTER);
		actionView.setVisibility(View.GONE);
		content.addView(actionView);
		root.addView(content);
		divider = new View(activity);
		divider.setBackgroundColor(activity.loadColor(R.color.divider_line));
		root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	public void setSection(S section) {
		this.section = section;
	}

	@Override
	public View getRootView() {
		return root;
	}

	/** The row without its divider. */
	public View getContentView() {
		return content;
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	@Override
	public void setItemCount(int count) {
		countView.setText(count > 0 ? "(" + count + ")" : "");
		countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public void setIndicatorVisible(boolean visible) {
		indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTitleBackground(Drawable background) {
		titleView.setBackgroundDrawable(background);
		int padding = activity.dip2px(6f);
		titleView.setPadding(padding, 0, padding, 0);
	}

	public void setTitleMargins(int top, int bottom) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
		lp.topMargin = top;
		lp.bottomMargin = bottom;
		titleView.setLayoutParams(lp);
	}

	public void setTitleColor(ColorStateList color) {
		titleView.setTextColor(color);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public View getActionView() {
		return actionView;
	}

	public void setActionVisible(boolean visible) {
		actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Shows the action button and lets it take taps. */
	public void setActionEnabled(boolean enabled) {
		actionView.setEnabled(enabled);
		setActionVisible(true);
	}

	public void setActionText(CharSequence text) {
		actionView.setText(text);
	}

	public void setActionTextColor(ColorStateList color) {
		actionView.setTextColor(color);
	}

	public void setActionBackground(Drawable background) {
		actionView.setBackgroundDrawable(background);
	}

	/** Shows or hides the line below the row (a View visibility). */
	public void setDividerVisibility(int visibility) {
		divider.setVisibility(visibility);
	}

	@Override
	public void bind() {
	}

	@Override
	public void unbind() {
	}

	/**
	 * The header of a group of a subject's list (also its pinned header): the group's title, with
	 * "more" and a line about the group for the groups that have them.
	 */
	public static class Holder extends SectionHeaderView<SubjectCommentGroup> {

		private final TextView infoView;
		private final TextView moreView;

		public Holder(MarketBaseActivity activity, SubjectCommentGroup group) {
			super(activity, group);
			LinearLayout content = (LinearLayout) getContentView();
			infoView = new TextView(activity);
			infoView.setTextColor(activity.loadColor(R.color.item_content));
			infoView.setVisibility(View.GONE);
			content.addView(infoView, content.getChildCount() - 1);
			moreView = new TextView(activity);
			moreView.setText(R.string.detail_area_more);
			moreView.setTextColor(activity.loadColor(R.color.detail_theme_color));
			moreView.setVisibility(View.GONE);
			content.addView(moreView);
			getRootView().setTag(this);
			bindGroup(group);
		}

		/** Shows another group. */
		public void bindGroup(SubjectCommentGroup group) {
			setSection(group);
			setMoreVisible(false);
			setHeaderInfo(null);
			if (group != null && group.getTitle() != null) {
				setTitle(group.getTitle());
			} else {
				setTitle(null);
			}
		}

		/** The visibility of the whole header (a View visibility). */
		public void setHeaderVisibility(int visibility) {
			getRootView().setVisibility(visibility);
		}

		public void setMoreVisible(boolean visible) {
			moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		/** The line about the group; null or empty hides it. */
		public void setHeaderInfo(String info) {
			infoView.setText(info);
			infoView.setVisibility(info == null || info.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}
}
