package unnamed;

/**
 * The rules of the lottery: the points a draw costs after the day's free one, and the rules
 * text shown to the user.
 */
public class PageConfig {

	private long drawCost;
	private String rules = "";

	public long getDrawCost() {
		return drawCost;
	}

	public void setDrawCost(long drawCost) {
		this.drawCost = drawCost;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}
}
