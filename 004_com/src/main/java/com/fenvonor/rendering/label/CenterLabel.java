/*
 * Label fixed to the center position; constructors chain through this(), so each one sets position
 * before text and flags.
 */
package com.fenvonor.rendering.label;

public class CenterLabel extends BaseLabel {

	public CenterLabel() {
		position = "POSITION_CENTER";
	}

	public CenterLabel(String text) {
		this();
		this.text = text;
	}

	public CenterLabel(String text, boolean visible) {
		this(text);
		this.visible = visible;
	}

	public CenterLabel(String text, boolean visible, boolean highlighted) {
		this(text, visible);
		this.highlighted = highlighted;
	}

	public void setText(String text) {
		this.text = text;
	}

}
