package unnamed;

/**
 * A topic card of a feed that recommends something, with how many took part
 * ({@link #getCount()}).
 */
public class RecommendInfo extends AppListItem {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
