package unnamed;

/**
 * Told when a scrolling view comes to rest or starts to move.
 */
public interface OnScrollStateListener {

	void onScrollIdle();

	void onScrollFling();
}
