/*
 * Splits an array of emoji drawables into pages of columns × rows cells, each page a grid in a
 * ViewPager. Each page gets a PageGridAdapter that maps a cell to a global drawable index, cached
 * by page position. A tap on a cell goes through ItemClickHandler to the listener set with
 * setOnItemClickListener, carrying the global index and the grid style. The grid style code picks
 * which padding, spacing and cell height dimensions are used.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.doki.anzhi.R;

public class EmojiPagerAdapter extends PagerAdapter {

    private Context context;

    private Drawable[] drawables;

    private int columns;

    private int rows;

    /**
     * Style code passed to applyGridStyle and applyItemStyle, and handed to the item click
     * listener as its id argument.
     */
    private int gridStyle;

    /**
     * One PageGridAdapter per page position, stored by getPageView whenever it builds a new grid.
     */
    private SparseArray<PageGridAdapter> pageAdapters;

    private AdapterView.OnItemClickListener itemClickListener;

    public EmojiPagerAdapter(Context context, Drawable[] drawables,
            int columns, int rows, int width, int height, int gridStyle) {
        super();
        this.context = context;
        this.drawables = drawables;
        this.columns = columns;
        this.rows = rows;
        this.gridStyle = gridStyle;
        // Columns and rows are assigned above this line because getCount divides by their product;
        // a zero for either would throw here.
        this.pageAdapters = new SparseArray<PageGridAdapter>(getCount());
    }

    @Override
    public int getCount() {
        // Page count rounded up. 45 drawables at 7 columns by 3 rows (21 per page) give 2 full
        // pages plus 1 for the 3 left over, so 3.
        return (drawables.length % getPageSize() == 0) ? (drawables.length / getPageSize())
                : (drawables.length / getPageSize() + 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No view is passed for reuse, so each instantiated page builds a new grid and a new
        // adapter that replaces any cached one for that position.
        View pageView = getPageView(position, null, null);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the grid view itself, so identity decides
        // whether a view belongs to it.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public View getPageView(int position, View reuseView, ViewGroup parent) {
        GridView gridView = null;
        PageGridAdapter adapter = null;
        // Only a new grid gets a new adapter. A reused grid takes the adapter cached for this
        // position, so that position must have been built before.
        if (reuseView == null) {
            gridView = new EmojiGridView(context);
            gridView.setNumColumns(columns);
            applyGridStyle(gridView, gridStyle);
            adapter = new PageGridAdapter(position);
            // Cache adapter
            pageAdapters.put(position, adapter);
        } else {
            gridView = (EmojiGridView) reuseView;
        }
        adapter = pageAdapters.get(position);
        gridView.setAdapter(adapter);
        return gridView;
    }

    private void applyGridStyle(GridView gridView, int style) {
        // Apply style
        int left = 0;
        int top = 0;
        int right = 0;
        int vSpace = 0;
        int hSpace = 0;
        Resources resources = context.getResources();
        // Styles 2448 and 2449 share one set of dimensions and 2450 uses another; any other code
        // leaves padding and spacing at zero. Bottom padding is always zero.
        switch (style) {
        case 2448:
        case 2449:
            top = resources
                    .getDimensionPixelSize(R.dimen.emoji_view_gridview_a_top_padding);
            left = right = resources
                    .getDimensionPixelSize(R.dimen.emoji_view_gridview_a_left_padding);
            vSpace = resources
                    .getDimensionPixelSize(R.dimen.emoji_view_gridview_a_v_space);
            hSpace = resources
                    .getDimensionPixelSize(R.dimen.emoji_view_gridview_a_h_space);
            break;
        case 2450:
            top = resources
                    .getDimensionPixelSize(R.dimen.emoji_view_gridview_e_top_padding);
            left = right = resources
                    .getDimensionPixelSize(R.dimen.emoji_view_gridview_e_left_padding);
            vSpace = resources
                    .getDimensionPixelSize(R.dimen.emoji_view_gridview_e_v_space);
            hSpace = resources
                    .getDimensionPixelSize(R.dimen.emoji_view_gridview_e_h_space);
            break;
        }
        gridView.setPadding(left, top, right, 0);
        gridView.setVerticalSpacing(vSpace);
        gridView.setHorizontalSpacing(hSpace);
    }

    private void applyItemStyle(ImageView imageView, int gridStyle) {
        int height = 0;
        int imgPadding = 0;
        Resources resources = context.getResources();
        // Uses the same style codes as applyGridStyle. Only 2450 adds inner padding, and an
        // unknown code leaves the cell height at 0.
        switch (gridStyle) {
        case 2448:
        case 2449:
            height = resources
                    .getDimensionPixelSize(R.dimen.emoji_view_gridview_a_height);
            break;
        case 2450:
            height = resources
                    .getDimensionPixelSize(R.dimen.emoji_view_gridview_e_height);
            imgPadding = resources
                    .getDimensionPixelSize(R.dimen.emoji_view_gridview_e_inner_padding);
            break;
        }
        imageView.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
        imageView
                .setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Get number of items on each page
     */
    private int getPageSize() {
        return columns * rows;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    class PageGridAdapter extends BaseAdapter {

        private int pageIndex;

        public PageGridAdapter(int pageIndex) {
            super();
            this.pageIndex = pageIndex;
        }

        @Override
        public int getCount() {
            // Every page but the last is full, and the last holds the rest. With 45 drawables and
            // 21 per page, maxPages is 2 and page 2 holds 45 - 2 × 21 = 3.
            int maxPages = EmojiPagerAdapter.this.getCount() - 1;
            return (pageIndex < maxPages) ? getPageSize()
                    : drawables.length - maxPages * getPageSize();
        }

        @Override
        public Object getItem(int position) {
            // The item is the cell's global drawable index, boxed as a Long.
            return getItemId(position);
        }

        @Override
        public long getItemId(int position) {
            // Turns a cell into its index in drawables: at 21 per page, cell 4 on page 1 is 25.
            return getPageSize() * pageIndex + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;
            if (convertView == null) {
                imageView = new ImageView(context);
                applyItemStyle(imageView, gridStyle);
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setImageDrawable(drawables[(int) getItemId(position)]);
            // A new handler is set on every bind, because a recycled view may now show a different
            // drawable.
            imageView.setOnClickListener(new ItemClickHandler(
                    (int) getItemId(position)));
            imageView.setBackgroundResource(R.drawable.bg_sel_list_item);
            return imageView;
        }

    }

    class ItemClickHandler implements View.OnClickListener {

        private int position;

        public ItemClickHandler(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The click passes no AdapterView. The position is the global drawable index, and
                // the id slot carries the grid style.
                itemClickListener.onItemClick(null, v, position, gridStyle);
            }
        }
    }

    class EmojiGridView extends GridView {

        public EmojiGridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Height is measured as AT_MOST a very large size, so the grid takes the full height
            // of all its rows instead of scrolling inside the page.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }

    }
}
