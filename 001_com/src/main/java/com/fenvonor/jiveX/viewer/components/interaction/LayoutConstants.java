package com.fenvonor.jiveX.viewer.components.interaction;

/**
 * Constants for display components.
 */
public interface LayoutConstants {

	/**
	 * The size of the corner drag handle in pixel.
	 */
	public static final int HANDLE_SIZE=15;

	/**
	 * Default view width.
	 */
	public static final int DEFAULT_WIDTH=600;

	/**
	 * Default view height.
	 */
	public static final int DEFAULT_HEIGHT=225;

	/**
	 * Step for zoom.
	 */
	public static final double ZOOM_STEP=16.0;

}
