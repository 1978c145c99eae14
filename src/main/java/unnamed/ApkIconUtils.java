package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Icons of package files that are not installed.
 */
public class ApkIconUtils {

	/**
	 * The icon a package file declares; the system's default app icon when it has none and
	 * useDefault is set, else null.
	 */
	public static Object getApkIcon(Context context, String path, boolean useDefault) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageArchiveInfo(path, 0);
		if (pi != null && pi.applicationInfo != null) {
			ApplicationInfo ai = pi.applicationInfo;
			ai.sourceDir = path;
			ai.publicSourceDir = path;
			if (ai.icon != 0) {
				return ai.loadIcon(pm);
			}
		}
		return useDefault ? pm.getDefaultActivityIcon() : null;
	}
}
