/*
 * Placeholder label that resets the inherited strings and flags to blank, hidden, non-editable and
 * centered, and keeps caption empty rather than null.
 */
package com.fenvonor.rendering.label;

import com.fenvonor.rendering.info.ViewportInformationModel;
import com.fenvonor.tools.awt.Palette;

public class EmptyLabel extends BaseLabel {

	public EmptyLabel() {
		this.borderColor = Palette
				.applyBrightness(ViewportInformationModel.DEFAULT_TEXT_COLOR);
		this.text = "";
		this.title = "";
		this.caption = "";
		this.position = "POSITION_CENTER";
		this.visible = false;
		this.highlighted = false;
		this.editable = false;
		this.transparent = false;
	}
}
