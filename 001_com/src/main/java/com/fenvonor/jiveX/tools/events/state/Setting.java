/*
 * Holds a named on/off flag, used as the item type of DynamicContentEvent's content list; enabled
 * stays false until set.
 */
package com.fenvonor.jiveX.tools.events.state;

public class Setting {
	private String name;

	private boolean enabled;


	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
}
