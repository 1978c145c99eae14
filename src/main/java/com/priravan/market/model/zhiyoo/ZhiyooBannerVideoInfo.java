package com.priravan.market.model.zhiyoo;

import com.priravan.market.model.BannerVideoInfo;

/**
 * A video row of a forum list: the video and the thread it belongs to.
 */
public class ZhiyooBannerVideoInfo extends ViewTypeInfo {

	private BannerVideoInfo bannerVideoInfo;
	private CommonInfo threadInfo;

	public BannerVideoInfo getBannerVideoInfo() {
		return bannerVideoInfo;
	}

	public void setBannerVideoInfo(BannerVideoInfo bannerVideoInfo) {
		this.bannerVideoInfo = bannerVideoInfo;
	}

	public CommonInfo getThreadInfo() {
		return threadInfo;
	}

	public void setThreadInfo(CommonInfo threadInfo) {
		this.threadInfo = threadInfo;
	}
}
