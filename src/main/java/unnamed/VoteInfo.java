package unnamed;

/**
 * The vote of a topic: its question, the two choices with their option ids and vote counts, and
 * its status (0 open, 1 voted by the user, 2 ended).
 */
public class VoteInfo {

	private String content;
	private int leftOptionId;
	private String leftName;
	private int leftCount;
	private int rightOptionId;
	private String rightName;
	private int rightCount;
	private int status;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLeftOptionId() {
		return leftOptionId;
	}

	public String getLeftName() {
		return leftName;
	}

	public int getLeftCount() {
		return leftCount;
	}

	public void setLeftCount(int leftCount) {
		this.leftCount = leftCount;
	}

	public int getRightOptionId() {
		return rightOptionId;
	}

	public String getRightName() {
		return rightName;
	}

	public int getRightCount() {
		return rightCount;
	}

	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
