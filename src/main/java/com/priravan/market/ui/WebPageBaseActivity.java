package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.doki.anzhi.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.ActionBarConfig;
import unnamed.DownloadManager;
import unnamed.Logger;
import unnamed.MainActionBar;
import unnamed.MenuItemData;
import unnamed.ResponseMessage;
import unnamed.ShareManager;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.WebViewContainer;

/**
 * An in-app web page: the action bar with the page's title, the page ({@link #getWebContainer()},
 * a WebViewContainer) and an optional bar at the bottom ({@link #createDetailView()},
 * {@link #getBottomBar()}). {@link #loadContent()} fetches the page at
 * {@link #buildPageUrl}({@link #getPageUrl()}) in the background and shows it; a failed fetch
 * shows a retry button. The page's scripts reach the app through {@link #createJsInterface()}
 * (as the object "market"); {@link #callJs} calls a function of the page. The action items the
 * base knows: reload (-7) and the download list (-4).
 *
 * <p>Hooks, one name each: {@link #parseIntentParams()} (runs first, before anything is built),
 * {@link #getPageTitle()}, {@link #getPageUrl()} (EXTRA_TITLE and EXTRA_URL by default),
 * {@link #buildPageUrl}, {@link #isTitleVisible()} (the title view of
 * {@link #getCustomTitleView()} rather than the bar's own), {@link #isCustomTitle()} (the title
 * comes from the page's &lt;title&gt;), {@link #getBottomBarHeight()} / {@link #getNavBarHeight()},
 * {@link #getLayoutType()} (0 the page ends above the bottom bar, 1 the bar lies over the page,
 * which is told its height by script), {@link #isBottomBarHidden()}, {@link #isCacheEnabled()},
 * {@link #onPageFinished}, {@link #onRequestComplete}, {@link #registerObservers()} /
 * {@link #unregisterObservers()} (download and app changes, which reach the listener methods),
 * {@link #finishStackedActivities()}, {@link #getShareContent} / {@link #onShareResult}.
 */
