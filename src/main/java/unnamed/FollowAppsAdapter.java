/*
 * Shows an already loaded list of followed apps and never fetches a page. Rows are FollowItemCard
 * views, reused when the list hands one back. The adapter listens to both a card's button and its
 * menu, so every action comes back here to change the download state or the list itself.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * The apps the user follows, as {@link FollowItemCard} rows: the row's button runs the app's
 * download action, its menu cancels the follow (action 0) or opens the app's details (action 1),
 * as does a tap on the row. One page.
 */
public class FollowAppsAdapter extends BaseDynamicAdapter<FollowsInfo> implements BaseItem.ItemListener,
		FollowItemCard.ActionListener<FollowItemCard> {

	public FollowAppsAdapter(MarketBaseActivity activity, List<FollowsInfo> follows, AbsListView listView) {
		super(activity, follows, listView, false);
		// With hasMore off and loadPage returning no content, the list never asks for another
		// page.
		setHasMore(false);
	}

	@Override
	protected int loadPage(List<FollowsInfo> items, List<AppListItem> extras, int start, int count) {
		return BaseRequest.STATUS_NO_CONTENT;
	}

	@Override
	protected BindableView createItemView(int position, BindableView view) {
		FollowsInfo info = (FollowsInfo) getItem(position);
		if (info == null) {
			return null;
		}
		FollowItemCard card;
		// A recycled card keeps the listeners it was given when built, so only its data is
		// swapped.
		if (view instanceof FollowItemCard) {
			card = (FollowItemCard) view;
			card.setData(info);
		} else {
			card = new FollowItemCard(activity, this, info);
			card.setItemListener(this);
			card.setListener(this);
		}
		// The position is set on both paths because a reused card may have shown another row.
		card.setPosition(position);
		return card;
	}

	@Override
	public void onItemAction(BaseItem<?> item) {
		FollowsInfo info = (FollowsInfo) item.getData();
		// The action is worked out from the app's download state at the time of the tap, so the
		// same button does different things as that state changes.
		int action = AppCardBase.resolveAction(activity, info,
				DownloadManager.getInstance(activity).getDownloadState(info.getId()), null);
		DownloadButtonController.runAction(activity, info, action);
		((FollowItemCard) item).refreshState();
	}

	@Override
	public void onAction(int action, FollowItemCard card) {
		FollowsInfo info = (FollowsInfo) card.getData();
		if (action == 0) {
			AppManager.getInstance(activity).unfollow(activity, info, Analytics.getPath());
			// The entry is removed before notifying so that the row disappears at once.
			items.remove(info);
			notifyDataSetChanged();
		} else {
			openDetails(info);
		}
	}

	private void openDetails(FollowsInfo info) {
		Intent intent = new Intent(activity, AppDetailsActivity.class);
		intent.putExtra("EXTRA_DATA_TYPE", 1);
		intent.putExtra("EXTRA_DATA", info);
		activity.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent instanceof ListView) {
			// List positions count header views, so they are subtracted: position 3 with one
			// header becomes item 2.
			position -= ((ListView) parent).getHeaderViewsCount();
		}
		Object item = getItem(position);
		if (item instanceof FollowsInfo) {
			openDetails((FollowsInfo) item);
		}
	}

	/** The list ends: its rows let go of their icons. */
	public void destroy() {
		recycleAllItems();
	}
}
