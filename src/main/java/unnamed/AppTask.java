package unnamed;

/**
 * What a tap on a list entry opens: every app and item model ({@link AppRef}) can be one, and
 * {@link ActionDispatcher} carries it out.
 */
public class AppTask {
}
