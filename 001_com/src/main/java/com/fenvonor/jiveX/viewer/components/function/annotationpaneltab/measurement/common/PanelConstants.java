package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common;

/**
 * Constants used by annotation and measurement package.
 */
public class PanelConstants {

    /** Restrict instantiation. */
    private PanelConstants() {}

    /** Common separator used as a placeholder. */
    public static final String SEPARATOR = "---";
    
    /** Base package name of the measurement package. */
    public static final String PACKAGE_NAME = "com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ab";

}
