/*
 * Abstract list adapter that splices server-placed feature entries into a ranked app list and
 * builds a matching holder for each row. getItem and getDataCount insert the features list at each
 * feature's own position, getDataViewType turns each entry into a numeric view type, and
 * createItemView hands that type to one of many builders that either rebind a recycled convertView
 * or make a new holder. Download, package and app-state callbacks go through refreshItem or
 * refreshByPackage to the holders from getItemsSnapshot, and UI work is posted with runOnUi. Topic
 * votes go from performVote through a background VoteRequest and ProgressNotifier to onProgress,
 * which updates the cached vote data. registerListeners adds this adapter to AppManager and
 * ProgressNotifier, and unregisterListeners removes it again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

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
import java.util.Iterator;
import java.util.List;

public abstract class FeatureListAdapter extends BaseDynamicAdapter<AppRankInfo> implements HolderProvider,
        BaseInfoCard.ItemViewListener, BaseItem.ItemListener,
        DownloadButtonController.DownloadButtonListener,
        ShareResultHub.ResultListener,
        AppManager.PackageListener, AppManager.AppManagerListener,
        AppManager.AppStateListener,
        DownloadManager.DownloadListener, DownloadManager.DownloadProgressListener, ProgressNotifier.ProgressListener, LoadingManager.PackageListener, ShareResultHub.LoginListener {
    /**
     * Key lists that prepareItems creates on first use and clearKeys empties; both stay null until
     * the first prepareItems call.
     */
    private List<String> pendingKeys;
    private List<String> loadedKeys;
    private TabPage tabPage;
    private int voteTheme;
    private final int bannerType = 1;
    private final int topicType = 1;
    private final int cardType = 1;
    /**
     * Works out to 1 + 1 + 1 + 41 = 44. getExtraViewTypeCount adds this to the parent's count, so
     * the number of view types reported grows by 44 over the parent's.
     */
    private final int extraSlots = cardType + topicType + bannerType + 41;
    protected int lastPosition = -1;
    private boolean headerVisible = false;

    private boolean animateItems = true;

    private boolean loadingEnabled = true;

    public boolean forceRefresh = false;

    /**
     * Starts with capacity 20.
     */
    private List<Long> itemIds = new ArrayList(20);

    /**
     * Cache of kind 0 topic entries keyed by topic id. getTopicViewType fills it whenever it
     * classifies such a topic, and onProgress reads it to change vote status and counts, so a vote
     * result only changes a topic after that topic has been classified at least once.
     */
    private LongSparseArray<TopicItem> voteDataById = new LongSparseArray<TopicItem>();
    /**
     * These four fields are static, so one pending vote is shared by every adapter instance.
     * performVote fills all four when ensureLoggedIn returns false. When the vote is sent it
     * clears the id, position and view but keeps the callback. retryPendingVote resends only when
     * all four are set.
     */
    private static long pendingVoteId = -1;
    private static int pendingVotePosition = -1;
    private static View pendingVoteView;
    private static TopicVoteItem.OnVoteResultListener pendingVoteCallback;
    private boolean selectionMode = false;
    /**
     * Last values seen by onScroll; both are -1 until the first scroll callback.
     */
    int firstVisibleItem = -1;
    int visibleItemCount = -1;

    public FeatureListAdapter(MarketBaseActivity activity, List<? extends AppRankInfo> list, ListView view) {
        super(activity, list, view);
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    public void setSelectionMode(boolean enable) {
        this.selectionMode = enable;
    }

    /**
     * Default returns false for every index. Builders that make a new app holder pass this result
     * to setPinned, and subclasses can override it to pin chosen rows.
     */
    public boolean isPinned(int index) {
        return false;
    }

    /**
     * Adds this adapter as AppManager state listener and as ProgressNotifier listener. The
     * ProgressNotifier link is what lets vote results from performVote reach onProgress. Call
     * unregisterListeners with the same adapter when it goes away.
     */
    public void registerListeners() {
        AppManager.getInstance((Context) this.getActivity()).addListener((AppManager.AppStateListener) this);
        ProgressNotifier.getInstance(getActivity()).addListener(this);
    }

    public void unregisterListeners() {
        AppManager.getInstance((Context) this.getActivity()).removeListener((AppManager.AppStateListener) this);
        ProgressNotifier.getInstance(getActivity()).removeListener(this);
    }

    @Override
    protected int prepareItems(List<? extends AppRankInfo> data) {
        // Both key lists are created before the parent prepares the items, so code that runs
        // during or after that step finds them non-null. Lists that already exist are kept along
        // with their contents.
        if (this.pendingKeys == null) {
            this.pendingKeys = new ArrayList<String>();
        }

        if (this.loadedKeys == null) {
            this.loadedKeys = new ArrayList<String>();
        }

        return super.prepareItems(data);
    }


    /**
     * Empties both key lists but keeps the list objects. A list that was never created stays null,
     * so calling this before prepareItems does nothing. The data argument is not read.
     */
    public void clearKeys(List<? extends AppRankInfo> data) {
        if (this.pendingKeys != null) {
            this.pendingKeys.clear();
        }

        if (this.loadedKeys != null) {
            this.loadedKeys.clear();
        }

    }

    @Override
    protected BindableView createItemView(int position, BindableView convertView) {
        BindableView view = null;
        // Positions outside 0 to getDataCount() - 1 return null without asking for a view type. A
        // builder also returns null when the item at the position is not the class it expects.
        if (position >= 0 && position < this.getDataCount()) {
            // Several types share a builder: 15, 16, 20 and 22 go to createAppCardView, 17 and 18
            // to the subscribe group view, 29 and 30 to the multi-row banner, and 41 to 44 to
            // createBannerView. Types with no case, including the topic types 33 to 36 and -1,
            // fall through to createDefaultView.
            switch (this.getDataViewType(position)) {
                case 4:
                    view = this.createAppItemView(position, convertView);
                    break;
                case 5:
                    view = this.createModuleView(position, convertView);
                    break;
                case 6:
                    view = this.createMultiRowView(position, convertView);
                    break;
                case 7:
                    view = this.createFolderGridView(position, convertView);
                    break;
                case 8:
                    view = this.createFolderView(position, convertView);
                    break;
                case 9:
                    view = this.createCategoryView(position, convertView);
                    break;
                case 10:
                    view = this.createAuthorView(position, convertView);
                    break;
                case 11:
                    view = this.createAppHolderView(position, convertView);
                    break;
                case 12:
                    view = this.createTopicView(position, convertView);
                    break;
                case 13:
                    view = this.createSubjectView(position, convertView);
                    break;
                case 14:
                    view = this.createGameView(position, convertView);
                    break;
                case 15:
                    view = this.createAppCardView(position, convertView);
                    break;
                case 16:
                    view = this.createAppCardView(position, convertView);
                    break;
                case 17:
                    // An ItemIdProvider is made only for a fresh view. A recycled convertView gets
                    // null instead.
                    view = FeatureAppListAdapter.createSubscribeGroupView(this.activity, this.listView, tabPage, this.getItem(position), convertView, position, convertView == null ? new ItemIdProvider() : null);
                    break;
                case 18:
                    view = FeatureAppListAdapter.createSubscribeGroupView(this.activity, this.listView, tabPage, this.getItem(position), convertView, position, convertView == null ? new ItemIdProvider() : null);
                    break;
                case 19:
                    view = this.createCategoryItemView(position, convertView);
                    break;
                case 20:
                    view = this.createAppCardView(position, convertView);
                    break;
                case 21:
                    view = this.createSubscribeView(position, convertView);
                    break;
                case 22:
                    view = this.createAppCardView(position, convertView);
                    break;
                case 23:
                    view = this.createVideoView(position, convertView);
                    break;
                case 24:
                    view = this.createBannerVideoView(position, convertView);
                    break;
                case 25:
                    view = this.createSingleAppView(position, convertView);
                    break;
                case 26:
                    view = this.createAppWithBadgeView(position, convertView);
                    break;
                case 27:
                    view = this.createAppGridView(position, convertView);
                    break;
                case 28:
                    view = this.createActivityView(position, convertView);
                    break;
                case 29:
                    view = this.createMultiRowBannerView(position, convertView);
                    break;
                case 30:
                    view = this.createMultiRowBannerView(position, convertView);
                    break;
                case 31:
                    view = this.createBannerItemView(position, convertView);
                    break;
                case 32:
                    view = this.createTabView(position, convertView);
                    break;
                case 37:
                    view = this.createCollectionView(position, convertView);
                    break;
                case 38:
                    view = this.createPostBannerView(position, convertView);
                    break;
                case 39:
                    view = this.createPromoView(position, convertView);
                    break;
                case 40:
                    view = this.createChannelView(position, convertView);
                    break;
                case 41:
                case 42:
                case 43:
                case 44:
                    view = this.createBannerView(position, convertView);
                    break;
                case 45:
                    view = this.createNoticeView(position, convertView);
                    break;
                case 46:
                    view = this.createEventView(position, convertView);
                    break;
                default:
                    view = this.createDefaultView(position, convertView);

            }
        }

        return view;
    }

    /**
     * Pattern shared by the builders below: convertView is reused only when it is already the
     * right holder class, and is then rebound with setData. Otherwise a new holder is built around
     * the item. Position is set and refresh is called on both paths, so a recycled holder never
     * keeps the previous row's position.
     */
    public BindableView createChannelView(int position, BindableView convertView) {
        Object dataModel = this.getItem(position);
        if (dataModel instanceof AppCardInfo) {
            AppCardInfo groupInfo = (AppCardInfo) dataModel;
            ChannelHolder groupView;
            if (convertView instanceof ChannelHolder) {
                groupView = (ChannelHolder) convertView;
                groupView.setData(groupInfo);
            } else {
                groupView = new ChannelHolder(this.getActivity(), groupInfo, this, false);
            }
            groupView.setPosition(position);
            groupView.refresh();
            return groupView;
        } else {
            return null;
        }
    }

    public BindableView createBannerView(int position, BindableView convertView) {
        Object dataModel = this.getItem(position);
        if (dataModel instanceof BannerData) {
            BannerData groupInfo = (BannerData) dataModel;
            BannerView groupView;
            // A recycled BannerView is rebound in place. Its root view is still registered with
            // tabPage on every bind, not only when it is first made.
            if (convertView instanceof BannerView) {
                groupView = (BannerView) convertView;
                groupView.setData(groupInfo);
            } else {
                groupView = new BannerView(this.getActivity(), groupInfo, this);
            }
            if (tabPage != null) {
                tabPage.registerView(groupView.getRootView());
            }
            groupView.setPosition(position);
            // The divider line depends on the previous row's type. For example, after a type 41
            // banner row isStartOfRow gives false and the line is hidden.
            groupView.setTopLineVisible(isStartOfRow(position));
            groupView.refresh();
            return groupView;
        } else {
            return null;
        }
    }

    public BindableView createNoticeView(int position, BindableView convertView) {
        Object dataModel = this.getItem(position);
        // The style the item reports is read only when a new NoticeHolder is built. A recycled
        // holder keeps the style it was made with.
        if (dataModel instanceof FollowableItem) {
            FollowableItem noticeItem = (FollowableItem) dataModel;
            NoticeHolder noticeView;
            if (convertView instanceof NoticeHolder) {
                noticeView = (NoticeHolder) convertView;
                noticeView.setData(noticeItem);
            } else {
                noticeView = new NoticeHolder(this.getActivity(), noticeItem, this, false, noticeItem.getStyle());
            }
            noticeView.setPosition(position);
            noticeView.setTopLineVisible(isStartOfRow(position));
            noticeView.refresh();
            return noticeView;
        } else {
            return null;
        }
    }

    public BindableView createEventView(int position, BindableView convertView) {
        Object dataModel = this.getItem(position);
        if (dataModel instanceof ForumableItem) {
            ForumableItem eventItem = (ForumableItem) dataModel;
            EventHolder holder;
            if (convertView instanceof EventHolder) {
                holder = (EventHolder) convertView;
                holder.setData(eventItem);
            } else {
                // As with notices, the item's style is applied only at construction, so a recycled
                // EventHolder keeps its first style.
                holder = new EventHolder(this.getActivity(), eventItem, this, false, eventItem.getStyle());
            }
            holder.setPosition(position);
            holder.setTopLineVisible(isStartOfRow(position));
            holder.refresh();
            return holder;
        } else {
            return null;
        }
    }

    public BindableView createPromoView(int position, BindableView convertView) {
        Object dataModel = this.getItem(position);
        if (dataModel instanceof ForumCardInfo) {
            // Computed once because it is used twice: the new PromoHolder takes it as a
            // constructor argument, and setTopLineVisible then applies it so that a recycled
            // holder also gets the value for its current position.
            boolean isStartRow = isStartOfRow(position);
            ForumCardInfo cardInfo = (ForumCardInfo) dataModel;
            PromoHolder cardView;
            if (convertView instanceof PromoHolder) {
                cardView = (PromoHolder) convertView;
                cardView.setData(cardInfo);
            } else {
                cardView = new PromoHolder(this.getActivity(), cardInfo, this, isStartRow);
            }
            if (tabPage != null) {
                tabPage.registerView(cardView.getRootView());
            }
            cardView.setPosition(position);
            cardView.setTopLineVisible(isStartRow);
            cardView.refresh();
            return cardView;
        } else {
            return null;
        }
    }

    public BindableView createPostBannerView(int position, BindableView convertView) {
        Object dataModel = this.getItem(position);
        if (dataModel instanceof PostInfo) {
            PostInfo postInfo = (PostInfo) dataModel;
            PostBannerItem holder;
            if (convertView instanceof PostBannerItem) {
                holder = (PostBannerItem) convertView;
                holder.setData(postInfo);
            } else {
                holder = new PostBannerItem(this.getActivity(), postInfo, this, false);
            }
            holder.setPosition(position);
            holder.setTopLineVisible(isStartOfRow(position));
            holder.refresh();
            return holder;
        } else {
            return null;
        }
    }

    public BindableView createCollectionView(int position, BindableView convertView) {
        Object dataModel = this.getItem(position);
        if (dataModel instanceof CollectionItem) {
            // The start-of-row flag goes into the constructor of a new holder and is reapplied
            // below for recycled ones, as in createPromoView.
            boolean isStartRow = isStartOfRow(position);
            CollectionItem collectionInfo = (CollectionItem) dataModel;
            CollectionHolder collectionView;
            if (convertView instanceof CollectionHolder) {
                collectionView = (CollectionHolder) convertView;
                collectionView.setData(collectionInfo);
            } else {
                collectionView = new CollectionHolder(this.getActivity(), collectionInfo, this, isStartRow);
            }

            if (tabPage != null) {
                tabPage.registerView(collectionView.getRootView());
            }
            collectionView.setPosition(position);
            collectionView.setTopLineVisible(isStartRow);
            collectionView.refresh();
            return collectionView;
        } else {
            return null;
        }
    }

    public BindableView createTabView(int position, BindableView convertView) {
        Object dataModel = this.getItem(position);
        if (dataModel instanceof ForumTabInfo) {
            ForumTabInfo tabInfo = (ForumTabInfo) dataModel;
            ForumTabHolder tabView;
            if (convertView instanceof ForumTabHolder) {
                tabView = (ForumTabHolder) convertView;
                tabView.setData(tabInfo);
            } else {
                tabView = new ForumTabHolder(this.getActivity(), tabInfo);

            }
            tabView.setPosition(position);
            tabView.refresh();
            // Hook called after the tab holder is bound and refreshed, with both the data and the
            // holder. The default does nothing.
            onTabBound(tabInfo, tabView);
            return tabView;
        } else {
            return null;
        }
    }

    public BindableView createBannerItemView(int position, BindableView convertView) {
        Object dataModel = this.getItem(position);
        if (dataModel instanceof BannerItem) {
            BannerHolder holder;
            BannerItem item = (BannerItem) dataModel;
            if (convertView instanceof BannerHolder) {
                holder = (BannerHolder) convertView;
                holder.setData(item);
            } else {
                holder = new BannerHolder(this.getActivity(), this, item, false);
            }
            holder.setPosition(position);
            holder.refresh();
            return holder;
        } else {
            return null;
        }
    }

    public BindableView createMultiRowBannerView(int position, BindableView convertView) {
        Object dataModel = this.getItem(position);
        if (dataModel instanceof MultiRowBanner) {
            MultiRowBanner bannerInfo = (MultiRowBanner) dataModel;
            // A banner item with a null or empty banner list produces no row view: null is
            // returned, just as for a non-banner item.
            if (bannerInfo.getBanners() != null && bannerInfo.getBanners().size() != 0) {
                Object bannerView;
                if (convertView instanceof MultiRowBannerSubHolder) {
                    bannerView = (MultiRowBannerHolder) convertView;
                    ((MultiRowBannerHolder) bannerView).setData(bannerInfo);
                    ((MultiRowBannerHolder) bannerView).resetPages();
                } else {
                    // A fresh holder gets its own ItemIdProvider, whose ids always use position 0.
                    bannerView = new MultiRowBannerSubHolder(this.getActivity(), bannerInfo, this, false,new ItemIdProvider());
                }

                if (tabPage != null) {
                    tabPage.registerView((((MultiRowBannerHolder) bannerView).getContentView()));
                }
                ((MultiRowBannerHolder) bannerView).setPosition(position);
                ((MultiRowBannerHolder) bannerView).refresh();
                return (BindableView) bannerView;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Each app row owns a DownloadButtonController. A recycled holder keeps its controller and
     * listener, and only the position and app are pointed at the new item. A new holder gets a new
     * controller wired to this adapter as listener, with its state taken from the app's current
     * download state.
     */
    protected BindableView createSingleAppView(int position, BindableView convertView) {
        SingleAppHolder holder = null;
        SingleAppBanner appItem = null;
        Object dataModel = this.getItem(position);
        if (dataModel instanceof SingleAppBanner) {
            appItem = (SingleAppBanner) dataModel;

            DownloadButtonController downloadCtrl;
            if (convertView instanceof SingleAppHolder) {
                holder = (SingleAppHolder) convertView;
                holder.setData(appItem);
                downloadCtrl = holder.getDownloadController();
                downloadCtrl.setPosition(position);
                downloadCtrl.setApp(appItem.getApp());
            } else {
                holder = new SingleAppHolder(this.getActivity(), this.getListView(), appItem, false, false, this);
                holder.setPinned(this.isPinned(position));
                // The controller is built with this adapter and the holder, then attached with
                // setDownloadController so later recycles can fetch it with getDownloadController.
                downloadCtrl = new DownloadButtonController(this.getActivity(), holder, this, appItem.getApp());
                downloadCtrl.setPosition(position);
                downloadCtrl.setListener((DownloadButtonController.DownloadButtonListener) this);
                holder.setDownloadController(downloadCtrl);
                downloadCtrl.setState(appItem.getApp().getDownloadState());
            }

            // Runs on both paths so the button shows the current download state of the app now
            // bound, whether the controller is new or reused.
            downloadCtrl.refreshState();
            holder.setData(appItem);
            holder.setPosition(position);
        }

        return holder;
    }

    /**
     * Same controller wiring as createSingleAppView, but the row is drawn by a PostHolder.
     */
    protected BindableView createAppWithBadgeView(int position, BindableView convertView) {
        PostHolder holder = null;
        SingleAppBanner appItem = null;
        Object dataModel = this.getItem(position);
        if (dataModel instanceof SingleAppBanner) {
            appItem = (SingleAppBanner) dataModel;

            DownloadButtonController downloadCtrl;
            if (convertView instanceof PostHolder) {
                holder = (PostHolder) convertView;
                holder.setData(appItem);
                downloadCtrl = holder.getDownloadController();
                downloadCtrl.setPosition(position);
                downloadCtrl.setApp(appItem.getApp());
            } else {
                holder = new PostHolder(this.getActivity(), this.getListView(), appItem, false, false, this);
                holder.setPinned(this.isPinned(position));
                downloadCtrl = new DownloadButtonController(this.getActivity(), holder, this, appItem.getApp());
                downloadCtrl.setPosition(position);
                downloadCtrl.setListener((DownloadButtonController.DownloadButtonListener) this);
                holder.setDownloadController(downloadCtrl);
                downloadCtrl.setState(appItem.getApp().getDownloadState());
            }

            downloadCtrl.refreshState();
            holder.setData(appItem);
            holder.setData(appItem);
            holder.setPosition(position);
        }

        return holder;
    }

    /**
     * Same controller wiring as createSingleAppView, using the wide SingleAppHolderWide layout.
     */
    protected BindableView createAppGridView(int position, BindableView convertView) {
        SingleAppHolderWide holder = null;
        SingleAppBanner appItem = null;
        Object dataModel = this.getItem(position);
        if (dataModel instanceof SingleAppBanner) {
            appItem = (SingleAppBanner) dataModel;

            DownloadButtonController downloadCtrl;
            if (convertView instanceof SingleAppHolderWide) {
                holder = (SingleAppHolderWide) convertView;
                holder.setData(appItem);
                downloadCtrl = holder.getDownloadController();
                downloadCtrl.setPosition(position);
                downloadCtrl.setApp(appItem.getApp());
            } else {
                holder = new SingleAppHolderWide(this.getActivity(), this.getListView(), appItem, false, false, this);
                holder.setPinned(this.isPinned(position));
                downloadCtrl = new DownloadButtonController(this.getActivity(), holder, this, appItem.getApp());
                downloadCtrl.setPosition(position);
                downloadCtrl.setListener((DownloadButtonController.DownloadButtonListener) this);
                holder.setDownloadController(downloadCtrl);
                downloadCtrl.setState(appItem.getApp().getDownloadState());
            }

            downloadCtrl.refreshState();
            holder.setData(appItem);
            holder.setPosition(position);
        }

        return holder;
    }

    /**
     * Rebinds or builds an ActivityHolder for an ActivityInfo item. This builder does not call
     * setPosition or refresh.
     */
    protected BindableView createActivityView(int position, BindableView convertView) {
        ActivityHolder holder = null;
        ActivityInfo activityInfo = null;
        Object dataModel = this.getItem(position);
        if (dataModel instanceof ActivityInfo) {
            activityInfo = (ActivityInfo) dataModel;
            if (convertView instanceof ActivityHolder) {
                holder = (ActivityHolder) convertView;
                holder.setData(activityInfo);
            } else {
                holder = new ActivityHolder(this.getActivity(), this.getListView(), activityInfo, false, false, this);
            }
        }

        return holder;
    }

    /**
     * The subscribe row is drawn by TaskPushInfo, which rebinds with bind and redraws with
     * refreshView instead of the setData and refresh pair the other holders use.
     */
    protected BindableView createSubscribeView(int position, BindableView convertView) {
        TaskPushInfo holder = null;
        Object dataModel = this.getItem(position);
        if (dataModel instanceof SubscribeInfo) {
            SubscribeInfo subscribeInfo = (SubscribeInfo) dataModel;
            if (convertView instanceof TaskPushInfo) {
                holder = (TaskPushInfo) convertView;
                holder.bind(subscribeInfo);
            } else {
                holder = new TaskPushInfo(this.getActivity(), this, subscribeInfo);
            }

            holder.setPosition(position);
            holder.refreshView();
            return holder;
        } else {
            return holder;
        }
    }

    protected BindableView createVideoView(int position, BindableView convertView) {
        VideoCardHolder holder = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof SearchItem) {
            // Computed before construction because a new VideoCardHolder takes the flag as a
            // constructor argument, and it is applied again below for recycled holders.
            boolean isStartRow = this.isStartOfRow(position);
            SearchItem videoItem = (SearchItem) dataModel;
            if (convertView instanceof VideoCardHolder) {
                holder = (VideoCardHolder) convertView;
                holder.setData(videoItem);
            } else {
                holder = new VideoCardHolder(this.getActivity(), this.getListView(), this, videoItem, false, isStartRow);
            }

            holder.setTopLineVisible(isStartRow);
            holder.setPosition(position);
            return holder;
        } else {
            return holder;
        }
    }

    /**
     * Whether the item at this position begins a new row, judged by the view type of the item before it
     * or, for the first item, by the list header.
     */
    private boolean isStartOfRow(int position) {
        // Position 0 is a row start unless a header with content sits above it. For a later
        // position, if the previous row's type is -1, or not accepted by acceptsViewType, or one
        // of the full-card types listed here (23, 24, 33 to 39, 41 to 46), this row is not a
        // start. Example: previous type 4 gives true, previous type 45 gives false.
        boolean startOfRow = true;
        if (position != 0) {
            int previousType = this.getDataViewType(position - 1);
            startOfRow = previousType != -1 && this.acceptsViewType(previousType) && previousType != 23
                    && previousType != 24 && previousType != 39 && previousType != 37 && previousType != 45
                    && previousType != 46 && previousType != 41 && previousType != 43 && previousType != 44
                    && previousType != 42 && previousType != 38 && previousType != 33 && previousType != 34
                    && previousType != 36 && previousType != 35;
        } else if (this.headerItem != null) {
            // Only the three header classes tested here count. A header of any other class leaves
            // position 0 as a row start, and so does a header whose content
            // ItemViewFactory.hasData reports as empty.
            if (this.headerItem instanceof ListHeaderView) {
                if (ItemViewFactory.hasData(((ListHeaderView) this.headerItem).getContent())) {
                    startOfRow = false;
                }
            } else if (this.headerItem instanceof FooterView) {
                if (ItemViewFactory.hasData(((FooterView) this.headerItem).getContent())) {
                    startOfRow = false;
                }
            } else if (this.headerItem instanceof SpacerView
                    && ItemViewFactory.hasData(((SpacerView) this.headerItem).getContent())) {
                startOfRow = false;
            }
        }
        return startOfRow;
    }

    /**
     * Default accepts every type, so only the listed card types stop a row start. A subclass can
     * reject more previous types here.
     */
    public boolean acceptsViewType(int viewType) {
        return true;
    }

    /**
     * Like createVideoView, but the holder is also handed the tab page when there is one, and
     * preparePlayer is called on every bind before the top line is set.
     */
    protected BindableView createBannerVideoView(int position, BindableView convertView) {
        VideoItemHolder holder = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof BannerVideoInfo) {
            boolean isStartRow = this.isStartOfRow(position);
            BannerVideoInfo videoItem = (BannerVideoInfo) dataModel;
            if (convertView instanceof VideoItemHolder) {
                holder = (VideoItemHolder) convertView;
                holder.setData(videoItem);
            } else {
                holder = new VideoItemHolder(this.getActivity(), this.getListView(), this, videoItem, false, isStartRow);
            }
            if (this.tabPage != null) {
                holder.setTabPage(this.tabPage);
            }

            holder.setPosition(position);
            holder.preparePlayer();
            holder.setTopLineVisible(isStartRow);
            return holder;
        } else {
            return holder;
        }
    }

    /**
     * Binds a CategoryInfo2 item to a CategoryInfoHolder and sets its position. No refresh is
     * called here.
     */
    protected BindableView createCategoryView(int position, BindableView convertView) {
        CategoryInfoHolder holder = null;
        CategoryInfo2 categoryInfo = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof CategoryInfo2) {
            categoryInfo = (CategoryInfo2) dataModel;

            if (convertView instanceof CategoryInfoHolder) {
                holder = (CategoryInfoHolder) convertView;
                holder.setData(categoryInfo);
            } else {
                holder = new CategoryInfoHolder(this.getActivity(), categoryInfo, this, false);
            }

            holder.setPosition(position);

        }

        return holder;
    }

    protected BindableView createAuthorView(int position, BindableView convertView) {
        AuthorHolder holder = null;
        AuthorInfo authorInfo = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof AuthorInfo) {
            authorInfo = (AuthorInfo) dataModel;
            if (convertView instanceof AuthorHolder) {
                holder = (AuthorHolder) convertView;
                holder.setData(authorInfo);
            } else {
                holder = new AuthorHolder(this.getActivity(), authorInfo, this, false);
            }

            // refresh runs before setPosition here, the reverse of most other builders.
            holder.refresh();
            holder.setPosition(position);
        }

        return holder;
    }

    /**
     * Binds a FolderItem to a FolderHolder and refreshes it. A new holder is an empty anonymous
     * subclass of FolderHolder.
     */
    protected BindableView createFolderView(int position, BindableView convertView) {
        FolderHolder holder = null;
        FolderItem folderInfo = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof FolderItem) {
            folderInfo = (FolderItem) dataModel;

            if (convertView instanceof FolderHolder) {
                holder = (FolderHolder) convertView;
                holder.setData(folderInfo);
            } else {
                holder = new FolderHolder(this.getActivity(), folderInfo, this) {
                };
            }

            holder.refresh();
        }

        return holder;
    }

    protected BindableView createFolderGridView(int position, BindableView convertView) {
        FolderGridHolder holder = null;
        FolderItem folderInfo = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof FolderItem) {
            folderInfo = (FolderItem) dataModel;

            if (convertView instanceof FolderGridHolder) {
                holder = (FolderGridHolder) convertView;
                holder.setData(folderInfo);
            } else {
                // The anonymous subclass asks this adapter for its column count. The adapter's
                // default is 0, so a subclass of the adapter supplies the real count.
                holder = new FolderGridHolder(this.getActivity(), this.getListView(), folderInfo, this, false) {
                    @Override
                    public int getColumnCount() {
                        return FeatureListAdapter.this.getColumnCount();
                    }
                };
            }
            // Registered with tabPage on each bind, like the other banner-style holders.
            if (tabPage != null) {
                tabPage.registerView(holder.getRootView());
            }
            holder.setPosition(position);
            holder.refresh();

        }

        return holder;
    }

    /**
     * Rebinds or builds a MultiRowBannerHolder for a MultiRowBanner item. On the recycled path
     * resetPages is called after setData. Empty or missing banner lists give null.
     */
    protected BindableView createMultiRowView(int position, BindableView convertView) {
        Object dataModel = this.getItem(position);
        if (dataModel instanceof MultiRowBanner) {
            MultiRowBanner bannerInfo = (MultiRowBanner) dataModel;
            if (bannerInfo.getBanners() != null && bannerInfo.getBanners().size() != 0) {
                MultiRowBannerHolder bannerView;
                if (convertView instanceof MultiRowBannerHolder) {
                    bannerView = (MultiRowBannerHolder) convertView;
                    bannerView.setData(bannerInfo);
                    bannerView.resetPages();
                } else {
                    bannerView = new MultiRowBannerHolder(this.getActivity(), bannerInfo, this, false,new ItemIdProvider());
                }

                if (tabPage != null) {
                    tabPage.registerView(bannerView.getContentView());
                }
                bannerView.setPosition(position);
                bannerView.refresh();
                return bannerView;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds the horizontally scrolling module card. The children are read before binding, because
     * their count decides whether the indicator and scrolling are shown.
     */
    protected BindableView createModuleView(int position, BindableView convertView) {
        ModuleHolder holder = null;
        ModuleInfo moduleInfo = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof ModuleInfo) {
            moduleInfo = (ModuleInfo) dataModel;
            List<ModuleInfo> children = moduleInfo.getChildren();
            if (convertView instanceof ModuleHolder) {
                holder = (ModuleHolder) convertView;
                holder.setData(moduleInfo);
            } else {
                // The position captured here is the one from the call that created the holder. A
                // recycled holder keeps returning getGroupId for that first position, because only
                // setPosition changes on rebind.
                holder = new ModuleHolder(this.getActivity(), this.getListView(), moduleInfo, this, false) {
                    @Override
                    public long getGroupId() {
                        return FeatureListAdapter.this.getGroupId(position);
                    }
                };
                holder.setItemViewListener((BaseInfoCard.ItemViewListener) this);
            }

            // Two or more children turn on the page indicator and scrolling. A null list, or one
            // with zero or one child, turns both off. Both branches run on recycled holders as
            // well, so a holder never carries over the previous item's setting.
            if (children != null && children.size() >= 2) {
                if (children.size() >= 2) {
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
     * Type 26 items choose their holder by style: 1 gives SingleAppHolder, 4 gives PostHolder, and
     * any other style gives SingleAppCardHolder. Type 29 items use SingleAppHolderWide. These
     * types match what getViewTypeOf returns for those items: 15, 22, 16 and 20.
     */
    public BindableView createAppCardView(int position, BindableView convertView) {
        SingleAppHolder holder = null;
        SingleAppBanner appItem = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof SingleAppBanner) {
            appItem = (SingleAppBanner) dataModel;

            if (appItem.getType() == 26) {
                if (appItem.getStyle() == 1) {
                    if (convertView instanceof SingleAppHolder) {
                        holder = (SingleAppHolder) convertView;
                        holder.setData(appItem);
                    } else {
                        // Each anonymous holder reports sub-item ids through getSubItemId, using
                        // the position captured when the holder was created.
                        holder = new SingleAppHolder(this.activity, this.getListView(), appItem, false, false, this) {
                            @Override
                            public long getItemId(int index) {
                                return FeatureListAdapter.this.getSubItemId(position, index);
                            }
                        };
                    }

                    holder.setPinned(this.isPinned(position));
                } else if (appItem.getStyle() == 4) {
                    if (convertView instanceof PostHolder) {
                        holder = (PostHolder) convertView;
                        holder.setData(appItem);
                    } else {
                        holder = new PostHolder(this.activity, this.getListView(), appItem, false, false,
                                this) {
                            @Override
                            public long getItemId(int index) {
                                return FeatureListAdapter.this.getSubItemId(position, index);
                            }
                        };
                    }

                    holder.setPinned(this.isPinned(position));
                    ((PostHolder) holder).setData(appItem);
                } else {
                    // Only the style 1 and 29 branches call setPinned. The SingleAppCardHolder
                    // branch leaves pinning as the holder sets it.
                    if (convertView instanceof SingleAppCardHolder) {
                        holder = (SingleAppCardHolder) convertView;
                        holder.setData(appItem);
                    } else {
                        holder = new SingleAppCardHolder(this.activity, this.getListView(), appItem, false, false, this) {
                            @Override
                            public long getItemId(int index) {
                                return FeatureListAdapter.this.getSubItemId(position, index);
                            }
                        };
                    }
                }
            } else if (appItem.getType() == 29) {
                if (convertView instanceof SingleAppHolderWide) {
                    holder = (SingleAppHolderWide) convertView;
                    holder.setData(appItem);
                } else {
                    holder = new SingleAppHolderWide(this.activity, this.getListView(), appItem, false, false, this) {
                        @Override
                        public long getItemId(int index) {
                            return FeatureListAdapter.this.getSubItemId(position, index);
                        }
                    };
                }

                holder.setPinned(this.isPinned(position));
            }

            // setData runs again after the branch, so every path ends with the holder bound to
            // this item before its position is set.
            holder.setData(appItem);
            holder.setPosition(position);
        }

        return holder;
    }

    /**
     * Used for view type 11, which getViewTypeOf gives to app banners with a non-empty subtitle.
     * New holders also report item-view events to this adapter.
     */
    protected BindableView createAppHolderView(int position, BindableView convertView) {
        AppHolder holder = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof SingleAppBanner) {
            SingleAppBanner appItem = (SingleAppBanner) dataModel;
            if (convertView instanceof AppHolder) {
                holder = (AppHolder) convertView;
                holder.setData(appItem);
            } else {
                holder = new AppHolder(this.getActivity(), this.getListView(), appItem, false, false, this) {
                    @Override
                    public long getItemId(int index) {
                        return FeatureListAdapter.this.getSubItemId(position, index);
                    }
                };
                holder.setItemViewListener((BaseInfoCard.ItemViewListener) this);
            }
            holder.setPosition(position);
        }
        return holder;
    }

    protected BindableView createAppItemView(int position, BindableView convertView) {
        AppItemHolder holder = null;
        SingleAppBanner appItem = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof SingleAppBanner) {
            appItem = (SingleAppBanner) dataModel;

            // An AppHolder convertView, which createAppHolderView makes for type 11, is never
            // reused for a plain type 4 row. A new AppItemHolder is built instead.
            if (convertView instanceof AppItemHolder && !(convertView instanceof AppHolder)) {
                holder = (AppItemHolder) convertView;
                holder.setData(appItem);
            } else {
                holder = new AppItemHolder(this.getActivity(), this.getListView(), appItem, this) {
                    @Override
                    public long getItemId(int index) {
                        return FeatureListAdapter.this.getSubItemId(position, index);
                    }
                };
                holder.setItemViewListener((BaseInfoCard.ItemViewListener) this);
            }

            holder.setPosition(position);
        }

        return holder;
    }

    /**
     * Binds a RecommendInfo topic card. Its sub-item ids come from getSubItemId with the position
     * captured at construction.
     */
    private BindableView createTopicView(int position, BindableView convertView) {
        TopicHolder holder = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof RecommendInfo) {
            RecommendInfo appItem = (RecommendInfo) dataModel;

            if (convertView instanceof TopicHolder) {
                holder = (TopicHolder) convertView;
                holder.setData(appItem);
            } else {
                holder = new TopicHolder(this.activity, this.getListView(), false, false, this, appItem) {
                    @Override
                    public long getItemId(int index) {
                        return FeatureListAdapter.this.getSubItemId(position, index);
                    }
                };
            }

            holder.setPosition(position);
            holder.refresh();
            return holder;
        } else {
            return holder;
        }
    }

    /**
     * Binds a GameListItem to a GameHolder and sets its position. No refresh is called.
     */
    private BindableView createGameView(int position, BindableView convertView) {
        GameHolder holder = null;
        GameListItem gameItem = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof GameListItem) {
            gameItem = (GameListItem) dataModel;
            if (convertView instanceof GameHolder) {
                holder = (GameHolder) convertView;
                holder.setData(gameItem);
            } else {
                holder = new GameHolder(this.activity, this.getListView(), gameItem, false, false, this) {
                    @Override
                    public long getItemId(int index) {
                        return FeatureListAdapter.this.getSubItemId(position, index);
                    }
                };
            }

            holder.setPosition(position);
        }

        return holder;
    }

    private BindableView createSubjectView(int position, BindableView convertView) {
        SubjectHolder holder = null;
        SubjectItem subjectInfo = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof SubjectItem) {
            subjectInfo = (SubjectItem) dataModel;

            if (convertView instanceof SubjectHolder) {
                holder = (SubjectHolder) convertView;
                // A recycled holder gets a copy made by SubjectItem.copyOf, while a new holder
                // gets the item object from the list itself.
                holder.setData(SubjectItem.copyOf(subjectInfo));
            } else {
                holder = new SubjectHolder(this.activity, this.getListView(), this, subjectInfo, false, false) {
                    @Override
                    public long getItemId(int index) {
                        return FeatureListAdapter.this.getSubItemId(position, index);
                    }

                    @Override
                    protected void onSubscribed(SubscribeInfo subscribeInfo) {
                        // Re-reads the item at the position this holder now shows and writes the
                        // subscribe state, count and time into it. It then replaces the feature with the
                        // same id, so later getItem calls return the updated object. If that
                        // position no longer holds a SubjectItem, nothing changes.
                        Object dataModel = FeatureListAdapter.this.getItem(getPosition());
                        if (dataModel instanceof SubjectItem) {
                            SubjectItem subjectItem = (SubjectItem) dataModel;
                            subjectItem.setSubscribeState(subscribeInfo.getState());
                            subjectItem.setSubscribeCount(subscribeInfo.getSubscribeCount());
                            subjectItem.setTime(subscribeInfo.getTime());
                            // Replace the matching feature entry with the updated subject
                            if (FeatureListAdapter.this.features != null) {
                                int index = -1;

                                for (int i = 0; i < FeatureListAdapter.this.features.size(); ++i) {
                                    AppListItem appListItem = FeatureListAdapter.this.features.get(i);
                                    if (android.text.TextUtils.equals(appListItem.getId(), subjectItem.getId())) {
                                        index = i;
                                        break;
                                    }
                                }

                                if (-1 != index) {
                                    FeatureListAdapter.this.features.set(index, subjectItem);
                                }
                            }
                        }

                    }
                };
            }

            holder.setPosition(position);
            holder.refresh();
            final SubjectHolder boundHolder = holder;
            // updateState is handed to runOnUi, while resetState, the background and refreshLayout
            // below are applied straight away in this call.
            this.activity.runOnUi(new Runnable() {
                public void run() {
                    boundHolder.updateState();
                }
            });
            holder.resetState();
            // The list item background is set again on every bind, so any background a holder set
            // for an earlier row is replaced.
            holder.getRootView().setBackgroundDrawable(this.activity.getDrawableRes(R.drawable.bg_list_item));
            holder.getRootView().invalidate();
            holder.refreshLayout();
        }

        return holder;
    }

    /**
     * Binds a CategoryItem, the item behind view type 19, to a CategoryHolder whose sub-item ids
     * use the captured position.
     */
    private BindableView createCategoryItemView(int position, BindableView convertView) {
        CategoryHolder holder = null;
        CategoryItem originalItem = null;

        Object dataModel = this.getItem(position);
        if (dataModel instanceof CategoryItem) {
            originalItem = (CategoryItem) dataModel;

            if (convertView instanceof CategoryHolder) {
                holder = (CategoryHolder) convertView;
                holder.setData(originalItem);
            } else {
                holder = new CategoryHolder(this.activity, this.getListView(), this, originalItem, false, false) {
                    @Override
                    public long getItemId(int index) {
                        return FeatureListAdapter.this.getSubItemId(position, index);
                    }
                };
            }

            holder.setPosition(position);
            holder.refresh();
        }

        return holder;
    }

    /**
     * Rating changes are ignored by this adapter.
     */
    @Override
    public void onRatingChanged(int position, long itemId, RatingInfo ratingInfo) {
    }

    /**
     * Left empty, so no ratings are applied to loaded data.
     */
    @Override
    protected void applyRatings(List<? extends AppRankInfo> data) {
    }

    protected BindableView createDefaultView(int position, BindableView convertView) {
        DefaultHolder holder = null;
        if (position >= 0 && position < this.getDataCount()) {
            // The default path casts the item straight to AppRankInfo, so it expects that class at
            // any position that reaches it.
            AppRankInfo appInfo = (AppRankInfo) this.getItem(position);
            if (convertView instanceof DefaultHolder) {
                holder = (DefaultHolder) convertView;
                holder.setData(appInfo);
            } else {
                holder = new DefaultHolder(this.getActivity(), appInfo, this, true);
            }

            holder.setPosition(position);
            // With the default isFirstItemFullWidth of true, position 0 never shows a top line.
            // Other positions follow isStartOfRow.
            if (this.isFirstItemFullWidth()) {
                holder.setTopLineVisible(position == 0 ? false : this.isStartOfRow(position));
            } else {
                holder.setTopLineVisible(this.isStartOfRow(position));
            }
            holder.refresh();
            return holder;
        } else {
            return holder;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that ClickGuard counts as too fast, with 1000 as the interval, are dropped before
        // any other work.
        if (!ClickGuard.isFastClick(1000)) {
            // handleBannerClick receives the raw list position and subtracts the header count
            // itself. When it handles the click, the app-detail path below is skipped.
            if (this.handleBannerClick(position)) {
                return;
            }

            if (this.items.size() == 0) {
                return;
            }

            AbsListView lv = this.getListView();
            MarketBaseActivity activity = this.getActivity();
            if (lv instanceof ListView) {
                ListView headerListView = (ListView) lv;
                int headerCount = headerListView.getHeaderViewsCount();
                // ListView positions include header views, so the header count is subtracted to
                // reach the adapter's own index. Example: with 1 header, a tap on list position 3
                // reads item 2.
                position -= headerCount;
            }

            Object clicked = this.getItem(position);
            if (clicked instanceof AppInfo) {
                if (activity != null) {
                    AppInfo appInfo = (AppInfo) clicked;
                    appInfo.setPosition(position);
                    // Apps with clicks disabled neither send the event nor open details, but
                    // AppCache still records them.
                    if (!appInfo.isClickDisabled()) {
                        // getAppClickStatId returns -1 unless a subclass overrides it.
                        Analytics.onEvent(this.getAppClickStatId());
                        this.openAppDetails(appInfo);
                    }

                    AppCache.getInstance().record(appInfo);
                }
            }
        }
    }

    public void openAppDetails(AppInfo app) {
        // Detail type 2 opens the web details page. Any other type starts AppDetailsActivity with
        // the app as EXTRA_DATA and data type 1.
        if (app.getDetailType() == 2) {
            FeatureListAdapter2.openWebDetails(this.getActivity(), app);
        } else {
            Intent i = new Intent(this.getActivity(), AppDetailsActivity.class);
            i.putExtra("EXTRA_DATA_TYPE", 1);
            i.putExtra("EXTRA_DATA", app);
            this.getActivity().startActivity(i);
        }
    }

    public boolean handleBannerClick(final int position) {
        boolean isHandled = true;
        // Adjusted for header views the same way onItemClick does. The adjusted index is used for
        // the item lookup, the analytics id and the dispatch.
        int position1 = position;
        if (this.getListView() instanceof ListView) {
            ListView headerListView = (ListView) this.getListView();
            position1 = position - headerListView.getHeaderViewsCount();
        }

        Object item = this.getItem(position1);
        // Entries that are not AppListItem return false, so onItemClick goes on to its own
        // app-detail path.
        if (!(item instanceof AppListItem)) {
            return false;
        } else {
            final AppListItem app = (AppListItem) item;
            Logger.error("handleOnBannerItemClick");
            // Logs the sub-item id at index 0 of this row. With the default getSubItemId, that is
            // 0.
            Analytics.onEvent(this.getSubItemId(position1, 0));
            AppCache.getInstance().record(app);
            app.setTarget(app.getTarget());
            // Handled types are 4, 11, 6, 29, 30, 12, 13, 14 and 19. Each dispatches the item's
            // target with id and position through ActionDispatcher. Any other type returns false,
            // even though the analytics event and cache record above have already run.
            switch (this.getItemViewType(position1)) {
                case 4:
                case 11:
                    // Types 4 and 11 come from getViewTypeOf only for item types 1 and 2, which it
                    // reads as SingleAppBanner, so this cast follows that mapping.
                    final SingleAppBanner group = (SingleAppBanner) app;
                    this.actionDispatcher.dispatch(group.getTarget(), position1, this.getActivity(), 1, group.getId());
                    break;
                case 6:
                case 29:
                case 30:
                    this.actionDispatcher.dispatch(app.getTarget(), position1, this.getActivity(), 1, app.getId());
                    break;
                case 12:
                    Analytics.onEvent(TopicHolder.getStatId((RecommendInfo) app));
                    this.actionDispatcher.dispatch(app.getTarget(), position1, this.activity, 1, app.getId());
                    break;
                case 13:
                    Analytics.onEvent(25165839L);
                    this.actionDispatcher.dispatch(app.getTarget(), position1, this.activity, 1, app.getId());
                    break;
                case 14:
                    Analytics.onEvent(25165835L);
                    this.actionDispatcher.dispatch(app.getTarget(), position1, this.activity, 1, app.getId());
                    break;
                case 19:
                    Analytics.onEvent(25165844L);
                    this.actionDispatcher.dispatch(app.getTarget(), position1, this.activity, 1, app.getId());
                    break;
                default:
                    isHandled = false;
            }

            return isHandled;
        }
    }

    private ActionDispatcher actionDispatcher = ActionDispatcher.getInstance();

    /**
     * Called by loadPage with its arguments unchanged. The request it returns supplies the status
     * code and the next start index, and a null return counts as success.
     */
    protected abstract BaseRequest loadMore(List<AppRankInfo> feature, List<AppListItem> items, int mode, int listdata);

    /**
     * Called from refreshItem inside its runOnUi task, after updateStatus, to set the card's
     * status text.
     */
    protected abstract CharSequence getStatusLabel(int position, AppInfo app);

    @Override
    public void onItemAction(BaseItem<?> item) {
        // Only AppCardBase items are acted on. Download, update and retry record the row position
        // on the app. Pause, resume, install and validate pass just the app id to the download
        // manager.
        if (item instanceof AppCardBase) {
            AppCardBase appList = (AppCardBase) item;
            final AppInfo app = appList.getData();
            final long appId = app.getId();
            switch (appList.getAction()) {
                case AppCardBase.ACTION_DOWNLOAD:
                    app.setPosition(item.getPosition());
                    // Detail type 2 apps open web details instead of downloading, and no analytics
                    // event is sent for them.
                    if (app.getDetailType() == 2) {
                        FeatureListAdapter2.openWebDetails(this.getActivity(), app);
                    } else {
                        Analytics.onEvent(this.resolveViewType(appList.getAction(), item.getPosition()));
                        this.getDownloadManager().startDownload(this.getActivity(), app);
                    }
                    break;
                case AppCardBase.ACTION_PAUSE:
                    this.getDownloadManager().pause(appId);
                    break;
                case AppCardBase.ACTION_INSTALL:
                    this.getDownloadManager().install(appId);
                    break;
                case AppCardBase.ACTION_OPEN:
                    this.getActivity().launchApp(app.getPackageName(), app.getId());
                    // For launch type 3, a background task checks AccountStore for this app. A
                    // non-zero state makes the download manager reload its tasks and cancel this
                    // app's download.
                    if (app.getLaunchType() == 3) {
                        TaskExecutor.execute(new Runnable() {
                            public void run() {
                                if (AccountStore.getInstance(FeatureListAdapter.this.getActivity()).getState(app.getId()) != 0) {
                                    DownloadManager.getInstance(FeatureListAdapter.this.getActivity()).reloadTasks();
                                    DownloadManager.getInstance(FeatureListAdapter.this.context).cancelDownload(app.getId());
                                }

                            }
                        });
                    }
                    break;
                case AppCardBase.ACTION_UPDATE:
                    Analytics.onEvent(this.resolveViewType(appList.getAction(), item.getPosition()));
                    app.setPosition(item.getPosition());
                    this.getDownloadManager().startDownload(this.getActivity(), app);
                    break;
                case AppCardBase.ACTION_RESUME:
                    this.getDownloadManager().resume(appId);
                    break;
                case AppCardBase.ACTION_PAUSE_WAITING:
                    this.getDownloadManager().pause(appId);
                    break;
                case AppCardBase.ACTION_RETRY:
                    // Retry passes the action straight to getExtraViewType, while download and
                    // update go through resolveViewType, which subclasses may override.
                    Analytics.onEvent(this.getExtraViewType(appList.getAction()));
                    app.setPosition(item.getPosition());
                    this.getDownloadManager().resume(appId);
                    break;
                case AppCardBase.ACTION_VALIDATE:
                    this.getDownloadManager().validate(appId);
            }
        }

    }

    /**
     * Default ignores the position and returns getExtraViewType for the action, which is -1 unless
     * overridden.
     */
    protected int resolveViewType(int count, int index) {
        return this.getExtraViewType(count);
    }

    protected int getExtraViewType(int position) {
        return -1;
    }

    /**
     * Refresh without a status value; updateStatus receives null.
     */
    private void refreshItem(long itemId) {
        this.refreshItem(itemId, (Integer) null);
    }

    /**
     * Walks the holder snapshot. refreshHolder gets the first chance at each holder. A holder it
     * does not consume is updated only if it is an AppCardBase showing this id, and then its
     * status and label are set on the UI thread.
     */
    private void refreshItem(long itemId, final Integer status) {
        try {
            List<BindableView> holders = this.getItemsSnapshot();

            for (int index = 0; index < holders.size(); ++index) {
                BindableView holder = holders.get(index);
                if (!this.refreshHolder(itemId, holder) && holder instanceof AppCardBase) {
                    final AppCardBase cardHolder = (AppCardBase) holder;
                    final AppInfo app = cardHolder.getData();
                    if (itemId == app.getId()) {
                        this.getActivity().runOnUi(new Runnable() {
                            public void run() {
                                cardHolder.updateStatus(status);
                                CharSequence label = FeatureListAdapter.this.getStatusLabel(cardHolder.getPosition(), app);
                                cardHolder.setStatusText(label);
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
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    protected int getStartIndex(int version, int updateTime) {
        // The start index saved by loadPage wins when it is present and positive. Otherwise the
        // parent's value for this version and update time is used.
        return this.mStartIndex != null && this.mStartIndex.get() > 0 ? this.mStartIndex.get() : super.getStartIndex
                (version, updateTime);
    }

    @Override
    protected int loadPage(List<AppRankInfo> subList, List<AppListItem> allData, int offset, int limit) {
        BaseRequest request = this.loadMore(subList, allData, offset, limit);
        // A null request counts as STATUS_OK, and mStartIndex is then left as it was.
        int count = request == null ? BaseRequest.STATUS_OK : request.getStatusCode();
        if (request != null) {
            this.mStartIndex = request.getStartIndex();
            Logger.debug("getMoreData  mStartIndex " + this.mStartIndex);
        }

        return count;
    }

    /**
     * Returns true when the holder has been dealt with. releaseHolder goes first. Video and scan
     * holders are refreshed by item id and count as consumed. A BannerView is refreshed but
     * reported as not consumed, so refreshItem still checks it as an AppCardBase.
     */
    protected boolean refreshHolder(final long itemId, BindableView holder) {
        boolean consumed = true;
        if (this.releaseHolder(holder)) {
            return consumed;
        } else {
            if (holder instanceof VideoCardHolder) {
                final VideoCardHolder videoHolder2 = (VideoCardHolder) holder;
                this.getActivity().runOnUi(new Runnable() {
                    public void run() {
                        videoHolder2.refreshDownload(itemId);
                    }
                });
            } else if (holder instanceof BannerView) {
                final BannerView bannerView = (BannerView) holder;
                this.getActivity().runOnUi(new Runnable() {
                    public void run() {
                        bannerView.updateItemsById(itemId);
                    }
                });
                // Banner views are not reported as handled
                consumed = false;
            } else if (holder instanceof ForumScanItemView) {
                final ForumScanItemView scanItemView = (ForumScanItemView) holder;
                this.getActivity().runOnUi(new Runnable() {
                    public void run() {
                        scanItemView.refreshDownload(itemId);
                    }
                });
            } else {
                consumed = false;
            }

            return consumed;
        }
    }

    /**
     * Package-name twin of refreshHolder, with the same order and the same consumed results for
     * each holder class.
     */
    protected boolean refreshHolderByPackage(final String packageName, BindableView holder) {
        boolean consumed = true;
        if (this.releaseHolder(holder)) {
            return consumed;
        } else {
            if (holder instanceof VideoCardHolder) {
                final VideoCardHolder videoHolder2 = (VideoCardHolder) holder;
                this.getActivity().runOnUi(new Runnable() {
                    public void run() {
                        videoHolder2.refreshPackage(packageName);
                    }
                });
            } else if (holder instanceof BannerView) {
                final BannerView bannerView = (BannerView) holder;
                this.getActivity().runOnUi(new Runnable() {
                    public void run() {
                        bannerView.updateItemsByKey(packageName);
                    }
                });
                // Banner views are not reported as handled
                consumed = false;
            } else if (holder instanceof ForumScanItemView) {
                final ForumScanItemView scanItemView = (ForumScanItemView) holder;
                this.getActivity().runOnUi(new Runnable() {
                    public void run() {
                        scanItemView.refreshPackage(packageName);
                    }
                });
            } else {
                consumed = false;
            }

            return consumed;
        }
    }

    /**
     * Returns true for every holder class it names, even when no refresh is scheduled, such as an
     * AppHolder whose data type is not 1. Only classes outside the list return false and go on to
     * the download-specific checks in the callers.
     */
    protected boolean releaseHolder(BindableView holder) {
        boolean consumed = true;
        if (holder instanceof AppHolder) {
            final AppHolder appHolder = (AppHolder) holder;
            // AppHolder rows are redrawn only when their data is of type 1.
            if (appHolder.getData() != null && appHolder.getData().getType() == 1) {
                this.getActivity().runOnUi(new Runnable() {
                    public void run() {
                        appHolder.refresh();
                    }
                });
            }
        } else if (holder instanceof VideoItemHolder) {
            final VideoItemHolder bannerVideoHolder2 = (VideoItemHolder) holder;
            // VideoItemHolder rows are redrawn only when their data is of type 32.
            if (bannerVideoHolder2.getData() != null && bannerVideoHolder2.getData().getType() == 32) {
                this.getActivity().runOnUi(new Runnable() {
                    public void run() {
                        bannerVideoHolder2.refresh();
                    }
                });
            }
        } else if (!(holder instanceof SingleAppHolderWide) && !(holder instanceof SingleAppCardHolder) && !(holder instanceof
                SingleAppHolder)) {
            if (holder instanceof AppItemHolder) {
                final AppItemHolder appBaseHolder = (AppItemHolder) holder;
                if (appBaseHolder.getData() != null && appBaseHolder.getData().getType() == 1) {
                    this.getActivity().runOnUi(new Runnable() {
                        public void run() {
                            appBaseHolder.refresh();
                        }
                    });
                }
            } else if (holder instanceof ModuleHolder) {
                // ModuleHolder is reported as consumed without any refresh.
                consumed = true;
            } else if (holder instanceof MultiRowBannerHolder) {
                final MultiRowBannerHolder bannerHolder = (MultiRowBannerHolder) holder;
                this.getActivity().runOnUi(new Runnable() {
                    public void run() {
                        bannerHolder.updateState();
                    }
                });
            } else if (holder instanceof SubjectHolder) {
                final SubjectHolder subjectHolder = (SubjectHolder) holder;
                this.getActivity().runOnUi(new Runnable() {
                    public void run() {
                        subjectHolder.updateState();
                    }
                });
            } else if (holder instanceof TaskPushInfo) {
                final TaskPushInfo pushHolder = (TaskPushInfo) holder;
                this.getActivity().runOnUi(new Runnable() {
                    public void run() {
                        // TaskPushInfo holders are updated with a null argument.
                        pushHolder.update(null);
                    }
                });
            } else {
                if (holder instanceof PromoHolder) {
                    final PromoHolder promoHolder = (PromoHolder) holder;
                    this.getActivity().runOnUi(new Runnable() {
                        public void run() {
                            promoHolder.refresh();
                        }
                    });
                } else {
                    consumed = false;
                }
            }
        } else {
            final AppItemHolder listHolder = (AppItemHolder) holder;
            if (listHolder.getData() != null) {
                this.getActivity().runOnUi(new Runnable() {
                    public void run() {
                        listHolder.refresh();
                    }
                });
            }
        }

        return consumed;
    }

    /**
     * Package refresh without a status value; updateStatus receives null.
     */
    private void refreshByPackage(String packageName) {
        this.refreshByPackage(packageName, (Integer) null);
    }

    /**
     * A null package name does nothing. Unlike refreshItem, a matching AppCardBase gets only
     * updateStatus and no new status label.
     */
    private void refreshByPackage(String packageName, final Integer status) {
        if (packageName != null) {
            try {
                List<BindableView> holders = this.getItemsSnapshot();

                for (int index = 0; index < holders.size(); ++index) {
                    BindableView holder = holders.get(index);
                    if (!this.refreshHolderByPackage(packageName, holder) && holder instanceof AppCardBase) {
                        final AppCardBase cardHolder = (AppCardBase) holder;
                        AppInfo app = cardHolder.getData();
                        if (packageName.equals(app.getPackageName())) {
                            this.getActivity().runOnUi(new Runnable() {
                                public void run() {
                                    cardHolder.updateStatus(status);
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
        // Any change to a download's info refreshes the holders showing that task id.
        this.refreshItem(info.getId());
    }

    @Override
    public void onDownloadStateChanged(long[] taskIds, int status, int previousState) {
        // With install-after-download on, status 5 events are ignored. A single task id refreshes just that item;
        // zero or several ids refresh every item.
        if (!ConfigManager.getInstance(this.getContext()).isInstallAfterDownload() || status != DownloadManager.STATE_DOWNLOADED) {
            if (taskIds.length == 1) {
                this.refreshItem(taskIds[0]);
            } else {
                this.refreshAll();
            }

        }
    }

    @Override
    public void onDownloadProgress(long taskId, long current, long total) {
        // Each progress report refreshes that item's holders, so this runs once per progress
        // update.
        this.refreshItem(taskId);
    }

    @Override
    public void onDownloadsRemoved(long[] taskIds) {
        // Removals refresh every row, whatever the number of ids.
        this.refreshAll();
    }

    @Override
    public void onPackageInstalled(PackageInfo info, boolean newPackage) {
        // Install and removal are matched to rows by package name, not by id.
        this.refreshByPackage(info.packageName);
    }

    @Override
    public void onPackageRemoved(String packageName, boolean isNewInstall) {
        this.refreshByPackage(packageName);
    }

    @Override
    public void onAppUpdateChecked(int result, int errorCode, String packageName, boolean pluggable) {
        // Any update-check result refreshes every row.
        this.refreshAll();
    }

    @Override
    public void onUpdateCountChanged(int page) {
    }

    @Override
    public void onAppStateChanged(long packageId) {
        this.refreshItem(packageId);
    }

    @Override
    public void onAppInstalled(long packageId, boolean state) {
        // Only calls with state false refresh the item. Calls with true are ignored here.
        if (!state) {
            this.refreshItem(packageId);
        }
    }

    @Override
    public void onAppUpdated(long packageId) {
        this.refreshItem(packageId);
    }

    public int getAppClickStatId() {
        return -1;
    }

    @Override
    public int getExtraViewTypeCount() {
        // Adds the 44 slots from extraSlots to whatever the parent reports.
        return super.getExtraViewTypeCount() + this.extraSlots;
    }

    /**
     * Maps a feature's item type to a view type for createItemView. A null item, an unknown item
     * type, or a multi-row banner with a layout other than 0, 1 or 2 gives -1.
     */
    protected int getViewTypeOf(AppListItem item) {
        if (item != null) {
            switch (item.getType()) {
                case 1:
                case 2:
                    SingleAppBanner appBanner = (SingleAppBanner) item;
                    // Item types 1 and 2 become 4 when the subtitle is empty and 11 otherwise,
                    // which sends them to createAppItemView or createAppHolderView.
                    return StringUtils.isEmpty(appBanner.getSubtitle()) ? 4 : 11;
                case 8:
                case 9:
                    MultiRowBanner bannerMultiRow = (MultiRowBanner) item;
                    // Multi-row banners choose by layout type: 0 gives 6, 1 gives 29, 2 gives 30.
                    if (bannerMultiRow.getLayoutType() == 0) {
                        return 6;
                    } else if (bannerMultiRow.getLayoutType() == 1) {
                        return 29;
                    } else if (bannerMultiRow.getLayoutType() == 2) {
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
                    SingleAppBanner cardBanner = (SingleAppBanner) item;
                    // Style 1 gives 15, style 4 gives 22, and any other style gives 16.
                    // createAppCardView splits these styles again when it picks the holder.
                    return cardBanner.getStyle() == 1 ? 15 : cardBanner.getStyle() == 4 ? 22 : 16;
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
                    // Type 34 defers to getPostViewType, which can give -1, and that sends the row
                    // down the fallback in getDataViewType.
                    return getPostViewType(item);
                case 35:
                    return 31;
                case 36:
                    return 32;
                case 38:
                    return 45;
                case 39:
                    return 46;
                case 40:
                    return 40;
                case 41:
                    // One app gives 43 if isMultiple is true and 44 if not. Any other number of
                    // apps gives 42 or 41 in the same way. Example: two apps, not multiple, gives
                    // 41.
                    return ((BannerData) item).getApps().size() == 1 ? (((BannerData) item).isMultiple() ? 43 : 44)
                            : (((BannerData) item).isMultiple() ? 42 : 41);
                case 44:
                    return 38;
                case 45:
                    return 39;
                case 46:
                    return 37;
                default:
                    break;
            }
        }

        return -1;
    }

    @Override
    public int getDataViewType(int position) {
        // A feature placed at exactly this position (plus the header offset) takes its type from
        // getViewTypeOf. positionOffset is counted but not used for the result.
        int viewType = -1;
        if (this.hasExtraItems() && this.features != null) {
            int positionOffset = 0;
            Iterator<AppListItem> iterator = this.features.iterator();
            while (iterator.hasNext()) {
                AppListItem feature = iterator.next();
                if (position == feature.getPosition() + this.getHeaderOffset()) {
                    viewType = this.getViewTypeOf(feature);
                    break;
                } else if (position > feature.getPosition() + this.getHeaderOffset() && position != positionOffset) {
                    ++positionOffset;
                }
            }
        }

        // Falls back when no feature matched, or when the feature's type is at or above
        // getViewTypeCount() + 1.
        if (viewType == -1 || viewType >= this.getViewTypeCount() + 1) {
            Object data = this.getItem(position);
            if (data instanceof AppRankInfo) {
                // Ranked items first try their topic. Kinds 0 to 3 give 33 to 36.
                viewType = this.getTopicViewType((AppRankInfo) data);
            }

            if (viewType == -1) {
                Logger.debug("FeatureListAdapter position=" + position + ",find super [app]");
                // When neither a feature nor a topic gives a type, the parent decides.
                viewType = super.getDataViewType(position);
            }
        }

        return viewType;
    }

    public int getPostViewType(AppListItem item) {
        int viewType = -1;
        // Only SingleAppBanner items of type 34 are mapped: style 1 gives 25, 4 gives 26, 3 gives
        // 27, and anything else gives -1.
        if (item instanceof SingleAppBanner && item.getType() == 34) {
            SingleAppBanner appItem = (SingleAppBanner) item;
            if (appItem.getStyle() == 1) {
                viewType = 25;
            } else if (appItem.getStyle() == 4) {
                viewType = 26;
            } else if (appItem.getStyle() == 3) {
                viewType = 27;
            }
        }

        return viewType;
    }

    public int getTopicViewType(AppRankInfo item) {
        int viewType = -1;
        // Besides giving the type, kind 0 topics are stored in voteDataById by id, so calling this
        // is what makes a vote topic reachable by onProgress. The topic is read without a null
        // check.
        TopicItem topicFeature = item.getTopic();
        if (topicFeature.getKind() == 0) {
            this.voteDataById.put(topicFeature.getId(), topicFeature);
            viewType = 33;
        } else if (topicFeature.getKind() == 1) {
            viewType = 34;
        } else if (topicFeature.getKind() == 2) {
            viewType = 35;
        } else if (topicFeature.getKind() == 3) {
            viewType = 36;
        }

        return viewType;
    }

    /**
     * Number of features found before the position in the most recent getItem call. It is reset at
     * the start of each call, so it only describes that last lookup.
     */
    protected int skippedCount = 0;

    /**
     * Feature items are placed at fixed positions; the underlying list index is shifted by the
     * number of features that come before the requested position.
     */
    @Override
    public Object getItem(int position) {
        // Example with features at 2 and 5 and header offset 0: getItem(2) returns the first
        // feature, getItem(3) counts one and reads parent item 2, and getItem(6) counts two and
        // reads parent item 4. A feature is not counted when the position equals the current
        // count.
        this.skippedCount = 0;
        if (this.hasExtraItems() && this.features != null) {
            for (final AppListItem feature : this.features) {
                if (position == feature.getPosition() + this.getHeaderOffset()) {
                    return feature;
                }
                if (position > feature.getPosition() + this.getHeaderOffset() && position != this.skippedCount) {
                    ++this.skippedCount;
                }
            }
        }

        return super.getItem(position - skippedCount);
    }

    @Override
    public int getDataCount() {
        // The row count is the parent's count plus all features, minus hiddenCount. Example: 20
        // ranked items, 3 features and 1 hidden give 22 rows.
        return this.hasExtraItems() && this.features != null ? super.getDataCount() + this.features.size() - this
                .hiddenCount : super.getDataCount();
    }

    /**
     * True only for a non-null, non-empty features list. Every splice step is skipped otherwise.
     */
    protected boolean hasExtraItems() {
        return this.features != null && this.features.size() > 0;
    }

    /**
     * Default 0. Holders use it for sub-item ids, and handleBannerClick sends it as an analytics
     * event id.
     */
    public int getSubItemId(int position, int subposition) {
        return 0;
    }

    /**
     * Default 0. Module holders and ItemIdProvider report this as their group id.
     */
    public int getGroupId(int position) {
        return 0;
    }

    public int getExtraId() {
        return 0;
    }

    /**
     * Hook called from createTabView after each bind. The default does nothing.
     */
    public void onTabBound(ForumTabInfo tabInfo, ForumTabHolder tabView) {
    }

    /**
     * Column count handed to folder grids. The default is 0.
     */
    public int getColumnCount() {
        return 0;
    }

    /**
     * Added to every feature position in getItem and getDataViewType. The default 0 means features
     * sit at their own positions.
     */
    protected int getHeaderOffset() {
        return 0;
    }

    /**
     * Id source for subscribe group and multi-row banner holders. It always uses position 0,
     * whichever row the holder shows.
     */
    class ItemIdProvider implements MultiRowBannerHolder.IdProvider {

        private ItemIdProvider() {
        }

        @Override
        public long getItemId(int itemIndex) {
            return FeatureListAdapter.this.getSubItemId(0, itemIndex);
        }

        @Override
        public long getGroupId() {
            return FeatureListAdapter.this.getGroupId(0);
        }

        @Override
        public long getExtraId() {
            return FeatureListAdapter.this.getExtraId();
        }
    }

    /**
     * Ignores clicks within the ClickGuard interval of 1000. When ensureLoggedIn returns true, the
     * vote is sent. Otherwise all four arguments are kept in the static pending fields so
     * retryPendingVote can send them later.
     */
    @Override
    public void performVote(long topicId, final int choiceId, final View view, TopicVoteItem.OnVoteResultListener
            callback) {
        if (!ClickGuard.isFastClick(1000)) {
            if (this.ensureLoggedIn()) {
                this.pendingVoteId = -1;
                this.pendingVotePosition = -1;
                this.pendingVoteView = null;
                // Only the callback survives in the pending fields once sending starts. It is
                // called once on success and then cleared.
                this.pendingVoteCallback = callback;
                // The event id sent depends on voteTheme. Themes without their own branch use the
                // last value.
                Analytics.onEvent(this.getVoteTheme() == 16748545 ? 1342373893 :
                        (this.getVoteTheme() == 16748546 ? 1342570497 :
                                (this.getVoteTheme() == 16748547 ? 1342701569 : 25165920)));
                // The dialog cannot be cancelled by the user. It is dismissed with dismissSafely
                // on the background thread once the request returns, before the result is handled
                // on the UI thread.
                final LoadingDialog dialog = new LoadingDialog(this.activity);
                dialog.setCancelable(false);
                dialog.setMessage(R.string.comment_sending);
                dialog.show();
                final long _topicId = topicId;
                TaskExecutor.execute(new Runnable() {
                    public void run() {
                        final VoteRequest request = new VoteRequest(FeatureListAdapter.this.activity);
                        request.setPath(Analytics.getPath());
                        // The request runs synchronously inside the TaskExecutor task, so the UI
                        // thread is not blocked.
                        final int code = request.setParams(Long.valueOf(_topicId), Integer.valueOf(choiceId)).execute();
                        dialog.dismissSafely();
                        FeatureListAdapter.this.activity.runOnUi(new Runnable() {
                            public void run() {
                                // Success reports the chosen option through ProgressNotifier. Code
                                // 505 reports 0 and code 506 reports -1. onProgress turns these
                                // into vote status 0 and 2. Any other code is only logged.
                                if (code == BaseRequest.STATUS_OK) {//回调成功
                                    if (FeatureListAdapter.this.pendingVoteCallback != null) {
                                        FeatureListAdapter.this.pendingVoteCallback.onVoteResult(_topicId, choiceId);
                                        FeatureListAdapter.this.pendingVoteCallback = null;
                                    }

                                    ProgressNotifier.getInstance(FeatureListAdapter.this.getActivity()).notifyProgress(_topicId,
                                            choiceId);
                                }else
                                {//回调失败，只是简单地变更状态
                                    if(code==505)
                                    {
                                        ProgressNotifier.getInstance(FeatureListAdapter.this.getActivity()).notifyProgress(_topicId,
                                                0);
                                    }else if(code==506)
                                    {
                                        ProgressNotifier.getInstance(FeatureListAdapter.this.getActivity()).notifyProgress(_topicId,
                                                -1);
                                    }else
                                    {
                                        Logger.error("啊，VoteAdapter -> performVote 异常了");
                                    }
                                }

                            }
                        });
                    }
                });
            } else {
                // The choice id is stored in pendingVotePosition, and retryPendingVote passes it
                // back as the choice.
                final long _topicId1 = topicId;
                final int _position = choiceId;
                final View _view = view;
                final TopicVoteItem.OnVoteResultListener _callback = callback;
                this.pendingVoteId = _topicId1;
                this.pendingVotePosition = _position;
                this.pendingVoteView = _view;
                this.pendingVoteCallback = _callback;
            }
        }
    }

    @Override
    public void retryPendingVote() {
        // Needs a non-negative id and choice plus a non-null view and callback, so a vote that has
        // already been sent, which cleared the id and view, is not sent twice.
        if (this.pendingVoteId >= 0 && this.pendingVotePosition >= 0 && this.pendingVoteView != null &&
                this.pendingVoteCallback != null) {
            this.performVote(this.pendingVoteId, this.pendingVotePosition, this.pendingVoteView, this
                    .pendingVoteCallback);
        }
    }

    @Override
    public void onVoteChanged(long topicId, int choiceId, View view) {
        // A vote change made elsewhere goes through the same ProgressNotifier path as a vote
        // result.
        ProgressNotifier.getInstance(getActivity()).notifyProgress(topicId, choiceId);
    }

    /**
     * When AccountManager.isLogin returns true, opens AccountTransactionsActivity with page type 1
     * and request code 3843 and returns false, which makes performVote store the vote as pending.
     * Otherwise it returns true and the vote is sent.
     */
    private boolean ensureLoggedIn() {
        if (AccountManager.getInstance(this.getActivity()).isLogin()) {
            Intent intent = new Intent(this.getActivity(), AccountTransactionsActivity.class);
            intent.putExtra("PAGE_TYPE", 1);
            this.getActivity().startActivityForResult(intent, 3843);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onProgress(long itemId, int state) {
        // Only topics cached by getTopicViewType are found. An unknown id, or a topic without vote
        // info, changes nothing and does not notify.
        TopicItem topicFeature = this.voteDataById.get(itemId, null);
        if (topicFeature != null && topicFeature.getVoteInfo() != null) {
            VoteInfo voteData = topicFeature.getVoteInfo();
            // The option ids are tested before 0 and -1. Example: left option 7, state 7 gives
            // status 2 and adds one to the left count. State -1 gives status 2 with no count
            // change, and state 0 gives status 0.
            if (state == voteData.getLeftOptionId()) {
                voteData.setStatus(2);
                voteData.setLeftCount(voteData.getLeftCount() + 1);
            } else if (state == voteData.getRightOptionId()) {
                voteData.setStatus(2);
                voteData.setRightCount(voteData.getRightCount() + 1);
            } else if (state == 0) {
                voteData.setStatus(0);
            } else if (state == -1) {
                voteData.setStatus(2);
            } else {
                Logger.error("啊，VoteAdapter refreshVoteData有问题了");
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * Same snapshot that refreshItem and refreshByPackage walk.
     */
    @Override
    public List<BindableView> getHolders() {
        return this.getItemsSnapshot();
    }

    public void setVoteTheme(int theme) {
        this.voteTheme = theme;
    }

    public int getVoteTheme() {
        return this.voteTheme;
    }

    /**
     * Sets, rather than adds to, the comment count of the first kind 2 or 3 feature whose target
     * id matches, then asks the activity to refresh this adapter. Other matches are left alone.
     */
    @Override
    public void notifyItemCount(long itemId, int count) {
        AppListItem ai;
        Iterator<AppListItem> iterator;
        if (this.features != null) {
            iterator = this.features.iterator();

            while (iterator.hasNext()) {
                ai = iterator.next();
                if (ai instanceof ListItem) {
                    ListItem headerItem = (ListItem) ai;
                    if (itemId == headerItem.getTargetId() && (headerItem.getKind() == 2 || headerItem.getKind() == 3)) {
                        headerItem.setCommentCount(count);
                        this.getActivity().refreshAdapter(this);
                        break;
                    }
                }
            }
        }

    }

    /**
     * For the first matching kind 2 or 3 feature, marks it liked every time, but adds one to its
     * like count only when isFollow is true.
     */
    @Override
    public void notifyItemUpdated(long itemId, boolean isFollow) {
        AppListItem ai;
        Iterator<AppListItem> iterator;
        if (this.features != null) {
            iterator = this.features.iterator();

            while (iterator.hasNext()) {
                ai = iterator.next();
                if (ai instanceof ListItem) {
                    ListItem headerItem = (ListItem) ai;
                    if (itemId == headerItem.getTargetId() && (headerItem.getKind() == 2 || headerItem.getKind() == 3)) {
                        if (isFollow) {
                            headerItem.setLikeCount(headerItem.getLikeCount() + 1L);
                        }
                        headerItem.setLiked(true);
                        this.getActivity().refreshAdapter(this);
                        break;
                    }
                }
            }
        }

    }

    @Override
    public void notifyItemLiked(long itemId, boolean liked) {
        // A like of a followed tag or app (kind 1) raises its like count by one, for the first
        // matching feature only.
        if (this.hasExtraItems() && this.features != null) {
            for (AppListItem ai : this.features) {
                if (ai instanceof ListItem) {
                    ListItem item = (ListItem) ai;
                    if (itemId == item.getTargetId() && item.getKind() == 1 && liked) {
                        item.setLikeCount(item.getLikeCount() + 1L);
                        item.setLiked(true);
                        this.getActivity().refreshAdapter(this);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void notifyItemFollowed(long itemId) {
        // A reply to a followed tag or app (kind 1) raises its reply count by one.
        if (this.hasExtraItems() && this.features != null) {
            for (AppListItem ai : this.features) {
                if (ai instanceof ListItem) {
                    ListItem item = (ListItem) ai;
                    if (itemId == item.getTargetId() && item.getKind() == 1) {
                        item.setCommentCount(item.getCommentCount() + 1);
                        this.getActivity().refreshAdapter(this);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Refreshes the adapter when any ForumCardInfo or CollectionItem feature is present.
     * openTarget with the header item runs in every case, even with no features.
     */
    @Override
    public void onFollowStateChanged() {
        if (this.hasExtraItems() && this.features != null) {
            boolean needRefresh = false;
            Iterator<AppListItem> iterator = this.features.iterator();

            while (iterator.hasNext()) {
                AppListItem feature = iterator.next();
                if (feature instanceof ForumCardInfo || feature instanceof CollectionItem) {
                    needRefresh = true;
                    break;
                }
            }

            if (needRefresh) {
                this.getActivity().refreshAdapter(this);
            }
        }

        ItemViewFactory.openTarget(this.activity, this.headerItem);
    }

    /**
     * Same refresh rule as onFollowStateChanged: refresh only if a ForumCardInfo or CollectionItem
     * feature exists, then call openTarget with the header item.
     */
    @Override
    public void onFollowsUpdated(boolean success, boolean needFetchAll, FollowsInfo result,
                                 MarketBaseActivity activity) {
        if (this.hasExtraItems() && this.features != null) {
            boolean needRefresh = false;
            Iterator<AppListItem> iterator = this.features.iterator();

            while (iterator.hasNext()) {
                AppListItem feature = iterator.next();
                if (feature instanceof ForumCardInfo || feature instanceof CollectionItem) {
                    needRefresh = true;
                    break;
                }
            }

            if (needRefresh) {
                this.getActivity().refreshAdapter(this);
            }
        }

        ItemViewFactory.openTarget(this.activity, this.headerItem);
    }

    /**
     * Same pattern: one qualifying feature is enough to refresh, and openTarget with the header
     * item runs in every case.
     */
    @Override
    public void notifyFollowsChanged(boolean success, FollowsInfo result) {
        if (this.hasExtraItems() && this.features != null) {
            boolean needRefresh = false;
            Iterator<AppListItem> iterator = this.features.iterator();

            while (iterator.hasNext()) {
                AppListItem feature = iterator.next();
                if (feature instanceof ForumCardInfo || feature instanceof CollectionItem) {
                    needRefresh = true;
                    break;
                }
            }

            if (needRefresh) {
                this.getActivity().refreshAdapter(this);
            }
        }

        ItemViewFactory.openTarget(this.activity, this.headerItem);
    }

    /**
     * Here only a CollectionItem feature triggers the refresh, and ForumCardInfo features do not.
     * openTarget still runs in every case.
     */
    @Override
    public void notifyTopicChanged() {
        if (this.hasExtraItems() && this.features != null) {
            boolean needRefresh = false;
            Iterator<AppListItem> iterator = this.features.iterator();

            while (iterator.hasNext()) {
                AppListItem feature = iterator.next();
                if (feature instanceof CollectionItem || feature instanceof CollectionItem) {
                    needRefresh = true;
                    break;
                }
            }

            if (needRefresh) {
                this.getActivity().refreshAdapter(this);
            }
        }

        ItemViewFactory.openTarget(this.activity, this.headerItem);
    }

    /**
     * Forum updates use the same ForumCardInfo or CollectionItem test before refreshing, then open
     * the header target.
     */
    @Override
    public void onForumUpdated(boolean success, boolean needFetchAll, ForumInfo result,
                               MarketBaseActivity activity) {
        if (this.hasExtraItems() && this.features != null) {
            boolean needRefresh = false;
            Iterator<AppListItem> iterator = this.features.iterator();

            while (iterator.hasNext()) {
                AppListItem feature = iterator.next();
                if (feature instanceof ForumCardInfo || feature instanceof CollectionItem) {
                    needRefresh = true;
                    break;
                }
            }

            if (needRefresh) {
                this.getActivity().refreshAdapter(this);
            }
        }

        ItemViewFactory.openTarget(this.activity, this.headerItem);
    }

    /**
     * Same as onForumUpdated, without the fetch flags.
     */
    @Override
    public void notifyForumChanged(boolean success, ForumInfo result) {
        if (this.hasExtraItems() && this.features != null) {
            boolean needRefresh = false;
            Iterator<AppListItem> iterator = this.features.iterator();

            while (iterator.hasNext()) {
                AppListItem feature = iterator.next();
                if (feature instanceof ForumCardInfo || feature instanceof CollectionItem) {
                    needRefresh = true;
                    break;
                }
            }

            if (needRefresh) {
                this.getActivity().refreshAdapter(this);
            }
        }

        ItemViewFactory.openTarget(this.activity, this.headerItem);
    }

    /**
     * Default true, which makes createDefaultView hide the top line at position 0.
     */
    public boolean isFirstItemFullWidth() {
        return true;
    }

    /** Opens the presale page of an app that is only sold ahead (its web details). */
    public static void openPresell(MarketBaseActivity activity, AppInfo app) {
        FeatureListAdapter2.openWebDetails(activity, app);
    }

    /**
     * A finished subscription (a share of it): its new number of subscribers is kept and the rows
     * are drawn again.
     */
    @Override
    public void onResult(TaskPushInfo.Result result) {
        if (result != null) {
            AppSettings.getInstance(getActivity()).saveResult(result);
            getActivity().refreshAdapter(this);
        }
    }
}
