/*
 * Inflates a list item layout once, tags the root view with this helper and caches child views by
 * id. An adapter that passes back a convertView thus gets the same helper, and repeated lookups
 * skip findViewById. The setters return this so calls can be chained.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolderHelper {

    private final SparseArray<View> views;
    private View rootView;
    private int viewType;

    public ViewHolderHelper(Context context, ViewGroup recyclerView, int layoutId, int viewType) {
        this.viewType = viewType;
        this.views = new SparseArray<>();
        rootView = LayoutInflater.from(context).inflate(layoutId, recyclerView, false);
        rootView.setTag(this);
    }

    /**
     * A reused convertView must carry a helper in its tag; viewType is not compared, so the tagged
     * helper is returned as it is.
     */
    public static ViewHolderHelper get(Context context, View convertView, ViewGroup recyclerView, int layoutId, int viewType) {
        if (convertView == null) {
            return new ViewHolderHelper(context, recyclerView, layoutId, viewType);
        }
        return (ViewHolderHelper) convertView.getTag();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails at the caller's assignment. A
     * missing id is stored as null and looked up again on the next call.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolderHelper setText2(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolderHelper setImageResource2(int viewId, int resId) {
        ImageView iv = findView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolderHelper loadImage(int viewId, String url,int width,int height) {
        // Loads the URL into the ImageView at the given width and height through ImageLoader.
        ImageLoader.getInstance(rootView.getContext()).display(url, (ImageView) findView(viewId), width, height);
        return this;
    }


}
