/*
 * Adapts subject comment groups into a sectioned list with a pinned header, turning each comment
 * into an app card, a category row, an author row or the base comment view. shouldRemoveGroup
 * prunes entries through filterSelfComments. getChildViewType picks a row kind that getChildView
 * then builds and styles from its neighbouring rows, and configurePinnedHeader keeps the overlay
 * header in step with the scrolled section through lastSectionPosition. onResume registers the
 * adapter with the download and app managers and onPause removes it again; their callbacks route
 * through refreshApp, refreshPackage or refreshAll, and onButtonClick turns card button presses
 * into download-manager calls.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.SubjectDetailCommentInfo;
import com.priravan.market.model.SubjectInfoNew;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.CommentsListActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.SpecialSubDetailNewActivity;
import com.priravan.market.ui.SubjectCategoryActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * Acts as item, button, rating, overlay and manager listener at once; the two rating callbacks and
 * onUpdateCountChanged have empty bodies, so those events change nothing here.
 */
public class SubjectCommentsAdapter extends CommentsListActivity.CommentsAdapter implements BaseItem.ItemListener, DownloadButtonController.DownloadButtonListener, RatingView.ItemSelectionListener, OverlayListView.OverlayAdapter, AppManager.AppManagerListener, AppManager.PackageListener, AppManager.AppStateListener, DownloadManager.DownloadListener, DownloadManager.DownloadProgressListener {

    /**
     * Set by onPause and cleared by the next onResume, which then refreshes the adapter once,
     * because manager events sent while the listeners were removed are not received.
     */
    private boolean paused;

    /**
     * Content background last recorded by getChildView; a card whose current background differs
     * from it gets a replacement drawable.
     */
    protected Drawable       cachedBackground;

    /**
     * Section the pinned header showed at the previous configurePinnedHeader call; starting at -1
     * makes the first call with any non-negative section count as a change.
     */
    private int lastSectionPosition = -1;

    /**
     * Answers the base class's removal check with filterSelfComments, which also prunes the
     * group's comment list in place as a side effect.
     */
    @Override
    protected boolean shouldRemoveGroup(ListGroup subjectDetailCommentList) {
        return filterSelfComments((SubjectCommentGroup) subjectDetailCommentList);
    }

    public SubjectCommentsAdapter(MarketBaseActivity context, List<SubjectCommentGroup> groups, SubjectInfoNew sin,
                                  ListView lv, String sourceKey, String title) {
        super(context, groups, lv, sourceKey, sin);

    }

    /**
     * Rechecks only while canScrollDown is still false, so once the list has been found scrollable
     * downward the flag stays true; any exception from the check is logged and leaves the flag
     * unchanged.
     */
    public void updateScrollState() {

        AbsListView view = getListView();
        if (view instanceof ListView && !canScrollDown) {
            try {
                ListView listView = (ListView) view;

                canScrollDown = canScrollInDirection(1, listView);

            } catch (Exception e) {

                Logger.error(e);
            }

        }

    }

    /**
     * Direction 1 asks about scrolling down, and anything not positive asks about scrolling up; an
     * empty adapter always answers false.
     */
    private boolean canScrollInDirection(int direction, ListView listView) {
        boolean canScroll = false;
        int listCount = this.getCount();
        if (listCount == 0) {
            return canScroll;
        }
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        if (direction > 0) {
            // Downward: scrollable if rows remain below the last visible one or the last child's
            // bottom passes the padded bottom edge. Example: 10 rows, last visible 9, bottom 800,
            // height 820 and bottom padding 20 give 800 > 800, which is false, so no.
            int bottom = listView.getChildAt(listView.getChildCount() - 1).getBottom();
            if (last < listCount - 1 || bottom > listView.getHeight() - listView.getPaddingBottom()) {
                canScroll = true;
            }

        } else {
            // Upward mirrors this: scrollable if the first visible row is past 0 or the first
            // child's top sits above the top padding.
            int top = listView.getChildAt(0).getTop();
            if (first > 0 || top < listView.getPaddingTop()) {
                canScroll = true;
            }
        }

        return canScroll;
    }

