package unnamed;

import com.priravan.market.model.AppInfo;

import java.util.List;

/**
 * The ratings and recommendations loaded for an app row once the user acted on it: the app it
 * belongs to (by id and package) and the apps recommended below it. An app that carries one is
 * shown as an expanded row.
 */
public class RatingInfo {

	private long id;
	private String packageName;
	private float rating;
	private List<AppInfo> apps;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setAppId(long id) {
		setId(id);
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public List<AppInfo> getApps() {
		return apps;
	}

	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}
}
