package unnamed;

import android.view.View;

/**
 * What a video banner sits in that shows one page at a time (the forum channel's pager): the page
 * it shows, and the views on its pages that handle their own touches (a playing video).
 */
public interface BannerGallery {

	int getSelection();

	void registerView(View view);
}
