/*
 * Base adapter that leaves row binding to subclasses. getView gets a ViewHolderHelper for the row
 * from ViewHolderHelper.get, passing convertView, the layout id and the position, then calls the
 * subclass's bindHolder with the item at that position. The items list is held, not copied, so the
 * caller's changes show after notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class HolderListAdapter<T> extends BaseAdapter {

    protected List<T> items;

    protected Context context;

    protected LayoutInflater inflater;

    protected final int layoutResId;

    public HolderListAdapter(Context context, List<T> items, int layoutResId) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutResId = layoutResId;
        
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // List.get throws for a position outside the list; there is no null fallback here.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHelper viewHolder = obtainHolder(position, convertView,
                parent);
        bindHolder(viewHolder, getItem(position));
        return viewHolder.getRootView();
    }

    private ViewHolderHelper obtainHolder(int position, View convertView,
            ViewGroup parent) {
        ViewHolderHelper viewHolder = ViewHolderHelper.get(context,
                convertView, parent, layoutResId, position);
        return viewHolder;
    }

    /**
     * Called on every getView, for new and recycled rows alike, so it must set every view the row
     * shows.
     */
    public abstract void bindHolder(ViewHolderHelper holder, T data);
}
