package unnamed;

/**
 * Sizes of files as rows show them (CacheConstants.formatSize).
 */
public class SizeFormatter {

	private SizeFormatter() {
	}

	public static String format(long bytes) {
		return CacheConstants.formatSize(bytes);
	}
}
