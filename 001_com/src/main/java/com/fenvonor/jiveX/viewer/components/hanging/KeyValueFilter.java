/*
 * Holds a key and a value, each "*" by default. Equality is decided by the text form: key :
 * "value".
 */
package com.fenvonor.jiveX.viewer.components.hanging;

public class KeyValueFilter {
	private String value = "*";
	private String key = "*";

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {

		// A String equals this filter when it matches the text form. For key Modality and value
		// CT, that is Modality : "CT".
		if (obj instanceof KeyValueFilter) {
			return toString().equals(obj.toString());
		} else if (obj instanceof String) {
			return toString().equals(obj);
		}

		return false;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key + " : \"" + value + "\"";
	}
}
