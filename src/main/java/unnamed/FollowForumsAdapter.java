package unnamed;

import android.widget.AbsListView;

import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * The forums the user follows, as {@link ForumItemCard} rows (a tap opens the forum, the button
 * follows it or opens it when followed). One page.
 */
public class FollowForumsAdapter extends BaseDynamicAdapter<ForumInfo> {

	/**
	 * @param followed whether the forums are the user's followed ones (their buttons show so)
	 */
	public FollowForumsAdapter(MarketBaseActivity activity, List<ForumInfo> forums, AbsListView listView, boolean followed) {
		super(activity, forums, listView, false);
		setHasMore(false);
	}

	@Override
	protected int loadPage(List<ForumInfo> items, List<AppListItem> extras, int start, int count) {
		return BaseRequest.STATUS_NO_CONTENT;
	}

	@Override
	protected BindableView createItemView(int position, BindableView view) {
		ForumInfo forum = (ForumInfo) getItem(position);
		if (forum == null) {
			return null;
		}
		ForumItemCard card;
		if (view instanceof ForumItemCard) {
			card = (ForumItemCard) view;
			card.setData(forum);
		} else {
			card = new ForumItemCard(activity, forum);
		}
		card.bindData();
		return card;
	}
}
