package unnamed;

/**
 * A list row that can open a panel below itself (ratings, recommended apps); the list hears when
 * the panel opens and closes.
 */
public interface RatingView<T> {

	interface ItemSelectionListener extends SelectableItem.ItemSelectionListener,
			SelectablePresentable.ItemSelectionListener {
		default void onSelected(RatingView<?> view) {
			onItemSelected(view);
		}

		default void onUnselected(RatingView<?> view) {
			onItemDeselected(view);
		}

		/** The same as onSelected, as the download list names it. */
		default void onItemSelected(RatingView<?> view) {
		}

		/** The same as onUnselected, as the download list names it. */
		default void onItemDeselected(RatingView<?> view) {
		}
	}

	T getData();

	/** The row of the item with that id, selected before, is no longer (the panel closes). */
	default void clearSelection(Long previousId) {
	}
}
