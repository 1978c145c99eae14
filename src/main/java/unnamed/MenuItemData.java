/*
 * Holds the data for one menu entry: id, position, icon resource, tag text, tag type and tag icon,
 * plus checked, visible and parent-index state. Every constructor starts with selectable and
 * visible set to true, parent index -1 and an empty child list. Only the six-argument constructor
 * sets a tag type other than 0 and a tag icon, and only the boolean one sets tagged. In the
 * account menu, tag type 2 selects the bubble-style tag, and a null icon resource stops the tag
 * from being added.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MenuItemData {
	private boolean visible = true;
	private boolean checked;
	private boolean selectable;
	private int id;
	private int extraCount;
	private int position;
	private int parentIndex;
	private int tagType;
	private int extraIndex;
	private Integer tagIconRes;
	private Integer iconRes;
	private Integer tagTextRes;
	private CharSequence tagText;
	private boolean tagged;
	private List<MenuItemData> children;
	private View view;

	public MenuItemData(int menuId, int menuPos, Integer iconId, CharSequence tagText) {
		selectable = true;
		children = new ArrayList<MenuItemData>();
		parentIndex = -1;
		visible = true;
		this.position = menuPos;
		this.id = menuId;
		this.iconRes = iconId;
		this.tagText = tagText;
		this.tagType = 0;
	}
	
	public MenuItemData(int menuId, int menuPos, Integer iconId, CharSequence tagText, int tagType, Integer tagIconRes) {
		selectable = true;
		children = new ArrayList<MenuItemData>();
		parentIndex = -1;
		visible = true;
		this.position = menuPos;
		this.id = menuId;
		this.iconRes = iconId;
		this.tagText = tagText;
		this.tagType = tagType;
		this.tagIconRes = tagIconRes;
	}

	public MenuItemData(int menuId, int menuPos, Integer iconId, CharSequence tagText, boolean tagged) {
		selectable = true;
		children = new ArrayList<MenuItemData>();
		parentIndex = -1;
		visible = true;
		this.position = menuPos;
		this.id = menuId;
		this.iconRes = iconId;
		this.tagText = tagText;
		this.tagged = tagged;
		this.tagType = 0;
	}
	
	public MenuItemData(int menuId, int menuPos, Integer iconId, Integer tagTextRes, CharSequence tagText) {
		// Reuses the four-argument constructor, so the tag type stays 0, then adds the text
		// resource.
		this(menuId, menuPos, iconId, tagText);
		this.tagTextRes = tagTextRes;
	}
	
	public boolean isTagged() {
		return tagged;
	}

	public int getPosition() {
		return position;
	}

	public Integer getTagIconRes() {
		return tagIconRes;
	}

	public Integer getIconRes() {
		return iconRes;
	}

	public CharSequence getTagText() {
		return tagText;
	}

	/**
	 * Returns the list itself, so additions made through it change this item's children.
	 */
	public List<MenuItemData> getChildren() {
		return children;
	}

	public int getTagType() {
		return tagType;
	}

	public int getId() {
		return id;
	}

	public int getParentIndex() {
		return parentIndex;
	}

	public Integer getTagTextRes() {
		return tagTextRes;
	}

	public boolean isChecked() {
		return checked;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setView(View v) {
		view = v;
	}
	
	public void setParentIndex(int index) {
		parentIndex = index;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public void setExtraIndex(int index) {
		extraIndex = index;
	}
	
	public int getExtraIndex() {
		return extraIndex;
	}
	
	public int getExtraCount() {
		return extraCount;
	}
	
	public void setTagText(CharSequence text) {
		tagText = text;
	}
	
}
