package unnamed;

import android.view.View;

/**
 * A list row bound to its data while the list shows it: the adapter calls {@link #bind()} when the
 * row is shown or rebound and {@link #unbind()} when the list recycles its view.
 */
public interface BindableView {

	View getRootView();

	void bind();

	void unbind();

	/** Fills the row's views with its data again. */
	default void bindViews() {
	}
}
