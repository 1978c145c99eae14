package unnamed;

/**
 * The video of a feed card: where it is loaded from and how far it is (0 not loaded, 1 loading,
 * 2 playing, 3 paused, 4 done, 5 failed).
 */
public interface VideoInfo {

	String getSource();

	int getState();
}
