package unnamed;

import java.util.List;

/**
 * What a page of the point history fills: the list the entries are added to, and the total
 * number of entries.
 */
public class PointDetailBody {

	private List<PointDetailItem> items;
	private int total;

	public List<PointDetailItem> getItems() {
		return items;
	}

	public void setItems(List<PointDetailItem> items) {
		this.items = items;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
