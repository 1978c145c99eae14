package unnamed;

import android.app.Application;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives every test a new Application but keeps static state: singletons made in an
 * earlier test still hold that test's context. Tests that rely on a fresh one drop it first.
 */
public class TestSingletons {

	/** The app's own packages (the build's classes also hold the support library and the stand-ins). */
	private static final String[] APP_PACKAGES = { "com/priravan/", "com/daldato/", "com/doki/", "unnamed/" };

	public static void reset(Class<?>... classes) {
		for (Class<?> c : classes) {
			try {
				Field f = c.getDeclaredField("instance");
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(c + " has no static instance field", e);
			}
		}
	}

	/**
	 * Drops what the app's classes keep in static fields of the app's own types (singletons, the
	 * managers and listeners they cache) and the time of the last tap, as a new process starts
	 * without them; the test's Application stays.
	 */
	public static void resetAll() throws Exception {
		ClassLoader loader = TestSingletons.class.getClassLoader();
		URL url = loader.getResource("unnamed/AppSettings.class");
		File root = new File(url.toURI()).getParentFile().getParentFile();
		List<String> names = new ArrayList<String>();
		collect(root, root, names);
		Set<String> types = new HashSet<String>(names);
		Application app = RuntimeEnvironment.getApplication();
		// the last accepted tap's time is on the clock of an earlier test, and the clock starts again
		Field lastClick = ClickGuard.class.getDeclaredField("lastClick");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
		for (String name : names) {
			for (Field field : Class.forName(name, false, loader).getDeclaredFields()) {
				int m = field.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && types.contains(field.getType().getName())) {
					field.setAccessible(true);
					if (field.get(null) != app) {
						field.set(null, null);
					}
				}
			}
		}
	}

	private static void collect(File root, File dir, List<String> names) {
		for (File f : dir.listFiles()) {
			String path = f.getPath().substring(root.getPath().length() + 1).replace(File.separatorChar, '/');
			if (f.isDirectory()) {
				collect(root, f, names);
			} else if (path.endsWith(".class")) {
				for (String p : APP_PACKAGES) {
					if (path.startsWith(p)) {
						names.add(path.substring(0, path.length() - 6).replace('/', '.'));
					}
				}
			}
		}
	}
}
