/*
 * Builds a list card with a title row, a row of three equal square images and, when the item
 * carries an app, an app row with a name and an action cell. Each image slot is keyed by one of
 * the item's image URLs, and the image loader listener callbacks feed loaded pictures into the
 * matching frame. The action cell's label, enabled flag and click action all follow one numeric
 * action state. updateState derives that state from the download manager and the installed version
 * code, and onClick dispatches on it. View changes are wrapped in
 * beginLayoutSuppress/endLayoutSuppress so the root layout can drop repeated layout requests.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.ImageFrame;
import com.priravan.market.ui.widget.MarketProgressBar;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TopicThreeAppCard extends BaseInfoCard<TopicItem> implements
		BindableView, View.OnClickListener,
		ImageLoader.IconCacheListener {

	/**
	 * Current action code set by setStateWithProgress and read by onClick to pick what a tap does;
	 * -1 means unset, so the next setState always counts as a change.
	 */
	protected int actionState;
	private DownloadManager downloadManager;
	private LinearLayout rootLayout;
	private RelativeLayout optLayout;
	/**
	 * True only between beginLayoutSuppress and endLayoutSuppress; the root layout's requestLayout
	 * override reads it.
	 */
	private boolean suppressLayout = false;

	private AppManager appManager;
	private ImageLoader imageLoader;
	private TextView titleView;
	/**
	 * Last state that applyState handled; case 1 checks whether it was 8 before passing the
	 * initial flag to the progress bar. Unknown states leave it untouched.
	 */
	private int lastState = -1;

	private TextView appNameView;
	private MarketProgressBar progressBar;

	/**
	 * One flag per image slot. It is set when getCachedDrawable finds the slot's image in the
	 * cache, so that onIconLoaded shows the image without fading it in.
	 */
	private List<AtomicBoolean> loadingFlags;

	private TextView optButton;
	private List<ImageFrame> imageFrames;
	/**
	 * True only while resetAndRefresh runs, so a rebind does not show download progress as an
	 * initial value.
	 */
	private boolean refreshing;

	public TopicThreeAppCard(MarketBaseActivity context, TopicItem item,
			ScrollAwareListAdapter adapter) {
		super(context, item, adapter, false);
		downloadManager = DownloadManager.getInstance(context);
		appManager = AppManager.getInstance((Context) context);
		imageLoader = ImageLoader.getInstance(context);

		// Both lists must exist before initViews runs. createImageRow appends each frame to
		// imageFrames, and the image callbacks index loadingFlags by slot 0 to 2.
		imageFrames = new ArrayList<ImageFrame>(3);
		loadingFlags = new ArrayList<AtomicBoolean>(3);
		for (int i = 0; i < 3; i++) {
			loadingFlags.add(new AtomicBoolean(false));
		}

		initViews();
	}

	public TopicThreeAppCard(MarketBaseActivity context, TopicItem item) {
		this(context, item, null);
	}

	public void beginLayoutSuppress() {
		suppressLayout = true;
	}

	public void endLayoutSuppress() {
		suppressLayout = false;
	}

	private ForumScanItemView listener;

	public void setAppListener(ForumScanItemView listener) {
		this.listener = listener;
	}

	public void setBannerImage(Drawable icon, boolean fadeIn, int index) {
		// An out-of-range index is ignored. A null icon clears the slot, which is how
		// refreshAllImages blanks frames before reloading.
		if (imageFrames == null || index < 0 || index >= imageFrames.size())
			return;
		beginLayoutSuppress();
		ImageFrame view = imageFrames.get(index);
		view.setImage(icon, fadeIn);
		endLayoutSuppress();
	}

	public void setOptButtonText(String text) {
		if (optButton != null && (!StringUtils.isEmpty(text))) {
			beginLayoutSuppress();
			optButton.setText(text);
			optButton.setVisibility(View.VISIBLE);
			endLayoutSuppress();
		}

		// The progress bar is hidden even when the text is empty or the button is missing, so this
		// call always switches the action cell back to button mode.
		setProgressVisible(false);
	}

	public void setOptButtonEnabled(boolean enabled) {
		if (optButton != null) {
			optButton.setEnabled(enabled);
		}
	}

	public void initViews() {
		rootLayout = new LinearLayout(getActivity()) {

			private boolean layoutRequested = false;

			@Override
			public void requestLayout() {
				// After the first request has gone through, any request made while suppressLayout
				// is true is dropped; outside suppression every request reaches the superclass.
				if (!layoutRequested || !suppressLayout) {
					layoutRequested = true;
					super.requestLayout();
				}
			}

		};
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout titleLayout = new LinearLayout(getActivity());
		titleLayout.setPadding(0, 0, 0,
				getActivity().getDimensionPixelSize(R.dimen.banner_topic_three_img_app_top_padding));
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(titleLayout, params);

		titleView = new TextView(getActivity());
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getActivity().getDimensionPixelSize(R.dimen.list_item_title_text_size));
		titleView.setTextColor(getActivity().loadColor(R.color.general_rule_c_5));
		titleView.setLines(1);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleLayout.addView(titleView, params);

		View imageRow = createImageRow();
		if (imageRow != null) {
			LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rootLayout.addView(imageRow, parentParams);
		}

		// The app row is built only if the item has an AppInfo at construction time. Otherwise
		// appNameView, optButton and progressBar stay null, and the null checks in the setters
		// turn them into no-ops.
		if (getItem() != null && getItem().getAppInfo() != null) {
			View optLayout = createAppRow();
			if (optLayout != null) {
				LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				rootLayout.addView(optLayout, parentParams);
			}
		}
	}

	private View createImageRow() {
		LinearLayout imageRow = new LinearLayout(getActivity());
		imageRow.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < 3; i++) {
			FrameLayout container = new FrameLayout(getActivity());
			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
					getCellWidth(), getCellHeight());
			// Margins go only between cells, so three cells plus two intervals fill the width that
			// getCellWidth divides.
			if (i != 0) {
				containerParams.leftMargin = getImageInterval();
			}
			imageRow.addView(container, containerParams);

			// Each frame draws its icon as a square of getImageSize pixels rather than the icon's
			// own size.
			ImageFrame imageFrame = new ImageFrame(getActivity()) {
				@Override
				public int[] getSpecifyIconSize() {
					return new int[] { TopicThreeAppCard.this.getImageSize(),
							TopicThreeAppCard.this.getImageSize() };
				}

				@Override
				public boolean useSpecifyIconSize() {
					return true;
				}
			};
			container.addView(imageFrame,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));

			// The cover view is added after the image, so the FrameLayout stacks it on top.
			container.addView(createCoverView(), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			imageFrames.add(imageFrame);
		}

		return imageRow;
	}

	public int getImageSize() {
		// Half the cell width, rounded to nearest. For example, a 343 px cell gives 171.5 + 0.5,
		// truncated to 172.
		float x = getCellWidth() / 2f;
		return (int) (x + 0.5f);
	}

	public int getImageInterval() {
		return getActivity().getDimensionPixelSize(R.dimen.banner_topic_three_img_interval);
	}

	private View createAppRow() {
		LinearLayout optLayout = new LinearLayout(getActivity());
		optLayout.setId(R.id.topic_app_three_layout);
		optLayout.setPadding(0,
				getActivity().getDimensionPixelSize(R.dimen.banner_topic_large_img_app_top_padding), 0,
				getActivity().getDimensionPixelSize(R.dimen.banner_topic_large_img_app_bottom_padding));
		optLayout.setOrientation(LinearLayout.HORIZONTAL);
		optLayout.setOnClickListener(this);

		appNameView = new TextView(getActivity());
		appNameView.setGravity(Gravity.CENTER_VERTICAL);
		appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getActivity().getDimensionPixelSize(R.dimen.list_item_title_text_size));
		appNameView.setTextColor(getActivity().loadColor(R.color.general_rule_c_5));
		appNameView.setLines(1);
		appNameView.setEllipsize(TextUtils.TruncateAt.END);
		// Zero width with weight 1 lets the name take whatever space the fixed-width action cell
		// leaves, ellipsized at the end.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				getOptHeight(), 1.0f);
		optLayout.addView(appNameView, params);

		View optButton = createOptButton();
		params = new LinearLayout.LayoutParams(getOptWidth(), getOptHeight());
		optLayout.addView(optButton, params);

		return optLayout;
	}

	public View createOptButton() {
		// The text button and the progress bar share the same right-aligned slot, so they overlap.
		// setOptButtonText and setProgressAndShow each hide the other, leaving one visible at a
		// time.
		optLayout = new RelativeLayout(getActivity());
		optLayout.setId(R.id.banner_topic_app_opt_btn);

		optButton = new TextView(getViewContext());
		optButton.setGravity(Gravity.CENTER);
		optButton.setBackgroundDrawable(getActivity().getDrawableRes(
				R.drawable.feautred_btn_new));

		optButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getActivity().getDimensionPixelSize(R.dimen.list_item_info_text_size));
		// The children mirror the wrapper's pressed state, because clicks land on the wrapper
		// whose id onClick checks.
		optButton.setDuplicateParentStateEnabled(true);
		optButton.setTextColor(getActivity().getColorList(
				R.color.featured_btn_txt_new));
		RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(
				getActivity().getDimensionPixelSize(R.dimen.list_op_txt_width), getOptHeight());
		buttonLp.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		optLayout.addView(optButton, buttonLp);

		progressBar = new MarketProgressBar(getActivity());

		progressBar.setBackgroundDrawable(getActivity().getDrawableRes(
				R.drawable.feautred_btn_new));

		resetProgress();
		progressBar.setProgressTextSize(getActivity().getDimensionPixelSize(
				R.dimen.half_row_list_progress_text_size));
		progressBar.setProgressTextColor(getActivity().loadColor(
				R.color.featured_btn_txt_new));
		progressBar.setDuplicateParentStateEnabled(true);
		// The bar starts hidden so the text button shows first.
		setProgressVisible(false);

		RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(
				getActivity().getDimensionPixelSize(R.dimen.list_op_txt_width), getOptHeight());
		progressLp.addRule(RelativeLayout.CENTER_VERTICAL);
		progressLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		optLayout.addView(progressBar, progressLp);

		optLayout.setOnClickListener(this);
		return optLayout;
	}

	public int getOptWidth() {
		return getActivity().getDimensionPixelSize(R.dimen.list_item_op_width);
	}

	public int getOptHeight() {
		return getActivity().getDimensionPixelSize(R.dimen.list_progress_height);
	}

	/** 获取单个网格的宽度 */
	public int getCellWidth() {
		// Screen width minus two gaps and the banner padding on both sides, split in three and
		// rounded. For example, with a 1080 px screen, 12 px gaps and 24 px padding: 1080 - 24 -
		// 48 = 1008, and 1008 / 3 = 336.
		float x = (getActivity().getScreenWidth() - getImageInterval() * 2 - getActivity().getDimensionPixelSize(
				R.dimen.forum_scanner_inner_banner_padding) * 2) / 3F;
		return (int) (x + 0.5f);
	}

	/** 获取单个网格的高度 */
	public int getCellHeight() {
		// Cells are square.
		return getCellWidth();
	}

	@Override
	public View getRootView() {
		return rootLayout;
	}

	public String getPackageAt(int index) {
		// A slot's key is the item's image URL at that index. The result is null for a missing
		// item, a missing list or an out-of-range index, and a null result never equals a key in
		// indexOfImage.
		if (getItem() != null) {
			List<String> packages = getItem().getImageUrls();
			if (packages != null && index >= 0 && index < packages.size()) {
				return packages.get(index);
			}
		}
		return null;
	}

	private SpannableString buildTitle(CharSequence title, Drawable drawable) {
		SpannableString ss1 = new SpannableString(title);
		int IconWidth = activity.getDimensionPixelSize(R.dimen.forum_icon_height);
		// The drawable is sized to a square icon. The span covers only the first four characters,
		// the "mark" prefix that bindItem adds.
		drawable.setBounds(0, 0, IconWidth, IconWidth);
		ss1.setSpan(new ColorSpan(drawable), 0, 4,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return ss1;
	}

	public void bindItem() {
		if (getItem() != null) {
			TopicItem item = getItem();

			CharSequence title = item.getTitle();
			if (!StringUtils.isEmpty(item.getMarkLabel())) {
				// Color.parseColor throws IllegalArgumentException if the mark color string cannot
				// be parsed.
				Drawable mTop = ColorSpanFactory.getInstance().createMarkDrawable(item.getMarkLabel(),
						Color.parseColor(item.getMarkColor()));
				title = buildTitle("mark " + title, mTop);
			}
			titleView.setText(title);
			int colorId = R.color.item_title;
			// In the adapter's selection mode, items that InstalledChecker already lists get the
			// content color instead of the title color.
			if (isFeatureVisible()
					&& InstalledChecker.getInstance(activity).contains(item.getId())) {
				colorId = R.color.item_content;
			}
			titleView.setTextColor(activity.loadColor(colorId));

			if (getItem().getAppInfo() != null) {
				appNameView.setText(getItem().getAppInfo().getAppName());
				// The progress bar is zeroed before the state refresh, so a recycled card does not
				// carry the previous app's progress into the new state.
				resetProgress();
				resetAndRefresh();
			}
		}
	}

	public boolean isFeatureVisible() {
		// Only a FeatureListAdapter can report selection mode; any other or missing adapter gives
		// false.
		if (getAdapter() != null && getAdapter() instanceof FeatureListAdapter) {
			return ((FeatureListAdapter) getAdapter()).isSelectionMode();
		} else
			return false;
	}

	protected void resetAndRefresh() {
		// Setting actionState to -1 makes every state look changed, so applyState rewrites the
		// label and enabled flag for the new item.
		actionState = -1;
		refreshing = true;
		refreshState();
		refreshing = false;
	}

	@Override
	public void refreshAllImages() {
		// For each slot, drops any pending callback, blanks the frame and clears the cached flag,
		// then requests the image for the current item's URL.
		for (int i = 0; i < 3; i++) {
			imageLoader.unregister(getPackageAt(i), this);
			setBannerImage(null, false, i);
			loadingFlags.get(i).set(false);
			imageLoader.load(getPackageAt(i), this);
		}
	}

	@Override
	public void unbindImages() {
		for (int i = 0; i < 3; i++) {
			imageLoader.unregister(getPackageAt(i), this);
		}
	}

	public boolean isImageEnabled() {
		return true;
	}

	@Override
	public Drawable getCachedDrawable(Object key) {
		Drawable result = null;
		// On a cache hit for one of this card's slots, that slot is marked so the following
		// onIconLoaded sets the image without fade-in.
		if (isImageEnabled()) {
			result = ImageCache.get(key);
			if (result != null) {
				int index = indexOfImage(key);
				if (index != -1) {
					loadingFlags.get(index).set(true);
				}
			}
		}

		return result;
	}

	@Override
	public boolean shouldLoad(Object key) {
		// Only keys that match one of the three slot URLs are loaded.
		if (key == null)
			return false;
		int position = indexOfImage(key);
		if (position == -1)
			return false;

		return isImageEnabled();
	}

	public int indexOfImage(Object key) {
		if (key == null || !(key instanceof String)) {
			return -1;
		}

		// A linear search that returns the first match, so if two slots share a URL, only the
		// first slot receives that image.
		for (int i = 0; i < 3; i++) {
			String pkg = getPackageAt(i);
			if (key.equals(pkg)) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public void onIconLoaded(Object key, Drawable image) {
		if (key == null || image == null) {
			return;
		}
		int index = indexOfImage(key);
		if (index == -1)
			return;

		// The drawable is stored and retained in ImageCache before display, so a later
		// getCachedDrawable for the same key can return it.
		ImageCache.put(key, image);
		ImageCache.retain(image);

		// A slot marked as a cache hit shows the image at once and clears its flag; a freshly
		// loaded image fades in.
		if (loadingFlags.get(index).get()) {
			setBannerImage(image, false, index);
			loadingFlags.get(index).set(false);
		} else {
			setBannerImage(image, true, index);
		}
	}

	@Override
	public Drawable loadDrawable(Object key) {
		// The key's hash code, as text, is the cache name, and the key itself is passed to
		// fetchIcon as the source. In both branches the result is scaled to the cell size.
		String pkg = String.valueOf(key.hashCode());
		Drawable drawable = ImageLoader.getCachedDrawable(getActivity(), pkg, false,
				ImageLoader.ImageSource.ICON_BANNER_SINGLE_IMAGELOAD);
		if (drawable == null) {
			drawable = ImageScaler.scale(ImageLoader.fetchIcon(getActivity(), pkg, (String) key, false,
					ImageLoader.ImageSource.ICON_BANNER_SINGLE_IMAGELOAD), getCellWidth(), getCellHeight());
		} else {
			drawable = ImageScaler.scale(drawable, getCellWidth(), getCellHeight());
		}
		return drawable;
	}

	public int getActionState() {
		return actionState;
	}

	@Override
	public void onClick(View v) {
		// A tap on the app row opens the app's details and reports the click to the listener, if
		// one is set. A tap on the action cell runs the action for the current state.
		if (v.getId() == R.id.topic_app_three_layout) {
			if (getItem() != null && getItem().getAppInfo() != null) {

				if (listener != null) {
					listener.trackOpenUrl(listener.getTitleValue());
				}

				openApp(getItem().getAppInfo());
			}
		} else if (v.getId() == R.id.banner_topic_app_opt_btn) {
			if (getItem() == null || getItem().getAppInfo() == null)
				return;

			AppInfo currInfo = getItem().getAppInfo();

			if (currInfo != null) {

				// The clicked app is recorded on the item before any action runs.
				getItem().setClickedApp((AppRef) currInfo);
				long appId = currInfo.getAppId();

				// 0 downloads, or opens web details for app type 2; 5 starts an update download; 1
				// and 7 pause; 6 and 8 resume; 2 installs; 4 launches; 9 validates. States 3 and
				// 10 fall to default and do nothing.
				switch (getActionState()) {
				case 0:
					currInfo.setStatSource(getStatSource());
					if (currInfo.getAppType() == 2) {
						FeatureListAdapter2.openWebDetails(getActivity(), currInfo);
					} else {
						Analytics.onEvent(25165904L);
						downloadManager.startDownload(getActivity(), currInfo);
					}
					break;
				case 1:
					downloadManager.pause(appId);
					break;
				case 2:
					downloadManager.install(appId);
					break;
				case 4:
					getActivity().launchApp(currInfo.getPackageName(), currInfo.getAppId());
					break;
				case 5:
					Analytics.onEvent(25165905L);
					currInfo.setStatSource(getStatSource());
					downloadManager.startDownload(getActivity(), currInfo);
					break;
				case 6:
					downloadManager.resume(appId);
					break;
				case 7:
					downloadManager.pause(appId);
					break;
				case 8:
					Analytics.onEvent(25165906L);
					currInfo.setStatSource(getStatSource());
					downloadManager.resume(appId);
					break;
				case 9:
					downloadManager.validate(appId);
					break;
				default:
					break;
				}
			}
		}
	}

	public void openApp(AppInfo appInfo) {
		if (appInfo != null) {
			// The item is recorded in AppCache before navigation. App type 2 opens web details;
			// any other type opens AppDetailsActivity with the AppInfo as its extra.
			AppCache.getInstance().record(getItem());

			Analytics.onEvent(25165903L);

			if (appInfo.getAppType() == 2) {
				FeatureListAdapter2.openWebDetails(getActivity(), appInfo);
			} else {
				Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
				intent.putExtra("EXTRA_DATA_TYPE", 1);
				intent.putExtra("EXTRA_DATA", appInfo);
				getActivity().startActivity(intent);
			}

		}
	}

	public void resetProgress() {
		if (progressBar != null) {
			progressBar.setInitialProgress(0);
			progressBar.updateProgress(0, false);
		}
	}

	public void updateButtonStyle(int state) {
		// Styling is skipped once the activity is finishing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		applyButtonStyle(state, optButton, progressBar);
	}

	protected void setProgressVisible(boolean visible) {
		if (progressBar != null) {
			beginLayoutSuppress();
			progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			endLayoutSuppress();
		}
	}

	@Override
	public void refreshState() {
		// A null state makes updateState read the current state from the download manager.
		updateState(null);
	}

	/**
	 * 更新应用状态
	 * */
	public void updateState(Integer downloadState) {

		AppInfo appInfo = getItem() == null ? null : (getItem().getAppInfo() == null ? null : getItem()
				.getAppInfo());
		if (appInfo != null) {
			long appId = appInfo.getAppId();
			String pkgName = appInfo.getPackageName();
			int newVersion = appInfo.getVersionCode();

			// With no state passed in, the download manager is asked. A null from it means the app
			// has no download record.
			if (downloadState == null) {
				if (downloadManager == null) {
					downloadState = null;
				} else {
					downloadState = downloadManager.getDownloadState(appId);
				}
			}
			Integer enable = null;
			if (appManager == null) {
				enable = null;
			} else {
				enable = appManager.getVersionCode(pkgName);
			}
			// The app counts as installed exactly when AppManager reports a version code for its
			// package.
			boolean isInstalled = enable != null;

			if (downloadState == null) {
				// No download record: installed but older than offered gives 5 (update), installed
				// and current gives 4 (open), not installed gives 0. Force-download apps show 0
				// instead of 5 or 4. For example, installed 10, offered 12, not forced gives 5.
				if (isInstalled) {
					if (enable < newVersion) {
						if (appInfo.isForceDownload()) {
							setState(0, true);
						} else {
							setState(5, true);
						}
					} else {
						if (appInfo.isForceDownload()) {
							setState(0, true);
						} else {
							setState(4, true);
						}

					}
				} else {
					setState(0, true);
				}
			} else if (downloadState == DownloadManager.STATE_DOWNLOADING) {
				setStateWithProgress(1, downloadManager.getProgress(appId), true);
			} else if (downloadState == DownloadManager.STATE_PAUSED) {
				setStateWithProgress(6, downloadManager.getProgress(appId), true);
			} else if (downloadState == DownloadManager.STATE_WAITING) {
				setState(7, true);
			} else if (downloadState == DownloadManager.STATE_DOWNLOADED) {
				// A finished download shows 3 while its install is running and 2 (install)
				// otherwise.
				if (downloadManager
						.isInstalling(appId)) {
					setState(3, true);
				} else {
					setState(2, true);
				}
			} else if (downloadState == DownloadManager.STATE_FAILED
					|| downloadState == DownloadManager.STATE_FILE_ERROR) {
				// Failed downloads show 8 (retry), except when the installed version is current
				// and the app is not force-download, which shows 4 (open).
				if (isInstalled) {
					if (enable < newVersion) {
						setState(8, true);
					} else {
						setState(appInfo.isForceDownload() ? 8 : 4, true);
					}
				} else {
					setState(8, true);
				}
			} else if (downloadState == DownloadManager.STATE_INSTALLED) {
				// The manager reports installed but AppManager has no version code, so the card
				// offers install again.
				if (isInstalled) {
					setState(4, true);
				} else {
					setState(2, true);
				}
			} else if (downloadState == DownloadManager.STATE_NEED_CHECK) {
				setState(9, true);
			} else if (downloadState == DownloadManager.STATE_CHECKING) {
				setState(10, true);
			}
		}
	}

	protected void applyState(int state, boolean stateChanged,
			float progress) {

		AppInfo appInfo = getItem() == null ? null : (getItem().getAppInfo() == null ? null : getItem()
				.getAppInfo());

		if (appInfo != null) {
			// Most cases reset label and enabled flag only when the state changed. Cases 0, 1 and
			// 6 write their text on every call because the label or progress can change within the
			// same state.
			switch (state) {
			case 0:

				if (appInfo.getAppType() == 2) {
					setOptButtonText(appInfo.getButtonText());
				} else {
					setOptButtonText(getContext().getString(R.string.download));
				}

				setOptButtonEnabled(true);
				if (progressBar != null) {
					progressBar.setProgress(0);
				}
				updateButtonStyle(0);
				break;

			case 5:

				if (stateChanged) {
					resetProgress();
					setOptButtonText(getContext().getString(R.string.update));
					setOptButtonEnabled(true);
				}
				updateButtonStyle(0);
				break;

			case 2:

				if (stateChanged) {
					setOptButtonText(getContext().getString(R.string.install));
					setOptButtonEnabled(true);
				}
				updateButtonStyle(1);
				break;

			case 3:

				if (stateChanged) {
					setOptButtonText(getContext()
							.getString(R.string.installing));
					setOptButtonEnabled(false);
				}
				updateButtonStyle(1);
				break;

			case 4:

				if (stateChanged) {
					setOptButtonText(getContext().getString(R.string.open));
					setOptButtonEnabled(true);
				}
				updateButtonStyle(2);
				break;

			case 1:

				setOptButtonText(DownloadManager.getInstance(
						getActivity()).getProgressText(appInfo.getAppId()));
				// The fraction is scaled to percent, so 0.42 gives 42. It is not shown as an
				// initial value during a rebind or right after a retry state.
				setProgressAndShow((int) (progress * 100),
						!refreshing && lastState != 8);
				setOptButtonEnabled(true);
				updateButtonStyle(0);
				break;

			case 6:

				setOptButtonText(DownloadManager.getInstance(
						getActivity()).getProgressText(appInfo.getAppId()));
				setProgressAndShow((int) (progress * 100), false);
				if (progressBar != null) {
					// Setting the resume text makes the button visible and hides the bar again, so
					// a paused download shows a resume button.
					setOptButtonText(getContext().getString(R.string.resume));
				}
				setOptButtonEnabled(true);
				updateButtonStyle(1);
				break;

			case 8:

				if (stateChanged) {
					resetProgress();
					setOptButtonText(getContext().getString(R.string.retry));
					setOptButtonEnabled(true);
				}
				updateButtonStyle(0);
				break;

			case 10:

				if (stateChanged) {
					setOptButtonText(getContext().getString(R.string.checking));
					setOptButtonEnabled(false);
				}
				updateButtonStyle(0);
				break;

			case 9:

				if (stateChanged) {
					setOptButtonText(getContext().getString(
							R.string.wait_to_check));
					setOptButtonEnabled(true);
				}
				updateButtonStyle(1);
				break;

			case 7:

				if (stateChanged) {
					setOptButtonText(getContext().getString(R.string.feature_waiting));
					setOptButtonEnabled(true);
				}
				setOptButtonEnabled(true);
				updateButtonStyle(0);
				break;

			default:
				// An unknown state clears actionState, so taps do nothing, and returns before
				// lastState is updated.
				this.actionState = -1;
				Logger.error("Undefined state " + state);
				return;
			}
			lastState = state;
		}
	}

	protected void setState(int actionState, boolean enabled) {
		// The progress value -1 is ignored by every state except 1 and 6, which updateState always
		// reaches through setStateWithProgress with the real progress.
		setStateWithProgress(actionState, -1, enabled);
	}

	protected void setStateWithProgress(int actionState, float progress, boolean enabled) {
		// The comparison must run before the field is overwritten, or every call would look
		// unchanged.
		boolean stateChanged = this.actionState != actionState;
		this.actionState = actionState;
		setOptEnabled(enabled);
		applyState(actionState, stateChanged, progress);
	}

	public void setOptEnabled(boolean enabled) {
		if (optLayout != null) {
			optLayout.setEnabled(enabled);
		}
	}

	public void setProgressValue(float progress) {
		if (progressBar != null) {
			// A negative value turns off the bar's initial progress instead of setting it.
			if (progress >= 0) {
				beginLayoutSuppress();
				progressBar.setInitialProgress(progress);
				progressBar.setVisibility(View.VISIBLE);
				endLayoutSuppress();
			} else {
				progressBar.setInitialProgressEnabled(false);
			}
		}
	}

	public void setProgressAndShow(int progress, boolean initial) {
		if (progressBar != null) {
			beginLayoutSuppress();
			// A progress of 0 leaves the bar unchanged, but the text button is still hidden.
			if (progress > 0) {
				progressBar.updateProgress(progress, initial);
				progressBar.setVisibility(View.VISIBLE);
			}
			endLayoutSuppress();
		}
		setOptVisible(false);
	}

	private void setOptVisible(boolean visible) {
		if (optButton != null) {
			beginLayoutSuppress();
			optButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			endLayoutSuppress();
		}
	}
}
