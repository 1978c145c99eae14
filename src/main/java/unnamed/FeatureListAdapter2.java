/*
 * An abstract list adapter that mixes a list of apps with a second list of feature entries, each
 * placed at its own list position, and builds or rebinds the row view for every position. getItem
 * and getDataViewType both walk the feature list. A position equal to a feature's position plus
 * the header count resolves to that feature; any other position resolves to an app, after
 * subtracting the number of features placed before it. createItemView switches on the resulting
 * view type and hands off to one builder per row kind, and each builder reuses convertView only
 * when it has the right class. Once registerListeners has run, download, app, package and share
 * events refresh the matching rows, found in a snapshot of the current item views, on the UI
 * thread. Most text, statistics, paging and id hooks default to null, zero or -1 for subclasses to
 * override.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.AreaListWebPageActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter implements every listener interface itself, so one instance is handed to each
 * manager; the casts in registerListeners and unregisterListeners pick which overload of
 * addListener or removeListener receives it.
 */
public abstract class FeatureListAdapter2 extends BaseDynamicAdapter<AppInfo> implements BaseInfoCard.ItemViewListener,
        BaseItem.ItemListener, DownloadButtonController.DownloadButtonListener, RatingView.ItemSelectionListener,
        ShareResultHub.ResultListener, AppManager.AppManagerListener, AppManager.PackageListener,
        AppManager.AppStateListener,
        DownloadManager.DownloadListener, DownloadManager.DownloadProgressListener, LoadingManager.PackageListener,
        ShareResultHub.LoginListener {
    private final int bannerTypeCount = 1;
    private final int topicTypeCount = 1;
    private final int cardTypeCount = 1;
    /**
     * getTotalItemCount adds this to the base class's extra view type count, and
     * getExtraViewTypeCount reports that sum as the number of extra row types.
     */
    private final int viewTypeOffset = 39;

    /**
     * Holds the last row content background seen by createAppRowItem or createAppViewHolderSimple.
     * It is compared by identity: a card whose background is a different object gets a fresh copy
     * of the list item drawable, and this field then takes the background that was read.
     */
    protected Drawable itemBackground;
    protected Drawable selectedBackground;
    protected String keyword;
    /**
     * Stays -1 unless the TabPage constructor sets it; a value of 33 makes
     * createAppViewHolderSimple build new cards with the extra 33 argument and the pendingIds
     * list.
     */
    protected int sourceType = -1;
    /**
     * unregisterListeners sets this flag. The next registerListeners asks the activity to refresh
     * this adapter and then clears it, so rows bound while no events arrived are rebuilt.
     */
    private boolean registered = false;
    private boolean bannerVisible = true;
    private boolean autoScroll = true;
    public boolean headerEnabled = false;
    /**
     * Handed only to cards that createAppViewHolderSimple builds while sourceType is 33; 20 is
     * only the list's initial capacity.
     */
    protected List<Long> pendingIds = new ArrayList<>(20);
    /**
     * Written by a runnable that createAppRowItem schedules 200 ms after binding a card, and read
     * by expandRecommend. While it is still zero, an expansion grows the row by a fixed 50 dip
     * instead of expanding it to this height.
     */
    protected volatile int listHeight = 0;
    /**
     * Kept from the latest onScroll call together with visibleItemCount; both stay -1 until the
     * first scroll callback.
     */
    int firstVisibleItem = -1;
    int visibleItemCount = -1;
    /**
     * getItem resets this to zero and recounts it on every call, as the number of features placed
     * before the requested position. getDataViewType keeps a local count with the same name and
     * does not touch this field.
     */
    protected int skippedCount = 0;
    private ActionDispatcher actionHelper = ActionDispatcher.getInstance();
    /**
     * Rating data keyed by the id that onRatingChanged receives. applyRatings writes it back into
     * freshly loaded apps, so a row that was showing a rating keeps it after the data reloads.
     */
    private LongSparseArray<RatingInfo> ratingCache = new LongSparseArray<>();
    /**
     * Optional and null for constructors that do not take it. When present, builders register
     * holder root or pager views with it, and video holders receive it through setTabPage.
     */
    private TabPage viewBinder;

    public FeatureListAdapter2(MarketBaseActivity activity, List<? extends AppInfo> items, ListView listView) {
        super(activity, items, listView);
    }

    public FeatureListAdapter2(MarketBaseActivity activity, List<? extends AppInfo> items, ListView listView, boolean useView1) {
        super(activity, items, listView, useView1);
    }

    /**
     * Only this constructor, and those chained to it, subscribe to share results at construction,
     * and only when a feature list is given; the others are left to registerListeners.
     */
    public FeatureListAdapter2(MarketBaseActivity activity, List<? extends AppInfo> dynamicItems, List<AppListItem> features, ListView listView) {
        super(activity, dynamicItems, features, listView);
        if (features != null) {
            addSubscribeListener(this);
        }
    }

    public int getListHeight() {
        return listHeight;
    }

    public void setListHeight(int listHeight) {
        this.listHeight = listHeight;
    }

    public FeatureListAdapter2(MarketBaseActivity activity, List<? extends AppInfo> dynamicItems, List<AppListItem> features, ListView listView, TabPage viewBinder, int sourceType) {
        this(activity, dynamicItems, features, listView);
        this.viewBinder = viewBinder;
        this.sourceType = sourceType;
    }

    /**
     * A positive start index taken from the request is passed to setStartIndex, so the next page
     * continues after it. A null request leaves mStartIndex as it was; zero or negative values are
     * not applied.
     */
    public FeatureListAdapter2(MarketBaseActivity activity, List<? extends AppInfo> dynamicItems, List<AppListItem> features, ListView listView, TabPage viewBinder, BaseRequest request) {
        this(activity, dynamicItems, features, listView);
        this.viewBinder = viewBinder;
        if (request != null) {
            mStartIndex = request.getStartIndex();
        }
        // The null check covers the case where no request supplied a start index and none existed
        // beforehand.
        if (mStartIndex != null && mStartIndex.get() > 0) {
            setStartIndex(mStartIndex.get());
        }
    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    public void setBannerVisible(boolean bannerVisible) {
        this.bannerVisible = bannerVisible;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    /**
     * Passed to each single-app style holder through setSingleLine; false unless a subclass
     * overrides it.
     */
    public boolean isSingleLine() {
        return false;
    }

    @Override
    public boolean isGridMode() {
        return true;
    }

    /**
     * Adds this adapter to the download, app, share, subscribe, loading and package sources. Pair
     * each call with unregisterListeners; the registered flag only records that an unregister came
     * first, so the adapter can be refreshed for events it missed.
     */
    public void registerListeners() {
        if (registered) {
            getActivity().refreshAdapter(this);
            registered = false;
        }

        getDownloadManager().addListener((DownloadManager.DownloadListener) this);
        getDownloadManager().addListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().addListener((AppManager.AppStateListener) this);
        getAppManager().addListener((AppManager.AppManagerListener) this);
        ShareResultHub.getInstance().register(this);
        addSubscribeListener(this);
        LoadingManager.getInstance(getActivity()).register(this);
        // The package listener is registered under key 0, but unregistered without a key.
        AppManager.getInstance(getActivity()).addListener(0, (AppManager.PackageListener) this);
    }

    /**
     * Undoes registerListeners source by source and sets registered, so the next registerListeners
     * first refreshes the adapter.
     */
    public void unregisterListeners() {
        getDownloadManager().removeListener((DownloadManager.DownloadListener) this);
        getDownloadManager().removeListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().removeListener((AppManager.AppStateListener) this);
        getAppManager().removeListener((AppManager.AppManagerListener) this);
        registered = true;

        ShareResultHub.getInstance().unregister(this);
        removeSubscribeListener(this);

        LoadingManager.getInstance(getActivity()).unregister(this);
        AppManager.getInstance(getActivity()).removeListener((AppManager.PackageListener) this);
    }

    /**
     * Returns true for a null app, and for an app that isAppInstallable accepts, meaning one
     * flagged with bit value 2 whose exact version is already installed; any other app returns
     * false.
     */
    @Override
    protected boolean isFiltered(AppInfo info) {
        return info == null || isAppInstallable(getContext(), info);
    }

    /**
     * Example: flags 3 give 3 & 2 = 2, so the installed version check runs; flags 1 give 0, so the
     * result is false without any lookup. A null item returns false before the context is used.
     * The version check uses the application context's AppManager and compares both the package
     * name and the version code.
     */
    public static boolean isAppInstallable(Context context, AppInfo item) {
        return item != null && (item.getFlags() & 2) > 0 && AppManager
                .getInstance(context.getApplicationContext()).isInstalledVersion(
                        item.getPackageName(), item.getVersionCode(), true);
    }

    /**
     * Two apps count as the same row whenever their package names match, whatever their ids or
     * version codes. A null on either side gives false.
     */
    @Override
    public boolean isSameItem(AppInfo info1, AppInfo info2) {
        return info1 != null && info2 != null && info1.getPackageName().equals(info2.getPackageName());
    }

    @Override
    protected int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Positions outside 0 to getDataCount() - 1 give null. Some view types share a builder: 16,
     * 17, 21 and 23 go to createSingleAppCardItem, 18 and 19 to the subscribe group view, 30 and
     * 31 to createSliderItem, and 37 to 40 to createGroupItem. Any type not listed, including the
     * base class's own app types, falls to createAppViewHolderSimple.
     */
    @Override
    protected BindableView createItemView(int position, BindableView convertView) {
        BindableView holder = null;
        if (position >= 0 && position < getDataCount()) {
            switch (getDataViewType(position)) {
                case 4:
                    holder = createAppRowItem(position, convertView);
                    break;
                case 5:
                    holder = createAppWithBadgeItem(position, convertView);
                    break;
                case 6:
                    holder = createHorizontalSliderItem(position, convertView);
                    break;
                case 7:
                    holder = createMultiRowItem(position, convertView);
                    break;
                case 8:
                    holder = createCouponItem(position, convertView);
                    break;
                case 9:
                    holder = createBrandItem(position, convertView);
                    break;
                case 10:
                    holder = createAdItem(position, convertView);
                    break;
                case 11:
                    holder = createColumnItem(position, convertView);
                    break;
                case 12:
                    holder = createAppItem(position, convertView);
                    break;
                case 13:
                    holder = createTopicItem(position, convertView);
                    break;
                case 14:
                    holder = createSubscribeCardItem(position, convertView);
                    break;
                case 15:
                    holder = createGameItem(position, convertView);
                    break;
                case 16:
                case 17:
                case 21:
                case 23:
                    holder = createSingleAppCardItem(position, convertView);
                    break;
                case 18:
                case 19:
                    // A new ItemIdResolver is passed only when there is no view to reuse; with a
                    // reused view, the factory receives null for it.
                    holder = FeatureAppListAdapter.createSubscribeGroupView(context, listView, viewBinder, getItem(position), convertView, position,
                            convertView == null ? new ItemIdResolver() : null);
                    break;
                case 20:
                    holder = createCategoryItemLegacy(position, convertView);
                    break;
                case 22:
                    holder = createSubscribeItem(position, convertView);
                    break;
                case 24:
                    holder = createFollowItem(position, convertView);
                    break;
                case 25:
                    holder = createVideoItem(position, convertView);
                    break;
                case 26:
                    holder = createPostItem(position, convertView);
                    break;
                case 27:
                    holder = createPostItem2(position, convertView);
                    break;
                case 28:
                    holder = createPostItem3(position, convertView);
                    break;
                case 29:
                    holder = createNoticeItem(position, convertView);
                    break;
                case 30:
                case 31:
                    holder = createSliderItem(position, convertView);
                    break;
                case 32:
                    holder = createSpecialItem(position, convertView);
                    break;
                case 33:
                    holder = createTagItem(position, convertView);
                    break;
                case 34:
                    holder = createRankItem(position, convertView);
                    break;
                case 35:
                    holder = createBannerItem(position, convertView);
                    break;
                case 36:
                    holder = createCategoryItem(position, convertView);
                    break;
                case 37:
                case 38:
                case 39:
                case 40:
                    holder = createGroupItem(position, convertView);
                    break;
                case 41:
                    holder = createRecommendItem(position, convertView);
                    break;
                case 42:
                    holder = createCardItem(position, convertView);
                    break;
                default:
                    holder = createAppViewHolderSimple(position, convertView);
                    break;
            }
        }
        return holder;
    }

    /**
     * Every builder below follows the same pattern: it returns null when the item at position is
     * not of the class it expects, rebinds convertView with setData when that view has the
     * matching holder class, and otherwise builds a new holder. Position and refresh come after
     * either path.
     */
    public BindableView createCategoryItem(int position, BindableView convertView) {
        ChannelHolder holder = null;

        Object object = getItem(position);
        if (object instanceof AppCardInfo) {
            AppCardInfo item = (AppCardInfo) object;
            if (convertView instanceof ChannelHolder) {
                holder = (ChannelHolder) convertView;
                holder.setData(item);
            } else {
                holder = new ChannelHolder(getActivity(), item, this, false);
            }
            holder.setPosition(position);
            holder.refresh();
        }
        return holder;
    }

    public BindableView createGroupItem(int position, BindableView convertView) {
        BannerView holder = null;

        Object object = getItem(position);
        if (object instanceof BannerData) {
            // Computed before binding. The top divider line is shown unless the row above is one
            // of the card kinds listed in isFirstInRow.
            boolean firstInRow = isFirstInRow(position);
            BannerData item = (BannerData) object;
            if (convertView instanceof BannerView) {
                holder = (BannerView) convertView;
                holder.setData(item);
            } else {
                holder = new BannerView(getActivity(), item, this);
            }
            // Registration happens on every bind, reused or new, so the TabPage is told about
            // whichever root view now shows this row.
            if (viewBinder != null) {
                viewBinder.registerView(holder.getRootView());
            }

            holder.setPosition(position);
            holder.setTopLineVisible(firstInRow);
            holder.refresh();
        }
        return holder;
    }

    public BindableView createRecommendItem(int position, BindableView convertView) {
        NoticeHolder holder = null;

        Object object = getItem(position);
        if (object instanceof FollowableItem) {
            boolean firstInRow = isFirstInRow(position);
            FollowableItem item = (FollowableItem) object;
            if (convertView instanceof NoticeHolder) {
                holder = (NoticeHolder) convertView;
                holder.setData(item);
            } else {
                holder = new NoticeHolder(getActivity(), item, this, false, item.getStyle());
            }

            holder.setPosition(position);
            holder.setTopLineVisible(firstInRow);
            holder.refresh();
        }
        return holder;
    }

    public BindableView createCardItem(int position, BindableView convertView) {
        EventHolder holder = null;

        Object object = getItem(position);
        if (object instanceof ForumableItem) {
            boolean firstInRow = isFirstInRow(position);
            ForumableItem item = (ForumableItem) object;
            if (convertView instanceof EventHolder) {
                holder = (EventHolder) convertView;
                holder.setData(item);
            } else {
                holder = new EventHolder(getActivity(), item, this, false, item.getStyle());
            }

            holder.setPosition(position);
            holder.setTopLineVisible(firstInRow);
            holder.refresh();
        }
        return holder;
    }

    public BindableView createBannerItem(int position, BindableView convertView) {
        PromoHolder holder = null;

        Object object = getItem(position);
        if (object instanceof ForumCardInfo) {
            boolean firstInRow = isFirstInRow(position);
            ForumCardInfo item = (ForumCardInfo) object;
            if (convertView instanceof PromoHolder) {
                holder = (PromoHolder) convertView;
                holder.setData(item);
            } else {
                // A new PromoHolder also gets firstInRow in its constructor; a reused one is
                // updated only through setTopLineVisible below.
                holder = new PromoHolder(getActivity(), item, this, firstInRow);
            }
            if (viewBinder != null) {
                viewBinder.registerView(holder.getRootView());
            }

            holder.setPosition(position);
            holder.setTopLineVisible(firstInRow);
            holder.refresh();
        }
        return holder;
    }

    public BindableView createRankItem(int position, BindableView convertView) {
        PostBannerItem holder = null;

        Object object = getItem(position);
        // Unlike the other divider builders, isFirstInRow is evaluated inline, after any reuse and
        // binding.
        if (object instanceof PostInfo) {
            PostInfo item = (PostInfo) object;
            if (convertView instanceof PostBannerItem) {
                holder = (PostBannerItem) convertView;
                holder.setData(item);
            } else {
                holder = new PostBannerItem(getActivity(), item, this, false);
            }

            holder.setPosition(position);
            holder.setTopLineVisible(isFirstInRow(position));
            holder.refresh();
        }
        return holder;
    }

    public BindableView createTagItem(int position, BindableView convertView) {
        CollectionHolder holder = null;

        Object object = getItem(position);
        if (object instanceof CollectionItem) {
            boolean firstInRow = isFirstInRow(position);
            CollectionItem item = (CollectionItem) object;
            if (convertView instanceof CollectionHolder) {
                holder = (CollectionHolder) convertView;
                holder.setData(item);
            } else {
                holder = new CollectionHolder(getActivity(), item, this, firstInRow);
            }
            if (viewBinder != null) {
                viewBinder.registerView(holder.getRootView());
            }

            holder.setPosition(position);
            holder.setTopLineVisible(firstInRow);
            holder.refresh();
        }
        return holder;
    }

    public BindableView createSpecialItem(int position, BindableView convertView) {
        BannerHolder holder = null;

        Object object = getItem(position);
        if (object instanceof BannerItem) {
            BannerItem item = (BannerItem) object;
            if (convertView instanceof BannerHolder) {
                holder = (BannerHolder) convertView;
                holder.setData(item);
            } else {
                // This holder's constructor takes the adapter before the item, unlike its
                // neighbours; reuse only needs a BannerHolder.
                holder = new BannerHolder(getActivity(), this, item, false);
            }

            holder.setPosition(position);
            holder.refresh();
        }
        return holder;
    }

    /**
     * A multi-row banner with a null or empty banner list gets no view, even though it has a type.
     * Reuse requires a MultiRowBannerSubHolder, so a plain MultiRowBannerHolder built for type 7
     * is not reused for types 30 and 31. resetPages is called after setData only on reuse.
     */
    public BindableView createSliderItem(int position, BindableView convertView) {
        MultiRowBannerHolder holder = null;
        Object object = getItem(position);
        if (object instanceof MultiRowBanner) {
            MultiRowBanner item = (MultiRowBanner) object;
            if (item.getBanners() != null && item.getBanners().size() != 0) {
                if (convertView instanceof MultiRowBannerSubHolder) {
                    holder = (MultiRowBannerHolder) convertView;
                    holder.setData(item);
                    holder.resetPages();
                } else {
                    holder = new MultiRowBannerSubHolder(getActivity(), item, this, false, new ItemIdResolver());
                }

                if (viewBinder != null) {
                    viewBinder.registerView(holder.getPagerView());
                }

                holder.setPosition(position);
                holder.refresh();
            }
        }
        return holder;
    }

    /**
     * On reuse, the holder's existing download controller is pointed at this position and this
     * banner's app. A new holder gets a new controller that reports back to this adapter and
     * starts from the app's current download state. refreshState then runs on both paths, so the
     * button shows the state the controller now holds.
     */
    protected BindableView createPostItem(int position, BindableView convertView) {
        SingleAppHolder holder = null;

        Object object = getItem(position);
        if (object instanceof SingleAppBanner) {
            SingleAppBanner item = (SingleAppBanner) object;
            DownloadButtonController controller;
            if (convertView instanceof SingleAppHolder) {
                holder = (SingleAppHolder) convertView;
                holder.setData(item);
                controller = holder.getDownloadController();
                controller.setPosition(position);
                controller.setApp(item.getApp());
            } else {
                holder = new SingleAppHolder(getActivity(), getListView(), item, false, false, this);
                holder.setSingleLine(isSingleLine());

                controller = new DownloadButtonController(getActivity(), holder, this, item.getApp());
                controller.setPosition(position);
                controller.setListener((DownloadButtonController.DownloadButtonListener) this);

                holder.setDownloadController(controller);
                controller.setState(item.getApp().getDownloadState());
            }
            controller.refreshState();
            // The banner is applied again after the controller refresh, on both paths, before the
            // position is set.
            holder.setData(item);
            holder.setPosition(position);
        }

        return holder;
    }

    protected BindableView createPostItem2(int position, BindableView convertView) {
        PostHolder holder = null;

        Object object = getItem(position);
        if (object instanceof SingleAppBanner) {
            SingleAppBanner item = (SingleAppBanner) object;
            DownloadButtonController controller;
            if (convertView instanceof PostHolder) {
                holder = (PostHolder) convertView;
                holder.setData(item);
                controller = holder.getDownloadController();
                controller.setPosition(position);
                controller.setApp(item.getApp());
            } else {
                holder = new PostHolder(getActivity(), getListView(), item, false, false, this);
                holder.setSingleLine(isSingleLine());

                controller = new DownloadButtonController(getActivity(), holder, this, item.getApp());
                controller.setPosition(position);
                controller.setListener((DownloadButtonController.DownloadButtonListener) this);

                holder.setDownloadController(controller);
                controller.setState(item.getApp().getDownloadState());
            }
            // Same controller handling as createPostItem, with PostHolder as the row class.
            controller.refreshState();
            holder.setData(item);
            holder.setData(item);
            holder.setPosition(position);
        }

        return holder;
    }

    protected BindableView createPostItem3(int position, BindableView convertView) {
        SingleAppHolderWide holder = null;

        Object object = getItem(position);
        if (object instanceof SingleAppBanner) {
            SingleAppBanner item = (SingleAppBanner) object;
            DownloadButtonController controller;
            if (convertView instanceof SingleAppHolderWide) {
                holder = (SingleAppHolderWide) convertView;
                holder.setData(item);
                controller = holder.getDownloadController();
                controller.setPosition(position);
                controller.setApp(item.getApp());
            } else {
                holder = new SingleAppHolderWide(getActivity(), getListView(), item, false, false, this);
                holder.setSingleLine(isSingleLine());

                controller = new DownloadButtonController(getActivity(), holder, this, item.getApp());
                controller.setPosition(position);
                controller.setListener((DownloadButtonController.DownloadButtonListener) this);

                holder.setDownloadController(controller);
                controller.setState(item.getApp().getDownloadState());
            }
            // Same controller handling as createPostItem, with the wide single-app holder as the
            // row class.
            controller.refreshState();
            holder.setData(item);
            holder.setPosition(position);
        }

        return holder;
    }

    /**
     * No refresh call follows here; the holder is bound by its constructor or setData and then
     * told its position.
     */
    protected BindableView createNoticeItem(int position, BindableView convertView) {
        ActivityHolder holder = null;

        Object object = getItem(position);
        if (object instanceof ActivityInfo) {
            ActivityInfo item = (ActivityInfo) object;
            if (convertView instanceof ActivityHolder) {
                holder = (ActivityHolder) convertView;
                holder.setData(item);
            } else {
                holder = new ActivityHolder(getActivity(), getListView(), item, false, false, this);
            }
            holder.setPosition(position);
        }
        return holder;
    }

    /**
     * This holder binds through bind and redraws through refreshView, where the other builders use
     * setData and refresh.
     */
    protected BindableView createSubscribeItem(int position, BindableView convertView) {
        TaskPushInfo holder = null;

        Object object = getItem(position);
        if (object instanceof SubscribeInfo) {
            SubscribeInfo info = (SubscribeInfo) object;
            if (convertView instanceof TaskPushInfo) {
                holder = (TaskPushInfo) convertView;
                holder.bind(info);
            } else {
                holder = new TaskPushInfo(getActivity(), this, info);
            }

            holder.setPosition(position);
            holder.refreshView();
        }
        return holder;
    }

    /**
     * The divider flag reaches a new holder through its constructor and is set again afterwards,
     * so reused holders get it too.
     */
    protected BindableView createFollowItem(int position, BindableView convertView) {
        VideoCardHolder holder = null;

        Object object = getItem(position);
        if (object instanceof AppListItem2) {
            boolean firstInRow = isFirstInRow(position);
            AppListItem2 item = (AppListItem2) object;
            if (convertView instanceof VideoCardHolder) {
                holder = (VideoCardHolder) convertView;
                holder.setData(item);
            } else {
                holder = new VideoCardHolder(getActivity(), getListView(), this, item, false, firstInRow);
            }

            holder.setTopLineVisible(firstInRow);
            holder.setPosition(position);
        }

        return holder;
    }

    /**
     * preparePlayer is called after setPosition on each bind, reused or new, and the TabPage is
     * attached first when one exists.
     */
    protected BindableView createVideoItem(int position, BindableView convertView) {
        VideoItemHolder holder = null;

        Object object = getItem(position);
        if (object instanceof BannerVideoInfo) {
            boolean firstInRow = isFirstInRow(position);
            BannerVideoInfo item = (BannerVideoInfo) object;
            if (convertView instanceof VideoItemHolder) {
                holder = (VideoItemHolder) convertView;
                holder.setData(item);
            } else {
                holder = new VideoItemHolder(getActivity(), getListView(), this, item, false, firstInRow);
            }

            if (viewBinder != null) {
                holder.setTabPage(viewBinder);
            }

            holder.setPosition(position);
            holder.preparePlayer();
            holder.setTopLineVisible(firstInRow);
        }
        return holder;
    }

    protected BindableView createAdItem(int position, BindableView convertView) {
        CategoryInfoHolder holder = null;

        Object object = getItem(position);
        if (object instanceof CategoryInfo2) {
            CategoryInfo2 item = (CategoryInfo2) object;
            if (convertView instanceof CategoryInfoHolder) {
                holder = (CategoryInfoHolder) convertView;
                holder.setData(item);
            } else {
                holder = new CategoryInfoHolder(getActivity(), item, this, false);
            }

            holder.setPosition(position);
        }
        return holder;
    }

    /**
     * Here refresh runs before setPosition, the reverse of most builders.
     */
    protected BindableView createColumnItem(int position, BindableView convertView) {
        AuthorHolder holder = null;

        Object object = getItem(position);
        if (object instanceof AuthorInfo) {
            AuthorInfo item = (AuthorInfo) object;
            if (convertView instanceof AuthorHolder) {
                holder = (AuthorHolder) convertView;
                holder.setData(item);
            } else {
                holder = new AuthorHolder(getActivity(), item, this, false);
            }

            holder.refresh();
            holder.setPosition(position);
        }
        return holder;
    }

    protected BindableView createBrandItem(int position, BindableView convertView) {
        FolderHolder holder = null;

        Object object = getItem(position);
        if (object instanceof FolderItem) {
            FolderItem item = (FolderItem) object;
            if (convertView instanceof FolderHolder) {
                holder = (FolderHolder) convertView;
                holder.setData(item);
            } else {
                holder = new FolderHolder(getActivity(), item, this) {
                };
            }

            holder.setPosition(position);
            holder.refresh();
        }
        return holder;
    }

    protected BindableView createCouponItem(int position, BindableView convertView) {
        FolderGridHolder holder = null;

        Object object = getItem(position);
        if (object instanceof FolderItem) {
            FolderItem item = (FolderItem) object;
            if (convertView instanceof FolderGridHolder) {
                holder = (FolderGridHolder) convertView;
                holder.setData(item);
            } else {
                // The anonymous subclass routes getExtraPadding to the adapter's own, which is 0
                // unless a subclass overrides it.
                holder = new FolderGridHolder(getActivity(), getListView(), item, this, false) {

                    @Override
                    public int getExtraPadding() {
                        return FeatureListAdapter2.this.getExtraPadding();
                    }
                };
            }

            if (viewBinder != null) {
                viewBinder.registerView(holder.getRootView());
            }

            holder.setPosition(position);
            holder.refresh();
        }
        return holder;
    }

    protected BindableView createMultiRowItem(int position, BindableView convertView) {
        MultiRowBannerHolder holder = null;
        Object object = getItem(position);
        if (object instanceof MultiRowBanner) {
            MultiRowBanner item = (MultiRowBanner) object;
            if (item.getBanners() != null && item.getBanners().size() != 0) {
                if (convertView instanceof MultiRowBannerHolder) {
                    holder = (MultiRowBannerHolder) convertView;
                    holder.setData(item);
                    holder.resetPages();
                } else {
                    holder = new MultiRowBannerHolder(getActivity(), item, this, false, new ItemIdResolver());
                }

                if (viewBinder != null) {
                    viewBinder.registerView(holder.getPagerView());
                }

                holder.setPosition(position);
                holder.refresh();
            }
        }
        return holder;
    }

    /**
     * A new holder's getGroupId reports getRowHeight for the position that was final when the
     * holder was built. A reused holder keeps that captured position, because the override is not
     * rebuilt. The same captured position applies to the getItemId overrides in the builders
     * below.
     */
    protected BindableView createHorizontalSliderItem(final int position, BindableView convertView) {
        ModuleHolder holder = null;

        Object object = getItem(position);
        if (object instanceof ModuleInfo) {
            ModuleInfo item = (ModuleInfo) object;

            List<ModuleInfo> items = item.getChildren();
            if (convertView instanceof ModuleHolder) {
                holder = (ModuleHolder) convertView;
                holder.setData(item);
            } else {
                holder = new ModuleHolder(getActivity(), getListView(), item, this, false) {
                    @Override
                    public long getGroupId() {
                        return FeatureListAdapter2.this.getRowHeight(position);
                    }
                };
                holder.setItemViewListener((BaseInfoCard.ItemViewListener) this);
            }

            // The page indicator and scrolling are turned on only when there are two or more
            // children; a null, empty or single-child module gets both turned off, including on
            // reuse.
            if (items != null && items.size() >= 2) {
                if (items.size() >= 2) {
                    holder.setIndicatorVisible(true);
                    holder.setScrollEnabled(true);
                }
            } else {
                holder.setIndicatorVisible(false);
                holder.setScrollEnabled(false);
            }
            holder.setPosition(position);
        }
        return holder;
    }

    /**
     * Picks the holder from the banner's own type and style, not from the view type. Type 26 with
     * style 1 gives SingleAppHolder, style 4 gives PostHolder, and any other style gives
     * SingleAppCardHolder; type 29 gives SingleAppHolderWide. This matches getViewTypeOf, where
     * type 26 yields 16, 23 or 17 and type 29 yields 21. The holder variable is a SingleAppHolder,
     * so every one of these classes is assignable to it.
     */
    private BindableView createSingleAppCardItem(final int position, BindableView convertView) {
        SingleAppHolder holder = null;

        Object object = getItem(position);
        if (object instanceof SingleAppBanner) {
            SingleAppBanner item = (SingleAppBanner) object;
            if (item.getType() == 26) {
                if (item.getStyle() == 1) {
                    if (convertView instanceof SingleAppHolder) {
                        holder = (SingleAppHolder) convertView;
                        holder.setData(item);
                    } else {
                        // getItemId delegates to getRowCount with the creation position and the
                        // requested id; the default getRowCount returns 0.
                        holder = new SingleAppHolder(context, getListView(), item, false, false, this) {
                            @Override
                            public long getItemId(int id) {
                                return FeatureListAdapter2.this.getRowCount(position, id);
                            }
                        };
                    }
                    // Applied on every bind of a style 1 banner, whether the holder is reused or
                    // new.
                    holder.setSingleLine(isSingleLine());
                } else if (item.getStyle() == 4) {
                    if (convertView instanceof PostHolder) {
                        holder = (PostHolder) convertView;
                        holder.setData(item);
                    } else {
                        holder = new PostHolder(context, getListView(), item, false, false, this) {
                            @Override
                            public long getItemId(int id) {
                                return FeatureListAdapter2.this.getRowCount(position, id);
                            }
                        };
                    }
                    // Style 4 sets the single-line flag and then binds the banner through the
                    // PostHolder type as well as the common setData below.
                    holder.setSingleLine(isSingleLine());
                    ((PostHolder) holder).setData(item);
                } else if (convertView instanceof SingleAppCardHolder) {
                    holder = (SingleAppCardHolder) convertView;
                    holder.setData(item);
                } else {
                    holder = new SingleAppCardHolder(context, getListView(), item, false, false, this) {
                        @Override
                        public long getItemId(int id) {
                            return FeatureListAdapter2.this.getRowCount(position, id);
                        }
                    };
                }
            } else if (item.getType() == 29) {
                // Reuse needs the exact wide holder class; any other reusable view is dropped and
                // a new wide holder is built.
                if (convertView instanceof SingleAppHolderWide) {
                    holder = (SingleAppHolderWide) convertView;
                    holder.setData(item);
                } else {
                    holder = new SingleAppHolderWide(context, getListView(), item, false, false, this) {
                        @Override
                        public long getItemId(int id) {
                            return FeatureListAdapter2.this.getRowCount(position, id);
                        }
                    };
                }
                holder.setSingleLine(isSingleLine());
            } else {
                holder = null;
            }
            holder.setPosition(position);
            holder.setData(item);
        }
        return holder;
    }

    protected BindableView createAppItem(final int position, BindableView convertView) {
        AppHolder holder = null;

        Object object = getItem(position);
        if (object instanceof SingleAppBanner) {
            SingleAppBanner item = (SingleAppBanner) object;
            // getViewTypeOf sends banners with a non-empty badge here as type 12, and badge-less
            // banners to createAppWithBadgeItem as type 5.
            if (convertView instanceof AppHolder) {
                holder = (AppHolder) convertView;
                holder.setData(item);
            } else {
                holder = new AppHolder(getActivity(), getListView(), item, false, false, this) {

                    @Override
                    public long getItemId(int id) {
                        return FeatureListAdapter2.this.getRowCount(position, id);
                    }
                };
                // Only new holders are given the adapter as their item view listener; reused ones
                // keep whatever they were given when built.
                holder.setItemViewListener((BaseInfoCard.ItemViewListener) this);
            }
            holder.setPosition(position);
        }
        return holder;
    }

    protected BindableView createAppWithBadgeItem(final int position, BindableView convertView) {
        AppItemHolder holder = null;

        Object object = getItem(position);
        if (object instanceof SingleAppBanner) {
            SingleAppBanner item = (SingleAppBanner) object;
            // A view that is an AppHolder is not reused for this type, so a row first built by
            // createAppItem is replaced with a new holder instead of being rebound.
            if (convertView instanceof AppItemHolder && !(convertView instanceof AppHolder)) {
                holder = (AppItemHolder) convertView;
                holder.setData(item);
            } else {
                holder = new AppItemHolder(getActivity(), getListView(), item, this) {
                    @Override
                    public long getItemId(int id) {
                        return FeatureListAdapter2.this.getRowCount(position, id);
                    }
                };
                holder.setItemViewListener((BaseInfoCard.ItemViewListener) this);
            }
            holder.setPosition(position);
        }
        return holder;
    }

    private BindableView createTopicItem(final int position, BindableView convertView) {
        TopicHolder holder = null;

        Object object = getItem(position);
        if (object instanceof RecommendInfo) {
            RecommendInfo item = (RecommendInfo) object;

            if (convertView instanceof TopicHolder) {
                holder = (TopicHolder) convertView;
                holder.setData(item);
            } else {
                // This holder's constructor takes the flags and the adapter before the item,
                // unlike the game and app holders.
                holder = new TopicHolder(context, getListView(), false, false, this, item) {
                    @Override
                    public long getItemId(int id) {
                        return FeatureListAdapter2.this.getRowCount(position, id);
                    }
                };
            }
            holder.setPosition(position);
            holder.refresh();
        }
        return holder;
    }

    private BindableView createGameItem(final int position, BindableView convertView) {
        GameHolder holder = null;

        Object object = getItem(position);
        if (object instanceof GameListItem) {
            GameListItem item = (GameListItem) object;

            if (convertView instanceof GameHolder) {
                holder = (GameHolder) convertView;
                holder.setData(item);
            } else {
                holder = new GameHolder(context, getListView(), item, false, false, this) {
                    @Override
                    public long getItemId(int id) {
                        return FeatureListAdapter2.this.getRowCount(position, id);
                    }
                };
            }
            holder.setPosition(position);
        }
        return holder;
    }

    private BindableView createSubscribeCardItem(final int position, BindableView convertView) {
        SubjectHolder holder = null;

        Object object = getItem(position);
        if (object instanceof SubjectItem) {
            SubjectItem item = (SubjectItem) object;
            if (convertView instanceof SubjectHolder) {
                holder = (SubjectHolder) convertView;
                // A reused holder receives the result of SubjectItem.copyOf(item), while a new
                // holder is built with the item from the list.
                holder.setData(SubjectItem.copyOf(item));
            } else {
                holder = new SubjectHolder(context, getListView(), this, item, false, false) {
                    @Override
                    public long getItemId(int id) {
                        return FeatureListAdapter2.this.getRowCount(position, id);
                    }

                    @Override
                    protected void onSubscribed(SubscribeInfo info) {
                        // This runs when the subscription completes, so it reads whatever item
                        // occupies the position this holder now shows. Only a SubjectItem there
                        // is updated.
                        Object current = FeatureListAdapter2.this.getItem(getPosition());
                        if (current instanceof SubjectItem) {
                            SubjectItem subject = (SubjectItem) current;
                            subject.setSubscribeCount(info.getSubscribeCount());
                            subject.setSubscribeState(info.getState());
                            subject.setSubscribeText(info.getStateText());
                            // Writes the updated subject back over the feature with the same id,
                            // found by a linear scan. TextUtils.equals compares null ids without
                            // throwing; when nothing matches, features is left as it was.
                            if (FeatureListAdapter2.this.features != null) {
                                int index = -1;
                                for (int loop = 0; loop < FeatureListAdapter2.this.features.size(); loop++) {
                                    if (android.text.TextUtils.equals(FeatureListAdapter2.this.features.get(loop).getId(), subject.getId())) {
                                        index = loop;
                                        break;
                                    }
                                }
                                if (-1 != index) {
                                    FeatureListAdapter2.this.features.set(index, subject);
                                }
                            }
                        }
                    }
                };
            }

            // After position and refresh, updateState is handed to runOnUi, while resetState, the
            // background drawable and refreshLayout are called directly on each bind.
            holder.setPosition(position);
            holder.refresh();
            final SubjectHolder subjectHolder = holder;
            context.runOnUi(new Runnable() {
                @Override
                public void run() {
                    subjectHolder.updateState();
                }
            });
            holder.resetState();
            // Each bind sets a new list item background from the activity's resources and
            // invalidates the root view.
            holder.getRootView().setBackgroundDrawable(context.getDrawableRes(R.drawable.bg_list_item));
            holder.getRootView().invalidate();
            holder.refreshLayout();
        }
        return holder;
    }

    private BindableView createCategoryItemLegacy(final int position, BindableView convertView) {
        CategoryHolder holder = null;

        Object object = getItem(position);
        if (object instanceof CategoryItem) {
            CategoryItem item = (CategoryItem) object;

            if (convertView instanceof CategoryHolder) {
                holder = (CategoryHolder) convertView;
                holder.setData(item);
            } else {
                holder = new CategoryHolder(context, getListView(), this, item, false, false) {
                    @Override
                    public long getItemId(int id) {
                        return FeatureListAdapter2.this.getRowCount(position, id);
                    }
                };
            }
            holder.setPosition(position);
            holder.refresh();
        }
        return holder;
    }

    /**
     * For position 0, the row counts as first unless the header item is a ListHeaderView,
     * FooterView or SpacerView whose content ItemViewFactory.hasData accepts. For any later
     * position it counts as first unless the previous row's view type is -1, 24, 25, 33, 34, 35 or
     * any of 37 to 42. Example: a row after a type 5 row is first; a row after a type 38 row is
     * not. Each call recomputes the previous type by walking the features again.
     */
    private boolean isFirstInRow(int position) {
        boolean firstInRow = true;
        if (position != 0) {
            int previousType = getDataViewType(position - 1);
            firstInRow = previousType != -1 && previousType != 24 && previousType != 25 && previousType != 35
                    && previousType != 33 && previousType != 41 && previousType != 42 && previousType != 37
                    && previousType != 39 && previousType != 40 && previousType != 38 && previousType != 34;
        } else if (headerItem != null) {
            if (headerItem instanceof ListHeaderView) {
                if (ItemViewFactory.hasData(((ListHeaderView) headerItem).getContent())) {
                    firstInRow = false;
                }
            } else if (headerItem instanceof FooterView) {
                if (ItemViewFactory.hasData(((FooterView) headerItem).getContent())) {
                    firstInRow = false;
                }
            } else if (headerItem instanceof SpacerView
                    && ItemViewFactory.hasData(((SpacerView) headerItem).getContent())) {
                firstInRow = false;
            }
        }
        return firstInRow;
    }

    /**
     * The position indexes getItem, so a feature row at that position is ignored. The rating is
     * cached under the id passed in, not under the app's own id.
     */
    @Override
    public void onRatingChanged(int position, long id, RatingInfo data) {
        Object item = getItem(position);
        if (item instanceof AppInfo) {
            ((AppInfo) item).setRatingInfo(data);
            ratingCache.put(id, data);
        }
    }

    /**
     * Each app in the new list that has a cached rating for its id is switched to display type 4.
     * getSubItemType maps display type 4 to view type 4, so those apps render through
     * createAppRowItem. Does nothing while the cache or the list is empty.
     */
    @Override
    protected void applyRatings(List<? extends AppInfo> list) {
        if (ratingCache != null && ratingCache.size() != 0 && list != null && list.size() != 0) {
            for (AppInfo info : list) {
                if (ratingCache.get(info.getId()) != null) {
                    info.setDisplayType(4);
                    info.setRatingInfo(ratingCache.get(info.getId()));
                }
            }
        }
    }

    /**
     * Used for view type 4. The download controller is handled as in createPostItem; onBindAppRow
     * runs once, for a new card only, before the controller state is seeded. The recommend area is
     * reset and the controller refreshed on every bind.
     */
    protected BindableView createAppRowItem(int position, BindableView convertView) {
        AppCardBase card = null;

        Object object = getItem(position);
        if (object instanceof AppInfo) {
            AppInfo item = (AppInfo) object;
            DownloadButtonController controller;
            if (convertView instanceof AppCardBase) {
                card = (AppCardBase) convertView;
                card.setData(item);

                controller = card.getDownloadController();
                controller.setPosition(position);
                controller.setApp(item);
            } else {
                card = new AppCardBase(getActivity(), this, item, false);
                card.setItemListener((BaseItem.ItemListener) this);

                controller = new DownloadButtonController(getActivity(), card, this, item);
                controller.setPosition(position);
                controller.setListener((DownloadButtonController.DownloadButtonListener) this);

                card.setDownloadController(controller);
                onBindAppRow(position, card, item);
                controller.setState(item.getDownloadState());
            }
            card.setRecommendShown(false);
            controller.refreshState();

            // Identity comparison: when the card's current background is not the object last
            // remembered, it is remembered and the card gets its own copy of the list item
            // drawable, so cards do not share one drawable instance.
            Drawable background = card.getContentView().getBackground();
            if (background != itemBackground) {
                itemBackground = background;
                card.setItemBackground(ImageUtils.copyDrawable(getActivity().getDrawableRes(R.drawable.bg_list_item)));
            }

            // bindAppRow runs on every bind, after the background step, and sets icons, texts, the
            // details mode and the download progress.
            bindAppRow(position, card, item);

            final AppCardBase cardBase = card;
            // Remember the row height once it is laid out; used when expanding recommendations
            getActivity().runDelayed(new Runnable() {
                @Override
                public void run() {
                    listHeight = cardBase.getRootView().getHeight();
                }
            }, 200L);
        }
        return card;
    }

    protected BindableView createAppViewHolderSimple(int position, BindableView convertView) {
        AppCardBase card = null;

        Object object = getItem(position);
        if (object instanceof AppInfo) {
            AppInfo item = (AppInfo) object;

            if (convertView instanceof AppCardBase) {
                card = (AppCardBase) convertView;
                card.setData(item);
            } else {
                // Only new cards look at sourceType; a reused card keeps whichever constructor it
                // was built with.
                if (sourceType == 33) {
                    card = new AppCardBase(getActivity(), this, item, 33, pendingIds);
                } else {
                    card = new AppCardBase(getActivity(), this, item);
                }
                card.setItemListener((BaseItem.ItemListener) this);

                // Unlike createAppRowItem, cards built here get no download controller.
                onBindAppRow(position, card, item);
            }

            card.setPosition(position);

            Drawable background = card.getContentView().getBackground();
            if (background != itemBackground) {
                itemBackground = background;
                card.setItemBackground(ImageUtils.copyDrawable(getActivity().getDrawableRes(R.drawable.bg_list_item)));
            }
            bindAppRow(position, card, item);
        }
        return card;
    }

    /**
     * Hook for subclasses, called once per newly built card before bindAppRow; empty here.
     */
    protected void onBindAppRow(int position, AppCardBase card, AppInfo item) {

    }

    protected boolean showIcons() {
        return false;
    }

    protected boolean showRecommendIcon() {
        return false;
    }

    /**
     * Official app with showIcons: the official icon, followed by the recommend icon only when the
     * app is recommended and showRecommendIcon is set. Official without showIcons: just the
     * recommend icon under those same two conditions, otherwise none. Not official: the recommend
     * icon when the app is recommended and allowed, otherwise none. When no icon applies, a null
     * array is passed. Each call decodes the bitmaps from resources again; position is not used.
     */
    public static void loadIcons(int position, AppCardBase card, final AppInfo item, boolean showIcons, boolean showRecommendIcon) {
        boolean isOfficial = item.isOfficial();
        if (isOfficial) {
            Bitmap[] icons = null;
            if (showIcons) {
                if (item.isRecommended()) {
                    if (showRecommendIcon) {
                        icons = new Bitmap[]{
                                BitmapFactory
                                        .decodeResource(MarketApplication
                                                        .getInstance().getResources(),
                                                R.drawable.ic_offical),
                                BitmapFactory
                                        .decodeResource(MarketApplication
                                                        .getInstance().getResources(),
                                                R.drawable.ic_recommend)};
                    } else {
                        icons = new Bitmap[]{
                                BitmapFactory
                                        .decodeResource(
                                                MarketApplication.getInstance()
                                                        .getResources(),
                                                R.drawable.ic_offical)};
                    }
                } else {
                    icons = new Bitmap[]{
                            BitmapFactory
                                    .decodeResource(MarketApplication
                                                    .getInstance().getResources(),
                                            R.drawable.ic_offical)};
                }
            } else {
                if (item.isRecommended() && showRecommendIcon) {
                    icons = new Bitmap[]{
                            BitmapFactory.decodeResource(MarketApplication.getInstance().getResources(),
                                    R.drawable.ic_recommend)};
                }
            }
            card.setIcons(icons, item.getAppName());
        } else if (item.isRecommended()) {
            Bitmap[] icons = null;
            if (showRecommendIcon) {
                icons = new Bitmap[]{
                        BitmapFactory
                                .decodeResource(MarketApplication
                                                .getInstance().getResources(),
                                        R.drawable.ic_recommend)};
            }

            card.setIcons(icons, item.getAppName());

        } else {
            card.setIcons(null, item.getAppName());
        }
    }

    /**
     * Order matters: the icons go first, then resetViews clears the card before the subtitle,
     * extra text, brief and colours are set. Display type 3 adds the adapter as rating selection
     * listener and calls bindDetails; every other type calls bindDetailsWithType with 4. The
     * progress is read from the download manager by app id.
     */
    protected void bindAppRow(int position, AppCardBase card, AppInfo item) {
        loadIcons(position, card, item, showIcons(), showRecommendIcon());
        card.resetViews();
        card.setSubtitle(getItemTitle(position, item));
        card.setExtraText(getItemExtra(position, item));

        card.setBrief(getItemSubtitle(position, item), null);
        card.setSubtitleColor(getActivity().loadColor(R.color.item_content));
        card.setExtraColor(card.getDefaultColor());

        if (item.getDisplayType() == 3) {
            card.setSelectionListener((RatingView.ItemSelectionListener) this);
            bindDetails(card, item);
        } else {
            bindDetailsWithType(card, item, 4);
        }

        card.setDownloadProgress(DownloadManager.getInstance(getActivity()).getProgress(item.getId()));
    }

    /**
     * Empty hooks for subclasses; refreshAllAppItems and refreshAppItemsByName also call
     * bindDetails after status changes.
     */
    protected void bindDetailsWithType(AppCardBase card, AppInfo item, int i) {

    }

    protected void bindDetails(AppCardBase card, AppInfo item) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The click is dropped entirely when ClickGuard reports another click within 1000 ms, when
        // handleBannerClick consumed it, or when no apps are loaded.
        if (!ClickGuard.isFastClick(1000) && !handleBannerClick(position) && items.size() != 0) {
            AbsListView list = getListView();
            MarketBaseActivity activity = getActivity();

            if (list instanceof ListView) {
                // The ListView position includes header views, so it is shifted before lookup.
                // Example: with one header, a tap on list position 3 reads adapter position 2.
                position -= ((ListView) list).getHeaderViewsCount();
            }

            Object item = getItem(position);
            if (item instanceof AppInfo && activity != null) {
                AppInfo ai = (AppInfo) item;

                ai.setPosition(position);
                // A click-disabled app opens nothing and sends no event, yet it still gets its
                // position set and is recorded in AppCache.
                if (!ai.isClickDisabled()) {
                    Analytics.onEvent(getAppClickStatId());
                    openAppDetails(ai);
                }

                AppCache.getInstance().record(ai);
            }
        }
    }

    /**
     * An app with detail type 2 opens its web page instead; any other type starts
     * AppDetailsActivity with data type 1 and the app as extra.
     */
    public void openAppDetails(AppInfo ai) {
        if (ai.getDetailType() == 2) {
            openWebDetails(getActivity(), ai);
        } else {
            Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
            intent.putExtra("EXTRA_DATA_TYPE", 1);
            intent.putExtra("EXTRA_DATA", ai);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Does nothing when the context or the app is null. Otherwise it logs a fixed event and opens
     * AreaListWebPageActivity with type 6 and the app's web title, URL, the app itself and its
     * extra info.
     */
    public static void openWebDetails(Context context, AppInfo ai) {
        if (context != null && ai != null) {
            Analytics.onEvent(131102L);
            Intent intent = new Intent(context,
                    AreaListWebPageActivity.class);
            intent.putExtra("EXTRA_TYPE", 6);
            intent.putExtra("EXTRA_TITLE", ai.getWebTitle());
            intent.putExtra("EXTRA_URL", ai.getWebUrl());
            intent.putExtra("EXTRA_DATA", ai);
            intent.putExtra("EXTRA_EXTRA_INFO", ai.getExtraInfo());
            context.startActivity(intent);
        }
    }

    /**
     * Returns false, leaving the click to onItemClick's app path, when there are no features, when
     * the shifted position holds no AppListItem, or when the view type has no case below. Types 5
     * and 12 dispatch through the SingleAppBanner view of the item. Types 7, 30 and 31 dispatch
     * with the activity, and 13, 14, 15 and 20 send their own event before dispatching with the
     * context. Every handled type returns true.
     */
    public boolean handleBannerClick(int position) {
        if (!hasBanners()) {
            return false;
        }

        if (getListView() instanceof ListView) {
            position -= ((ListView) getListView()).getHeaderViewsCount();
        }

        Object item = getItem(position);
        if (!(item instanceof AppListItem)) {
            return false;
        }
        AppListItem ai = (AppListItem) item;
        Logger.debug("handleOnBannerItemClick");
        // The event id comes from getRowCount(position, 0), which is 0 unless a subclass overrides
        // it.
        Analytics.onEvent(getRowCount(position, 0));
        AppCache.getInstance().record(ai);
        ai.setTarget(ai.getTarget());

        // The switch reads getItemViewType at the header-shifted position.
        switch (getItemViewType(position)) {
            case 5:
            case 12: {
                SingleAppBanner appItem = (SingleAppBanner) ai;
                actionHelper.dispatch(appItem.getTarget(), position, getActivity(), 1, appItem.getId());
                break;
            }
            case 7:
            case 30:
            case 31:
                Logger.debug("VIEW_TYPE_BANNER_FOUR");
                actionHelper.dispatch(ai.getTarget(), position, getActivity(), 1, ai.getId());
                break;
            case 13:
                Analytics.onEvent(TopicHolder.getStatId((RecommendInfo) ai));
                actionHelper.dispatch(ai.getTarget(), position, context, 1, ai.getId());
                break;
            case 14:
                Analytics.onEvent(25165839L);
                actionHelper.dispatch(ai.getTarget(), position, context, 1, ai.getId());
                break;
            case 15:
                Analytics.onEvent(25165835L);
                actionHelper.dispatch(ai.getTarget(), position, context, 1, ai.getId());
                break;
            case 20:
                Analytics.onEvent(25165844L);
                actionHelper.dispatch(ai.getTarget(), position, context, 1, ai.getId());
                break;
            default:
                return false;
        }
        return true;
    }

    protected boolean isRecommendEnabled() {
        return true;
    }

    /**
     * Only AppCardBase items act, and each card action becomes a download manager call on the
     * app's id. Download, update, resume, retry and pause also call expandRecommend; install,
     * open, waiting-pause and validate do not.
     */
    @Override
    public void onItemAction(BaseItem<?> item) {
        if (item instanceof AppCardBase) {
            AppCardBase card = (AppCardBase) item;
            final AppInfo app = card.getData();
            long itemId = app.getId();

            switch (card.getAction()) {
                case AppCardBase.ACTION_DOWNLOAD:
                    app.setPosition(item.getPosition());
                    // An app with detail type 2 opens its web page instead of downloading, and
                    // skips both the event and the recommendation expansion.
                    if (app.getDetailType() == 2) {
                        openWebDetails(getActivity(), app);
                        break;
                    }
                    Analytics.onEvent(getItemTypeOffset(card.getAction(), item.getPosition()));
                    getDownloadManager().startDownload(getActivity(), app);
                    expandRecommend(item, app, itemId);
                    break;
                case AppCardBase.ACTION_PAUSE:
                    getDownloadManager().pause(itemId);
                    expandRecommend(item, app, itemId);
                    break;
                case AppCardBase.ACTION_INSTALL:
                    getDownloadManager().install(itemId);
                    break;
                case AppCardBase.ACTION_OPEN:
                    getActivity().launchApp(app.getPackageName(), app.getId());

                    // For launch type 3, a task handed to TaskExecutor checks the account state
                    // for the app id. When that state is non-zero, it reloads the download tasks
                    // and cancels this app's download.
                    if (app.getLaunchType() == 3) {
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (AccountStore.getInstance(getActivity()).getState(app.getId()) != 0) {
                                    DownloadManager.getInstance(getActivity()).reloadTasks();
                                    DownloadManager.getInstance(appContext).cancelDownload(app.getId());
                                }
                            }
                        });
                    }
                    break;
                case AppCardBase.ACTION_UPDATE:
                    Analytics.onEvent(getItemTypeOffset(card.getAction(), item.getPosition()));
                    app.setPosition(item.getPosition());
                    getDownloadManager().startDownload(getActivity(), app);
                    expandRecommend(item, app, itemId);
                    break;
                case AppCardBase.ACTION_RESUME:
                    getDownloadManager().resume(itemId);
                    expandRecommend(item, app, itemId);
                    break;
                case AppCardBase.ACTION_PAUSE_WAITING:
                    getDownloadManager().pause(itemId);
                    break;
                case AppCardBase.ACTION_RETRY:
                    // Unlike actions 0 and 5, the download is resumed by id rather than started with
                    // the app object.
                    Analytics.onEvent(getTypeCount(card.getAction()));
                    app.setPosition(item.getPosition());
                    getDownloadManager().resume(itemId);
                    expandRecommend(item, app, itemId);
                    break;
                case AppCardBase.ACTION_VALIDATE:
                    getDownloadManager().validate(itemId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Expands a recommendation only when the subclass allows it, the app is marked for
     * recommendation, has not already been hit, and the network is not disabled. The work runs
     * through runOnUi and is skipped when the row has been recycled by then.
     */
    protected void expandRecommend(final BaseItem<?> item, final AppInfo app,
                                   final long itemId) {
        Logger.debug("expandRecommend RecomEnabled=" + isRecommendEnabled() +
                ",item.isRecom()=" + app.isRecom() + ",!item.isHitItem()" + (!app.isHitItem()));
        if (isRecommendEnabled() && app.isRecom()
                && !app.isHitItem() && !MarketApplication.isNetworkDisabled()) {
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (item != null && !item.isRecycled()) {
                        // Display type 4 plus an empty rating keyed by the app id makes the next
                        // bind use createAppRowItem. notifyDataSetChanged asks the list to rebind
                        // before the row grows.
                        app.setDisplayType(4);
                        RatingInfo data = new RatingInfo();
                        data.setId(itemId);
                        data.setPackageName(app.getPackageName());
                        app.setRatingInfo(data);
                        notifyDataSetChanged();

                        // While no row height has been measured, the row grows by 50 dip converted
                        // to pixels; otherwise it expands to the height measured in
                        // createAppRowItem.
                        if (listHeight == 0) {
                            item.expandBy(getActivity().dip2px(50.0f));
                        } else {
                            item.expandTo(listHeight, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Both events come from getTypeCount, which returns -1 here; subclasses override it to supply
     * statistics ids.
     */
    protected int getItemTypeOffset(int itemViewType, int position) {
        return getTypeCount(itemViewType);
    }

    protected int getTypeCount(int position) {
        return -1;
    }

    private void refreshAppItemsOne(long packageId) {
        refreshAllAppItems(packageId, (Integer) null);
    }

    /**
     * Walks a snapshot of the current item views. Views that refreshView handles are skipped. Any
     * AppCardBase left over whose app id equals packageId gets its status, subtitle and details
     * rebound on the UI thread, with a null progress from refreshAppItemsOne. An
     * IndexOutOfBoundsException during the walk is logged and ends this pass.
     */
    private void refreshAllAppItems(long packageId,
                                    final Integer progress) {
        try {
            List<BindableView> list = getItemsSnapshot();
            for (int i = 0; i < list.size(); i++) {
                BindableView listItem = list.get(i);
                if (refreshView(packageId, listItem)) {
                    continue;
                }
                if (listItem instanceof AppCardBase) {
                    final AppCardBase card = (AppCardBase) listItem;
                    final AppInfo app = card.getData();
                    if (packageId == app.getId()) {
                        getActivity().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                card.updateStatus(progress);
                                CharSequence subtitle = getItemTitle(
                                        card.getPosition(), app);
                                card.setSubtitle(subtitle);
                                bindDetails(card, app);
                            }
                        });
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.error(e);
        }
    }

    @Override
    public void onSelected(RatingView<?> item) {
        if (!(item instanceof AppCardBase)) {
        }
    }

    @Override
    public void onUnselected(RatingView<?> item) {
        if (!(item instanceof AppCardBase)) {
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The base class sees the scroll first; the two fields keep only the latest values.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    protected final int loadPage(List<AppInfo> items, List<AppListItem> banners, int start, int count) {
        // loadData defaults to createRequest, which returns null here, so the base adapter sees
        // status 200 and a single page unless a subclass builds a request.
        BaseRequest request = loadData(items, banners, start, count);
        // A null request counts as status 200. A request is sent here, and its start index is
        // kept for the next page.
        int result = request == null ? BaseRequest.STATUS_OK : request.execute();
        if (request != null) {
            mStartIndex = request.getStartIndex();
            Logger.info("getMoreData  mStartIndex " + mStartIndex);
        }
        return result;
    }

    /**
     * A stored start index above zero wins. Null, zero or a negative value falls back to the base
     * class's computation from start and count.
     */
    @Override
    protected int getStartIndex(int start, int count) {
        return mStartIndex != null && mStartIndex.get() > 0 ? mStartIndex.get() : super.getStartIndex(start, count);
    }

    /**
     * Returns true when this method or refreshBannerView dealt with the view, so
     * refreshAllAppItems skips its AppCardBase handling. Video card, download state and subscribe
     * group holders get a UI-thread refresh for the id and return true. A BannerView is also
     * refreshed by id but returns false, so the caller's AppCardBase check still runs on it. Any
     * other view returns false.
     */
    protected boolean refreshView(final long packageId, BindableView listItem) {
        boolean handled = true;
        if (!refreshBannerView(listItem)) {
            if (listItem instanceof VideoCardHolder) {
                final VideoCardHolder holder = (VideoCardHolder) listItem;
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        holder.refreshDownload(packageId);
                    }
                });
            } else if (listItem instanceof DownloadStateHolder) {
                final DownloadStateHolder holder = (DownloadStateHolder) listItem;
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        holder.refreshDownload(packageId);
                    }
                });
            } else {
                if (listItem instanceof BannerView) {
                    final BannerView holder = (BannerView) listItem;
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            holder.updateItemsById(packageId);
                        }
                    });
                } else if (listItem instanceof SubscribeGroupHolder) {
                    final SubscribeGroupHolder holder = (SubscribeGroupHolder) listItem;
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            holder.refreshDownload(packageId);
                        }
                    });
                    return handled;
                }
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Same dispatch as refreshView, keyed by package name. Callers pass null for the first row
     * after bulk download changes, so each holder's refreshPackage or updateItemsByKey receives
     * null in that case.
     */
    protected boolean refreshViewByName(final String name, BindableView listItem) {
        boolean handled = true;
        if (!refreshBannerView(listItem)) {
            if (listItem instanceof VideoCardHolder) {
                final VideoCardHolder holder = (VideoCardHolder) listItem;
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        holder.refreshPackage(name);
                    }
                });
            } else if (listItem instanceof DownloadStateHolder) {
                final DownloadStateHolder holder = (DownloadStateHolder) listItem;
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        holder.refreshPackage(name);
                    }
                });
            } else {
                if (listItem instanceof BannerView) {
                    final BannerView holder = (BannerView) listItem;
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            holder.updateItemsByKey(name);
                        }
                    });
                } else if (listItem instanceof SubscribeGroupHolder) {
                    final SubscribeGroupHolder holder = (SubscribeGroupHolder) listItem;
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            holder.refreshPackage(name);
                        }
                    });
                    return handled;
                }
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Returns false without acting unless there are features or the first item view is of the kind
     * ItemViewFactory.hasExpectedKind accepts. AppHolder and AppItemHolder rows are refreshed only
     * when their data has type 1, video rows only for type 32, and the three single-app holders
     * whenever they have data. Module holders are only marked handled; the remaining types listed
     * each have their own UI-thread action. Every listed type returns true, and anything else
     * returns false.
     */
    protected boolean refreshBannerView(BindableView listItem) {
        boolean handled = false;
        if (hasBanners() || hasFirstItemBanner()) {
            if (listItem instanceof AppHolder) {
                final AppHolder holder = (AppHolder) listItem;
                if (holder.getData() != null && holder.getData().getType() == 1) {
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            holder.refresh();
                        }
                    });
                }
                handled = true;
            } else if (listItem instanceof VideoItemHolder) {
                final VideoItemHolder holder = (VideoItemHolder) listItem;
                if (holder.getData() != null && holder.getData().getType() == 32) {
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            holder.refresh();
                        }
                    });
                }
                handled = true;
            } else if (!(listItem instanceof SingleAppHolderWide) && !(listItem instanceof SingleAppCardHolder)
                    && !(listItem instanceof SingleAppHolder)) {
                if (listItem instanceof AppItemHolder) {
                    final AppItemHolder holder = (AppItemHolder) listItem;
                    if (holder.getData() != null && holder.getData().getType() == 1) {
                        getActivity().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                holder.refresh();
                            }
                        });
                    }
                    handled = true;
                } else if (listItem instanceof ModuleHolder) {
                    handled = true;
                } else if (listItem instanceof MultiRowBannerHolder) {
                    final MultiRowBannerHolder holder = (MultiRowBannerHolder) listItem;
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // Banner pager rows have their auto scroll stopped on an event instead
                            // of being refreshed.
                            holder.stopAutoScroll();
                        }
                    });
                    handled = true;
                } else if (listItem instanceof SubjectHolder) {
                    final SubjectHolder holder = (SubjectHolder) listItem;
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            holder.updateState();
                        }
                    });
                    handled = true;
                } else if (listItem instanceof TaskPushInfo) {
                    final TaskPushInfo holder = (TaskPushInfo) listItem;
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            holder.update(null);
                        }
                    });
                    handled = true;
                } else if (listItem instanceof PromoHolder) {
                    final PromoHolder holder = (PromoHolder) listItem;
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            holder.refresh();
                        }
                    });
                    handled = true;
                }
            } else {
                final AppItemHolder holder = (AppItemHolder) listItem;
                if (holder.getData() != null) {
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            holder.refresh();
                        }
                    });
                }
                handled = true;
            }
        }
        return handled;
    }

    private void refreshAppItemsByNameOne(String name) {
        refreshAppItemsByName(name, (Integer) null);
    }

    /**
     * Does nothing for a null name. It matches cards by package name and rebinds their status and
     * details, but not the subtitle that the id-based refresh also resets.
     */
    private void refreshAppItemsByName(String name,
                                       final Integer progress) {
        if (name != null) {
            try {
                List<BindableView> list = getItemsSnapshot();
                for (int i = 0; i < list.size(); i++) {
                    BindableView listItem = list.get(i);
                    if (refreshViewByName(name, listItem)) {
                        continue;
                    }
                    if (listItem instanceof AppCardBase) {
                        final AppCardBase card = (AppCardBase) listItem;
                        final AppInfo app = card.getData();
                        if (name.equals(app.getPackageName())) {
                            getActivity().runOnUi(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            card.updateStatus(progress);
                                            bindDetails(card, app);
                                        }
                                    });
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void onDownloadInfoChanged(DownloadInfo info) {
        // Every change to a download record refreshes the rows for its id, with no progress value.
        refreshAppItemsOne(info.getId());
    }

    @Override
    public void onDownloadStateChanged(long[] ids, int state, int previousState) {
        // When silent install is enabled, a transition into STATE_DOWNLOADED is ignored. For any
        // other case, one id refreshes the matching rows. Any other count, zero included,
        // refreshes the first row by name when it qualifies, and then all visible items.
        if (!AppSettings.getInstance(getContext()).isSilentInstallEnabled() || state != DownloadManager.STATE_DOWNLOADED) {
            if (ids.length == 1) {
                refreshAppItemsOne(ids[0]);
            } else {
                if (hasFirstItemBanner()) {
                    // hasFirstItemBanner has already confirmed that the snapshot holds at least
                    // one view, so reading index 0 cannot go out of range.
                    refreshViewByName(null, getItemsSnapshot().get(0));
                }
                refreshVisibleItems();
            }
        }
    }

    @Override
    public void onDownloadProgress(long id, long current, long total) {
        // Each progress tick refreshes rows by id; the current and total byte counts are not used
        // here, since the card status is updated with a null progress.
        refreshAppItemsOne(id);
    }

    @Override
    public void onDownloadsRemoved(long[] ids) {
        // A removal of any number of downloads refreshes the first row by name when it qualifies,
        // and then all visible rows, with no per-id matching.
        if (hasFirstItemBanner()) {
            refreshViewByName(null, getItemsSnapshot().get(0));
        }
        refreshVisibleItems();
    }

    @Override
    public void onPackageInstalled(PackageInfo info, boolean replaced) {
        // Package install and removal events carry a package name, so they refresh by name; the
        // replaced flag is not used.
        refreshAppItemsByNameOne(info.packageName);
    }

    @Override
    public void onPackageRemoved(String packageName, boolean replaced) {
        refreshAppItemsByNameOne(packageName);
    }

    @Override
    public void onAppUpdateChecked(int state, int reason, String packageName, boolean success) {
        // An update check result refreshes every visible row, whatever package or state it
        // reports.
        refreshVisibleItems();
    }

    @Override
    public void onUpdateCountChanged(int count) {
    }

    @Override
    public void onAppStateChanged(long id) {
        refreshAppItemsOne(id);
    }

    @Override
    public void onAppInstalled(long id, boolean success) {
        // Only a failed install refreshes the rows for that id here.
        if (!success) {
            refreshAppItemsOne(id);
        }
    }

    @Override
    public void onAppUpdated(long id) {
        refreshAppItemsOne(id);
    }

    /**
     * Row label hooks for subclasses: the name, the app's brief, and no extra text by default.
     */
    protected CharSequence getItemLabel(int position, AppInfo ai) {
        return ai.getAppName();
    }

    /** The brief line of an app's row. */
    protected CharSequence getItemSubtitle(int position, AppInfo ai) {
        return ai.getBrief();
    }

    protected CharSequence getItemExtra(int position, AppInfo ai) {
        return null;
    }

    /**
     * Statistics id for an app click in onItemClick; -1 unless a subclass overrides it.
     */
    public int getAppClickStatId() {
        return -1;
    }

    @Override
    public int getExtraViewTypeCount() {
        return getTotalItemCount();
    }

    /** The number of view types of the rows (getExtraViewTypeCount), as the banner lists name it. */
    protected int getTotalItemCount() {
        return super.getExtraViewTypeCount() + viewTypeOffset;
    }

    /**
     * Maps a feature's type to the view type createItemView switches on, using style, layout, app
     * count or badge where they vary. The result is -1 for null, for unlisted types, and for a
     * type 8 or 9 banner whose layout is not 0, 1 or 2. Examples: type 1 with an empty badge gives
     * 5 and with a badge gives 12; type 41 with one app and the multiple flag gives 39; type 34
     * with style 3 gives 28 through getPostViewType.
     */
    protected int getViewTypeOf(AppListItem item) {
        int type = -1;

        if (item != null) {
            switch (item.getType()) {
                case 1:
                case 2:
                    // Types 1 and 2 are cast to SingleAppBanner and types 8 and 9 to
                    // MultiRowBanner without a check, so a feature of those types must be of that
                    // class.
                    type = StringUtils.isEmpty(((SingleAppBanner) item).getBadge()) ? 5 : 12;
                    break;
                case 8:
                case 9: {
                    MultiRowBanner banner = (MultiRowBanner) item;
                    if (banner.getLayoutType() == 0) {
                        type = 7;
                    } else if (banner.getLayoutType() == 1) {
                        type = 30;
                    } else if (banner.getLayoutType() == 2) {
                        type = 31;
                    }
                    break;
                }
                case 10:
                    type = 8;
                    break;
                case 11:
                    type = 9;
                    break;
                case 12:
                    type = 6;
                    break;
                case 19:
                    type = 11;
                    break;
                case 20:
                    type = 10;
                    break;
                case 21:
                    type = 13;
                    break;
                case 22:
                    type = 14;
                    break;
                case 23:
                    type = 15;
                    break;
                case 25:
                    type = 20;
                    break;
                case 26: {
                    SingleAppBanner banner = (SingleAppBanner) item;
                    type = banner.getStyle() == 1 ? 16 : banner.getStyle() == 4 ? 23 : 17;
                    break;
                }
                case 27:
                    type = 18;
                    break;
                case 28:
                    type = 19;
                    break;
                case 29:
                    type = 21;
                    break;
                case 30:
                    type = 22;
                    break;
                case 31:
                    type = 24;
                    break;
                case 32:
                    type = 25;
                    break;
                case 33:
                    type = 29;
                    break;
                case 34:
                    type = getPostViewType(item);
                    break;
                case 35:
                    type = 32;
                    break;
                case 38:
                    type = 41;
                    break;
                case 39:
                    type = 42;
                    break;
                case 40:
                    type = 36;
                    break;
                case 41: {
                    // The type 41 case reads the app list's size, so that list must be non-null.
                    if (((BannerData) item).getApps().size() == 1) {
                        type = ((BannerData) item).isMultiple() ? 39 : 40;
                    } else {
                        type = ((BannerData) item).isMultiple() ? 38 : 37;
                    }
                    break;
                }
                case 44:
                    type = 34;
                    break;
                case 45:
                    type = 35;
                    break;
                case 46:
                    type = 33;
                    break;
                default:
                    break;
            }
        }

        return type;
    }

    /**
     * Walks the features in order. The first feature whose position plus the header count equals
     * position supplies the type. Each feature placed before position adds one to a local
     * skippedCount, which turns the list position into an app index. Example: features at 2 and 5
     * with no header; position 7 matches neither, counts 2 and reads app 5. A feature type of -1,
     * or of getViewTypeCount() + 1 or more, falls back to the app path, and -1 from there falls
     * back to the base class.
     */
    @Override
    public int getDataViewType(int position) {
        int viewType = -1;
        // Number of banner rows placed before this position
        int skippedCount = 0;
        if (hasBanners() && features != null) {
            for (AppListItem item : features) {
                if (position == item.getPosition() + getHeaderCount()) {
                    viewType = getViewTypeOf(item);
                    break;
                }
                if (position > item.getPosition() + getHeaderCount() && position != skippedCount) {
                    skippedCount++;
                }
            }
        }

        if (viewType == -1 || viewType >= getViewTypeCount() + 1) {
            viewType = getSubItemType(position, skippedCount);
            if (viewType == -1) {
                Logger.info("FeatureListAdapter position=" + position + ",find super [app]");
                viewType = super.getDataViewType(position);
            }
        }
        return viewType;
    }

    /**
     * Only a SingleAppBanner of type 34 maps here: style 1 gives 26, style 4 gives 27, style 3
     * gives 28, and any other style gives -1.
     */
    public int getPostViewType(AppListItem item) {
        int type = -1;
        if (item instanceof SingleAppBanner && item.getType() == 34) {
            SingleAppBanner banner = (SingleAppBanner) item;
            if (banner.getStyle() == 1) {
                type = 26;
            } else if (banner.getStyle() == 4) {
                type = 27;
            } else if (banner.getStyle() == 3) {
                type = 28;
            }
        }
        return type;
    }

    /**
     * Reads the app at the shifted index through the base class. Display type 4 gives view type 4;
     * any other display type asks the base class, passing the unshifted list position. A non-app
     * item, or none, gives -1, so getDataViewType then asks the base class itself.
     */
    public int getSubItemType(int position, int skippedCount) {
        Object object = super.getItem(position - skippedCount);
        int viewType;
        if (object instanceof AppInfo) {
            switch (((AppInfo) object).getDisplayType()) {
                case 3:
                    viewType = super.getDataViewType(position);
                    break;
                case 4:
                    viewType = 4;
                    break;
                default:
                    viewType = super.getDataViewType(position);
                    break;
            }
        } else {
            viewType = -1;
        }

        return viewType;
    }

    @Override
    public Object getItem(int position) {
        // Recounted from zero on each call. The value left here is the number of features before
        // the requested position, or the count reached so far when a feature matches and the walk
        // returns early.
        skippedCount = 0;
        Object item;
        if (hasBanners() && features != null) {
            for (AppListItem banner : features) {
                item = banner;
                if (position == banner.getPosition() + getHeaderCount()) {
                    // A matching feature is returned directly, and its class name is logged at
                    // debug level.
                    Logger.debug("position=" + position + ",==>info=" + item.getClass().getSimpleName());
                    return item;
                }
                if (position > banner.getPosition() + getHeaderCount() && position != skippedCount) {
                    skippedCount++;
                }
            }
        }

        // findItem is tried first at the shifted index and returns null by default, so the app
        // from the base class is used unless a subclass supplies its own entries.
        item = getExtraData(position - skippedCount);
        if (item == null) {
            item = super.getItem(position - skippedCount);
        }
        return item;
    }

    public Object getExtraData(int position) {
        return findItem(position);
    }

    /** {@link #getExtraData} under the name the banner theme lists give it; none by default. */
    public Object findItem(int position) {
        return null;
    }

    /** The tag of the list, sent with its requests (a recommendation list's source). */
    protected String sourceTag;

    /** The kind of subject the list's subscriptions belong to, sent with its requests. */
    protected int subjectType;

    /**
     * A finished subscription, as the banner theme lists hear it (onResult passes it on): the
     * subscribed banners are marked (onResult's own work).
     */
    public void onSubscribeChanged(TaskPushInfo.SubscribeStatus status) {
        onResult(status);
    }

    /**
     * Casts the change to a SubscribeStatus so the other overload handles it; SubscribeChange must
     * therefore be one.
     */
    public void onSubscribeChanged(SubscribeManager.SubscribeChange change) {
        onSubscribeChanged((TaskPushInfo.SubscribeStatus) change);
    }

    /**
     * A result that is not yet a SubscribeChange is wrapped and routed back through
     * onSubscribeChanged, which calls this method again with the wrapper. On that second pass, the
     * result is saved to AppSettings. The first SubjectItem with that subject id, or SubscribeInfo
     * inside a SubscribeGroupItem with that subscribe id, is set to state 2 with the done text and
     * the new count, the adapter is refreshed, and the walk stops. A null result does nothing.
     */
    @Override
    public void onResult(TaskPushInfo.Result listener) {
        if (listener != null && !(listener instanceof SubscribeManager.SubscribeChange)) {
            onSubscribeChanged(new SubscribeManager.SubscribeChange(listener));
            return;
        }
        if (listener != null) {
            AppSettings.getInstance(getActivity()).saveResult(listener);
            if (hasBanners() && features != null) {
                for (AppListItem item : features) {
                    if (item instanceof SubjectItem) {
                        SubjectItem info = (SubjectItem) item;
                        if (listener.getSubscribeId() == info.getSubjectId()) {
                            info.setSubscribeState(2);
                            info.setSubscribeText(getActivity().getResString(R.string.subscribe_done));
                            info.setSubscribeCount(listener.getSubscribeCount());

                            getActivity().refreshAdapter(this);
                            return;
                        }
                    } else if (item instanceof SubscribeGroupItem) {
                        SubscribeGroupItem sub = (SubscribeGroupItem) item;
                        if (sub.getSubscribes() != null) {
                            for (SubscribeInfo info : sub.getSubscribes()) {
                                if (listener.getSubscribeId() == info.getSubscribeId()) {
                                    info.setState(2);
                                    info.setStateText(getActivity().getResString(R.string.subscribe_done));
                                    info.setSubscribeCount(listener.getSubscribeCount());

                                    getActivity().refreshAdapter(this);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the features list itself, so changes made through it change what getItem and
     * getDataViewType see.
     */
    protected List<AppListItem> getBannerList() {
        return features;
    }

    @Override
    public int getDataCount() {
        // With features present the count is apps plus features minus hiddenCount; otherwise it is
        // the base count alone. Example: 10 apps, 3 features and 1 hidden give 12.
        return hasBanners() && features != null ? super.getDataCount() + features.size() - hiddenCount : super.getDataCount();
    }

    protected boolean hasBanners() {
        return features != null && features.size() > 0;
    }

    private boolean hasFirstItemBanner() {
        // Used to gate first-row refreshes: true only when the snapshot has a first view and
        // ItemViewFactory.hasExpectedKind accepts it.
        List<BindableView> itemViews = getItemsSnapshot();
        return itemViews != null && itemViews.size() > 0 && ItemViewFactory.hasExpectedKind(itemViews.get(0));
    }

    /**
     * Id hooks for subclasses, all 0 here: holders' getItemId calls getRowCount, ModuleHolder's
     * getGroupId calls getRowHeight, and ItemIdResolver uses all three.
     */
    public int getRowCount(int position, int rowCount) {
        return 0;
    }

    public int getRowHeight(int position) {
        return 0;
    }

    public int getFooterCount() {
        return 0;
    }

    /**
     * Padding passed to grid folder holders through their getExtraPadding override.
     */
    public int getExtraPadding() {
        return 0;
    }

    private ShareResultHub getCompanion() {
        return ShareResultHub.getInstance();
    }

    /**
     * Both methods go through the ShareResultHub singleton, so every adapter shares one listener
     * registry.
     */
    public void addSubscribeListener(ShareResultHub.ResultListener listener) {
        getCompanion().addListener(listener);
    }

    public void removeSubscribeListener(ShareResultHub.ResultListener listener) {
        getCompanion().removeListener(listener);
    }

    /**
     * Offset added to each feature's position when matching list positions; 0 unless a subclass
     * has header rows.
     */
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Only a successful like counts: the first kind 1 item with that target id gains one like and
     * is marked liked, then the adapter refreshes once.
     */
    @Override
    public void notifyItemLiked(long guid, boolean result) {
        if (hasBanners() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    if (guid == listItem.getTargetId() && listItem.getKind() == 1 && result) {
                        listItem.setLikeCount(listItem.getLikeCount() + 1L);
                        listItem.setLiked(true);
                        getActivity().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The first kind 1 item with that target id gains one on its comment count, and the adapter
     * refreshes once.
     */
    @Override
    public void notifyItemFollowed(long guid) {
        if (hasBanners() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    if (guid == listItem.getTargetId() && listItem.getKind() == 1) {
                        listItem.setCommentCount(listItem.getCommentCount() + 1);
                        getActivity().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    /**
     * For kind 2 or 3 items, the count given replaces the comment count of the first item with
     * that target id.
     */
    @Override
    public void notifyItemCount(long guid, int count) {
        if (hasBanners() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    if (guid == listItem.getTargetId() && (listItem.getKind() == 2 || listItem.getKind() == 3)) {
                        listItem.setCommentCount(count);
                        getActivity().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    /**
     * A kind 2 or 3 item with that target id is marked liked either way; only an update also adds
     * one like.
     */
    @Override
    public void notifyItemUpdated(long guid, boolean update) {
        if (hasBanners() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    if (guid == listItem.getTargetId() && (listItem.getKind() == 2 || listItem.getKind() == 3)) {
                        if (update) {
                            listItem.setLikeCount(listItem.getLikeCount() + 1L);
                        }
                        listItem.setLiked(true);
                        getActivity().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The adapter refreshes once when any list, forum card or collection item exists. openTarget
     * for the header item runs afterwards, even when there are no features.
     */
    @Override
    public void onFollowStateChanged() {
        if (hasBanners() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem || item instanceof ForumCardInfo || item instanceof CollectionItem) {
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
        ItemViewFactory.openTarget(context, headerItem);
    }

    /**
     * Refreshes once, at the first list item of kind 1 whose target key equals the follow's
     * package name, or at the first forum card or collection item, whichever comes first in order.
     * openTarget for the header runs after the loop either way.
     */
    @Override
    public void onFollowsUpdated(boolean success, boolean accepted,
                                 FollowsInfo follows, MarketBaseActivity activity) {
        if (hasBanners() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    if (!StringUtils.isEmpty(listItem.getTargetKey())
                            && listItem.getTargetKey().equals(follows.getPackageName())
                            && listItem.getKind() == 1) {
                        getActivity().refreshAdapter(this);
                        break;
                    }
                } else if (item instanceof ForumCardInfo || item instanceof CollectionItem) {
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
        ItemViewFactory.openTarget(context, headerItem);
    }

    /**
     * Same matching as onFollowsUpdated, for a change notice that carries no activity.
     */
    @Override
    public void notifyFollowsChanged(boolean accepted, FollowsInfo follows) {
        if (hasBanners() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    if (!StringUtils.isEmpty(listItem.getTargetKey())
                            && listItem.getTargetKey().equals(follows.getPackageName())
                            && listItem.getKind() == 1) {
                        getActivity().refreshAdapter(this);
                        break;
                    }
                } else if (item instanceof ForumCardInfo || item instanceof CollectionItem) {
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
        ItemViewFactory.openTarget(context, headerItem);
    }

    @Override
    public void notifyTopicChanged() {
        // Refreshes once when any list or collection item exists, then opens the header target.
        if (hasBanners() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem || item instanceof CollectionItem || item instanceof CollectionItem) {
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
        ItemViewFactory.openTarget(context, headerItem);
    }

    @Override
    public void onForumUpdated(boolean success, boolean accepted,
                               ForumInfo info, MarketBaseActivity activity) {
        // Like the follow handlers, but a list item of kind 2 must have a target key equal to the
        // forum id.
        if (hasBanners() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    if (!StringUtils.isEmpty(listItem.getTargetKey())
                            && listItem.getTargetKey().equals(info.getForumId())
                            && listItem.getKind() == 2) {
                        getActivity().refreshAdapter(this);
                        break;
                    }
                } else if (item instanceof ForumCardInfo || item instanceof CollectionItem) {
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
        ItemViewFactory.openTarget(context, headerItem);
    }

    @Override
    public void notifyForumChanged(boolean accepted, ForumInfo info) {
        if (hasBanners() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    if (!StringUtils.isEmpty(listItem.getTargetKey())
                            && listItem.getTargetKey().equals(info.getForumId())
                            && listItem.getKind() == 2) {
                        getActivity().refreshAdapter(this);
                        break;
                    }
                } else if (item instanceof ForumCardInfo || item instanceof CollectionItem) {
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
        ItemViewFactory.openTarget(context, headerItem);
    }

    /**
     * Resolves through buildPrimaryText to getSubtitle, so rows get no subtitle text unless one of
     * the three is overridden; bindAppRow and refreshAllAppItems both read it.
     */
    protected CharSequence getItemTitle(int position, AppInfo item) {
        return buildPrimaryText(position, item);
    }

    /** {@link #getItemTitle} under the names the theme, recommendation and banner lists give it. */
    protected CharSequence buildPrimaryText(int position, AppInfo item) {
        return getSubtitle(position, item);
    }

    protected CharSequence getSubtitle(int position, AppInfo item) {
        return null;
    }

    /** The apps loaded (getDataList), as the banner lists name them. */
    public List<AppInfo> getAppList() {
        return getDataList();
    }

    /**
     * Returns createRequest's result, which loadPage executes; a null result means no more pages
     * are requested.
     */
    public BaseRequest loadData(List<AppInfo> items, List<AppListItem> banners, int start, int count) {
        return createRequest(items, banners, start, count);
    }

    /** The summary text of a row (getItemTitle) under the names the ranked lists give it. */
    protected CharSequence getItemDetail(int position, AppInfo item) {
        return getItemTitle(position, item);
    }

    /**
     * Chains through getItemDetail to getItemTitle, so by default it is the same text as the row
     * subtitle.
     */
    protected CharSequence getItemDescription(int position, AppInfo item) {
        return getItemDetail(position, item);
    }

    /** The rows from position on were replaced (a list that keeps a view of its own rebuilds it). */
    public void onItemRangeChanged(int position) {
    }

    /** The icon of the points line of the rows that give points, loaded once by the list. */
    protected android.graphics.drawable.Drawable integralIcon;

    /** {@link #loadData} under the name most lists give it; null (a single page) by default. */
    protected BaseRequest createRequest(List<AppInfo> items, List<AppListItem> banners, int start, int count) {
        return null;
    }

    /** Starts the adapter's listeners (registerListeners), as the lists name it. */
    public void initialize() {
        registerListeners();
    }

    /**
     * Answers id queries from multi-row banner and subscribe-group holders through the adapter's
     * row hooks, passing 0 as the row position. With the default hooks, each of its three ids is
     * 0.
     */
    class ItemIdResolver implements MultiRowBannerHolder.IdProvider {
        private ItemIdResolver() {
        }

        @Override
        public long getItemId(int position) {
            // The holder's own position goes in the second argument of getRowCount, unlike the
            // anonymous holders, which pass their row position first.
            return FeatureListAdapter2.this.getRowCount(0, position);
        }

        @Override
        public long getGroupId() {
            return FeatureListAdapter2.this.getRowHeight(0);
        }

        @Override
        public long getExtraId() {
            return FeatureListAdapter2.this.getFooterCount();
        }
    }


    /** Opens an app whose details are a web page (openWebDetails), as the banner cards name it. */
    public static void openApp(Context context, AppInfo ai) {
        openWebDetails(context, ai);
    }
}
