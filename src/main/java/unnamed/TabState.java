package unnamed;

/**
 * The state of a tab of a {@link TabContainer}.
 */
public enum TabState {
	SELECTED, UNSELECTED
}
