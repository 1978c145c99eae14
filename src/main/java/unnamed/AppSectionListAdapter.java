/*
 * Shows apps grouped into titled sections in a list, with each page of sections fetched by a
 * PageLoader keyed by sectionKey and each section first filtered through removeInstalledApps.
 * Header rows are SectionHeaderView instances and app rows are AdAreaItemView cards, recycled when
 * the list hands back a matching view and rebuilt otherwise. A row tap opens the app's web details
 * or AppDetailsActivity, and card buttons are routed through onItemAction to the status manager
 * for download, pause, resume, install, validate or launch. Status changes reported by package
 * name or app id are applied to matching bound cards on the UI thread.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.RecentGameInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.RichTxtView;
import com.doki.anzhi.R;

import java.util.List;

/**
 * Sections are BaseInfoList<AppInfo> groups whose items are AppInfo; most lookups below index into
 * getSectionList() by section number.
 */
public class AppSectionListAdapter extends SectionedListAdapter<AppInfo, BaseInfoList<AppInfo>, Object> {

    /**
     * Set once by either constructor and passed to every PageLoader in loadPage.
     */
    private String sectionKey;

    @Override
    protected boolean filterSection(SectionData sd) {
        // The cast assumes every section handed to this hook is a BaseInfoList<AppInfo>; the
        // result is true when the section has no apps left after removeInstalledApps.
        BaseInfoList<AppInfo> infoList = (BaseInfoList<AppInfo>)sd;
        return removeInstalledApps(infoList);
    }

    public AppSectionListAdapter(MarketBaseActivity activity, List<BaseInfoList<AppInfo>> groups, ListView listview, String sectionKey){
        super(activity, groups, listview);
        // Turns on the base adapter's filtering; filterSection above is this class's filter.
        setFilterEnabled(true);
        this.sectionKey = sectionKey;
    }

    public AppSectionListAdapter(MarketBaseActivity activity, List<BaseInfoList<AppInfo>> groups, ListView listview, String sectionKey, TabPage tabPage){
        // Same setup as the first constructor, but the TabPage is also forwarded to the base
        // adapter.
        super(activity, groups, listview,  tabPage);
        setFilterEnabled(true);
        this.sectionKey = sectionKey;
    }

    @Override
    public void onItemClick(AdapterView adv, View paramView, int paramInt, long paramLong)
    {
        // With no sections there is nothing to map a click to.
        if (getSectionList().size() == 0) {
            return;
        }

        int position = paramInt;
        AbsListView localAbsListView = getListView();
        MarketBaseActivity localLoadingActivity = getActivity2();
        // Header views take list positions but are not adapter items, so they are subtracted; with
        // one header, a tap at 3 resolves to item 2.
        if ((localAbsListView instanceof ListView))
            position -= ((ListView)localAbsListView).getHeaderViewsCount();
        Object object = getItem(position);

        // Section header rows and other non-AppInfo items fall through and do nothing.
        if ((object instanceof AppInfo) && (localLoadingActivity != null))
        {
            final AppInfo appInfo = (AppInfo)object;
            // The position is recorded before the disabled check, so a disabled item still has its
            // position updated.
            appInfo.setListPosition(position);
            if (appInfo.isClickDisabled())
                return;
            // The analytics event id is the constant from getHeaderPadding.
            Analytics.onEvent(getHeaderPadding());
            AppCache.getInstance().record(appInfo);
            // Detail type 2 opens web details; any other type opens AppDetailsActivity with data
            // type 1 and the app as the payload.
            if (appInfo.getDetailType() == 2) {
                FeatureListAdapter2.openWebDetails(getActivity2(),  appInfo);
            }
            else {
                Intent localIntent = new Intent(localLoadingActivity, AppDetailsActivity.class);
                localIntent.putExtra("EXTRA_DATA_TYPE", 1);
                localIntent.putExtra("EXTRA_DATA", appInfo);
                getActivity2().startActivity(localIntent);
            }
        }
    }

