package unnamed;

import java.io.File;

/**
 * Housekeeping of the app's cached files.
 */
public class CacheUtils {

	/** Deletes the cached file at path; true when it is gone. */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return !file.exists() || file.delete();
	}
}
