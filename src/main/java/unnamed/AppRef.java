package unnamed;

/**
 * Common base of the app and item models that lists, caches and banner targets hold.
 */
public class AppRef extends AppTask {
}
