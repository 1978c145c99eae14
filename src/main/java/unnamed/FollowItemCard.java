/*
 * Shows one followed app as a list card whose action button, progress bar and texts track the
 * app's download and install state. updateStatus takes a download status, or reads one from
 * DownloadManager, and compares the installed version from AppManager with the followed version.
 * From these it picks a state number, which setActionState stores and applyState draws. refresh
 * and init run this pass with the refreshing flag set, and applyState reads that flag when it
 * calls setProgress. The option menu offers cancel-follow and details, and clicks on them reach
 * the registered ActionListener as action codes 0 and 1.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.RotateButton;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

public class FollowItemCard extends ProgressAppItem implements View.OnClickListener {
    private RelativeLayout deleteLayout;
    private RelativeLayout detailsLayout;

    /**
     * True while refresh or init runs a state pass, so applyState then hands false to setProgress
     * as its second argument. States 2, 3, 5 and 13, and state 4 on entry, also set it, and it
     * stays set until the next refresh or init clears it.
     */
    private boolean refreshing;
    private int lastState = -1;
    /**
     * Row containers of the option menu, filled by createOptionMenu: index 0 is the delete row and
     * index 1 the details row. It stays null until that method runs.
     */
    private List<View> optionViews;

    private ActionListener listener;
    /**
     * Current state number, 0 to 13 in applyState's switch. It is -1 before the first pass and
     * after applyState meets a number it has no case for.
     */
    protected int actionState;

    private DownloadManager downloadManager;

    /**
     * Receives the card's menu actions: onClick passes 0 for cancel-follow and 1 for details, with
     * the card itself as the extra value.
     */
    public interface ActionListener<T> {
        public void onAction(int action, T extra);
    }

    public FollowItemCard(MarketBaseActivity activity, ScrollAwareListAdapter
            adapter, FollowsInfo base) {
        super(activity, adapter, base);
        // Assigned before init because init's first state pass reads download state and progress
        // through it.
        downloadManager = DownloadManager.getInstance(activity);
        init();
    }

    public int getActionState() {
        return actionState;
    }

    @Override
    public Object getItemId() {
        return ((FollowsInfo) getData()).getIconKey();
    }

    @Override
    public String getItemName() {
        // The icon URL returned here is what loadIcon compares its argument against to choose a
        // loading path.
        return ((FollowsInfo) getData()).getIconUrl();
    }

    @Override
    public Object getExtra() {
        return null;
    }

    /**
     * Calls the base setData directly, because this class's own setData routes back here and would
     * recurse without end.
     */
    public void refresh(FollowsInfo followInfo) {
        super.setData(followInfo);
        refreshing = true;
        refreshState();
        refreshing = false;
    }

    @Override
    public void setData(Object data) {
        // Every data change through the base setData goes through refresh, so new data always
        // redraws the state.
        refresh((FollowsInfo)data);
    }

    @Override
    public void setOptionVisible(int index, boolean visible) {
        // Indices outside 0 to size-1 are ignored. optionViews must already exist, so this needs
        // createOptionMenu to have run first.
        if(0 <= index && index < optionViews.size()) {
            View option = optionViews.get(index);
            if(option != null) {
                option.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void hideDetailLayouts() {
        if(getDetailView() != null) {
            getDetailView().setVisibility(View.GONE);
        }
        if(getExtraDetailView() != null) {
            getExtraDetailView().setVisibility(View.GONE);
        }
    }

    protected void showState(int state, boolean isAnimate) {
        // Passes -1 as progress because these states are chosen without reading a download
        // fraction.
        setActionState(state, -1f, isAnimate);
    }

    protected void setActionState(int actionState, float progress, boolean isAnimate) {
        // isDiff is true when the number changes, e.g. from 1 to 6, and false on a repeated 1
        // while downloading. applyState receives it in its isAnimate parameter, so steps guarded
        // there run only when a state is entered.
        boolean isDiff = this.actionState != actionState;
        this.actionState = actionState;
        applyState(actionState, isDiff, progress);
    }

    private void init() {
        // Starting at -1 makes the first state pass count as a change, so applyState runs the
        // steps it guards with isAnimate.
        actionState = -1;
        refreshing = true;
        // The progress view is reset before the first state pass draws over it.
        resetProgressView();
        refreshState();
        refreshing = false;
        setupViews();
        setExpanded(false);
        setItemPosition(-1);
    }

    public void refreshState() {
        // A null status makes updateStatus look up the current download state itself.
        updateStatus((Integer)null);
    }

    @Override
    public boolean canShowMenu() {
        return true;
    }

    @Override
    public View createOptionMenu() {
        // Reuses the download option layout. The delete row is relabelled as cancel-follow, the
        // details row is kept and the cancel row is hidden, leaving two options.
        View optionMenu = View.inflate(getContext(), R.layout.download_option_menu, null);
        if(optionMenu != null) {
            optionViews = new ArrayList<View>(2);
            deleteLayout = (RelativeLayout)optionMenu.findViewById(R.id.lay_delete);
            ImageView deleteImg = (ImageView)optionMenu.findViewById(R.id.iv_delete);
            deleteImg.setImageDrawable(getActivity().getDrawableRes(R.drawable.cancel_follow));
            TextView deleteTxt = (TextView)optionMenu.findViewById(R.id.btn_delete);
            deleteTxt.setText(getActivity().getResString(R.string.app_follow_cancel));
            deleteLayout.setOnClickListener(this);
            detailsLayout = (RelativeLayout)optionMenu.findViewById(R.id.lay_details);
            detailsLayout.setOnClickListener(this);
            // The order of these adds fixes the indices setOptionVisible uses: 0 for the delete
            // row, 1 for the details row.
            optionViews.add(optionMenu.findViewById(R.id.lay_delete_parent));
            optionViews.add(optionMenu.findViewById(R.id.lay_details_parent));
            optionMenu.findViewById(R.id.lay_cancel_parent).setVisibility(View.GONE);
        }
        return optionMenu;
    }

    @Override
    public View createItemView() {
        RelativeLayout parent = (RelativeLayout)super.createItemView();
        if(parent != null) {
            RelativeLayout progressLayout = getProgressLayout();
            if(progressLayout != null && progressLayout.getLayoutParams() != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)progressLayout.getLayoutParams();
                if(lp != null) {
                    // Places the progress row below the title; an anchor of 0 clears any ABOVE
                    // rule, so only BELOW positions it.
                    lp.addRule(RelativeLayout.BELOW, R.id.txt_title);
                    lp.addRule(RelativeLayout.ABOVE, 0);
                    // The 8 dp and 15 dp margins are converted to pixels for the screen density.
                    lp.topMargin = activity.dip2px(8);
                    lp.bottomMargin = activity.dip2px(15);
                }
            }
        }
        return parent;
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first. After that only the two menu rows reach the listener, and
        // without a listener those clicks do nothing more.
        super.onClick(v);

        if (v == deleteLayout) {
            if (listener != null) {
                listener.onAction(0, this);
            }
        } else if (v == detailsLayout) {
            if (listener != null) {
                listener.onAction(1, this);
            }
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void updateStatus(Integer status) {
        // With no data bound, nothing is drawn.
        FollowsInfo followInfo = (FollowsInfo)getData();
        if(followInfo != null) {
            long appId = followInfo.getAppId();
            String appPackage = followInfo.getPackageName();
            int newVersionId = followInfo.getVersionCode();
            if(null == status) {
                // Only a null argument triggers this lookup; a null result still takes the
                // no-status branch below.
                status = downloadManager.getDownloadState(appId);

            }
            AppManager manager = AppManager.getInstance((Context) getActivity());
            // A null local version means the package is not installed.
            Integer localVersionId = manager.getVersionCode(appPackage);

            boolean existLocal = localVersionId != null;
            // A status flag of "0" leads to states 11 and 12 in place of the version comparison.
            String versionCode = followInfo.getStatusFlag();
            // With no status: flag "0" and not installed gives 12, and flag "0" and installed
            // gives 11. Installed version 3 against followed version 5 gives 5, installed 5
            // against 5 gives 4, and otherwise not installed gives 0.
            if(null == status) {
                if("0".equals(versionCode) && !existLocal) {
                    showState(12, true);
                } else if(existLocal){
                    if("0".equals(versionCode)) {
                        showState(11, true);
                    } else if (localVersionId.intValue() < newVersionId) {
                        showState(5, true);
                    } else {
                        showState(4, true);
                    }
                } else {
                    showState(0, true);
                }
            } else if (status.intValue() == DownloadManager.STATE_DOWNLOADING) {
                float downloadProgress = downloadManager.getProgress(appId);
                setActionState(1, downloadProgress, true);
            } else if (status.intValue() == DownloadManager.STATE_PAUSED) {
                float downloadProgress = downloadManager.getProgress(appId);
                setActionState(6, downloadProgress, true);
            } else if (status.intValue() == DownloadManager.STATE_WAITING) {
                float downloadProgress = downloadManager.getProgress(appId);
                setActionState(7, downloadProgress, true);
            } else if (status.intValue() == DownloadManager.STATE_DOWNLOADED) {
                // A finished download shows 3 while its install runs and 2 otherwise.
                if(downloadManager.isInstalling(appId)) {
                    showState(3, true);
                } else {
                    showState(2, true);
                }
            } else if (status.intValue() == DownloadManager.STATE_INSTALLED) {
                // If the package is not found locally despite the installed status, the card shows
                // 2 instead of 4.
                if(existLocal) {
                    showState(4, true);
                } else {
                    showState(2, true);
                }
            } else if (status.intValue() == DownloadManager.STATE_FILE_ERROR) {
                showState(13, true);
            } else if (status.intValue() == DownloadManager.STATE_FAILED) {
                // Failure repeats the no-status decision, but where that would offer download or
                // update it shows 8 with the last progress. When the installed version is at or
                // above the followed one, isUpdate chooses 8 over 4.
                if("0".equals(versionCode) && !existLocal) {
                    showState(12, true);
                } else if(existLocal){
                    if("0".equals(versionCode)) {
                        showState(11, true);
                    } else if (localVersionId.intValue() < newVersionId) {
                        float downloadProgress = downloadManager.getProgress(appId);
                        setActionState(8, downloadProgress, true);
                    } else {
                        boolean isUpdate = followInfo.isUpdate();
                        float downloadProgress = downloadManager.getProgress(appId);
                        setActionState(isUpdate ? 8 : 4,
                                downloadProgress, true);
                    }
                } else {
                    float downloadProgress = downloadManager.getProgress(appId);
                    setActionState(8, downloadProgress, true);
                }
            } else if (status.intValue() == DownloadManager.STATE_NEED_CHECK) {
                float downloadProgress = downloadManager.getProgress(appId);
                setActionState(9, downloadProgress, true);
            } else if (status.intValue() == DownloadManager.STATE_CHECKING) {
                float downloadProgress = downloadManager.getProgress(appId);
                setActionState(10, downloadProgress, true);
            }
        }
    }

    /**
     * Draws the card for one state number. Steps guarded by isAnimate run only when the state
     * changed, because setActionState passes its change flag here. percent is a download fraction
     * that is multiplied by 100 for setProgress.
     */
    protected void applyState(int state, boolean isAnimate, float percent) {
        AppInfo appInfo = (AppInfo) getData();
        // The download record may be null; only case 1 reads it, and it checks for null first.
        DownloadInfo info = downloadManager.getDownloadInfo(appInfo.getAppId());
        switch (state) {
            case 0:
                setInfoVisible(true);
                setProgressVisible(false);
                setDescVisible(true);
                setSizeVisible(true);
                // Button type 2 on the follow data replaces the download label with the data's own
                // button text.
                if (((FollowsInfo)getData()).getButtonType() == 2)
                    setActionText(((FollowsInfo)getData()).getButtonText());
                else
                    setActionText(getAppContext().getString(R.string.download));
                if (isAnimate) {
                    setProgressAlwaysVisible(false);
                    resetProgressView();
                }
                setActionButtonType(0);
                setIdleState(true);
                break;

            case 1:
                setInfoVisible(false);
                setProgressVisible(true);
                setDescVisible(false);
                setSizeVisible(false);
                // Icon progress is read from DownloadManager while the bar uses percent; both are
                // the same fraction when updateStatus supplied it.
                float downloadingIconProgress = DownloadManager.getInstance(getActivity()).getProgress(((FollowsInfo)getData()).getAppId());
                SizeFormatter.format(appInfo.getSize());
                long downloadingSize = appInfo.getSize();
                setIconProgress(downloadingIconProgress);
                // E.g. percent 0.42 gives 42. While refreshing is true the second argument is
                // false.
                setProgress((int) (percent * 100f), refreshing ? false : true);
                setTotalSize(downloadingSize);
                // The second argument is the inverse of the change flag, so it is true only when
                // the state stays 1 between passes.
                setProgressFraction(percent, isAnimate ? false : true);
                if (info != null) {
                    setProgressText(info.getStatusText());
                }
                setProgressTextColor(getActivity().loadColor(R.color.item_content));
                setActionText(getAppContext().getString(R.string.pause));
                setActionButtonType(0);
                setSubTextColor(getActivity().loadColor(R.color.item_content));
                setIdleState(false);
                break;

            case 2:
                setInfoVisible(true);
                setSizeVisible(true);
                setProgressVisible(false);
                setDescVisible(true);
                setActionText(getActivity().getString(R.string.install));
                if (isAnimate) {
                    setProgressAlwaysVisible(false);
                    refreshing = true;
                }
                setActionButtonType(1);
                setIdleState(true);
                break;

            case 3:
                float otherIconProgress = DownloadManager.getInstance(getActivity()).getProgress(((FollowsInfo)getData()).getAppId());
                setIconProgress(otherIconProgress);
                setProgress(100, false);
                setActionText(getActivity().getString(R.string.installing));
                setProgressText("");
                setProgressTextColor(getActivity().loadColor(R.color.item_content));
                setInfoVisible(true);
                setProgressVisible(false);
                setDescVisible(true);
                setSizeVisible(true);
                if (isAnimate) {
                    refreshing = true;
                }
                setActionButtonType(1);
                setIdleState(true);
                break;

            case 4:
                setInfoVisible(true);
                setProgressVisible(false);
                setDescVisible(true);
                setSizeVisible(true);
                setActionText(getActivity().getString(R.string.open));
                if (isAnimate) {
                    setProgressAlwaysVisible(false);
                    refreshing = true;
                }
                setActionButtonType(2);
                setIdleState(true);
                break;

            case 5:
                setInfoVisible(true);
                setProgressVisible(false);
                setDescVisible(true);
                setSizeVisible(true);
                setActionText(getActivity().getString(R.string.update));
                if (isAnimate) {
                    refreshing = true;
                    setProgressAlwaysVisible(false);
                }
                setActionButtonType(0);
                setIdleState(true);
                break;

            case 6:
                setInfoVisible(false);
                setProgressVisible(true);
                setDescVisible(false);
                setSizeVisible(false);
                float pauseIconProgress = DownloadManager.getInstance(getActivity()).getProgress(((FollowsInfo)getData()).getAppId());
                setIconProgress(pauseIconProgress);
                setProgress((int) (percent * 100f),
                        refreshing ? false : true);
                setTotalSize(appInfo.getSize());
                setProgressFraction(percent, isAnimate ? false : true);
                // 隐藏下载中状态下相关标识
                hideDownloadingMarks();
                showPausedMarks();

                setProgressText(getActivity().getString(R.string.download_paused));
                setProgressTextColor(getActivity().loadColor(R.color.item_content));

                long appId = appInfo.getAppId();
                // A suspended task replaces the paused text with the suspended label. Otherwise a
                // download record with error code 9 shows the no-space label.
                if (AccountManager.getInstance(getActivity()).isTaskSuspended(appId)) {
                    setProgressText("");
                    setRightInfoText(getActivity().getString(R.string.suspended_task_txt));
                } else {
                    DownloadInfo downloadInfo = DownloadManager.getInstance(getActivity()).getDownloadInfo(appId);
                    // 9: not enough storage space
                    if (null != downloadInfo && downloadInfo.getErrorCode() == 9) {
                        setProgressText("");
                        setRightInfoText(getActivity().getString(R.string.no_space));
                    }
                }

                setPausedIconProgress(pauseIconProgress);
                // The secondary progress carries the paused fraction as well, e.g. 0.42 gives 42.
                setSecondaryProgress((int) (percent * 100f), false);

                setActionText(getAppContext().getString(R.string.resume));
                // Logs the visibility of the four progress views at error level on each paused
                // redraw.
                Logger.error("mDownloadProgress " + downloadProgressView.getVisibility()
                        + ", mDownloadedSize " + downloadedSizeView.getVisibility() + ", mProgressLay " + progressLayView.getVisibility()
                        + ", mTxtCenterProgressRightInfo " + centerProgressRightInfoView.getVisibility());
                setActionButtonType(1);
                setIdleState(false);
                break;

            case 7:
                setInfoVisible(false);
                setProgressVisible(true);
                setDescVisible(false);
                setSubTextColor(getActivity().loadColor(R.color.item_content));
                setActionText(getAppContext().getString(R.string.feature_waiting));
                long waitingSize = appInfo.getSize();

                float otherStateDownloadProgress = DownloadManager.getInstance(getActivity()).getProgress(((FollowsInfo)getData()).getAppId());
                SizeFormatter.format(appInfo.getSize());
                setIconProgress(otherStateDownloadProgress);
                setProgress((int) (percent * 100f), refreshing ? false : true);
                setTotalSize(waitingSize);
                setTotalSize(appInfo.getSize());
                setProgressFraction(percent, isAnimate ? false : true);
                // 隐藏下载中状态下相关标识
                hideDownloadingMarks();
                setProgressText("等待中");
                setProgressTextColor(getActivity().loadColor(R.color.item_content));
                setActionButtonType(0);
                setIdleState(false);
                break;

            case 8:
                setInfoVisible(false);
                setProgressVisible(true);
                setDescVisible(false);
                setSubTextColor(getActivity().loadColor(
                        R.color.item_content));
                setProgressText("下载失败");
                setProgressTextColor(getActivity().loadColor(R.color.red));
                setActionText(getAppContext().getString(R.string.retry));
                // In the failed state the progress views are updated and reset only on entry;
                // repeated failed passes update only the text and button.
                if (isAnimate) {
                    float errorIconProgress = DownloadManager.getInstance(getActivity()).getProgress(((FollowsInfo)getData()).getAppId());
                    setIconProgress(errorIconProgress);
                    setProgress((int) (percent * 100f), refreshing ? false : true);
                    setTotalSize(appInfo.getSize());
                    setProgressFraction(percent, true);
                    // 隐藏下载中状态下相关标识
                    hideDownloadingMarks();
                    resetProgressView();
                }
                setActionButtonType(0);
                setIdleState(false);
                break;

            case 9:
                setInfoVisible(false);
                setProgressVisible(true);
                setDescVisible(false);
                setSubTextColor(getActivity().loadColor(R.color.item_content));
                float installIconProgress = DownloadManager.getInstance(getActivity()).getProgress(((FollowsInfo)getData()).getAppId());
                setIconProgress(installIconProgress);
                // States 9, 10 and 13 read the bar's progress from DownloadManager and do not use
                // percent for it.
                setProgress((int) (downloadManager.getProgress(((FollowsInfo)getData()).getAppId())
                        * 100f), false);
                setProgressText("");
                setRightInfoText("空间不足");
                setProgressTextColor(getActivity().loadColor(R.color.item_content));
                setActionText(getAppContext().getString(R.string.wait_to_check));
                if (isAnimate) {
                    setProgressAlwaysVisible(false);
                }
                setActionButtonType(1);
                setIdleState(false);
                break;

            case 10:
                setTotalSize(appInfo.getSize());
                float pauseStateDownloadProgress = DownloadManager.getInstance(getActivity()).getProgress(((FollowsInfo)getData()).getAppId());
                setIconProgress(pauseStateDownloadProgress);
                setProgressFraction(percent, isAnimate ? false : true);

                float progress = downloadManager.getProgress(((FollowsInfo)getData()).getAppId());
                setProgress((int) (progress * 100f), false);
                setActionText(getActivity().getString(R.string.checking));
                setProgressText(getActivity().getString(R.string.checking));
                setProgressTextColor(getActivity().loadColor(R.color.item_content));
                setInfoVisible(false);
                setProgressVisible(true);
                setDescVisible(false);
                // 是否设置下载进度一直显示
                setProgressAlwaysVisible(true);
                setIdleState(false);
                setSubTextColor(getActivity().loadColor(R.color.item_content));
                // Button type -1 is set only here, during checking.
                setActionButtonType(-1);
                break;

            case 11:
                setInfoVisible(true);
                setProgressVisible(false);
                setDescVisible(true);
                setActionText(getAppContext().getString(R.string.open));
                if (isAnimate) {
                    setProgressAlwaysVisible(false);
                }
                setActionButtonType(2);
                setIdleState(true);
                break;

            case 12:
                setInfoVisible(true);
                setProgressVisible(false);
                setDescVisible(true);
                setActionText(getAppContext().getString(R.string.download));
                if (isAnimate) {
                    setProgressAlwaysVisible(false);
                }
                setActionButtonType(0);
                setIdleState(true);
                break;

            case 13:
                setActionText(getActivity().getString(R.string.retry));
                setProgressText(getActivity().getString(R.string.do_not_install));
                setProgressTextColor(getActivity().loadColor(R.color.red));

                setDescVisible(false);
                setProgressVisible(true);
                setSizeVisible(false);

                // Setting refreshing here also affects later passes: setProgress gets false until
                // refresh or init clears the flag.
                refreshing = true;
                // 是否设置下载进度一直显示
                setProgressAlwaysVisible(true);
                // Only this state recolours the progress bar, using the failure colour.
                setProgressColor(getActivity().loadColor(R.color.manage_download_fail));

                setTotalSize(appInfo.getSize());
                float waitingPauseErrorDownloadProgress = DownloadManager.getInstance(getActivity()).getProgress(((FollowsInfo)getData()).getAppId());
                setIconProgress(waitingPauseErrorDownloadProgress);
                setProgressFraction(percent, isAnimate ? false : true);

                float errorFileDownloadProgress = downloadManager.getProgress(((FollowsInfo)getData()).getAppId());
                setProgress((int) (errorFileDownloadProgress * 100f), false);
                setActionButtonType(0);
                setIdleState(false);
                setSubTextColor(getActivity().loadColor(R.color.item_content));
                break;

            default:
                // An unknown number resets the stored state, so the next valid state counts as a
                // change.
                actionState = -1;
                Logger.error("Undefined state " + state);
                break;
        }
    }
    /**
     * icon must be non-null. A string equal to the item's icon URL loads through getIconDrawable.
     * Any other string is looked up in the file cache by its hashCode and fetched when the cache
     * has no file.
     */
    @Override
    public Drawable loadIcon(Object icon) {
        Drawable dr = null;
        if(icon.equals(getItemName())) {
            dr = getIconDrawable(getItemName(), ImageLoader.ImageSource.ICON_ITEM_IMAGELOAD);
        } else {
            String hashUrl = String.valueOf(icon.hashCode());
            dr = decodeIconFile(hashUrl);
            if (dr == null) {
                dr = ImageLoader.fetchIcon(getActivity(), hashUrl, (String) icon,
                        false, ImageLoader.ImageSource.ICON_ITEM_IMAGELOAD);
            }
        }
        return dr;
    }

    /**
     * Returns null when the cache has no path or file for the key, or when decoding fails.
     */
    private Drawable decodeIconFile(String hashUrl) {
        Drawable dr = null;

        String path = FileUtils.getCachePath(getActivity(), hashUrl);
        if (path != null && FileUtils.exists(path)) {
            Bitmap temp = null;
            try {
                temp = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
                Logger.error(e);
            }

            if (temp != null) {
                dr = new BitmapDrawable(getActivity().getResources(),
                        temp);
            }
        }
        return dr;
    }

    @Override
    public RotateButton createExpandButton() {
        RotateButton rotateButton = new RotateButton(getActivity());
        rotateButton.setImageResource(R.drawable.arrow_up);
        rotateButton.setIsUpArrow(false);
        return rotateButton;
    }
}
