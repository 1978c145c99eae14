/*
 * Shows a user's followed apps as a paged list with headers, and falls back to recommended apps
 * when nothing is followed. A ChannelEmptyView subclass drives loading: its loadData hook runs
 * loadFromServer, which asks for the first 20 followed apps and may hand over to loadFromCache,
 * and its createLoadedView hook builds the list and its headers from what was loaded. The outer
 * fields items, iconUrls, extraItems, total, pageLimit, moreTip, useServer and showTip are shared
 * with the inner FollowAdapter, so a load must finish before createListView builds the adapter.
 * FollowAdapter pages further rows, first from the follow request and then, once that runs out,
 * from recommendations headed by a generated "more" row. It also handles gift rows: clicks, obtain
 * and reserve results, and actions parked by package name until that app is installed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.MyFollowManager;
import com.priravan.market.ui.widget.ImageFrame;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowList {

    /**
     * Banner height as a fraction of its width; a 1080 px short screen side gives a banner of
     * (int)(1080 * 0.2875) = 310 px.
     */
    private final float imageRatio = 0.2875f;
    private MarketBaseActivity activity;
    /**
     * Rows shown in the list; the load methods fill this same list object, and the adapter is
     * given the same reference.
     */
    private List<BannerEntry> items;

    /**
     * Request built by the most recent load; each load replaces it with a new request.
     */
    private ListRequest loader;

    private FollowAdapter adapter;
    private ChannelEmptyView stateView;
    /**
     * Extra items written by a request; createListView turns the item taken from here by
     * takeFirstPending into a list header.
     */
    private List<AppListItem> extraItems;
    /**
     * Count parsed from the last OK response; it becomes the adapter's starting offset and decides
     * whether more pages exist.
     */
    private int total;
    private TabPage listener;
    private AppListItem headerItem;
    /**
     * Icon URLs written by the follow request; addTitleHeader uses at most the first six, and
     * addBannerHeader uses only the first.
     */
    private List<String> iconUrls;
    /**
     * Text for the tip header, stored only when the server reports zero followed apps.
     */
    private String headerTip;
    private ListHeaderView headerView;
    /**
     * Server text that replaces the default title of the generated "more" row when it is not
     * empty.
     */
    private String moreTip;
    /**
     * Upper bound from the server; enableMore switches to recommendations only while the base
     * offset is below it.
     */
    private int pageLimit;
    /**
     * True while the list holds follow results and false after the fallback to recommendations; it
     * selects the header type, the request type and every stat code.
     */
    private boolean useServer = true;
    private long userId;

    /**
     * Set when the server reports zero follows; it makes loadFromCache pass no icon list and makes
     * createListView add the divider and tip headers.
     */
    private boolean showTip = false;

    /**
     * The state view is created last so its hooks run against lists that are already set up.
     */
    public FollowList(MarketBaseActivity act, long userId, TabPage listener) {
        this.activity = act;
        this.items = new ArrayList<BannerEntry>();
        this.extraItems = new ArrayList<AppListItem>();
        this.iconUrls = new ArrayList<String>(10);
        this.userId = userId;
        this.listener = listener;

        createStateView();
    }

    /**
     * Builds the list with no tab page listener.
     */
    public FollowList(MarketBaseActivity act, long userId) {
        this(act, userId, null);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Re-creates the state view if it is missing before starting a load, so refresh never
     * dereferences null.
     */
    public void refresh(){
        if(stateView == null){
            createStateView();
        }
        stateView.startLoading();
    }

    /**
     * A new state view is only created here, not refreshed; an existing one is asked to refresh
     * its view.
     */
    public void showContent() {
        if (stateView == null) {
            createStateView();
        } else {
            stateView.refreshView();
        }
    }

    /**
     * True only when the state view exists and reports state 2; before creation it is false.
     */
    public boolean hasContent() {
        return stateView != null && stateView.getState() == 2;
    }

    public View getView() {
        return stateView;
    }

    public FollowAdapter getAdapter() {
        return adapter;
    }

    /**
     * Wires the three hooks of the state view: loading runs loadFromServer, the loaded view is the
     * list from createListView, and data counts as present only when items is non-empty, so an
     * empty result even after the fallback reports no data.
     */
    private void createStateView() {
        stateView = new ChannelEmptyView(activity) {
            @Override
            public boolean loadData(View view) {
                return loadFromServer();
            }

            @Override
            public View createLoadedView() {
                return createListView();
            }

            @Override
            public boolean hasData() {
                return items != null && items.size() > 0;
            }
        };
    }

    /**
     * Runs the first follow request and chooses the fallback. Status OK parses the count, the more
     * text and the page limit; a zero count stores the tip and loads recommendations, while any
     * other count takes the header item. NO_CONTENT also loads recommendations, a network error
     * returns false, and any other status returns true with whatever the request wrote.
     */
    private boolean loadFromServer() {
        boolean flag = true;
        // Every shared output is reset first, so a reload never appends to the previous results or
        // keeps an old header item or mode.
        items.clear();
        iconUrls.clear();
        extraItems.clear();
        headerItem = null;
        useServer = true;
        showTip = false;
        loader = new FollowAppsRequest(activity);

        // The request writes its scalar results into these builders; they start empty, so each is
        // read only after a successful execute.
        StringBuilder totalCount = new StringBuilder();
        StringBuilder tip = new StringBuilder();
        StringBuilder more = new StringBuilder();
        StringBuilder limit = new StringBuilder();

        String fullPath = Analytics.getPath();
        loader.setPath(fullPath);
        // Asks for rows 0 to 20 of this user's followed apps.
        loader.setParams(0, 20, userId);

        loader.setOutput(items, iconUrls, totalCount, extraItems, tip, more, limit);
        int state = loader.execute();
        if (state == BaseRequest.STATUS_OK) {
            // On OK the request has to put decimal digits in totalCount and limit;
            // Integer.parseInt throws NumberFormatException on an empty or non-numeric builder.
            total = Integer.parseInt(totalCount.toString());
            moreTip = more.toString();
            pageLimit = Integer.parseInt(limit.toString());
            // Zero followed apps: the list switches to recommendations, and the server tip is kept
            // for a header shown above them.
            if (total == 0) {
                headerTip = tip.toString();
                showTip = true;
                flag = loadFromCache();
            } else {
                // Becomes null if extraItems has nothing pending; createListView then adds no item
                // header.
                headerItem = ItemViewFactory.takeFirstPending(extraItems);
            }
        } else if (state == BaseRequest.STATUS_NO_CONTENT) {
            // NO_CONTENT goes to recommendations without a tip header, because showTip stays
            // false.
            flag = loadFromCache();
        } else if (BaseRequest.isNetworkError(state)) {
            flag = false;
        }
        return flag;
    }

    /**
     * Loads the first 20 recommended apps into the same shared lists and clears useServer, which
     * switches headers, paging requests and stat codes to recommendation mode. The return value
     * follows the same rule as loadFromServer: false only on a network error.
     */
    private boolean loadFromCache() {
        boolean flag = true;
        useServer = false;

        StringBuilder totalCount = new StringBuilder();

        loader = new RecommendAppsRequest(activity);

        String fullPath = Analytics.getPath();

        loader.setPath(fullPath);
        loader.setParams(0, 20);
        // In tip mode no icon list is handed over, so iconUrls keeps only what the follow request
        // wrote into it.
        if (!showTip) {
            loader.setOutput(items, iconUrls, totalCount, extraItems);
        } else {
            loader.setOutput(items, null, totalCount, extraItems);
        }

        int state = loader.execute();
        if (state == BaseRequest.STATUS_OK) {
            // Only an OK response replaces total and the header item; other non-network statuses
            // keep the values already set.
            headerItem = ItemViewFactory.takeFirstPending(extraItems);
            total = Integer.parseInt(totalCount.toString());
        } else if (BaseRequest.isNetworkError(state)) {
            flag = false;
        }
        return flag;
    }

    /**
     * Builds the list view and its adapter from the loaded state. Headers are chosen only when
     * there are icon URLs: tip mode adds a title row with a divider and then the tip row, follow
     * mode adds a title row alone, and recommendation mode adds a banner for the first URL. An
     * item header from headerItem follows. On older platform versions ListView accepts headers
     * only before setAdapter, so every header is added before the adapter is set.
     */
    private View createListView() {

        MarketListView listView = new MarketListView(activity);
        listView.setDivider(null);
        // The adapter gets the shared lists and the loaded total; its constructor reads useServer
        // and pageLimit at that moment.
        adapter = new FollowAdapter(activity, items, extraItems, listView, total, listener);
        // Registers the adapter for gift obtain and reserve results and for progress updates;
        // onDetach removes these registrations again.
        adapter.onAttach();
        adapter.setLoadMoreEnabled(true);
        // Inside MainActivity the list is given no bottom overlay.
        if(activity instanceof MainActivity){
            listView.setBottomOverlay(null);
        }
        if(activity != null){
            if (iconUrls != null && iconUrls.size() > 0) {
                if (showTip) {
                    addTitleHeader(listView, true);
                    addTipHeader(listView, headerTip);
                } else if (useServer) {
                    addTitleHeader(listView, false);
                } else {
                    addBannerHeader(listView, iconUrls.get(0));
                }
            }
        }

        if (headerItem != null) {
            headerView = new ListHeaderView(activity, listView, null, headerItem, -1, adapter, listener);
            adapter.setHeaderView(headerView);
            ItemViewFactory.registerView(adapter, headerView.getContent());
            // In tip mode the item header is deactivated and its tip view is stretched to cover
            // it.
            if (showTip) {
                ItemViewFactory.deactivate(headerView.getContent());
                View tipview = headerView.getTipView();
                if (tipview != null) {
                    ViewGroup.LayoutParams params = tipview.getLayoutParams();
                    // Full width and the measured height of the header content, so the tip view
                    // covers the whole item.
                    params.width = ViewGroup.LayoutParams.FILL_PARENT;
                    params.height = ItemViewFactory.measureHeight(headerView.getContent());
                    tipview.setLayoutParams(params);
                }
            }
            listView.addHeaderView(headerView.getView(), null, true);
        }

        listView.setAdapter(adapter);

        return listView;
    }

    /**
     * Adds a single-line, centred tip text as a non-divided list header with a fixed height taken
     * from resources.
     */
    private void addTipHeader(MarketListView listView, String tip) {
        RelativeLayout bannerlLayout = new RelativeLayout(activity);
        bannerlLayout.setId(R.id.my_follow_permission);
        bannerlLayout.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_attention));
        bannerlLayout.setGravity(15);
        TextView textView = new TextView(activity);
        textView.setId(R.id.follow_list_bottom_tip);
        textView.setText(tip);
        textView.setLines(1);
        textView.setTextColor(activity.loadColor(R.color.general_rule_c_3));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.text_size_15_pt));
        textView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, activity.getDimensionPixelSize(R.dimen.follow_manager_bottom_tip_height));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bannerlLayout.addView(textView, layoutParams);
        listView.addHeaderView(bannerlLayout);
        listView.setHeaderDividersEnabled(false);
        bannerlLayout.setOnClickListener(null);
    }

    /**
     * Adds a full-width banner image for the given URL; an empty URL adds nothing. The image
     * loader listener checks its disk cache under the hash code of the URL and fetches the image
     * on a miss, and it shows the result only when the loaded tag equals this URL.
     */
    private void addBannerHeader(MarketListView listView, String url) {
        if (!StringUtils.isEmpty(url)) {
            LinearLayout bannerlLayout = new LinearLayout(activity);
            bannerlLayout.setOrientation(LinearLayout.VERTICAL);
            final ImageFrame image = new ImageFrame(activity);

            int screenSize = AppStateManager.screenShortSide;

            // Width is the short screen side and height is that side times imageRatio, so the
            // banner keeps the same proportions on every screen.
            bannerlLayout.addView(image, new LinearLayout.LayoutParams(screenSize, (int) (screenSize * imageRatio)));

            if (!StringUtils.isEmpty(url)) {
                ImageLoader.getInstance(activity).load(url, new ImageLoader.IconCacheListener() {

                    @Override
                    public void onIconLoaded(Object tag, Drawable icon) {
                        if (tag.equals(url)) {
                            // Puts the drawable into the in-memory cache and retains it, so later
                            // getCachedDrawable calls for this URL return it.
                            ImageCache.put(tag, icon);
                            ImageCache.retain(icon);
                            image.setForegroundDrawable(icon);
                        }
                    }

                    @Override
                    public boolean shouldLoad(Object tag) {
                        return true;
                    }

                    @Override
                    public Drawable loadDrawable(Object tag) {
                        // Disk cache keys are the decimal hash code of the URL string.
                        String key = String.valueOf(tag.hashCode());
                        Drawable cacheIcon = ImageLoader.getCachedDrawable(activity, key, false);
                        if (cacheIcon == null) {
                            cacheIcon = ImageLoader.fetchIcon(activity, key, (String) tag, false);
                        }
                        return cacheIcon;
                    }

                    @Override
                    public Drawable getCachedDrawable(Object tag) {
                        // Only this banner's URL is looked up; any other tag reports a cache miss.
                        if (tag.equals(url)) {
                            return ImageCache.get(tag);
                        }
                        return null;
                    }
                });
            }
            listView.addHeaderView(bannerlLayout);
            bannerlLayout.setOnClickListener(null);
        }
    }

    /**
     * Builds the clickable "follows" row: a label, up to six 27 dp icon placeholders with 10 dp
     * gaps, and a right arrow, all in a 63 dp high row. When line is true an 8 dp divider is added
     * below it. A click on the row opens the follow manager.
     */
    private void addTitleHeader(MarketListView listView, boolean line) {
        RelativeLayout bannerlLayout = new RelativeLayout(activity);

        LinearLayout followsLayout = new LinearLayout(activity);
        followsLayout.setId(R.id.layout_top);
        followsLayout.setOrientation(LinearLayout.HORIZONTAL);
        followsLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(activity);
        textView.setText(activity.getResString(R.string.menu_follows));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.dip2px(14f));
        textView.setTextColor(activity.loadColor(R.color.dlg_msg));
        textView.setLines(1);

        final LinearLayout.LayoutParams textViewLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        textViewLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        int leftMargin = activity.dip2px(12f);
        textViewLayoutParam.leftMargin = leftMargin;
        textViewLayoutParam.rightMargin = leftMargin;

        followsLayout.addView(textView, textViewLayoutParam);

        // at most six followed app icons
        int length = Math.min(iconUrls.size(), 6);
        // Nine URLs give min(9, 6) = 6 icons, and two URLs give two; each icon starts with the
        // default app image and a round selector overlay.
        for (int i = 0; i < length; i++) {
            RelativeLayout icon = new RelativeLayout(activity);

            View view = new View(activity);
            view.setBackgroundResource(R.drawable.ic_app_default);

            RelativeLayout.LayoutParams viewLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            icon.addView(view, viewLayoutParam);
            View roundView = new View(activity);
            roundView.setBackgroundDrawable(activity.getDrawableRes(R.drawable.item_round_backgroud_selector));
            icon.addView(roundView, viewLayoutParam);

            LinearLayout.LayoutParams iconLayoutParam = new LinearLayout.LayoutParams(activity.dip2px(27f), activity.dip2px(27f));
            int rightMargin = activity.dip2px(10f);
            iconLayoutParam.rightMargin = rightMargin;
            iconLayoutParam.gravity = Gravity.CENTER_VERTICAL;
            followsLayout.addView(icon, iconLayoutParam);

            final int order = i;


            // Each icon loads on its own; the listener keeps its index in order so it can tell
            // whether a tag is the icon's own URL.
            ImageLoader.getInstance(activity).load(iconUrls.get(i), new ImageLoader.IconCacheListener() {

                @Override
                public boolean shouldLoad(Object tag) {
                    return true;
                }

                @Override
                public void onIconLoaded(Object tag, Drawable icon) {
                    if (icon != null) {
                        ImageCache.put(tag, icon);
                        ImageCache.retain(icon);
                        if (activity != null) {
                            // Assumes the loaded icon is a BitmapDrawable and wraps its bitmap in
                            // a new drawable built with this activity's resources, which then
                            // replaces the default background.
                            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), ((BitmapDrawable)icon).getBitmap());
                            view.setBackgroundDrawable(drawable);
                        }
                    }
                }

                @Override
                public Drawable loadDrawable(Object tag) {
                    String key = String.valueOf(tag.hashCode());

                    // The cache source depends on whether the tag matches this icon's URL: item
                    // image loading on a match, default image loading otherwise.
                    Drawable cacheIcon = ImageLoader.getCachedDrawable(activity, key,
                            false, tag.equals(iconUrls.get(order)) ? ImageLoader.ImageSource.ICON_ITEM_IMAGELOAD : ImageLoader.ImageSource.ICON_DEFAULT_IMAGELOAD);
                    if (cacheIcon == null) {
                        cacheIcon = ImageLoader.fetchIcon(activity, key, (String) tag, false,
                                tag.equals(iconUrls.get(order)) ? ImageLoader.ImageSource.ICON_ITEM_IMAGELOAD : ImageLoader.ImageSource.ICON_DEFAULT_IMAGELOAD);
                    }
                    return cacheIcon;
                }

                @Override
                public Drawable getCachedDrawable(Object tag) {
                    return ImageCache.get(tag);
                }
            });

        }

        ImageView imageView = new ImageView(activity);
        imageView.setId(R.id.icon);
        imageView.setImageResource(R.drawable.arrow_right_sigle);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The arrow reuses the label's 12 dp margin on both sides.
        layoutParams.rightMargin = leftMargin;
        layoutParams.leftMargin = leftMargin;
        bannerlLayout.addView(imageView, layoutParams);


        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Placing the icon row left of the arrow relies on the arrow's id set above; without that
        // id the rule has nothing to anchor to.
        layoutParams.addRule(RelativeLayout.LEFT_OF, imageView.getId());
        bannerlLayout.addView(followsLayout, layoutParams);

        LinearLayout headerLayout = new LinearLayout(activity);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // The header row is a fixed 63 dp high whatever the icon count.
        headerLayout.addView(bannerlLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, activity.dip2px(63f)));
        if (line) {
            View divider = new View(activity);
            divider.setId(R.id.divider_line);
            divider.setBackgroundDrawable(activity.getDrawableRes(R.drawable.divider));
            headerLayout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, activity.dip2px(8f)));

        }
        listView.addHeaderView(headerLayout);
        headerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFollowManager();
            }
        });
    }

    /**
     * Logs the follow manager event before opening that screen.
     */
    public void openFollowManager() {
        Analytics.onEvent(12648449L);
        Intent intent = new Intent(activity, MyFollowManager.class);
        activity.startActivity(intent);
    }

    /**
     * Paging adapter for the follow list. It tracks how many rows were loaded (offset) against a
     * snapshot (baseOffset). When a page comes back short, it switches once to recommendations
     * starting after the rows already shown. It also renders gift rows and carries out their
     * obtain, reserve, cancel and use flows through GiftManager.
     */
    public class FollowAdapter extends FeatureListAdapter3 implements GiftItemView.OnGiftClickListener, PreferenceManager.OnActivityResultListener, AppManager.PackageListener, GiftManager.ObtainListener, GiftManager.ReserveListener, OffsetTracker {

        protected GiftManager giftManager;

        /**
         * Running count of loaded rows, increased by requests through advanceOffset.
         */
        private int offset;
        /**
         * Offset at the last resetOffset; the difference offset - baseOffset is the size of the
         * page just loaded.
         */
        private int baseOffset;

        /**
         * Set by reload and consumed by the next createRequest, which adds an extra path segment
         * to that one request only.
         */
        private boolean forceReload = false;


        /**
         * Gifts parked by package name whose app was not installed when clicked;
         * onPackageInstalled resumes the matching action.
         */
        private Map<String, GiftInfo> obtainingGifts = new HashMap<String, GiftInfo>();
        private Map<String, GiftInfo> overObtainingGifts = new HashMap<String, GiftInfo>();
        private Map<String, GiftInfo> reserveGifts = new HashMap<String, GiftInfo>();
        private Map<String, GiftInfo> downloadGifts = new HashMap<String, GiftInfo>();

        /**
         * Becomes true once paging has switched to recommendations and never goes back within this
         * adapter.
         */
        private boolean showingMore = false;
        private int moreType = 0;
        private int moreIndex = 0;
        /**
         * Offset at the switch; requests and parseData measure recommendation steps from it.
         */
        private int loadStart;
        /**
         * Rows inserted before the recommendation data: 0 until the "more" row is added, then 1.
         */
        private int headerCount;

        /**
         * More pages exist when the first page was full, meaning 20 or more rows. In follow mode a
         * shorter first page tries the switch at once; for example, a total of 7 with a pageLimit
         * of 30 turns on recommendation paging right away.
         */
        public FollowAdapter(MarketBaseActivity act, List<BannerEntry> list,
                             List<AppListItem> extraItems, ListView listView, int total, TabPage listPage) {
            super(act, list, extraItems, listView, listPage, null);
            offset = total;
            baseOffset = offset;
            giftManager = GiftManager.getInstance(act);
            giftManager.bindActivity(act);
            showingMore = false;

            boolean more = baseOffset >= 20;
            if (!more && useServer) {
                more = enableMore(BaseRequest.STATUS_NO_CONTENT);
            }
            setHasMore(more);
        }

        /**
         * Called by requests that receive this adapter as an output argument, once per batch of
         * parsed rows.
         */
        public void advanceOffset(int count) {
            offset += count;
        }

        /**
         * One-shot switch to recommendations. It happens only when not yet switched, the code is
         * NO_CONTENT and baseOffset is below pageLimit. Example: offset 12, pageLimit 30 and 12
         * data rows give loadStart 12, moreType 1 and moreIndex 13. The return value tells the
         * caller whether paging continues.
         */
        public boolean enableMore(int code) {
            boolean flag = true;
            if (!showingMore && code == BaseRequest.STATUS_NO_CONTENT && baseOffset < pageLimit) {
                showingMore = true;
                loadStart = offset;
                moreType = 1;
                moreIndex = getDataCount() + 1;
            } else {
                flag = false;
            }
            return flag;
        }

        @Override
        protected int getTypeCount() {
            // Adds two view types on top of the base set, for the gift rows (51) and the "more"
            // rows (52).
            return super.getTypeCount() + 2;
        }

        @Override
        protected BindableView createItemView(int position, BindableView view) {
            BindableView ret = null;
            // Positions outside the data range get no view at all.
            if (position >= 0 && position < getDataCount()) {
                int viewType = getViewTypeAt(position);
                switch (viewType) {
                    case 52 :
                        Object o = getItem(position);
                        if (!(o instanceof AppListItem)) {
                            break;
                        }
                        boolean newLine = hasDivider(position);
                        MoreItemView moreView;
                        // A recycled MoreItemView is reused as is; only its divider visibility is
                        // updated for the new position.
                        if (view instanceof MoreItemView) {
                            moreView = (MoreItemView) view;
                            ret = moreView;
                        } else {
                            moreView = new MoreItemView(getActivity(), (AppListItem) o);
                            ret = moreView;
                        }
                        moreView.setDividerVisible(newLine);
                        break;
                    default:
                        ret = super.createItemView(position, view);
                        break;
                }
            }
            return ret;
        }

        @Override
        protected BindableView createContentItemView(int position, BindableView view) {
            BindableView ret;
            Object o = getItem(position);
            // Gift rows are always rebound to their current item and position; the stored position
            // is what onGiftClick reads back later.
            if (o instanceof GameGiftItem) {
                GameGiftItem gameInfo = (GameGiftItem) o;
                GiftItemView giftView;
                if (view instanceof GiftItemView) {
                    giftView = (GiftItemView) view;
                    ret = giftView;
                } else {
                    giftView = new GiftItemView(getActivity(), gameInfo, this, gameInfo.getAppData());
                    ret = giftView;
                    giftView.setOnGiftClickListener((GiftItemView.OnGiftClickListener) this);
                }
                giftView.bind(gameInfo, gameInfo.getAppData());
                giftView.setPosition(position);
                giftView.refreshState();
                giftView.setDividerVisible(hasDivider(position));
            } else {
                ret = super.createContentItemView(position, view);
            }
            return ret;
        }

        @Override
        protected boolean isListViewType(int viewType) {
            // The two extra types are not counted as ordinary list rows by the base adapter.
            return !(viewType == 51 || viewType == 52);
        }

        @Override
        protected int resolveViewType(AppListItem item) {
            // Only items the base adapter does not recognise (-1) are mapped: item type 37 becomes
            // a gift row and 1001 becomes the "more" row that parseData creates.
            int viewType = super.resolveViewType(item);
            if (viewType == -1) {
                if (item != null) {
                    switch (item.getType()) {
                        case 37:
                            viewType = 51;
                            break;
                        case 1001:
                            viewType = 52;
                            break;
                    }
                }
            }
            return viewType;
        }


        @Override
        protected CharSequence getInfoText(int position, AppInfo info) {
            return AppManager.formatInfo(getActivity(), info.getSize(), info.getVersionCode(),
                    info.getUpdateState(), info.getPatchSize());
        }

        @Override
        protected CharSequence getDownloadText(int position, AppInfo info) {
            return info.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
        }

        @Override
        protected int resetOffset() {
            // Takes a snapshot of the current offset so checkHasMore can measure the next page.
            baseOffset = offset;
            return baseOffset;
        }

        @Override
        protected boolean checkHasMore(int step, int page, int code) {
            // With a page size of 20, offset 45 and base 30 give 15 < 20, so the short page asks
            // enableMore; offset 50 and base 30 give a full page, so more is assumed.
            return offset - baseOffset < page ? enableMore(code) : true;
        }

        @Override
        public int mapPosition(int position) {
            // After the switch, positions are shifted by one instead of using the base mapping.
            return showingMore ? position + 1 : super.mapPosition(position);
        }

        /**
         * Follow mode requests the next page of followed apps for the user. Recommendation mode
         * converts the list step into a recommendation step by subtracting loadStart and the
         * inserted header rows; with loadStart 12 and headerCount 1, a step of 33 becomes 20.
         */
        @Override
        protected BaseRequest createRequest(List<BannerEntry> list,
                                List<AppListItem> extraItems, int step, int page) {
            ListRequest loader;
            if(useServer && !showingMore){
                loader = new FollowAppsRequest(getActivity());
                ((FollowAppsRequest)loader).setParams(step, page, userId);
                ((FollowAppsRequest)loader).setOutput(list, null, this);
            } else {
                loader = new RecommendAppsRequest(getActivity());
                ((RecommendAppsRequest) loader).setParams(step - loadStart - headerCount, page, moreType);
                ((RecommendAppsRequest) loader).setStartIndex(moreIndex);
                ((RecommendAppsRequest) loader).setOutput(list, null, this, extraItems);
            }
            // Tags the request with the base adapter's request tag.
            loader.setRequestTag(requestTag);
            // A forced reload sends a one-time extended path and then clears the flag, so later
            // pages use the plain path.
            if (forceReload) {
                loader.setPath(Analytics.getPath() + ",57016326");
                forceReload = false;
            } else {
                loader.setPath(Analytics.getPath());
            }
            return loader;
        }

        /**
         * Parses the page through the base class and, on the first recommendation page only, puts
         * a synthetic "more" row at index 0 with item type 1001 and id "-1". The returned count
         * comes from the base parse and does not include that row, which headerCount accounts for
         * instead.
         */
        @Override
        protected int parseData(List<BannerEntry> items, List<AppListItem> extraItems,
                        int step, int page) {
            int count;
            count = super.parseData(items, extraItems, step, page);
            // the first page of recommendations starts with a "more" title row
            if (step - loadStart == 0 && showingMore) {
                AppListItem moreItem = new AppListItem();
                moreItem.setId("-1");
                String tip = getActivity().getResString(R.string.follow_recommend_more);
                // The server's moreTip replaces the default string only when it is not empty.
                if (!StringUtils.isEmpty(moreTip)) {
                    tip = moreTip;
                }

                moreItem.setTitle(tip);
                moreItem.setType(1001);
                BannerEntry entry = new BannerEntry();
                entry.setExtra("-1");
                entry.setItem(moreItem);
                entry.setType(1);
                items.add(0, entry);

                headerCount = 1;
            }
            return count;
        }

        @Override
        protected void reload() {
            // The flag must be set before super.reload, which is expected to build the next
            // request through createRequest.
            forceReload = true;
            super.reload();
        }

        @Override
        public void onAttach() {
            super.onAttach();
            // Re-fetches the gift manager if missing, since listeners are added to it next.
            if (giftManager == null) {
                giftManager = GiftManager.getInstance(getActivity());
            }
            giftManager.addObtainListener((GiftManager.ObtainListener) this);
            giftManager.addReserveListener((GiftManager.ReserveListener) this);
            ProgressNotifier.getInstance(getActivity()).addListener(this);
        }

        @Override
        public void onDetach() {
            // Mirrors onAttach, so listeners added there are removed here; a detach without a
            // prior attach still calls remove on the manager.
            super.onDetach();
            if (giftManager == null) {
                giftManager = GiftManager.getInstance(getActivity());
            }
            giftManager.removeObtainListener((GiftManager.ObtainListener) this);
            giftManager.removeReserveListener((GiftManager.ReserveListener) this);
            ProgressNotifier.getInstance(getActivity()).removeListener(this);
        }

        @Override
        public int getClickStatCode(int position, int orientation) {
            int code;
            // Each mode has its own five click codes for orientations 0 to 4; any other
            // orientation uses the base class code.
            if(useServer){
                switch (orientation) {
                    case 0:
                        code = 12648455;
                        break;
                    case 1:
                        code = 12648456;
                        break;
                    case 2:
                        code = 12648457;
                        break;
                    case 3:
                        code = 12648458;
                        break;
                    case 4:
                        code = 12648459;
                        break;
                    default:
                        code = super.getClickStatCode(position, orientation);
                        break;
                }
            } else {
                switch (orientation) {
                    case 0:
                        code = 12648471;
                        break;
                    case 1:
                        code = 12648472;
                        break;
                    case 2:
                        code = 12648473;
                        break;
                    case 3:
                        code = 12648474;
                        break;
                    case 4:
                        code = 12648475;
                        break;
                    default:
                        code = super.getClickStatCode(position, orientation);
                        break;
                }
            }
            return code;
        }

        @Override
        protected int getItemStatCode() {
            return useServer ? 12648450 : 12648466;
        }

        @Override
        protected int getViewStatCode(int orientation) {
            // Only orientations 0, 4, 5 and 8 have view codes; any other orientation returns 0.
            int code = 0;
            if(useServer){
                switch (orientation) {
                    case 0:
                        code = 12648451;
                        break;
                    case 4:
                        code = 12648454;
                        break;
                    case 5:
                        code = 12648452;
                        break;
                    case 8:
                        code = 12648453;
                        break;
                }
            } else {
                switch (orientation) {
                    case 0:
                        code = 12648467;
                        break;
                    case 4:
                        code = 12648470;
                        break;
                    case 5:
                        code = 12648468;
                        break;
                    case 8:
                        code = 12648469;
                        break;
                }
            }
            return code;
        }

        @Override
        public int getDefaultStatCode() {
            return useServer ? 12648455 : 12648471;
        }

        @Override
        public int getPositionStatCode(int position) {
            return useServer ? 12648460 : 12648476;
        }

        @Override
        public int getDetailStatCode() {
            return useServer ? 12648461 : 12648477;
        }

        /**
         * Acts on the gift at the selected position, not the position argument, by its status.
         * Status 1 obtains, 2 reserves and 5 handles the over-obtain case; each runs at once when
         * the app check passes, or otherwise parks the gift by package name. Status 4 offers to
         * launch or install the app, and 3 asks to cancel a reservation. Requests that show
         * progress also schedule timeoutTask after 40 seconds.
         */
        private void onGiftClicked(final int position) {
            if (giftManager.getSelectedPosition() < getDataCount()) {
                Object o = getItem(giftManager.getSelectedPosition());
                if (o instanceof GameGiftItem) {
                    GameGiftItem gameInfo = (GameGiftItem) o;
                    final GiftInfo gift = gameInfo.getGift();
                    // Builds a fresh item view for the selected position and casts it to
                    // GiftItemView; the check just above makes sure that position holds a
                    // GameGiftItem.
                    final GiftItemView giftView = (GiftItemView) createItemView(giftManager.getSelectedPosition(), null);
                    if (gift != null) {
                        switch (gift.getStatus()) {
                            case 1:
                                if (giftManager.checkAppInstalled(gift, getActivity())) {
                                    giftManager.showProgress(0, getActivity());
                                    getActivity().runDelayed(timeoutTask, 40000L);
                                    // The obtain request runs on a worker thread, while the status
                                    // text and disabled button are posted back to the UI thread.
                                    TaskExecutor.execute(new Runnable() {

                                        @Override
                                        public void run() {
                                            getActivity().runOnUi(new Runnable() {

                                                @Override
                                                public void run() {
                                                    giftView.setStatusText(getActivity().getResString(R.string.game_gift_obtaining));
                                                    giftView.setButtonEnabled(false);
                                                }

                                            });
                                            obtainGiftFlagged(gift, giftManager.getSelectedPosition(), true, Analytics.getPath());
                                        }

                                    });
                                } else {
                                    // Not installed: the gift waits here until onPackageInstalled
                                    // sees its package and starts the obtain then.
                                    obtainingGifts.put(gift.getPackageName(), gift);
                                    break;
                                }
                                break;
                            case 2:
                                if (giftManager.checkAppInstalled(gift, getActivity())) {
                                    giftManager.showProgress(1, getActivity());
                                    getActivity().runDelayed(timeoutTask, 40000L);
                                    obtainGift(gift, position, 1, Analytics.getPath());
                                } else {
                                    reserveGifts.put(gift.getPackageName(), gift);
                                    break;
                                }
                                break;
                            case 4:
                                if (giftManager != null) {
                                    // The gift is saved before the dialog is built, whichever
                                    // branch follows.
                                    giftManager.saveGift(gift, getActivity());
                                    DialogBuilder.Builder builder = new DialogBuilder.Builder(getActivity());
                                    builder.setShowNegative(true).setNegativeButton(getActivity().getString(R.string.cancel));
                                    builder.setTitle(getActivity().getString(R.string.dialog_exit_title));
                                    if (AppManager.getInstance(getActivity()).isInstalled(gift.getPackageName())) {
                                        builder.setPositiveButton(getActivity().getString(R.string.gift_use_dlg_btn_launcher));
                                        builder.setMessage(getActivity().getString(R.string.gift_use_dlg_installed));
                                        builder.setPositiveListener(new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                getActivity().launchApp(gift.getPackageName(), gift.getAppId());
                                                final String fullPath = Analytics.getPath();
                                                TaskExecutor.execute(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        GiftUseRequest sLoader = new GiftUseRequest(getActivity());
                                                        // Reports a gift use with type 5 together with the
                                                        // gift id, app id and package name, on a worker
                                                        // thread after the app is launched.
                                                        sLoader.setParams(Integer.valueOf(5), Long.valueOf(gift.getGiftId()),
                                                                Long.valueOf(gift.getAppId()), gift.getPackageName());
                                                        sLoader.setPath(fullPath);
                                                        sLoader.execute();
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        // Recorded so that a later install of this package brings
                                        // up the launch dialog from onPackageInstalled.
                                        downloadGifts.put(gift.getPackageName(), gift);

                                        final Integer downloadType = DownloadManager.getInstance(getActivity()).getDownloadState(gift.getAppId());
                                        if (downloadType != null
                                                && (downloadType == DownloadManager.STATE_DOWNLOADING || downloadType == DownloadManager.STATE_WAITING)) {
                                            getActivity().showToast(getActivity().getString(R.string.gift_toast_download), 0);
                                            // This break leaves the switch before the dialog is
                                            // shown, so an active or resumed download only
                                            // produces a toast.
                                            break;
                                        } else if (downloadType != null && downloadType == DownloadManager.STATE_PAUSED) {
                                            DownloadManager.getInstance(getActivity()).resume(gift.getAppId());
                                            getActivity().showToast(getActivity().getString(R.string.gift_toast_download), 0);
                                            break;
                                        }

                                        builder.setPositiveButton(getActivity().getString(R.string.install));
                                        builder.setMessage(getActivity().getString(R.string.gift_use_dlg_not_installed));
                                        builder.setPositiveListener(new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Install runs only for a finished download; a null
                                                // or 0 state opens the details screen with
                                                // auto-download, and any other state does nothing.
                                                if (downloadType != null && downloadType == DownloadManager.STATE_DOWNLOADED) {
                                                    DownloadManager.getInstance(getActivity()).install(gift.getAppId());
                                                } else if ((downloadType == null || downloadType == 0)) {
                                                    Intent intent = new Intent(getActivity(), AppDetailsActivity.class);

                                                    AppInfo info = new AppInfo();
                                                    info.setPackageName(gift.getPackageName());
                                                    info.setAppName(gift.getAppName());

                                                    intent.putExtra("EXTRA_DATA", info);
                                                    intent.putExtra("EXTRA_AUTODOWN", 1);
                                                    intent.putExtra("EXTRA_DATA_TYPE", 5);

                                                    try {
                                                        getActivity().startActivity(intent);
                                                    } catch (Exception e) {
                                                        Logger.error(e);
                                                    }
                                                }
                                            }

                                        });
                                    }
                                    builder.create().show();
                                }
                                break;
                            case 5:
                                if (giftManager.checkAppInstalled(gift, getActivity())) {
                                    giftManager.showProgress(3, getActivity());
                                    getActivity().runDelayed(timeoutTask, 40000L);
                                    TaskExecutor.execute(new Runnable() {

                                        @Override
                                        public void run() {
                                            getActivity().runOnUi(new Runnable() {

                                                @Override
                                                public void run() {
                                                    giftView.setStatusText(getActivity().getResString(R.string.game_gift_over_obtaining));
                                                    giftView.setButtonEnabled(false);
                                                }

                                            });
                                            obtainGiftFlagged(gift, giftManager.getSelectedPosition(), true, Analytics.getPath());
                                        }

                                    });
                                } else {
                                    overObtainingGifts.put(gift.getPackageName(), gift);
                                }
                                break;
                            case 3:
                                new DialogBuilder.Builder(getActivity())
                                        .setTitle(R.string.dialog_exit_title).setMessage(R.string.dlg_cancel_reserve_gift)
                                        .setPositiveListener(new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                giftManager.showProgress(2, getActivity());
                                                getActivity().runDelayed(timeoutTask, 40000L);
                                                // Confirmed cancellation requests the gift with mode
                                                // 0, while obtainGift uses mode 1.
                                                giftManager.requestGift(gift.getAction(), gift, 0, getActivity(), 0);
                                            }

                                        })
                                        .create().show();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        /**
         * 领取、取消预约礼包的接口
         */
        protected void obtainGift(GiftInfo gift, int position, int act, String fullPath) {
            if(gift != null){
                GiftManager.getInstance(getActivity()).requestGift(gift.getAction(), gift, 1, getActivity(), 0);
            }
        }

        /**
         * 标识登陆的领取礼包接口
         */
        protected void obtainGiftFlagged(GiftInfo gift, int position, boolean flagged, String fullPath) {
            GiftManager.getInstance(getActivity()).requestGiftFlagged(gift.getAction(), gift, flagged, fullPath, getActivity(), 0);
        }

        /**
         * Because && binds tighter than ||, this is true when the gift manager says the activity
         * is not in front, or when it is MainActivity with a tab other than 0 or a tab bar
         * selection other than 1. Result callbacks still update data while busy, but show no
         * dialogs.
         */
        private boolean isUiBusy(){
            return !giftManager.isForeground(getActivity()) || getActivity() instanceof MainActivity
                    && (MainActivity.getInstance().getCurrentTab() != 0 || MainActivity.getInstance().getTabBar().getSelection() != 1);
        }


        //领取礼包的回调函数
        @Override
        public void onObtainResult(final GiftInfo gift) {
            updateGiftStatus(gift, 3);
            getActivity().refreshAdapter((BaseAdapter) this);
            if (!isUiBusy()) {
                giftManager.dismissProgress(getActivity());
                if (gift != null) {
                    if (gift.isSuccess()){
                        if (3 == gift.getStatus()) {
                            getActivity().runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    giftManager.showGiftCode(gift, getActivity());
                                }
                            });
                        } else if (2 == gift.getStatus()) {
                            getActivity().showToast(R.string.gift_reserve_cancle_success, 0);
                        }
                    } else {
                        if (3 == gift.getStatus()) {
                            giftManager.showResult(2, gift, getActivity());
                        } else if (2 == gift.getStatus()) {
                            giftManager.showResult(1, gift, getActivity());
                        } else if (1 == gift.getStatus()) {
                            giftManager.showResult(3, gift, getActivity());
                        }
                    }

                }
            }
        }

        //预约，取消预约礼包的回调接口
        @Override
        public void onReserveResult(final GiftInfo gift) {
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    GiftManager.getInstance(getActivity()).saveGift(gift, getActivity());
                }
            });
            updateGiftStatus(gift, 1);
            getActivity().refreshAdapter((BaseAdapter) this);
            if (!isUiBusy() && gift != null) {
                switch (gift.getResultType()) {
                    case 0:
                        giftManager.dismissProgress(getActivity());
                        if (gift.getStatus() == 5) {
                            giftManager.showResult(4, gift, getActivity());
                        } else if (gift.getGiftType() != 3) {
                            giftManager.showResult(0, gift, getActivity());
                        }
                        getActivity().refreshAdapter((BaseAdapter) this);
                        break;
                    case 1:
                        giftManager.dismissProgress(getActivity());
                        getActivity().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                giftManager.saveGift(gift, getActivity());
                                giftManager.showReserveInfo(gift, getActivity());
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Stops at the first gift row with the same gift id and lets GiftManager merge the new
         * data and status into it. Type 37 items are cast to GameGiftItem; a null gift or no match
         * changes nothing.
         */
        private void updateGiftStatus(GiftInfo gift,int newStatus){
            if(gift != null){
                for (BannerEntry entry : getEntries()) {
                    AppListItem item = entry.getItem();
                    if (item != null) {
                        switch (item.getType()) {
                            case 37:
                                GiftInfo tmp = ((GameGiftItem) item).getGift();
                                if(tmp.getGiftId() == gift.getGiftId()){
                                    giftManager.updateGift(tmp,gift,newStatus);
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }


        @Override
        public void onProgressChanged(int progress) {

        }

        /**
         * Request code 3 is the login screen started from onGiftClick. After an OK result the
         * click for the stored position is replayed one second later, and true marks the result as
         * handled.
         */
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent mData) {
            boolean flag;
            if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                flag = true;
                getActivity().runDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onGiftClicked(giftManager.getSelectedPosition());
                    }
                }, 1000L);
            } else {
                flag = false;
            }
            return flag;
        }

        /**
         * Passes the install on to the base adapter. When the list is visible, it checks the
         * parked gifts for this package in order: obtaining, over-obtaining, download and reserve.
         * Only the first match is acted on, and the first three maps that trigger a request drop
         * their entry first. Obtain flows read the gift back from the view's data, while the
         * reserve flow uses the stored gift.
         */
        @Override
        public void onPackageInstalled(final PackageInfo info, boolean flag) {
            super.onPackageAdded(info, flag);
            if (!isUiBusy()) {
                getActivity().runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        BindableView bindable = createItemView(giftManager.getSelectedPosition(), null);
                        if (bindable instanceof GiftItemView) {
                            final GiftItemView giftView = (GiftItemView) bindable;
                            synchronized (giftView) {
                                if (obtainingGifts.containsKey(info.packageName)) {
                                    final GiftInfo gift = obtainingGifts.get(info.packageName);
                                    obtainingGifts.remove(info.packageName);
                                    if (gift != null) {
                                        getActivity().runOnUi(new Runnable() {

                                            @Override
                                            public void run() {
                                                giftManager.showProgress(0, getActivity());
                                                getActivity().runDelayed(timeoutTask, 40000L);
                                                giftView.setStatusText(getActivity().getResString(R.string.game_gift_obtaining));
                                                giftView.setButtonEnabled(false);
                                            }

                                        });

                                        TaskExecutor.execute(new Runnable() {

                                            @Override
                                            public void run() {
                                                obtainGiftFlagged(giftView.getData().getGift(), giftManager.getSelectedPosition(), true, Analytics.getPath());
                                            }

                                        });
                                    }
                                } else if (overObtainingGifts.containsKey(info.packageName)) {
                                    final GiftInfo gift = overObtainingGifts.get(info.packageName);
                                    overObtainingGifts.remove(info.packageName);
                                    if (gift != null) {
                                        getActivity().runOnUi(new Runnable() {

                                            @Override
                                            public void run() {
                                                giftManager.showProgress(3, getActivity());
                                                getActivity().runDelayed(timeoutTask, 40000L);
                                                giftView.setStatusText(getActivity().getResString(R.string.game_gift_over_obtaining));
                                                giftView.setButtonEnabled(false);
                                            }

                                        });

                                        TaskExecutor.execute(new Runnable() {

                                            @Override
                                            public void run() {
                                                obtainGiftFlagged(giftView.getData().getGift(), giftManager.getSelectedPosition(), true, Analytics.getPath());
                                            }

                                        });
                                    }
                                } else if (downloadGifts.containsKey(info.packageName)) {
                                    // The download entry stays in its map; this branch saves the
                                    // gift and offers to launch the newly installed app.
                                    final GiftInfo gift = downloadGifts.get(info.packageName);

                                    giftManager.saveGift(gift, getActivity());
                                    DialogBuilder.Builder builder = new DialogBuilder.Builder(getActivity());
                                    builder.setShowNegative(true).setNegativeButton(getActivity().getString(R.string.cancel));
                                    builder.setTitle(getActivity().getString(R.string.dialog_exit_title));
                                    builder.setPositiveButton(getActivity().getString(R.string.gift_use_dlg_btn_launcher));
                                    builder.setMessage(getActivity().getString(R.string.gift_use_dlg_installed));
                                    builder.setPositiveListener(new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getActivity().launchApp(gift.getPackageName(), gift.getAppId());
                                            final String fullPath = Analytics.getPath();
                                            TaskExecutor.execute(new Runnable() {

                                                @Override
                                                public void run() {
                                                    GiftUseRequest sLoader = new GiftUseRequest(getActivity());
                                                    sLoader.setParams(Integer.valueOf(5), Long.valueOf(gift.getGiftId()),
                                                            Long.valueOf(gift.getAppId()), gift.getPackageName());
                                                    sLoader.setPath(fullPath);
                                                    sLoader.execute();
                                                }
                                            });
                                        }

                                    }).create().show();

                                } else if (reserveGifts.containsKey(info.packageName)) {
                                    final GiftInfo gift = reserveGifts.get(info.packageName);
                                    reserveGifts.remove(info.packageName);
                                    if (gift != null) {
                                        getActivity().runOnUi(new Runnable() {

                                            @Override
                                            public void run() {
                                                giftManager.showProgress(1, getActivity());
                                                getActivity().runDelayed(timeoutTask, 40000L);
                                            }

                                        });

                                        TaskExecutor.execute(new Runnable() {

                                            @Override
                                            public void run() {
                                                obtainGift(gift, giftManager.getSelectedPosition(), 1, Analytics.getPath());
                                            }

                                        });
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onPackageRemoved(String packageName, boolean flag) {
            super.onPackageRemoved(packageName, flag);
        }

        /**
         * Maps a gift action to its analytics event: actions 1, 2, 3 and 5 have codes, and
         * anything else gives 0. The obtain type does not change the result.
         */
        public int getGiftActionCode(int actionCode, int obtainType) {
            int code;
            switch (actionCode) {
                case 1:
                    code = 25165875;
                    break;
                case 2:
                    code = 25165876;
                    break;
                case 3:
                    code = 25165877;
                    break;
                case 5:
                    code = 25165878;
                    break;
                default:
                    code = 0;
                    break;
            }
            return code;
        }

        /**
         * Stores the clicked position first, because onGiftClicked and the delayed replay in
         * onActivityResult both read the selected position rather than a parameter. It then logs
         * the event for the status and picks the toast text. Status 5 falls through to default, so
         * it logs its event but leaves the tip empty.
         */
        @Override
        public void onGiftClick(GiftItemView view) {
            giftManager.setSelectedPosition(view.getPosition());
            GiftInfo gift = view.getData().getGift();
            String tip = "";
            switch (gift.getStatus()) {
                case 1:
                    Analytics.onEvent(getGiftActionCode(1, gift.getObtainType()));
                    tip = getActivity().getString(R.string.toast_gift_login_obtain);
                    break;
                case 2:
                    Analytics.onEvent(getGiftActionCode(2, gift.getObtainType()));
                    tip = getActivity().getString(R.string.toast_gift_login_reserve);
                    break;
                case 3:
                    Analytics.onEvent(getGiftActionCode(3, gift.getObtainType()));
                    tip = getActivity().getString(R.string.toast_gift_login_obtain);
                    break;
                case 5:
                    Analytics.onEvent(getGiftActionCode(5, gift.getObtainType()));
                default:
                    break;
            }
            // When isLogin returns false the click is handled at once. Otherwise the account
            // screen opens with request code 3 and the status toast is shown.
            if (!AccountManager.getInstance(getActivity()).isLogin()) {
                onGiftClicked(view.getPosition());
            } else {
                Intent intent = new Intent(getActivity(), AccountTransactionsActivity.class);
                intent.putExtra("PAGE_TYPE", 2);

                getActivity().startActivityForResult(intent, 3);
                getActivity().showToast(tip, 0);
            }
        }

        // closes the progress dialog when a gift request gets no answer in time
        private Runnable timeoutTask = new Runnable() {

            @Override
            public void run() {
                if (giftManager != null && giftManager.getProgressDialog() != null) {
                    giftManager.getProgressDialog().close();
                    giftManager.dismissProgress(getActivity());
                    getActivity().showToast(R.string.service_connection_error_title, 1);
                }
            }
        };

    }
}
