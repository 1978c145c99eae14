/*
 * Drives the download-management list: it splits DownloadInfo items into sections, builds the
 * section header views and one DownloadItemView per row, and routes row taps and menu choices to
 * DownloadManager or to new screens. Type 0 sections get a start-all/pause-all header button and
 * type 1 sections get a clear-all button. The adapter also listens to AppManager and
 * DownloadManager. Progress and app-state events redraw only the matching row through
 * refreshItemById, while deletions and update checks rebuild the whole data set through
 * refreshAdapter. Calls to registerListeners and unregisterListeners are meant to alternate, and
 * paused2 records which one ran last.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.BaseAppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.DeleteDownloadDialog;
import com.priravan.market.ui.DownloadActivity;
import com.doki.anzhi.R;

import java.util.List;

public class DownloadListAdapter extends SectionedListAdapter<DownloadInfo,
        BaseInfoList<DownloadInfo>, Void> 
        implements DownloadItemView.ItemActionListener, DownloadItemView.ItemClickListener,
        RatingView.ItemSelectionListener, AppManager.AppManagerListener,
        DownloadManager.DownloadListener, DownloadManager.DownloadProgressListener,
        AppManager.AppStateListener {

    /**
     * Owning screen, kept with its concrete type because refreshAdapter and the header code read
     * and write its batch state, its section counts, its popup menu and its content layout.
     */
    private DownloadActivity activity2;

    /**
     * Starts false and is set only by unregisterListeners, so the activity-level registration in
     * registerListeners happens only after an unregister.
     */
    private boolean paused2 = false;

    /**
     * Id of the row that currently holds the selection, or null when no row does; onItemSelected
     * passes it to the newly selected row so the old selection can be cleared.
     */
    protected Long selectedAid;

    public DownloadListAdapter(DownloadActivity activity,
            List<BaseInfoList<DownloadInfo>> sections, ListView listView) {
        super(activity, sections, listView);
        activity2 = activity;
        setCountByItems(false);
    }
    
    /**
     * 注册app更新及下载状态变化监听器
     */
    @Override
    public void registerListeners() {
        // On the first call the flag is still false, so only the manager listeners below are
        // added; the activity is re-registered only after unregisterListeners has run.
        if (paused2) {
            getActivity2().registerListener(this);
            paused2 = false;
        }

        // Each cast picks the addListener overload, and therefore the listener list, for one of
        // the interfaces this adapter implements; removal below uses the same four casts.
        getAppManager().addListener((AppManager.AppManagerListener) this);
        getStatusManager().addListener((DownloadManager.DownloadListener) this);
        getStatusManager().addListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().addListener((AppManager.AppStateListener) this);
    }

    /**
     * 解除app更新及下载状态变化监听器
     */
    @Override
    public void unregisterListeners() {
        getAppManager().removeListener((AppManager.AppManagerListener) this);
        getStatusManager().removeListener((DownloadManager.DownloadListener) this);
        getStatusManager().removeListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().removeListener((AppManager.AppStateListener) this);
        // Makes the next registerListeners call also register with the activity again.
        paused2 = true;
    }

    /**
     * 设置列表项的折叠状态、标题及菜单项是否可用
     */
    protected void bindItemView(DownloadItemView itemView, DownloadInfo item) {
        // The expand state is stored on the model, so a recycled view is forced to match the item
        // it now shows rather than the item it showed before.
        if (item.getExpandState() == BaseAppInfo.ExpandState.COLLAPSED) {
            itemView.collapse(false);
        } else {
            itemView.expand(false);
        }
        itemView.setTitle(item.getAppName());

        // The negative-id clause needs both a negative id and either source type 1 or the screen's
        // own package name. For example, id 12 with source type 1 keeps details enabled unless the
        // item is local, or is installed with an empty file path.
        if((item.getId() < 0 && 
        		(item.getSourceType() == 1 || item.getPackageName().equals(getActivity2().getPackageName())))
                || item.isLocalApp()
                || (item.getStatus() == DownloadManager.STATE_INSTALLED
                        && StringUtils.isEmpty(item.getFilePath()))) {
            // 内置应用、本机应用及缺少文件的已下载项禁用详情菜单项
            itemView.setMenuItemEnabled(DownloadItemView.MENU_DETAILS, false);
        } else {
            itemView.setMenuItemEnabled(DownloadItemView.MENU_DETAILS, true);
        }
    }

    @Override
    public boolean hasStickyHeaders() {
        return false;
    }

    @Override
    protected boolean isResponseOk(int responseType) {
        return true;
    }

    /**
     * 列表中的点击响应方法
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        // Only rows tagged with a DownloadItemView respond; other views in the list ignore the
        // click.
        Object viewTag = view.getTag();
        if (viewTag instanceof DownloadItemView) {
            DownloadItemView itemView = (DownloadItemView) viewTag;
            itemView.handleClick(true);
        }
    }

    /**
     * 列表的下载状态item的点击响应
     */
    @Override
    public void handleItemAction(DownloadItemView itemView) {

        // The popup menu is closed first so that it doesn't stay open over a row whose state the
        // action is about to change.
        activity2.hidePopupMenu();

        DownloadInfo downloadInfo = itemView.getData();
        long aId = downloadInfo.getId();

        DownloadManager downloadManager = getStatusManager();

        // Codes 1, 7 and 9 resume, 2 pauses, 6 installs, and 8 and 12 launch. Code 11 opens the
        // app, and 13 and 14 start an update download. Any other code does nothing.
        switch (itemView.getActionType()) {
        case 1:
            downloadManager.resume(aId);
            break;
        case 2:
            // With statistics enabled, the stored record is looked up by package and version code
            // rather than by id, stamped with the current analytics path and saved before the
            // pause is issued.
            if (MarketApplication.getInstance().isStatEnabled()) {
                DownloadInfo d = DownloadManager.getInstance((Context) activity2)
                        .findDownload(downloadInfo.getPackageName(),
                                downloadInfo.getVersionCode());
                if (d != null) {
                    Analytics.onEvent(7602184L);
                    d.setStatPath(Analytics.getPath());
                    DownloadDatabase.getInstance(activity2).update(d);
                }
            }
            getStatusManager().pause(aId);
            break;
        case 6:
            downloadManager.install(aId);
            break;
        case 7:
            getStatusManager().resume(aId);
            break;
        case 8:
            Analytics.onEvent(19988481L);
            downloadManager.launch(getActivity2(), aId);
            break;
        case 9:
            getStatusManager().resume(aId);
            break;
        case 11:
            getActivity2().openApp(downloadInfo.getPackageName(), downloadInfo.getId());
            // For a paused item the record removal runs on TaskExecutor, off the calling thread.
            // The download is cancelled and the task list reloaded only when remove returns a
            // nonzero result.
            if (downloadInfo.getStatus() == DownloadManager.STATE_PAUSED) {
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        int result = AccountStore.getInstance(getActivity2()).remove(downloadInfo.getId());
                        if (result != 0) {
                            DownloadManager.getInstance(getActivity2()).reloadTasks();
                            DownloadManager.getInstance(getActivity2())
                                    .cancelDownload(downloadInfo.getId());
                        }
                    }
                });
            }
            break;
        case 12:
            Analytics.onEvent(19988481L);
            downloadManager.launch(getActivity2(), aId);
            break;
        case 13:
        case 14:
            // If no update info is known for the package, the tap is ignored.
            AppUpdateInfo info = getAppManager().getUpdateInfo(
                    downloadInfo.getPackageName());
            if (info != null) {
                getStatusManager().startDownload(getActivity2(), info);
            }
            break;
        }
    }

    @Override
    public void handleMenuAction(int menuItemId, DownloadItemView itemView) {

        DownloadInfo info = itemView.getData();
        long aId = info.getId();

        switch (menuItemId) {

        case DownloadItemView.MENU_CANCEL:
            confirmCancelDownload(aId, itemView);
            break;
        case DownloadItemView.MENU_DELETE:
            confirmDeleteDownload(aId, itemView);
            break;
        case DownloadItemView.MENU_DETAILS:
            Analytics.onEvent(19988482L);
            // Source type 8 goes through AppInstaller with a full converted AppInfo. Every other
            // item opens AppDetailsActivity with a minimal AppInfo (id, package, name, local
            // flag), and EXTRA_DATA_TYPE is 2 for installed items and 1 otherwise.
            if (info.getSourceType() == 8) {
                AppInstaller.showDetails(activity2, DownloadInfo.toAppInfo(info));
            } else {
                AppInfo appInfo = new AppInfo();
                appInfo.setId(aId);
                appInfo.setPackageName(info.getPackageName());
                appInfo.setAppName(info.getAppName());
                appInfo.setLocalApp(info.isLocalApp());
                Intent intent = new Intent(getActivity2(), AppDetailsActivity.class);
                intent.putExtra("EXTRA_DATA", appInfo);
                if (info.getStatus() == DownloadManager.STATE_INSTALLED) {
                    intent.putExtra("EXTRA_DATA_TYPE", 2);
                } else {
                    intent.putExtra("EXTRA_DATA_TYPE", 1);
                }
                getActivity2().startActivity(intent);
            }
            break;
        }
    }

    protected void queueDownload(long aId, DownloadItemView itemView) {
        // Cancels only when the manager still holds a task for this id, so a cancel confirmed
        // after the task has gone does nothing.
        if (DownloadManager.getInstance(getActivity2()).hasTask(aId)) {
            DownloadManager.getInstance(getActivity2()).cancelDownload(aId);
        }
    }

    /**
     * 弹出确认删除下载任务的Activity
     */
    private void confirmDeleteDownload(long aId, DownloadItemView itemView) {
        // Deletion is confirmed in a separate activity that gets this row's id, with IS_DELETE_ALL
        // set to false.
        Intent intent = new Intent(getActivity2(), DeleteDownloadDialog.class);
        intent.putExtra("DOWNLOADED_AID", aId);
        intent.putExtra("IS_DELETE_ALL", false);
        getActivity2().startActivity(intent);
    }

    /**
     * 弹出确认取消下载任务的对话框
     */
    private void confirmCancelDownload(final long aId, final DownloadItemView itemView) {
        // Repeated taps inside the guard's 1000 interval return here, so they can't stack a second
        // confirm dialog.
        if (ClickGuard.isFastClick(1000)) {
            return;
        }

        getActivity2().showConfirmDialog(null,
                Integer.valueOf(R.string.dlg_msg_cancel_download), null,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is about to disappear, so its selection is dropped before the
                        // cancel is issued.
                        selectedAid = null;
                        queueDownload(aId, itemView);
                    }
                }, null, null);

    }

    /**
     * 弹出确认删除所有下载任务的Activity
     */
    public void showDeleteAllDialog() {
        Intent intent = new Intent(getActivity2(), DeleteDownloadDialog.class);
        // Sends no DOWNLOADED_AID, only the delete-all flag set to true.
        intent.putExtra("IS_DELETE_ALL", true);
        getActivity2().startActivity(intent);
    }

    @Override
    public void onItemSelected(RatingView<?> itemView) {
        // The newly selected view clears the previous selection, then its own id is recorded. For
        // example, selecting row 5 while row 3 is selected calls clearSelection(3) and sets
        // selectedAid to 5.
        if (itemView instanceof DownloadItemView) {
            itemView.clearSelection(selectedAid);
            selectedAid = ((DownloadItemView) itemView).getData()
                    .getId();
        }
    }

    @Override
    public void onItemDeselected(RatingView<?> itemView) {
        // Clears the selection only when the deselected row is the recorded one, so a late
        // deselect of an older row can't erase a newer selection.
        if (itemView instanceof DownloadItemView && selectedAid != null
                && ((DownloadItemView) itemView).getData().getId() == selectedAid
                        .longValue()) {
            selectedAid = null;
        }
    }

    @Override
    public void onAppStateChanged(long aId) {
        refreshItemById(aId);
    }

    @Override
    public void onAppInstalled(long informationId, boolean isPaused) {
        // Installs reported with isPaused set don't trigger a redraw.
        if (!isPaused) {
            refreshItemById(informationId);
        }
    }

    @Override
    public void onAppUpdated(long removedAId) {
        refreshItemById(removedAId);
    }

    @Override
    public void onDownloadInfoChanged(DownloadInfo info) {

    }

    /**
     * 批量状态为5时将首个下载项设为折叠
     */
    @Override
    public void onDownloadStateChanged(long[] ids, int state, int previousState) {
        // An empty id array is ignored. Only the first id's model is collapsed, and nothing is
        // redrawn here; the new state shows when bindItemView next runs for that item.
        if (state == DownloadManager.STATE_DOWNLOADED && ids.length > 0) {
            DownloadInfo finishedInfo = getStatusManager()
                    .getDownloadInfo(ids[0]);
            if (finishedInfo != null) {
                finishedInfo.setExpandState(BaseAppInfo.ExpandState.COLLAPSED);
            }
        }
    }

    @Override
    public void onDownloadProgress(long aId, long current, long total) {
        refreshItemById(aId);
    }

    @Override
    public void onDownloadsRemoved(long[] batchAIds) {

    }

    /**
     * 刷新listItem指定的item视图
     */
    @Override
    protected void refreshItemById(final long aId) {

        // Every current item view is scanned, and each one showing this id gets its refresh posted
        // through runOnUi, so the redraw runs there whatever thread delivered the event. If the
        // view list changes size during the scan, the exception is logged and the remaining views
        // are skipped.
        try {
            List<BindableView> itemViews = getItemViews();
            for (int i = 0; i < itemViews.size(); i++) {
                BindableView bindableView = itemViews.get(i);
                if (bindableView instanceof DownloadItemView) {
                    final DownloadItemView itemView = (DownloadItemView) bindableView;
                    DownloadInfo info = itemView.getData();
                    if (info.getId() == aId) {
                        getActivity2().runOnUi(new Runnable() {

                            @Override
                            public void run() {
                                itemView.refresh();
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
    public void onScrollSectionChanged(View headerView, int section,
            int sectionPosition) {
        if (headerView != null && headerView.getTag() instanceof SectionHeaderView) {
            SectionHeaderView<?> sectionView = (SectionHeaderView<?>) headerView.getTag();
            int newCurrentSection = getSectionForPosition(section);

            // The title is set only for an in-range section. The pinned header update and the
            // currentSection update still run when the new index is out of range.
            if (newCurrentSection != currentSection) {
                if (sections != null && newCurrentSection >= 0
                        && newCurrentSection < sections.size()) {
                    sectionView.setTitle(getSectionTitle(newCurrentSection));
                }

                if (getListView() instanceof OverlayListView) {
                    ((OverlayListView) getListView()).updatePinnedHeader();
                }

                currentSection = newCurrentSection;
            }
        }
    }

    /**
     * 刷新适配器数据
     */
    @Override
    public void refreshAdapter() {
        // The activity's previous counts are read before they are overwritten with the new list
        // sizes, so the two can be compared.
        DownloadManager downloadManager = getStatusManager();
        int runningCount = activity2.getUnfinishedCount();
        int completeCount = activity2.getFinishedCount();
        List<DownloadInfo> s1 = downloadManager.getUnfinishedList();
        List<DownloadInfo> s2 = downloadManager.getFinishedList();
        // A null list counts as zero items.
        int count1 = s1 == null ? 0 : s1.size();
        int count2 = s2 == null ? 0 : s2.size();

        activity2.setUnfinishedCount(count1);
        activity2.setFinishedCount(count2);
        // 列表在空与非空之间切换时重建页面，否则只更新分组数据
        if ((activity2.getContentLayout() != null)
                && (runningCount + completeCount == 0)
                && (count1 + count2 > 0) || ((runningCount + completeCount > 0)
                && (count2 + count1 == 0))) {

            getActivity2().runOnUi(new Runnable() {

                @Override
                public void run() {
                    activity2.getContentLayout().resetViews();
                    activity2.getContentLayout().initViews();
                }
            });

        } else {
            List<BaseInfoList<DownloadInfo>> newSections = activity2.buildSections(s1, s2);
            updateSections(newSections);
        }
    }

    @Override
    public void onDownloadDeleted(long aId) {
        refreshAdapter();
    }

    @Override
    public SectionHeaderProvider<BaseInfoList<DownloadInfo>> getSectionHeaderProvider() {
        return null;
    }

    @Override
    public View createRootView() {
        // This standalone header has empty data and a hidden action button. Tagging its root view
        // with the header object is what lets onScrollSectionChanged find it and retitle it.
        final SectionHeaderView<BaseInfoList<DownloadInfo>> itemView = new SectionHeaderView<BaseInfoList<DownloadInfo>>(
                getActivity2(), new BaseInfoList<DownloadInfo>());
        itemView.setActionVisible(false);
        itemView.setTitleBackground(getActivity2().getDrawableRes(R.drawable.bubble_blue_normal));
        itemView.setTitleMargins(getActivity2().getDimensionPixelSize(R.dimen.section_txt_title_margintop),
                getActivity2().getDimensionPixelSize(R.dimen.section_txt_title_marginbottom));
        itemView.setTitleColor(getActivity2().loadColor(R.color.white));
        itemView.setActionTextColor(getActivity2().getColorList(R.color.general_rule_c_7));
        itemView.setDividerVisibility(0);
        View rootView = itemView.getRootView();
        if (rootView != null) {
            rootView.setTag(itemView);
        }
        return rootView;
    }

    @Override
    protected int getSectionStartPosition(List<BaseInfoList<DownloadInfo>> sections, int headerCount, int footerCount) {
    	// Returns 0 whatever the header and footer counts are.
    	return 0;
    }
    
    @Override
    protected CharSequence getSectionTitle(int section) {
        // The index isn't checked, so callers must pass a valid section.
        return getSectionList().get(section).getTitle();
    }

    @Override
    public int getSectionItemCount(int section) {
        // Returns 0 when the section list is null or the index is out of range.
        if (getSectionList() != null && section > -1 && getSectionList().size() > section) {
            BaseInfoList<DownloadInfo> infoList = getSectionList().get(section);
            return infoList.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public Object getChildItem(int childKey, int section, int position2) {
        // Only the null list is guarded; an invalid section or position isn't checked here.
        if (getSectionList() != null) {
            return getSectionList().get(section).getItemAt(position2);
        }
        return null;
    }

    @Override
    protected BindableView createSectionView(int convertIndex, final int position, BindableView convertView) {
        SectionHeaderView<BaseInfoList<DownloadInfo>> sectionView;
        // A reused header keeps its original section data object; only the title and action text
        // are rebound below.
        if (convertView instanceof SectionHeaderView) {
            sectionView = (SectionHeaderView<BaseInfoList<DownloadInfo>>) convertView;
        } else {
            sectionView = new SectionHeaderView<BaseInfoList<DownloadInfo>>(getActivity2(),
                    getSectionList().get(position));
        }
        bindSectionHeader(sectionView, position);
        sectionView.setActionEnabled(true);
        // The listener is replaced on every bind so it captures this call's position and not that
        // of the view's earlier use.
        sectionView.getActionView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSectionHeaderClicked(position);
            }
        });
        sectionView.setTitleBackground(getActivity2().getDrawableRes(R.drawable.bubble_blue_normal));
        sectionView.setTitleMargins(getActivity2().getDimensionPixelSize(R.dimen.section_txt_title_margintop),
                getActivity2().getDimensionPixelSize(R.dimen.section_txt_title_marginbottom));
        sectionView.setTitleColor(getActivity2().loadColor(R.color.white));
        sectionView.setActionTextColor(getActivity2().getColorList(R.color.bt_text));
        sectionView.setActionBackground(getActivity2().getDrawableRes(R.drawable.btn_detail_bottom_bg));
        // The action button gets 5 dip of horizontal padding, and the content view gets 5 dip on
        // each side.
        sectionView.getActionView().setPadding(getActivity2().dip2px(5.0f), 0, getActivity2().dip2px(5.0f), 0);
        sectionView.getContentView().setPadding(
                getActivity2().dip2px(5.0f), getActivity2().dip2px(5.0f), getActivity2().dip2px(5.0f),
                getActivity2().dip2px(5.0f));

        return sectionView;
    }

    /**
     * 设置列表headerView的文字和按钮
     */
    private void bindSectionHeader(SectionHeaderView<?> sectionView, int position) {
        sectionView.setTitle(getSectionTitle(position));
        // For type 0, batch state 1 shows "start all" and state 2 shows "pause all". Any other
        // state picks the label from isAllPaused. Sections of any type other than 0 or 1 keep
        // whatever action text the view already had.
        if (getSectionList().get(position).getType() == 0) {
            switch (activity2.getBatchState()) {
            case 1:
                sectionView.setActionText(getActivity2().getResString(R.string.section_start_all));
                break;
            case 2:
                sectionView.setActionText(getActivity2().getResString(R.string.section_pause_all));
                break;
            default:
                if (activity2.isAllPaused()) {
                    sectionView.setActionText(getActivity2().getResString(R.string.section_start_all));
                } else {
                    sectionView.setActionText(getActivity2().getResString(R.string.section_pause_all));
                }
                break;
            }
        } else if (getSectionList().get(position).getType() == 1) {
            sectionView.setActionText(getActivity2().getResString(R.string.section_clear_all));
        }
    }

    /**
     * HeaderView点击监听判定
     */
    private void onSectionHeaderClicked(int sectionPosition) {
        // Out-of-range positions are ignored. For type 0, taps are dropped while batch state is 1
        // or 2; otherwise the tap does what the label chosen by bindSectionHeader says, starting
        // all when all are paused and pausing all when not.
        if (getSectionList().size() > sectionPosition) {
            if (getSectionList().get(sectionPosition).getType() == 0) {
                switch (activity2.getBatchState()) {
                case 1:
                    break;
                case 2:
                    break;
                default:
                    if (activity2.isAllPaused()) {
                        activity2.startAll();
                    } else {
                        activity2.pauseAll();
                    }
                    break;
                }
            } else if (getSectionList().get(sectionPosition).getType() == 1) {
                showDeleteAllDialog();
            }
        }
    }

    @Override
    protected BindableView createItemView(int convertIndex, int section, int position, BindableView convertView) {
        // Returns null for any item that isn't a DownloadInfo. The three listeners are attached
        // only when a view is first created, because a reused view already has them and only needs
        // new data.
        Object item = getItem(convertIndex);
        DownloadItemView itemView = null;
        if (!(item instanceof DownloadInfo)) {
            return itemView;
        }
        DownloadInfo info = (DownloadInfo) item;

        if (convertView instanceof DownloadItemView) {
            itemView = (DownloadItemView) convertView;
            itemView.setData(info);
        } else {
            itemView = new DownloadItemView(getActivity2(), this, info);
            itemView.setItemClickListener((DownloadItemView.ItemClickListener) this);
            itemView.setItemActionListener((DownloadItemView.ItemActionListener) this);
            itemView.setItemSelectionListener((RatingView.ItemSelectionListener) this);
        }

        // The position is set before binding, and bindItemView then applies the expand state, the
        // title and whether the details menu item is enabled.
        itemView.setPosition(convertIndex, false);
        bindItemView(itemView, info);
        return itemView;
    }

    @Override
    public void onAppUpdateChecked(int batchID, int state, String url, boolean isLastBatch) {
        // A finished update check changes which items can be updated, so the whole data set is
        // rebuilt; update-count changes below do the same.
        refreshAdapter();
    }

    @Override
    public void onUpdateCountChanged(int count) {

        refreshAdapter();
    }
}
