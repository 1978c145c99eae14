/*
 * Handles intents one at a time on the service's worker thread and picks the work by action. The
 * app-start action runs a startup sequence. Three alarm actions clean the app cache, clean
 * thumbnails or refresh stats. Any other action is wrapped and forwarded to a service in this
 * package. Startup stops unless SignatureChecker trusts the context, and it may compare the
 * package's signature MD5 with an expected value, throwing on a mismatch. It then configures
 * Reporter, writes default preferences, refreshes stats, sets up alarms and sets the started and
 * initialized flags. The stats refresh books its own alarm twelve hours ahead, so each delivery
 * keeps that cycle going.
 */
package com.daldato.optimizer.engine;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AlarmScheduler;
import unnamed.AppConfig;
import unnamed.Logger;
import unnamed.CacheCleaner;
import unnamed.ComponentInitializer;
import unnamed.DefaultPrefs;
import unnamed.Flags;
import unnamed.PackageUtil;
import unnamed.PrefsWriter;
import unnamed.Reporter;
import unnamed.SignatureChecker;
import unnamed.SignatureException;
import unnamed.StatsManager;

/**
 * 引擎的服务，按action分发处理。
 */
public class EngineIntentService extends IntentService {

    public EngineIntentService() {
        super("EngineIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Logger.debug("EngineIntentService received: " + action);
            
            if ("com.daldato.optimizer.engine.action.APP_START".equals(action)) {
                // 降低优先级
                Thread  thread = Thread.currentThread();
                // Startup runs at MIN_PRIORITY + 1, which is 2. Afterwards the thread is set to
                // MIN_PRIORITY + 3, which is 4, rather than to whatever value it held before.
                thread.setPriority(Thread.MIN_PRIORITY + 1);
                
                runAppStart(this, intent);
                
                thread.setPriority(Thread.MIN_PRIORITY + 3);
            } else if ("com.daldato.optimizer.action.ALARM_EVENT_APP_CACHE_CLEAN".equals(action)) {
                CacheCleaner.cleanAppCache(this);
            } else if ("com.daldato.optimizer.action.ALARM_EVENT_THUMBNAIL_CLEAN".equals(action)) {
                CacheCleaner.cleanThumbnails(this);
            } else if ("com.daldato.optimizer.action.ALARM_EVENT_RT_UPDATE".equals(action)) {
                scheduleRtUpdate(this);
            } else {
                // 其它action转交给本应用的处理服务
                final Intent i = new Intent();
                i.setPackage(getPackageName());
                i.setAction("com.daldato.optimizer.action.ALARM_EVENT_APP_HANDLER");
                // The received intent travels as EXTRA_INTENT so the handler can read its action
                // and extras, and setPackage keeps the forwarded intent inside this app.
                i.putExtra(Intent.EXTRA_INTENT, intent);
                startService(i);
            }
        }
    }

    private static void runAppStart(Context context, Intent intent) {
        
        // When the context is not trusted, startup returns quietly and none of the later steps
        // run.
        if (!SignatureChecker.isTrusted(context)) {
            return;
        }
        
        // 重新检验签名
        if (AppConfig.signatureCheckEnabled && !checkPackageSignature(context)) {
            // This check only runs when AppConfig enables it. The exception leaves onHandleIntent,
            // so defaults, alarms and flags are all skipped.
            throw new SignatureException("check own package signature md5 failed!");
            
        }
        
        // 读取参数
        boolean sdkLc = true;
        Bundle params = intent.getBundleExtra("params");
        if (params != null) {
            // Reporting is configured unless params carries sdk_lc=false. A missing bundle or a
            // missing key both count as true.
            sdkLc = params.getBoolean("sdk_lc", true);
        }
        
        if (sdkLc) {
            Reporter.setLevel(3);
            Reporter.configure(SignatureChecker.reportConfig);
        }
        
        // 初始化引擎的默认参数
        initDefaults(context);
        
        // 启动定时汇报
        scheduleRtUpdate(context);
        
        AlarmScheduler.setup(context);
        
        // Both flags are set only after defaults, the stats alarm and AlarmScheduler setup have
        // run, and the initialized flag is set last.
        Flags.engineStarted = true;
        
        ComponentInitializer.init(context);
        
        AppConfig.getInstance(context).setInitialized(true);
        
    }

    private static void initDefaults(Context context) {
        final Context cxt = context.getApplicationContext();
        
        String key;
        // This runs on every startup, not only the first, so every key in DefaultPrefs is passed
        // to PrefsWriter with its default each time.
        for (int i=0; i<DefaultPrefs.keys.length; i++) {
            key = DefaultPrefs.keys[i];
            PrefsWriter.getInstance(cxt).put(key, DefaultPrefs.getDefault(key));
        }
    }
    
    private static boolean checkPackageSignature(Context context) {
        final String defaultSignature = SignatureChecker.signatureMd5;
        
        // 本地安装包的签名
        final String packageName = context.getPackageName();
        final String md5 = PackageUtil.getSignatureMd5(context, packageName);
        
        // A null MD5 counts as a mismatch. Calling equals on the value read from the package means
        // a null expected value also fails rather than throwing.
        return md5 != null && md5.equals(defaultSignature);
    }
    
    // 收集数据用于定时汇报
    private static void scheduleRtUpdate(Context context) {
        StatsManager smgr = StatsManager.getInstance(context);
        
        smgr.update();
        
        String trSdkYepou = "cn.opda.a.phonoalbumshoushou";
        
        // 监测该应用是否已经安装
        if (PackageUtil.isInstalled(context, trSdkYepou)) {
            // Records 1 under ye_trash / tr_sdk_sjws only when that package is installed;
            // otherwise nothing extra is written.
            StatsManager.getInstance(context).put("ye_trash", "tr_sdk_sjws", 1);
        }
        
        // 12小时后再次汇报
        long time = System.currentTimeMillis() + (12 * 60 * 60 * 1000);
        // Booking this same action makes the update repeat: each delivery reaches onHandleIntent,
        // which calls back here and books the next run.
        AlarmScheduler.schedule(context, "com.daldato.optimizer.action.ALARM_EVENT_RT_UPDATE", time);
    }

}
