/*
 * Builds the single management page: entries for updates, local app management, packages,
 * cleaning, settings and quit, each starting an activity or quitting on click, plus badges for
 * update count, update icons, unread messages, the clean red dot and a settings permission dot.
 * The constructor registers the page with AppManager as both listener types, with the activity's
 * result listeners and with AccountManager. When the h5web plugin is not installed, it also
 * registers with PluginLoader and starts the plugin's download. release removes these
 * registrations. AppManager callbacks feed updateCountText, which posts to the page and refreshes
 * the icon row. A plugin load triggers updatePermissionDot, which queries the plugin reflectively
 * through invokePluginMethod and findMethod.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.app.MarketBehaviorReceiver;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.ui.ActionBarActivity;
import com.priravan.market.ui.AppInstalledActivity;
import com.priravan.market.ui.AppUpdateActivity;
import com.priravan.market.ui.CleanPhoneActivity;
import com.priravan.market.ui.IntelligentClearActivity;
import com.priravan.market.ui.LocalPackageActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.SettingsActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.doki.anzhi.R;

import java.lang.reflect.Method;
import java.util.List;

@TargetApi(8)
public class ManageGroup extends DynamicTabPage implements
		MarketBaseActivity.ActivityResultListener, View.OnClickListener, AppManager.AppManagerListener, AppManager.PackageListener,
		MessageManager.MessageListener, PluginLoader.PluginListener, AccountManager.AccountListener {

	private TextView updateCountText;
		
	/**
	 * Size of the update list at the last updateUpdateIcons call. The icon row is rebuilt only
	 * when the size changes: going from 3 to 5 updates rebuilds it, while 3 to 3 keeps the
	 * existing views.
	 */
	private int lastUpdateCount;
	private LinearLayout iconsLayout;

	private View rootView;

	private ImageView settingDot;
	private ImageView feedbackDot;
	private ImageView transferDot;
	
	private AppManager appManager; 
	/**
	 * True only when the constructor registered with PluginLoader. release uses it to decide
	 * whether to remove that listener.
	 */
	private boolean waitingForPlugin;

	private View installedRemoveView;
	private TextView localAppManageText;
	private ImageView localAppIcon;
	private ImageView cleanDot;
	
	/**
	 * Unregistered from the activity and cleared in onResultReturned when request code 9527
	 * returns RESULT_OK.
	 */
	private MarketBehaviorReceiver markReceiver;
	private TextView inviteScoreText; 

	public ManageGroup(final ActionBarActivity activity,
			boolean shouldBindPageHeader) {
		super(activity, shouldBindPageHeader);

		// The tab bar is hidden because getPageCount returns 1.
		setTabBarVisibility(View.GONE);

		appManager = AppManager.getInstance(getActivity());
		// Each cast selects the listener interface to register under. release removes them with
		// the same casts.
		appManager.addListener((AppManager.AppManagerListener) this);
		appManager.addListener((AppManager.PackageListener) this);
		
		getActivity().addActivityResultListener(this);
		
		AccountManager.getInstance(getActivity()).addListener(this);
		
		// The listener is added before the download starts, so onPluginLoaded can refresh the
		// permission dot once the plugin arrives.
		if(!PluginManager.getInstance(getActivity()).isInstalled("com.priravan.plugin.h5web")){
			waitingForPlugin = true;
			PluginLoader.getInstance(getActivity()).addListener(this);
			PluginLoader.getInstance(getActivity()).download("com.priravan.plugin.h5web");
		}

	}

	@Override
	public int getPageCount() {
		return 1;
	}

	@Override
	public void onClick(View view) {
        // Clicks that arrive after the activity is gone are ignored.
        if (getActivity() == null) {
            return;
        }
        
		// Each handled entry records a ClickTracker index and a StatsRecorder index. These differ
		// for settings (7 and 9) and quit (8 and 10). Views with listeners but no case here, such
		// as invite, skin and night mode, fall to default and do nothing.
		switch (view.getId()) {
		case R.id.rl_update:
			ClickTracker.track(marketActivity, 1);
			Analytics.onEvent(7340033L);
			// This intent variable is declared in the switch's shared scope and reused by the
			// later cases.
			Intent intent = new Intent();
			intent.setClass(getActivity(), AppUpdateActivity.class);
			getActivity().startActivity(intent);
			StatsRecorder.getInstance(getActivity()).recordClick("MANAGE_LIST_5410", 1);
			break;
			
		case R.id.rl_local_app_manage:
			ClickTracker.track(marketActivity, 2);
			Analytics.onEvent(7340036L);
			intent = new Intent();
			intent.setClass(getActivity(), AppInstalledActivity.class);
			getActivity().startActivity(intent);
			StatsRecorder.getInstance(getActivity()).recordClick("MANAGE_LIST_5410", 2);
			break;

		case R.id.rl_manage:
			ClickTracker.track(marketActivity, 3);
			intent = new Intent();
			intent.setClass(getActivity(), LocalPackageActivity.class);
			getActivity().startActivity(intent);
			StatsRecorder.getInstance(getActivity()).recordClick("MANAGE_LIST_5410", 3);
			break;
			
		case R.id.rl_clean:
			ClickTracker.track(marketActivity, 4);
			intent = new Intent();
			// With clean-phone enabled, the CleanPhoneActivity is opened. If red dot 1 is visible,
			// it is hidden both in AccountManager and on screen 500 ms later. Otherwise
			// IntelligentClearActivity is opened.
			if (AccountManager.getInstance(getActivity()).isCleanPhoneEnabled()) {
				intent.setClass(getActivity(), CleanPhoneActivity.class);
				if (AccountManager.getInstance(marketActivity).isRedDotVisible(1)){
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							AccountManager.getInstance(marketActivity).hideRedDot(1);
							if (cleanDot != null) {
								cleanDot.setVisibility(View.GONE);
							}
						}
					}, 500);
				}
				
			} else {
				intent.setClass(getActivity(), IntelligentClearActivity.class);
			}
			getActivity().startActivity(intent);
			StatsRecorder.getInstance(getActivity()).recordClick("MANAGE_LIST_5410", 4);
			break;

		case R.id.rl_settings:
			ClickTracker.track(marketActivity, 7);
			intent = new Intent();
			intent.setClass(getActivity(), SettingsActivity.class);
			getActivity().startActivity(intent);
			
			StatsRecorder.getInstance(getActivity()).recordClick("MANAGE_LIST_5410", 9);
			break;
			
		case R.id.rl_quit:
			ClickTracker.track(marketActivity, 8);
			quit(1);
			
			StatsRecorder.getInstance(getActivity()).recordClick("MANAGE_LIST_5410", 10);
			break;
		default:
			break;
		}
	}

    @Override
    public boolean loadPage(final int pageIndex, final View sender) {
        // The message sync runs on TaskExecutor, and the method returns true at once without
        // waiting for it. Together with hasPageData and canShowPage always returning true, the
        // page is shown immediately.
        TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				MessageSync.getInstance(getContext()).sync();
			}
		});
        return true;
    }

	@Override
	public boolean hasPageData(int pageIndex) {
		return true;
	}

	@Override
	public boolean canShowPage(int pageIndex) {
		return true;
	}

	@SuppressLint("NewApi") 
	 public boolean isExternalStorage() {
		boolean bl = false;
		// On API 11 and later the result is the emulated-storage flag. On API 7 or lower it is
		// true, and on API 8 to 10 it stays false.
		if (Build.VERSION.SDK_INT >= 11) {
			bl = Environment.isExternalStorageEmulated();
		} else if (Build.VERSION.SDK_INT <= 7) {
			bl = true;
		}
		return bl;
	}

	@Override
	public View createPageView(int pageIndex) {
		MarketBaseActivity activity = getActivity();
		// Returns null when the activity is gone, so no views are built and the badge updaters
		// later return early.
		if (activity == null) {
			return null;
		}
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The layout is inflated without a parent; it is wrapped in a BannerLayout further down.
		rootView = inflater.inflate(R.layout.manage_layout, null);

		updateCountText = (TextView) rootView
				.findViewById(R.id.tv_update_count);

        iconsLayout = (LinearLayout)rootView.findViewById(R.id.layout_icons);

		rootView.findViewById(R.id.rl_update).setOnClickListener(this);
		
		if(AccountManager.getInstance(marketActivity).isUpdateEntryVisible()){
			rootView.findViewById(R.id.rl_update).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.rl_update).setVisibility(View.GONE);
		}

		
		installedRemoveView = rootView.findViewById(R.id.tv_installed_and_app_remove);
		
		localAppManageText = (TextView) rootView.findViewById(R.id.tv_local_app_manage);
		localAppIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
		updateLocalAppItem();
		rootView.findViewById(R.id.rl_local_app_manage).setOnClickListener(this);
		
		
		rootView.findViewById(R.id.rl_manage).setOnClickListener(this);
		
		View container = rootView.findViewById(R.id.manage_container_for_clean);
		View cleanEntry = rootView.findViewById(R.id.rl_clean);
		AccountManager accountManager = AccountManager.getInstance(getActivity());
		// A state of 1 shows the clean entry. A state of 0 hides both the entry and its container.
		// Any other value hides the entry but keeps the container.
		int showIntelligentClean = accountManager.getCleanEntryState();
		cleanEntry.setVisibility(showIntelligentClean == 1 ? View.VISIBLE : View.GONE);
		cleanEntry.setOnClickListener(this);
		updateRightMargin();
		if(showIntelligentClean == 0) {
			container.setVisibility(View.GONE);
		}
		rootView.findViewById(R.id.rl_invite_install_anzhi).setOnClickListener(this);
		rootView.findViewById(R.id.rl_skin).setOnClickListener(this);
		// The skin row is always hidden, even though its click listener is set above.
		rootView.findViewById(R.id.ll_skin).setVisibility(View.GONE);
		rootView.findViewById(R.id.rl_night_model).setOnClickListener(this);
		rootView.findViewById(R.id.rl_settings).setOnClickListener(this);
		this.settingDot = (ImageView) rootView
				.findViewById(R.id.setting_new_msg);
		this.updatePermissionDot();
		rootView.findViewById(R.id.rl_quit).setOnClickListener(this);

		this.inviteScoreText = (TextView) rootView.findViewById(R.id.txt_invite_score);
		this.feedbackDot = (ImageView) rootView
				.findViewById(R.id.feedbakc_new_msg);
		this.cleanDot = (ImageView) rootView.findViewById(R.id.clean_new_msg);
		// The clean dot is shown only when clean-phone is enabled and red dot 1 is visible.
		// Otherwise it keeps the layout's default visibility.
		if (AccountManager.getInstance(getActivity()).isCleanPhoneEnabled()) {
			//清理入口小红点
			if(accountManager.isRedDotVisible(1)){
				cleanDot.setVisibility(View.VISIBLE);
			}
		}
		updateMessageDot();
		
		// updateCountText posts its work, so the badge text is applied after this method returns.
		updateCountText(appManager.getUpdatableCount());
		

		BannerLayout page = new BannerLayout(getActivity());
		page.setContentView(rootView);
		
        // The loading view floats over the content with the same 8192 flag used for padding and
        // returned by getPaddingFlags.
        loadingViews[0] = new GifImageView(getActivity());
        setupLoadingView(loadingViews[0]);
        page.addFloatingView(loadingViews[0], 8192);
        
        LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.manage_lay);
        if(layout != null) {
        	MarketBaseActivity.applyPadding(getActivity(), layout, 8192);
        }
		
		// lastUpdateCount starts at 0, so the first call with a non-empty update list builds the
		// icon row.
		updateUpdateIcons();
		
		return page;
	}
	/**
	 * Resolves the method on the h5web plugin's class, makes it accessible and invokes it on the
	 * plugin instance. A missing method or any thrown exception is reported and null is returned.
	 * A null result reaching a Boolean unboxing in updatePermissionDot throws there and is caught
	 * by that method.
	 */
	public <T> T invokePluginMethod(String methodName, Class<?>[] paramsType,
			Object[] params) {
		try {
			Method m = findMethod(PluginManager.getInstance(getActivity()).getPluginClass(
					"com.priravan.plugin.h5web"), methodName, paramsType);

			if (m != null) {

				m.setAccessible(true);
				Object obj = PluginManager.getInstance(getActivity()).getPluginInstance(
						"com.priravan.plugin.h5web");
				return (T) m.invoke(obj, params);
			} else {
				Exception e = new Exception("invoke plugin method: "
						+ methodName + " is not found!");
				ErrorReporter.report(e);
			}

		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return null;
	}

	/**
	 * The search order is: declared methods of cls (any access), then public methods including
	 * inherited ones, then a recursion into the superclass. For example, a private method declared
	 * in the superclass fails both lookups on cls and is found by the recursion. Returns null when
	 * cls is null or nothing matches.
	 */
	protected Method findMethod(Class cls, String methodName,
			Class[] paramsType) {
		Method m = null;
		if (cls != null) {
			try {
				m = cls.getDeclaredMethod(methodName, paramsType);
			} catch (Exception e) {
				try {
					m = cls.getMethod(methodName, paramsType);
				} catch (Exception e1) {
					if (cls.getSuperclass() != null) {
						m = findMethod(cls.getSuperclass(), methodName,
								paramsType);
					}
				}
			}
		}
		return m;
	}


	public void updatePermissionDot() {
		if (settingDot != null) {
			AppSettings appSettings = AppSettings.getInstance(getActivity());
			
			try {
				// Because of &&, the second plugin call runs only when the first returns true. The
				// dot shows when both are true and either the red-dot flag is set or enough time
				// has passed. For example, with a timestamp of 1000, a show time of 500 and now at
				// 1600, the elapsed 600 is at least 500, so the dot shows. Any exception hides it.
				boolean hasAuthoritySetting = (Boolean) invokePluginMethod(
						"isHasAuthoritySetting", new Class[]{Context.class}, 
						new Object[]{getActivity().getApplicationContext()});
				boolean hasAuthorityPermission = hasAuthoritySetting && (Boolean) invokePluginMethod(
						"isHasAuthorityCanOpen", new Class[]{Context.class}, 
						new Object[]{getActivity().getApplicationContext()});
				
				if (hasAuthoritySetting && hasAuthorityPermission 
						&& (appSettings.getPermissionRedDot() 
								|| ((System.currentTimeMillis() - appSettings.getPermissionRedDotTms())
										>= appSettings.getPermissionRedDotShowTime()))) {
					settingDot.setVisibility(View.VISIBLE);
				} else {
					settingDot.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Logger.error(e);
				settingDot.setVisibility(View.GONE);
			}
		}

	}
	
	
	private void updateLocalAppItem() {
		MarketBaseActivity activity = getActivity();
		// Skipped until createPageView has found the view, and whenever the activity is missing or
		// finishing.
		if(installedRemoveView == null || activity == null 
				|| activity.isFinishing()) {
			return;
		}
		
		// The "installed and remove" entry is shown only on MIUI builds without a version code and without emulated storage
		if(isExternalStorage() || !DeviceUtils.isMiui() || !TextUtils.isEmpty(DeviceUtils.getSystemProperty("ro.miui.ui.version.code"))) {
			// Both branches set the entry's visibility, label and icon together, so the three
			// always match.
			installedRemoveView.setVisibility(View.GONE);
			localAppManageText.setText(activity.getString(R.string.tab_softuninstall));
			localAppIcon.setImageDrawable(activity.getDrawableRes(R.drawable.ic_unload));
		} else {
			installedRemoveView.setVisibility(View.VISIBLE);
			localAppManageText.setText(activity.getString(R.string.local_app_manage));
			localAppIcon.setImageDrawable(activity.getDrawableRes(R.drawable.ic_software));
		}
	}
	
	@Override
	public void onTabSelected(int position) {
	}

	@Override
	public void release() {
		// Undoes the constructor's registrations. The PluginLoader listener is removed only when
		// it was added.
		appManager.removeListener((AppManager.AppManagerListener) this);
		appManager.removeListener((AppManager.PackageListener) this);

        if(getActivity() != null) {
        	getActivity().removeActivityResultListener(this);
        }
		if (waitingForPlugin) {
			PluginLoader.getInstance(getActivity()).removeListener(this);
		}
		AccountManager.getInstance(getActivity()).removeListener(this);
	}

	@Override
	public void onUpdateCountChanged(int updatableCount) {

		// All four AppManager callbacks ignore their arguments and re-read getUpdatableCount from
		// AppManager.
		Logger.debug(">>>> ManageGroup onAppUpdateChecked  informingCount:" + updatableCount + " MarketApplication.getApplication().isOffline():" + MarketApplication.getApplication().isOffline());

		updateCountText(appManager.getUpdatableCount());
	}

	@Override
	public void onAppUpdateChecked(int newUpdatableCount, int totalUpdatableCount,
			String updatePackageName, boolean isUpdatable) {

		Logger.debug(">>>> ManageGroup onAppUpdateChecked updatableCount:" + newUpdatableCount + " informingCount:" + totalUpdatableCount);

		updateCountText(appManager.getUpdatableCount());
	}

	@Override
	public void onPackageInstalled(PackageInfo packageInfo, boolean success) {
		updateCountText(appManager.getUpdatableCount());
	}

	@Override
	public void onPackageRemoved(String packageName, boolean success) {
		updateCountText(appManager.getUpdatableCount());
	}

	public void updateCountText(final int count) {

		// The work is posted and skipped if the activity is gone by the time it runs.
		post(new Runnable() {
			@Override
			public void run() {
				if(getActivity() == null) {
					return;
				}
				
				// Before createPageView runs, a detached layout is inflated just to obtain a text
				// view. createPageView later assigns the on-screen one.
				if (updateCountText == null) {
					View rootView = LayoutInflater.from(getActivity()).inflate(
							R.layout.manage_layout, null);
					updateCountText = (TextView) rootView
							.findViewById(R.id.tv_update_count);
				}
				// A count of 0 or less makes the badge INVISIBLE, so it keeps its layout space.
				if (count > 0) {
					updateCountText.setText(String.valueOf(count));
					updateCountText.setVisibility(View.VISIBLE);
				} else {
					updateCountText.setVisibility(View.INVISIBLE);
				}
				updateCountText.postInvalidate();
				
				updateUpdateIcons();
			}
		});

	}
	
	
	public void updateUpdateIcons() {
		// Does nothing until the page view exists, because iconsLayout is set only in
		// createPageView.
		if(marketActivity == null || iconsLayout == null) {
			return;
		}
		
		List<AppUpdateInfo> updateInfos = AppManager.getInstance(marketActivity).getUpdateList();
		boolean changed = lastUpdateCount != updateInfos.size();
		lastUpdateCount = updateInfos.size();

		if (updateInfos.size() == 0) {
			iconsLayout.setVisibility(View.GONE);
		} else {
			iconsLayout.setVisibility(View.VISIBLE);
			
			if(changed) {
				iconsLayout.removeAllViews();

				//按照屏幕宽度决定显示图片数量
				int iconsCount;
				// A screen width above 480 allows 4 icons, otherwise 3. For example, 5 updates on
				// a 720-wide screen show 4 icons and the has_more_update text, while 2 updates
				// show 2 icons and the has_update text.
				if(DeviceUtils.getScreenSize(marketActivity)[0] > 480) {
					iconsCount = 4;
				} else {
					iconsCount = 3;
				}
				
				for (int i = 0; i < (updateInfos.size() > iconsCount ? iconsCount : updateInfos.size()); i++) {
					final AppUpdateInfo info = updateInfos.get(i);
					// Each icon starts as a 23 dp square showing the default icon, with a 6 dp
					// right margin, until the loader replaces its background.
					final View iconView = new View(marketActivity);
					iconView.setBackgroundResource(R.drawable.ic_app_default);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(marketActivity.dip2px(23f), marketActivity.dip2px(23f));
					lp.rightMargin = marketActivity.dip2px(6f);
					lp.gravity = Gravity.CENTER_VERTICAL;
					iconsLayout.addView(iconView, lp);
					
					ImageLoader.getInstance(marketActivity).load(info.getIconUrl(),
							new ImageLoader.IconCacheListener() {

								@Override
								public boolean shouldLoad(Object itemTag) {
									return true;
								}

								@Override
								public void onIconLoaded(Object itemTag, Drawable drawable) {
									// A loaded drawable is cached and retained. The view gets a
									// new BitmapDrawable wrapping the same bitmap, not the cached
									// drawable object.
									if (drawable != null) {
										ImageCache.put(itemTag, drawable);
										ImageCache.retain(drawable);
										if(marketActivity != null) {
											BitmapDrawable bd = new BitmapDrawable(marketActivity.getResources(), ((BitmapDrawable)drawable).getBitmap());
											iconView.setBackgroundDrawable(bd);
										}
									}
								}

								@Override
								public Drawable loadDrawable(Object itemTag) {
									// The cache key is the tag's hashCode as a string. A cache
									// miss falls through to a download. The ICON_ITEM source is
									// used only when the tag equals this update's icon URL.
									String cacheKey = String.valueOf(itemTag
											.hashCode());
									Drawable drawable = ImageLoader.getCachedDrawable(
											getActivity(), cacheKey, false,
											itemTag.equals(info.getIconUrl()) ? ImageLoader.ImageSource.ICON_ITEM_IMAGELOAD : ImageLoader.ImageSource.ICON_DEFAULT_IMAGELOAD);
									if (drawable == null) {
										drawable = ImageLoader
												.downloadDrawable(getActivity(), cacheKey,
														(String) itemTag,
														false,
														itemTag.equals(info.getIconUrl()) ? ImageLoader.ImageSource.ICON_ITEM_IMAGELOAD : ImageLoader.ImageSource.ICON_DEFAULT_IMAGELOAD);
									}

									return drawable;
								}

								@Override
								public Drawable getCachedDrawable(Object itemTag) {
									return ImageCache.get(itemTag);
								}
							});
				}

				TextView moreIndex = new TextView(marketActivity);
				moreIndex.setText(updateInfos.size() > iconsCount ? marketActivity.getString(R.string.has_more_update) : marketActivity.getString(R.string.has_update));
				// The size is given in pixels after converting 14 dp, so it is not scaled a second
				// time as sp.
				moreIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX, marketActivity.dip2px(14f));
				moreIndex.setTextColor(0xffa6a6a6);
				moreIndex.setLines(1);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				iconsLayout.addView(moreIndex, lp);
			}
		}
	}

	@Override
	public void onMessageCountChanged() {
		updateMessageDot();
	}
	
	@Override
	public void onMessagesLoaded() {
		updateMessageDot();
	}
	
	private void updateMessageDot() {
		// Does nothing before the page view exists. Otherwise it posts a check that shows the
		// bubble when the unread count is above 0 and clears the image when it is not.
		if(feedbackDot == null) {
			return;
		}

		post(new Runnable() {

			@Override
			public void run() {
				if(getActivity() == null) {
					return;
				}
				int unreadMsg = MessageManager.getInstance(getActivity()).getUnreadCount();
				if (feedbackDot != null) { // update UI
					Drawable drawable = null;
					if (unreadMsg > 0) {
						drawable = getActivity().getDrawableRes(R.drawable.bg_msg_bubble);
					}
					feedbackDot.setImageDrawable(drawable);
				}
			}}
		);
	}
	
	public void updateRightMargin() {
		if (rootView != null) {
			// The margin is 50 dp when mark is enabled and 10 dp otherwise, computed into a fresh
			// parameter object.
			int visibility = AccountManager.getInstance(getActivity()).isMarkEnabled() ? View.VISIBLE : View.GONE;
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (visibility == View.VISIBLE) {
				params.rightMargin = getActivity().dip2px(50f);
			} else {
				params.rightMargin = getActivity().dip2px(10f);
			}
		}
	}

    @Override
    public void onPageShown(int pageIndex)
    {
        super.onPageShown(pageIndex);
        Activity activity = getActivity();
        // Each time the page is shown, MainActivity is told the background changed with false, and
        // the icon row is rechecked against the current update list.
        if (activity instanceof MainActivity) {
        	((MainActivity)activity).onBackgroundChanged(false);
        }
        updateUpdateIcons();
    }

	@Override
	public void onPageStop() {
		super.onPageStop();
	}
	
	@Override
	public void onPackageChanged(String pkgName) {
		// The local app entry is refreshed through post rather than directly in the callback.
		post(new Runnable() {
			@Override
			public void run() {
				updateLocalAppItem();
			}
		});
	}

	@Override
	public boolean onResultReturned(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 9527 is handled. It always returns false.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 9527) {
				if (getActivity() != null && markReceiver != null) {
					getActivity().unregisterReceiver(markReceiver);
					markReceiver = null;
				}
			}
		}
		return false;
	}
	
	@Override
	public int getPaddingFlags(int pageIndex) {
		return 8192;
	}

	@Override
	public void onNotify(String promptId, Object object, Object param) {
		// A transfer state of false hides the transfer dot, and a mark state of false recomputes
		// the margin; both updates run on the UI. PLUGIN_SWITCH triggers no action.
		if ("MANAGER_TRANSFER_DOT_STATE".equals(promptId) && !(Boolean)param && transferDot != null) {
			marketActivity.runOnUi(new Runnable() {
	
				@Override
				public void run() {
					transferDot.setVisibility(View.INVISIBLE);
				}
			});
		} else if ("MANAGER_MARK_STATE".equals(promptId) && !(Boolean)param) {
			marketActivity.runOnUi(new Runnable() {
				
				@Override
				public void run() {
					updateRightMargin();
				}
			});
		} else if ("PLUGIN_SWITCH".equals(promptId)) {
		}
	}
	
	@Override
	public void onPluginLoaded(String pluginId) {
		// Only the h5web plugin, the one the permission dot queries, triggers a refresh.
		if ("com.priravan.plugin.h5web".equals(pluginId)) {
			this.updatePermissionDot();
		}
	}
}
