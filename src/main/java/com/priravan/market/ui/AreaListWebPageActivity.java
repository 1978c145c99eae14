/*
 * Shows a web page with a native app area under it, in one of several modes chosen by an integer
 * type from the intent. In TYPE_DETAIL mode the area is a single-app panel with download, install,
 * open, update and validation buttons plus a progress bar. applyDownloadState redraws that panel
 * from DownloadManager and AppManager state whenever a download, package or app-state callback
 * names the app at appInfos index 0. In the other modes the area is a list of app rows from the
 * nested AppListAdapter, and a bottom bar slides in or out as the page scrolls. onCreate reads
 * type before super.onCreate, and parseIntentParams, the action bar, the page URL and the
 * listeners all branch on it; work from background threads reaches the views through
 * refreshStateOnUi or runOnUi.
 */
package com.priravan.market.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.priravan.market.ui.widget.MarketProgressBar;
import com.priravan.market.ui.widget.TextWithDrawableView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppCardBase;
import unnamed.BindableView;
import unnamed.ScrollAwareListAdapter;
import unnamed.MenuItemData;
import unnamed.ActionBarConfig;
import unnamed.WebViewContainer;
import unnamed.MultiProgressView;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.Analytics;
import unnamed.RequestCallback;
import unnamed.TaskExecutor;
import unnamed.TaskExecutor;
import unnamed.DownloadManager;
import unnamed.LoadingManager;
import unnamed.ConfigManager;
import unnamed.ShareManager;
import unnamed.ExtraInfoTask;
import unnamed.RequestParams;
import unnamed.ResponseMessage;
import unnamed.AdStatsReporter;
import unnamed.AppInfoRequest;
import unnamed.AppListItem;
import unnamed.BaseRequest;
import unnamed.EventTask;
import unnamed.PageReporter;
import unnamed.AccountManager;
import unnamed.MainActionBar;
import unnamed.FeatureListAdapter2;

/**
 * Listens to web scrolling to drive the bottom bar, and to app and download events to keep the
 * detail panel current. Most listener overrides call super first and then act only in TYPE_DETAIL
 * mode.
 */
