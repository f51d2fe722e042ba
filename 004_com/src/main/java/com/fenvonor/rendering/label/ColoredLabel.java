/*
 * Transparent, bottom-positioned label that carries its string in caption and leaves the inherited
 * text empty; constructors chain through this(), so those defaults apply first.
 */
package com.fenvonor.rendering.label;

import java.awt.Color;

public class ColoredLabel extends BaseLabel {

	public ColoredLabel() {
		this.transparent = true;
		this.highlighted = false;
		this.visible = true;
		this.position = "POSITION_BOTTOM";
		this.title = "";
	}

	public ColoredLabel(String caption) {
		this();
		this.caption = caption;
	}

	public ColoredLabel(String caption, boolean visible) {
		this(caption);
		this.visible = visible;
	}

	public ColoredLabel(String caption, boolean visible, boolean highlighted) {
		this(caption, visible);
		this.highlighted = highlighted;
	}

	/**
	 * Replaces the textColor initialized in BaseLabel with the given color; visible and
	 * highlighted keep their defaults.
	 */
	public ColoredLabel(String caption, Color textColor) {
		this(caption);
		this.textColor = textColor;
	}

	public void setCaption(String text) {
		this.caption = text;
	}
}
