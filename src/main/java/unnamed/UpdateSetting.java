package unnamed;

/**
 * The update setting of one package: since when (settingTime) and for how long (silentDuration)
 * its update notices are silenced.
 */
public class UpdateSetting {

	private String packageName;
	private long settingTime;
	private long silentDuration;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public long getSettingTime() {
		return settingTime;
	}

	public void setSettingTime(long settingTime) {
		this.settingTime = settingTime;
	}

	public long getSilentDuration() {
		return silentDuration;
	}

	public void setSilentDuration(long silentDuration) {
		this.silentDuration = silentDuration;
	}
}
