package com.priravan.market.model;

/**
 * A package file found on the device's storage, with what its manifest says.
 */
public class LocalApkInfo extends AppInfo {

	private String filePath;

	public LocalApkInfo(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}
}
