package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The header of a section of a sectioned list: its title, the number of its rows and a mark of
 * its kind. The list keeps one floating over its top and moves it up by an offset while the next
 * section's header pushes it out.
 */
public interface SectionHeaderProvider<S> {

	/** How a header marks its section: the icon drawn after the title. */
	class Style {
		public final int iconRes;

		public Style(int iconRes) {
			this.iconRes = iconRes;
		}
	}

	View getRootView();

	void setTitle(CharSequence title);

	/** The number of rows the section holds. */
	default void setItemCount(int count) {
	}

	/** Shows the extra number of the section (enabled) and its mark. */
	default void setExtra(boolean enabled, int extra, Style style) {
	}

	default void setBackground(Drawable background) {
		if (getRootView() != null) {
			getRootView().setBackgroundDrawable(background);
		}
	}

	default void setForeground(Drawable foreground) {
	}

	/** How far the floating header is moved up, in pixels (0 or less). */
	default int getOffset() {
		return getRootView() == null ? 0 : (int) getRootView().getTranslationY();
	}

	default void setOffset(int offset) {
		if (getRootView() != null) {
			getRootView().setTranslationY(offset);
		}
	}
}