    @Override
    public SectionHeaderProvider<BaseInfoList<AppInfo>> createHeader() {
        // Built over an empty list with no title set here; getSectionView applies the same styling
        // and sets the title.
        SectionHeaderView shv = new SectionHeaderView(getActivity2(), new BaseInfoList<AppInfo>());
        shv.setIndicatorVisible(false);
        shv.setTitleBackground(getActivity2().getDrawableRes(R.drawable.bubble_blue_normal));
        shv.setTitleMargins(getActivity2().getDimensionPixelSize(R.dimen.section_txt_title_margintop), getActivity2().getDimensionPixelSize(R.dimen.section_txt_title_marginbottom));
        shv.setTitleColor(getActivity2().getColorList(R.color.white));
        return shv;
    }

    @Override
    protected int loadPage(List groups, int page, int maxVal) {
        // A new loader is made per call; results are written into groups and the request's return
        // value is passed back unchanged.
        PageLoader loader = new PageLoader(getActivity2());
        loader.setKey(sectionKey);
        loader.setParams(page, maxVal).setOutput(groups);
        return loader.request();
    }

    @Override
    protected CharSequence getSectionTitle(int group) {
        // Unlike getSectionItemCount there is no bounds check, so group must be a valid section
        // index.
        return getSectionList().get(group).getTitle();
    }

    @Override
    public int getSectionItemCount(int group) {
        int count = 0;
        // A missing list or an out-of-range group yields 0; with three sections, group 3 or -1
        // returns 0.
        if(getSectionList() != null && group > -1 && group < getSectionList().size()){
            BaseInfoList<AppInfo> sect = getSectionList().get(group);
            count = sect.getCount();
        }
        return count;
    }

    @Override
    public Object getChildItem(int position, int group, int child) {
        Object item = null;
        // Only the list is null-checked; group must be in range, and child is passed straight to
        // the section's getItem.
        if(getSectionList() != null){
            item = getSectionList().get(group).getItem(child);
        }
        return item;
    }

    @Override
    protected BindableView getSectionView(int position, int groupPos, BindableView view) {
        SectionHeaderView shv;
        // A recycled SectionHeaderView is reused; title and styling are reapplied every call
        // because it may last have shown another section.
        if (view instanceof SectionHeaderView)
            shv = (SectionHeaderView)view;
        else {
            shv = new SectionHeaderView(getActivity2(), getSectionList().get(groupPos));
        }
        shv.setTitle((CharSequence)getSectionList().get(groupPos).getTitle());
        shv.setTitleBackground(getActivity2().getDrawableRes(R.drawable.bubble_blue_normal));
        shv.setTitleMargins(getActivity2().getDimensionPixelSize(R.dimen.section_txt_title_margintop), getActivity2().getDimensionPixelSize(R.dimen.section_txt_title_marginbottom));
        shv.setTitleColor(getActivity2().getColorList(R.color.white));
        return shv;
    }

