package com.fenvonor.jiveX.tools.event.data;

import java.io.Serializable;

/**
 * One entry of a dynamic multi function button: the text shown and whether it can be chosen.
 */
public class DynamicMultiFunctionContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private boolean enabled;

	public DynamicMultiFunctionContent(String text, boolean enabled) {
		this.text = text;
		this.enabled = enabled;
	}

	public String getText() {
		return text;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
