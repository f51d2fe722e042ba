package com.fenvonor.dicomTk.util;

/**
 * 
 * Stores parsed information about an image, currently its pixel range.
 *
 */
public class ParsedImageInformation  {	
	
		
	/**
	 * This is null until setPixelRange is called.
	 */
	private PixelRange pixelRange;

	public PixelRange getPixelRange() {
		return pixelRange;
	}
	public void setPixelRange(PixelRange pixelRange) {
		this.pixelRange = pixelRange;
	}
	
}
