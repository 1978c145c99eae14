package unnamed;

import android.view.View;

/**
 * The content part of a MarketDialog: the view it shows and the exit button of its title.
 */
public class DialogContent {

	private final View contentView;

	private final View exitView;

	public DialogContent(View contentView, View exitView) {
		this.contentView = contentView;
		this.exitView = exitView;
	}

	/** The view set as the dialog's content (the grid of an adapter dialog), or null. */
	public View getContentView() {
		return contentView;
	}

	public void setTitleExitVisible(boolean visible) {
		exitView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
