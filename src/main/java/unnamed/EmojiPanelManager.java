/*
 * Keeps the emoji set in memory as three parallel lists of names, post codes and bitmaps, read
 * from files/emoji/emoji.txt and its images. prepare runs on a background task. Under the instance
 * lock it loads the unpacked set, or downloads and unpacks the zip and loads again, then tells
 * each listener the outcome. indexOf maps an emoji tag "#(name)" to its list index, and that index
 * picks the code or the image. Until loading succeeds, every lookup gives null or an empty result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 表情包：从服务器下载的表情（{@link UploadConfig#getEmojiUrl()} 处的 zip，内含 emoji.txt，每行
 * "名称\t发帖码\t图片文件"，以及各表情图片），解压在 files/emoji 下。编辑框里的表情写作 "#(名称)"，
 * 发送时由 {@link #getCode} 换成发帖码。
 */
public class EmojiPanelManager {

	/**
	 * 表情面板的状态：表情可用了，或需要用户同意下载表情包。回调不在主线程。
	 */
	public interface EmojiPanelListener {
		void onEmojiPanelReady();

		void onEmojiDownloadRequested();
	}

	private static EmojiPanelManager instance;

	private final Context context;
	private final File dir;
	/**
	 * Copy-on-write lets prepare's background loop iterate while listeners are added or removed on
	 * other threads.
	 */
	private final List<EmojiPanelListener> listeners = new CopyOnWriteArrayList<EmojiPanelListener>();
	private volatile List<String> names;
	private volatile List<String> codes;
	/**
	 * load sets all three lists together and writes images last, so isReady turns true only after
	 * names and codes are in place.
	 */
	private volatile List<Bitmap> images;

	private EmojiPanelManager(Context context) {
		this.context = context;
		dir = new File(context.getFilesDir(), "emoji");
	}

	public static synchronized EmojiPanelManager getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiPanelManager(context.getApplicationContext());
		}
		return instance;
	}

	public void addListener(EmojiPanelListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(EmojiPanelListener listener) {
		listeners.remove(listener);
	}

	public boolean isReady() {
		return images != null;
	}

	/**
	 * 在后台准备表情：已下载的表情包读入后通知 onEmojiPanelReady；没有表情包时，download 为 true
	 * 则下载，否则在用户要打开面板（show）时通知 onEmojiDownloadRequested。
	 */
	public void prepare(final boolean show, final boolean download) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The lock keeps two concurrent prepare calls from loading or downloading at the
				// same time, and the second one finds the set ready. The second load runs only
				// after a successful fetch.
				synchronized (EmojiPanelManager.this) {
					if (!isReady() && !load() && download && fetch()) {
						load();
					}
				}
				// Listeners are called outside the lock. If a download was requested and failed,
				// no callback is made at all.
				for (EmojiPanelListener listener : listeners) {
					if (isReady()) {
						listener.onEmojiPanelReady();
					} else if (show && !download) {
						listener.onEmojiDownloadRequested();
					}
				}
			}
		});
	}

	/** "#(名称)" 的发帖码；不认识的表情为 null。 */
	public String getCode(String tag) {
		int i = indexOf(tag);
		return i < 0 ? null : codes.get(i);
	}

	/** "#(名称)" 的图片，按文字大小；不认识的表情为 null。 */
	public Drawable getDrawable(String tag) {
		int i = indexOf(tag);
		if (i < 0) {
			return null;
		}
		Drawable d = new BitmapDrawable(context.getResources(), images.get(i));
		// The image is a fixed 24 dp square, so at density 2.0 its bounds are 48 by 48 px.
		int size = (int) (24 * context.getResources().getDisplayMetrics().density);
		d.setBounds(0, 0, size, size);
		return d;
	}

	/** 全部表情的 "#(名称)"，顺序与 {@link #getDrawables()} 相同。 */
	public List<String> getTags() {
		List<String> tags = new ArrayList<String>();
		if (names != null) {
			for (String name : names) {
				tags.add("#(" + name + ")");
			}
		}
		return tags;
	}

	public Drawable[] getDrawables() {
		// The volatile field is read once so the array length and the loop see the same list.
		List<Bitmap> list = images;
		Drawable[] drawables = new Drawable[list == null ? 0 : list.size()];
		for (int i = 0; i < drawables.length; i++) {
			drawables[i] = new BitmapDrawable(context.getResources(), list.get(i));
		}
		return drawables;
	}

	private int indexOf(String tag) {
		List<String> list = names;
		if (list == null || tag == null || !tag.startsWith("#(") || !tag.endsWith(")")) {
			return -1;
		}
		// For "#(smile)", which has length 8, this looks up substring(2, 7), which is "smile".
		return list.indexOf(tag.substring(2, tag.length() - 1));
	}

	/** 读入已解压的表情包；没有或读不了时返回 false。 */
	private boolean load() {
		File index = new File(dir, "emoji.txt");
		if (!index.isFile()) {
			return false;
		}
		List<String> n = new ArrayList<String>();
		List<String> c = new ArrayList<String>();
		List<Bitmap> b = new ArrayList<Bitmap>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(index), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.split("\t");
					// A line with fewer than three tab-separated parts, or whose image does not
					// decode, is skipped as a whole, so the three lists stay index-aligned.
					Bitmap bitmap = parts.length < 3 ? null
							: BitmapFactory.decodeFile(new File(dir, parts[2]).getAbsolutePath());
					if (bitmap != null) {
						n.add(parts[0]);
						c.add(parts[1]);
						b.add(bitmap);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Logger.error(e);
			return false;
		}
		names = n;
		codes = c;
		images = b;
		return true;
	}

	/** 下载表情包并解压到 files/emoji；地址未配置时先请求配置。 */
	private boolean fetch() {
		String url = UploadConfig.getInstance(context).getEmojiUrl();
		if (TextUtils.isEmpty(url)) {
			// Asks for the configuration, then reads the URL again, and if it is still empty
			// nothing is downloaded.
			new ConfigRequest(context).execute();
			url = UploadConfig.getInstance(context).getEmojiUrl();
			if (TextUtils.isEmpty(url)) {
				return false;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(AppUrl.resolve(url)).openConnection();
			if (conn.getResponseCode() != 200) {
				return false;
			}
			dir.mkdirs();
			ZipInputStream zip = new ZipInputStream(conn.getInputStream());
			try {
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					// Only the last path component of each entry is used, so every file lands flat
					// in files/emoji and an entry overwrites any earlier one with the same name.
					File file = new File(dir, new File(entry.getName()).getName());
					if (!entry.isDirectory()) {
						copy(zip, file);
					}
				}
			} finally {
				zip.close();
			}
			return true;
		} catch (IOException e) {
			Logger.error(e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			// Copies the current zip entry until read returns -1 at the entry's end.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
