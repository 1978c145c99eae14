/*
 * The activity runs a search page with three views: a keyword page with hot words and history, a
 * suggestion list while the user types, and a paged result list once a search runs. The integer
 * searchState selects which of these is visible, and updateLayoutVisibility applies it after every
 * change. Typing goes through afterTextChanged, which shows either network suggestions
 * (loadSuggestions, INSTANT mode) or local prefix matches plus associated apps (LOCAL mode). Every
 * search goes through setKeywordAndSearch or scheduleSearch, then performSearch and
 * applyResultIfCurrent, and ends in resultView.startLoading. That load fills the shared result
 * lists that createLoadedView hands to SearchResultAdapter. Keyword data arrives from
 * SearchDataManager through onSearchDataChanged, and the history list is saved to AppConfig as a
 * JSON array on pause.
 */
package com.priravan.market.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.LaunchSearchInfo;
import com.priravan.market.ui.widget.MarketImageView;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.TagFlowLayout;
import unnamed.AppCardBase;
import unnamed.TagFlowLayout;
import unnamed.BaseItem;
import unnamed.BindableView;
import unnamed.AppCard;
import unnamed.AppCardWithBadge;
import unnamed.DownloadButtonController;
import unnamed.SearchHistoryItem;
import unnamed.SearchHotItem;
import unnamed.SearchFilterHeader;
import unnamed.SearchAppRecommend;
import unnamed.SearchTopicItem;
import unnamed.SearchBannerItem;
import unnamed.AppBannerItem;
import unnamed.SearchHistoryItem2;
import unnamed.MenuItemData;
import unnamed.PageTracker;
import unnamed.ActionBarConfig;
import unnamed.ChannelEmptyView;
import unnamed.DetailTouchHelper;
import unnamed.TouchUtils;
import unnamed.TagMenuItem;
import unnamed.ActionBarAnimator;
import unnamed.ClickGuard;
import unnamed.ImageUtils;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.AbTestUtils;
import unnamed.AppCache;
import unnamed.Analytics;
import unnamed.TaskExecutor;
import unnamed.DownloadManager;
import unnamed.AppStateManager;
import unnamed.ActionDispatcher;
import unnamed.ResourceImageManager;
import unnamed.SearchDataManager;
import unnamed.AppListItem;
import unnamed.AppRef;
import unnamed.RatingInfo;
import unnamed.HighlightStyle;
import unnamed.RecommendItem;
import unnamed.FeaturedAppEntry;
import unnamed.SearchKeyword;
import unnamed.SearchInfoHolder;
import unnamed.TopicItemData;
import unnamed.BannerItemData;
import unnamed.ExtraItem;
import unnamed.InstantSearchSuggestRequest;
import unnamed.BaseRequest;
import unnamed.SearchRecommendRequest;
import unnamed.SearchResultRequest;
import unnamed.AssociatedKeywordRequest;
import unnamed.AccountManager;
import unnamed.AppConfig;
import unnamed.MainActionBar;
import unnamed.CacheConstants;
import unnamed.OverlayListView;
import unnamed.SearchMessageActionBar;
import unnamed.TagMenuActionBar;
import unnamed.FeatureListAdapter2;
import unnamed.BaseDynamicAdapter;

/**
 * Listens to action bar clicks, text edits, clicks and keys on the top bar, download state changes
 * and keyword data pushes. Each listener is registered in onCreate, setupTopBar or setupTopLayout
 * and, for the two singleton managers, removed again in onDestroy.
 */
