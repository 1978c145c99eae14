/*
 * Plain holder of a key, a string value and a long timestamp, with one getter and one setter for
 * each.
 */
package unnamed;

public class NamedEntry {

	private String key;
	private long timestamp;
	private String value;
	public String getKey() {
		return key;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public String getValue() {
		return value;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
