package unnamed;

import android.view.View;

import com.priravan.market.model.InstalledAppInfo;

/**
 * A floating footer of a sectioned list: the title of the section under it and the installed app
 * the section is about.
 */
public interface SectionFooterProvider {

	View getRootView();

	void setTitle(CharSequence title);

	void setAppInfo(InstalledAppInfo app);
}
