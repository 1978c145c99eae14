package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A game's new server on its detail page: when it opens.
 */
public class NewServerView extends DetailSectionView {

	public NewServerView(MarketBaseActivity activity, AppInfo appInfo) {
		super(activity, appInfo, R.string.detail_new_server_title);
	}

	/** Shows the app's new server; false when it has none. */
	public boolean bind(AppInfo app) {
		clearRows();
		if (app == null || StringUtils.isEmpty(app.getNewServerTime())) {
			return false;
		}
		addRow(activity.formatString(R.string.detail_new_server_time, app.getNewServerTime()));
		return true;
	}
}
