package unnamed;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A row of the list of the user's replies: the reply's text over the thread it answers and the
 * reply's date.
 */
public class PostItemView extends CommonInfoItemView {

	public PostItemView(MarketBaseActivity activity, CommonInfo info, ScrollAwareListAdapter adapter) {
		super(activity, info, adapter);
	}

	@Override
	public void bind(CommonInfo info) {
		super.bind(info);
		titleView.setText(info.getContent());
		infoView.setText(activity.formatString(R.string.post_item_reply_info, info.getTitle(), info.getDate()));
	}
}
