/*
 * Fills a recycled forum card with a daily recommendation: a title and one tappable single-line
 * text row per post. Each row opens that post's details screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.DailyRecommendInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.zhiyoo.PostDetailsActivity;
import com.doki.anzhi.R;

/**
 * The daily recommendations of the forum channel: a title over one row per post; a tap on a row
 * opens that post.
 */
public class DailyRecommendHolder extends BaseHolder<DailyRecommendInfo> {

	private final TextView titleView;
	private final LinearLayout itemsView;

	public DailyRecommendHolder(View view, MarketBaseActivity activity) {
		super(view, activity);
		titleView = (TextView) view.findViewById(R.id.recommend_title);
		itemsView = (LinearLayout) view.findViewById(R.id.daily_recommend_items);
	}

	@Override
	public void bind(Object data) {
		// The base holder binds first; getData below then reads what it stored.
		super.bind(data);
		DailyRecommendInfo info = getData();
		titleView.setText(info.getTitle());
		// Clears the old rows so that a rebound holder does not keep rows from the data it showed
		// before.
		itemsView.removeAllViews();
		// Computes the 8dp padding once per bind and uses it above and below every row.
		int padding = activity.dip2px(8);
		for (final CommonInfo item : info.getItems()) {
			TextView row = new TextView(activity);
			row.setText(item.getTitle());
			row.setSingleLine(true);
			row.setPadding(0, padding, 0, padding);
			// A post whose id InstalledChecker contains gets the item_content colour; any other
			// post gets title_text_color.
			row.setTextColor(activity.loadColor(InstalledChecker.getInstance(activity).contains(item.getId())
					? R.color.item_content : R.color.title_text_color));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PostDetailsActivity.class);
					// Passes the whole post in the intent under the POST_INFO key.
					intent.putExtra("POST_INFO", item);
					activity.startActivity(intent);
				}
			});
			itemsView.addView(row);
		}
	}
}
