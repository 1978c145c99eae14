package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A copy of a list taken when it is made, which refuses changes.
 */
public class ReadOnlyList<T> extends AbstractList<T> {

	private final List<T> items;

	public ReadOnlyList(List<T> source) {
		this.items = new ArrayList<T>(source);
	}

	@Override
	public T get(int index) {
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}
}
