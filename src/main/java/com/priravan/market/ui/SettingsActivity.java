/*
 * Runs a settings screen that mirrors stored preferences held by ConfigManager into switch views,
 * writes each change back on click, and records a stats event for most changes. onCreate loads the
 * settings object first, then initViews wires each section; onClick then dispatches every tap by
 * view id. Dialogs are built by id in onCreateDialog. Root checks, cache clearing and update
 * checks run on TaskExecutor and report back through runOnUi, handler messages 9 and 10, or
 * updateHandler. The authorization row depends on an optional web plugin that is called by
 * reflection; when it is absent it is downloaded, and onPluginLoaded rebuilds the row.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.doki.anzhi.R;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;

import unnamed.ActionBarConfig;
import unnamed.DialogBuilder;
import unnamed.MarketDialog;
import unnamed.LoadingDialog;
import unnamed.FileUtils;
import unnamed.PluginManager;
import unnamed.AnimationHelper;
import unnamed.Logger;
import unnamed.SystemProps;
import unnamed.AbTestUtils;
import unnamed.StatsRecorder;
import unnamed.TaskExecutor;
import unnamed.DownloadManager;
import unnamed.AppStateManager;
import unnamed.ImageCache;
import unnamed.PluginLoader;
import unnamed.UpdateHelper;
import unnamed.ConfigManager;
import unnamed.BaseRequest;
import unnamed.AccountManager;
import unnamed.AppSettings;
import unnamed.MainActionBar;

public class SettingsActivity extends ActionBarActivity implements
        View.OnClickListener, PluginLoader.PluginListener {

    public static final String[] bookshelfNames = { "Bookshelf",
            "\u6211\u7684\u4e66\u67b6", "\u6211\u7684\u66f8\u67b6" };
    public static final String[] appNames = { " AnZhi",
            " \u5b89\u667a\u5e02\u573a", " \u5b89\u667a\u5e02\u5834",
            "\u5b89\u667a\u5e02\u573a" };

    /**
     * Created anew on each check-update tap and dismissed by updateHandler once the self-update
     * check reports back.
     */
    private LoadingDialog progressDialog;
    /**
     * Holds dialog 12 once onCreateDialog has built it, so a tap on the install-location row does
     * not request it again while it is already showing.
     */
    private MarketDialog installedLocationDialog = null;

    private MainActionBar actionBarView;

    private ScrollView scrollView;

    private ImageView noPicSwitch;
    private ImageView wifiOnlySwitch;
    private ImageView zeroFlowSwitch;
    private ImageView deleteApkSwitch;
    private ImageView autoInstallSwitch;

    private ImageView rootQuickInstallSwitch;
    private RelativeLayout installedLocationLayout;
    private TextView installedLocationTitle;
    private TextView installedLocationText;
    private ImageView appUpdateSwitch;

    private ImageView installAfterSwitch;
    private View maxDownloadMinusButton;
    private TextView maxDownloadCountText;
    private View maxDownloadPlusButton;

    private TextView packageStorageText;
    private View packageStorageView;
    private LinearLayout downloadSetLayout;
    private RelativeLayout zeroFlowLayout;

    /**
     * Must be assigned before initViews runs, because every init method reads switch states from
     * it.
     */
    private ConfigManager settings;
    private ImageView uninstallResidualSwitch;
    /**
     * True only when onCreate added this activity as a plugin listener, so onDestroy removes the
     * listener only in that case.
     */
    private boolean pluginListenerRegistered;
    /**
     * Stays null until initAuthorizationSetting runs; updatePermissionRedDot checks for null
     * before touching it.
     */
    private TextView authorizationText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("EXTRA_SCROLL_DOWNLOAD", false)) {
                // Relies on scrollView having been set by createContentView before this point.
                final View downloadSettingTitle = scrollView.findViewById(R.id.download_setting_title);
                // The scroll is posted with a delay so that layout has run and getTop returns a
                // real offset rather than the value from before layout.
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, downloadSettingTitle.getTop());
                    }
                }, 100);
                // Removing the extra means later reads of this same intent no longer trigger the
                // scroll.
                getIntent().removeExtra("EXTRA_SCROLL_DOWNLOAD");
            }
        }
        // 插件未安装时，监听插件状态并加载插件
        if (!PluginManager.getInstance(this).isInstalled("com.priravan.plugin.h5web")) {
            // Recording the registration lets onDestroy unregister exactly the listener added
            // here.
            pluginListenerRegistered = true;
            PluginLoader.getInstance(this).addListener(this);
            PluginLoader.getInstance(this).download("com.priravan.plugin.h5web");
        }

        // custom settings
        settings = ConfigManager.getInstance(this);

        // init Views
        initViews();

        // Runs after initViews because the scroll target fields are assigned there.
        handleSkipItem();
    }

    @Override
    public ActionBarConfig createActionBar() {
        actionBarView = new MainActionBar(this);
        actionBarView.setTitle(getResString(R.string.menu_settings));

        // These item ids are hidden as given; the navigation listener below simply closes the
        // screen.
        actionBarView.setItemVisibility(-1, View.GONE);
        actionBarView.setItemVisibility(-4,
                View.GONE);
        actionBarView.setItemVisibility(-9,
                View.GONE);

        actionBarView.setOnNavigationListener(new MainActionBar.NavigationListener() {
            @Override
            public void onNavigate() {
                SettingsActivity.this.finish();
            }
        });

        return actionBarView;
    }

    /**
     * Only skip item 1 has an action, which scrolls to the download section; 0 (the default when
     * the extra is missing) and any other value do nothing.
     */
    private void handleSkipItem() {
        Intent intent = getIntent();
        int skipItem = intent.getIntExtra("EXTRA_SKIP_ITEM", 0);
        switch (skipItem) {
        case 1:
            scrollToDownloadSection();
            break;

        default:
            break;
        }
    }

    private void scrollToDownloadSection() {
        runDelayed(new Runnable() {

            @Override
            public void run() {
                // The target offset is the download block's top plus the zero-flow row's top. For
                // example, tops of 800 and 120 scroll to y = 920. The 500 ms delay gives layout
                // time to assign both values.
                scrollView.scrollTo(0, downloadSetLayout.getTop()
                        + zeroFlowLayout.getTop());
            }
        }, 500L);

    }

    @Override
    public View createContentView() {
        // The inflated root is kept as scrollView, and every later findViewById on it depends on
        // this having run.
        scrollView = (ScrollView) inflate(R.layout.settings_layout);
        return scrollView;
    }

    @SuppressLint("NewApi")
    private void initViews() {
    	// Sections are set up in screen order. Each one caches its switch views and sets their
    	// selected state from settings.
    	initAuthorizationSetting();
        initDataSettings();
        initDownloadSettings();
        initInstallSettings();
        initAppUpdate();
        // The uninstall-residual row is made visible, and its switch cached, only when the account
        // manager reports support.
        if (AccountManager.getInstance(this).isResidualCleanSupported()) {
			scrollView.findViewById(R.id.lay_uninstall_residual).setVisibility(View.VISIBLE);
			scrollView.findViewById(R.id.setting_layout_switch_uninstall_residual).setOnClickListener(this);
			uninstallResidualSwitch = (ImageView) scrollView.findViewById(R.id.switch_uninstall_residual);
			uninstallResidualSwitch.setSelected(settings.isUninstallResidualCleanOn());
		}

        scrollView.findViewById(R.id.rl_game_assistant).setOnClickListener(this);
        scrollView.findViewById(R.id.setting_layout_switch_uninstall_residual).setOnClickListener(this);
        scrollView.findViewById(R.id.rl_video_setting).setOnClickListener(this);
        scrollView.findViewById(R.id.rl_check_update).setOnClickListener(this);
        scrollView.findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        scrollView.findViewById(R.id.rl_about).setOnClickListener(this);

        // This lookup goes through the activity rather than scrollView. The push block is hidden
        // when push is not supported.
        LinearLayout llPush = (LinearLayout) findViewById(R.id.ll_push);
        if (!AccountManager.getInstance(this).isPushSupported()) {
        	llPush.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The auto-install switch is read again from AppStateManager on every resume, so returning
    	// to this screen shows the current flag.
    	if (AbTestUtils.isAutoInstallEnabled()) {
            autoInstallSwitch.setSelected(AppStateManager.mAssistAutoInstallSwitchOn);
    	}

		// Also refreshed on each resume, because the red-dot condition depends on the current time
		// and on stored timestamps.
		updatePermissionRedDot();
    }

	// 通过反射调用插件中的方法
	public <T> T invokePluginMethod(String methodName, Class<?> parameterTypes[], Object[] args) {
		try {
			Class<?> pluginClazz = PluginManager.getInstance(this).getPluginClass("com.priravan.plugin.h5web");
			Method method = findDeclaredMethod(pluginClazz, methodName, parameterTypes);
			if (method != null) {
				method.setAccessible(true);
				Object invoker = PluginManager.getInstance(this).getPluginInstance("com.priravan.plugin.h5web");
				return (T) method.invoke(invoker, args);
			} else {
				Logger.error(new Exception("invoke plugin method: " + methodName + " is not found!"));
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		
		return null;
	}
	
	/**
	 * Tries the class's own declared methods first, then its public methods including inherited
	 * ones. If both fail, it recurses into the superclass, so a private method declared higher up
	 * is still found. It returns null when no class in the chain matches, or when clazz is null.
	 */
	protected Method findDeclaredMethod(Class<?> clazz, String methodName,
            Class<?>[] parameterTypes) {
        Method method = null;
        if (clazz != null) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception e) {
                try {
                    method = clazz.getMethod(methodName, parameterTypes);
                } catch (Exception e1) {
                    if (clazz.getSuperclass() != null) {
                        method = findDeclaredMethod(clazz.getSuperclass(),
                                methodName, parameterTypes);
                    }
                }
            }
        }
        
        return method;
    }

	/**
	 * The badge is shown only when the plugin reports that an authority setting exists and that it
	 * can be opened, and the stored flag is set or enough time has passed. For example, with a
	 * stored time of 1000, a show time of 500 and a current time of 1600, the difference is 600,
	 * which is at least 500, so the badge appears. Every other outcome clears the drawable.
	 */
	private void updatePermissionRedDot() {
        if(authorizationText != null){
            AppSettings appConfig = AppSettings.getInstance(this);
            try {
                // When the plugin is not loaded, invokePluginMethod returns null and unboxing it
                // throws. The catch logs the error, and the code falls through to clear the badge.
                if((Boolean) invokePluginMethod("isHasAuthoritySetting", new Class<?>[]{Context.class},
                        new Object[]{getApplicationContext()})) {
                    if ((Boolean) invokePluginMethod("isHasAuthorityCanOpen", new Class<?>[]{Context.class},
                            new Object[]{getApplicationContext()})) {
                        if (appConfig.getPermissionRedDot()
                                || System.currentTimeMillis() - appConfig.getPermissionRedDotTms() >=
                                appConfig.getPermissionRedDotShowTime()) {
                            authorizationText.setCompoundDrawablePadding(dip2px(3.0F));
                            authorizationText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    getDrawableRes(R.drawable.bg_nav_bubble), null);
                            // Returning here skips the line below that clears the drawable.
                            return;
                        }
                    }
                }
            }catch (Exception e) {
                Logger.error(e);
            }

            authorizationText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
    
    /**
     * Also called again from onPluginLoaded. The section is hidden only when the plugin explicitly
     * answers false. When the plugin is missing, the unboxing throws, the error is logged, and the
     * section keeps its visibility.
     */
    private void initAuthorizationSetting() {
    	scrollView.findViewById(R.id.rl_authorization_setting).setOnClickListener(this);
		authorizationText = (TextView) scrollView.findViewById(R.id.tv_authorization_setting);
    	
		updatePermissionRedDot();
		try {
            if (!(Boolean) invokePluginMethod("isHasAuthoritySetting", new Class<?>[]{Context.class},
                    new Object[]{getApplicationContext()})) {
            	scrollView.findViewById(R.id.lay_authorization_setting).setVisibility(View.GONE);
            }
        }catch (Exception e){
            Logger.error(e);
        }
    }

    private void initInstallSettings() {
    	scrollView.findViewById(R.id.setting_layout_switch_delete_apk_after).setOnClickListener(this);
    	
    	scrollView.findViewById(R.id.setting_layout_switch_auto_install).setOnClickListener(this);
        autoInstallSwitch = (ImageView) scrollView.findViewById(R.id.switch_auto_install);
        autoInstallSwitch.setOnClickListener(this);
        // The auto-install row needs both the A/B switch and account support; otherwise it is
        // hidden.
        if (AbTestUtils.isAutoInstallEnabled() && AccountManager.getInstance(this).isAutoInstallSupported()) {
            scrollView.findViewById(R.id.lay_auto_install).setVisibility(View.VISIBLE);
        } else {
        	scrollView.findViewById(R.id.lay_auto_install).setVisibility(View.GONE);
        }

        deleteApkSwitch = (ImageView) scrollView
                .findViewById(R.id.switch_delete_apk_after_downloaded);
        deleteApkSwitch.setOnClickListener(this);
        deleteApkSwitch.setSelected(settings.isDeleteApkAfterDownloaded());

		initRootQuickInstall();

    }

    private void initDataSettings() {
        // init listener
    	scrollView.findViewById(R.id.setting_layout_switch_no_pic).setOnClickListener(this);
    	scrollView.findViewById(R.id.setting_layout_switch_wifi_only).setOnClickListener(this);
    	
		// Kept as a field because scrollToDownloadSection uses its top offset.
		zeroFlowLayout = (RelativeLayout) scrollView.findViewById(R.id.setting_layout_switch_zero_flow);
		zeroFlowLayout.setOnClickListener(this);

		// When zero-flow is not supported, its row and the separator line below it are hidden
		// together.
		if (!AccountManager.getInstance(this).isZeroFlowSupported()) {
			zeroFlowLayout.setVisibility(View.GONE);
			findViewById(R.id.setting_layout_switch_zero_flow_line).setVisibility(View.GONE);
		}

        noPicSwitch = (ImageView) scrollView.findViewById(R.id.switch_no_pic);
        wifiOnlySwitch = (ImageView) scrollView
                .findViewById(R.id.switch_wifi_only);
        zeroFlowSwitch = (ImageView) scrollView
                .findViewById(R.id.switch_zero_flow);
        noPicSwitch.setSelected(settings.isNoPicMode());
        wifiOnlySwitch.setSelected(settings.isWifiOnly());
        zeroFlowSwitch.setSelected(settings.isZeroFlowOn());
        noPicSwitch.setOnClickListener(this);
        wifiOnlySwitch.setOnClickListener(this);
        zeroFlowSwitch.setOnClickListener(this);
    }

    /**
     * Wires the install-after switch and the maximum-download stepper, and shows the package
     * storage location row.
     */
    private void initDownloadSettings() {
        scrollView.findViewById(R.id.setting_layout_switch_install_after).setOnClickListener(this);

        downloadSetLayout = (LinearLayout) scrollView
                .findViewById(R.id.lay_download_set);
        installAfterSwitch = (ImageView) scrollView
                .findViewById(R.id.switch_install_after_downloaded);
        maxDownloadPlusButton = scrollView
                .findViewById(R.id.iv_max_download_count_plus);
        maxDownloadCountText = (TextView) scrollView
                .findViewById(R.id.tv_max_download_count);
        maxDownloadMinusButton = scrollView
                .findViewById(R.id.iv_max_download_count_minus);

        installAfterSwitch.setOnClickListener(this);

        maxDownloadPlusButton.setOnClickListener(this);
        maxDownloadMinusButton.setOnClickListener(this);
        installAfterSwitch.setSelected(settings.isInstallAfterDownload());
        maxDownloadPlusButton.setBackgroundDrawable(this
                .getDrawableRes(R.drawable.btn_increase));
        maxDownloadMinusButton.setBackgroundDrawable(this
                .getDrawableRes(R.drawable.btn_settings_minus));
        int count = settings.getMaxDownloadCount();
        // Stored values above 3 are clamped and saved back. For example, a stored 5 becomes 3, is
        // persisted, and the plus button is disabled. Values below 1 are not clamped here.
        if (count > 3) {
            count = 3;
            settings.saveMaxDownloadCount(count);
        }
        maxDownloadCountText.setText(String.valueOf(count));
        // At the lower bound only minus is disabled, and at the upper bound only plus is disabled.
        // A middle value leaves both buttons in their inflated state.
        if (count == 1) {
            maxDownloadMinusButton.setEnabled(false);
            maxDownloadMinusButton.setClickable(false);
        } else if (count >= 3) {
            maxDownloadPlusButton.setEnabled(false);
            maxDownloadPlusButton.setClickable(false);
        }

        packageStorageText = (TextView) scrollView
                .findViewById(R.id.txt_package_storage_location);
        refreshStorageLocationText();
        packageStorageView = scrollView
                .findViewById(R.id.setting_package_storage_location);
        packageStorageView.setOnClickListener(this);

    }

    /**
     * Clamps to the range 1 to 3 before saving, so for example 0 is saved as 1 and 4 as 3. Then it
     * enables or disables the stepper buttons: both are enabled at 2, minus is off at 1, and plus
     * is off at 3.
     */
    private void setMaxDownloadCount(int count) {
        if (count > 3) {
            count = 3;
        } else if (count < 1) {
            count = 1;
        }
        settings.saveMaxDownloadCount(count);
        maxDownloadCountText.setText(String.valueOf(count));

        if (count > 1 && count < 3) {
            maxDownloadMinusButton.setEnabled(true);
            maxDownloadMinusButton.setClickable(true);

            maxDownloadPlusButton.setEnabled(true);
            maxDownloadPlusButton.setClickable(true);
        } else if (count == 1) {
            maxDownloadMinusButton.setEnabled(false);
            maxDownloadMinusButton.setClickable(false);
        } else if (count == 3) {
            maxDownloadPlusButton.setEnabled(false);
            maxDownloadPlusButton.setClickable(false);
        }
    }

    @Override
    protected boolean isFeatureEnabled() {
        // Only delegates to the superclass.
        return super.isFeatureEnabled();
    }

    @Override
    public void onClick(View v) {
        // Row layouts and their inner switches usually share one case, so tapping either one has
        // the same effect.
        switch (v.getId()) {
        case R.id.setting_layout_switch_no_pic:
        case R.id.switch_no_pic:
            settings.toggleNoPicMode();
            noPicSwitch.setSelected(settings.isNoPicMode());

            StatsRecorder.getInstance(this).record("SETTING", 4);
            break;

        case R.id.setting_layout_switch_wifi_only:
        case R.id.switch_wifi_only:
            settings.toggleWifiOnly();
            wifiOnlySwitch.setSelected(settings.isWifiOnly());

            StatsRecorder.getInstance(this).record("SETTING", 5);
            break;
			
		case R.id.setting_layout_switch_zero_flow:
		case R.id.switch_zero_flow:
			// Zero-flow is flipped by writing the negation, whereas the other switches use toggle
			// methods. The view then re-reads the stored value.
			settings.setZeroFlowOn(!settings.isZeroFlowOn());
			zeroFlowSwitch.setSelected(settings.isZeroFlowOn());

			StatsRecorder.getInstance(this).record("SETTING", 6);
			break;

        case R.id.iv_max_download_count_plus: {
            int countNumber = settings.getMaxDownloadCount();
            // When the count is already 3 the plus button is disabled, and even if tapped, the
            // clamp keeps it at 3. The value 4 then has no stats case, so nothing is recorded.
            setMaxDownloadCount(countNumber + 1);
            switch (countNumber + 1) {
            case 2:
				StatsRecorder.getInstance(this).record("SETTING", 10);
				break;
            case 3:
				StatsRecorder.getInstance(this).record("SETTING", 11);
				break;
            }
            }
            break;

        case R.id.iv_max_download_count_minus: {
            int countNumber = settings.getMaxDownloadCount();
            // Lowering the limit below the number of running tasks is refused. For example, with a
            // limit of 3 and 3 running tasks, 3 > 2 shows the toast and leaves the limit
            // unchanged.
            if (DownloadManager.getInstance(this).getRunningTaskCount() > countNumber - 1) {
                showToast(getResString(R.string.download_task_size_msg), Toast.LENGTH_SHORT);
                break;
            }
            setMaxDownloadCount(countNumber - 1);
            switch (countNumber - 1) {
            case 1:
				StatsRecorder.getInstance(this).record("SETTING", 9);
				break;
            case 2:
				StatsRecorder.getInstance(this).record("SETTING", 10);
				break;
            case 3:
				StatsRecorder.getInstance(this).record("SETTING", 11);
				break;
            }
            }
            break;

        case R.id.switch_install_after_downloaded:
        case R.id.setting_layout_switch_install_after:
            settings.toggleInstallAfterDownload();
            installAfterSwitch.setSelected(settings.isInstallAfterDownload());
            if (settings.isInstallAfterDownload()) {
				StatsRecorder.getInstance(this).record("SETTING_STATE", 1);
            } else {
				StatsRecorder.getInstance(this).record("SETTING_STATE", 2);
			}

			StatsRecorder.getInstance(this).record("SETTING", 7);
            break;

        case R.id.setting_package_storage_location: {
            // Index 0 is the entry labelled as default and index 1 is the internal one, the same
            // indices the storage dialog uses.
            String[] paths = FileUtils.getStoragePaths(getSystemService(Context.STORAGE_SERVICE));
            // On API 19, when a path exists at index 1, index 0 is dropped. The check below then
            // always shows the toast in that case.
            if (Build.VERSION.SDK_INT == 19) {
				if (paths[1] != null) {
					paths[0] = null;
				}
			}
            // Taken together, the three conditions mean the dialog can open only when both paths
            // are present; any other combination shows the toast.
            if ((paths[0] == null && paths[1] == null) || (paths[0] != null && paths[1] == null) || (paths[0] == null && paths[1] != null)) {
            	showToast(R.string.toast_not_select_download_location, Toast.LENGTH_SHORT);
            } else {
        		try {
        			// 检查两个存储位置是否可写
        			if (paths[0] != null) {
        				// Probes writability. If the app folder or its backup exists, the probe
        				// target is its temp subdirectory; otherwise it is the app folder itself.
        				// mkdirs either creates the target or finds an existing writable
        				// directory. A directory created only for the probe is deleted again.
        				File secondaryStorageFile = new File(paths[0] + "azdoki");
        				File secondaryStorageFileBackup = new File(paths[0] + "azdoki_backup");
        				File secondTempDir = null;
        				if (secondaryStorageFile != null && secondaryStorageFile.exists()) {
        					secondTempDir = new File(paths[0] + "azdoki/temp/");
        				} else if (secondaryStorageFileBackup != null && secondaryStorageFileBackup.exists()){
        					secondTempDir = new File(paths[0] + "azdoki_backup/temp/");
        				}

        				if (secondTempDir != null) {
        					secondaryStorageFile = secondTempDir;
        				}

        				if (secondaryStorageFile != null) {
        					boolean secondaryCreated = secondaryStorageFile.mkdirs();
        					if (!secondaryCreated && !(secondaryStorageFile.isDirectory() && secondaryStorageFile.canWrite())) {
        						showToast(R.string.toast_not_select_download_location, Toast.LENGTH_SHORT);
        						// This break, like the others in the try block, leaves the switch,
        						// so neither the stats event nor dialog 13 runs.
        						break;
        					} else if (secondaryCreated) {
        						secondaryStorageFile.delete();
        					}
        				}
        			}

        			if (paths[1] != null) {
        				File primaryStorageFile = new File(paths[1] + "azdoki");
        				File primaryStorageFileBackup = new File(paths[1] + "azdoki_backup");
        				File primaryTempDir = null;
        				if (primaryStorageFile != null && primaryStorageFile.exists()) {
        					primaryTempDir = new File(paths[1] + "azdoki/temp/");
        				} else if (primaryStorageFileBackup != null && primaryStorageFileBackup.exists()){
        					primaryTempDir = new File(paths[1] + "azdoki_backup/temp/");
        				}
        				if (primaryTempDir != null) {
        					primaryStorageFile = primaryTempDir;
        				}

        				if (primaryStorageFile != null) {
        					boolean primaryCreated = primaryStorageFile.mkdirs();
        					if (!primaryCreated && !(primaryStorageFile.isDirectory() && primaryStorageFile.canWrite())) {
        						showToast(R.string.toast_not_select_download_location, Toast.LENGTH_SHORT);
        						break;
        					} else if (primaryCreated) {
        						primaryStorageFile.delete();
        					}
        				}
        			}

        		} catch (Throwable e) {
        			Logger.error(e);
        			showToast(R.string.toast_not_select_download_location, Toast.LENGTH_SHORT);
        			break;
        		}
            	StatsRecorder.getInstance(this).record("SETTING", 24);
            	showDialogSafe(13);
            }
        	break;
		}
        case R.id.rl_authorization_setting: {
    		Intent intent = new Intent(this, AuthorizationActivity.class);
			intent.putExtra("EXTRA_MAIN_PAGE_TYPE", 2);
    		startActivity(intent);
		}
    		break;

        case R.id.setting_layout_switch_auto_install:
        case R.id.switch_auto_install:
            // When the assist flag is already on, the system settings are opened. Otherwise a tip
            // screen is started, and FLAG_ACTIVITY_NEW_TASK is added to its intent.
            if (AppStateManager.mAssistAutoInstallSwitchOn) {
				openAutoInstallSettings();
            } else {
				Intent intent = new Intent(this,
						MarketAutoInstallTipDialog.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

            break;
        case R.id.setting_layout_switch_delete_apk_after:
        case R.id.switch_delete_apk_after_downloaded:
            // The view is set to the negation before the toggle, so both end up at the same new
            // value. The delete-APK tip count is reset and the tip is turned off.
            deleteApkSwitch.setSelected(!settings.isDeleteApkAfterDownloaded());
            settings.toggleDeleteApkAfterDownloaded();
            StatsRecorder.getInstance(this).record("SETTING", 8);
			AccountManager.getInstance(this).setDeleteApkTipCount(0);
			AccountManager.getInstance(this).setDeleteApkTipEnabled(false);
			break;

        case R.id.setting_layout_switch_root_quick:
        case R.id.switch_root_quick_install:
			StatsRecorder.getInstance(this).record("SETTING", 1);
            // Turning root install off also greys out the install-location row and resets the
            // saved location to 0 (the default), so an SD or internal preference does not outlive
            // root mode.
            if (settings.isRootQuickInstallOn()) {
                installedLocationTitle
                        .setTextColor(loadColor(R.color.setting_disabled_title_color));
                installedLocationText
                        .setTextColor(loadColor(R.color.setting_disabled_title_color));
                settings.setInstalledLocation(0);
                updateInstalledLocationText(0);
                settings.toggleRootQuickInstall();
                rootQuickInstallSwitch.setSelected(settings.isRootQuickInstallOn());
            } else {
                // Swaps the switch for a spinning progress drawable while keeping its current
                // width. The root attempt then runs on a worker, and refreshRootInstallState
                // restores the switch.
                int width = rootQuickInstallSwitch.getWidth();
                ViewGroup.LayoutParams params = rootQuickInstallSwitch.getLayoutParams();
                rootQuickInstallSwitch.setBackgroundDrawable(null);
                rootQuickInstallSwitch.setImageDrawable(getDrawableRes(R.drawable.root_progress));
                params.width = width;

                rootQuickInstallSwitch.invalidate();
                Animation rotation = AnimationHelper.createRotation(false);
                rootQuickInstallSwitch.startAnimation(rotation);

                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        refreshRootInstallState();
                    }
                });
            }
            break;
        case R.id.setting_installed_location:
            // The variable holds the result of isInstallLocationSupported, so the location dialog
            // path is taken when it is true.
            boolean locationNoSupport = isInstallLocationSupported();
            Logger.info("locationNoSupport:" + locationNoSupport);
            if (locationNoSupport) {
                if (settings.isRootQuickInstallOn()) {
                    // Dialog 12 is requested only when root install is on and the dialog is not
                    // already visible.
                    if (installedLocationDialog == null
                            || !installedLocationDialog.isShowing()) {
                        showDialogSafe(12);
						StatsRecorder.getInstance(this).record("SETTING", 3);
					}
				} else {
					showToast(getString(
							R.string.toast_open_root_install,
							getString(R.string.setting_download_rooted_user_auto_install)),
							Toast.LENGTH_SHORT);
				}
			} else {
                showToast(R.string.install_location_no_support, Toast.LENGTH_SHORT);
            }
            break;

        case R.id.setting_layout_switch_app_update:
        case R.id.switch_app_update_notification:
            // Any pending update notification is cancelled while the setting is still on, that is,
            // just before it is turned off.
            if (settings.isAppUpdateNotifyOn()) {
				UpdateHelper.getInstance(this).cancelNotification();
            }
            settings.toggleAppUpdateNotify();
            appUpdateSwitch.setSelected(settings.isAppUpdateNotifyOn());
            if (settings.isAppUpdateNotifyOn()) {
				StatsRecorder.getInstance(this).record("SETTING_STATE", 3);
            } else {
				StatsRecorder.getInstance(this).record("SETTING_STATE", 4);
			}
			StatsRecorder.getInstance(this).record("SETTING", 19);
            break;

		case R.id.setting_layout_switch_uninstall_residual:
			// The stats code reflects the state before the toggle: 6 when switching off and 5 when
			// switching on.
			if (settings.isUninstallResidualCleanOn()) {
				StatsRecorder.getInstance(this).record("CLEAN_OPT", 6);
			} else {
				StatsRecorder.getInstance(this).record("CLEAN_OPT", 5);
			}
			settings.toggleUninstallResidualClean();
			uninstallResidualSwitch.setSelected(settings.isUninstallResidualCleanOn());
			break;

        case R.id.rl_video_setting:
            startActivity(new Intent(this, VideoSettingActivity.class));
            break;
        case R.id.rl_check_update:
            progressDialog = new LoadingDialog(this);
            progressDialog.setMessage(getResString(R.string.find_new_update));
            progressDialog.show();
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a worker and reports back through updateHandler, which closes the
                    // progress dialog.
                    AppManager.getInstance(SettingsActivity.this).checkSelfUpdate(true, null, updateHandler, true);
                }
            });
			StatsRecorder.getInstance(this).record("SETTING", 15);
            break;
        case R.id.rl_clear_cache:
            showDialogSafe(11);
            break;
        case R.id.rl_about:
            int delay = 0;
            // On API 19 and above, opening About waits 300 ms; on older versions it is posted with
            // no delay.
            if (Build.VERSION.SDK_INT >= 19) {
                delay = 300;
            }

            runDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(SettingsActivity.this, AboutActivity.class);
                    startActivity(intent);
                }
            }, delay);

			StatsRecorder.getInstance(this).record("SETTING", 16);
            break;
        default:
            break;
        }
    }

    private void initAppUpdate() {
        scrollView.findViewById(R.id.setting_layout_switch_app_update)
                .setOnClickListener(this);
        appUpdateSwitch = (ImageView) scrollView
                .findViewById(R.id.switch_app_update_notification);
        appUpdateSwitch.setOnClickListener(this);
        appUpdateSwitch.setSelected(settings.isAppUpdateNotifyOn());
    }

    private void initRootQuickInstall() {
        scrollView.findViewById(R.id.setting_layout_switch_root_quick)
                .setOnClickListener(this);
        rootQuickInstallSwitch = (ImageView) scrollView
                .findViewById(R.id.switch_root_quick_install);
        // CENTER scaling keeps the progress drawable used during the root check at its own size
        // inside the switch.
        rootQuickInstallSwitch.setScaleType(ImageView.ScaleType.CENTER);
        rootQuickInstallSwitch.setSelected(settings.isRootQuickInstallOn());
        rootQuickInstallSwitch.setOnClickListener(this);

        installedLocationLayout = (RelativeLayout) scrollView
                .findViewById(R.id.setting_installed_location);
        installedLocationLayout.setOnClickListener(this);
        installedLocationTitle = (TextView) scrollView
                .findViewById(R.id.txt_installed_location_title);
        installedLocationText = (TextView) scrollView
                .findViewById(R.id.txt_installed_location);
        refreshInstalledLocation();
    }

    @TargetApi(11)
    private boolean isInstallLocationSupported() {
        // Both conditions must hold: API level 8 or higher, and FileUtils reporting an install
        // location.
        boolean sdkSupported = Build.VERSION.SDK_INT >= 8;
        return sdkSupported && FileUtils.hasInstallLocation();
    }

    /**
     * Called on a worker. It toggles root install through settings and reads back whether it ended
     * up on. The UI update is then posted to the main thread, where the animation and progress
     * drawable are replaced by the normal switch background.
     */
    private void refreshRootInstallState() {
        settings.toggleRootQuickInstall();
        final boolean success = settings.isRootQuickInstallOn();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                rootQuickInstallSwitch.clearAnimation();
                rootQuickInstallSwitch.setImageDrawable(null);
                rootQuickInstallSwitch
                        .setBackgroundResource(R.drawable.setting_switch);
                rootQuickInstallSwitch.setSelected(success);

                // Only a successful enable re-evaluates the install-location row, which may become
                // active now that root is on.
                if (success) {
					StatsRecorder.getInstance(SettingsActivity.this).record("SETTING", 2);
					showToast(R.string.toast_root_successful, Toast.LENGTH_SHORT);
                    refreshInstalledLocation();
                } else {
                    showToast(R.string.toast_root_failed, Toast.LENGTH_SHORT);
                }
            }

        });

    }

    private void refreshInstalledLocation() {
        // The row looks active only when root install is on and install location is supported. In
        // every other case it is greyed out and the stored location is forced back to 0, so the
        // text always shows the default then.
        if (settings.isRootQuickInstallOn() && isInstallLocationSupported()) {
            installedLocationTitle.setTextColor(loadColor(R.color.setting_title_color));
            installedLocationText.setTextColor(loadColor(R.color.setting_info_color));
            installedLocationLayout.setOnClickListener(this);
        } else {
            installedLocationTitle
                    .setTextColor(loadColor(R.color.setting_disabled_title_color));
            installedLocationText
                    .setTextColor(loadColor(R.color.setting_disabled_title_color));
            settings.setInstalledLocation(0);
        }
        updateInstalledLocationText(settings.getInstalledLocation());
    }

    /**
     * Maps location 0, 1 and 2 to the default, SD-first and phone-memory-first labels; any other
     * value leaves the text unchanged.
     */
    private void updateInstalledLocationText(int locationItem) {
        switch (locationItem) {
        case 0:
            installedLocationText.setText(SettingsActivity.this
                    .getString(R.string.default_installed_location));
            break;
        case 1:
            installedLocationText.setText(SettingsActivity.this
                    .getString(R.string.installed_sd_priority));
            break;
        case 2:
            installedLocationText.setText(SettingsActivity.this
                    .getString(R.string.installed_phone_memory_priority));
            break;
        default:
            break;
        }
    }

    /**
     * Shows the non-cancelable progress dialog 7, then clears on a worker. Message 9 or 10 reports
     * the result, and handleMessage closes dialog 7 in both cases.
     */
    private void clearCacheData() {
        // UpdateHelper.clearData runs on the calling thread before the worker starts.
        showDialogSafe(7);
        UpdateHelper.getInstance(this).clearData();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (clearAppData()) {
                    getHandler().sendEmptyMessage(9);
                } else {
                    getHandler().sendEmptyMessage(10);
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
        // Dialog 7 cannot be cancelled, so it stays until handleMessage closes it on message 9 or
        // 10.
        case 7:
            LoadingDialog d = new LoadingDialog(this);
            d.setCancelable(false);
            d.setMessage(getResString(R.string.set_clean_data_progress_des));
            dialog = d;
            break;
        case 11:
            // Confirmation for clearing the cache; the positive button starts clearCacheData.
            dialog = new DialogBuilder.Builder(this)
                    .setTitle(getResString(R.string.set_clean_data_title))
                    .setMessage(getResString(R.string.set_clean_data_msg))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							clearCacheData();
							StatsRecorder.getInstance(SettingsActivity.this)
									.record("SETTING", 23);
						}
					}).create();

            break;
        case 12:
            // The dialog is kept in a field so that onClick can check whether it is showing. Its
            // exit control re-syncs the row text with the stored location.
            installedLocationDialog = new DialogBuilder.Builder(this)
                    .setTitle(getResString(R.string.app_installed_location))
                    .setContent(buildInstalledLocationDialogView())
                    .setExitClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateInstalledLocationText(settings.getInstalledLocation());
                        }
                    }).create();
            installedLocationDialog.setButtonsVisible(false);
            installedLocationDialog.getContent().setTitleExitVisible(true);
            dialog = installedLocationDialog;
            break;

        case 13:
        	// Built with buildStorageLocationDialogView, which reads the storage paths at the
        	// moment the dialog is created.
        	dialog = new DialogBuilder.Builder(this)
        			.setTitle(getString(R.string.setting_download_package_storage_location_title))
        			.setTitleExitVisible(true)
        			.setButtonsVisible(false)
        			.setContent(buildStorageLocationDialogView())
        			.create();
        	break;

        default:
            dialog = super.onCreateDialog(id, args);
            break;
        }
        return dialog;
    }

    private View buildInstalledLocationDialogView() {
        View installedLocationView = SettingsActivity.this
                .inflate(R.layout.setting_set_installocation_item);

        ImageView defaultButton = (ImageView) installedLocationView
                .findViewById(R.id.status_default);
        ImageView sdButton = (ImageView) installedLocationView
                .findViewById(R.id.status_sd);
        ImageView internalButton = (ImageView) installedLocationView
                .findViewById(R.id.status_internal);
        final ImageView checkButtons[] = { defaultButton, sdButton,
                internalButton };
        // Check buttons are ordered so that their index equals the stored location value.
        updateLocationChecks(checkButtons, settings.getInstalledLocation());

        // Each choice saves its value and updates the check marks. The shared tail then refreshes
        // the row text and closes dialog 12 after any tap. Only the SD and internal choices record
        // stats.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.layout_default:
                case R.id.status_default:
                    settings.setInstalledLocation(0);
                    updateLocationChecks(checkButtons, 0);
                    break;

                case R.id.layout_sdcard:
                case R.id.status_sd:
                    settings.setInstalledLocation(1);
                    updateLocationChecks(checkButtons, 1);
					StatsRecorder.getInstance(SettingsActivity.this).record("SETTING", 18);
                    break;

                case R.id.layout_internal:
                case R.id.status_internal:
                    settings.setInstalledLocation(2);
                    updateLocationChecks(checkButtons, 2);
					StatsRecorder.getInstance(SettingsActivity.this).record("SETTING", 17);
                    break;

                default:
                    break;
                }

                updateInstalledLocationText(settings.getInstalledLocation());
                closeDialog(12);
            }
        };

        for (int i = 0; i < checkButtons.length; i++) {
            checkButtons[i].setOnClickListener(l);
        }

        installedLocationView.findViewById(R.id.layout_default)
                .setOnClickListener(l);
        installedLocationView.findViewById(R.id.layout_sdcard)
                .setOnClickListener(l);
        installedLocationView.findViewById(R.id.layout_internal)
                .setOnClickListener(l);

        return installedLocationView;
    }

    /**
     * Marks the button whose index equals locationItem as checked and all others as unchecked; a
     * value outside 0 to 2 leaves every button unchecked.
     */
    private void updateLocationChecks(ImageView checkButtons[], int locationItem) {
        for (int i = 0; i < checkButtons.length; i++) {
            if (locationItem == i) {
                checkButtons[i]
                        .setImageDrawable(getDrawableRes(R.drawable.chk_chcked_normal));
            } else {
                checkButtons[i]
                        .setImageDrawable(getDrawableRes(R.drawable.chk_unchecked_normal));
            }
        }
    }

    /**
     * Deletes the unprotected files under the cache dir and the external storage root, then clears
     * the image cache. The returned flag comes only from the cache-dir pass.
     */
    public boolean clearAppData() {
        boolean deleteSuccess = true;
        File dir = getCacheDir();
        deleteSuccess &= deleteRecursively(dir);
        clearExternalData();
        ImageCache.clear();
        return deleteSuccess;
    }

    private boolean clearExternalData() {
        boolean deleteSuccess = true;
        if (SystemProps.hasExternalStorage()) {
            File dir = new File(FileUtils.getStorageRoot());
            if (dir.exists()) {
                deleteSuccess = deleteRecursively(dir);
            }
        }
        return deleteSuccess;
    }

    /**
     * Deletes files only; directories are walked but never removed, so the folder structure stays
     * in place. A null input counts as success. A regular file counts as success when it is gone
     * afterwards, whether or not it existed.
     */
    private boolean deleteRecursively(File file) {
        if (file == null) {
            return true;
        }
        boolean deleteSuccess = false;
        if (file.isDirectory()) {
            // The path gets a trailing slash before comparison, so a match requires getApkDir and
            // getThemeDir to return paths ending in a slash.
            final boolean isApkDir = (file.getPath() + "/")
                    .equals(FileUtils.getApkDir());
            final boolean isThemeDir = (file.getPath() + "/")
                    .equals(FileUtils.getThemeDir());
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // The filter keeps APK and partial .apk.go files in the APK folder, everything
                    // directly in the theme folder, any file ending in .theme, and any path
                    // recorded by a download entry.
                    if (isApkDir
                            && (pathname.getName().endsWith(".apk") || pathname
                                    .getName().endsWith(".apk.go"))) {
                        return false;
                    }
                    // 主题目录下的文件和主题文件都保留
                    if (isThemeDir || pathname.getName().endsWith(".theme")) {
                        return false;
                    }

                    for (DownloadInfo info : DownloadManager.getInstance(SettingsActivity.this).getDownloadInfos()) {
                        if (pathname.getPath().equals(info.getFilePath())) {
                            return false;
                        }
                    }
                    return true;
                }
            });
            if (files != null) {
                for (File child : files) {
                    deleteSuccess &= deleteRecursively(child);
                }
            }
            // The top cache dir is reported as success whatever its children returned.
            if (file.getPath().equals(getCacheDir().getPath())) {
                deleteSuccess = true;
            }
        } else {
            deleteSuccess = !file.exists() || file.delete();
        }
        return deleteSuccess;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Handles the results posted by clearCacheData: 9 for success and 10 for failure. Both
        // close progress dialog 7 before showing the toast.
        switch (msg.what) {
        case 9:
            closeDialog(7);
            showToast(getResString(R.string.set_clean_data_succeed), Toast.LENGTH_SHORT);
            break;

        case 10:
            closeDialog(7);
            showToast(getResString(R.string.set_clean_data_failure), Toast.LENGTH_SHORT);
            break;
        default:
            break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * Whatever the message, it closes progressDialog first. A null obj means no toast; otherwise
     * obj is an Integer result type that selects the network-retry or no-update message.
     */
    Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.obj == null) {
                return;
            }

            int type = (Integer) msg.obj;
            if (BaseRequest.isNetworkError(type)) {
                showToast(getResString(R.string.network_retry), Toast.LENGTH_SHORT);
            } else {
                showToast(getResString(R.string.toast_no_update), Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pluginListenerRegistered) {
            PluginLoader.getInstance(this).removeListener(this);
        }
        // Detaches the action bar from the account manager's listeners.
        AccountManager.getInstance(this).removeListener(actionBarView);
    }

    private View buildStorageLocationDialogView() {
    	View storageLocationView = SettingsActivity.this
                .inflate(R.layout.setting_download_package_storage_location);
    	
    	View defaultLocationView = storageLocationView.findViewById(R.id.layout_storage_location_default);
    	View internalLocationView = storageLocationView.findViewById(R.id.layout_storage_location_internal);
        ImageView defaultButton = (ImageView) storageLocationView
                .findViewById(R.id.check_storage_location_default);
        ImageView internalButton = (ImageView) storageLocationView
                .findViewById(R.id.check_storage_location_internal);
        TextView defaultView = (TextView) storageLocationView.findViewById(R.id.tv_storage_location_default);
        TextView internalView = (TextView) storageLocationView.findViewById(R.id.tv_storage_location_internal);
        final ImageView checkButtons[] = { defaultButton, internalButton };
        // Reads the stored choice through the ConfigManager singleton; the click listener below
        // writes it through the settings field.
        int currentLoc = ConfigManager.getInstance(this).getStorageLocation();
        String[] paths = FileUtils.getStoragePaths(getSystemService(Context.STORAGE_SERVICE));
        // The entry whose path equals the external storage directory plus a slash is highlighted
        // and enabled. The default entry also requires that the stored location is 0.
        if ((Environment.getExternalStorageDirectory().getAbsolutePath() + "/").equals(paths[0])
        		&& currentLoc == 0) {
        	defaultView.setTextColor(loadColor(R.color.setting_title_color));
        	defaultLocationView.setEnabled(true);
        	defaultButton.setEnabled(true);
        } else if ((Environment.getExternalStorageDirectory().getAbsolutePath() + "/").equals(paths[1])) {
        	internalView.setTextColor(loadColor(R.color.setting_title_color));
        	internalLocationView.setEnabled(true);
        	internalButton.setEnabled(true);
        }
        
        // The localized suffix is appended to the entry whose path is the external storage
        // directory.
        if ((Environment.getExternalStorageDirectory().getAbsolutePath() + "/").equals(paths[0])) {
        	defaultView.setText(getString(R.string.setting_download_package_storage_location_default) + "（默认）");
        } else if ((Environment.getExternalStorageDirectory().getAbsolutePath() + "/").equals(paths[1])) {
        	internalView.setText(getString(R.string.setting_download_package_storage_location_internal) + "（默认）");
        }
        // A missing path disables its entry, and for index 0 the plain label is restored. This
        // happens after the highlighting above, so it takes precedence.
        if (paths[0] == null) {
        	defaultView.setTextColor(loadColor(R.color.setting_disabled_title_color));
        	defaultView.setText(getString(R.string.setting_download_package_storage_location_default));
        	defaultLocationView.setEnabled(false);
        	defaultButton.setEnabled(false);
        }
        if (paths[1] == null) {
        	internalView.setTextColor(loadColor(R.color.setting_disabled_title_color));
        	internalLocationView.setEnabled(false);
        	internalButton.setEnabled(false);
        }
        // Check marks are drawn only if at least one path exists.
        if (paths[0] != null || paths[1] != null) {
            updateStorageChecks(checkButtons, settings.getStorageLocation());
        }
        
        // The default choice acts only while its row is enabled. The internal choice saves only
        // when enabled but records stat 25 either way. Every tap closes dialog 13.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.layout_storage_location_default:
                case R.id.check_storage_location_default:
                	if (defaultLocationView.isEnabled()) {
                		settings.setStorageLocation(0);
                        updateStorageChecks(checkButtons, 0);
                        refreshStorageLocationText();
						StatsRecorder.getInstance(SettingsActivity.this)
								.record("SETTING", 26);
					}
                    break;

                case R.id.layout_storage_location_internal:
                case R.id.check_storage_location_internal:
                	if (internalLocationView.isEnabled()) {
	                    settings.setStorageLocation(1);
	                    updateStorageChecks(checkButtons, 1);
	                    refreshStorageLocationText();
                	}
					StatsRecorder.getInstance(SettingsActivity.this).record("SETTING", 25);
					break;
					
                default:
                    break;
                }

                closeDialog(13);
            }
        };

        for (int i = 0; i < checkButtons.length; i++) {
            checkButtons[i].setOnClickListener(l);
        }

        storageLocationView.findViewById(R.id.layout_storage_location_default)
                .setOnClickListener(l);
        storageLocationView.findViewById(R.id.layout_storage_location_internal)
                .setOnClickListener(l);

        return storageLocationView;
    }

    /**
     * Marks the selected index as checked, and draws the other buttons in either the disabled or
     * the normal unchecked style depending on whether each one is enabled.
     */
    private void updateStorageChecks(ImageView checkButtons[], int locationItem) {
        for (int i = 0; i < checkButtons.length; i++) {
            if (locationItem == i) {
                checkButtons[i]
                        .setImageDrawable(getDrawableRes(R.drawable.chk_chcked_normal));
            } else {
                if (!checkButtons[i].isEnabled()) {
                	checkButtons[i]
                            .setImageDrawable(getDrawableRes(R.drawable.chk_unchecked_disable));
                } else {
                    checkButtons[i]
                            .setImageDrawable(getDrawableRes(R.drawable.chk_unchecked_normal));
                }
            }
        }
    }
    
	@SuppressLint("SdCardPath")
	private void refreshStorageLocationText() {
		int location = ConfigManager.getInstance(this).getStorageLocation();
		String[] paths = FileUtils
				.getStoragePaths(getSystemService(Context.STORAGE_SERVICE));
		String fileInfo = FileUtils.getDownloadFolder(this);
		// The folder shown for the phone location switches to the backup folder when the current
		// download folder contains the backup folder name.
		String defaultDir = "azdoki/download/";
		if (fileInfo.contains("azdoki_backup")) {
			defaultDir = "azdoki_backup/download";
		}
		String defaultPath = FileUtils.getDownloadDir(this, paths);
		// For location 0, the path's "/0/" or "/1/" segment is rewritten. For example,
		// "/storage/emulated/0/x" becomes "/storage/emulated/sdcard0/x". The result is shown with
		// the SD label.
		if (location == 0 && defaultPath != null) {
			if (defaultPath != null && defaultPath.contains("/0/")) {
				defaultPath = defaultPath.replace("/0/", "/sdcard0/");
			} else if (defaultPath != null && defaultPath.contains("/1/")) {
				defaultPath = defaultPath.replace("/1/", "/sdcard1/");
			}
			packageStorageText.setText("SD" + "卡：" + defaultPath);
		} else {

			// Otherwise paths[1] gets the same rewrite, but only when it ends with that segment,
			// and the download folder is appended. If paths[1] is null, the app cache dir path is
			// shown instead.
			if (paths[1] != null && paths[1].endsWith("/0/")) {
				paths[1] = paths[1].replace("/0/", "/sdcard0/");
			} else if (paths[1] != null && paths[1].endsWith("/1/")) {
				paths[1] = paths[1].replace("/1/", "/sdcard1/");
			}
			packageStorageText.setText("手机"
					+ "："
					+ (paths[1] == null ? getCacheDir().getAbsolutePath()
							: paths[1] + defaultDir));

		}

	}

    @Override
    public void onPluginLoaded(String pkgName) {
        // Fires for any plugin, but only the web plugin rebuilds the authorization section, which
        // can then query it.
        if ("com.priravan.plugin.h5web".equals(pkgName)) {
        	initAuthorizationSetting();
        }

    }

}
