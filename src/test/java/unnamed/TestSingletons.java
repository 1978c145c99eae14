package unnamed;

import android.app.Application;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives every test a new Application but keeps static state: singletons made in an
 * earlier test still hold that test's context. Tests that rely on a fresh one drop it first.
 */
public class TestSingletons {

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
	 * Drops every singleton of the app's own classes (a static field holding an object of its own
	 * class), as a new process starts without them; the test's Application and the server
	 * stand-in, which lives outside the app, stay.
	 */
	public static void resetAll() throws Exception {
		ClassLoader loader = TestSingletons.class.getClassLoader();
		URL url = loader.getResource("unnamed/AppSettings.class");
		File root = new File(url.toURI()).getParentFile().getParentFile();
		Application app = RuntimeEnvironment.getApplication();
		resetUnder(root, root, loader, app);
	}

	private static void resetUnder(File root, File dir, ClassLoader loader, Application app) throws Exception {
		for (File f : dir.listFiles()) {
			String path = f.getPath().substring(root.getPath().length() + 1);
			if (f.isDirectory() && !path.equals("marketserver")) {
				resetUnder(root, f, loader, app);
			} else if (path.endsWith(".class") && !path.contains("$")) {
				Class<?> c = Class.forName(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'), false,
						loader);
				for (Field field : c.getDeclaredFields()) {
					int m = field.getModifiers();
					if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == c) {
						field.setAccessible(true);
						if (field.get(null) != app) {
							field.set(null, null);
						}
					}
				}
			}
		}
	}
}
