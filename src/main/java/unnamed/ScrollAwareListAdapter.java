/*
 * Adapts a list view so that each row object binds its image work only while the list shows it,
 * and reacts to scrolling and selection. Attaching a list makes this adapter the list's recycler,
 * scroll and selection listener. getDataView asks the subclass's obtainItem for a row, binds it
 * and records it in the bound list, and onMovedToScrapHeap unbinds it and drops it again.
 * Scroll-state changes flip the scrolling flag, notify an optional listener, and around a fling
 * either run the deferred-update hook or rebind every bound row. Selection moves the marquee text
 * effect to the selected row.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class ScrollAwareListAdapter extends LoadMoreAdapter implements AbsListView.OnScrollListener,
        AbsListView.RecyclerListener, AdapterView.OnItemSelectedListener, CallBack {
    /**
     * Shared by every instance: once a ScrollGate answers false it stays false, because onScroll
     * consults the gate only while this is true and nothing in this class sets it back.
     */
    public static boolean scrollEnabled = true;
    private OnScrollStateListener scrollListener;
    /**
     * Rows currently bound. getDataView and the add methods put rows in, and onMovedToScrapHeap
     * takes them out; recycleAllItems rebinds whatever is listed here.
     */
    private List<BindableView> items;
    private ScrollGate scrollGate;
    /**
     * Last state passed to onScrollStateChanged, using the AbsListView values 0 idle, 1 touch
     * scroll and 2 fling; it starts idle.
     */
    private int scrollState;
    private MarqueeItem selectedHolder;
    /**
     * Selected marquee row's position with list headers subtracted, compared against positions in
     * getDataView; -1 means nothing is selected.
     */
    private int selectedPosition;
    private boolean hasPendingLoad;
    private boolean isScrolling;
    /**
     * When true, the start of scrolling and the return to idle call onDeferredUpdate, and that
     * replaces the post-fling rebind.
     */
    private boolean deferUpdates;

    public ScrollAwareListAdapter(Context context) {
        super(context);
        this.scrollState = 0;
        this.selectedPosition = -1;
        this.hasPendingLoad = false;
        this.isScrolling = false;
        this.deferUpdates = false;
        this.items = new ArrayList(8);
    }

    public AbsListView getListView() {
        return this.listView;
    }

    public List<BindableView> getItemsSnapshot() {
        return new ReadOnlyList<>(this.items);
    }

    @Override
    public void setListView(AbsListView absListView) {
        // Listeners are set only when the superclass ends up holding a list; these registrations
        // are what keep the bound list and the marquee state in step with that list.
        super.setListView(absListView);
        if (this.listView != null) {
            this.listView.setRecyclerListener(this);
            this.listView.setOnScrollListener(this);
            this.listView.setOnItemSelectedListener(this);
        }
    }

    public void setScrollListener(OnScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public boolean isScrollingNow() {
        return this.isScrolling;
    }

    public void addItemToFront(BindableView item) {
        if (item != null) {
            this.items.add(0, item);
        }
    }

    public void addItem(BindableView item) {
        if (item != null) {
            this.items.add(item);
        }
    }

    public void setDeferUpdates(boolean defer) {
        this.deferUpdates = defer;
    }

    @Override
    public View getDataView(int position, View view, ViewGroup parent) {
        BindableView item = null;
        // A recycled view carries its row in its tag, so the subclass gets the chance to reuse
        // that row instead of building a new one.
        if (view != null && (view.getTag() instanceof BindableView)) {
            item = obtainItem(position, (BindableView) view.getTag());
        } else {
            item = obtainItem(position, null);
        }
        // A null row yields an empty placeholder view that is neither tagged nor tracked.
        if (item == null) {
            return new View(this.getContext());
        }
        view = item.getRootView();
        // The tag is how later getDataView calls and onMovedToScrapHeap find the row object behind
        // a view.
        view.setTag(item);
        this.items.add(item);
        onItemAttached(item);
        if (item instanceof MarqueeItem) {
            // The selected position may now be shown by a different row object, so the marquee is
            // turned off on the old holder and on for this one. Example: with position 3 selected
            // and row 3 rebuilt, the old holder stops scrolling its text and the new one starts.
            if (this.selectedPosition == position) {
                this.setMarqueeState(this.selectedHolder, false);
                this.setMarqueeState((MarqueeItem) item, true);
                this.selectedHolder = (MarqueeItem) item;
            } else {
                this.setMarqueeState((MarqueeItem) item, false);
            }
        }
        return view;
    }

    /**
     * Subclasses can return false to turn recycleAllItems into a no-op.
     */
    protected boolean canRecycleAll() {
        return true;
    }

    protected void onItemAttached(BindableView bindableView) {
        bindableView.bind();
    }

    protected void onItemDetached(BindableView item) {
        item.unbind();
    }

    /**
     * Receives the row recycled with the view, or null; returning null makes getDataView return an
     * empty view.
     */
    public abstract BindableView obtainItem(int position, BindableView bindableView);

    /**
     * False only while flinging (state 2) with no pending load. Idle or touch scrolling always
     * gives true.
     */
    public boolean needsLoad() {
        return 2 != scrollState || this.hasPendingLoad;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Undoes getDataView for a view leaving the screen: unbinds its row and removes it from
        // the bound list.
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof BindableView) {
                BindableView bindableView = (BindableView) tag;
                this.onItemDetached(bindableView);
                this.items.remove(bindableView);
            }
        }
    }

    public void recycleAllItems() {
        if (this.canRecycleAll()) {
            // The loop runs over a copy, so the binding calls cannot disturb the iteration even if
            // they change items.
            List<BindableView> list = new ArrayList(this.items);
            for (int i = 0; i < list.size(); ++i) {
                this.onItemAttached(list.get(i));
            }
        }
    }

    /**
     * Empty by default; onScrollStateChanged calls it only when deferUpdates is set.
     */
    public void onDeferredUpdate() {
    }

    /**
     * true switches every non-null text view to marquee scrolling, repeated 3 times; false
     * switches it back to an end ellipsis. A null holder or a null array does nothing.
     */
    public void setMarqueeState(MarqueeItem holder, boolean state) {
        if (holder != null) {
            TextView[] views = holder.getMarqueeTextViews();
            if (views != null) {
                for (int i = 0; i < views.length; ++i) {
                    if (views[i] != null) {
                        if (state) {
                            views[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            views[i].setMarqueeRepeatLimit(3);
                        } else {
                            views[i].setEllipsize(TextUtils.TruncateAt.END);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        boolean updated = false;
        // The previous state is kept so that the end of a fling can be recognised below.
        int prevScrollState = this.scrollState;
        this.scrollState = scrollState;
        if (scrollState == 0) {
            if (this.scrollListener != null) {
                this.scrollListener.onScrollIdle();
            }
            this.isScrolling = false;
            if (this.deferUpdates) {
                this.onDeferredUpdate();
                updated = true;
            }
        } else if (2 == scrollState || 1 == scrollState) {
            if (this.scrollListener != null) {
                this.scrollListener.onScrollFling();
            }
            // Only the change from not scrolling to scrolling runs the hook, so a touch scroll
            // that turns into a fling calls onDeferredUpdate once.
            if (!this.isScrolling) {
                this.isScrolling = true;
                if (this.deferUpdates) {
                    this.onDeferredUpdate();
                    updated = true;
                }
            }
        }
        // Once a fling ends, rebind the visible items unless a deferred update already ran
        if (this.canAutoRecycle() && 2 == prevScrollState && (scrollState == 0 || 1 == scrollState)
                && !updated) {
            // Example: fling (2) to idle (0) with deferUpdates off rebinds all rows. Fling to
            // touch scroll (1) always rebinds, even with deferUpdates on, because isScrolling is
            // already true and the hook is skipped.
            this.recycleAllItems();
        }
    }

    /**
     * Subclasses can return false to stop the rebind after a fling.
     */
    public boolean canAutoRecycle() {
        return true;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The gate is asked only once the first visible index exceeds the visible count, for
        // example first 12 with 8 visible; its answer becomes the shared flag for every adapter.
        if (scrollEnabled && this.scrollGate != null && firstVisibleItem > visibleItemCount) {
            scrollEnabled = this.scrollGate.allowScrollUpdate();
        }
        // Runs the inherited notifyIfScrolledTop on every scroll callback, whatever the gate says.
        this.notifyIfScrolledTop();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The previous holder always loses its marquee first, even when the same row is selected
        // again.
        this.setMarqueeState(this.selectedHolder, false);
        if (view != null && view.getTag() instanceof MarqueeItem) {
            this.setMarqueeState((MarqueeItem) view.getTag(), true);
            this.selectedHolder = (MarqueeItem) view.getTag();
            if (this.listView instanceof ListView) {
                // Header rows shift list positions, for example position 5 with 2 headers becomes
                // 3, which matches the positions getDataView compares.
                this.selectedPosition = position - ((ListView) this.listView).getHeaderViewsCount();
            } else {
                this.selectedPosition = position;
            }
        } else {
            // Selecting a row without marquee text clears the position; the old holder reference
            // is kept, but its marquee is already off.
            this.selectedPosition = -1;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        this.setMarqueeState(this.selectedHolder, false);
        this.selectedPosition = -1;
    }

    @Override
    public List<BindableView> getBoundItems() {
        return this.getItemsSnapshot();
    }

    @Override
    public boolean isListScrolling() {
        return this.isScrollingNow();
    }

    @Override
    public int getCallbackType() {
        return 1;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Decides whether the shared scrollEnabled flag stays true once the list has scrolled past its
     * first screen.
     */
    public interface ScrollGate {
        boolean allowScrollUpdate();
    }

    /** Keeps a row that is not one of the list's own (a header card) among the bound rows. */
    public void register(BindableView item) {
        // A null item is ignored, and the row is appended to the end of the bound list.
        addItem(item);
    }
}
