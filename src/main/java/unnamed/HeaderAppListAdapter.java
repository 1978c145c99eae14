/*
 * Extends the app list adapter with an optional header row at position 0, switched by a
 * HeaderPolicy. When policy.isShown() is true, the row-based overrides treat position 0 as the
 * header and shift other positions by one; otherwise they defer unchanged to the base class. Once
 * isCardOver() is true, pages grow to 20 items with a prefetch of 5, and the loaded count stops
 * including filtered items. appendPage merges each page into loadedItems without duplicates and
 * advances the paging offset. setHeaderView always applies the header on the UI thread.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class HeaderAppListAdapter extends AppListAdapter {

    /**
     * getItem returns this list as the item for the header row.
     */
    private List<AppTaskInfo> headerItems = new ArrayList<AppTaskInfo>(3);
    /**
     * Stays null until setHeaderView runs. getHeaderOrItemView dereferences it for row 0 whenever
     * the policy reports shown, so a header must be set before that row is drawn.
     */
    private View headerView = null;
    private HeaderPolicy headerPolicy;
    
    public HeaderAppListAdapter(MarketBaseActivity activity,
            List<AppListItem2> itemRef, List<AppListItem> pkgRef,
            ListView listView, HeaderPolicy policy, TabPage tabId, boolean recommendEnabled, 
            int headerSpacing, int pageOffset, boolean featureEnabled){
        super(activity, itemRef, pkgRef, listView, tabId, null, featureEnabled, pageOffset, recommendEnabled, headerSpacing);
            this.headerPolicy=policy;
    }

    @Override
    protected CharSequence getExtraText(int pageOffset,
            AppInfo item) {
        return AppManager.getStateText(getActivity(), item.getSummaryType(), item.getSummaryData(),
                item.getPackageName(), item.getVersionCode());
    }

    @Override
    protected boolean canLoadMore(int itemCount, int pageLimit) {
        // With the layout type of 0 returned below, this forces more loading only when the group
        // index is negative; otherwise the base rule decides.
        if (getLayoutType() > getGroupIndex()) {
            return true;
        }
        return super.canLoadMore(itemCount, pageLimit);
    }
    
    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    public int getPageLimit() {
        // Once cards are over, pages use a fixed size of 20.
        if (isCardOver()) {
            return 20;
        }
        return super.getPageLimit();
    }

    @Override
    public int getPrefetchCount() {
        if (isCardOver()) {
            return 5;
        }
        return super.getPrefetchCount();
    }

    @Override
    protected int getLoadedCount() {
        Logger.debug("loaded:" + super.getLoadedCount() + "==filter:" + filteredCount);
        // Before the card phase ends, filtered-out items are added so the reported count covers
        // everything fetched, not only what is shown.
        if (isCardOver()) {
            return super.getLoadedCount();
        }
        return super.getLoadedCount() + filteredCount;
    }
    @Override
    protected void requestReload() {
        super.requestReload();
    }

    @Override
    protected int getDefaultSpacing() {
        return 0x00110001;
    }

    @Override
    protected int getItemKind(int pageLimit) {
        switch (pageLimit) {
            case 0:
                return 0x00110002;
            case 5:
                return 0x00110003;
            case 8:
                return 0x00110004;
        }
        return 0;
    }

    @Override
    public int getStatId(int pageOffset, int type) {
        switch (type) {
        case 0:
            return 1114123;
        case 1:
            return 1114124;
        case 2:
            return 1114125;
        case 3:
            return 1114126;
        case 4:
            return 1114127;
        }
        return super.getStatId(pageOffset,type);
    }
    
    @Override
    protected void setItems(List<? extends AppListItem2> itemRef, List<AppListItem> pkgRef) {
        super.setItems(itemRef, pkgRef);
    }
    
    public void setHeaderView(final View header) {
        // The header is assigned and the list notified directly on the UI thread, or through a
        // posted Runnable from any other thread, so the view change always happens on the UI
        // thread.
        if (getActivity().getUiThreadId() == android.os.Process.myTid()) {
            headerView = header;
            notifyDataSetChanged();
        } else {
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    headerView = header;
                    notifyDataSetChanged();
                }
            });
        }
    }
    
    @Override
    public Object getItem(int pageOffset) {
        // With the header shown, row 0 is the header and later rows shift by one. Example:
        // position 3 returns base item 2.
        if (!headerPolicy.isShown()) {
            return super.getItem(pageOffset);
        }
        if (pageOffset == 0) {
            return headerItems;
        }
        return super.getItem(pageOffset - 1);
    }

    @Override
    protected void appendPage(List<AppListItem> items,
            int total, boolean state) {
        if (items != null) {
            // An empty page reports the current list as loaded and leaves the offset unchanged.
            if (items.size() <= 0) {
                onPageLoaded(loadedItems, total, false);
                return;
            }
            if (loadedItems == null) {
                // A copy-on-write list lets readers iterate while pages are appended, at the cost
                // of copying the array on each add.
                loadedItems = new CopyOnWriteArrayList<>();
            }
            int oldCnt = loadedItems.size();
            for (AppListItem item : items) {
                // Items already present (by equals) are skipped, so itemAddCnt counts only new
                // ones. Example: a page of 10 with 3 known items adds 7. When state is false, this
                // is not the last page and the group index is 0, the offset then advances by 7
                // plus the spacing count.
                if (!loadedItems.contains(item))
                    loadedItems.add(item);
            }
            // The cache is rebound to the whole merged list, not just the new page.
            getInfoCache().bindCache(loadedItems);

            int itemAddCnt = loadedItems.size() - oldCnt;
            if (!state && !isLastPage()) {
                if (getGroupIndex() == 0) {
                    advanceOffset(itemAddCnt + getSpacingCount());
                }
            }
            onPageLoaded(loadedItems, total, false);
        }
    }

    @Override
    protected void onPageLoaded(List<AppListItem> itemRef,
            int pageLimit, boolean resume) {
        super.onPageLoaded(itemRef,pageLimit,resume);
    }
    
    @Override
    protected boolean updateCardPositions(List<AppListItem> items, int offset, int subOffset) {
        // Handles only a valid start index. A false return means the caller's normal path runs
        // instead.
        if (items != null && offset >= 0 && offset < items.size()) {
            Logger.debug("isCardOver: " + (isCardOver()) + ", itemAddCnt: " + subOffset + ", pos: "
                    + offset);
            // The subList end is the spacing count, capped at items.size().
            if (isCardOver() && getSpacingCount() > 0 && subOffset < 4 && offset < getSpacingCount()) {
                List<AppListItem> realItems = items.subList(offset, Math.min(getSpacingCount(), items.size()));
                // Numbers the slice so that its last item gets visibleItems.size() + spacing
                // count. Example: 10 visible, spacing 4, offset 1: the slice holds 3 items and
                // they get positions 12, 13 and 14.
                int itemIndex = visibleItems.size() + getSpacingCount() ;
                   
                for (AppListItem item : realItems) {
                    item.setPosition(++itemIndex - realItems.size());
                }
                // The base is told the load resumed (true), and the method reports it handled the
                // update.
                super.onPageLoaded(items, subOffset, true);
                return true;
            }
        }
        return false;
    }
    
    @Override
    public long getItemId(int index) {
        if (!headerPolicy.isShown()) {
            return super.getItemId(index);
        }
        // The header row's id is 0. The row at data count minus one (minus nothing if no header
        // view) uses its own index as id, and other indexes go to the base unshifted.
        if (index == 0) {
            return 0;
        }
        if (index == getDataCount() - (headerView == null ? 0 : 1)) {
            return index;
        }
        return super.getItemId(index );
    }
    
    @Override
    public boolean mergeItem(AppListItem2 first, AppListItem2 second) {
        boolean merged = super.mergeItem(first, second);

        // After a merge of a non-footer item, the offset moves to one before the last index.
        if (merged && !AppListItem2.isFooter(first)) {
            setOffset(getLastIndex()-1);
        }
        
        return merged;
    }
    
    @Override
    public int getDataCount() {
        if (!headerPolicy.isShown()) {
            return super.getDataCount();
        }
        // One extra row is counted for the header.
        return super.getDataCount() + 1;
    }
    
    @Override
    public int getFooterCount() {
        // One extra footer is counted whether or not the header is shown.
        return super.getFooterCount() + 1;
    }
    
    @Override
    protected int getHeaderHeight(int pageOffset) {
        if (!headerPolicy.isShown()) {
            return super.getHeaderHeight(pageOffset);
        }
        if (pageOffset == 0) {
            // The header row reports a height of 40, and other rows are measured by the base one
            // position earlier.
            return 40;
        }
        return super.getHeaderHeight(pageOffset-1);
    }
    
    @Override
    protected CharSequence getSubtitle(int itemOffset, AppInfo item) {
        return item.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
    }
    
    @Override
    protected View getHeaderOrItemView(int pageOffset, View prevView, ViewGroup parent) {
        if (!headerPolicy.isShown()) {
            return super.getHeaderOrItemView(pageOffset, prevView, parent);
        }
        if (pageOffset == 0) {
            // Sizes the header to the list's measured width and the policy's height with no
            // padding, then tells the policy it has been shown.
            int height = headerPolicy.getHeight();
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(getListView().getMeasuredWidth(), height);
            headerView.setLayoutParams(lp);
            headerView.setPadding(0, 0, 0, 0);
            headerPolicy.markShown();
            return headerView;
        }
        return super.getHeaderOrItemView(pageOffset, prevView, parent);
    }
    
    @Override
    protected int getExtraCount() {
        if (!headerPolicy.isShown()) {
            return super.getExtraCount();
        }
        return super.getExtraCount() + 1;
    }

    @Override
    protected int replaceItems(List<? extends AppListItem2> itemRef) {
        return super.replaceItems(itemRef);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int pageOffset, long id) {
        // With the header shown, clicks on row 0 are ignored and other rows pass through.
        if (!headerPolicy.isShown()) {
            super.onItemClick(parent, view, pageOffset, id);
        } else if (pageOffset != 0) {
            super.onItemClick(parent, view,pageOffset, id);
        }
    }
}