    // Drops the comments whose app matches isAppInstallable; true means the group is (now) empty.
    protected boolean filterSelfComments(SubjectCommentGroup commentGroup) {
        // A null group is kept (false); a null or empty comment list asks for removal straight
        // away.
        if (commentGroup != null) {
            List<SubjectDetailCommentInfo> appComments = commentGroup.getComments();

            if (appComments == null || appComments.size() <= 0) {
                return true;
            } else {

                // Walks backwards so remove(i) does not shift the indices still to be visited;
                // removing index 3 of 5 leaves 0 to 2 where they were.
                for (int i = appComments.size() - 1; i >= 0; i--) {
                    SubjectDetailCommentInfo commentInfo = appComments.get(i);

                    if (FeatureListAdapter2.isAppInstallable(getContext(), commentInfo.getAppInfo())) {

                        appComments.remove(i);
                    }
                }
                // True only when every comment was removed; a group with at least one remaining
                // comment is kept.
                if (appComments.size() == 0) {
                    return true;
                }

            }
        }

        return false;

    }

    /**
     * Registers this adapter as each of its five manager listener types; each cast selects the
     * addListener overload for one interface, since the adapter implements them all.
     */
    @Override
    public void onResume() {
        if (paused) {
            getActivity().refreshAdapter(this);
            paused = false;
        }
        getDownloadManager().addListener((DownloadManager.DownloadListener) this);
        getDownloadManager().addListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().addListener((AppManager.PackageListener) this);
        getAppManager().addListener((AppManager.AppManagerListener) this);
        getAppManager().addListener((AppManager.AppStateListener) this);
    }

