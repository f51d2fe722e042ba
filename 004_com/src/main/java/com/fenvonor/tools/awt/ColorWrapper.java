package com.fenvonor.tools.awt;

import java.awt.Color;

/**
 * A color that converts itself for display the way {@link Palette} does: each call gives a new
 * ColorWrapper, so the conversions can be chained.
 */
public class ColorWrapper extends Color {

	private static final long serialVersionUID = 1L;

	public ColorWrapper(final Color color) {
		super(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}

	/**
	 * @return this color as it is drawn on screen (see {@link Palette#applyBrightness(Color)})
	 */
	public ColorWrapper adjusted() {
		return new ColorWrapper(Palette.applyBrightness(this));
	}

	/**
	 * @return the color for text drawn in this color (see {@link Palette#applyBrightness(Color)})
	 */
	public ColorWrapper deriveTextColor() {
		return new ColorWrapper(Palette.applyBrightness(this));
	}
}
