/*
 * Builds, binds, activates and deactivates the row and header views of a market list, choosing the
 * holder class from an item's type code or runtime class. createHolder constructs a holder,
 * forwards its getItemId to the caller's IdProvider and runs the setup calls that holder needs.
 * attachItem and attachItemWithState rebind an existing holder to a new item, and hasExpectedKind
 * checks that a holder's data still carries the type code its class expects. deactivate,
 * scheduleRefresh and openTarget stop or reload card holders, while register records per adapter
 * which view types are header cards in a static weak map that getHeaderTypes reads.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.AbsListView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;
import unnamed.feed.BannerVideoHolder;
import unnamed.feed.RecommendHolder;
import unnamed.feed.VideoHolder;

public class ItemViewFactory {

    /**
     * Supplies row ids: each anonymous holder built in createHolder answers getItemId through
     * this, and answers 0 when none is given.
     */
    public interface IdProvider {
        long getItemId(final int i);
    }
    
    /**
     * Callback the subject holder from createHolder runs after copying a subscribe change into its
     * SubjectItem, so the caller receives the updated item.
     */
    public interface ItemAction {
        void apply(AppListItem item);
    }
    
    /**
     * Removes and returns the first item, in list order, whose type code is one of the twenty
     * listed and whose position is still -1; returns null for a null or empty list or when nothing
     * matches. Example: for [type 5, type 1 at position 3, type 1 at position -1] the third item
     * is removed and returned, and the list shrinks to two.
     */
    public static AppListItem takeFirstPending(final List<AppListItem> itemsToAdd) {
        AppListItem findingItem = null;
        if (itemsToAdd != null && itemsToAdd.size() != 0) {
            if (itemsToAdd != null && itemsToAdd.size() > 0) {
                for (int i = 0; i < itemsToAdd.size(); i++) {
                    final AppListItem item = itemsToAdd.get(i);
                    if (item.getType() == 1 || item.getType() == 2 || item.getType() == 21 || item.getType() == 25 || item.getType() == 22 || item.getType() == 23 || item.getType() == 27 || item.getType() == 28 || item.getType() == 26 || item.getType() == 29 || item.getType() == 31 || item.getType() == 32 || item.getType() == 35 || item.getType() == 45 || item.getType() == 46 || item.getType() == 44 || item.getType() == 40 || item.getType() == 38 || item.getType() == 39 || item.getType() == 41) {
                        // Matching items with any position other than -1 stay in the list and the
                        // scan goes on.
                        if (item.getPosition() != -1) continue;
                        // The loop breaks right after the removal, so the index shift caused by
                        // removing never makes it skip an item.
                        findingItem = itemsToAdd.remove(i);
                        break;
                    }
                }
            }
        }
        return findingItem;
    }

    /**
     * Reports whether a holder's bound data has the type code expected for its class. It returns
     * false for null data, a null view or an unlisted class. Branches are tried in order and the
     * first instanceof match decides. PromoSingleAppHolder is tested before the other single-app
     * holders, so it accepts only 29, while AltSingleAppHolder and SingleAppHolder accept only 26.
     */
    public static boolean hasExpectedKind(final BindableView view) {
        boolean expected = true;
        if (view instanceof PromoSingleAppHolder) {
            final AppListItem item = (AppListItem)((SingleAppHolder) view).getData();
            expected = (item != null && item.getType() == 29);
        } else if (view instanceof AltSingleAppHolder || view instanceof SingleAppHolder) {
            final AppListItem item2 = (AppListItem)((SingleAppHolder) view).getData();
            expected = (item2 != null && item2.getType() == 26);
        } else if (view instanceof AppHolder) {
            final AppListItem item3 = (AppListItem)((AppHolder) view).getData();
            expected = (item3 != null && (item3.getType() == 1 || item3.getType() == 2));
        } else if (view instanceof AppCardHolder) {
            final AppListItem item3 = (AppListItem)((AppCardHolder) view).getData();
            expected = (item3 != null && (item3.getType() == 1 || item3.getType() == 2));
        } else if (view instanceof GameHolder) {
            final GameListItem item4 = ((GameHolder) view).getData();
            expected = (item4 != null && item4.getType() == 23);
        } else if (view instanceof SubjectHolder) {
            final SubjectItem item5 = ((SubjectHolder) view).getSubjectItem();
            expected = (item5 != null && item5.getType() == 22);
        } else if (view instanceof TopicHolder) {
            final RecommendInfo item6 = (RecommendInfo)((TopicHolder) view).getData();
            expected = (item6 != null && item6.getType() == 21);
        } else if (view instanceof CategoryHolder) {
            final CategoryItem item7 = ((CategoryHolder) view).getData();
            expected = (item7 != null && item7.getType() == 25);
        } else if (view instanceof ArticleHolder) {
            final ArticleInfo article = (ArticleInfo)((ArticleHolder) view).getData();
            // ArticleHolder is the only branch that accepts four codes: 8, 9, 27 or 28.
            expected = (article != null && (article.getType() == 8 || article.getType() == 9 || article.getType() == 27 || article.getType() == 28));
        } else if (view instanceof ModuleHolder) {
            final ModuleInfo item9 = ((ModuleHolder) view).getData();
            expected = (item9 != null && item9.getType() == 12);
        } else if (view instanceof FolderHolder) {
            final FolderItem item10 = ((FolderHolder) view).getData();
            expected = (item10 != null && item10.getType() == 10);
        } else if (view instanceof VideoHolder) {
            final SearchItem searchItem = (SearchItem)((VideoHolder) view).getData();
            expected = (searchItem != null && searchItem.getType() == 31);
        } else if (view instanceof BannerVideoHolder) {
            final BannerVideoInfo bvInfo = ((BannerVideoHolder) view).getData();
            expected = (bvInfo != null && bvInfo.getType() == 32);
        } else if (view instanceof BannerHolder) {
            final BannerItem bnItem = ((BannerHolder) view).getBannerItem();
            expected = (bnItem != null && bnItem.getType() == 35);
        } else if (view instanceof AppRowHolder) {
            // AppRowHolder is judged by content rather than a type code: it passes when it holds
            // at least one app.
            final List<AppInfo> appList = ((AppRowHolder) view).getApps();
            expected = (appList != null && appList.size() > 0);
        } else if (view instanceof PromoHolder) {
            final ForumCardInfo promoInfo = ((PromoHolder) view).getData();
            expected = (promoInfo != null && promoInfo.getType() == 45);
        } else if (view instanceof ChannelHolder) {
            final AppCardInfo cardInfo = ((ChannelHolder) view).getData();
            expected = (cardInfo != null && cardInfo.getType() == 40);
        } else if (view instanceof RecommendHolder) {
            final AppGroupInfo groupInfo = ((RecommendHolder) view).getData();
            expected = (groupInfo != null && groupInfo.getType() == 41);
        } else if (view instanceof NoticeHolder) {
            final AppSubjectInfo actInfo = ((NoticeHolder) view).getData();
            expected = (actInfo != null && actInfo.getType() == 38);
        } else if (view instanceof EventHolder) {
            final EventItem eventInfo = ((EventHolder) view).getData();
            expected = (eventInfo != null && eventInfo.getType() == 39);
        } else if (view instanceof ToolHolder) {
            final ToolItem ti = ((ToolHolder) view).getData();
            expected = (ti != null && ti.getType() == 44);
        } else if (view instanceof CollectionHolder) {
            final CollectionItem ci = ((CollectionHolder) view).getData();
            expected = (ci != null && ci.getType() == 46);
        } else {
            expected = false;
        }
        return expected;
    }

    /**
     * Same as the full overload with null layout params, so app holders for types 1 and 2 use the
     * AppHolder constructor without params.
     */
    public static BaseBannerView createHolder(final MarketBaseActivity activity, final AbsListView listView, final AppListItem item, final boolean withJustIcon, final boolean withArrow, final ScrollAwareListAdapter listener, final IdProvider idProvider, final ItemAction action, final TabPage page) {
        return createHolder(activity, listView, item, (ViewGroup.LayoutParams)null, withJustIcon, withArrow, listener, idProvider, action, page);
    }

    /**
     * Builds and sets up the holder for one item, or returns null for a null item or a class with
     * no branch. The type code is checked before any instanceof test, so an item of type 1, 2 or
     * 26 always gets an app holder whatever its subclass; all other items are dispatched by class
     * in the order written. The anonymous holders here forward getItemId to idProvider, while the
     * holders from VideoHolder onward do not override it.
     */
    public static BaseBannerView createHolder(final MarketBaseActivity activity, final AbsListView listView, final AppListItem item, final ViewGroup.LayoutParams params, final boolean withJustIcon, final boolean withArrow, final ScrollAwareListAdapter listener, final IdProvider idProvider, final ItemAction action, final TabPage page) {
        BaseBannerView view = null;
        if (item != null && (item.getType() == 1 || item.getType() == 2 || item.getType() == 26)) {
            final AppListItem appListItem = item;
            if (appListItem.getType() == 26) {
                // This holder is set up here and handed back as the view for type 26.
                SingleAppHolder singleAppHolder;
                // Layout type 1 selects SingleAppHolder; every other layout type selects
                // AltSingleAppHolder.
                if (appListItem.getLayoutType() == 1) {
                    singleAppHolder = new SingleAppHolder(activity, listView, appListItem, false, false, listener) {
                        @Override
                        public long getItemId(int position) {
                            if (idProvider != null) {
                                return idProvider.getItemId(position);
                            }
                            return 0;
                        }
                    };
                }
                else {
                    singleAppHolder = new AltSingleAppHolder(activity, listView, appListItem, false, false, listener) {
                        @Override
                        public long getItemId(int position) {
                            if (idProvider != null) {
                                return idProvider.getItemId(position);
                            }
                            return 0;
                        }
                    };
                }
                // Mode is set and views are bound before bindItem, so the item is drawn into views
                // that already exist.
                singleAppHolder.setMode(0);
                singleAppHolder.bindViews();
                singleAppHolder.bindItem(appListItem);
                view = singleAppHolder;
            }
            else if (params == null) {
                view = new AppHolder(activity, listView, appListItem, withJustIcon, withArrow, listener) {
                    @Override
                    public long getItemId(final int position) {
                        if (idProvider != null) {
                            return idProvider.getItemId(position);
                        }
                        return 0L;
                    }
                };
            }
            else {
                view = new AppHolder(activity, listView, appListItem, params, withJustIcon, withArrow, listener) {
                    @Override
                    public long getItemId(final int position) {
                        if (idProvider != null) {
                            return idProvider.getItemId(position);
                        }
                        return 0L;
                    }
                };
            }
            // Skips setup on the type 26 path, which has done its own setup.
            if (view != null && appListItem.getType() != 26) {
                // Types 1 and 2 get mode 0, then bindViews, then refreshState, in that order.
                view.setMode(0);
                ((AppHolder)view).bindViews();
                ((AppHolder)view).refreshState();
            }
        }
        else if (item instanceof GameListItem) {
            final GameListItem item2 = (GameListItem)item;
            view = new GameHolder(activity, listView, item2, withJustIcon, withArrow, listener) {
                @Override
                public long getItemId(final int position) {
                    if (idProvider != null) {
                        return idProvider.getItemId(position);
                    }
                    return 0L;
                }
            };
            if (view != null) {
                view.setMode(0);
                ((GameHolder)view).bindViews();
                ((GameHolder)view).refreshContent();
            }
        }
        else if (item instanceof SubjectItem) {
            final SubjectItem item3 = (SubjectItem)item;
            view = new SubjectHolder(activity, listView, listener, item3, withJustIcon, withArrow) {
                @Override
                public long getItemId(final int position) {
                    if (idProvider != null) {
                        return idProvider.getItemId(position);
                    }
                    return 0L;
                }

                // Copies state, count and text from the change into the same SubjectItem that was
                // passed in, then hands that item to action when one is given.
                @Override
                protected void onSubscribeChanged(final SubscribeInfo subscribeInfo) {
                    if (item instanceof SubjectItem) {
                        final SubjectItem si = (SubjectItem)item;
                        si.setSubscribeState(subscribeInfo.getSubscribeState());
                        si.setSubscribeCount(subscribeInfo.getSubscribeCount());
                        si.setSubscribeText(subscribeInfo.getSubscribeText());
                        if (action != null) {
                            action.apply(si);
                        }
                    }
                }
            };
            if (view != null) {
                view.setMode(0);
                ((SubjectHolder)view).loadContent();
                ((SubjectHolder)view).refreshLayout();
            }
        }
        else if (item instanceof RecommendInfo) {
            final RecommendInfo item4 = (RecommendInfo)item;
            view = new TopicHolder(activity, listView, withJustIcon, withArrow, listener, item4) {
                @Override
                public long getItemId(final int position) {
                    if (idProvider != null) {
                        return idProvider.getItemId(position);
                    }
                    return 0L;
                }
            };
            if (view != null) {
                view.setMode(0);
                ((TopicHolder)view).showContent();
                ((TopicHolder)view).bindItem(item4);
            }
        }
        else if (item instanceof CategoryItem) {
            final CategoryItem item5 = (CategoryItem)item;
            view = new CategoryHolder(activity, listView, listener, item5, withJustIcon, withArrow) {
                @Override
                public long getItemId(final int position) {
                    if (idProvider != null) {
                        return idProvider.getItemId(position);
                    }
                    return 0L;
                }
            };
            ((CategoryHolder)view).loadContent();
            // CategoryHolder loads its content before setMode(0), while the other branches set the
            // mode first.
            view.setMode(0);
            ((CategoryHolder)view).showContent();
        }
        else if (item instanceof FeatureItem) {
            // FeatureItem rows come from FeatureAppListAdapter.createView with null and 0 for the
            // remaining arguments, so listener, idProvider and action never reach that view.
            view = FeatureAppListAdapter.createView(activity, listView, null, item, null, 0, null);
        }
        else if (item instanceof SearchItem) {
            final SearchItem item7 = (SearchItem)item;
            // The empty anonymous body keeps VideoHolder's own getItemId; the holder is made
            // active right after construction.
            view = new VideoHolder(activity, listView, listener, item7, false, true) {};
            ((VideoHolder)view).setActive(true);
            view.setMode(0);
        }
        else if (item instanceof BannerVideoInfo) {
            final BannerVideoInfo item8 = (BannerVideoInfo)item;
            view = new BannerVideoHolder(activity, listView, listener, item8, false, true);
            // Here the video is prepared before the holder is made active.
            view.setMode(0);
            ((BannerVideoHolder)view).prepareVideo();
            ((BannerVideoHolder)view).setActive(true);
        }
        else if (item instanceof BannerItem) {
            final BannerItem item9 = (BannerItem)item;
            view = new BannerHolder(activity, listener, item9, withArrow);
            view.setMode(0);
            ((BannerHolder)view).loadContent();
        }
        else if (item instanceof ForumCardInfo) {
            final ForumCardInfo item10 = (ForumCardInfo)item;
            view = new PromoHolder(activity, item10, listener, true);
            view.setMode(0);
            ((PromoHolder)view).bindViews();
            ((PromoHolder)view).setActive(true);
            ((PromoHolder)view).startShow();
            // Promo, collection and recommend holders are the only branches that also add their
            // root view to page as a header, and they do so only when page is non-null.
            if (page != null) {
                page.addHeaderView(((PromoHolder)view).getRootView());
            }
        }
        else if (item instanceof CollectionItem) {
            final CollectionItem item11 = (CollectionItem)item;
            view = new CollectionHolder(activity, item11, listener, true);
            view.setMode(0);
            ((CollectionHolder)view).bindViews();
            ((CollectionHolder)view).setActive(true);
            ((CollectionHolder)view).startShow();
            if (page != null) {
                page.addHeaderView(((CollectionHolder)view).getRootView());
            }
        }
        else if (item instanceof AppCardInfo) {
            final AppCardInfo item12 = (AppCardInfo)item;
            view = new ChannelHolder(activity, item12, listener, false);
            view.setMode(0);
            ((ChannelHolder)view).showContent();
        }
        else if (item instanceof AppGroupInfo) {
            final AppGroupInfo item13 = (AppGroupInfo)item;
            view = new RecommendHolder(activity, item13, listener);
            view.setMode(0);
            ((RecommendHolder)view).startShow();
            if (page != null) {
                page.addHeaderView(((RecommendHolder)view).getRootView());
            }
        }
        else if (item instanceof AppSubjectInfo) {
            final AppSubjectInfo item14 = (AppSubjectInfo)item;
            // Notice and event holders take their style from the item itself.
            view = new NoticeHolder(activity, item14, listener, false, item14.getStyle());
            view.setMode(0);
            ((NoticeHolder)view).refreshContent();
        }
        else if (item instanceof EventItem) {
            final EventItem item15 = (EventItem)item;
            view = new EventHolder(activity, item15, listener, false, item15.getStyle());
            view.setMode(0);
            ((EventHolder)view).refreshContent();
        }
        else if (item instanceof ToolItem) {
            final ToolItem item16 = (ToolItem)item;
            view = new ToolHolder(activity, item16, listener, false);
            view.setMode(0);
            ((ToolHolder)view).refreshContent();
        }
        return view;
    }

    /**
     * Rebinds an existing holder to item. The data is set before bindViews, so binding reads the
     * new item. A null view or one that is not a BindableView is left untouched.
     */
    public static void attachItem(final AppListItem item, final BaseGuideView view) {
        if (view != null && view instanceof BindableView) {
            view.setData(item);
            view.setMode(0);
            ((BindableView)view).bindViews();
        }
    }

    /**
     * Works like attachItem, then wakes the holder according to its class. App, game, topic,
     * subject and category holders take callFromOnResume as their visible or active flag. Video,
     * banner-video, banner, collection and tool holders are always made active, and PromoHolder
     * only restarts startShow. Any other class gets the bind only.
     */
    public static void attachItemWithState(final AppListItem item, final BaseGuideView view, final boolean callFromOnResume) {
        if (view != null && view instanceof BindableView) {
            view.setData(item);
            view.setMode(0);
            ((BindableView)view).bindViews();
            if (view instanceof AppHolder) {
                ((AppHolder)view).setVisibleToUser(callFromOnResume);
            }
            else if (view instanceof GameHolder) {
                ((GameHolder)view).setActive(callFromOnResume);
            }
            else if (view instanceof TopicHolder) {
                ((TopicHolder)view).setActive(callFromOnResume);
            }
            else if (view instanceof SubjectHolder) {
                ((SubjectHolder)view).setActive(callFromOnResume);
                ((SubjectHolder)view).loadContent();
                ((SubjectHolder)view).refreshLayout();
            }
            else if (view instanceof CategoryHolder) {
                ((CategoryHolder)view).setActive(callFromOnResume);
                ((CategoryHolder)view).showContent();
            }
            else if (view instanceof VideoHolder) {
                ((VideoHolder)view).setActive(true);
                ((VideoHolder)view).refreshVideo();
            }
            else if (view instanceof BannerVideoHolder) {
                ((BannerVideoHolder)view).setActive(true);
                ((BannerVideoHolder)view).prepareVideo();
            }
            else if (view instanceof BannerHolder) {
                ((BannerHolder)view).setActive(true);
                ((BannerHolder)view).loadContent();
            }
            else if (view instanceof CollectionHolder) {
                ((CollectionHolder)view).setActive(true);
                ((CollectionHolder)view).startShow();
            }
            else if (view instanceof ToolHolder) {
                ((ToolHolder)view).setActive(true);
                ((ToolHolder)view).refreshContent();
            }
            else if (view instanceof PromoHolder) {
                ((PromoHolder)view).startShow();
            }
        }
    }

    /**
     * Measures the root view with measure(0, 0), which in Android's MeasureSpec is UNSPECIFIED on
     * both axes, so the result is the view's natural height. Returns 0 without measuring when the
     * view is null or has no data; a view with data must be a BindableView or the cast fails.
     */
    public static int measureHeight(final BaseGuideView<?> functionHeader) {
        int h = 0;
        if (hasData(functionHeader)) {
            ((BindableView)functionHeader).getRootView().measure(0, 0);
            h = ((BindableView)functionHeader).getRootView().getMeasuredHeight();
        }
        return h;
    }

    public static boolean hasData(final BaseGuideView<?> view) {
        // True only for a non-null view whose getData is non-null; measureHeight relies on it to
        // skip empty headers.
        return view != null && view.getData() != null;
    }

    public static void registerView(final ScrollAwareListAdapter listener, final BaseGuideView<?> view) {
        // Only BindableView holders are registered, and listener must be non-null whenever the
        // view is one.
        if (view != null && view instanceof BindableView) {
            listener.register((BindableView)view);
        }
    }

    /**
     * Turns off the ten card holder classes that isAutoPlayable accepts, so a view passes
     * isAutoPlayable exactly when this call acts on it; null and other views are ignored.
     */
    public static void deactivate(final BaseGuideView<?> view) {
        if (view != null) {
            if (view instanceof VideoHolder) {
                ((VideoHolder)view).setActive(false);
            }
            else if (view instanceof BannerVideoHolder) {
                ((BannerVideoHolder)view).setActive(false);
            }
            else if (view instanceof RecommendHolder) {
                ((RecommendHolder)view).setActive(false);
            }
            else if (view instanceof NoticeHolder) {
                ((NoticeHolder)view).setActive(false);
            }
            else if (view instanceof EventHolder) {
                ((EventHolder)view).setActive(false);
            }
            else if (view instanceof PromoHolder) {
                ((PromoHolder)view).setActive(false);
            }
            else if (view instanceof CollectionHolder) {
                ((CollectionHolder)view).setActive(false);
            }
            else if (view instanceof VideoCardHolder) {
                ((VideoCardHolder)view).setActive(false);
            }
            else if (view instanceof AppBannerHolder) {
                ((AppBannerHolder)view).setActive(false);
            }
            else if (view instanceof ToolHolder) {
                ((ToolHolder)view).setActive(false);
            }
        }
    }

    /**
     * Unwraps the guide view from a list header, container or pager wrapper and passes it to
     * scheduleRefresh; null or any other object does nothing.
     */
    public static void openTarget(final MarketBaseActivity activity, final Object rsv) {
        if (rsv != null) {
            if (rsv instanceof ListHeaderView) {
                final BaseGuideView view = ((ListHeaderView)rsv).getGuideView();
                scheduleRefresh(activity, view);
            }
            else if (rsv instanceof ContainerView) {
                final BaseGuideView view = ((ContainerView)rsv).getGuideView();
                scheduleRefresh(activity, view);
            }
            else if (rsv instanceof PagerView) {
                final BaseGuideView view = ((PagerView)rsv).getGuideView();
                scheduleRefresh(activity, view);
            }
        }
    }

    /**
     * Posts loadContent through activity.runOnUi for promo and collection holders only, with the
     * holder captured by the Runnable; activity must be non-null for those two.
     */
    public static void scheduleRefresh(final MarketBaseActivity activity, final BaseGuideView<?> view) {
        if (view != null) {
            if (view instanceof PromoHolder) {
                activity.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ((PromoHolder)view).loadContent();
                    }
                });
            }
            else if (view instanceof CollectionHolder) {
                activity.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ((CollectionHolder)view).loadContent();
                    }
                });
            }
        }
    }

    public static boolean isAutoPlayable(final BaseGuideView<?> view) {
        // Accepts the same ten classes that deactivate switches off.
        return view != null && (view instanceof VideoHolder || view instanceof BannerVideoHolder || view instanceof RecommendHolder || view instanceof NoticeHolder || view instanceof EventHolder || view instanceof PromoHolder || view instanceof CollectionHolder || view instanceof VideoCardHolder || view instanceof AppBannerHolder || view instanceof ToolHolder);
    }

    /**
     * Whether a bound row is a card that plays (hasExpectedKind), as the app lists ask it.
     */
    public static boolean isPlayingView(final BindableView view) {
        return hasExpectedKind(view);
    }

    /**
     * The header of a list, whatever holds it: reloads its card as openTarget does.
     */
    public static void scheduleRefresh(final MarketBaseActivity activity, final Object header) {
        // Overloads are chosen at compile time, so an argument typed as BaseGuideView goes to the
        // other scheduleRefresh; only Object-typed arguments reach this unwrapping path.
        openTarget(activity, header);
    }

    /**
     * Tells the adapter of the view types of the cards a header shows among its rows, which it
     * treats as header cards (kept as the adapter's own rows).
     */
    public static void register(final ScrollAwareListAdapter adapter, final int[] viewTypes) {
        // Stores a copy, so later edits to the caller's array don't change what is kept, and a
        // second call for the same adapter replaces the earlier types.
        headerTypes.put(adapter, viewTypes == null ? new int[0] : viewTypes.clone());
    }

    /** The view types register gave the adapter; none by default. */
    public static int[] getHeaderTypes(final ScrollAwareListAdapter adapter) {
        // Returns the kept array itself, so writing into it changes what later calls see; an
        // adapter that was never registered gets a new empty array.
        final int[] types = headerTypes.get(adapter);
        return types == null ? new int[0] : types;
    }

    /**
     * Keys are weak, so an adapter's entry is dropped once nothing else references that adapter;
     * the map is static and shared by every caller.
     */
    private static final java.util.Map<ScrollAwareListAdapter, int[]> headerTypes = new java.util.WeakHashMap<ScrollAwareListAdapter, int[]>();
}