    /**
     * Removes the same five registrations that onResume made and marks the adapter paused, so the
     * next resume refreshes it.
     */
    @Override
    public void onPause() {
        getDownloadManager().removeListener((DownloadManager.DownloadListener) this);
        getDownloadManager().removeListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().removeListener((AppManager.PackageListener) this);
        getAppManager().removeListener((AppManager.AppManagerListener) this);
        getAppManager().removeListener((AppManager.AppStateListener) this);
        paused = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Taps arrive with header rows counted in the position; subtracting them gives the adapter
        // index, and a negative result means a header was tapped.
        if (getListView() instanceof ListView) {
            position -= ((ListView) getListView()).getHeaderViewsCount();

        }
        if (position < 0) {
            return;
        }
        Object item = getItem(position);
        if (item instanceof SubjectDetailCommentInfo) {
            SubjectDetailCommentInfo sci = (SubjectDetailCommentInfo) item;
            // Only comment types 1 and 2 react; any other type does nothing.
            switch (sci.getType()) {
                case 1:

                    AppInfo appInfo = sci.getAppInfo();

                    if(appInfo==null){
                        return;
                    }

                    // Stores the adapter position on the AppInfo before the disabled check, so
                    // even a disabled app keeps the tapped position.
                    appInfo.setListPosition(position);

                    if (appInfo.isDisabled()) {
                        return;
                    }

                    // Reports the analytics event and records the app in AppCache before deciding
                    // where to open it.
                    Analytics.onEvent(42991617L);
                    AppCache.getInstance().record(appInfo);

                    // App type 2 opens through FeatureListAdapter2.openWebDetails instead of
                    // AppDetailsActivity.
                    if (appInfo.getAppType() == 2) {
                        FeatureListAdapter2.openWebDetails(getActivity(), appInfo);
                        return;
                    }

                    // The details screen receives the AppInfo itself as EXTRA_DATA, with
                    // EXTRA_DATA_TYPE 1.
                    Intent appIntent = new Intent(getActivity(), AppDetailsActivity.class);
                    appIntent.putExtra("EXTRA_DATA_TYPE", 1);
                    appIntent.putExtra("EXTRA_DATA", appInfo);
                    getActivity().startActivity(appIntent);

                    break;
                case 2:

                    // The category position is read from the first group only, so a type 2 tap
                    // opens SubjectCategoryActivity only when it hits that position and carries a
                    // CategoryInfo2.
                    SubjectCommentGroup commentGroup = (SubjectCommentGroup) getGroups().get(0);

                    if (position == commentGroup.getCategoryPosition()) {
                        FeedContent content = sci.getFeedContent();
                        if (content instanceof CategoryInfo2) {
                            Analytics.onEvent(42991629L);

                            Intent intent = new Intent(getActivity(), SubjectCategoryActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }

                    break;
                default:
                    return;
            }

        }

    }

    /**
     * Builds the overlay header as a section header bound to an empty group and starts it
     * invisible (4 is View.INVISIBLE); configurePinnedHeader shows it once the list is past
     * section 0.
     */
    @Override
    public SectionHeaderProvider<SubjectCommentGroup> createPinnedHeader() {
        SectionHeaderView.Holder sectionView = new SectionHeaderView.Holder(getActivity(), new SubjectCommentGroup());
        sectionView.setHeaderVisibility(4);
        return sectionView;
    }

    @Override
    protected BindableView getGroupView(int groupPosition, int groupIndex, BindableView convertView) {

        BindableView view = null;

        SubjectCommentGroup selectionGroup = (SubjectCommentGroup) getGroups().get(groupIndex);

        // A group of type Integer.MAX_VALUE is drawn as the subject header; every other group gets
        // a section header row.
        if (selectionGroup.getGroupType() == Integer.MAX_VALUE) {
            SubjectHeaderView headerView = null;

            // A recycled SubjectHeaderView is rebound to this group; otherwise a new one is
            // created with a null second argument.
            if (convertView instanceof SubjectHeaderView) {
                view = headerView = (SubjectHeaderView) convertView;
                headerView.bindGroup(selectionGroup);

            } else {
                view = headerView = new SubjectHeaderView(getActivity(), null);
            }

            // Zero height keeps this row in the list while taking no vertical space.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);

            headerView.getRootView().setLayoutParams(params);

        } else {
            Logger.debug("pps:" + groupPosition);
            SectionHeaderView.Holder sectionView = null;
            if (convertView instanceof SectionHeaderView.Holder) {
                view = sectionView = (SectionHeaderView.Holder) convertView;
                sectionView.bindGroup(selectionGroup);
            } else {
                view = sectionView = new SectionHeaderView.Holder(getActivity(), selectionGroup);
            }
            // The title comes from getSectionTitle by group index, whether the view is new or
            // recycled.
            sectionView.setTitle(getSectionTitle(groupIndex));

            // Only group type 2 turns on the more control and passes along its header info.
            if (selectionGroup.getGroupType() == 2) {

                sectionView.setMoreVisible(true);
                sectionView.setHeaderInfo(selectionGroup.getHeaderInfo());

            }
            sectionView.getRootView().setBackgroundDrawable(getActivity().getThemedDrawable(R.drawable.bg_feature_list_top_normal));

        }

        return view;
    }

    @Override
    protected int getChildViewType(int groupPosition, int groupIndex, int childIndex) {
        // Starts from the base type and refines only type 3 rows that hold a
        // SubjectDetailCommentInfo.
        int vtype = super.getChildViewType(groupPosition, groupIndex, childIndex);

        if (vtype == 3) {
            Object item = getChild(groupPosition, groupIndex, childIndex);
            if (item instanceof SubjectDetailCommentInfo) {
                SubjectDetailCommentInfo ci = (SubjectDetailCommentInfo) item;

                // Comment type 1 with an AppInfo of view type 9 becomes 9; type 2 feed content of
                // type 19 becomes 22 and of type 20 becomes 23; anything else keeps 3.
                switch (ci.getType()) {
                    case 1:
                        AppInfo appInfo = ci.getAppInfo();
                        if (appInfo != null && appInfo.getViewType() == 9) {
                            vtype = 9;

                        }

                        break;

                    case 2:
                        FeedContent content = ci.getFeedContent();
                        if (content != null) {
                            if (content.getType() == 19) {
                                vtype = 22;
                            } else if (content.getType() == 20) {
                                vtype = 23;
                            }
                        }

                        break;

                    default:

                        break;
                }
            }
        }

        return vtype;
    }

    @Override
    protected int getChildTypeCount() {
        return super.getChildTypeCount() + 4;
    }

    @Override
    protected int getButtonStatId(int vtid) {
        int id = 0;
        switch (vtid) {
            case AppCardBase.ACTION_DOWNLOAD:

                id = 42991618;
                break;

            case AppCardBase.ACTION_UPDATE:
                id = 42991619;
                break;

            case AppCardBase.ACTION_RETRY:
                id = 42991620;
                break;
        }
        return id;
    }

    @Override
    protected BindableView getChildView(int groupPosition, int groupIndex, int childIndex, BindableView convertView) {
        BindableView view = null;
        Object item = getChild(groupPosition, groupIndex, childIndex);
        if (!(item instanceof SubjectDetailCommentInfo)) {
            return null;
        }
        SubjectDetailCommentInfo ci = (SubjectDetailCommentInfo) item;
        int vtype = getChildViewType(groupPosition, groupIndex, childIndex);

        switch (ci.getType()) {
            case 1:

                AppInfo appInfo = ci.getAppInfo();
                if (!(appInfo instanceof AppInfo)) {
                    return null;
                }

                // View type 9 is drawn by getWebAppView instead of an app card.
                if (vtype == 9) {
                    view = getWebAppView(groupPosition, groupIndex, childIndex, convertView);
                    break;
                }

                AppInfo app = appInfo;
                AppCardBase appItem;
                // Recycled cards get the new AppInfo; new cards are created with this adapter and
                // also take it as item listener.
                if (convertView instanceof AppCardBase) {
                    view = appItem = (AppCardBase) convertView;
                    appItem.setAppInfo(app);

                } else {
                    view = appItem = new AppCardBase(getActivity(), this, app);
                    appItem.setItemListener(this);

                }
                // The card's position is the flat list position, not the child index.
                appItem.setPosition(groupPosition);
                Drawable background = appItem.getContentView().getBackground();
                // The card's background is replaced by a drawable that ImageUtils.cloneDrawable
                // makes from bg_list_item only when it differs from the recorded one; what gets
                // recorded is the background from before the replacement.
                if (background != cachedBackground) {
                    cachedBackground = background;
                    Drawable drawable = ImageUtils.cloneDrawable(getActivity().getDrawableRes(R.drawable.bg_list_item));

                    appItem.setContentBackground(drawable);
                }

                // Fills in title, size, count and download state; the themed item background then
                // overrides the root background.
                bindAppItem(groupPosition, appItem, app);

                appItem.getRootView().setBackgroundDrawable(getActivity().getThemedDrawable(R.drawable.bg_feature_list_top_item));

                break;

            case 2:
                FeedContent content = ci.getFeedContent();
                // Category rows (type 23) choose their background and vertical padding from the
                // neighbouring rows' view types.
                if (vtype == 23) {

                    if (!(content instanceof CategoryInfo2)) {
                        return null;
                    }
                    CategoryInfo2 categoryInfo = (CategoryInfo2) content;

                    CategoryItemView categoryView;

                    if (convertView instanceof CategoryItemView) {
                        view = categoryView = (CategoryItemView) convertView;
                        categoryView.setCategory(categoryInfo);
                    } else {
                        view = categoryView = new CategoryItemView(getActivity(), categoryInfo, this, false);
                    }

                    int off = -1;
                    int last = -1;
                    int vt = getViewType(groupPosition - 1);
                    // The first row of the list gets no background. After another category row it
                    // uses the item background at the group's last position and the normal
                    // background otherwise; after an author row (22) it gets none, and after any
                    // other type the item background.
                    if (groupPosition == 0) {
                        categoryView.getRootView().setBackgroundDrawable(getActivity().getThemedDrawable(R.drawable.nothing));



                    } else if (groupPosition - 1 >= 0) {


                        if (vt == 23) {



                            if (groupPosition == getLastPosition(groupIndex)) {
                                categoryView.getRootView().setBackgroundDrawable(getActivity().getThemedDrawable(R.drawable.bg_feature_list_top_item));
                            } else {
                                categoryView.getRootView().setBackgroundDrawable(getActivity().getThemedDrawable(R.drawable.bg_feature_list_top_normal));
                            }


                        } else if(vt != 22) {

                            categoryView.getRootView().setBackgroundDrawable(getActivity().getThemedDrawable(R.drawable.bg_feature_list_top_item));

                        } else  {
                            categoryView.getRootView().setBackgroundDrawable(getActivity().getThemedDrawable(R.drawable.nothing));
                        }
                    }


                    int marginH = getActivity().getDimensionPixelSize(R.dimen.banner_multi_padding);

                    // Top padding is -1 on the first row, 0 after an author row, and the
                    // banner_multi_padding size otherwise. Bottom padding is -1 past the group's
                    // last position or when the next row is an author row, and the same size
                    // otherwise. For example, row 5 after a category row, with a margin of 12 and
                    // an author row next, gives off 12 and last -1.
                    off = groupPosition - 1 >= 0 ? (vt == 22) ? 0 : marginH : -1;

                    last = groupPosition + 1 > getLastPosition(groupIndex) + 1 ? -1
                            : (getViewType(groupPosition + 1) == 22 ? -1 : marginH);

                    // Padding is rebuilt only when at least one side has a value; with both at -1
                    // the view keeps whatever padding it already had, recycled views included.
                    if (off != -1 || last != -1) {
                        categoryView.resetPadding();
                        categoryView.setVerticalPadding(off, last);
                        categoryView.applyPadding();

                    }
                    categoryView.setPosition(groupPosition);

                } else if (vtype == 22) {
                    if (!(content instanceof AuthorInfo)) {
                        return null;
                    }
                    AuthorInfo authorInfo = (AuthorInfo) content;

                    AuthorItemView authorView;
                    if (convertView instanceof AuthorItemView) {
                        view = authorView = (AuthorItemView) convertView;
                        authorView.setAuthor(authorInfo);
                    } else {
                        view = authorView = new AuthorItemView(getActivity(), authorInfo, this, false);
                    }
                    authorView.refresh();
                    authorView.getRootView().setBackgroundDrawable(getActivity().getThemedDrawable(R.drawable.bg_feature_list_top_item));

                    if (groupPosition - 1 >= 0) {

                        int vt = getViewType(groupPosition - 1);
                        if (vt == 23) {
                            authorView.getRootView().setBackgroundDrawable(getActivity().getThemedDrawable(R.drawable.nothing));
                        }
                    }

                    authorView.setPosition(groupPosition);
                    break;

                } else {
                    return null;
                }

                break;

            case 3:

                // Comment type 3 falls back to the base comments view.
                view = super.getChildView(groupPosition, groupIndex, childIndex, convertView);

                break;
        }

        return view;
    }

    @Override
    protected Object getChildData(int groupPosition, int groupIndex, int childIndex) {
        Object item = getChild(groupPosition, groupIndex, childIndex);
        if (!(item instanceof SubjectDetailCommentInfo)) {
            return null;
        }
        return ((SubjectDetailCommentInfo) item).getAppInfo();
    }

    /**
     * Does nothing when either argument is null. resetViews runs before the texts are set, and the
     * download state is read from the DownloadManager instance by app id.
     */
    protected void bindAppItem(int groupPosition, AppCardBase appCard, AppInfo info) {
        if (info != null && appCard != null) {
            appCard.setTitle(info.getName());
            appCard.resetViews();
            appCard.setSubtitle(AppManager.getSizeText(getActivity(), info.getUpdateSize(), info.getAppId(), info.getPackageName(), info.getVersionCode()));
            appCard.setDownloadCount(info.getDownloadCount() + getActivity().getResString(R.string.downloadnums));
            appCard.setDescription(info.getBrief(), null);
            appCard.setDescriptionColor(getActivity().loadColor(R.color.item_content));
            appCard.setSubtitleColor(appCard.getDefaultTextColor());
            appCard.setDownloadState(DownloadManager.getInstance(getActivity()).getDownloadState(info.getAppId()));


        }

    }

    @Override
    public void configurePinnedHeader(View section, int groupPosition, int y) {
        if (section != null) {
            if (section.getTag() instanceof SectionHeaderView.Holder) {
                SectionHeaderView.Holder sectionView = (SectionHeaderView.Holder) section.getTag();
                int sectionForPosition = getSectionForPosition(groupPosition);

                if (sectionForPosition == 0) {
                    sectionView .setHeaderVisibility(4);

                } else {
                    sectionView .setHeaderVisibility(0);
                }

                if (sectionForPosition != lastSectionPosition) {
                    // The bounds check keeps getSectionTitle within sections; an out-of-range
                    // section still updates lastSectionPosition.
                    if (sections != null && sectionForPosition >= 0 && sectionForPosition < sections.size()) {
                        sectionView .setTitle(getSectionTitle(sectionForPosition));
                        sectionView .setMoreVisible(false);
                    }

                    if (getListView() instanceof OverlayListView) {
                        ((OverlayListView) getListView()).refreshPinnedHeader();
                    }
                    lastSectionPosition = sectionForPosition;
                }

            } else if (section.getTag() instanceof SubjectHeaderView) {
                // A pinned SubjectHeaderView is rebound to the current section's group and
                // refreshed on every call, but the overlay refresh still runs only when the
                // section changes.
                SubjectHeaderView sectionView = (SubjectHeaderView) section.getTag();
                int sectionForPosition = getSectionForPosition(groupPosition);
                if (sections != null && sectionForPosition >= 0 && sectionForPosition < sections.size()) {

                    sectionView.bindGroup((SubjectCommentGroup) getGroups().get(sectionForPosition));

                    sectionView.refresh();

                }
                if (sectionForPosition != lastSectionPosition) {
                    if (getListView() instanceof OverlayListView) {
                        ((OverlayListView) getListView()).refreshPinnedHeader();
                    }
                    lastSectionPosition = sectionForPosition;
                }
            }
        }

    }

    @Override
    public void onSelected(RatingView<?> ratingView) {

    }

    @Override
    public void onUnselected(RatingView<?> ratingView) {

    }

    @Override
    protected void updateAppStateById(long id, Integer state) {

        try {
            List<BindableView> cards = getBoundViews();
            for (int j = 0; j < cards.size(); j++) {
                BindableView view = cards.get(j);
                if (view instanceof AppCardBase) {
                    final AppCardBase card = (AppCardBase) view;
                    if (id == card.getData().getAppId()) {
                        final Integer value = state;
                        getActivity().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                card.setDownloadState(value);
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
    protected void updateAppStateByPackage(String packageName, Integer state) {
        if (packageName == null) {
            return;
        }
        try {
            List<BindableView> cards = getBoundViews();
            for (int j = 0; j < cards.size(); j++) {
                BindableView view = cards.get(j);
                if (view instanceof AppCardBase) {
                    final AppCardBase card = (AppCardBase) view;
                    if (packageName.equals(card.getData().getPackageName())) {
                        final Integer value = state;
                        getActivity().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                card.setDownloadState(value);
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
    public void onDownloadInfoChanged(DownloadInfo info) {
        refreshApp(info.getId());
    }

    @Override
    public void onDownloadStateChanged(long[] ids, int state, int previousState) {
        if (ConfigManager.getInstance(getContext()).isInstallAfterDownload() && state == DownloadManager.STATE_DOWNLOADED) {
            return;
        }

        if (ids.length == 1) {
            refreshApp(ids[0]);
        } else {
            refreshAll();
        }
    }

    @Override
    public void onDownloadProgress(long id, long downloadedSize, long totalSize) {
        refreshApp(id);
    }

    @Override
    public void onDownloadsRemoved(long[] ids) {
        refreshAll();
    }

    @Override
    protected void bindAppCard(int position, AppCardBase card, AppInfo info) {
        super.bindAppCard(position, card, info);
        card.setDownloadCount(info.getDownloadCount() + getActivity().getResString(R.string.downloadnums));

        card.getRootView().setBackgroundDrawable(getActivity().getThemedDrawable(R.drawable.bg_feature_list_top_item));

    }

    @Override
    public void onPackageInstalled(PackageInfo info, boolean replacing) {

        refreshPackage(info.packageName);

    }

    @Override
    public void onPackageRemoved(String pkgName, boolean replacing) {
        refreshPackage(pkgName);
    }

    @Override
    public void onAppUpdateChecked(int status, int statusCode, String pkgName, boolean immediate) {
        refreshAll();
    }

    @Override
    public void onUpdateCountChanged(int appId) {

    }

    @Override
    public void onAppStateChanged(long appId) {
        refreshApp(appId);
    }

    @Override
    public void onAppInstalled(long appId, boolean manual) {
        if (!manual) {
            refreshApp(appId);
        }

    }

    @Override
    public void onAppUpdated(long appId) {
        refreshApp(appId);
    }

    @Override
    protected boolean isPinnedHeaderEnabled() {
        return true;
    }

    @Override
    public void onPinnedHeaderTouch(View parent, int type, MotionEvent event) {

        if (parent == null) {
            return;
        }

        View findViewById = parent.findViewById(R.id.subjectnew_holder_footer_middle);
        if (findViewById != null) {
            if (ClickGuard.isTouchInside(findViewById, event, false)) {
                findViewById.performClick();
            }

        }
        findViewById = parent.findViewById(R.id.subjectnew_holder_header_approval);
        if (findViewById != null) {
            if (ClickGuard.isTouchInside(findViewById, event, false)) {
                Object attach = findViewById.getTag();
                // Marks the click as coming from the pinned header when the approval view's tag is
                // a SubjectHeaderView.
                if (attach instanceof SubjectHeaderView) {
                    ((SubjectHeaderView) attach).setClickedFromHeader(true);
                }
                findViewById.performClick();
                return;
            }
        }

    }

    @Override
    public View getFooterView(int position, View convertView, ViewGroup parent) {
        View view = super.getFooterView(position, convertView, parent);

        if (getActivity() instanceof SpecialSubDetailNewActivity) {
            view.setBackgroundResource(R.drawable.bg_feature_list_top_normal);

        }

        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = super.getHeaderView(position, convertView, parent);

        if (getActivity() instanceof SpecialSubDetailNewActivity) {
            view.setBackgroundResource(R.drawable.bg_feature_list_top_normal);
        }
        return view;
    }

    @Override
    public void onButtonClick(BaseItem<?> item) {
        if (item instanceof AppCardBase) {
            AppCardBase card = (AppCardBase) item;
            final AppInfo appInfo = card.getData();
            final long appid = appInfo.getAppId();
            switch (card.getButtonState()) {
                case AppCardBase.ACTION_DOWNLOAD:

                    // The position is stored first; then, as in onItemClick, type 2 apps open web
                    // details and start no download.
                    appInfo.setListPosition(item.getPosition());

                    if (appInfo.getAppType() == 2) {

                        FeatureListAdapter2.openWebDetails(getActivity(), appInfo);
                        return;
                    }

                    Analytics.onEvent(getButtonStatId(card.getButtonState()));
                    getDownloadManager().startDownload(getActivity(), appInfo);

                    onAppButtonClicked(item, appInfo, appid);
                    break;
                case AppCardBase.ACTION_PAUSE:
                    getDownloadManager().pause(appid);

                    onAppButtonClicked(item, appInfo, appid);
                    break;

                case AppCardBase.ACTION_INSTALL:
                    getDownloadManager().install(appid);
                    break;

                case AppCardBase.ACTION_OPEN:

                    getActivity().launchApp(appInfo.getPackageName(), appInfo.getAppId());
                    // For comment state 3, a background task checks AccountStore for the app id
                    // and, on a non-zero result, reloads the download tasks before cancelling that
                    // app's download.
                    if (appInfo.getCommentState() == 3) {

                        TaskExecutor.execute(new Runnable() {

                            @Override
                            public void run() {
                                if (AccountStore.getInstance(getActivity()).query(appInfo.getAppId()) != 0) {

                                    getDownloadManager().reloadTasks();
                                    getDownloadManager().cancelDownload(appInfo.getAppId());

                                }
                            }
                        });
                    }

                    break;

                case AppCardBase.ACTION_UPDATE:

                    appInfo.setListPosition(item.getPosition());
                    Analytics.onEvent(getButtonStatId(card.getButtonState()));
                    getDownloadManager().startDownload(getActivity(), appInfo);

                    onAppButtonClicked(item, appInfo, appid);
                    break;

                case AppCardBase.ACTION_RESUME:

                    getDownloadManager().resume(appid);

                    onAppButtonClicked(item, appInfo, appid);
                    break;
                case AppCardBase.ACTION_PAUSE_WAITING:
                    getDownloadManager().pause(appid);
                    break;

                case AppCardBase.ACTION_VALIDATE:

                    getDownloadManager().validate(appid);

                    break;

                case AppCardBase.ACTION_RETRY:

                    // State 8 resumes the download by id rather than starting it from the AppInfo.
                    Analytics.onEvent(getButtonStatId(card.getButtonState()));
                    // Retry stores the list position, as download and update do.
                    appInfo.setListPosition(item.getPosition());
                    getDownloadManager().resume(appid);

                    onAppButtonClicked(item, appInfo, appid);
                    break;

            }

        }

    }

}
