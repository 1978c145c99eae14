package unnamed;

/**
 * A list row whose touches are its own (it scrolls sideways itself): a screen with a back gesture
 * leaves its view alone (ActionBarActivity.addIgnoredView).
 */
public interface IgnoredViewItem extends BindableView {
}
