package com.fenvonor.rendering;

/**
 * Central interface to provide viewer specific settings ready for use.
 *
 */
public interface ViewerSettings {

	/**
	 * Interface fields are implicitly public static final. The property values below are parsed
	 * once, when the interface initializes, and a non-numeric value makes that initialization
	 * fail.
	 */
	static final String resourceBundleName = "com.fenvonor.resources.jiveX.viewer.ViewerBeanResources";

    /**
     * Annotation pixel spacing threshold, read from the system property
     * "jx.vb.AnnotationPixelSpacingThreshold".
     * <p>
     * Default value: 0.01.
     */
    static final double annotationPixelSpacingThreshold = Double.parseDouble(
    	    System.getProperty("jx.vb.AnnotationPixelSpacingThreshold", 
    	    				String.valueOf(0.01)));
    
    /**
     * Explicit screen pixel size for measurement calculations, unit mm,
     * read from the system property "com.fenvonor.jiveX.viewer.screenPixelSizeMM".
     * NaN when not set.
     */
    static final double screenPixelSizeMM = Double.parseDouble(
    	    System.getProperty("com.fenvonor.jiveX.viewer.screenPixelSizeMM", 
    	    				String.valueOf(Double.NaN)));

}