public abstract class WebPageBaseActivity extends ActionBarActivity implements View.OnClickListener,
		MainActionBar.NavigationListener, DownloadManager.DownloadListener, DownloadManager.DownloadProgressListener,
		AppManager.PackageListener, AppManager.AppStateListener {

	/** The page's view: the WebViewContainer, and the loading and retry views over it. */
	public static class WebContainer extends FrameLayout {

		private final WebViewContainer webView;
		private final ProgressBar loadingView;
		private final LinearLayout retryView;

		WebContainer(WebPageBaseActivity activity) {
			super(activity);
			webView = new WebViewContainer(activity);
			addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			loadingView = new ProgressBar(activity);
			addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			retryView = new LinearLayout(activity);
			retryView.setOrientation(LinearLayout.VERTICAL);
			retryView.setGravity(Gravity.CENTER);
			retryView.setBackgroundColor(activity.loadColor(R.color.bg_page));
			TextView text = new TextView(activity);
			text.setText(R.string.network_error);
			text.setTextColor(activity.loadColor(R.color.general_rule_c_5));
			retryView.addView(text);
			Button retry = new Button(activity);
			retry.setId(R.id.retry_button);
			retry.setText(R.string.retry);
			retry.setOnClickListener(activity);
			retryView.addView(retry);
			addView(retryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			showState(true, false);
		}

		/** The page's view with the fast scroll bar. */
		public WebViewContainer getFastScrollWebView() {
			return webView;
		}

		void showState(boolean loading, boolean failed) {
			loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
			retryView.setVisibility(failed ? View.VISIBLE : View.GONE);
		}
	}

	private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected MainActionBar actionBar;
	/** The title of the custom title view (see isTitleVisible). */
	protected TextView titleView;
	protected String shareTitle;
	protected String shareContent;
	protected String shareUrl;
	protected String shareIconUrl;
	protected String shareImageUrl;
	/** Shares the page; its custom text (setCustomUrl) replaces the text of a message share. */
	protected ShareManager shareTracker;

	private WebContainer webContainer;
	private View bottomBar;
	private int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		parseIntentParams();
		super.onCreate(savedInstanceState);
		shareTracker = new ShareManager(this);
		registerObservers();
		loadContent();
	}

	@Override
	protected void onDestroy() {
		unregisterObservers();
		super.onDestroy();
	}

	/** Reads what the intent gives; runs before the bar and the content are built. */
	protected void parseIntentParams() {
	}

	protected void logIntentParams(Object[] params) {
		Logger.info(getClass().getSimpleName() + " " + Arrays.toString(params));
	}

	protected String getPageTitle() {
		return getIntent().getStringExtra("EXTRA_TITLE");
	}

	protected String getPageUrl() {
		return getIntent().getStringExtra("EXTRA_URL");
	}

	/** The address loaded for a page URL. */
	protected StringBuilder buildPageUrl(String name) {
		return new StringBuilder(name == null ? "" : name);
	}

	protected boolean isTitleVisible() {
		return true;
	}

	/** Whether the title is the page's own (its &lt;title&gt;) rather than getPageTitle. */
	protected boolean isCustomTitle() {
		return false;
	}

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this) {
			@Override
			public View createContentView() {
				return WebPageBaseActivity.this.isTitleVisible() ? WebPageBaseActivity.this.getCustomTitleView()
						: super.createContentView();
			}
		};
		if (!isCustomTitle()) {
			showTitle(getPageTitle());
		}
		actionBar.setOnNavigationListener(this);
		actionBar.setOnActionItemClickListener(this);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		return actionBar;
	}

	/** The bar's left view when the title is visible: a back arrow and {@link #titleView}. */
	protected View getCustomTitleView() {
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView back = new ImageView(this);
		back.setImageResource(R.drawable.ic_back);
		back.setPadding(dip2px(12f), 0, dip2px(8f), 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNavigate();
			}
		});
		layout.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		titleView = new TextView(this);
		titleView.setSingleLine(true);
		titleView.setTextColor(loadColor(R.color.home_action_bar));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(R.dimen.action_title_text_size));
		layout.addView(titleView);
		return layout;
	}

	private void showTitle(String title) {
		if (isTitleVisible() && titleView != null) {
			titleView.setText(title);
		} else if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	@Override
	public View createContentView() {
		RelativeLayout root = new RelativeLayout(this);
		webContainer = new WebContainer(this);
		setupWebView(webContainer.getFastScrollWebView().getWebView());
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		root.addView(webContainer, webParams);
		bottomBar = createDetailView();
		if (bottomBar != null) {
			RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getBottomBarHeight());
			barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			root.addView(bottomBar, barParams);
			if (getLayoutType() == 0 && !isBottomBarHidden()) {
				webParams.bottomMargin = getBottomBarHeight();
			}
		}
		return root;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void setupWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(isCacheEnabled() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		AnzhiJavaScriptInterface js = createJsInterface();
		if (js != null) {
			webView.addJavascriptInterface(js, "market");
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(url).getHost();
				String trusted = Uri.parse(buildPageUrl(getPageUrl()).toString()).getHost();
				if (host != null && host.equalsIgnoreCase(trusted)) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Logger.error(e);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pageIndex++;
				WebPageBaseActivity.this.onPageFinished(url);
			}
		});
	}

	/** The view below the page, or null for none. */
	protected View createDetailView() {
		return null;
	}

	public View getBottomBar() {
		return bottomBar;
	}

	public WebContainer getWebContainer() {
		return webContainer;
	}

	/** The height of the app's navigation bar the page leaves room for; none by default. */
	public int getNavBarHeight() {
		return 0;
	}

	/** The height of the bottom bar. */
	public int getBottomBarHeight() {
		return getNavBarHeight();
	}

	/** 0: the page ends above the bottom bar; 1: the bar lies over the page. */
	protected int getLayoutType() {
		return 0;
	}

	protected boolean isBottomBarHidden() {
		return bottomBar == null || bottomBar.getVisibility() != View.VISIBLE;
	}

	/** Whether the page's images and scripts may come from the web view's cache. */
	protected boolean isCacheEnabled() {
		return false;
	}

	/** The object the page's scripts call as "market"; null for none. */
	protected AnzhiJavaScriptInterface createJsInterface() {
		return new AnzhiJavaScriptInterface(this);
	}

	/**
	 * Loads the page anew: fetches it in the background and shows it, or the retry view when the
	 * fetch fails.
	 */
	protected void loadContent() {
		final String url = buildPageUrl(getPageUrl()).toString();
		if (StringUtils.isEmpty(url) || webContainer == null) {
			return;
		}
		webContainer.showState(true, false);
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final ResponseMessage message = new ResponseMessage();
				final byte[] page = fetch(url, message);
				runOnUi(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						webContainer.showState(false, page == null);
						if (page != null) {
							String html = new String(page, StandardCharsets.UTF_8);
							if (isCustomTitle()) {
								Matcher m = TITLE.matcher(html);
								showTitle(m.find() ? m.group(1).trim() : getPageTitle());
							}
							webContainer.getFastScrollWebView().getWebView().loadDataWithBaseURL(url, html,
									"text/html", "utf-8", url);
							onRequestComplete(url, page.length, message);
						}
					}
				});
			}
		});
	}

	private static byte[] fetch(String url, ResponseMessage message) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			message.setCode(conn.getResponseCode());
			message.setMessage(conn.getResponseMessage());
			if (message.getCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			Logger.error(e);
			message.setMessage(e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The page's text arrived (total bytes) and is shown. */
	protected void onRequestComplete(String url, long total, ResponseMessage msg) {
	}

	/** The web view finished drawing a page. */
	protected void onPageFinished(String url) {
	}

	/** The number of pages finished in this screen so far. */
	public int getPageIndex() {
		return pageIndex;
	}

	/** Calls the page's script function with the arguments (strings quoted). */
	public void callJs(String function, Object[] args) {
		StringBuilder js = new StringBuilder("javascript:").append(function).append('(');
		for (int i = 0; args != null && i < args.length; i++) {
			if (i > 0) {
				js.append(',');
			}
			js.append(args[i] instanceof CharSequence ? JSONObject.quote(args[i].toString()) : String.valueOf(args[i]));
		}
		webContainer.getFastScrollWebView().getWebView().loadUrl(js.append(')').toString());
	}

	/** Pages shown on top of each other close together; by default this page loads again. */
	protected void finishStackedActivities() {
		loadContent();
	}

	/** The page asked to start over (finishStackedActivities). */
	public void onPageReloadRequested() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				finishStackedActivities();
			}
		});
	}

	public void setShareInfo(String title, String imageUrl, String content, String url, String iconUrl) {
		shareTracker.setShareData(title, imageUrl, content, url, iconUrl, new ShareManager.ShareTextProvider() {
			@Override
			public String getTitleFor(int shareType) {
				return null;
			}

			@Override
			public String getSummaryFor(int shareType) {
				return getShareContent(shareType);
			}
		}, new ShareManager.ShareListener() {
			@Override
			public void onShareResult(int result, int type) {
				WebPageBaseActivity.this.onShareResult(type, result);
			}
		});
	}

	public void showShareDialog() {
		shareTracker.loadShareTargets();
	}

	/** The text shared to a platform (ShareManager's target codes). */
	public String getShareContent(int platform) {
		return shareContent;
	}

	/** A share to a platform ended with an action (1 done, 2 cancelled, 3 failed). */
	public void onShareResult(int sharePlatform, int shareAction) {
	}

	protected void registerObservers() {
		DownloadManager.getInstance(this).addListener((DownloadManager.DownloadListener) this);
		DownloadManager.getInstance(this).addListener((DownloadManager.DownloadProgressListener) this);
		AppManager.getInstance((Context) this).addListener((AppManager.PackageListener) this);
		AppManager.getInstance((Context) this).addListener((AppManager.AppStateListener) this);
	}

	protected void unregisterObservers() {
		DownloadManager.getInstance(this).removeListener((DownloadManager.DownloadListener) this);
		DownloadManager.getInstance(this).removeListener((DownloadManager.DownloadProgressListener) this);
		AppManager.getInstance((Context) this).removeListener((AppManager.PackageListener) this);
		AppManager.getInstance((Context) this).removeListener((AppManager.AppStateListener) this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.retry_button) {
			loadContent();
		}
	}

	@Override
	public void onActionItemClick(View view) {
		MenuItemData data = (MenuItemData) view.getTag();
		if (data.getPosition() == -7) {
			loadContent();
		} else if (data.getPosition() == -4) {
			startActivity(new Intent(this, DownloadActivity.class));
		}
	}

	@Override
	public void onNavigate() {
		doFinish();
	}

	/** Back goes back in the page's history first. */
	@Override
	protected boolean goBack() {
		WebView webView = webContainer != null ? webContainer.getFastScrollWebView().getWebView() : null;
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			doFinish();
		}
		return true;
	}

	@Override
	public void onDownloadInfoChanged(DownloadInfo info) {
	}

	@Override
	public void onDownloadStateChanged(long[] ids, int state, int previousState) {
	}

	@Override
	public void onDownloadsRemoved(long[] ids) {
	}

	@Override
	public void onDownloadProgress(long id, long current, long total) {
	}

	@Override
	public void onPackageInstalled(PackageInfo info, boolean replacing) {
	}

	@Override
	public void onPackageRemoved(String packageName, boolean replacing) {
	}

	@Override
	public void onAppStateChanged(long id) {
	}

	@Override
	public void onAppInstalled(long id, boolean isUpdate) {
	}

	@Override
	public void onAppUpdated(long id) {
	}
}
