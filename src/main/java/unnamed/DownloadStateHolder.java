package unnamed;

/**
 * A list row that shows the download or install state of an app, redrawn when the download of
 * an app id or the package of a name changes (null: any package).
 */
public interface DownloadStateHolder {

	void refreshDownload(long id);

	void refreshPackage(String packageName);
}
