package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of list items of one type, with a title: a section of a sectioned list.
 */
public class BaseInfoList<T> implements Section<T> {

	private String title;
	private List<T> items = new ArrayList<T>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items == null ? new ArrayList<T>() : items;
	}

	public void add(T item) {
		items.add(item);
	}

	/** The item at index, or null out of range. */
	public T getItem(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public T getItemAt(int index) {
		return getItem(index);
	}

	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemCount() {
		return getCount();
	}

	private int type;

	/** The kind of the section (the download list: 0 running tasks, 1 finished ones). */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
