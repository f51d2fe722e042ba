package com.fenvonor.imageio.codec;

/** Unit for handling multiple raster images.
 */
public class MultiImage extends Image {
	/**
	 * Starts at 0 and no method of this class changes it.
	 */
	private int count;

	//////////////////////////////////////////////////////////////////////////
	//	constructor

	/** Constructs an empty image instance.
	 */
	public MultiImage() {
		this.count = 0;
	}

	//////////////////////////////////////////////////////////////////////////
	//	public methods

	/** Returns the number of images.
	 *  @return The number of images.
	 */
	public int getImageCount() {
		return this.count;
	}
}
