/*
 * Drives a list that mixes server entries with separately placed items. Entries are FeedItems
 * wrapping either an app or a banner-like item, and the placed items are held in features. Each
 * row is built by a holder chosen from a numeric view type. getItem and getDataViewType share one
 * position walk that maps a list position either onto a placed item or onto an index in the
 * underlying entries, and bindHolder then picks a create method by that type. Download, install,
 * follow, forum, subscribe and vote events arrive through the listener interfaces attached in
 * registerListeners; each one either redraws matching live holders on the UI thread or changes the
 * matching model and asks the activity to refresh the whole adapter. Paging goes through
 * parseData, which runs the subclass's createRequest and moves startOffset forward on success,
 * while the stat-id and text hooks near the end return neutral values unless a subclass overrides
 * them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply createRequest for paging and may override the many protected hooks (view
 * types, texts, stat codes) that default to neutral values here. One instance listens on every
 * interface it implements, so they are all attached and detached together through
 * registerListeners and unregisterListeners, which onAttach, onDetach and release call.
 */
public abstract class FeatureListAdapter3 extends BaseDynamicAdapter<BannerEntry>
        implements HolderProvider, BaseInfoCard.ItemViewListener, BaseItem.ItemListener, DownloadButtonController.DownloadButtonListener,
        ShareResultHub.ResultListener, AppManager.AppManagerListener,
        AppManager.PackageListener, AppManager.AppStateListener,
        DownloadManager.DownloadListener, DownloadManager.DownloadProgressListener, LoadingManager.PackageListener, ShareResultHub.LoginListener,
        ProgressNotifier.ProgressListener {
    /**
     * Gives multi-row banner holders and subscribe-group views their stat ids. The group and item
     * ids are always computed for row position 0 (getModuleStatId(0), getItemStatId(0, position)),
     * so the position passed to getItemId is used as the index inside the banner, not the list
     * row. With the default hooks both come out as 0, from getPositionStatCode and
     * getClickStatCode.
     */
    class AdapterPositionIdProvider implements MultiRowBannerHolder.IdProvider {
        private AdapterPositionIdProvider() {
        }

        @Override
        public long getGroupId() {
            return FeatureListAdapter3.this.getModuleStatId(0);
        }

        @Override
        public long getItemId(int position) {
            return FeatureListAdapter3.this.getItemStatId(0, position);
        }

        /**
         * The extra id is the page-wide banner id from getReportDefaultId, which is 0 unless
         * getDefaultStatCode is overridden.
         */
        @Override
        public long getExtraId() {
            return FeatureListAdapter3.this.getBannerStatId();
        }
    }

    private final int baseTypeCount = 1;
    private final int headerTypeCount = 1;
    private final int footerTypeCount = 1;
    private final int extraHeight = 48;
    /**
     * Holds the content background last seen on an app card in createAppInfoItem; when a card
     * shows a different drawable, this field takes that drawable and the card is given a new
     * bg_list_item background.
     */
    protected Drawable itemBackground;
    /**
     * Set only by the six-argument constructor and -1 otherwise. Only the value 33 changes
     * behaviour here: createAppInfoItem then builds AppCardBase with mode 33 and the shared
     * pendingIds list.
     */
    protected int viewMode = -1;
    private boolean needsReattach = false;
    private boolean enabled = true;
    private boolean ready = true;
    /**
     * Public flag read and written through isFlagSet and setFlagSet; no other method of this class
     * consults it.
     */
    public boolean flagSet = false;
    /**
     * The id list handed to every AppCardBase built in view mode 33. All those cards receive this
     * same list instance, created with room for 20 ids.
     */
    private List<Long> pendingIds = new ArrayList<>(20);
    /**
     * Topics of rank rows whose topic kind is 0, keyed by topic id. The map is filled as a side
     * effect of resolveViewType (view type 47) and read by onProgress to update vote counts.
     * Entries are only ever put and read here, so a topic stays reachable after its row is gone.
     */
    private LongSparseArray<TopicItem> topicItems = new LongSparseArray<>();
    // A vote requested while a login was needed; replayed by G()
    private static long pendingVoteId = -1;
    /**
     * These static vote fields and sharedCallback belong to the class, so they are shared by every
     * instance of this adapter and its subclasses. The values -1, -1 and null mean nothing is
     * parked, and retryPendingVote replays a vote only when all four are set; release on any
     * instance clears them.
     */
    private static int pendingVoteType = -1;
    private static View pendingVoteView = null;
    /**
     * Callback of the latest vote. It is set both when a vote is sent and when one is parked, and
     * it is invoked once on a successful response and then cleared. A second vote started before
     * the first one answers therefore replaces the callback that the first would have called.
     */
    private static TopicVoteItem.OnVoteResultListener sharedCallback = null;
    /**
     * Shared dispatcher that opens an item's target when a banner row is clicked in
     * handleBannerItemClick.
     */
    private ActionDispatcher dispatcher = ActionDispatcher.getInstance();
    /**
     * Both scroll fields keep the latest values passed to onScroll and stay -1 until the list
     * first scrolls.
     */
    int firstVisibleItem = -1;
    /**
     * Optional page that the list lives in. When it is set, group, forum, collection, folder-grid
     * and multi-row rows register their root or pager view with it, and video rows receive it;
     * every use checks for null first.
     */
    private TabPage tabPage;
    int visibleItemCount = -1;

    /**
     * Subtitle of an app row. By default it returns getInfoText, which is null, so rows get a null
     * subtitle unless a subclass supplies one. refreshAppItemsById reads it again after each
     * status redraw.
     */
    protected CharSequence getAppDescription(int i, AppInfo appInfo) {
        return getInfoText(i, appInfo);
    }

    /**
     * Builds the request that fills list and list2 for one page; i and i2 come straight from
     * loadPage. Returning null makes parseData treat the page as loaded with STATUS_OK without
     * running any request.
     */
    protected abstract BaseRequest createRequest(List<BannerEntry> list, List<AppListItem> list2, int i, int i2);

    /**
     * Joins ShareResultHub through registerBrowseListener only when loadItems is non-null.
     * registerListeners adds the same listener again later, so whether a repeated add matters
     * depends on ShareResultHub.
     */
    public FeatureListAdapter3(MarketBaseActivity context, List items, List loadItems, ListView view) {
        super(context, items, loadItems, view);
        if (loadItems != null) {
            registerBrowseListener(this);
        }
    }

    /**
     * tabPage and viewMode are assigned after the delegated constructor finishes, so while it runs
     * they still read null and -1.
     */
    public FeatureListAdapter3(MarketBaseActivity context, List<? extends FeedItem> items, List<AppListItem> loadItems, ListView view, TabPage tabPage, int viewType) {
        this(context, items, loadItems, view);
        this.tabPage = tabPage;
        this.viewMode = viewType;
    }

    /**
     * Takes the start index from the given request, if there is one. A positive value is pushed to
     * the base through setStartIndex, while a null request, a null index or 0 leaves the base
     * start as it was.
     */
    public FeatureListAdapter3(MarketBaseActivity context, List<? extends FeedItem> items, List<AppListItem> loadItems, ListView view, TabPage tabPage, BaseRequest request) {
        this(context, items, loadItems, view);
        this.tabPage = tabPage;
        if (request != null) {
            this.mStartIndex = request.getStartIndex();
        }
        if (this.mStartIndex != null && this.mStartIndex.get() > 0) {
            setStartIndex(this.mStartIndex.get());
        }
    }

    public boolean isFlagSet() {
        return this.flagSet;
    }

    public void setFlagSet(boolean flagSet) {
        this.flagSet = flagSet;
    }

    /**
     * When true, single-app holders are pinned. It is always false here, so rows are pinned only
     * in subclasses that override it.
     */
    public boolean isItemEmphasized(int position) {
        return false;
    }

    /**
     * needsReattach is set only by unregisterListeners, so M().refreshAdapter(this) runs on a register that
     * follows an unregister, not on the first one.
     */
    public void registerListeners() {
        if (this.needsReattach) {
            getActivity().refreshAdapter(this);
            this.needsReattach = false;
        }
        getDownloadManager().addListener((DownloadManager.DownloadListener) this);
        getDownloadManager().addListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().addListener((AppManager.AppStateListener) this);
        getAppManager().addListener((AppManager.AppManagerListener) this);
        // ShareResultHub receives this adapter twice: once through register and once through
        // addListener via registerBrowseListener. unregisterListeners undoes both.
        ShareResultHub.getInstance().register(this);
        registerBrowseListener(this);
        LoadingManager.getInstance((Context) getActivity()).register(this);
        // Package events are added on AppManager under key 0; the removal in unregisterListeners
        // passes only the listener.
        AppManager.getInstance((Context) getActivity()).addListener(0, (AppManager.PackageListener) this);
    }

    /**
     * Sets needsReattach so that the next registerListeners also runs M().refreshAdapter(this).
     */
    public void unregisterListeners() {
        getDownloadManager().removeListener((DownloadManager.DownloadListener) this);
        getDownloadManager().removeListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().removeListener((AppManager.AppStateListener) this);
        getAppManager().removeListener((AppManager.AppManagerListener) this);
        this.needsReattach = true;
        ShareResultHub.getInstance().unregister(this);
        unregisterBrowseListener(this);
        LoadingManager.getInstance((Context) getActivity()).unregister(this);
        AppManager.getInstance((Context) getActivity()).removeListener((AppManager.PackageListener) this);
    }

    /**
     * Returns true for entries to drop: a null item, or one whose app shouldFilterInstalled
     * reports as already installed at its version. isFiltered passes this result on unchanged.
     */
    protected boolean isValid(FeedItem item) {
        return item == null || shouldFilterInstalled(getContext(), item);
    }

    @Override
    public boolean isSameItem(BannerEntry o, BannerEntry o2) {
        // Both entries are cast to FeedItem, so any BannerEntry reaching this method must be a
        // FeedItem or a ClassCastException follows.
        return isSameItem((FeedItem) o, (FeedItem) o2);
    }

    @Override
    protected boolean isFiltered(BannerEntry o) {
        return isValid((FeedItem) o);
    }

    /**
     * Checks only app-based entries whose app has flag bit 2 set; such entries are filtered when
     * AppManager reports the package installed at that version code. The entries checked are plain
     * app entries (type 0), single-app banners of item type 26 or 29 with style 1, 3 or 4, and
     * video banners of item type 32. Every other entry, and a null item, gives false. Example: a
     * type-0 entry with flags 3 whose package is installed at that version gives true, while the
     * same entry with flags 1 gives false without asking AppManager.
     */
    public static boolean shouldFilterInstalled(Context context, FeedItem item) {
        boolean flag = false;
        if (item != null) {
            AppInfo appInfo;
            if (item.getType() == 0) {
                AppInfo appInfo2 = item.getAppInfo();
                // (flags & 2) > 0 tests bit value 2; an app without that bit is kept even when it
                // is installed.
                if ((appInfo2.getFlags() & 2) > 0) {
                    flag = AppManager.getInstance(context.getApplicationContext()).isInstalledVersion(appInfo2.getPackageName(), appInfo2.getVersionCode(), true);
                    if (flag) {
                        Logger.debug("FeaturedAppInfo [App] filter :" + item.getAppInfo().getAppName() + " installed");
                    }
                    return flag;
                }
            } else {
                AppListItem appListItem = item.getItem();
                // Only SingleAppBanner subclasses are expected for item types 26 and 29, since the
                // item is cast without a check.
                if (appListItem.getType() == 26 || appListItem.getType() == 29) {
                    SingleAppBanner appBanner = (SingleAppBanner) appListItem;
                    if (appBanner.getStyle() == 1 || appBanner.getStyle() == 4 || appBanner.getStyle() == 3) {
                        appInfo = appBanner.getApp();
                        if ((appInfo.getFlags() & 2) > 0) {
                            flag = AppManager.getInstance(context.getApplicationContext()).isInstalledVersion(appInfo.getPackageName(), appInfo.getVersionCode(), true);
                            if (flag) {
                                Logger.debug("FeaturedAppInfo [banner] filter :" + item.getExtra() + " installed");
                            }
                            return flag;
                        }
                    }
                } else if (appListItem.getType() == 32) {
                    appInfo = ((BannerVideoInfo) appListItem).getAppInfo();
                    if ((appInfo.getFlags() & 2) > 0) {
                        flag = AppManager.getInstance(context.getApplicationContext()).isInstalledVersion(appInfo.getPackageName(), appInfo.getVersionCode(), true);
                        if (flag) {
                            Logger.debug("FeaturedAppInfo [Video banner] filter :" + item.getExtra() + " installed");
                        }
                        return flag;
                    }
                }
            }
        }
        return flag;
    }

    public boolean isSameItem(FeedItem item1, FeedItem item2) {
        // Two entries match when either is null. Otherwise they must both be app-based or both not
        // app-based, and their getExtra values must be equal; item1.getExtra() must be non-null
        // when both entries are present.
        return item1 == null || item2 == null || (isAppBasedItem(item1) == isAppBasedItem(item2) && item1.getExtra().equals(item2.getExtra()));
    }

    /**
     * Type-0 entries are app-based. Other entries are app-based for item type 26 or 29 with style
     * 1, 3 or 4, and for item type 32; everything else is not. Example: a type-1 entry wrapping a
     * type-26 banner with style 2 is not app-based.
     */
    public boolean isAppBasedItem(FeedItem item) {
        boolean flag = true;
        if (item.getType() != 0) {
            AppListItem appListItem = item.getItem();
            if (appListItem.getType() == 26 || appListItem.getType() == 29) {
                SingleAppBanner appBanner = (SingleAppBanner) appListItem;
                flag = appBanner.getStyle() == 1 || appBanner.getStyle() == 4 || appBanner.getStyle() == 3;
            } else if (appListItem.getType() != 32) {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    protected BindableView createItemView(int position, BindableView view) {
        // A null view means there is nothing to recycle, so bindHolder builds a new holder.
        // Otherwise rebindHolder gets the chance to treat recycled rows differently, and by
        // default it also goes to bindHolder.
        return view == null ? bindHolder(position, null) : rebindHolder(position, view);
    }

    /**
     * Refills a recycled row with the data at position; by default the same as bindHolder.
     */
    public BindableView rebindHolder(int position, BindableView view) {
        return bindHolder(position, view);
    }

    /**
     * Builds the row at position, or refills view, a row built before, with its data.
     */
    protected BindableView bindHolder(int position, BindableView view) {
        BindableView itemView = null;
        // Positions outside 0 to getDataCount()-1 return null without looking at the type.
        if (position >= 0 && position < getDataCount()) {
            // Most create methods return null when the item at the position is not of the class
            // they expect, so a type that does not match its data gives a null row.
            switch (getDataViewType(position)) {
                case 4:
                    itemView = createAppItemWithClick(position, view);
                    break;
                case 5:
                    itemView = createAppGroupRowItem(position, view);
                    break;
                case 6:
                    itemView = createMultiRowItem(position, view);
                    break;
                case 7:
                    itemView = createFolderGridItem(position, view);
                    break;
                case 8:
                    itemView = createFolderItem(position, view);
                    break;
                case 9:
                    itemView = createCategoryInfoItem(position, view);
                    break;
                case 10:
                    itemView = createAuthorItem(position, view);
                    break;
                case 11:
                    itemView = createAppItemPlain(position, view);
                    break;
                case 12:
                    itemView = createTopicItem(position, view);
                    break;
                case 13:
                    itemView = createSubjectItemView(position, view);
                    break;
                case 14:
                    itemView = createGameItem(position, view);
                    break;
                case 15:
                case 16:
                case 20:
                case 22:
                    itemView = createSingleAppBanner(position, view);
                    break;
                case 17:
                case 18:
                    // The id provider is made only for a brand-new view. A recycled subscribe view
                    // is passed null and keeps whatever it was built with.
                    itemView = FeatureAppListAdapter.createSubscribeGroupView(this.context, this.listView, this.tabPage, getItem(position), view, position, view == null ? new AdapterPositionIdProvider() : null);
                    break;
                case 19:
                    itemView = createCategoryItem(position, view);
                    break;
                case 21:
                    itemView = createSubscribeItem(position, view);
                    break;
                case 23:
                    itemView = createAppListItem2(position, view);
                    break;
                case 24:
                    itemView = createBannerVideoItem(position, view);
                    break;
                case 25:
                    itemView = createSingleAppItem(position, view);
                    break;
                case 26:
                    itemView = createSingleAppItem2(position, view);
                    break;
                case 27:
                    itemView = createSingleAppItem3(position, view);
                    break;
                case 28:
                    itemView = createActivityItem(position, view);
                    break;
                case 29:
                case 30:
                    itemView = createMultiRowItem2(position, view);
                    break;
                case 31:
                    itemView = createBannerItem(position, view);
                    break;
                case 32:
                    itemView = createForumTabItem(position, view);
                    break;
                case 33:
                case 34:
                case 35:
                    itemView = createRankListItem(position, view);
                    break;
                case 36:
                    itemView = createCollectionItem(position, view);
                    break;
                case 37:
                    itemView = createToolItem(position, view);
                    break;
                case 38:
                    itemView = createForumableItem(position, view);
                    break;
                case 39:
                    itemView = createChannelItem(position, view);
                    break;
                case 40:
                case 41:
                case 42:
                case 43:
                    itemView = createAppGroupItem(position, view);
                    break;
                case 44:
                    itemView = createFollowableItem(position, view);
                    break;
                case 45:
                    itemView = createForumCardItem(position, view);
                    break;
                case 46:
                    itemView = createLoadingItem(position, view);
                    break;
                case 47:
                case 48:
                case 49:
                case 50:
                    itemView = createAppRankItem(position, view);
                    break;
                // Any type not listed goes to createContentItemView, which builds an AppCardBase
                // row. This includes the plain app type 3 that getFeedViewType gives to type-0
                // entries.
                default:
                    itemView = createContentItemView(position, view);
                    break;
            }
        }
        return itemView;
    }

    /**
     * Follows the pattern of most create methods below. A recycled view of the same holder class
     * is reused through setData; any other view is ignored and a new holder is built. Position
     * and, where used, the divider are then applied to either holder before it is refreshed.
     */
    public BindableView createChannelItem(int position, BindableView convertView) {
        ChannelHolder itemView = null;
        Object obj = getItem(position);
        if (obj instanceof AppCardInfo) {
            AppCardInfo info = (AppCardInfo) obj;
            if (convertView instanceof ChannelHolder) {
                itemView = (ChannelHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new ChannelHolder(getActivity(), info, this, false);
            }
            itemView.setPosition(position);
            itemView.refresh();
        }
        return itemView;
    }

    public BindableView createAppRankItem(int position, BindableView convertView) {
        // The item may be an AppListItem whose target is the AppRankInfo, or the AppRankInfo
        // itself; anything else gives a null row.
        Object obj = getItem(position) instanceof AppListItem ? ((AppListItem) getItem(position)).getTarget() : getItem(position);
        DefaultHolder itemView = null;
        if (obj instanceof AppRankInfo) {
            AppRankInfo info = (AppRankInfo) obj;
            if (convertView instanceof DefaultHolder) {
                itemView = (DefaultHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new DefaultHolder(getActivity(), info, this, true);
            }
            itemView.setPosition(position);
            itemView.setTopLineVisible(shouldShowDivider(position));
            itemView.refresh();
        }
        return itemView;
    }

    /**
     * Needs no data: the holder only gets its position, and a recycled LoadingHolder is reused as
     * it is.
     */
    public BindableView createLoadingItem(int position, BindableView convertView) {
        LoadingHolder itemView;
        if (convertView instanceof LoadingHolder) {
            itemView = (LoadingHolder) convertView;
        } else {
            itemView = new LoadingHolder(getActivity(), null, this);
        }
        itemView.setPosition(position);
        return itemView;
    }

    /**
     * Serves the four BannerData types 40 to 43, which resolveViewType picks from the app count
     * and isMultiple; one holder class handles all of them.
     */
    public BindableView createAppGroupItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        BannerView itemView = null;
        if (obj instanceof BannerData) {
            BannerData info = (BannerData) obj;
            if (convertView instanceof BannerView) {
                itemView = (BannerView) convertView;
                itemView.setData(info);
            } else {
                itemView = new BannerView(getActivity(), info, this);
            }
            if (this.tabPage != null) {
                this.tabPage.registerView(itemView.getRootView());
            }
            itemView.setPosition(position);
            itemView.setTopLineVisible(shouldShowDivider(position));
            itemView.refresh();
        }
        return itemView;
    }

    public BindableView createFollowableItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        NoticeHolder itemView = null;
        if (obj instanceof FollowableItem) {
            FollowableItem info = (FollowableItem) obj;
            if (convertView instanceof NoticeHolder) {
                itemView = (NoticeHolder) convertView;
                itemView.setData(info);
            } else {
                // The style argument is read from the item only when a new holder is built; a
                // recycled holder receives setData alone.
                itemView = new NoticeHolder(getActivity(), info, this, false, info.getStyle());
            }
            itemView.setPosition(position);
            itemView.setTopLineVisible(shouldShowDivider(position));
            itemView.refresh();
        }
        return itemView;
    }

    public BindableView createForumCardItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        EventHolder itemView = null;
        if (obj instanceof ForumableItem) {
            ForumableItem item = (ForumableItem) obj;
            if (convertView instanceof EventHolder) {
                itemView = (EventHolder) convertView;
                itemView.setData(item);
            } else {
                // As with the notice rows, the item's style reaches only newly built holders.
                itemView = new EventHolder(getActivity(), item, this, false, item.getStyle());
            }
            itemView.setPosition(position);
            itemView.setTopLineVisible(shouldShowDivider(position));
            itemView.refresh();
        }
        return itemView;
    }

    public BindableView createForumableItem(int position, BindableView convertView) {
        PromoHolder itemView = null;
        Object obj = getItem(position);
        if (obj instanceof ForumCardInfo) {
            // The divider flag is computed once and used both when a new holder is built and for
            // setTopLineVisible on either holder.
            boolean flag = shouldShowDivider(position);
            ForumCardInfo info = (ForumCardInfo) obj;
            if (convertView instanceof PromoHolder) {
                itemView = (PromoHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new PromoHolder(getActivity(), info, this, flag);
            }
            if (this.tabPage != null) {
                this.tabPage.registerView(itemView.getRootView());
            }
            itemView.setPosition(position);
            itemView.setTopLineVisible(flag);
            itemView.refresh();
        }
        return itemView;
    }

    public BindableView createToolItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        PostBannerItem itemView = null;
        if (obj instanceof PostInfo) {
            PostInfo info = (PostInfo) obj;
            if (convertView instanceof PostBannerItem) {
                itemView = (PostBannerItem) convertView;
                itemView.setData(info);
            } else {
                itemView = new PostBannerItem(getActivity(), info, this, false);
            }
            itemView.setPosition(position);
            itemView.setTopLineVisible(shouldShowDivider(position));
            // Tool rows are drawn with bindData rather than refresh.
            itemView.bindData();
        }
        return itemView;
    }

    public BindableView createRankListItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        RankListHolder itemView = null;
        if (obj instanceof RankListInfo) {
            RankListInfo info = (RankListInfo) obj;
            if (convertView instanceof RankListHolder) {
                itemView = (RankListHolder) convertView;
                itemView.setData(info);
            } else {
                // Serves types 33 to 35; the holder is built without this adapter as a listener.
                itemView = new RankListHolder(getActivity(), info, false);
            }
            itemView.setPosition(position);
            itemView.setTopLineVisible(shouldShowDivider(position));
            itemView.refresh();
        }
        return itemView;
    }

    public BindableView createCollectionItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        CollectionHolder itemView = null;
        if (obj instanceof CollectionItem) {
            boolean flag = shouldShowDivider(position);
            CollectionItem info = (CollectionItem) obj;
            if (convertView instanceof CollectionHolder) {
                itemView = (CollectionHolder) convertView;
                itemView.setData(info);
            } else {
                // Collection rows (type 36) get the divider flag both at construction and through
                // setTopLineVisible, and register with tabPage when one is set.
                itemView = new CollectionHolder(getActivity(), info, this, flag);
            }
            if (this.tabPage != null) {
                this.tabPage.registerView(itemView.getRootView());
            }
            itemView.setPosition(position);
            itemView.setTopLineVisible(flag);
            itemView.refresh();
        }
        return itemView;
    }

    public BindableView createForumTabItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        ForumTabHolder itemView = null;
        if (obj instanceof ForumTabInfo) {
            ForumTabInfo info = (ForumTabInfo) obj;
            if (convertView instanceof ForumTabHolder) {
                itemView = (ForumTabHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new ForumTabHolder(getActivity(), info);
            }
            itemView.setPosition(position);
            itemView.refresh();
            // Runs after refresh so that subclasses see a fully bound tab; the hook does nothing
            // here.
            onForumTabBound(info, itemView);
        }
        return itemView;
    }

    public BindableView createBannerItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        BannerHolder itemView = null;
        if (obj instanceof BannerItem) {
            BannerItem info = (BannerItem) obj;
            if (convertView instanceof BannerHolder) {
                itemView = (BannerHolder) convertView;
                itemView.setData(info);
            } else {
                // Type 31 rows; BannerHolder takes this adapter before the data in its
                // constructor.
                itemView = new BannerHolder(getActivity(), this, info, false);
            }
            itemView.setPosition(position);
            itemView.refresh();
        }
        return itemView;
    }

    /**
     * Serves types 29 and 30. A banner with a null or empty banner list gives a null row. A
     * recycled view is reused only when it is a MultiRowBannerSubHolder, and then its pages are
     * reset after the new data is set.
     */
    public BindableView createMultiRowItem2(int position, BindableView convertView) {
        Object obj = getItem(position);
        MultiRowBannerHolder itemView = null;
        if (obj instanceof MultiRowBanner) {
            MultiRowBanner info = (MultiRowBanner) obj;
            if (info.getBanners() == null || info.getBanners().size() == 0) {
                return null;
            }
            if (convertView instanceof MultiRowBannerSubHolder) {
                itemView = (MultiRowBannerHolder) convertView;
                itemView.setData(info);
                itemView.resetPages();
            } else {
                itemView = new MultiRowBannerSubHolder(getActivity(), info, this, false, new AdapterPositionIdProvider());
            }
            if (this.tabPage != null) {
                this.tabPage.registerView(itemView.getPagerView());
            }
            itemView.setPosition(position);
            itemView.refresh();
        }
        return itemView;
    }

    /**
     * Type 25. A recycled holder keeps its DownloadButtonController, which is moved to the new
     * position and app. A new holder gets a new controller that reports to this adapter and is
     * seeded with the app's current download state. refreshState then runs in either case, so the
     * button matches the app now bound.
     */
    protected BindableView createSingleAppItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        SingleAppHolder itemView = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner info = (SingleAppBanner) obj;
            DownloadButtonController buttonController;
            if (convertView instanceof SingleAppHolder) {
                itemView = (SingleAppHolder) convertView;
                itemView.setData(info);
                buttonController = itemView.getDownloadController();
                buttonController.setPosition(position);
                buttonController.setApp(info.getApp());
            } else {
                itemView = new SingleAppHolder(getActivity(), getListView(), info, false, false, this);
                itemView.setPinned(isItemEmphasized(position));
                buttonController = new DownloadButtonController(getActivity(), itemView, this, info.getApp());
                buttonController.setPosition(position);
                buttonController.setListener((DownloadButtonController.DownloadButtonListener) this);
                itemView.setDownloadController(buttonController);
                buttonController.setState(info.getApp().getDownloadState());
            }
            buttonController.refreshState();
            itemView.setData(info);
            itemView.setPosition(position);
        }
        return itemView;
    }

    /**
     * Type 26, with the same controller handling as createSingleAppItem but on a PostHolder.
     */
    protected BindableView createSingleAppItem2(int position, BindableView convertView) {
        Object obj = getItem(position);
        PostHolder itemView = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner info = (SingleAppBanner) obj;
            DownloadButtonController buttonController;
            if (convertView instanceof PostHolder) {
                itemView = (PostHolder) convertView;
                itemView.setData(info);
                buttonController = itemView.getDownloadController();
                buttonController.setPosition(position);
                buttonController.setApp(info.getApp());
            } else {
                itemView = new PostHolder(getActivity(), getListView(), info, false, false, this);
                itemView.setPinned(isItemEmphasized(position));
                buttonController = new DownloadButtonController(getActivity(), itemView, this, info.getApp());
                buttonController.setPosition(position);
                buttonController.setListener((DownloadButtonController.DownloadButtonListener) this);
                itemView.setDownloadController(buttonController);
                buttonController.setState(info.getApp().getDownloadState());
            }
            buttonController.refreshState();
            itemView.setData(info);
            itemView.setData(info);
            itemView.setPosition(position);
        }
        return itemView;
    }

    /**
     * Type 27, with the same controller handling as createSingleAppItem but on a
     * SingleAppHolderWide.
     */
    protected BindableView createSingleAppItem3(int position, BindableView convertView) {
        Object obj = getItem(position);
        SingleAppHolderWide itemView = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner info = (SingleAppBanner) obj;
            DownloadButtonController buttonController;
            if (convertView instanceof SingleAppHolderWide) {
                itemView = (SingleAppHolderWide) convertView;
                itemView.setData(info);
                buttonController = itemView.getDownloadController();
                buttonController.setPosition(position);
                buttonController.setApp(info.getApp());
            } else {
                itemView = new SingleAppHolderWide(getActivity(), getListView(), info, false, false, this);
                itemView.setPinned(isItemEmphasized(position));
                buttonController = new DownloadButtonController(getActivity(), itemView, this, info.getApp());
                buttonController.setPosition(position);
                buttonController.setListener((DownloadButtonController.DownloadButtonListener) this);
                itemView.setDownloadController(buttonController);
                buttonController.setState(info.getApp().getDownloadState());
            }
            buttonController.refreshState();
            itemView.setData(info);
            itemView.setPosition(position);
        }
        return itemView;
    }

    /**
     * Type 28 rows hold an ActivityInfo; the holder is only built or given new data here.
     */
    protected BindableView createActivityItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        ActivityHolder itemView = null;
        if (obj instanceof ActivityInfo) {
            ActivityInfo info = (ActivityInfo) obj;
            if (convertView instanceof ActivityHolder) {
                itemView = (ActivityHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new ActivityHolder(getActivity(), getListView(), info, false, false, this);
            }
        }
        return itemView;
    }

    /**
     * Type 21. A recycled TaskPushInfo is re-bound with bind, and either holder is redrawn with
     * refreshView after its position is set.
     */
    protected BindableView createSubscribeItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        TaskPushInfo itemView = null;
        if (obj instanceof SubscribeInfo) {
            SubscribeInfo info = (SubscribeInfo) obj;
            if (convertView instanceof TaskPushInfo) {
                itemView = (TaskPushInfo) convertView;
                itemView.bind(info);
            } else {
                itemView = new TaskPushInfo(getActivity(), this, info);
            }
            itemView.setPosition(position);
            itemView.refreshView();
        }
        return itemView;
    }

    /**
     * Type 23. The divider flag goes to the constructor of a new holder and to setTopLineVisible
     * on either holder; the row is not refreshed here.
     */
    protected BindableView createAppListItem2(int position, BindableView convertView) {
        Object obj = getItem(position);
        VideoCardHolder itemView = null;
        if (obj instanceof AppListItem2) {
            boolean flag = shouldShowDivider(position);
            AppListItem2 info = (AppListItem2) obj;
            if (convertView instanceof VideoCardHolder) {
                itemView = (VideoCardHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new VideoCardHolder(getActivity(), getListView(), this, info, false, flag);
            }
            itemView.setTopLineVisible(flag);
            itemView.setPosition(position);
        }
        return itemView;
    }

    /**
     * The first data row never shows a divider. Any other row shows one unless the row above has
     * type -1, 23, 24, 33 to 38, 40 to 45 or 47 to 50, or allowsDividerAfter rejects that type.
     * Example: a row below a type-4 app banner gets a divider, while a row below a type-36
     * collection does not.
     */
    protected boolean shouldShowDivider(int i) {
        if (i == 0) {
            return false;
        }
        if (i == 0) {
            if (this.headerItem != null) {
                if (this.headerItem instanceof ListHeaderView) {
                    if (ItemViewFactory.hasData(((ListHeaderView) this.headerItem).getContent())) {
                        return false;
                    }
                } else if (this.headerItem instanceof FooterView) {
                    if (ItemViewFactory.hasData(((FooterView) this.headerItem).getContent())) {
                        return false;
                    }
                } else if ((this.headerItem instanceof SpacerView) && ItemViewFactory.hasData(((SpacerView) this.headerItem).getContent())) {
                    return false;
                }
            }
            return true;
        }
        // The type of the row above comes from getDataViewType, so a placed item counts as the row
        // above just as an entry does.
        int type = getDataViewType(i - 1);
        if (type == -1 || type == 23 || type == 24 || !allowsDividerAfter(type) || type == 38 || type == 36 || type == 44 || type == 45 || type == 40 || type == 42 || type == 43 || type == 41 || type == 33 || type == 34 || type == 35 || type == 47 || type == 48 || type == 49 || type == 50 || type == 37) {
            return false;
        }
        return true;
    }

    /**
     * Hook over isListViewType, which accepts every type here, so by default only the fixed list
     * in shouldShowDivider suppresses dividers.
     */
    protected boolean allowsDividerAfter(int type) {
        return isListViewType(type);
    }

    /**
     * Type 24. The divider flag also drives auto-play, so the first data row and rows below the
     * excluded types receive setAutoPlay(false). preparePlayer runs before setAutoPlay on every
     * bind.
     */
    protected BindableView createBannerVideoItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        VideoItemHolder itemView = null;
        if (obj instanceof BannerVideoInfo) {
            boolean flag = shouldShowDivider(position);
            BannerVideoInfo info = (BannerVideoInfo) obj;
            if (convertView instanceof VideoItemHolder) {
                itemView = (VideoItemHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new VideoItemHolder(getActivity(), getListView(), this, info, false, flag);
            }
            if (this.tabPage != null) {
                itemView.setTabPage(this.tabPage);
            }
            itemView.setPosition(position);
            itemView.preparePlayer();
            itemView.setAutoPlay(flag);
        }
        return itemView;
    }

    /**
     * Type 9 rows hold a CategoryInfo2; the holder is not refreshed here.
     */
    protected BindableView createCategoryInfoItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        CategoryInfoHolder itemView = null;
        if (obj instanceof CategoryInfo2) {
            CategoryInfo2 info = (CategoryInfo2) obj;
            if (convertView instanceof CategoryInfoHolder) {
                itemView = (CategoryInfoHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new CategoryInfoHolder(getActivity(), info, this, false);
            }
            itemView.setPosition(position);
        }
        return itemView;
    }

    /**
     * Type 10. Unlike its neighbours, it refreshes the holder before setting its position.
     */
    protected BindableView createAuthorItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        AuthorHolder itemView = null;
        if (obj instanceof AuthorInfo) {
            AuthorInfo info = (AuthorInfo) obj;
            if (convertView instanceof AuthorHolder) {
                itemView = (AuthorHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new AuthorHolder(getActivity(), info, this, false);
            }
            itemView.refresh();
            itemView.setPosition(position);
        }
        return itemView;
    }

    /**
     * Type 8. A new holder is an empty anonymous subclass of FolderHolder; no position is given to
     * it here.
     */
    protected BindableView createFolderItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        FolderHolder itemView = null;
        if (obj instanceof FolderItem) {
            FolderItem info = (FolderItem) obj;
            if (convertView instanceof FolderHolder) {
                itemView = (FolderHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new FolderHolder(getActivity(), info, this) {
                };
            }
            itemView.refresh();
        }
        return itemView;
    }

    /**
     * Type 7. Every sub-item of a new grid reports the same stat id from getFolderStatId
     * (getReportFooterId, 0 by default), whatever index it is asked for.
     */
    protected BindableView createFolderGridItem(final int position, BindableView convertView) {
        Object obj = getItem(position);
        FolderGridHolder itemView = null;
        if (obj instanceof FolderItem) {
            FolderItem info = (FolderItem) obj;
            if (convertView instanceof FolderGridHolder) {
                itemView = (FolderGridHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new FolderGridHolder(getActivity(), getListView(), info, this, false) {
                    @Override
                    public long getItemId(int index) {
                        return FeatureListAdapter3.this.getFolderStatId();
                    }
                };
            }
            if (this.tabPage != null) {
                this.tabPage.registerView(itemView.getRootView());
            }
            itemView.setPosition(position);
            itemView.refresh();
        }
        return itemView;
    }

    /**
     * Type 6. Any MultiRowBannerHolder is reused, including a MultiRowBannerSubHolder, which the
     * assignment in createMultiRowItem2 shows is a subclass.
     */
    protected BindableView createMultiRowItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        MultiRowBannerHolder itemView = null;
        if (obj instanceof MultiRowBanner) {
            MultiRowBanner info = (MultiRowBanner) obj;
            if (info.getBanners() == null || info.getBanners().size() == 0) {
                return null;
            }
            if (convertView instanceof MultiRowBannerHolder) {
                itemView = (MultiRowBannerHolder) convertView;
                itemView.setData(info);
                itemView.resetPages();
            } else {
                itemView = new MultiRowBannerHolder(getActivity(), info, this, false, new AdapterPositionIdProvider());
            }
            if (this.tabPage != null) {
                this.tabPage.registerView(itemView.getPagerView());
            }
            itemView.setPosition(position);
            itemView.refresh();
        }
        return itemView;
    }

    /**
     * Type 5. A new holder's group id is fixed to the position it was built at, because the
     * anonymous override captures position; a recycled holder keeps reporting that first position.
     */
    protected BindableView createAppGroupRowItem(final int position, BindableView convertView) {
        Object obj = getItem(position);
        ModuleHolder itemView = null;
        if (obj instanceof ModuleInfo) {
            ModuleInfo info = (ModuleInfo) obj;
            List<ModuleInfo> appInfos = info.getChildren();
            if (convertView instanceof ModuleHolder) {
                itemView = (ModuleHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new ModuleHolder(getActivity(), getListView(), info, this, false) {
                    @Override
                    public long getGroupId() {
                        return FeatureListAdapter3.this.getModuleStatId(position);
                    }
                };
                itemView.setItemViewListener((BaseInfoCard.ItemViewListener) this);
            }
            // The paging indicator and scrolling are on only with two or more children; null or a
            // single child turns both off. Example: three children turn both on.
            if (appInfos == null || appInfos.size() < 2) {
                itemView.setIndicatorVisible(false);
                itemView.setScrollEnabled(false);
            } else {
                if (appInfos.size() >= 2) {
                    itemView.setIndicatorVisible(true);
                    itemView.setScrollEnabled(true);
                }
            }
            itemView.setPosition(position);
        }
        return itemView;
    }

    /**
     * Serves types 15, 16, 20 and 22. For item type 26 the style picks the holder: 1 gives a
     * SingleAppHolder, 4 a PostHolder, and any other style a SingleAppCardHolder. Item type 29
     * always uses SingleAppHolderWide. New holders report sub-item stat ids for the position they
     * were built at.
     */
    public BindableView createSingleAppBanner(final int position, BindableView convertView) {
        Object obj = getItem(position);
        SingleAppHolder itemView = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner info = (SingleAppBanner) obj;
            if (info.getType() == 26) {
                if (info.getStyle() == 1) {
                    // The other three holder classes are assigned to this SingleAppHolder
                    // variable, so they are its subclasses, and a style-1 banner reuses any of
                    // them when it is recycled.
                    if (convertView instanceof SingleAppHolder) {
                        itemView = (SingleAppHolder) convertView;
                        itemView.setData(info);
                    } else {
                        itemView = new SingleAppHolder(this.context, getListView(), info, false, false, this) {
                            @Override
                            public long getItemId(int subPosition) {
                                return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                            }
                        };
                    }
                    // Styles 1 and 4 and item type 29 are pinned through isItemEmphasized; the
                    // card style is not.
                    itemView.setPinned(isItemEmphasized(position));
                } else if (info.getStyle() == 4) {
                    if (convertView instanceof PostHolder) {
                        itemView = (PostHolder) convertView;
                        itemView.setData(info);
                    } else {
                        itemView = new PostHolder(this.context, getListView(), info, false, false, this) {
                            @Override
                            public long getItemId(int subPosition) {
                                return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                            }
                        };
                    }
                    itemView.setPinned(isItemEmphasized(position));
                    ((PostHolder) itemView).setData(info);
                } else {
                    if (convertView instanceof SingleAppCardHolder) {
                        itemView = (SingleAppCardHolder) convertView;
                        itemView.setData(info);
                    } else {
                        itemView = new SingleAppCardHolder(this.context, getListView(), info, false, false, this) {
                            @Override
                            public long getItemId(int subPosition) {
                                return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                            }
                        };
                    }
                }
            } else if (info.getType() == 29) {
                if (convertView instanceof SingleAppHolderWide) {
                    itemView = (SingleAppHolderWide) convertView;
                    itemView.setData(info);
                } else {
                    itemView = new SingleAppHolderWide(this.context, getListView(), info, false, false, this) {
                        @Override
                        public long getItemId(int subPosition) {
                            return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                        }
                    };
                }
                itemView.setPinned(isItemEmphasized(position));
            }
            // setData runs again for every branch after the holder has been chosen.
            itemView.setData(info);
            itemView.setPosition(position);
        }
        return itemView;
    }

    /**
     * Type 11, the banners that carry a badge. New holders report this adapter as their item-view
     * listener.
     */
    protected BindableView createAppItemPlain(final int position, BindableView convertView) {
        Object obj = getItem(position);
        AppHolder itemView = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner appInfo = (SingleAppBanner) obj;
            if (convertView instanceof AppHolder) {
                itemView = (AppHolder) convertView;
                itemView.setData(appInfo);
            } else {
                itemView = new AppHolder(getActivity(), getListView(), appInfo, false, false, this) {
                    @Override
                    public long getItemId(int subPosition) {
                        return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                    }
                };
                itemView.setItemViewListener((BaseInfoCard.ItemViewListener) this);
            }
            itemView.setPosition(position);
        }
        return itemView;
    }

    protected BindableView createAppItemWithClick(final int position, BindableView convertView) {
        Object obj = getItem(position);
        AppItemHolder itemView = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner appInfo = (SingleAppBanner) obj;
            // A recycled view is reused only when it is an AppItemHolder and not an AppHolder, so
            // an AppHolder row from type 11 is never turned into a type-4 row.
            if (!(convertView instanceof AppItemHolder) || (convertView instanceof AppHolder)) {
                itemView = new AppItemHolder(getActivity(), getListView(), appInfo, this) {
                    @Override
                    public long getItemId(int subPosition) {
                        return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                    }
                };
                itemView.setItemViewListener((BaseInfoCard.ItemViewListener) this);
            } else {
                itemView = (AppItemHolder) convertView;
                itemView.setData(appInfo);
            }
            itemView.setPosition(position);
        }
        return itemView;
    }

    /**
     * Type 12. The holder receives this adapter before the info in its constructor and is
     * refreshed after its position is set.
     */
    private BindableView createTopicItem(final int positon, BindableView convertView) {
        Object object = getItem(positon);
        TopicHolder holder = null;
        if (object instanceof RecommendInfo) {
            final RecommendInfo info = (RecommendInfo) object;
            if (convertView instanceof TopicHolder) {
                holder = (TopicHolder) convertView;
                holder.setData(info);
            } else {
                holder = new TopicHolder(this.context, getListView(), false, false, this, info) {
                    @Override
                    public long getItemId(int subPosition) {
                        return FeatureListAdapter3.this.getItemStatId(positon, subPosition);
                    }
                };
            }
            holder.setPosition(positon);
            holder.refresh();
        }
        return holder;
    }

    /**
     * Type 14; game rows get their position but are not refreshed here.
     */
    private BindableView createGameItem(final int position, BindableView convertView) {
        Object object = getItem(position);
        GameHolder holder = null;
        if (object instanceof GameListItem) {
            final GameListItem info = (GameListItem) object;
            if (convertView instanceof GameHolder) {
                holder = (GameHolder) convertView;
                holder.setData(info);
            } else {
                holder = new GameHolder(this.context, getListView(), info, false, false, this) {
                    @Override
                    public long getItemId(int subPosition) {
                        return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                    }
                };
            }
            holder.setPosition(position);
        }
        return holder;
    }

    /**
     * Type 13. Besides building the row, it resets the holder's state and background on every
     * bind.
     */
    private BindableView createSubjectItemView(final int position, BindableView convertView) {
        Object object = getItem(position);
        SubjectHolder itemView = null;
        if (object instanceof SubjectItem) {
            SubjectItem info = (SubjectItem) object;
            if (convertView instanceof SubjectHolder) {
                itemView = (SubjectHolder) convertView;
                // A recycled holder is given the result of SubjectItem.copyOf(info), while a new
                // holder gets info itself.
                itemView.setData(SubjectItem.copyOf(info));
            } else {
                final int i = position;
                itemView = new SubjectHolder(this.context, getListView(), this, info, false, false) {
                    @Override
                    public long getItemId(int subPosition) {
                        return FeatureListAdapter3.this.getItemStatId(i, subPosition);
                    }

                    // Reads the item now at the holder's current position, not the one bound at creation, and copies
                    // the subscription fields onto it. The entry in w with the same g(), if there
                    // is one, is then replaced by it.
                    @Override
                    protected void onSubscribed(SubscribeInfo subscribeInfo) {
                        Object object = FeatureListAdapter3.this.getItem(getPosition());
                        if (object instanceof SubjectItem) {
                            SubjectItem newSubjectItem = (SubjectItem) object;
                            newSubjectItem.setSubscribeCount(subscribeInfo.getSubscribeCount());
                            newSubjectItem.setSubscribeState(subscribeInfo.getState());
                            newSubjectItem.setSubscribeText(subscribeInfo.getStateText());
                            if (FeatureListAdapter3.this.features != null) {
                                int pos = -1;
                                for (int j = 0; j < FeatureListAdapter3.this.features.size(); j++) {
                                    if (android.text.TextUtils.equals(FeatureListAdapter3.this.features.get(j).getId(), newSubjectItem.getId())) {
                                        pos = j;
                                        break;
                                    }
                                }
                                if (-1 != pos) {
                                    FeatureListAdapter3.this.features.set(pos, newSubjectItem);
                                }
                            }
                        }
                    }
                };
            }
            itemView.setPosition(position);
            itemView.refresh();
            // The updateState call is handed to the activity's UI runner, while resetState, the
            // bg_list_item background, invalidate and refreshLayout all run in this call.
            final SubjectHolder holder = itemView;
            this.context.runOnUi(new Runnable() {
                @Override
                public void run() {
                    holder.updateState();
                }
            });
            itemView.resetState();
            itemView.getRootView().setBackgroundDrawable(this.context.getDrawableRes(R.drawable.bg_list_item));
            itemView.getRootView().invalidate();
            itemView.refreshLayout();
        }
        return itemView;
    }

    private BindableView createCategoryItem(final int position, BindableView convertView) {
        Object object = getItem(position);
        CategoryHolder itemView = null;
        if (object instanceof CategoryItem) {
            CategoryItem info = (CategoryItem) object;
            if (convertView instanceof CategoryHolder) {
                itemView = (CategoryHolder) convertView;
                itemView.setData(info);
            } else {
                itemView = new CategoryHolder(this.context, getListView(), this, info, false, false) {
                    @Override
                    public long getItemId(int subPosition) {
                        return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                    }
                };
            }
            itemView.setPosition(position);
            itemView.refresh();
        }
        return itemView;
    }

    /**
     * Rating changes are accepted and ignored here.
     */
    @Override
    public void onRatingChanged(int i, long j, RatingInfo ratingInfo) {
    }

    @Override
    protected void applyRatings(List<? extends BannerEntry> list) {
        // Passes the entries on to onEntriesLoaded, which does nothing unless a subclass overrides
        // it.
        onEntriesLoaded(list);
    }

    /**
     * Builds app rows for any AppInfo item. A recycled AppCardBase is re-bound, and a new one gets
     * this adapter as item listener plus the onAppItemCreated hook. bindAppItem then fills its
     * texts, ribbons and progress on every bind.
     */
    protected BindableView createAppInfoItem(final int position, BindableView convertView) {
        Object obj = getItem(position);
        AppCardBase itemView = null;
        if (obj instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) obj;
            if (convertView instanceof AppCardBase) {
                itemView = (AppCardBase) convertView;
                itemView.setData(appInfo);
            } else {
                if (this.viewMode == 33) {
                    itemView = new AppCardBase(getActivity(), this, appInfo, 33, this.pendingIds);
                } else {
                    itemView = new AppCardBase(getActivity(), this, appInfo);
                }
                itemView.setItemListener((BaseItem.ItemListener) this);
                onAppItemCreated(position, itemView, appInfo);
            }
            itemView.setPosition(position);
            // The content background is compared by identity with the last one seen. On a change
            // the field takes the new drawable and the card gets ImageUtils.copyDrawable of
            // bg_list_item as its background.
            Drawable drawable = itemView.getContentView().getBackground();
            if (drawable != this.itemBackground) {
                this.itemBackground = drawable;
                itemView.setItemBackground(ImageUtils.copyDrawable(getActivity().getDrawableRes(R.drawable.bg_list_item)));
            }
            bindAppItem(position, itemView, appInfo);
        }
        return itemView;
    }

    /**
     * Called only for newly built cards, not for recycled ones.
     */
    protected void onAppItemCreated(int i, AppCardBase appCardBase, AppInfo obj) {
    }

    /**
     * Both ribbon flags default to false, so applyRibbons gives every card a null icon array
     * unless a subclass enables them.
     */
    protected boolean isOfficialRibbonEnabled() {
        return false;
    }

    protected boolean isRecommendRibbonEnabled() {
        return false;
    }

    /**
     * Picks the badges shown next to the app name. An official app with showOfficial gets the
     * official badge, plus the recommend badge when it is also recommended and showRecommend is
     * set. An official app without showOfficial, or a non-official recommended app, gets only the
     * recommend badge when showRecommend is set, and null otherwise. Any other app gets null.
     * setIcons is always called, and the bitmaps are decoded again on each call.
     */
    public static void applyRibbons(int featuredId, AppCardBase holder, AppInfo appInfo, boolean showOfficial, boolean showRecommend) {
        Bitmap[] ribbons = null;
        if (appInfo.isOfficial()) {
            if (showOfficial) {
                if (appInfo.isRecommended()) {
                    if (showRecommend) {
                        ribbons = new Bitmap[]{BitmapFactory.decodeResource(MarketApplication.getInstance().getResources(), R.drawable.ic_offical), BitmapFactory.decodeResource(MarketApplication.getInstance().getResources(), R.drawable.ic_recommend)};
                    } else {
                        ribbons = new Bitmap[]{BitmapFactory.decodeResource(MarketApplication.getInstance().getResources(), R.drawable.ic_offical)};
                    }
                } else {
                    ribbons = new Bitmap[]{BitmapFactory.decodeResource(MarketApplication.getInstance().getResources(), R.drawable.ic_offical)};
                }
            } else if (appInfo.isRecommended() && showRecommend) {
                ribbons = new Bitmap[]{BitmapFactory.decodeResource(MarketApplication.getInstance().getResources(), R.drawable.ic_recommend)};
            }
            holder.setIcons(ribbons, appInfo.getAppName());
        } else if (appInfo.isRecommended()) {
            if (showRecommend) {
                ribbons = new Bitmap[]{BitmapFactory.decodeResource(MarketApplication.getInstance().getResources(), R.drawable.ic_recommend)};
            }
            holder.setIcons(ribbons, appInfo.getAppName());
        } else {
            holder.setIcons(null, appInfo.getAppName());
        }
    }

    /**
     * Fills a card in a fixed order: ribbons, resetViews, subtitle, extra text, brief with no
     * drawable, subtitle colour item_content, default extra colour, and finally the download
     * progress that DownloadManager holds for the app id.
     */
    protected void bindAppItem(int i, AppCardBase appCardBase, AppInfo appInfo) {
        applyRibbons(i, appCardBase, appInfo, isOfficialRibbonEnabled(), isRecommendRibbonEnabled());
        appCardBase.resetViews();
        appCardBase.setSubtitle(getAppDescription(i, appInfo));
        appCardBase.setExtraText(getAppExtraText(i, appInfo));
        appCardBase.setBrief(appInfo.getBrief(), (Drawable) null);
        appCardBase.setSubtitleColor(getActivity().loadColor(R.color.item_content));
        appCardBase.setExtraColor(appCardBase.getDefaultColor());
        appCardBase.setDownloadProgress(DownloadManager.getInstance(getActivity()).getProgress(appInfo.getId()));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // ClickGuard.isFastClick(1000) is checked first and inserted banners second. That is why banners
        // still open when t is empty, while AppInfo rows need t to be non-empty.
        if (ClickGuard.isFastClick(1000) || handleBannerItemClick(position) || items.size() == 0) {
            return;
        }
        // ListView header views are subtracted to turn the list position into a data position; any
        // other AbsListView position is used as given.
        AbsListView listView = getListView();
        MarketBaseActivity activity = getActivity();
        if (listView instanceof ListView) {
            position -= ((ListView) listView).getHeaderViewsCount();
        }
        Object itemData = getItem(position);
        // For an AppInfo row, the position is stored on the app and details open unless clicks are
        // disabled. The app is recorded in AppCache even when clicks are disabled.
        if (itemData instanceof AppInfo && activity != null) {
            AppInfo appInfo = (AppInfo) itemData;
            appInfo.setPosition(position);
            if (!appInfo.isClickDisabled()) {
                Analytics.onEvent(getAppClickStatId());
                openAppDetails(appInfo);
            }
            AppCache.getInstance().record(appInfo);
        }
    }

    /**
     * Detail type 2 opens web details through FeatureListAdapter2. Any other type opens
     * AppDetailsActivity with EXTRA_DATA_TYPE 1 and the app as EXTRA_DATA.
     */
    public void openAppDetails(AppInfo app) {
        if (app.getDetailType() == 2) {
            FeatureListAdapter2.openWebDetails(getActivity(), app);
            return;
        }
        Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
        intent.putExtra("EXTRA_DATA_TYPE", 1);
        intent.putExtra("EXTRA_DATA", app);
        getActivity().startActivity(intent);
    }

    /**
     * Takes the raw list position and strips the ListView header views itself. Any AppListItem is
     * logged, counted with getItemStatId(position, 0) and recorded in AppCache before the type
     * switch, so these steps run even for types that then return false. Dispatch always passes
     * source 1 and the item's id.
     */
    public boolean handleBannerItemClick(int position) {
        if (getListView() instanceof ListView) {
            position -= ((ListView) getListView()).getHeaderViewsCount();
        }
        Object obj = getItem(position);
        if (!(obj instanceof AppListItem)) {
            return false;
        }
        AppListItem appListItem = (AppListItem) obj;
        Logger.error("handleOnBannerItemClick");
        Analytics.onEvent(getItemStatId(position, 0));
        AppCache.getInstance().record(appListItem);
        // Types 4 and 11 open the banner's own target; 6, 29 and 30 open the item's target; 12,
        // 13, 14 and 19 first send their own analytics event and then dispatch with this.context.
        switch (getItemViewType(position)) {
            case 4:
            case 11:
                SingleAppBanner item = (SingleAppBanner) appListItem;
                this.dispatcher.dispatch(item.getTarget(), position, getActivity(), 1, item.getId());
                return true;
            case 6:
            case 29:
            case 30:
                this.dispatcher.dispatch(appListItem.getTarget(), position, getActivity(), 1, appListItem.getId());
                return true;
            case 12:
                Analytics.onEvent(TopicHolder.getStatId((RecommendInfo) appListItem));
                this.dispatcher.dispatch(appListItem.getTarget(), position, this.context, 1, appListItem.getId());
                return true;
            case 13:
                Analytics.onEvent(25165839L);
                this.dispatcher.dispatch(appListItem.getTarget(), position, this.context, 1, appListItem.getId());
                return true;
            case 14:
                Analytics.onEvent(25165835L);
                this.dispatcher.dispatch(appListItem.getTarget(), position, this.context, 1, appListItem.getId());
                return true;
            case 19:
                Analytics.onEvent(25165844L);
                this.dispatcher.dispatch(appListItem.getTarget(), position, this.context, 1, appListItem.getId());
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onItemAction(BaseItem<?> item) {
        // Only AppCardBase items are handled, and the action reported by the card picks the
        // DownloadManager call. Download and update send a stat from statIdFor and store the row
        // position on the app before starting. A download of detail type 2 opens web details
        // instead. Pause and pause-while-waiting both pause, and retry sends actionStatId before
        // resuming.
        if (item instanceof AppCardBase) {
            AppCardBase appCardBase = (AppCardBase) item;
            final AppInfo appInfo = appCardBase.getData();
            long oid = appInfo.getId();
            switch (appCardBase.getAction()) {
                case AppCardBase.ACTION_DOWNLOAD:
                    appInfo.setPosition(item.getPosition());
                    if (appInfo.getDetailType() == 2) {
                        FeatureListAdapter2.openWebDetails(getActivity(), appInfo);
                        break;
                    }
                    Analytics.onEvent(statIdFor(appCardBase.getAction(), item.getPosition()));
                    getDownloadManager().startDownload(getActivity(), appInfo);
                    break;
                case AppCardBase.ACTION_PAUSE:
                    getDownloadManager().pause(oid);
                    break;
                case AppCardBase.ACTION_INSTALL:
                    getDownloadManager().install(oid);
                    break;
                case AppCardBase.ACTION_OPEN:
                    getActivity().launchApp(appInfo.getPackageName(), appInfo.getId());
                    // For launch type 3, once the app is launched a background task asks
                    // AccountStore for the app's state. When that state is non-zero, it reloads
                    // the DownloadManager tasks and cancels that app's download.
                    if (appInfo.getLaunchType() == 3) {
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (AccountStore.getInstance(FeatureListAdapter3.this.getActivity()).getState(appInfo.getId()) != 0) {
                                    DownloadManager.getInstance(FeatureListAdapter3.this.getActivity()).reloadTasks();
                                    DownloadManager.getInstance(FeatureListAdapter3.this.appContext).cancelDownload(appInfo.getId());
                                }
                            }
                        });
                        break;
                    }
                    break;
                case AppCardBase.ACTION_UPDATE:
                    Analytics.onEvent(statIdFor(appCardBase.getAction(), item.getPosition()));
                    appInfo.setPosition(item.getPosition());
                    getDownloadManager().startDownload(getActivity(), appInfo);
                    break;
                case AppCardBase.ACTION_RESUME:
                    getDownloadManager().resume(oid);
                    break;
                case AppCardBase.ACTION_PAUSE_WAITING:
                    getDownloadManager().pause(oid);
                    break;
                case AppCardBase.ACTION_RETRY:
                    Analytics.onEvent(actionStatId(appCardBase.getAction()));
                    appInfo.setPosition(item.getPosition());
                    getDownloadManager().resume(oid);
                    break;
                case AppCardBase.ACTION_VALIDATE:
                    getDownloadManager().validate(oid);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Defaults to actionStatId, which ends at getViewStatCode and gives -1 unless a subclass
     * overrides one of them.
     */
    protected int statIdFor(int actionId, int position) {
        return actionStatId(actionId);
    }

    protected int actionStatId(int actionId) {
        return getReportTypeId(actionId);
    }

    /**
     * Passes a null event, so the card's updateStatus receives null.
     */
    private void refreshItemById(long appId) {
        refreshAppItemsById(appId, null);
    }

    /**
     * Walks the live holders from getItemsSnapshot. Each holder is first offered to
     * dispatchItemRefresh, and only when that returns false does an AppCardBase with the same app
     * id get its status and subtitle redrawn on the UI thread. An IndexOutOfBoundsException during
     * the walk is logged and ends the pass.
     */
    private void refreshAppItemsById(long appId, final Integer updateItemByEvent) {
        try {
            List<BindableView> views = getItemsSnapshot();
            for (int i = 0; i < views.size(); i++) {
                final BindableView view = views.get(i);
                if (!dispatchItemRefresh(appId, view)) {
                    if (view instanceof AppCardBase) {
                        final AppCardBase appCardBase = (AppCardBase) view;
                        final AppInfo appInfo = appCardBase.getData();
                        if (appId == appInfo.getId()) {
                            getActivity().runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    appCardBase.updateStatus(updateItemByEvent);
                                    appCardBase.setSubtitle(FeatureListAdapter3.this.getAppDescription(appCardBase.getPosition(), appInfo));
                                }
                            });
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.error(e);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Stores the latest scroll window after the base has handled the event.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    protected int loadPage(List<BannerEntry> list, List<AppListItem> list1, int i, int i2) {
        // resetOffset runs before each page request; by default it only reads getDataCount.
        resetOffset();
        return parseData(list, list1, i, i2);
    }

    /** Sends the page's request (createRequest) into the lists; its status. */
    protected int parseData(List<BannerEntry> list, List<AppListItem> list1, int i, int i2) {
        // Example: with startOffset at 40, a request that returns STATUS_OK and a response size of
        // 20 moves startOffset to 60. A failed status leaves startOffset at 40 but still replaces
        // mStartIndex with the request's value.
        int s;
        BaseRequest request = createRequest(list, list1, i, i2);
        if (request == null) {
            s = BaseRequest.STATUS_OK;
        } else {
            s = request.execute();
        }
        if (request != null) {
            this.mStartIndex = request.getStartIndex();
            Logger.debug("getMoreData  mStartIndex " + this.mStartIndex);
        }
        if (s == BaseRequest.STATUS_OK) {
            startOffset += getResponseSize(list, list1);
        }
        return s;
    }

    @Override
    protected int getStartIndex(int i, int i2) {
        if (this.mStartIndex != null && this.mStartIndex.get() > 0) {
            return this.mStartIndex.get();
        }
        int start = getRequestStart();
        return start >= 0 ? start : super.getStartIndex(i, i2);
    }

    /**
     * True means the view was fully handled, and the caller then skips its AppCardBase test. The
     * BannerView and TaskPushInfo refreshes are posted but still return false.
     */
    protected boolean dispatchItemRefresh(long appId, BindableView view) {
        if (refreshBannerHolder(view)) {
            return true;
        }
        final BindableView holder;
        // VideoCardHolder and ForumScanItemView get a download refresh for this id and end the
        // caller's handling. BannerView is updated for the id, but the caller still goes on to its
        // AppCardBase test.
        if (view instanceof VideoCardHolder) {
            holder = view;
            final long j = appId;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((VideoCardHolder) holder).refreshDownload(j);
                }
            });
            return true;
        } else if (view instanceof BannerView) {
            holder = view;
            final long j = appId;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((BannerView) holder).updateItemsById(j);
                }
            });
        } else if (view instanceof ForumScanItemView) {
            holder = view;
            final long j = appId;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((ForumScanItemView) holder).refreshDownload(j);
                }
            });
            return true;
        } else if (view instanceof TaskPushInfo) {
            holder = view;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((TaskPushInfo) holder).refreshView();
                }
            });
        }
        return false;
    }

    /**
     * Same dispatch keyed by a string rather than an id. TaskPushInfo gets no refresh on this path,
     * and BannerView returns false after posting.
     */
    protected boolean dispatchItemRefresh(String url, BindableView view) {
        if (refreshBannerHolder(view)) {
            return true;
        }
        final BindableView param;
        // With a package key, VideoCardHolder and ForumScanItemView refresh that package and
        // return true, while BannerView updates by key and returns false.
        if (view instanceof VideoCardHolder) {
            param = view;
            final String str = url;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((VideoCardHolder) param).refreshPackage(str);
                }
            });
            return true;
        } else if (view instanceof BannerView) {
            param = view;
            final String str = url;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((BannerView) param).updateItemsByKey(str);
                }
            });
        } else if (view instanceof ForumScanItemView) {
            param = view;
            final String str = url;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((ForumScanItemView) param).refreshPackage(str);
                }
            });
            return true;
        } else {
            return false;
        }
        return false;
    }

    // Returns true for banner-style holders, which refresh themselves on the UI thread
    protected boolean refreshBannerHolder(BindableView view) {
        // AppHolder, VideoItemHolder, the three single-app holders and AppItemHolder always return
        // true. Their refresh is posted only when data is present and, for AppHolder and
        // AppItemHolder, of type 1, or for VideoItemHolder of type 32. ModuleHolder returns true
        // with no refresh. MultiRowBanner, subject, TaskPushInfo and promo holders are redrawn
        // whole, whatever id or package caused the event; anything else returns false.
        if (view instanceof AppHolder) {
            final AppHolder holder = (AppHolder) view;
            if (holder.getData() != null && holder.getData().getType() == 1) {
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        holder.refresh();
                    }
                });
            }
        } else if (view instanceof VideoItemHolder) {
            final VideoItemHolder videoHolder = (VideoItemHolder) view;
            if (videoHolder.getData() != null && videoHolder.getData().getType() == 32) {
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        videoHolder.refresh();
                    }
                });
            }
        } else if ((view instanceof SingleAppHolderWide) || (view instanceof SingleAppCardHolder) || (view instanceof SingleAppHolder)) {
            final AppItemHolder itemHolder = (AppItemHolder) view;
            if (itemHolder.getData() != null) {
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        itemHolder.refresh();
                    }
                });
            }
        } else if (view instanceof AppItemHolder) {
            final AppItemHolder appItemHolder = (AppItemHolder) view;
            if (appItemHolder.getData() != null && appItemHolder.getData().getType() == 1) {
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        appItemHolder.refresh();
                    }
                });
            }
        } else if (view instanceof ModuleHolder) {
            return true;
        } else {
            if (view instanceof MultiRowBannerHolder) {
                final MultiRowBannerHolder holder22 = (MultiRowBannerHolder) view;
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        holder22.updateState();
                    }
                });
                return true;
            } else if (view instanceof SubjectHolder) {
                final SubjectHolder subjectHolder = (SubjectHolder) view;
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        subjectHolder.updateState();
                    }
                });
                return true;
            } else if (view instanceof TaskPushInfo) {
                final TaskPushInfo pushInfo = (TaskPushInfo) view;
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        pushInfo.update(null);
                    }
                });
                return true;
            } else if (view instanceof PromoHolder) {
                final PromoHolder promoHolder = (PromoHolder) view;
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        promoHolder.refresh();
                    }
                });
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    private void refreshItemByName(String name) {
        // Passes a null event, so a matching card's updateStatus receives null.
        refreshAppItemsByName(name, null);
    }

    /**
     * A null name does nothing. Cards are matched on package name and only their status is
     * redrawn; unlike the by-id path, the subtitle is not read again.
     */
    private void refreshAppItemsByName(String name, final Integer updateItemByEvent) {
        if (name != null) {
            try {
                List<BindableView> items = getItemsSnapshot();
                for (int i = 0; i < items.size(); i++) {
                    final BindableView view = items.get(i);
                    if (!dispatchItemRefresh(name, view)) {
                        if (view instanceof AppCardBase) {
                            final AppCardBase appCardBase = (AppCardBase) view;
                            if (name.equals(appCardBase.getData().getPackageName())) {
                                getActivity().runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        appCardBase.updateStatus(updateItemByEvent);
                                    }
                                });
                            }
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
        // A change to a download's info redraws only the rows for that app id.
        refreshItemById(info.getId());
    }

    /**
     * When AppSettings.getInstance(getContext()).isSilentInstallEnabled() holds, events with subscribes of 5 are ignored. A single id
     * refreshes that row only. Several ids, or none, fall back to v().
     */
    @Override
    public void onDownloadStateChanged(long[] ids, int state, int previousState) {
        // Example: a STATE_DOWNLOADED event with silent install on does nothing. Ids {7} redraw
        // only app 7, while ids {7, 9}, or no ids at all, redraw the visible rows.
        if (!AppSettings.getInstance(getContext()).isSilentInstallEnabled() || state != DownloadManager.STATE_DOWNLOADED) {
            if (ids.length == 1) {
                refreshItemById(ids[0]);
            } else {
                refreshVisibleItems();
            }
        }
    }

    @Override
    public void onDownloadProgress(long appId, long current, long total) {
        // Each progress tick redraws the rows of that app, through the same id walk as a state
        // change.
        refreshItemById(appId);
    }

    private boolean hasFirstItemKind() {
        List<BindableView> views = getItemsSnapshot();
        // False when the snapshot is null or empty; otherwise ItemViewFactory judges the first
        // holder.
        return (views == null || views.size() <= 0) ? false : ItemViewFactory.hasExpectedKind(views.get(0));
    }

    @Override
    public void onDownloadsRemoved(long[] appIds) {
        // Before the visible rows are redrawn, the first holder, when it is of the expected kind,
        // is passed to the string dispatch with a null key.
        if (hasFirstItemKind()) {
            dispatchItemRefresh((String) null, getItemsSnapshot().get(0));
        }
        refreshVisibleItems();
    }

    @Override
    public void onPackageInstalled(PackageInfo packageInfo, boolean replaced) {
        // An installed package is handled exactly like an added one.
        onPackageAdded(packageInfo, replaced);
    }

    /** A package was installed: its rows show their new state. */
    public void onPackageAdded(PackageInfo packageInfo, boolean replaced) {
        // Redraws the rows whose package name matches; replaced is not consulted.
        refreshItemByName(packageInfo.packageName);
    }

    @Override
    public void onPackageRemoved(String packageName, boolean replaced) {
        // Redraws the rows of the removed package, through the same name walk as an install.
        refreshItemByName(packageName);
    }

    @Override
    public void onAppUpdateChecked(int resultCode, int resultCode2, String apkId, boolean isAutoUpdate) {
        // The result of an update check is not inspected; every visible row is redrawn.
        refreshVisibleItems();
    }

    @Override
    public void onUpdateCountChanged(int appId) {
    }

    @Override
    public void onAppStateChanged(long appId) {
        // An app state change redraws only the rows for that app id.
        refreshItemById(appId);
    }

    @Override
    public void onAppInstalled(long appId, boolean dismiss) {
        // A dismissed install leaves the rows as they are; otherwise the app's rows are redrawn.
        if (!dismiss) {
            refreshItemById(appId);
        }
    }

    @Override
    public void onAppUpdated(long appId) {
        // An updated app redraws only the rows for its id.
        refreshItemById(appId);
    }

    protected CharSequence getAppExtraText(int position, AppInfo pos) {
        // Defaults to getDownloadText, which returns null here.
        return getDownloadText(position, pos);
    }

    protected int getAppClickStatId() {
        // Leads through getReportPageId to getItemStatCode, so the click event is -1 unless a
        // subclass overrides one of them.
        return getReportPageId();
    }

    @Override
    public int getExtraViewTypeCount() {
        // Equals getTypeCount, which is the base count plus 48.
        return getTypeCount();
    }

    /**
     * Maps an item's server type to a row view type, and -1 means no mapping, after which
     * getDataViewType falls back to the entry's own type. Several branches cast the item to the
     * class its type implies (SingleAppBanner, MultiRowBanner, BannerData, RankListInfo) without
     * checking it.
     */
    protected int resolveViewType(AppListItem appListItem) {
        if (appListItem != null) {
            switch (appListItem.getType()) {
                case 1:
                case 2:
                    // A type 1 or 2 banner with a badge text becomes 11 (createAppItemPlain);
                    // without one it becomes 4 (createAppItemWithClick).
                    return !StringUtils.isEmpty(((SingleAppBanner) appListItem).getBadge()) ? 11 : 4;
                case 8:
                case 9:
                    // Layout 0 gives 6, layout 1 gives 29 and layout 2 gives 30; any other layout
                    // ends at -1.
                    MultiRowBanner multiRowBanner = (MultiRowBanner) appListItem;
                    if (multiRowBanner.getLayoutType() == 0) {
                        return 6;
                    }
                    if (multiRowBanner.getLayoutType() == 1) {
                        return 29;
                    }
                    if (multiRowBanner.getLayoutType() == 2) {
                        return 30;
                    }
                    break;
                case 10:
                    return 7;
                case 11:
                    return 8;
                case 12:
                    return 5;
                case 19:
                    return 10;
                case 20:
                    return 9;
                case 21:
                    return 12;
                case 22:
                    return 13;
                case 23:
                    return 14;
                case 25:
                    return 19;
                case 26:
                    // Style 1 gives 15, style 4 gives 22 and any other style gives 16.
                    SingleAppBanner banner = (SingleAppBanner) appListItem;
                    if (banner.getStyle() == 1) {
                        return 15;
                    }
                    if (banner.getStyle() == 4) {
                        return 22;
                    }
                    return 16;
                case 27:
                    return 17;
                case 28:
                    return 18;
                case 29:
                    return 20;
                case 30:
                    return 21;
                case 31:
                    return 23;
                case 32:
                    return 24;
                case 33:
                    return 28;
                case 34:
                    return getSingleAppViewType(appListItem);
                case 35:
                    return 31;
                case 36:
                    return 32;
                case 38:
                    return 44;
                case 39:
                    return 45;
                case 40:
                    return 39;
                case 41:
                    // Example: one app with isMultiple gives 42 and one app without it gives 43;
                    // three apps with isMultiple give 41 and three apps without it give 40.
                    return ((BannerData) appListItem).getApps().size() == 1 ? ((BannerData) appListItem).isMultiple() ? 42 : 43 : ((BannerData) appListItem).isMultiple() ? 41 : 40;
                case 42:
                    // Topic kind 1 gives 34, kind 2 gives 35 and kind 3 gives 33; any other kind,
                    // or a null topic, ends at -1.
                    TopicItem topicItem = ((RankListInfo) appListItem).getTopic();
                    if (topicItem != null) {
                        switch (topicItem.getKind()) {
                            case 1:
                                return 34;
                            case 2:
                                return 35;
                            case 3:
                                return 33;
                            default:
                                break;
                        }
                    }
                    break;
                case 43:
                    // A topic is read only when the target is an AppRankInfo. Kind 0 gives 47 and
                    // stores the topic in topicItems for onProgress; kinds 1, 2 and 3 give 48, 49
                    // and 50.
                    TopicItem topic = appListItem.getTarget() instanceof AppRankInfo ? ((AppRankInfo) appListItem.getTarget()).getTopic() : null;
                    if (topic != null) {
                        if (topic.getKind() == 0) {
                            this.topicItems.put(topic.getId(), topic);
                            return 47;
                        } else if (topic.getKind() == 1) {
                            return 48;
                        } else {
                            if (topic.getKind() == 2) {
                                return 49;
                            }
                            if (topic.getKind() == 3) {
                                return 50;
                            }
                        }
                    }
                    break;
                case 44:
                    return 37;
                case 45:
                    return 38;
                case 46:
                    return 36;
                default:
                    break;
            }
        }
        return -1;
    }

    @Override
    public int getDataViewType(int position) {
        int type = -1;
        int offset = 0;
        if (hasInsertedItems() && this.features != null) {
            for (AppListItem appListItem2 : this.features) {
                if (position == mapPosition(appListItem2.getPosition()) + getHeaderOffset()) {
                    type = getBannerViewType(appListItem2);
                    break;
                } else if (position > mapPosition(appListItem2.getPosition()) + getHeaderOffset() && position != offset) {
                    offset++;
                }
            }
        }
        // An unmapped placed item, or a type of getViewTypeCount()+1 or more, falls back to the
        // entry's own type, and then to the base type when that is -1 too.
        if (type == -1 || type >= getViewTypeCount() + 1) {
            type = getFeedViewType(super.getItem(position - offset));
            if (type == -1) {
                Logger.debug("FeatureListAdapter position=" + position + ",find super [app]");
                type = super.getDataViewType(position);
            }
        }
        return type;
    }

    /**
     * Only SingleAppBanners of item type 34 are mapped: style 1 gives 25, style 4 gives 26 and
     * style 3 gives 27; everything else gives -1.
     */
    public int getSingleAppViewType(AppListItem appListItem) {
        if (appListItem instanceof SingleAppBanner) {
            if (appListItem.getType() != 34) {
                return -1;
            }
            SingleAppBanner banner = (SingleAppBanner) appListItem;
            if (banner.getStyle() == 1) {
                return 25;
            }
            if (banner.getStyle() == 4) {
                return 26;
            }
            if (banner.getStyle() == 3) {
                return 27;
            }
        }
        return -1;
    }

    /**
     * Non-FeedItems, including null, give -1. Type-0 entries give 3, the plain app row, and other
     * entries take their wrapped item's banner type.
     */
    public int getFeedViewType(Object object) {
        if (object == null || !(object instanceof FeedItem)) {
            return -1;
        }
        FeedItem feedItem = (FeedItem) object;
        return feedItem.getType() == 0 ? 3 : getBannerViewType(feedItem.getItem());
    }

    /**
     * Uses the same slot walk as getDataViewType. A position on a slot returns the placed item
     * itself; any other position reads the entry at position minus the slots before it and unwraps
     * it.
     */
    @Override
    public Object getItem(int position) {
        Object object;
        int offset = 0;
        if (hasInsertedItems() && this.features != null) {
            for (AppListItem appListItem2 : this.features) {
                if (position == mapPosition(appListItem2.getPosition()) + getHeaderOffset()) {
                    return appListItem2;
                } else if (position > mapPosition(appListItem2.getPosition()) + getHeaderOffset() && position != offset) {
                    offset++;
                }
            }
        }
        object = unwrapFeedItem(super.getItem(position - offset));
        return object;
    }

    /**
     * Returns non-FeedItems, including null, unchanged. A type-0 entry gives its AppInfo, and any
     * other entry gives its wrapped item.
     */
    public Object unwrapFeedItem(Object object) {
        if (object == null || !(object instanceof FeedItem)) {
            return object;
        }
        FeedItem feedItem = (FeedItem) object;
        return feedItem.getType() == 0 ? feedItem.getAppInfo() : feedItem.getItem();
    }

    /**
     * Saves the result, then updates the first subject or follow-group entry whose id equals
     * result.f(): state 2, the subscribe_done text and the value from result.h(). It then
     * refreshes through M().refreshAdapter(this). When w is non-empty, only w is searched, and the method
     * returns even without a match. Otherwise only feed items with a() of 1 are searched.
     */
    @Override
    public void onResult(TaskPushInfo.Result result) {
        if (result != null) {
            // The result is saved through AppSettings before any match is looked for, so it is
            // kept even when no row shows it.
            AppSettings.getInstance(getActivity()).saveResult(result);
            if (hasInsertedItems() && this.features != null) {
                for (AppListItem discoverList : this.features) {
                    if (discoverList instanceof SubjectItem) {
                        SubjectItem subjectItem = (SubjectItem) discoverList;
                        if (result.getSubscribeId() == subjectItem.getSubjectId()) {
                            subjectItem.setSubscribeState(2);
                            subjectItem.setSubscribeText(getActivity().getResString(R.string.subscribe_done));
                            subjectItem.setSubscribeCount(result.getSubscribeCount());
                            getActivity().refreshAdapter(this);
                            return;
                        }
                    } else if (discoverList instanceof SubscribeGroupItem) {
                        SubscribeGroupItem group = (SubscribeGroupItem) discoverList;
                        if (group.getSubscribes() != null) {
                            for (SubscribeInfo info : group.getSubscribes()) {
                                if (result.getSubscribeId() == info.getSubscribeId()) {
                                    info.setState(2);
                                    info.setStateText(getActivity().getResString(R.string.subscribe_done));
                                    info.setSubscribeCount(result.getSubscribeCount());
                                    getActivity().refreshAdapter(this);
                                    return;
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Reached only when there are no placed items. Entries of type 1 are searched, and the
            // first match is updated and ends the method.
            for (FeedItem feedItem : items) {
                if (feedItem.getType() == 1) {
                    AppListItem resultAppList = feedItem.getItem();
                    if (resultAppList instanceof SubjectItem) {
                        SubjectItem subjectItem = (SubjectItem) resultAppList;
                        if (result.getSubscribeId() == subjectItem.getSubjectId()) {
                            subjectItem.setSubscribeState(2);
                            subjectItem.setSubscribeText(getActivity().getResString(R.string.subscribe_done));
                            subjectItem.setSubscribeCount(result.getSubscribeCount());
                            getActivity().refreshAdapter(this);
                            return;
                        }
                    } else if (resultAppList instanceof SubscribeGroupItem) {
                        SubscribeGroupItem followGroupItem = (SubscribeGroupItem) resultAppList;
                        if (followGroupItem.getSubscribes() != null) {
                            for (SubscribeInfo info : followGroupItem.getSubscribes()) {
                                if (result.getSubscribeId() == info.getSubscribeId()) {
                                    info.setState(2);
                                    info.setStateText(getActivity().getResString(R.string.subscribe_done));
                                    info.setSubscribeCount(result.getSubscribeCount());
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

    @Override
    public int getDataCount() {
        // Example: 30 entries, 4 placed items and a hiddenCount of 1 give 33 rows; with no placed
        // items the count is the base count alone.
        if (!hasInsertedItems() || this.features == null) {
            return super.getDataCount();
        }
        return (super.getDataCount() + this.features.size()) - this.hiddenCount;
    }

    protected boolean hasInsertedItems() {
        // True only for a non-null, non-empty features list.
        return this.features != null && this.features.size() > 0;
    }

    public int getItemStatId(int position, int subPosition) {
        // Leads to getClickStatCode, which gives 0 here.
        return getReportItemId(position, subPosition);
    }

    public int getModuleStatId(int position) {
        // Leads to getPositionStatCode, which gives 0 here.
        return getReportPositionId(position);
    }

    public int getBannerStatId() {
        // Leads to getDefaultStatCode, which gives 0 here.
        return getReportDefaultId();
    }

    public void onForumTabBound(ForumTabInfo forumTabInfo, ForumTabHolder holder) {
    }

    public int getFolderStatId() {
        // Leads to getDetailStatCode, which gives 0 here.
        return getReportFooterId();
    }

    public void registerBrowseListener(ShareResultHub.ResultListener listener) {
        // Adds the listener to ShareResultHub; registerListeners calls it with this adapter.
        ShareResultHub.getInstance().addListener(listener);
    }

    public void unregisterBrowseListener(ShareResultHub.ResultListener listener) {
        // Removes the listener from ShareResultHub; unregisterListeners calls it with this
        // adapter.
        ShareResultHub.getInstance().removeListener(listener);
    }

    @Override
    public void notifyItemLiked(long tid, boolean thank) {
        // A like from ShareResultHub is forwarded to onTagPraised.
        onTagPraised(tid, thank);
    }

    /**
     * Adds one like to the first kind-1 ListItem whose target id matches, but only when thank is
     * true, and marks it liked. Both the entries and the placed items are searched, so the same
     * target can be updated once in each list, with a refresh for each match. Example: a like
     * count of 7 becomes 8.
     */
    public void onTagPraised(long tid, boolean thank) {
        for (FeedItem feedItem : getDataList()) {
            AppListItem appListItem = feedItem.getItem();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (tid == item.getTargetId() && item.getKind() == 1 && thank) {
                    item.setLikeCount(item.getLikeCount() + 1L);
                    item.setLiked(true);
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
        if (hasInsertedItems() && this.features != null) {
            for (AppListItem appListItem2 : this.features) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (tid == item.getTargetId() && item.getKind() == 1 && thank) {
                        item.setLikeCount(item.getLikeCount() + 1L);
                        item.setLiked(true);
                        getActivity().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void notifyItemFollowed(long tid) {
        // A follow from ShareResultHub is forwarded to onTagCommented.
        onTagCommented(tid);
    }

    /**
     * Adds one comment to the first kind-1 ListItem with a matching target id, in the entries and
     * again among the placed items, refreshing the adapter for each match.
     */
    public void onTagCommented(long tid) {
        for (FeedItem feedItem : getDataList()) {
            AppListItem appListItem = feedItem.getItem();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (tid == item.getTargetId() && item.getKind() == 1) {
                    item.setCommentCount(item.getCommentCount() + 1);
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
        if (hasInsertedItems() && this.features != null) {
            for (AppListItem appListItem2 : this.features) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (tid == item.getTargetId() && item.getKind() == 1) {
                        item.setCommentCount(item.getCommentCount() + 1);
                        getActivity().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void notifyItemCount(long tid, int status) {
        // A count change from ShareResultHub is forwarded to onPostCommentCountChanged.
        onPostCommentCountChanged(tid, status);
    }

    /**
     * For kind 2 or 3 ListItems, sets the comment count to the given status instead of adding to
     * it; the first match in each list is updated and refreshes the adapter.
     */
    public void onPostCommentCountChanged(long tid, int status) {
        for (FeedItem feedItem : getDataList()) {
            AppListItem appListItem = feedItem.getItem();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (tid == item.getTargetId() && (item.getKind() == 2 || item.getKind() == 3)) {
                    item.setCommentCount(status);
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
        if (hasInsertedItems() && this.features != null) {
            for (AppListItem appListItem2 : this.features) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (tid == item.getTargetId() && (item.getKind() == 2 || item.getKind() == 3)) {
                        item.setCommentCount(status);
                        getActivity().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void notifyItemUpdated(long tid, boolean accept) {
        // An update from ShareResultHub is forwarded to onPostPraised.
        onPostPraised(tid, accept);
    }

    /**
     * For kind 2 or 3 ListItems with a matching target id, the item is always marked liked, but
     * its like count grows only when accept is true. Example: with accept false, a count of 7
     * stays 7 while liked becomes true.
     */
    public void onPostPraised(long tid, boolean accept) {
        for (FeedItem feedItem : getDataList()) {
            AppListItem appListItem = feedItem.getItem();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (tid == item.getTargetId() && (item.getKind() == 2 || item.getKind() == 3)) {
                    if (accept) {
                        item.setLikeCount(item.getLikeCount() + 1L);
                    }
                    item.setLiked(true);
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
        if (hasInsertedItems() && this.features != null) {
            for (AppListItem appListItem2 : this.features) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (tid == item.getTargetId() && (item.getKind() == 2 || item.getKind() == 3)) {
                        if (accept) {
                            item.setLikeCount(item.getLikeCount() + 1L);
                        }
                        item.setLiked(true);
                        getActivity().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Any ListItem, ForumCardInfo or CollectionItem in either list triggers a full M().refreshAdapter(this).
     * ItemViewFactory.a(v, A) runs regardless.
     */
    @Override
    public void onFollowStateChanged() {
        onFollowsChanged();
    }

    /**
     * Scans the entries first and the placed items only when the entries have no match; one hit is
     * enough for a single refresh.
     */
    public void onFollowsChanged() {
        boolean isRefreshList = false;
        for (FeedItem feedItem : getDataList()) {
            AppListItem appListItem = feedItem.getItem();
            if ((appListItem instanceof ListItem) || (appListItem instanceof ForumCardInfo) || (appListItem instanceof CollectionItem)) {
                isRefreshList = true;
                break;
            }
        }
        if (!isRefreshList && hasInsertedItems() && this.features != null) {
            for (AppListItem appListItem2 : this.features) {
                if ((appListItem2 instanceof ListItem) || (appListItem2 instanceof ForumCardInfo) || (appListItem2 instanceof CollectionItem)) {
                    isRefreshList = true;
                    break;
                }
            }
        }
        if (isRefreshList) {
            getActivity().refreshAdapter(this);
        }
        ItemViewFactory.openTarget(this.context, this.headerItem);
    }

    @Override
    public void onFollowsUpdated(boolean login, boolean isFollow, FollowsInfo follow, MarketBaseActivity context) {
        // The follow result is forwarded to onFollowResult.
        onFollowResult(login, isFollow, follow, context);
    }

    /**
     * A refresh is needed for a kind-1 ListItem whose target key equals the follow's package name,
     * or for any ForumCardInfo or CollectionItem. The entries are checked before the placed items,
     * the adapter is refreshed at most once, and ItemViewFactory.openTarget runs on the header
     * item in every case.
     */
    public void onFollowResult(boolean login, boolean isFollow, FollowsInfo follow, MarketBaseActivity context) {
        boolean needRefreshList = false;
        for (FeedItem feedItem : getDataList()) {
            AppListItem appListItem = feedItem.getItem();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (!StringUtils.isEmpty(item.getTargetKey()) && item.getTargetKey().equals(follow.getPackageName()) && item.getKind() == 1) {
                    needRefreshList = true;
                    break;
                }
            } else if ((appListItem instanceof ForumCardInfo) || (appListItem instanceof CollectionItem)) {
                needRefreshList = true;
                break;
            }
        }
        if (!needRefreshList && hasInsertedItems() && this.features != null) {
            for (AppListItem appListItem2 : this.features) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (!StringUtils.isEmpty(item.getTargetKey()) && item.getTargetKey().equals(follow.getPackageName()) && item.getKind() == 1) {
                        needRefreshList = true;
                        break;
                    }
                } else if ((appListItem2 instanceof ForumCardInfo) || (appListItem2 instanceof CollectionItem)) {
                    needRefreshList = true;
                    break;
                }
            }
        }
        if (needRefreshList) {
            getActivity().refreshAdapter(this);
        }
        ItemViewFactory.openTarget(this.context, this.headerItem);
    }

    @Override
    public void notifyFollowsChanged(boolean login, FollowsInfo follow) {
        // The follow state change is forwarded to onFollowStateChanged(login, follow).
        onFollowStateChanged(login, follow);
    }

    /**
     * Uses the same matching as onFollowResult: a kind-1 ListItem keyed by the follow's package
     * name, or any forum card or collection. login is not consulted.
     */
    public void onFollowStateChanged(boolean login, FollowsInfo follow) {
        boolean needRefreshList = false;
        for (FeedItem feedItem : getDataList()) {
            AppListItem appListItem = feedItem.getItem();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (!StringUtils.isEmpty(item.getTargetKey()) && item.getTargetKey().equals(follow.getPackageName()) && item.getKind() == 1) {
                    needRefreshList = true;
                    break;
                }
            } else if ((appListItem instanceof ForumCardInfo) || (appListItem instanceof CollectionItem)) {
                needRefreshList = true;
                break;
            }
        }
        if (!needRefreshList && hasInsertedItems() && this.features != null) {
            for (AppListItem appListItem2 : this.features) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (!StringUtils.isEmpty(item.getTargetKey()) && item.getTargetKey().equals(follow.getPackageName()) && item.getKind() == 1) {
                        needRefreshList = true;
                        break;
                    }
                } else if ((appListItem2 instanceof ForumCardInfo) || (appListItem2 instanceof CollectionItem)) {
                    needRefreshList = true;
                    break;
                }
            }
        }
        if (needRefreshList) {
            getActivity().refreshAdapter(this);
        }
        ItemViewFactory.openTarget(this.context, this.headerItem);
    }

    @Override
    public void notifyTopicChanged() {
        // A topic change is forwarded to onForumsChanged.
        onForumsChanged();
    }

    /**
     * Any ListItem, ForumCardInfo or CollectionItem in either list causes one refresh, and the
     * header item is passed to ItemViewFactory.openTarget in every case.
     */
    public void onForumsChanged() {
        boolean isRefreshList = false;
        for (FeedItem feedItem : getDataList()) {
            AppListItem appListItem = feedItem.getItem();
            if ((appListItem instanceof ListItem) || (appListItem instanceof ForumCardInfo) || (appListItem instanceof CollectionItem)) {
                isRefreshList = true;
                break;
            }
        }
        if (!isRefreshList && hasInsertedItems() && this.features != null) {
            for (AppListItem appListItem2 : this.features) {
                if ((appListItem2 instanceof ListItem) || (appListItem2 instanceof ForumCardInfo) || (appListItem2 instanceof CollectionItem)) {
                    isRefreshList = true;
                    break;
                }
            }
        }
        if (isRefreshList) {
            getActivity().refreshAdapter(this);
        }
        ItemViewFactory.openTarget(this.context, this.headerItem);
    }

    @Override
    public void onForumUpdated(boolean login, boolean isFollow, ForumInfo forum, MarketBaseActivity context) {
        // The forum follow result is forwarded to onForumFollowResult.
        onForumFollowResult(login, isFollow, forum, context);
    }

    /**
     * Matches kind-2 ListItems whose target key equals the forum id, or any ForumCardInfo or
     * CollectionItem; at most one refresh, and the header target call always follows.
     */
    public void onForumFollowResult(boolean login, boolean isFollow, ForumInfo forum, MarketBaseActivity context) {
        boolean needRefreshList = false;
        for (FeedItem feedItem : getDataList()) {
            AppListItem appListItem = feedItem.getItem();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (!StringUtils.isEmpty(item.getTargetKey()) && item.getTargetKey().equals(forum.getForumId()) && item.getKind() == 2) {
                    needRefreshList = true;
                    break;
                }
            } else if ((appListItem instanceof ForumCardInfo) || (appListItem instanceof CollectionItem)) {
                needRefreshList = true;
                break;
            }
        }
        if (!needRefreshList && hasInsertedItems() && this.features != null) {
            for (AppListItem appListItem2 : this.features) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (!StringUtils.isEmpty(item.getTargetKey()) && item.getTargetKey().equals(forum.getForumId()) && item.getKind() == 2) {
                        needRefreshList = true;
                        break;
                    }
                } else if ((appListItem2 instanceof ForumCardInfo) || (appListItem2 instanceof CollectionItem)) {
                    needRefreshList = true;
                    break;
                }
            }
        }
        if (needRefreshList) {
            getActivity().refreshAdapter(this);
        }
        ItemViewFactory.openTarget(this.context, this.headerItem);
    }

    @Override
    public void notifyForumChanged(boolean login, ForumInfo forum) {
        // The forum state change is forwarded to onForumStateChanged.
        onForumStateChanged(login, forum);
    }

    /**
     * A matching kind-2 ListItem among the entries refreshes at once and stops that loop without
     * setting the flag, so the placed items are still searched and can refresh again. A forum card
     * or collection among the entries sets the flag and skips that second search.
     */
    public void onForumStateChanged(boolean login, ForumInfo forum) {
        boolean needRefreshList = false;
        for (FeedItem feedItem : getDataList()) {
            AppListItem appListItem = feedItem.getItem();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (!StringUtils.isEmpty(item.getTargetKey()) && item.getTargetKey().equals(forum.getForumId()) && item.getKind() == 2) {
                    getActivity().refreshAdapter(this);
                    break;
                }
            } else if ((appListItem instanceof ForumCardInfo) || (appListItem instanceof CollectionItem)) {
                needRefreshList = true;
                break;
            }
        }
        if (!needRefreshList && hasInsertedItems() && this.features != null) {
            for (AppListItem appListItem2 : this.features) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (!StringUtils.isEmpty(item.getTargetKey()) && item.getTargetKey().equals(forum.getForumId()) && item.getKind() == 2) {
                        needRefreshList = true;
                        break;
                    }
                } else if ((appListItem2 instanceof ForumCardInfo) || (appListItem2 instanceof CollectionItem)) {
                    needRefreshList = true;
                    break;
                }
            }
        }
        if (needRefreshList) {
            getActivity().refreshAdapter(this);
        }
        ItemViewFactory.openTarget(this.context, this.headerItem);
    }

    @Override
    public void performVote(long itemId, int voteType, View view, TopicVoteItem.OnVoteResultListener l) {
        // Repeated taps caught by ClickGuard.isFastClick(1000) are dropped, before any login
        // check.
        if (ClickGuard.isFastClick(1000)) {
            return;
        }
        // When ensureLoggedIn returns true, any parked vote is cleared and the vote is sent now,
        // behind a non-cancelable sending dialog. Otherwise the arguments are parked in the static
        // fields for retryPendingVote.
        if (ensureLoggedIn()) {
            pendingVoteId = -1L;
            pendingVoteType = -1;
            pendingVoteView = null;
            sharedCallback = l;
            Analytics.onEvent(25165920L);
            final LoadingDialog comp = new LoadingDialog(this.context);
            comp.setCancelable(false);
            comp.setMessage(R.string.comment_sending);
            comp.show();
            final long j = itemId;
            final int i = voteType;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    VoteRequest request = new VoteRequest(FeatureListAdapter3.this.context);
                    request.setPath(Analytics.getPath());
                    // The request carries the path from Analytics plus the item id and vote type,
                    // and runs on the TaskExecutor thread.
                    final int resultCode = request.setParams(Long.valueOf(j), Integer.valueOf(i)).execute();
                    // The dialog is dismissed on the worker thread through dismissSafely, before
                    // the result is handled on the UI thread.
                    comp.dismissSafely();
                    FeatureListAdapter3.this.context.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // STATUS_OK calls and clears the shared callback and spreads the vote
                            // type; code 505 spreads 0 and code 506 spreads -1, which onProgress
                            // turns into status 0 and status 2. Any other code is only logged.
                            if (resultCode == BaseRequest.STATUS_OK) {
                                if (FeatureListAdapter3.sharedCallback != null) {
                                    FeatureListAdapter3.sharedCallback.onVoteResult(j, i);
                                    FeatureListAdapter3.sharedCallback = null;
                                }
                                ProgressNotifier.getInstance(FeatureListAdapter3.this.getActivity()).notifyProgress(j, i);
                            } else if (resultCode == 505) {
                                ProgressNotifier.getInstance(FeatureListAdapter3.this.getActivity()).notifyProgress(j, 0);
                            } else if (resultCode == 506) {
                                ProgressNotifier.getInstance(FeatureListAdapter3.this.getActivity()).notifyProgress(j, -1);
                            } else {
                                Logger.error("啊，VoteAdapter -> performVote 异常了");
                            }
                        }
                    });
                }
            });
            return;
        }
        // Parks the vote so that retryPendingVote can replay it once the user returns from the
        // account page.
        pendingVoteId = itemId;
        pendingVoteType = voteType;
        pendingVoteView = view;
        sharedCallback = l;
    }

    @Override
    public List<BindableView> getHolders() {
        // Holders come from the same live snapshot that the refresh walks use.
        return getItemsSnapshot();
    }

    @Override
    public void retryPendingVote() {
        // The replay goes through a(...) again, so ClickGuard.isFastClick(1000) and ensureLoggedIn() are
        // checked once more. If a login is still needed, the same values are parked again.
        if (pendingVoteId >= 0 && pendingVoteType >= 0 && pendingVoteView != null && sharedCallback != null) {
            performVote(pendingVoteId, pendingVoteType, pendingVoteView, sharedCallback);
        }
    }

    @Override
    public void onVoteChanged(long itemId, int voteType, View view) {
        // A vote changed elsewhere is spread through ProgressNotifier exactly as a successful vote
        // sent from here.
        ProgressNotifier.getInstance(getActivity()).notifyProgress(itemId, voteType);
    }

    // Opens the account page and returns false when a login is required first
    private boolean ensureLoggedIn() {
        if (AccountManager.getInstance(getActivity()).isLogin()) {
            Intent intent = new Intent(getActivity(), AccountTransactionsActivity.class);
            intent.putExtra("PAGE_TYPE", 1);
            getActivity().startActivityForResult(intent, 3843);
            return false;
        }
        return true;
    }

    /**
     * Calls the onProgressChanged hook, then updates the vote of a topic stored by
     * resolveViewType, if there is one. Example: for a topic with left option 11, voteType 11 sets
     * status 2 and raises the left count from 4 to 5; voteType 0 sets status 0 and -1 sets status
     * 2. Any other value is logged and changes nothing, but notifyDataSetChanged still runs.
     */
    @Override
    public void onProgress(long topicId, int voteType) {
        onProgressChanged(voteType);
        TopicItem topicItem = this.topicItems.get(topicId, null);
        if (topicItem != null && topicItem.getVoteInfo() != null) {
            VoteInfo voteInfo = topicItem.getVoteInfo();
            if (voteType == voteInfo.getLeftOptionId()) {
                voteInfo.setStatus(2);
                voteInfo.setLeftCount(voteInfo.getLeftCount() + 1);
            } else if (voteType == voteInfo.getRightOptionId()) {
                voteInfo.setStatus(2);
                voteInfo.setRightCount(voteInfo.getRightCount() + 1);
            } else if (voteType == 0) {
                voteInfo.setStatus(0);
            } else if (voteType == -1) {
                voteInfo.setStatus(2);
            } else {
                Logger.error("啊，VoteAdapter refreshVoteData有问题了");
            }
            notifyDataSetChanged();
        }
    }

    protected int getHeaderOffset() {
        // Added to every placed item's mapped slot in getItem and getDataViewType; 0 here, so
        // slots are data positions as given.
        return 0;
    }

    // ------------------------------------------------------------------ hooks of the home feed

    /** Where the next page starts on the server; advanced by each page's response size. */
    protected int startOffset;
    /**
     * Gates the retry placeholder in getPlaceholderView; false until setRefreshEnabled(true).
     */
    private boolean refreshEnabled;
    private AdsHolder adsHolder;
    private int headerCount;

    public boolean isSameEntry(BannerEntry entry1, BannerEntry entry2) {
        // Compares entries with isSameItem, so a null entry matches anything.
        return isSameItem(entry1, entry2);
    }

    /** The row an entry shows: its app or its item. */
    public Object getEntryItem(BannerEntry entry) {
        return unwrapFeedItem(entry);
    }

    public int getEntryViewType(BannerEntry entry) {
        // Gives the same type a wrapped entry would get: 3 for apps, the banner type otherwise,
        // and -1 for non-FeedItems.
        return getFeedViewType(entry);
    }

    public void setStartOffset(int offset) {
        // Sets where the next page starts; parseData keeps adding each successful page's size to
        // it.
        this.startOffset = offset;
    }

    /**
     * Where the next page starts when the last request handed back no start index; -1 (none of
     * the list's own) starts it after the rows loaded.
     */
    protected int getRequestStart() {
        return -1;
    }

    /** A page's entries arrived, before they are shown. */
    protected void onEntriesLoaded(List<? extends BannerEntry> entries) {
    }

    /** Whether a page of range rows may be added now: not while the last one is being added. */
    public boolean canAppend(int range) {
        return !isAppending();
    }

    @Override
    protected boolean canLoadMore(int offset, int count) {
        // The requested count is passed on as the range; with the default canAppend, paging waits
        // while a page is being appended.
        return canAppend(count);
    }

    /** Shows these entries (the first page, from the cache or the server) instead of the rows. */
    protected void setEntries(List<? extends BannerEntry> entries) {
        // The one-argument call goes to the base class's setItems, not to the three-argument
        // placement method below.
        setItems(entries);
    }

    /**
     * Places these items among the entries from their slots, skipping the first
     * firstItemPosition; modify adds them to the items placed before instead of replacing those.
     */
    protected void setItems(List<AppListItem> items, int firstItemPosition, boolean modify) {
        // Example: with five items and firstItemPosition 2, items 2 to 4 are placed; a negative
        // start is treated as 0 and one past the end places nothing. The sublist is copied into a
        // new ArrayList before it is stored.
        List<AppListItem> placed = new ArrayList<>(items.subList(Math.min(Math.max(firstItemPosition, 0), items.size()), items.size()));
        if (modify && this.features != null) {
            this.features.addAll(placed);
        } else {
            this.features = placed;
        }
        // hiddenCount is brought up to date before the change is announced, so getDataCount is
        // already right when the list asks for it.
        updateHiddenCount();
        notifyDataSetChanged();
    }

    /** The state an app card took (downloaded, installed) changed; kept by lists that rebuild rows. */
    public void updateCachedInfo(int position, long packageID, CachedInfo cachedInfo) {
    }

    /** Whether a failed page offers a retry row that calls {@link #refresh()}. */
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    /** Loads the page that failed again. */
    protected void refresh() {
        reload();
    }

    /** Loads the page that failed again (refresh is the same). */
    protected void reload() {
        retry();
    }

    @Override
    public View getPlaceholderView(int position, View convertView, ViewGroup parent) {
        // The retry row replaces the base placeholder only when refresh is enabled and the last
        // load failed.
        if (!refreshEnabled || !isLoadFailed()) {
            return super.getPlaceholderView(position, convertView, parent);
        }
        TextView retryView = new TextView(getActivity());
        retryView.setGravity(Gravity.CENTER);
        // Padding is 12 dp converted to pixels on all four sides; a click goes through refresh to
        // reload and then retry.
        int padding = getActivity().dip2px(12f);
        retryView.setPadding(padding, padding, padding, padding);
        retryView.setText(R.string.retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return retryView;
    }

    public void setAdsHolder(AdsHolder adsHolder) {
        this.adsHolder = adsHolder;
    }

    /** The header rows the list shows above the entries. */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    /** Shows the loading row while the first page loads. */
    public void showLoading() {
        // Marks more data as available so the base can show its loading row, then announces the
        // change.
        setHasMore(true);
        notifyDataSetChanged();
    }

    public void hideLoading() {
        // Only announces a change; the has-more flag set by showLoading is left as it is.
        notifyDataSetChanged();
    }

    protected CharSequence getDownloadText(int position, AppInfo appInfo) {
        // Null here, so the extra text of app rows stays empty unless a subclass supplies one.
        return null;
    }

    // stat ids of the rows and buttons; 0 (or -1 for the page and type ids) unless a list gives its own

    protected int getReportPageId() {
        // Gives getItemStatCode, which is -1 unless a subclass overrides it.
        return getItemStatCode();
    }

    protected int getReportTypeId(int action) {
        // Gives getViewStatCode for the action, which is -1 unless a subclass overrides it.
        return getViewStatCode(action);
    }

    public int getReportItemId(int position, int viewType) {
        // The second argument reaches getClickStatCode, where it is named orientation; the default
        // result is 0.
        return getClickStatCode(position, viewType);
    }

    public int getReportDefaultId() {
        return getDefaultStatCode();
    }

    public int getReportPositionId(int position) {
        return getPositionStatCode(position);
    }

    public int getReportFooterId() {
        return getDetailStatCode();
    }

    // ------------------------------------------------------------------ hooks of the follow list

    /** The tag the list's page requests carry (ListRequest.setRequestTag): the list. */
    protected final Object requestTag = this;

    /** The subtitle of an app row (getAppDescription); none by default. */
    protected CharSequence getInfoText(int position, AppInfo info) {
        return null;
    }

    /** The view types the rows use (getExtraViewTypeCount); a list adds its own after these. */
    protected int getTypeCount() {
        // Example: when the base reports 2 extra types, the rows use 50; getDataViewType treats
        // any type of getViewTypeCount()+1 or more as unmapped.
        return super.getExtraViewTypeCount() + 48;
    }

    /** The view type of the row at a data position (getDataViewType). */
    public int getViewTypeAt(int position) {
        return getDataViewType(position);
    }

    /** Whether the row at a data position shows a divider (shouldShowDivider). */
    protected boolean hasDivider(int position) {
        return shouldShowDivider(position);
    }

    /** The row of an app, and of any view type createItemView does not list. */
    protected BindableView createContentItemView(int position, BindableView view) {
        return createAppInfoItem(position, view);
    }

    /** Whether rows of a type are list rows, after which the next row may show a divider. */
    protected boolean isListViewType(int viewType) {
        return true;
    }

    protected int getBannerViewType(AppListItem appListItem) {
        // Used both for placed items in getDataViewType and for wrapped entries in
        // getFeedViewType, so one override changes both paths.
        return resolveViewType(appListItem);
    }

    /** The list position a placed entry's slot maps to (before the header offset). */
    public int mapPosition(int position) {
        return position;
    }

    /** A page is about to be requested; returns the rows counted so far. */
    protected int resetOffset() {
        return getDataCount();
    }

    @Override
    protected boolean hasMore(int responseSize, int requestSize, int status) {
        // Passes through checkHasMore to the base, so a subclass can override either name.
        return checkHasMore(responseSize, requestSize, status);
    }

    /** Whether more pages follow a page of step rows asked page rows, answered with code. */
    protected boolean checkHasMore(int step, int page, int code) {
        return super.hasMore(step, page, code);
    }

    /** Starts hearing downloads, installs and events (registerListeners). */
    public void onAttach() {
        registerListeners();
    }

    /** Stops hearing them (unregisterListeners). */
    public void onDetach() {
        unregisterListeners();
    }

    /** The list ends: it stops hearing (onDetach). */
    public void release() {
        onDetach();
        // Clears the static parked vote, which affects every adapter instance, not just this one.
        pendingVoteId = -1L;
        pendingVoteType = -1;
        pendingVoteView = null;
        sharedCallback = null;
    }

    /** The rows loaded (getDataList). */
    public List<BannerEntry> getEntries() {
        return getDataList();
    }

    /** A progress ProgressNotifier spread (its finished value); the lists showing one redraw it. */
    public void onProgressChanged(int progress) {
    }

    // stat ids under the follow list's names (the getReport*Id above lead here)

    protected int getItemStatCode() {
        return -1;
    }

    protected int getViewStatCode(int action) {
        return -1;
    }

    /**
     * Receives the row position and sub-position passed through getReportItemId; 0 for every row
     * here.
     */
    public int getClickStatCode(int position, int orientation) {
        return 0;
    }

    public int getDefaultStatCode() {
        return 0;
    }

    public int getPositionStatCode(int position) {
        return 0;
    }

    public int getDetailStatCode() {
        return 0;
    }
}
