package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.doki.anzhi.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Asks where a new photo comes from, the gallery or the camera, and hands the choice to the
 * callback of the screen that asked. One picker per activity.
 */
public class PhotoPicker implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	public interface Callback {
		void onGallery();

		void onCamera();

		void onCancel();
	}

	private static final Map<Activity, PhotoPicker> pickers = new WeakHashMap<Activity, PhotoPicker>();

	private final WeakReference<Activity> activity;
	private Callback callback;

	private PhotoPicker(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
	}

	public static synchronized PhotoPicker getInstance(Activity activity) {
		// A picker's callback may hold its activity, so pickers of destroyed activities are dropped here.
		for (Iterator<Activity> it = pickers.keySet().iterator(); it.hasNext();) {
			if (it.next().isDestroyed()) {
				it.remove();
			}
		}
		PhotoPicker picker = pickers.get(activity);
		if (picker == null) {
			picker = new PhotoPicker(activity);
			pickers.put(activity, picker);
		}
		return picker;
	}

	public PhotoPicker setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public void show() {
		Activity activity = this.activity.get();
		if (activity == null) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(R.string.photo_picker_title)
				.setItems(new CharSequence[] { activity.getString(R.string.photo_picker_gallery),
						activity.getString(R.string.photo_picker_camera) }, this)
				.setNegativeButton(R.string.photo_picker_cancel, this).setOnCancelListener(this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (callback == null) {
			return;
		}
		if (which == 0) {
			callback.onGallery();
		} else if (which == 1) {
			callback.onCamera();
		} else {
			callback.onCancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (callback != null) {
			callback.onCancel();
		}
	}
}
