package unnamed;

/**
 * A tab of a page of tabs (discover, themes): its id, type and name. A
 * {@link DynamicTabInfo} is a tab the server defines by a module (what the tab shows) and, for a
 * followed item's tab, the type of that item.
 */
public class CategoryProvider {

	private int id;
	private int type;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The tab's title: its name. */
	public String getTitle() {
		return name;
	}

	private long sourceId;

	/** The source of the tab's list, for the lists that load by source (a ranking's id). */
	public long getSourceId() {
		return sourceId;
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * What a dynamic tab shows: a module type (65552 or 1507328 an app page, 1703936 hot
	 * discussions, ...) and the module's own data.
	 */
	public static class TabModule {
		private int moduleType;
		private Object data;

		public TabModule(int moduleType, Object data) {
			this.moduleType = moduleType;
			this.data = data;
		}

		public int getModuleType() {
			return moduleType;
		}

		public Object getData() {
			return data;
		}
	}

	/**
	 * The followed item a dynamic tab belongs to; its type tells the kind of page (65552 and
	 * 1507328 are the special app tabs).
	 */
	public static class FollowInfo {
		private int type;

		public FollowInfo(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * A tab the server defines: its module, and the followed item it belongs to, if any.
	 */
	public static class DynamicTabInfo extends CategoryProvider {
		private TabModule module;
		private FollowInfo followInfo;

		public TabModule getModule() {
			return module;
		}

		public void setModule(TabModule module) {
			this.module = module;
		}

		public FollowInfo getFollowInfo() {
			return followInfo;
		}
	}
}
