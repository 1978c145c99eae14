package unnamed;

import java.lang.reflect.Field;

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
}
