package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * An app row (AppCardBase) with room below it for what a subclass adds ({@link #createContent()},
 * placed in {@link #contentLayout}); {@link #bindAppInfo(AppInfo)} shows another app in the row.
 */
public class AppItemView extends AppCardBase {

	/** Holds the subclass's content below the row. */
	protected LinearLayout contentLayout;

	public AppItemView(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app) {
		super(activity, adapter, app);
	}

	/** What shows below the row; null for nothing. */
	protected View createContent() {
		return null;
	}

	@Override
	public View createView() {
		contentLayout = new LinearLayout(getActivity());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		View content = createContent();
		if (content != null) {
			contentLayout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return contentLayout;
	}

	/** The row shows the data (an AppInfo). */
	public void bindData(Object data) {
		bindAppInfo((AppInfo) data);
	}

	public void bindAppInfo(AppInfo info) {
		setData(info);
	}
}
