package unnamed;

/**
 * A channel (column) of a channel panel, as shown in its tab bar and column editor and stored in
 * the recommend_column table. A channel that is not editable stays where it is.
 */
public class ChannelItem {

	private int id;
	private String name;
	private int type;
	private String key;
	private boolean editable;
	private boolean selected;
	private int order;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
