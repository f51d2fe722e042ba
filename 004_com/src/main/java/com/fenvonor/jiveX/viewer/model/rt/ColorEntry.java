/*
 * Holds the color, visibility and highlight state shared by ColorStop and NamedColor, with plain
 * getters and setters and no checks on the values.
 */
package com.fenvonor.jiveX.viewer.model.rt;

import java.awt.Color;

public class ColorEntry {

	/**
	 * Protected so subclass constructors can assign it directly; it stays null until set, so
	 * getColor can return null.
	 */
	protected Color color;
	/**
	 * New entries start visible; ColorScaleSet.showAllStops sets this back to true on every stop.
	 */
	boolean visible = true; // visibility state
	
	/**
	 * New entries start without highlighting.
	 */
	boolean highlighted = false; // highlight display state
	
	
	// --------------------------------------------------------------------------------------------------
	public void setColor(Color color) {
		this.color = color;
	}

	// --------------------------------------------------------------------------------------------------
	public Color getColor() {
		return color;
	}
	// --------------------------------------------------------------------------------------------------

	public boolean isVisible() {
		return visible;
	}

	// --------------------------------------------------------------------------------------------------
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	// --------------------------------------------------------------------------------------------------
	public boolean isHighlighted() {
		return highlighted;
	}

	// --------------------------------------------------------------------------------------------------
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	// --------------------------------------------------------------------------------------------------

}
