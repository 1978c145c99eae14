package com.priravan.market.model;

/**
 * A gift pack of an app: its name, the app it is for and, once the user has it, its code. The
 * status is what the user can do with it (1 and 5 obtain, 2 reserve, 3 reserved, 4 use); action,
 * obtain type and result type are the server's codes for the last claim of it.
 */
public class GiftInfo {

	private long giftId;
	private String name = "";
	private String code = "";
	private String content = "";
	private long appId;
	private String appName = "";
	private String packageName = "";
	private int giftType;
	private int obtainType;
	private int status;
	private int action;
	private int resultType;
	private boolean success;
	private String date = "";

	public long getGiftId() {
		return giftId;
	}

	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The code the user redeems in the app; empty until the user has the gift. */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getGiftType() {
		return giftType;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	public int getObtainType() {
		return obtainType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getResultType() {
		return resultType;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/** When the user got it. */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
