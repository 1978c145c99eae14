package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The header over search results when the server left installed apps out of them: it says how
 * many and names them. {@link #setApps} hands it the apps, {@link #updateView} shows them, and
 * {@link #refresh} shows again those still installed.
 */
public class SearchFilterHeader extends BaseBannerView<List<AppInfo>> implements BindableView {

	private final LinearLayout rootView;
	private final TextView textView;

	public SearchFilterHeader(MarketBaseActivity activity, List<AppInfo> apps, ScrollAwareListAdapter adapter) {
		super(activity, new ArrayList<AppInfo>(apps), adapter);
		rootView = new LinearLayout(activity);
		int padding = activity.dip2px(12f);
		rootView.setPadding(padding, padding / 2, padding, padding / 2);
		rootView.setBackgroundColor(activity.loadColor(R.color.bg_page));
		textView = new TextView(activity);
		textView.setTextColor(activity.loadColor(R.color.general_rule_c_4));
		rootView.addView(textView);
	}

	public void setApps(List<AppInfo> apps) {
		setData(new ArrayList<AppInfo>(apps));
	}

	/** Shows the number and the names of the apps left out. */
	public void updateView() {
		StringBuilder names = new StringBuilder();
		for (AppInfo app : getData()) {
			names.append(names.length() > 0 ? "、" : "").append(app.getAppName());
		}
		textView.setText(getActivity().formatString(R.string.search_installed_filtered, getData().size(), names));
		rootView.setVisibility(getData().isEmpty() ? View.GONE : View.VISIBLE);
	}

	/** Drops the apps no longer installed and shows the rest. */
	@Override
	public void refresh() {
		List<AppInfo> installed = new ArrayList<AppInfo>();
		for (AppInfo app : getData()) {
			if (AppManager.getInstance(getActivity()).isInstalled(app.getPackageName())) {
				installed.add(app);
			}
		}
		setData(installed);
		updateView();
	}

	@Override
	public View getRootView() {
		return rootView;
	}
}
