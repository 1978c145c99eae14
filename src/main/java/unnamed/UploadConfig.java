package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The forum's upload settings from the server ({@link ConfigRequest}): where attachments are
 * uploaded, the largest size a picture is sent at, and where the emoji package is; kept in the
 * SharedPreferences file "upload_config".
 */
public class UploadConfig {

	private static final int DEFAULT_MAX_SIZE = 1280;

	private static UploadConfig instance;

	private final SharedPreferences prefs;

	private UploadConfig(Context context) {
		prefs = context.getSharedPreferences("upload_config", Context.MODE_PRIVATE);
	}

	public static synchronized UploadConfig getInstance(Context context) {
		if (instance == null) {
			instance = new UploadConfig(context.getApplicationContext());
		}
		return instance;
	}

	/** The address attachments are posted to; empty until the config has been loaded. */
	public String getUploadUrl() {
		return prefs.getString("upload_url", "");
	}

	public int getMaxImageWidth() {
		return prefs.getInt("max_image_width", DEFAULT_MAX_SIZE);
	}

	public int getMaxImageHeight() {
		return prefs.getInt("max_image_height", DEFAULT_MAX_SIZE);
	}

	/** The address of the emoji package; empty until the config has been loaded. */
	public String getEmojiUrl() {
		return prefs.getString("emoji_url", "");
	}

	/** Keeps the values of a config reply; a size of 0 or less keeps the default. */
	public void save(String uploadUrl, int maxWidth, int maxHeight, String emojiUrl) {
		SharedPreferences.Editor editor = prefs.edit().putString("upload_url", uploadUrl)
				.putString("emoji_url", emojiUrl);
		editor.putInt("max_image_width", maxWidth > 0 ? maxWidth : DEFAULT_MAX_SIZE);
		editor.putInt("max_image_height", maxHeight > 0 ? maxHeight : DEFAULT_MAX_SIZE);
		editor.commit();
	}
}
