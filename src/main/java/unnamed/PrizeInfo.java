package unnamed;

/**
 * A prize of the points service: a prize of the lottery wheel or one that points buy. Its type
 * tells what the user gets (1 points or a thing, 2 a gift code, 3 phone credit); its price is in
 * points, its value in yuan or points; the state and the redeemable flag are the signed-in user's.
 */
public class PrizeInfo {

	private long id;
	private String name = "";
	private String iconUrl = "";
	private long points;
	private int value;
	private int giftNumber;
	private int prizeType;
	private String description = "";
	private String usage = "";
	private String scope = "";
	private String note = "";
	private String useTime = "";
	private String state = "";
	private boolean redeemable;
	private int selection;
	/** 0 description cut to one line, 1 shown in full, 2 short enough to need no arrow. */
	private int descriptionType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/** The key its icon is loaded and cached under: the icon URL. */
	public Object getIconKey() {
		return iconUrl;
	}

	/** The price in points. */
	public long getPoints() {
		return points;
	}

	public void setPoints(long points) {
		this.points = points;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/** How many are left. */
	public int getGiftNumber() {
		return giftNumber;
	}

	public void setGiftNumber(int giftNumber) {
		this.giftNumber = giftNumber;
	}

	public int getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	/** "1" redeemable, "0" no longer, "2" redeemed by the user. */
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

	public int getSelection() {
		return selection;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}

	public int getDescriptionType() {
		return descriptionType;
	}

	public void setDescriptionType(int descriptionType) {
		this.descriptionType = descriptionType;
	}

	public PrizeInfo copy() {
		PrizeInfo p = new PrizeInfo();
		p.id = id;
		p.name = name;
		p.iconUrl = iconUrl;
		p.points = points;
		p.value = value;
		p.giftNumber = giftNumber;
		p.prizeType = prizeType;
		p.description = description;
		p.usage = usage;
		p.scope = scope;
		p.note = note;
		p.useTime = useTime;
		p.state = state;
		p.redeemable = redeemable;
		p.selection = selection;
		p.descriptionType = descriptionType;
		return p;
	}
}
