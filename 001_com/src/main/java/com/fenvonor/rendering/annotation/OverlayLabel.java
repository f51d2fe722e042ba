package com.fenvonor.rendering.annotation;

import javax.swing.Icon;

/**
 * A label shown over a viewport (e.g. the rotation angle while an image is turned): a text, an
 * optional icon or marker, a position key such as "POSITION_BOTTOM" and a visibility flag. The label
 * counts as in use while it has a text, an icon or a marker.
 */
public class OverlayLabel {

	private String text = null;
	private Icon icon = null;
	private boolean marker = false;
	private String position = null;
	private boolean visible = false;

	public boolean hasText() {
		return text != null && !text.isEmpty();
	}

	public boolean hasIcon() {
		return icon != null;
	}

	public boolean hasMarker() {
		return marker;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
