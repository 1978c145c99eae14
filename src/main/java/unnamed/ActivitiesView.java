package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AreaItemInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.WebPageActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * The events of an app on its detail page: one row per event; a tap opens its page.
 */
public class ActivitiesView extends DetailSectionView {

	public ActivitiesView(MarketBaseActivity activity, AppInfo appInfo) {
		super(activity, appInfo, R.string.detail_activities_title);
	}

	/** Shows the events; false when there are none. */
	public boolean bind(List<AreaItemInfo> items) {
		clearRows();
		if (items == null || items.isEmpty()) {
			return false;
		}
		for (final AreaItemInfo item : items) {
			addRow(item.getTitle()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, WebPageActivity.class);
					intent.putExtra("EXTRA_URL", item.getUrl());
					intent.putExtra("EXTRA_TITLE", item.getTitle());
					activity.startActivity(intent);
				}
			});
		}
		return true;
	}
}
