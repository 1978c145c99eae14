package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.doki.anzhi.R;

/**
 * The pictures the app shows for states of its pages, such as a page with no content.
 */
public class ResourceImageManager {

	private static ResourceImageManager instance;

	private final Context context;

	private ResourceImageManager(Context context) {
		this.context = context;
	}

	public static synchronized ResourceImageManager getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceImageManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The no-content picture for a size in pixels; the app has one picture for every size, and
	 * returns it when useDefault is set (null otherwise).
	 */
	public Drawable getNoContentImgDrawable(int size, boolean useDefault) {
		return useDefault ? context.getResources().getDrawable(R.drawable.bg_no_comment) : null;
	}
}
