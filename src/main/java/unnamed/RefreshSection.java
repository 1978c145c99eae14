package unnamed;

import java.util.List;

/**
 * A part of what a pull to refresh brings to the home feed: its entries, how many of them may be
 * added at most, and how an entry the feed shows already is treated (mode 0 kept twice, 1 replaces
 * the one shown, other modes skipped).
 */
public class RefreshSection {

	private int limit;
	private int mode;
	private List<BannerEntry> entries;

	public RefreshSection(int limit, int mode, List<BannerEntry> entries) {
		this.limit = limit;
		this.mode = mode;
		this.entries = entries;
	}

	public int getLimit() {
		return limit;
	}

	public int getMode() {
		return mode;
	}

	public List<BannerEntry> getEntries() {
		return entries;
	}
}
