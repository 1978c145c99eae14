/*
 * Shows a three-column grid for picking images. Position 0 is a camera button built in code, and
 * every later position shows the path at that position minus one in items. Selection state is kept
 * in a private copy of the caller's selected list. bindItem wires both the check mark and the area
 * around it to the same toggle, which enforces the maximum count from AppSettings and reports each
 * change to the SelectionListener. The cell size is computed once in init from the screen width
 * and is shared by every cell and the camera button.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ImageGridAdapter extends BaseAdapter {
    private List<String> items = new ArrayList<String>() ;
    /**
     * A copy of the caller's selection, so toggles here do not change the list that was passed in;
     * the caller learns of changes only through the listener.
     */
    private ArrayList<String> selected ;
    private Context context ;
    private RelativeLayout.LayoutParams layoutParams;
    private int itemWidth;
    private int itemHeight;
    private int itemType;
    private SelectionListener listener ;

    public ImageGridAdapter(Context context, List<String> list, int type, ArrayList<String> selectedImage) {
        init(context, list, type);
        selected = new ArrayList<String>(selectedImage);
    }
    private void init(Context context, List<String> list, int type) {
        this.context = context ;
        items = list ;
        itemType = type;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Subtracts 6dp from the screen width and splits the rest into three. For example, 1080px
        // at density 2 gives (1080 - 12) / 3 = 356px per side, and because the height equals the
        // width, the cells are square.
        itemWidth = (screenWidth-ImageGridAdapter.dpToPx(context, 6)) / 3;
        itemHeight = itemWidth;
    }


    public void bindItem(ViewHolderHelper helper, final String path) {
        final RelativeLayout itemLayout = (RelativeLayout) helper.findView(R.id.id_item);
        // New LayoutParams are set on every bind, so a reused cell always gets the current square
        // size.
        layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        itemLayout.setLayoutParams(layoutParams);

        // The placeholder and the unchecked box are set before loading, so a reused cell does not
        // keep showing its previous image or check state.
        helper.setImageResource2(R.id.id_item_image, R.drawable.ic_app_default);
        helper.setImageResource2(R.id.id_item_select, R.drawable.chk_image_normal);
        helper.loadImage(R.id.id_item_image, path, itemWidth, itemHeight);

        final ImageView imageView = (ImageView) helper.findView(R.id.id_item_image);
        final ImageView selectView = (ImageView) helper.findView(R.id.id_item_select);
        final RelativeLayout selectPart = (RelativeLayout) helper.findView(R.id.item_select_part);

        selectView.setVisibility(View.VISIBLE);
        selectPart.setVisibility(View.VISIBLE);
        // Tapping the check box toggles the path. A selected path is removed, reported as -1 and
        // its overlay cleared. An unselected path is added, reported as 1 and dimmed with a
        // translucent black filter, unless the selection already holds the AppSettings maximum; in
        // that case only a toast naming the limit appears.
        selectView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selected.contains(path)) {
                    selected.remove(path);
                    listener.onSelectionChanged(-1, path);
                    selectView.setImageResource(R.drawable.chk_image_normal);
                    imageView.setColorFilter(null);
                } else {
                    int limit = AppSettings.getInstance(context).getMaxImageCount();
                    if(selected.size() >= limit) {
                        String tip = context.getResources().getString(R.string.image_count_out_of_limit, limit);
                        MarketApplication.getInstance().showToastSafe(tip, Toast.LENGTH_SHORT);
                    } else {
                        selected.add(path);
                        listener.onSelectionChanged(1, path);
                        selectView.setImageResource(R.drawable.chk_image_pressed);
                        imageView.setColorFilter(Color.parseColor("#77000000"));
                    }
                }
            }
        });
        // The larger select area runs the same toggle as the check box.
        selectPart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selected.contains(path)) {
                    selected.remove(path);
                    listener.onSelectionChanged(-1, path);
                    selectView.setImageResource(R.drawable.chk_image_normal);
                    imageView.setColorFilter(null);
                } else {
                    int limit = AppSettings.getInstance(context).getMaxImageCount();
                    if(selected.size() >= limit) {
                        String tip = context.getResources().getString(R.string.image_count_out_of_limit, limit);
                        MarketApplication.getInstance().showToastSafe(tip, Toast.LENGTH_SHORT);
                    } else {
                        selected.add(path);
                        listener.onSelectionChanged(1, path);
                        selectView.setImageResource(R.drawable.chk_image_pressed);
                        imageView.setColorFilter(Color.parseColor("#77000000"));
                    }
                }
            }
        });

        // Clears any overlay left from an earlier binding; the image view is made non-clickable so
        // it does not take taps itself.
        imageView.setColorFilter(null);
        imageView.setClickable(false);

        // When nothing is selected, this block is skipped and the unchecked state set above
        // stands; otherwise the check mark and filter follow whether this path is in the
        // selection.
        if(selected.size() > 0) {
            if (selected.contains(path)) {
                selectView.setImageResource(R.drawable.chk_image_pressed);
                imageView.setColorFilter(Color.parseColor("#77000000"));
            } else {
                selectView.setImageResource(R.drawable.chk_image_normal);
                imageView.setColorFilter(null);
            }
        }
    }
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
    public interface SelectionListener{
        void onSelectionChanged(int action, String path);
    }

    /**
     * Converts dp to pixels using the display density, adding 0.5 before truncating so the result
     * rounds to the nearest pixel; for example, 9dp at density 1.5 gives 13.5 + 0.5 = 14px.
     */
    public static int dpToPx(Context c, float dp) {
        float d = c.getResources().getDisplayMetrics().density;
        int px = (int)(dp * d + 0.5F);
        return px;
    }
    @Override
    public int getCount() {
        return items.size() + 1;// add a camera button
    }

    @Override
    public Object getItem(int position) {
        // Indexes items directly, with no camera offset; getView passes position - 1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // build the "take picture" camera button
            LinearLayout cameraBtn = new LinearLayout(context);
            // Uses the same width and height as the image cells, so the button lines up with the
            // grid.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
            cameraBtn.setGravity(Gravity.CENTER);
            cameraBtn.setLayoutParams(layoutParams);
            cameraBtn.setOrientation(LinearLayout.VERTICAL);
            cameraBtn.setBackgroundColor(context.getResources().getColor(R.color.camera_btn_bg));
            ImageView icon = new ImageView(context);
            icon.setImageResource(R.drawable.camera_btn);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            cameraBtn.addView(icon, params);
            TextView text = new TextView(context);
            text.setText(context.getResources().getString(R.string.take_pic));
            text.setTextColor(context.getResources().getColor(R.color.btn_camera));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                    R.dimen.text_size_18_pt));
            params.setMargins(0, dpToPx(context, 9), 0, 0);
            cameraBtn.addView(text, params);

            return cameraBtn;
        } else {
            ViewHolderHelper holder = null;
            // Only a RelativeLayout convertView is reused, which rules out the camera button's
            // LinearLayout; its tag is expected to hold the ViewHolderHelper.
            if (convertView != null && convertView instanceof RelativeLayout) {
                holder = (ViewHolderHelper) convertView.getTag();
            } else {
                holder = new ViewHolderHelper(this.context, parent, itemType, position);
            }
            // Shifted by one because position 0 is the camera button; for example, grid position 1
            // shows items[0].
            String path = (String) this.getItem(position - 1);
            bindItem(holder, path);
            return holder.getRootView();
        }
    }
}
