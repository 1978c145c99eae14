package unnamed;

/**
 * A list row that can be selected to show more (its recommendations); its listener (a
 * {@link RatingView.ItemSelectionListener}) hears the selection.
 */
public interface SelectableItem {

	interface ItemSelectionListener {
		void onSelected(RatingView<?> view);

		void onUnselected(RatingView<?> view);
	}
}
