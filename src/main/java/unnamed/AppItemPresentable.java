package unnamed;

/**
 * An app row as the ranked lists present it; its listener (the list's adapter, a
 * {@link BaseItem.ItemListener}) hears the taps on its action.
 */
public interface AppItemPresentable {

	interface ItemListener {
		void onItemAction(BaseItem<?> item);
	}
}
