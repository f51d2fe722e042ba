package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common;

/**
 * String commands used by the annotation panel.
 */
public class PanelCommands {
    
    /**
     * This class holds constants only, and the private constructor blocks instantiation.
     */
    private PanelCommands() {}
    
    public static final String COLLAPSE_MEASUREMENT_PANEL_CMD = "CMD_COLLAPSE_MEASUREMENT_PANEL";

}
