/*
 * Builds the topic card in code, with the title above a column of app names, and keeps the
 * search's top-app list it is given. refreshView rebuilds the names from that list on every call,
 * so set the topic with setTopicData and then call refreshView.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * A topic card among search results: the topic's title over its apps (those of the search's top
 * apps that the topic names); a tap on an app opens it.
 */
public class SearchTopicItem extends BaseBannerView<TopicItemData> implements BindableView {

	private final List<AppInfo> apps;
	private final LinearLayout rootView;
	private final TextView titleView;
	private final LinearLayout appsView;

	public SearchTopicItem(MarketBaseActivity activity, TopicItemData data, List<AppInfo> apps,
			ScrollAwareListAdapter adapter) {
		super(activity, data, adapter);
		// Stored as passed in; it may be null, which refreshView treats as an empty list.
		this.apps = apps;
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.VERTICAL);
		int padding = activity.dip2px(8f);
		rootView.setPadding(padding, padding, padding, padding);
		titleView = new TextView(activity);
		titleView.setTextColor(activity.loadColor(R.color.general_rule_c_3));
		rootView.addView(titleView);
		appsView = new LinearLayout(activity);
		rootView.addView(appsView);
	}

	public void setTopicData(TopicItemData data) {
		setData(data);
	}

	/** Shows the title and the topic's apps. */
	public void refreshView() {
		titleView.setText(getData().getTitle());
		// Clears the names from the previous refresh so that repeated calls don't stack them.
		appsView.removeAllViews();
		for (final AppInfo app : apps != null ? apps : java.util.Collections.<AppInfo>emptyList()) {
			// Keeps only the apps whose id the topic lists. Names follow the order of the top-app
			// list, not the topic's ids, and an app that appears twice there shows twice.
			if (!getData().getAppIds().contains(app.getId())) {
				continue;
			}
			TextView name = new TextView(getActivity());
			name.setText(app.getAppName());
			name.setTextColor(getActivity().loadColor(R.color.general_rule_c_4));
			int padding = getActivity().dip2px(8f);
			name.setPadding(0, padding / 2, padding, padding / 2);
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionDispatcher.getInstance().openAppDetails(getActivity(), app);
				}
			});
			appsView.addView(name);
		}
	}

	@Override
	public View getRootView() {
		return rootView;
	}
}
