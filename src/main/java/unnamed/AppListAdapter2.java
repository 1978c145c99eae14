/*
 * Shows a list of managed apps in a SelectableListView and keeps it current with AppManager
 * updates. The constructor copies the given items, makes this adapter the list's click and
 * selection listener, and registers it with AppManager. onAppsUpdated then filters each update by
 * flag bits and swaps the rows in on the UI thread. release() must be called to unregister from
 * AppManager. A row click records the app and hands its target to ActionDispatcher.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter2 extends BaseAdapter implements SelectableListView.OnItemClickListener,
        SelectableListView.OnSelectChangeListener, AppManager.AppsUpdateListener {

    private MarketBaseActivity activity;

    /**
     * Bit mask that an app's flags must fully contain for the app to be listed; see onAppsUpdated.
     */
    private int filterFlags;

    private SelectableListView listView;

    private List<ManagedAppInfo> items;

    public AppListAdapter2(SelectableListView listView, MarketBaseActivity activity, int flag,
            List<ManagedAppInfo> items) {
        super();
        // The adapter owns its own list, so later changes to the caller's list don't reach the
        // rows.
        this.items = new ArrayList<ManagedAppInfo>(5);
        this.activity = activity;
        this.filterFlags = flag;
        this.listView = listView;
        this.items.addAll(items);
        listView.setOnItemClickListener(this);
        listView.setOnSelectChangeListener(this);
        AppManager.getInstance(activity).addListener(this);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ManagedAppInfo getItemAt(int position) {
        // Positions past the end give null instead of throwing; getView then binds that null to
        // the row holder.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<ManagedAppInfo> newItems) {
        // A null list is ignored, so the rows already shown stay as they were.
        if (newItems == null)
            return;
        items.clear();
        items.addAll(newItems);
        // An empty list hides the list view, and its parent too when the parent is text_link_lay;
        // a non-empty list shows them again.
        if (items.size() == 0) {
            setEmptyVisibility(View.GONE);
        } else {
            setEmptyVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppSimpleItemPresentable viewHolder = null;
        ManagedAppInfo appInfo = getItemAt(position);
        // New rows store their holder as the view tag, so a recycled convertView can be rebound by
        // reading the tag back.
        if (convertView == null) {
            viewHolder = new AppSimpleItemPresentable(activity, appInfo);
            viewHolder.getRootView().setTag(viewHolder);
        } else {
            viewHolder = (AppSimpleItemPresentable) convertView.getTag();
            viewHolder.setData(appInfo);
        }
        if (appInfo != null) {
            viewHolder.setLabel(appInfo.getLabel());
            // Refresh select state
            viewHolder.updateSelection(position, false);
        }

        return viewHolder.getRootView();
    }

    /**
     * Acts only when the list's direct parent is the ViewGroup with id text_link_lay; in any other
     * layout, visibility is left alone.
     */
    private void setEmptyVisibility(int visibility) {
        if (listView.getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) listView.getParent();
            if (group.getId() == R.id.text_link_lay) {
                group.setVisibility(visibility);
                listView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        Analytics.onEvent(getSourceType());
        ManagedAppInfo appInfo = getItemAt(position);
        AppCache.getInstance().record(appInfo);
        appInfo.recordTarget(appInfo.getTarget());
        ActionDispatcher.getInstance().dispatch(appInfo.getTarget(), position, activity, 3,
                "" + appInfo.getId());
    }

    /**
     * Event code sent to Analytics on each row click; subclasses can override it to return their
     * own.
     */
    public int getSourceType() {
        return 0;
    }

    @Override
    public void onAppsUpdated(List<ManagedAppInfo> appInfos) {
        final List<ManagedAppInfo> filteredSrc = new ArrayList<ManagedAppInfo>(
                appInfos.size());
        for (ManagedAppInfo info : appInfos) {
            // A row passes only if every bit of filterFlags is set. With filterFlags 0b0101, flags
            // 0b0111 pass and 0b0100 fail; a filterFlags of 0 lets every app through.
            if ((info.getFlags() & filterFlags) == filterFlags) {
                filteredSrc.add(info);
            }
        }

        // Filtering runs on the calling thread. Replacing the rows and refreshing the list are
        // posted to the UI thread, because setItems changes the backing list and view visibility.
        activity.runOnUi(new Runnable() {
            @Override
            public void run() {
                setItems(filteredSrc);
                listView.refresh();
            }
        });
    }

    public void release() {
        AppManager.getInstance(activity).removeListener(this);
    }

    @Override
    public void onSelectChanged(int selectorPos, View selectedView) {
        if (selectedView != null && selectedView.getTag() instanceof AppSimpleItemPresentable) {
            AppSimpleItemPresentable view = (AppSimpleItemPresentable) selectedView
                    .getTag();
            // The newly selected row is updated with true here, whereas getView rebinds rows with
            // false.
            view.updateSelection(selectorPos, true);
        }
    }
}
