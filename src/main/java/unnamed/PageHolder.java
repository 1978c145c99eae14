package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of discover groups shown whole in a scrolling view (a module page of a tab, or the page
 * of the cooperate mode): each group's header and then its app rows and cards, by their styles.
 */
public class PageHolder {

	private final MarketBaseActivity activity;
	private final ScrollView contentView;
	private final LinearLayout rowsView;
	private List<AppGroup> groups = new ArrayList<AppGroup>();

	public PageHolder(MarketBaseActivity activity) {
		this.activity = activity;
		contentView = new ScrollView(activity);
		rowsView = new LinearLayout(activity);
		rowsView.setOrientation(LinearLayout.VERTICAL);
		contentView.addView(rowsView);
	}

	/** The scrolling view that shows the page. */
	public View getContentView() {
		return contentView;
	}

	public void setGroups(List<AppGroup> groups) {
		this.groups = groups == null ? new ArrayList<AppGroup>() : groups;
	}

	public List<AppGroup> getGroups() {
		return groups;
	}

	/** Builds the rows again from the groups. */
	public void refresh() {
		rowsView.removeAllViews();
		for (AppGroup group : groups) {
			GroupHeaderView header = new GroupHeaderView(activity, group, null);
			header.render();
			rowsView.addView(header.getRootView());
			for (AppGroupItem item : group.getItems()) {
				BindableView row = createItemView(activity, item, group.getPriority());
				if (row != null) {
					rowsView.addView(row.getRootView());
				}
			}
		}
	}

	/**
	 * The view of a group's row: an app by its style (1 AppItemViewA, 3 AppItemViewB, 2
	 * AppItemViewC), a card by its (1 CardViewA, 2 CardViewB); null for any other.
	 */
	public static BindableView createItemView(MarketBaseActivity activity, AppGroupItem item, int groupType) {
		if (item.getType() == 1 && item.getAppData() != null) {
			AppItemData app = item.getAppData();
			AppItemViewA view = app.getStyle() == 3 ? new AppItemViewB(activity, app, null, groupType)
					: app.getStyle() == 2 ? new AppItemViewC(activity, app, null, groupType)
							: app.getStyle() == 1 ? new AppItemViewA(activity, app, null, groupType) : null;
			if (view != null) {
				view.render();
			}
			return view;
		} else if (item.getType() == 2 && item.getCardData() != null) {
			AppCardData card = item.getCardData();
			CardViewA view = card.getStyle() == 2 ? new CardViewB(activity, card, null, groupType)
					: card.getStyle() == 1 ? new CardViewA(activity, card, null, groupType) : null;
			if (view != null) {
				view.refreshView();
			}
			return view;
		}
		return null;
	}
}
