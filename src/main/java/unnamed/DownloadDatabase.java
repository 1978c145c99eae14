package unnamed;

import android.content.Context;

import com.priravan.market.model.DownloadInfo;

/**
 * The store of the download tasks (the download manager keeps them in its preferences): update
 * writes a task's changed values back.
 */
public class DownloadDatabase {

	private static DownloadDatabase instance;

	private final Context context;

	private DownloadDatabase(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DownloadDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDatabase(context);
		}
		return instance;
	}

	/** Writes the task's values back to the store. */
	public void update(DownloadInfo info) {
		DownloadManager.getInstance(context).store(info);
	}
}
