/*
 * Builds and drives a list card that shows a title, a wide banner image and, when the topic
 * carries an app, a row with the app's name and an action button stacked over a progress bar.
 * initViews builds the view tree once from the constructor. updateTitle fills in the text, then
 * resetState goes through refreshFromRecord, which maps the download manager's record and the
 * installed version to a numeric view state. setStateAndProgress stores that state and applyState
 * renders it, and onClick reads the same field to pick the button's action. Image loading runs
 * through the ImageLoader callbacks, keyed only on the first image URL, and view changes are
 * wrapped in beginUpdate/endUpdate so the container can drop repeated layout requests.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.ImageFrame;
import com.priravan.market.ui.widget.MarketProgressBar;
import com.doki.anzhi.R;

import java.util.List;

public class AppBannerTopicItem extends BaseInfoCard<TopicItem> implements BindableView, View.OnClickListener, ImageLoader.IconCacheListener {

    private ImageFrame imageFrame;

    private LinearLayout container;
    private RelativeLayout buttonLayout;
    private TextView actionButton;
    private MarketProgressBar progressBar;
    private TextView titleView;

    private TextView appNameView;

    private ImageLoader imageLoader;
    private DownloadManager downloadManager;
    private AppManager appManager;

    /**
     * True only between beginUpdate and endUpdate; the container's requestLayout override reads
     * it.
     */
    private boolean updating = false;
    /**
     * Set when getCachedDrawable finds the banner already cached, so onIconLoaded then shows it
     * without animation and clears the flag.
     */
    private boolean imageLoaded = false;
    /**
     * True only while resetState runs refreshView; it stops the downloading case from animating
     * its progress.
     */
    private boolean refreshing;

    //Current view's state
    protected int state;

    /**
     * Last state that applyState rendered, -1 until the first one. Undefined states leave it
     * unchanged.
     */
    private int lastState = -1;

    /**
     * Optional; when set, clicks on the app row are reported through its trackOpenUrl.
     */
    private ForumScanItemView parentItem;

    public AppBannerTopicItem(MarketBaseActivity activity, TopicItem topicItem) {
        this(activity, topicItem, null);
    }

    /**
     * initViews runs last and only once, and every view field stays null until it has run, which
     * is why the setters below check for null.
     */
    public AppBannerTopicItem(MarketBaseActivity activity, TopicItem topicItem, ScrollAwareListAdapter listAdapter) {
        super(activity, topicItem, listAdapter, false);
        this.imageLoader = ImageLoader.getInstance(getMarketActivity());
        this.downloadManager = DownloadManager.getInstance(getMarketActivity());
        this.appManager = AppManager.getInstance((Context) getMarketActivity());
        initViews();
    }

    /**
     * Not nested: the first endUpdate clears the flag, even if an outer beginUpdate is still open.
     */
    public void beginUpdate() {
        updating = true;
    }

    public void endUpdate() {
        updating = false;
    }


    public void setParentItem(ForumScanItemView parentItem) {
        this.parentItem = parentItem;
    }

    /**
     * Passing null clears the banner; registerImageLoader does this before each new load.
     */
    public void setImage(Drawable drawable, boolean withAnim) {
        if (imageFrame != null) {
            beginUpdate();
            imageFrame.setImage(drawable, withAnim);
            endUpdate();
        }
    }

    /**
     * Empty text leaves the button untouched, but the progress bar is hidden either way, so this
     * call switches the shared slot from progress to button.
     */
    public void setButtonText(String text) {
        if (actionButton != null && !StringUtils.isEmpty(text)) {
            beginUpdate();
            actionButton.setText(text);
            actionButton.setVisibility(View.VISIBLE);
            endUpdate();
        }
        setProgressVisible(false);
    }

    public void setButtonEnabled(boolean enabled) {
        if (actionButton != null) {
            actionButton.setEnabled(enabled);
        }
    }

    /**
     * Builds the container as title row, then banner frame (image with the cover on top, at the
     * computed banner height), then the app row only when the data has AppInfo. Without AppInfo,
     * appNameView, actionButton and progressBar stay null.
     */
    public void initViews() {

        container = new LinearLayout(getMarketActivity()) {
            private boolean requested = false;

            @Override
            public void requestLayout() {
                // While the item updates its own views, only the first layout request goes through
                if (!requested || !updating) {
                    requested = true;
                    super.requestLayout();
                }
            }
        };
        container.setOrientation(LinearLayout.VERTICAL);

        //Outter fragment -- title
        LinearLayout titleLayout = new LinearLayout(getMarketActivity());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setPadding(0, 0, 0, getMarketActivity().getDimensionPixelSize(R.dimen.banner_topic_large_img_app_top_padding));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(titleLayout, layoutParams1);

        titleView = new TextView(getMarketActivity());
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMarketActivity().getDimensionPixelSize(R.dimen.list_item_title_text_size));
        titleView.setTextColor(getMarketActivity().loadColor(R.color.general_rule_c_5));
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.addView(titleView, layoutParams2);

        //Outter fragment -- banner
        FrameLayout imgLay = new FrameLayout(getMarketActivity());
        // Height comes from imageHeight(), truncated to int.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) imageHeight());
        container.addView(imgLay, layoutParams);
        this.imageFrame = new ImageFrame(getMarketActivity());
        // The same params object serves image frame and cover, so both fill the frame at the
        // banner height.
        imgLay.addView(imageFrame, layoutParams);
        imgLay.addView(getCoverView(), layoutParams);


        //Load App View
        if (getData() != null && getData().getAppInfo() != null) {
            View appView = createAppView();
            if (appView != null) {
                LinearLayout.LayoutParams feautredParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.addView(appView, feautredParams);
            }
        }

    }

    /**
     * Horizontal row: the name takes the leftover width (width 0, weight 1), and the button block
     * gets the fixed width from appWidth(); both are progressHeight() tall. The row's id is what
     * onClick uses to tell a row click from a button click.
     */
    private View createAppView() {
        LinearLayout listur = new LinearLayout(getMarketActivity());
        listur.setId(R.id.topic_app_single_layout);
        listur.setPadding(0, getMarketActivity().getDimensionPixelSize(R.dimen.banner_topic_large_img_app_top_padding),
                0, getMarketActivity().getDimensionPixelSize(R.dimen.banner_topic_large_img_app_bottom_padding));
        listur.setOrientation(LinearLayout.HORIZONTAL);
        listur.setOnClickListener(this);

        appNameView = new TextView(getMarketActivity());
        appNameView.setGravity(Gravity.CENTER_VERTICAL);
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMarketActivity().getDimensionPixelSize(R.dimen.list_item_title_text_size));
        appNameView.setTextColor(getMarketActivity().loadColor(R.color.general_rule_c_5));
        appNameView.setLines(1);
        appNameView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, progressHeight(),
                1f);
        listur.addView(appNameView, layoutParams);

        listur.addView(createButton(),
                new LinearLayout.LayoutParams(appWidth(), progressHeight()));
        return listur;
    }

    /**
     * The action text and the progress bar sit in the same spot, both right-aligned and vertically
     * centred, and are meant to show one at a time: setButtonText hides the bar, setProgressValue
     * hides the text. Both duplicate the parent's state, so the block's enabled and pressed state
     * styles them. Clicks are caught by buttonLayout, not by the TextView.
     */
    public View createButton() {
        buttonLayout = new RelativeLayout(getMarketActivity());
        buttonLayout.setId(R.id.banner_topic_app_opt_btn);

        actionButton = new TextView(getItemContext());
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setBackgroundDrawable(getMarketActivity().getDrawableValue(R.drawable.feautred_btn_new));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMarketActivity().getDimensionPixelSize(R.dimen.list_item_info_text_size));
        actionButton.setDuplicateParentStateEnabled(true);
        actionButton.setTextColor(getMarketActivity().getColorStateListValue(R.color.featured_btn_txt_new));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(getMarketActivity().getDimensionPixelSize(R.dimen.list_op_txt_width), progressHeight());
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayout.addView(actionButton, buttonParams);

        progressBar = new MarketProgressBar(getMarketActivity());
        progressBar.setBackgroundDrawable(getMarketActivity().getDrawableValue(R.drawable.feautred_btn_new));

        // progressBar is assigned by this point, so resetProgress really zeroes it here.
        resetProgress();
        progressBar.setProgressTextSize(getMarketActivity().getDimensionPixelSize(R.dimen.half_row_list_progress_text_size));
        progressBar.setProgressTextColor(getMarketActivity().loadColor(R.color.featured_btn_txt_new));

        progressBar.setDuplicateParentStateEnabled(true);
        // Starts INVISIBLE rather than GONE, so the block keeps its size.
        setProgressVisible(false);

        RelativeLayout.LayoutParams prgLayParams = new RelativeLayout.LayoutParams(getMarketActivity().getDimensionPixelSize(R.dimen.list_op_txt_width), progressHeight());
        prgLayParams.addRule(RelativeLayout.CENTER_VERTICAL);
        prgLayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayout.addView(progressBar, prgLayParams);

        buttonLayout.setOnClickListener(this);
        return buttonLayout;
    }

    public int appWidth() {
        return getMarketActivity().getDimensionPixelSize(R.dimen.list_item_op_width);
    }

    public int progressHeight() {
        return getMarketActivity().getDimensionPixelSize(R.dimen.list_progress_height);
    }

    /**
     * Screen width minus the inner banner padding on both sides.
     */
    public int contentWidth() {
        return getMarketActivity().getScreenWidth() - getMarketActivity().getDimensionPixelSize(R.dimen.forum_scanner_inner_banner_padding) * 2;
    }


    /**
     * Content width divided by 2.96; for example, a content width of 1036 px gives a height of 350
     * px.
     */
    public float imageHeight() {
        return (float) contentWidth() / (float) 2.96;
    }


    @Override
    public View getRootView() {
        return container;
    }

    /**
     * Null when there is no data or no image URL; this URL is the only key the image callbacks
     * accept.
     */
    public String firstImageUrl() {
        String url = null;
        if (getData() != null) {
            List<String> list = getData().getImageUrls();
            if (list != null && list.size() > 0) {
                url = list.get(0);
            }
        }
        return url;
    }


    /**
     * Expects input to start with the four-character placeholder. The icon is sized to a square of
     * the forum icon height, then spanned over characters 0 to 3, which leaves the following space
     * as a gap before the title.
     */
    private SpannableString buildTaggedTitle(CharSequence input, Drawable icon) {
        SpannableString result = new SpannableString(input);
        int iconSize = activity.getDimensionPixelSize(R.dimen.forum_icon_height);
        icon.setBounds(0, 0, iconSize, iconSize);
        // The icon replaces the leading "mark" placeholder
        result.setSpan(new ColorSpan(icon), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return result;
    }

    /**
     * A non-empty tag prefixes the title with the placeholder and a drawable built from the tag
     * text and colour, and Color.parseColor throws IllegalArgumentException on a colour string it
     * cannot parse. With AppInfo present, the method also fills in the app name and re-derives the
     * button state from scratch.
     */
    public void updateTitle() {
        if (getData() != null) {
            TopicItem item = getData();
            CharSequence title = item.getTitle();
            CharSequence tagTitle = title;
            if (!StringUtils.isEmpty(item.getTagText())) {
                tagTitle = buildTaggedTitle("mark " + title, ColorSpanFactory.getInstance().createTagDrawable(item.getTagText(), Color.parseColor(item.getTagColor())));
            }
            titleView.setText(tagTitle);
            int colorKey = R.color.title_text_color;
            // The content colour is used only in selection mode, and only for items whose id the
            // installed checker contains.
            if (isAppTopicEnabled() && InstalledChecker.getInstance(activity).contains(item.getId())) {
                colorKey = R.color.item_content;
            }
            titleView.setTextColor(activity.loadColor(colorKey));

            if (item.getAppInfo() != null) {
                appNameView.setText(item.getAppInfo().getName());
                resetProgress();
                resetState();
            }
        }
    }

    /**
     * False for any adapter other than FeatureListAdapter, including when there is no adapter.
     */
    public boolean isAppTopicEnabled() {
        if (getAdapter() != null && getAdapter() instanceof FeatureListAdapter) {
            return ((FeatureListAdapter) getAdapter()).isSelectionMode();
        }
        return false;
    }

    /**
     * Setting state to -1 guarantees that setStateAndProgress sees a change, so applyState takes
     * its reset branches and rewrites the button text. The refreshing flag suppresses the progress
     * animation for this one pass.
     */
    protected void resetState() {
        state = -1;
        refreshing = true;
        refreshView();
        refreshing = false;
    }

    //=========ImageLoader callbacks ================

    @Override
    public void registerImageLoader() {
        // Drops any pending callback for this URL, blanks the image and clears imageLoaded before
        // requesting the image again, so the old banner is cleared before the new one arrives.
        imageLoader.unregister(firstImageUrl(), this);
        setImage(null, false);
        imageLoaded = false;
        imageLoader.load(firstImageUrl(), this);

    }

    @Override
    public void unregisterImageLoader() {
        imageLoader.unregister(firstImageUrl(), this);
    }

    public boolean shouldLoadImage() {
        return true;
    }


    /**
     * A cache hit sets imageLoaded, so the following onIconLoaded shows the image without
     * animation.
     */
    @Override
    public Drawable getCachedDrawable(Object key) {
        Drawable drawable = null;
        if (!shouldLoadImage()) {
            return null;
        }

        drawable = ImageCache.get(key);
        if (drawable != null && !imageLoaded) {
            imageLoaded = true;
        }
        return drawable;
    }

    /**
     * Only the first image URL is loaded; any other key, and null, is refused.
     */
    @Override
    public boolean shouldLoad(Object key) {
        return (key != null && key.equals(firstImageUrl()) ? shouldLoadImage() : false);
    }

    /**
     * Ignores other keys and null drawables. A matching drawable is put in ImageCache and
     * retained, then shown at once if it came from the cache (clearing imageLoaded), or with
     * animation if it is new.
     */
    @Override
    public void onIconLoaded(Object key, Drawable drawable) {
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

    /**
     * The string form of key.hashCode() names the loader's cache entry, so one URL always maps to
     * one entry. The key is dereferenced and cast to String, so it must be a non-null String.
     * Whichever source supplies the image, it is scaled to contentWidth() by imageHeight().
     */
    @Override
    public Drawable loadDrawable(Object key) {
        String strKey = String.valueOf(key.hashCode());
        Drawable drawable = ImageLoader.getCachedDrawable(getMarketActivity(), strKey, false, ImageLoader.ImageSource.ICON_BANNER_SINGLE_IMAGELOAD);
        if (drawable != null) {
            drawable = ImageScaler.scale(drawable, contentWidth(), (int) imageHeight());
        } else {
            drawable = ImageLoader.fetchIcon(getMarketActivity(), strKey, (String) key, false, ImageLoader.ImageSource.ICON_BANNER_SINGLE_IMAGELOAD);
            drawable = ImageScaler.scale(drawable, contentWidth(), (int) imageHeight());
        }
        return drawable;
    }


    public int getState() {
        return state;
    }




    //==========Actions ========/

    @Override
    public void onClick(View v) {
        // A click on the row opens the details screen; if there is a parent item, it first tracks
        // the open with its title value.
        if (v.getId() == R.id.topic_app_single_layout) {
            if (getData() != null && getData().getAppInfo() != null) {
                if (parentItem != null) {
                    parentItem.trackOpenUrl(parentItem.getTitleValue());
                }
                openApp(getData().getAppInfo());
            }
        } else if (v.getId() == R.id.banner_topic_app_opt_btn) {
            if (getData() != null && getData().getAppInfo() != null) {
                AppInfo app = getData().getAppInfo();
                if (app != null) {
                    // The app is recorded on the topic before any action, whatever the state.
                    getData().recordApp(app);
                    long id = app.getId();
                    // The action follows the state last set by refreshFromRecord. States 3, 10 and
                    // -1 match no case, so a click in those states does nothing.
                    switch (getState()) {
                        case 0: {
                            // not installed: download
                            app.setDownloadSource(getDownloadSource());
                            // Detail type 2 opens the web details and returns before any download
                            // starts.
                            if (app.getDetailType() == 2) {
                                FeatureListAdapter2.openWebDetails(getMarketActivity(), app);
                                return;
                            } else {
                                Analytics.onEvent(25165904L);
                                downloadManager.startDownload(getMarketActivity(), app);
                            }
                            break;
                        }
                        case 1: {
                            // downloading
                            downloadManager.pause(id);
                            break;
                        }
                        case 2: {
                            // downloaded: install
                            downloadManager.install(id);
                            break;
                        }
                        case 5: {
                            // update available
                            Analytics.onEvent(25165905L);
                            app.setDownloadSource(getDownloadSource());
                            downloadManager.startDownload(getMarketActivity(), app);
                            break;
                        }
                        case 6: {
                            // paused: resume
                            downloadManager.resume(id);
                            break;
                        }
                        case 4: {
                            // installed: open
                            getMarketActivity().launchApp(app.getPackageName(), app.getId());
                            break;
                        }
                        case 7: {
                            // waiting in queue
                            downloadManager.pause(id);
                            break;
                        }
                        case 8: {
                            // failed: retry
                            Analytics.onEvent(25165906L);
                            app.setDownloadSource(getDownloadSource());
                            downloadManager.resume(id);
                            break;
                        }
                        case 9: {
                            // waiting for check
                            downloadManager.validate(id);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the topic in AppCache and logs an event before navigating. Detail type 2 goes to the
     * web details; any other type opens AppDetailsActivity with the app as extra data and data
     * type 1.
     */
    public void openApp(AppInfo app) {
        if (app != null) {
            AppCache.getInstance().record(getData());
            Analytics.onEvent(25165903L);
            if (app.getDetailType() == 2) {
                FeatureListAdapter2.openWebDetails(getMarketActivity(), app);

            } else {
                Intent intent = new Intent(getMarketActivity(), AppDetailsActivity.class);
                intent.putExtra("EXTRA_DATA_TYPE", 1);
                intent.putExtra("EXTRA_DATA", app);
                getMarketActivity().startActivity(intent);
            }
        }
    }

    /**
     * Does nothing before createButton has run.
     */
    public void resetProgress() {
        if (progressBar != null) {
            progressBar.setInitialProgress(0);
            progressBar.updateProgress(0, false);
        }
    }

    /**
     * Skipped once the activity is finishing; otherwise the index goes to applyButtonStyle along
     * with both views.
     */
    public void setProgressFromIndex(int size) {
        if (getMarketActivity() != null && !getMarketActivity().isFinishing()) {
            applyButtonStyle(size, actionButton, progressBar);
        }
    }

    /**
     * Uses INVISIBLE so the slot keeps its size when hidden.
     */
    protected void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            beginUpdate();
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            endUpdate();
        }
    }

    @Override
    public void refreshView() {
        refreshFromRecord(null);
    }

    /**
     * A null state means the download manager is asked for this app's record. With no record, the
     * view state depends only on the installed version: for example, installed version 10 against
     * offered version 12 gives 5, or 0 if the app needs a download. Installed at 12 or higher
     * gives 4, also 0 if a download is needed, and not installed gives 0.
     */
    public void refreshFromRecord(Integer state) {
        AppInfo app = null;
        if (getData() != null) {
            if (getData().getAppInfo() != null) {
                app = getData().getAppInfo();
            }
        }
        if (app != null) {
            long appId = app.getId();
            String packageName = app.getPackageName();
            int newVersion = app.getVersionCode();
            if (state == null) {
                state = downloadManager == null ? null : downloadManager.getDownloadState(appId);
            }

            // A null version means not installed; the comparisons below unbox it only in the
            // installed branches.
            Integer installedVersion = appManager == null ? null : appManager.getVersionCode(packageName);
            boolean isInstalled = installedVersion != null;

            // Maps the download record state to the view state used by applyState
            if (state == null) {
                if (isInstalled) {
                    if (installedVersion < newVersion) {
                        if (app.needsDownload()) {
                            setStateWithFlag(0, true);
                        } else {
                            setStateWithFlag(5, true);
                        }
                    } else {

                        if (app.needsDownload()) {
                            setStateWithFlag(0, true);
                        } else {
                            setStateWithFlag(4, true);
                        }
                    }
                } else {
                    setStateWithFlag(0, true);
                }
            } else if (state == DownloadManager.STATE_DOWNLOADING) {
                setStateAndProgress(1, downloadManager.getProgress(appId), true);
            } else if (state == DownloadManager.STATE_PAUSED) {
                setStateAndProgress(6, downloadManager.getProgress(appId), true);
            } else if (state == DownloadManager.STATE_WAITING) {
                setStateWithFlag(7, true);
            } else if (state == DownloadManager.STATE_DOWNLOADED) {
                // A downloaded file shows 3 while the manager reports it installing, otherwise 2.
                if (downloadManager.isInstalling(appId)) {
                    setStateWithFlag(3, true);
                } else {
                    setStateWithFlag(2, true);
                }
            } else if (state == DownloadManager.STATE_FAILED || state == DownloadManager.STATE_FILE_ERROR) {
                // A failed download gives 8, unless an up-to-date install exists and no download
                // is needed, which gives 4.
                if (isInstalled) {
                    if (installedVersion < newVersion) {
                        setStateWithFlag(8, true);
                    } else {
                        setStateWithFlag(app.needsDownload() ? 8 : 4, true);
                    }
                } else {
                    setStateWithFlag(8, true);
                }
            } else if (state == DownloadManager.STATE_INSTALLED) {
                // An installed record whose package is no longer on the device falls back to 2.
                if (isInstalled) {
                    setStateWithFlag(4, true);
                } else {
                    setStateWithFlag(2, true);
                }
            } else if (state == DownloadManager.STATE_NEED_CHECK) {
                setStateWithFlag(9, true);
            } else if (state == DownloadManager.STATE_CHECKING) {
                setStateWithFlag(10, true);
            }


        }
    }

    /**
     * reset comes from setStateAndProgress and is true only when the state number changed, so most
     * cases rewrite the text and enabled flag only on a transition. f is the download fraction,
     * and it is -1 when the call comes through setStateWithFlag.
     */
    protected void applyState(int state, boolean reset, float f) {
        AppInfo app = null;
        if (getData() != null) {
            if (getData().getAppInfo() != null) {
                app = getData().getAppInfo();
            }
        }
        if (app != null) {
            switch (state) {
                case 0: {
                    // not installed
                    if (app.getDetailType() == 2) {
                        setButtonText(app.getActionText());
                    } else {
                        setButtonText(getResourceContext().getString(R.string.download));
                    }
                    setButtonEnabled(true);
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    setProgressFromIndex(0);
                    break;
                }
                case 3: {
                    // installing
                    if (reset) {
                        setButtonText(getResourceContext().getString(R.string.installing));
                        setButtonEnabled(false);
                    }
                    setProgressFromIndex(1);
                    break;
                }
                case 1: {
                    // downloading
                    setInitialProgress(DownloadManager.getInstance(getMarketActivity()).getInitialProgress(app.getId()));
                    // Progress animates only on a regular refresh that does not follow state 8;
                    // for example, f = 0.42 sets 42. setProgressValue hides the button, so a
                    // downloading card shows only the bar.
                    setProgressValue((int) (f * 100), refreshing ? false : lastState != 8);
                    setButtonEnabled(true);
                    setProgressFromIndex(0);
                    break;
                }
                case 2: {
                    // downloaded
                    if (reset) {
                        setButtonText(getResourceContext().getString(R.string.install));
                        setButtonEnabled(true);
                    }
                    setProgressFromIndex(1);
                    break;
                }
                case 5: {
                    // update available
                    if (reset) {
                        resetProgress();
                        setButtonText(getResourceContext().getString(R.string.update));
                        setButtonEnabled(true);
                    }
                    setProgressFromIndex(0);
                    break;
                }
                case 4: {
                    // installed
                    if (reset) {
                        setButtonText(getResourceContext().getString(R.string.open));
                        setButtonEnabled(true);
                    }
                    setProgressFromIndex(2);
                    break;
                }
                case 8: {
                    // failed
                    if (reset) {
                        resetProgress();
                        setButtonText(getResourceContext().getString(R.string.retry));
                        setButtonEnabled(true);
                    }
                    setProgressFromIndex(0);
                    break;
                }
                case 6: {
                    // paused
                    setInitialProgress(DownloadManager.getInstance(getMarketActivity()).getInitialProgress(app.getId()));
                    setProgressValue((int) (f * 100), false);
                    if (progressBar != null) {
                        // setButtonText runs after the progress update and hides the bar again, so
                        // a paused card shows the resume text instead of the bar.
                        setButtonText(getResourceContext().getString(R.string.resume));
                    }
                    setButtonEnabled(true);
                    setProgressFromIndex(1);
                    break;
                }
                case 7: {
                    // waiting in queue
                    if (reset) {
                        setButtonText(getResourceContext().getString(R.string.feature_waiting));
                        setButtonEnabled(true);
                    }
                    setButtonEnabled(true);
                    setProgressFromIndex(0);
                    break;
                }
                case 9: {
                    // waiting for check
                    if (reset) {
                        setButtonText(getResourceContext().getString(R.string.wait_to_check));
                        setButtonEnabled(true);
                    }
                    setProgressFromIndex(1);
                    break;
                }
                case 10: {
                    // checking
                    if (reset) {
                        setButtonText(getResourceContext().getString(R.string.checking));
                        setButtonEnabled(false);
                    }
                    setProgressFromIndex(0);
                    break;
                }
                default: {
                    // State goes back to -1 and the method returns before lastState is touched.
                    this.state = -1;
                    Logger.error("Undefined state " + state);
                    return;
                }
            }
            lastState = state;
        }
    }


    /**
     * Passes -1 as the fraction. Only states 1 and 6 read the fraction, and refreshFromRecord sets
     * those through setStateAndProgress with real progress.
     */
    protected void setStateWithFlag(int state, boolean reset) {
        setStateAndProgress(state, -1, reset);
    }

    protected void setStateAndProgress(int state, float f, boolean reset) {
        // What applyState treats as reset is whether the state number changed; this method's own
        // reset argument only enables or disables the button block. state is stored first, so the
        // default case in applyState can overwrite it with -1.
        boolean changed = this.state != state;
        this.state = state;
        setButtonEnabledState(reset);
        applyState(state, changed, f);

    }

    /**
     * Controls the clickable block only; setButtonEnabled sets the text view's own enabled flag
     * separately.
     */
    public void setButtonEnabledState(boolean enable) {

        if (buttonLayout != null) {
            buttonLayout.setEnabled(enable);
        }
    }


    public void setInitialProgress(float progress) {
        if (progressBar != null) {
            // A negative value turns the initial-progress marker off; zero or more sets it and
            // shows the bar.
            if (progress >= 0) {
                beginUpdate();
                progressBar.setInitialProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                endUpdate();
            } else {
                progressBar.setInitialProgressEnabled(false);
            }
        }
    }

    public void setProgressValue(int np, boolean animation) {
        if (progressBar != null) {
            beginUpdate();
            // Values of 0 or less leave the bar untouched, such as the -100 that a -1 fraction
            // produces, but the button is hidden in every case.
            if (np > 0) {
                progressBar.updateProgress(np, animation);
                progressBar.setVisibility(View.VISIBLE);
            }
            endUpdate();
        }
        setButtonVisible(false);
    }

    private void setButtonVisible(boolean visible) {
        if (actionButton != null) {
            beginUpdate();
            actionButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            endUpdate();
        }
    }


}
