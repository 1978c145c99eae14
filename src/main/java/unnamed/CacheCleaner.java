package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Removes old files: the app's caches and the gallery's thumbnail cache.
 */
public class CacheCleaner {

	public static void cleanAppCache(Context context) {
		long before = System.currentTimeMillis()
				- PrefsWriter.getInstance(context).getLong(DefaultPrefs.CACHE_MAX_AGE);
		deleteOlder(context.getCacheDir(), before);
		deleteOlder(context.getExternalCacheDir(), before);
	}

	public static void cleanThumbnails(Context context) {
		long before = System.currentTimeMillis()
				- PrefsWriter.getInstance(context).getLong(DefaultPrefs.THUMBNAIL_MAX_AGE);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		deleteOlder(new File(dcim, ".thumbnails"), before);
	}

	/**
	 * Deletes the files under dir last modified before the given time, and the folders this
	 * leaves empty; dir itself stays.
	 */
	private static void deleteOlder(File dir, long before) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteOlder(f, before);
				String[] left = f.list();
				if (left != null && left.length == 0) {
					f.delete();
				}
			} else if (f.lastModified() < before) {
				f.delete();
			}
		}
	}
}
