/*
 * Describes one catalog item under AppRef: id, type, name, titles, package, download URL,
 * signature, rank, update and install times, version code, plus an operation flag and launch path.
 * Two constructors read the flag and path from an optional JSON object; when it is null they stay
 * 0 and null. setPackageName also fills signature by resolving the package name through
 * ActionDispatcher. getKey joins id and name.
 */
package unnamed;

import org.json.JSONObject;

public class ItemInfo extends AppRef{

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Starts at 1 for items from every constructor until setMode changes it.
	 */
	private int mode = 1;
	
	protected int type;
	
	private String name;

	private String title;
	private String subtitle;
	protected String packageName;
	
	public int getOptFlag() {
		return optFlag;
	}

	public void setOptFlag(int optFlag) {
		this.optFlag = optFlag;
	}

	public String getLaunchPath() {
		return launchPath;
	}

	public void setLaunchPath(String launchPath) {
		this.launchPath = launchPath;
	}

	protected int optFlag;
	protected String launchPath;

	private String downloadUrl;
	private String tag;
	private String signature;
	private int rank;
	private long lastUpdate; //最后更新时间
	private long installTime; // 最后安装时间
	private int versionCode;
	

	
	private long itemId;
	private String extraData;

	public ItemInfo() {
		super();
	}
	public ItemInfo(long itemId, int type, String name) {
		super();

		this.itemId = itemId;
		this.type = type;
		this.name = name;
	}

	public ItemInfo(long itemId, int type, String name, JSONObject extInfo) {
		super();

		this.itemId = itemId;
		this.type = type;
		this.name = name;
		// optInt gives 0 and optString an empty string for a missing key, so JSON without these
		// keys leaves launchPath "" rather than the null it keeps when extInfo is null.
		if (extInfo != null) {
			optFlag = extInfo.optInt("OPT_FLG");
			launchPath = extInfo.optString("LAUNCH_PATH");
		}
	}

	public ItemInfo(JSONObject extInfo) {
		super();
		if (extInfo != null) {
			optFlag = extInfo.optInt("OPT_FLG");
			launchPath = extInfo.optString("LAUNCH_PATH");
		}
	}

	
	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Example: id 42 and name "foo" give "42,foo"; a null name gives "42,null".
	 */
	public String getKey() {
		return this.getItemId() + "," + this.getName();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}


	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public long getInstallTime() {
		return installTime;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getPackageName() {
		return packageName;
	}


	/**
	 * An empty or null name stores the package but leaves signature as it was; a later
	 * setSignature call replaces the resolved value.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
		if (!StringUtils.isEmpty(packageName)) {
			this.setSignature(ActionDispatcher.getInstance().resolve(packageName));
		}
	}
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}


	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

}