public class SearchActivity extends MarketBaseActivity
        implements ActionBarConfig.ActionBarListener, TextWatcher, View.OnClickListener,
        View.OnKeyListener, DownloadManager.DownloadStateListener, SearchDataManager.SearchDataListener {

    /**
     * The four values searchState can take. STATE_ON_KEYWORDS shows hot words and history,
     * STATE_ON_INPUT shows the suggestion list, STATE_ON_LOADSUGGEST shows the spinner in its
     * place, and STATE_ON_RESULT raises the result view over the content.
     */
    private static final int STATE_ON_KEYWORDS = 0;
    private static final int STATE_ON_INPUT = 1;
    private static final int STATE_ON_LOADSUGGEST = 2;
    private static final int STATE_ON_RESULT = 3;

    /**
     * Static, so it is shared by every instance of the page. It holds the keyword of the last
     * search performSearch started, and applyResultIfCurrent compares a request's keyword with it
     * before loading. onKey also reads it to decide whether DPAD_CENTER only opens the keyboard.
     */
    private static String committedKeyword;

    private ImageView backgroundImage;
    private ActionBarConfig headerActionBar;
    private RelativeLayout contentLayout;
    private ViewGroup hotKeywordsLayout;
    private LinearLayout hotWordsContainer;
    private LinearLayout hotItemContainer;
    private TagFlowLayout hotWordsFlow;
    private RelativeLayout changeLayout;
    private ImageView refreshIcon;
    private View hotWordsLine;
    private View hotWordsTitle;
    private RelativeLayout historyLayout;
    private TagFlowLayout historyFlow;
    /**
     * Holds the hot words of types 1, 2 and 4 after extractTypeFive has removed the type-5 words.
     * When a launch keyword exists, it also holds that keyword, inserted right after the type-2
     * block by mergeHistoryIntoHotWords. refreshHotWords relies on this order: type-2 words first,
     * then everything else.
     */
    private List<SearchKeyword> hotWordsList;
    private List<SearchHotItem> hotWordItems;
    private TextView clearHistoryButton;
    private List<String> historyList;
    private RelativeLayout suggestLayout;
    private MarketImageView loadingView;
    private ListView resultList;
    private LinearLayout suggestHeader;
    /**
     * Flat keyword list used for local prefix and substring matching. onSearchDataChanged replaces
     * it, so readers copy it under its own lock before iterating.
     */
    private List<String> topKeywords;
    private KeywordAdapter keywordAdapter;
    private SuggestionAdapter suggestionAdapter;
    private List<SearchKeyword> typeTwoHotWords; // 后台返回data中type=2的词
    private List<SearchKeyword> typeFiveHotWords; // 后台返回data中type=5的词
    private DetailTouchHelper gestureHandler;
    private SearchInfoHolder searchTipInfo;
    private Animation rotateAnim;
    private Animation slideInAnim;
    private Animation slideOutAnim;
    private Animation fadeInAnim;
    private int actionBarType;
    private RelativeLayout rootLayout;
    private int tagMarginTop;
    private int tagLeftPadding;
    private AppBannerItem suggestItemView;
    /**
     * One banner per app shown in the suggestion header. Their listeners are registered when built
     * and must be unregistered in showAppList and onDestroy before the views are dropped.
     */
    private List<AppBannerItem> suggestItemViews = new ArrayList<>();
    /**
     * Maps a lowercased input string to the keyword used for the associated-apps request in LOCAL
     * mode. onSearchDataChanged replaces the whole map.
     */
    private Map<String, String> suggestKeywordMap;
    /**
     * Caches instant suggestion results by exact input text, so retyping the same text skips the
     * network. Entries are only added here, and only for successful requests.
     */
    private Map<String, HighlightStyle> suggestCache;
    private String lastSuggestKeyword;
    /**
     * Inputs whose suggestion or associated-apps request is still running. A keyword is added
     * before the task starts and removed in the UI callback, so the same text never has two
     * requests in flight at once.
     */
    private List<String> pendingRequests;
    private ChannelEmptyView resultView;
    private OverlayListView appResultList;
    private SearchResultAdapter resultAdapter;
    private List<AppInfo> appResults;
    private List<AppInfo> recommendApps;
    private List<ExtraItem> extraItems;
    /**
     * Recommendation items keyed by their target list position, handed to
     * SearchResultAdapter.mergeRecommendMap.
     */
    private HashMap<Integer, RecommendItem> positionedItems;
    private List<AppInfo> topApps;
    private List<FeaturedAppEntry> recommendInfos;
    private List<AppListItem> extraAds;
    private List<AppInfo> filteredApps;
    private View bottomBar;
    private SearchFilterHeader headerFilter;
    private View headerView;
    /**
     * Installed-app filter flag from the last result request: 0 leaves filtering to the base
     * adapter, and 1 enables the filter header and the installed check in isFiltered.
     */
    private AtomicInteger installedFilterState;
    private RelativeLayout hotWordsContentLayout;
    private boolean fromDetail;
    /**
     * Source type saved by scheduleSearch when the search must wait for the keyboard to close.
     * delayedSearchReceiver reads it when it finally runs performSearch.
     */
    private int pendingSearchType;
    /**
     * Analytics path captured when a search starts. It is passed to every result, suggestion and
     * recommend request made for that search.
     */
    private String searchPath;
    private AppConfig appConfig;
    private String searchText;
    private RelativeLayout topLayout;
    private ImageView backButton;
    private ImageView clearInputButton;
    private EditText searchInput;
    private TextView searchButton;
    private LinearLayout downloadButton;
    private RelativeLayout searchBtnLayout;
    private RelativeLayout.LayoutParams sharedLayoutParams;
    private ActionBarConfig topActionBar;
    /**
     * Source code of the current search, -1 until the first one. Callers here pass 1 for the input
     * or button, 2 for a hot word, 3 for a history tag, 5 for intent params, 6 for a suggestion
     * row, 7 for a launch search, 8 for a recommend keyword, 9 for a type-5 word and 10 for the
     * button with an untouched launch keyword.
     */
    private int searchSourceType = -1;
    /**
     * Current page state, one of the STATE_ON_* constants. It is changed by text edits, searches
     * and goBack, then applied by updateLayoutVisibility.
     */
    private int searchState = STATE_ON_KEYWORDS;
    /**
     * Guard so performSearch starts at most one search at a time. getAndSet(true) claims it. It is
     * released once the result load starts, when the input is empty, or when goBack or
     * handleLaunchIntent reset the page.
     */
    private AtomicBoolean searchRunning = new AtomicBoolean(false);
    /**
     * True once the hint or input holds a keyword that was or can be searched. goBack uses it to
     * return from the input view to the result view instead of clearing everything.
     */
    private AtomicBoolean hintIsKeyword = new AtomicBoolean(false);
    /**
     * Number of type-2 words placed in the top row during the current refreshHotWords pass, capped
     * at 4.
     */
    private int hotShownCount = 0;
    /**
     * Number of type-2 words at the head of hotWordsList. The change button subtracts it so paging
     * counts only the words that follow.
     */
    private int hotOffset = 0;
    /**
     * Start of the visible window of flow words, measured as index minus type-2 count. The change
     * button advances it in steps of 12.
     */
    private int hotPageStart = 0;
    /**
     * Despite its name, this is the exclusive end index of the visible window, not a count. It
     * starts at 12 and becomes 13 on the first page when an extra launch keyword was inserted.
     */
    private int hotPageSize = 12;
    /**
     * One-based page number derived from hotPageSize in onClick; refreshHotWords only checks
     * whether it is 1.
     */
    private int hotPage = 1;
    /**
     * Type-2 words with getFixed() == 1, in the order they were first picked. On later refreshes,
     * top-row slots 0 to size-1 reuse them in that order before any random pick.
     */
    private List<SearchKeyword> pinnedHotWords = new ArrayList<>(4);
    private Random random = new Random();
    private String launchKeyword = null;
    /**
     * False while rotateAnim plays, so repeated taps on the change button do not restart the spin.
     */
    private boolean refreshIdle = true;
    /**
     * Set by mergeHistoryIntoHotWords when the launch keyword matched an existing non-type-2 hot
     * word and was removed as a duplicate. refreshHotWords then keeps the first page at 12 words.
     */
    private boolean hasSameData = false;
    /**
     * Set at the end of onCreate so that only the first onStart after creation refreshes the hot
     * word views.
     */
    private boolean pendingStartLoad = false;
    // 输入框中变化文本时，不重新加载联想数据
    private boolean suppressTextWatch = false;
    /**
     * True during onCreate, so that clearSearchInput, called from handleLaunchIntent, does not
     * request focus or show the keyboard before the page is built.
     */
    private boolean skipFocus = true;
    private boolean executeAnimation = false; // 是否使用动画
    private String animationTitle = "";
    private boolean fromLaunch = false;
    private boolean showMsgAnim = true; // 是否显示消息中心
    /**
     * Chosen in onCreate from AppConfig: mode 0 gives LOCAL matching, and any other value gives
     * INSTANT network suggestions.
     */
    private SearchMode searchMode = SearchMode.INSTANT;
    private final int maxColumns = 4;
    /**
     * Stays true until the input first holds any text. While true and a launch keyword exists, the
     * search button searches the launch keyword with source 10.
     */
    private AtomicBoolean fastSearchEnabled = new AtomicBoolean(true);
    /**
     * Two-slot array that the result request fills, later read by createEmptyView to build the
     * empty page.
     */
    Object[] extraParams = new Object[2];

    // Runs the pending search once the soft keyboard is hidden
    private ResultReceiver delayedSearchReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The search runs 200 ms after the keyboard reports it is hidden. pendingSearchType is
            // read when the runnable fires, so a newer scheduleSearch in that window changes which
            // source type is used.
            SearchActivity.this.runDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchActivity.this.performSearch(SearchActivity.this.pendingSearchType);
                }
            }, 200L);
        }
    };

    // Finishes the page once the soft keyboard is hidden
    private ResultReceiver backReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The delay comes from getFinishDelay: 400 ms when opened from a details page, 50 ms
            // otherwise.
            SearchActivity.this.runDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchActivity.this.doFinish();
                }
            }, SearchActivity.this.getFinishDelay());
        }
    };

    private void setKeywordAndSearch(String keyword, int sourceType) {
        // Source 0 only fills the input; any other source also starts a search. setText runs
        // afterTextChanged synchronously, which copies the keyword into searchText, so the text
        // must be set before scheduleSearch, because performSearch reads searchText.
        if (sourceType != 0) {
            // With the flag set in INSTANT mode, afterTextChanged treats the edit as programmatic.
            // It loads suggestions without switching to the input view, and those are later
            // dropped once the result state is active.
            suppressTextWatch = true;
            searchInput.setText(keyword);
            // Moves the cursor to the end of the new keyword.
            searchInput.setSelection(keyword.length());
            searchPath = Analytics.getPath();
            scheduleSearch(sourceType);
            // Cleared right after scheduleSearch returns. If the search was deferred until the
            // keyboard closed, the flag is already false when it finally runs.
            suppressTextWatch = false;
        } else {
            suppressTextWatch = false;
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }
    }

    /** 获取输入框的默认显示文字 **/
    private String getSearchHint() {
        return getString(R.string.search_hint);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // what 1 is sent by onSearchDataChanged after topKeywords is replaced and redraws the
        // keyword list on the handler's thread; what 2 restores the default hint and shows the
        // cursor.
        switch (msg.what) {
            case 1:
                if (keywordAdapter != null) {
                    keywordAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (searchInput != null) {
                    searchInput.setHint(getSearchHint());
                    searchInput.setCursorVisible(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The analytics page starts and the intent extras are read before super.onCreate, and
     * appConfig is ready before refreshSearchState needs it. The collections are created first so
     * that loadLocalData and the history code have lists to fill. skipFocus is cleared only after
     * handleLaunchIntent has built the views.
     */
    @Override
    public void onCreate(Bundle bundle) {
        Analytics.startPage(6291456L);
        Intent intent = getIntent();
        readIntentExtras(intent);
        animationTitle = intent.getStringExtra("EXTRA_ANIMATION_TITLE");
        searchPath = Analytics.getPath();
        super.onCreate(bundle);
        appConfig = AppConfig.getInstance(this);
        // Read once per creation; a mode change in AppConfig takes effect on the next onCreate.
        searchMode = appConfig.getSearchMode() == 0 ? SearchMode.LOCAL : SearchMode.INSTANT;
        // Removed in onDestroy; until then onSearchDataChanged can arrive at any time.
        SearchDataManager.getInstance(getApplicationContext()).addListener((SearchDataManager.SearchDataListener) this);
        topKeywords = new ArrayList<>(200);
        hotWordsList = new ArrayList<>();
        historyList = new ArrayList<>(10);
        appResults = new ArrayList<>(20);
        extraItems = new ArrayList<>();
        hotWordItems = new ArrayList<>();
        suggestKeywordMap = new ConcurrentHashMap<>();
        suggestCache = new ConcurrentHashMap<>();
        pendingRequests = new ArrayList<>();
        gestureHandler = new DetailTouchHelper(this);
        // Replaces the empty lists created above with the data manager's cached lists. It also
        // strips type-5 words and inserts the launch keyword.
        loadLocalData();
        initAnimations();
        // Runs before any view exists, so here it only loads saved history into historyList.
        // createContentView then draws those tags through showHistoryTags.
        refreshSearchState();
        handleLaunchIntent(getIntent(), true);
        // Defers the first hot word layout to onStart, after handleLaunchIntent has built
        // hotWordsFlow and its containers.
        pendingStartLoad = true;
        skipFocus = false;
        PageTracker.track(this);
    }

    @Override
    protected void onStart() {
        // The worker thread only posts back to the UI thread. The refresh therefore runs after
        // onStart and super.onStart return, and the flag limits it to the first start after
        // onCreate.
        if (pendingStartLoad) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SearchActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SearchActivity.this.pendingStartLoad = false;
                            SearchActivity.this.refreshHotWords();
                        }
                    });
                }
            }).start();
        }
        super.onStart();
    }

    /**
     * Re-registers the result adapter's listeners that onPause removed, and reloads history in
     * case another page changed it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshSearchState();
    }

    /**
     * launchKeyword feeds the hint, the inserted hot word and the fast search. The empty string is
     * passed to analytics when the extra is absent.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            launchKeyword = intent.getStringExtra("SEARCH_KEYWORDS");
            executeAnimation = intent.getBooleanExtra("EXTRA_EXCUTE_ANIMATION", true);
            fromLaunch = intent.getBooleanExtra("EXTRA_IS_FROM_LAUNCH", false);
            setAnalyticsArgs(new Object[]{launchKeyword == null ? "" : launchKeyword});
        }
    }

    /**
     * History is stored either in a legacy string joined by '-' or in a JSON array. A legacy value
     * is split, written back as JSON and then erased, so the conversion happens once; for example
     * "a-b" becomes ["a","b"].
     */
    private void refreshSearchState() {
        if (resultAdapter != null) {
            resultAdapter.registerListeners();
            refreshAdapter(resultAdapter);
            if (headerFilter != null) {
                headerFilter.refresh();
            }
        }
        String temp = appConfig.getLegacySearchHistory();
        if (temp != null && !StringUtils.isEmpty(temp.trim())) {
            if (historyList != null) {
                historyList.clear();
                List<String> list = Arrays.asList(temp.split("-"));
                historyList.addAll(list);
                // 转换为新格式后清空旧数据
                appConfig.setSearchHistory(new JSONArray(list).toString());
                appConfig.setLegacySearchHistory("");
                refreshHistoryView();
            }
        } else if (!StringUtils.isEmpty(appConfig.getSearchHistory()) && historyList != null) {
            // historyList is cleared before parsing, so if the stored JSON cannot be parsed the
            // in-memory history stays empty.
            try {
                historyList.clear();
                JSONArray array = new JSONArray(appConfig.getSearchHistory());
                for (int i = 0; i < array.length(); i++) {
                    historyList.add(array.optString(i));
                }
                refreshHistoryView();
            } catch (JSONException e) {
                // history that cannot be parsed is dropped
            }
        }
        if (keywordAdapter != null) {
            refreshAdapter(keywordAdapter);
        }
    }

    /**
     * Listeners are detached while the page is hidden. History is saved here as a JSON array, so
     * changes made by addToHistory or clearSearchHistory persist only from this point.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (resultAdapter != null) {
            resultAdapter.unregisterListeners();
        }
        if (historyList != null) {
            appConfig.setSearchHistory(new JSONArray(historyList).toString());
        }
    }

    @Override
    protected void onDestroy() {
        Analytics.endPage(6291456L, true);
        Analytics.commit();
        Analytics.commit();
        SearchDataManager.getInstance(getApplicationContext()).removeListener(this);
        DownloadManager.getInstance((Context) this).removeListener(this);
        for (AppBannerItem item : suggestItemViews) {
            item.unregisterListeners();
        }
        if (resultAdapter != null) {
            resultAdapter.unregisterListeners();
            resultAdapter = null;
        }
        if (headerActionBar instanceof MainActionBar) {
            AccountManager.getInstance(this).removeListener((MainActionBar) headerActionBar);
        }
        // The top bar (a MainActionBar or a SearchMessageActionBar) listens to the account too.
        if (topActionBar instanceof AccountManager.AccountListener) {
            AccountManager.getInstance(this).removeListener((AccountManager.AccountListener) topActionBar);
        }
        super.onDestroy();
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    /**
     * Only the -4 item reacts. createRightActionBar makes it visible in the header bar inside the
     * download button.
     */
    @Override
    public void onActionItemClick(View moreActionBtn) {
        if (((MenuItemData) moreActionBtn.getTag()).getId() == -4) {
            openDownloadManager();
        }
    }

    /**
     * Does nothing when AppConfig reports no download tasks, which matches the toolbar being
     * INVISIBLE in that case.
     */
    private void openDownloadManager() {
        if (AppConfig.getInstance(this).hasDownloadTasks()) {
            Analytics.onEvent(27262982L);
            Intent intent = new Intent();
            intent.setClass(this, DownloadActivity.class);
            startActivity(intent);
        }
    }

    /**
     * A reused page restarts its analytics page and replaces its intent before anything else,
     * because setupTopBar and setupContentView read extras through getIntent().
     * handleLaunchIntent(false) then rebuilds only the top bar.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Analytics.endPage(6291456L, true);
        Analytics.commit();
        Analytics.commit();
        Analytics.startPage(6291456L);
        searchPath = Analytics.getPath();
        setIntent(intent);
        readIntentExtras(intent);
        handleLaunchIntent(intent, false);
    }

    /**
     * Two paths. A non-empty EXTRA_SEARCH_PARAMS searches at once with source 5. Without it, the
     * page resets to the keyword view. When there is no entry animation, the launch keyword
     * becomes the hint and is either searched immediately (source 7, launched entry) or the input
     * is focused and the keyboard shown after 500 ms. With the animation, focus is handled by
     * slideInAnim's end listener instead.
     */
    private void handleLaunchIntent(Intent intent, boolean onCreate) {
        if (intent != null) {
            executeAnimation = intent.getBooleanExtra("EXTRA_EXCUTE_ANIMATION", true);
            showMsgAnim = intent.getBooleanExtra("EXTRA_SHOW_MSG_ANIM", true);
            setupContentView(onCreate);
            updateChangeButtonState();
            String str = intent.getStringExtra("EXTRA_SEARCH_PARAMS");
            if (!StringUtils.isEmpty(str)) {
                // Clear extra to avoid it being re-handled
                intent.removeExtra("EXTRA_SEARCH_PARAMS");
                // A whitespace-only value is stored in searchText but not searched.
                searchText = str;
                if (searchText != null && !StringUtils.isEmpty(searchText.trim())) {
                    setKeywordAndSearch(str, 5);
                    clearInputButton.setVisibility(View.VISIBLE);
                }
                // Saves history right away, because performSearch has just added the keyword to
                // it.
                appConfig.setSearchHistory(new JSONArray(historyList).toString());
            } else {
                // Returns to a clean keyword state: the search guard and keyword flag are
                // released, the input is emptied, and both result analytics pages are closed.
                searchRunning.set(false);
                hintIsKeyword.set(false);
                clearSearchInput();
                Analytics.endPage(6356992L, true);
                Analytics.endPage(6422528L, true);
                Analytics.commit();
                Analytics.commit();
                updateStateByInput();
                if (!executeAnimation) {
                    if (searchInput != null) {
                        if (!StringUtils.isEmpty(launchKeyword)) {
                            searchInput.setHint(launchKeyword);
                            hintIsKeyword.set(true);
                            searchText = launchKeyword;
                            // A launched entry with a keyword searches straight away and returns,
                            // skipping the focus and keyboard steps below.
                            if (fromLaunch && !StringUtils.isEmpty(searchText)) {
                                setKeywordAndSearch(searchText, 7);
                                appConfig.setSearchHistory(new JSONArray(historyList).toString());
                                return;
                            }
                        } else {
                            searchInput.setHint(getSearchHint());
                        }
                        searchInput.setCursorVisible(true);
                        searchInput.requestFocus();
                    }
                    // The keyboard opens 500 ms later, after the new layout has settled.
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SearchActivity.this.showSoftInput(SearchActivity.this.searchInput, true);
                        }
                    }, 500L);
                }
            }
        }
    }

    /**
     * extractTypeFive removes type-5 words from hotWordsList in place and keeps them apart,
     * because refreshHotWords lays them out in a separate vertical list.
     */
    private void loadLocalData() {
        hotWordsList = SearchDataManager.getInstance(getApplicationContext()).getHotKeywords();
        typeFiveHotWords = extractTypeFive(hotWordsList);
        topKeywords = SearchDataManager.getInstance(getApplicationContext()).getTopKeywords();
        suggestKeywordMap = SearchDataManager.getInstance(getApplicationContext()).getSuggestKeywords();
        mergeHistoryIntoHotWords();
    }

    /**
     * sharedLayoutParams is a single field that setupTopBar and createContentView also assign. It
     * is therefore recreated before each addView here, so each child gets its own params placed
     * below topLayout. The result view is added after the content view and so draws above it.
     */
    private void setupContentView(boolean onCreate) {
        if (onCreate) {
            rootLayout = new RelativeLayout(this);
            setupTopBar();
            View contentView = createContentView();
            sharedLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (topLayout != null) {
                sharedLayoutParams.addRule(RelativeLayout.BELOW, topLayout.getId());
            }
            if (contentView != null) {
                rootLayout.addView(contentView, sharedLayoutParams);
            }
            View recommendView = createResultView();
            sharedLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (topLayout != null) {
                sharedLayoutParams.addRule(RelativeLayout.BELOW, topLayout.getId());
            }
            if (recommendView != null) {
                rootLayout.addView(recommendView, sharedLayoutParams);
            }
            setContentView(rootLayout);
        } else {
            // On a new intent only the top views are replaced, while the content and result views
            // stay in place.
            rootLayout.removeView(backgroundImage);
            rootLayout.removeView(topLayout);
            rootLayout.removeView(topActionBar);
            setupTopBar();
        }
        contentLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        // The entry animation overlays a copy of the previous page's action bar. A search icon is
        // placed at EXTRA_SEARCHICON_LEFTMARG and slides left by that amount while fading out, and
        // the overlay bar is hidden when it ends. Meanwhile the content slides in, the bar's items
        // slide out, and the search bar fades in. For example, a left margin of 300 px moves the
        // icon from 300 px to 0.
        if (executeAnimation) {
            topActionBar.setVisibility(View.VISIBLE);
            topActionBar.getActionItem(-1).setVisibility(View.INVISIBLE);
            // A missing extra gives 0, so the icon starts at the left edge and only fades.
            int left = getIntent().getIntExtra("EXTRA_SEARCHICON_LEFTMARG", 0);
            TagMenuItem tTagMenuItem = new TagMenuItem(this, 0);
            tTagMenuItem.setTagIcon(getDrawableRes(R.drawable.ic_ab_search));
            tTagMenuItem.setFocusable(true);
            tTagMenuItem.setClickable(true);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(dip2px(38.0F),
                    getDimensionPixelSize(R.dimen.action_bar_height));
            param.leftMargin = left;
            // On a translucent status bar the icon is pushed down by the status bar height to line
            // up with the bar content.
            if (isTranslucentStatusBar()) {
                param.topMargin = getStatusBarHeight();
            }
            topActionBar.addView(tTagMenuItem, param);
            // Action bar is hidden after animation
            Animation animation = createSlideFadeAnimation(-left);
            // fillAfter keeps the icon invisible at its end point until the bar itself is set to
            // GONE here.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    SearchActivity.this.topActionBar.setVisibility(View.GONE);
                }
            });
            // slideInAnim's end listener focuses the input, opens the keyboard and sets the page
            // background.
            contentLayout.startAnimation(slideInAnim);
            // Each bar type exposes different views: type 1 slides out its title, type 2 its
            // center view, and both their visible -4 and -9 items; type 3 slides out only its -9
            // item.
            if (actionBarType == 1) {
                ((MainActionBar) topActionBar).getTitle().startAnimation(slideOutAnim);
                if (topActionBar.getActionItem(-4).getVisibility() == View.VISIBLE) {
                    topActionBar.getActionItem(-4).startAnimation(slideOutAnim);
                }
                if (topActionBar.getActionItem(-9).getVisibility() == View.VISIBLE) {
                    topActionBar.getActionItem(-9).startAnimation(slideOutAnim);
                }
            } else if (actionBarType == 2) {
                ((MainActionBar) topActionBar).getCenterView().startAnimation(slideOutAnim);
                if (topActionBar.getActionItem(-4).getVisibility() == View.VISIBLE) {
                    topActionBar.getActionItem(-4).startAnimation(slideOutAnim);
                }
                if (topActionBar.getActionItem(-9).getVisibility() == View.VISIBLE) {
                    topActionBar.getActionItem(-9).startAnimation(slideOutAnim);
                }
            } else if (actionBarType == 3) {
                topActionBar.getActionItem(-9).startAnimation(slideOutAnim);
            }
            tTagMenuItem.startAnimation(animation);
            topLayout.startAnimation(fadeInAnim);
        } else {
            // Without the animation the search button is shown and the input focused at once.
            searchBtnLayout.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            searchInput.setFocusableInTouchMode(true);
            searchInput.setFocusable(true);
            searchInput.requestFocus();
        }
    }

    /** 构建顶部控制栏 **/
    private void setupTopBar() {
        backgroundImage = new ImageView(this);
        // A page opened from a details screen gets a container with the action bar background plus
        // a cover image at alpha 120 of 255. Otherwise the background image carries the action bar
        // drawable itself.
        fromDetail = getIntent().getBooleanExtra("EXTRA_IS_FROM_DETAIL", false);
        RelativeLayout backGroundContainer;
        if (0 != 0) {
            backGroundContainer = new RelativeLayout(this);
            backGroundContainer.setBackgroundDrawable(new BitmapDrawable((Bitmap) null));
            backgroundImage.setBackgroundResource(R.drawable.cover);
            backgroundImage.getBackground().setAlpha(120);
        } else if (fromDetail) {
            backGroundContainer = new RelativeLayout(this);
            backGroundContainer.setBackgroundDrawable(getDrawableRes(R.drawable.action_bar_background));
            backgroundImage.setBackgroundResource(R.drawable.cover);
            backgroundImage.getBackground().setAlpha(120);
        } else {
            backgroundImage.setBackgroundDrawable(getDrawableRes(R.drawable.action_bar_background));
            backGroundContainer = null;
        }
        // Type 1 by default. Types 1 to 3 each build a different top bar class, and the title
        // extras apply only to types 1 and 2.
        actionBarType = getIntent().getIntExtra("EXTRA_ACTIONBAR_TYPE", 1);
        float titleAlpha = getIntent().getFloatExtra("EXTRA_ACTIONBAR_TITLE_ALPHA", 1.0F);
        final boolean useArrowPressEffect = getIntent().getBooleanExtra("EXTRA_ACTIONBAR_USE_ARROW_PRESS_EFFECT",
                false);
        if (actionBarType == 1) {
            // The arrow press effect is forwarded from the intent through this override.
            topActionBar = new MainActionBar(this) {
                @Override
                protected boolean shouldPadNaviIcon() {
                    return useArrowPressEffect;
                }
            };
            ((MainActionBar) topActionBar).setTitle(animationTitle);
            ActionBarAnimator.setAlpha(((MainActionBar) topActionBar).getTitle(), titleAlpha);
        } else if (actionBarType == 2) {
            topActionBar = new TagMenuActionBar(this);
            ((TagMenuActionBar) topActionBar).setTagMenuText(animationTitle);
        } else if (actionBarType == 3) {
            topActionBar = new SearchMessageActionBar(this);
        }
        // Transparent, so the background image under it shows through during the animation.
        topActionBar.setBackgroundColor(Color.argb(0, 0, 0, 0));
        topActionBar.setItemVisibility(-4, View.GONE);
        // The -9 item follows EXTRA_SHOW_MSG_ANIM, while the -4 and -1 items are always hidden on
        // this overlay bar.
        if (showMsgAnim) {
            topActionBar.setItemVisibility(-9, View.VISIBLE);
        } else {
            topActionBar.setItemVisibility(-9, View.GONE);
        }
        topActionBar.setItemVisibility(-1, View.GONE);
        // The only caller of setupTopLayout passes a null bitmap, so the details branch there uses
        // the action bar background.
        setupTopLayout(fromDetail, (Bitmap) null);
        // Download updates reach both action bars through onDownloadStateChanged; the listener is
        // removed in onDestroy.
        DownloadManager.getInstance((Context) this).addListener((DownloadManager.DownloadStateListener) this);
        // The bar height includes the status bar when the content draws under it.
        if (isTranslucentStatusBar()) {
            sharedLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getDimensionPixelSize(R.dimen.action_bar_height) + getStatusBarHeight());
        } else {
            sharedLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getDimensionPixelSize(R.dimen.action_bar_height));
        }
        sharedLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Z order follows the add order: background, then the search bar, then the overlay action
        // bar on top, which covers the search bar until the animation hides it. The background and
        // overlay are only added for the animated entry.
        if (topLayout != null) {
            if (executeAnimation) {
                if (backGroundContainer != null) {
                    backGroundContainer.addView(backgroundImage, sharedLayoutParams);
                    rootLayout.addView(backGroundContainer);
                } else {
                    rootLayout.addView(backgroundImage, sharedLayoutParams);
                }
            }
            rootLayout.addView(topLayout, sharedLayoutParams);
            if (executeAnimation) {
                if (backGroundContainer != null) {
                    topActionBar.setBackgroundResource(R.drawable.cover);
                }
                rootLayout.addView(topActionBar, sharedLayoutParams);
            }
        }
    }

    /**
     * 生成平移并淡出的动画
     *
     * @param offset
     * @return Animation
     */
    public Animation createSlideFadeAnimation(float offset) {
        // false lets each child keep its own AccelerateInterpolator. Both children run 500 ms with
        // fillAfter, so the view ends moved by the offset and fully transparent.
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation translate = new TranslateAnimation(0.0F, offset, 0.0F, 0.0F);
        translate.setFillAfter(true);
        translate.setDuration(500L);
        translate.setInterpolator(new AccelerateInterpolator());
        set.addAnimation(translate);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.0F);
        alphaAnim.setFillAfter(true);
        alphaAnim.setDuration(500L);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        set.addAnimation(alphaAnim);
        return set;
    }

    /**
     * Initialise all animation objects.
     */
    private void initAnimations() {
        // One full turn around the icon's center in 500 ms. The listener blocks restarts while it
        // spins and restores the normal refresh icon when it ends.
        rotateAnim = new RotateAnimation(0.0F, 360.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        rotateAnim.setDuration(500L);
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                SearchActivity.this.refreshIdle = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                SearchActivity.this.refreshIdle = true;
                SearchActivity.this.refreshIcon.setImageDrawable(
                        SearchActivity.this.getDrawableRes(R.drawable.btn_refresh));
            }
        });
        // Only the animated entry plays slideInAnim. Its end listener is where that path focuses
        // the input and opens the keyboard.
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        fadeInAnim = new AlphaAnimation(0.0F, 1.0F);
        fadeInAnim.setDuration(500L);
        fadeInAnim.setInterpolator(new AccelerateInterpolator());
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                SearchActivity.this.searchInput.setFocusableInTouchMode(true);
                SearchActivity.this.searchInput.setFocusable(true);
                SearchActivity.this.searchInput.requestFocus();
                SearchActivity.this.showSoftInput(SearchActivity.this.searchInput);
                SearchActivity.this.rootLayout.setBackgroundColor(SearchActivity.this.loadColor(R.color.bg_page));
            }
        });
    }

    /** 创建顶部右侧的下载管理入口 **/
    private View createRightActionBar() {
        // A second MainActionBar embedded in the download button on the right of the search bar.
        // It hides the child views with ids 1 and, on translucent status bars, 4, and shows only
        // the -4 item, which opens the download manager.
        headerActionBar = new MainActionBar(this);
        headerActionBar.setBackgroundColor(0);
        headerActionBar.setOnActionItemClickListener(this);
        headerActionBar.findViewById(1).setVisibility(View.GONE);
        if (isTranslucentStatusBar()) {
            headerActionBar.findViewById(4).setVisibility(View.GONE);
        }
        headerActionBar.setItemVisibility(-4, View.VISIBLE);
        headerActionBar.setItemVisibility(-1, View.GONE);
        headerActionBar.setItemVisibility(-9, View.GONE);
        return headerActionBar;
    }

    /**
     * 创建顶部搜索栏
     *
     * @param backGround
     * @param mBackBitmap
     */
    private View setupTopLayout(boolean backGround, Bitmap mBackBitmap) {
        // The status bar spacer inside the layout is sized to the real status bar height only when
        // the bar is translucent.
        topLayout = (RelativeLayout) inflate(R.layout.search_top);
        if (isTranslucentStatusBar()) {
            View statusBar = topLayout.findViewById(R.id.view_status_bar);
            ViewGroup.LayoutParams statusBarLp = statusBar.getLayoutParams();
            statusBarLp.height = getStatusBarHeight();
            statusBar.setLayoutParams(statusBarLp);
        }
        searchInput = (EditText) topLayout.findViewById(R.id.et_input);
        searchButton = (TextView) topLayout.findViewById(R.id.bt_search_go);
        searchButton.setOnClickListener(this);
        searchButton.setFocusable(true);
        downloadButton = (LinearLayout) topLayout.findViewById(R.id.download_manage);
        downloadButton.setOnClickListener(this);
        downloadButton.setFocusable(true);
        // The width is 38 dp plus the right item margin on both sides.
        View toolBar = createRightActionBar();
        LinearLayout.LayoutParams lpToolBar = new LinearLayout.LayoutParams(dip2px(38.0F)
                + getDimensionPixelSize(R.dimen.action_item_right_margin) * 2, ViewGroup.LayoutParams.MATCH_PARENT);
        lpToolBar.gravity = Gravity.CENTER;
        downloadButton.addView(toolBar, lpToolBar);
        // INVISIBLE rather than GONE keeps the toolbar's space in the layout when there are no
        // download tasks.
        if (AppConfig.getInstance(this).hasDownloadTasks()) {
            toolBar.setVisibility(View.VISIBLE);
        } else {
            toolBar.setVisibility(View.INVISIBLE);
        }
        clearInputButton = (ImageView) topLayout.findViewById(R.id.img_clear_input);
        clearInputButton.setOnClickListener(this);
        clearInputButton.setFocusable(true);
        clearInputButton.setVisibility(View.GONE);
        searchBtnLayout = (RelativeLayout) topLayout.findViewById(R.id.editview_search_btn_layout);
        // backGround is true when opened from a details page. That case uses light text on a
        // translucent background and always the default hint, while the normal case shows the
        // launch keyword as hint when one exists and marks it with hintIsKeyword.
        if (backGround) {
            searchButton.setTextColor(loadColor(R.color.general_rule_c_1));
            searchInput.setTextColor(loadColor(R.color.general_rule_c_1));
            searchInput.setBackgroundDrawable(getDrawableRes(R.drawable.editview_search_tr_normal));
            searchButton.setBackgroundDrawable(getDrawableRes(R.drawable.editview_search_tr_btn));
            if (mBackBitmap != null) {
                topLayout.setBackgroundDrawable(new BitmapDrawable(mBackBitmap));
                topLayout.findViewById(R.id.search_top_layout).setBackgroundResource(R.drawable.cover);
            } else {
                topLayout.findViewById(R.id.search_top_layout)
                        .setBackgroundDrawable(getDrawableRes(R.drawable.action_bar_background));
            }
            clearInputButton.setImageResource(R.drawable.ic_del_white_bg_search);
            searchInput.setHintTextColor(loadColor(R.color.search_edit_hint_text));
            searchInput.setHint(getSearchHint());
        } else {
            searchButton.setTextColor(loadColor(R.color.bt_text));
            searchInput.setTextColor(loadColor(R.color.general_rule_c_5));
            searchButton.setBackgroundDrawable(getDrawableRes(R.drawable.editview_search_btn));
            searchInput.setBackgroundDrawable(getDrawableRes(R.drawable.editview_search_normal));
            topLayout.findViewById(R.id.search_top_layout)
                    .setBackgroundDrawable(getDrawableRes(R.drawable.action_bar_background));
            clearInputButton.setImageResource(R.drawable.ic_del_white_bg_search);
            searchInput.setHintTextColor(loadColor(R.color.action_bar_editsearch_hint_color));
            // Showing the launch keyword as hint sets hintIsKeyword, so goBack can treat the page
            // as having a keyword.
            if (!StringUtils.isEmpty(launchKeyword)) {
                searchInput.setHint(launchKeyword);
                hintIsKeyword.set(true);
            } else {
                searchInput.setHint(getSearchHint());
            }
        }
        searchInput.setOnClickListener(this);
        searchInput.setOnKeyListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setHorizontallyScrolling(true);
        searchInput.setCursorVisible(true);
        searchInput.setPadding(getDimensionPixelSize(R.dimen.search_edittext_padding_left), 0, 0, 0);
        backButton = (ImageView) topLayout.findViewById(R.id.bt_back);
        backButton.setFocusable(true);
        backButton.setOnClickListener(this);
        // 设置焦点监听
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The cursor shows only while the input has focus. Regaining focus recomputes the
                // state from the text, which brings back the suggestion view after a search.
                if (view != null && view instanceof EditText) {
                    SearchActivity.this.searchInput.setCursorVisible(hasFocus);
                    if (hasFocus) {
                        SearchActivity.this.updateStateByInput();
                    }
                }
            }
        });
        return topLayout;
    }

    /**
     * The change button is enabled only when there are more than 12 type-1 or type-4 words, that
     * is, more than one page: 13 words enable it, 12 do not. The copy lets the count run while
     * onSearchDataChanged may replace the list.
     */
    private void updateChangeButtonState() {
        // 拷贝一份，不改变hotWordsList
        List<SearchKeyword> mCopyList = new ArrayList<>(hotWordsList);
        int count = 0;
        for (SearchKeyword hot : mCopyList) {
            if (hot != null && (hot.getType() == 1 || hot.getType() == 4)) {
                count++;
            }
        }
        if (count > 12) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    SearchActivity.this.changeLayout.setEnabled(true);
                }
            });
        } else {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    SearchActivity.this.changeLayout.setEnabled(false);
                }
            });
        }
    }

    private View createContentView() {
        // Builds four stacked areas: the history row (tag flow with a clear button on the right),
        // the hot word area (a top row for type-2 words, a flow for types 1 and 4 below it, and a
        // vertical list for type-5 words below that), and the suggestion area with its list and
        // spinner.
        tagMarginTop = getDimensionPixelSize(R.dimen.action_tag_item_margin_top);
        tagLeftPadding = getDimensionPixelSize(R.dimen.tag_flow_left_padding);
        contentLayout = (RelativeLayout) inflate(R.layout.search_content);
        hotKeywordsLayout = (ViewGroup) contentLayout.findViewById(R.id.hot_keywords_layout);
        historyLayout = (RelativeLayout) contentLayout.findViewById(R.id.rl_history);
        // Built in code with id search_clear, so that onClick can route it and the history flow
        // can be placed LEFT_OF it.
        clearHistoryButton = new TextView(this);
        clearHistoryButton.setId(R.id.search_clear);
        clearHistoryButton.setTextColor(getResources().getColor(R.color.general_rule_c_4));
        clearHistoryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(R.dimen.general_rule_f_3));
        Drawable tDrawable = getDrawableRes(R.drawable.ic_clear_history);
        tDrawable.setBounds(0, 0, tDrawable.getMinimumWidth(), tDrawable.getMinimumHeight());
        clearHistoryButton.setCompoundDrawables(tDrawable, null, null, null);
        clearHistoryButton.setCompoundDrawablePadding(dip2px(4.0F));
        clearHistoryButton.setText(getResString(R.string.search_clear_histroy_btn_text));
        clearHistoryButton.setGravity(Gravity.CENTER);
        clearHistoryButton.setSingleLine();
        // The clear button fills the row height at the right edge, inset by the hot word item
        // padding.
        sharedLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        sharedLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sharedLayoutParams.setMargins(0, 0, getDimensionPixelSize(R.dimen.search_hotkey_item_padding), 0);
        clearHistoryButton.setOnClickListener(this);
        historyLayout.addView(clearHistoryButton, sharedLayoutParams);
        sharedLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        historyFlow = new TagFlowLayout(this);
        historyFlow.setId(R.id.search_history_flow);
        historyFlow.setBackgroundColor(Color.WHITE);
        historyFlow.setStyle(0);
        historyFlow.setVerticalSpacing(tagMarginTop);
        historyFlow.setPadding(getDimensionPixelSize(R.dimen.search_hotkey_item_padding), 0, 0, 0);
        historyFlow.setInRecycleView(true);
        // The flow consumes every touch not taken by a child tag, so taps between tags do nothing.
        // Each tag's own click listener still runs first.
        historyFlow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        sharedLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.search_clear);
        sharedLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        historyLayout.addView(historyFlow, sharedLayoutParams);
        showHistoryTags(historyList);
        hotWordsLine = contentLayout.findViewById(R.id.tx_hotwords_line);
        hotWordsTitle = contentLayout.findViewById(R.id.rl_title_hotwords);
        changeLayout = (RelativeLayout) contentLayout.findViewById(R.id.change_layout);
        refreshIcon = (ImageView) contentLayout.findViewById(R.id.search_img_anim);
        refreshIcon.setImageDrawable(getDrawableRes(R.drawable.btn_refresh));
        changeLayout.setOnClickListener(this);
        hotWordsContentLayout = (RelativeLayout) contentLayout.findViewById(R.id.rl_hotwords_content);
        hotWordsContainer = (LinearLayout) contentLayout.findViewById(R.id.ll_hotwords_content);
        // The hot word flow gets a fixed id so hotItemContainer can be laid out BELOW it.
        hotWordsFlow = new TagFlowLayout(this);
        hotWordsFlow.setId(R.id.search_hot_view);
        hotWordsFlow.setStyle(2);
        int marginWid = getDimensionPixelSize(R.dimen.search_hot_and_histroy_layout_margin);
        hotWordsFlow.setHorizontalSpacing(marginWid);
        hotWordsFlow.setVerticalSpacing(marginWid);
        // At most 10 lines of words are drawn.
        hotWordsFlow.setMaxLines(10);
        // The padding value replaces the spacing set a few lines above, so both gaps end up equal
        // to the hot word item padding.
        int padding = getDimensionPixelSize(R.dimen.search_hotkey_item_padding);
        hotWordsFlow.setHorizontalSpacing(padding);
        hotWordsFlow.setVerticalSpacing(padding);
        RelativeLayout.LayoutParams flowParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int tPaddingLeft = getDimensionPixelSize(R.dimen.search_hotkey_item_padding);
        flowParams.setMargins(tPaddingLeft, marginWid, tPaddingLeft, 0);
        flowParams.addRule(RelativeLayout.BELOW, hotWordsContainer.getId());
        hotWordsContentLayout.addView(hotWordsFlow, flowParams);
        // The type-5 list sits below the flow and is refilled on every refreshHotWords pass.
        hotItemContainer = new LinearLayout(this); // 存放type=5的views
        hotItemContainer.setId(R.id.search_hot_item);
        hotItemContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.setMargins(0, marginWid, 0, 0);
        itemParams.addRule(RelativeLayout.BELOW, hotWordsFlow.getId());
        hotWordsContentLayout.addView(hotItemContainer, itemParams);
        suggestLayout = (RelativeLayout) contentLayout.findViewById(R.id.auto_keywords_layout);
        // Suggestions come in one batch, so the list's load-more hook does nothing.
        resultList = new MarketListView(this) {
            @Override
            public void onLoadMore() {}
        };
        // The header holds the app banners from showAppList above the keyword rows.
        suggestHeader = new LinearLayout(this);
        suggestHeader.setOrientation(LinearLayout.VERTICAL);
        resultList.addHeaderView(suggestHeader);
        resultList.setSelector(getDrawableRes(R.drawable.ab_menu_item));
        resultList.setCacheColorHint(0);
        // Starts with no data; showKeywordList and showSuggestionList install new adapters as
        // results arrive.
        keywordAdapter = new KeywordAdapter(this, null, resultList);
        resultList.setAdapter(keywordAdapter);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        suggestLayout.addView(resultList, listParams);
        // Loading view displayed while fetching suggestions
        loadingView = new MarketImageView(this);
        loadingView.setImageDrawable(getDrawableRes(R.drawable.video_spinner));
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The spinner sits a quarter of the way down the space under the action bar; for example
        // (1920 − 144) / 4 = 444 px.
        loadingParams.topMargin = (AppStateManager.screenLongSide - getDimensionPixelSize(R.dimen.action_bar_height)) / 4;
        suggestLayout.addView(loadingView, loadingParams);
        loadingView.setVisibility(View.GONE);
        return contentLayout;
    }

    /**
     * 把历史记录的tag显示在Flow之中
     */
    public void showHistoryTags(final List<String> tags) {
        // Appends a clock icon and then one text tag per entry. Callers clear the flow first
        // (refreshHistoryView), otherwise tags would pile up. An empty or null list adds nothing
        // and leaves the row's visibility unchanged.
        if (tags != null && tags.size() > 0) {
            // 增加历史纪录图标
            ImageView img = new ImageView(this);
            img.setBackgroundResource(R.drawable.ic_time_clock_act_over);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            historyFlow.addView(img, params);
            for (int index = 0; index < tags.size(); index++) {
                final String tag = tags.get(index);
                TextView view = new TextView(this);
                view.setText(tag);
                view.setSingleLine(true);
                view.setPadding(dip2px(5.0F), 0, dip2px(5.0F), 0);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setTextColor(getResources().getColor(R.color.general_rule_c_4));
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(R.dimen.general_rule_f_3));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tags is the live historyList, so a tag whose entry has since been
                        // removed from the list no longer starts a search.
                        if (tags.contains(tag)) {
                            Analytics.onEvent(6291462L);
                            SearchActivity.this.setKeywordAndSearch(tag, 3);
                        }
                    }
                });
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                historyFlow.addView(view, param);
            }
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws all history tags from historyList. It does nothing before createContentView has
     * built historyFlow.
     */
    public void refreshHistoryView() {
        if (historyList != null && historyFlow != null) {
            historyFlow.removeAllViews();
            showHistoryTags(historyList);
        }
    }

    /** 搜索结果界面 **/
    private View createResultView() {
        // The view is built once and kept. Later calls, one per search, only reset its state
        // before applyResultIfCurrent starts a new load.
        if (resultView == null) {
            resultView = new ChannelEmptyView(this) {
                SearchResultRequest request;

                @Override
                public boolean loadData(View emptyView) {
                    // The request writes into fresh local lists, so the shared lists stay
                    // untouched until the status is known.
                    List<AppInfo> newAppList = new ArrayList<>(20);
                    List<AppInfo> newRecommendList = new ArrayList<>(20);
                    List<ExtraItem> newExtraData = new ArrayList<>();
                    HashMap<Integer, RecommendItem> newPositionedItems = new HashMap<>();
                    List<AppInfo> newTopApps = new ArrayList<>();
                    List<FeaturedAppEntry> newRecommendInfos = new ArrayList<>();
                    List<AppListItem> newExtraAds = new ArrayList<>();
                    List<AppInfo> newFilterApps = new ArrayList<>();
                    AtomicInteger installFilterState = new AtomicInteger(1);
                    // Kept in a field of the view so createLoadedView can hand the same request to
                    // the adapter, and so it serves as the lock for updating the shared lists.
                    request = new SearchResultRequest(SearchActivity.this);
                    request.setPath(SearchActivity.this.searchPath);
                    // The first page asks for 20 items from offset 0 for searchText with the
                    // current source type. searchTipInfo and extraParams are passed directly, so
                    // the request fills them in place.
                    int resultCode = request.setParams(Integer.valueOf(0), Integer.valueOf(20),
                            SearchActivity.this.searchText, "1234", Integer.valueOf(SearchActivity.this.searchSourceType))
                            .setOutput(newAppList, newRecommendList, SearchActivity.this.searchTipInfo, newExtraData,
                                    newPositionedItems, newTopApps, newRecommendInfos, SearchActivity.this.extraParams,
                                    newExtraAds, installFilterState, newFilterApps).execute();
                    // 重置已安装过滤的结果数据
                    synchronized (request) {
                        // The installed filter data is reset before the status is checked, so a
                        // failed search also drops the previous filter header data.
                        if (SearchActivity.this.filteredApps == null) {
                            SearchActivity.this.filteredApps = new ArrayList<>();
                        }
                        SearchActivity.this.filteredApps.clear();
                        if (SearchActivity.this.installedFilterState == null) {
                            SearchActivity.this.installedFilterState = new AtomicInteger(0);
                        }
                        SearchActivity.this.installedFilterState.set(0);
                    }
                    if (BaseRequest.STATUS_OK == resultCode) {
                        // On success each shared list is created if missing, cleared, then
                        // refilled from the local lists under the request lock. createLoadedView
                        // then reads a complete set.
                        synchronized (request) {
                            if (SearchActivity.this.appResults == null) {
                                SearchActivity.this.appResults = new ArrayList<>(20);
                            }
                            SearchActivity.this.appResults.clear();
                            if (SearchActivity.this.recommendApps == null) {
                                SearchActivity.this.recommendApps = new ArrayList<>(20);
                            }
                            SearchActivity.this.recommendApps.clear();
                            if (SearchActivity.this.searchTipInfo == null) {
                                SearchActivity.this.searchTipInfo = new SearchInfoHolder();
                            }
                            if (SearchActivity.this.extraItems == null) {
                                SearchActivity.this.extraItems = new ArrayList<>();
                            }
                            SearchActivity.this.extraItems.clear();
                            if (SearchActivity.this.positionedItems == null) {
                                SearchActivity.this.positionedItems = new HashMap<>();
                            }
                            SearchActivity.this.positionedItems.clear();
                            if (SearchActivity.this.topApps == null) {
                                SearchActivity.this.topApps = new ArrayList<>();
                            }
                            SearchActivity.this.topApps.clear();
                            if (SearchActivity.this.recommendInfos == null) {
                                SearchActivity.this.recommendInfos = new ArrayList<>();
                            }
                            SearchActivity.this.recommendInfos.clear();
                            if (SearchActivity.this.extraAds == null) {
                                SearchActivity.this.extraAds = new ArrayList<>();
                            }
                            SearchActivity.this.extraAds.clear();
                            SearchActivity.this.appResults.addAll(newAppList);
                            SearchActivity.this.recommendApps.addAll(newRecommendList);
                            SearchActivity.this.extraItems.addAll(newExtraData);
                            SearchActivity.this.positionedItems.putAll(newPositionedItems);
                            SearchActivity.this.topApps.addAll(newTopApps);
                            SearchActivity.this.recommendInfos.addAll(newRecommendInfos);
                            SearchActivity.this.extraAds.addAll(newExtraAds);
                            SearchActivity.this.installedFilterState.set(installFilterState.get());
                            SearchActivity.this.filteredApps.addAll(newFilterApps);
                        }
                    } else if (BaseRequest.isNetworkError(resultCode)) {
                        // Only network errors report a failed load. Other non-OK codes fall
                        // through and return true with whatever the shared lists hold.
                        return false; // 加载失败
                    }
                    return true;
                }

                @Override
                public View createEmptyView() {
                    return SearchActivity.this.extraParams != null
                            ? MarketBaseActivity.createRpView(SearchActivity.this, SearchActivity.this.extraParams)
                            : null;
                }

                @Override
                public View createLoadedView() {
                    // Opens one of two analytics pages, chosen by whether the search returned
                    // apps.
                    if (SearchActivity.this.appResults.size() != 0) {
                        Analytics.startPage(6356992L);
                    } else {
                        Analytics.startPage(6422528L);
                    }
                    RelativeLayout mResultLayout = new RelativeLayout(SearchActivity.this);
                    mResultLayout.setBackgroundDrawable(SearchActivity.this.getDrawableRes(R.color.bg_page));
                    if (SearchActivity.this.headerFilter != null) {
                        SearchActivity.this.headerFilter = null;
                        SearchActivity.this.headerView = null;
                    }
                    if (SearchActivity.this.appResultList != null) {
                        SearchActivity.this.appResultList.setAdapter(null);
                        SearchActivity.this.appResultList = null;
                    }
                    if (SearchActivity.this.resultAdapter != null) {
                        SearchActivity.this.resultAdapter.unregisterListeners();
                        SearchActivity.this.resultAdapter = null;
                    }
                    // The old header view was registered as a gesture ignore view, so the helper
                    // is reset before new headers are added.
                    if (SearchActivity.this.gestureHandler != null) {
                        SearchActivity.this.gestureHandler.reset();
                    }
                    SearchActivity.this.appResultList = new OverlayListView(SearchActivity.this);
                    int overlayHeight = SearchActivity.this.dip2px(50.0F);
                    MarketBaseActivity.setupListView(SearchActivity.this, SearchActivity.this.appResultList, 1048576);
                    SearchActivity.this.appResultList.setCacheColorHint(0);
                    mResultLayout.addView(SearchActivity.this.appResultList, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The list reserves the bar's 50 dp as a bottom overlay, so its last rows can
                    // scroll above the bar.
                    SearchActivity.this.bottomBar = SearchActivity.this.createRecommendView();
                    if (SearchActivity.this.bottomBar != null) {
                        SearchActivity.this.appResultList.setBottomOverlayHeight(overlayHeight);
                        RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, overlayHeight);
                        mLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mResultLayout.addView(SearchActivity.this.bottomBar, mLayoutParam);
                    }
                    if (SearchActivity.this.appResults.size() != 0) {
                        SearchActivity.this.resultAdapter = new SearchResultAdapter(SearchActivity.this,
                                SearchActivity.this.appResults, SearchActivity.this.positionedItems,
                                SearchActivity.this.topApps, SearchActivity.this.extraAds,
                                SearchActivity.this.appResultList, SearchActivity.this.searchSourceType, false, request);
                        if (SearchActivity.this.searchTipInfo != null && SearchActivity.this.searchTipInfo.getShowPlace() == 1) {
                            SearchActivity.this.appResultList.addHeaderView(SearchActivity.this.createNoResultHeader());
                        } else if (SearchActivity.this.installedFilterState.get() == 1 && SearchActivity.this.filteredApps != null
                                && SearchActivity.this.filteredApps.size() > 0) {
                            // The filter header only appears with installed filtering on and at
                            // least one filtered app, and it is excluded from the back gesture.
                            SearchActivity.this.headerFilter = new SearchFilterHeader(SearchActivity.this,
                                    SearchActivity.this.filteredApps, SearchActivity.this.resultAdapter);
                            SearchActivity.this.headerFilter.updateView();
                            SearchActivity.this.resultAdapter.setHeaderView((BindableView) SearchActivity.this.headerFilter);
                            SearchActivity.this.headerView = SearchActivity.this.headerFilter.getRootView();
                            SearchActivity.this.appResultList.setHeaderDividersEnabled(false);
                            SearchActivity.this.appResultList.addHeaderView(SearchActivity.this.headerView);
                            SearchActivity.this.addBackGestrueIgnoreView(SearchActivity.this.headerView);
                            Logger.error("SearchResult init header FilterInstalled=" + SearchActivity.this.installedFilterState.get()
                                    + ",size=" + SearchActivity.this.filteredApps.size());
                        }
                    } else {
                        SearchActivity.this.appResultList.addHeaderView(SearchActivity.this.createNoResultHeader());
                        SearchActivity.this.resultAdapter = new SearchResultAdapter(SearchActivity.this,
                                SearchActivity.this.recommendApps, null, null, null,
                                SearchActivity.this.appResultList, SearchActivity.this.searchSourceType, true, request);
                    }
                    // Listeners are registered before the adapter is attached; onPause and
                    // onResume toggle them afterwards.
                    SearchActivity.this.resultAdapter.registerListeners();
                    SearchActivity.this.appResultList.setAdapter(SearchActivity.this.resultAdapter);
                    return mResultLayout;
                }

                @Override
                public boolean onLoadSuccess() {
                    boolean shown = false;
                    // When neither results nor recommendations came back, a toast is shown and
                    // false is returned without calling super, so the loaded view is not shown.
                    if (SearchActivity.this.appResults.size() == 0 && SearchActivity.this.recommendApps != null
                            && SearchActivity.this.recommendApps.size() == 0) {
                        SearchActivity.this.showToast(R.string.search_not_result, Toast.LENGTH_SHORT);
                    } else {
                        shown = super.onLoadSuccess();
                    }
                    return shown;
                }
            };
            resultView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Reuses the existing view and clears its previous load state.
            resultView.resetState();
        }
        return resultView;
    }

    /** 构造推荐控件 **/
    private View createRecommendView() {
        // Copies recommendInfos because the shared list is cleared by the next search load. Type 0
        // entries search their keyword with source 8, and type 1 entries open the app's details
        // page. Returns null when there is nothing to show, so no bar or overlay space is added.
        View mRecmendView;
        if (recommendInfos != null && recommendInfos.size() > 0) {
            List<FeaturedAppEntry> newRecommendInfos = new ArrayList<>(recommendInfos);
            SearchAppRecommend mRecommendCreator = new SearchAppRecommend(this, newRecommendInfos);
            mRecommendCreator.setOnItemClickListener(new SearchAppRecommend.OnItemClickListener() {
                @Override
                public void onItemClick(int position, FeaturedAppEntry recommendEntry) {
                    switch (recommendEntry.getType()) {
                        case 0:
                            Analytics.onEvent(6357012L);
                            AppCache.getInstance().record(recommendEntry);
                            SearchActivity.this.setKeywordAndSearch(recommendEntry.getKeyword(), 8);
                            break;
                        case 1: {
                            Analytics.onEvent(6357008L);
                            AppCache.getInstance().record(recommendEntry);
                            Intent detailsIntent = new Intent(SearchActivity.this, AppDetailsActivity.class);
                            AppInfo appInfo = new AppInfo();
                            appInfo.setId(recommendEntry.getAppId());
                            appInfo.setPosition(position);
                            appInfo.setAppName(recommendEntry.getAppName());
                            detailsIntent.putExtra("EXTRA_DATA", appInfo);
                            detailsIntent.putExtra("EXTRA_DATA_TYPE", 2);
                            SearchActivity.this.startActivity(detailsIntent);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            mRecmendView = mRecommendCreator.createView();
        } else {
            mRecmendView = null;
        }
        return mRecmendView;
    }

    /**
     * 搜索没有结果时显示的头部
     */
    private View createNoResultHeader() {
        // The header's icon is a server-provided image when available. A bitmap is scaled by
        // density / 1.5; for example a 150 px bitmap at density 3.0 becomes 300 px. showPlace 0
        // shows the section title with the default text, and any other value hides the title and
        // shows the server tip, or the default text when the tip is empty.
        View header = inflate(R.layout.header_no_content_layout);
        TextView noContent = (TextView) header.findViewById(R.id.txt_no_content);
        TextView featureName = (TextView) header.findViewById(R.id.txt_header_section_name);
        ImageView iconImage = (ImageView) header.findViewById(R.id.img_icon);
        View dividerLine = header.findViewById(R.id.divider_line);
        featureName.setText(getString(R.string.no_content_feature));
        noContent.setText(getString(R.string.search_result_nocontent));
        iconImage.setImageResource(R.drawable.bg_no_comment);
        dividerLine.setVisibility(View.VISIBLE);
        Drawable temBD = ResourceImageManager.getInstance(this).getNoContentImgDrawable(128, true);
        if (temBD != null) {
            if (temBD instanceof BitmapDrawable) {
                float density = getResources().getDisplayMetrics().density;
                ViewGroup.LayoutParams layoutParams = iconImage.getLayoutParams();
                Bitmap bitmap = ((BitmapDrawable) temBD).getBitmap();
                if (bitmap != null) {
                    layoutParams.height = (int) (bitmap.getHeight() * density / 1.5F);
                    layoutParams.width = (int) (bitmap.getWidth() * density / 1.5F);
                    iconImage.setLayoutParams(layoutParams);
                }
            }
            iconImage.setImageDrawable(temBD);
        }
        iconImage.setVisibility(View.VISIBLE);
        if (searchTipInfo != null) {
            String tip = searchTipInfo.getMessage();
            if (searchTipInfo.getShowPlace() == 0) {
                featureName.setVisibility(View.VISIBLE);
                featureName.setText(getString(R.string.no_content_feature));
            } else {
                featureName.setVisibility(View.INVISIBLE);
                if (StringUtils.isEmpty(tip)) {
                    noContent.setText(getString(R.string.search_result_nocontent));
                } else {
                    noContent.setText(tip);
                }
            }
        }
        return header;
    }

    @Override
    protected List<ExtraItem> getExtraItems() {
        // Appends the base class's items onto extraItems and returns that list, so the search's
        // own extra items come first. extraItems is cleared by performSearch and by each
        // successful load.
        List<ExtraItem> extraIteList = super.getExtraItems();
        if (extraItems != null) {
            if (extraIteList != null) {
                extraItems.addAll(extraIteList);
            }
            extraIteList = extraItems;
        } else if (extraIteList == null) {
            extraIteList = null;
        }
        return extraIteList;
    }

    /** 过滤type=2的关键字 **/
    private List<SearchKeyword> filterTypeTwo(List<SearchKeyword> oldList) {
        // Returns a new list of the type-2 entries in their original order; the input list is not
        // changed and null entries are skipped.
        List<SearchKeyword> newList = new ArrayList<>();
        for (SearchKeyword hot : oldList) {
            if (hot != null && hot.getType() == 2) {
                newList.add(hot);
            }
        }
        return newList;
    }

    /** 提取type=5的关键字，并从原List中删除 **/
    private List<SearchKeyword> extractTypeFive(List<SearchKeyword> oldList) {
        // Collects the type-5 entries and removes them from oldList in place. The returned list is
        // what refreshHotWords shows in the vertical list.
        List<SearchKeyword> newList = new ArrayList<>();
        if (oldList != null && oldList.size() > 0) {
            for (SearchKeyword hot : oldList) {
                if (hot != null && hot.getType() == 5) {
                    newList.add(hot);
                }
            }
        }
        oldList.removeAll(newList);
        return newList;
    }

    /**
     * Rebuilds all hot word views. The top row takes 4 type-2 words, using pinned words first and
     * then random picks. Once 4 are placed, the index jumps past the type-2 block. Type-1 and
     * type-4 words go into the flow only when (index − type-2 count) lies in [hotPageStart,
     * hotPageSize). For example, with 5 type-2 words, 20 others and the window [0, 12), indexes 0
     * to 3 fill the row, index 4 jumps to 5, and list items 5 to 16 fill the flow.
     */
    private void refreshHotWords() {
        int i = 0;
        if (hotWordsFlow != null && hotWordsContainer != null && hotItemContainer != null) {
            hotWordsFlow.removeAllViews();
            hotWordsContainer.removeAllViews();
            hotItemContainer.removeAllViews();
            List<SearchKeyword> tempCopyList = new ArrayList<>(hotWordsList);
            int count = tempCopyList.size();
            if (count > 0) {
                if (hotWordsLine != null) {
                    hotWordsLine.setVisibility(View.VISIBLE);
                }
                if (hotWordsTitle != null) {
                    hotWordsTitle.setVisibility(View.VISIBLE);
                }
                if (hotKeywordsLayout != null) {
                    hotKeywordsLayout.setVisibility(View.VISIBLE);
                }
                if (hotWordsContentLayout != null) {
                    hotWordsContentLayout.setVisibility(View.VISIBLE);
                }
                // Reset on each pass, because the top row is rebuilt from scratch.
                hotShownCount = 0;
                Logger.debug("=========== hotwordPage:" + hotPage + " mHasSameData:" + hasSameData + " count:" + count);
                // 第一页且没有重复数据时多显示一个词
                if (hotPage == 1 && !hasSameData && !StringUtils.isEmpty(launchKeyword)) {
                    // The inserted launch keyword takes one of the first page's slots, so 13 words
                    // still leave 12 regular ones.
                    hotPageSize = 13;
                }
                // Computed once and then kept. mergeHistoryIntoHotWords replaces it when the
                // type-2 count changes.
                if (typeTwoHotWords == null) {
                    typeTwoHotWords = filterTypeTwo(tempCopyList);
                }
                List<SearchKeyword> typeTwoCopyList = new ArrayList<>(typeTwoHotWords);
                int size = typeTwoCopyList.size();
                for (int index = 0; index < count; index++) {
                    SearchKeyword skw = null;
                    // Top-row slots are filled while type-2 words remain and fewer than 4 are
                    // shown. Slots below pinnedHotWords.size() reuse pinned words; the rest pick
                    // at random from the remaining unpinned type-2 words.
                    if (size > index && hotShownCount < 4) {
                        if (pinnedHotWords.size() > index) {
                            skw = pinnedHotWords.get(index);
                        } else {
                            // Pinned words are removed from the candidates before a random pick,
                            // so a pinned word cannot appear twice in the row.
                            typeTwoCopyList.removeAll(pinnedHotWords); // 移除已显示的数据
                            skw = pickRandomHotWord(typeTwoCopyList);
                        }
                    } else {
                        // After the 4th type-2 word is placed, the index jumps to the end of the
                        // type-2 block so the remaining type-2 entries are skipped.
                        if (index < size && hotShownCount == 4) {
                            index = size;
                        }
                        if (index < count) {
                            skw = tempCopyList.get(index);
                        }
                    }
                    if (skw != null) {
                        SearchHotItem hotItem = obtainHotWordView(index, skw);
                        // The top row only fills when there are at least 4 type-2 words. Each word
                        // takes an equal share of the width, with a 10 px gap before every word
                        // but the first, and is drawn without a background.
                        if (skw.getType() == 2 && hotWordsContainer.getChildCount() < 4 && size >= 4) {
                            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParam.weight = 1.0F;
                            if (hotWordsContainer.getChildCount() != 0) {
                                layoutParam.setMargins(10, 0, 0, 0);
                            }
                            // A color string from the data is parsed with Color.parseColor; an
                            // empty one falls back to the default hot word color.
                            if (!StringUtils.isEmpty(skw.getColor())) {
                                hotItem.setHotTextColor(Color.parseColor(skw.getColor()));
                            } else {
                                hotItem.setHotTextColor(loadColor(R.color.search_hotwords_text));
                            }
                            hotItem.getRootView().setBackgroundDrawable(null);
                            hotItem.setPosition(index);
                            hotItem.updateLayout();
                            hotWordsContainer.addView(hotItem.getRootView(), layoutParam);
                            hotShownCount++;
                        } else if ((skw.getType() == 1 || skw.getType() == 4) && hotPageStart <= index - size
                                && index - size < hotPageSize) {
                            // Flow words get the keyword background. Their position is their full
                            // list index.
                            if (!StringUtils.isEmpty(skw.getColor())) {
                                hotItem.setHotTextColor(Color.parseColor(skw.getColor()));
                            } else {
                                hotItem.setHotTextColor(loadColor(R.color.search_hotwords_text));
                            }
                            hotItem.getRootView().setBackgroundDrawable(getDrawableRes(R.drawable.bg_search_keywords));
                            hotItem.setPosition(index);
                            hotItem.updateLayout();
                            hotWordsFlow.addView(hotItem.getRootView());
                        }
                    }
                }
                // The top row is shown only when exactly 4 words were placed; a partial row is
                // hidden.
                if (hotWordsContainer.getChildCount() != 4) {
                    hotWordsContainer.setVisibility(View.GONE);
                } else {
                    hotWordsContainer.setVisibility(View.VISIBLE);
                }
                // Up to 5 type-5 words are drawn at random without repeats, separated by dividers,
                // under an 8 dp divider.
                List<SearchKeyword> typeFiveCopyList = new ArrayList<>(typeFiveHotWords);
                int typeFiveSize = typeFiveCopyList.size();
                if (typeFiveSize > 0) {
                    hotItemContainer.setVisibility(View.VISIBLE);
                    View divider = new View(this);
                    divider.setBackgroundDrawable(getDrawableRes(R.drawable.divider));
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, dip2px(8.0F));
                    hotItemContainer.addView(divider, layoutParam);
                    int min = Math.min(typeFiveSize, 5); // 控制个数上限
                    for (; i < min; i++) {
                        if (i > 0) {
                            addDivider(hotItemContainer);
                        }
                        // The copy shrinks by one on each pick, so the bound typeFiveSize − i
                        // always matches its size; with 7 words the picks come from 7, 6, 5, 4 and
                        // then 3 entries.
                        SearchKeyword skw = typeFiveCopyList.remove(random.nextInt(typeFiveSize - i));
                        // View positions count + i keep type-5 views apart from the cached views
                        // at indexes 0 to count−1 in hotWordItems.
                        SearchHotItem hotItem = obtainHotWordView(count + i, skw);
                        hotItem.getRootView().setBackgroundDrawable(null);
                        if (!StringUtils.isEmpty(skw.getColor())) {
                            hotItem.setItemTextColor(Color.parseColor(skw.getColor()));
                        } else {
                            hotItem.setItemTextColor(loadColor(R.color.search_hotwords_text));
                        }
                        // The analytics position is the index within the type-5 list, not within
                        // hotWordsList.
                        hotItem.setPosition(i);
                        hotItem.updateLayout();
                        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        hotItemContainer.addView(hotItem.getRootView(), itemParam);
                    }
                } else {
                    hotItemContainer.setVisibility(View.GONE);
                }
            } else {
                // With no hot words the section stays visible but its title, divider and content
                // are hidden.
                if (hotKeywordsLayout != null) {
                    hotKeywordsLayout.setVisibility(View.VISIBLE);
                }
                if (hotWordsLine != null) {
                    hotWordsLine.setVisibility(View.GONE);
                }
                if (hotWordsTitle != null) {
                    hotWordsTitle.setVisibility(View.GONE);
                }
                if (hotWordsContentLayout != null) {
                    hotWordsContentLayout.setVisibility(View.GONE);
                }
                Logger.debug("updateHotView count is 0");
            }
        } else if (hotKeywordsLayout != null) {
            // Reached only before createContentView has built the flow and containers.
            hotKeywordsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the chosen word from the given list so it cannot be picked twice in one pass. Fixed
     * words are recorded so later refreshes keep them in the row. Returns null for an empty list.
     */
    private SearchKeyword pickRandomHotWord(List<SearchKeyword> tempCopyList) {
        SearchKeyword skw;
        if (tempCopyList.size() >= 1) {
            skw = tempCopyList.remove(random.nextInt(tempCopyList.size()));
            if (skw.getFixed() == 1) {
                pinnedHotWords.add(skw); // 记录固定位置的词
            }
        } else {
            skw = null;
        }
        return skw;
    }

    /**
     * Views are cached by position in hotWordItems and rebound with new data on reuse. The click
     * listener is attached once and reads view.getData(), so it follows the rebinding. A click
     * dispatches the word's launch info when present; otherwise type-2 words open the app's
     * details, and other words search with source 9 (type 5) or 2.
     */
    private SearchHotItem obtainHotWordView(int position, SearchKeyword skw) {
        SearchHotItem hotItem;
        if (position < hotWordItems.size()) {
            hotItem = hotWordItems.get(position);
        } else {
            hotItem = new SearchHotItem(this, skw, null);
            hotItem.setClickListener(new SearchHotItem.ClickListener() {
                @Override
                public void onItemClicked(SearchHotItem view) {
                    int type = 2;
                    SearchKeyword sk = view.getData();
                    AppCache.getInstance().record(sk);
                    switch (sk.getType()) {
                        case 2:
                            Analytics.onEvent(6291464L);
                            break;
                        case 5:
                            Analytics.onEvent(6291470L);
                            break;
                        default:
                            Analytics.onEvent(6291458L);
                            break;
                    }
                    if (sk.getLaunchInfo() != null) {
                        // Launch info aimed at this page (the same page id onCreate passes to
                        // Analytics.startPage) gets the clicked keyword written into it when it
                        // differs, and a separate event records the mismatch.
                        if (sk.getLaunchInfo().getPageId() == 6291456 && sk.getLaunchInfo() instanceof LaunchSearchInfo) {
                            LaunchSearchInfo info = (LaunchSearchInfo) sk.getLaunchInfo();
                            if (!StringUtils.isEmpty(info.getKeyword())
                                    && sk.getKeyword().equals(info.getKeyword())) {
                                Analytics.onEvent(6291473L);
                            } else {
                                Analytics.onEvent(6291472L);
                                info.setKeyword(sk.getKeyword());
                                sk.setLaunchInfo(info);
                            }
                        }
                        // The extra path value passed to the dispatcher is 32 for type-5 words and
                        // 26 for all others.
                        int extrePathId = sk.getType() == 5 ? 32 : 26;
                        ActionDispatcher.getInstance().dispatch(sk.getLaunchInfo(), SearchActivity.this, extrePathId,
                                sk.getLaunchInfo().getExtraData());
                    } else if (sk.getType() == 2) {
                        Intent detailsIntent = new Intent(SearchActivity.this, AppDetailsActivity.class);
                        AppInfo appInfo = new AppInfo();
                        appInfo.setId(sk.getAppId());
                        // The keyword names its app by package; the id is unset.
                        appInfo.setPackageName(sk.getPackageName());
                        appInfo.setPosition(view.getPosition());
                        appInfo.setAppName(sk.getKeyword());
                        detailsIntent.putExtra("EXTRA_DATA", appInfo);
                        detailsIntent.putExtra("EXTRA_DATA_TYPE", 2);
                        SearchActivity.this.startActivity(detailsIntent);
                    } else {
                        int sourceType = sk.getType() == 5 ? 9 : type;
                        SearchActivity.this.setKeywordAndSearch(sk.getKeyword(), sourceType);
                    }
                }
            });
            hotWordItems.add(hotItem);
        }
        hotItem.setData(skw);
        return hotItem;
    }

    /**
     * A full-width divider 1 px high.
     */
    private void addDivider(LinearLayout container) {
        View divider = new View(this);
        divider.setBackgroundDrawable(getDrawableRes(R.drawable.divider));
        container.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /** 根据搜索状态切换布局 **/
    private void updateLayoutVisibility() {
        // Does nothing until all the views exist. In STATE_ON_RESULT the content stays as it was,
        // because the result view is stacked above it and covers it.
        if (contentLayout != null && hotKeywordsLayout != null && resultView != null && historyLayout != null
                && suggestLayout != null) {
            switch (searchState) {
                case STATE_ON_KEYWORDS:
                    searchButton.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    resultView.setVisibility(View.GONE);
                    hotKeywordsLayout.setVisibility(View.VISIBLE);
                    // The history row is shown only when history exists.
                    if (historyList != null && historyList.size() > 0) {
                        historyLayout.setVisibility(View.VISIBLE);
                    } else {
                        historyLayout.setVisibility(View.GONE);
                    }
                    suggestLayout.setVisibility(View.GONE);
                    break;
                case STATE_ON_INPUT:
                    searchButton.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    resultView.setVisibility(View.GONE);
                    hotKeywordsLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    suggestLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    break;
                case STATE_ON_LOADSUGGEST:
                    searchButton.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    resultView.setVisibility(View.GONE);
                    hotKeywordsLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    suggestLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case STATE_ON_RESULT:
                    searchButton.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    resultView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    // 清空搜索框
    public void clearSearchInput() {
        // Setting empty text runs afterTextChanged, which hides the clear button and returns to
        // the keyword state. Focus and the keyboard are skipped while onCreate is still running.
        if (searchInput != null) {
            searchInput.setText("");
            searchInput.setFocusable(true);
            searchInput.setCursorVisible(true);
            if (!skipFocus) {
                searchInput.requestFocus();
                showSoftInput(searchInput);
            }
        }
        if (clearInputButton != null) {
            clearInputButton.setVisibility(View.GONE);
        }
    }

    // 清除搜索历史
    public void clearSearchHistory() {
        // Clears history in memory only; onPause writes the empty list to AppConfig.
        if (historyList != null) {
            historyList.clear();
            if (historyFlow != null) {
                historyFlow.removeAllViews();
            }
            historyLayout.setVisibility(View.GONE);
        }
    }

    // 根据输入框内容刷新界面状态
    public void updateStateByInput() {
        // Whitespace-only input counts as empty and shows the keyword page.
        String inputStr = searchInput.getText().toString();
        if (inputStr != null && !StringUtils.isEmpty(inputStr.trim())) {
            searchState = STATE_ON_INPUT;
        } else {
            searchState = STATE_ON_KEYWORDS;
        }
        updateLayoutVisibility();
    }

    // Waits for the soft keyboard to close before searching when it is showing
    private void scheduleSearch(int sourceType) {
        // When the keyboard is showing and hideSoftInput accepts the receiver, the search waits
        // for delayedSearchReceiver; otherwise it runs at once.
        if (isSoftInputActive() && hideSoftInput(delayedSearchReceiver)) {
            this.pendingSearchType = sourceType;
        } else {
            performSearch(sourceType);
        }
    }

    /**
     * The guard drops calls made while a search is being started. Input focus is removed so the
     * keyboard does not reopen over the results. The keyword is then committed, added to history,
     * and loaded by applyResultIfCurrent.
     */
    private void performSearch(int sourceType) {
        if (!searchRunning.getAndSet(true)) {
            if (searchText != null && !StringUtils.isEmpty(searchText.trim())) {
                // searchText is a keyword the user can go back to, so goBack returns from input to
                // results.
                hintIsKeyword.set(true);
                searchState = STATE_ON_RESULT;
                updateLayoutVisibility();
                if (appResults != null) {
                    appResults.clear();
                }
                if (resultAdapter != null) {
                    resultAdapter.notifyDataSetChanged();
                }
                if (extraItems != null) {
                    extraItems.clear();
                }
                hideSoftInput();
                searchInput.setFocusableInTouchMode(false);
                searchInput.setFocusable(false);
                topLayout.requestFocus();
                committedKeyword = searchText;
                addToHistory(committedKeyword);
                // After the load starts, the input becomes editable again and shows the keyword.
                // Because searchText already equals it, afterTextChanged takes its unchanged-text
                // branch and does not leave the result state.
                if (applyResultIfCurrent(sourceType, committedKeyword)) {
                    searchRunning.set(false);
                    if (searchInput != null) {
                        searchInput.setFocusableInTouchMode(true);
                        searchInput.setFocusable(true);
                        searchInput.setText(committedKeyword);
                        searchInput.setSelection(committedKeyword.length());
                    }
                }
            } else {
                // On empty input the guard is released right away. An AB test decides whether the
                // input is also cleared and unfocused.
                showToast(R.string.search_edit_empty, Toast.LENGTH_SHORT);
                if (AbTestUtils.shouldClearInput()) {
                    searchInput.setText("");
                    searchInput.clearFocus();
                }
                searchRunning.set(false);
            }
        }
    }

    /**
     * Starts the load only when requestKeyword is still the committed keyword, and returns whether
     * it did. The source type is stored first, because the result request reads searchSourceType.
     */
    private boolean applyResultIfCurrent(int sourceType, String requestKeyword) {
        boolean result;
        if (!requestKeyword.equals(committedKeyword)) {
            result = false;
        } else {
            searchSourceType = sourceType;
            createResultView();
            if (resultView != null) {
                resultView.startLoading();
            }
            result = true;
        }
        return result;
    }

    /** 把关键词加入搜索历史 **/
    private void addToHistory(String keyword) {
        // Moves a repeated keyword to the front instead of duplicating it, and caps the list at
        // 50. For example, with 50 entries a new keyword drops index 49 and is then added at index
        // 0, so the count stays 50; a keyword already present is removed and re-added at the
        // front.
        if (!historyList.remove(keyword) && historyList.size() >= 50) {
            historyList.remove(49);
        }
        historyList.add(0, keyword);
        refreshHistoryView();
    }

    /**
     * 在本地热词中匹配输入的关键字，前缀匹配的排在前面
     *
     * @param inputKeyword
     * @return keywordresults
     */
    private List<String> filterLocalSuggestions(String inputKeyword) {
        // Case-insensitive matching against topKeywords: prefix matches come first, then substring
        // matches, each group in list order. For example, "ma" against [Maps, Gmail, Mail] gives
        // [Maps, Mail, Gmail]. Blank input returns null.
        List<String> resultList;
        if (inputKeyword != null && !StringUtils.isEmpty(inputKeyword.trim())) {
            String lowerKeyword = inputKeyword.toLowerCase();
            List<String> startList = new ArrayList<>();
            List<String> containList = new ArrayList<>();
            resultList = new ArrayList<>();
            List<String> safeTopKeywords;
            // onSearchDataChanged replaces topKeywords under the same lock, so the copy is taken
            // before iterating.
            synchronized (topKeywords) {
                safeTopKeywords = new ArrayList<>(topKeywords);
            }
            for (int i = 0; i < safeTopKeywords.size(); i++) {
                String kw = safeTopKeywords.get(i).toLowerCase();
                if (kw.startsWith(lowerKeyword)) {
                    startList.add(safeTopKeywords.get(i));
                } else if (kw.contains(lowerKeyword)) {
                    containList.add(safeTopKeywords.get(i));
                }
            }
            resultList.addAll(startList);
            resultList.addAll(containList);
        } else {
            resultList = null;
        }
        return resultList;
    }

    /**
     * 输入框联想词加载
     *
     * @param inputKeyword
     * @param stopsuggest 为true时显示联想结果后切换到输入状态
     */
    private void loadSuggestions(final String inputKeyword, final boolean stopsuggest) {
        // Blank input is ignored. A changed keyword clears the app header. Offline, an empty list
        // is shown. A cached result is applied at once. Otherwise one request per distinct text
        // runs on TaskExecutor, and its result is applied on the UI thread.
        if (inputKeyword != null && !StringUtils.isEmpty(inputKeyword.trim())) {
            if (lastSuggestKeyword == null || !lastSuggestKeyword.equals(inputKeyword)) {
                lastSuggestKeyword = inputKeyword;
                suggestHeader.removeAllViews();
            }
            if (MarketApplication.isNetworkDisabled()) {
                applySuggestionData((HighlightStyle) null, stopsuggest);
                searchState = STATE_ON_INPUT;
            } else {
                HighlightStyle style = suggestCache.get(inputKeyword);
                if (style == null) {
                    if (!pendingRequests.contains(inputKeyword)) {
                        pendingRequests.add(inputKeyword);
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                final HighlightStyle r = new HighlightStyle();
                                InstantSearchSuggestRequest req = new InstantSearchSuggestRequest(SearchActivity.this);
                                req.setPath(SearchActivity.this.searchPath);
                                // A successful result is cached by the exact input text. A failed
                                // one is not cached, so the same text is requested again next
                                // time.
                                if (req.setParams(new Object[]{inputKeyword}).setOutput(r).execute() == BaseRequest.STATUS_OK) {
                                    SearchActivity.this.runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            SearchActivity.this.suggestCache.put(inputKeyword, r);
                                            SearchActivity.this.pendingRequests.remove(inputKeyword);
                                            SearchActivity.this.applySuggestionData(r, stopsuggest);
                                        }
                                    });
                                } else {
                                    // The failed result is tagged with the input so
                                    // applySuggestionData matches it against searchText like a
                                    // normal result.
                                    r.setKeyword(inputKeyword);
                                    SearchActivity.this.runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            SearchActivity.this.pendingRequests.remove(inputKeyword);
                                            SearchActivity.this.applySuggestionData(r, stopsuggest);
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    applySuggestionData(style, stopsuggest);
                    searchState = STATE_ON_INPUT;
                }
            }
        }
    }

    /**
     * A null result, used offline, shows an empty list. A result whose keyword is no longer
     * searchText is dropped, so a late answer for older input never replaces a newer one; so is
     * one that comes once the search has started, which would hide its results.
     */
    private void applySuggestionData(HighlightStyle r, boolean stopsuggest) {
        if (r == null) {
            showKeywordList((List<SearchKeyword>) null, stopsuggest);
        } else if (searchText != null && searchText.equals(r.getKeyword()) && searchState != STATE_ON_RESULT) {
            // The app header is replaced only when the result carries an app list; the keyword
            // rows are replaced either way.
            List<AppInfo> apps = r.getApps();
            if (apps != null) {
                showAppList(apps, r);
            }
            showKeywordList(r.getKeywords(), stopsuggest);
        }
    }

    /**
     * 本地模式下根据联想词加载关联应用
     *
     * @param inputKeyword
     */
    private void loadAssociatedSuggestions(String inputKeyword) {
        // LOCAL mode looks up the lowercased input in suggestKeywordMap. With no mapping the
        // header is cleared and nothing is requested. The apps are shown only if the answer still
        // matches lastSuggestKeyword and is non-empty, so an answer for an older input is dropped.
        if (inputKeyword != null && !StringUtils.isEmpty(inputKeyword.trim())) {
            String keywordSuggested;
            synchronized (suggestKeywordMap) {
                keywordSuggested = suggestKeywordMap.get(inputKeyword.toLowerCase());
            }
            if (lastSuggestKeyword == null || !lastSuggestKeyword.equals(keywordSuggested)) {
                lastSuggestKeyword = keywordSuggested;
                suggestHeader.removeAllViews();
            }
            if (lastSuggestKeyword != null && !pendingRequests.contains(lastSuggestKeyword)) {
                pendingRequests.add(lastSuggestKeyword);
                final String textKeyword = lastSuggestKeyword;
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<AppInfo> r = new ArrayList<>();
                        new AssociatedKeywordRequest(SearchActivity.this).setParams(new Object[]{textKeyword})
                                .setOutput(r).execute();
                        SearchActivity.this.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                SearchActivity.this.pendingRequests.remove(textKeyword);
                                if (r.size() > 0 && textKeyword.equals(SearchActivity.this.lastSuggestKeyword)) {
                                    SearchActivity.this.showAppListPlain(r);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Old banners release their listeners before being discarded. Each app gets a banner built
     * with committedKeyword, which is the last searched keyword rather than the current input, and
     * with its index as position.
     */
    private void showAppList(List<AppInfo> apps, HighlightStyle highlight) {
        for (AppBannerItem item : suggestItemViews) {
            item.unregisterListeners();
        }
        suggestItemViews.clear();
        suggestHeader.removeAllViews();
        for (int i = 0; i < apps.size(); i++) {
            suggestItemView = new AppBannerItem(this, apps.get(i), committedKeyword, searchPath, highlight);
            suggestItemView.setPosition(i);
            suggestItemView.registerListeners();
            suggestItemViews.add(suggestItemView);
            suggestHeader.addView(suggestItemView.getRootView());
            suggestItemView.bind();
        }
    }

    /**
     * Used for associated apps in LOCAL mode, which carry no highlight style.
     */
    private void showAppListPlain(List<AppInfo> apps) {
        showAppList(apps, null);
    }

    /**
     * Enter with an empty input shows a long toast; the search itself is started by onKey on the
     * input view.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (searchText == null || StringUtils.isEmpty(searchText.trim())) {
                showToast(R.string.search_edit_empty, Toast.LENGTH_LONG);
            }
            result = super.onKeyUp(keyCode, keyEvent);
        } else {
            result = super.onKeyUp(keyCode, keyEvent);
        }
        return result;
    }

    /**
     * The back gesture helper sees every touch after normal dispatch, except touches that land on
     * the bottom recommend bar.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        // Touches on the bottom recommend bar are not used for the back gesture
        if (bottomBar == null || !TouchUtils.isTouchInView(ev, bottomBar)) {
            gestureHandler.onTouchEvent(ev, getGestureMode());
        }
        return result;
    }

    public void addBackGestrueIgnoreView(View view) {
        if (gestureHandler != null) {
            gestureHandler.addIgnoreView(view);
        }
    }

    public void removeGestrueIgnoreView(View view) {
        if (gestureHandler != null) {
            gestureHandler.removeIgnoreView(view);
        }
    }

    /**
     * With text in the input and a state other than the keyword page: an input view reached from a
     * searchable keyword returns to the results, and anything else is cleared back to the keyword
     * page. Otherwise back closes the page. It always reports the key as handled.
     */
    @Override
    public boolean goBack() {
        Logger.debug("onBackKeyPressed onBackKeyPressed");
        if (searchState != STATE_ON_KEYWORDS
                && !StringUtils.isEmpty(searchInput.getText().toString().trim())) {
            hideSoftInput();
            if (hintIsKeyword.get() && searchState == STATE_ON_INPUT) {
                searchState = STATE_ON_RESULT;
            } else {
                searchRunning.set(false);
                hintIsKeyword.set(false);
                clearSearchInput();
                if (searchInput != null) {
                    searchInput.setHint(getSearchHint());
                    searchInput.setCursorVisible(true);
                }
                searchState = STATE_ON_KEYWORDS;
                Analytics.endPage(6356992L, true);
                Analytics.endPage(6422528L, true);
                Analytics.commit();
                Analytics.commit();
            }
            updateLayoutVisibility();
        } else {
            handleBackPress();
        }
        return true;
    }

    /**
     * On the input, DPAD_CENTER only opens the keyboard until a search has been committed; ENTER,
     * SEARCH and DPAD_CENTER on key up then start a search with source 1. On the search or
     * download buttons, non-system keys other than the D-pad move focus to the input and are
     * passed to it, so typing still reaches the text.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean result = false;
        if (view == searchInput) {
            if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_UP
                    && (committedKeyword == null || StringUtils.isEmpty(committedKeyword.trim()))) {
                showSoftInput(view);
                result = true;
            } else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                scheduleSearch(1);
                result = true;
            }
        } else if ((view == downloadButton || view == searchButton) && !keyEvent.isSystem()
                && keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN
                && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
                && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && searchInput.requestFocus()) {
            result = searchInput.dispatchKeyEvent(keyEvent);
        }
        return result;
    }

    /**
     * Only when the base class flags needGoHome: it opens the main page on tab 0, page 0 with a
     * forced switch.
     */
    @Override
    public void backToMain() {
        if (needGoHome) {
            Intent homeIntent = new Intent(this, MainActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.putExtra("TAB_INDEX", 0);
            homeIntent.putExtra("PAGE_INDEX", 0);
            homeIntent.putExtra("EXTRA_FORCE_SWITCH", true);
            Intent intent = new Intent();
            intent.putExtra("EXTRA_MAIN_INTENT", homeIntent);
            MainActivity.handleLaunchIntent(this, intent);
        }
    }

    /**
     * Routes clicks by view id: clearing history goes through a confirm dialog, and the search
     * button is limited to one click per second.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_clear:
                showConfirmDialog(null, Integer.valueOf(R.string.search_dialog_clear_history), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int id) {
                                SearchActivity.this.clearSearchHistory();
                            }
                        }, null, null);
                break;
            case R.id.bt_search_go:
                if (!ClickGuard.isFastClick(1000)) {
                    Analytics.onEvent(6291457L);
                    searchPath = Analytics.getPath();
                    // The untouched launch keyword is searched with source 10; once the user has
                    // typed, fastSearchEnabled is false and source 1 is used.
                    if (!StringUtils.isEmpty(launchKeyword) && fastSearchEnabled.get()) {
                        scheduleSearch(10);
                        break;
                    }
                    scheduleSearch(1);
                }
                break;
            case R.id.et_input:
                updateStateByInput();
                break;
            case R.id.img_clear_input:
                clearSearchInput();
                break;
            case R.id.change_layout: {
                // Pages through the flow words 12 at a time, with at most 4 pages. For example,
                // with 25 words after the type-2 block, the window moves [0,12) → [12,24) (page 2)
                // → [24,25) (page 2, since 25 % 12 is 1) → back to [0,12).
                hotPageStart = hotPageSize;
                if (hotPageStart >= hotWordsList.size() - hotOffset) {
                    hotPageStart = 0;
                }
                // Wraps to the first page once the start reaches 48, the fifth page.
                if (hotPageStart / 12 >= 4) {
                    hotPageStart = 0;
                }
                // Words left after the new start; a short last page ends at the list end.
                int remain = hotWordsList.size() - hotOffset - hotPageStart;
                if (remain >= 12) {
                    hotPageSize = hotPageStart + 12;
                } else {
                    hotPageSize = remain + hotPageStart;
                }
                // An end index that is a multiple of 12, or one above (the 13-word first page),
                // maps to end / 12; any other end rounds up. So 13 gives page 1 and 30 gives page
                // 3.
                if (hotPageSize % 12 != 0 && hotPageSize % 12 != 1) {
                    hotPage = hotPageSize / 12 + 1;
                } else {
                    hotPage = hotPageSize / 12;
                }
                refreshHotWords();
                // 刷新动画未结束时不重复播放
                if (refreshIdle) {
                    // The icon shows its pressed image while it spins; the animation's end
                    // listener restores the normal icon.
                    refreshIcon.setImageDrawable(getDrawableRes(R.drawable.btn_refresh_pressed));
                    refreshIcon.clearAnimation();
                    refreshIcon.startAnimation(rotateAnim);
                }
                break;
            }
            case R.id.bt_back:
                handleBackPress();
                break;
            case R.id.download_manage:
                openDownloadManager();
                break;
            default:
                break;
        }
    }

    /**
     * When the keyboard is open, backReceiver finishes the page after it closes; when
     * hideSoftInput returns false, the page finishes at once.
     */
    private void handleBackPress() {
        if (!hideSoftInput(backReceiver)) {
            doFinish();
        }
    }

    /**
     * Also used as the delay between the keyboard closing and finishing.
     */
    protected long getFinishDelay() {
        return fromDetail ? 400L : 50L;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * The first non-empty text turns fast search off for good. Edits that are not programmatic in
     * INSTANT mode, and that change the text or leave it blank, take the full path: clear button,
     * state and suggestions. Otherwise only the text and clear icon are updated, and a
     * programmatic INSTANT edit loads suggestions without switching away from the current view.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String inputString = searchInput.getText().toString();
        if (!StringUtils.isEmpty(inputString) || !fastSearchEnabled.get()) {
            fastSearchEnabled.set(false);
        }
        // True only for text set by setKeywordAndSearch in INSTANT mode.
        boolean instantMode = suppressTextWatch && searchMode == SearchMode.INSTANT;
        if (!instantMode && (inputString == null || StringUtils.isEmpty(inputString.trim())
                || !inputString.equals(searchText))) {
            searchText = inputString;
            // The clear button appears with 28 dp of right padding so the text does not run under
            // it, and left-focus links are set so D-pad navigation passes through it.
            if (searchInput.length() > 0) {
                if (clearInputButton.getVisibility() == View.GONE) {
                    searchInput.setPadding(getDimensionPixelSize(R.dimen.search_edittext_padding_left), 0,
                            dip2px(28.0F), 0);
                    clearInputButton.setVisibility(View.VISIBLE);
                    downloadButton.setNextFocusLeftId(clearInputButton.getId());
                    searchButton.setNextFocusLeftId(clearInputButton.getId());
                    clearInputButton.setNextFocusLeftId(searchInput.getId());
                }
                if (searchMode == SearchMode.INSTANT) {
                    // Whitespace-only text returns to the keyword page instead of requesting
                    // suggestions.
                    if (!StringUtils.isEmpty(inputString.trim())) {
                        searchState = STATE_ON_LOADSUGGEST;
                        loadSuggestions(searchText, true);
                    } else {
                        searchState = STATE_ON_KEYWORDS;
                    }
                } else {
                    // LOCAL mode shows local matches at once and requests associated apps for the
                    // header.
                    List<String> sresults = filterLocalSuggestions(searchText);
                    loadAssociatedSuggestions(searchText);
                    showSuggestionList(sresults, true);
                    searchState = STATE_ON_INPUT;
                }
            } else if (clearInputButton.getVisibility() == View.VISIBLE) {
                // Emptying the input hides the clear button, restores the default hint, and
                // forgets that a searchable keyword was present.
                searchInput.setPadding(getDimensionPixelSize(R.dimen.search_edittext_padding_left), 0, 0, 0);
                searchInput.setHint(getSearchHint());
                clearInputButton.setVisibility(View.GONE);
                searchButton.setNextFocusLeftId(searchInput.getId());
                downloadButton.setNextFocusLeftId(searchInput.getId());
                searchState = STATE_ON_KEYWORDS;
                if (hintIsKeyword.get()) {
                    hintIsKeyword.set(false);
                }
            }
            updateLayoutVisibility();
        } else {
            // Keeps searchText in step even when the suggestion path is skipped, because
            // performSearch reads it.
            searchText = inputString;
            updateClearIconState();
            if (instantMode) {
                loadSuggestions(searchText, false);
            }
        }
    }

    /** 只更新清除按钮的显示，不加载联想词 **/
    private void updateClearIconState() {
        // Applies the same clear button toggling as afterTextChanged but leaves searchState alone.
        if (searchInput.length() > 0) {
            if (clearInputButton.getVisibility() == View.GONE) {
                searchInput.setPadding(getDimensionPixelSize(R.dimen.search_edittext_padding_left), 0,
                        dip2px(28.0F), 0);
                clearInputButton.setVisibility(View.VISIBLE);
                downloadButton.setNextFocusLeftId(clearInputButton.getId());
                searchButton.setNextFocusLeftId(clearInputButton.getId());
                clearInputButton.setNextFocusLeftId(searchInput.getId());
            }
        } else if (clearInputButton.getVisibility() == View.VISIBLE) {
            searchInput.setPadding(getDimensionPixelSize(R.dimen.search_edittext_padding_left), 0, 0, 0);
            searchInput.setHint(getSearchHint());
            clearInputButton.setVisibility(View.GONE);
            downloadButton.setNextFocusLeftId(searchInput.getId());
            searchButton.setNextFocusLeftId(searchInput.getId());
        }
    }

    /** 显示联想关键词 **/
    private void showKeywordList(final List<SearchKeyword> s, final boolean stopSuggest) {
        // Each call installs a new KeywordAdapter and drops the local suggestion adapter, so only
        // one adapter is current. handleMessage refreshes the current one. The view switches to
        // the input state only when stopSuggest is true.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (SearchActivity.this.resultList != null) {
                    SearchActivity.this.suggestionAdapter = null;
                    SearchActivity.this.keywordAdapter = new KeywordAdapter(SearchActivity.this, s,
                            SearchActivity.this.resultList);
                    SearchActivity.this.resultList.setAdapter(SearchActivity.this.keywordAdapter);
                    if (stopSuggest) {
                        SearchActivity.this.searchState = STATE_ON_INPUT;
                        SearchActivity.this.updateLayoutVisibility();
                    }
                }
            }
        });
    }

    /** 显示本地匹配的关键词 **/
    private void showSuggestionList(final List<String> s, final boolean stopSuggest) {
        // Mirrors showKeywordList for local string matches and drops the keyword adapter.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (SearchActivity.this.resultList != null) {
                    SearchActivity.this.keywordAdapter = null;
                    SearchActivity.this.suggestionAdapter = new SuggestionAdapter(SearchActivity.this, s,
                            SearchActivity.this.resultList);
                    SearchActivity.this.resultList.setAdapter(SearchActivity.this.suggestionAdapter);
                    if (stopSuggest) {
                        SearchActivity.this.searchState = STATE_ON_INPUT;
                        SearchActivity.this.updateLayoutVisibility();
                    }
                }
            }
        });
    }

    /**
     * Only the key decides what is reloaded; the data argument is checked for null but the lists
     * are read again from SearchDataManager.
     */
    @Override
    public void onSearchDataChanged(String key, List<SearchKeyword> data) {
        boolean isDifferent = true;
        if (data != null && key != null) {
            if (key.equals("SEARCH_HOT_KEYWORDS")) {
                // 先取出type=5的元素，剩下的是type=1,2,4的元素
                List<SearchKeyword> newDataList = SearchDataManager.getInstance(getApplicationContext()).getHotKeywords();
                // Type-5 words are split off first. Their list is compared with the old one by
                // list hashCode; when equal, the new copy is discarded and the old list kept.
                List<SearchKeyword> newDataType = extractTypeFive(newDataList);
                if (typeFiveHotWords != null && newDataType.hashCode() == typeFiveHotWords.hashCode()) {
                    isDifferent = false;
                }
                if (isDifferent) {
                    if (typeFiveHotWords != null) {
                        typeFiveHotWords.clear();
                    }
                    typeFiveHotWords = newDataType;
                } else {
                    newDataType.clear();
                }
                // The hot word list is replaced when it is empty, its hash differs, or the type-5
                // words changed. The launch keyword is then re-inserted, and the views are rebuilt
                // on the UI thread.
                if (hotWordsList != null && (hotWordsList.size() == 0
                        || hotWordsList.hashCode() != newDataList.hashCode() || isDifferent)) {
                    synchronized (hotWordsList) {
                        hotWordsList.clear();
                        hotWordsList = newDataList;
                    }
                    mergeHistoryIntoHotWords();
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            SearchActivity.this.refreshHotWords();
                            SearchActivity.this.updateChangeButtonState();
                        }
                    });
                }
            } else if (key.equals("TOP_KEYWORDS")) {
                // The list is swapped under the old list's lock, and the keyword adapter is
                // redrawn through the handler.
                if (topKeywords != null) {
                    synchronized (topKeywords) {
                        topKeywords.clear();
                        topKeywords = SearchDataManager.getInstance(getApplicationContext()).getTopKeywords();
                    }
                }
                getHandler().sendEmptyMessage(1);
            } else if (key.equals("SEARCH_SUGGEST_KEYWORDS") && suggestKeywordMap != null) {
                // Replaced under the old map's lock, which loadAssociatedSuggestions also holds
                // while reading.
                synchronized (suggestKeywordMap) {
                    suggestKeywordMap.clear();
                    suggestKeywordMap = SearchDataManager.getInstance(getApplicationContext()).getSuggestKeywords();
                }
            }
        }
    }

    @Override
    public void onDataLoadFinished() {}

    // 把启动关键词插入热词列表
    private void mergeHistoryIntoHotWords() {
        // When there are hot words and a launch keyword, this inserts the launch keyword as a
        // type-1 word right after the type-2 block. First it removes one existing non-type-2 word
        // equal to it after trim and ignoring case, and sets hasSameData. For example, three
        // type-2 words followed by [a, Foo, b] with launch keyword "foo" become [t, t, t, foo, a,
        // b].
        hasSameData = false;
        List<SearchKeyword> hotWordOriList;
        synchronized (hotWordsList) {
            hotWordOriList = new ArrayList<>(hotWordsList);
        }
        if (hotWordOriList.size() > 0 && !StringUtils.isEmpty(launchKeyword)) {
            SearchKeyword skw = new SearchKeyword();
            skw.setKeyword(launchKeyword);
            skw.setType(1);
            for (int i = 0; i < hotWordOriList.size(); i++) {
                SearchKeyword skwCopy = hotWordOriList.get(i);
                boolean drop = skwCopy != null && launchKeyword.trim().equalsIgnoreCase(skwCopy.getKeyword().trim());
                if (drop && skwCopy.getType() != 2) { // type=2的数据除外
                    hotWordOriList.remove(skwCopy);
                    hasSameData = true;
                    break;
                }
            }
            // The type-2 list and hotOffset are updated only when the type-2 count changed.
            List<SearchKeyword> tempTypeTwoHotWords = filterTypeTwo(hotWordOriList);
            if (typeTwoHotWords == null || tempTypeTwoHotWords.size() != typeTwoHotWords.size()) {
                typeTwoHotWords = tempTypeTwoHotWords;
                hotOffset = typeTwoHotWords.size();
            }
            hotWordOriList.add(typeTwoHotWords.size(), skw);
            hotWordsList.clear();
            hotWordsList = hotWordOriList;
        }
    }

    /**
     * Only the result view is re-laid out when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (resultView != null) {
            resultView.requestLayout();
        }
    }

    /**
     * Both the overlay bar and the header toolbar show download state.
     */
    @Override
    public void onDownloadStateChanged(int index, DownloadInfo downloadInfo, boolean refresh) {
        updateDownloadState(index, downloadInfo, refresh, topActionBar, this);
        updateDownloadState(index, downloadInfo, refresh, headerActionBar, this);
    }

    /**
     * Result list adapter with two modes. Normal mode pages through search results and injects
     * recommendation items at fixed positions. Recommend mode (isMaxPageSize true, no results)
     * pages through recommended apps and disables expansion. The mode also selects which analytics
     * ids are reported.
     */
    class SearchResultAdapter extends FeatureListAdapter2 {
        private HashMap<Integer, RecommendItem> recommendMap;
        // 点击重试时为true，请求路径会带上重试标记
        private boolean forceRefresh = false;
        /**
         * True in recommend mode. It switches the page request, the analytics ids and
         * isRecommendEnabled.
         */
        private boolean isMaxPageSize = false;
        /**
         * Whether the last clicked item was an ad; it picks between the two id sets in
         * getAppClickStatId and getTypeCount.
         */
        private boolean lastItemIsApp = false;
        /**
         * Next-page requests fill these two fields; prepareItems moves them into the page's filter
         * data.
         */
        private List<AppInfo> pendingAppList = new ArrayList<>();
        private AtomicInteger pendingFilterState = new AtomicInteger(1);
        private int searchType;
        private List<AppInfo> baseAppList;
        private ListView listView;

        /**
         * mergeRecommendMap runs after super so it can read the items and features the base class
         * set up.
         */
        public SearchResultAdapter(MarketBaseActivity activity, List<AppInfo> list,
                HashMap<Integer, RecommendItem> map, List<AppInfo> baseList, List<AppListItem> disappearList,
                ListView listView, int sourceType, boolean isRecommend, BaseRequest request) {
            super(activity, list, disappearList, listView, null, request);
            searchType = sourceType;
            isMaxPageSize = isRecommend;
            baseAppList = baseList;
            this.listView = listView;
            mergeRecommendMap(map);
            setLoadMoreEnabled(true);
        }

        /**
         * Filtered apps from a later page are appended to the activity's list and the filter state
         * is updated. The filter header is refreshed on the UI thread before the base class
         * prepares the items.
         */
        @Override
        protected int prepareItems(List<? extends AppInfo> appList) {
            if (pendingAppList != null && pendingAppList.size() > 0) {
                SearchActivity.this.filteredApps.addAll(pendingAppList);
                SearchActivity.this.installedFilterState.set(pendingFilterState.get());
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (SearchActivity.this.headerFilter != null) {
                            SearchActivity.this.headerFilter.setApps(SearchActivity.this.filteredApps);
                            SearchActivity.this.headerFilter.updateView();
                        }
                    }
                });
            }
            return super.prepareItems(appList);
        }

        /**
         * Null items are filtered. With the installed filter off, the base rule applies. With it
         * on, only items that have flag bit 2 set and whose package isInstalledVersion confirms
         * are filtered out.
         */
        @Override
        protected boolean isFiltered(AppInfo info) {
            boolean state = true;
            if (info != null) {
                if (SearchActivity.this.installedFilterState.get() == 0) {
                    state = super.isFiltered(info);
                } else if ((info.getFlags() & 2) <= 0 || !AppManager.getInstance(activity.getApplicationContext())
                        .isInstalledVersion(info.getPackageName(), 0, true)) {
                    state = false;
                }
            }
            return state;
        }

        protected boolean isSearchList() {
            return true;
        }

        @Override
        public boolean isRecommendEnabled() {
            return !isMaxPageSize;
        }

        protected boolean isExpandEnabled() {
            return true;
        }

        /**
         * Three extra view types, for ad rows (43), banners (44) and topic cards (45).
         */
        @Override
        public int getExtraViewTypeCount() {
            return super.getExtraViewTypeCount() + 3;
        }

        private boolean hasFirstItemBanner() {
            return recommendMap != null && recommendMap.size() > 0;
        }

        // 超出范围的条目重新排到列表末尾
        private void mergeRecommendMap(HashMap<Integer, RecommendItem> oriRecommendMap) {
            // totalCount counts current items, features and new recommendations. Recommendations,
            // and features while appending, whose position is at or beyond totalCount are moved
            // into the last slots in order of their old position. For example, with totalCount 10,
            // positions 15 and 30 become 8 and 9.
            int i = 0;
            int itemCount = items == null ? 0 : items.size();
            int appListSize;
            if (features == null) {
                appListSize = 0;
            } else {
                appListSize = features.size();
            }
            int recommendMapSize;
            if (oriRecommendMap == null) {
                recommendMapSize = 0;
            } else {
                recommendMapSize = oriRecommendMap.size();
            }
            if (appListSize + recommendMapSize > 0) {
                int totalCount = itemCount + (appListSize + recommendMapSize);
                HashMap<Integer, Object> oveRangedMap = new HashMap<>();
                if (isAppending()) {
                    for (int index = 0; index < features.size(); index++) {
                        AppListItem item = features.get(index);
                        if (item.getPosition() >= totalCount) {
                            features.remove(index);
                            oveRangedMap.put(item.getPosition(), item);
                            index--;
                        }
                    }
                }
                if (recommendMapSize > 0) {
                    if (recommendMap == null) {
                        recommendMap = new HashMap<>();
                    }
                    for (RecommendItem item : oriRecommendMap.values()) {
                        if (item.getPosition() < totalCount) {
                            recommendMap.put(item.getPosition(), item);
                            continue;
                        }
                        oveRangedMap.put(item.getPosition(), item);
                    }
                }
                if (oveRangedMap.size() > 0) {
                    Object[] offsets = oveRangedMap.keySet().toArray();
                    Arrays.sort(offsets);
                    for (; i < oveRangedMap.size(); i++) {
                        Object obj = oveRangedMap.get(offsets[i]);
                        int rightIndex = totalCount - oveRangedMap.size() + i;
                        if (obj instanceof AppListItem) {
                            AppListItem item = (AppListItem) obj;
                            item.setPosition(rightIndex);
                            features.add(item);
                        } else if (obj instanceof RecommendItem) {
                            RecommendItem item = (RecommendItem) obj;
                            item.setPosition(rightIndex);
                            recommendMap.put(rightIndex, item);
                        }
                    }
                }
            }
        }

        /**
         * Recommendation items add to the base count because they occupy list positions of their
         * own.
         */
        @Override
        public int getDataCount() {
            return hasFirstItemBanner() ? super.getDataCount() + recommendMap.size() : super.getDataCount();
        }

        /**
         * Returns the recommendation item whose key plus header count equals position. Keys before
         * the position raise skippedCount, and null is returned when none matches.
         */
        @Override
        public Object getExtraData(int position) {
            if (hasFirstItemBanner()) {
                for (Integer key : recommendMap.keySet()) {
                    if (position == key.intValue() + getHeaderCount()) {
                        return recommendMap.get(key);
                    }
                    if (position > key.intValue() + getHeaderCount() && skippedCount != position) {
                        skippedCount++;
                    }
                }
            }
            return null;
        }

        /**
         * Ad apps map to 43 unless shown expanded (display type 4). Other apps map to 4 when
         * expanded and 3 otherwise. Recommendation items map to 44 (type 0) or 45 (type 1), and
         * anything else to −1.
         */
        @Override
        public int getSubItemType(int groupPosition, int childPosition) {
            Object item = getItem(groupPosition);
            int subItemType;
            if (item instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) item;
                int displayType = appInfo.getDisplayType();
                if (appInfo.isAd() && displayType != 4) {
                    subItemType = 43;
                } else {
                    switch (displayType) {
                        case 3:
                            subItemType = 3;
                            break;
                        case 4:
                            subItemType = 4;
                            break;
                        default:
                            subItemType = 3;
                            break;
                    }
                }
            } else {
                if (item instanceof RecommendItem) {
                    switch (((RecommendItem) item).getType()) {
                        case 0:
                            return 44;
                        case 1:
                            return 45;
                        default:
                            break;
                    }
                }
                subItemType = -1;
            }
            return subItemType;
        }

        /**
         * Builds ad rows itself and sends types 44 and 45 to the banner and topic builders; all
         * other types go to the base class.
         */
        @Override
        public BindableView createItemView(int position, BindableView convertView) {
            int viewType = getDataViewType(position);
            BindableView itemView;
            if (viewType == 43) {
                Object item = getItem(position);
                if (!(item instanceof AppInfo)) {
                    itemView = null;
                } else {
                    AppInfo appInfo = (AppInfo) item;
                    AppCardWithBadge badgeView;
                    if (convertView instanceof AppCardWithBadge) {
                        badgeView = (AppCardWithBadge) convertView;
                        itemView = badgeView;
                    } else {
                        badgeView = new AppCardWithBadge(getActivity(), this, appInfo);
                        itemView = badgeView;
                        badgeView.setItemListener((BaseItem.ItemListener) this);
                    }
                    badgeView.setData(appInfo);
                    badgeView.setPosition(position);
                    badgeView.setStatusText(appInfo.getLabel());
                    bindAppRow(position, badgeView, appInfo);
                }
            } else {
                itemView = viewType == 44 ? createBannerItemView(position, convertView)
                        : viewType == 45 ? createCardItemView(position, convertView)
                        : super.createItemView(position, convertView);
            }
            return itemView;
        }

        /**
         * Reuses an AppCard when possible. Whenever the card's background is not the one last
         * seen, it gets a new copy of bg_list_item, so each replacement is a separate drawable.
         */
        @Override
        protected BindableView createAppViewHolderSimple(int listPosition, BindableView convertView) {
            Object item = getItem(listPosition);
            AppCard appSimple;
            if (!(item instanceof AppInfo)) {
                appSimple = null;
            } else {
                AppInfo appInfo = (AppInfo) item;
                if (convertView instanceof AppCard) {
                    appSimple = (AppCard) convertView;
                    appSimple.setData(appInfo);
                } else {
                    appSimple = new AppCard(getActivity(), this, appInfo);
                    appSimple.setItemListener((BaseItem.ItemListener) this);
                }
                appSimple.setPosition(listPosition);
                Drawable backgroundDrawable = appSimple.getContentView().getBackground();
                if (backgroundDrawable != itemBackground) {
                    itemBackground = backgroundDrawable;
                    appSimple.setItemBackground(ImageUtils.copyDrawable(getActivity().getDrawableRes(R.drawable.bg_list_item)));
                }
                appSimple.setStatusText(appInfo.getLabel());
                bindAppRow(listPosition, appSimple, appInfo);
            }
            return appSimple;
        }

        /**
         * A card is reused only when its class matches the item's ad status; otherwise a new card
         * and download controller are built and bound. The card's height is read 200 ms later,
         * once laid out, for expandRecommend.
         */
        @Override
        protected BindableView createAppRowItem(int listPosition, BindableView convertView) {
            Object item = getItem(listPosition);
            AppCardBase appCard;
            if (!(item instanceof AppInfo)) {
                appCard = null;
            } else {
                AppInfo appInfo = (AppInfo) item;
                DownloadButtonController downloadController;
                if (appInfo.isAd() && convertView instanceof AppCardWithBadge
                        || !appInfo.isAd() && convertView instanceof AppCard) {
                    // 复用已有的条目
                    appCard = (AppCardBase) convertView;
                    appCard.setData(appInfo);
                    downloadController = appCard.getDownloadController();
                    downloadController.setPosition(listPosition);
                    downloadController.setApp(appInfo);
                } else {
                    if (appInfo.isAd()) {
                        appCard = new AppCardWithBadge(getActivity(), this, appInfo);
                    } else {
                        appCard = new AppCard(getActivity(), this, appInfo, false);
                    }
                    appCard.setItemListener((BaseItem.ItemListener) this);
                    downloadController = new DownloadButtonController(getActivity(), appCard, this, appInfo);
                    downloadController.setPosition(listPosition);
                    downloadController.setListener((DownloadButtonController.DownloadButtonListener) this);
                    appCard.setDownloadController(downloadController);
                    onBindAppRow(listPosition, appCard, appInfo);
                    downloadController.setState(appInfo.getDownloadState());
                }
                appCard.setDividerVisible(false);
                downloadController.refreshState();
                Drawable backgroundDrawable = appCard.getContentView().getBackground();
                if (backgroundDrawable != itemBackground) {
                    itemBackground = backgroundDrawable;
                    appCard.setItemBackground(ImageUtils.copyDrawable(getActivity().getDrawableRes(R.drawable.bg_list_item)));
                }
                if (appInfo.isAd()) {
                    ((AppCardWithBadge) appCard).setStatusText(appInfo.getLabel());
                } else {
                    ((AppCard) appCard).setStatusText(appInfo.getLabel());
                }
                bindAppRow(listPosition, appCard, appInfo);
                final AppCardBase cardRef = appCard;
                getActivity().runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SearchResultAdapter.this.listHeight = cardRef.getRootView().getHeight();
                    }
                }, 200L);
            }
            return appCard;
        }

        /**
         * Ads open details directly. When recommendations are allowed for the item and the network
         * is up, the row switches to display type 4 with rating info for appBits. It expands to
         * the measured card height, or by 50 dp before any height is known. Recycled rows are
         * skipped.
         */
        @Override
        protected void expandRecommend(final BaseItem<?> itemView, final AppInfo info, final long appBits) {
            Logger.error("expandRecommend RecomEnabled=" + isRecommendEnabled() + ",item.isRecom()=" + info.isRecom());
            if (info.isAd()) {
                info.setDirectDetail(true);
            }
            if (isRecommendEnabled() && info.isRecom() && !MarketApplication.isNetworkDisabled()) {
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (itemView != null && !itemView.isRecycled()) {
                            info.setDisplayType(4);
                            RatingInfo ratingInfo = new RatingInfo();
                            ratingInfo.setId(appBits);
                            ratingInfo.setPackageName(info.getPackageName());
                            info.setRatingInfo(ratingInfo);
                            SearchResultAdapter.this.notifyDataSetChanged();
                            if (SearchResultAdapter.this.listHeight == 0) {
                                itemView.expandBy(SearchResultAdapter.this.getActivity().dip2px(50.0F));
                            } else {
                                itemView.expandTo(SearchResultAdapter.this.listHeight, 0);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Builds or rebinds a banner view; it returns null unless the item is BannerItemData.
         */
        public BindableView createBannerItemView(int listPosition, BindableView convertView) {
            Object item = getItem(listPosition);
            SearchBannerItem bannerView;
            if (!(item instanceof BannerItemData)) {
                bannerView = null;
            } else {
                BannerItemData bannerData = (BannerItemData) item;
                if (convertView != null && convertView instanceof SearchBannerItem) {
                    bannerView = (SearchBannerItem) convertView;
                    bannerView.setBannerData(bannerData);
                } else {
                    bannerView = new SearchBannerItem(context, bannerData, baseAppList, listView, this);
                }
                bannerView.setPosition(listPosition);
                bannerView.refreshView();
            }
            return bannerView;
        }

        /**
         * Builds or rebinds a topic card; it returns null unless the item is TopicItemData.
         */
        public BindableView createCardItemView(int listPosition, BindableView convertView) {
            Object item = getItem(listPosition);
            SearchTopicItem topicItem;
            if (!(item instanceof TopicItemData)) {
                topicItem = null;
            } else {
                TopicItemData topicData = (TopicItemData) item;
                if (convertView != null && convertView instanceof SearchTopicItem) {
                    topicItem = (SearchTopicItem) convertView;
                    topicItem.setTopicData(topicData);
                } else {
                    topicItem = new SearchTopicItem(context, topicData, baseAppList, this);
                }
                topicItem.setPosition(listPosition);
                topicItem.refreshView();
            }
            return topicItem;
        }

        @Override
        public int getFooterCount() {
            return 6357013;
        }

        /**
         * Child lengths 0 to 4 map to consecutive codes starting at 6357013; any other length
         * gives 0.
         */
        @Override
        public int getRowCount(int position, int childLength) {
            int mCode;
            switch (childLength) {
                case 0:
                    mCode = 6357013;
                    break;
                case 1:
                    mCode = 6357014;
                    break;
                case 2:
                    mCode = 6357015;
                    break;
                case 3:
                    mCode = 6357016;
                    break;
                case 4:
                    mCode = 6357017;
                    break;
                default:
                    mCode = 0;
                    break;
            }
            return mCode;
        }

        /**
         * Update checks only redraw the rows already on screen.
         */
        @Override
        public void onAppUpdateChecked(int in, int out, String pageAnalysticsStr, boolean lorder) {
            refreshVisibleItems();
        }

        /**
         * The download count followed by its resource label.
         */
        @Override
        public CharSequence getItemExtra(int inPosition, AppInfo appDetail) {
            return appDetail.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
        }

        // 加载下一页数据
        @Override
        public BaseRequest loadData(List<AppInfo> apps, List<AppListItem> extras, int pageIndex,
                int pageSize) {
            BaseRequest request;
            // Builds the next-page request. Recommend mode uses SearchRecommendRequest; normal
            // mode uses SearchResultRequest for searchText and routes ads, filtered apps and
            // filter state into this adapter's fields. After retry, a marker is appended to the
            // path for one request only.
            if (this.isMaxPageSize) {
                SearchRecommendRequest req = new SearchRecommendRequest(SearchActivity.this);
                if (forceRefresh) {
                    req.setPath(SearchActivity.this.searchPath + ",6422533");
                    forceRefresh = false;
                } else {
                    req.setPath(SearchActivity.this.searchPath);
                }
                request = req.setParams(Integer.valueOf(pageIndex), Integer.valueOf(pageSize)).setOutput(apps);
            } else {
                SearchResultRequest req = new SearchResultRequest(SearchActivity.this);
                if (forceRefresh) {
                    req.setPath(SearchActivity.this.searchPath + ",6356997");
                    forceRefresh = false;
                } else {
                    req.setPath(SearchActivity.this.searchPath);
                }
                request = req.setParams(Integer.valueOf(pageIndex), Integer.valueOf(pageSize),
                        SearchActivity.this.searchText, "1234", Integer.valueOf(searchType))
                        .setOutput(apps, null, null, null, null, null, null, null, extras, pendingFilterState,
                                pendingAppList);
            }
            return request;
        }

        /**
         * Sets the marker before super, so the next loadData call builds its request with it.
         */
        @Override
        public void retry() {
            forceRefresh = true;
            super.retry();
        }

        @Override
        public CharSequence getItemTitle(int appCount, AppInfo appDetail) {
            return appDetail.getBrief();
        }

        /**
         * The ad flag is set before super handles the action, so the analytics id getters read it.
         */
        @Override
        public void onItemAction(BaseItem<?> item) {
            lastItemIsApp = false;
            if (item instanceof AppCardBase && ((AppCardBase) item).getData().isAd()) {
                lastItemIsApp = true;
            }
            super.onItemAction(item);
        }

        /**
         * The ad flag is taken from the item under the tap, with header rows subtracted. Any
         * failure is logged so the base click handling still runs.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                AbsListView abLV = getListView();
                Object item = getItem(abLV instanceof ListView
                        ? position - ((ListView) abLV).getHeaderViewsCount() : position);
                if (item != null && item instanceof AppInfo) {
                    lastItemIsApp = ((AppInfo) item).isAd();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            super.onItemClick(parent, view, position, id);
        }

        /**
         * Recommend mode reports one id; otherwise the id depends on whether the last item was an
         * ad.
         */
        @Override
        public int getAppClickStatId() {
            return isMaxPageSize ? 6422529 : lastItemIsApp ? 6356998 : 6356993;
        }

        /**
         * Actions 0, 5 and 8 each have three ids, chosen the same way as in getAppClickStatId;
         * other actions give 0.
         */
        @Override
        public int getTypeCount(int action) {
            int code;
            switch (action) {
                case 0:
                    code = this.isMaxPageSize ? 6422530 : lastItemIsApp ? 6356999 : 6356994;
                    break;
                case 5:
                    code = this.isMaxPageSize ? 6422531 : lastItemIsApp ? 6357000 : 6356995;
                    break;
                case 8:
                    code = this.isMaxPageSize ? 6422532 : lastItemIsApp ? 6357001 : 6356996;
                    break;
                default:
                    code = 0;
                    break;
            }
            return code;
        }

        /**
         * Category, two spaces and the formatted size, passed to AppManager.getStateText.
         */
        @Override
        protected CharSequence getItemSubtitle(int inPosition, AppInfo appDetail) {
            return AppManager.getStateText(getActivity(), 0, appDetail.getCategory() + "  " + CacheConstants.formatSize(appDetail.getSize()),
                    appDetail.getPackageName(), appDetail.getVersionCode());
        }
    }

    /**
     * Adapter for LOCAL mode string matches. Its data is fixed at construction: loadPage adds
     * nothing and load-more is off. A row click searches with source 6, while the row's own button
     * only fills the input (source 0).
     */
    class SuggestionAdapter extends BaseDynamicAdapter<String>
            implements SearchHistoryItem.SearchHistoryItemListener {
        public SuggestionAdapter(MarketBaseActivity activity, List<String> list, ListView listView) {
            super(activity, list, listView);
        }

        /**
         * Header rows are subtracted, and positions outside the data are ignored.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AbsListView lv = getListView();
            List<String> keywords = getDataList();
            if (lv instanceof ListView) {
                position -= ((ListView) lv).getHeaderViewsCount();
            }
            if (position >= 0 && position < getDataList().size() && keywords != null && keywords.get(position) != null) {
                Analytics.onEvent(6291463L);
                SearchActivity.this.setKeywordAndSearch(keywords.get(position), 6);
            }
        }

        @Override
        protected int loadPage(List<String> items, List<AppListItem> extras, int page, int pageSize) {
            return BaseRequest.STATUS_OK;
        }

        @Override
        public boolean isLoadMoreAvailable() {
            return false;
        }

        /**
         * Reuses SearchHistoryItem views and rebinds text, color, icon and listener on every call.
         */
        @Override
        protected BindableView createItemView(int position, BindableView itemView) {
            Object item = getItem(position);
            SearchHistoryItem subItemView;
            if (!(item instanceof String)) {
                subItemView = null;
            } else {
                String keyword = (String) item;
                if (itemView instanceof SearchHistoryItem) {
                    subItemView = (SearchHistoryItem) itemView;
                    subItemView.setData(keyword);
                } else {
                    subItemView = new SearchHistoryItem(getActivity(), keyword);
                }
                subItemView.setText(keyword);
                subItemView.setTextColor(SearchActivity.this.loadColor(R.color.general_rule_c_5));
                subItemView.setIcon(SearchActivity.this.getDrawableRes(R.drawable.ic_search_history));
                subItemView.setListener((SearchHistoryItem.SearchHistoryItemListener) this);
                subItemView.setPosition(position);
            }
            return subItemView;
        }

        @Override
        public void onHistoryItemClick(SearchHistoryItem item) {
            String keyword = item.getData();
            SearchActivity.this.setKeywordAndSearch(keyword, 0);
        }
    }

    /**
     * Adapter for instant suggestion keywords, fixed like SuggestionAdapter. A row click records
     * the keyword and searches its word with source 6; the add button records it and only fills
     * the input.
     */
    class KeywordAdapter extends BaseDynamicAdapter<SearchKeyword>
            implements SearchHistoryItem2.OnAddHistoryListener {
        public KeywordAdapter(MarketBaseActivity activity, List<SearchKeyword> list, ListView listView) {
            super(activity, list, listView);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AbsListView lv = getListView();
            List<SearchKeyword> keywords = getDataList();
            if (lv instanceof ListView) {
                position -= ((ListView) lv).getHeaderViewsCount();
            }
            if (position >= 0 && position < getDataList().size() && keywords != null && keywords.get(position) != null) {
                Analytics.onEvent(6291463L);
                AppCache.getInstance().record((AppRef) keywords.get(position));
                SearchActivity.this.setKeywordAndSearch(keywords.get(position).getWord(), 6);
            }
        }

        @Override
        protected int loadPage(List<SearchKeyword> items, List<AppListItem> extras, int page, int pageSize) {
            return BaseRequest.STATUS_OK;
        }

        @Override
        public boolean isLoadMoreAvailable() {
            return false;
        }

        /**
         * Each row highlights the keyword's word and is built with the keyword's suggest color.
         */
        @Override
        protected BindableView createItemView(int position, BindableView itemView) {
            Object item = getItem(position);
            SearchHistoryItem2 subItemView;
            if (!(item instanceof SearchKeyword)) {
                subItemView = null;
            } else {
                SearchKeyword keyword = (SearchKeyword) item;
                if (itemView instanceof SearchHistoryItem2) {
                    subItemView = (SearchHistoryItem2) itemView;
                    subItemView.setData(keyword);
                } else {
                    subItemView = new SearchHistoryItem2(getActivity(), keyword, keyword.getSuggestColor(),
                            keyword.getKeyword());
                }
                subItemView.highlightText(keyword.getWord());
                subItemView.setWordColor(SearchActivity.this.loadColor(R.color.general_rule_c_5));
                subItemView.setLeftIcon(SearchActivity.this.getDrawableRes(R.drawable.ic_search_history));
                subItemView.setListener((SearchHistoryItem2.OnAddHistoryListener) this);
                subItemView.setPosition(position);
            }
            return subItemView;
        }

        @Override
        public void onAddHistoryClick(SearchHistoryItem2 view) {
            SearchKeyword keyword = view.getData();
            AppCache.getInstance().record(keyword);
            SearchActivity.this.setKeywordAndSearch(keyword.getWord(), 0);
        }
    }

    /**
     * LOCAL when AppConfig's search mode is 0, INSTANT for any other value.
     */
    enum SearchMode {
        LOCAL,
        INSTANT
    }
}
