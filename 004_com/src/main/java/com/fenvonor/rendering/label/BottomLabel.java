/*
 * Label whose constructors each fix position to the bottom marker, then set any given text and
 * flags.
 */
package com.fenvonor.rendering.label;

public class BottomLabel extends BaseLabel {

	public BottomLabel() {
		position = "POSITION_BOTTOM";
	}

	/**
	 * Each overload repeats the position assignment because super(text) goes to BaseLabel and
	 * bypasses the no-arg constructor here.
	 */
	public BottomLabel(String text) {
		super(text);
		position = "POSITION_BOTTOM";
	}

	public BottomLabel(String text, boolean visible) {
		super(text);
		position = "POSITION_BOTTOM";
		this.visible = visible;
	}

	public BottomLabel(String text, boolean visible, boolean highlighted) {
		super(text);
		position = "POSITION_BOTTOM";
		this.visible = visible;
		this.highlighted = highlighted;
	}
}
