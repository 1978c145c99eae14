package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A row of today's prizes: the prize's icon and name, and its description below, cut to one line
 * until a tap on the row opens it in full (another tap closes it).
 */
public class PrizeItemPresentable extends BaseItem<PrizeInfo> {

	private TextView description;

	public PrizeItemPresentable(MarketBaseActivity activity, ScrollAwareListAdapter adapter, PrizeInfo data) {
		super(activity, adapter, data);
	}

	@Override
	public String getIconUrl() {
		return getData().getIconUrl();
	}

	@Override
	public View createView() {
		description = new TextView(activity);
		int padding = activity.dip2px(8f);
		description.setPadding(padding, 0, padding, padding);
		description.setTextColor(activity.loadColor(R.color.update_desc_txt_color));
		description.setEllipsize(TextUtils.TruncateAt.END);
		return description;
	}

	/** Shows the prize, its description open or cut as its description type says. */
	public void refreshView() {
		getRootView();
		setTitle(getData().getName());
		description.setText(getData().getDescription());
		description.setVisibility(TextUtils.isEmpty(getData().getDescription()) ? View.GONE : View.VISIBLE);
		description.setMaxLines(getData().getDescriptionType() == 1 ? Integer.MAX_VALUE : 1);
	}

	/** Opens a cut description or cuts an open one. */
	public void handleClick() {
		getData().setDescriptionType(getData().getDescriptionType() == 1 ? 0 : 1);
		refreshView();
	}
}
