package unnamed;

/**
 * A hot word of the category page: its text, its colours and the category tag it opens.
 */
public class HotWord {

	private String word;
	private String color;
	private String pressedColor;
	private int categoryId;
	private String categoryName;
	private int tagId;
	private int tagType;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	/** Text and border colour, as #RRGGBB. */
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/** Fill colour while pressed, as #RRGGBB. */
	public String getPressedColor() {
		return pressedColor;
	}

	public void setPressedColor(String pressedColor) {
		this.pressedColor = pressedColor;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public int getTagType() {
		return tagType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
	}
}
