package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A feed card for one list entry ({@link AppListItem}): a divider line on top when the card starts
 * a block, the entry's title, its picture and its subtitle, and below them whatever a subclass
 * adds ({@link #createExtraView()}, filled in {@link #bindExtra()}). {@link #refresh()} shows
 * the entry the card holds now. A card whose entry has a target opens it on a tap itself
 * ({@link #openTarget()}); a tap on another card is the list's item click.
 */
public class FeatureCard<T extends AppListItem> extends BaseInfoCard<T> {

	private LinearLayout root;
	private View topLine;
	protected TextView titleView;
	protected ImageView imageView;
	protected TextView subtitleView;
	private View extraView;
	private final View.OnClickListener targetOpener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openTarget();
		}
	};

	public FeatureCard(MarketBaseActivity activity, T data, ScrollAwareListAdapter adapter, boolean topLineVisible) {
		super(activity, data, adapter, topLineVisible);
		buildViews();
		refresh();
	}

	private void buildViews() {
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
		topLine = new View(activity);
		topLine.setBackgroundColor(activity.loadColor(R.color.divider_line));
		root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		int padding = activity.dip2px(10f);
		LinearLayout body = new LinearLayout(activity);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setPadding(padding, padding, padding, padding);
		titleView = new TextView(activity);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
		titleView.setTextColor(activity.loadColor(R.color.title_text_color));
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		body.addView(titleView);
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setAdjustViewBounds(true);
		body.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		subtitleView = new TextView(activity);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
		subtitleView.setTextColor(activity.loadColor(R.color.item_content));
		subtitleView.setMaxLines(2);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		body.addView(subtitleView);
		extraView = createExtraView();
		if (extraView != null) {
			body.addView(extraView);
		}
		root.addView(body);
	}

	/** More views below the subtitle, or null for none. */
	protected View createExtraView() {
		return null;
	}

	/** Fills the views of {@link #createExtraView()} with the entry. */
	protected void bindExtra() {
	}

	/** The statistics id of a tap on the part at index; 0 for none. */
	public long getItemId(int index) {
		return getItemStatId(index);
	}

	/** Lays the card out again, once its views changed. */
	public void refreshLayout() {
		getRootView().requestLayout();
	}

	/** Shows again the state of what the entry leads to (an app's download, a subscription). */
	public void updateState() {
		if (getData() != null) {
			bindExtra();
		}
	}

	/** The picture of the entry; its icon URL by default. */
	protected String getImageUrl() {
		return getData() == null ? null : getData().getIconUrl();
	}

	@Override
	public void setTopLineVisible(boolean visible) {
		super.setTopLineVisible(visible);
		if (topLine != null) {
			topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void refresh() {
		T data = getData();
		if (root == null || data == null) {
			return;
		}
		topLine.setVisibility(isTopLineVisible() ? View.VISIBLE : View.GONE);
		setText(titleView, data.getTitle());
		setText(subtitleView, data.getSubtitle());
		String url = getImageUrl();
		imageView.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance(activity).display(url, imageView, activity.getScreenWidth(),
					activity.dip2px(160f));
		}
		bindExtra();
		if (data.getTarget() != null) {
			root.setOnClickListener(targetOpener);
		} else {
			root.setOnClickListener(null);
			root.setClickable(false);
		}
	}

	/** Opens what the entry leads to (its target: an app's details or web page, a launch entry's screen). */
	protected void openTarget() {
		T data = getData();
		if (data != null && data.getTarget() != null) {
			Analytics.onEvent(getItemId(0));
			ActionDispatcher.getInstance().dispatch(data.getTarget(), getPosition(), activity, 1, data.getId());
		}
	}

	protected static void setText(TextView view, CharSequence text) {
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/** Shows another entry in this card. */
	@Override
	public void setData(T data) {
		super.setData(data);
		refresh();
	}

	@Override
	public View getRootView() {
		return root;
	}
}
