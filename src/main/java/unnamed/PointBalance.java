package unnamed;

/**
 * The signed-in user's points as the server keeps them: the balance (-1 while unknown), and the
 * prizes earned and used that the personal centre counts.
 */
public class PointBalance {

	private long balance = -1;
	private long earned;
	private long spent;

	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public long getEarned() {
		return earned;
	}

	public void setEarned(long earned) {
		this.earned = earned;
	}

	public long getSpent() {
		return spent;
	}

	public void setSpent(long spent) {
		this.spent = spent;
	}
}
