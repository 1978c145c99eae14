package com.priravan.market.model;

/**
 * A tag of an app (its category or a theme): id, name and type (0 the app's category, else a
 * tag). Ids are interned, so that the same id read twice is the same string.
 */
public class TagInfo {

	private String id;
	private String name;
	private int type;

	public TagInfo() {
	}

	public TagInfo(String id, String name, int type) {
		setId(id);
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? null : id.intern();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The name, as a list shows the category of an app. */
	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
