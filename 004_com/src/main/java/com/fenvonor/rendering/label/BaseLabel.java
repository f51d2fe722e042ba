/*
 * Holds the public, mutable state of a label (strings, colors and display flags), which subclasses
 * preset in their constructors and callers may change directly.
 */
package com.fenvonor.rendering.label;

import com.fenvonor.rendering.info.ViewportInformationModel;
import com.fenvonor.tools.awt.Palette;
import java.awt.Color;

public abstract class BaseLabel {

	public Color borderColor = Palette
			.applyBrightness(ViewportInformationModel.DEFAULT_TEXT_COLOR);

	public Color textColor = Palette.applyBrightness(ViewportInformationModel.ERROR_COLOR);

	public String text = "";

	public String title = "";

	/**
	 * Null unless set; ColoredLabel and EmptyLabel fill it.
	 */
	public String caption = null;

	public String position = null;

	public boolean visible = true;

	public boolean highlighted = false;

	public boolean editable = true;

	public boolean transparent = false;

	public BaseLabel() {
	}

	public BaseLabel(String text) {
		this.text = text;
	}

	/**
	 * Compares text and title ignoring case, plus the four flags below; colors, caption and
	 * position play no part. This label's text and title must be non-null, while a null on the
	 * other side just makes the result false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equal = true;
		if (o == null || !(o instanceof BaseLabel)) {
			equal = false;
		} else {
			BaseLabel other = (BaseLabel) o;
			if (!this.text.equalsIgnoreCase(other.text)) {
				equal = false;
			}
			if (!this.title.equalsIgnoreCase(other.title)) {
				equal = false;
			}
			if (!this.title.equalsIgnoreCase(other.title)) {
				equal = false;
			}
			if (this.visible != other.visible) {
				equal = false;
			}
			if (this.highlighted != other.highlighted) {
				equal = false;
			}
			if (this.editable != other.editable) {
				equal = false;
			}
			if (this.transparent != other.transparent) {
				equal = false;
			}
		}
		return equal;
	}

}
