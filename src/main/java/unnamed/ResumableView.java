package unnamed;

/**
 * A list row with something to start again when its list's screen comes back (a pager, a video).
 */
public interface ResumableView {

	void onResume();
}
