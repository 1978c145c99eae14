package unnamed;

import android.view.View;

/**
 * The module page a page of tabs shows in a dynamic tab ({@link PageHolder}), as the games tab
 * reaches it through {@link TabFactory}.
 */
public class TabViewHolder {

	private final PageHolder holder;

	public TabViewHolder(PageHolder holder) {
		this.holder = holder;
	}

	/** The scrolling view of the page (PageHolder.getContentView). */
	public View getContentView() {
		return holder.getContentView();
	}
}
