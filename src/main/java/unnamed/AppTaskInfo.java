/*
 * Describes one app task under AppRef: titles, package, download URL with an md5, sizes, priority,
 * type and an AppInfo. Two setters derive values from state set earlier. setOrderKey prefixes the
 * key with a file size chosen by type, and setCodeKey fills the title by resolving the code
 * through ActionDispatcher.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

public class AppTaskInfo extends AppRef{

	private int type;
	private String title;
	private String subTitle;
	private String packageName;
	private String url;
	private String md5;
	private String extraInfo;
	private int priority;
	private String orderKey;
	private String codeKey;
	private long fileSize;
	private long altFileSize;
	private AppInfo appInfo;


	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}


	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getMd5() {
		return md5;
	}
	
	public String getExtraInfo() {
		return extraInfo;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getOrderKey() {
		return orderKey;
	}
	
	/**
	 * Type and sizes must be set first. Type 4 takes altFileSize and any other type takes
	 * fileSize; for example type 1, fileSize 2048 and key "a" give "2048,a".
	 */
	public void setOrderKey(String orderKey) {
		this.orderKey = (type == 4 ? altFileSize : fileSize)
				+ "," + orderKey;
	}
	public String getCodeKey() {
		return codeKey;
	}

	/**
	 * Overwrites title with the resolved value; a later setTitle call replaces it again.
	 */
	public void setCodeKey(String codeKey) {
		this.codeKey = codeKey;
		setTitle(ActionDispatcher.getInstance().resolve(codeKey));
	}
}
