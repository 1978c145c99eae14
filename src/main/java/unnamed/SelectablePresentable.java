package unnamed;

/**
 * A ranked app row that can be selected to show more; its listener (a
 * {@link RatingView.ItemSelectionListener}) hears the selection.
 */
public interface SelectablePresentable {

	interface ItemSelectionListener {
		void onSelected(RatingView<?> view);

		void onUnselected(RatingView<?> view);
	}
}
