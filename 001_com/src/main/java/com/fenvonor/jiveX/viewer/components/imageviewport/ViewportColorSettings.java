package com.fenvonor.jiveX.viewer.components.imageviewport;

import java.awt.Color;

/**
 * The colours of a viewer's image viewports: the colour a viewport is highlighted with.
 */
public class ViewportColorSettings {

	private Color highlightColor = Color.YELLOW;

	public Color getHighlightColor() {
		return highlightColor;
	}
}
