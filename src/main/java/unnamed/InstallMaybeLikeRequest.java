/*
 * Sends the INSTALL_MAYBE_LIKE action for the given package names through OtherDownloadTask, with
 * enabled set to true.
 */
package unnamed;

import android.content.Context;

public class InstallMaybeLikeRequest extends OtherDownloadTask {
    public InstallMaybeLikeRequest(Context context, String packageNames) {
        super(context, packageNames);
        enabled = true;
    }

    @Override
    public String getAction() {
        return "INSTALL_MAYBE_LIKE";
    }
}
