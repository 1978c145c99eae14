package unnamed.feed;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

import unnamed.BaseInfoCard;
import unnamed.ScrollAwareListAdapter;
import unnamed.VoteInfo;

/**
 * The card of a vote of a feed ({@link VoteInfo}): its question and the two options with their
 * counts. The feed lists name it VoteHolder, a name the forum's vote row has in the package
 * unnamed; they import this one.
 */
public class VoteHolder extends BaseInfoCard<VoteInfo> {

	private final LinearLayout root;
	private final TextView contentView;
	private final TextView optionsView;

	public VoteHolder(MarketBaseActivity activity, ScrollAwareListAdapter adapter, VoteInfo item,
			boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = activity.dip2px(10f);
		root.setPadding(padding, padding, padding, padding);
		root.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
		contentView = new TextView(activity);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
		contentView.setTextColor(activity.loadColor(R.color.title_text_color));
		root.addView(contentView);
		optionsView = new TextView(activity);
		optionsView.setTextColor(activity.loadColor(R.color.item_content));
		root.addView(optionsView);
		refresh();
	}

	@Override
	public void refresh() {
		VoteInfo data = getData();
		if (data == null) {
			return;
		}
		contentView.setText(data.getContent());
		optionsView.setText(data.getLeftName() + " " + data.getLeftCount() + "    " + data.getRightName() + " "
				+ data.getRightCount());
	}

	@Override
	public void setData(VoteInfo data) {
		super.setData(data);
		refresh();
	}

	@Override
	public View getRootView() {
		return root;
	}
}
