/*
 * Shared constants for the sidebar components. They hold a default size, two layer levels for a
 * JLayeredPane, string keys for the panels, the button managers and the layers, and the themed
 * background color.
 */
package com.fenvonor.jiveX.viewer.components.sidebar;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Color;

import javax.swing.JLayeredPane;

public class SideBarConstants
{
    public static final int DEFAULT_SIZE = 100;

    /**
     * JLayeredPane.DEFAULT_LAYER is 0, so this is layer 50, which paints above components on the
     * default layer; SideBarPaneModel uses it as each pane's default layer level.
     */
    public static final Integer FIXED_LAYER_LEVEL = JLayeredPane.DEFAULT_LAYER + 50;
    public static final Integer DEFAULT_LAYER_LEVEL = JLayeredPane.DEFAULT_LAYER;

    public static final String MPR_PANEL = "MPRPanel";

    public static final String ANNOTATION_PANEL = "AnnotationPanel";
    public static final String GENERAL_PANEL = "GeneralPanel";
    public static final String CINE_PANEL = "CinePanel";
    public static final String PS_PANEL = "PSPanel";
    public static final String RT_PANEL = "RTPanel";
    public static final String ECG_PANEL = "ECGPanel";
    public static final String KEY_IMAGES_PANEL = "KeyImagesPanel";
    public static final String REG_PANEL = "RegPanel";
    public static final String FUSION_PANEL = "FusionPanel";

    public static final String SIDEBAR_BUTTONS_MAIN_MANAGER = "SideBarButtonsMainManager";
    public static final String SIDEBAR_BUTTONS_AUX_MANAGER = "SideBarButtonsAuxManager";

    public static final String LAYERS = "Layers";
    public static final String SIDEBAR1 = "Sidebar1";
    public static final String SIDEBAR2 = "Sidebar2";

    /**
     * SideBar background color.
     */
    public static final Color CONTAINER_COLOR = VisusLafControl.get().getThemeColor(":visuslaf:Container");
}
