package unnamed;

/**
 * The result of a draw or a redemption: the prize (-1 nothing won, -9527 no result), its type,
 * the record the server keeps of it, the prize's new state, the gift code of a gift prize and
 * the balance after it.
 */
public class PrizeRedeemResult {

	private long prizeId = -9527;
	private int prizeType;
	private long recordId;
	private String state = "";
	private boolean redeemable;
	private String code = "";
	private PrizeInfo selectedItem;
	private PointBalance pointBalance = new PointBalance();

	public long getPrizeId() {
		return prizeId;
	}

	public void setPrizeId(long prizeId) {
		this.prizeId = prizeId;
	}

	public int getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean isRedeemable() {
		return redeemable;
	}

	public void setRedeemable(boolean redeemable) {
		this.redeemable = redeemable;
	}

	/** The gift code of a gift prize. */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/** The prize won or redeemed. */
	public PrizeInfo getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(PrizeInfo selectedItem) {
		this.selectedItem = selectedItem;
	}

	public PointBalance getPointBalance() {
		return pointBalance;
	}

	public void setPointBalance(PointBalance pointBalance) {
		this.pointBalance = pointBalance;
	}

	@Override
	public String toString() {
		return "prize " + prizeId + " type " + prizeType + " record " + recordId + " balance "
				+ pointBalance.getBalance();
	}
}
