package unnamed;

import android.widget.BaseAdapter;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * An app row of a discover group with the app's brief under its follower count (style 3).
 */
public class AppItemViewB extends AppItemViewA {

	public AppItemViewB(MarketBaseActivity activity, AppItemData data, BaseAdapter adapter, int groupType) {
		super(activity, data, adapter, groupType);
		infoView.setSingleLine(false);
		infoView.setMaxLines(2);
	}

	@Override
	protected CharSequence getInfoText() {
		CharSequence count = super.getInfoText();
		return data.getBrief() == null || data.getBrief().length() == 0 ? count : count + "\n" + data.getBrief();
	}

	public void refreshView() {
		render();
	}
}
