package unnamed;

/**
 * Hands the list a banner opens to {@link com.priravan.market.ui.SceneListActivity}: the banner
 * puts the list's entry here before it starts the screen, which takes it.
 */
public class SceneListCache {

	private static final SceneListCache instance = new SceneListCache();

	private AppListItem2 item;

	public static SceneListCache getInstance() {
		return instance;
	}

	public synchronized void setItem(AppListItem2 item) {
		this.item = item;
	}

	/** The list last put here, which is taken away. */
	public synchronized AppListItem2 takeItem() {
		AppListItem2 taken = item;
		item = null;
		return taken;
	}
}
