/*
 * Property names that FusionPanelModel passes to firePropertyChange, so panel listeners can tell
 * its events apart by name.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

class PanelKeys {

    public static final String PANEL_USABLE = "PCS_PANEL_USABLE";
    public static final String CREATION_MODE_ENABLED = "PCS_CREATION_MODE_ENABLED";
    public static final String AUTO_ALIGN_MODE_ENABLED = "PCS_AUTO_ALIGN_MODE_ENABLED";
    public static final String LAYERS = "PCS_LAYERS";
    public static final String SELECTED_LAYER = "PCS_SELECTED_LAYER";
    public static final String SELECTED_APPLICATION_STATE = "PCS_SELECTED_APPLICATION_STATE";
    public static final String OPACITY = "PCS_OPACITY";
    public static final String LUT_TYPE = "PCS_LUT_TYPE";
    public static final String FULL_UPDATE = "PCS_FULL_UPDATE";

    /**
     * Holds only constants; the private constructor prevents instances.
     */
    private PanelKeys() {}
}
