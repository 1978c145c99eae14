package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.priravan.market.control.AppManager;

import java.io.File;

/**
 * Receives the system's package broadcasts (registered by the app manager) and hands them to
 * the app manager. After an uninstall the app's leftover folder on the shared storage is removed when the
 * residual-clean setting is on.
 */
public class PackageMonitor extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		String pkg = data == null ? null : data.getSchemeSpecificPart();
		if (pkg == null) {
			return;
		}
		boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		AppManager manager = AppManager.getInstance(context);
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			manager.onPackageAdded(pkg, replacing);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			manager.onPackageRemoved(pkg, replacing);
			if (!replacing && ConfigManager.getInstance(context).isUninstallResidualCleanOn()) {
				deleteTree(new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg));
			}
		}
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}
}
