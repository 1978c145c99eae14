package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.model.AreaItemInfo;
import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A row of the news or guide list of an app's area screen: title, description, time and, for
 * an event, whether it ended.
 */
public class AreaInfoView extends BaseItem<AreaItemInfo> {

	private String time;
	private int status;

	public AreaInfoView(Context context, AreaItemInfo info) {
		super((MarketBaseActivity) context, null, info);
		getRootView();
	}

	@Override
	public View createIconView() {
		return null;
	}

	public void setDescription(String description) {
		setSubtitle(description);
	}

	public void setTime(String time) {
		this.time = time;
		showExtra();
	}

	/** 1: the event ended. */
	public void setStatus(int status) {
		this.status = status;
		showExtra();
	}

	private void showExtra() {
		String ended = status == 1 ? "  " + getActivity().getString(R.string.area_item_ended) : "";
		setExtraText((time == null ? "" : time) + ended);
	}

	@Override
	public void onClick(View v) {
	}
}
