/*
 * Builds a thread row in code: a vertical box with a title of at most two lines over a one-line
 * info line. bind(info) fills both lines from a CommonInfo. The constructor calls it once, and the
 * row can be bound again to show another thread. The BindableView bind() and unbind() do nothing,
 * so all filling goes through bind(info).
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A row of a list of threads (my threads): the title, dimmed once the thread was read, over the
 * author, date and reply count. The adapter is the list the row belongs to.
 */
public class CommonInfoItemView implements BindableView {

	protected final MarketBaseActivity activity;
	protected final ScrollAwareListAdapter adapter;
	private final LinearLayout rootView;
	protected final TextView titleView;
	protected final TextView infoView;
	private CommonInfo data;

	public CommonInfoItemView(MarketBaseActivity activity, CommonInfo info, ScrollAwareListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setBackgroundResource(R.drawable.bg_list_item);
		int padding = activity.dip2px(12);
		rootView.setPadding(padding, padding, padding, padding);
		titleView = new TextView(activity);
		titleView.setMaxLines(2);
		// The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
		// second time.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
		rootView.addView(titleView);
		infoView = new TextView(activity);
		infoView.setSingleLine(true);
		infoView.setTextColor(activity.loadColor(R.color.general_rule_c_5));
		infoView.setPadding(0, activity.dip2px(4), 0, 0);
		rootView.addView(infoView);
		// This runs last because bind(info) writes into titleView and infoView, which must exist
		// by then; info must not be null.
		bind(info);
	}

	public CommonInfo getData() {
		return data;
	}

	/** Shows another thread in this row. */
	public void bind(CommonInfo info) {
		this.data = info;
		titleView.setText(info.getTitle());
		// The colour is set again on every bind, so a reused row never keeps the previous thread's
		// colour; an id that InstalledChecker contains gets item_content.
		titleView.setTextColor(activity.loadColor(InstalledChecker.getInstance(activity).contains(info.getId())
				? R.color.item_content : R.color.title_text_color));
		infoView.setText(activity.formatString(R.string.post_item_info, info.getAuthor(), info.getDate(),
				info.getComment()));
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public void bind() {
	}

	@Override
	public void unbind() {
	}
}
