package unnamed;

import android.content.Intent;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * The gift packs of an app on its detail page: one row per pack, its name and what it holds.
 */
public class GiftView extends DetailSectionView {

	private List<GiftInfo> gifts;

	public GiftView(MarketBaseActivity activity, AppInfo appInfo) {
		super(activity, appInfo, R.string.detail_gifts_title);
	}

	/** Shows the packs; false when there are none. */
	public boolean bind(List<GiftInfo> gifts) {
		this.gifts = gifts;
		clearRows();
		if (gifts == null || gifts.isEmpty()) {
			return false;
		}
		for (GiftInfo gift : gifts) {
			addRow(gift.getName() + (gift.getContent() == null || gift.getContent().length() == 0 ? ""
					: "  " + gift.getContent()));
		}
		return true;
	}

	/** Shows the packs again (after the app was installed, say). */
	public void refresh() {
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				bind(gifts);
			}
		});
	}

	public void onResume() {
		refresh();
	}

	public void onDestroy() {
		gifts = null;
	}

	/** A screen the page opened returned; the packs may have changed. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		refresh();
	}
}
