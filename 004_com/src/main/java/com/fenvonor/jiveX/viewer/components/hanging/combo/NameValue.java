/*
 * Holds a mutable name and value pair; toString returns only the name, so a combo box shows the
 * name for each entry.
 */
package com.fenvonor.jiveX.viewer.components.hanging.combo;

public class NameValue {

	private String _name;
	private String _value;

	public NameValue(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}

	@Override
	public String toString() {
		return _name;
	};

}
