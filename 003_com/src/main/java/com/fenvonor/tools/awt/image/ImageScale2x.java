package com.fenvonor.tools.awt.image;

import com.fenvonor.tools.awt.scale.ImageScaler;

import java.awt.Image;

/**
 * Doubles the size of an image with the Scale2x algorithm, which keeps edges sharp
 * (used for icons on high resolution screens).
 */
public class ImageScale2x {

	/**
	 * @param image a fully loaded image, not null
	 * @return an ARGB image twice as wide and twice as high as the given one
	 */
	public static Image getScaledImage(Image image) {
		return ImageScaler.scale2x(image);
	}
}
