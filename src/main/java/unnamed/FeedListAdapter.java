/*
 * Adapts a paged list of forum posts for a ListView and mixes in header "feature" items (banners,
 * app cards, topics, videos and more), each placed at its own list position. getItem and
 * getDataViewType merge the two sources: a header item claims its position and posts fill the
 * remaining rows. createItemView then sends each view type to a factory that rebinds a recycled
 * holder or builds a new one. Vote posts are drawn directly by getDataView and drive a vote flow
 * with a login retry, a background request and in-place count updates. The adapter also listens to
 * download, install, share and follow events and posts refreshes to the live holders on the UI
 * thread, so registerListeners and unregisterListeners must be called in pairs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.zhiyoo.PostDetailsActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * Subclasses must supply getCacheKey. They may override the hooks that return 0, -1, null or false
 * here (getExtraViewType, getRowSpan, getFeedId, getExtraPadding, getHeaderOffset, the bind hooks
 * and the menu types) to supply analytics ids, paddings and extra app-card text.
 */
public abstract class FeedListAdapter extends
        BaseDynamicAdapter<CommonInfo>
        implements HolderProvider,
        BaseItem.ItemListener,
        RatingView.ItemSelectionListener,
        AppManager.AppManagerListener, AppManager.AppStateListener,
        AppManager.PackageListener,
        DownloadManager.DownloadListener, DownloadManager.DownloadProgressListener,
        LoadingManager.PackageListener, ShareResultHub.LoginListener, ShareResultHub.ResultListener {

    /**
     * Button view of a vote that could not be sent because performVote took its not-logged-in
     * branch. The field is static, so every instance of this adapter shares it and it outlives the
     * activity that opened the login screen; it is cleared to null when a vote goes through.
     */
    private static View _VoteView;

    /**
     * Post id of the pending vote, or -1 when there is none; retryPendingVote acts only when it is
     * at least 0.
     */
    private static long _VoteItemId = -1L;

    /**
     * Option id of the pending vote, or -1 when there is none; retryPendingVote needs it to be at
     * least 0.
     */
    private static int _VoteOption = -1;

    /**
     * Posts keyed by id, filled each time createVoteView binds a vote row. onVoteChanged finds its
     * post only here, so a post that was never drawn as a vote row cannot have its counts updated.
     * The initial capacity is pageSize.
     */
    private LongSparseArray<CommonInfo> _VoteItems;

    /**
     * Set through setPageType. Three specific values pick the analytics event sent for votes and
     * post clicks; any other value sends event id 0.
     */
    private int pageType;

    private final int pageSize = 10;

    private LayoutInflater inflater;

    private final int firstPage = 1;

    private final int initialIndex = 1;

    private final int stepCount = 1;

    /**
     * Shared dispatcher that handleBannerClick uses to open a header item's target.
     */
    private ActionDispatcher itemLoader;

    /**
     * The last background seen on an app card's content view. createAppItemView compares against
     * it to decide whether to install a fresh list-item background.
     */
    protected Drawable itemBackground;

    /**
     * Root height of an app card, measured 200 ms after createAppItemView binds it.
     * expandRecommend grows a card to this height, and 0 means nothing has been measured yet.
     * volatile makes the value written by the delayed task visible to other threads.
     */
    private volatile int bannerHeight = 0;

    /**
     * True from unregisterListeners until the next registerListeners, so that re-registering knows
     * events may have been missed in between.
     */
    private boolean listenersDetached = false;

    /**
     * Path of the cached feed file. After a vote the file at this path is deleted on a background
     * thread, so a later load cannot show old counts; a null path skips the deletion.
     */
    public abstract String getCacheKey();

    public FeedListAdapter(MarketBaseActivity activity,
                           List<? extends CommonInfo> items,
                           ListView listView) {
        super(activity, items, listView);
        this.inflater = activity.getLayoutInflater();
        this._VoteItems = new LongSparseArray<CommonInfo>(pageSize);
        this.itemLoader = ActionDispatcher.getInstance();
        // Load-more paging starts enabled in both constructors.
        setLoadMoreEnabled(true);
    }

    /**
     * This variant also takes the header feature items, which getItem places between the posts at
     * their own positions.
     */
    public FeedListAdapter(MarketBaseActivity activity,
                           List<? extends CommonInfo> items,
                           List<AppListItem> feeds,
                           ListView listView) {
        super(activity, items, feeds, listView);
        this.inflater = activity.getLayoutInflater();
        this._VoteItems = new LongSparseArray<CommonInfo>(pageSize);
        this.itemLoader = ActionDispatcher.getInstance();
        setLoadMoreEnabled(true);
    }

    public void registerListeners() {
        // While unregistered, the adapter missed download, install and share events, so it asks
        // the activity to refresh it before it listens again.
        if (listenersDetached) {
            getActivity().refreshAdapter(this);
            listenersDetached = false;
        }

        // The casts choose which listener interface each registration targets, because this
        // adapter implements several of them.
        getDownloadManager().addListener((DownloadManager.DownloadListener) this);
        getDownloadManager().addListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().addListener((AppManager.AppStateListener) this);
        getAppManager().addListener((AppManager.AppManagerListener) this);
        ShareResultHub.getInstance().addListener((ShareResultHub.ResultListener) this);
        LoadingManager.getInstance(getActivity()).register(this);
        AppManager.getInstance(getActivity()).addListener(0, (AppManager.PackageListener) this);
    }

    /**
     * Must mirror registerListeners so that the download, app, share and loading managers stop
     * calling back into this adapter. It sets the flag that makes the next registerListeners
     * refresh first.
     */
    public void unregisterListeners() {
        getDownloadManager().removeListener((DownloadManager.DownloadListener) this);
        getDownloadManager().removeListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().removeListener((AppManager.AppStateListener) this);
        getAppManager().removeListener((AppManager.AppManagerListener) this);
        ShareResultHub.getInstance().removeListener((ShareResultHub.ResultListener) this);
        LoadingManager.getInstance(getActivity()).unregister(this);
        AppManager.getInstance(getActivity()).removeListener((AppManager.PackageListener) this);
        listenersDetached = true;
    }

    @Override
    public int getExtraViewTypeCount() {
        return 37;
    }

    /**
     * The result comes from three steps. First, a header item at this position maps its type (and
     * for some types its style, subtitle or app count) to a view type. Next, any CommonInfo item
     * overrides that with 4 for a vote post or 3 otherwise. Last, an unmapped or too-large result
     * falls back to the base class. Example: a type-41 BannerData holding one app with
     * isMultiple() false yields 37.
     */
    @Override
    public int getDataViewType(int position) {
        int viewType = -1;
        if (hasHeaderItems()) {
            // The loop never breaks, so if two header items share a position, a later item with a
            // mapped type overwrites the earlier result.
            for (AppListItem item : features) {
                if (position == item.getPosition() + getHeaderOffset()) {
                    switch (item.getType()) {
                        case 1:
                        case 2:
                            // Types 1 and 2 share a model: with a subtitle they become the
                            // app-group card (13), otherwise the single-app row (6).
                            if (!StringUtils.isEmpty(((SingleAppBanner) item).getSubtitle())) {
                                viewType = 13;
                            } else {
                                viewType = 6;
                            }
                            break;
                        case 8:
                        case 9: {
                            MultiRowBanner multiRowBanner = (MultiRowBanner) item;
                            // A style other than 0, 1 or 2 leaves -1, which falls back to the base
                            // class's type below.
                            if (multiRowBanner.getStyle() == 0) {
                                viewType = 8;
                            } else if (multiRowBanner.getStyle() == 1) {
                                viewType = 27;
                            } else if (multiRowBanner.getStyle() == 2) {
                                viewType = 28;
                            }
                            break;
                        }
                        case 10:
                            viewType = 9;
                            break;
                        case 11:
                            viewType = 10;
                            break;
                        case 12:
                            viewType = 7;
                            break;
                        case 19:
                            viewType = 12;
                            break;
                        case 20:
                            viewType = 11;
                            break;
                        case 21:
                            viewType = 14;
                            break;
                        case 22:
                            viewType = 15;
                            break;
                        case 23:
                            viewType = 16;
                            break;
                        case 25:
                            viewType = 21;
                            break;
                        case 26:
                            if (((SingleAppBanner) item).getStyle() == 1) {
                                viewType = 19;
                            } else {
                                viewType = 20;
                            }
                            break;
                        case 27:
                            viewType = 17;
                            break;
                        case 28:
                            viewType = 18;
                            break;
                        case 29:
                            viewType = 22;
                            break;
                        case 30:
                            viewType = 23;
                            break;
                        case 31:
                            viewType = 24;
                            break;
                        case 32:
                            viewType = 25;
                            break;
                        case 33:
                            viewType = 26;
                            break;
                        case 35:
                            viewType = 29;
                            break;
                        case 38:
                            viewType = 38;
                            break;
                        case 39:
                            viewType = 39;
                            break;
                        case 40:
                            viewType = 33;
                            break;
                        case 41: {
                            BannerData bannerData = (BannerData) item;
                            // One app gives 36 or 37 depending on isMultiple; several apps give 35
                            // or 34. shouldShowDivider treats all four the same way.
                            if (bannerData.getApps().size() == 1) {
                                if (bannerData.isMultiple()) {
                                    viewType = 36;
                                } else {
                                    viewType = 37;
                                }
                            } else if (bannerData.isMultiple()) {
                                viewType = 35;
                            } else {
                                viewType = 34;
                            }
                            break;
                        }
                        case 44:
                            viewType = 31;
                            break;
                        case 45:
                            viewType = 32;
                            break;
                        case 46:
                            viewType = 30;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // getItem returns either the header item or the post for this position. Only CommonInfo
        // results are forced to 3 or 4, whatever the header mapping gave.
        final Object item = getItem(position);
        if (item instanceof CommonInfo) {
            if (((CommonInfo) item).isVotePost()) {
                viewType = 4;
            } else {
                viewType = 3;
            }
        }
        // An unmatched position (-1) or a type at or above the base view type count plus one is
        // handed back to the base class.
        if (viewType == -1 || viewType >= getViewTypeCount() + 1) {
            viewType = super.getDataViewType(position);
        }
        return viewType;
    }

    /**
     * Added to every header item's stored position before matching it against list positions.
     * Subclasses that put rows ahead of the header items override it.
     */
    protected int getHeaderOffset() {
        return 0;
    }

    @Override
    public Object getItem(final int position) {
        // header items sit between data items, so data positions shift past them
        int offset = 0;
        // Example, with header items at positions 0 and 3 and an offset of 0: position 1 passes
        // item 0, so offset becomes 1 and the row maps to post 0. Position 3 returns the second
        // header item. Position 4 passes both, so offset is 2 and the row maps to post 2.
        if (hasHeaderItems()) {
            for (final AppListItem item : features) {
                if (position == item.getPosition() + getHeaderOffset()) {
                    return item;
                } else if (position > item.getPosition() + getHeaderOffset() && position != offset) {
                    offset++;
                }
            }
        }
        return super.getItem(position - offset);
    }

    @Override
    public int getDataCount() {
        // Header items count as rows, so the list reserves space for them on top of the posts.
        return hasHeaderItems() ? super.getDataCount() + features.size() : super.getDataCount();
    }

    protected boolean hasHeaderItems() {
        return (features != null && features.size() > 0);
    }

    /**
     * Hook for the analytics id of a header item or one of its buttons; it returns 0 by default.
     * Holders use it as their getItemId, and handleBannerClick sends it as an event.
     */
    public int getExtraViewType(int position, int type) {
        return 0;
    };

    /**
     * Hook used as the group id by ModuleHolder and MultiRowIdProvider.
     */
    public int getRowSpan(int position) {
        return 0;
    };

    /**
     * Hook returned by MultiRowIdProvider.getExtraId.
     */
    public int getFeedId() {
        return 0;
    }

    /**
     * Hook read by folder grid holders each time they need their extra padding.
     */
    public int getExtraPadding() {
        return 0;
    };

    /**
     * Returns null for positions outside the data count. Otherwise each view type from
     * getDataViewType has its own factory, types 17 and 18 are built by a static helper of
     * FeatureAppListAdapter, and anything not listed (plain posts of type 3 included) goes to
     * createBaseView. Vote rows (type 4) are built by getDataView before the base class is asked.
     */
    @Override
    protected BindableView createItemView(int position, BindableView convertView) {
        if (position < 0
                || position >= getDataCount()) {
            return null;
        }

        BindableView view;

        switch (getDataViewType(position)) {
            case 5:
                view = createAppItemView(position, convertView);
                break;
            case 6:
                view = createSingleAppView(position, convertView);
                break;
            case 7:
                view = createSectionView(position, convertView);
                break;
            case 8:
                view = createTopicListView(position, convertView);
                break;
            case 9:
                view = createFolderGridView(position, convertView);
                break;
            case 10:
                view = createFolderView(position, convertView);
                break;
            case 11:
                view = createCategory2View(position, convertView);
                break;
            case 12:
                view = createAuthorView(position, convertView);
                break;
            case 13:
                view = createAppGroupItem(position, convertView);
                break;
            case 14:
                view = createTopicView2(position, convertView);
                break;
            case 15:
                view = createSubjectView(position, convertView);
                break;
            case 16:
                view = createGameView(position, convertView);
                break;
            case 17:
            case 18:
                // A fresh MultiRowIdProvider is passed only when there is no view to recycle; a
                // recycled view gets null.
                view = FeatureAppListAdapter.createSubscribeGroupView(activity, listView, null, getItem(position),
                        convertView, position, convertView == null ? new MultiRowIdProvider() : null);
                break;
            case 19:
            case 20:
            case 22:
                view = createSingleAppCardView(position, convertView);
                break;
            case 21:
                view = createCategoryView(position, convertView);
                break;
            case 23:
                view = createSubscribeView(position, convertView);
                break;
            case 24:
                view = createVideoView3(position, convertView);
                break;
            case 25:
                view = createVideoView2(position, convertView);
                break;
            case 26:
                view = createLinkView(position, convertView);
                break;
            case 27:
            case 28:
                view = createMultiRowView(position, convertView);
                break;
            case 29:
                view = createDefaultItem(position, convertView);
                break;
            case 30:
                view = createDefaultView(position, convertView);
                break;
            case 31:
                view = createPostView(position, convertView);
                break;
            case 32:
                view = createCardView(position, convertView);
                break;
            case 33:
                view = createChannelView(position, convertView);
                break;
            case 34:
            case 35:
            case 36:
            case 37:
                view = createGroupView(position, convertView);
                break;
            case 38:
                view = createTopicView(position, convertView);
                break;
            case 39:
                view = createEventView(position, convertView);
                break;
            default:
                view = createBaseView(position, convertView);
                break;
        }

        return view;
    }

    /**
     * Each factory below returns null when the item at the position is not of its expected model
     * type. Otherwise it rebinds a recycled holder of the same class or builds a new one, then
     * sets the position and refreshes. This one draws no top divider line.
     */
    public BindableView createChannelView(int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof AppCardInfo) {
            final AppCardInfo banner = (AppCardInfo) item;
            ChannelHolder noteHolder;
            if (convertView instanceof ChannelHolder) {
                noteHolder = (ChannelHolder) convertView;
                noteHolder.setData(banner);
            } else {
                noteHolder = new ChannelHolder(
                        getActivity(), banner, this, false);
            }
            noteHolder.setPosition(position);
            noteHolder.refresh();
            return noteHolder;
        }
        return null;
    }

    public BindableView createGroupView(int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof BannerData) {
            final BannerData banner = (BannerData) item;
            BannerView bannerView;
            if (convertView instanceof BannerView) {
                bannerView = (BannerView) convertView;
                bannerView.setData(banner);
            } else {
                bannerView = new BannerView(getActivity(),
                        banner, this);
            }
            bannerView.setPosition(position);
            // The divider decision depends on the previous row's view type (see
            // shouldShowDivider), so it is recomputed on every bind.
            bannerView.setTopLineVisible(shouldShowDivider(position));
            bannerView.refresh();
            return bannerView;
        }
        return null;
    }

    public BindableView createTopicView(int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof FollowableItem) {
            final FollowableItem banner = (FollowableItem) item;
            NoticeHolder noteHolder;
            if (convertView instanceof NoticeHolder) {
                noteHolder = (NoticeHolder) convertView;
                noteHolder.setData(banner);
            } else {
                noteHolder = new NoticeHolder(getActivity(),
                        banner, this, false, banner.getLayoutType());
            }
            noteHolder.setPosition(position);
            noteHolder.setTopLineVisible(shouldShowDivider(position));
            noteHolder.refresh();
            return noteHolder;
        }
        return null;
    }

    public BindableView createEventView(int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof ForumableItem) {
            final ForumableItem banner = (ForumableItem) item;
            EventHolder noteHolder;
            if (convertView instanceof EventHolder) {
                noteHolder = (EventHolder) convertView;
                noteHolder.setData(banner);
            } else {
                noteHolder = new EventHolder(getActivity(), banner,
                        this, false, banner.getLayoutType());
            }
            noteHolder.setPosition(position);
            noteHolder.setTopLineVisible(shouldShowDivider(position));
            noteHolder.refresh();
            return noteHolder;
        }
        return null;
    }

    public BindableView createCardView(int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof ForumCardInfo) {
            // The divider flag is computed once and goes both to the constructor and to
            // setTopLineVisible, so new and recycled holders show the same line.
            final boolean paddingEnabled = shouldShowDivider(position);
            final ForumCardInfo banner = (ForumCardInfo) item;
            PromoHolder noteHolder;
            if (convertView instanceof PromoHolder) {
                noteHolder = (PromoHolder) convertView;
                noteHolder.setData(banner);
            } else {
                noteHolder = new PromoHolder(getActivity(), banner,
                        this, paddingEnabled);
            }
            noteHolder.setPosition(position);
            noteHolder.setTopLineVisible(paddingEnabled);
            noteHolder.refresh();
            return noteHolder;
        }
        return null;
    }

    public BindableView createPostView(int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof PostInfo) {
            final PostInfo banner = (PostInfo) item;
            PostBannerItem noteHolder;

            if (convertView instanceof PostBannerItem) {
                noteHolder = (PostBannerItem) convertView;
                noteHolder.setData(banner);
            } else {
                noteHolder = new PostBannerItem(getActivity(), banner,
                        this, false);
            }
            noteHolder.setPosition(position);
            noteHolder.setTopLineVisible(shouldShowDivider(position));
            noteHolder.refresh();
            return noteHolder;
        }
        return null;
    }

    public BindableView createDefaultView(int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof CollectionItem) {
            final boolean paddingEnabled = shouldShowDivider(position);
            final CollectionItem banner = (CollectionItem) item;
            CollectionHolder noteHolder;
            if (convertView instanceof CollectionHolder) {
                noteHolder = (CollectionHolder) convertView;
                noteHolder.setData(banner);
            } else {
                noteHolder = new CollectionHolder(getActivity(), banner,
                        this, paddingEnabled);
            }
            noteHolder.setPosition(position);
            noteHolder.setTopLineVisible(paddingEnabled);
            noteHolder.refresh();
            return noteHolder;
        }
        return null;
    }

    public BindableView createDefaultItem(int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof BannerItem) {
            final BannerItem banner = (BannerItem) item;
            BannerHolder holder;
            if (convertView instanceof BannerHolder) {
                holder = (BannerHolder) convertView;
                holder.setData(banner);
            } else {
                holder = new BannerHolder(getActivity(), this, banner, false);
            }
            holder.setPosition(position);
            holder.refresh();
            return holder;
        }
        return null;
    }

    public BindableView createMultiRowView(int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof MultiRowBanner) {
            final MultiRowBanner banner = (MultiRowBanner) item;
            // A banner with a missing or empty list produces no view at all.
            if (banner.getBanners() == null || banner.getBanners().size() == 0) {
                return null;
            }

            MultiRowBannerHolder keywords;
            // The reuse check is for MultiRowBannerSubHolder, so a plain MultiRowBannerHolder
            // built for type 8 is not reused for types 27 and 28. resetPages is called only on the
            // reuse path.
            if (convertView instanceof MultiRowBannerSubHolder) {
                keywords = (MultiRowBannerHolder) convertView;
                keywords.setData(banner);
                keywords.resetPages();
            } else {
                keywords = new MultiRowBannerSubHolder(getActivity(), banner, this, false, new MultiRowIdProvider());
            }
            keywords.setPosition(position);
            keywords.refresh();
            return keywords;
        }
        return null;
    }

    protected BindableView createLinkView(int position,
                                          BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof ActivityInfo) {
            final ActivityInfo singlApp = (ActivityInfo) item;
            ActivityHolder holder;
            if (convertView instanceof ActivityHolder) {
                holder = (ActivityHolder) convertView;
                holder.setData(singlApp);
            } else {
                holder = new ActivityHolder(activity, getListView(), singlApp,
                        false, false, this);
            }
            // Unlike most factories here, this one neither sets the position nor calls refresh.
            return holder;
        }
        return null;
    }

    protected BindableView createBaseView(int position, BindableView convertView) {
        if (position < 0
                || position >= getDataCount()) {
            return null;
        }
        // Items reaching this default path are expected to be CommonInfo; any other type throws
        // ClassCastException at this cast.
        final CommonInfo video = (CommonInfo) getItem(position);
        PostItemHolder bannerView;
        if (convertView instanceof PostItemHolder) {
            bannerView = (PostItemHolder) convertView;
        } else {
            bannerView = new PostItemHolder(getActivity(), video,
                    getListView());
        }
        // Data is set on both paths, so a newly built holder is bound once in its constructor and
        // again here.
        bannerView.setData(video);
        return bannerView;
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        // Vote rows are built here directly and never go through createItemView or the holder
        // machinery.
        if (getDataViewType(position) == 4) {
            return createVoteView(position, convertView, parent);
        }

        return super.getDataView(position, convertView, parent);
    }

    @Override
    public boolean isSameItem(CommonInfo oldItem, CommonInfo newItem) {
        // Items match by id alone; a null on either side never matches.
        return oldItem != null && newItem != null && oldItem.getId() == newItem.getId();
    }

    private View createVoteView(int position, View convertView, ViewGroup parent) {
        View returnedView = convertView;
        // A new row is a VoteItemView with the list-item background and side padding from
        // recommend_margin_left, and the vote layout inflated into it. A recycled row keeps its
        // inflated children and only rebinds below.
        if (returnedView == null) {
            returnedView = new VoteItemView(context);
            int halfPadding = getActivity().getDimensionPixelSize(
                    R.dimen.recommend_margin_left);
            returnedView.setBackgroundResource(R.drawable.bg_list_item);
            returnedView.setPadding(halfPadding, 0, halfPadding, 0);
            inflater.inflate(R.layout.item_vote, (VoteItemView) returnedView, true);
        }

        CommonInfo item = (CommonInfo) getItem(position);
        // Records the post so that onVoteChanged can find it by id after a vote request returns.
        _VoteItems.put(item.getId(), item);

        TextView vote_title = (TextView) returnedView.findViewById(R.id.vote_title);
        vote_title.setText(item.getTitle());

        // The title colour shows whether InstalledChecker contains this post's id: item_content if
        // it does, item_title if not.
        int color = InstalledChecker.getInstance(getActivity()).contains(item.getId()) ?
                R.color.item_content : R.color.item_title;
        vote_title.setTextColor(getActivity().loadColor(color));

        TextView vote_content = (TextView) returnedView.findViewById(R.id.vote_content);
        vote_content.setText(item.getContent());

        TextView vote_left_name = (TextView) returnedView.findViewById(R.id.vote_left_name);
        vote_left_name.setText(item.getVoteLeftTitle());

        TextView vote_right_name = (TextView) returnedView.findViewById(R.id.vote_right_name);
        vote_right_name.setText(item.getVoteRightTitle());

        // Example: 3 left and 1 right votes give total 4, scoreA = round(75.0) = 75 and scoreB =
        // 25. With 1 and 2, scoreA = round(33.3) = 33 and scoreB = 67. With no votes both stay at
        // 50. scoreB is derived from scoreA, so the two always sum to 100.
        int total = item.getVoteLeftCount() + item.getVoteRightCount();
        Logger.debug("VoteCount: " + item.getVoteLeftCount() + " vs " + item.getVoteRightCount());

        int scoreA = 50;
        int scoreB = 50;
        if (total > 0) {
            scoreA = Math.round(100f * item.getVoteLeftCount() / total);
            scoreB = 100 - scoreA;
        }

        ProgressBar vote_progress = (ProgressBar) returnedView.findViewById(R.id.vote_score_progress);
        vote_progress.setProgress(scoreA);

        TextView vote_left_score = (TextView) returnedView.findViewById(R.id.vote_left_score);
        vote_left_score.setText(scoreA + "%");

        TextView vote_right_score = (TextView) returnedView.findViewById(R.id.vote_right_score);
        vote_right_score.setText(scoreB + "%");

        View vote_left_btn = returnedView.findViewById(R.id.vote_left_btn);
        View vote_right_btn = returnedView.findViewById(R.id.vote_right_btn);
        TextView vote_expirated_btn = (TextView) returnedView.findViewById(R.id.vote_expirated_btn);

        // One listener serves the row and all three buttons; VoteClickListener tells them apart by
        // view id.
        VoteClickListener listener = new VoteClickListener(item);
        returnedView.setOnClickListener(listener);
        vote_left_btn.setOnClickListener(listener);
        vote_right_btn.setOnClickListener(listener);
        vote_expirated_btn.setOnClickListener(listener);
        // State 1 is the only state that shows the two vote buttons; every other state hides them
        // and shows the single status button.
        if (item.getVoteState() == 1) {
            if (vote_left_btn.getVisibility() != View.VISIBLE) {
                vote_left_btn.setVisibility(View.VISIBLE);
            }

            if (vote_right_btn.getVisibility() != View.VISIBLE) {
                vote_right_btn.setVisibility(View.VISIBLE);
            }
            vote_expirated_btn.setVisibility(View.INVISIBLE);
        } else {
            if (vote_left_btn.getVisibility() != View.INVISIBLE) {
                vote_left_btn.setVisibility(View.INVISIBLE);
            }
            if (vote_right_btn.getVisibility() != View.INVISIBLE) {
                vote_right_btn.setVisibility(View.INVISIBLE);
            }

            vote_expirated_btn.setVisibility(View.VISIBLE);
            // State 0 shows the vote_expirated text and state 2 shows vote_been_voted. Any other
            // state leaves whatever text the recycled button last held.
            switch (item.getVoteState()) {
                case 0:
                    vote_expirated_btn.setText(R.string.vote_expirated);
                    break;
                case 2:
                    vote_expirated_btn.setText(R.string.vote_been_voted);
                    break;
            }
        }

        return returnedView;
    }

    /**
     * Entry point for a vote from a row button or from retryPendingVote. If ensureLoggedIn lets it
     * through, the vote is sent in the background and its outcome goes to onVoteChanged; if not,
     * the vote is stored in the static fields so it can be replayed after login. The listener
     * argument is not used.
     */
    @Override
    public void performVote(final long itemId, final int optionId, final View view,
                              TopicVoteItem.OnVoteResultListener l) {
        // A tap within 1000 ms of the last one is dropped before any state changes.
        if (ClickGuard.isFastClick(1000)) {
            return;
        }

        if (ensureLoggedIn()) {
            // 成功登录后进入此阶段
            _VoteItemId = -1L;
            _VoteOption = -1;
            _VoteView = null;

            // The page type picks the event id; an unmatched page type sends event 0.
            int trackId = 0;
            if (getPageType() == 16748545) {
                trackId = 1342373893;
            } else if (getPageType() == 16748546) {
                trackId = 1342570497;
            } else if (getPageType() == 16748547) {
                trackId = 1342701569;
            }
            Analytics.onEvent(trackId);

            // A non-cancellable dialog holds the screen until the request ends. It is dismissed
            // from the background thread through dismissSafely.
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.setCancelable(false);
            dialog.setMessage(R.string.comment_sending);
            dialog.show();

            // The request runs off the UI thread. The result is moved back with runOnUi because
            // onVoteChanged changes views and adds an animated label.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    VoteRequest request = new VoteRequest(getActivity());
                    request.setPath(Analytics
                            .getPath());
                    final int responseStatus = request.setParams(Long.valueOf(itemId), Integer.valueOf(optionId)).execute();
                    dialog.dismissSafely();
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // STATUS_OK applies the chosen option. 505 passes option 0, which
                            // onVoteChanged turns into state 0 (vote_expirated text). 506 passes
                            // -1, which becomes state 2 (vote_been_voted text) with no count
                            // change. Any other status changes nothing.
                            if (responseStatus == BaseRequest.STATUS_OK) {
                                onVoteChanged(itemId, optionId, view);
                            } else if (responseStatus == 505) {
                                onVoteChanged(itemId, 0, view);
                            } else if (responseStatus == 506) {
                                onVoteChanged(itemId, -1, view);
                            }
                        }
                    });
                }
            });
        } else {
            // 没有登录，记录投票信息，供登录阶段使用
            _VoteItemId = itemId;
            // The button view is kept as well, so the +1 feedback can still be placed next to the
            // original button when the vote is replayed.
            _VoteOption = optionId;
            _VoteView = view;
        }
    }

    @Override
    public void retryPendingVote() {
        // A replay needs all three stored values. It goes back through performVote, so it again
        // passes the fast-click guard and the login check.
        if (_VoteItemId >= 0L && _VoteOption >= 0 && _VoteView != null) {
            performVote(_VoteItemId, _VoteOption, _VoteView, null);
        }
    }

    private CommonInfo getVoteItem(long itemId) {
        // Returns null for an id that was never bound through createVoteView.
        return _VoteItems.get(itemId, null);
    }

    /**
     * 刷新项目
     */
    @Override
    public void onVoteChanged(long itemId, int optionId, View view) {
        // Updates the in-memory post and redraws. It does nothing when the post is not in
        // _VoteItems, so no cache is deleted and no refresh happens for unknown ids.
        Logger.debug("refreshVoteData:" + itemId + "," + optionId);

        CommonInfo item = getVoteItem(itemId);
        if (item != null) {
            // The option is compared with the post's left and right ids before the special values
            // 0 and -1. Example: a successful left vote on a post at 3 to 1 becomes 4 to 1 in
            // state 2, so the row switches to the vote_been_voted button and a left-coloured +1
            // label animates.
            if (optionId == item.getVoteLeftId()) {
                item.setVoteState(2);
                item.setVoteLeftCount(item.getVoteLeftCount() + 1);
                showVoteFeedback(1, view);
            } else if (optionId == item.getVoteRightId()) {
                item.setVoteState(2);
                item.setVoteRightCount(item.getVoteRightCount() + 1);
                showVoteFeedback(2, view);
            } else if (optionId == 0) {
                item.setVoteState(0);
            } else if (optionId == -1) {
                item.setVoteState(2);
            }

            // The cached feed file is deleted in the background, while notifyDataSetChanged
            // redraws at once from the counts updated above.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String path = getCacheKey();
                    Logger.debug("testbbs 需要删除的缓存文件" + path);
                    if (path != null) {
                        CacheUtils.deleteFile(path);

                    }
                }
            });

            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Header banner clicks are tried first; handleBannerClick subtracts the ListView header
        // views by itself.
        if (handleBannerClick(position)) {
            return;
        }
        // items is the base class's post list; with no posts the click is ignored.
        if (items.size() == 0) {
            return;
        }

        AbsListView listView = getListView();
        // ListView positions include its own header views, which are subtracted to get an adapter
        // position.
        int headers = listView instanceof ListView ? ((ListView)
                listView).getHeaderViewsCount() : 0;
        Object item = getItem(position - headers);
        // Only posts open, and only if no tap came in the last 1000 ms. The details screen is
        // started without expecting a result, unlike openPostDetails.
        if (item instanceof CommonInfo && !ClickGuard.isFastClick(1000)) {
            int trackId = 0;
            if (getPageType() == 16748545) {
                trackId = 1342373892;
            } else if (getPageType() == 16748546) {
                trackId = 1342570497;
            } else if (getPageType() == 16748547) {
                trackId = 1342701570;
            }
            Analytics.onEvent(trackId);
            Intent postDetail = new Intent(getActivity(), PostDetailsActivity.class);
            postDetail.putExtra("POST_INFO", (CommonInfo) item);
            getActivity().startActivity(postDetail);
        }
    }

    /**
     * Opens post details and expects a result under the given request code; VoteClickListener
     * passes 3841.
     */
    private void openPostDetails(int requestId, CommonInfo info) {
        Intent postDetail = new Intent(getActivity(), PostDetailsActivity.class);
        postDetail.putExtra("POST_INFO", info);
        getActivity().startActivityForResult(postDetail, requestId);
    }

    /**
     * Returns true to let performVote continue. When AccountManager's isLogin() returns true, it
     * instead starts AccountTransactionsActivity with PAGE_TYPE 1 under request code 5 and returns
     * false, which makes performVote store the pending vote.
     */
    private boolean ensureLoggedIn() {
        if (AccountManager.getInstance(getActivity()).isLogin()) {
            // 没有登录，跳转到登录页面
            Intent login = new Intent(getActivity(),
                    AccountTransactionsActivity.class);
            login.putExtra("PAGE_TYPE", 1);
            getActivity().startActivityForResult(login, 5);
            return false;
        }
        return true;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getPageType() {
        return pageType;
    }

    /**
     * Adds a temporary "+1" label beside the vote names, coloured for the left (1) or right (2)
     * side. VoteAnimationListener hides and removes it afterwards. A null button view gives no
     * feedback.
     */
    private void showVoteFeedback(int itemIndex,
                                  View voteButtonView) {
        if (voteButtonView == null) {
            return;
        }

        // The button's parent must be a RelativeLayout that contains vote_names, since the label
        // is aligned to the bottom of that view.
        RelativeLayout parent = (RelativeLayout) voteButtonView.getParent();

        Resources res = getActivity().getResources();
        TextView feedbackView = new TextView(getActivity());
        feedbackView.setText("+" + 1);
        feedbackView.setTextColor(itemIndex == 1 ? res.getColor(R.color.vote_left_color)
                : res.getColor(R.color.vote_right_color));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.vote_names);
        parent.addView(feedbackView, lp);

        Animation anim = AnimationUtils.loadAnimation(getActivity(),
                itemIndex == 1 ? R.anim.vote_success_left : R.anim.vote_success_right);
        anim.setAnimationListener(new VoteAnimationListener(feedbackView));
        feedbackView.startAnimation(anim);
    }

    /**
     * Handles a click on a header item. It returns true only for the view types listed in the
     * switch below, so onItemClick goes on to its post handling for everything else.
     */
    private boolean handleBannerClick(int position) {
        if (!hasHeaderItems()) {
            return false;
        }

        if (getListView() instanceof ListView) {
            // Subtracts the ListView header views in the same way onItemClick does, so getItem
            // receives an adapter position.
            position -= ((ListView) getListView()).getHeaderViewsCount();
        }

        Object item = getItem(position);
        if (!(item instanceof AppListItem)) {
            return false;
        }

        final AppListItem appListItem = (AppListItem) item;
        Logger.info("handleOnBannerItemClick");
        // The click is recorded and its analytics event sent before the view type is checked, so
        // this also happens for header types that end up returning false.
        AppCache.getInstance().record(appListItem);

        Analytics.onEvent(getExtraViewType(position, 0));

        appListItem.setTarget(appListItem.getTarget());

        // Uses the base class's getItemViewType. Types 6 and 13 (single-app banners), 8, 27 and 28
        // (multi-row banners), and 14, 15, 16 and 21 are opened through itemLoader.
        switch (getItemViewType(position)) {
            case 6:
            case 13:
                SingleAppBanner banner = (SingleAppBanner) appListItem;
                itemLoader.dispatch(banner.getTarget(), position, getActivity(), 1, banner.getId());
                break;
            case 8:
            case 27:
            case 28:
                Logger.info("VIEW_TYPE_BANNER_FOUR");
                itemLoader.dispatch(appListItem.getTarget(), position,
                        getActivity(), 1, appListItem.getId());
                break;
            case 14:
                // Topic cards send an extra stat id taken from TopicHolder before their target is
                // opened.
                Analytics.onEvent(TopicHolder.getStatId((RecommendInfo) appListItem));
                itemLoader.dispatch(appListItem.getTarget(), position,
                        activity, 1, appListItem.getId());
                break;
            case 15:
                // Types 15, 16 and 21 each send a fixed extra event before their target is opened.
                Analytics.onEvent(25165839L);
                itemLoader.dispatch(appListItem.getTarget(), position,
                        activity, 1, appListItem.getId());
                break;
            case 16:
                Analytics.onEvent(25165835L);
                itemLoader.dispatch(appListItem.getTarget(), position,
                        activity, 1, appListItem.getId());
                break;
            case 21:
                Analytics.onEvent(25165844L);
                itemLoader.dispatch(appListItem.getTarget(), position,
                        activity, 1, appListItem.getId());
                break;
            default:
                return false;
        }

        return true;
    }

    protected BindableView createCategory2View(int position,
                                               BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof CategoryInfo2) {
            final CategoryInfo2 category = (CategoryInfo2) item;
            CategoryInfoHolder holder;
            if (convertView instanceof CategoryInfoHolder) {
                holder = (CategoryInfoHolder) convertView;
                holder.setData(category);
            } else {
                holder = new CategoryInfoHolder(getActivity(), category, this, false);
            }
            // Neither path calls refresh here; the holder is only rebound and repositioned.
            holder.setPosition(position);
            return holder;
        }
        return null;
    }

    protected BindableView createAuthorView(int position,
                                            BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof AuthorInfo) {
            final AuthorInfo banner = (AuthorInfo) item;
            AuthorHolder holder;
            if (convertView instanceof AuthorHolder) {
                holder = (AuthorHolder) convertView;
                holder.setData(banner);
            } else {
                holder = new AuthorHolder(getActivity(), banner, this, false);
            }
            // Here refresh runs before the position is set, the reverse of most factories.
            holder.refresh();
            holder.setPosition(position);
            return holder;
        }
        return null;
    }

    protected BindableView createFolderView(int position,
                                            BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof FolderItem) {
            final FolderItem folder = (FolderItem) item;
            FolderHolder holder;
            if (convertView instanceof FolderHolder) {
                holder = (FolderHolder) convertView;
                holder.setData(folder);
            } else {
                // An anonymous subclass with an empty body. This factory sets no position.
                holder = new FolderHolder(getActivity(), folder, this) {
                };
            }
            holder.refresh();
            return holder;
        }
        return null;
    }

    protected BindableView createFolderGridView(final int position,
                                                BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof FolderItem) {
            final FolderItem folder = (FolderItem) item;
            FolderGridHolder holder;
            if (convertView instanceof FolderGridHolder) {
                holder = (FolderGridHolder) convertView;
                holder.setData(folder);
            } else {
                holder = new FolderGridHolder(getActivity(), getListView(), folder,
                        this, false) {
                    @Override
                    public int getExtraPadding() {
                        // The grid asks this adapter for its padding each time it needs it, so a
                        // subclass's getExtraPadding takes effect without rebuilding the holder.
                        return FeedListAdapter.this.getExtraPadding();
                    }
                };
            }
            holder.setPosition(position);
            holder.refresh();
            return holder;
        }
        return null;
    }

    protected BindableView createTopicListView(int position,
                                               BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof MultiRowBanner) {
            final MultiRowBanner banner = (MultiRowBanner) item;
            if (banner.getBanners() == null || banner.getBanners().size() == 0) {
                return null;
            }

            MultiRowBannerHolder keywords;
            // Any MultiRowBannerHolder is reused here, including the MultiRowBannerSubHolder built
            // for types 27 and 28.
            if (convertView instanceof MultiRowBannerHolder) {
                keywords = (MultiRowBannerHolder) convertView;
                keywords.setData(banner);
                keywords.resetPages();
            } else {
                keywords = new MultiRowBannerHolder(getActivity(), banner, this, false, new MultiRowIdProvider());
            }
            keywords.setPosition(position);
            keywords.refresh();
            return keywords;
        }
        return null;
    }

    protected BindableView createSectionView(final int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof ModuleInfo) {
            final ModuleInfo section = (ModuleInfo) item;
            final List<ModuleInfo> children = section.getChildren();

            ModuleHolder holder;
            if (convertView instanceof ModuleHolder) {
                holder = (ModuleHolder) convertView;
                holder.setData(section);
            } else {
                holder = new ModuleHolder(getActivity(), getListView(),
                        section, this, false) {
                    @Override
                    public long getGroupId() {
                        // The position is captured when the holder is built, so a recycled holder
                        // keeps reporting the row span of the row it was first built for.
                        return FeedListAdapter.this.getRowSpan(position);
                    }
                };
            }
            // Fewer than two children, or none, turns off the indicator and scrolling; two or more
            // turn both on.
            if (children == null || children.size() < 2) {
                holder.setIndicatorVisible(false);
                holder.setScrollEnabled(false);
            } else {
                if (children.size() >= 2) {
                    holder.setIndicatorVisible(true);
                    holder.setScrollEnabled(true);
                }
            }
            holder.setPosition(position);
            return holder;
        }
        return null;
    }

    protected BindableView createAppGroupItem(final int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof SingleAppBanner) {
            final SingleAppBanner banner = (SingleAppBanner) item;
            AppHolder holder;
            if (convertView instanceof AppHolder) {
                holder = (AppHolder) convertView;
                holder.setData(banner);
            } else {
                holder = new AppHolder(getActivity(), getListView(), banner, false, false, this) {
                    @Override
                    public long getItemId(int button) {
                        // As with the other anonymous holders, the position captured at build time
                        // feeds the analytics id for each button.
                        return FeedListAdapter.this.getExtraViewType(position, button);
                    }
                };
            }
            holder.setPosition(position);
            return holder;
        }
        return null;
    }

    protected BindableView createSingleAppView(final int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof SingleAppBanner) {
            final SingleAppBanner banner = (SingleAppBanner) item;
            AppItemHolder holder;
            // A holder built as AppHolder for type 13 wraps the same SingleAppBanner model, so it
            // is kept out of reuse for type 6.
            if (convertView instanceof AppItemHolder
                    && !(convertView instanceof AppHolder)) {
                holder = (AppItemHolder) convertView;
                holder.setData(banner);
            } else {
                holder = new AppItemHolder(getActivity(), getListView(), banner, this) {
                    @Override
                    public long getItemId(int button) {
                        return FeedListAdapter.this.getExtraViewType(position, button);
                    }
                };
            }
            holder.setLabel(banner.getLabel());
            // Type 2 banners show the plain state. For other types, the status text from
            // AppManager is applied only when it is non-empty, otherwise the holder keeps its
            // current text.
            if (banner.getType() == 2) {
                holder.showPlainState();
            } else if (banner.getApp() != null) {
                CharSequence label = AppManager.getStatusText(getActivity(),
                        banner.getApp().getVersionCode(),
                        banner.getApp().getId(),
                        banner.getApp().getPackageName(), true);
                if (!TextUtils.isEmpty(label)) {
                    holder.setStatusText(label);
                }
            }
            holder.setPosition(position);
            return holder;
        }
        return null;
    }

    private BindableView createTopicView2(final int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof RecommendInfo) {
            final RecommendInfo banner = (RecommendInfo) item;
            TopicHolder holder;
            if (convertView instanceof TopicHolder) {
                holder = (TopicHolder) convertView;
                holder.setData(banner);
            } else {
                holder = new TopicHolder(getActivity(), getListView(), false,
                        false, this, banner) {
                    @Override
                    public long getItemId(int button) {
                        return FeedListAdapter.this.getExtraViewType(position, button);
                    }
                };
            }
            holder.setPosition(position);
            holder.refresh();
            return holder;
        }
        return null;
    }

    private BindableView createSubjectView(final int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof SubjectItem) {
            final SubjectItem banner = (SubjectItem) item;
            SubjectHolder holder;
            if (convertView instanceof SubjectHolder) {
                holder = (SubjectHolder) convertView;
                // A recycled holder is given a copy made by SubjectItem.copyOf, while a new holder
                // gets the list item itself.
                holder.setData(SubjectItem.copyOf(banner));
            } else {
                holder = new SubjectHolder(getActivity(), getListView(), this, banner, false, false) {
                    @Override
                    public long getItemId(int button) {
                        return FeedListAdapter.this.getExtraViewType(position, button);
                    }

                    // Writes the subscribe result into the item at the position this holder now shows. The
                    // item then replaces the header entry with the same id, so a rebind shows the
                    // new count.
                    @Override
                    protected void onSubscribed(SubscribeInfo info) {
                        Object appObject = FeedListAdapter.this.getItem(getPosition());
                        if (appObject instanceof SubjectItem) {
                            SubjectItem itemInfo = (SubjectItem) appObject;
                            itemInfo.setSubscribeCount(info.getSubscribeCount());
                            itemInfo.setSubscribeState(info.getState());
                            itemInfo.setSubscribeText(info.getStateText());
                            int index = -1;
                            for (int i = 0; i < FeedListAdapter.this.features.size(); i++) {
                                if (android.text.TextUtils.equals(FeedListAdapter.this.features.get(i).getId(), itemInfo.getId())) {
                                    index = i;
                                    break;
                                }
                            }
                            if (-1 != index) {
                                FeedListAdapter.this.features.set(index, itemInfo);
                            }
                            return;
                        }
                    }
                };
            }
            holder.setPosition(position);
            holder.refresh();

            final SubjectHolder finalHolder = holder;
            // updateState is posted through runOnUi, while the reset, background and layout steps
            // below run now.
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    finalHolder.updateState();
                }
            });

            holder.resetState();
            // The list-item background is set again on every bind, for new and recycled holders
            // alike.
            holder.getRootView().setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
            holder.getRootView().invalidate();
            holder.refreshLayout();
            return holder;
        }
        return null;
    }

    private BindableView createGameView(final int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof GameListItem) {
            final GameListItem banner = (GameListItem) item;
            GameHolder holder;
            if (convertView instanceof GameHolder) {
                holder = (GameHolder) convertView;
                holder.setData(banner);
            } else {
                holder = new GameHolder(getActivity(), getListView(), banner, false, false, this) {
                    @Override
                    public long getItemId(int button) {
                        return FeedListAdapter.this.getExtraViewType(position, button);
                    }
                };
            }
            holder.setPosition(position);
            return holder;
        }
        return null;
    }

    private BindableView createCategoryView(final int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof CategoryItem) {
            CategoryItem categoryItem = (CategoryItem) item;
            CategoryHolder holder;
            if (convertView instanceof CategoryHolder) {
                holder = (CategoryHolder) convertView;
                holder.setData(categoryItem);
            } else {
                holder = new CategoryHolder(activity, getListView(), this, categoryItem, false, false) {
                    @Override
                    public long getItemId(int button) {
                        return FeedListAdapter.this.getExtraViewType(position, button);
                    }
                };
            }
            holder.setPosition(position);
            holder.refresh();
            return holder;
        }
        return null;
    }

    /**
     * Example of the mapping: a type-26 banner with style 1 (view type 19) gets SingleAppHolder,
     * any other style (20) gets SingleAppCardHolder, and a type-29 banner (view type 22) gets
     * SingleAppHolderWide.
     */
    private BindableView createSingleAppCardView(final int position, BindableView convertView) {
        SingleAppHolder holder = null;
        final Object item = getItem(position);
        if (item instanceof SingleAppBanner) {
            final SingleAppBanner banner = (SingleAppBanner) item;
            if (banner.getType() == 26) {
                if (banner.getStyle() == 1) {
                    if (convertView instanceof SingleAppHolder) {
                        holder = (SingleAppHolder) convertView;
                        holder.setData(banner);
                    } else {
                        holder = new SingleAppHolder(activity, getListView(), banner, false, false, this) {
                            @Override
                            public long getItemId(int button) {
                                return FeedListAdapter.this.getExtraViewType(position, button);
                            }
                        };
                    }
                } else {
                    if (convertView instanceof SingleAppCardHolder) {
                        holder = (SingleAppCardHolder) convertView;
                        holder.setData(banner);
                    } else {
                        holder = new SingleAppCardHolder(activity, getListView(), banner,
                                false, false, this) {
                            @Override
                            public long getItemId(int button) {
                                return FeedListAdapter.this.getExtraViewType(position, button);
                            }
                        };
                    }
                }
            } else if (banner.getType() == 29) {
                if (convertView instanceof SingleAppHolderWide) {
                    holder = (SingleAppHolderWide) convertView;
                    holder.setData(banner);
                } else {
                    holder = new SingleAppHolderWide(activity, getListView(), banner,
                            false, false, this) {
                        @Override
                        public long getItemId(int button) {
                            return FeedListAdapter.this.getExtraViewType(position, button);
                        }
                    };
                }
            } else {
                holder = null;
            }
            holder.setData(banner);
            holder.setPosition(position);
        }
        return holder;
    }

    protected BindableView createVideoView2(int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof BannerVideoInfo) {
            // The divider flag is computed once and goes both to the constructor and to
            // setTopLineVisible.
            final boolean shouldShowDivider = shouldShowDivider(position);
            final BannerVideoInfo banner = (BannerVideoInfo) item;
            VideoItemHolder holder;
            if (convertView instanceof VideoItemHolder) {
                holder = (VideoItemHolder) convertView;
                holder.setData(banner);
            } else {
                holder = new VideoItemHolder(getActivity(), getListView(),
                        this, banner, false, shouldShowDivider);
            }
            holder.setPosition(position);
            holder.refresh();
            holder.setTopLineVisible(shouldShowDivider);
            return holder;
        }
        return null;
    }

    /**
     * Decides whether a row draws its top line. Past the first row, the line is hidden when the
     * previous row is one of the card-like types listed, or has no type (-1). For the first row,
     * it is hidden when the list's header view has content; with no header view it is shown.
     */
    private boolean shouldShowDivider(int position) {
        boolean shouldShowDivider = true;
        if (position != 0) {
            int lastViewType = getDataViewType(position - 1);
            // Example: a post right after a video card of type 24 gets no top line, while one
            // right after a single-app row of type 6 keeps it.
            if (lastViewType == -1
                    || lastViewType == 24
                    || lastViewType == 25
                    || lastViewType == 32
                    || lastViewType == 30
                    || lastViewType == 38
                    || lastViewType == 39
                    || lastViewType == 34
                    || lastViewType == 36
                    || lastViewType == 37
                    || lastViewType == 35
                    || lastViewType == 31) {
                shouldShowDivider = false;
            }
        } else if (headerItem != null) {
            // Each of the three header view kinds is checked the same way: hasData on its content
            // decides.
            if (headerItem instanceof ListHeaderView) {
                if (ItemViewFactory.hasData(((ListHeaderView) headerItem).getContent())) {
                    shouldShowDivider = false;
                }
            } else if (headerItem instanceof FooterView) {
                if (ItemViewFactory.hasData(((FooterView) headerItem).getContent())) {
                    shouldShowDivider = false;
                }
            } else if (headerItem instanceof SpacerView) {
                if (ItemViewFactory.hasData(((SpacerView) headerItem).getContent())) {
                    shouldShowDivider = false;
                }
            }
        }
        return shouldShowDivider;
    }

    protected BindableView createVideoView3(int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof SearchItem) {
            final boolean shouldShowDivider = shouldShowDivider(position);
            final SearchItem banner = (SearchItem) item;
            VideoCardHolder holder;
            if (convertView instanceof VideoCardHolder) {
                holder = (VideoCardHolder) convertView;
                holder.setData(banner);
            } else {
                holder = new VideoCardHolder(getActivity(), getListView(), this, banner, false, shouldShowDivider) {

                };
            }
            holder.setTopLineVisible(shouldShowDivider);
            holder.setPosition(position);
            return holder;
        }
        return null;
    }

    protected BindableView createSubscribeView(int position, BindableView convertView) {
        final Object item = getItem(position);
        if (item instanceof SubscribeInfo) {
            final SubscribeInfo subscribeInfo = (SubscribeInfo) item;
            TaskPushInfo holder;
            if (convertView instanceof TaskPushInfo) {
                holder = (TaskPushInfo) convertView;
                // Recycled holders are rebound with bind instead of setData, then refreshed with
                // refreshView like new ones.
                holder.bind(subscribeInfo);
            } else {
                holder = new TaskPushInfo(getActivity(), this, subscribeInfo);
            }
            holder.setPosition(position);
            holder.refreshView();
            return holder;
        }
        return null;
    }

    /**
     * Builds an app card with a download button controller. When binding finishes, a delayed task
     * measures the card so expandRecommend knows how tall to make it.
     */
    protected BindableView createAppItemView(final int position, BindableView convertView) {
        final Object item = getItem(position);
        if (!(item instanceof AppInfo)) {
            return null;
        }

        AppCardBase appItemView;
        final AppInfo itemInfo = (AppInfo) item;
        final DownloadButtonController controller;
        if (convertView instanceof AppCardBase) {
            appItemView = (AppCardBase) convertView;
            appItemView.setData(itemInfo);
            // A recycled card reuses its controller, which only gets the new position and app.
            controller = appItemView.getDownloadController();
            controller.setPosition(position);
            controller.setApp(itemInfo);
        } else {
            appItemView = new AppCardBase(getActivity(), this, itemInfo);
            // Only newly built cards get the item listener, a new controller, the onAppItemBound
            // hook and the app's initial download state.
            appItemView.setItemListener((BaseItem.ItemListener) this);
            controller = new DownloadButtonController(getActivity(), appItemView, this, itemInfo);
            controller.setPosition(position);
            appItemView.setDownloadController(controller);

            onAppItemBound(position, appItemView, itemInfo);
            controller.setState(itemInfo.getDownloadState());
        }

        appItemView.setCompact(false);
        controller.refreshState();

        Drawable currentBackground = appItemView.getContentView().getBackground();
        // A fresh list-item background is installed only when the content view's background
        // differs from the last one seen. The new drawable comes from ImageUtils.copyDrawable.
        if (currentBackground != itemBackground) {
            itemBackground = currentBackground;
            appItemView.setItemBackground(ImageUtils.copyDrawable(getActivity().getDrawableRes(
                    R.drawable.bg_list_item)));
        }

        bindAppItem(position, appItemView, itemInfo);

        final AppCardBase cardRef = appItemView;
        // The 200 ms delay lets the card be laid out before its height is read; until then
        // bannerHeight keeps its previous value, which starts at 0.
        getActivity().runDelayed(new Runnable() {
            @Override
            public void run() {
                bannerHeight = cardRef.getRootView().getHeight();
            }
        }, 200L);

        return appItemView;
    }

    /**
     * Fills an app card: icons, title extra and subtitle from the hooks, the category as brief
     * text, then either rating extras or the status line, and finally the current download
     * progress.
     */
    protected void bindAppItem(int position, AppCardBase appItemView,
                               final AppInfo itemInfo) {
        FeatureListAdapter2.loadIcons(position, appItemView, itemInfo, isCompact(), isHeaderEnabled());
        appItemView.resetViews();

        appItemView.setTitleExtra(getAppTitleExtra(position, itemInfo));

        appItemView.setSubtitle(getAppSubtitle(position, itemInfo));

        // 分类
        appItemView.setBrief(itemInfo.getCategoryName(), null);
        appItemView.setBriefColor(getActivity().loadColor(
                R.color.item_content));

        appItemView.setExtraColor(appItemView.getDefaultColor());

        // Display type 3 shows the rating selection and the subclass's extras. Any other type,
        // including 5 set by expandRecommend, goes to bindAppStatus with status 5.
        if (itemInfo.getDisplayType() == 3) {
            appItemView.setSelectionListener((RatingView.ItemSelectionListener) this);
            bindAppExtras(appItemView, itemInfo);
        } else {
            bindAppStatus(appItemView, itemInfo, 5);
        }

        appItemView.setDownloadProgress(
                DownloadManager.getInstance(getActivity()).getProgress(itemInfo.getId()));
    }

    protected void onAppItemBound(int position, AppCardBase appItemView,
                                  final AppInfo itemInfo) {
    };

    protected boolean isCompact() {
        return false;
    }

    public boolean isHeaderEnabled() {
        return false;
    }

    protected CharSequence getAppSubtitle(int position, AppInfo itemInfo) {
        return null;
    }

    protected CharSequence getAppTitleExtra(int position, AppInfo itemInfo) {
        return null;
    }

    protected void bindAppStatus(AppCardBase appItemView, final AppInfo itemInfo,
                                 int status) {
    }

    protected void bindAppExtras(AppCardBase appItemView,
                                 final AppInfo itemInfo) {
    }

    /**
     * Turns a tap on an app card's button into a DownloadManager call according to the card's
     * current action. The download, pause, update, resume and retry actions then try to open the
     * recommendation area below the card.
     */
    @Override
    public void onItemAction(BaseItem<?> item) {
        if (!(item instanceof AppCardBase)) {
            return;
        }

        AppCardBase appItemView = (AppCardBase) item;
        final AppInfo itemInfo = appItemView.getData();
        final long itemId = itemInfo.getId();

        int trackId;
        switch (appItemView.getAction()) {
            case AppCardBase.ACTION_DOWNLOAD:
                itemInfo.setPosition(item.getPosition());
                // Detail type 2 opens the web details page instead, with no download and no
                // analytics event.
                if (itemInfo.getDetailType() == 2) {
                    FeatureListAdapter2.openWebDetails(getActivity(), itemInfo);
                } else {
                    // getMenuType receives the action as its first argument and the card position
                    // as its second.
                    trackId = getMenuType(appItemView.getAction(), item.getPosition());
                    Analytics.onEvent(trackId);
                    getDownloadManager().startDownload(
                            getActivity(), itemInfo);
                    expandRecommend(item, itemInfo, itemId);
                }
                return;
            case AppCardBase.ACTION_PAUSE:
                getDownloadManager().pause(itemId);
                expandRecommend(item, itemInfo, itemId);
                return;
            case AppCardBase.ACTION_INSTALL:
                getDownloadManager().install(itemId);
                return;
            case AppCardBase.ACTION_OPEN:
                getActivity().launchApp(itemInfo.getPackageName(), itemInfo.getId());
                // For launch type 3, a background task checks the app's AccountStore state and, if
                // it is not 0, reloads the download tasks and cancels this app's download.
                if (itemInfo.getLaunchType() == 3) {
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (AccountStore.getInstance(getActivity()).getState(itemInfo.getId()) != 0) {
                                DownloadManager.getInstance(getActivity()).reloadTasks();
                                DownloadManager.getInstance(context).cancelDownload(itemInfo.getId());
                            }
                        }
                    });
                }
                return;
            case AppCardBase.ACTION_UPDATE:
                trackId = getMenuType(appItemView.getAction(), item.getPosition());
                Analytics.onEvent(trackId);
                itemInfo.setPosition(item.getPosition());
                getDownloadManager().startDownload(getActivity(),
                        itemInfo);
                expandRecommend(item, itemInfo, itemId);
                return;
            case AppCardBase.ACTION_RESUME:
                getDownloadManager().resume(itemId);
                expandRecommend(item, itemInfo, itemId);
                return;
            case AppCardBase.ACTION_PAUSE_WAITING:
                getDownloadManager().pause(itemId);
                return;
            case AppCardBase.ACTION_RETRY:
                trackId = getDefaultMenuType(appItemView.getAction());
                Analytics.onEvent(trackId);

                itemInfo.setPosition(item.getPosition());

                getDownloadManager().resume(itemId);
                expandRecommend(item, itemInfo, itemId);
                return;
            case AppCardBase.ACTION_VALIDATE:
                getDownloadManager().validate(itemId);
                return;
            default:
                return;
        }
    }

    /**
     * Hook that subclasses can override to turn off the recommendation area below app cards.
     */
    protected boolean isRecomEnabled() {
        return true;
    }

    /**
     * Opens the recommendation area under a card after a download action, but only for apps marked
     * as recommendations that were not already hit, and only while the network is not disabled.
     */
    private void expandRecommend(final BaseItem<?> item, final AppInfo itemInfo,
                                 final long appId) {
        Logger.info("expandRecommend RecomEnabled=" + isRecomEnabled()
                + ",item.isRecom()=" + itemInfo.isRecom() +
                ",!item.isHitItem()" + !itemInfo.isHitItem());
        if (isRecomEnabled() && itemInfo.isRecom()
                && !itemInfo.isHitItem() && !MarketApplication.isNetworkDisabled()) {
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    // The card may have been recycled before the posted task runs; in that case it
                    // is left alone.
                    if (item != null && !item.isRecycled()) {
                        // Display type 5 and the RatingInfo with the app's id and package make the
                        // next bind take the status branch with the recommendation data.
                        itemInfo.setDisplayType(5);
                        RatingInfo target = new RatingInfo();
                        target.setId(appId);
                        target.setPackageName(itemInfo.getPackageName());
                        itemInfo.setRatingInfo(target);

                        notifyDataSetChanged();
                        // Before any card has been measured the card grows by 50 dp; afterwards it
                        // grows to the measured height.
                        if (bannerHeight == 0) {
                            item.expandBy(getActivity().dip2px(50.0f));
                        } else {
                            item.expandTo(bannerHeight, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Hook for the analytics event of a card action; -1 by default.
     */
    protected int getDefaultMenuType(int position) {
        return -1;
    }

    /**
     * The first parameter receives the card action, which the default passes on to
     * getDefaultMenuType.
     */
    protected int getMenuType(int position, int resId) {
        return getDefaultMenuType(position);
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
    public void onDownloadInfoChanged(DownloadInfo down) {
        refreshItemsByAppId(down.getId());
    }

    @Override
    public void onDownloadStateChanged(long[] ids, int state, int previousState) {
        // When silent install is on, the downloaded state is skipped, since the install events
        // that follow will refresh the rows.
        if (!AppSettings.getInstance(getContext())
                .isSilentInstallEnabled() || state != DownloadManager.STATE_DOWNLOADED) {
            // A single id refreshes only the matching rows; any other count, an empty array
            // included, refreshes everything.
            if (ids.length == 1) {
                refreshItemsByAppId(ids[0]);
            } else {
                refreshAll();
            }
        }
    }

    @Override
    public void onDownloadProgress(long id, long current, long total) {
        refreshItemsByAppId(id);
    }

    @Override
    public void onDownloadsRemoved(long[] arg0) {
        refreshAll();
    }

    /**
     * Installs and removals match rows by package name, because the app id is not available here.
     */
    @Override
    public void onPackageInstalled(PackageInfo arg0, boolean arg2) {
        refreshItemsByPackage(arg0.packageName);
    }

    @Override
    public void onPackageRemoved(String packageName, boolean arg1) {
        refreshItemsByPackage(packageName);
    }

    @Override
    public void onAppUpdateChecked(int arg0, int arg1, String arg2, boolean arg3) {
        // An update check can change any row's status, so everything is refreshed.
        refreshAll();
    }

    @Override
    public void onUpdateCountChanged(int error) {
    }

    @Override
    public void onAppStateChanged(long id) {
        refreshItemsByAppId(id);
    }

    @Override
    public void onAppInstalled(long arg0, boolean arg2) {
        // Refreshes only when the second flag is false.
        if (!arg2) {
            refreshItemsByAppId(arg0);
        }
    }

    @Override
    public void onAppUpdated(long arg0) {
        refreshItemsByAppId(arg0);
    }

    private void refreshItemsByAppId(long appId) {
        updateAppItems(appId, null);
    }

    /**
     * Walks the live holders. Each is first offered to updateAppIdItem for the header card types;
     * an app card whose app id matches then gets its status, title extra and extras updated on the
     * UI thread. A null status is passed through to updateStatus.
     */
    private void updateAppItems(final long appId, final Integer status) {
        try {
            List<BindableView> holders = getHolders();
            for (int index = 0; index < holders.size(); index++) {
                BindableView holder = holders.get(index);
                // true means the holder was fully handled, which skips the app card check below.
                if (updateAppIdItem(appId, holder)) {
                    continue;
                }

                if (holder instanceof AppCardBase) {
                    final AppCardBase appCard = (AppCardBase) holder;
                    final AppInfo appInfo = appCard
                            .getData();
                    if (appId == appInfo.getId()) {
                        getActivity().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                appCard.updateStatus(status);

                                CharSequence extra = getAppTitleExtra(appCard.getPosition(), appInfo);
                                appCard.setTitleExtra(extra);

                                bindAppExtras(appCard, appInfo);
                            }
                        });
                    }
                }

            }
        } catch (IndexOutOfBoundsException e) {
            // An index error while walking the holder list is logged and ends the pass; holders
            // not yet reached are not updated.
            Logger.error(e);
        }
    }

    private void refreshItemsByPackage(String packageName) {
        updateItemsByPackage(packageName, null);
    }

    /**
     * Handles a subscribe result: it saves the result, marks the matching subject or subscription
     * as subscribed (state 2, subscribe_done text, new count) and refreshes. The search stops at
     * the first match among the header items, and a null result does nothing.
     */
    @Override
    public void onResult(final TaskPushInfo.Result result) {
        if (result != null) {
            AppSettings.getInstance(getActivity()).saveResult(result);
            if (hasHeaderItems()) {
                for (AppListItem item : features) {
                    if (item instanceof SubjectItem) {
                        SubjectItem itemInfo = (SubjectItem) item;
                        if (result.getSubscribeId() == itemInfo.getSubjectId()) {
                            itemInfo.setSubscribeState(2);
                            itemInfo.setSubscribeText(getActivity().getResString(R.string.subscribe_done));

                            itemInfo.setSubscribeCount(result.getSubscribeCount());
                            getActivity().refreshAdapter(this);
                            return;
                        }
                    } else if (item instanceof SubscribeGroupItem) {
                        SubscribeGroupItem pushInfo = (SubscribeGroupItem) item;
                        if (pushInfo.getSubscribes() != null) {
                            // Subscriptions nested inside a group are searched too; a group with
                            // no list is skipped.
                            for (SubscribeInfo info : pushInfo.getSubscribes()) {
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

    private void updateItemsByPackage(final String packageName, final Integer status) {
        // A null package name refreshes nothing.
        if (packageName == null) {
            return;
        }

        try {
            List<BindableView> holders = getHolders();
            for (int index = 0; index < holders.size(); index++) {
                BindableView holder = holders.get(index);
                // Same protocol as updateAppItems: true from updatePackageItem skips the app card
                // check.
                if (updatePackageItem(packageName, holder)) {
                    continue;
                }

                if (holder instanceof AppCardBase) {
                    AppCardBase appCard = (AppCardBase) holder;
                    final AppInfo appInfo = appCard
                            .getData();
                    if (packageName.equals(appInfo.getPackageName())) {
                        final AppCardBase appCardRef = appCard;
                        getActivity().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                appCardRef.updateStatus(status);
                                bindAppExtras(appCardRef, appInfo);
                            }
                        });
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.error(e);
        }
    }

    /**
     * 刷新引用Feed数据的项目
     */
    protected boolean updateAppIdItem(final long appId,
                                      final BindableView holder) {
        // Header card holders are tried first; if refreshHolder handles the holder, nothing else
        // is done.
        if (refreshHolder(holder)) {
            return true;
        }

        if (holder instanceof VideoCardHolder) {
            final VideoCardHolder videoHolder = (VideoCardHolder) holder;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    videoHolder.refreshDownload(appId);
                }
            });
            return true;
        }

        if (holder instanceof BannerView) {
            final BannerView bannerView = (BannerView) holder;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    bannerView.updateItemsById(appId);
                }
            });
            // A BannerView is updated but still returns false, so the caller goes on to its own
            // app card check.
            return false;
        }

        if (holder instanceof ForumScanItemView) {
            final ForumScanItemView forumScanItemView = (ForumScanItemView) holder;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    forumScanItemView.refreshDownload(appId);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 刷新引用Feed数据的项目
     */
    protected boolean updatePackageItem(final String packageName, final BindableView holder) {
        // The package-based twin of updateAppIdItem, with the same return protocol: true means the
        // caller skips its app card check.
        if (refreshHolder(holder)) {
            return true;
        }
        if (holder instanceof VideoCardHolder) {
            final VideoCardHolder videoHolder = (VideoCardHolder) holder;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    videoHolder.refreshPackage(packageName);
                }
            });
            return true;
        }

        if (holder instanceof BannerView) {
            final BannerView bannerView = (BannerView) holder;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    bannerView.updateItemsByKey(packageName);
                }
            });
            return false;
        }

        if (holder instanceof ForumScanItemView) {
            final ForumScanItemView forumScanItemView = (ForumScanItemView) holder;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    forumScanItemView.refreshPackage(packageName);
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Posts a state update to each header card holder type it knows. It returns true when the
     * holder needs nothing more from the caller, and false when there are no header items or the
     * type is not handled. The order of the checks decides which branch a holder takes.
     */
    protected boolean refreshHolder(final BindableView holder) {
        if (!hasHeaderItems()) {
            return false;
        }
        // These card holders are checked before the general AppItemHolder branch, so they always
        // update as long as they have data.
        if (holder instanceof SingleAppHolderWide
                || holder instanceof SingleAppCardHolder
                || holder instanceof SingleAppHolder) {
            final AppItemHolder simpleHolder = (AppItemHolder) holder;
            if (simpleHolder.getData() != null) {
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        simpleHolder.updateState();
                    }
                });
            }
            return true;
        }

        if (holder instanceof AppItemHolder) {
            final AppItemHolder simpleHolder = (AppItemHolder) holder;
            // Only type-1 banners are refreshed, with a new status text. Holders of other types
            // are still reported as handled.
            if (simpleHolder.getData().getType() == 1) {
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        simpleHolder.updateState();
                        SingleAppBanner singleAppBanner = simpleHolder
                                .getData();
                        if (singleAppBanner.getApp() != null) {
                            CharSequence info;
                            info = AppManager.getStatusText(getActivity(),
                                    singleAppBanner.getApp().getVersionCode(),
                                    singleAppBanner.getApp().getId(),
                                    singleAppBanner.getApp().getPackageName(),
                                    true);
                            simpleHolder.setStatusText(info);
                        }
                    }
                });
            }
            return true;
        }

        // Module holders are reported as handled with nothing to update.
        if (holder instanceof ModuleHolder) {
            return true;
        }

        if (holder instanceof MultiRowBannerHolder) {
            final MultiRowBannerHolder simpleHolder = (MultiRowBannerHolder) holder;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    simpleHolder.updateState();
                }
            });
            return true;
        }

        if (holder instanceof SubjectHolder) {
            final SubjectHolder simpleHolder = (SubjectHolder) holder;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    simpleHolder.updateState();
                }
            });
            return true;
        }

        if (holder instanceof TaskPushInfo) {
            final TaskPushInfo simpleHolder = (TaskPushInfo) holder;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    simpleHolder.update(null);
                }
            });
            return true;
        }

        if (holder instanceof VideoItemHolder) {
            final VideoItemHolder simpleHolder = (VideoItemHolder) holder;
            if (simpleHolder.getData() != null) {
                // Only type-32 video items are refreshed, but any VideoItemHolder counts as
                // handled.
                if ((simpleHolder
                        .getData()).getType() == 32) {
                    getActivity().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            simpleHolder.updateState();
                        }
                    });
                }
            }
            return true;
        }
        // ActivityHolder and BannerHolder post their updates but fall through to false;
        // PromoHolder returns true.
        if (holder instanceof ActivityHolder) {
            final ActivityHolder activityHolder = (ActivityHolder) holder;
            if (activityHolder.getData() != null) {
                if (((SingleAppBanner) activityHolder
                        .getData()).getType() == 33) {
                    activity.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            activityHolder.updateState();
                        }
                    });
                }
            }
        } else if (holder instanceof BannerHolder) {
            final BannerHolder bannerHolder = (BannerHolder) holder;
            activity.runOnUi(new Runnable() {
                @Override
                public void run() {
                    bannerHolder.updateState();
                }
            });
        } else if (holder instanceof PromoHolder) {
            final PromoHolder bannerHolder = (PromoHolder) holder;
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    bannerHolder.updateState();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Root of a vote row. The empty dispatchSetPressed keeps a press on the row from being passed
     * on to the vote buttons inside it.
     */
    class VoteItemView extends RelativeLayout {
        public VoteItemView(Context context) {
            super(context);
        }

        @Override
        protected void dispatchSetPressed(boolean pressed) {
        }

    }

    /**
     * Adds one like to the first header ListItem of kind 1 that targets this id, but only when
     * canVote is true; later matches are ignored.
     */
    @Override
    public void notifyItemLiked(long startMainId, boolean canVote) {
        if (!hasHeaderItems() || features == null) {
            return;
        }

        for (AppListItem item : features) {
            if (item instanceof ListItem) {
                ListItem topic = (ListItem) item;
                if (startMainId == topic.getTargetId()
                        && topic.getKind() == 1 && canVote) {
                    topic.setLikeCount(topic.getLikeCount() + 1L);
                    topic.setLiked(true);
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
    }


    /**
     * Adds one comment to the first kind-1 header ListItem that targets this id.
     */
    @Override
    public void notifyItemFollowed(long mainId) {
        if (!hasHeaderItems() || features == null) {
            return;
        }

        for (AppListItem item : features) {
            if (item instanceof ListItem) {
                ListItem topic = (ListItem) item;
                if (mainId == topic.getTargetId() && topic.getKind() == 1) {
                    topic.setCommentCount(topic.getCommentCount() + 1);
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
    }

    /**
     * Sets the comment count on the first kind-2 or kind-3 header ListItem that targets this id.
     */
    @Override
    public void notifyItemCount(long mainId, int count) {
        if (!hasHeaderItems() || features == null) {
            return;
        }
        for (AppListItem item : features) {
            if (item instanceof ListItem) {
                ListItem topic = (ListItem) item;
                if (mainId == topic.getTargetId() &&
                        (topic.getKind() == 2 || topic.getKind() == 3)) {
                    topic.setCommentCount(count);
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
    }


    /**
     * For the first kind-2 or kind-3 match, the like count goes up only when isUp is true, while
     * the item is marked liked either way.
     */
    @Override
    public void notifyItemUpdated(long mainId, boolean isUp) {
        if (!hasHeaderItems() || features == null) {
            return;
        }
        for (AppListItem item : features) {
            if (item instanceof ListItem) {
                ListItem topic = (ListItem) item;
                if (mainId == topic.getTargetId() &&
                        (topic.getKind() == 2 || topic.getKind() == 3)) {
                    if (isUp) {
                        topic.setLikeCount(topic.getLikeCount() + 1L);
                    }
                    topic.setLiked(true);
                    getActivity().refreshAdapter(this);
                    break;
                }
            }
        }
    }

    /**
     * Refreshes when any header item is a ListItem, ForumCardInfo or CollectionItem, with no id
     * check. openTarget on the list's header view runs even when there are no header items.
     */
    @Override
    public void onFollowStateChanged() {
        boolean needRefresh = false;
        if (hasHeaderItems() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem notice = (ListItem) item;
                    needRefresh = true;
                    break;
                } else if (item instanceof ForumCardInfo
                        || item instanceof CollectionItem) {
                    needRefresh = true;
                    break;
                }
            }
            if (needRefresh) {
                getActivity().refreshAdapter(this);
            }
        }
        ItemViewFactory.openTarget(activity, headerItem);
    }

    @Override
    public void onFollowsUpdated(boolean result, boolean resultState, FollowsInfo followsInfo, MarketBaseActivity activity) {
        boolean needRefresh = false;
        if (hasHeaderItems() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem notice = (ListItem) item;
                    // A ListItem whose target key is empty or differs from the package name is
                    // skipped. A matching one triggers a refresh only when it is of kind 1.
                    if (StringUtils.isEmpty(notice.getTargetKey())
                            || !notice.getTargetKey().equals(
                            followsInfo.getPackageName())) {
                        continue;
                    }
                    if (notice.getKind() == 1) {
                        needRefresh = true;
                        break;
                    }
                } else if (item instanceof ForumCardInfo
                        || item instanceof CollectionItem) {
                    needRefresh = true;
                    break;
                }
            }
            if (needRefresh) {
                getActivity().refreshAdapter(this);
            }
        }
        ItemViewFactory.openTarget(this.activity, headerItem);
    }

    @Override
    public void notifyFollowsChanged(boolean needLogin, FollowsInfo mFollowsInfo) {
        // Same matching as onFollowsUpdated, with the package name taken from the given
        // FollowsInfo.
        boolean needRefresh = false;
        if (hasHeaderItems() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem notice = (ListItem) item;
                    if (StringUtils.isEmpty(notice.getTargetKey())
                            || !notice.getTargetKey().equals(
                            mFollowsInfo.getPackageName())) {
                        continue;
                    }
                    if (notice.getKind() == 1) {
                        needRefresh = true;
                        break;
                    }
                } else if (item instanceof ForumCardInfo
                        || item instanceof CollectionItem) {
                    needRefresh = true;
                    break;
                }
            }
            if (needRefresh) {
                getActivity().refreshAdapter(this);
            }
        }
        ItemViewFactory.openTarget(activity, headerItem);
    }

    @Override
    public void notifyTopicChanged() {
        // Like onFollowStateChanged, but only a ListItem or a CollectionItem triggers the refresh.
        boolean needRefresh = false;
        if (hasHeaderItems() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem notice = (ListItem) item;
                    needRefresh = true;
                    break;
                } else if (item instanceof CollectionItem
                        || item instanceof CollectionItem) {
                    needRefresh = true;
                    break;
                }
            }
            if (needRefresh) {
                getActivity().refreshAdapter(this);
            }
        }
        ItemViewFactory.openTarget(activity, headerItem);
    }

    @Override
    public void onForumUpdated(boolean arg0, boolean arg1, ForumInfo mForumInfo, MarketBaseActivity activity) {
        boolean needRefresh = false;
        if (hasHeaderItems() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem notice = (ListItem) item;
                    // A ListItem counts only when its target key equals the forum id and it is of
                    // kind 2; any ForumCardInfo or CollectionItem always counts.
                    if (notice.getTargetKey().equals(mForumInfo.getForumId())
                            && notice.getKind() == 2) {
                        needRefresh = true;
                        break;
                    }
                } else if (item instanceof ForumCardInfo
                        || item instanceof CollectionItem) {
                    needRefresh = true;
                    break;
                }
            }
            if (needRefresh) {
                getActivity().refreshAdapter(this);
            }
        }
        ItemViewFactory.openTarget(this.activity, headerItem);
    }

    @Override
    public void notifyForumChanged(boolean needLogin, ForumInfo mForumInfo) {
        // Same matching as onForumUpdated, with the forum taken from the given ForumInfo.
        boolean needRefresh = false;
        if (hasHeaderItems() && features != null) {
            for (AppListItem item : features) {
                if (item instanceof ListItem) {
                    ListItem notice = (ListItem) item;
                    if (notice.getTargetKey().equals(mForumInfo.getForumId())
                            && notice.getKind() == 2) {
                        needRefresh = true;
                        break;
                    }
                } else if (item instanceof ForumCardInfo
                        || item instanceof CollectionItem) {
                    needRefresh = true;
                    break;
                }
            }
            if (needRefresh) {
                getActivity().refreshAdapter(this);
            }
        }
        ItemViewFactory.openTarget(activity, headerItem);
    }

    /**
     * Id source for multi-row banners. It always asks the adapter's hooks about position 0,
     * whatever row the banner is in.
     */
    class MultiRowIdProvider implements MultiRowBannerHolder.IdProvider {
        private MultiRowIdProvider() {
        }

        @Override
        public long getItemId(int button) {
            return FeedListAdapter.this.getExtraViewType(0, button);
        }

        @Override
        public long getGroupId() {
            return FeedListAdapter.this.getRowSpan(0);
        }

        @Override
        public long getExtraId() {
            return FeedListAdapter.this.getFeedId();
        }
    }

    class VoteClickListener implements View.OnClickListener {
        private CommonInfo info;

        public VoteClickListener(CommonInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            // The left and right buttons vote with the post's matching option id. The status
            // button and taps anywhere else on the row open the post details for request 3841.
            switch (v.getId()) {
                case R.id.vote_left_btn:
                    performVote(info.getId(),
                            info.getVoteLeftId(), v, null);
                    break;
                case R.id.vote_expirated_btn:
                    openPostDetails(3841, info);
                    if (getPageType() != 16748545 && getPageType() != 16748546 && getPageType() == 16748547) {
                    }
                    break;
                case R.id.vote_right_btn:
                    performVote(info.getId(),
                            info.getVoteRightId(), v, null);
                    break;
                default:
                    if (getPageType() == 16748545 || getPageType() == 16748546 || getPageType() != 16748547) {
                    }
                    openPostDetails(3841, info);
                    break;
            }
        }
    }

    /**
     * Removes the "+1" label that showVoteFeedback added: it hides the label when the animation
     * ends and detaches it from its parent 1000 ms later.
     */
    class VoteAnimationListener implements Animation.AnimationListener {
        private View animatedView;

        public VoteAnimationListener(View view) {
            this.animatedView = view;
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            if (animatedView != null) {
                animatedView.setVisibility(View.INVISIBLE);
            }
            getActivity().runDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the label has already been detached or the removal fails, the
                        // exception is swallowed and the label stays hidden.
                        ViewGroup parent = (ViewGroup) animatedView.getParent();
                        parent.removeView(animatedView);
                    } catch (Exception e) {
                    }
                }
            }, 1000L);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }
    }
}
