/*
 * Bottom label that takes the viewport model's default border color; the private no-arg
 * constructor sets both, and every public constructor chains through it.
 */
package com.fenvonor.rendering.label;

import com.fenvonor.rendering.info.ViewportInformationModel;

public class DefaultLabel extends BaseLabel {

	@SuppressWarnings("unused")
	private DefaultLabel() {
		this.borderColor = ViewportInformationModel.DEFAULT_BORDER_COLOR;
		this.position = "POSITION_BOTTOM";
	}

	/**
	 * Because the no-arg constructor is private, code outside this class must supply text to
	 * create one.
	 */
	public DefaultLabel(String text) {
		this();
		this.text = text;
	}

	public DefaultLabel(String text, boolean visible) {
		this(text);
		this.visible = visible;
	}

	public DefaultLabel(String text, boolean visible, boolean highlighted) {
		this(text, visible);
		this.highlighted = highlighted;
	}
}
