package unnamed;

import java.util.List;

/**
 * A module card of a feed: a titled row of entries ({@link #getChildren()}) that scrolls
 * sideways when there are several.
 */
public class ModuleInfo extends AppListItem {
	private List<ModuleInfo> children;

	public List<ModuleInfo> getChildren() {
		return children;
	}

	public void setChildren(List<ModuleInfo> children) {
		this.children = children;
	}
}
