package unnamed;

/**
 * A list row that can open a panel below itself (ratings, recommended apps); the list hears when
 * the panel opens and closes.
 */
public interface RatingView<T> {

	interface ItemSelectionListener extends SelectableItem.ItemSelectionListener,
			SelectablePresentable.ItemSelectionListener {
		void onSelected(RatingView<?> view);

		void onUnselected(RatingView<?> view);
	}

	T getData();
}
