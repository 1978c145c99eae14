package unnamed;

import com.priravan.market.model.AppInfo;

import java.util.List;

/**
 * What an instant search suggestion shows: the typed keyword, the suggested keywords, the apps it
 * hit and the colours to highlight them with.
 */
public class HighlightStyle {

	private String keyword;
	private List<SearchKeyword> keywords;
	private List<AppInfo> apps;
	private String keywordColor;
	private String briefColor;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public List<SearchKeyword> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<SearchKeyword> keywords) {
		this.keywords = keywords;
	}

	public List<AppInfo> getApps() {
		return apps;
	}

	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}

	public String getKeywordColor() {
		return keywordColor;
	}

	public void setKeywordColor(String keywordColor) {
		this.keywordColor = keywordColor;
	}

	public String getBriefColor() {
		return briefColor;
	}

	public void setBriefColor(String briefColor) {
		this.briefColor = briefColor;
	}
}
