package com.fenvonor.rendering;

/**
 * Constants used by the viewer bean.
 */

public interface ViewerConstants {
	/** The viewer bean resource bundle base class name */
	public static final String          VIEWER_BEAN_RESOURCES =
		"com.fenvonor.resources.jiveX.viewer.ViewerBeanResources";

	/** Annotation pixel spacing threshold, read from a system property **/
	public static final double ANNOTATION_PIXEL_SPACING_THRESHOLD = Double.parseDouble(
			System.getProperty("jx.vb.AnnotationPixelSpacingThreshold",  String.valueOf(0.01d)));

	/** Hook to specify screen pixel size **/
	public static final double SCREEN_PIXEL_SIZE_MM = Double.parseDouble(
			System.getProperty("com.fenvonor.jiveX.viewer.screenPixelSizeMM",  String.valueOf(Double.NaN)));

}
