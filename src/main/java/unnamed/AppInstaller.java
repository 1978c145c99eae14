package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

/**
 * What the sectioned lists do with an app whose details are a web page (detail type 2): open that
 * page, as {@link FeatureListAdapter2#openWebDetails} does.
 */
public class AppInstaller {

	private AppInstaller() {
	}

	public static void openWebDetails(Context context, AppInfo app) {
		FeatureListAdapter2.openWebDetails(context, app);
	}

	/** Opens the details of an app: its web page for detail type 2, else its detail screen. */
	public static void showDetails(Context context, AppInfo app) {
		if (app.getDetailType() == 2) {
			openWebDetails(context, app);
			return;
		}
		android.content.Intent intent = new android.content.Intent(context,
				com.priravan.market.ui.AppDetailsActivity.class);
		intent.putExtra("EXTRA_DATA", app);
		intent.putExtra("EXTRA_DATA_TYPE", 1);
		context.startActivity(intent);
	}
}
