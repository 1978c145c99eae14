/*
 * Carries one soft limit task as plain values: the app it is about (id, package, version, name,
 * type), the package it sits under, the times of its download, install and first open, and its two
 * limits. Each field has only a getter and setter, with no checks or logic, so any rule on these
 * values is kept by the code that fills them.
 */
package unnamed;

/**
 * A well-chosen soft limit task: an app to download, install and open, with the times each step
 * was done and the limits that apply.
 */
public class SoftLimitInfo {

	private long aid;
	private String pkgName;
	private int version;
	private int softType;
	/**
	 * Each time stays 0 until its setter runs; nothing here orders these times or checks one
	 * against another.
	 */
	private long downloadTime;
	private long installTime;
	private long firstOpenTime;
	private String parentPkgName;
	private int typeLimit;
	/**
	 * numLimit is a long while typeLimit is an int, and both setters store values unchanged.
	 */
	private long numLimit;
	private String appName;

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getSoftType() {
		return softType;
	}

	public void setSoftType(int softType) {
		this.softType = softType;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public long getInstallTime() {
		return installTime;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public long getFirstOpenTime() {
		return firstOpenTime;
	}

	public void setFirstOpenTime(long firstOpenTime) {
		this.firstOpenTime = firstOpenTime;
	}

	public String getParentPkgName() {
		return parentPkgName;
	}

	public void setParentPkgName(String parentPkgName) {
		this.parentPkgName = parentPkgName;
	}

	public int getTypeLimit() {
		return typeLimit;
	}

	public void setTypeLimit(int typeLimit) {
		this.typeLimit = typeLimit;
	}

	public long getNumLimit() {
		return numLimit;
	}

	public void setNumLimit(long numLimit) {
		this.numLimit = numLimit;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
