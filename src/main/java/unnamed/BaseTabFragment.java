package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A page of tabs that a screen shows as its content ({@link #getView()}): a back row (when asked
 * for), a tab strip (hidden with one page: {@link #hideTab}) and the selected page below. Each page
 * loads its data ({@link #loadPageData}, in the background when {@link #isAsyncLoad()}) the first
 * time it shows, then builds its view ({@link #createPageView}); a failed load offers a retry.
 * Subclasses lay views of their own over the pages with {@link #addView} (a bar at the bottom).
 * <p>
 * The views are built at the first getView, not in the constructor: {@link #onPrepare()}, then
 * {@link #onCreateViews()}, then the first page shows and {@link #onShow()} runs.
 */
public abstract class BaseTabFragment {

	protected final MarketBaseActivity hostActivity;
	/** The tab strip is hidden: there is one page. */
	protected boolean hideTab;
	private final boolean showBackView;
	private final boolean showBottomView;
	private RelativeLayout rootView;
	private LinearLayout tabBar;
	private FrameLayout pageContainer;
	private View[] pages;
	private boolean[] loading;
	private View[] loadingViews;
	private int selection = -1;

	public BaseTabFragment(MarketBaseActivity activity, boolean showBackView, boolean showBottomView) {
		this.hostActivity = activity;
		this.showBackView = showBackView;
		this.showBottomView = showBottomView;
	}

	public MarketBaseActivity getActivity() {
		return hostActivity;
	}

	public abstract int getPageCount();

	public abstract CharSequence getPageTitle(int position);

	/** Loads the data of a page; view is the page's loading view. True when it worked. */
	public abstract boolean loadPageData(int position, View view);

	/** The view of a page whose data loaded. */
	public abstract View createPageView(int position);

	/** Whether loadPageData runs in the background. */
	protected boolean isAsyncLoad() {
		return false;
	}

	/** A page's view was built. */
	public void onPageLoaded(int position) {
	}

	/** A page was selected, by a tap on its tab or at the start. */
	public void onPageSelected(int position) {
	}

	/** Another page shows (isZoomIn: only its size changed). */
	public void onPageChanged(int position, boolean isZoomIn) {
	}

	/** The statistics node of the page group, of a page and of a page's parent; none by default. */
	public long getRootUiNode() {
		return 0;
	}

	public long getPageUiNode(int position) {
		return 0;
	}

	public long getPageParentUiNode(int position) {
		return 0;
	}

	/** Runs before the views are built. */
	protected void onPrepare() {
	}

	/** Runs once the back row, tab strip and page area exist; subclasses add their views. */
	protected void onCreateViews() {
	}

	/** The pages showed (the first time, and whenever the screen shows them again). */
	public void onShow() {
	}

	/** The screen closes. */
	protected void onRelease() {
	}

	public void release() {
		onRelease();
	}

	/** The statistics path of the screen. */
	public String getPath() {
		return Analytics.getPath();
	}

	/** The whole page, built at the first call. */
	public View getView() {
		if (rootView == null) {
			build();
		}
		return rootView;
	}

	public void addView(View view, ViewGroup.LayoutParams params) {
		rootView.addView(view, params);
	}

	public void removeView(View view) {
		if (view != null && rootView != null) {
			rootView.removeView(view);
		}
	}

	public boolean post(Runnable r) {
		return rootView.post(r);
	}

	public Resources getResources() {
		return hostActivity.getResources();
	}

	public int getSelection() {
		return selection;
	}

	private void build() {
		onPrepare();
		int count = getPageCount();
		hideTab = count <= 1;
		pages = new View[count];
		loading = new boolean[count];
		loadingViews = new View[count];
		rootView = new RelativeLayout(hostActivity);
		LinearLayout header = new LinearLayout(hostActivity);
		header.setId(View.generateViewId());
		header.setOrientation(LinearLayout.VERTICAL);
		if (showBackView) {
			TextView back = new TextView(hostActivity);
			back.setText("‹");
			back.setTextSize(24);
			back.setPadding(hostActivity.dip2px(12f), 0, hostActivity.dip2px(12f), 0);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hostActivity.finish();
				}
			});
			header.addView(back);
		}
		tabBar = new LinearLayout(hostActivity);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < count; i++) {
			final int index = i;
			TextView tab = new TextView(hostActivity);
			tab.setText(getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, hostActivity.getDimensionPixelSize(R.dimen.text_size_16_pt));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPage(index);
				}
			});
			tabBar.addView(tab, new LinearLayout.LayoutParams(0, hostActivity.getDimensionPixelSize(R.dimen.tab_bar_height), 1));
		}
		tabBar.setVisibility(hideTab ? View.GONE : View.VISIBLE);
		header.addView(tabBar);
		rootView.addView(header, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		pageContainer = new FrameLayout(hostActivity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, header.getId());
		rootView.addView(pageContainer, lp);
		onCreateViews();
		if (count > 0) {
			selectPage(0);
		}
		onShow();
	}

	/** Shows a page, loading it the first time. */
	public void selectPage(int index) {
		if (index < 0 || index >= pages.length || index == selection) {
			return;
		}
		boolean first = selection < 0;
		selection = index;
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			((TextView) tabBar.getChildAt(i)).setTextColor(hostActivity.loadColor(
					i == index ? R.color.detail_theme_color : R.color.item_content));
		}
		onPageSelected(index);
		if (pages[index] != null) {
			showPage(pages[index]);
		} else {
			loadPage(index);
		}
		if (!first) {
			onPageChanged(index, false);
		}
	}

	private void showPage(View view) {
		if (view.getParent() == null) {
			pageContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		for (int i = 0; i < pageContainer.getChildCount(); i++) {
			View child = pageContainer.getChildAt(i);
			child.setVisibility(child == view ? View.VISIBLE : View.GONE);
		}
	}

	private void loadPage(final int index) {
		if (loading[index]) {
			showPage(loadingViews[index]);
			return;
		}
		loading[index] = true;
		final LinearLayout loadingView = new LinearLayout(hostActivity);
		loadingViews[index] = loadingView;
		loadingView.setGravity(Gravity.CENTER);
		loadingView.addView(new ProgressBar(hostActivity));
		showPage(loadingView);
		if (!isAsyncLoad()) {
			onPageData(index, loadingView, loadPageData(index, loadingView));
			return;
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try {
					ok = loadPageData(index, loadingView);
				} catch (RuntimeException e) {
					Logger.error(e);
					ok = false;
				}
				final boolean loaded = ok;
				hostActivity.runOnUi(new Runnable() {
					@Override
					public void run() {
						onPageData(index, loadingView, loaded);
					}
				});
			}
		});
	}

	private void onPageData(final int index, View loadingView, boolean ok) {
		loading[index] = false;
		pageContainer.removeView(loadingView);
		if (ok) {
			pages[index] = createPageView(index);
			if (index == selection && pages[index] != null) {
				showPage(pages[index]);
			}
			onPageLoaded(index);
			return;
		}
		TextView retry = new TextView(hostActivity);
		retry.setId(R.id.retry_button);
		retry.setGravity(Gravity.CENTER);
		retry.setText(R.string.network_error);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageContainer.removeView(v);
				loadPage(index);
			}
		});
		if (index == selection) {
			showPage(retry);
		}
	}
}
