/*
 * Builds a subject list row in code and fills it from a SubjectInfoNew. The constructor first
 * builds the view tree through getRootView, which keeps the image, title and counts views in
 * fields, then calls refresh to copy the subject's title, counts and picture into them.
 * bindSubject swaps the data and refreshes again, so a reused row can show another subject.
 * refresh does nothing until the views exist and a subject is set.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.SubjectInfoNew;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The row of a subject list: the subject's picture, its title and a line with its likes, reads
 * and comments. A tap on the row is the list's item click.
 */
public class SubjectItemView extends BaseBannerView<SubjectInfoNew> implements BindableView {

	private LinearLayout root;
	private ImageView imageView;
	private TextView titleView;
	private TextView countsView;

	public SubjectItemView(MarketBaseActivity activity, SubjectInfoNew subject, AbsListView listView,
			ScrollAwareListAdapter adapter) {
		super(activity, subject, adapter);
		// getRootView has to run before refresh, because refresh returns at once while root is
		// still null.
		getRootView();
		refresh();
	}

	@Override
	public View getRootView() {
		// The tree is built only on the first call; later calls return the same root, so the field
		// views stay the ones on screen.
		if (root == null) {
			MarketBaseActivity activity = getActivity();
			root = new LinearLayout(activity);
			root.setOrientation(LinearLayout.VERTICAL);
			int padding = activity.dip2px(10f);
			root.setPadding(padding, padding, padding, padding);
			root.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
			imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					activity.dip2px(120f)));
			titleView = new TextView(activity);
			titleView.setSingleLine(true);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
			titleView.setTextColor(activity.loadColor(R.color.title_text_color));
			root.addView(titleView);
			countsView = new TextView(activity);
			countsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
			countsView.setTextColor(activity.loadColor(R.color.item_content));
			root.addView(countsView);
		}
		return root;
	}

	/** Shows another subject. */
	public void bindSubject(SubjectInfoNew subject) {
		setData(subject);
		refresh();
	}

	@Override
	public void refresh() {
		SubjectInfoNew subject = getData();
		if (root == null || subject == null) {
			return;
		}
		titleView.setText(subject.getTitle());
		// An empty read total shows as "0"; the likes and comment counts are passed to the format
		// string as they come.
		countsView.setText(getActivity().formatString(R.string.subject_counts, subject.getHighOpinionCount(),
				TextUtils.isEmpty(subject.getReadTotal()) ? "0" : subject.getReadTotal(), subject.getCommentCount()));
		// With no icon the image is hidden, so the title moves up; otherwise the picture loads at
		// screen width by 120dp, the height given to the image view.
		imageView.setVisibility(TextUtils.isEmpty(subject.getIcon()) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(subject.getIcon())) {
			ImageLoader.getInstance(getActivity()).display(subject.getIcon(), imageView,
					getActivity().getScreenWidth(), getActivity().dip2px(120f));
		}
	}

	/** The title shown. */
	public CharSequence getTitle() {
		// titleView exists only after getRootView, which the constructor calls.
		return titleView.getText();
	}
}
