/*
 * Base adapter for paged lists that adds a loading row after the data rows and, when the hosting
 * list reports a bottom overlay, one invisible spacer row at the very end. getView calls loadMore
 * when a row near the end is bound. loadMore runs loadItems on an AsyncTask worker thread and then
 * refreshes the list on the UI thread. isLoading is set under the adapter's lock and cleared in
 * the completion callback, so one page loads at a time. Subclasses supply the data rows, the
 * loading row and the data count, and call setHasMore when the source runs out.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public abstract class LoadMoreAdapter extends BaseAdapter{
    protected Context context;
    private volatile boolean isLoading;
    private volatile boolean hasMore;
    /**
     * Upper bound on data rows: getCount and getView stop asking for pages once getDataCount
     * reaches it.
     */
    private volatile int maxCount;
    /**
     * -1 means the height has not yet been read from the list; hasOverlayFooter caches it, and it
     * also sets the spacer row's height.
     */
    private int overlayHeight = -1;
    protected AbsListView listView;

    protected volatile boolean loadMoreEnabled;
    /**
     * Set by notifyIfScrolledTop; once true, getCount keeps a trailing row even while
     * isLoadMoreAvailable is false.
     */
    protected volatile boolean loadMoreShown;
	
    public LoadMoreAdapter(Context context){
        this.context = context;
        isLoading = false;
        hasMore = true;
        maxCount = Integer.MAX_VALUE - 1;
    }

    public Context getContext(){
        return context;
    }

    public void setHasMore(boolean hasMore){
        this.hasMore = hasMore;
    }

    /** Whether more pages may follow the rows loaded so far. */
    public boolean hasMore(){
        return hasMore;
    }
	
    public void setLoadMoreEnabled(boolean enabled){
        this.loadMoreEnabled = enabled;
    }
	
    public void setListView(AbsListView listView){
        this.listView = listView;
    }
	
    /**
     * Called on the worker thread, with the offset taken when the load was scheduled and the count
     * capped by page size and remaining room; loadMore ignores the return value.
     */
    protected abstract int loadItems(int offset, int count);
	
    public int getPageSize(){
        return 20;
    }
	
    public int getPreloadThreshold(){
        return 5;
    }
	
    public int getExtraViewTypeCount(){
        // Added to the three reserved types 0, 1 and 2. With the default of one extra type the
        // total is four, which leaves 3 as the default data type.
        return 1;
    }
	
    public int getDataViewType(int position){
        return 3;
    }
	
    public abstract View getDataView(int position, View convertView, ViewGroup parent);
	
    public View getPlaceholderView(int position, View convertView, ViewGroup parent){
        return null;
    }
	
    public abstract View getLoadingView(int position, View convertView, ViewGroup parent);
	
    public abstract int getDataCount();

    /**
     * Polled by the loader before loadItems; returning false delays the load in 100 ms steps.
     */
    protected boolean canLoadMore(int offset, int count){
        return true;
    }
	
    protected int getMaxCount(){
        return maxCount;
    }

    private synchronized void loadMore(){
        if (!isLoading) {
            isLoading = true;
			
            // The offset is captured on the calling thread, so the page starts where the data
            // ended when the load was scheduled.
            final int offset = getDataCount();
            runInBackground(new Runnable(){
					
                    public void run(){
                        // Try to block this load item method until ready, but
                        // no more than 30 seconds
                        int wait = 0;
                        // Example: page size 20, max 50, 45 rows loaded gives total = min(20, 5) =
                        // 5.
                        final int total = Math.min(getPageSize(), getMaxCount() - getDataCount());
                        while (!canLoadMore(offset, total) && wait++ < 300) {
                            Logger.debug("Block load more until ready!");
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
						
                        // The loop may end by timing out, and the load goes ahead anyway. The
                        // count is recomputed because the data count may have changed while
                        // waiting.
                        final int count = Math.min(getPageSize(), getMaxCount() - getDataCount());
                        loadItems(offset, count);
                    }
                },
                new Runnable(){
					
                    public void run(){
                        // Runs on the UI thread through onPostExecute. isLoading is cleared only
                        // after the new rows are published, so the next bind near the end can
                        // schedule another page.
                        notifyDataSetChanged();
                        isLoading = false;
                    }
					
                });
        }
    }

    /**
     * loader and notifyIfScrolledTop run on the AsyncTask worker thread at background priority;
     * onDone runs afterwards on the UI thread.
     */
    protected void runInBackground(final Runnable loader, final Runnable onDone){
        new AsyncTask<Integer, Integer, Void>(){

                @Override
                protected Void doInBackground(Integer... unused){
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    loader.run();

                    notifyIfScrolledTop();
					
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused){
                    onDone.run();
                }

            }.execute();
    }
	
    protected void notifyIfScrolledTop(){
        // Fires only when load-more is enabled and not yet shown, nothing more is available, and
        // the first child is scrolled above the top. With no list or no children the offset counts
        // as 0 and the test fails, so post is never reached with a null list.
        if (loadMoreEnabled && !loadMoreShown && !isLoadMoreAvailable()
                && (listView != null && listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0) < 0) {
            loadMoreShown = true;
            listView.post(new Runnable(){
					
                    public void run(){
                        notifyDataSetChanged();
                    }
					
                });
        }
    }

    public abstract boolean isLoadMoreAvailable();
	
    @Override
    public final int getCount(){
        // Example: 10 data rows with an overlay gives 10 + 1 + 1 = 12 in a list. In a three-column
        // grid it gives 10 + 3 + 1 = 14, because the loading cells fill a whole grid row.
        final int addTips = hasOverlayFooter() ? 1 : 0;
		
        final int visible = getDataCount();
		
        if (hasMore && isLoadMoreAvailable() && visible < getMaxCount()) {
            return listView != null && listView instanceof OverlayGridView ?
                visible + ((OverlayGridView)listView).getNumColumns() + addTips : visible + 1 + addTips;
        } else if (loadMoreEnabled && loadMoreShown && !isLoadMoreAvailable()) {
            return listView != null && listView instanceof OverlayGridView ?
                visible + ((OverlayGridView)listView).getNumColumns() + addTips : visible + 1 + addTips;
        } else {
            return visible + addTips;
        }
    }
	
    @Override
    public final int getViewTypeCount(){
        return 3 + getExtraViewTypeCount();
    }
	
    @Override
    public final int getItemViewType(int position){
        // The spacer is checked first, so with an overlay the last position is type 0. Positions
        // past the data are loading rows (type 1) while more are available, and placeholder rows
        // (type 2) otherwise.
        if (hasOverlayFooter() && position == getCount() - 1) {
            return 0;
        } else if (position < getDataCount()) {
            return getDataViewType(position);
        } else {
            if (isLoadMoreAvailable() && hasMore) {
                return 1;
            } else {
                return 2;
            }
        }
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        if (getItemViewType(position) == 0) {
            // A convertView is reused only if it carries an Integer tag, which marks a spacer
            // created here.
            if (convertView == null || !(convertView.getTag() instanceof Integer)) {
                convertView = new View(getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, overlayHeight));
                convertView.setVisibility(View.INVISIBLE);
                convertView.setTag(Integer.MAX_VALUE);
            }
        } else {
            View view = getItemViewType(position) == 1 ?
                getLoadingView(position, convertView, parent) :
                getItemViewType(position) == 2 ?
                getPlaceholderView(position, convertView, parent) :
                getDataView(position, convertView, parent);
			
            final int visible = getDataCount();
            // Example: with 30 rows and threshold 5, binding position 24 or later (30 - 1 - 5)
            // calls loadMore. loadMore ignores calls while a load is running.
            if (position >= visible - 1 - getPreloadThreshold() && visible < getMaxCount() && isLoadMoreAvailable() && hasMore) {
                loadMore();
            }
			
            // A null from getPlaceholderView, which is the default, or from a subclass is logged
            // and replaced by an empty View, so the list never receives null.
            if (view == null) {
                Logger.error("Found NULL view at " + position + "!", new Exception());
                view = new View(this.getContext());
            }
            convertView = view;
        }
		
        return convertView;
    }
	
    private boolean hasOverlayFooter(){
        // The height is read once a list is set. If the list is neither overlay type,
        // overlayHeight stays -1 and the lookup repeats on every call. The footer counts only when
        // there is data and the height is positive.
        if (overlayHeight == -1 && listView != null) {
            if (listView instanceof OverlayListView) {
                overlayHeight = ((OverlayListView)listView).getBottomOverlayHeight();
                if (overlayHeight > 0) {
                    ((OverlayListView)listView).setFooterDividersEnabled(false);
                }
            } else if (listView instanceof OverlayGridView) {
                overlayHeight = ((OverlayGridView)listView).getBottomOverlayHeight();
            }
        }
		
        return getDataCount() > 0 && overlayHeight > 0;
    }
	
    protected int getOverlayCount(){
        return hasOverlayFooter() ? 1 : 0;
    }
	
}
