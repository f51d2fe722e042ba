package com.fenvonor.jiveX.tools.swing;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Image icon which remembers whether its image has been scaled.
 */
@SuppressWarnings("serial")
public class VisusImageIcon extends ImageIcon
{
	/**
	 * The flag defaults to false; nothing in this class scales the image, so whoever scales it
	 * must set the flag.
	 */
	private boolean scaled;

	/**
	 * Creates an icon for the given image
	 * @param image the image to be wrapped
	 */
	public VisusImageIcon(Image image) {
		super(image);
	}

	public boolean isScaled() {
		return scaled;
	}

	public void setScaled(boolean scaled) {
		this.scaled = scaled;
	}

}
