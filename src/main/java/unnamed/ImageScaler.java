package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priravan.market.app.MarketApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Image helpers: which image addresses the client can show, and local image files decoded to fit
 * a size or written out for upload.
 */
public class ImageScaler {

	/** A picture file larger than this is sent scaled down. */
	private static final long MAX_UPLOAD_BYTES = 500 * 1024;

	/** Width and height of the image file, {0, 0} when it cannot be read. */
	public static int[] getImageSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return new int[] { Math.max(0, opts.outWidth), Math.max(0, opts.outHeight) };
	}

	/**
	 * The image file decoded and scaled down (never up) to fit maxWidth x maxHeight with its
	 * proportions; null when it cannot be decoded.
	 */
	public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
		int[] size = getImageSize(path);
		if (size[0] <= 0 || size[1] <= 0 || maxWidth <= 0 || maxHeight <= 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		while (size[0] / (opts.inSampleSize * 2) >= maxWidth && size[1] / (opts.inSampleSize * 2) >= maxHeight) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		float ratio = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		if (ratio >= 1f) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
				Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/** True for a picture file too large to be sent as it is. */
	public static boolean needsCompress(String path) {
		return new File(path).length() > MAX_UPLOAD_BYTES;
	}

	/** Writes the bitmap as a JPEG file in the app's cache for upload. */
	public static File saveToFile(Bitmap bitmap) throws IOException {
		File file = File.createTempFile("upload", ".jpg", MarketApplication.getContext().getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			out.close();
		}
		return file;
	}

	/** True for a still image (PNG, JPEG, WebP, BMP) the client decodes; GIFs are not. */
	public static boolean isSupported(String url) {
		if (url == null) {
			return false;
		}
		String u = url.toLowerCase(Locale.US);
		int q = u.indexOf('?');
		if (q >= 0) {
			u = u.substring(0, q);
		}
		return u.endsWith(".png") || u.endsWith(".jpg") || u.endsWith(".jpeg") || u.endsWith(".webp")
				|| u.endsWith(".bmp");
	}

	/** True for a value that is extra information rather than an address (absolute or a path). */
	public static boolean isExtraInfo(String value) {
		return !StringUtils.isEmpty(value) && !value.startsWith("http://") && !value.startsWith("https://")
				&& !value.startsWith("/");
	}

	/** True for an address of a GIF picture. */
	public static boolean isGifUrl(String url) {
		if (url == null) {
			return false;
		}
		String u = url.toLowerCase(Locale.US);
		int q = u.indexOf('?');
		if (q >= 0) {
			u = u.substring(0, q);
		}
		return u.endsWith(".gif");
	}

	/**
	 * A blurred copy of the bitmap for a background: scaled down by the factor, then each pixel
	 * the average of the square of radius pixels around it. Null when the bitmap is null.
	 */
	public static Bitmap blur(Bitmap src, int radius, float factor) {
		if (src == null) {
			return null;
		}
		int w = Math.max(1, Math.round(src.getWidth() / factor));
		int h = Math.max(1, Math.round(src.getHeight() / factor));
		Bitmap small = Bitmap.createScaledBitmap(src.copy(Bitmap.Config.ARGB_8888, false), w, h, true);
		int[] in = new int[w * h];
		small.getPixels(in, 0, w, 0, 0, w, h);
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int dy = -radius; dy <= radius; dy++) {
					int yy = Math.min(h - 1, Math.max(0, y + dy));
					for (int dx = -radius; dx <= radius; dx++) {
						int c = in[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
						a += c >>> 24;
						r += (c >> 16) & 0xff;
						g += (c >> 8) & 0xff;
						b += c & 0xff;
						n++;
					}
				}
				out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}

	/** Whether the address cannot be a picture's: empty or not a web address. */
	public static boolean isInvalidUrl(String url) {
		return url == null || !(url.startsWith("http://") || url.startsWith("https://"));
	}

	/** The drawable scaled to the width and height (a bitmap drawable; another is bounded to them). */
	public static android.graphics.drawable.Drawable scale(android.graphics.drawable.Drawable drawable, int width,
			int height) {
		if (drawable instanceof android.graphics.drawable.BitmapDrawable && width > 0 && height > 0) {
			Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				return new android.graphics.drawable.BitmapDrawable(MarketApplication.getContext().getResources(),
						Bitmap.createScaledBitmap(bitmap, width, height, true));
			}
		}
		if (drawable != null) {
			drawable.setBounds(0, 0, width, height);
		}
		return drawable;
	}
}
