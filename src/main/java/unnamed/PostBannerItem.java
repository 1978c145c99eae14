/*
 * Renders a forum post as a banner. The center view of the parent item holds an image frame at the
 * computed banner height, with a one-line title strip along its bottom and the shared cover view
 * on top. bindData fills the title from the post summary. The image callbacks first defer to the
 * parent class, then handle the summary's first image URL themselves. A click on the top or the
 * center opens PostDetailsActivity with a CommonInfo built from the summary, each after logging
 * its own event.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.ImageFrame;
import com.priravan.market.ui.zhiyoo.PostDetailsActivity;
import com.doki.anzhi.R;

import java.util.List;

public class PostBannerItem extends ForumScanItemView<PostInfo> {

    private ImageFrame imageFrame;

    private TextView titleView2;

    /**
     * Set only around setTitle2 and setImage; the center view's requestLayout override reads it.
     */
    private boolean updating = false;

    private void beginUpdate2() {
        updating = true;
    }

    public void endUpdate2() {
        updating = false;
    }


    public PostBannerItem(MarketBaseActivity activity, PostInfo post, ScrollAwareListAdapter listAdapter, boolean shouldOverrideClick) {
        this(activity, post, listAdapter, shouldOverrideClick, false);
    }

    public PostBannerItem(MarketBaseActivity activity, PostInfo post, ScrollAwareListAdapter listAdapter, boolean shouldOverrideClick, boolean round) {
        super(activity, post, listAdapter, shouldOverrideClick, round);
    }

    /**
     * Children are added image first, then title strip, then cover, so the cover draws over both.
     * Image and cover share the height from getItemKey(), while the title strip has its own fixed
     * height and is pinned to the bottom.
     */
    @Override
    protected View createCenterView() {
        RelativeLayout rvInnerBanner = new RelativeLayout(getMarketActivity()) {
            private boolean requested = false;

            @Override
            public void requestLayout() {
                // While the item updates its own views, only the first layout request goes through
                if (!updating || !requested) {
                    requested = true;
                    super.requestLayout();
                }
            }
        };

        //Inner fragment -- banner
        this.imageFrame = new ImageFrame(getMarketActivity());
        RelativeLayout.LayoutParams fragParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getItemKey());
        rvInnerBanner.addView(this.imageFrame, fragParams);

        //Images' title
        titleView2 = new TextView(getMarketActivity());
        titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMarketActivity().getDimensionPixelSize(R.dimen.text_size_16_pt));
        titleView2.setTextColor(getMarketActivity().loadColor(R.color.general_rule_c_1));
        titleView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView2.setLines(1);
        titleView2.setEllipsize(TextUtils.TruncateAt.END);
        titleView2.setBackgroundColor(getMarketActivity().loadColor(R.color.banner_topic_title_bg_color));
        int padding = activity.getDimensionPixelSize(R.dimen.banner_topic_text_padding);
        titleView2.setPadding(padding, 0, padding, 0);

        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, activity.getDimensionPixelSize(R.dimen.banner_topic_text_height));
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rvInnerBanner.addView(titleView2, labelParams);

        rvInnerBanner.addView(getCoverView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getItemKey()));

        return rvInnerBanner;
    }

    /**
     * Returns a pixel height: content width divided by 2.96 and truncated; for example, 1036 px of
     * width gives 350.
     */
    public int getItemKey() {
        int fullWidth = getMarketActivity().getScreenWidth() - getMarketActivity().getDimensionPixelSize(R.dimen.forum_scanner_inner_banner_padding) * 2;
        return (int) ((float) fullWidth / (float) 2.96);
    }


    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * setTitle2 ignores an empty title, so the previous text then stays in place.
     */
    @Override
    public void bindData() {
        super.bindData();
        //Title
        if (getData() != null && getData().getSummary() != null) {
            this.setTitle2(getData().getSummary().getTitle());
        }
    }

    public String firstImageUrl() {
        String url = null;
        if (getData() != null && getData().getSummary() != null) {
            List<String> list = getData().getSummary().getImageUrls();
            if (list != null && list.size() > 0) {
                url = list.get(0);
            }
        }
        return url;
    }

    /**
     * Marks a cache hit from getCachedDrawable, so onIconLoaded shows the image without animation.
     */
    private boolean imageLoaded = false;

    @Override
    public void registerImageLoader() {
        // The parent registers its own images first; then this item's banner load restarts with
        // the frame cleared.
        super.registerImageLoader();
        imageLoader.unregister(firstImageUrl(), this);
        setImage(null, false);
        imageLoaded = false;
        imageLoader.load(firstImageUrl(), this);
    }

    @Override
    public void unregisterImageLoader() {
        super.unregisterImageLoader();
        imageLoader.unregister(firstImageUrl(), this);

    }

    public boolean isImageEnabled() {
        return true;
    }

    @Override
    public Drawable getCachedDrawable(Object key) {
        Drawable drawable = null;
        if (!isImageEnabled()) {
            return null;
        }
        // ImageCache is consulted only when the parent has no drawable for the key, and only that
        // path sets imageLoaded.
        drawable = super.getCachedDrawable(key);
        if (drawable == null) {
            drawable = ImageCache.get(key);
            if (drawable != null && !imageLoaded) {
                imageLoaded = true;
            }
        }
        return drawable;
    }

    @Override
    public boolean shouldLoad(Object key) {
        // Accepts any key the parent accepts, plus the first image URL of the summary.
        return super.shouldLoad(key) ? true : ((key != null && key.equals(firstImageUrl()) ? isImageEnabled() : false));
    }


    @Override
    public void onIconLoaded(Object key, Drawable drawable) {
        // The parent sees every callback first; this item acts only on its own URL with a non-null
        // drawable.
        super.onIconLoaded(key, drawable);
        if (key != null && key.equals(firstImageUrl()) && drawable != null) {
            ImageCache.put(key, drawable);
            ImageCache.retain(drawable);
            if (imageLoaded) {
                setImage(drawable, false);
                imageLoaded = false;
            } else {
                setImage(drawable, true);
            }
        }
    }


    public void setTitle2(String title) {
        if (titleView2 != null && !StringUtils.isEmpty(title)) {
            beginUpdate2();
            titleView2.setText(title);
            endUpdate2();
        }
    }

    public void setImage(Drawable drawable, boolean withAnim) {
        if (imageFrame != null) {
            beginUpdate2();
            imageFrame.setImage(drawable, withAnim);
            endUpdate2();
        }
    }

    @Override
    public Drawable loadDrawable(Object key) {
        // Tries the parent, then the loader's cache under the key's hash string, then a fetch.
        // Unlike the app banner, the result is not scaled.
        Drawable drawable = super.loadDrawable(key);
        if (drawable == null) {
            String strKey = String.valueOf(key.hashCode());
            drawable = ImageLoader.getCachedDrawable(getMarketActivity(), strKey, false, ImageLoader.ImageSource.ICON_BANNER_SINGLE_IMAGELOAD);
            if (drawable == null) {
                drawable = ImageLoader.fetchIcon(getMarketActivity(), strKey, (String) key, false, ImageLoader.ImageSource.ICON_BANNER_SINGLE_IMAGELOAD);
            }
        }
        return drawable;
    }

    @Override
    public void onClickPrepare() {
        Analytics.onEvent(25165910L);
    }

    /**
     * Logs a different event from onTopClick but opens the same details screen; getData() and its
     * summary must be non-null here.
     */
    @Override
    protected void onCenterClick() {
        Analytics.onEvent(25165909L);
        Intent intent = new Intent(getMarketActivity(), PostDetailsActivity.class);
        intent.putExtra("POST_INFO", CommonInfo.fromSummary(getData().getSummary()));
        getMarketActivity().startActivity(intent);
    }

    @Override
    protected String getTopLinkUrl() {
        // The top and center link URLs are both the post's link URL.
        return getData().getLinkUrl();
    }

    @Override
    protected String getCenterLinkUrl() {
        return getData().getLinkUrl();
    }

    @Override
    protected void onTopClick() {
        Analytics.onEvent(25165908L);
        Intent intent = new Intent(getMarketActivity(), PostDetailsActivity.class);
        intent.putExtra("POST_INFO", CommonInfo.fromSummary(getData().getSummary()));
        getMarketActivity().startActivity(intent);
    }

    @Override
    public void onTimeTick(long timeLeft) {
    }

    @Override
    public void refreshState() {
    }

    @Override
    public void onMessage(String message) {
    }
}
