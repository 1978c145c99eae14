/*
 * Declares a checker that tests PackageInfo, names its package and reports readiness.
 */
package unnamed;

import android.content.pm.PackageInfo;

public interface PackageChecker {
    boolean matchesPackage(PackageInfo pkg);
    String  getPackageName();
    boolean isReady();
}
