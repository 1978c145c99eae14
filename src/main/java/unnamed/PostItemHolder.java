package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The row of a forum post in a feed ({@link CommonInfo}): its title (dimmed once read), the
 * author and the reply and view counts. The list opens the post on a tap.
 */
public class PostItemHolder extends BaseInfoCard<CommonInfo> {

	private final LinearLayout root;
	private final TextView titleView;
	private final TextView infoView;

	public PostItemHolder(MarketBaseActivity activity, CommonInfo item, AbsListView listView) {
		super(activity, item, null, false);
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
		int padding = activity.dip2px(10f);
		root.setPadding(padding, padding, padding, padding);
		titleView = new TextView(activity);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
		titleView.setMaxLines(2);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		root.addView(titleView);
		infoView = new TextView(activity);
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
		infoView.setTextColor(activity.loadColor(R.color.item_content));
		root.addView(infoView);
		refresh();
	}

	@Override
	public void setData(CommonInfo data) {
		super.setData(data);
		refresh();
	}

	@Override
	public void refresh() {
		CommonInfo data = getData();
		if (data == null) {
			return;
		}
		titleView.setText(data.getTitle());
		titleView.setTextColor(activity.loadColor(InstalledChecker.getInstance(activity).contains(data.getId())
				? R.color.item_content : R.color.title_text_color));
		infoView.setText(activity.formatString(R.string.post_item_info, data.getAuthor(), data.getLikeCount(),
				data.getViewCount()));
		infoView.setVisibility(View.VISIBLE);
	}

	@Override
	public View getRootView() {
		return root;
	}
}
