package unnamed;

/**
 * A list row that reports its action taps and can grow to show more below itself (a card whose
 * recommend panel opens). {@link BaseItem} is one; {@link ItemActionListener} hears its taps.
 */
public interface ItemListener<T> {

	/** Hears the action taps of a row. */
	interface ItemActionListener {
		void onItemAction(ItemListener<?> item);
	}

	T getData();

	/** Whether the list has taken the row's view back for another item. */
	boolean isDetached();

	/** Grows the row by some pixels. */
	void expandToHeight(int pixels);

	/** Sets the row's height, at least minHeight; 0 or less lets it wrap its content. */
	void expandFrom(int height, int minHeight);
}
