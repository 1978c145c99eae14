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
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

public abstract class FeatureListAdapter3 extends BaseDynamicAdapter
        implements AdapterListener, BaseItemHolder.ItemViewListener, BaseItem.ItemListener, DownloadButtonController.DownloadButtonListener,
        BrowseHistory.BrowseListener, AppManager.e,
        AppManager.j, AppManager.k, AppManager.q, AppManager.u,
        DownloadManager.DownloadListener, DownloadManager.DownloadProgressListener, LoadingManager.LoadingListener, ShareResultHub.ShareResultListener,
        ProgressNotifier.ProgressListener {
    /**
     * Stat ids for multi-row banners: a() is the module id for position 0, a(int) is the item id
     * in row 0, and b() is the banner id. All are 0 unless a subclass overrides the getters.
     */
    class AdapterPositionIdProvider implements MultiRowBannerHolder.PositionIdProvider {
        private AdapterPositionIdProvider() {
        }

        @Override
        public long a() {
            return FeatureListAdapter3.this.getModuleStatId(0);
        }

        @Override
        public long a(int position) {
            return FeatureListAdapter3.this.getItemStatId(0, position);
        }

        @Override
        public long b() {
            return FeatureListAdapter3.this.getBannerStatId();
        }
    }

    private final int baseTypeCount = 1;
    private final int headerTypeCount = 1;
    private final int footerTypeCount = 1;
    private final int extraHeight = 48;
    protected Drawable itemBackground;
    protected int viewMode = -1;
    private boolean needsReattach = false;
    private boolean enabled = true;
    private boolean ready = true;
    public boolean flagSet = false;
    /**
     * Passed to AppCardBase only when viewMode is 33. Its initial capacity is 20.
     */
    private List<Long> pendingIds = new ArrayList<>(20);
    /**
     * Filled by getBannerViewType for kind-43 topics whose b() is 0, and read by b(long, int).
     */
    private LongSparseArray<TopicItem> topicItems = new LongSparseArray<>();
    // A vote requested while a login was needed; replayed by G()
    private static long pendingVoteId = -1;
    private static int pendingVoteType = -1;
    private static View pendingVoteView = null;
    private static TopicVoteItem.OnVoteResultListener sharedCallback = null;
    private ActionDispatcher dispatcher = ActionDispatcher.a();
    /**
     * Both visible-window fields stay -1 until the first onScroll.
     */
    int firstVisibleItem = -1;
    private TabPage tabPage;
    int visibleItemCount = -1;

    protected abstract CharSequence getAppDescription(int i, AppInfo appInfo);

    protected abstract BaseRequest requestMoreData(List<FeedItem> list, List<AppListItem> list2, int i, int i2);

    /**
     * The browse listener is registered here only when loadItems is non-null. registerListeners
     * registers it again in every case.
     */
    public FeatureListAdapter3(MarketBaseActivity context, List items, List loadItems, ListView view) {
        super(context, items, loadItems, view);
        if (loadItems != null) {
            registerBrowseListener(this);
        }
    }

    public FeatureListAdapter3(MarketBaseActivity context, List<? extends FeedItem> items, List<AppListItem> loadItems, ListView view, TabPage tabPage, int viewType) {
        this(context, items, loadItems, view);
        this.tabPage = tabPage;
        this.viewMode = viewType;
    }

    /**
     * A positive x taken from the request is applied through k_ right away. A null request leaves
     * x as it was.
     */
    public FeatureListAdapter3(MarketBaseActivity context, List<? extends FeedItem> items, List<AppListItem> loadItems, ListView view, TabPage tabPage, BaseRequest request) {
        this(context, items, loadItems, view);
        this.tabPage = tabPage;
        if (request != null) {
            this.x = request.getStartIndex();
        }
        if (this.x != null && this.x.get() > 0) {
            k_(this.x.get());
        }
    }

    public boolean isFlagSet() {
        return this.flagSet;
    }

    public void setFlagSet(boolean flagSet) {
        this.flagSet = flagSet;
    }

    public boolean isItemEmphasized(int position) {
        return false;
    }

    /**
     * needsReattach is set only by unregisterListeners, so M().refreshAdapter(this) runs on a register that
     * follows an unregister, not on the first one.
     */
    public void registerListeners() {
        if (this.needsReattach) {
            M().refreshAdapter(this);
            this.needsReattach = false;
        }
        N().a((DownloadManager.DownloadListener) this);
        N().a((DownloadManager.DownloadProgressListener) this);
        O().a((AppManager.q) this);
        O().a((AppManager.e) this);
        ShareResultHub.a().a(this);
        registerBrowseListener(this);
        LoadingManager.a((Context) M()).a(this);
        AppManager.a((Context) M()).a((AppManager.u) this);
        AppManager.a((Context) M()).a(0, (AppManager.j) this);
        AppManager.a((Context) M()).a((AppManager.k) this);
    }

    /**
     * Sets needsReattach so that the next registerListeners also runs M().refreshAdapter(this).
     */
    public void unregisterListeners() {
        N().b((DownloadManager.DownloadListener) this);
        N().b((DownloadManager.DownloadProgressListener) this);
        O().b((AppManager.q) this);
        O().b((AppManager.e) this);
        this.needsReattach = true;
        ShareResultHub.a().b(this);
        unregisterBrowseListener(this);
        LoadingManager.a((Context) M()).b(this);
        AppManager.a((Context) M()).b((AppManager.u) this);
        AppManager.a((Context) M()).a((AppManager.j) this);
        AppManager.a((Context) M()).b((AppManager.k) this);
    }

    /**
     * Null items count as filtered, the same as apps that shouldFilterInstalled reports as
     * installed.
     */
    protected boolean isValid(FeedItem item) {
        return item == null || shouldFilterInstalled(d(), item);
    }

    @Override
    public boolean a(Object o, Object o2) {
        return isSameItem((FeedItem) o, (FeedItem) o2);
    }

    @Override
    protected boolean b(Object o) {
        return isValid((FeedItem) o);
    }

    /**
     * Only apps with bit 2 set in aW() are checked with AppManager. For example, an aW() of 6 is
     * checked and an aW() of 5 is not. The kinds covered are feed items with a() of 0,
     * SingleAppBanner kinds 26 and 29 with s() of 1, 3 or 4, and video banners of kind 32.
     * Everything else, null included, returns false.
     */
    public static boolean shouldFilterInstalled(Context context, FeedItem item) {
        boolean flag = false;
        if (item != null) {
            AppInfo appInfo;
            if (item.a() == 0) {
                AppInfo appInfo2 = item.b();
                if ((appInfo2.aW() & 2) > 0) {
                    flag = AppManager.a(context.getApplicationContext()).a(appInfo2.bx(), appInfo2.bB(), true, false);
                    if (flag) {
                        Logger.debug("FeaturedAppInfo [App] filter :" + item.b().by() + " installed");
                    }
                    return flag;
                }
            } else {
                AppListItem appListItem = item.c();
                if (appListItem.k() == 26 || appListItem.k() == 29) {
                    SingleAppBanner appBanner = (SingleAppBanner) appListItem;
                    if (appBanner.s() == 1 || appBanner.s() == 4 || appBanner.s() == 3) {
                        appInfo = appBanner.q();
                        if ((appInfo.aW() & 2) > 0) {
                            flag = AppManager.a(context.getApplicationContext()).a(appInfo.bx(), appInfo.bB(), true, false);
                            if (flag) {
                                Logger.debug("FeaturedAppInfo [banner] filter :" + item.d() + " installed");
                            }
                            return flag;
                        }
                    }
                } else if (appListItem.k() == 32) {
                    appInfo = ((BannerVideoInfo) appListItem).p();
                    if ((appInfo.aW() & 2) > 0) {
                        flag = AppManager.a(context.getApplicationContext()).a(appInfo.bx(), appInfo.bB(), true, false);
                        if (flag) {
                            Logger.debug("FeaturedAppInfo [Video banner] filter :" + item.d() + " installed");
                        }
                        return flag;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Two items match when both are app-based or both are not, and their d() values are equal. A
     * null on either side counts as a match. item1.d() must be non-null.
     */
    public boolean isSameItem(FeedItem item1, FeedItem item2) {
        return item1 == null || item2 == null || (isAppBasedItem(item1) == isAppBasedItem(item2) && item1.d().equals(item2.d()));
    }

    /**
     * Must cover the same kinds as shouldFilterInstalled: feed items with a() of 0, banners of
     * kind 26 or 29 with s() of 1, 3 or 4, and kind 32.
     */
    public boolean isAppBasedItem(FeedItem item) {
        boolean flag = true;
        if (item.a() != 0) {
            AppListItem appListItem = item.c();
            if (appListItem.k() == 26 || appListItem.k() == 29) {
                SingleAppBanner appBanner = (SingleAppBanner) appListItem;
                flag = appBanner.s() == 1 || appBanner.s() == 4 || appBanner.s() == 3;
            } else if (appListItem.k() != 32) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Positions outside 0 to e() - 1 return null. Type 3, which getFeedViewType gives to app feed
     * items, lands in default and createAppInfoItem.
     */
    @Override
    protected BindableView createItemView(int position, BindableView view) {
        BindableView itemView = null;
        if (position >= 0 && position < e()) {
            switch (a(position)) {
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
                    // A new AdapterPositionIdProvider is made only when nothing is recycled. A
                    // reused view keeps the provider it already has.
                    itemView = FeatureAppListAdapter.a(this.v, this.d_3, this.tabPage, getItem(position), view, position, view == null ? new AdapterPositionIdProvider() : null);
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
                default:
                    itemView = createAppInfoItem(position, view);
                    break;
            }
        }
        return itemView;
    }

    /**
     * Like the other factories here, a convertView of the matching holder class is rebound and
     * anything else is replaced by a new holder. An item of the wrong class gives null.
     */
    public BindableView createChannelItem(int position, BindableView convertView) {
        ChannelHolder itemView = null;
        Object obj = getItem(position);
        if (obj instanceof AppCardInfo) {
            AppCardInfo info = (AppCardInfo) obj;
            if (convertView instanceof ChannelHolder) {
                itemView = (ChannelHolder) convertView;
                itemView.d(info);
            } else {
                itemView = new ChannelHolder(M(), info, this, false);
            }
            itemView.a_(position);
            itemView.c();
        }
        return itemView;
    }

    public BindableView createAppRankItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        AppRankHolder itemView = null;
        if (obj instanceof AppRankInfo) {
            AppRankInfo info = (AppRankInfo) obj;
            if (convertView instanceof AppRankHolder) {
                itemView = (AppRankHolder) convertView;
                itemView.d(info);
            } else {
                itemView = new AppRankHolder(M(), info, this, true);
            }
            itemView.a_(position);
            itemView.a(shouldShowDivider(position));
            itemView.h();
        }
        return itemView;
    }

    public BindableView createLoadingItem(int position, BindableView convertView) {
        LoadingHolder itemView;
        if (convertView instanceof LoadingHolder) {
            itemView = (LoadingHolder) convertView;
        } else {
            itemView = new LoadingHolder(M(), null, this);
        }
        itemView.a_(position);
        return itemView;
    }

    public BindableView createAppGroupItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        BannerView itemView = null;
        if (obj instanceof AppGroupInfo) {
            AppGroupInfo info = (AppGroupInfo) obj;
            if (convertView instanceof BannerView) {
                itemView = (BannerView) convertView;
                itemView.a(info);
            } else {
                itemView = new BannerView(M(), info, this);
            }
            // When tabPage is set, the root view is handed to it on every bind, not only on
            // creation.
            if (this.tabPage != null) {
                this.tabPage.b(itemView.getRootView());
            }
            itemView.a_(position);
            itemView.a(shouldShowDivider(position));
            itemView.j();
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
                itemView.d(info);
            } else {
                itemView = new NoticeHolder(M(), info, this, false, info.b());
            }
            itemView.a_(position);
            itemView.a(shouldShowDivider(position));
            itemView.h();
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
                itemView.d(item);
            } else {
                itemView = new EventHolder(M(), item, this, false, item.b());
            }
            itemView.a_(position);
            itemView.a(shouldShowDivider(position));
            itemView.h();
        }
        return itemView;
    }

    public BindableView createForumableItem(int position, BindableView convertView) {
        PromoHolder itemView = null;
        Object obj = getItem(position);
        if (obj instanceof ForumCardInfo) {
            boolean flag = shouldShowDivider(position);
            ForumCardInfo info = (ForumCardInfo) obj;
            if (convertView instanceof PromoHolder) {
                itemView = (PromoHolder) convertView;
                itemView.d(info);
            } else {
                itemView = new PromoHolder(M(), info, this, flag);
            }
            if (this.tabPage != null) {
                this.tabPage.b(itemView.getRootView());
            }
            itemView.a_(position);
            itemView.a(flag);
            itemView.j();
        }
        return itemView;
    }

    public BindableView createToolItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        PostBannerItem itemView = null;
        if (obj instanceof ToolItem) {
            ToolItem info = (ToolItem) obj;
            if (convertView instanceof PostBannerItem) {
                itemView = (PostBannerItem) convertView;
                itemView.d(info);
            } else {
                itemView = new PostBannerItem(M(), info, this, false);
            }
            itemView.a_(position);
            itemView.a(shouldShowDivider(position));
            itemView.h();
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
                itemView.d(info);
            } else {
                itemView = new RankListHolder(M(), info, false);
            }
            itemView.a_(position);
            itemView.a(shouldShowDivider(position));
            itemView.h();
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
                itemView.d(info);
            } else {
                itemView = new CollectionHolder(M(), info, this, flag);
            }
            if (this.tabPage != null) {
                this.tabPage.b(itemView.getRootView());
            }
            itemView.a_(position);
            itemView.a(flag);
            itemView.j();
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
                itemView.d(info);
            } else {
                itemView = new ForumTabHolder(M(), info);
            }
            itemView.a_(position);
            itemView.i();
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
                itemView.a(info);
            } else {
                itemView = new BannerHolder(M(), this, info, false);
            }
            itemView.a_(position);
            itemView.n();
        }
        return itemView;
    }

    /**
     * View types 29 and 30. An empty or null r() returns null before any view is touched. Only a
     * MultiRowBannerSubHolder is reused.
     */
    public BindableView createMultiRowItem2(int position, BindableView convertView) {
        Object obj = getItem(position);
        MultiRowBannerHolder itemView = null;
        if (obj instanceof MultiRowBanner) {
            MultiRowBanner info = (MultiRowBanner) obj;
            if (info.r() == null || info.r().size() == 0) {
                return null;
            }
            if (convertView instanceof MultiRowBannerSubHolder) {
                itemView = (MultiRowBannerHolder) convertView;
                itemView.a(info);
                itemView.r();
            } else {
                itemView = new MultiRowBannerSubHolder(M(), info, this, false, new AdapterPositionIdProvider());
            }
            if (this.tabPage != null) {
                this.tabPage.b(itemView.t());
            }
            itemView.a_(position);
            itemView.v();
        }
        return itemView;
    }

    /**
     * View type 25. A new DownloadButtonController is built only for a new holder. A reused
     * holder's controller is moved to the new position and q(). i() runs on both paths before the
     * holder is bound.
     */
    protected BindableView createSingleAppItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        SingleAppHolder itemView = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner info = (SingleAppBanner) obj;
            DownloadButtonController buttonController;
            if (convertView instanceof SingleAppHolder) {
                itemView = (SingleAppHolder) convertView;
                itemView.a(info);
                buttonController = itemView.E();
                buttonController.a_(position);
                buttonController.a(info.q());
            } else {
                itemView = new SingleAppHolder(M(), m(), info, false, false, this);
                itemView.e(isItemEmphasized(position));
                buttonController = new DownloadButtonController(M(), itemView, this, info.q());
                buttonController.a_(position);
                buttonController.a((DownloadButtonController.DownloadButtonListener) this);
                itemView.a(buttonController);
                buttonController.a(info.q().t());
            }
            buttonController.i();
            itemView.b(info);
            itemView.a_(position);
        }
        return itemView;
    }

    /**
     * View type 26. Same controller handling as createSingleAppItem, plus d(info) after binding.
     */
    protected BindableView createSingleAppItem2(int position, BindableView convertView) {
        Object obj = getItem(position);
        SingleAppHolder2 itemView = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner info = (SingleAppBanner) obj;
            DownloadButtonController buttonController;
            if (convertView instanceof SingleAppHolder2) {
                itemView = (SingleAppHolder2) convertView;
                itemView.a(info);
                buttonController = itemView.E();
                buttonController.a_(position);
                buttonController.a(info.q());
            } else {
                itemView = new SingleAppHolder2(M(), m(), info, false, false, this);
                itemView.e(isItemEmphasized(position));
                buttonController = new DownloadButtonController(M(), itemView, this, info.q());
                buttonController.a_(position);
                buttonController.a((DownloadButtonController.DownloadButtonListener) this);
                itemView.a(buttonController);
                buttonController.a(info.q().t());
            }
            buttonController.i();
            itemView.b(info);
            itemView.d(info);
            itemView.a_(position);
        }
        return itemView;
    }

    /**
     * View type 27. Same controller handling as createSingleAppItem.
     */
    protected BindableView createSingleAppItem3(int position, BindableView convertView) {
        Object obj = getItem(position);
        SingleAppHolder3 itemView = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner info = (SingleAppBanner) obj;
            DownloadButtonController buttonController;
            if (convertView instanceof SingleAppHolder3) {
                itemView = (SingleAppHolder3) convertView;
                itemView.a(info);
                buttonController = itemView.E();
                buttonController.a_(position);
                buttonController.a(info.q());
            } else {
                itemView = new SingleAppHolder3(M(), m(), info, false, false, this);
                itemView.e(isItemEmphasized(position));
                buttonController = new DownloadButtonController(M(), itemView, this, info.q());
                buttonController.a_(position);
                buttonController.a((DownloadButtonController.DownloadButtonListener) this);
                itemView.a(buttonController);
                buttonController.a(info.q().t());
            }
            buttonController.i();
            itemView.b(info);
            itemView.a_(position);
        }
        return itemView;
    }

    protected BindableView createActivityItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        ActivityHolder itemView = null;
        if (obj instanceof ActivityInfo) {
            ActivityInfo info = (ActivityInfo) obj;
            if (convertView instanceof ActivityHolder) {
                itemView = (ActivityHolder) convertView;
                itemView.a(info);
            } else {
                itemView = new ActivityHolder(M(), m(), info, false, false, this);
            }
        }
        return itemView;
    }

    protected BindableView createSubscribeItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        TaskPushInfo itemView = null;
        if (obj instanceof SubscribeInfo) {
            SubscribeInfo info = (SubscribeInfo) obj;
            if (convertView instanceof TaskPushInfo) {
                itemView = (TaskPushInfo) convertView;
                itemView.b(info);
            } else {
                itemView = new TaskPushInfo(M(), this, info);
            }
            itemView.a_(position);
            itemView.n();
        }
        return itemView;
    }

    protected BindableView createAppListItem2(int position, BindableView convertView) {
        Object obj = getItem(position);
        VideoHolder itemView = null;
        if (obj instanceof AppListItem2) {
            boolean flag = shouldShowDivider(position);
            AppListItem2 info = (AppListItem2) obj;
            if (convertView instanceof VideoHolder) {
                itemView = (VideoHolder) convertView;
                itemView.a(info);
            } else {
                itemView = new VideoHolder(M(), m(), this, info, false, flag);
            }
            itemView.a(flag);
            itemView.a_(position);
        }
        return itemView;
    }

    /**
     * Row 0 never gets a divider. Any other row gets one unless the type of the row above, from
     * a(i - 1), is -1, 23, 24, 33 to 38, 40 to 45 or 47 to 50, or allowsDividerAfter rejects it.
     * Example: a row below type 4 gets a divider, and a row below type 44 does not.
     */
    protected boolean shouldShowDivider(int i) {
        if (i == 0) {
            return false;
        }
        if (i == 0) {
            if (this.A != null) {
                if (this.A instanceof ListHeaderView) {
                    if (ItemViewFactory.c(((ListHeaderView) this.A).d())) {
                        return false;
                    }
                } else if (this.A instanceof ContentHolder) {
                    if (ItemViewFactory.c(((ContentHolder) this.A).e())) {
                        return false;
                    }
                } else if ((this.A instanceof AppListHolder) && ItemViewFactory.c(((AppListHolder) this.A).c())) {
                    return false;
                }
            }
            return true;
        }
        int type = a(i - 1);
        if (type == -1 || type == 23 || type == 24 || !allowsDividerAfter(type) || type == 38 || type == 36 || type == 44 || type == 45 || type == 40 || type == 42 || type == 43 || type == 41 || type == 33 || type == 34 || type == 35 || type == 47 || type == 48 || type == 49 || type == 50 || type == 37) {
            return false;
        }
        return true;
    }

    /**
     * Subclasses return false for a type to drop the divider from the row that follows rows of
     * that type.
     */
    protected boolean allowsDividerAfter(int type) {
        return true;
    }

    protected BindableView createBannerVideoItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        BannerVideoHolder itemView = null;
        if (obj instanceof BannerVideoInfo) {
            boolean flag = shouldShowDivider(position);
            BannerVideoInfo info = (BannerVideoInfo) obj;
            if (convertView instanceof BannerVideoHolder) {
                itemView = (BannerVideoHolder) convertView;
                itemView.a(info);
            } else {
                itemView = new BannerVideoHolder(M(), m(), this, info, false, flag);
            }
            if (this.tabPage != null) {
                itemView.b(this.tabPage);
            }
            itemView.a_(position);
            itemView.p();
            itemView.a(flag);
        }
        return itemView;
    }

    protected BindableView createCategoryInfoItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        CategoryInfo2Holder itemView = null;
        if (obj instanceof CategoryInfo2) {
            CategoryInfo2 info = (CategoryInfo2) obj;
            if (convertView instanceof CategoryInfo2Holder) {
                itemView = (CategoryInfo2Holder) convertView;
                itemView.a(info);
            } else {
                itemView = new CategoryInfo2Holder(M(), info, this, false);
            }
            itemView.a_(position);
        }
        return itemView;
    }

    protected BindableView createAuthorItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        AuthorHolder itemView = null;
        if (obj instanceof AuthorInfo) {
            AuthorInfo info = (AuthorInfo) obj;
            if (convertView instanceof AuthorHolder) {
                itemView = (AuthorHolder) convertView;
                itemView.d(info);
            } else {
                itemView = new AuthorHolder(M(), info, this, false);
            }
            itemView.c();
            itemView.a_(position);
        }
        return itemView;
    }

    protected BindableView createFolderItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        FolderHolder itemView = null;
        if (obj instanceof FolderItem) {
            FolderItem info = (FolderItem) obj;
            if (convertView instanceof FolderHolder) {
                itemView = (FolderHolder) convertView;
                itemView.d(info);
            } else {
                itemView = new FolderHolder(M(), info, this) {
                };
            }
            itemView.c();
        }
        return itemView;
    }

    protected BindableView createFolderGridItem(final int position, BindableView convertView) {
        Object obj = getItem(position);
        FolderGridHolder itemView = null;
        if (obj instanceof FolderItem) {
            FolderItem info = (FolderItem) obj;
            if (convertView instanceof FolderGridHolder) {
                itemView = (FolderGridHolder) convertView;
                itemView.d(info);
            } else {
                itemView = new FolderGridHolder(M(), m(), info, this, false) {
                    @Override
                    public int c() {
                        return FeatureListAdapter3.this.getFolderStatId();
                    }
                };
            }
            if (this.tabPage != null) {
                this.tabPage.b(itemView.getRootView());
            }
            itemView.a_(position);
            itemView.k();
        }
        return itemView;
    }

    /**
     * View type 6. An empty or null r() returns null before any view is touched.
     */
    protected BindableView createMultiRowItem(int position, BindableView convertView) {
        Object obj = getItem(position);
        MultiRowBannerHolder itemView = null;
        if (obj instanceof MultiRowBanner) {
            MultiRowBanner info = (MultiRowBanner) obj;
            if (info.r() == null || info.r().size() == 0) {
                return null;
            }
            if (convertView instanceof MultiRowBannerHolder) {
                itemView = (MultiRowBannerHolder) convertView;
                itemView.a(info);
                itemView.r();
            } else {
                itemView = new MultiRowBannerHolder(M(), info, this, false, new AdapterPositionIdProvider());
            }
            if (this.tabPage != null) {
                this.tabPage.b(itemView.t());
            }
            itemView.a_(position);
            itemView.v();
        }
        return itemView;
    }

    /**
     * A null d(), or one with fewer than two entries, sets both a(false) and b(false). Two or more
     * entries set both to true.
     */
    protected BindableView createAppGroupRowItem(final int position, BindableView convertView) {
        Object obj = getItem(position);
        ModuleHolder itemView = null;
        if (obj instanceof ModuleInfo) {
            ModuleInfo info = (ModuleInfo) obj;
            List<ModuleInfo> appInfos = info.d();
            if (convertView instanceof ModuleHolder) {
                itemView = (ModuleHolder) convertView;
                itemView.a(info);
            } else {
                // The override captures position when the holder is built. A recycled holder keeps
                // reporting the stat id of that first position, and so do the a(int) overrides in
                // the other factories.
                itemView = new ModuleHolder(M(), m(), info, this, false) {
                    @Override
                    public long c() {
                        return FeatureListAdapter3.this.getModuleStatId(position);
                    }
                };
                itemView.a((BaseItemHolder.ItemViewListener) this);
            }
            if (appInfos == null || appInfos.size() < 2) {
                itemView.a(false);
                itemView.b(false);
            } else {
                if (appInfos.size() >= 2) {
                    itemView.a(true);
                    itemView.b(true);
                }
            }
            itemView.a_(position);
        }
        return itemView;
    }

    /**
     * Kind 26 uses SingleAppHolder for s() of 1, SingleAppHolder2 for 4 and SingleAppSubHolder
     * otherwise. Kind 29 uses SingleAppHolder3. These match view types 15, 22, 16 and 20 from
     * getBannerViewType.
     */
    public BindableView createSingleAppBanner(final int position, BindableView convertView) {
        Object obj = getItem(position);
        SingleAppHolder itemView = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner info = (SingleAppBanner) obj;
            if (info.k() == 26) {
                if (info.s() == 1) {
                    if (convertView instanceof SingleAppHolder) {
                        itemView = (SingleAppHolder) convertView;
                        itemView.a(info);
                    } else {
                        itemView = new SingleAppHolder(this.v, m(), info, false, false, this) {
                            @Override
                            public long a(int subPosition) {
                                return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                            }
                        };
                    }
                    itemView.e(isItemEmphasized(position));
                } else if (info.s() == 4) {
                    if (convertView instanceof SingleAppHolder2) {
                        itemView = (SingleAppHolder2) convertView;
                        itemView.a(info);
                    } else {
                        itemView = new SingleAppHolder2(this.v, m(), info, false, false, this) {
                            @Override
                            public long a(int subPosition) {
                                return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                            }
                        };
                    }
                    itemView.e(isItemEmphasized(position));
                    ((SingleAppHolder2) itemView).d(info);
                } else {
                    if (convertView instanceof SingleAppSubHolder) {
                        itemView = (SingleAppSubHolder) convertView;
                        itemView.a(info);
                    } else {
                        itemView = new SingleAppSubHolder(this.v, m(), info, false, false, this) {
                            @Override
                            public long a(int subPosition) {
                                return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                            }
                        };
                    }
                }
            } else if (info.k() == 29) {
                if (convertView instanceof SingleAppHolder3) {
                    itemView = (SingleAppHolder3) convertView;
                    itemView.a(info);
                } else {
                    itemView = new SingleAppHolder3(this.v, m(), info, false, false, this) {
                        @Override
                        public long a(int subPosition) {
                            return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                        }
                    };
                }
                itemView.e(isItemEmphasized(position));
            }
            itemView.b(info);
            itemView.a_(position);
        }
        return itemView;
    }

    protected BindableView createAppItemPlain(final int position, BindableView convertView) {
        Object obj = getItem(position);
        AppHolder itemView = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner appInfo = (SingleAppBanner) obj;
            if (convertView instanceof AppHolder) {
                itemView = (AppHolder) convertView;
                itemView.a(appInfo);
            } else {
                itemView = new AppHolder(M(), m(), appInfo, false, false, this) {
                    @Override
                    public long a(int subPosition) {
                        return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                    }
                };
                itemView.a((BaseItemHolder.ItemViewListener) this);
            }
            itemView.a_(position);
        }
        return itemView;
    }

    /**
     * A recycled AppHolder is never reused here, even if it also passes the AppItemHolder test.
     * This keeps a type-11 view from being rebound as type 4.
     */
    protected BindableView createAppItemWithClick(final int position, BindableView convertView) {
        Object obj = getItem(position);
        AppItemHolder itemView = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner appInfo = (SingleAppBanner) obj;
            if (!(convertView instanceof AppItemHolder) || (convertView instanceof AppHolder)) {
                itemView = new AppItemHolder(M(), m(), appInfo, this) {
                    @Override
                    public long a(int subPosition) {
                        return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                    }
                };
                itemView.a((BaseItemHolder.ItemViewListener) this);
            } else {
                itemView = (AppItemHolder) convertView;
                itemView.a(appInfo);
            }
            itemView.a_(position);
        }
        return itemView;
    }

    private BindableView createTopicItem(final int positon, BindableView convertView) {
        Object object = getItem(positon);
        TopicHolder holder = null;
        if (object instanceof RecommendInfo) {
            final RecommendInfo info = (RecommendInfo) object;
            if (convertView instanceof TopicHolder) {
                holder = (TopicHolder) convertView;
                holder.a(info);
            } else {
                holder = new TopicHolder(this.v, m(), false, false, this, info) {
                    @Override
                    public long a(int subPosition) {
                        return FeatureListAdapter3.this.getItemStatId(positon, subPosition);
                    }
                };
            }
            holder.a_(positon);
            holder.c();
        }
        return holder;
    }

    private BindableView createGameItem(final int position, BindableView convertView) {
        Object object = getItem(position);
        GameHolder holder = null;
        if (object instanceof GameListItem) {
            final GameListItem info = (GameListItem) object;
            if (convertView instanceof GameHolder) {
                holder = (GameHolder) convertView;
                holder.a(info);
            } else {
                holder = new GameHolder(this.v, m(), info, false, false, this) {
                    @Override
                    public long a(int subPosition) {
                        return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                    }
                };
            }
            holder.a_(position);
        }
        return holder;
    }

    private BindableView createSubjectItemView(final int position, BindableView convertView) {
        Object object = getItem(position);
        SubjectHolder itemView = null;
        if (object instanceof SubjectItem) {
            SubjectItem info = (SubjectItem) object;
            if (convertView instanceof SubjectHolder) {
                itemView = (SubjectHolder) convertView;
                itemView.b(SubjectItem.a(info));
            } else {
                final int i = position;
                itemView = new SubjectHolder(this.v, m(), this, info, false, false) {
                    @Override
                    public long a(int subPosition) {
                        return FeatureListAdapter3.this.getItemStatId(i, subPosition);
                    }

                    // Reads the item now at position i, not the one bound at creation, and copies
                    // the subscription fields onto it. The entry in w with the same g(), if there
                    // is one, is then replaced by it.
                    @Override
                    protected void a(SubscribeInfo subscribeInfo) {
                        Object object = FeatureListAdapter3.this.getItem(i);
                        if (object instanceof SubjectItem) {
                            SubjectItem newSubjectItem = (SubjectItem) object;
                            newSubjectItem.e(subscribeInfo.f());
                            newSubjectItem.f(subscribeInfo.q());
                            newSubjectItem.j(subscribeInfo.r());
                            if (FeatureListAdapter3.this.w != null) {
                                int pos = -1;
                                for (int j = 0; j < FeatureListAdapter3.this.w.size(); j++) {
                                    if (FeatureListAdapter3.this.w.get(j).g() == newSubjectItem.g()) {
                                        pos = j;
                                        break;
                                    }
                                }
                                if (-1 != pos) {
                                    FeatureListAdapter3.this.w.set(pos, newSubjectItem);
                                }
                            }
                        }
                    }
                };
            }
            itemView.a_(position);
            itemView.n();
            final SubjectHolder holder = itemView;
            this.v.a(new Runnable() {
                @Override
                public void run() {
                    holder.m();
                }
            });
            itemView.w();
            // The background is reset on every bind, for new and reused holders alike.
            itemView.getRootView().setBackgroundDrawable(this.v.d(R.drawable.bg_list_item));
            itemView.getRootView().invalidate();
            itemView.v();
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
                itemView.d(info);
            } else {
                itemView = new CategoryHolder(this.v, m(), this, info, false, false) {
                    @Override
                    public long a(int subPosition) {
                        return FeatureListAdapter3.this.getItemStatId(position, subPosition);
                    }
                };
            }
            itemView.a_(position);
            itemView.c();
        }
        return itemView;
    }

    @Override
    public void a(int i, long j, RatingInfo ratingInfo) {
    }

    @Override
    protected void d(List list) {
    }

    /**
     * In viewMode 33, new cards share this adapter's pendingIds list. onAppItemCreated runs only
     * for newly built cards; bindAppItem runs on every bind.
     */
    protected BindableView createAppInfoItem(final int position, BindableView convertView) {
        Object obj = getItem(position);
        AppCardBase itemView = null;
        if (obj instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) obj;
            if (convertView instanceof AppCardBase) {
                itemView = (AppCardBase) convertView;
                itemView.a(appInfo);
            } else {
                if (this.viewMode == 33) {
                    itemView = new AppCardBase(M(), this, appInfo, 33, this.pendingIds);
                } else {
                    itemView = new AppCardBase(M(), this, appInfo);
                }
                itemView.a((BaseItem.ItemListener) this);
                onAppItemCreated(position, itemView, appInfo);
            }
            itemView.a_(position);
            // itemBackground keeps the last background seen. A fresh bg_list_item drawable is
            // applied only when the card's current background differs from it.
            Drawable drawable = itemView.al().getBackground();
            if (drawable != this.itemBackground) {
                this.itemBackground = drawable;
                itemView.c(ImageUtils.b(M().getDrawableRes(R.drawable.bg_list_item)));
            }
            bindAppItem(position, itemView, appInfo);
        }
        return itemView;
    }

    protected void onAppItemCreated(int i, AppCardBase appCardBase, AppInfo obj) {
    }

    protected boolean isOfficialRibbonEnabled() {
        return false;
    }

    protected boolean isRecommendRibbonEnabled() {
        return false;
    }

    /**
     * With ai() set, showOfficial adds the official ribbon, and the recommend ribbon is added when
     * i() and showRecommend both hold. Without showOfficial, only the recommend ribbon can show.
     * Without ai(), a ribbon shows only when i() and showRecommend hold. Every path calls
     * holder.a, and a null array clears the ribbons. The bitmaps are decoded again on each call.
     */
    public static void applyRibbons(int featuredId, AppCardBase holder, AppInfo appInfo, boolean showOfficial, boolean showRecommend) {
        Bitmap[] ribbons = null;
        if (appInfo.ai()) {
            if (showOfficial) {
                if (appInfo.i()) {
                    if (showRecommend) {
                        ribbons = new Bitmap[]{BitmapFactory.decodeResource(MarketApplication.f().getResources(), R.drawable.ic_offical), BitmapFactory.decodeResource(MarketApplication.f().getResources(), R.drawable.ic_recommend)};
                    } else {
                        ribbons = new Bitmap[]{BitmapFactory.decodeResource(MarketApplication.f().getResources(), R.drawable.ic_offical)};
                    }
                } else {
                    ribbons = new Bitmap[]{BitmapFactory.decodeResource(MarketApplication.f().getResources(), R.drawable.ic_offical)};
                }
            } else if (appInfo.i() && showRecommend) {
                ribbons = new Bitmap[]{BitmapFactory.decodeResource(MarketApplication.f().getResources(), R.drawable.ic_recommend)};
            }
            holder.a(ribbons, appInfo.by());
        } else if (appInfo.i()) {
            if (showRecommend) {
                ribbons = new Bitmap[]{BitmapFactory.decodeResource(MarketApplication.f().getResources(), R.drawable.ic_recommend)};
            }
            holder.a(ribbons, appInfo.by());
        } else {
            holder.a(null, appInfo.by());
        }
    }

    /**
     * getAppDescription and getAppExtraText are the subclass hooks for d() and e(). The extra text
     * is null by default.
     */
    protected void bindAppItem(int i, AppCardBase appCardBase, AppInfo appInfo) {
        applyRibbons(i, appCardBase, appInfo, isOfficialRibbonEnabled(), isRecommendRibbonEnabled());
        appCardBase.M();
        appCardBase.d(getAppDescription(i, appInfo));
        appCardBase.e(getAppExtraText(i, appInfo));
        appCardBase.a((CharSequence) appInfo.az(), (Drawable) null);
        appCardBase.i(M().loadColor(R.color.item_content));
        appCardBase.j(appCardBase.Q_());
        appCardBase.a(DownloadManager.a(M()).g(appInfo.x()));
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // ClickGuard.isFastClick(1000) is checked first and inserted banners second. That is why banners
        // still open when t is empty, while AppInfo rows need t to be non-empty.
        if (ClickGuard.isFastClick(1000) || handleBannerItemClick(position) || t.size() == 0) {
            return;
        }
        AbsListView listView = m();
        MarketBaseActivity activity = M();
        if (listView instanceof ListView) {
            // The list counts header views in the position it passes; getItem does not. Example:
            // with 1 header, a click at 4 reads item 3. handleBannerItemClick makes the same shift
            // on its own copy.
            position -= ((ListView) listView).getHeaderViewsCount();
        }
        Object itemData = getItem(position);
        if (itemData instanceof AppInfo && activity != null) {
            AppInfo appInfo = (AppInfo) itemData;
            appInfo.l(position);
            // Items with ad() set skip the stat and the detail page but are still written to
            // AppCache.
            if (!appInfo.ad()) {
                Analytics.onEvent(getAppClickStatId());
                openAppDetails(appInfo);
            }
            AppCache.a().b(appInfo);
        }
    }

    public void openAppDetails(AppInfo app) {
        // Apps whose bl() is 2 go through FeatureListAdapter2.b, and no intent is built.
        if (app.bl() == 2) {
            FeatureListAdapter2.b(M(), app);
            return;
        }
        Intent intent = new Intent(M(), AppDetailsActivity.class);
        intent.putExtra("EXTRA_DATA_TYPE", 1);
        intent.putExtra("EXTRA_DATA", app);
        M().startActivity(intent);
    }

    /**
     * Anything that is not an AppListItem returns false, so AppInfo rows fall through to the
     * caller. For every AppListItem the stat and the cache write happen before the switch, even
     * when the view type ends in false.
     */
    public boolean handleBannerItemClick(int position) {
        if (m() instanceof ListView) {
            position -= ((ListView) m()).getHeaderViewsCount();
        }
        Object obj = getItem(position);
        if (!(obj instanceof AppListItem)) {
            return false;
        }
        AppListItem appListItem = (AppListItem) obj;
        Logger.error("handleOnBannerItemClick");
        Analytics.onEvent(getItemStatId(position, 0));
        AppCache.a().b(appListItem);
        appListItem.a((BannerAction) appListItem.i());
        // Only types 4, 11, 6, 29, 30, 12, 13, 14 and 19 count as handled. The type is read with
        // the header-adjusted position.
        switch (getItemViewType(position)) {
            case 4:
            case 11:
                SingleAppBanner item = (SingleAppBanner) appListItem;
                this.dispatcher.a(item.i(), position, M(), 1, item.g());
                return true;
            case 6:
            case 29:
            case 30:
                this.dispatcher.a(appListItem.i(), position, M(), 1, appListItem.g());
                return true;
            case 12:
                Analytics.onEvent(TopicHolder.c((RecommendInfo) appListItem));
                this.dispatcher.a(appListItem.i(), position, this.v, 1, appListItem.g());
                return true;
            case 13:
                Analytics.onEvent(25165839L);
                this.dispatcher.a(appListItem.i(), position, this.v, 1, appListItem.g());
                return true;
            case 14:
                Analytics.onEvent(25165835L);
                this.dispatcher.a(appListItem.i(), position, this.v, 1, appListItem.g());
                return true;
            case 19:
                Analytics.onEvent(25165844L);
                this.dispatcher.a(appListItem.i(), position, this.v, 1, appListItem.g());
                return true;
            default:
                return false;
        }
    }

    /**
     * Dispatches on the card's action code m(). Codes 0, 5 and 8 store the card's position on the
     * AppInfo with l() before acting. Code 0 with bl() of 2 goes through FeatureListAdapter2.b and
     * logs no stat. Unknown codes and items that are not an AppCardBase are ignored.
     */
    @Override
    public void onItemAction(BaseItem<?> item) {
        if (item instanceof AppCardBase) {
            AppCardBase appCardBase = (AppCardBase) item;
            final AppInfo appInfo = (AppInfo) appCardBase.D();
            long oid = appInfo.x();
            switch (appCardBase.m()) {
                case 0:
                    appInfo.l(item.W());
                    if (appInfo.bl() == 2) {
                        FeatureListAdapter2.b(M(), appInfo);
                        break;
                    }
                    Analytics.onEvent(statIdFor(appCardBase.m(), item.W()));
                    N().a(M(), appInfo);
                    break;
                case 1:
                    N().j(oid);
                    break;
                case 2:
                    N().b(appInfo, false, false);
                    break;
                case 4:
                    M().launchApp(appInfo.bx(), appInfo.x());
                    if (appInfo.aD() == 3) {
                        // Only apps whose aD() is 3 run the AccountStore check, and it runs on
                        // BackgroundExecutor, not on the calling thread.
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (AccountStore.a(FeatureListAdapter3.this.M()).a(appInfo.x()) != 0) {
                                    DownloadManager.a(FeatureListAdapter3.this.M()).t();
                                    DownloadManager.a(FeatureListAdapter3.this.a_3).f(appInfo.x());
                                }
                            }
                        });
                        break;
                    }
                    break;
                case 5:
                    Analytics.onEvent(statIdFor(appCardBase.m(), item.W()));
                    appInfo.l(item.W());
                    N().a(M(), appInfo);
                    break;
                case 6:
                    N().b(M(), oid);
                    break;
                case 7:
                    N().j(oid);
                    break;
                case 8:
                    Analytics.onEvent(actionStatId(appCardBase.m()));
                    appInfo.l(item.W());
                    N().a(M(), oid);
                    break;
                case 9:
                    N().l(oid);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Subclasses may override either hook. By default the position is ignored, and actionStatId
     * returns -1.
     */
    protected int statIdFor(int actionId, int position) {
        return actionStatId(actionId);
    }

    protected int actionStatId(int actionId) {
        return -1;
    }

    private void refreshItemById(long appId) {
        refreshAppItemsById(appId, null);
    }

    /**
     * Walks n() and refreshes the state and description of every AppCardBase bound to appId. Views
     * that dispatchItemRefresh claims are skipped. updateItemByEvent is passed through unchanged
     * and is null when called from refreshItemById. An IndexOutOfBoundsException ends the walk and
     * is only logged, so later views keep their old state.
     */
    private void refreshAppItemsById(long appId, final Integer updateItemByEvent) {
        try {
            List<BindableView> views = n();
            for (int i = 0; i < views.size(); i++) {
                final BindableView view = views.get(i);
                if (!dispatchItemRefresh(appId, view)) {
                    if (view instanceof AppCardBase) {
                        final AppCardBase appCardBase = (AppCardBase) view;
                        final AppInfo appInfo = (AppInfo) appCardBase.D();
                        if (appId == appInfo.x()) {
                            M().runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    appCardBase.a(updateItemByEvent);
                                    appCardBase.d(FeatureListAdapter3.this.getAppDescription(appCardBase.W(), appInfo));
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
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    /**
     * A null request from requestMoreData reports 200 and leaves x unchanged. Otherwise x is
     * replaced by the request's l().
     */
    @Override
    protected int loadPage(List list, List list1, int i, int i2) {
        int s;
        BaseRequest request = requestMoreData(list, list1, i, i2);
        if (request == null) {
            s = 200;
        } else {
            s = request.execute();
        }
        if (request != null) {
            this.x = request.getStartIndex();
            Logger.debug("getMoreData  mStartIndex " + this.x);
        }
        return s;
    }

    /**
     * A positive x takes precedence over super.g.
     */
    @Override
    protected int g(int i, int i2) {
        if (this.x != null && this.x.get() > 0) {
            return this.x.get();
        }
        return super.g(i, i2);
    }

    /**
     * True means the view was fully handled, and the caller then skips its AppCardBase test. The
     * BannerView and TaskHolder refreshes are posted but still return false.
     */
    protected boolean dispatchItemRefresh(long appId, BindableView view) {
        if (refreshBannerHolder(view)) {
            return true;
        }
        final BindableView holder;
        if (view instanceof VideoHolder) {
            holder = view;
            final long j = appId;
            M().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((VideoHolder) holder).a(j);
                }
            });
            return true;
        } else if (view instanceof BannerView) {
            holder = view;
            final long j = appId;
            M().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((BannerView) holder).a(j);
                }
            });
        } else if (view instanceof ForumScanItemView) {
            holder = view;
            final long j = appId;
            M().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((ForumScanItemView) holder).a(j);
                }
            });
            return true;
        } else if (view instanceof TaskHolder) {
            holder = view;
            M().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((TaskHolder) holder).p();
                }
            });
        }
        return false;
    }

    /**
     * Same dispatch keyed by a string rather than an id. TaskHolder gets no refresh on this path,
     * and BannerView returns false after posting.
     */
    protected boolean dispatchItemRefresh(String url, BindableView view) {
        if (refreshBannerHolder(view)) {
            return true;
        }
        final BindableView param;
        if (view instanceof VideoHolder) {
            param = view;
            final String str = url;
            M().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((VideoHolder) param).b(str);
                }
            });
            return true;
        } else if (view instanceof BannerView) {
            param = view;
            final String str = url;
            M().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((BannerView) param).b(str);
                }
            });
        } else if (view instanceof ForumScanItemView) {
            param = view;
            final String str = url;
            M().runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((ForumScanItemView) param).a(str);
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
        // Order matters here. AppHolder is tested first. The SingleApp holders are tested before
        // AppItemHolder, whose branch also requires k() == 1. The first four branches return true
        // even when nothing is posted, ModuleHolder returns true with no refresh at all, and only
        // types not listed return false.
        if (view instanceof AppHolder) {
            final AppHolder holder = (AppHolder) view;
            if (holder.D() != null && ((SingleAppBanner) holder.D()).k() == 1) {
                M().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        holder.n();
                    }
                });
            }
        } else if (view instanceof BannerVideoHolder) {
            final BannerVideoHolder videoHolder = (BannerVideoHolder) view;
            if (videoHolder.D() != null && ((BannerVideoInfo) videoHolder.D()).k() == 32) {
                M().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        videoHolder.n();
                    }
                });
            }
        } else if ((view instanceof SingleAppHolder3) || (view instanceof SingleAppSubHolder) || (view instanceof SingleAppHolder)) {
            final AppItemHolder itemHolder = (AppItemHolder) view;
            if (itemHolder.D() != null) {
                M().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        itemHolder.n();
                    }
                });
            }
        } else if (view instanceof AppItemHolder) {
            final AppItemHolder appItemHolder = (AppItemHolder) view;
            if (appItemHolder.D() != null && ((SingleAppBanner) appItemHolder.D()).k() == 1) {
                M().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        appItemHolder.n();
                    }
                });
            }
        } else if (view instanceof ModuleHolder) {
            return true;
        } else {
            if (view instanceof MultiRowBannerHolder) {
                final MultiRowBannerHolder holder22 = (MultiRowBannerHolder) view;
                M().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        holder22.u();
                    }
                });
                return true;
            } else if (view instanceof SubjectHolder) {
                final SubjectHolder subjectHolder = (SubjectHolder) view;
                M().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        subjectHolder.m();
                    }
                });
                return true;
            } else if (view instanceof TaskPushInfo) {
                final TaskPushInfo pushInfo = (TaskPushInfo) view;
                M().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        pushInfo.m();
                    }
                });
                return true;
            } else if (view instanceof PromoHolder) {
                final PromoHolder promoHolder = (PromoHolder) view;
                M().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        promoHolder.n();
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
        refreshAppItemsByName(name, null);
    }

    /**
     * A null name does nothing. The name is compared with bx() of the bound AppInfo, and only the
     * state is refreshed, not the description.
     */
    private void refreshAppItemsByName(String name, final Integer updateItemByEvent) {
        if (name != null) {
            try {
                List<BindableView> items = n();
                for (int i = 0; i < items.size(); i++) {
                    final BindableView view = items.get(i);
                    if (!dispatchItemRefresh(name, view)) {
                        if (view instanceof AppCardBase) {
                            final AppCardBase appCardBase = (AppCardBase) view;
                            if (name.equals(((AppInfo) appCardBase.D()).bx())) {
                                M().runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        appCardBase.a(updateItemByEvent);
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
    public void a(DownloadInfo info) {
        refreshItemById(info.a());
    }

    /**
     * When ConfigManager.a(d()).G() holds, events with subscribes of 5 are ignored. A single id
     * refreshes that row only. Several ids, or none, fall back to v().
     */
    @Override
    public void a(long[] appIds, int subscribes, int type) {
        if (!ConfigManager.a(d()).G() || subscribes != 5) {
            if (appIds.length == 1) {
                refreshItemById(appIds[0]);
            } else {
                v();
            }
        }
    }

    @Override
    public void a(long appId, long i1, long i2) {
        refreshItemById(appId);
    }

    /**
     * False when n() is null or empty.
     */
    private boolean hasFirstItemKind() {
        List<BindableView> views = n();
        return (views == null || views.size() <= 0) ? false : ItemViewFactory.a(views.get(0));
    }

    /**
     * The first bound view is refreshed, with a null string, only when it passes
     * ItemViewFactory.a. v() runs either way.
     */
    @Override
    public void a(long[] appIds) {
        if (hasFirstItemKind()) {
            dispatchItemRefresh((String) null, (BindableView) n().get(0));
        }
        v();
    }

    @Override
    public void a(PackageInfo packageInfo, boolean replaced) {
        refreshItemByName(packageInfo.packageName);
    }

    @Override
    public void a(String packageName, boolean replaced) {
        refreshItemByName(packageName);
    }

    @Override
    public void a(int resultCode, int resultCode2, String apkId, boolean isAutoUpdate) {
        v();
    }

    @Override
    public void i_(int appId) {
    }

    @Override
    public void a(long appId) {
        refreshItemById(appId);
    }

    /**
     * Dismissed events leave the row as it is.
     */
    @Override
    public void b(long appId, boolean dismiss) {
        if (!dismiss) {
            refreshItemById(appId);
        }
    }

    @Override
    public void b(long appId) {
        refreshItemById(appId);
    }

    protected CharSequence getAppExtraText(int position, AppInfo pos) {
        return null;
    }

    protected int getAppClickStatId() {
        return -1;
    }

    @Override
    protected int i() {
        return super.i() + 48;
    }

    /**
     * Turns an AppListItem's k() into a view type for the switch in a(int, BindableView). A null
     * item, a kind not listed, and the sub-cases that fall out of their branch all give -1.
     */
    protected int getBannerViewType(AppListItem appListItem) {
        if (appListItem != null) {
            switch (appListItem.k()) {
                case 1:
                case 2:
                    // A non-empty r() picks type 11. An empty or null one picks type 4.
                    return !StringUtils.b((CharSequence) ((SingleAppBanner) appListItem).r()) ? 11 : 4;
                case 8:
                case 9:
                    MultiRowBanner multiRowBanner = (MultiRowBanner) appListItem;
                    if (multiRowBanner.t() == 0) {
                        return 6;
                    }
                    if (multiRowBanner.t() == 1) {
                        return 29;
                    }
                    if (multiRowBanner.t() == 2) {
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
                    SingleAppBanner banner = (SingleAppBanner) appListItem;
                    if (banner.s() == 1) {
                        return 15;
                    }
                    if (banner.s() == 4) {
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
                    // One entry in d() gives 42 or 43, and several give 41 or 40. In each pair,
                    // e() picks the first value.
                    return ((AppGroupInfo) appListItem).d().size() == 1 ? ((AppGroupInfo) appListItem).e() ? 42 : 43 : ((AppGroupInfo) appListItem).e() ? 41 : 40;
                case 42:
                    TopicItem topicItem = ((RankListInfo) appListItem).b();
                    if (topicItem != null) {
                        switch (topicItem.b()) {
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
                    TopicItem topic = ((AppRankInfo) appListItem).b();
                    if (topic != null) {
                        if (topic.b() == 0) {
                            // Side effect: kind-43 topics whose b() is 0 are stored by id here.
                            // b(long, int) can only update topics stored this way, so a topic not
                            // yet typed by this method is ignored there.
                            this.topicItems.put(topic.a(), topic);
                            return 47;
                        } else if (topic.b() == 1) {
                            return 48;
                        } else {
                            if (topic.b() == 2) {
                                return 49;
                            }
                            if (topic.b() == 3) {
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

    /**
     * Maps an adapter position to a view type. An entry of w whose l() plus getHeaderOffset()
     * equals the position supplies the type through getBannerViewType. Otherwise each entry whose
     * slot lies below the position shifts the lookup one row back into the base list. Example with
     * slots 2 and 5 and a header offset of 0: position 5 is the second inserted item, position 6
     * reads base row 4, and position 3 reads base row 2.
     */
    @Override
    protected int a(int position) {
        int type = -1;
        int offset = 0;
        if (hasInsertedItems() && this.w != null) {
            for (AppListItem appListItem2 : this.w) {
                if (position == appListItem2.l() + getHeaderOffset()) {
                    type = getBannerViewType(appListItem2);
                    break;
                } else if (position > appListItem2.l() + getHeaderOffset() && position != offset) {
                    offset++;
                }
            }
        }
        // A type of -1, or one above getViewTypeCount(), is not used. The row is typed from the
        // base item at the shifted position instead, and super.a decides when that also gives -1.
        if (type == -1 || type >= getViewTypeCount() + 1) {
            type = getFeedViewType(super.getItem(position - offset));
            if (type == -1) {
                Logger.debug("FeatureListAdapter position=" + position + ",find super [app]");
                type = super.a(position);
            }
        }
        return type;
    }

    /**
     * Only a SingleAppBanner of kind 34 maps to 25, 26 or 27, for s() of 1, 4 or 3. Anything else
     * gives -1.
     */
    public int getSingleAppViewType(AppListItem appListItem) {
        if (appListItem instanceof SingleAppBanner) {
            if (appListItem.k() != 34) {
                return -1;
            }
            SingleAppBanner banner = (SingleAppBanner) appListItem;
            if (banner.s() == 1) {
                return 25;
            }
            if (banner.s() == 4) {
                return 26;
            }
            if (banner.s() == 3) {
                return 27;
            }
        }
        return -1;
    }

    /**
     * Anything that is not a FeedItem gives -1. Feed items whose a() is 0 give 3.
     */
    public int getFeedViewType(Object object) {
        if (object == null || !(object instanceof FeedItem)) {
            return -1;
        }
        FeedItem feedItem = (FeedItem) object;
        return feedItem.a() == 0 ? 3 : getBannerViewType(feedItem.c());
    }

    /**
     * Must walk w exactly as a(int) does, so a row's type and its item always describe the same
     * row. Returns the inserted AppListItem itself or the unwrapped base item, never a FeedItem.
     */
    @Override
    public Object getItem(int position) {
        Object object;
        int offset = 0;
        if (hasInsertedItems() && this.w != null) {
            for (AppListItem appListItem2 : this.w) {
                if (position == appListItem2.l() + getHeaderOffset()) {
                    return appListItem2;
                } else if (position > appListItem2.l() + getHeaderOffset() && position != offset) {
                    offset++;
                }
            }
        }
        object = unwrapFeedItem(super.getItem(position - offset));
        return object;
    }

    /**
     * Values that are not a FeedItem, null included, pass through unchanged. Otherwise a() of 0
     * yields b(), and any other value yields c().
     */
    public Object unwrapFeedItem(Object object) {
        if (object == null || !(object instanceof FeedItem)) {
            return object;
        }
        FeedItem feedItem = (FeedItem) object;
        return feedItem.a() == 0 ? feedItem.b() : feedItem.c();
    }

    /**
     * Saves the result, then updates the first subject or follow-group entry whose id equals
     * result.f(): state 2, the subscribe_done text and the value from result.h(). It then
     * refreshes through M().refreshAdapter(this). When w is non-empty, only w is searched, and the method
     * returns even without a match. Otherwise only feed items with a() of 1 are searched.
     */
    @Override
    public void a(TaskPushInfo.Result result) {
        if (result != null) {
            AppSettings.a(M()).a(result);
            if (hasInsertedItems() && this.w != null) {
                for (AppListItem discoverList : this.w) {
                    if (discoverList instanceof SubjectItem) {
                        SubjectItem subjectItem = (SubjectItem) discoverList;
                        if (result.f() == subjectItem.o()) {
                            subjectItem.f(2);
                            subjectItem.j(M().getResString(R.string.subscribe_done));
                            subjectItem.e(result.h());
                            M().refreshAdapter(this);
                            return;
                        }
                    } else if (discoverList instanceof FollowGroupItem) {
                        FollowGroupItem group = (FollowGroupItem) discoverList;
                        if (group.v() != null) {
                            for (SubscribeInfo info : group.v()) {
                                if (result.f() == info.b()) {
                                    info.c(2);
                                    info.h(M().getResString(R.string.subscribe_done));
                                    info.b(result.h());
                                    M().refreshAdapter(this);
                                    return;
                                }
                            }
                        }
                    }
                }
                return;
            }
            for (FeedItem feedItem : t) {
                if (feedItem.a() == 1) {
                    AppListItem resultAppList = feedItem.c();
                    if (resultAppList instanceof SubjectItem) {
                        SubjectItem subjectItem = (SubjectItem) resultAppList;
                        if (result.f() == subjectItem.o()) {
                            subjectItem.f(2);
                            subjectItem.j(M().getResString(R.string.subscribe_done));
                            subjectItem.e(result.h());
                            M().refreshAdapter(this);
                            return;
                        }
                    } else if (resultAppList instanceof FollowGroupItem) {
                        FollowGroupItem followGroupItem = (FollowGroupItem) resultAppList;
                        if (followGroupItem.v() != null) {
                            for (SubscribeInfo info : followGroupItem.v()) {
                                if (result.f() == info.b()) {
                                    info.c(2);
                                    info.h(M().getResString(R.string.subscribe_done));
                                    info.b(result.h());
                                    M().refreshAdapter(this);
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
     * With w null or empty the count is the base count. Otherwise every entry of w adds one row
     * and B is taken off. Example: 10 base rows, 3 entries and a B of 1 give 12.
     */
    @Override
    public int e() {
        if (!hasInsertedItems() || this.w == null) {
            return super.e();
        }
        return (super.e() + this.w.size()) - this.B;
    }

    /**
     * True only when w is non-null and non-empty.
     */
    protected boolean hasInsertedItems() {
        return this.w != null && this.w.size() > 0;
    }

    public int getItemStatId(int position, int subPosition) {
        return 0;
    }

    public int getModuleStatId(int position) {
        return 0;
    }

    public int getBannerStatId() {
        return 0;
    }

    public void onForumTabBound(ForumTabInfo forumTabInfo, ForumTabHolder holder) {
    }

    public int getFolderStatId() {
        return 0;
    }

    public void registerBrowseListener(BrowseHistory.BrowseListener listener) {
        getBrowseHistory().a(listener);
    }

    private BrowseHistory getBrowseHistory() {
        return BrowseHistory.a();
    }

    public void unregisterBrowseListener(BrowseHistory.BrowseListener listener) {
        getBrowseHistory().b(listener);
    }

    /**
     * A thank counts only when thank is true and the item's f() is 1. The feed items and w are
     * updated separately, and each pass stops at its first match. An item present in both lists is
     * therefore incremented in both.
     */
    @Override
    public void c(long tid, boolean thank) {
        for (FeedItem feedItem : w()) {
            AppListItem appListItem = feedItem.c();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (tid == item.p() && item.f() == 1 && thank) {
                    item.d(item.B() + 1L);
                    item.c(true);
                    M().refreshAdapter(this);
                    break;
                }
            }
        }
        if (hasInsertedItems() && this.w != null) {
            for (AppListItem appListItem2 : this.w) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (tid == item.p() && item.f() == 1 && thank) {
                        item.d(item.B() + 1L);
                        item.c(true);
                        M().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same two-pass update, raising A() by one for items whose f() is 1.
     */
    @Override
    public void d(long tid) {
        for (FeedItem feedItem : w()) {
            AppListItem appListItem = feedItem.c();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (tid == item.p() && item.f() == 1) {
                    item.c(item.A() + 1);
                    M().refreshAdapter(this);
                    break;
                }
            }
        }
        if (hasInsertedItems() && this.w != null) {
            for (AppListItem appListItem2 : this.w) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (tid == item.p() && item.f() == 1) {
                        item.c(item.A() + 1);
                        M().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sets the status on items whose f() is 2 or 3: the first match in the feed items and the
     * first in w.
     */
    @Override
    public void a(long tid, int status) {
        for (FeedItem feedItem : w()) {
            AppListItem appListItem = feedItem.c();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (tid == item.p() && (item.f() == 2 || item.f() == 3)) {
                    item.c(status);
                    M().refreshAdapter(this);
                    break;
                }
            }
        }
        if (hasInsertedItems() && this.w != null) {
            for (AppListItem appListItem2 : this.w) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (tid == item.p() && (item.f() == 2 || item.f() == 3)) {
                        item.c(status);
                        M().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    /**
     * accept raises B() by one, and c(true) is set either way. Only items whose f() is 2 or 3
     * change.
     */
    @Override
    public void a(long tid, boolean accept) {
        for (FeedItem feedItem : w()) {
            AppListItem appListItem = feedItem.c();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (tid == item.p() && (item.f() == 2 || item.f() == 3)) {
                    if (accept) {
                        item.d(item.B() + 1L);
                    }
                    item.c(true);
                    M().refreshAdapter(this);
                    break;
                }
            }
        }
        if (hasInsertedItems() && this.w != null) {
            for (AppListItem appListItem2 : this.w) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (tid == item.p() && (item.f() == 2 || item.f() == 3)) {
                        if (accept) {
                            item.d(item.B() + 1L);
                        }
                        item.c(true);
                        M().refreshAdapter(this);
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
    public void D_() {
        boolean isRefreshList = false;
        for (FeedItem feedItem : w()) {
            AppListItem appListItem = feedItem.c();
            if ((appListItem instanceof ListItem) || (appListItem instanceof ForumCardInfo) || (appListItem instanceof CollectionItem)) {
                isRefreshList = true;
                break;
            }
        }
        if (!isRefreshList && hasInsertedItems() && this.w != null) {
            for (AppListItem appListItem2 : this.w) {
                if ((appListItem2 instanceof ListItem) || (appListItem2 instanceof ForumCardInfo) || (appListItem2 instanceof CollectionItem)) {
                    isRefreshList = true;
                    break;
                }
            }
        }
        if (isRefreshList) {
            M().refreshAdapter(this);
        }
        ItemViewFactory.a(this.v, this.A);
    }

    /**
     * A refresh is needed when a ListItem with f() of 1 has an o() equal to follow.bx(), or when
     * any ForumCardInfo or CollectionItem is present. An empty o() never matches.
     */
    @Override
    public void a(boolean login, boolean isFollow, FollowsInfo follow, MarketBaseActivity context) {
        boolean needRefreshList = false;
        for (FeedItem feedItem : w()) {
            AppListItem appListItem = feedItem.c();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (!StringUtils.b((CharSequence) item.o()) && item.o().equals(follow.bx()) && item.f() == 1) {
                    needRefreshList = true;
                    break;
                }
            } else if ((appListItem instanceof ForumCardInfo) || (appListItem instanceof CollectionItem)) {
                needRefreshList = true;
                break;
            }
        }
        if (!needRefreshList && hasInsertedItems() && this.w != null) {
            for (AppListItem appListItem2 : this.w) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (!StringUtils.b((CharSequence) item.o()) && item.o().equals(follow.bx()) && item.f() == 1) {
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
            M().refreshAdapter(this);
        }
        ItemViewFactory.a(this.v, this.A);
    }

    @Override
    public void a(boolean login, FollowsInfo follow) {
        boolean needRefreshList = false;
        for (FeedItem feedItem : w()) {
            AppListItem appListItem = feedItem.c();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (!StringUtils.b((CharSequence) item.o()) && item.o().equals(follow.bx()) && item.f() == 1) {
                    needRefreshList = true;
                    break;
                }
            } else if ((appListItem instanceof ForumCardInfo) || (appListItem instanceof CollectionItem)) {
                needRefreshList = true;
                break;
            }
        }
        if (!needRefreshList && hasInsertedItems() && this.w != null) {
            for (AppListItem appListItem2 : this.w) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (!StringUtils.b((CharSequence) item.o()) && item.o().equals(follow.bx()) && item.f() == 1) {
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
            M().refreshAdapter(this);
        }
        ItemViewFactory.a(this.v, this.A);
    }

    /**
     * Same rule as D_(): a full refresh when either list holds a ListItem, ForumCardInfo or
     * CollectionItem.
     */
    @Override
    public void M_() {
        boolean isRefreshList = false;
        for (FeedItem feedItem : w()) {
            AppListItem appListItem = feedItem.c();
            if ((appListItem instanceof ListItem) || (appListItem instanceof ForumCardInfo) || (appListItem instanceof CollectionItem)) {
                isRefreshList = true;
                break;
            }
        }
        if (!isRefreshList && hasInsertedItems() && this.w != null) {
            for (AppListItem appListItem2 : this.w) {
                if ((appListItem2 instanceof ListItem) || (appListItem2 instanceof ForumCardInfo) || (appListItem2 instanceof CollectionItem)) {
                    isRefreshList = true;
                    break;
                }
            }
        }
        if (isRefreshList) {
            M().refreshAdapter(this);
        }
        ItemViewFactory.a(this.v, this.A);
    }

    /**
     * Same rule as the follow callback, but with f() of 2 and the forum id.
     */
    @Override
    public void a(boolean login, boolean isFollow, ForumInfo forum, MarketBaseActivity context) {
        boolean needRefreshList = false;
        for (FeedItem feedItem : w()) {
            AppListItem appListItem = feedItem.c();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (!StringUtils.b((CharSequence) item.o()) && item.o().equals(forum.getForumId()) && item.f() == 2) {
                    needRefreshList = true;
                    break;
                }
            } else if ((appListItem instanceof ForumCardInfo) || (appListItem instanceof CollectionItem)) {
                needRefreshList = true;
                break;
            }
        }
        if (!needRefreshList && hasInsertedItems() && this.w != null) {
            for (AppListItem appListItem2 : this.w) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (!StringUtils.b((CharSequence) item.o()) && item.o().equals(forum.getForumId()) && item.f() == 2) {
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
            M().refreshAdapter(this);
        }
        ItemViewFactory.a(this.v, this.A);
    }

    @Override
    public void a(boolean login, ForumInfo forum) {
        boolean needRefreshList = false;
        for (FeedItem feedItem : w()) {
            AppListItem appListItem = feedItem.c();
            if (appListItem instanceof ListItem) {
                ListItem item = (ListItem) appListItem;
                if (!StringUtils.b((CharSequence) item.o()) && item.o().equals(forum.getForumId()) && item.f() == 2) {
                    M().refreshAdapter(this);
                    break;
                }
            } else if ((appListItem instanceof ForumCardInfo) || (appListItem instanceof CollectionItem)) {
                needRefreshList = true;
                break;
            }
        }
        if (!needRefreshList && hasInsertedItems() && this.w != null) {
            for (AppListItem appListItem2 : this.w) {
                if (appListItem2 instanceof ListItem) {
                    ListItem item = (ListItem) appListItem2;
                    if (!StringUtils.b((CharSequence) item.o()) && item.o().equals(forum.getForumId()) && item.f() == 2) {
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
            M().refreshAdapter(this);
        }
        ItemViewFactory.a(this.v, this.A);
    }

    /**
     * When ensureLoggedIn() returns false, the vote is parked in the static pending fields for G()
     * to replay. Otherwise the pending fields are cleared and the request runs on TaskExecutor
     * behind a non-cancelable dialog.
     */
    @Override
    public void a(long itemId, int voteType, View view, TopicVoteItem.OnVoteResultListener l) {
        if (ClickGuard.isFastClick(1000)) {
            return;
        }
        if (ensureLoggedIn()) {
            pendingVoteId = -1L;
            pendingVoteType = -1;
            pendingVoteView = null;
            // The listener is static, so the latest caller on any adapter instance gets the
            // result. It is called at most once and is cleared only after a 200.
            sharedCallback = l;
            Analytics.onEvent(25165920L);
            final LoadingDialog comp = new LoadingDialog(this.v);
            comp.setCancelable(false);
            comp.a(R.string.comment_sending);
            comp.show();
            final long j = itemId;
            final int i = voteType;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    VoteRequest request = new VoteRequest(FeatureListAdapter3.this.v);
                    request.setPath(Analytics.getPath());
                    final int resultCode = request.setParams(Long.valueOf(j), Integer.valueOf(i)).execute();
                    // The dialog is dismissed before the result is inspected, whatever the code.
                    comp.c();
                    FeatureListAdapter3.this.v.a(new Runnable() {
                        @Override
                        public void run() {
                            // 200 passes on the chosen vote type, 505 passes 0 and 506 passes -1.
                            // b(long, int) treats 0 as a reset and -1 as a vote with no count
                            // change. Other codes are only logged, and the listener is then kept.
                            if (resultCode == 200) {
                                if (FeatureListAdapter3.sharedCallback != null) {
                                    FeatureListAdapter3.sharedCallback.onVoteResult(j, i);
                                    FeatureListAdapter3.sharedCallback = null;
                                }
                                ProgressNotifier.a(FeatureListAdapter3.this.M()).notifyProgress(j, i);
                            } else if (resultCode == 505) {
                                ProgressNotifier.a(FeatureListAdapter3.this.M()).notifyProgress(j, 0);
                            } else if (resultCode == 506) {
                                ProgressNotifier.a(FeatureListAdapter3.this.M()).notifyProgress(j, -1);
                            } else {
                                Logger.error("啊，VoteAdapter -> performVote 异常了");
                            }
                        }
                    });
                }
            });
            return;
        }
        // Kept until G() runs. All four values must be set for the replay, so a null view or
        // listener means the vote is never sent.
        pendingVoteId = itemId;
        pendingVoteType = voteType;
        pendingVoteView = view;
        sharedCallback = l;
    }

    @Override
    public void G() {
        // The replay goes through a(...) again, so ClickGuard.isFastClick(1000) and ensureLoggedIn() are
        // checked once more. If a login is still needed, the same values are parked again.
        if (pendingVoteId >= 0 && pendingVoteType >= 0 && pendingVoteView != null && sharedCallback != null) {
            a(pendingVoteId, pendingVoteType, pendingVoteView, sharedCallback);
        }
    }

    /**
     * Forwards the code straight to ProgressNotifier, with no request, login check or ClickGuard.
     */
    @Override
    public void a(long itemId, int voteType, View view) {
        ProgressNotifier.a(M()).notifyProgress(itemId, voteType);
    }

    // Opens the account page and returns false when a login is required first
    private boolean ensureLoggedIn() {
        if (AccountManager.getInstance(M()).isLogin()) {
            Intent intent = new Intent(M(), AccountTransactionsActivity.class);
            intent.putExtra("PAGE_TYPE", 1);
            M().startActivityForResult(intent, 3843);
            return false;
        }
        return true;
    }

    /**
     * Applies a vote code to a stored topic. A match with voteInfo.b() sets state 2 and raises d()
     * by one. A match with voteInfo.e() sets state 2 and raises g() by one. 0 resets the state to
     * 0, and -1 sets state 2 with no count change. The option matches are tested first, so an
     * option id equal to 0 or -1 takes the counting path. Topics missing from topicItems, or
     * without a VoteInfo, are left alone and trigger no notifyDataSetChanged.
     */
    @Override
    public void b(long topicId, int voteType) {
        TopicItem topicItem = this.topicItems.get(topicId, null);
        if (topicItem != null && topicItem.i() != null) {
            VoteInfo voteInfo = topicItem.i();
            if (voteType == voteInfo.b()) {
                voteInfo.e(2);
                voteInfo.b(voteInfo.d() + 1);
            } else if (voteType == voteInfo.e()) {
                voteInfo.e(2);
                voteInfo.d(voteInfo.g() + 1);
            } else if (voteType == 0) {
                voteInfo.e(0);
            } else if (voteType == -1) {
                voteInfo.e(2);
            } else {
                Logger.error("啊，VoteAdapter refreshVoteData有问题了");
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Both a(int) and getItem add this to every l() of w. Example: an offset of 1 moves a slot
     * with l() of 2 to position 3.
     */
    protected int getHeaderOffset() {
        return 0;
    }
}
