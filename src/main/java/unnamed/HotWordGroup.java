package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of hot words: type 1 rows hold up to two words, other rows up to three.
 */
public class HotWordGroup {

	private int type;
	private List<HotWord> words = new ArrayList<HotWord>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<HotWord> getWords() {
		return words;
	}
}
