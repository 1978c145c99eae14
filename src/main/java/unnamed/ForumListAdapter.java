/*
 * Backs a forum list that pages its items from PlayPhoneListRequest and builds a ForumItemView for
 * each row. Rows that are IgnoredViewItem are registered with the hosting ActionBarActivity. Each
 * scroll event goes to an optional ScrollListener after the base adapter has handled it.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.ListView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.ActionBarActivity;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

public class ForumListAdapter extends FeedListAdapter {
    /**
     * Set by refreshItemsByPackage and returned as the cache key; nothing else here reads it.
     */
    private String keyword;

    public ForumListAdapter(MarketBaseActivity activity, List<? extends CommonInfo> initialItems, List<AppListItem> initialAds, ListView listView) {
        super(activity, initialItems, initialAds, listView);
    }

    /**
     * Only records the package name as the cache key; it does not start a load.
     */
    public void refreshItemsByPackage(String packageName) {
        keyword = packageName;
    }

    @Override
    public String getCacheKey() {
        return keyword;
    }

    @Override
    protected int loadPage(List<CommonInfo> resultItems, List<AppListItem> resultAds, int startPager, int count) {
        // Fills only resultItems; neither resultAds nor keyword is given to the request.
        return new PlayPhoneListRequest(getActivity())
                .setParams(startPager, count)
                .setOutput(resultItems)
                .execute();
    }

    @Override
    public BindableView createDefaultView(int position, BindableView recycleView) {
        ForumItemView itemView = null;
        // Positions outside the range from 0 to getDataCount() minus one return null instead of a
        // view.
        if (position >= 0 && position < getDataCount()) {
            CommonInfo item = (CommonInfo) getItem(position);
            // A recycled view of any other type is not reused; a new ForumItemView is created
            // instead.
            if (recycleView instanceof ForumItemView) {
                itemView = (ForumItemView) recycleView;
            } else {
                itemView = new ForumItemView(getActivity(), item, getCallback());
            }
            itemView.bind(item);
        }
        return itemView;
    }

    @Override
    protected BindableView createItemView(int position, BindableView recycleView) {
        BindableView view = super.createItemView(position, recycleView);
        // The root views of IgnoredViewItem rows are passed to addIgnoredView when the host is an
        // ActionBarActivity; other hosts skip this step.
        if (view instanceof IgnoredViewItem && getActivity() instanceof ActionBarActivity) {
            ((ActionBarActivity) getActivity()).addIgnoredView(view.getRootView());
        }
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The base adapter's scroll handling runs first, then the extra listener gets the same
        // values.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (scrollListener != null) {
            scrollListener.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface ScrollListener {
        void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
