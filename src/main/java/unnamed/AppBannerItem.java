/*
 * Builds a search-result banner card for one app. The constructor stores the highlight style and
 * statistics prefix, then setupBanner fills in the title (with a badge for official or recommended
 * apps), the download count, the icon and the brief. It also adds a divider under the top view and
 * makes a card click open the app. The card listens to download, app-state and package events.
 * Most handlers filter the event down to this card's app by id or package name, then hand
 * refreshState(null) to the activity's runOnUi. registerListeners and unregisterListeners pair the
 * registrations, and needsRefresh carries one pending refresh across the gap between them.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.control.AppManager.AppManagerListener;
import com.priravan.market.control.AppManager.AppStateListener;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;

public class AppBannerItem extends AppCardBase implements AppManagerListener,
		AppManager.AppStateListener, AppManager.PackageListener, DownloadManager.DownloadListener,
		DownloadManager.DownloadProgressListener {

	private String keyword;

	/**
	 * When null, titles and briefs are set as plain text; otherwise it supplies the keyword and
	 * the colours used for spans.
	 */
	private HighlightStyle highlightStyle;

	/**
	 * Joined to an event code in the statistics tag passed to startDownload, as statPrefix +
	 * ",6291466".
	 */
	private String statPrefix;

	public AppBannerItem(MarketBaseActivity activity, AppInfo appInfo,
			String keyword, String statPrefix, HighlightStyle highlightStyle) {
		super(activity, null, appInfo);

		this.keyword = keyword;
		this.statPrefix = statPrefix;
		this.highlightStyle = highlightStyle;

		// setupBanner uses getData, getRootView and getCardView, which rely on state set by the
		// super constructor, so it must stay after that call.
		setupBanner();

	}

	private void setupBanner() {

		AppInfo appInfo = getData();

		// Without data only the text, icon and state are skipped; the divider, background and
		// click listener below are still set up.
		if (appInfo != null) {

			// Official is tested before recommended, so an app flagged as both gets the official
			// badge. If the badge drawable is null, the plain title is used.
			if (appInfo.isOfficial()) {
				Drawable iconDrawable = activity.getResources().getDrawable(
						R.drawable.ic_offical);
				if (iconDrawable != null) {
					setTitleWithIcon(appInfo.getName(), iconDrawable);
				} else {
					setTitle(appInfo.getName());
				}
			} else if (appInfo.isRecommended()) {

				Drawable iconDrawable = activity.getResources().getDrawable(
						R.drawable.ic_recommend);
				if (iconDrawable != null) {
					setTitleWithIcon(appInfo.getName(), iconDrawable);
				} else {
					setTitle(appInfo.getName());
				}

			} else {
				setTitle(appInfo.getName());
			}

			// The refresh is queued only when AppManager.getAppId resolves to the same id as
			// appInfo.getId().
			onAppIdChanged(AppManager.getAppId(getActivity(), appInfo.getVersionCode(),
					appInfo.getId(),
					appInfo.getPackageName(),appInfo.getVersionName()));

			// The raw count is followed by the localized suffix string, so a count of 1200 shows
			// "1200" and then the downloadnums text.
			setExtraText(appInfo.getDownloadCount() + getActivity().getResString(R.string.downloadnums));

			loadIcon(getIconUrl());

			// Passing a null drawable makes setBrief set the brief's compound padding to zero.
			setBrief(appInfo.getBrief(), null);
		}

		// 需要添加一条线
		RelativeLayout rootView = ((RelativeLayout) getRootView());
		View divider = new View(getActivity());
		divider.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.divider));
		int height = getActivity().getDimensionPixelSize(R.dimen.search_hot_and_histroy_hline);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.addRule(RelativeLayout.BELOW, getTopView().getId());
		rootView.addView(divider, params);

		getCardView().setBackgroundDrawable(
				getActivity().getDrawableRes(R.drawable.bg_banner_color));

		getCardView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// AppCache records the app first. Then type-2 apps open directly, and all others
				// start AppDetailsActivity with the app as a Parcelable extra and data type 1.
				Analytics.onEvent(6291465L);
				AppCache.getInstance().record((AppRef) getData());
				if (getData().getType() == 2) {
					FeatureListAdapter2.openApp(getActivity(), getData());

				} else {
					final Intent intent = new Intent(getActivity(),
                            AppDetailsActivity.class);
					intent.putExtra(
							"EXTRA_DATA_TYPE",
							1);
					intent.putExtra("EXTRA_DATA", (Parcelable) getData());

					getActivity().startActivity(intent);
				}
			}
		});


	}

	/**
	 * Puts the title in a RelativeLayout of its own, which setTitle and setTitleWithIcon lay it
	 * out in.
	 */
	@Override
	public View createTitleView() {
		// The wrapper is inserted at the title's old index, so the order of the row's children
		// stays the same.
		View lines = super.createTitleView();
		if (titleView != null && titleView.getParent() instanceof ViewGroup) {
			ViewGroup row = (ViewGroup) titleView.getParent();
			int index = row.indexOfChild(titleView);
			row.removeView(titleView);
			RelativeLayout box = new RelativeLayout(getActivity());
			box.addView(titleView);
			row.addView(box, index);
		}
		return lines;
	}

	/**
	 * With no highlight style or empty text, the brief shows getSummary() instead of text.
	 * Otherwise the whole text, from 0 to its length, takes the brief colour. The 4dp padding is
	 * applied only when a left drawable is given.
	 */
	@Override
	public void setBrief(CharSequence text, Drawable leftDrawable) {

		if(briefView != null) {
			beginUpdate();
			if (highlightStyle == null || StringUtils.isEmpty(text)) {
				briefView.setText(getData().getSummary());
			} else {
				CharSequence spannableString = StringUtils.colorize((String) text,
						Color.parseColor(highlightStyle.getBriefColor()), 0, text.length());
				briefView.setText(spannableString);
			}
			if (leftDrawable == null) {
				briefView.setCompoundDrawablePadding(0);
			} else {
				briefView.setCompoundDrawablePadding(getActivity().dip2px(4));
			}
			briefView.setCompoundDrawables(leftDrawable, null, null, null);
			endUpdate();
		}
	}

	/**
	 * Does nothing without a title view. Each keyword match from StringUtils.indexesOf gets a span
	 * of the keyword's length: if it returns 0 and 5 for "Map", spans cover [0,3) and [5,8).
	 */
	@Override
	public void setTitle(CharSequence name) {
		if (titleView == null) {
			return;
		}
		beginUpdate();
		titleView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		if (highlightStyle == null) {
			titleView.setText(name);
		} else {
			SpannableStringBuilder result = new SpannableStringBuilder(name);

			List<Integer> start = StringUtils.indexesOf((String) name,
					highlightStyle.getKeyword());
			int count = start.size();
			// This early exit calls endUpdate itself, so every beginUpdate is still matched.
			if (count <= 0) {
				titleView.setText(name);
				endUpdate();
				return;
			}

			for (int i = 0; i < count; i++) {
				// A fresh span is made for each match, because setting one span object again on a
				// SpannableStringBuilder moves it instead of adding a second range.
				ForegroundColorSpan span = new ForegroundColorSpan(
						Color.parseColor(highlightStyle.getKeywordColor()));
				result.setSpan(span, start.get(i),
						start.get(i) + highlightStyle.getKeyword().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			titleView.setText(result);
		}
		endUpdate();
	}


	/**
	 * Highlights the same way as setTitle, but the title wraps its content and shows the drawable
	 * on its right with 4dp padding.
	 */
	public void setTitleWithIcon(CharSequence name, Drawable drawable) {
		if (titleView == null) {
			return;
		}
		beginUpdate();

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(param);

		// setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
		// size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		titleView.setCompoundDrawables(null,null, drawable, null);
		titleView.setCompoundDrawablePadding(activity.dip2px(4));

		if (highlightStyle == null) {
			titleView.setText(name);
		} else {
			SpannableStringBuilder result = new SpannableStringBuilder(name);
			List<Integer> start = StringUtils.indexesOf((String) name,
					highlightStyle.getKeyword());
			int count = start.size();
			if (count <= 0) {
				titleView.setText(name);
				endUpdate();
				return;
			}

			for (int i = 0; i < count; i++) {
				ForegroundColorSpan span = new ForegroundColorSpan(
						Color.parseColor(highlightStyle.getKeywordColor()));
				result.setSpan(span, start.get(i),
						start.get(i) + highlightStyle.getKeyword().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			titleView.setText(result);
		}
		endUpdate();
	}

	/**
	 * Only the action button is handled; clicks from other views are ignored here.
	 */
	@Override
	public void onClick(View v) {
		if (v == getActionButton()) {
			 onActionButtonClick();
		}
	}

	/**
	 * Does nothing without data. getActionState picks the step: codes 1 and 7 both pause, 6 and 8
	 * both resume, and codes not listed, such as 3, do nothing. Codes 0, 5 and 8 stamp the list
	 * position on appInfo before acting.
	 */
	public void onActionButtonClick() {

		AppInfo appInfo = getData();

		if (appInfo == null) {
			return;
		}

		// Read once and reused by the pause, resume, install and validate calls.
		long id = appInfo.getId();

		switch (getActionState()) {
		case 0:
			appInfo.setPosition(getPosition());

			// Type-2 apps are opened directly instead of downloaded, and no statistics event is
			// logged for them.
			if (appInfo.getType() == 2) {
				FeatureListAdapter2.openApp(getActivity(), appInfo);
			} else {
				Analytics.onEvent(6291466L);
				DownloadManager.getInstance(getActivity()).startDownload(getActivity(), appInfo,
						null, null, false, false, statPrefix + ",6291466");
			}
			break;
		case 1:
			DownloadManager.getInstance(getActivity()).pause(id);
			break;
		case 2:
			DownloadManager.getInstance(getActivity()).install(id);
			break;
		case 4:
			getActivity().launchApp(appInfo.getPackageName(), appInfo.getId());

			// For mode 3, the status check runs on a background thread after launch. When it is
			// nonzero, tasks are reloaded first and then this app's task is removed.
			if(appInfo.getMode() == 3) {
				// Final copy so the background Runnable can use it.
				final AppInfo info = appInfo;
				TaskExecutor.execute(new Runnable() {
					@Override
					public void run() {
						if(AccountStore.getInstance(getActivity()).getStatus(info.getId()) != 0) {
							DownloadManager.getInstance(getActivity()).reloadTasks();
							DownloadManager.getInstance(getActivity()).cancelDownload(info.getId());
						}
					}
				});
			}

			break;
		case 5:
			Analytics.onEvent(6291467L);
			appInfo.setPosition(getPosition());
			DownloadManager.getInstance(getActivity()).startDownload(getActivity(), appInfo,
					null, null, false, false, statPrefix + ",6291467");
			break;
		case 6:
			DownloadManager.getInstance(getActivity()).resume(id);
			break;
		case 7:
			DownloadManager.getInstance(getActivity()).pause(id);
			break;
		case 8:
			Analytics.onEvent(6291468L);
			appInfo.setPosition(getPosition());
			DownloadManager.getInstance(getActivity()).resume(id);
			break;
		case 9:
			DownloadManager.getInstance(getActivity()).validate(id);
			break;
		default:
			break;
		}
	}

    /**
     * Set by unregisterListeners, so the next registerListeners refreshes once to catch events
     * missed meanwhile. It starts false, so the first registration does not refresh.
     */
    private boolean needsRefresh = false;

    /**
     * Refreshes whenever data exists, for events that carry no single id to compare.
     */
    private void refreshBanner() {
        AppInfo info = this.getData();
        if (info != null) {
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    refreshState((Integer) null);
                }
            });
        }
    }

	/**
	 * Matches by package name instead of id; null names are ignored.
	 */
	private void onPackageChanged(String packageName) {
		if (packageName != null) {
			AppInfo info = this.getData();
			if (info != null && packageName.equals(info.getPackageName())) {
				getActivity().runOnUi(new Runnable() {
					@Override
					public void run() {
						refreshState((Integer) null);
					}
				});
			}
		}
	}

	/**
	 * Events for other apps end here after a single id comparison.
	 */
	private void onAppIdChanged(long id) {

		AppInfo info = this.getData();

		if (info != null && id == info.getId()) {
			getActivity().runOnUi(new Runnable() {

				@Override
				public void run() {
					refreshState((Integer) null);
				}

			});
		}
	}

    /**
     * The casts pick which listener type each addListener call registers, since this card
     * implements all five listener types.
     */
    public void registerListeners() {
        if(needsRefresh) {
            refreshBanner();
            needsRefresh = false;
        }

        DownloadManager.getInstance(getActivity()).addListener((DownloadManager.DownloadListener) this);
        DownloadManager.getInstance(getActivity()).addListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().addListener((AppStateListener) this);
        getAppManager().addListener((AppManagerListener) this);
        getAppManager().addListener((AppManager.PackageListener) this);
    }

    /**
     * Removes all registrations added in registerListeners. The two must stay paired, or the
     * card keeps receiving events.
     */
    public void unregisterListeners() {
        DownloadManager.getInstance(getActivity()).removeListener((DownloadManager.DownloadListener) this);
        DownloadManager.getInstance(getActivity()).removeListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().removeListener((AppStateListener) this);
        getAppManager().removeListener((AppManagerListener) this);
        getAppManager().removeListener((AppManager.PackageListener) this);
        needsRefresh = true;
    }

	@Override
	public void onAppStateChanged(long id) {
		this.onAppIdChanged(id);
	}

	@Override
	public void onAppInstalled(long id, boolean isDownloadSuc) {

		// Refreshes only when isDownloadSuc is false; a true flag leaves the card unchanged here.
		if (!isDownloadSuc) {
			onAppIdChanged(id);
		}
	}

	@Override
	public void onAppUpdated(long id) {
		this.onAppIdChanged(id);
	}

	/**
	 * Parameters are ignored; any check result refreshes the card.
	 */
	@Override
	public void onAppUpdateChecked(int status, int downNum, String errmsg, boolean needRetry) {

        refreshBanner();
	}

	@Override
	public void onUpdateCountChanged(int statusCode) {
        refreshBanner();
	}

	@Override
	public void onPackageInstalled(PackageInfo pkgInfo, boolean isSuc) {

		// pkgInfo is dereferenced, so a null package info throws before the name check.
		this.onPackageChanged(pkgInfo.packageName);

	}

	@Override
	public void onPackageRemoved(String pkgName, boolean isSuc) {
		this.onPackageChanged(pkgName);

	}

	@Override
	public void onDownloadInfoChanged(DownloadInfo downloadInfo) {
		this.onAppIdChanged(downloadInfo.getId());
	}

	@Override
	public void onDownloadStateChanged(long[] ids, int state, int previousState) {

		// With install-after-download on, changes from state 5 are dropped. Otherwise a single id
		// refreshes only if it is this app, while an empty or multi-id array always refreshes.
		if (!ConfigManager.getInstance(getActivity()).isInstallAfterDownload() || previousState != DownloadManager.STATE_DOWNLOADED) {
			if (ids.length == 1) {
				this.onAppIdChanged(ids[0]);
			} else {
				refreshBanner();
			}
		}
	}

	@Override
	public void onDownloadProgress(long appId, long downloadedSize, long totalSize) {
		this.onAppIdChanged(appId);
	}

	@Override
	public void onDownloadsRemoved(long[] appIds) {
		// Any removal refreshes, whatever ids it lists.
		refreshBanner();
	}
}
