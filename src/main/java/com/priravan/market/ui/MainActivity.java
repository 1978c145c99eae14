/*
 * Runs the market's main screen: a bottom NaviBar over four stacked tab pages that selectTab shows
 * and reloads, plus routing that sends outside launches to a tab, page or child activity. A static
 * sInstance, kept by updateInstance and onDestroy, lets static helpers such as handleLaunchIntent
 * and hasChannelComment reach the live activity. Startup goes through onCreate, then
 * createContentView (initNaviBar fills tabPages and registers listeners), then setContentView,
 * whose dialog host, once removed, triggers onContentReady and the pull-refresh guide. Keyword
 * rotation, analytics upload, message checks and first-launch attribution run on TaskExecutor and
 * come back through runOnUi or runDelayed.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.common.ui.widget.PagerTabBar3;
import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.LaunchBaseInfo;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.zhiyoo.MyDiscussActivity;
import com.priravan.market.ui.zhiyoo.PostDetailsActivity;
import com.priravan.market.ui.zhiyoo.VoteRefreshActivity;
import com.priravan.market.util.BuildOption;
import com.priravan.plugin.framework.BySDKLibInvoke;
import com.doki.anzhi.GoApkLoginAndRegister;
import com.doki.anzhi.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HolderProvider;
import unnamed.NaviBar;
import unnamed.GamesTabPage;
import unnamed.MenuItemData;
import unnamed.ActionBarConfig;
import unnamed.LoadingDialog;
import unnamed.RecommendChannelPanel;
import unnamed.FileUtils;
import unnamed.ZipCommentReader;
import unnamed.TagMenuItem;
import unnamed.ImageUtils;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.SystemProps;
import unnamed.AbTestUtils;
import unnamed.AppCache;
import unnamed.StatsRecorder;
import unnamed.Analytics;
import unnamed.TaskExecutor;
import unnamed.TaskExecutor;
import unnamed.ExitManager;
import unnamed.DownloadManager;
import unnamed.TabStateHelper;
import unnamed.AppStateManager;
import unnamed.DeviceIdProvider;
import unnamed.PageTracker;
import unnamed.MarketReceiptManager;
import unnamed.ShareResultHub;
import unnamed.SearchDataManager;
import unnamed.VideoBannerManager;
import unnamed.WapDetailItem;
import unnamed.SearchKeyword;
import unnamed.TableAnalysisInfo;
import unnamed.ForumMessage;
import unnamed.WapDetailRequest;
import unnamed.EventTask;
import unnamed.UploadDataRequest;
import unnamed.CheckMessageRequest;
import unnamed.CheckRemindRequest;
import unnamed.AccountManager;
import unnamed.AppSettings;
import unnamed.TagMenuLayouts;
import unnamed.TableAnalysisDao;
import unnamed.PersonalCenterPage;
import unnamed.AvatarActionBar;
import unnamed.DiscoverPage;
import unnamed.DynamicLoginView;
import unnamed.HomeFeaturedFragment;
import unnamed.DynamicTabHost;
import unnamed.DialogHostView;
import unnamed.DynamicTabPage;
import unnamed.TabPage;
import unnamed.SlideTabPage;
import unnamed.HomeFeaturedAdapter;
import unnamed.BaseRequest;

@SuppressLint("NewApi")
public class MainActivity extends VoteRefreshActivity 
	implements NaviBar.TabSelectListener, NaviBar.CurrentTabClickListener,
		AppManager.AppManagerListener, AppManager.PackageListener, AppStateManager.ModeListener,
		SearchDataManager.SearchDataListener, AvatarActionBar.LeftViewClickListener {
	
	/**
	 * The live main activity as seen by static helpers. updateInstance sets it from onCreate and
	 * onResume, and onDestroy clears it only when it still points at the instance being destroyed.
	 * Static callers must check it for null and isFinishing before use.
	 */
	private static MainActivity sInstance = null;

	/**
	 * Both flags are reset to false in every onCreate. sNeedRefresh gates refreshDynamicView and
	 * sForceRefresh gates forceRefreshDynamicView; a result for request code 28 clears
	 * sForceRefresh in onActivityResult.
	 */
	public static boolean sNeedRefresh = false;
	public static boolean sForceRefresh = false;
	
	/**
	 * tabContainer holds all four pages at full size, stacked on each other; only visibility
	 * decides which one shows. pullRefreshGuideView and autoInstallTipView stay null until built
	 * and go back to null when removed.
	 */
	private RelativeLayout tabContainer;
	private FrameLayout pullRefreshGuideView;
	private LinearLayout autoInstallTipView;
	/**
	 * Non-null only while the startup dialog host sits over the content; isDialogDismissed, goBack
	 * and onCreateDialog all test it for null.
	 */
	private DialogHostView dialogView;
	
	private MarketApplication marketApp;
	
	private NaviTabAdapter tabAdapter;

	private NaviBar naviBar;
	
	private RelativeLayout rootLayout;
	private TextView overlayView;
	
	/**
	 * Read from EXTRA_ACTION in handleIntent and passed to the personal center page through
	 * setNextOpt whenever selectTab makes tab 2 current.
	 */
	private int navigationAction;
	
	/**
	 * tabIcons and tabTitles are indexed by tab position 0 to 3, the same order initNaviBar uses
	 * to fill tabPages; NaviTabAdapter reads both at the adapter location.
	 */
	private final int[] tabIcons = new int[]{
		R.drawable.ic_home_play,
		R.drawable.ic_home_talk,
		R.drawable.ic_home_me,
		R.drawable.ic_home_game
	};
	
	private final int[] tabTitles = new int[]{
			R.string.tab_recommend_play,R.string.tab_hot_discuss,R.string.tab_show_me,R.string.tab_games
	};

	/**
	 * Always four slots, each filled in initNaviBar. onResume, onPause, onDestroy and onKeyUp call
	 * into every element without a null check, so they rely on initNaviBar having run first.
	 */
	private volatile DynamicTabHost[] tabPages = new DynamicTabHost[4];

	/**
	 * Stays -1 until the first selectTab; getCurrentTabView and getCurrentTabSelection return null
	 * and -1 for any value outside 0 to 3.
	 */
	private int currentTab = -1;
	
	/**
	 * Time of the back press that showed the exit toast; goBack exits when the next press lands
	 * within 3000 ms of it.
	 */
	private long lastBackPressTime = 0;

	/**
	 * searchKeywordList and currentKeyword are replaced under keywordLock by loadKeywords,
	 * onSearchDataChanged and keywordRefreshTask; currentKeyword is what the search bar shows and
	 * what onSearchClick sends.
	 */
	private List<SearchKeyword> searchKeywordList = null;
	private Object keywordLock = new Object();
	private SearchKeyword currentKeyword = null;
	/**
	 * Nav items captured by NaviTabAdapter.getView for positions 2 and 1, so updateManageBubble
	 * can toggle the bubble later; null until the adapter has built those items.
	 */
	private TagMenuItem manageBubble;
	private TagMenuItem discussBubble;
	
	/**
	 * 是否打开菜单
	 */
	private boolean menuShown = false;
	
	/**
	 * True when onCreate received saved state; setContentView then skips the dialog host and calls
	 * onContentReady directly.
	 */
	private boolean restoredState = false;
	
	/**
	 * Taken from EXTRA_TO_EBOOK in handleIntent; updateShortcutState shows a toast when it is set.
	 */
	private boolean fromEbook = false;
	
	/**
	 * Holds at most one entry per flag value, because addLaunchInfo drops any info whose flag is
	 * already present; getLaunchAnalysisKey scans it.
	 */
	private List<LaunchBaseInfo> launchInfos = new ArrayList<LaunchBaseInfo>();
	
	public void setNavigationAction(int navigationAction) {
		this.navigationAction = navigationAction;
	}

	/**
	 * The pending flags that pendingIntentTask reads are set by onActivityResult when a matching
	 * request code returns RESULT_OK, and pendingIntentTask clears each one after deciding whether
	 * to open its screen.
	 */
	private boolean pendingMessage = false;
	private boolean pendingFavorites = false;
	private boolean pendingFollowManager = false;
	private boolean pendingFollow = false;
	private boolean pendingFlagW = false;
	private boolean pendingNumBox = false;  //编号领取字段
	private boolean pendingFlagY = false;
	private boolean pendingFlagZ = false;
	private boolean pendingFlagAa = false;
	private boolean pendingDownloadDialog = false;
	private boolean pendingDiscuss = false;
	

	/**
	 * Shown by onActivityResult while a pending screen waits for onModeChanged; onModeChanged runs
	 * pendingIntentTask right away when a dialog exists, otherwise after a delay.
	 */
	private LoadingDialog waitingDialog;
	
	/**
	 * Set true only inside the delayed runnable in onResume, at the moment the tip is shown;
	 * onResume checks it before scheduling another one.
	 */
	public boolean isShowTipRootDialog = false; // 弹出开机自启动对话框标识
	/**
	 * Last tab handled by onTabSelected, so notifyTabChanged and VideoBannerManager.lastIndex
	 * update only when the tab really changes, not on repeated taps.
	 */
	private int lastSelectedTab = -1;
	/**
	 * Position in searchKeywordList of the keyword shown last. refreshSearchKeyword advances it
	 * before reading, so onCurrentTabClicked setting -1 makes the next rotation start at 0.
	 */
	private int keywordIndex = -1;
	private Object keywordIndexLock = new Integer(keywordIndex);
	/**
	 * Set in onCreate to the negation of isFirstLaunch(); getChannelComment and the static channel
	 * helpers return null while it is false.
	 */
	private boolean isAnzhiChannel = false;
	/**
	 * Cached third line of the package comment, filled by getChannelComment only when the option
	 * token is "10"; zipCommentRead records that the read was attempted.
	 */
	private String channelComment = null;
	
	/**
	 * Set in onStop; onStart compares against it to decide whether the featured page needs
	 * refreshed content.
	 */
	private long lastStopTime = 0;
	/**
	 * checkNewMessage uses tryLock on it so that only one background check runs at a time; a
	 * second call while one is running just logs and returns.
	 */
	private Lock checkMessageLock = new ReentrantLock();
	/**
	 * Updated only after both the message and remind requests succeed, so a failed check can be
	 * retried on the next call instead of waiting 60 s.
	 */
	private long lastMessageCheckTime;

	/**
	 * Read once in onCreate from AbTestUtils; it suppresses the pull-refresh guide and enables
	 * update refreshes in onResume and onTabSelected.
	 */
	private boolean autoInstallEnabled = false;
	
	/**
	 * Compares instances by hashCode. With sInstance null, obj is stored even when obj is null. A
	 * non-null obj replaces sInstance only when its hash differs, so a new activity B resuming
	 * while A is stored makes B current. With obj null, sInstance is set to null only when obj2's
	 * hash differs; onDestroy passes sInstance itself as obj2, so that call never changes anything
	 * and the explicit check after it does the clearing.
	 */
	public static synchronized void updateInstance(MainActivity obj,MainActivity obj2) {
		if(sInstance == null){
			sInstance = obj;
		}else {
			if(obj != null && (sInstance.hashCode()!=obj.hashCode())){
				//如果新开启的MainActivityHashcode和原来的不一致，则更新
				sInstance = obj;
			}else if(obj == null && (obj2.hashCode() != sInstance.hashCode())){
				//如果当前的MainActivity的HashCode和原来的不一致，则更新
				sInstance = obj;
			}
		}
		
	}
	
	/**
	 * Synchronized on the class like updateInstance, so a reader sees the value of the last
	 * completed update.
	 */
	public synchronized static MainActivity getInstance() {
		return sInstance;
	}
	
	public static void setNeedRefresh(boolean needRefresh) {
		sNeedRefresh = needRefresh;
	}
	
	public static void setForceRefresh(boolean forceRefresh) {
		sForceRefresh = forceRefresh;
	}
	
	/**
	 * Null infos are ignored. The list is scanned for an entry with the same flag and, if one is
	 * found, the new info is dropped, so the first info for each flag wins; adding two infos with
	 * flag 5 leaves one entry.
	 */
	public void addLaunchInfo(LaunchBaseInfo launchInfo){
		if(null != launchInfo){
			if(null != launchInfos && launchInfos.size() > 0){
				for (int i = 0; i < launchInfos.size(); i++) {
					if(launchInfos.get(i).getFlag() == launchInfo.getFlag()){
						return;
					}
				}
			}
			launchInfos.add(launchInfo);
		}
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
	
	/**
	 * Fields that createContentView and setContentView read (restoredState, marketApp,
	 * autoInstallEnabled) are set before super.onCreate. The theme is applied before
	 * super.onCreate so the window picks it up.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState){
		marketApp = (MarketApplication) getApplication();
		this.restoredState = savedInstanceState != null;
		sNeedRefresh = false;
		sForceRefresh = false;
		
		// Package state is refreshed here only when auto install is off; with it on, onResume
		// syncs packages instead.
		isAnzhiChannel = !AccountManager.getInstance(this).isFirstLaunch();
		autoInstallEnabled = AbTestUtils.isAutoInstallEnabled();
		if(!autoInstallEnabled) {
			AppManager.getInstance(this).refresh();
		}
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		
		// Registers this instance for static callers before handleIntent runs, since intent
		// routing and later static helpers go through sInstance.
		updateInstance(this,this);
		handleIntent(getIntent());
		AppStateManager.getInstance().addModeListener(this);
		// uploadTask is static, so only the first activity in the process schedules it; the first
		// upload runs after 15000 ms and DataUploadTask then reschedules itself every 5 minutes
		// until onDestroy removes and clears it.
		if(uploadTask == null) {
			uploadTask = new DataUploadTask();
			runDelayed(uploadTask, 15000);
		}
	}
	
	@Override
	protected void onThemeReset() {
		super.onThemeReset();
		setTheme(R.style.AppTheme);
	}
	
	
	@Override
	public boolean isSwipeBackEnabled() {
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.info("onNewIntent");
		handleIntent(intent);
	}
		
	/**
	 * initNaviBar builds rootLayout with every tab page and the nav bar, and that layout becomes
	 * the activity content.
	 */
	@Override
	public View createContentView() {
		initNaviBar();
		return rootLayout;
	}

	/**
	 * On a fresh start a full-size DialogHostView is laid over the content and shown only if
	 * checkShowDialog agrees; removeDialogView later takes it down and calls onContentReady. After
	 * a restore there is no dialog host, so onContentReady is called directly and the fullscreen
	 * flag is cleared.
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		if (!this.restoredState) {
			dialogView = new DialogHostView(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			getContentLayout().addView(dialogView, layoutParams);
			
		
			boolean dialogResult = dialogView.checkShowDialog();
			
			Logger.info("dialogResult "+dialogResult);

			if (dialogResult) {
				dialogView.showDialog();	
			}

			
		} else {
			onContentReady();
			
			//隐藏状态栏
			setFullScreenFlags(false);
		}
	}

	@Override
	public void onContentReady() {
		super.onContentReady();
		if(AbTestUtils.isAutoInstallEnabled() && !AppStateManager.mAssistAutoInstallSwitchOn && 
					AccountManager.getInstance(getApplicationContext()).isAutoInstallPending()) {
					showAutoInstallTip();
		}
	}
	

	
	@Override
	public void onLowMemory() {
		Logger.info("onLowMemory");
		super.onLowMemory();
	}
	
	@Override
	public void onTrimMemory(int level) {
		Logger.info("onTrimMemory " + level);
		super.onTrimMemory(level);
	}
	
	/**
	 * Compares the calling thread id with the UI thread id; off the UI thread the removal is
	 * posted through runOnUi, because it touches views.
	 */
	public void removeDialogViewSafely() {
		if (android.os.Process.myTid() == getUiThreadId()) {
			removeDialogView();
		} else {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					removeDialogView();
				}
			});
		}
	}

	/**
	 * The null check makes repeated calls harmless: only the first one removes the host, shows
	 * rootLayout, and runs onContentReady, the guide setup and the ExitManager reset, in that
	 * order.
	 */
	private void removeDialogView() {
		if (dialogView != null) {
			getContentLayout().removeView(dialogView);
			rootLayout.setVisibility(View.VISIBLE);
			dialogView = null;
			onContentReady();
			
			showPullRefreshGuide();
			ExitManager.getInstance().reset(this);
			
		}
		
	}
	
	/**
	 * 显示下拉刷新手势提示
	 */
	public void showPullRefreshGuide() {
		
		// With auto install enabled the guide is never built, so showOverlay and hideOverlay stay
		// no-ops.
		if(autoInstallEnabled) {
			return;
		}
		
		// Built only once while the field is null, and added GONE with a translucent black
		// background; showOverlay makes it visible and a tap anywhere on it calls hideOverlay. The
		// guide is marked as shown in settings when it is built, not when it becomes visible.
		if(pullRefreshGuideView == null){
			// 要显示下拉刷新引导界面，做标记
			AppSettings.getInstance(this).markPullRefreshGuideShown();
			pullRefreshGuideView = new FrameLayout(this);
			pullRefreshGuideView.setBackgroundColor(Color.parseColor("#BF000000"));
			pullRefreshGuideView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			getContentLayout().addView(pullRefreshGuideView, layoutParams2);
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundDrawable(getDrawableRes(R.drawable.pull_refresh_guide_img));
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					this.getDimensionPixelSize(R.dimen.pull_refresh_guide_img_width), 
					this.getDimensionPixelSize(R.dimen.pull_refresh_guide_img_height));
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin = this.getDimensionPixelSize(R.dimen.pull_refresh_guide_img_margin_top);
			pullRefreshGuideView.addView(imageView, layoutParams);
			
			pullRefreshGuideView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideOverlay();
				}
			});
			
		}
	}
	
	/**
	 * 显示下拉刷新引导遮罩
	 */
	public void showOverlay(){
		// Only a built overlay in the GONE state is switched to VISIBLE; when the guide was never
		// built nothing happens.
		if(pullRefreshGuideView != null && pullRefreshGuideView.getVisibility() == View.GONE){
			pullRefreshGuideView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 引导遮罩是否正在显示
	 */
	public boolean isOverlayShowing(){
		if(pullRefreshGuideView != null && pullRefreshGuideView.getVisibility() == View.VISIBLE){
			return true;
		}
		return false;
	}
	
	/**
	 * 移除下拉刷新引导遮罩
	 */
	public boolean hideOverlay(){
		// Acts only while the overlay is visible: it removes and nulls the view, syncs packages
		// and clears the home page's tab state. The returned boolean tells goBack whether the back
		// press was used up.
		boolean result = false;
		if(isOverlayShowing()){
			getContentLayout().removeView(pullRefreshGuideView);
			pullRefreshGuideView = null;
			AppManager.getInstance(this).syncPackages();
			
			getHome().clearTabState();
			result = true;
		}
		return result;
	}
	
	public boolean isDialogDismissed() {
		return dialogView == null;
	}
	
	@Override
	public ActionBarConfig createActionBar() {
		return null;
	}


	@Override
	protected void onResume() {
		// Re-registers this instance first, because another MainActivity may have replaced
		// sInstance while this one was in the background.
		updateInstance(this,this);
		
		
		// When the analytics path contains the literal 131072, replaceFlag swaps that flag for
		// 13631488 before super.onResume records anything.
		String path = Analytics.getPath();
		if(!StringUtils.isEmpty(path) && path.contains("131072")) {
				Analytics.replaceFlag(131072, 13631488);
		}
		
		super.onResume();
		
		// Every page, not only the visible one, gets onPageVisible; onPause sends the matching
		// onPageHidden to all four.
		for (DynamicTabHost tabView : tabPages) {
			tabView.onPageVisible();
		}
		
		// A height of 0 means the content has not been laid out yet and is skipped. When the
		// content fills the whole display height, the fullscreen flag is cleared after 500 ms and
		// a layout is requested so the content fits below the status bar again.
		if(getContentLayout()!=null && getContentLayout().getHeight()!=0){
			DisplayMetrics metrics = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if(getContentLayout().getHeight() == metrics.heightPixels){
				runDelayed(new Runnable() {
					
					@Override
					public void run() {
						setFullScreenFlags(false);
						getContentLayout().requestLayout();
					}
				}, 500);
			}
		}
		
		scheduleKeywordRefresh();
		
		// After 800 ms, updates are refreshed only if this activity is still on top, no channel
		// comment is present and auto install is on.
		runDelayed(new Runnable(){
			@Override
			public void run() {
				if(getTopActivity() == MainActivity.this && !MainActivity.hasChannelComment()
						&& MainActivity.this.autoInstallEnabled) {
					AppManager.getInstance(getApplicationContext()).refreshUpdates();
				}
			}
		}, 800);
		
		// The root-boot tip is scheduled only when its settings flag is on, it has not been shown
		// yet and the delay is positive; a delay of 3 waits 3000 ms.
		runOnUi(new Runnable() {
			
			@Override
			public void run() {
				AppSettings appSettings = AppSettings.getInstance(MainActivity.this);
				Logger.info("showTipRootBoot:"+appSettings.getRootBootDelay());
				if(appSettings.isFlagEnabled("SHOW_ROOT_BOOT")){
					Logger.info("isShowTipRootDialog:"+isShowTipRootDialog);
					if(!isShowTipRootDialog){
						if(appSettings.getRootBootDelay()>0){
							runDelayed(new Runnable() {
								
								@Override
								public void run() {
									isShowTipRootDialog = true;
									if(getTopActivity()!=null){
										DownloadManager.getInstance(MainActivity.this).showTipDialog(MainActivity.this,false,"SHOW_ROOT_BOOT",false);
									}
								}
							}, appSettings.getRootBootDelay()*1000);
						}
					}
				}
			}
		});
		// Syncs packages on each resume when auto install is on, taking the place of the refresh
		// that onCreate skips in that mode.
		if(autoInstallEnabled) {
			AppManager.getInstance(getApplicationContext()).syncPackages();
		}
		forceRefreshDynamicView();
		
		// Re-selects the page the current tab already shows so it can redraw after a resume. Tabs
		// whose tab bar is a PagerTabBar3 are not re-selected; only the helper state is set to 3.
		DynamicTabHost currentTabView = getCurrentTabView();
		if(currentTabView!=null && currentTabView.getSelection()>-1){
			
			if(!(currentTabView.getTabBar() instanceof PagerTabBar3)){
				
				if(currentTabView instanceof DynamicTabPage){
					DynamicTabPage dynamicTabPage = (DynamicTabPage)currentTabView;
					dynamicTabPage.selectTabById(currentTabView.getSelection(),false,true);
				}else{
					currentTabView.setSelectedTab(currentTabView.getSelection(), false);
				}
			}else{
				TabStateHelper.getInstance(this).setState(3);
			}
			
			
		}
	}
	
	/**
	 * Runs only when the current tab is the featured home on page 1 and sNeedRefresh is set; the
	 * dynamic view is refreshed with its own login visibility result.
	 */
	public void refreshDynamicView(){
		DynamicTabHost currentTabView = getCurrentTabView();
		HomeFeaturedFragment featuredFragment = null;
		
		if ((currentTabView != null) && (currentTabView instanceof HomeFeaturedFragment) && (currentTabView.getSelection() == 1) && sNeedRefresh) {
			featuredFragment = (HomeFeaturedFragment) currentTabView;
			DynamicLoginView view = featuredFragment.getDynamicView();
			if (view != null) {
				view.refreshContent(view.applyLoginVisibility());
			}
		}
	}
	
	/**
	 * Same target as refreshDynamicView, but triggered by sForceRefresh or by the settings flag;
	 * onResume calls it each time.
	 */
	public void forceRefreshDynamicView(){
		DynamicTabHost currentTabView = getCurrentTabView();
		HomeFeaturedFragment featuredFragment = null;
		
		if ((currentTabView != null) && (currentTabView instanceof HomeFeaturedFragment) && (currentTabView.getSelection() == 1) && (sForceRefresh || AppSettings.getInstance(this).shouldRefreshDynamic())) {
			featuredFragment = (HomeFeaturedFragment) currentTabView;
			DynamicLoginView view = featuredFragment.getDynamicView();
			if (view != null) {
				view.refreshContent(view.applyLoginVisibility());
			}
		}
	}
	@Override
	public void onChangeToForeground(MarketBaseActivity activity) {
		Logger.info("main onChangeToForeground ");
		DynamicTabHost currentTabView = getCurrentTabView();
		if(currentTabView!=null && currentTabView instanceof TabPage){
			((TabPage) currentTabView).showPage();
			Logger.info("main onChangeToForeground show ");
		}
		super.onChangeToForeground(activity);
	}

	@Override
	protected void onStart() {
		super.onStart();
		long now = System.currentTimeMillis();
		if(now - this.lastStopTime > AppSettings.getInstance(this).getFeaturedRefreshInterval()) {
			HomeFeaturedAdapter adp = getHome().getFeaturedPageAdapter();
			if(adp != null) {
				adp.prependRefreshed(null);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		this.lastStopTime = System.currentTimeMillis();
	}
	

	/**
	 * true adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; false removes both. Every call in this
	 * class passes false.
	 */
	private void setFullScreenFlags(boolean isFullScreen){
		if(isFullScreen){
			 WindowManager.LayoutParams lp = getWindow().getAttributes(); 
			 lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			 getWindow().setAttributes(lp);
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}else{
			 WindowManager.LayoutParams attr = getWindow().getAttributes();  
			 attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			 getWindow().setAttributes(attr);  
			 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (DynamicTabHost tabView : tabPages) {
			tabView.onPageHidden();
		}
		cancelKeywordRefresh();
		removeMenuView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppStateManager.getInstance().removeModeListener(this);

		updateInstance(null,sInstance);
		synchronized (MainActivity.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}

		// Each page is told its data changed and TabPages release their resources; this relies on
		// all four slots having been filled.
		for (DynamicTabHost tabView : tabPages) {
			tabView.onDataChanged();
			if(tabView instanceof TabPage){
				((TabPage)tabView).releasePage();
			}
		}

		// Removes both listener roles registered in initNaviBar; the casts pick the matching
		// removeListener overload.
		AppManager.getInstance(this).removeListener((AppManager.PackageListener) this);
		AppManager.getInstance(this).removeListener((AppManager.AppManagerListener) this);
		SearchDataManager.getInstance(getApplicationContext()).removeListener(this);
		StatsRecorder.getInstance(this).release();
		if(actionBarView != null && actionBarView instanceof AvatarActionBar) {
			((AvatarActionBar)actionBarView).unregisterListeners();
		}
		
		TabStateHelper.getInstance(this).release();
		ShareResultHub.getInstance().release();
		
		// The static upload task is cancelled and nulled so the next onCreate schedules a fresh
		// one.
		if(uploadTask != null) {
			this.removeCallbacks(uploadTask);
			uploadTask = null;
		}
	}

	/**
	 * -1 asks startMainWithFlags for the direct launch path.
	 */
	public static void startMainWithIntent(Context context, Intent intent) {
		startMainWithFlags(context, intent, -1);
	}

	/**
	 * IS_SHOW_DIALOG is stripped before launching. On API 14 and above with flags -1, the intent
	 * is started directly in a new task. Otherwise a launcher-style intent to the entry activity
	 * is sent, carrying the real intent in EXTRA_SWITCH_INTENT, with any extra flags added.
	 */
	public static void startMainWithFlags(Context context, Intent intent, int flags) {
		if(intent != null) {
			intent.removeExtra("IS_SHOW_DIALOG");
		}
		if (Build.VERSION.SDK_INT >= 14 && flags == -1) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Intent gotoIntent = new Intent(context, GoApkLoginAndRegister.class);
			gotoIntent.setAction(Intent.ACTION_MAIN);
			gotoIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			gotoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			gotoIntent.putExtra("EXTRA_SWITCH_INTENT", intent);
			if(flags != -1) {
				gotoIntent.addFlags(flags);
			}
			context.startActivity(gotoIntent);
		}
	}
	
	/**
	 * 打开主界面之后的跳转处理
	 * @param context application或者子activity的context
	 * @param intent 带有EXTRA_MAIN_INTENT的Intent
	 */
	public static void handleLaunchIntent(Context context, Intent intent) {
		if(null == intent) {
			return;
		}
		// Only EXTRA_MAIN_INTENT is routed; an intent without it does nothing.
		final Intent mainIntent = (Intent)intent.getParcelableExtra("EXTRA_MAIN_INTENT");
		if(mainIntent != null) {
			// No activity on top: if a MainActivity still exists, the nested intent is handed to
			// it on its UI thread and the launcher intent brings the task forward; with no live
			// instance a new main screen is started with the intent.
			if(getTopActivity() == null) {
				//如果主界面没打开,则判断有没有打开过MainActivity,如果有，则直接发细节页的intent
				if(sInstance != null && !sInstance.isFinishing()) {
					
					// EXTRA_CLEAR_TOP finishes every activity other than the main one before the
					// intent is handled.
					if(sInstance != null && !sInstance.isFinishing() && mainIntent.getBooleanExtra("EXTRA_CLEAR_TOP", false)) {
						Logger.debug("== EXTRA_CLEAR_TOP EXTRA_CLEAR_TOP");
						finishOthers(sInstance);
					}
					
					sInstance.runOnUi(new Runnable() {
						@Override
						public void run() {
							if(sInstance != null) {
								sInstance.handleIntent(mainIntent);
							}
						}
					});
					
					Intent gotoIntent = new Intent();
					gotoIntent.setClassName(context.getPackageName(), GoApkLoginAndRegister.class.getName());
					gotoIntent.setAction(Intent.ACTION_MAIN);
					gotoIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					gotoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(gotoIntent);
				} else {
					startMainWithIntent(context, mainIntent);
				}
			} else {
				// When MainActivity itself is on top, the intent is handled in place on its UI
				// thread.
				if(getTopActivity() instanceof MainActivity) {
					final MainActivity topActivity = (MainActivity)getTopActivity();
					((MainActivity)getTopActivity()).runOnUi(new Runnable() {
						@Override
						public void run() {
							topActivity.handleIntent(mainIntent);
						}
					});
				} else {
					// These four activity types on top get their own handling; any other top
					// activity goes to the final else branch.
					if(getTopActivity() instanceof ShortCutActivity
						||getTopActivity() instanceof CleanAnimationActivity  
						|| getTopActivity() instanceof MarketUninstallTrashDialog
						|| getTopActivity() instanceof MarketSpaceInsufficientDialog){
						
						// Before Lollipop, with a shortcut or space dialog on top and a main
						// instance present, the nested intent is started from the application
						// context in a new task and the method returns early; the space-dialog
						// case first brings the main task forward with a launched-from-history
						// launcher intent.
						if(mainIntent.getBooleanExtra("EXTRA_CLEAR_TOP", false)){
							finishOthers(sInstance);
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && 
								(getTopActivity() instanceof ShortCutActivity|getTopActivity() instanceof MarketSpaceInsufficientDialog) 
								&& (sInstance != null)){
								if(getTopActivity() instanceof MarketSpaceInsufficientDialog){
									if(sInstance != null && !sInstance.isFinishing()) {
										Intent gotoIntent = new Intent();
										gotoIntent.setClassName(context.getPackageName(), GoApkLoginAndRegister.class.getName());
										gotoIntent.setAction(Intent.ACTION_MAIN);
										gotoIntent.addCategory(Intent.CATEGORY_LAUNCHER);
										gotoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
										context.startActivity(gotoIntent);
									}
								}
								mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(mainIntent);
								return;
							}

						}
						
						
						// A live instance handles the intent on its UI thread and the launcher
						// intent raises its task; the launched-from-history flag makes
						// handleIntent ignore that launcher intent if it reaches the activity.
						if(sInstance != null && !sInstance.isFinishing()) {
							sInstance.runOnUi(new Runnable() {
								@Override
								public void run() {
									if(sInstance != null) {
										sInstance.handleIntent(mainIntent);
									}
								}
							});
							if(sInstance != null && !sInstance.isFinishing()) {
								Intent gotoIntent = new Intent();
								gotoIntent.setClassName(context.getPackageName(), GoApkLoginAndRegister.class.getName());
								gotoIntent.setAction(Intent.ACTION_MAIN);
								gotoIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								gotoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
								context.startActivity(gotoIntent);
							}
						} else {
							// With no live instance the main screen is started through the wrapper
							// path with FLAG_ACTIVITY_MULTIPLE_TASK.
							startMainWithFlags(context, mainIntent, Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						}
					}else {
						// Any other top activity: a live instance handles the intent, clearing
						// other activities first unless EXTRA_CLEAR_TOP is absent or a
						// NewServerActivity is on top. With no live instance every activity is
						// finished and the main screen starts in a new task.
						if(sInstance != null && !sInstance.isFinishing()) {
							if(mainIntent.getBooleanExtra("EXTRA_CLEAR_TOP", false) && !(getTopActivity() instanceof NewServerActivity)) {
								Logger.debug("== EXTRA_CLEAR_TOP EXTRA_CLEAR_TOP sInstance != null");
								finishOthers(sInstance);
							}
							sInstance.runOnUi(new Runnable() {
								@Override
								public void run() {
									if(sInstance != null) {
										sInstance.handleIntent(mainIntent);
									}
								}
							});
						} else {
							finishAllActivities();
							startMainWithFlags(context, mainIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
						}
					}
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initNaviBar(){

		// On KitKat and later the left, top and right insets are zeroed before the base handling,
		// so only the bottom inset is applied as padding and content can extend under the status
		// bar.
		rootLayout = new RelativeLayout(this){
			@Override
			@TargetApi(Build.VERSION_CODES.KITKAT)
			protected final boolean fitSystemWindows(Rect insets) {
				// 扩展状态栏
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					insets.left = 0;
					insets.top = 0;
					insets.right = 0;
					return super.fitSystemWindows(insets);
				} else {
					return super.fitSystemWindows(insets);
				}
			}
		};
		// setFitsSystemWindows is needed for the fitSystemWindows override to be called at all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rootLayout.setFitsSystemWindows(true);
		}
		naviBar = new NaviBar(this);
		naviBar.setSoundEnbaled(true);
		naviBar.setId(R.id.navi_bar);
		naviBar.setCurrentTabClickListener(this);
		tabContainer = new RelativeLayout(this);
		final boolean autoInstallFlag = isAutoInstallEnabledFlag();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Slot 0 is always a HomeFeaturedFragment, which getHome casts to without checking. Pages
		// are added INVISIBLE and only selectTab's reloadCurrentTab brings one up.
		HomeFeaturedFragment featuredPage = new HomeFeaturedFragment(this,autoInstallFlag);
		hideView(featuredPage);
		tabPages[0] = featuredPage;
		tabContainer.addView(featuredPage, layoutParams);
		
		// Slot 1 is a RecommendChannelPanel when the account enables it, otherwise a DiscoverPage;
		// getSecondTab returns null in the first case. The panel gets bottom padding equal to the
		// nav bar height so its content is not covered.
		boolean showChannelEnabled = AccountManager.getInstance(this).isRecommendChannelEnabled();
		
		if(showChannelEnabled) {
			RecommendChannelPanel page = new RecommendChannelPanel(this);
			page.setVisibility(View.INVISIBLE);
			page.setPadding(0, 0, 0, getDimensionPixelSize(R.dimen.navi_bar_height));
			tabPages[1] = page;
			tabContainer.addView(page , layoutParams);
		}else {
			DiscoverPage discoverPage = new DiscoverPage(this,autoInstallFlag);
			tabPages[1] = discoverPage;
			hideView(discoverPage);
			tabContainer.addView(discoverPage , layoutParams);
		}
		
		// Slot 2 must be a PersonalCenterPage because selectTab casts it to set the next option;
		// slot 3 is the games page.
		PersonalCenterPage accountPage = new PersonalCenterPage(this,autoInstallFlag);
		hideView(accountPage);
		tabPages[2] = accountPage;

		tabContainer.addView(accountPage,layoutParams);

		GamesTabPage gamesPage = new GamesTabPage(this, false);
		hideView(gamesPage);
		tabPages[3] = gamesPage;
		tabContainer.addView(gamesPage, layoutParams);
		
		RelativeLayout.LayoutParams tabLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.addView(tabContainer, tabLayoutParams);

		tabAdapter = new NaviTabAdapter();
		naviBar.setScaleSelector(false);
		naviBar.setShowingTabCount(-1);
		naviBar.setScrollEnabled(false);
		naviBar.setFocusable(true);
		naviBar.setNextFocusUpId(tabContainer.getId());
		naviBar.setNextFocusDownId(tabContainer.getId());
		naviBar.setBackgroundDrawable(
				ImageUtils.stretch(getDrawableRes(R.drawable.bg_nav))
				);
		naviBar.setAdapter(tabAdapter);
		naviBar.setSelectorUnderItem(false);
		
		naviBar.setOnTabSelectListener(this);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getDimensionPixelSize(R.dimen.navi_bar_height));
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(naviBar, layoutParams3);

		// With the channel panel, an invisible button the size of the nav bar is laid over the
		// bar's spot and handed to the panel as its cover view.
		if(showChannelEnabled) {
			Button button = new Button(this);
			button.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDimensionPixelSize(R.dimen.navi_bar_height));
			params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rootLayout.addView(button, params4);
			
			((RecommendChannelPanel)tabPages[1]).setCoverView(button);
		}
		
		// Registered here and removed in onDestroy; these listeners drive the manage bubble and
		// the search keyword updates.
		AppManager.getInstance(this).addListener((AppManager.AppManagerListener) this);
		AppManager.getInstance(this).addListener((AppManager.PackageListener) this);
		SearchDataManager.getInstance(getApplicationContext()).addListener(this);
		
		// Keyword loading and shortcut work run off the UI thread at startup; removeGameShortcut
		// runs only when BuildOption.createShortcut is set.
		TaskExecutor.execute(new Runnable(){
			@Override
			public void run() {
				loadKeywords();
				updateShortcutState();
				addShortcutIfNeeded();
				if(BuildOption.createShortcut) {
					removeGameShortcut();
				} 
			}
			
		});
	}

	/**
	 * Adds the hot-topic launcher shortcut once: it needs the added flag unset, the shortcut
	 * option enabled and no existing shortcut with that name. The INSTALL_SHORTCUT broadcast sets
	 * duplicate to false, then the added flag is saved and an event is reported.
	 */
	private void addShortcutIfNeeded() {
		AccountManager accountManager = AccountManager.getInstance(this);
		if(!accountManager.isShortcutAdded() 
					&& accountManager.isShortcutEnabled() 
					&& marketApp != null && !marketApp.hasShortcut(R.string.hot_topic)) {
					Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);//action名
					shortcutIntent.setClass(this, MarketCooperateChannelShortcutActivity.class);//拉起的class，与manifest中的android:name类似
					Intent intentShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
					intentShortcut.putExtra("duplicate", false);//是否允许重复创建快捷方式,true是允许
					//快捷方式名称
					intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.hot_topic));
					Parcelable iconShortcutresource = Intent.ShortcutIconResource.
							 fromContext(this, R.drawable.ic_hot_topic);//快捷方式图标，这里是从资源文件中获取
					intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconShortcutresource);
					//用于识别的快捷方式每一个快捷方式都必须有一个intent
					intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
					//发送广播生成快捷方式
					sendBroadcast(intentShortcut); 

					accountManager.setShortcutAdded(true);
					new EventTask(this).setParams("BK_COOPERATE_CHANNEL_SHORTCUT", 1).execute();
		}
	}

	/**
	 * Runs its body once per account state, guarded by the bookshelf-handled flag. Both branches
	 * mark the bookshelf shortcut and show the toast when the launch came from the ebook entry;
	 * the builder only collects text for the log line.
	 */
	private void updateShortcutState() {
		StringBuilder builder = new StringBuilder();
		AccountManager accountManager = AccountManager.getInstance(this);
		if(!accountManager.isBookshelfHandled() && marketApp != null ) {
			if(marketApp.hasShortcut(R.string.my_bookshelf)) {
				builder.append("检测到快捷方式--");
				marketApp.markShortcut(getString(R.string.my_bookshelf), true);
				if(this.fromEbook) {
					showToast("\"我的书架\" 功能已在此版本删除", Toast.LENGTH_SHORT);
					builder.append("从我的书架打开--删除我的书架快捷方式--");
				}else {
					builder.append("从市场打开--删除我的书架快捷方式--");
				}
			}else {
				builder.append("没有检测到快捷方式--");
				marketApp.markShortcut(getString(R.string.my_bookshelf), true);
				if(this.fromEbook) {
					showToast("\"我的书架\" 功能已在此版本删除", Toast.LENGTH_SHORT);
					builder.append("从我的书架打开--删除我的书架快捷方式--");
				}else {
					builder.append("从市场打开--删除我的书架快捷方式--");
				}
			}
			builder.append("--MANUFACTURER=" + Build.MANUFACTURER);
			Logger.info(getClass().getSimpleName() + "," + builder.toString());
			AccountManager.getInstance(this).setBookshelfHandled(true);
		}
	}

	/**
	 * INVISIBLE rather than GONE, so hidden pages keep their size.
	 */
	private void hideView(TabPage page) {
		page.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onTabSelected(final int tabIndex) {
		Logger.info("== MainActivity onTabSelected tabIndex:" + tabIndex);
			if (tabIndex > -1 && tabPages.length > tabIndex) {
				clearTabState();
				
				DynamicTabHost tabPage = selectTab(tabIndex);
				
				TabStateHelper.getInstance(this).setState(3);

				if(lastSelectedTab != tabIndex){
					lastSelectedTab = tabIndex;
					
					// VideoBannerManager.lastIndex gets the newly shown page for TabPages and -1
					// for other tab types.
					if(tabPage instanceof TabPage){
						VideoBannerManager.lastIndex = tabPage.getSelection();
					}else{
						VideoBannerManager.lastIndex = -1;
					}
					
					AppManager.getInstance(this).notifyTabChanged();
				}

				
				// DynamicTabPage is checked before SlideTabPage and TabPage, so the most specific
				// selectTabById is used; the page index stays what the tab already had.
				if(tabPage instanceof DynamicTabPage){
					DynamicTabPage dynamicTabPage = (DynamicTabPage)tabPage;
					dynamicTabPage.selectTabById(tabPage.getSelection(),false,true);
				}else if(tabPage instanceof SlideTabPage){
					SlideTabPage slideTabPage = (SlideTabPage)tabPage;
					slideTabPage.selectTabById(tabPage.getSelection(),false,true);
				}else if(tabPage instanceof TabPage){
					((TabPage)tabPage).setSelectedTab(tabPage.getSelection(),false);
				}
				
				
				// 500 ms after switching to the home tab, updates are refreshed only if exactly
				// one item is pending, MainActivity is on top, no channel comment is present and
				// auto install is on.
				if(tabIndex == 0){
					runDelayed(new Runnable() {
					
						@Override
						public void run() {
							Logger.debug("== onTabSelected before："+AppManager.getInstance(MainActivity.this).getPendingCount());
							Logger.debug("== onTabSelected after："+AppManager.getInstance(MainActivity.this).getPendingCount());
							if((AppManager.getInstance(MainActivity.this).getPendingCount() == 1)
									&& (getTopActivity() instanceof MainActivity)
									&& !MainActivity.hasChannelComment()
									&& MainActivity.this.autoInstallEnabled){
								AppManager.getInstance(MainActivity.this).refreshUpdates();
							}
						}
				 }, 500);
				}
					
				else if(tabIndex == 2){
					// Switching to tab 2 records a stats entry and tracks page 3.
					StatsRecorder.getInstance(this).record("MANAGE_LIST_5410", 11);
					PageTracker.track(this, 3);
				}
				
				// The tab-selected event carries the tab index and is sent from a background
				// thread.
				TaskExecutor.execute(new Runnable(){
					@Override
					public void run() {
						EventTask eventTask = new EventTask(MainActivity.this);
						eventTask.setParams("BK_MAIN_TAB_SELECTED", tabIndex).execute();
					}
				});
			}
	}

	/**
	 * Removing a shown overlay also refreshes updates; menuShown is reset even when no overlay
	 * existed.
	 */
	public void removeMenuView() {
		if (overlayView != null) {
			rootLayout.removeView(overlayView);
			overlayView = null;
			AppManager.getInstance(this).refreshUpdates();
		}
		menuShown = false;
	}

	public boolean isMenuShowing() {
		return overlayView != null;
	}

	/**
	 * Safe to call repeatedly; the close button, the open button and the 5 s timer can each call
	 * it.
	 */
	public void hideAutoInstallTip() {
		if(this.autoInstallTipView != null) {
			rootLayout.removeView(this.autoInstallTipView);
			this.autoInstallTipView = null;
		}
	}
	
	/**
	 * Any old tip is removed first so at most one is attached, and the pending flag is cleared so
	 * onContentReady will not show it again. The bar is a close icon 36 dp wide, a one-line
	 * message that takes the rest of the width, and an open button 60 dp wide, placed 34 dp tall
	 * just above the nav bar.
	 */
	public void showAutoInstallTip() {
		Logger.debug("==  createAnzhiAutoInstallTipView createAnzhiAutoInstallTipView");
		rootLayout.removeView(autoInstallTipView);
		
		AccountManager.getInstance(getApplicationContext()).setAutoInstallPending(false);
		autoInstallTipView = new LinearLayout(this);
		
		autoInstallTipView.setBackgroundColor(0xFFFD6826);
		
		ImageView close = new ImageView(this);
		close.setScaleType(ImageView.ScaleType.CENTER);
		close.setImageResource(R.drawable.anzhi_auto_install_bottom_close);
		close.setBackgroundDrawable(getResources().getDrawable(R.drawable.anzhi_auto_install_bottom_bg));
		LinearLayout.LayoutParams LayoutParams2 = new LinearLayout.LayoutParams(dip2px(36.0F), LayoutParams.MATCH_PARENT); 
		autoInstallTipView.addView(close, LayoutParams2);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideAutoInstallTip();
			}
		});
		
		//text
		TextView text = new TextView(this);
		text.setText(getResString(R.string.auto_install_service_closed));
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(R.dimen.text_size_16_pt));
		text.setSingleLine();
		text.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams LayoutParams3 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		LayoutParams3.gravity = Gravity.CENTER_VERTICAL;
		LayoutParams3.weight = 1;
		autoInstallTipView.addView(text, LayoutParams3);
		
		//button
		TextView openButton = new TextView(this);
		openButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.anzhi_auto_install_bottom_bg));
		openButton.setGravity(Gravity.CENTER);
		openButton.setText(getResString(R.string.auto_install_to_open));
		openButton.setTextColor(Color.WHITE);
		openButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(R.dimen.text_size_16_pt));
		LinearLayout.LayoutParams LayoutParams4 = new LinearLayout.LayoutParams(dip2px(60.0F), LayoutParams.MATCH_PARENT); 
		LayoutParams4.gravity = Gravity.CENTER_VERTICAL;
		autoInstallTipView.addView(openButton, LayoutParams4);
		openButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openAutoInstallSettings();
				clearAutoInstallFlag();
				
				hideAutoInstallTip();
				
				AppManager.getInstance(getApplicationContext()).refresh();
			}
		});

		RelativeLayout.LayoutParams layoutParams22 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip2px(34.0F));
		layoutParams22.addRule(RelativeLayout.ABOVE, R.id.navi_bar);
		rootLayout.addView(autoInstallTipView, layoutParams22);
		
		// The tip removes itself after 5000 ms if the user has not closed it.
		runDelayed(new Runnable() {
			@Override
			public void run() {
				hideAutoInstallTip();
			}
		},  5 * 1000);
	}
	
	/**
	 * Makes this the activity's current intent and reads EXTRA_ACTION and EXTRA_TO_EBOOK before
	 * any filtering, so even an ignored intent updates those fields.
	 */
	public void handleIntent(Intent intent) {
		this.setIntent(intent);
		boolean startDownload = false;
		if (intent != null) {
			this.navigationAction = intent.getIntExtra("EXTRA_ACTION", 0);

		}
		
		try {
			this.fromEbook = intent.getBooleanExtra("EXTRA_TO_EBOOK", false);
		}catch(Exception e) {
			this.fromEbook = false;
		}
		Logger.info("intentFromEbook = " + this.fromEbook);
		
		// Launches restored from the recents list are dropped here, which also skips the receipt
		// handling at the end.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			Logger.verbose("Ignore History Launch");
			return;
		}
		
		if (intent.getBooleanExtra("EXTRA_CLOSE_MENU", false)) {
			this.setMenuShown(false);
		}
		// Routing has two branches: EXTRA_FORCE_SWITCH selects a tab and page and may start the
		// child intent after switching, otherwise a child intent alone is started directly.
		final Intent openIntent = (Intent) intent.getParcelableExtra("EXTRA_CHILD_INTENT");
		if (intent.getBooleanExtra("EXTRA_FORCE_SWITCH", false)) {
				removeDialogViewSafely();
				LaunchBaseInfo launchInfo = (LaunchBaseInfo) intent.getParcelableExtra("EXTRA_LAUNCH_INFO");
				if (launchInfo != null) {
					addLaunchInfo(launchInfo);
				}
				// A missing TAB_INDEX means home page 0. Otherwise PAGE_INDEX defaults to 0, and
				// with EXTRA_CHANGE_TAB_INDEX tab 0 is forced to page 0 while tab 1 is moved to
				// tab 0 keeping its page; TAB_INDEX 1 with PAGE_INDEX 2 ends as tab 0, page 2.
				int tabIndex = intent.getIntExtra("TAB_INDEX", -1);
				int pageIndex = 0;
				if (tabIndex == -1) {
					tabIndex = 0;
					pageIndex = 0;
				} else {
					pageIndex = intent.getIntExtra("PAGE_INDEX", -1);
					if (pageIndex == -1) {
						pageIndex = 0;
					}
					
					if(intent.getBooleanExtra("EXTRA_CHANGE_TAB_INDEX", false)){
						if(tabIndex==0){
							pageIndex = 0;
						}else if(tabIndex==1){
							tabIndex = 0;
						}
					}
				}
				// Only tabs 0 to 2 are switched here, so an intent naming tab 3 does nothing
				// beyond the analytics step below. System dialogs such as the notification shade
				// are closed after switching.
				if (tabIndex >= 0 && tabIndex <= 2) {
					switchTabPageWithIntent(tabIndex, pageIndex, openIntent, false, false, false);
					sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

					//检测是否是升级所有的请求
					if(intent.getBooleanExtra("EXTRA_UPDATE_ALL_INTENT", false)){
						AppManager.getInstance(MainActivity.this).checkUpdatesFrom(this,Analytics.getPath()+",196612");
					}
				
					//去下载
					if (intent.getBooleanExtra("EXTRA_IS_NOTIFYCATION_DOWNLOAD", false)) {
						// A notification download installs the file if it is already downloaded
						// and still on disk; otherwise the download is started.
						startDownload = true;
						final AppInfo downloadInfo = (AppInfo) intent.getParcelableExtra("EXTRA_DOWNLOAD_INFO");
						DownloadInfo aDownloadInfo =  
									DownloadManager.getInstance(this).getDownloadInfo(downloadInfo.getAppId());
						if (aDownloadInfo != null && aDownloadInfo.getStatus() == DownloadManager.STATE_DOWNLOADED
								&& aDownloadInfo.isFileExists()) {
							DownloadManager.getInstance(this).install(aDownloadInfo.getId());

						} else {
							DownloadManager.getInstance(this).startDownload(this, downloadInfo);
						}

					}
					//全部下载
					if (intent.getBooleanExtra("EXTRA_IS_NOTIFICATION_INSTALL", false)) {
						// On a background thread, the ids of updates that are already downloaded
						// and present on disk are collected and passed to downloadAll in one call.
						TaskExecutor.execute(new Runnable() {
							@Override
							public void run() {
								List<AppUpdateInfo> allUpdateList = AppManager.getInstance(MainActivity.this).getUpdateList();
								if(allUpdateList != null){
									List<Long> downloadList = new ArrayList<Long>();
				
									for(int i = 0 ; i < allUpdateList.size() ; i++){
										AppUpdateInfo appUpdateInfo = allUpdateList.get(i);
										DownloadInfo tmpDownloadInfo = 
												DownloadManager.getInstance(MainActivity.this).getDownloadInfo(appUpdateInfo.getId());
										if (tmpDownloadInfo != null && tmpDownloadInfo.getStatus() == DownloadManager.STATE_DOWNLOADED
															&& tmpDownloadInfo.isFileExists()) {
											downloadList.add(tmpDownloadInfo.getId());
										}
									}
									DownloadManager.getInstance(MainActivity.this).downloadAll(MainActivity.this, downloadList, true);
								}
							}
						});
					}
					
					// Installs only the first downloaded entry whose package is this app's own.
					if (intent.getBooleanExtra("EXTRA_IS_NOTIFICATION_INSTALL_MARKET", false)) {
						List<DownloadInfo> downloads = DownloadManager.getInstance(this).getDownloadInfos();
						if(downloads != null){
							for(DownloadInfo s : downloads){
								if(s.getPackageName().equals(this.getPackageName()) && s.getStatus() == DownloadManager.STATE_DOWNLOADED){
									DownloadManager.getInstance(this).install(s.getId());
									break;
								}
							}
						}
					}
				}
				
				// The receipt is recorded only when the extra equals "-1"; the path suffix is
				// added only for tab 2, page 1, and is empty otherwise.
				String analytics = intent.getStringExtra("EXTRA_ANALYSIS_INFO");
				if(analytics!=null&&"-1".equals(analytics)){
					String bkPath = "";
					
					if(tabIndex == 2&&pageIndex ==1){
						bkPath = Analytics.getPath()+",196612";
					}
					MarketReceiptManager.getInstance(MainActivity.this).recordResult("-1",bkPath);
				}
			
		} else if (openIntent != null) {
			// For a plain child intent, the dialog host is removed, an update-click receipt is
			// recorded if flagged, and the child activity is started without any tab switch.
			removeDialogViewSafely();
			Logger.debug("=======================================================================");
			boolean idUpdate = intent.getBooleanExtra("ID_CLICK_UPDATE", false);
			if(idUpdate){
				//更新的分析
				String bkPath = Analytics.getPath()+",196612";
				MarketReceiptManager.getInstance(MainActivity.this).recordResult("-1",bkPath);
			}

			sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			startActivity(openIntent);
		}
			// Runs for both branches and for intents with neither extra, passing whether a
			// notification download was started.
			MarketReceiptManager.getInstance(MainActivity.this).handleIntentResult(intent,startDownload);
	}

	/**
	 * 判断是否可以去显示编号领取弹出框
	 * @return 已登录时为true
	 */
	private boolean canNavigate() {
		// Returns true only when isLogin() reports false; pendingIntentTask opens its pending
		// screens only in that case.
		if(AccountManager.getInstance(this).isLogin()) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * 删除桌面游戏快捷方式
	 */
	public void removeGameShortcut(){
		// If the account says a shortcut was installed but the app-name shortcut is missing, the
		// application refreshes its shortcuts.
		boolean hasInstallShortcut = marketApp.hasShortcut(R.string.app_name);
		Logger.debug("====== hasInstallShortcut "+hasInstallShortcut);
		
		if(AccountManager.getInstance(this).isShortcutInstalled() && !hasInstallShortcut){
			MarketApplication.getInstance().refreshShortcuts();
		}
		
		// The UNINSTALL_SHORTCUT broadcast names the shortcut and its intent the same way they
		// were created, so the launcher can match the entry.
		if(marketApp.hasShortcut(R.string.anzhi_game)){
			Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT"); 
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.anzhi_game));
    		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(this, ShortBarActivity.class).setAction(Intent.ACTION_MAIN));
    		sendBroadcast(intent);
		}
	}
	
	/**
	 * An out-of-range index returns null without touching the bar. The nav bar is moved with false
	 * as its second argument, and selectTab updates the pages.
	 */
	public DynamicTabHost switchToTab(int tabIndex) {
		DynamicTabHost tabPage = null;
		if (tabIndex >= 0 && tabIndex < tabPages.length) {
			naviBar.setCurrentTab(tabIndex, false);
			tabPage = selectTab(tabIndex);
		}
		return tabPage;
	}
	
	private DynamicTabHost selectTab(int tabIndex) {
		DynamicTabHost result = null;
		// Selecting the tab already current calls only onStop on it and returns it; no reload
		// happens.
		if (tabIndex == currentTab) {
			tabPages[currentTab].onStop();
			result = tabPages[currentTab];
		} else {
			// The previous page gets onStart followed by onStop before the switch; with currentTab
			// still -1 there is no previous page.
			if(currentTab!=-1){
				tabPages[currentTab].onStart();
				tabPages[currentTab].onStop();
			}
			currentTab = tabIndex;
			setTabSwitching(false);
			if(tabPages[currentTab]!=null){
				// Tab 2 gets the pending navigationAction before reloading, so its reload can act
				// on it.
				if(currentTab == 2){ // 设置参数
					((PersonalCenterPage)tabPages[currentTab]).setNextOpt(navigationAction);
				}
				tabPages[currentTab].reloadCurrentTab();
			}
			result = tabPages[currentTab];
		}
		return result;

	}
	

	/**
	 * A plain switch without forcing the plain path; refresh is always false.
	 */
	public void switchTab(int tabIndex, int pageIndex, boolean force) {
		switchTabPage(tabIndex, pageIndex, force, false);
	}
	
	/**
	 * Runs the switch directly on the UI thread, otherwise posts it there, because it changes
	 * views.
	 */
	public void switchTabPage(final int tabIndex, final int pageIndex, final boolean force, final boolean isPlain) {
		if (android.os.Process.myTid() == getUiThreadId()) {
			switchTabPageWithIntent(tabIndex, pageIndex, null, false, force, isPlain);
		} else {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					switchTabPageWithIntent(tabIndex, pageIndex, null, false, force, isPlain);
				}
			});
		}

	}


	
	/**
	 * With isPlain, DynamicTabPages use selectTabById and other tabs setSelectedTab. Without it,
	 * the featured home and SlideTabPages use selectTabById and others setSelectedTab. The extra
	 * intent is started after the switch even when the tab index was invalid.
	 */
	public void switchTabPageWithIntent(int tabIndex, int pageIndex, Intent intent, boolean refresh, boolean force, boolean isPlain) {
		DynamicTabHost tabPage = switchToTab(tabIndex);
		if(tabPage!=null){
			if(isPlain){
				if(tabPage instanceof DynamicTabPage){
					DynamicTabPage dynamicTabPage = (DynamicTabPage)tabPage;
					dynamicTabPage.selectTabById(pageIndex,refresh,force);
				}else{
					tabPage.setSelectedTab(pageIndex, refresh);
				}
				
			}else{
				if(tabPage instanceof HomeFeaturedFragment){
					((HomeFeaturedFragment)tabPage).selectTabById(pageIndex,refresh,force);
				}else if(tabPage instanceof SlideTabPage){
					((SlideTabPage)tabPage).selectTabById(pageIndex,refresh,force);
				}else{
					tabPage.setSelectedTab(pageIndex, refresh);
				}
			}
		}
		if (intent != null) {
			startActivity(intent);
		}
	}


	public View getNaviBarView() {
		return naviBar;
	}

	public int getCurrentTab() {
		return currentTab;
	}
	
	/**
	 * Returns null when no tab has been selected yet (currentTab -1) or the index is out of range.
	 */
	public DynamicTabHost getCurrentTabView() {
		return tabPages != null && currentTab >= 0 && currentTab < tabPages.length ? tabPages[currentTab] : null;
	}

	/** The tab shown now, whose selection is the page it shows (see getCurrentTabView). */
	public DynamicTabHost getTabBar() {
		return getCurrentTabView();
	}
	
	/**
	 * -1 when no tab is current; onSaveInstanceState stores this as PAGE_INDEX.
	 */
	public int getCurrentTabSelection(){
		return currentTab >= 0 && currentTab < tabPages.length ? tabPages[currentTab].getSelection() : -1;
	}
	
	/**
	 * Each launch info flag maps to a tab and page: 1114112, 1245184 and 2031616 map to tab 0
	 * pages 0, 2 and 1; 42008576, 42074112 and 42139648 map to tab 1 pages 0, 1 and 2; any other
	 * flag maps to -2, which never matches. The base key is returned for the first info matching
	 * the current tab and page, otherwise null. An info with 2031616 yields a key only while the
	 * home tab shows page 1.
	 */
	@Override
	public String getLaunchAnalysisKey() {
		int currentTab = getCurrentTab();
		int currentTabSelection = getCurrentTabSelection();
		
		if(null!= launchInfos && launchInfos.size() > 0){
			for (int i = 0; i < launchInfos.size() ; i++) {
				LaunchBaseInfo launchInfo = launchInfos.get(i);
				
				Logger.info("mLaunchInfo.getFlag() "+launchInfo.getFlag()+" currentTab "+currentTab);
				
				int tabSelection;
				int tabIndex;
				int flag = launchInfo.getFlag();
				switch (flag) {
					case 1114112:
						tabSelection = 0;
						tabIndex = 0;
						break;
					case 1245184:
						tabSelection = 2;
						tabIndex = 0;
						break;
					case 2031616:
						tabSelection = 1;
						tabIndex = 0;
						break;
					case 42008576:
						tabSelection = 0;
						tabIndex = 1;
						break;
					case 42074112:
						tabSelection = 1;
						tabIndex = 1;
						break;
					case 42139648:
						tabSelection = 2;
						tabIndex = 1;
						break;
					default:
						tabSelection = -2;
						tabIndex = -2;
						break;
				}
				
				if(currentTab == tabIndex){
					if(currentTabSelection == tabSelection){
						return super.getLaunchAnalysisKey();
					}
				}
			}
			
		}
		return null;
	}

	@Override
	public boolean isImmersiveEnabled() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key press is consumed here so onKeyUp alone decides what it does.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean eventHandled = false;
		// Every page sees the key, not only the visible one, and any page returning true marks it
		// handled.
		for(DynamicTabHost page : tabPages) {
			eventHandled |= page.onKeyUp(keyCode, event);
		}
		
		// When no page handled the key: menu resumes the current tab, back is tried on the tab's
		// own history, anything else goes to the base class. Menu and handled keys return true.
		if (!eventHandled) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (currentTab != -1) {
					tabPages[currentTab].onResume();
				}
			} else if(keyCode == KeyEvent.KEYCODE_BACK && handleBackInTab()) {
				return true;
			} else {
				return super.onKeyUp(keyCode, event);
			}
		}
		
		return true;
	}
	
	public boolean handleBackInTab() {
		DynamicTabHost tabView = getCurrentTabView();
		if(tabView != null && tabView instanceof TabPage) {
			// Back is consumed only when the tab helper says the current TabPage can go back.
			return TabStateHelper.getInstance(this).canGoBack((TabPage)tabView);
		}
		return false;
	}
	
	/**
	 * Restores with the keys written by onSaveInstanceState, forcing and taking the plain path. A
	 * missing key falls back to tab 0, page 0; any error is logged and the restore is skipped.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			super.onRestoreInstanceState(savedInstanceState);
			int tabIndex = savedInstanceState.getInt("TAB_INDEX", 0);
			int pageIndex = savedInstanceState.getInt("PAGE_INDEX", 0);
			this.switchTabPage(tabIndex, pageIndex, true, true);
		} catch(Throwable t) {
			Logger.error(t);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
		} catch(Exception e) {
			Logger.error(e);
		}
		// Written after the base save, even if that threw, so tab and page survive a failed base
		// save.
		outState.putInt("TAB_INDEX", getCurrentTab());
		outState.putInt("PAGE_INDEX", getCurrentTabSelection());
	}

	/**
	 * Supplies one nav item per tab slot. getItem returns null and the id is the position.
	 */
	class NaviTabAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tabPages.length;
		}

		@Override
		public Object getItem(int location) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A reused TagMenuItem keeps its layout setup; only a new item gets sizes, margins and
		 * padding. Colors, bubble text size, icon and title are reapplied every time.
		 */
		@Override
		public View getView(int location, View convertView, ViewGroup parent) {
			TagMenuItem item;
			if (convertView instanceof TagMenuItem) {
				item = (TagMenuItem) convertView;
			} else {
				item = new TagMenuItem(MainActivity.this,1) {
					// The press state is not set while the parent view is pressed, so a touch on
					// the bar does not leave the item stuck pressed.
					@Override
					public void setPressed(boolean pressed) {
						// 避免父元素触摸时状态不被清除
						if(!pressed || !(getParent() instanceof View) || !((View)getParent()).isPressed()) {
							super.setPressed(pressed);
						}
					}
				};
				item.setLayoutParams(new TagMenuLayouts.Params(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				item.setTagTextSize(0, getDimensionPixelSize(R.dimen.navi_tag_text_size));
				item.setBubbleHeight( LayoutParams.WRAP_CONTENT);
				item.setBubbleWidth( LayoutParams.WRAP_CONTENT);
				item.setBubbleMargin(0,
						getDimensionPixelSize(R.dimen.navi_item_bubble_top_margin), 
						getDimensionPixelSize(R.dimen.navi_item_bubble_right_margin), 0);
				item.setBubbleTextSizeAt(0, getDimensionPixelSize(R.dimen.actionbar_bubble_txt_size));
				item.getIconView().setPadding(0, getDimensionPixelSize(R.dimen.navi_item_padding_top), 0, 0);
			}
			
			item.setTagTextColor(getColorList(R.color.navi_tag));
			item.setBubbleTextColor(loadColor(R.color.navi_bubble));
			item.setBubbleTextSizeAt(0, getDimensionPixelSize(R.dimen.general_rule_f_8));
			item.setBubbleBackground(getDrawableRes(R.drawable.bg_actionbar_bubble));
			
			String title = getResString(tabTitles[location]);
			
			// When the channel panel is enabled, tab 1 shows the title from settings, falling back
			// to the resource title when that text is empty.
			if(location == 1 && AccountManager.getInstance(MainActivity.this).isRecommendChannelEnabled()) {
				title = AppSettings.getInstance(MainActivity.this).getNaviTagText();
				
				if(StringUtils.isEmpty(title)) {
					title = getResString(tabTitles[location]);
				}
			}
			
			item.setTagIcon(getDrawableRes(tabIcons[location]));
			item.setTagText(title);
			
			item.setBubbleVisible(false);
			
			// Tab 2 gets an image bubble, hidden at first, and is kept as manageBubble; the
			// updatable count is fetched off the UI thread and updateManageBubble then shows or
			// hides it.
			if(location == 2) {
				item.setLayoutParams(new TagMenuLayouts.Params(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				item.setImgBubbleDrawable(getDrawableRes(R.drawable.bg_nav_bubble));
				item.setImgBubbleHeight( LayoutParams.WRAP_CONTENT);
				item.setImgBubbleWidth( LayoutParams.WRAP_CONTENT);
				item.setImgBubbleMargin(0,
						getDimensionPixelSize(R.dimen.navi_item_bubble_top_margin), 
						getDimensionPixelSize(R.dimen.navi_item_bubble_right_margin), 0);
				item.getIconView().setPadding(0, getDimensionPixelSize(R.dimen.navi_item_padding_top), 0, 0);
				item.setImgBubbleVisible(false);
				
				manageBubble = item;
				
				TaskExecutor.execute(new Runnable(){
					@Override
					public void run() {
						int count = AppManager.getInstance(MainActivity.this.getApplicationContext()).getUpdatableCount();
						updateManageBubble(count);
					}
				});
			}
			
			if(location == 1) {
				discussBubble = item;
			}

			return item;
		}
	}
	
	/**
	 * Only logs; menuShown is not changed here.
	 */
	public void setMenuShown(boolean menuShown) {
		Logger.info("==");
	}

	/**
	 * Relies on slot 0 being a HomeFeaturedFragment, as initNaviBar builds it.
	 */
	public HomeFeaturedFragment getHome() {
		return (HomeFeaturedFragment)tabPages[0];
	}
	
	public DynamicTabHost[] getTabViews() {
		return tabPages;
	}

	/**
	 * Returns null when slot 1 holds the channel panel instead of a DiscoverPage.
	 */
	public DiscoverPage getSecondTab() {
		DiscoverPage tabPage = null;
		DynamicTabHost tabView = tabPages[1];
		if(tabView instanceof DiscoverPage) {
			tabPage = (DiscoverPage) tabView;
		}
		return tabPage;
	}

	/**
	 * Back handling in order: remove the dialog host, else hide the guide overlay, else the
	 * double-press exit. A first press shows the toast and schedules an exit; a second press 1200
	 * ms later exits, while one 3500 ms later shows the toast again. A gap of exactly 3000 ms or
	 * below 1 ms falls through to super.goBack.
	 */
	@Override
	protected boolean goBack() {
		boolean result = true;
		if (!isDialogDismissed()) {
			removeDialogViewSafely();
		} else if(!hideOverlay()) {
			try {
				if (!isFinishing()) {
					long currentTime = System.currentTimeMillis();
					long timeGap = currentTime - lastBackPressTime;
					if (timeGap > 3000) {
						showToast(getString(R.string.toast_confirm_exit), Toast.LENGTH_SHORT);
						lastBackPressTime = System.currentTimeMillis();
						ExitManager.getInstance().scheduleExit(lastBackPressTime,this);
						return result;
					}
					if (timeGap > 0 && timeGap < 3000) {
						clearActivityStackAndExit();
						return result;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = super.goBack();
		}
		return result;
	}

	/**
	 * All four AppManager callbacks ignore their arguments and read the current updatable count
	 * again before updating the bubble.
	 */
	@Override
	public void onAppUpdateChecked(int updatableCount, int informingCount, String upgradeListString, boolean hasListener) {
		Logger.debug(">>>> MainActivity onAppUpdateChecked updatableCount:" + updatableCount + " informingCount:" + informingCount);
		this.updateManageBubble(AppManager.getInstance(this).getUpdatableCount());
	}
	
	/**
	 * Runs on the UI thread. The text bubble is always hidden; the image bubble shows when count
	 * is above 0, so 3 updates show it and 0 hides it. Before getView has built tab 2 the call
	 * only logs.
	 */
	private void updateManageBubble(final int count) {
		Logger.debug(">>>> MainActivity onNonInstalledUpdateCountChanged count:" + count);
		this.runOnUi(new Runnable() {
			@Override
			public void run() {
				if(MainActivity.this.manageBubble == null) {
					Logger.info("== mManageBubble mManageBubble = " + MainActivity.this.manageBubble);
				} else {
					if (count > 0){
						MainActivity.this.manageBubble.setBubbleVisible(false);
						MainActivity.this.manageBubble.setImgBubbleVisible(true);
					} else {
						MainActivity.this.manageBubble.setBubbleVisible(false);
						MainActivity.this.manageBubble.setImgBubbleVisible(false);
					}
				}
			}
		});
	}

	@Override
	public void onUpdateCountChanged(int count) {
		Logger.debug(">>>> MainActivity onInformingUpdateCountChanged informingCount:" + count);
		this.updateManageBubble(AppManager.getInstance(this).getUpdatableCount());
	}

	@Override
	public void onPackageInstalled(PackageInfo packageInfo, boolean newPackage) {
		this.updateManageBubble(AppManager.getInstance(this).getUpdatableCount());
	}

	@Override
	public void onPackageRemoved(String packageName, boolean newPackage) {
		this.updateManageBubble(AppManager.getInstance(this).getUpdatableCount());
	}
	
	/**
	 * Replaces the list and shows a keyword without advancing, so an already shown keyword stays
	 * while one is still set.
	 */
	private void loadKeywords() {
		synchronized (this.keywordLock) {
			this.searchKeywordList = SearchDataManager.getInstance(getApplicationContext()).getKeywords();
			this.refreshSearchKeyword(false);
		}
	}

	/**
	 * Only the DEFAULT_KEYWORDS cache changes the search bar; other caches are ignored.
	 */
	@Override
	public void onSearchDataChanged(String cacheName, List<SearchKeyword> datas) {
		if ("DEFAULT_KEYWORDS".equals(cacheName)){
			synchronized(this.keywordLock) {
				this.searchKeywordList = SearchDataManager.getInstance(getApplicationContext()).getKeywords();
				this.refreshSearchKeyword(false);
			}
		}
	}

	@Override
	public void onDataLoadFinished() {
	}
	
	/**
	 * Tapping the current tab resets the rotation so the next pick starts at index 0.
	 */
	@Override
	public void onCurrentTabClicked() {
		this.keywordIndex = -1;
	}
	
	/**
	 * Cancels any posted run first, so only one refresh is ever pending; the delay comes from the
	 * account's refresh interval.
	 */
	private void scheduleKeywordRefresh() {
		this.cancelKeywordRefresh();
		this.runDelayed(keywordRefreshTask, AccountManager.getInstance(this).getKeywordRefreshInterval());
	}
	
	private void cancelKeywordRefresh() {
		this.removeCallbacks(keywordRefreshTask);
	}
	
	/**
	 * Posted on the UI handler, it moves the fetch to a background thread, advances to the next
	 * keyword and reschedules itself, forming a loop that only cancelKeywordRefresh in onPause
	 * stops.
	 */
	private Runnable keywordRefreshTask = new Runnable() {
		@Override
		public void run() {
			TaskExecutor.execute(new Runnable(){
				@Override
				public void run() {
					synchronized (MainActivity.this.keywordLock) {
						MainActivity.this.searchKeywordList = SearchDataManager.getInstance(getApplicationContext()).getKeywords();
						MainActivity.this.refreshSearchKeyword(true);
					}
					MainActivity.this.scheduleKeywordRefresh();
				}
			});
		}
	};

    /**
     * Callers hold keywordLock. An empty list shows nothing and a single entry is always shown.
     * With several, the index advances only when nothing is shown or needNext is true, wrapping to
     * 0 past the end: with 3 keywords, index 2 becomes 3 and wraps to 0. A keyword is applied only
     * if it differs from the current one.
     */
    private void refreshSearchKeyword(boolean needNext) {
        int size = this.searchKeywordList.size();
        if (size <= 0) {
             currentKeyword = null;
             applyKeyword();
        } else if (size == 1) {
             currentKeyword = this.searchKeywordList.get(0);
             applyKeyword();
        } else if (this.currentKeyword == null || StringUtils.isEmpty(this.currentKeyword.getKeyword()) || needNext) {
             Random random = new Random();
             synchronized (MainActivity.this.keywordIndexLock) {
                 this.keywordIndex++;
                 if (this.searchKeywordList != null && keywordIndex >= this.searchKeywordList.size()) {
                     this.keywordIndex = 0;
                 }
                 for (int i = 0; i < 10; i++) {
                     try {
                         SearchKeyword keyword = this.searchKeywordList.get(this.keywordIndex);
                         if (keyword != null && !keyword.equals(currentKeyword)) {
                             this.currentKeyword = keyword;
                             applyKeyword();
                             break;
                         }
                     } catch (Exception e) {
                         break;
                     }
                 }
             }
        }
    }
	
	/**
	 * Applied on the UI thread and only once the action bar exists; with no keyword the app name
	 * is shown, otherwise the keyword is shown and recorded in AppCache.
	 */
	private void applyKeyword() {
		this.runOnUi(new Runnable(){
            @Override
             public void run() {
                 if(MainActivity.this.actionBarView != null){
                     if(currentKeyword == null || StringUtils.isEmpty(currentKeyword.getKeyword())){
                         StringBuilder builder = new StringBuilder();
                         builder.append(getResString(R.string.app_name));
                         ((AvatarActionBar)MainActivity.this.actionBarView).setSearchKeywords(builder.toString().trim());
                     }else{
                         ((AvatarActionBar)MainActivity.this.actionBarView).setSearchKeywords(currentKeyword);
                         AppCache.getInstance().recordKeyword(currentKeyword);
                     }
                 }
             }
        });
	}
	
	/**
	 * Reselecting passes the page the current tab already shows back to it.
	 */
	@Override
	public void onTabReselected(int tabIndex) {
		DynamicTabHost view = getCurrentTabView();
		if(view != null) {
			view.onTabReselected(view.getSelection());
		}
	}
	
	// ================DialogGetter================
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return onCreateDialog(id, null);
	}
	
	/**
	 * While the dialog host is present it builds every managed dialog; afterwards the base class
	 * does.
	 */
	@Override
	public Dialog onCreateDialog(int id, Bundle bundle) {
		Logger.info("id == " + id);
		if (dialogView != null) {
			return dialogView.createDialog(id, bundle);
		}
		return super.onCreateDialog(id, bundle);
	}

	/**
	 * Removes the shown keyword from AppCache, where applyKeyword recorded it, and sends its text,
	 * or an empty string when none is shown, to the search screen.
	 */
	@Override
	protected boolean onSearchClick() {
		AppCache.getInstance().removeKeyword(currentKeyword);
		
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, SearchActivityFromMain.class);	
		intent.putExtra("SEARCH_KEYWORDS", currentKeyword==null?"":currentKeyword.getKeyword());
		intent.putExtra("EXTRA_EXCUTE_ANIMATION", false);
		startActivity(intent);
		return true;
	}
	/**
	 * Static so the upload loop is shared across instances; onCreate schedules it only while it is
	 * null and onDestroy cancels and nulls it.
	 */
	private static MainActivity.DataUploadTask uploadTask;
	
	@Override
	public boolean hasSearchBar() {
		return true;
	}
	
	/**
	 * Each run queues the upload on a background thread and then reposts itself 300000 ms later,
	 * whatever the upload's outcome.
	 */
	class DataUploadTask implements Runnable {

		private DataUploadTask() {
		}

		@Override
		public void run() {
			TaskExecutor.execute(new Runnable(){
				@Override
				public void run() {
					// The DAO is locked for the whole read, upload and delete, so rows added in
					// between cannot be deleted without being sent.
					TableAnalysisDao.getInstance().lock();
					
					List<TableAnalysisInfo> tableInfoList = TableAnalysisDao.getInstance().queryAll();
					if(tableInfoList != null && tableInfoList.size() > 0) {
						JSONArray params = new JSONArray();
						for(int i = 0; i < tableInfoList.size(); ++i) {
							TableAnalysisInfo tmp = tableInfoList.get(i);
							JSONArray array = new JSONArray();
							array.put(tmp.getAid());
							
							// Each row becomes [aid, path, duration, params]. A path like
							// home={"k":1} is cut at the first "=" into path "home" and params
							// {"k":1}; a path with no "=", or with "=" at position 0, keeps its
							// path and sends "" as params, as does params that is not valid JSON.
							String params2 = "";
							String value = tmp.getPath();
							int index = value.indexOf("=");
							if(value.indexOf("=") > 0){
								params2 = value.substring(index + 1);
								tmp.setPath(value.substring(0, index));
							}
							
							array.put(tmp.getPath());
							array.put(tmp.getDuration());
							if(params2.length() > 0){
								try {
									array.put(new JSONObject(params2));
								} catch (JSONException e) {
									array.put("");
								}
							}else{
								array.put("");
							}
							params.put(array);
						}
						
						UploadDataRequest uploadReques = new UploadDataRequest(MainActivity.this);
						uploadReques.setParams(new Object[]{params});
						int result = uploadReques.execute();
						// Rows are deleted only on STATUS_OK, so a failed upload is retried with
						// the same rows in the next run.
						if(result == BaseRequest.STATUS_OK) {
							TableAnalysisDao.getInstance().deleteAll();
						}
					}
					TableAnalysisDao.getInstance().unlock();
				}
			});
			runDelayed(uploadTask, 5 * 60 * 1000);
		}
		
	}
	
	/**
	 * True only when an instance exists, the channel flag is set and the package comment yielded a
	 * value; onResume and onTabSelected skip update refreshes when it is true.
	 */
	public static boolean hasChannelComment() {
		MainActivity activity = getInstance();
		return activity != null && activity.isAnzhiChannel && getChannelCommentStatic() != null;
	}

	public static String  getChannelCommentStatic() {
		MainActivity activity = getInstance();
		return activity != null && activity.isAnzhiChannel ? activity.getChannelComment() : null;
	}
	
	/**
	 * The package comment is read at most once per instance: zipCommentRead is set in finally even
	 * after a failure, and later calls return the cached value, possibly null. Only the first line
	 * is parsed and split on "_"; with the required first token, the fourth token is cut to its
	 * first digit run, and "10" stores the third line. A first line with fourth token "10abc" and
	 * a third line "x" returns "x".
	 */
	public String getChannelComment() {
		String result = null;
		if(this.isAnzhiChannel) {
			try {
				synchronized(zipCommentRead) {
					if(zipCommentRead.get()) {
						result = channelComment;
					} else {
						Logger.info(getPackageResourcePath());
						ZipCommentReader zcr = new ZipCommentReader(getPackageResourcePath());
						String comment;
						try {
							comment = zcr.readComment();
						} finally {
							zcr.close();
						}
						Logger.info(comment + "-----------SEM zip comment");
						
						String uType = null;
						if (comment != null&&comment.contains("\n")) {
							String []  commentArray = comment.split("\n");
							comment = commentArray[0];
							if( commentArray.length>2){
								uType = commentArray[2];
							}
						}
			
						if (!StringUtils.isEmpty(comment)) {
							String[] parts = comment.split("_");
							if (parts != null && parts.length >= 3 && "Anzhi".equals(parts[0])) {
								if (parts.length >= 4) {

									Pattern p = Pattern.compile("\\d+");
								    Matcher m = p.matcher(parts[3]);
								    while(m.find()) {
								    	parts[3] = m.group();
								    	break;
								    }
								}
								if("10".equals(parts[3])){
								 	channelComment = uType;
								 	result = channelComment;
								}
							}
						}
					}
				}
			} catch (Throwable t) {
				Logger.error(t);
			} finally {
				zipCommentRead.set(true);
			}
		}
		return result;
	}
	
	/**
	 * Marks that the package comment was already read; getChannelComment also synchronizes on it
	 * so only one reader parses at a time.
	 */
	AtomicBoolean zipCommentRead = new AtomicBoolean(false);

	/**
	 * Returns at once when isFirstLaunch() reports true; otherwise markFirstLaunch is called
	 * before anything else, and nothing more happens when a channel comment is present.
	 */
	public void handleStartupAction(String defaultComment) {
		AccountManager accountManager = AccountManager.getInstance(this);
		if(accountManager.isFirstLaunch()){
			return;
		}
		accountManager.markFirstLaunch();
		if(hasChannelComment()) {
			return;
		}
	
		// Tokens parsed from the name: parts[1] is the app id, parts[3] the option flag defaulting
		// to "2", and parts[2] the target, whose meaning depends on the option flag.
		String appId = null;
		String optFlg = "2";
		String mapId = null;
		String webId = null;
		String actionId = null;
		String actionSid = null;
		String actionWebAid = null;
		String groupUrl = null;
		String webUrl = null;
		String specialId = null;
		String wapDetailId = null;
		String specialSubId = null;//专题详情页id
		String uType = null;
		// This branch reads the comment stored in the installed package file; the other scans
		// storage folders. A missing first line returns without any navigation.
		if (BuildOption.zipCommentFastDownload){
			Logger.info("FastDownoladZipComment--");
		    ZipCommentReader zcr = null;
			try {
				Logger.info(getPackageResourcePath());
			  	zcr = new ZipCommentReader(getPackageResourcePath());
			    String comment = zcr.readComment();
			    Logger.info(comment + "----------- zip comment");
			    if (comment != null&&comment.contains("\n")) {
					String []  commentArray = comment.split("\n");
					comment = commentArray[0];
					if( commentArray.length>=3){
						uType = commentArray[2];
						Logger.info("third line =>"+uType);
					}
				}
				if (StringUtils.isEmpty(comment)) {
					return;
				}
				String[] parts = comment.split("_");
				if (parts != null && parts.length >= 3 && "Anzhi".equals(parts[0])) {
					appId = parts[1];
					if (parts.length >= 4) {

						// Only the first digit run of the option token is kept: "7abc" and "abc7"
						// both become "7". Option 13 takes its target from the third comment line,
						// not from parts[2].
						optFlg = parts[3];

						Pattern p = Pattern.compile("\\d+");
						Matcher m = p.matcher(optFlg);
						while (m.find()) {
							optFlg = m.group();
							Logger.info("optFlg=>"+optFlg);
							break;
						}

						//E网页
						if (optFlg.equals("3")) {
							webId = parts[2];
							if (parts.length >= 5) {
								actionWebAid = parts[4];
							}
						} else if (optFlg.equals("4")) {
							mapId = parts[2];
						} else if (optFlg.equals("5")) {
							groupUrl = parts[2];
						} else if (optFlg.equals("6")) {
							specialId = parts[2];
						} else if (optFlg.equals("7")) {
							actionId = parts[2];
						} else if (optFlg.equals("8")) {
							webUrl = parts[2];
							if (parts.length >= 5) {
								webId = parts[4];
							}
						} else if (optFlg.equals("11")) {
							wapDetailId = parts[2];
						} else if (optFlg.equals("12")){
							specialSubId = parts[2];
							Logger.info("specialSubId=>"+specialSubId);
						}else if(optFlg.equals("13")){
							webUrl = uType;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(zcr != null) {
					try {
						zcr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

	    } else {
			Logger.info("FastDownoladScanApk--");
	    	Logger.info(""+defaultComment);
	    	// Uses the given comment, or else the saved one; when both are empty nothing happens.
	    	// A non-empty given comment also calls markFirstLaunch again.
	    	String handleComment = defaultComment;
			if(StringUtils.isEmpty(handleComment)) {
				handleComment = accountManager.getSavedComment();
				Logger.info(handleComment);
				if(StringUtils.isEmpty(handleComment)) {
					return;
				}
			}else {
				accountManager.markFirstLaunch();
			}

	    	// The comment is a comma-separated list of folder paths, each appended to every
	    	// storage root; files in them must start with the expected prefix and end in ".apk".
	    	String[] splits = handleComment.split(",");
	        File[] files = null;
	        long lastModifyTime = -1;
	        for (int i = 0; i < splits.length; i++)  {
	            String[] externelStorages = FileUtils.getStoragePaths(this.getSystemService(Context.STORAGE_SERVICE));
	            for (int j = 0; j < externelStorages.length; j++) {
	                if (externelStorages[j] != null) {
	                	File dir = new File(externelStorages[j]+splits[i]);
	                	if (dir.exists()) {
	                		files = dir.listFiles(new FileFilter() {
								@Override
								public boolean accept(File pathname) {

									return pathname.getAbsolutePath()
											.endsWith(".apk")
											&& pathname.getName().startsWith(
													"Anzhi_");
								}
							});
	                		if(files != null){
		                		for(int k=0;k<files.length;k++){
		                			String crc = null;
		                			try {
										// A file is parsed only when the property read from it
										// equals the literal string; a read error leaves crc null,
										// so the file is skipped.
										crc = SystemProps.readProperty(files[k].getAbsolutePath());
									} catch (Exception e) {
										Logger.error(e);
									}
		                			
		    	                    if("218151532,-1185945285".equals(crc)){
		                			  String filePackage = files[k].getName().replace(".apk", "");
		                			  String[] parts = filePackage.split("_");
		                			  if (parts != null && parts.length >= 3 && "Anzhi".equals(parts[0])) {
		                                  // When several files match, the newest lastModified wins
		                                  // and its tokens overwrite earlier ones.
		                                  if( files[k].lastModified() > lastModifyTime){

		                                      lastModifyTime = files[k].lastModified();

		                                	  appId = parts[1];
		 	  				                if (parts.length >= 4) {

		 	  				                    optFlg = parts[3];
		 	  				                    // Unlike the zip branch, the option token is cut at
		 	  				                    // its first non-digit only when that character is
		 	  				                    // past position 0: "7abc" becomes "7", but "abc7" is
		 	  				                    // kept as is and so matches no option.
		 	  				                    Pattern p = Pattern.compile("\\D");
		 	  				                    Matcher m = p.matcher(optFlg);

		 	  				                    if(m.find() && m.start() > 0) {
		 	  				                        optFlg = optFlg.substring(0, m.start());
		 	  				                    }

		 	  				                    //E网页
		 	  				                    if (optFlg.equals("3")) {
		 	  				                        webId = parts[2];
		 	  				                        if (parts.length >= 5) {
		 	  				                            actionWebAid = parts[4];
		 	  				                        }
		 	  				                    } else if (optFlg.equals("4")) {
		 	  				                        mapId = parts[2];
		 	  				                    } else if (optFlg.equals("5")) {
		 	  				                        groupUrl = parts[2];
		 	  				                    } else if (optFlg.equals("6")) {
		 	  				                        specialId = parts[2];
		 	  				                    } else if (optFlg.equals("7")) {
		 	  				                        actionId = parts[2];
		 	  				                        if (parts.length >= 5) {
		 	  				                            actionSid = parts[4];
		 	  				                        }
		 	  				                    } else if (optFlg.equals("8")) {
		 	  				                        webUrl = parts[2];
		 	  				                        if (parts.length >= 5) {
		 	  				                            webId = parts[4];
		 	  				                        }
		 	  				                    }
		                                    }
		 	  				                	
		                                  }
		 	  				                // Every file whose name has a valid token list is
		 	  				                // deleted after parsing, whether or not it was the
		 	  				                // newest.
		 	  				                boolean isDeleted = files[k].delete();
		 	  				                Logger.info(isDeleted + " delete");
		                			  }
		    		                }
		                		}
	                        }
                     }
                }
            }
	    	
	    }
	    
	    }
	    // Branches are checked in order and the first match wins. A numeric app id always goes to
	    // the details page, so the later branches run only when parts[1] is empty or not numeric.
	    Pattern pattern = Pattern.compile("[0-9]*");
	    
	    if (!StringUtils.isEmpty(appId) && pattern.matcher(appId).matches()) {
			//详情页竖版
			AppInfo info = new AppInfo();
			info.setId(Long.parseLong(appId));
			Intent intent = new Intent(this,AppDetailsActivity.class);
			intent.putExtra("EXTRA_DATA", info);
			//含有参数
			if (pattern.matcher(optFlg).matches()) {
				int flag = Integer.parseInt(optFlg);
				if ((flag & 1) > 0) {
					intent.putExtra("EXTRA_OPEN_SHARE_DIALOG", 1);
				}
				
				if ((flag & 2) > 0) {
					intent.putExtra("EXTRA_AUTODOWN", 1);
				}
			}
			intent.putExtra("EXTRA_PRE_OPTPATH", 131096);
			intent.putExtra("EXTRA_DATA_TYPE", 3);
			startActivity(intent);
			
			//移除对话框
			removeDialogViewSafely();
		} else if (!StringUtils.isEmpty(webId) && pattern.matcher(webId).matches() && !StringUtils.isEmpty(optFlg)
				&& pattern.matcher(optFlg).matches() && Integer.parseInt(optFlg) == 3) {
			// Option 3 opens the action web page for a numeric id; a fifth token of "7" marks the
			// source as 7.
			Intent intent = new Intent(this, ActionWebPageActivity.class);
			intent.putExtra("ACTION_ID", Long.parseLong(webId));
			intent.putExtra("EXTRA_SHARED_ACTION", true);
			intent.putExtra("EXTRA_BACK2PARENT", true);
			if (!StringUtils.isEmpty(actionWebAid) && actionWebAid.equals("7")) {
				intent.putExtra("EXTRA_FROM", 7);
			}
			intent.putExtra("EXTRA_PRE_OPTPATH", 131096);
			startActivity(intent);
			
			//移除对话框
			removeDialogViewSafely();
		} else if (!StringUtils.isEmpty(mapId) && optFlg.equals("4")) {
			// Option 4 opens the details page by map id with auto download, posted to the UI
			// thread.
			final String finalMapId = mapId;
			runOnUi(new Runnable(){
				@Override
				public void run() {
					AppInfo info = new AppInfo();
					info.setType(1);
					Intent intent = new Intent(MainActivity.this,AppDetailsActivity.class);
					intent.putExtra("EXTRA_AUTODOWN", 1);
					intent.putExtra("EXTRA_DATA_TYPE", 7);
					intent.putExtra("EXTRA_MAP_ID", finalMapId);
					intent.putExtra("EXTRA_DATA", info);
					intent.putExtra("EXTRA_PRE_OPTPATH", 131096);
					startActivity(intent);
					
					//移除对话框
					removeDialogViewSafely();
				}
			});
		} else if (!StringUtils.isEmpty(groupUrl) && optFlg.equals("5")) {
			// Option 5 only stores the target as the cooperation code; no screen is opened.
			accountManager.setCooperationCode(groupUrl);
		} else if (!StringUtils.isEmpty(specialId) && optFlg.equals("6")) {
			Intent intent = new Intent(this,WebPageActivity.class);
			intent.putExtra("EXTRA_SHARED_WEB_ID", Long.parseLong(specialId));
			intent.putExtra("EXTRA_PRE_OPTPATH", 131096);
			startActivity(intent);
			
			//移除对话框
			removeDialogViewSafely();

		} else if (!StringUtils.isEmpty(actionId) && optFlg.equals("7")) {
			// Option 7 builds a launch link with the action id, s1 set to the channel code and s2
			// set to the fifth token when present, limited to this app's package.
			StringBuilder queryString = new StringBuilder();
			queryString.append("&").append("s1").append("=").append(MarketApplication.getChannelCode());
			if(!StringUtils.isEmpty(actionSid)){
				queryString.append("&").append("s2").append("=").append(actionSid);
			}
			Intent intent = new Intent();
			intent.setData(Uri.parse("azdoki://launch?id=" + actionId + queryString.toString()));
			intent.putExtra("EXTRA_IS_INIT_INSTALL", true);
			intent.putExtra("EXTRA_COOPERATION_FROM", "web");
			intent.putExtra("EXTRA_PRE_OPTPATH", 131096);
			intent.setPackage(getPackageName());
			startActivity(intent);
			
			//移除对话框
			removeDialogViewSafely();
		} else if (!StringUtils.isEmpty(webUrl) && !StringUtils.isEmpty(webId) && optFlg.equals("8")) {
			// Option 8 needs both tokens; the third token is parsed as the numeric ACTION_ID and
			// the fifth passed as ACTION_SID.
			Intent intent = new Intent(this, ActionWebPageActivity.class);
			intent.putExtra("ACTION_ID", Long.parseLong(webUrl));
			intent.putExtra("ACTION_SID", webId);
			intent.putExtra("EXTRA_SHARED_ACTION", true);
			intent.putExtra("EXTRA_PRE_OPTPATH", 131096);
			startActivity(intent);
			
			//移除对话框
			removeDialogViewSafely();
		} else if (!StringUtils.isEmpty(wapDetailId) && pattern.matcher(wapDetailId).matches() && optFlg.equals("11")) {
			// Option 11 requests the wap detail on a background thread and opens the page only if
			// the first item has app info; auto download is on when that app's package equals the
			// third comment line.
			final String sid = wapDetailId;
			final String pkg = uType;
			TaskExecutor.execute(new Runnable(){

				@Override
				public void run() {
					List<WapDetailItem> itemList = new ArrayList<WapDetailItem>();
					WapDetailRequest request = new WapDetailRequest(getApplicationContext());
					Analytics.onEvent(33882116L);
					request.setPath(Analytics.getPath());
					request.setParams(new Object[]{sid});
					int code = request.setOutput(itemList).execute();
					if (code == BaseRequest.STATUS_OK && itemList.size() > 0) {
						final WapDetailItem item = itemList.get(0);
						if (item.getAppInfo() != null) {
							Logger.info("外投内览协议请求成功，进入内览wap页");
							runOnUi(new Runnable(){
								@Override
								public void run() {
									Intent intent = new Intent(MainActivity.this, AreaListWebPageActivity.class);
									intent.putExtra("EXTRA_DATA", item.getAppInfo());
									if(item.getExtraInfo() != null){
										intent.putExtra("EXTRA_EXTRA_INFO", item.getExtraInfo());
									}
									intent.putExtra("EXTRA_EXTRA_AID", item.getAppInfo().getAppId());
									intent.putExtra("EXTRA_TITLE", item.getTitle());
									intent.putExtra("EXTRA_URL", item.getUrl());
									intent.putExtra("EXTRA_TYPE", 5);
									intent.putExtra("AUTO_DOWNLOAD", item.getAppInfo().getPackageName().equals(pkg));
									startActivity(intent);
									//移除对话框
									removeDialogViewSafely();
								}
							});
						}
					}
				}
			});
		} else if (!StringUtils.isEmpty(specialSubId) && pattern.matcher(specialSubId).matches() && optFlg.equals("12")
				&& !StringUtils.isEmpty(uType)) {
			String title = "";
			String webPageUrl = "";
			String packageName = "";
			// Option 12 reads the third comment line as JSON: TYPE 1 (the default) opens the
			// native subject page with the optional package name, any other type the web version
			// with URL. A parse error is logged and nothing opens.
			try{
				long special_id = Long.parseLong(specialSubId);
				JSONObject obj = new JSONObject(uType);
				title = obj.optString("TITLE");
				int sourceType = obj.optInt("TYPE",1);
				webPageUrl = obj.optString("URL");
				packageName = obj.optString("PKG_NAME");
				if (sourceType == 1) {
					Analytics.onEvent(42991630L);
					Intent intent = new Intent(this, SpecialSubDetailNewActivity.class);
					intent.putExtra("SUBJECT_ID", special_id);
					intent.putExtra("EXTRA_SUBJECT_TYPE", 1);
					intent.putExtra("title", title);
					if(!StringUtils.isEmpty(packageName)){
					   intent.putExtra("EXTRA_PKGNAME", packageName);
					}
					startActivity(intent);
					removeDialogViewSafely();
				}else{
					Intent intent = new Intent(this, SpecialSubDetailNewWapActivity.class);
					intent.putExtra("SUBJECT_ID", special_id);
					intent.putExtra("EXTRA_SUBJECT_TYPE", 2);
					intent.putExtra("title", title);
					intent.putExtra("EXTRA_URL", webPageUrl);
					startActivity(intent);
					removeDialogViewSafely();
				}
			}catch(Exception e){
			   Logger.error(e);
			}
		}else if (!StringUtils.isEmpty(webUrl) && optFlg.equals("13")){//跳转话题详情
			// Option 13 opens the post details with the third comment line as the post URL; only
			// the zip branch sets that value.
			try{
				CommonInfo postInfo = new CommonInfo();
				postInfo.setPostUrl(webUrl);
				Intent intent = new Intent(this, PostDetailsActivity.class);
				intent.putExtra("POST_INFO", postInfo);
				startActivity(intent);
			}catch (Exception e){
				Logger.error(e);
			}
		}
	}

	/**
	 * For the action item at position -4, the stat key depends on menuShown.
	 */
	@Override
	public void onActionItemClick(View view) {
		super.onActionItemClick(view);
		
		if(((MenuItemData) view.getTag()).getPosition() == -4) {
			if(menuShown) {
				StatsRecorder.getInstance(this).record("NO_INSTALL_TIP", 2);
			}else {
				StatsRecorder.getInstance(this).record("DOWNLOAD_ICON", 1);
			}
		}
	}
	
	/**
	 * Opens the personal information screen after logging the event.
	 */
	@Override
	public void onLeftViewClick() {
		Analytics.onEvent(27262987L);
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, PersoninformationActivity.class);	
		startActivity(intent);
	}

	public void setTabSwitching(boolean switching) {
	}

	/**
	 * Without a waiting dialog the pending screens open after 1200 ms; with one, they open as soon
	 * as the UI thread runs the task.
	 */
	@Override
	public void onModeChanged(int mode) {
		if(waitingDialog == null) {
			runDelayed(pendingIntentTask, 1200);
		} else {
			runOnUi(pendingIntentTask);
		}
	}
	
	/**
	 * The waiting dialog is dismissed first. Each pending screen opens only if canNavigate allows
	 * it, and every flag is cleared either way, so a screen is opened at most once per result.
	 */
	private Runnable pendingIntentTask = new Runnable() {
		@Override
		public void run() {
			if (waitingDialog != null) {
				waitingDialog.dismiss();
				waitingDialog = null;
			}
			if(pendingDownloadDialog && canNavigate()){
				Intent intent1 = new Intent(MainActivity.this, NumBoxActivity.class);
				startActivity(intent1);
			}
			pendingDownloadDialog = false;
			if (pendingNumBox && canNavigate()) {
				Intent numBoxIntent = new Intent(MainActivity.this, NumBoxActivity.class);
				numBoxIntent.putExtra("EXTRA_TYPE", 1);
				numBoxIntent.putExtra("EXTRA_TAB_INDEX", AppStateManager.getInstance().getStage());
				startActivity(numBoxIntent);
			}
			pendingNumBox = false;
			if (pendingMessage && canNavigate()) {
				Intent messageIntent = new Intent(MainActivity.this, MyMessageActivity.class);
				startActivity(messageIntent);
			}
			pendingMessage = false;
			if (pendingFavorites && canNavigate()) {
				Intent favoriteIntent = new Intent(MainActivity.this, MyFavoritesActivity.class);
				startActivity(favoriteIntent);
			}
			pendingFavorites = false;
			if(pendingFollowManager && canNavigate()) {
				Intent followManagerIntent = new Intent(MainActivity.this, MyFollowManager.class);
				startActivity(followManagerIntent);
			}
			pendingFollowManager = false;
			if(pendingFollow && canNavigate()) {
				Intent followIntent = new Intent(MainActivity.this, MyFollowActivity.class);
				startActivity(followIntent);
			}
			pendingFollow = false;
			if(pendingDiscuss && canNavigate()) {
				Intent followIntent = new Intent(MainActivity.this, MyDiscussActivity.class);
				startActivity(followIntent);
			}
			pendingDiscuss = false;
		}
	};

	/**
	 * Any showing waiting dialog is dismissed first, so at most one is open. Request codes 19, 22,
	 * 23, 20, 25, 21 and 27 with RESULT_OK each set one pending flag and show a new waiting dialog
	 * for onModeChanged to resolve; code 28 clears the force-refresh flag whatever the result
	 * code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
			Logger.info("onActivityResult  dismiss showing dialog  " + waitingDialog);
			waitingDialog = null;
		}
		if(((requestCode == 19 && resultCode == Activity.RESULT_OK))) {
			pendingDownloadDialog = true;
			waitingDialog = new LoadingDialog(this);
			waitingDialog.setMessage(R.string.waiting);
			waitingDialog.show();
		}else if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
			pendingNumBox = true;
			waitingDialog = new LoadingDialog(this);
			waitingDialog.setMessage(R.string.waiting);
			waitingDialog.show();
		} else if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
			pendingMessage = true;
			waitingDialog = new LoadingDialog(this);
			waitingDialog.setMessage(R.string.waiting);
			waitingDialog.show();
		} else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
			pendingFavorites = true;
			waitingDialog = new LoadingDialog(this);
			waitingDialog.setMessage(R.string.waiting);
			waitingDialog.show();
		} else if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
			pendingFollow = true;
			waitingDialog = new LoadingDialog(this);
			waitingDialog.setMessage(R.string.waiting);
			waitingDialog.show();
		} else if(requestCode == 21 && resultCode == Activity.RESULT_OK) {
			pendingFollowManager = true;
			waitingDialog = new LoadingDialog(this);
			waitingDialog.setMessage(R.string.waiting);
			waitingDialog.show();
		} else if(requestCode == 27 && resultCode == Activity.RESULT_OK) {
			pendingDiscuss = true;
			waitingDialog = new LoadingDialog(this);
			waitingDialog.setMessage(R.string.waiting);
			waitingDialog.show();
		} else if(requestCode == 28) {
			setForceRefresh(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    
	/**
	 * An exception thrown while dispatching is logged and the event is reported as consumed
	 * instead of propagating.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		try {
			ret = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			Logger.error(e);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * The arguments are not used. Returns the device id, "" when the provider gives null, and null
	 * when reading it throws.
	 */
	@BySDKLibInvoke
	public static String s(String input, int platformType, boolean isPad) {
		String result;
		try {
			result = DeviceIdProvider.getInstance(MarketApplication.getInstance().getApplicationContext()).getDeviceId(false);
			if (result == null) {
				result = "";
			}
		} catch (Throwable t) {
			Logger.error(t);
			result = null;
		}
		return result;
	}
	
	/**
	 * Runs at most once per 60000 ms and only while isLogin() reports false. lastMessageCheckTime
	 * starts at 0, so the first call always passes. Both requests must succeed for the counts and
	 * the timestamp to be stored.
	 */
	public void checkNewMessage() {
		if(System.currentTimeMillis() - this.lastMessageCheckTime > 60000 && !AccountManager.getInstance(MainActivity.this).isLogin()) {
			Logger.warn("checkNewMessage ... ...");
			TaskExecutor.execute(new Runnable(){
				@Override
				public void run() {
					if(!MainActivity.this.checkMessageLock.tryLock()) {
						Logger.warn("checkNewMessage 太频繁了！！！");
					}else {
						ForumMessage fm = new ForumMessage();
						if(new CheckMessageRequest(MainActivity.this).setOutput(fm).execute() == BaseRequest.STATUS_OK){
							List<Integer> returnList = new ArrayList<Integer>();
							// The remind request fills a list whose first value is saved as the
							// message count and second as the remind count.
							if(new CheckRemindRequest(MainActivity.this).setOutput(returnList).execute() == BaseRequest.STATUS_OK){
								Logger.info("消息："+fm.getMessage()+"，提醒："+returnList.get(0)+","+returnList.get(1)+","+returnList.get(2));
								AppSettings.getInstance(MainActivity.this).setMessageCount(returnList.get(0));
								AppSettings.getInstance(MainActivity.this).setRemindCount(returnList.get(1));
								lastMessageCheckTime = System.currentTimeMillis();
							}
						}
						MainActivity.this.checkMessageLock.unlock();
						Logger.info("FORUM MSG："+fm.getMessage());
					}
				}
				
			});
		}
	}
	/**
	 * Only a current tab that implements the provider interface supplies the adapter; otherwise
	 * null.
	 */
	@Override
	public HolderProvider getVoteAdapter() {
		DynamicTabHost tabView = getCurrentTabView();
		if (tabView instanceof VoteRefreshActivity.VoteAdapterProvider) {
			return ((VoteRefreshActivity.VoteAdapterProvider) tabView).getVoteAdapter();
		}
		return null;
	}
}
