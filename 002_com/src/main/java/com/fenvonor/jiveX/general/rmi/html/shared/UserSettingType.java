/*
 * Names the user-setting kinds, each paired with the string key that getString returns, such as
 * "customQuery".
 */
package com.fenvonor.jiveX.general.rmi.html.shared;

public enum UserSettingType {
	CUSTOM_QUERY("customQuery"),
	GROUP_BUTTON_SELECTION("groupButtonSelection");

	private final String value;

	private UserSettingType(String value) {
		this.value = value;
	}

	public String getString() {
		return this.value;
	}
}
