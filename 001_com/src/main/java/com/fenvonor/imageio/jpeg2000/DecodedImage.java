package com.fenvonor.imageio.jpeg2000;

/**
 * Base class for decoded images. <p>
 * {@link Jpeg2000Decoder Standard JPEG2000 decoding} 
 * already extends this class.
 */
public abstract class DecodedImage {
	/**
	 * Key with which time measurements can be printed.
	 */
	public static final String TIME_PROPERTY_KEY =
		"COM.FENVONOR.IMAGEIO.JPEG.TIME";
	
	/**
	 * Number of components per sample in the decoded image.
	 */
	protected int components = -1;
	
	/**
	 * Width of the given image.
	 */
	protected int width = -1;
	
	/**
	 * Height of the given image.
	 */
	protected int height = -1;

	/**
	 * Number of valid (excess bits unconsidered) bits per sample 
	 * for each of the given components.
	 * In general this is the bit depth of the given image.
	 */
	protected int bitDepth = -1;

	/**
	 * The decoded pixels. The representation is (component, y, x).
	 */
	//default is null
	protected int[][][] pixels = null;
	 
	/**
	 * Get the number of color channels per sample.
	 * 
	 * @return number of color channels per pixel 
	 * 		   (otherwise components)
	 */
	public final int getComponents() {
		// Stays -1 until a subclass fills it in, as do width, height and bit depth.
		return components;
	}  /* end getComponents */
		
	/**
	 * Get width of the given image.
	 * 
	 * @return width of the given image
	 */
	public final int getWidth() {
		return width;
	} /* end getWidth */
	
	/**
	 * Get height of the given image.
	 * 
	 * @return height of the given image
	 */
	public final int getHeight() {
		return height;
	} /* end getHeight */
	
	
	/**
	 * Get the number of valid (excess bits unconsidered) 
	 * bits per sample for each of the given components.
	 * In general this is the bit depth of the given image.
	 * 
	 * @return bit depth of the given image
	 */
	public final int getBitDepth() {
		// This may be lower than the precision of the stored values, as the decoder lowers it to 8
		// for images with more than two components.
		return bitDepth;
	} /* end getBitDepth */

	
	/**
	 * Get the decoded pixels. 
	 * Indexing is <code>return[component][y][x]</code>.
	 * 
	 * @return array holding the decoded pixel values
	 */
	public int[][][] getPixels() {
		// Returns the internal array itself, so changes made by the caller alter this image. It is
		// null until decoded.
		return pixels;
	} /* end getPixels */

} /* end class DecodedImage */
