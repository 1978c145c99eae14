package unnamed;

import android.graphics.Movie;
import android.graphics.drawable.Drawable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache of decoded icons and GIF movies by key. The least recently used entries are
 * dropped once the cache is full; {@link #retain(Drawable)} marks an icon as just used.
 */
public class ImageCache {

	private static final int MAX_ENTRIES = 120;

	private static final LinkedHashMap<Object, Drawable> drawables = new LinkedHashMap<Object, Drawable>(32, 0.75f,
			true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Object, Drawable> eldest) {
			return size() > MAX_ENTRIES;
		}
	};

	private static final LinkedHashMap<Object, Movie> movies = new LinkedHashMap<Object, Movie>(8, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Object, Movie> eldest) {
			return size() > MAX_ENTRIES / 4;
		}
	};

	public static Drawable get(Object key) {
		if (key == null) {
			return null;
		}
		synchronized (drawables) {
			return drawables.get(key);
		}
	}

	public static void put(Object key, Drawable drawable) {
		if (key == null || drawable == null) {
			return;
		}
		synchronized (drawables) {
			drawables.put(key, drawable);
		}
	}

	/**
	 * Marks the drawable as just used, so it is dropped last.
	 */
	public static void retain(Drawable drawable) {
		if (drawable == null) {
			return;
		}
		synchronized (drawables) {
			Object found = null;
			for (Iterator<Map.Entry<Object, Drawable>> it = drawables.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Object, Drawable> e = it.next();
				if (e.getValue() == drawable) {
					found = e.getKey();
					break;
				}
			}
			if (found != null) {
				drawables.get(found);
			}
		}
	}

	public static Movie getMovie(Object key) {
		if (key == null) {
			return null;
		}
		synchronized (movies) {
			return movies.get(key);
		}
	}

	public static void putMovie(Object key, Movie movie) {
		if (key == null || movie == null) {
			return;
		}
		synchronized (movies) {
			movies.put(key, movie);
		}
	}

	public static void clear() {
		synchronized (drawables) {
			drawables.clear();
		}
		synchronized (movies) {
			movies.clear();
		}
	}
}
