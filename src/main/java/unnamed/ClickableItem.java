package unnamed;

/**
 * A list row that the user taps; its listener (the list's adapter, a {@link BaseItem.ItemListener})
 * hears the taps on its action.
 */
public interface ClickableItem {

	interface ItemListener {
		void onItemAction(BaseItem<?> item);
	}
}
