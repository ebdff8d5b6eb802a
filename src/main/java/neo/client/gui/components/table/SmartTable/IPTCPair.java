package neo.client.gui.components.table.SmartTable;

/**
 * One row of an IPTC table: the IPTC key and its value. Only the value can change.
 */
public class IPTCPair {

	private String key;
	private String value;

	public IPTCPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
