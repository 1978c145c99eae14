/*
 * Pages a list of CommonInfo posts, with a header, through CommentListRequest, optionally narrowed
 * by filterId. Rows are bound to PostItemView, and tapping a row opens PostDetailsActivity for
 * that post.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.zhiyoo.PostDetailsActivity;

import java.util.List;

public class PostListAdapter extends BaseDynamicAdapter<CommonInfo> {
    private long filterId;

    public PostListAdapter(MarketBaseActivity activity, List<CommonInfo> initialItems,
                           ListView listView, long filterId) {
        super(activity, initialItems, listView);
        this.filterId = filterId;
        setHeaderEnabled(true);
        setLoadMoreEnabled(true);
    }

    @Override
    protected BindableView createItemView(int position, BindableView recycleView) {
        CommonInfo info = items.get(position);

        PostItemView itemView = null;

        // A recycled view is cast straight to PostItemView and rebound, so only PostItemView rows
        // may come back here.
        if (recycleView == null) {
            itemView = new PostItemView(getActivity(), info, getCallback());
        } else {
            itemView = (PostItemView) recycleView;
        }

        itemView.bind(info);
        return itemView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        // List positions include header views, so their count is subtracted to get the index in
        // the data list.
        int realPosition = position - listView.getHeaderViewsCount();
        // Taps rejected by ClickGuard.isFastClick(1000) open nothing.
        if (!ClickGuard.isFastClick(1000)) {
            // Positions at or past the data size open nothing.
            if (realPosition < getDataList().size()) {
                Analytics.onEvent(1342570498L);
                CommonInfo item = (CommonInfo) getItem(realPosition);

                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                // The whole CommonInfo is passed as the POST_INFO extra for the details screen to
                // read.
                intent.putExtra("POST_INFO", item);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    protected int loadPage(List<CommonInfo> resultItems, List<AppListItem> resultAds,
                           int startPager, int count) {
        List<CommonInfo> allItems = getDataList();
        // The comment id of the last item already loaded is sent with the paging values for every
        // page.
        CommonInfo lastItem = allItems.get(allItems.size() - 1);
        CommentListRequest request = new CommentListRequest(getActivity());
        // A filterId of -1 sends null as the filter; any other value is sent as it is.
        return filterId == -1 ?
                request.setParams(startPager, count, null, lastItem.getCommentId())
                        .setOutput(resultItems).execute()
                :
                request.setParams(startPager, count, filterId, lastItem.getCommentId())
                        .setOutput(resultItems).execute();
    }

    @Override
    protected boolean canLoadMore(int loadCount, int requestCount) {
        // More can be loaded as long as a page returns at least one item, whatever count was
        // requested.
        return loadCount > 0;
    }

    @Override
    protected void onPageLoaded(int status, List<CommonInfo> loadedItems) {
        super.onPageLoaded(status, loadedItems);
        // Load-more is switched back on after every page, whatever status the base handler
        // received.
        setLoadMoreEnabled(true);
    }

    @Override
    public boolean isSameItem(CommonInfo oldItem, CommonInfo newItem) {
        // Posts count as the same only when both the id and the comment id match; a null old item
        // never matches.
        return oldItem != null && (oldItem.getId() == newItem.getId() && oldItem.getCommentId() == newItem.getCommentId());
    }
}