public class AreaListWebPageActivity extends WebPageBaseActivity implements WebViewContainer.OnWebScrollListener,
        AppManager.AppManagerListener, AppManager.AppStateListener,
        DownloadManager.DownloadListener, DownloadManager.DownloadProgressListener {
    /**
     * Page title from EXTRA_TITLE, returned as-is by getPageTitle.
     */
    private String title;

    /**
     * Base page URL from EXTRA_URL; getPageUrl appends account parameters to it in
     * TYPE_INTERACTWEB and TYPE_DETAIL modes.
     */
    private String url;

    /**
     * Filled by parseIntentParams with one app, either the EXTRA_DATA parcel or, in launch mode,
     * the app parsed from the extra-info response. The detail methods all read index 0, so they
     * need it filled; createDetailView checks isEmpty before its first state refresh.
     */
    private List<AppInfo> appInfos;

    /** 页面的来源，用于统计 */
    private String pagePath;

    /**
     * Id from EXTRA_EXTRA_AID, 0 when absent, sent with the extra-info request in launch mode.
     */
    private long adId;

    /**
     * Package from EXTRA_PACKAGENAME, falling back to the EXTRA_DATA app's package; a non-empty
     * value makes onPageFinished push the list row height to the page.
     */
    private String packageName;

    /**
     * Extra text from the intent; startDownload and the launch-mode parser copy it onto the app,
     * and onPageFinished and ExtraInfoTask send it with their requests.
     */
    private String extraInfo;

    /**
     * When true, buildPageUrl adds a fragment to the URL, but only in TYPE_INTERACTWEB mode.
     */
    private boolean anchor;

    /**
     * From AUTO_DOWNLOAD; with autoDownloadStarted it makes onPageFinished start one download of
     * the app unless that version is already installed.
     */
    private boolean autoDownload = false;

    /** 应用详情布局 */
    private View detailView;

    /** 底部操作区域 */
    private RelativeLayout optionLayout;

    /**
     * These panel views are looked up only in createDetailView, so they stay null in list modes;
     * hideButtons null-checks each one for that reason.
     */
    private View downloadButton;

    private View installButton;

    private View openButton;

    private View updateButton;

    private View noUpdateButton;

    private View installingButton;

    private View validateButton;

    private View installIcon;

    private ImageView updateIcon;

    private TextView downloadText;

    private TextView installText;

    private ImageView downloadIcon;

    private TextView updateText;

    private View openIcon;

    private TextView openText;

    private TextView validatingText;

    /**
     * Created in code rather than inflated; resetProgress and updateProgress return early while it
     * is still null.
     */
    private MarketProgressBar progressBar;

    /**
     * Row that holds the progress bar; applyDownloadState shows it instead of optionLayout while
     * the download is waiting, running or paused.
     */
    private RelativeLayout progressLayout;

    /**
     * Last state that applyDownloadState showed, stored after INSTALLED has been turned into
     * DOWNLOADED for a package that is not on the device.
     */
    private Integer downloadState;

    /**
     * Package from the last install event that onPackageInstalled acted on; repeat events with the
     * same name and version code are skipped, and onPackageRemoved clears it.
     */
    private PackageInfo installedPackage;

    /**
     * Follows canOpen for the installed package; true until refreshInstalledState says
     * otherwise.
     */
    private boolean openEnabled = true;

    /**
     * Opens the cancel confirmation through onClick and showCancelDialog.
     */
    private ImageButton cancelButton;

    /**
     * Created by createDetailView only in non-detail modes, and added hidden (GONE).
     */
    private MarketListView listView = null;
    private AppListAdapter listAdapter;

    /**
     * Makes onPageFinished report the page and send the bottom height once; the action item -7
     * clears it so the next finished load does both again.
     */
    private boolean actionsLoaded = false;

    /**
     * When non-zero, onRequestComplete asks LoadingManager to drop the preview with this id.
     */
    private long previewInnerId;

    /**
     * Static, so it is shared by every instance in the process. Only TYPE_INTERACTWEB instances
     * join it in onCreate and leave it in onDestroy; finishStackedActivities empties it.
     */
    private static LinkedList<AreaListWebPageActivity> activityStack = new LinkedList<AreaListWebPageActivity>();

    /**
     * Raw share JSON from EXTRA_SHARE; a non-empty value switches the three detail-list modes to
     * the share action bar and feeds parseShareJson.
     */
    private String shareJson;

    /**
     * Atomic flag that stops onPageFinished from starting the automatic download a second time
     * when later page loads finish.
     */
    private AtomicBoolean autoDownloadStarted = new AtomicBoolean(false);

    /**
     * Slide animations for the bottom bar, each built on first use and then reused.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Builds the base content and then, only for non-detail pages with the wap bottom bar enabled,
     * listens to web scrolling. The bottom bar starts INVISIBLE, and onScrollChanged2 reveals it
     * once the page is scrolled far enough.
     */
    @Override
    public View createContentView() {
        View view = super.createContentView();
        if (getBottomBar() != null && type != TYPE_DETAIL && AccountManager.getInstance(this).isWapBottomEnabled()) {
            getWebContainer().getFastScrollWebView().setScrollChangedListener(this);
            getBottomBar().setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Mode read in onCreate; a missing EXTRA_TYPE gives -1, which matches none of the constants,
     * so the type checks fall through to their default behaviour.
     */
    private int type = TYPE_DEFAULT;
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_UPDATE_ALL = 1;
    private static final int TYPE_FEATURED_DETAIL = 2;
    private static final int TYPE_SPECIAL_DETAIL = 3;
    private static final int TYPE_DOWNLOADED_DETAIL = 4;
    private static final int TYPE_INTERACTWEB = 5;
    private static final int TYPE_DETAIL = 6;

    /**
     * Reads the mode and starts its page statistics before super.onCreate, so every override that
     * branches on type already has it. Modes without a matching branch, such as
     * TYPE_DOWNLOADED_DETAIL, start no page here and end none in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.type = getIntent().getIntExtra("EXTRA_TYPE", -1);
        if (type == TYPE_UPDATE_ALL) {
            Analytics.startPage(33619968L);
        }else if(type == TYPE_FEATURED_DETAIL){
            Analytics.startPage(33751040L);
        } else if (type == TYPE_SPECIAL_DETAIL) {
            Analytics.startPage(6619136L);
        } else if (type == TYPE_INTERACTWEB){
            Analytics.startPage(33882112L);
            // Only interactive web pages are stacked, so finishStackedActivities can close earlier
            // ones of the same kind.
            activityStack.add(this);
        }else if(type == TYPE_DETAIL){
            Analytics.startPage(57147392L);
        }
        // pagePath is read after startPage and is later the prefix of the download statistics in
        // onClick and the path of ExtraInfoTask.
        pagePath = Analytics.getPath();
        super.onCreate(savedInstanceState);
    }

    /**
     * Detail pages hide the title; every other mode keeps the base class choice.
     */
    @Override
    protected boolean isTitleVisible() {
        if (type == TYPE_DETAIL) {
            return false;
        } else {
            return super.isTitleVisible();
        }
    }

    /**
     * Appends the more_content fragment only when the intent asked for an anchor and the page is
     * TYPE_INTERACTWEB; other modes get the base URL unchanged.
     */
    @Override
    protected StringBuilder buildPageUrl(String name) {
        StringBuilder sb = super.buildPageUrl(name);
        if (anchor) {
            switch (type) {
                case TYPE_INTERACTWEB:
                    sb.append("#more_content");
                    break;
            }
        }
        return sb;
    }

    /**
     * Chooses one of two bars. Detail-list modes that have share JSON get a new MainActionBar with
     * a share item; every other mode gets the base bar with per-mode tweaks. In both cases the
     * result is also stored in the actionBar field, which onDestroy later removes from
     * AccountManager.
     */
    @Override
    public ActionBarConfig createActionBar() {
        final ActionBarConfig result;

        // TYPE_FEATURED_DETAIL, TYPE_SPECIAL_DETAIL and TYPE_DOWNLOADED_DETAIL use this bar only
        // when shareJson is non-empty, because parseShareJson fills the share fields from it.
        if ((type == TYPE_FEATURED_DETAIL || type == TYPE_SPECIAL_DETAIL || type == TYPE_DOWNLOADED_DETAIL)
                && !StringUtils.isEmpty(shareJson)) {
            // The anonymous bar uses the activity's custom title view as its content when the
            // title is visible, and its own default content otherwise.
            actionBar = new MainActionBar(this) {
                @Override
                public View createContentView() {
                    return AreaListWebPageActivity.this.isTitleVisible()
                            ? AreaListWebPageActivity.this.getCustomTitleView() : super
                            .createContentView();
                }
            };

            // Without a custom title, the text goes into titleView when the title is visible and
            // into the action bar's own title otherwise.
            if (!isCustomTitle()) {
                if (isTitleVisible()) {
                    titleView.setText(getPageTitle());
                } else {
                    actionBar.setTitle(getPageTitle());
                }
            }

            // Share item clicks return to onActionItemClick through setOnActionItemClickListener,
            // where R.id.share opens the share dialog.
            MenuItemData share = new MenuItemData(R.id.share, R.id.share,
                    Integer.valueOf(R.drawable.ic_web_share), null,
                    2, null);
            actionBar.addMenuItem(share);
            actionBar.setItemVisibility(R.id.share, View.VISIBLE);
            actionBar.setOnActionItemClickListener(this);

            // Item -7 gets the reload icon only when the title is visible; onActionItemClick
            // clears actionsLoaded for it so the next finished load reports again.
            if (isTitleVisible()) {
                MenuItemData reload = new MenuItemData(
                        -7,
                        -7,
                        Integer.valueOf(R.drawable.ic_act_reload_selector), null,
                        2, null);
                actionBar.addMenuItem(reload);
            }

            actionBar.setOnNavigationListener(this);

            // Items -4, -1 and -9 are hidden on this bar; TYPE_DETAIL pages on the base bar hide
            // -4 but show -1 and -9.
            actionBar
                    .setItemVisibility(-4, View.GONE);

            actionBar.setItemVisibility(-1, View.GONE);

            actionBar.setItemVisibility(-9,
                    View.GONE);
            result = actionBar;
        } else {
            // The cast assumes the base class builds a MainActionBar.
            actionBar = (MainActionBar) super.createActionBar();

            if (type == TYPE_DETAIL) {
                actionBar.setItemVisibility(-4, View.GONE);

                actionBar.setItemVisibility(-1, View.VISIBLE);

                actionBar.setItemVisibility(-9,
                        View.VISIBLE);
            }else if(type == TYPE_INTERACTWEB){
                // Interactive web pages add the same share item to the base bar; their share text
                // comes from getShareContent.
                MenuItemData share = new MenuItemData(R.id.share, R.id.share,
                        Integer.valueOf(R.drawable.ic_web_share), null,
                        2, null);
                actionBar.addMenuItem(share);
                actionBar.setItemVisibility(R.id.share, View.VISIBLE);
                actionBar.setOnActionItemClickListener(this);
            }
            result = actionBar;
        }
        return result;
    }

    /**
     * Pops every stacked interactive page, finishes all except this one, and then reloads this
     * page's content. The stack ends empty, including this activity's own entry.
     */
    @Override
    protected void finishStackedActivities() {
        while (activityStack.size() > 0) {
            final AreaListWebPageActivity activity = activityStack.pop();
            if (activity != this) {
                activity.finish();
            }
        }
        loadContent();
    }

    /**
     * Adds this activity as an AppManager listener next to the base observers; unregisterObservers
     * removes it, so the two calls must stay paired.
     */
    @Override
    protected void registerObservers() {
        super.registerObservers();
        AppManager.getInstance((Context) this).addListener((AppManager.AppManagerListener) this);
    }

    @Override
    protected void unregisterObservers() {
        super.unregisterObservers();
        AppManager.getInstance((Context) this).removeListener((AppManager.AppManagerListener) this);
    }

    /**
     * Hands the first app's id to DownloadManager, which installs the package it already
     * downloaded.
     */
    private void installApp() {
        DownloadManager.getInstance(getBaseActivity()).install(appInfos.get(0).getId());
    }

    /**
     * Starts the download of the first app with its stat info. extra is the statistics path that
     * onClick builds from pagePath and a button code. The onStart callback refreshes the two-layer
     * progress as soon as the download has an id.
     */
    protected void startDownload(String extra) {
        RequestParams params = new RequestParams();
        params.setStatInfo(appInfos.get(0).getStatInfo());
        final AppInfo app = appInfos.get(0);
        // Tag binding is requested only when the app has no channel tag yet.
        final boolean needTagBinding = StringUtils.isEmpty(app.getChannelTag());
        // A non-empty intent extra replaces the app's own extra info before the download starts.
        if ( !StringUtils.isEmpty(extraInfo)) {
            app.setExtraInfo(extraInfo);
        }
        DownloadManager.getInstance(getBaseActivity()).startDownload(getBaseActivity(), app,
                new DownloadManager.DownloadCallback() {
                    @Override
                    public void onStart(long id) {
                        refreshProgress();
                    }
                }, params, false, needTagBinding, extra);
    }

    /**
     * Handles the detail panel buttons by view id, and passes any other id to the base class. It
     * reads appInfos index 0 first, so it needs a loaded app even for ids it does not handle
     * itself.
     */
    @Override
    public void onClick(View view) {
        final AppInfo appInfo = appInfos.get(0);

        switch (view.getId()) {
            case R.id.btn_download:
                // Download and update both call startDownload; they differ only in the code added
                // to pagePath for statistics.
                startDownload(pagePath + ",57147393");
                break;
            case R.id.btn_install:
                installApp();
                break;
            case R.id.btn_update:
                startDownload(pagePath + ",57147394");
                break;
            case R.id.btn_open: {
                Intent intent = getBaseActivity().getIntent();
                // The ad type and id come from the extras of the intent that started this
                // activity; a missing type reads as 0, and only -1 skips the report.
                final int adType = intent.getExtras().getInt(
                        "EXTRA_DATA_ADS_TYPE");
                final long adIdValue = intent.getExtras().getLong(
                        "EXTRA_DATA_ADS_ID");
                // The ad report runs on TaskExecutor so it does not block the click; the app
                // launch below does not wait for it.
                if (adType != -1) {
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final AdStatsReporter task = new AdStatsReporter(getBaseActivity());
                            task.setParams(adType, adIdValue, appInfo.getId(), appInfo.getPackageName());
                            task.execute();
                        }
                    });
                }
                getBaseActivity().launchApp(appInfo.getPackageName(), appInfo.getId());
                break;
            }
            case R.id.btn_to_validate: {
                // Asks DownloadManager to check the downloaded file; a later state change callback
                // redraws the panel.
                DownloadManager.getInstance(getBaseActivity()).validate(appInfo.getId());
                break;
            }
            case R.id.btn_cancel:
                showCancelDialog();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Unregisters the adapter and ends the page statistics opened in onCreate. Each tracked type
     * commits and then resets Analytics; interactive pages also leave the shared stack so
     * finishStackedActivities never finishes a destroyed instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (listAdapter != null) {
            listAdapter.unregisterListeners();
        }

        if (type == TYPE_UPDATE_ALL) {
            Analytics.endPage(33619968L, true);
            Analytics.commit();
            Analytics.reset();
        }else if(type == TYPE_FEATURED_DETAIL) {
            Analytics.endPage(33751040L, true);
            Analytics.commit();
            Analytics.reset();
        } else if (type == TYPE_SPECIAL_DETAIL) {
            Analytics.endPage(6619136L, true);
            Analytics.commit();
            Analytics.reset();
        } else if(type == TYPE_INTERACTWEB){
            Analytics.endPage(33882112L, true);
            Analytics.commit();
            Analytics.reset();
            activityStack.remove(this);
        }else if(type == TYPE_DETAIL){
            Analytics.endPage(57147392L, true);
            Analytics.commit();
            Analytics.reset();
        }

        // Removes the actionBar field that createActionBar set, which is the same object whichever
        // bar was built.
        AccountManager.getInstance(this).removeListener(actionBar);
    }

    /**
     * Registers the adapter listeners again and redraws the rows before the base resume runs, so
     * rows show any state changes that happened while the page was in the background.
     */
    @Override
    protected void onResume() {
        if (listAdapter != null) {
            listAdapter.registerListeners();
            refreshAdapter(listAdapter);
        }

        super.onResume();
    }

    /**
     * Consumes every touch that the layout's children leave unhandled, so taps on empty parts of
     * the panel do not reach the views behind it. Buttons inside still get their clicks first.
     */
    private void disableTouch(final ViewGroup layout){
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Detail pages use the navi_bar_height dimension; other modes keep the base value.
     */
    @Override
    public int getNavBarHeight() {
        if (type == TYPE_DETAIL) {
            return getDimensionPixelSize(R.dimen.navi_bar_height);
        }

        return super.getNavBarHeight();
    }

    /**
     * Builds the native area under the page. TYPE_DETAIL with the wap bottom disabled gets none
     * (null). Other non-detail modes get a hidden list. Detail gets the inflated button panel,
     * wired to onClick, with a progress bar built in code. The first state refresh runs only when
     * an app is already known; launch mode refreshes later from parseIntentParams.
     */
    @Override
    protected View createDetailView() {
        if (!AccountManager.getInstance(this).isWapBottomEnabled() && type == TYPE_DETAIL) {
            return null;
        }

        // Every non-detail mode shares this list path; AppListAdapter takes the mode as its item
        // type for statistics ids.
        if (type != TYPE_DETAIL) {
            listView = new MarketListView(getBaseActivity());
            listView.setBackgroundColor(getBaseActivity().getSystemColor(
                    android.R.color.transparent));
            listAdapter = new AppListAdapter(getBaseActivity(), appInfos, listView,
                    type);
            listView.setAdapter(listAdapter);
            listView.setVisibility(View.GONE);
            return listView;
        }

        // openEnabled must be current before refreshStateOnUi draws the open button below.
        if (!appInfos.isEmpty()) {
            refreshInstalledState();
        }
        detailView = getBaseActivity().inflate(R.layout.app_detail_introduction_bottom);
        optionLayout = (RelativeLayout) detailView
                .findViewById(R.id.relative_option_layout);
        progressLayout = (RelativeLayout) detailView
                .findViewById(R.id.relative_progress_layout);

        // Both rows consume stray touches; see disableTouch.
        disableTouch(optionLayout);
        disableTouch(progressLayout);

        downloadButton = detailView.findViewById(R.id.btn_download);
        downloadButton.setBackgroundDrawable(getBaseActivity().getDrawableRes(
                R.drawable.btn_download_details_infor));
        downloadButton.setOnClickListener(this);
        downloadIcon = (ImageView) downloadButton.findViewById(R.id.img_download);
        downloadText = (TextView) downloadButton.findViewById(R.id.txt_download);

        installButton = detailView.findViewById(R.id.btn_install);
        installButton.setBackgroundDrawable(getBaseActivity().getDrawableRes(
                R.drawable.btn_download_comment_yellow));
        installButton.setOnClickListener(this);
        installIcon = installButton.findViewById(R.id.img_install);
        installText = (TextView) installButton.findViewById(R.id.txt_install);

        updateButton = detailView.findViewById(R.id.btn_update);
        updateButton.setBackgroundDrawable(getBaseActivity().getDrawableRes(
                R.drawable.btn_download_comment_yellow));
        updateButton.setOnClickListener(this);
        updateIcon = (ImageView) updateButton.findViewById(R.id.img_update);
        updateText = (TextView) updateButton.findViewById(R.id.txt_update);

        openButton = detailView.findViewById(R.id.btn_open);
        openButton.setBackgroundDrawable(getBaseActivity().getDrawableRes(
                R.drawable.btn_download_comment_yellow));
        openButton.setOnClickListener(this);
        openIcon = openButton.findViewById(R.id.img_open);
        openText = (TextView) openButton.findViewById(R.id.txt_open);

        noUpdateButton = detailView.findViewById(R.id.btn_no_update);
        noUpdateButton.setBackgroundDrawable(getBaseActivity().getDrawableRes(
                R.drawable.btn_download_details_infor));
        noUpdateButton.setEnabled(false);

        installingButton = detailView.findViewById(R.id.btn_installing);
        installingButton.setBackgroundDrawable(getBaseActivity().getDrawableRes(
                R.drawable.btn_download_details_infor));
        installingButton.setEnabled(false);
        installingButton.setOnClickListener(this);

        validateButton = detailView.findViewById(R.id.btn_to_validate);
        validateButton.setBackgroundDrawable(getBaseActivity().getDrawableRes(
                R.drawable.btn_download_details_infor));
        validateButton.setOnClickListener(this);

        validatingText = (TextView) detailView.findViewById(R.id.btn_validating);
        validatingText.setBackgroundDrawable(getBaseActivity().getDrawableRes(
                R.drawable.bg_intro_progress));

        cancelButton = (ImageButton) detailView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        // The layout's own share button is always hidden here; sharing goes through the action
        // bar.
        detailView.findViewById(R.id.share_btn).setVisibility(View.GONE);

        // This local layout is where the progress bar is placed; it is a different view from the
        // progressLayout field, which is the row that holds it.
        RelativeLayout progressLayout = (RelativeLayout) detailView
                .findViewById(R.id.progress_layout);
        progressBar = new MarketProgressBar(getBaseActivity(), true);
        // Resetting before the resources are set is harmless because resetProgress sets the same
        // two backgrounds again.
        resetProgress();
        progressBar
                .setProgressBackgroundResource(R.drawable.bg_gray_progress);
        progressBar
                .setInitialProgressResource(R.drawable.bg_init_progress);
        progressBar
                .setProgressResource(R.drawable.bg_second_progress);

        progressBar
                .setProgressTextSize(getBaseActivity().getDimensionPixelSize(R.dimen.general_rule_f_2));
        progressBar
                .setProgressTextColor(getBaseActivity().getColorList(R.color.bt_text));

        // Tapping the bar toggles the download: a paused download resumes through downloadApp, and
        // a running one pauses through openApp. Any other state, or no download, does nothing.
        progressBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppInfo appInfo = appInfos.get(0);
                long appId = appInfo.getId();
                Integer downloadState = DownloadManager.getInstance(getBaseActivity())
                        .getDownloadState(appId);
                if (downloadState != null) {
                    if (downloadState.intValue() == DownloadManager.STATE_PAUSED) {
                        downloadApp();
                    } else if (downloadState.intValue() == DownloadManager.STATE_DOWNLOADING) {
                        openApp();
                    }
                }
            }
        });

        progressLayout.addView(progressBar, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // Draws the first state with initProgress true, so the bar jumps to its current value
        // instead of animating to it.
        if (!appInfos.isEmpty()) {
            refreshStateOnUi(true);
        }

        return detailView;
    }

    /**
     * Resumes the paused download of the first app with its stat info; the empty callback means
     * nothing extra happens on start.
     */
    private void downloadApp() {
        RequestParams params = new RequestParams();
        params.setStatInfo(appInfos.get(0).getStatInfo());
        DownloadManager.getInstance(getBaseActivity()).resume(getBaseActivity(),
                appInfos.get(0).getId(), new DownloadManager.DownloadCallback() {
                    @Override
                    public void onStart(long id) {
                    }
                }, params);
    }

    /**
     * Both known values, 0 and 1, show the detail view, and any other value leaves it as it is;
     * applyDownloadState only ever passes 0.
     */
    public void setDetailVisibility(int visibilityType) {
        switch (visibilityType) {
            case 0:
                detailView.setVisibility(View.VISIBLE);
                break;
            case 1:
                detailView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Asks for confirmation before cancelling, and does nothing when there is no base activity.
     */
    private void showCancelDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().showConfirmDialog(null,
                    R.string.dlg_msg_cancel_download, R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            // The check is made when the user confirms, not when the dialog opens,
                            // so an install that started meanwhile is not cancelled.
                            if (!DownloadManager
                                    .getInstance(getBaseActivity()).isInstalling(
                                            appInfos.get(0).getId())) {
                                DownloadManager
                                        .getInstance(getBaseActivity()).cancelDownload(
                                                appInfos.get(0).getId());
                            }
                        }
                    }, R.string.cancel, null);
        }
    }

    /**
     * Pauses the first app's download; the progress bar click handler calls it while a download is
     * running.
     */
    private void openApp() {
        DownloadManager.getInstance(getBaseActivity()).pause(appInfos.get(0).getId());
    }

    /**
     * Redraws the detail panel for one download state. hideButtons first hides every button and
     * enables it again, and then one branch shows the buttons for the state. Example: state null
     * with the package installed and AppManager reporting an update shows Update instead of Open.
     * Requires appInfos index 0 and the panel views from createDetailView.
     */
    private void applyDownloadState(Integer downloadState, boolean initProgress) {
        if (appInfos.get(0) == null || getBaseActivity() == null) {
            return;
        }

        // A null package name leaves the panel unchanged.
        String packageName = appInfos.get(0).getPackageName();
        if (packageName == null
                || !packageName.equals(appInfos.get(0).getPackageName()))
            return;

        Logger.debug("====detail downloadState = "
                        + downloadState + "=====");

        hideButtons();

        AppManager aManager = AppManager
                .getInstance((Context) getBaseActivity());
        DownloadManager dManager = DownloadManager.getInstance(getBaseActivity());
        boolean packageInstalled = aManager.isInstalled(packageName);

        // A record that says INSTALLED while AppManager finds no package is shown as DOWNLOADED,
        // so the user gets Install instead of a dead Open button. Example: the user uninstalled
        // the app but the downloaded file is still recorded.
        if (downloadState != null
                && downloadState == DownloadManager.STATE_INSTALLED
                && !packageInstalled) {
            downloadState = DownloadManager.STATE_DOWNLOADED;
        }

        this.downloadState = downloadState;

        // No record (null) and state 0 are treated alike; the panel then depends only on whether
        // the package is installed.
        if (downloadState == null || downloadState == 0) {
            if (packageInstalled) {
                optionLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                installingButton.setVisibility(View.GONE);
                setDetailVisibility(0);
                // When the app on the page is this market app itself, the panel offers Update, or
                // the disabled No Update button, instead of Open.
                if (getBaseActivity().getPackageName().equals(appInfos.get(0).getPackageName())) {
                    updateButton.setVisibility(View.VISIBLE);
                    updateIcon.setVisibility(View.VISIBLE);
                    updateText.setText(R.string.update);
                    if (!aManager.hasUpdate(packageName, appInfos.get(0).getVersionCode())) {
                        updateButton.setVisibility(View.GONE);
                        noUpdateButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    openButton.setVisibility(View.VISIBLE);
                    openIcon.setVisibility(View.VISIBLE);
                    openText.setText(getBaseActivity()
                            .getString(R.string.open));
                    // openEnabled comes from refreshInstalledState; a disabled Open stays visible
                    // but cannot be clicked.
                    if (!openEnabled) {
                        openButton.setEnabled(false);
                    } else {
                        openButton.setEnabled(true);
                    }
                    // An available update replaces Open with Update, so only one of the two is
                    // visible.
                    if (aManager.hasUpdate(packageName, appInfos.get(0)
                            .getVersionCode())) {
                        updateButton.setVisibility(View.VISIBLE);
                        updateIcon.setVisibility(View.VISIBLE);
                        updateText.setText(R.string.update);
                        openButton.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.GONE);
                    }
                }
            } else {
                optionLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                installingButton.setVisibility(View.GONE);
                setDetailVisibility(0);
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon
                        .setImageResource(R.drawable.ic_down_icon);
                downloadText.setText(getBaseActivity()
                        .getString(R.string.download));
            }
        } else if (downloadState == DownloadManager.STATE_WAITING) {
            // Waiting shows the progress row with the waiting text; updateProgress clears the bar
            // first when no bytes have arrived yet.
            optionLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            setDetailVisibility(0);
            updateProgress(initProgress, true);
        } else if (downloadState == DownloadManager.STATE_DOWNLOADING) {
            // Running and paused downloads both show the progress row and move the bar to the
            // current fraction, with animation unless this is the first draw.
            optionLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            setDetailVisibility(0);
            updateProgress(initProgress, false);
        } else if (downloadState == DownloadManager.STATE_PAUSED) {
            optionLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            setDetailVisibility(0);
            updateProgress(initProgress, false);
        } else if (downloadState == DownloadManager.STATE_CHECKING) {
            // Checking shows only the validating label; the validate button keeps the hidden state
            // that hideButtons gave it.
            optionLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            validatingText.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            installButton.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            noUpdateButton.setVisibility(View.GONE);
            setDetailVisibility(0);
        } else if (downloadState == DownloadManager.STATE_NEED_CHECK) {
            // The file needs a check: the progress is cleared and the Validate button is offered,
            // which onClick sends to DownloadManager.validate.
            resetProgress();
            optionLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            validatingText.setVisibility(View.GONE);
            validateButton.setVisibility(View.VISIBLE);
            installButton.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            noUpdateButton.setVisibility(View.GONE);
            setDetailVisibility(0);
        } else if (downloadState == DownloadManager.STATE_DOWNLOADED) {
            // Downloaded file: Install is offered whether or not an older version is present; the
            // branches below differ only in the openEnabled bookkeeping.
            resetProgress();
            optionLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            validatingText.setVisibility(View.GONE);
            validateButton.setVisibility(View.GONE);

            if (packageInstalled) {
                setDetailVisibility(0);
                installButton.setVisibility(View.VISIBLE);
                installIcon.setVisibility(View.VISIBLE);
                installText.setText(getBaseActivity().getString(
                        R.string.install));
                if (getBaseActivity().getPackageName().equals(
                        appInfos.get(0).getPackageName())) {
                    installButton.setVisibility(View.VISIBLE);
                    installIcon.setVisibility(View.VISIBLE);
                    installText.setText(getBaseActivity().getString(
                            R.string.install));
                } else {
                    if (!openEnabled) {
                        openButton.setEnabled(false);
                    } else {
                        openButton.setEnabled(true);
                    }
                }
            } else {
                setDetailVisibility(0);
                installButton.setVisibility(View.VISIBLE);
                installIcon.setVisibility(View.VISIBLE);
                installText.setText(getBaseActivity().getString(
                        R.string.install));
            }

            // While DownloadManager reports an install in progress, the disabled Installing button
            // replaces Install and Open.
            if (dManager.isInstalling(appInfos.get(0).getId())) {
                installButton.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                installingButton.setVisibility(View.VISIBLE);
            } else {
                installingButton.setVisibility(View.GONE);
            }

        } else if (downloadState == DownloadManager.STATE_INSTALLED) {
            // Installed record with the package present shows the same Open, Update or No Update
            // choice as the null-state branch.
            optionLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            validatingText.setVisibility(View.GONE);
            validateButton.setVisibility(View.GONE);
            installingButton.setVisibility(View.GONE);
            setDetailVisibility(0);
            if (getBaseActivity().getPackageName().equals(
                    appInfos.get(0).getPackageName())) {
                updateButton.setVisibility(View.VISIBLE);
                updateIcon.setVisibility(View.VISIBLE);
                updateText.setText(R.string.update);

                if (!aManager.hasUpdate(packageName, appInfos.get(0).getVersionCode())) {
                    noUpdateButton.setVisibility(View.VISIBLE);
                    updateButton.setVisibility(View.GONE);
                }

            } else {
                openButton.setVisibility(View.VISIBLE);
                openIcon.setVisibility(View.VISIBLE);
                openText.setText(getBaseActivity()
                        .getString(R.string.open));

                if (!openEnabled) {
                    openButton.setEnabled(false);
                } else {
                    openButton.setEnabled(true);
                }

                if (aManager.hasUpdate(packageName, appInfos.get(0)
                        .getVersionCode())) {
                    updateButton.setVisibility(View.VISIBLE);
                    updateIcon.setVisibility(View.VISIBLE);
                    updateText.setText(R.string.update);
                    openButton.setVisibility(View.GONE);
                }
            }
        } else if (downloadState == DownloadManager.STATE_FAILED
                || downloadState == DownloadManager.STATE_FILE_ERROR) {

            // Failed downloads and file errors clear the progress. An installed package falls back
            // to Open or Update; otherwise Download is shown again, with whatever icon and text it
            // already had.
            resetProgress();
            if (packageInstalled) {
                optionLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                validatingText.setVisibility(View.GONE);
                validateButton.setVisibility(View.GONE);
                setDetailVisibility(0);
                if (getBaseActivity().getPackageName().equals(
                        appInfos.get(0).getPackageName())) {
                    updateButton.setVisibility(View.VISIBLE);
                    updateIcon.setVisibility(View.VISIBLE);
                    updateText.setText(R.string.update);
                    if (!aManager.hasUpdate(packageName,
                            appInfos.get(0).getVersionCode())) {
                        updateButton.setVisibility(View.GONE);
                        noUpdateButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    openButton.setVisibility(View.VISIBLE);
                    openIcon.setVisibility(View.VISIBLE);
                    openText.setText(getBaseActivity().getString(
                            R.string.open));
                    if (!openEnabled) {
                        openButton.setEnabled(false);
                    } else {
                        openButton.setEnabled(true);
                    }
                    if (aManager.hasUpdate(packageName, appInfos.get(0)
                            .getVersionCode())) {
                        updateButton.setVisibility(View.VISIBLE);
                        updateIcon.setVisibility(View.VISIBLE);
                        updateText.setText(R.string.update);
                        openButton.setVisibility(View.GONE);
                    }
                }
            } else {
                optionLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                validatingText.setVisibility(View.GONE);
                validateButton.setVisibility(View.GONE);
                setDetailVisibility(0);
            }
        }
    }
    /**
     * Updates openEnabled from AppManager.canOpen only while the package is installed; when it is
     * not, the previous value is kept.
     */
    protected void refreshInstalledState() {
        if (AppManager.getInstance((Context)getBaseActivity()).isInstalled(appInfos.get(0).getPackageName())) {
            openEnabled = AppManager.getInstance(
                    (Context)getBaseActivity()).canOpen(appInfos.get(0).getPackageName());
        }
    }

    /**
     * Sets both progress layers to 0 and restores their backgrounds; it does nothing before
     * createDetailView has built the bar.
     */
    public void resetProgress() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setInitialProgress(0);
            progressBar
                    .setProgressBackgroundResource(R.drawable.bg_gray_progress);
            progressBar.setProgressResource(R.drawable.bg_second_progress);
        }
    }

    /**
     * Hides every panel button and enables it again so that each state branch starts clean.
     * installingButton is not handled here; the branches set it themselves.
     */
    private void hideButtons() {
        if (downloadButton != null) {
            downloadButton.setEnabled(true);
            downloadButton.setVisibility(View.GONE);
        }
        if (installButton != null) {
            installButton.setEnabled(true);
            installButton.setVisibility(View.GONE);
        }

        if (openButton != null) {
            openButton.setEnabled(true);
            openButton.setVisibility(View.GONE);
        }

        if (updateButton != null) {
            updateButton.setEnabled(true);
            updateButton.setVisibility(View.GONE);
        }

        if (noUpdateButton != null) {
            noUpdateButton.setEnabled(true);
            noUpdateButton.setVisibility(View.GONE);
        }

        if (validatingText != null) {
            validatingText.setVisibility(View.GONE);
            validatingText.setEnabled(true);
        }

        if (validateButton != null) {
            validateButton.setVisibility(View.GONE);
            validateButton.setEnabled(true);
        }
    }

    /**
     * Moves the bar for a waiting or active download. Waiting shows the waiting text, after
     * clearing the bar when progress is exactly 0.0. Otherwise the initial layer is refreshed and
     * the bar moves to the fraction from DownloadManager. It skips all work while the activity is
     * finishing.
     */
    private void updateProgress(boolean initProgress, boolean showWaiting) {
        if (progressBar == null || getBaseActivity() == null || getBaseActivity().isFinishing()) {
            return;
        }
        float progress = DownloadManager.getInstance(getBaseActivity()).getProgress(
                appInfos.get(0).getId());
        if (showWaiting) {
            if (progress == 0.0f) {
                resetProgress();
            }
            String waitingStr = getBaseActivity()
                    .getResources().getText(R.string.waiting).toString();
            progressBar.setCenterText(waitingStr);
        } else {
            // initProgress true is passed as false to setProgressAnimated, so the first draw jumps
            // while later progress events animate.
            refreshProgress();
            progressBar.setProgressAnimated(progress, !initProgress);
        }

    }

    /**
     * Shows the initial layer of the bar only when DownloadManager reports an initial progress
     * above 0, for example 0.3; at 0 the layer is turned off.
     */
    private void refreshProgress() {
        float initialProgress = DownloadManager.getInstance(getBaseActivity())
                .getInitialProgress(appInfos.get(0).getId());
        if (initialProgress > 0) {
            progressBar.setInitialProgressEnabled(true);
            progressBar.setInitialProgress(initialProgress);
            progressBar
                    .setProgressBackgroundResource(R.drawable.bg_gray_progress);
            progressBar
                    .setProgressResource(R.drawable.bg_second_progress);
        } else {
            progressBar.setInitialProgressEnabled(false);
        }
    }

    /**
     * Reads the current state of the first app from DownloadManager and redraws the panel with it;
     * callers off the UI thread go through refreshStateOnUi.
     */
    private void refreshState(boolean initProgress) {
        long appId = appInfos.get(0).getId();
        Integer downloadState = DownloadManager.getInstance(getBaseActivity())
                .getDownloadState(appId);
        Logger.debug(">>>> refreshState initProgress:"
                + initProgress + " downloadState:" + downloadState + " appId:"
                + appId);
        applyDownloadState(downloadState, initProgress);
    }

    /**
     * Handles the share item here and sends every other item to the base class; the tag on the
     * clicked view must be a MenuItemData.
     */
    @Override
    public void onActionItemClick(View view) {
        MenuItemData data = (MenuItemData) view.getTag();
        switch (data.getPosition()) {
            case R.id.share:
                if (type == TYPE_INTERACTWEB) {
                    sendStatistics("BK_WEB_CONTENT_SHARE", 1);
                    // Interactive pages record a share click and give the tracker a custom URL
                    // made of "@", the contact name string, the share title and the share URL.
                    shareTracker.setCustomUrl("@" + getResString(R.string.app_contact_name) + shareTitle
                            + shareUrl);
                }
                setShareInfo(shareTitle, shareImageUrl, shareContent, shareUrl, shareIconUrl);
                showShareDialog();
                break;
            default:
                // Clearing the flag lets onPageFinished report the page and send the bottom height
                // again after this action.
                if (data.getPosition() == -7){
                    actionsLoaded = false;
                }
                super.onActionItemClick(view);
                break;
        }
    }

    /**
     * Records a successful share, with shareAction as the count, before the base class handles the
     * result.
     */
    @Override
    public void onShareResult(int sharePlatform, int shareAction) {
        sendStatistics("BK_WEB_CONTENT_SHARE_OK", shareAction);
        super.onShareResult(sharePlatform, shareAction);
    }

    /**
     * Sends one event with a count on TaskExecutor.
     */
    private void sendStatistics(final String action, final int count) {
        // The path is read on the calling thread before the task is posted, so the event carries
        // the path of the moment it was sent.
        final String path = Analytics.getPath();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final EventTask t = new EventTask(AreaListWebPageActivity.this);
                t.setParams(action, count);
                t.setPath(path);
                t.execute();
            }
        });
    }

    /**
     * Only TYPE_INTERACTWEB and TYPE_DETAIL append the user type and a different trailing code to
     * url; every other mode loads url unchanged.
     */
    @Override
    protected String getPageUrl() {
        String pageUrl = url;
        switch (type) {
            case TYPE_INTERACTWEB:
                pageUrl = WebPageActivity.appendParams(url, AccountManager.getInstance(this)
                        .getUserType(), "", 10);
                break;
            case TYPE_DETAIL:
                pageUrl = WebPageActivity.appendParams(url, (AccountManager.getInstance(this)
                        .getUserType()), "", 11);
                break;
        }
        return pageUrl;
    }

    @Override
    protected String getPageTitle() {
        return title;
    }

    /**
     * Detail pages reserve the nav bar height; other modes reserve one list row in the wap bottom
     * style.
     */
    @Override
    public int getBottomBarHeight() {
        if (type == TYPE_DETAIL) {
            return getDimensionPixelSize(R.dimen.navi_bar_height);
        }

        return getDimensionPixelSize(R.dimen.list_item_height_in_wap_bottom);
    }

    /**
     * After each finished load, the first one reports the page, and for detail pages or pages with
     * a package it sends the bottom height to the page script one second later. Example: a 144 px
     * height at density 3.0 is sent as 48. Each load then also checks whether the automatic
     * download should start.
     */
    @Override
    protected void onPageFinished(String url) {
        if (!actionsLoaded) {
            if (type == TYPE_DETAIL) {
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callJs("setBottomHeight", new Object[]{
                                (int) (getDimensionPixelSize(R.dimen.navi_bar_height)
                                        / getResources().getDisplayMetrics().density)});
                    }
                }, 1000L);
            } else if (!StringUtils.isEmpty(packageName)) {
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callJs("setBottomHeight",
                                new Object[]{(int) (getDimensionPixelSize(R.dimen.list_item_height_in_wap_bottom)
                                        / getResources().getDisplayMetrics().density)});
                    }
                }, 1000L);
            }
            final PageReporter reporter = new PageReporter(AreaListWebPageActivity.this);
            reporter.setPath(Analytics.getPath());
            reporter.setParams((Object) this.extraInfo);
            reporter.setParams(getPageUrl(), getPageIndex()).execute();
            actionsLoaded = true;
        }

        // Starts only when the intent asked for it, it has not run yet, an app is known, and
        // AppManager does not find that version installed.
        if (autoDownload && !autoDownloadStarted.get() && appInfos.size() > 0) {
            final AppInfo app = appInfos.get(0);
            if (app != null
                    && !AppManager.getInstance(getApplicationContext()).isInstalledVersion(app.getPackageName(),
                            app.getVersionCode(), true)) {
                // The flag is set before the download is posted, so a load that finishes meanwhile
                // cannot queue a second download.
                autoDownloadStarted.set(true);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.getInstance(getApplicationContext()).startDownload(getBaseActivity(), app);
                    }
                });
            }
        }
    }

    /**
     * Copies intent extras into fields. It depends on type, which onCreate sets first; detail
     * pages also give the app a mobile type and download action before it goes into appInfos. In
     * launch mode appInfos is replaced with an empty list and filled later from an extra-info
     * request.
     */
    @Override
    protected void parseIntentParams() {
        final Intent intent = getIntent();
        AppInfo appInfo = getIntent().getParcelableExtra("EXTRA_DATA");
        if (appInfo != null) {
            Logger.info("initParams appInfo != null");
            // TYPE_DETAIL stamps the app with mobile type 7 and download action 8 before it is
            // stored.
            if (type ==TYPE_DETAIL){
                appInfo.setMobileType(7);
                appInfo.setDownloadAction(8);
                Logger.info("appInfo " + appInfo);
            }
            appInfos = new ArrayList<AppInfo>(1);
            appInfos.add(appInfo);
        }

        title = intent.getStringExtra("EXTRA_TITLE");
        url = intent.getStringExtra("EXTRA_URL");
        if (type  == TYPE_INTERACTWEB){

        }
        shareJson = intent.getStringExtra("EXTRA_SHARE");
        parseShareJson(shareJson);
        final boolean launch = intent.getBooleanExtra("EXTRA_LAUNCH", false);
        packageName = intent.getStringExtra("EXTRA_PACKAGENAME");
        // A missing package extra falls back to the EXTRA_DATA app's package, so onPageFinished
        // still sees a package.
        if (StringUtils.isEmpty(packageName) && appInfo != null) {
            packageName = appInfo.getPackageName();
        }
        adId = intent.getLongExtra("EXTRA_EXTRA_AID", 0);
        previewInnerId = intent.getLongExtra("EXTRA_PREVIEW_INNER_ID", 0);
        extraInfo = intent.getStringExtra("EXTRA_EXTRA_INFO");
        this.autoDownload = intent.getBooleanExtra("AUTO_DOWNLOAD", false);
        anchor = intent.getBooleanExtra("EXTRA_ANCHOR", false);
        Logger.info("extraInfo:" + extraInfo);
        logIntentParams(new Object[]{type, title, url, packageName});
        final String pkgName = packageName;
        final StringBuilder responseBuilder = new StringBuilder();
        // Launch mode always starts the app list empty, even when EXTRA_DATA supplied an app; the
        // request below fills it.
        if (launch) {
            appInfos = new ArrayList<AppInfo>(1);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // The request runs on TaskExecutor and writes its raw response into
                    // responseBuilder; the callback reads it in onComplete.
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final ExtraInfoTask task = new ExtraInfoTask(
                                    AreaListWebPageActivity.this);
                            task.setPath(pagePath);
                            task.setParams((Object) extraInfo);
                            task.setParams(2, pkgName, adId)
                                    .setResponseHolder(responseBuilder)
                                    .execute();
                        }
                    }, new RequestCallback() {
                        @Override
                        public void onComplete() {
                            try {
                                // The response is parsed as a JSON array into one app. Any
                                // exception, including bad JSON, is caught and printed, and
                                // appInfos stays empty.
                                final String response = responseBuilder.toString();
                                AppInfo appInfo;
                                appInfo = AppInfoRequest
                                        .parseAppInfo(new JSONArray(response));
                                if (extraInfo != null) {
                                    Logger.info("AppextraInfo:" + appInfo.getExtraInfo());
                                    appInfo.setExtraInfo(extraInfo);
                                }
                                if (appInfo != null) {
                                    Logger.info("initParams appInfo != null");
                                    appInfos.add(appInfo);
                                    // The app is appended before the post; only the adapter update
                                    // and the bottom view refresh are moved to the UI thread.
                                    runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listAdapter != null) {
                                                listAdapter.setItems(appInfos);
                                            }
                                            if (detailView != null) {
                                                refreshInstalledState();
                                                refreshStateOnUi(true);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }
    /**
     * Reads the shareJson field instead of its parameter. Keys missing from the object give empty
     * strings through optString; text that is not JSON is ignored and leaves the share fields as
     * they were.
     */
    protected void parseShareJson(final String json) {
        if(!StringUtils.isEmpty(shareJson)){

            try {
                JSONObject object = new JSONObject(shareJson);
                if(object!=null){
                    shareTitle = object.optString("POST_TITLE");
                    shareContent = object.optString("SHAREPOST");
                    shareUrl = object.optString("SHAREURL");
                    // The SHARE_ICON value is used both as the share image and as the share icon.
                    shareIconUrl = shareImageUrl = object.optString("SHARE_ICON");
                }
            } catch (JSONException e) {

            }
        }
    }

    @Override
    protected int getLayoutType() {
        return 1;
    }

    /**
     * The activity cast to MarketBaseActivity; callers that check it for null can never see null
     * from this method.
     */
    private MarketBaseActivity getBaseActivity() {
        return (MarketBaseActivity) this;
    }

    @Override
    protected AnzhiJavaScriptInterface createJsInterface() {
        return new AnzhiJavaScriptInterface(this);
    }
    @Override
    protected boolean isCacheEnabled(){
        return true;
    }
    /**
     * Runs refreshState at once when the caller is on the UI thread (thread id check), and
     * otherwise posts it. The posted copy checks appInfos index 0 and the activity again when it
     * runs.
     */
    protected void refreshStateOnUi(final boolean initProgress) {
        if(android.os.Process.myTid() == getBaseActivity().getUiThreadId()){
            refreshState(initProgress);
        }
        else{
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (appInfos.get(0) != null && getBaseActivity() != null) {
                        refreshState(initProgress);
                    }
                }
            });
        }
    }

    /**
     * Only progress events for the detail page's own app redraw the panel; initProgress false lets
     * the bar animate.
     */
    @Override
    public void onDownloadProgress(long id, long progress, long total) {
        super.onDownloadProgress(id, progress, total);
        if (type == TYPE_DETAIL && id == appInfos.get(0).getId()) {
            refreshStateOnUi(false);
        }
    }

    /**
     * Redraws once for each removed id that matches the first app.
     */
    @Override
    public void onDownloadsRemoved(long[] downloadIds) {
        super.onDownloadsRemoved(downloadIds);
        if (type == TYPE_DETAIL) {
            for (long id : downloadIds) {
                if (id == appInfos.get(0).getId()) {
                    refreshStateOnUi(true);
                }
            }
        }
    }

    /**
     * When the install-after-download setting is on and any download reaches DOWNLOADED, the panel
     * redraws whatever ids are listed. Otherwise it redraws once for each matching id.
     */
    @Override
    public void onDownloadStateChanged(long[] downloadIds, int state,
                                       int previousState) {
        super.onDownloadStateChanged(downloadIds, state, previousState);
        if (type == TYPE_DETAIL) {
            if (ConfigManager.getInstance(getBaseActivity()).isInstallAfterDownload()
                    && state == DownloadManager.STATE_DOWNLOADED) {
                refreshStateOnUi(true);
            } else {
                for (long id : downloadIds) {
                    if (id == appInfos.get(0).getId()) {
                        refreshStateOnUi(true);
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadInfoChanged(DownloadInfo info) {
        super.onDownloadInfoChanged(info);
        if (type == TYPE_DETAIL && info.getId() == appInfos.get(0).getId()) {
            refreshStateOnUi(true);
        }
    }

    /**
     * Any finished update check redraws the detail panel, because the Update and Open choice
     * depends on it.
     */
    @Override
    public void onAppUpdateChecked(int state, int flags, String pkgName, boolean changed) {
        if (type == TYPE_DETAIL) {
            refreshStateOnUi(true);
        }
    }

    @Override
    public void onUpdateCountChanged(int count) {

    }

    /**
     * Acts on an install of the first app's package only when the name or version differs from
     * installedPackage. Example: two events for the same package with version code 5 redraw once.
     * openEnabled is refreshed before the redraw so the Open button state is current.
     */
    @Override
    public void onPackageInstalled(PackageInfo pkgInfo, boolean replaced) {
        super.onPackageInstalled(pkgInfo, replaced);
        if (type == TYPE_DETAIL
                && (installedPackage == null
                || !pkgInfo.packageName
                .equals(installedPackage.packageName)
                || installedPackage.versionCode != pkgInfo.versionCode)
                && appInfos.get(0).getPackageName().equals(pkgInfo.packageName)) {
            refreshInstalledState();
            if (appInfos.get(0).getPackageName().equals(pkgInfo.packageName)) {
                refreshStateOnUi(true);
            }
            // Recorded after the redraw so the next identical event is skipped.
            installedPackage = pkgInfo;
        }
    }

    /**
     * Redraws when the first app's package is removed, and forgets installedPackage when it names
     * that package, so a later reinstall is not skipped.
     */
    @Override
    public void onPackageRemoved(String packageName, boolean replaced) {
        super.onPackageRemoved(packageName, replaced);
        if (type == TYPE_DETAIL
                && !StringUtils.isEmpty(packageName)) {
            if (packageName.equals(appInfos.get(0).getPackageName())) {
                refreshStateOnUi(true);
            }
            if (installedPackage != null
                    && packageName.equals(installedPackage.packageName)) {
                installedPackage = null;
            }
        }
    }

    @Override
    public void onAppStateChanged(long appId) {
        super.onAppStateChanged(appId);
        if (type == TYPE_DETAIL) {
            refreshStateOnUi(true);
        }
    }

    /**
     * Only the event with finished false redraws the detail panel.
     */
    @Override
    public void onAppInstalled(long appId, boolean finished) {
        super.onAppInstalled(appId, finished);
        if (!finished && type == TYPE_DETAIL) {
            refreshStateOnUi(true);
        }
    }

    @Override
    public void onAppUpdated(long id) {
        super.onAppUpdated(id);
        if (type == TYPE_DETAIL) {
            refreshStateOnUi(true);
        }
    }

    /**
     * List adapter for the non-detail modes. It keeps every row holder it creates so that
     * app-state events can refresh all rows on the UI thread. itemType selects the statistics ids
     * for each list mode. It loads no further pages.
     */
    public static class AppListAdapter extends FeatureListAdapter2 {
        /**
         * Holds the activity's mode constant, because a static nested class cannot read the
         * activity's type field.
         */
        private int itemType = 0;

        public AppListAdapter(MarketBaseActivity activity,
                              List<? extends AppInfo> dataList, ListView listView, int type) {
            super(activity, dataList, listView);
            itemType = type;
        }

        @Override
        public CharSequence getItemTitle(int position, AppInfo appInfo) {
            return appInfo.getBrief();
        }

        @Override
        public boolean showsFooter() {
            return false;
        }

        /**
         * Created on the first new holder; it only grows, since reused rows never create another
         * holder.
         */
        List<AppItemHolder> holders = null;

        /**
         * Reuses cv when it is already an AppItemHolder and otherwise builds a new one and records
         * it. It then restyles the row every time: no size, tag or divider, brief as description,
         * progress only while downloading. Items that are not AppInfo get null.
         */
        @Override
        public BindableView createItemView(int position, BindableView cv) {
            Object item = getItem(position);
            if (!(item instanceof AppInfo))
                return null;
            AppInfo appInfo = (AppInfo) item;
            final AppItemHolder holder;
            if (cv != null && cv instanceof AppItemHolder) {
                holder = (AppItemHolder) cv;
            } else {
                if (holders == null) {
                    holders = new ArrayList<AppItemHolder>(1);
                }
                holder = new AppItemHolder(getActivity(), this, appInfo);
                holder.setItemListener(this);

                holders.add(holder);
            }
            holder.getItemView().setBackgroundColor(getActivity().loadColor(R.color.arelist_web));
            holder.setPosition(position);
            Logger.info("Ads getHolder " + holder);
            holder.setStyle(0);
            holder.setTitle(appInfo.getAppName());
            holder.setTitleColor(getActivity().loadColor(R.color.arelist_title));
            holder.setTitleEnabled(false);
            holder.setRatingVisible(true);
            holder.setSizeVisible(false);
            holder.setInfoVisible(true);
            holder.setTagVisible(false);
            holder.setDescription(appInfo.getBrief());
            holder.setProgressVisible(holder.isDownloading());
            holder.setDividerVisible(false);
            // The first extra view is moved from the left edge to right of the rating bar. Calling
            // addRule with 0 removes the RIGHT_OF and ALIGN_PARENT_LEFT rules before the new
            // RIGHT_OF is set.
            View[] views = holder.getExtraViews();
            if (views!=null && views.length>0 ){
                View view = views[0];
                if (view !=null){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    params.addRule(RelativeLayout.RIGHT_OF, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.rat_rating);
                    view.setLayoutParams(params);
                }
            }
            // bind runs last so it sees every setting made above.
            holder.bind();
            return holder;
        }

        @Override
        public boolean isRecommendEnabled() {
            return false;
        }
        /**
         * Extra line: the download count followed by the downloadnums string.
         */
        @Override
        public CharSequence getItemExtra(int position, AppInfo appInfo) {
            return appInfo.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
        }

        /**
         * Ignored once the activity is finishing; otherwise every recorded row is refreshed.
         */
        @Override
        public void onAppStateChanged(long appId) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            notifyHolders(3);
        }

        /**
         * An event with on false goes to the base adapter; with on true every recorded row is
         * refreshed instead.
         */
        @Override
        public void onAppInstalled(long appId, boolean on) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if(!on){
                super.onAppInstalled(appId, on);
            }
            else{
                notifyHolders(4);
            }
        }

        @Override
        public void onAppUpdated(long appId) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            notifyHolders(2);
        }
        /**
         * After the base refresh, posts one refreshState per recorded holder to the UI thread;
         * index is copied into a final variable for each runnable.
         */
        @Override
        public void refreshVisibleItems() {
            super.refreshVisibleItems();
            if(holders != null && getActivity() != null){
                for(int i = 0;i<holders.size(); i++){
                    final int index = i;
                    getActivity().runOnUi(new Runnable(){
                        @Override
                        public void run() {
                            holders.get(index).refreshState();
                        }
                    });
                }
            }
        }
        /**
         * Posts a single runnable that refreshes every recorded holder on the UI thread; it reads
         * holders when it runs, not when it is posted.
         */
        private void notifyHolders(final int action){
            getActivity().runOnUi(new Runnable(){
                @Override
                public void run() {
                    if(holders != null){
                        for(int i = 0;i<holders.size(); i++){
                            holders.get(i).refreshState();
                        }
                    }
                }
            });
        }
        /**
         * Returns fixed statistics ids for index 0 and 5 in each list mode, and 0 for any other
         * index or mode, including TYPE_DEFAULT.
         */
        @Override
        public int getTypeCount(int index) {
            if (itemType == TYPE_UPDATE_ALL) {
                switch (index) {
                    case 0:
                        return 33619969;

                    case 5:
                        return 33619970;

                    default:
                        return 0;
                }
            }else if(itemType ==TYPE_FEATURED_DETAIL) {
                switch (index) {
                    case 0:
                        return 33751041;
                    case 5:
                        return 33751042;

                    default:
                        return 0;
                }
            } else if(itemType == TYPE_DOWNLOADED_DETAIL){
                switch (index) {
                    case 0:
                        return 54984705;

                    case 5:
                        return 54984706;

                    default:
                        return 0;
                }
            } else if (itemType == TYPE_SPECIAL_DETAIL) {
                switch (index) {
                    case 0:
                        return 6619137;

                    case 5:
                        return 6619138;

                    default:
                        return 0;
                }
            } else if(itemType == TYPE_INTERACTWEB) {
                switch (index) {
                    case 0:
                        return 33882113;

                    case 5:
                        return 33882114;
                }
            }
            return 0;
        }

        /**
         * Statistics id for an app click in each list mode; 0 for modes not listed.
         */
        @Override
        public int getAppClickStatId() {
            switch (itemType) {
                case TYPE_UPDATE_ALL:
                    return 33619971;
                case TYPE_FEATURED_DETAIL:
                    return 33751043;
                case TYPE_SPECIAL_DETAIL:
                    return 6619139;
                case TYPE_DOWNLOADED_DETAIL:
                    return 54984706;
                case TYPE_INTERACTWEB:
                    return 33882115;
            }
            return 0;
        }

        /**
         * Returns null and builds no request.
         */
        @Override
        public BaseRequest loadData(List<AppInfo> appInfos,
                                            List<AppListItem> apps, int pageIndex, int action) {
            return null;
        }
        /**
         * Row for one app with a compact info area and a text op button; updateOpState restyles
         * the button for each AppCardBase action.
         */
        class AppItemHolder extends AppCardBase {
            /**
             * volatile, so a write made on one thread is seen by updateOpState on another.
             */
            private volatile TextView opButton;

            public AppItemHolder(MarketBaseActivity activity,
                                 ScrollAwareListAdapter adapter, AppInfo appInfo) {
                super(activity, adapter, appInfo);
            }

            @Override
            protected boolean hasTopDivider() {
                return true;
            }

            @Override
            public int getIconSize() {
                return getActivity().getDimensionPixelSize(R.dimen.list_icon_side_in_wap_bottom);
            }

            @Override
            public int getIconOffset() {
                return -1;
            }

            /**
             * Inflates the row content at the wap-bottom row height and binds the base class view
             * fields from it. The center info views are widened to MATCH_PARENT. When
             * hasMultipleProgress is true it also adds a MultiProgressView and a progress bar
             * built in code.
             */
            @Override
            public View createInfoView() {
                View layout = inflate(R.layout.base_app_item_content);
                if (layout != null) {
                    layout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getDimensionPixelSize(
                            R.dimen.list_item_height_in_wap_bottom)));
                    layout.setBackgroundColor(getActivity().loadColor(R.color.transparent));
                    centerContainer = layout.findViewById(R.id.center_container);
                    centerContainerNoImg = layout
                            .findViewById(R.id.center_container_without_img);
                    centerContainerWithImg = layout
                            .findViewById(R.id.center_container_with_img);
                    titleText = (TextView) layout.findViewById(R.id.txt_title);
                    titleText.setTypeface(Typeface.DEFAULT);
                    titleWithDrawable = (TextWithDrawableView) layout.findViewById(R.id.txt_with_drawable);
                    ratingBar = (RatingBar) layout
                            .findViewById(R.id.rat_rating);
                    setTitleEnabled(false);
                    if (subtitleText != null) {
                        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    progressRightInfo = (TextView) layout
                            .findViewById(R.id.center_progress_right_info);
                    if (progressRightInfo != null) {
                        progressRightInfo.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    centerInfo = (TextView) layout
                            .findViewById(R.id.txt_center_info);
                    // The layout params are changed in place and then set again so the view picks
                    // up the new width.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerInfo
                            .getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    centerInfo.setLayoutParams(params);
                    centerInfoNoImg = (TextView) layout
                            .findViewById(R.id.txt_center_info_without_img);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) centerInfoNoImg
                            .getLayoutParams();
                    params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    centerInfoNoImg.setLayoutParams(params1);

                    bindExtraViews(layout);
                    rightInfo = (TextView) layout
                            .findViewById(R.id.txt_center_right_info);
                    rightInfoNoImg = (TextView) layout
                            .findViewById(R.id.txt_center_right_info_without_img);

                    centerProgress = (RelativeLayout) layout
                            .findViewById(R.id.center_progress);

                    if (hasMultipleProgress()) {
                        multiProgress = new MultiProgressView(getActivity());
                        initMultiProgress();
                        multiProgress
                                .setProgressTextSize(getActivity()
                                        .getDimensionPixelSize(R.dimen.text_size_14_pt));
                        multiProgress
                                .setProgressTextColor(getActivity().loadColor(
                                        R.color.item_content));
                        multiProgress.setDuplicateParentStateEnabled(true);

                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        RelativeLayout multipleLayout = (RelativeLayout) layout
                                .findViewById(R.id.lay_multiple_progress);
                        multipleLayout.setVisibility(View.VISIBLE);
                        multipleLayout.addView(multiProgress, params2);
                        multiProgressLayout = (RelativeLayout) layout.findViewById(R.id.lay_progress);
                        progressBar = new MarketProgressBar(getActivity());
                        progressBar.setProgressBackgroundResource(R.drawable.bg_progress_bottom);
                        progressBar.setInitialProgress(0);
                        progressBar.setProgressResource(R.drawable.bg_progress_blue);
                        progressBar.setProgressTextVisible(false);
                        progressBar.setInitialProgressResource(R.drawable.bg_progress_gray);
                        progressBar.setProgressTextColor(getActivity().loadColor(R.color.txt_op_downloading));
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                getProgressHeight());
                        multiProgressLayout.addView(progressBar, lp);
                    }
                }
                return layout;
            }

            /**
             * Wraps the op TextView in a RelativeLayout that fills the row height. The click
             * listener sits on the wrapper, so a tap anywhere in the op area reaches the holder.
             */
            @Override
            public View createOpView() {
                RelativeLayout layout = new RelativeLayout(getContext());
                layout.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                opButton = new TextView(getActivity());
                opButton.setTextColor(getActivity().loadColor(R.color.bt_text));
                opButton.setGravity(Gravity.CENTER);
                opButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
                opButton.setTextColor(getActivity().loadColor(R.color.bt_text));

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        getActivity().getDimensionPixelSize(R.dimen.list_op_txt_width),
                        getActivity().getDimensionPixelSize(R.dimen.list_progress_height));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layout.addView(opButton, layoutParams);
                layout.setOnClickListener(this);
                return layout;
            }

            @Override
            public int getOpWidth() {
                return getActivity().getDimensionPixelSize(
                        R.dimen.list_item_op_width_web_page);
            }

            @Override
            protected boolean hasOpButton() {
                return true;
            }

            /**
             * Restyles the op button for an AppCardBase action. Most cases change the button only
             * when force is true; PAUSE, UPDATE and RESUME always do, so their text and colour
             * follow each call. An unknown state sets opState to -1, logs it and returns without
             * recording lastState.
             */
            @Override
            protected void updateOpState(final int state, boolean force,
                                         final float progress) {
                switch (state) {
                    case AppCardBase.ACTION_DOWNLOAD:
                        if (force) {
                            opButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
                            opButton.setTextColor(getActivity().loadColor(R.color.bt_text));
                            opButton.setEnabled(true);
                            if(getData().getDownloadAction() == 2){
                                opButton.setText(getData()
                                        .getActionText());
                            }
                            else{
                                opButton.setText(getActivity().getString(R.string.download));
                            }
                        }
                        break;
                    case AppCardBase.ACTION_PAUSE:
                        // 这里需要每次都刷新进度文本
                            opButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
                            opButton.setTextColor(getActivity().getColorList(R.color.featured_btn_txt_new));
                            opButton.setEnabled(true);
                            // The fraction is shown as a whole percent, cut down rather than
                            // rounded: 0.456 becomes 45%.
                            opButton.setText((int) (progress * 100) + "%");
                        break;
                    case AppCardBase.ACTION_INSTALL:
                        if (force) {
                            opButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_yellow));
                            opButton.setTextColor(getActivity().getColorList(R.color.yellow_btn_txt));
                            opButton.setEnabled(true);
                            opButton.setText(getActivity().getString(R.string.install));
                        }
                        break;
                    case AppCardBase.ACTION_NONE:
                        if (force) {
                            opButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_yellow));
                            opButton.setTextColor(getActivity().getColorList(R.color.yellow_btn_txt));
                            opButton.setEnabled(false);
                            opButton.setText(getActivity().getString(R.string.installing));
                        }
                        break;
                    case AppCardBase.ACTION_OPEN:
                        if (force) {
                            opButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_open));
                            opButton.setTextColor(getActivity().getColorList(R.color.yellow_btn_txt));
                            opButton.setEnabled(true);
                            opButton.setText(getActivity().getString(R.string.open));
                        }
                        break;
                    case AppCardBase.ACTION_UPDATE:
                        opButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
                        opButton.setTextColor(getActivity().loadColor(R.color.bt_text));
                        opButton.setEnabled(true);
                        opButton.setText(getActivity().getString(R.string.update));
                        break;
                    case AppCardBase.ACTION_RESUME:
                        opButton.setTextColor(getActivity().getColorList(
                                R.color.yellow_btn_txt));
                        opButton.setBackgroundDrawable(getActivity().getDrawableRes(
                                R.drawable.feautred_btn_yellow));
                        opButton.setEnabled(true);
                        opButton.setText(getActivity().getString(R.string.resume));
                        break;
                    case AppCardBase.ACTION_PAUSE_WAITING:
                        if (force) {
                            opButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
                            opButton.setTextColor(getActivity().loadColor(R.color.bt_text));
                            opButton.setEnabled(false);
                            opButton.setText(getActivity().getString(R.string.waiting));
                        }
                        break;
                    case AppCardBase.ACTION_RETRY:
                        if (force) {
                            opButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
                            opButton.setTextColor(getActivity().loadColor(R.color.bt_text));
                            opButton.setEnabled(true);
                            opButton.setText(getActivity().getString(R.string.retry));
                        }
                        break;
                    case AppCardBase.ACTION_VALIDATE:
                        if (force) {
                            opButton.setBackgroundDrawable(getActivity().getDrawableRes(
                                    R.drawable.feautred_btn_yellow));
                            opButton.setTextColor(getActivity().getColorList(
                                    R.color.yellow_btn_txt));
                            opButton.setEnabled(false);
                            opButton.setText(getActivity().getString(
                                    R.string.wait_to_check));
                        }
                        break;
                    // State 10 has no named constant here; it shows a disabled button with the
                    // checking text.
                    case 10:
                        if (force) {
                            opButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
                            opButton.setTextColor(getActivity().loadColor(R.color.bt_text));
                            opButton.setEnabled(false);
                            opButton.setText(getActivity().getString(R.string.checking));
                        }
                        break;
                    default:
                        opState = -1;
                        Logger.info("Undefined state " + state);
                        return;
                }
                // Recorded only for known states; the default branch returns before this line.
                this.lastState = state;
            }
        }
    }

    /**
     * Shows or hides the bottom bar as the page scrolls past half of the free height. Example: a
     * 1600 px container and a 100 px bar give bottomOffset 750; scrolling to 800 slides the bar
     * in, and going back to 700 slides it out. bottomShown makes each slide start only once per
     * crossing.
     */
    @Override
    public void onScrollChanged2(int l, int t, int oldl, int oldt) {
        // Show the bottom bar once the page is scrolled past half of the free height
        if (bottomOffset == -1) {
            // Measured on the first scroll event and then kept; later changes to the container
            // size do not update it.
            bottomOffset = (getWebContainer().getHeight() - getBottomBar()
                    .getHeight()) / 2;
        }


        // An offset of 0 or less, when the bar is at least as tall as the container, leaves the
        // bar as it is.
        if (bottomOffset > 0) {
            if (t - bottomOffset >= 0) {
                if (!bottomShown) {
                    bottomShown = !bottomShown;
                    showBottomBar();
                }
            } else {
                if (bottomShown) {
                    bottomShown = !bottomShown;
                    hideBottomBar();
                }
            }
        }
    }

    /**
     * Tracks which way the last slide went, so repeated scroll events past the same side do not
     * start it again.
     */
    private boolean bottomShown = false;

    /**
     * -1 means not measured yet; onScrollChanged2 fills it on the first scroll.
     */
    private int bottomOffset = -1;

    /**
     * Non-detail pages with a bottom bar never report it hidden; detail pages and pages without a
     * bar use the base class answer.
     */
    @Override
    protected boolean isBottomBarHidden() {
        if ((getBottomBar() == null) || (type == TYPE_DETAIL)) {
            return super.isBottomBarHidden();
        }

        return false;
    }

    /**
     * Slides the bar up from one bar-height below its place over 500 ms, slowing at the end. It
     * becomes VISIBLE when the animation starts, and fillAfter keeps it in place after the
     * animation.
     */
    private void showBottomBar() {
        getBottomBar().clearAnimation();
        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            showAnimation.setDuration(500);
            showAnimation.setRepeatCount(0);
            showAnimation.setFillAfter(true);
            showAnimation.setInterpolator(new DecelerateInterpolator());
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    getBottomBar().setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        getBottomBar().setAnimation(showAnimation);
        showAnimation.start();
    }

    /**
     * Slides the bar down by its own height over 300 ms, speeding up, and sets it GONE when the
     * animation ends. clearAnimation first stops a show that is still running.
     */
    private void hideBottomBar() {
        getBottomBar().clearAnimation();
        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            hideAnimation.setDuration(300);
            hideAnimation.setRepeatCount(0);
            hideAnimation.setFillAfter(true);
            hideAnimation.setInterpolator(new AccelerateInterpolator());
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getBottomBar().setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        getBottomBar().setAnimation(hideAnimation);
        hideAnimation.start();
    }

    /**
     * After the base handling of a finished request, drops the preview named by previewInnerId, if
     * there is one.
     */
    @Override
    protected void onRequestComplete(final String url, final long total, final ResponseMessage msg) {
        super.onRequestComplete(url, total, msg);

        if (previewInnerId != 0) {
            LoadingManager.getInstance(this).removePreview(previewInnerId);
        }
    }

    /**
     * Interactive pages build their own share text for each platform code: codes 0 and 1 use "@",
     * a contact name string, the title and the tagged URL; codes 2, 3, 4 and 6 use the share post
     * text. Other codes, and every other mode, use the base class text.
     */
    @Override
    public String getShareContent(int platform) {
        String content;
        if ( TYPE_INTERACTWEB == type) {
            switch (platform) {
                // Codes 0 and 1 differ only in the contact name string; both tag the URL through
                // ShareManager.appendSourceTag with 1.
                case 0:
                    content = "@" + getResString(R.string.app_contact_name) + shareTitle
                            +  ShareManager.appendSourceTag(1, shareUrl);
                    break;
                case 1:
                    content = "@" + getResString(R.string.app_share_sinwebo_contact_name) + shareTitle
                            +  ShareManager.appendSourceTag(1, shareUrl);
                    break;
                case 2:
                case 3:
                case 4:
                case 6:
                    content = shareContent;
                    break;
                default: {
                    content = super.getShareContent(platform);
                    break;
                }
            }
        } else {
            content = super.getShareContent(platform);
        }
        return content;
    }

}
