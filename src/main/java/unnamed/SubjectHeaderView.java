/*
 * Builds in code the head of a subject's list: a vertical column with the title, the description
 * and a row of two equal-width buttons, like and share, all bound to one SubjectCommentGroup. The
 * constructor lays out the views and binds the group. bindGroup and refresh copy the group's
 * values into the views, and onClick changes the group's like count, then calls refresh to show
 * it. The liked flag lives in this view, not in the group, so it lasts only while the same group
 * stays bound.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * The head of a subject's list: the subject's title and description, then a like button with
 * the like count (once per head) and a share button. A tap on the pinned copy of the head is
 * told apart (setClickedFromHeader) for the statistics.
 */
public class SubjectHeaderView implements BindableView, View.OnClickListener {

	private final MarketBaseActivity activity;
	private final LinearLayout root;
	private final TextView titleView;
	private final TextView descriptionView;
	private final TextView approvalView;
	private final TextView middleView;
	private SubjectCommentGroup group;
	private boolean liked;
	private boolean clickedFromHeader;

	public SubjectHeaderView(MarketBaseActivity activity, SubjectCommentGroup group) {
		this.activity = activity;
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = activity.dip2px(12f);
		root.setPadding(pad, pad, pad, pad);
		titleView = new TextView(activity);
		titleView.setTextColor(activity.loadColor(R.color.item_title));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
		root.addView(titleView);
		descriptionView = new TextView(activity);
		descriptionView.setTextColor(activity.loadColor(R.color.item_content));
		descriptionView.setPadding(0, pad / 2, 0, pad / 2);
		root.addView(descriptionView);
		LinearLayout buttons = new LinearLayout(activity);
		buttons.setGravity(Gravity.CENTER);
		approvalView = new TextView(activity);
		approvalView.setId(R.id.subjectnew_holder_header_approval);
		// The like button and the root both carry this view as their tag, so a handler that is
		// given only one of those views can still reach this head.
		approvalView.setTag(this);
		approvalView.setGravity(Gravity.CENTER);
		approvalView.setOnClickListener(this);
		// Zero width with weight 1 splits the row evenly between the like and share buttons.
		buttons.addView(approvalView, new LinearLayout.LayoutParams(0, activity.dip2px(36f), 1));
		middleView = new TextView(activity);
		middleView.setId(R.id.subjectnew_holder_footer_middle);
		middleView.setGravity(Gravity.CENTER);
		middleView.setText(R.string.subject_share);
		middleView.setOnClickListener(this);
		buttons.addView(middleView, new LinearLayout.LayoutParams(0, activity.dip2px(36f), 1));
		root.addView(buttons);
		root.setTag(this);
		bindGroup(group);
		refresh();
	}

	/** Shows the head of another group. */
	public void bindGroup(SubjectCommentGroup group) {
		// Binding the same group again keeps its like; only a different group makes the button
		// likable again.
		if (this.group != group) {
			liked = false;
		}
		this.group = group;
		refresh();
	}

	public SubjectCommentGroup getGroup() {
		return group;
	}

	/** Shows the head's values again. */
	public void refresh() {
		titleView.setText(group == null ? "" : group.getTitle());
		descriptionView.setText(group == null ? "" : group.getDescription());
		// With no group bound, the title and description are blank and the count is shown as 0.
		int count = group == null ? 0 : group.getLikeCount();
		approvalView.setText(activity.formatString(liked ? R.string.subject_liked : R.string.subject_like, count));
	}

	/** The next tap comes from the pinned copy of the head. */
	public void setClickedFromHeader(boolean fromHeader) {
		clickedFromHeader = fromHeader;
	}

	public boolean isLiked() {
		return liked;
	}

	@Override
	public void onClick(View v) {
		if (v == approvalView) {
			// A like counts once per bound group: 5 likes become 6, the text switches to the liked
			// string, and later taps change nothing. The count is written into the group itself,
			// so other views of that group see 6 as well.
			if (!liked && group != null) {
				liked = true;
				group.setLikeCount(group.getLikeCount() + 1);
				refresh();
			}
		} else if (v == middleView && group != null) {
			new ShareManager(activity).setAndShare(group.getTitle(), null, group.getDescription(),
					AppUrl.resolve("/subject"), null, null, null);
		}
		// Any tap clears the pinned-head mark, so it applies only to the one tap that follows
		// setClickedFromHeader.
		clickedFromHeader = false;
	}

	@Override
	public View getRootView() {
		return root;
	}

	@Override
	public void bind() {
	}

	@Override
	public void unbind() {
	}
}
