/*
 * Gives a ColorEntry a name that can be changed; NamedColorSet uses that name as the key to find
 * the entry.
 */
package com.fenvonor.jiveX.viewer.model.rt;

import java.awt.Color;

public class NamedColor extends ColorEntry {

	// --------------------------------------------------------------------------------------------------
	// the name of this object
	private String name;

	// --------------------------------------------------------------------------------------------------
	NamedColor(String name, Color color) {

		// Package-private; NamedColorSet.putEntry creates instances, and the inherited color field
		// is set directly.
		this.name = name;
		this.color = color;
	}

	// --------------------------------------------------------------------------------------------------
	public String getName() {
		return name;
	}

	// --------------------------------------------------------------------------------------------------
	public void setName(String name) {
		this.name = name;
	}

	// --------------------------------------------------------------------------------------------------
}
