/*
 * ColoredLabel whose text color is set to yellow, wrapped in ColorWrapper, after the parent
 * constructor has applied its defaults.
 */
package com.fenvonor.rendering.label;

import com.fenvonor.tools.awt.ColorWrapper;
import java.awt.Color;

public class YellowLabel extends ColoredLabel {

	public YellowLabel() {
		super();
		this.textColor = new ColorWrapper(Color.YELLOW);
	}

	public YellowLabel(String caption) {
		super(caption);
		this.textColor = new ColorWrapper(Color.YELLOW);
	}
}
