package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.priravan.market.model.AppInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import marketserver.MarketData;
import marketserver.MarketServer;

/**
 * Test helper playing the Android system around the app: it installs the package the app hands
 * to the package installer (the system's copy of the APK becomes the installed one) and sends
 * the broadcast the system sends; it also reads apps from the server stand-in's data.
 */
public final class DeviceHost {

	private DeviceHost() {
	}

	/** An app as the server lists it (its row parsed by the app's own request parser). */
	public static AppInfo serverApp(String pkg) throws Exception {
		return AppInfoRequest.parseAppInfo(MarketData.appRow(MarketServer.start().getData().find("apps", "pkg", pkg)));
	}

	/** Waits (up to 10 s) until the condition holds, running the main looper meanwhile. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs the APK the app last asked the installer to install, as the system would. */
	public static PackageInfo installRequested(Application app) throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no installer request", intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		return install(app, new File(intent.getData().getPath()));
	}

	/** Installs an APK file: the system keeps its own copy and tells the apps. */
	public static PackageInfo install(Application app, File apk) throws Exception {
		PackageInfo pi = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
		assertNotNull("not a package: " + apk, pi);
		File copy = new File(app.getDir("system_apps", 0), pi.packageName + "-" + pi.versionCode + ".apk");
		Files.copy(apk.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		pi.applicationInfo.sourceDir = copy.getPath();
		pi.applicationInfo.publicSourceDir = copy.getPath();
		boolean replacing = app.getPackageManager().getLaunchIntentForPackage(pi.packageName) != null;
		shadowOf(app.getPackageManager()).installPackage(pi);
		ComponentName main = new ComponentName(pi.packageName, pi.packageName + ".MainActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pi.packageName))
				.putExtra(Intent.EXTRA_REPLACING, replacing));
		shadowOf(Looper.getMainLooper()).idle();
		return pi;
	}

	/** Removes a package as the system would. */
	public static void uninstall(Application app, String pkg) {
		shadowOf(app.getPackageManager()).deletePackage(pkg);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A file of the server stand-in's downloads. */
	public static File serverFile(String name) {
		return new File("stubs/marketserver/files", name);
	}
}
