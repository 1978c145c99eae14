/*
 * Builds one row of a hot-search list for a keyword, choosing among four layouts by the keyword's
 * type and loading its icons through a shared image loader. The constructor inflates the layout,
 * adds the icon, GIF and image-frame views in code, and switches the owning adapter to deferred
 * updates. updateLayout then shows the sections that fit the type and calls bind for the types
 * that have an icon. bind moves the loader registrations from the previous keys to the current
 * icon and image URLs; the loader calls back into getCachedDrawable, shouldLoad, loadDrawable and
 * onIconLoaded, which hand the result to loadIcon. unbind drops the registrations.
 */
package unnamed;

import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.IconView;
import com.priravan.market.ui.widget.ImageFrame;
import com.doki.anzhi.R;

public class SearchHotItem extends BaseGuideView<SearchKeyword> implements BindableView,
        ImageLoader.IconCacheListener {
    /**
     * Together with currentUrl, this holds the keys registered at the last bind, so the next bind
     * can unregister them even after the data has changed.
     */
    protected Object currentKey;
    private String currentUrl;
    protected ImageLoader imageLoader;
    private TextView hotTextView;
    private TextView itemTextView;
    private IconView iconView;
    private IconView smallIconView;
    private RelativeLayout smallIconLayout;
    private LinearLayout hotItemLayout;
    private LinearLayout hotViewLayout;
    private ImageFrame imageFrame;
    private GifImageView gifView;
    private GifImageView smallGifView;
    private RelativeLayout leftIconLayout;
    private GifImageView leftGifView;
    private View rootView;
    private ClickListener clickListener;
    /**
     * Set when getCachedDrawable returns a cached icon for this row; onIconLoaded clears it and
     * then calls notifyIconChanged.
     */
    private boolean pendingLoad = false;
    RelativeLayout imageLayout;

    public SearchHotItem(MarketBaseActivity context, SearchKeyword guide, ScrollAwareListAdapter adapter) {
        super(context, guide, adapter);
        this.imageLoader = ImageLoader.getInstance(context);
        // With deferred updates on, the adapter calls onDeferredUpdate when scrolling starts and
        // stops instead of rebinding every row after a fling.
        if (adapter != null) {
            adapter.setDeferUpdates(true);
        }
        this.initViews();
        // Clicks anywhere on the row reach the listener, if one is set, with this row as the
        // argument.
        this.rootView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SearchHotItem.this.clickListener != null) {
                    SearchHotItem.this.clickListener.onItemClicked(SearchHotItem.this);
                }
            }
        });
    }

    public void setItemText(CharSequence text) {
        // Empty text is ignored, so the previous text stays on screen.
        if (!StringUtils.isEmpty(text)) {
            this.itemTextView.setText(text);
        }
    }

    public void setHotText(CharSequence text) {
        if (!StringUtils.isEmpty(text)) {
            this.hotTextView.setText(text);
        }
    }

    public void setHotTextColor(int color) {
        this.hotTextView.setTextColor(color);
    }

    public void setItemTextColor(int color) {
        this.itemTextView.setTextColor(color);
    }

    public void loadIcon(Drawable icon, boolean cleanup) {
        // Types 2 and 4 fill the large or small icon pair and type 5 fills the left image frame or
        // GIF; any other type, such as the text-only type 1, shows nothing.
        int type = this.getData().getType();
        if (type == 2) {
            // Hands the large icon and GIF pair, the URL, the adapter and the load flag to the
            // inherited bindIconViews.
            this.bindIconViews(this.iconView, this.gifView, icon, cleanup, this.getItemUrl(), this.getAdapter(), this
                    .isLoadEnabled());
        } else if (type == 4) {
            this.bindIconViews(this.smallIconView, this.smallGifView, icon, cleanup, this.getItemUrl(), this
                    .getAdapter(), this.isLoadEnabled());
        } else if (type == 5) {
            if (this.imageFrame == null) {
                return;
            }
            Movie movie = null;
            if (this.getItemUrl() != null) {
                movie = ImageCache.getMovie(this.getItemUrl());
            }
            // The GIF view is used only when the URL is a GIF and its movie is already in the
            // cache; otherwise the frame shows the drawable, which is null for the reset that bind
            // performs.
            if (ImageScaler.isGifUrl(this.getItemUrl()) && movie != null) {
                this.leftGifView.fadeIn = this.pendingFadeIn;
                this.leftGifView.setVisibility(View.VISIBLE);
                this.imageFrame.setVisibility(View.INVISIBLE);
                this.leftGifView.setMovie(movie);
                // The fade runs once: it is cleared after the first GIF display.
                this.pendingFadeIn = false;
                if (this.getAdapter() != null) {
                    // The animation is paused while the list is scrolling.
                    this.leftGifView.setPaused(this.getAdapter().isScrollingNow());
                }
            } else {
                this.imageFrame.setVisibility(View.VISIBLE);
                this.leftGifView.setVisibility(View.INVISIBLE);
                this.imageFrame.setImage(icon, cleanup);
            }
        }
    }

    public void setImageLayoutVisible(boolean visible) {
        if (visible) {
            this.imageLayout.setVisibility(View.VISIBLE);
        } else {
            this.imageLayout.setVisibility(View.GONE);
        }
    }

    private String getItemUrl() {
        return this.getData() != null ? this.getData().getImageUrl() : null;
    }

    public void updateLayout() {
        // Layout by type: 1 shows keyword text with padding and no image, 2 shows text with a
        // large image, 4 shows text with a small 23dp icon, and 5 shows the item text with a left
        // image. Only types 2, 4 and 5 call bind to start loading icons.
        SearchKeyword searchGuide = this.getData();
        int type = searchGuide.getType();
        if (type == 2) {
            this.setHotText(searchGuide.getKeyword());
            this.setImageLayoutVisible(true);
            this.smallIconLayout.setVisibility(View.GONE);
            this.hotItemLayout.setVisibility(View.GONE);
            this.bind();
            this.hotTextView.setPadding(0, 0, 0, 0);
            this.hotViewLayout.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            this.setHotText(searchGuide.getKeyword());
            // Type 1 pads 8dp on both sides; type 4 below pads 4dp left and 8dp right.
            int padding = this.getActivity().dip2px(8.0f);
            this.hotTextView.setPadding(padding, 0, padding, 0);
            this.setImageLayoutVisible(false);
            this.smallIconLayout.setVisibility(View.GONE);
            this.hotItemLayout.setVisibility(View.GONE);
            this.hotViewLayout.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            this.setHotText(searchGuide.getKeyword());
            int padding = this.getActivity().dip2px(4.0f);
            this.hotTextView.setPadding(padding, 0, padding * 2, 0);
            this.setImageLayoutVisible(false);
            this.hotItemLayout.setVisibility(View.GONE);
            this.bind();
            this.smallIconLayout.setVisibility(View.VISIBLE);
            this.hotViewLayout.setVisibility(View.VISIBLE);
        } else if (type == 5) {
            // Type 5 uses the item text view and hotItemLayout and hides the hot-keyword layout
            // entirely.
            this.setItemText(searchGuide.getKeyword());
            this.hotViewLayout.setVisibility(View.GONE);
            this.setImageLayoutVisible(false);
            this.hotItemLayout.setVisibility(View.VISIBLE);
            this.setImageLayoutVisible(false);
            this.bind();
        }
    }

    private void initViews() {
        // If inflation returns null, no child view is looked up and every view field stays null.
        this.rootView = this.inflate(R.layout.search_hot_item);
        if (this.rootView != null) {
            this.hotTextView = (TextView) this.rootView.findViewById(R.id.tx_hot);
            this.itemTextView = (TextView) this.rootView.findViewById(R.id.txt_item);
            this.imageLayout = (RelativeLayout) this.rootView.findViewById(R.id.img_layout);
            this.smallIconLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_small_icon);
            this.leftIconLayout = (RelativeLayout) this.rootView.findViewById(R.id.left_icon);
            this.hotItemLayout = (LinearLayout) this.rootView.findViewById(R.id.hot_item_layout);
            this.hotViewLayout = (LinearLayout) this.rootView.findViewById(R.id.hot_view_layout);
            this.iconView = new IconView(this.getActivity());
            this.iconView.setDefaultResource(R.drawable.ic_app_default);
            int height = this.getActivity().getDimensionPixelSize(R.dimen.search_hotkey_item_img_height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
            // Rule 15 is RelativeLayout.CENTER_VERTICAL; the icon and the GIF view below are
            // stacked in the same spot at the same size, and the loading code decides which one is
            // visible.
            params.addRule(15);
            this.imageLayout.addView(this.iconView, params);
            this.gifView = new GifImageView(this.getActivity());
            this.gifView.setSize(height, height);
            params = new RelativeLayout.LayoutParams(height, height);
            params.addRule(15);
            this.imageLayout.addView(this.gifView, params);
            this.smallIconView = new IconView(this.getActivity());
            this.smallIconView.setDefaultResource(R.drawable.ic_app_default);
            // The small icon pair is a 23dp square.
            height = this.getActivity().dip2px(23.0f);
            params = new RelativeLayout.LayoutParams(height, height);
            params.addRule(15);
            this.smallIconLayout.addView(this.smallIconView, params);
            this.smallGifView = new GifImageView(this.getActivity());
            this.smallGifView.setSize(height, height);
            params = new RelativeLayout.LayoutParams(height, height);
            params.addRule(15);
            this.smallIconLayout.addView(this.smallGifView, params);
            int width = this.getActivity().getDimensionPixelSize(R.dimen.search_hotitem_img_width);
            height = this.getActivity().getDimensionPixelSize(R.dimen.search_hotitem_img_height);
            // The frame is sized from the width and height dimensions, while the icon drawn inside
            // it is forced to a 45dp square through these two overrides.
            this.imageFrame = new ImageFrame(this.getActivity(), 1) {
                @Override
                public int[] getSpecifyIconSize() {
                    int size = SearchHotItem.this.activity.dip2px(45.0f);
                    return new int[]{size, size};
                }

                @Override
                public boolean useSpecifiedIconSize() {
                    return true;
                }
            };
            params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(15);
            this.leftIconLayout.addView(this.imageFrame, params);
            this.leftGifView = new GifImageView(this.getActivity());
            this.leftGifView.setSize(width, height);
            params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(15);
            this.leftIconLayout.addView(this.leftGifView, params);
        }
    }

    @Override
    public Drawable getCachedDrawable(Object key) {
        Drawable icon = null;
        // Nothing is read from the cache when isLoadEnabled is false, a method subclasses may
        // override.
        if (!this.isLoadEnabled()) {
            return null;
        }
        icon = ImageCache.get(key);
        // A cache hit counts as pending only when it is for one of this row's current keys.
        if (icon != null && (key.equals(this.getItemKey()) || key.equals(this.getItemUrl())) && !this
                .pendingLoad) {
            this.pendingLoad = true;
        }
        return icon;
    }

    @Override
    public Drawable loadDrawable(Object key) {
        Drawable icon = null;
        // The image URL goes to loadGifIcon; any other key uses its string hash as the cache name
        // and is fetched only on a cache miss. The cast requires that such keys are Strings.
        if (key.equals(this.getItemUrl())) {
            icon = this.loadGifIcon(this.getItemUrl());
        } else {
            String hash = String.valueOf(key.hashCode());
            icon = ImageLoader.getCachedDrawable(this.getActivity(), hash, true);
            if (icon == null) {
                icon = ImageLoader.fetchIcon(this.getActivity(), hash, (String) key, true);
            }
        }
        return icon;
    }

    @Override
    public boolean shouldLoad(Object key) {
        // Keys left over from earlier data are refused, so the loader does no work for a row that
        // has moved on to a different keyword.
        if (!key.equals(this.getItemKey()) && !key.equals(this.getItemUrl())) {
            return false;
        }
        return this.isRefreshEnabled();
    }

    @Override
    public void onIconLoaded(Object key, Drawable icon) {
        // An icon key result goes into the memory cache, is retained, and is shown; if a cached
        // hit marked the row pending, the change is then announced.
        if (key.equals(this.getItemKey())) {
            ImageCache.put(key, icon);
            ImageCache.retain(icon);
            this.loadIcon(icon, false);
            if (this.pendingLoad) {
                this.pendingLoad = false;
                this.notifyIconChanged();
            }
            this.pendingFadeIn = false;
        } else if (key.equals(this.getItemUrl()) && ImageCache.getMovie(this.getItemUrl()) != null) {
            this.loadIcon(icon, false);
        }
    }

    @Override
    protected boolean hasCachedIcon() {
        return ImageCache.get(this.getItemKey()) != null || ImageCache.getMovie(this.getItemUrl()) != null;
    }

    @Override
    public void bind() {
        // Registrations for the previous keys are dropped first, so results for old data no longer
        // reach this row.
        this.imageLoader.unregister(this.currentKey, this);
        if (ImageScaler.isGifUrl(this.currentUrl)) {
            this.imageLoader.unregister(this.currentUrl, this);
        }
        // Clears the shown image before the new keys take effect.
        this.loadIcon((Drawable) null, false);
        this.currentKey = this.getItemKey();
        this.currentUrl = this.getItemUrl();
        // The fade is wanted only when no movie is cached yet, that is, when the image will arrive
        // later.
        this.pendingFadeIn = (ImageCache.getMovie(this.getItemUrl()) == null);
        // Example: a GIF URL whose movie is cached skips the icon key and only re-registers the
        // URL; a non-GIF URL loads only the icon key.
        if (!ImageScaler.isGifUrl(this.getItemUrl()) || ImageCache.getMovie(this.getItemUrl()) == null) {
            this.imageLoader.load(this.currentKey, this);
        }
        if (ImageScaler.isGifUrl(this.getItemUrl())) {
            this.imageLoader.load(this.getItemUrl(), this);
        }
    }

    @Override
    public void unbind() {
        // Removes this row from the loader for the last icon key and, for a GIF URL, for the
        // current image URL.
        this.imageLoader.unregister(this.currentKey, this);
        if (ImageScaler.isGifUrl(this.getItemUrl())) {
            this.imageLoader.unregister(this.getItemUrl(), this);
        }
    }

    /**
     * The icon URL serves as the cache and loader key; it is null when no data is set.
     */
    protected Object getItemKey() {
        return (this.getData() == null) ? null : this.getData().getIconUrl();
    }

    /**
     * Refresh follows the same switch as loading, so overriding isLoadEnabled also controls
     * shouldLoad.
     */
    public boolean isRefreshEnabled() {
        return this.isLoadEnabled();
    }

    public boolean isLoadEnabled() {
        return true;
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public interface ClickListener {
        void onItemClicked(SearchHotItem view);
    }
}
