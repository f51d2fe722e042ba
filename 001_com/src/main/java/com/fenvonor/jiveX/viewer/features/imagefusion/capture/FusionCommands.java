/*
 * Holds the string identifiers for the image fusion feature's commands as constants; the class has
 * no state or behaviour and cannot be instantiated.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

/**
 * The command ids of the image fusion feature
 *
 */
public class FusionCommands {

    /**
     * Each id in this group is a distinct string with the CMD_IMAGEFUSION_ prefix and names one
     * fusion action, from switching the feature on to editing a layer's geometry, opacity or
     * pseudo-color.
     */
    public static final String SWITCH = "CMD_IMAGEFUSION_SWITCH";
    public static final String ALIGN_SWITCH = "CMD_IMAGEFUSION_ALIGN_SWITCH";
    public static final String CREATE = "CMD_IMAGEFUSION_CREATE";
    public static final String ALIGN = "CMD_IMAGEFUSION_ALIGN";
    public static final String RESTORE = "CMD_IMAGEFUSION_RESTORE";
    public static final String ADD_LAYER = "CMD_IMAGEFUSION_ADD_LAYER";
    public static final String SELECT_LAYER = "CMD_IMAGEFUSION_SELECT_LAYER";
    public static final String WINDOW = "CMD_IMAGEFUSION_WINDOW";
    public static final String TRANSLATE = "CMD_IMAGEFUSION_TRANSLATE";
    public static final String SCALE = "CMD_IMAGEFUSION_SCALE";
    public static final String ROTATE = "CMD_IMAGEFUSION_ROTATE";
    public static final String RESET_GEOMETRY = "CMD_IMAGEFUSION_RESET_GEOMETRY";

    public static final String CHANGE_APPLYMODE = "CMD_IMAGEFUSION_CHANGE_APPLYMODE";
    public static final String CHANGE_OPACITY = "CMD_IMAGEFUSION_CHANGE_OPACITY";
    public static final String RESET_OPACITY = "CMD_IMAGEFUSION_RESET_OPACITY";
    public static final String CHANGE_PSEUDOCOLOR = "CMD_IMAGEFUSION_CHANGE_PSEUDOCOLOR";
    public static final String RESET_PSEUDOCOLOR = "CMD_IMAGEFUSION_RESET_PSEUDOCOLOR";
    public static final String RESET = "CMD_IMAGEFUSION_RESET";

    /**
     * These ids use a plain CMD_ prefix instead and name sections of the fusion panel that can be
     * collapsed, plus the opacity label, rather than fusion actions.
     */
    public static final String COLLAPSE_CREATION_PANEL = "CMD_COLLAPSE_CREATION_FUSIONPANEL";
    public static final String COLLAPSE_APPLYTO_PANEL = "CMD_COLLAPSE_APPLYTO_FUSIONPANEL";
    public static final String OPACITY_LABEL = "CMD_OPACITY_LABEL";
    public static final String COLLAPSE_APPEARANCE_PANEL = "CMD_COLLAPSE_APPEARANCE_FUSIONPANEL";
    public static final String COLLAPSE_LAYER_SELECTION_PANEL = "CMD_COLLAPSE_LAYER_SELECTION_FUSIONPANEL";

    /**
     * Private so the class can only serve as a holder of constants and no instance can be created.
     */
    private FusionCommands() {

    }
}
