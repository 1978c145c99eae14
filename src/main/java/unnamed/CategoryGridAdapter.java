/*
 * Backs a grid of channel items whose cells can be selected, moved, removed or hidden. The list is
 * shared with the caller rather than copied, and moveItem, addItem and removeItemAtRemovePosition
 * change it in place before calling notifyDataSetChanged. Pending states set through
 * setRemovePosition, setHasMore, setHidePending and moveItem are applied in getView, which blanks
 * or hides the affected cell. notifyDataSetChanged is overridden to keep the selected position
 * inside the list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.doki.anzhi.R;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {
    public List<ChannelItem> items;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Target index of the last moveItem; getView blanks this cell once while movePending is set.
     */
    private int movedPosition;

    private boolean hidePending = false;

    private boolean movePending = false;

    boolean hasMore = true;

    /**
     * Index of a cell drawn invisible until removeItemAtRemovePosition drops it; -1 means none.
     */
    public int removePosition = -1;

    private int selectedPosition = -1;

    private boolean showNewBadge;

    private int itemBackgroundRes;
    
    private GridView gridView;
    
    private View.OnClickListener badgeClickListener;

    public CategoryGridAdapter(Context context, List<ChannelItem> items,
            int selectorRes, GridView gridView) {
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.itemBackgroundRes = selectorRes;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public ChannelItem getItemAt(int position) {
        // A null or empty list, or a position at or past the end, gives null.
        return (items != null && items.size() != 0 && position < items.size()) ? items
                .get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clamps the selection to the last index. With 5 items a selection of 7 becomes 4, and an
        // empty list gives -1.
        selectedPosition = Math.min(selectedPosition, getCount() - 1);
        super.notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so the invisible and
        // badge states set below never carry over to another position.
        convertView = inflater
                .inflate(R.layout.item_subscribe_category, parent, false);
        TextView itemText = (TextView) convertView
                .findViewById(R.id.text_item);
        ChannelItem item = getItemAt(position);
        if (item != null) {
            itemText.setText(StringUtils.truncate(item.getName(), 10, true));
            // Items that aren't editable are shown disabled, and only editable items can show the
            // new badge.
            if (!item.isEditable()) {
                itemText.setEnabled(false);
            }
            itemText.setSelected(selectedPosition == position);

            itemText.setBackgroundResource(itemBackgroundRes);
            if (item.isEditable() && showNewBadge) {
                View newBadge = convertView.findViewById(R.id.icon_new);
                newBadge.setVisibility(View.VISIBLE);
                if (badgeClickListener != null) {
                    // The position goes in the badge's tag so that one shared click listener can
                    // tell which cell was tapped.
                    newBadge.setTag(position);
                    newBadge.setOnClickListener(badgeClickListener);
                }
            }
        }

        // A pending move blanks the moved cell only once, because movePending is cleared here and
        // later redraws show the item normally. While hidePending is set, the flag stays set and
        // the blanking waits.
        if (movePending && position == movedPosition && !hidePending) {
            itemText.setText("");
            itemText.setSelected(true);
            itemText.setEnabled(true);
            movePending = false;
        }
        // hide box.
        if (!hasMore && position == items.size() - 1) {
            itemText.setText("");
            itemText.setSelected(true);
            itemText.setEnabled(true);
            convertView.setVisibility(View.INVISIBLE);
        }
        // remove
        if (removePosition == position) {
            itemText.setText("");
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void addItem(ChannelItem item) {
        items.add(item);
        int numColumn = context.getResources().getInteger(R.integer.channel_num_columns);
        // Refreshes only when the new count isn't one past a multiple of the column count. With 4
        // columns, a count of 5 or 9 skips the refresh, while a count of 6 refreshes.
        if (getCount() % numColumn != 1) {
            notifyDataSetChanged();
        }

    }

    public void moveItem(int oldPosition, int newPosition) {
    	this.movedPosition = newPosition;
        ChannelItem item = getItemAt(oldPosition);
        // Inserting first shifts indexes, so the removal index depends on the direction of the
        // move. Moving 0 to 2 in [A,B,C,D] inserts at 3, giving [A,B,C,A,D], then removes index 0,
        // leaving [B,C,A,D]. Moving 3 to 1 inserts at 1, giving [A,D,B,C,D], then removes index 4,
        // leaving [A,D,B,C].
        if (oldPosition < newPosition) {
            items.add(newPosition + 1, item);
            items.remove(oldPosition);
        } else {
            items.add(newPosition, item);
            items.remove(oldPosition + 1);
        }
        movePending = true;
        notifyDataSetChanged();

    }

    public List<ChannelItem> getItems() {
        return items;
    }

    public void setRemovePosition(int removePosition) {
        this.removePosition = removePosition;
    }

    public void removeItemAtRemovePosition() {
        // Does nothing when no removal is pending or the index is past the end. Otherwise it
        // clears removePosition so the cell now at that index is visible again.
        if (removePosition != -1 && removePosition < items.size()) {
            items.remove(removePosition);
            removePosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list reference without triggering a refresh.
     */
    public void setItems(List<ChannelItem> items) {
        this.items = items;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHidePending(boolean hidePending) {
        this.hidePending = hidePending;
    }

    public void clearPendingMove() {
        // Only movedPosition is reset, so a movePending that is still set matches no cell.
        movedPosition = -1;
    }

    /**
     * whether to show badge on channel item or not. notifyDataSetChanged() will
     * be called immediately.
     *
     * @param show
     */
    public void setShowNewBadge(boolean show) {
        this.showNewBadge = show;
        notifyDataSetChanged();
    }
    
    public void setBadgeClickListener(View.OnClickListener listener) {
        badgeClickListener = listener;
    }
}
