/*
 * Feeds a list of CommonInfo topics, with a header, by paging through TopicListRequest, optionally
 * narrowed by filterId. Each row is bound to a recycled or new CommonInfoItemView.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

public class CommonInfoListAdapter extends FeedListAdapter {
    private long filterId;

    public CommonInfoListAdapter(MarketBaseActivity activity, List<CommonInfo> initialItems, ListView listView, long filterId) {
        super(activity, initialItems, listView);
        this.filterId = filterId;
        setHeaderEnabled(true);
    }

    @Override
    protected int loadPage(List<CommonInfo> resultItems, List<AppListItem> resultAds, int startPager, int count) {
        TopicListRequest request = new TopicListRequest(getActivity());

        // A filterId of -1 sends only the paging values; any other value is added as an extra
        // request parameter.
        return filterId == -1 ?
                request.setParams(startPager, count).setOutput(resultItems).execute()
                :
                request.setParams(startPager, count, filterId).setOutput(resultItems).execute();
    }

    @Override
    protected BindableView createItemView(int position, BindableView recycleView) {
        CommonInfo info = items.get(position);
        CommonInfoItemView itemView = null;

        // A recycled view is cast straight to CommonInfoItemView, so this list must only get its
        // own row views back.
        if (recycleView == null) {
            itemView = new CommonInfoItemView(getActivity(), info, getCallback());
        } else {
            itemView = (CommonInfoItemView) recycleView;
        }

        itemView.bind(info);

        return itemView;
    }

    @Override
    public boolean isSameItem(CommonInfo oldItem, CommonInfo newItem) {
        // A null old item always counts as the same item; otherwise topics match on id alone.
        return oldItem == null || oldItem.getId() == newItem.getId();
    }

    @Override
    public String getCacheKey() {
        return null;
    }
}
