package unnamed;

/**
 * The signed-in user's draws of the day; while it is 0 the next draw is free.
 */
public class DrawState {

	private int drawCount;

	public int getDrawCount() {
		return drawCount;
	}

	public void setDrawCount(int drawCount) {
		this.drawCount = drawCount;
	}
}