    @Override
    protected BindableView getItemView(int pos, int i1, int i2, BindableView v) {
        BindableView view = null;
        // Non-AppInfo children produce a null view.
        Object obj = getListChild(pos, i1, i2);
        if (obj instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) obj;
            AdAreaItemView item;
            // A recycled card is rebound to the new app; a new card registers this adapter as its
            // item listener, which the cast requires it to be.
            if (v instanceof AdAreaItemView) {
                item = (AdAreaItemView) v;
                item.bindAppInfo(appInfo);
            } else {
                item = new AdAreaItemView(getActivity2(), this, appInfo);
                item.setItemListener((BaseItem.ItemListener) this);
            }
            // The position is set on both paths so actions from the card report the current row.
            item.setItemPosition(pos);
            bindAppItem(pos, item, appInfo);
            view = item;
        }
        return view;
    }


    @Override
    protected BindableView getExpandedItemView(int i, int i1, int i2, BindableView v) {
        BindableView view = null;
        // Expanded rows also carry a DownloadButtonController for the app's download button.
        Object obj = getExpandedChild(i, i1, i2);
        if (obj instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) obj;
            AdAreaItemView item;
            DownloadButtonController downloadController;
            // A recycled card keeps its controller and only its position and app change; a new
            // card gets a controller wired to this adapter as listener, with its initial state
            // taken from appInfo.getState().
            if (v instanceof AdAreaItemView) {
                item = (AdAreaItemView) v;
                item.bindAppInfo(appInfo);
                downloadController = item.getDownloadController();
                downloadController.setItemPosition(i);
                downloadController.setAppInfo(appInfo);
            } else {
                item = new AdAreaItemView(getActivity2(), this, appInfo);
                item.setItemListener((BaseItem.ItemListener) this);
                downloadController = new DownloadButtonController(getActivity2(), item, this, appInfo);
                downloadController.setItemPosition(i);
                downloadController.setListener((DownloadButtonController.DownloadButtonListener) this);
                item.setDownloadController(downloadController);
                downloadController.setState(appInfo.getState());
            }

            // Dividers are hidden on expanded rows.
            item.setDividerVisible(false);

            // Refresh runs on both paths so a reused controller shows the newly bound app's state.
            downloadController.refresh();
            bindItemView(i, item, appInfo);

            // Every call schedules its own task; 200 ms later the card's root view height is
            // stored into the inherited headerHeight.
            final AdAreaItemView adArea = item;
            // Measure once the view has been laid out
            getActivity2().runDelayed(new Runnable() {
                @Override
                public void run() {
                    headerHeight = adArea.getRootView().getHeight();
                }
            }, 200);

            view = item;

        }
        return view;
    }

    @Override
    protected void bindItemView(int index, AppCardBase itemView, AppInfo ai)
    {
        // Only AdAreaItemView cards are bound; other card types are left unchanged.
        if ((itemView instanceof AdAreaItemView))
            bindAppItem(index, (AdAreaItemView)itemView, ai);
    }

    protected void bindAppItem(int index, AdAreaItemView view, AppInfo appInfo)
    {
        view.applyPadding();
        view.setIconMode(view.getIconMode());
        view.setTitle(appInfo.getName());
        // The size line is built from size, id, package name and extra size, unlike formatAppInfo,
        // which passes the version code.
        view.setSizeText(AppManager.getSizeDescription(getActivity2(), appInfo.getSize(), appInfo.getId(), appInfo.getPackageName(), appInfo.getExtraSize()));
        // The count is joined directly to the resource string, so a count of 1200 shows as "1200"
        // followed by that text with no separator added.
        view.setDownloadCountText(appInfo.getDownloadCount() + getActivity2().getResString(R.string.downloadnums));

        // Download info is looked up by app id in the shared DownloadManager.
        view.setDownloadInfo(DownloadManager.getInstance(getActivity2()).getDownloadInfo(appInfo.getId()));
        view.setBrief(appInfo.getBrief(), null);
        view.setBriefColor(getActivity2().loadColor(R.color.item_content));

    }

    @Override
    protected boolean isRecomEnabled() {
        // Recommendations are switched off for this adapter.
        return false;
    }

    protected void bindAppSummary(int index, AppCardBase view, AppInfo ai)
    {
        CharSequence text = formatAppInfo(index, ai);
        // The suffix is tested on the untrimmed text to pick the colour, then the trimmed text is
        // shown.
        if (text.toString().endsWith(RichTxtView.SUFFIX))
            view.setSizeTextColor(getActivity2().loadColor(R.color.item_delta_text));
        else
            view.setSizeTextColor(getActivity2().loadColor(R.color.list_expand_down_recommend_item_appsize));
        view.setSizeText(text.toString().trim());
    }

    /**
     * Both stay -1 until the first onScroll, then hold the latest scroll values.
     */
    int firstVisible = -1;
    int visibleCount = -1;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The base adapter's scroll handling runs before the values are recorded.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        firstVisible = firstVisibleItem;
        visibleCount = visibleItemCount;
    }

    protected CharSequence formatAppInfo(int index, AppInfo ai)
    {
        return AppManager.getSizeText(getActivity2(), ai.getSize(), ai.getId(), ai.getPackageName(), ai.getVersionCode());
    }

    @Override
    protected int getLayoutResId(int pos) {
        // Only positions 0, 5 and 8 are overridden; any other keeps the base value. onItemAction
        // passes the results for 0, 5 and 8 as analytics event ids for download, update and retry.
        int layoutId = super.getLayoutResId(pos);
        switch (pos) {
            case 0:
                layoutId = 32505858;
                break;
            case 5:
                layoutId = 32505859;
                break;
            case 8:
                layoutId = 32505860;
                break;
        }
        return layoutId;
    }

    @Override
    protected int getHeaderPadding() {
        // This constant is also the analytics event id sent on a row tap in onItemClick.
        return 32505857;
    }

    @Override
    public void onItemAction(BaseItem view) {
        // Actions from views that are not AppCardBase are ignored.
        if ((view instanceof AppCardBase))
        {
            AppCardBase adAreaView = (AppCardBase)view;
            // getData is assumed non-null; key is the app id used by the status manager calls.
            final AppInfo app = adAreaView.getData();
            long key = app.getId();
            switch (adAreaView.getAction()) {
                case AppCardBase.ACTION_DOWNLOAD:
                    app.setListPosition(view.getItemPosition());
                    // Detail type 2 opens web details instead, with no analytics event and no
                    // download started.
                    if (app.getDetailType() == 2) {
                        FeatureListAdapter2.openWebDetails(getActivity2(),  app);
                    }
                    else {
                        Analytics.onEvent(getLayoutResId(0));
                        getStatusManager().startDownload(getActivity2(), app);
                        onDownloadStateChanged(view, app, key);
                    }
                    break;
                case AppCardBase.ACTION_PAUSE:
                    getStatusManager().pause(key);
                    onDownloadStateChanged(view, app, key);
                    break;
                // Install does not call onDownloadStateChanged, unlike download, pause, update,
                // resume and retry.
                case AppCardBase.ACTION_INSTALL:
                    // Installs the downloaded package.
                    getStatusManager().install(key);
                    break;
                case AppCardBase.ACTION_OPEN: {
                    // For source type 3, a background task checks the account store; a non-zero
                    // state reloads download tasks and cancels this app's download.
                    getActivity2().launchApp(app.getPackageName(), app.getId());
                    if (app.getSourceType() == 3) {
                        Runnable localRunnable = new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                if (AccountStore.getInstance(getActivity2()).getState(app.getId()) != 0)
                                {
                                    DownloadManager.getInstance(getActivity2()).reloadTasks();
                                    DownloadManager.getInstance(context)
                                            .cancelDownload(app.getId());
                                }
                            }
                        };
                        TaskExecutor.execute(localRunnable);
                    }
                    // Recent games get their last play time set to the current time when opened.
                    if ((app instanceof RecentGameInfo)) {
                        RecentGameInfo localRecentGameInfo = (RecentGameInfo)app;
                        localRecentGameInfo.setLastPlayTime(System.currentTimeMillis());
                    }
                    break;
                }
                case AppCardBase.ACTION_UPDATE:
                    // Same flow as download but without the detail-type branch, and with the event
                    // id for position 5.
                    Analytics.onEvent(getLayoutResId(5));
                    app.setListPosition(view.getItemPosition());
                    getStatusManager().startDownload(getActivity2(), app);
                    onDownloadStateChanged(view, app, key);
                    break;
                case AppCardBase.ACTION_RESUME:
                    getStatusManager().resume(key);
                    onDownloadStateChanged(view, app, key);
                    break;
                case AppCardBase.ACTION_PAUSE_WAITING:
                    // Pausing a waiting download does not call onDownloadStateChanged.
                    getStatusManager().pause(key);
                    break;
                case AppCardBase.ACTION_RETRY:
                    // Retry resumes the existing task rather than starting a new download, with
                    // the event id for position 8.
                    Analytics.onEvent(getLayoutResId(8));
                    app.setListPosition(view.getItemPosition());
                    getStatusManager().resume(key);
                    onDownloadStateChanged(view, app, key);
                    break;
                case AppCardBase.ACTION_VALIDATE:
                    getStatusManager().validate(key);
                    break;
            }
        }
    }

    @Override
    public void refreshAdapter() {
        // The activity performs the refresh for this adapter.
        getActivity2().refreshAdapter(this);
    }



    @Override
    protected void updateByPackageName(String packageName, Integer status) {
        // A null package name does nothing; each bound card whose app matches is updated on the UI
        // thread with the new status and its size line.
        try{
            if (packageName != null) {
                List<BindableView> itemviews = getBoundViews();
                for (int i = 0; i < itemviews.size(); i++) {
                    BindableView item = itemviews.get(i);
                    if (item instanceof AppCardBase) {
                        final AppCardBase card = (AppCardBase)item;
                        final AppInfo info = card.getData();
                        if (packageName.equals(info.getPackageName())) {
                            // index is the position in the bound-view list, not the list row, and
                            // is copied for use inside the runnable.
                            final int index = i;
                            getActivity2().runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    card.setStatus(status);
                                    bindAppSummary(index, card, info);
                                }
                            });
                        }
                    }
                }
            }
        }
        catch (IndexOutOfBoundsException ex) {
            // An out-of-range index while scanning is logged and the remaining cards are skipped.
            Logger.error(ex);
        }
    }

    @Override
    protected void updateByAppId(long appId, Integer status) {
        try{
            // Same as updateByPackageName, but cards are matched by app id.
            List<BindableView> itemviews = getBoundViews();
            for (int i = 0; i < itemviews.size(); i++) {
                BindableView item = itemviews.get(i);
                if (item instanceof AppCardBase) {
                    final AppCardBase card = (AppCardBase)item;
                    final AppInfo info = card.getData();
                    if (appId == info.getId()) {
                        final int index = i;
                        getActivity2().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                card.setStatus(status);
                                bindAppSummary(index, card, info);
                            }
                        });
                    }
                }
            }
        }
        catch (IndexOutOfBoundsException ex) {
            Logger.error(ex);
        }
    }


    // Returns true when the section has no apps left to show
    protected boolean removeInstalledApps(BaseInfoList<AppInfo> appList) {
        // Edits the section's list in place; a null list gives false, while a null or empty item
        // list gives true.
        if (appList != null) {
            List<AppInfo> apps = appList.getItems();
            if (apps != null && apps.size() > 0) {
                // Walking backwards keeps unvisited indices stable: for [A, B, C] with only B
                // installable, C is kept, B removed, A kept, leaving [A, C] and returning false.
                for (int i = (apps.size() - 1); i >= 0; i--) {
                    AppInfo ai = apps.get(i);
                    // Removes each app for which isAppInstallable returns true.
                    if (FeatureListAdapter2.isAppInstallable(getContext(), ai)) {
                        apps.remove(i);
                    }
                }
                if (apps.size() == 0)
                    return true;
            }
            else
                return true;
        }
        return false;
    }

    @Override
    protected int getChildViewType(int list, int group, int item) {
        // Delegates unchanged to the base view-type lookup.
        return super.getChildViewType(list, group, item);
    }

    @Override
    protected int getChildViewTypeCount() {
        // Delegates unchanged to the base count of child view types.
        return super.getChildViewTypeCount();
    }
}
