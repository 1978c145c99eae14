/*
 * Shows a tabbed page of area lists for one app, with a bottom bar that drives that app's
 * download, install, open, update and activation-code claim. loadPageData fetches each page's
 * items into items1, items2 or items5 by list type, and createPageView wraps the same list in an
 * adapter; both use the same tabMode and tabTypes mapping. DownloadManager and AppManager
 * callbacks all lead to refreshStateOnUi, which on the UI thread reads the download state and lets
 * refreshButtons redraw the bar. onCreateViews must build the bar before any refresh runs, because
 * resetButtons and refreshButtons use its views without checking for null. onClick and the dialogs
 * send user actions back into DownloadManager or into the background claim in obtainActivateCode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AreaItemInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.AreaListWebPageActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.NewAreaListActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.priravan.market.ui.widget.MarketProgressBar;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tab pages of area lists with a download bar at the bottom.
 */
public class AreaListFragment extends BaseTabFragment
        implements PreferenceManager.OnActivityResultListener, View.OnClickListener, AppManager.PackageListener,
        AppManager.AppManagerListener, AppManager.AppStateListener, DownloadManager.DownloadStateListener, DownloadManager.DownloadProgressListener,
        DownloadManager.DownloadListener {

    /**
     * List type (1, 2 or 5) that loadPageData requests and createPageView shows when hideTab is
     * set and tabs are not used.
     */
    private int pageType;
    /**
     * Chooses the list types for the two pages when there are exactly two tabs: mode 3 gives types
     * 2 then 1, mode 5 gives 5 then 1, and mode 6 gives 5 then 2.
     */
    private int tabMode;
    /**
     * Inflated in onCreateViews, and every button and text field below is looked up inside it, so
     * none of them exists before that call.
     */
    private View bottomBar;
    /**
     * Holds the action buttons. On every state path refreshButtons shows either this layout or
     * progressLayout and hides the other.
     */
    private RelativeLayout optionLayout;
    /**
     * Holds progressBar and cancelButton. It is visible only while the download state is waiting,
     * downloading or paused.
     */
    private RelativeLayout progressLayout;
    /**
     * Built in code in onCreateViews rather than taken from the layout. It is then added to the
     * bar's progress_layout and tapped to pause or resume.
     */
    private MarketProgressBar progressBar;
    private View btnDownload;
    private ImageView imgDownload;
    private TextView txtDownload;
    private View btnInstall;
    private View imgInstall;
    private TextView txtInstall;
    private View btnUpdate;
    private ImageView imgUpdate;
    private TextView txtUpdate;
    private View btnOpen;
    private View imgOpen;
    private TextView txtOpen;
    /**
     * Disabled indicator that shows an update is not available. It gets no click listener.
     */
    private View btnNoUpdate;
    /**
     * Shown only in the downloaded state while DownloadManager reports the install as running, and
     * then it replaces the install and open buttons.
     */
    private View btnInstalling;
    /**
     * Shown in the need-check state, and a tap on it calls DownloadManager.validate for this app.
     */
    private View btnToValidate;
    /**
     * Shown only in the checking state.
     */
    private TextView txtValidating;
    private View btnShare;
    private ImageButton cancelButton;

    private MarketListView listView;
    /**
     * Last state that refreshButtons acted on, after an installed state whose package is missing
     * has been turned into downloaded. onPageChanged replays this value instead of asking
     * DownloadManager again.
     */
    private Integer downloadState;
    /**
     * String resource ids of the tab titles. The length sets the page count and, at 2 or 3, picks
     * the page-to-list mapping in loadPageData and createPageView.
     */
    private int[] tabTypes = {};
    /**
     * Replaced on each createPageView call, so this field and listView always refer to the page
     * built most recently.
     */
    private RelativeLayout listContainer;
    /**
     * Enables or disables btnOpen. Starts true and changes only in refreshGrabState, and only
     * while the package is installed.
     */
    private boolean canGrab = true;
    /**
     * Guard for obtainActivateCode. getAndSet(true) lets only one claim request run at a time, and
     * the worker sets it back to false when it ends.
     */
    private AtomicBoolean obtaining = new AtomicBoolean(false);
    /**
     * Last package reported by onPackageInstalled for this app, used to skip repeat callbacks for
     * the same name and versionCode. onPackageRemoved clears it.
     */
    private PackageInfo installedPackage;
    /**
     * The three lists collect successful results of requestAreaList for list types 5, 1 and 2. The
     * adapters get these same list objects, and a repeated successful request appends to the list
     * again rather than replacing it.
     */
    List<AreaItemInfo> items5=new ArrayList<>();
    List<AreaItemInfo> items1=new ArrayList<>();
    List<AreaItemInfo> items2=new ArrayList<>();
    /**
     * Read once from Analytics at construction. obtainActivateCode extends it with a suffix as the
     * claim request's path.
     */
    private String path=Analytics.getPath();

    /**
     * Only stores the tab configuration. Views are built later in onCreateViews and pages in
     * createPageView.
     */
    public AreaListFragment(MarketBaseActivity activity, boolean needShowBackView,
                            boolean needShowBottomView, int pageType, int tabMode, int[] tabTypes) {
        super(activity, needShowBackView, needShowBottomView);
        this.pageType = pageType;
        this.tabTypes = tabTypes;
        this.tabMode = tabMode;
    }



    /**
     * Subscribes this fragment to three DownloadManager and three AppManager listener types. Each
     * cast picks the addListener overload for one interface, so a cast left out would register
     * under a different type or not compile.
     */
    public void registerListeners() {
        DownloadManager.getInstance(getActivity()).addListener((DownloadManager.DownloadStateListener) this);
        AppManager.getInstance(getActivity()).addListener((AppManager.AppManagerListener) this);
        AppManager.getInstance(getActivity()).addListener((AppManager.AppStateListener) this);
        AppManager.getInstance(getActivity()).addListener((AppManager.PackageListener) this);
        DownloadManager.getInstance(getActivity()).addListener((DownloadManager.DownloadListener) this);
        DownloadManager.getInstance(hostActivity).addListener((DownloadManager.DownloadProgressListener) this);
    }
    @Override
    protected void onPrepare() {
        super.onPrepare();
    }
    @Override
    protected void onCreateViews() {
        // super.onCreateViews runs first, and the bar is removed and inflated again here, so
        // calling this more than once leaves a single bar.
        super.onCreateViews();
        // 移除底部条
        removeView(bottomBar);
        // 初始化底部条
        bottomBar = hostActivity.inflate(R.layout.app_detail_introduction_bottom);
        // The bar's height is navi_bar_height, the same value createPageView uses as the list
        // container's bottom padding, so the last list row is not hidden under the bar.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getDimensionPixelSize(
                R.dimen.navi_bar_height));
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomBar, params1);
        // When the setting is off, the bar is still inflated but hidden, so later refreshButtons
        // calls still find every view.
        if (!getActivity().settings.isBottomBarEnabled()) {
            bottomBar.setVisibility(View.GONE);
        }

        optionLayout = (RelativeLayout) bottomBar
                .findViewById(R.id.relative_option_layout);
        progressLayout = (RelativeLayout) bottomBar
                .findViewById(R.id.relative_progress_layout);
        // Both layouts consume all touches, so taps on empty parts of the bar do not reach the
        // list beneath it.
        blockTouch(optionLayout);
        blockTouch(progressLayout);
        // download button
        btnDownload = bottomBar.findViewById(R.id.btn_download);
        btnDownload.setBackgroundDrawable(hostActivity
                .getDrawableRes(R.drawable.btn_download_details_infor));
        btnDownload.setOnClickListener(this);
        imgDownload = (ImageView) btnDownload.findViewById(R.id.img_download);
        txtDownload = (TextView) btnDownload.findViewById(R.id.txt_download);
        // install button
        btnInstall = bottomBar.findViewById(R.id.btn_install);
        btnInstall.setBackgroundDrawable(hostActivity
                .getDrawableRes(R.drawable.btn_download_comment_yellow));
        btnInstall.setOnClickListener(this);
        imgInstall = btnInstall.findViewById(R.id.img_install);
        txtInstall = (TextView) btnInstall.findViewById(R.id.txt_install);
        // update button
        btnUpdate = bottomBar.findViewById(R.id.btn_update);
        btnUpdate.setBackgroundDrawable(hostActivity
                .getDrawableRes(R.drawable.btn_download_comment_yellow));
        btnUpdate.setOnClickListener(this);
        imgUpdate = (ImageView) btnUpdate.findViewById(R.id.img_update);
        txtUpdate = (TextView) btnUpdate.findViewById(R.id.txt_update);
        txtUpdate.setTextColor(getResources().getColor(R.color.open_btn_txt));
        // open button
        btnOpen = bottomBar.findViewById(R.id.btn_open);
        btnOpen.setBackgroundDrawable(hostActivity
                .getDrawableRes(R.drawable.btn_download_comment_yellow));
        btnOpen.setOnClickListener(this);
        imgOpen = btnOpen.findViewById(R.id.img_open);
        txtOpen = (TextView) btnOpen.findViewById(R.id.txt_open);

        btnNoUpdate = bottomBar.findViewById(R.id.btn_no_update);
        btnNoUpdate.setBackgroundDrawable(hostActivity
                .getDrawableRes(R.drawable.btn_download_details_infor));
        // Only shows a state, so it is disabled and has no listener. Note that resetButtons
        // enables it again on each refresh.
        btnNoUpdate.setEnabled(false);

        btnInstalling = bottomBar.findViewById(R.id.btn_installing);
        btnInstalling.setBackgroundDrawable(hostActivity
                .getDrawableRes(R.drawable.btn_download_details_infor));
        btnInstalling.setEnabled(false);
        // onClick has no case for btn_installing, so a click on this view falls through to the
        // default branch and does nothing.
        btnInstalling.setOnClickListener(this);

        btnToValidate = bottomBar.findViewById(R.id.btn_to_validate);
        btnToValidate.setBackgroundDrawable(hostActivity
                .getDrawableRes(R.drawable.btn_download_details_infor));
        btnToValidate.setOnClickListener(this);

        txtValidating = (TextView) bottomBar.findViewById(R.id.btn_validating);
        txtValidating.setBackgroundDrawable(hostActivity
                .getDrawableRes(R.drawable.bg_intro_progress));
        // cancel button
        cancelButton = (ImageButton) bottomBar.findViewById(R.id.btn_cancel);
        // A tap asks for confirmation through showCancelDownloadDialog before any download is
        // cancelled.
        cancelButton.setOnClickListener(this);
        getActivity().updateBottomBar();
        // share button
        btnShare = bottomBar.findViewById(R.id.share_btn);
        btnShare.setOnClickListener(this);

        RelativeLayout progressParent = (RelativeLayout) bottomBar
                .findViewById(R.id.progress_layout);
        // The bar is set to zero progress at once, before its drawables are set, so it never shows
        // progress left over from another app.
        progressBar = new MarketProgressBar(hostActivity, true);
        resetProgressBar();
        progressBar.setProgressBackgroundResource(R.drawable.bg_gray_progress);
        progressBar.setInitialProgressResource(R.drawable.bg_init_progress);
        progressBar.setProgressResource(R.drawable.bg_second_progress);
        progressBar.setProgressTextSize(getActivity().getDimensionPixelSize(
                R.dimen.general_rule_f_2));
        progressBar.setProgressTextColor(getActivity().loadColor(
                R.color.bt_text));
        // progress bar
        progressBar.setOnClickListener(new View.OnClickListener() {
            // Toggles the download. A paused download resumes through startDownloadWithCallback
            // and an active one pauses. When no download record exists (null state) or the state
            // is anything else, the tap is ignored.
            @Override
            public void onClick(View arg0) {
                long appId = getAppInfo().getAppId();
                Integer state = DownloadManager.getInstance(hostActivity).getDownloadState(appId);
                if (state == null) {
                    return;
                }
                if (state.intValue() == DownloadManager.STATE_PAUSED) {
                    startDownloadWithCallback();
                } else if (state.intValue() == DownloadManager.STATE_DOWNLOADING) {
                    pauseDownload();
                }
            }
        });
        progressParent.addView(progressBar, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registers the progress listener here as well, so progress updates arrive even without
        // registerListeners. The refresh that follows paints the bar once from the current state
        // with initProgress false.
        DownloadManager.getInstance(hostActivity).addListener((DownloadManager.DownloadProgressListener) this);

        // refresh the state once
        refreshStateOnUi(false);
    }
    /**
     * When a page change is not a zoom-in, the cached downloadState is drawn again with
     * initProgress true and the download label is fixed up, with no new query to DownloadManager.
     */
    @Override
    public void onPageChanged(int position, boolean isZoomIn) {
        super.onPageChanged(position, isZoomIn);
        if (!isZoomIn) {
            refreshButtons(downloadState, true);
            updateDownloadText();
        }
    }
    @Override
    protected void onRelease() {
        super.onRelease();
    }

    /**
     * Hides and enables every action view in optionLayout except btnInstalling, which each state
     * path in refreshButtons sets itself. Because refreshButtons calls this first, each path only
     * has to show the views it needs.
     */
    private void resetButtons() {
        btnDownload.setEnabled(true);
        btnDownload.setVisibility(View.GONE);
        btnInstall.setEnabled(true);
        btnInstall.setVisibility(View.GONE);
        btnOpen.setEnabled(true);
        btnOpen.setVisibility(View.GONE);
        btnUpdate.setEnabled(true);
        btnUpdate.setVisibility(View.GONE);
        btnNoUpdate.setEnabled(true);
        btnNoUpdate.setVisibility(View.GONE);
        txtValidating.setVisibility(View.GONE);
        txtValidating.setEnabled(true);
        btnToValidate.setVisibility(View.GONE);
        btnToValidate.setEnabled(true);
    }
    /**
     * Compares the calling thread id with the activity's UI thread id. On the UI thread the
     * refresh runs at once; otherwise it is posted. The posted task checks getAppInfo and
     * getActivity again, because either may be gone when the task finally runs.
     */
    protected void refreshStateOnUi(final boolean initProgress) {
        if (android.os.Process.myTid() == getActivity().getUiThreadId()) {
            refreshState(initProgress);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (getAppInfo() != null && getActivity() != null) {
                        refreshState(initProgress);
                    }
                }
            });
        }
    }

    /**
     * Reads the current state by app id and passes it to refreshButtons, which stores it in the
     * field. The local variable hides that field, so the field changes only inside refreshButtons.
     */
    private void refreshState(boolean initProgress) {
        long appId = getAppInfo().getAppId();
        Integer downloadState = DownloadManager.getInstance(getActivity()).getDownloadState(appId);
        Logger.debug(">>>> refreshState initProgress:" + initProgress
                + " downloadState:" + downloadState + " appId:" + appId);

        refreshButtons(downloadState, initProgress);
        updateDownloadText();
    }

    /**
     * Skipped in new-game-test mode, so the label refreshButtons chose for that mode stays. For
     * app types 2, 3 and 4 it sets the plain download label and icon, and other types keep
     * whatever text refreshButtons set.
     */
    public void updateDownloadText() {
        if (!getActivity().isNewGameTest()) {
            switch (getAppInfo().getAppType()) {
                case 2:
                case 3:
                case 4:
                    txtDownload.setText(getActivity().getString(
                            R.string.download));
                    imgDownload.setImageResource(R.drawable.ic_down_icon);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the bottom bar from a download state (null means no record) and from AppManager's
     * installed check. It stops early when there is no app info or the activity is finishing, then
     * resets all buttons and takes one path per state, so each path must set every view that it
     * shows.
     */
    private void refreshButtons(Integer downloadState, boolean initProgress) {
        if (getAppInfo() == null) {
            return;
        }

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        String pkgName = getAppInfo().getPackageName();
        if (pkgName == null || !pkgName.equals(getAppInfo().getPackageName())) {
            return;
        }
        Logger.debug("====detail downloadState = " + downloadState + "=====");
        resetButtons();
        AppManager appManager = AppManager.getInstance(getActivity());
        DownloadManager downloadManager = DownloadManager
                .getInstance(getActivity());
        boolean isInstalled = appManager.isInstalled(pkgName);
        // A record that says installed while AppManager says the package is absent, for example
        // after the user uninstalled it, is treated as downloaded so that the install button comes
        // back.
        if (downloadState != null
                && downloadState.intValue() == DownloadManager.STATE_INSTALLED
                && !isInstalled) {
            downloadState = DownloadManager.STATE_DOWNLOADED;
        }
        this.downloadState = downloadState;
        // No download record: an installed app gets open, update or no-update, and an app that is
        // not installed gets the download button.
        if (downloadState == null) {
            if (isInstalled) {
                optionLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                btnInstalling.setVisibility(View.GONE);

                // When the listed app is the host app itself, only update or no-update is offered,
                // never open.
                if (getActivity().getPackageName().equals(getAppInfo().getPackageName())) {
                    btnUpdate.setVisibility(View.VISIBLE);
                    imgUpdate.setVisibility(View.VISIBLE);
                    txtUpdate.setText(R.string.update);

                    if (!appManager.hasUpdate(pkgName, getAppInfo().getVersionCode())) {
                        btnUpdate.setVisibility(View.GONE);
                        btnNoUpdate.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnOpen.setVisibility(View.VISIBLE);
                    // The open label depends on the mode. In gift test with an activation code it
                    // becomes use-code, in new game test it becomes claim-code, and otherwise it
                    // is the normal open label with its icon.
                    if (getActivity().isGiftTest()
                            && getActivity().hasActivateCode()) {
                        imgOpen.setVisibility(View.GONE);
                        txtOpen.setText(R.string.grab_code_use);
                    } else if (getActivity().isNewGameTest()) {
                        imgOpen.setVisibility(View.GONE);
                        txtOpen.setText(R.string.grab_inner_activate_code);
                    } else {
                        imgOpen.setVisibility(View.VISIBLE);
                        txtOpen.setText(getActivity().getString(R.string.open));
                    }

                    if (!canGrab) {
                        btnOpen.setEnabled(false);
                    } else {
                        btnOpen.setEnabled(true);
                    }

                    // When an update exists for the listed versionCode, the update button replaces
                    // open.
                    if (appManager.hasUpdate(pkgName,
                            getAppInfo().getVersionCode())) {
                        btnUpdate.setVisibility(View.VISIBLE);
                        if (getActivity().isNewGameTest()) {
                            imgUpdate.setVisibility(View.GONE);
                            txtUpdate
                                    .setText(R.string.grab_inner_activate_code);
                        } else {
                            imgUpdate.setVisibility(View.VISIBLE);
                            txtUpdate.setText(R.string.update);
                        }

                        btnOpen.setVisibility(View.GONE);
                        btnDownload.setVisibility(View.GONE);
                    }
                }
            } else {
                optionLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);

                btnDownload.setVisibility(View.VISIBLE);
                imgDownload.setVisibility(View.VISIBLE);
                // A gift test with a code already held shows use-code without an icon. The last
                // two branches set the same icon and label.
                if (getActivity().hasActivateCode() && getActivity().isGiftTest()) {
                    imgDownload.setVisibility(View.GONE);
                    txtDownload.setText(R.string.grab_code_use);
                } else if (getActivity().isNewGameTest()) {
                    imgDownload.setImageResource(R.drawable.ic_down_icon);
                    txtDownload
                            .setText(R.string.down_and_obtain_activate_code);
                } else if (getAppInfo().getAppType() != 2
                        && getAppInfo().getAppType() != 3) {
                    imgDownload.setImageResource(R.drawable.ic_down_icon);
                    txtDownload.setText(getActivity().getString(
                            R.string.download));
                } else {
                    imgDownload.setImageResource(R.drawable.ic_down_icon);
                    txtDownload.setText(getActivity().getString(
                            R.string.download));
                }
            }
        } else if (downloadState.intValue() == DownloadManager.STATE_WAITING) {
            // waiting
            optionLayout.setVisibility(View.GONE);
            // pending is true here, so updateProgressView shows waiting text over the bar. The bar
            // is reset only when the progress is still 0.
            progressLayout.setVisibility(View.VISIBLE);
            updateProgressView(initProgress, true);
        } else if (downloadState.intValue() == DownloadManager.STATE_DOWNLOADING) {
            // Draws the actual fraction of the download, with initProgress passed on as
            // updateProgressView's immediately argument.
            optionLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            updateProgressView(initProgress, false);
        } else if (downloadState.intValue() == DownloadManager.STATE_PAUSED) {
            // A paused download is drawn like an active one. The bar's tap handler is what tells
            // them apart and resumes the download.
            optionLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            updateProgressView(initProgress, false);
        } else if (downloadState.intValue() == DownloadManager.STATE_CHECKING) {
            // Verification is running: the bar shows only the validating text, with every action
            // button hidden.
            optionLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            txtValidating.setVisibility(View.VISIBLE);
            btnDownload.setVisibility(View.GONE);
            btnInstall.setVisibility(View.GONE);
            btnOpen.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
            btnNoUpdate.setVisibility(View.GONE);
        } else if (downloadState.intValue() == DownloadManager.STATE_NEED_CHECK) {
            // Verification is needed: the bar is zeroed and the validate button is offered in
            // place of the usual actions.
            resetProgressBar();
            optionLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            btnDownload.setVisibility(View.GONE);
            txtValidating.setVisibility(View.GONE);
            btnToValidate.setVisibility(View.VISIBLE);
            btnInstall.setVisibility(View.GONE);
            btnOpen.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
            btnNoUpdate.setVisibility(View.GONE);
        } else if (downloadState.intValue() == DownloadManager.STATE_DOWNLOADED) {
            // The file is downloaded. Install is offered whether or not the package is present,
            // with the claim-code label in new game test. For the host app itself the label is
            // always the plain install text.
            resetProgressBar();
            optionLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            txtValidating.setVisibility(View.GONE);
            btnToValidate.setVisibility(View.GONE);
            if (isInstalled) {
                btnInstall.setVisibility(View.VISIBLE);
                if (getActivity().isNewGameTest()) {
                    imgInstall.setVisibility(View.GONE);
                    txtInstall.setText(getActivity().getString(
                            R.string.install_and_obtain_activate_code));
                } else {
                    imgInstall.setVisibility(View.VISIBLE);
                    txtInstall.setText(getActivity().getString(
                            R.string.install));
                }

                if (getActivity().getPackageName()
                        .equals(getAppInfo().getPackageName())) {
                    btnInstall.setVisibility(View.VISIBLE);
                    imgInstall.setVisibility(View.VISIBLE);
                    txtInstall.setText(getActivity().getString(
                            R.string.install));
                } else {
                    if (!canGrab) {
                        btnOpen.setEnabled(false);
                    } else {
                        btnOpen.setEnabled(true);
                    }
                }
            } else {
                btnInstall.setVisibility(View.VISIBLE);
                if (getActivity().isNewGameTest()) {
                    imgInstall.setVisibility(View.GONE);
                    txtInstall.setText(getActivity().getString(
                            R.string.install_and_obtain_activate_code));
                } else {
                    imgInstall.setVisibility(View.VISIBLE);
                    txtInstall.setText(getActivity().getString(
                            R.string.install));
                }
            }

            // An install that is running overrides all of the above: install and open are hidden
            // and the disabled installing view is shown.
            if (downloadManager.isInstalling(getAppInfo().getAppId())) {
                btnInstall.setVisibility(View.GONE);
                btnOpen.setVisibility(View.GONE);
                btnInstalling.setVisibility(View.VISIBLE);
            } else {
                btnInstalling.setVisibility(View.GONE);
            }
        } else if (downloadState.intValue() == DownloadManager.STATE_INSTALLED) {
            // Reached only when the package really is installed, because the mapping above turns
            // the other case into downloaded. The choice between update and open follows the same
            // rules as the no-record installed path.
            optionLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            txtValidating.setVisibility(View.GONE);
            btnToValidate.setVisibility(View.GONE);
            btnInstalling.setVisibility(View.GONE);

            if (getActivity().getPackageName().equals(getAppInfo().getPackageName())) {
                btnUpdate.setVisibility(View.VISIBLE);
                imgUpdate.setVisibility(View.VISIBLE);
                txtUpdate.setText(R.string.update);
                if (!appManager.hasUpdate(pkgName,
                        getAppInfo().getVersionCode())) {
                    btnNoUpdate.setVisibility(View.VISIBLE);
                    btnUpdate.setVisibility(View.GONE);
                }
            } else {
                btnOpen.setVisibility(View.VISIBLE);

                if (getActivity().isGiftTest()
                        && getActivity().hasActivateCode()) {
                    imgOpen.setVisibility(View.GONE);
                    txtOpen.setText(getActivity().getString(
                            R.string.grab_code_use));
                } else if (getActivity().isNewGameTest()) {
                    imgOpen.setVisibility(View.GONE);
                    txtOpen.setText(getActivity().getString(
                            R.string.grab_inner_activate_code));
                } else {
                    imgOpen.setVisibility(View.VISIBLE);
                    txtOpen.setText(getActivity().getString(
                            R.string.open));
                }

                if (!canGrab) {
                    btnOpen.setEnabled(false);
                } else {
                    btnOpen.setEnabled(true);
                }

                if (appManager.hasUpdate(pkgName,
                        getAppInfo().getVersionCode())) {
                    btnUpdate.setVisibility(View.VISIBLE);
                    imgUpdate.setVisibility(View.VISIBLE);
                    txtUpdate.setText(R.string.update);
                    btnOpen.setVisibility(View.GONE);
                }
            }
        } else if (downloadState.intValue() == DownloadManager.STATE_FAILED
                || downloadState.intValue() == DownloadManager.STATE_FILE_ERROR) {
            // After a failed download or a file error, the bar is zeroed. An installed app is
            // treated like the no-record installed path, and otherwise the download button is
            // offered again.
            resetProgressBar();
            if (isInstalled) {
                optionLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                txtValidating.setVisibility(View.GONE);
                btnToValidate.setVisibility(View.GONE);

                if (getActivity().getPackageName()
                        .equals(getAppInfo().getPackageName())) {
                    btnUpdate.setVisibility(View.VISIBLE);
                    imgUpdate.setVisibility(View.VISIBLE);
                    txtUpdate.setText(R.string.update);
                    if (!appManager.hasUpdate(pkgName,
                            getAppInfo().getVersionCode())) {
                        btnUpdate.setVisibility(View.GONE);
                        btnNoUpdate.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnOpen.setVisibility(View.VISIBLE);

                    if (getActivity().isGiftTest()
                            && getActivity().hasActivateCode()) {
                        imgOpen.setVisibility(View.GONE);
                        txtOpen.setText(getActivity().getString(
                                R.string.grab_code_use));
                    } else if (getActivity().isNewGameTest()
                            ) {
                        imgOpen.setVisibility(View.GONE);
                        txtOpen.setText(getActivity().getString(
                                R.string.grab_inner_activate_code));
                    } else {
                        imgOpen.setVisibility(View.VISIBLE);
                        txtOpen.setText(getActivity().getString(
                                R.string.open));
                    }

                    if (!canGrab) {
                        btnOpen.setEnabled(false);
                    } else {
                        btnOpen.setEnabled(true);
                    }

                    if (appManager.hasUpdate(pkgName,
                            getAppInfo().getVersionCode())) {
                        btnUpdate.setVisibility(View.VISIBLE);
                        if (getActivity().isNewGameTest()) {
                            imgUpdate.setVisibility(View.GONE);
                            txtUpdate
                                    .setText(R.string.grab_inner_activate_code);
                        } else {
                            imgUpdate.setVisibility(View.VISIBLE);
                            txtUpdate.setText(R.string.update);
                        }

                        btnOpen.setVisibility(View.GONE);
                    }
                }
            } else {
                optionLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);

                btnDownload.setVisibility(View.VISIBLE);
                txtValidating.setVisibility(View.GONE);
                btnToValidate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returning true from onTouch consumes every touch event on the layout and its empty area.
     */
    private void blockTouch(ViewGroup layout) {
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Sets both the main and the initial progress to 0 and applies the default drawables again, so
     * no segment from an earlier download stays visible.
     */
    public void resetProgressBar() {
        progressBar.setProgress(0);
        progressBar.setInitialProgress(0);
        progressBar.setProgressBackgroundResource(R.drawable.bg_gray_progress);
        progressBar.setProgressResource(R.drawable.bg_second_progress);
    }
    // 更新进度
    private void updateProgressFromState() {
        // DownloadManager's initial progress for this app decides whether the bar draws an initial
        // segment. For example, 0.4 turns the segment on at 0.4, and 0 or a negative value turns
        // it off.
        float progress = DownloadManager.getInstance(getActivity())
                .getInitialProgress(getAppInfo().getAppId());
        if (progress > 0f) {
            progressBar.setInitialProgressEnabled(true);
            progressBar.setInitialProgress(progress);
            progressBar.setProgressBackgroundResource(R.drawable.bg_gray_progress);
            progressBar.setProgressResource(R.drawable.bg_second_progress);
        } else {
            progressBar.setInitialProgressEnabled(false);
        }
    }

    /**
     * 更新进度条视图
     *
     * @param pending     是否是等待状态
     */
    private void updateProgressView(boolean immediately, boolean pending) {
        // Returns early when the bar has not been built or the host activity is finishing, so late
        // callbacks cannot draw on a dead bar.
        if ((progressBar == null) || (hostActivity == null) || hostActivity.isFinishing()) {
            return;
        }
        // In the waiting state a progress of 0 resets the bar before the waiting text is set,
        // while a non-zero fraction stays under the text. Otherwise the initial segment is
        // refreshed first, and the fraction is passed with !immediately as updateProgress's second
        // argument.
        float progress = DownloadManager.getInstance(getActivity())
                .getProgress(getAppInfo().getAppId());
        if (pending) {
            if (progress == 0f) {
                resetProgressBar();
            }
            progressBar.setCenterText(hostActivity.getResources()
                    .getText(R.string.waiting).toString());
        } else {
            updateProgressFromState();
            progressBar.updateProgress(progress, !immediately);
        }
    }

    /**
     * Resumes this app's download with the app's source in the request params. The start callback
     * here does nothing.
     */
    private void startDownloadWithCallback() {
        RequestParams params = new RequestParams();
        params.setSource(getAppInfo().getSource());

        DownloadManager.getInstance(getActivity()).resume(
                getActivity(), getAppInfo().getAppId(), new DownloadManager.DownloadCallback() {
                    @Override
                    public void onStart(long downloadId) {
                    }
                }, params);
    }

    private void pauseDownload() {
        DownloadManager.getInstance(getActivity()).pause(getAppInfo().getAppId());
    }

    /**
     * The app id is read again when OK is pressed, and the download is cancelled only if no
     * install is running by then. Cancel does nothing.
     */
    private void showCancelDownloadDialog() {
        if (getActivity() == null) {
            return;
        }
        getActivity().showConfirmDialog(null, R.string.dlg_msg_cancel_download,
                R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!DownloadManager.getInstance(getActivity())
                                .isInstalling(getAppInfo().getAppId())) {
                            DownloadManager.getInstance(getActivity()).cancelDownload(
                                    getAppInfo().getAppId());
                        }
                    }
                }, R.string.cancel, null);
    }

    /**
     * All three ui-node methods return 0.
     */
    @Override
    public long getRootUiNode() {
        return 0;
    }
    @Override
    public long getPageUiNode(int position) {
        return 0;
    }
    @Override
    public long getPageParentUiNode(int position) {
        return 0;
    }
    @Override
    public void onPageSelected(int position) {

    }
    /**
     * One page per entry in tabTypes.
     */
    @Override
    public int getPageCount() {
        return tabTypes.length;
    }

    /**
     * Each tabTypes entry is used as a string resource id for the title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return getActivity().getString(tabTypes[position]);
    }
    /**
     * getSoftId and getPackageName return fixed values, 0 and the empty string, which loadPageData
     * passes to every request.
     */
    public long getSoftId(){
        return 0;
    }
    public String getPackageName(){
        return "";
    }
    /**
     * Returns null in this class. refreshButtons and the task posted by refreshStateOnUi return
     * early when it is null.
     */
    public AppInfo getAppInfo(){
        return null;
    }
    /**
     * Casts hostActivity, so the host must be a NewAreaListActivity or this throws
     * ClassCastException.
     */
    @Override
    public NewAreaListActivity getActivity() {
        return (NewAreaListActivity) hostActivity;
    }
    /**
     * Updates canGrab only while the package is installed. When it is not installed, canGrab keeps
     * its last value.
     */
    protected void refreshGrabState() {
        if (AppManager.getInstance(getActivity()).isInstalled(
                getAppInfo().getPackageName())) {
            canGrab = AppManager.getInstance(getActivity()).canOpen(
                    getAppInfo().getPackageName());
        }
    }
    /**
     * Runs one request for the page and returns whether it counts as loaded. With hideTab,
     * pageType is requested. With two tabs, tabMode maps pages to types, for example mode 6 sends
     * page 1 to type 2. Any other tab count uses 5, 2 and 1 for pages 0 to 2. An unmatched page or
     * mode leaves success false.
     */
    @Override
    public boolean loadPageData(int pageIndex, View pageView) {
        boolean success = false;
        ArrayList<AreaItemInfo> adsInfos = new ArrayList<AreaItemInfo>();
        AreaListRequest request=new AreaListRequest(getActivity());
        if (hideTab) {
            success = requestAreaList(request, getSoftId(), getPackageName(), pageType, adsInfos );
        } else if (tabTypes.length == 2) {
            switch (pageIndex) {
                case 0:
                    if (tabMode == 3) {
                        success = requestAreaList(request, getSoftId(), getPackageName(), 2, adsInfos );
                    } else if (tabMode == 5) {
                        success = requestAreaList(request, getSoftId(), getPackageName(), 5, adsInfos );
                    }  else if (tabMode == 6) {
                        success = requestAreaList(request, getSoftId(), getPackageName(), 5, adsInfos );
                    }
                    break;
                case 1:
                    if (tabMode == 3) {
                        success = requestAreaList(request, getSoftId(), getPackageName(), 1, adsInfos );
                    } else if (tabMode == 5) {
                        success = requestAreaList(request, getSoftId(), getPackageName(), 1, adsInfos );
                    }  else if (tabMode == 6) {
                        success = requestAreaList(request, getSoftId(), getPackageName(), 2, adsInfos );
                    }
                    break;
                default:
                    break;

            }
        } else {
            switch (pageIndex) {
                case 0:
                    success = requestAreaList(request, getSoftId(), getPackageName(), 5, adsInfos );
                    break;
                case 1:
                    success = requestAreaList(request, getSoftId(), getPackageName(), 2, adsInfos );
                    break;
                case 2:
                    success = requestAreaList(request, getSoftId(), getPackageName(), 1, adsInfos );
                    break;
                default:
                    break;

            }
        }

        return success;
    }
    /**
     * Sets the path and, when app info exists, its extra, then runs the request and waits for its
     * status code. An OK result is appended to the list for type 1, 2 or 5 and other types are
     * dropped. Only a network error returns false, so any other failure still counts as a load
     * with no new items.
     */
    public boolean requestAreaList(AreaListRequest request, long appid, String packageName, int
            pageType, List<AreaItemInfo> adsInfos ) {
        boolean success = true;
        request.setPath(getPath());
        if(getAppInfo()!=null)
        {
            request.setParams((Object) getAppInfo().getExtra());
        }
        int code = request.setParams(Long.valueOf(appid), packageName, Integer.valueOf(pageType))
                .setOutput(adsInfos).execute(false);
        if (BaseRequest.STATUS_OK == code) {
            switch (pageType) {
                case 1:
                    items1.addAll(adsInfos);
                    break;
                case 2:
                    items2.addAll(adsInfos);
                    break;
                case 5:
                    items5.addAll(adsInfos);
                    break;
                default:
                    break;
            }
        } else if (BaseRequest.isNetworkError(code)) {
            success = false;
        }
        return success;
    }

    @Override
    protected boolean isAsyncLoad() {
        return true;
    }
    /**
     * Builds one page's list container. The page-to-list mapping must match loadPageData so that
     * each adapter shows the list its page filled. canGrab is refreshed first. The container is
     * padded by the bar height, and when tabs are shown but their count is neither 2 nor 3, no
     * adapter is set.
     */
    @Override
    public View createPageView(final int pageIndex) {
        // 刷新礼包状态信息
        refreshGrabState();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listContainer = new RelativeLayout(getActivity());
        listContainer.setLayoutParams(params);
        listContainer.setPadding(0, 0, 0, getActivity().getDimensionPixelSize(
                R.dimen.navi_bar_height));
        listView = new MarketListView(getActivity());
        listContainer.addView(listView);
        if (hideTab) {
            switch (pageType) {
                case 1: {
                    AreaListAdapter mAdapter = new AreaListAdapter(getActivity(), items1,
                            listView, 1, getAppInfo());
                    listView.setAdapter(mAdapter);
                    break;
                }
                case 2: {
                    AreaListAdapter mAdapter = new AreaListAdapter(getActivity(), items2,
                            listView, 2, getAppInfo());
                    listView.setAdapter(mAdapter);
                    break;
                }
                case 5: {
                    // The type-5 list uses GrabListAdapter, marked load-complete at once. Types 1
                    // and 2 use AreaListAdapter.
                    GrabListAdapter aAdapter = new GrabListAdapter(getActivity(), items5,
                            listView, 5, getAppInfo());
                    aAdapter.setLoadComplete(true);
                    listView.setAdapter(aAdapter);
                    break;
                }
                default:
                    break;
            }
        } else {
            if (tabTypes.length == 2) {
                switch (pageIndex) {
                    case 0:
                        if (tabMode == 3) {
                            AreaListAdapter mAdapter = new AreaListAdapter(getActivity(), items2,
                                    listView, 2, getAppInfo());
                            listView.setAdapter(mAdapter);
                        } else if (tabMode == 5) {
                            GrabListAdapter aAdapter = new GrabListAdapter(getActivity(), items5,
                                    listView, 5, getAppInfo());
                            aAdapter.setLoadComplete(true);
                            listView.setAdapter(aAdapter);
                        } else if (tabMode == 6) {
                            GrabListAdapter aAdapter = new GrabListAdapter(getActivity(), items5,
                                    listView, 5, getAppInfo());
                            aAdapter.setLoadComplete(true);
                            listView.setAdapter(aAdapter);
                        } else {
                            // Logs when tabMode is not 3, 5 or 6 with two tabs. The page is then
                            // returned without an adapter.
                            Logger.error("anzhi_error:走到这个分支说明tabInfo或者mHideTab有问题");
                        }
                        break;
                    case 1:
                        if (tabMode == 3) {
                            AreaListAdapter mAdapter = new AreaListAdapter(getActivity(), items1,
                                    listView, 1, getAppInfo());
                            listView.setAdapter(mAdapter);
                        } else if (tabMode == 5) {
                            AreaListAdapter mAdapter = new AreaListAdapter(getActivity(), items1,
                                    listView, 1, getAppInfo());
                            listView.setAdapter(mAdapter);
                        }  else if (tabMode == 6) {
                            AreaListAdapter mAdapter = new AreaListAdapter(getActivity(), items2,
                                    listView, 2, getAppInfo());
                            listView.setAdapter(mAdapter);
                        } else {
                            Logger.error("anzhi_error:走到这个分支说明tabInfo或者mHideTab有问题");
                        }
                        break;
                    default:
                        break;
                }
            } else if (tabTypes.length == 3) {
                switch (pageIndex) {
                    case 0: {
                        GrabListAdapter aAdapter = new GrabListAdapter(getActivity(), items5,
                                listView, 5, getAppInfo());
                        aAdapter.setLoadComplete(true);
                        listView.setAdapter(aAdapter);
                        break;
                    }
                    case 1: {
                        AreaListAdapter mAdapter = new AreaListAdapter(getActivity(), items2,
                                listView, 2, getAppInfo());
                        listView.setAdapter(mAdapter);
                        break;
                    }
                    case 2: {
                        AreaListAdapter mAdapter = new AreaListAdapter(getActivity(), items1,
                                listView, 1, getAppInfo());
                        listView.setAdapter(mAdapter);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return listContainer;
    }
    @Override
    public void onPageLoaded(int position) {

    }
    /**
     * Each bar button id goes to one action. Ids with no case, including btn_installing, do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        Analytics.getPath();
        switch (v.getId()) {
            case R.id.btn_download:
                // In gift test with a code, the download starts only once checkGrabState reports
                // the package installed. Otherwise that check shows its own toast or dialog and
                // the click ends.
                if (getActivity().hasActivateCode() && getActivity().isGiftTest()) {
                    boolean can = checkGrabState(getAppInfo(),
                            getActivity());
                    if (!can) {
                        return;
                    }
                }
                Analytics.onEvent(17891331L);
                startDownload(null);
                break;
            case R.id.btn_install:
                installApp();
                break;
            case R.id.btn_update:
                // 是否为新游戏内测版还是礼包内测版
                if (getActivity().isNewGameTest()) {
                    // In new game test the update button claims an activation code instead of
                    // downloading.
                    obtainActivateCode();
                } else {
                    Analytics.onEvent(17891332L);
                    startDownload(null);
                }
                break;
            case R.id.btn_open:
                // Open has three modes. Gift test with a code copies the code and shows the
                // success dialog, new game test claims a code, and otherwise the app is launched.
                if (getActivity().isGiftTest()
                        && getActivity().hasActivateCode()) {
                    copyToClipboard(getActivity(), getAppInfo()
                            .getActivateCode());
                    showObtainSuccessDialog();
                    break;
                } else if (getActivity().isNewGameTest()) {
                    obtainActivateCode();
                    break;
                } else {
                    Intent intent=getActivity().getIntent();
                    // Bundle.getInt and getLong return 0 when the extra is missing, so only an
                    // explicit -1 skips the ad report. The report runs on TaskExecutor while
                    // openApp goes ahead at once.
                    final int adsType = intent.getExtras().getInt(
                            "EXTRA_DATA_ADS_TYPE");
                    final long adsId = intent.getExtras().getLong(
                            "EXTRA_DATA_ADS_ID");
                    if (adsType != -1) {
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                AdStatsReporter reporter = new AdStatsReporter(getActivity());
                                reporter.setParams(Integer.valueOf(adsType),
                                        Long.valueOf(adsId), Long.valueOf(getAppInfo().getAppId()),
                                        getAppInfo().getPackageName());
                                reporter.execute();
                            }
                        });

                    }
                    openApp();
                }
                break;
            case R.id.btn_to_validate:
                DownloadManager.getInstance(getActivity()).validate(getAppInfo().getAppId());
                break;
            case R.id.share_btn:
                getActivity().share();
                break;
            case R.id.btn_cancel:
                showCancelDownloadDialog();
                break;
            default:
                break;
        }
    }
    /**
     * Returns true only when the package is installed. A null app returns false. For an app that
     * is not installed, it shows a toast or a dialog that matches the download state, then returns
     * false so the caller stops.
     */
    public boolean checkGrabState(final AppInfo mAppInfo,
                                  final MarketBaseActivity mContext) {
        boolean canNext;
        if (mAppInfo == null) {
            canNext = false;
        } else {
            String pName = mAppInfo.getPackageName();
            boolean isInstalled = AppManager.getInstance(mContext)
                    .isInstalled(pName);
            if (isInstalled) {
                canNext = true;
            } else {
                Integer downloadState = DownloadManager
                        .getInstance(mContext).getDownloadState(mAppInfo.getAppId());

                // A specialType of 1 swaps the dialog title and messages for the common variants.
                String titleStr = getActivity()
                        .getString(R.string.dlg_newserver_grab_title);
                if (mAppInfo.getSpecialType() == 1) {
                    titleStr = getActivity().getString(R.string.dlg_title_common);
                }
                // No record, a state of 0 or a paused download all go to the else branch, a
                // download-offer dialog. Its button text holds the formatted app size, and it uses
                // action 0.
                if (downloadState != null
                        && downloadState.intValue() != 0
                        && downloadState.intValue() != DownloadManager.STATE_PAUSED) {
                    switch (downloadState) {
                        case DownloadManager.STATE_DOWNLOADING:
                        case DownloadManager.STATE_WAITING:
                        case DownloadManager.STATE_FAILED:
                        case DownloadManager.STATE_NEED_CHECK:
                        case DownloadManager.STATE_CHECKING:
                            // A download in progress, waiting, failed or in verification gets a
                            // toast only, and no dialog.
                            mContext.showToast(
                                    mContext.getString(R.string.gift_toast_download),
                                    Toast.LENGTH_SHORT);
                            break;
                        case DownloadManager.STATE_DOWNLOADED:
                            // A finished download gets an install dialog, action 5. Installed,
                            // file-error and other states show nothing here.
                            buildActionDialog(
                                    titleStr,
                                    mAppInfo.getSpecialType() == 1 ? mContext
                                            .getString(R.string.new_server_grab_ok_dlg_not_installed)
                                            : mContext
                                            .getString(R.string.grab_dlg_obtain_downloaded),
                                    null, mContext.getString(R.string.install),
                                    5,
                                    mAppInfo, false, mContext).show();
                            break;
                        default:
                            break;
                    }
                } else {
                    String titleStr0 = String.format(mContext
                            .getResString(R.string.gift_downloaded), CacheConstants
                            .formatSize(mAppInfo.getSize()));
                    buildActionDialog(
                            titleStr,
                            mAppInfo.getSpecialType() == 1 ? mContext
                                    .getString(R.string.new_server_grab_ok_dlg_not_download)
                                    : mContext
                                    .getString(R.string.grab_dlg_obtain_download),
                            null, titleStr0, 0,
                            mAppInfo, false, mContext).show();
                }
                canNext = false;
            }
        }
        return canNext;
    }

    /**
     * Builds the confirm dialog that checkGrabState uses. An empty title falls back to
     * dialog_exit_title, and isExecuted false adds a cancel button. A non-empty msgCb replaces the
     * plain message with two stacked text views. The positive button runs the step chosen by
     * actionType.
     */
    private MarketDialog buildActionDialog(String title, String msg,
                                           String msgCb, String buttonTxt, final int actionType,
                                           final AppInfo mAppInfo, final boolean isExecuted,
                                           final MarketBaseActivity context) {

        if (StringUtils.isEmpty(title)) {
            title = context.getString(R.string.dialog_exit_title);
        }

        DialogBuilder.Builder builder = new DialogBuilder.Builder(context) {

            @Override
            protected int getStyle() {
                return -1;
            }
        };

        if (!isExecuted) {
            builder.showNegativeButton(true).setNegativeButton(context.getString(R.string.cancel));
        } else {
            builder.showNegativeButton(false);
        }

        if (StringUtils.isEmpty(msgCb)) {
            builder.setMessage(msg);
        } else {
            LinearLayout layoutalert = new LinearLayout(context);
            layoutalert.setOrientation(LinearLayout.VERTICAL);

            TextView tv_msg = new DialogTextView(context);
            tv_msg.setTextColor(context.loadColor(R.color.dlg_msg));
            tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getDimensionPixelSize(R.dimen.dlg_msg_title_size));
            tv_msg.setGravity(Gravity.CENTER_VERTICAL);
            tv_msg.setText(msg);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.bottomMargin = context.dip2px(11f);
            layoutalert.addView(tv_msg, params1);

            TextView tv_msg_cb = new DialogTextView(context);
            tv_msg_cb.setTextColor(context.loadColor(R.color.dlg_msg_cb));
            tv_msg_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getDimensionPixelSize(R.dimen.text_size_16_pt));
            tv_msg_cb.setGravity(Gravity.CENTER_VERTICAL);
            tv_msg_cb.setText(msgCb);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutalert.addView(tv_msg_cb, params2);
            builder.setView(layoutalert, params2);
        }

        return builder.setTitle(title).setPositiveListener(
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // actionType 0 starts a download, 3 resumes one, 5 installs, and 6
                        // launches the app and reports it. Any other value does nothing.
                        switch (actionType) {
                            case 0: {
                                Analytics.onEvent(17891331L);
                                startDownload(null);
                                break;
                            }
                            case 3: {
                                DownloadManager.getInstance(context)
                                        .resume(mAppInfo.getAppId());
                                break;
                            }
                            case 5: {
                                DownloadManager.getInstance(context)
                                        .install(mAppInfo.getAppId());
                                break;
                            }
                            case 6: {
                                // Launch and report happen only while isExecuted is false. The
                                // path is captured on the calling thread before the report runs on
                                // TaskExecutor.
                                if (!isExecuted) {
                                    context
                                            .launchApp(mAppInfo.getPackageName(), mAppInfo.getAppId());
                                    final String path3 = Analytics.getPath();
                                    TaskExecutor
                                            .execute(new Runnable() {

                                                @Override
                                                public void run() {
                                                    AdStatsReporter reporter = new AdStatsReporter(
                                                            getActivity());
                                                    reporter.setParams(
                                                            Integer.valueOf(7),
                                                            Long.valueOf(mAppInfo.getAppId()),
                                                            Long.valueOf(mAppInfo.getAppId()), mAppInfo
                                                                    .getPackageName());
                                                    reporter.setPath(path3);
                                                    reporter.execute();
                                                }
                                            });
                                }
                                break;
                            }
                            default:
                                break;

                        }
                    }
                }).setPositiveButton(buttonTxt).create();
    }

    /**
     * Starts this app's download with its source and cmtInfo. Once the download starts, the
     * callback redraws the initial segment so that a resumed part shows at once.
     */
    protected void startDownload(String cmtInfo) {
        RequestParams params = new RequestParams();
        params.setSource(getAppInfo().getSource());
        AppInfo appInfo = getAppInfo();
        DownloadManager.getInstance(getActivity()).startDownload(getActivity(),
                appInfo, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onStart(final long downloadId) {
                        updateProgressFromState();
                    }
                }, params, false, false, cmtInfo);
    }

    /**
     * Hands the downloaded file for this app to DownloadManager for install.
     */
    private void installApp() {
        DownloadManager.getInstance(getActivity()).install(getAppInfo().getAppId());
    }

    /**
     * Writes the text through the system clipboard service on the UI thread. When the service is
     * not available, the copy is skipped without any error.
     */
    public void copyToClipboard(final MarketBaseActivity activity, final String text) {
        getActivity().runOnUi(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);// 获得剪贴板管理器
                if (cm != null) {
                    cm.setText(text);
                }
            }
        });
    }

    /**
     * Shown after a code is copied. The title changes for specialType 1. A startState of 0 gives
     * an OK-only dialog. Any other startState gives a launch button that reports the ad, as
     * onClick does, and then opens the app.
     */
    private void showObtainSuccessDialog() {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUi(new Runnable() {
            @Override
            public void run() {
                DialogBuilder.Builder builder = new DialogBuilder.Builder(getActivity());
                builder.setTitle(R.string.gift_obtain_dlg_title_success);
                if (getAppInfo().getSpecialType() == 1) {
                    builder.setTitle(R.string.dlg_title_common);
                }
                builder.setNegativeListener(null);
                if (getAppInfo().getStartState() == 0) {
                    builder.setMessage(R.string.new_server_grab_ok_no_start);
                    builder.showNegativeButton(false);
                    builder.setPositiveButton(R.string.ok);
                    builder.setPositiveListener(null);
                } else {
                    builder.setMessage(R.string.new_server_dlg_installed);
                    builder.setPositiveButton(R.string.gift_use_dlg_btn_launcher);
                    builder.setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent=getActivity().getIntent();
                            final int adsType = intent.getExtras().getInt(
                                    "EXTRA_DATA_ADS_TYPE");
                            final long adsId = intent.getExtras().getLong(
                                    "EXTRA_DATA_ADS_ID");
                            if (adsType != -1) {
                                TaskExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdStatsReporter reporter = new AdStatsReporter(getActivity());
                                        reporter.setParams(Integer.valueOf(adsType),
                                                Long.valueOf(adsId), Long.valueOf(getAppInfo().getAppId()),
                                                getAppInfo().getPackageName());
                                        reporter.execute();
                                    }
                                });

                            }
                            openApp();
                        }
                    });
                }
                builder.create().show();
            }
        });
    }

    /**
     * Launches the app at once. For chargeType 3 it also checks the buy status on TaskExecutor
     * without waiting for it, and a non-zero status reloads the download tasks and cancels this
     * app's download.
     */
    private void openApp() {
        if (getActivity() == null) {
            return;
        }
        final AppInfo appInfo = getAppInfo();
        if (appInfo.getChargeType() == 3) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null
                            && AccountStore.getInstance(getActivity()).getBuyStatus(appInfo.getAppId()) != 0) {
                        DownloadManager
                                .getInstance(getActivity()).reloadTasks();
                        DownloadManager.getInstance(getActivity()).cancelDownload(
                                appInfo.getAppId());
                    }
                }
            });
        }
        getActivity().launchApp(appInfo.getPackageName(),
                appInfo.getAppId());
    }

    /**
     * Acts only in new game test. When the account reports logged in, it opens
     * AccountTransactionsActivity with request code 17, and onActivityResult calls this method
     * again on RESULT_OK. Otherwise one background claim runs, with obtaining blocking a second
     * claim until it ends.
     */
    public void obtainActivateCode() {
        if (getActivity().isNewGameTest()) {
            if (AccountManager.getInstance(getActivity()).isLogin()) {
                Intent intent = new Intent(getActivity(),
                        AccountTransactionsActivity.class);
                intent.putExtra("PAGE_TYPE", 11);
                getActivity().startActivityForResult(intent, 17);
            } else if (!obtaining.getAndSet(true)) {
                // The progress dialog is closed by closeDialog(2) at the end of the worker,
                // whatever result the request gets.
                getActivity().showProgressDialog("领取中");
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ObtainGiftRequest request = new ObtainGiftRequest(
                                getActivity());
                        // The request writes a result code into valuePointer and the code and
                        // message into the two builders. When it leaves valuePointer at -1, an OK
                        // response falls to the last branch and shows the server message.
                        AtomicInteger valuePointer = new AtomicInteger(-1);
                        StringBuilder text = new StringBuilder();
                        StringBuilder msg = new StringBuilder();
                        request.setPath(path+",17891351");
                        int responseCode = request.setParams(new Object[]{
                                getAppInfo().getGrabId()}).setOutput(valuePointer,
                                text, msg).execute();
                        if (responseCode == BaseRequest.STATUS_OK) {
                            // Result 0 is a new code. It is copied and the success dialog shown, a
                            // point is added, the app info is marked claimed, and the code is
                            // returned to the caller through setResult.
                            if (valuePointer.get() == 0) {
                                copyToClipboard(getActivity(), text.toString());
                                showObtainSuccessDialog();

                                AppStateManager.getInstance().addPoints(1);

                                getAppInfo().setObtainState(1);
                                getAppInfo().setActivateCode(text.toString());

                                Intent intent = new Intent();
                                intent.putExtra("EXTRA_OBTAIN_STATE", valuePointer.get());
                                intent.putExtra("EXTRA_ACTIVATE_CODE", text.toString());
                                getActivity().setResult(Activity.RESULT_OK, intent);
                            } else if (valuePointer.get() == 3) {
                                // Result 3 keeps the returned code like a success, but shows the
                                // already-claimed toast and adds no point.
                                getAppInfo().setObtainState(1);
                                getAppInfo().setActivateCode(text.toString());

                                Intent intent = new Intent();
                                intent.putExtra("EXTRA_OBTAIN_STATE", valuePointer.get());
                                intent.putExtra("EXTRA_ACTIVATE_CODE", text.toString());
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                // 已领取
                                getActivity().showToast(R.string.new_server_grab_repeat,
                                        Toast.LENGTH_SHORT);
                            } else if (valuePointer.get() == 1) {
                                // 内测码被抢完
                                String msg0 = msg.toString();
                                // Result 1 shows the server message or a fallback saying all beta
                                // codes are taken, and marks the claim as failed with -1.
                                getActivity().showToast(
                                        StringUtils.isEmpty(msg0) ? "内测码已被抢完"
                                                : msg0, Toast.LENGTH_SHORT);

                                getAppInfo().setObtainState(-1);
                            } else if (valuePointer.get() == 2) {
                                // Result 2 uses a fallback saying the code was deleted or expired
                                // when the server sends no message.
                                String msg0 = msg.toString();

                                getActivity().showToast(
                                        StringUtils.isEmpty(msg0) ? "内测码已被删除或已过期"
                                                : msg0, Toast.LENGTH_SHORT);

                                getAppInfo().setObtainState(-1);
                            } else {
                                // Any other result code shows the server message as it came, even
                                // when it is empty.
                                getActivity().showToast(msg.toString(), Toast.LENGTH_SHORT);
                                getAppInfo().setObtainState(-1);
                            }
                            // After any OK response, the bar is drawn on the UI thread as if there
                            // were no download record, so the open and update labels reflect the
                            // new claim state.
                            getActivity().runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    refreshButtons(null, false);
                                }
                            });
                        } else if (BaseRequest.isNetworkError(responseCode)) {
                            // A network error gets a retry toast. Other failed status codes show
                            // nothing.
                            getActivity().showToast("网络异常，请重试",
                                    Toast.LENGTH_SHORT);
                        }
                        // Reached after every response, so the dialog closes and obtaining resets
                        // unless the worker throws.
                        getActivity().closeDialog(2);
                        obtaining.set(false);
                    }
                });
            }
        }
    }

    /**
     * Request 5 with RESULT_OK is the only result reported as handled. Request 17 with RESULT_OK
     * runs the claim again but still returns false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isProcessed = false;
        if (requestCode == 5
                && resultCode == Activity.RESULT_OK) {
            isProcessed = true;
        }

        if (requestCode == 17
                && resultCode == Activity.RESULT_OK) {
            obtainActivateCode();
        }
        return isProcessed;
    }

    /**
     * The per-download state callback is left empty, so changes reach the bar through the id-array
     * overload and the other callbacks.
     */
    @Override
    public void onDownloadStateChanged(int state, DownloadInfo downloadInfo, boolean localChangesOnly) {

    }

    @Override
    public void onDownloadInfoChanged(DownloadInfo downloadInfo) {
        // Only info for this app's id triggers a refresh, and it redraws with initProgress true.
        if ((getActivity() == null)
                || (getAppInfo().getAppId() != downloadInfo.getId()) || (this == null)) {
            return;
        }
        refreshStateOnUi(true);
    }

    /**
     * When install-after-download is on and immediately is 5, any refresh redraws this page. Otherwise
     * only a batch that contains this app's id redraws it, once for each time the id appears.
     */
    @Override
    public void onDownloadStateChanged(long[] ids, int state, int previousState) {
        if ((this == null) || (getActivity() == null)) {
            return;
        }
        // previousState is not used. The install-after-download case refreshes without looking at
        // ids, since the install that follows changes this bar.
        if (ConfigManager.getInstance(getActivity()).isInstallAfterDownload()
                && state == DownloadManager.STATE_DOWNLOADED) {
            refreshStateOnUi(true);
        } else {
            if (ids != null) {
                for (long downloadId : ids) {
                    if (downloadId == getAppInfo().getAppId()) {
                        refreshStateOnUi(true);
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadProgress(long downloadId, long currentBytes, long totalBytes) {
        // Each progress tick for this app redraws with initProgress false, and the byte counts are
        // ignored because updateProgressView reads the fraction from DownloadManager.
        if ((this == null) || (downloadId != getAppInfo().getAppId())) {
            return;
        }
        refreshStateOnUi(false);
    }

    @Override
    public void onDownloadsRemoved(long[] downloadIds) {
        if (this == null) {
            return;
        }
        // The bar is redrawn when this app's id is among the removed downloads, which usually
        // sends it back to the no-record layout.
        for (long downloadId : downloadIds) {
            if (downloadId == getAppInfo().getAppId()) {
                refreshStateOnUi(true);
            }
        }
    }

    @Override
    public void onAppStateChanged(long downloadId) {
        refreshStateOnUi(true);
    }

    /**
     * Skips the refresh when isRunning is true, and redraws otherwise.
     */
    @Override
    public void onAppInstalled(long downloadId, boolean isRunning) {
        if (isRunning) {
            return;
        } else {
            refreshStateOnUi(true);
        }
    }

    @Override
    public void onAppUpdated(long downloadId) {
        refreshStateOnUi(true);
    }

    /**
     * Any update-check result redraws the bar, since hasUpdate may now answer differently.
     */
    @Override
    public void onAppUpdateChecked(int uid, int pid, String msg, boolean isPermanent) {
        refreshStateOnUi(true);
    }

    @Override
    public void onUpdateCountChanged(int completeAppCount) {

    }

    @Override
    public void onPackageInstalled(PackageInfo packageInfo, boolean removed) {
        NewAreaListActivity activity = getActivity();
        // Ignores callbacks without an activity or package info, and packages with an empty name.
        if ((this == null) || (activity == null) || (packageInfo == null)) {
            return;
        }
        if (StringUtils.isEmpty(packageInfo.packageName)) {
            return;
        }
        // Drops a repeat report for the same package name and versionCode. For example, version 12
        // reported twice refreshes once, while a later version 13 goes through.
        if ((installedPackage != null)
                && packageInfo.packageName.equals(installedPackage.packageName)
                && (installedPackage.versionCode == packageInfo.versionCode)) {
            return;
        }

        // Reports for other packages return here before installedPackage is updated, so the cache
        // only ever holds this app's package.
        if (!getAppInfo().getPackageName()
                .equals(packageInfo.packageName)) {
            return; // not this app
        }
        // 刷新一下礼包状态信息
        refreshGrabState();
        // canGrab is refreshed first so the redraw enables or disables open from the new install.
        // In new game test, installing exactly the listed versionCode starts a claim on its own.
        if (getAppInfo().getPackageName()
                .equals(packageInfo.packageName)) {
            refreshStateOnUi(true);
            if (activity.isNewGameTest()) {
                if (packageInfo.versionCode == getAppInfo()
                        .getVersionCode()) {
                    obtainActivateCode();
                }
            }
        }
        // Recorded only after a full pass, so the next report of this name and version is skipped.
        installedPackage = packageInfo;
    }

    @Override
    public void onPackageRemoved(String pkName, boolean replacing) {
        if (this == null) {
            return;
        }
        if (StringUtils.isEmpty(pkName)) {
            return;
        }
        // Removing this app's package redraws the bar, so open or update give way to download or
        // install.
        if (pkName
                .equals(getAppInfo().getPackageName())) {
            refreshStateOnUi(true);
        }
        // Clearing the cache lets a later reinstall of the same version pass the repeat check in
        // onPackageInstalled.
        if ((installedPackage != null)
                && pkName.equals(installedPackage.packageName)) {
            installedPackage = null;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Asks the host activity to update its bottom bar each time the page is shown.
        getActivity().updateBottomBar();
    }

    /**
     * Adapter for the type-1 and type-2 lists, drawing each AreaItemInfo as an AreaInfoView. The
     * list given here is the fragment's own items list.
     */
    public class AreaListAdapter extends BaseDynamicAdapter<AreaItemInfo> {

        private int type;
        private AppInfo appInfo;

        public AreaListAdapter(MarketBaseActivity context,
                               List<? extends AreaItemInfo> datas, ListView listView, int type, AppInfo
                                       appInfo) {
            super(context, datas, listView);
            this.type = type;
            this.appInfo = appInfo;
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getDataCount() {
            return data.size();
        }

        @Override
        protected BindableView createItemView(int i, BindableView bindableView) {
            // A recycled AreaInfoView is reused with the new data. Any other view is replaced by a
            // new one, so views from the other adapter are never bound here.
            final AreaItemInfo info = (AreaItemInfo) getItem(i);
            AreaInfoView view;
            if (bindableView instanceof AreaInfoView) {
                view = (AreaInfoView) bindableView;
                view.setData(info);
            } else {
                view = new AreaInfoView(getContext(), info);
            }
            view.setPosition(i);
            bindItem(view, info);
            return view;
        }

        /**
         * Copies title, description, time and status into the row each time it is bound, so reused
         * rows show nothing from the item they held before.
         */
        private void bindItem(AreaInfoView view, AreaItemInfo info) {
            view.setTitle(info.getTitle());
            view.setDescription(info.getDescription());
            view.setTime(info.getTime());
            view.setStatus(info.getStatus());
        }
        /**
         * Reports success without adding items to dstArr, so the list holds only what loadPageData
         * fetched.
         */
        @Override
        protected int loadPage(List<AreaItemInfo> currentChartData,
                               List<AppListItem> dstArr, int beginPos, int maxUpdatePos) {
            return BaseRequest.STATUS_OK;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Only type 1 logs an analytics event on click.
            switch (type) {
                case 1:
                    Analytics.onEvent(33554433L);
                    break;
                default:
                    break;
            }
            AreaItemInfo info = (AreaItemInfo) getItem(position);
            // Opens AreaListWebPageActivity with the item's title and URL, the list type and the
            // app info as extras.
            Intent intent = new Intent(context,
                    AreaListWebPageActivity.class);
            intent.putExtra("EXTRA_TITLE", info.getTitle());
            intent.putExtra("EXTRA_URL", info.getUrl());
            intent.putExtra("EXTRA_TYPE", type);
            intent.putExtra("EXTRA_DATA", appInfo);
            context.startActivity(intent);

        }
    }

    /**
     * Adapter for the type-5 list, drawing items as AreaItemView rows that also hold a reference
     * to this adapter.
     */
    public class GrabListAdapter extends BaseDynamicAdapter<AreaItemInfo> {

        private int type;
        private AppInfo appInfo;

        public GrabListAdapter(MarketBaseActivity context,
                               List<? extends AreaItemInfo> datas, ListView listView, int type, AppInfo
                                       appInfo) {
            super(context, datas, listView);
            this.type = type;
            this.appInfo = appInfo;
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getDataCount() {
            return data.size();
        }

        @Override
        protected BindableView createItemView(int i, BindableView bindableView) {
            final AreaItemInfo info = (AreaItemInfo) getItem(i);
            AreaItemView view;
            // A recycled AreaItemView is reused with the new data; any other view gets a new row.
            if (bindableView instanceof AreaItemView) {
                view = (AreaItemView) bindableView;
                view.setData(info);
            } else {
                view = new AreaItemView(getContext(), this, info);
            }
            view.setPosition(i);
            bindItem(view, info);
            return view;
        }

        /**
         * Only calls refresh on the row. What it shows comes from the row itself, and that data
         * was set when the row was made or reused.
         */
        private void bindItem(final AreaItemView itemvirew, final AreaItemInfo info) {
            itemvirew.refresh();
        }

        /**
         * Reports success without adding items, as AreaListAdapter does.
         */
        @Override
        protected int loadPage(List<AreaItemInfo> currentChartData,
                               List<AppListItem> dstArr, int beginPos, int maxUpdatePos) {
            return BaseRequest.STATUS_OK;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Same web-page launch as AreaListAdapter, with no analytics event for any type.
            AreaItemInfo info = (AreaItemInfo) getItem(position);
            Intent intent = new Intent(context,
                    AreaListWebPageActivity.class);
            intent.putExtra("EXTRA_TITLE", info.getTitle());
            intent.putExtra("EXTRA_URL", info.getUrl());
            intent.putExtra("EXTRA_TYPE", type);
            intent.putExtra("EXTRA_DATA", appInfo);
            context.startActivity(intent);

        }
    }
}
