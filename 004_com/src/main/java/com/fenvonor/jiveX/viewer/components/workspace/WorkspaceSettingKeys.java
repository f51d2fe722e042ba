package com.fenvonor.jiveX.viewer.components.workspace;

/**
 * Definition of the keys used for the workspace settings.
 */
public interface WorkspaceSettingKeys {
    /** Key for the state of the status line */
    public static final String STATUS_LINE_VISIBLE = "statusLineVisible";
    /** Key for the button tool bar position */
    public static final String BUTTON_TOOLBAR_POSITION = "buttonToolBarPosition";
    /** Key for whether the all-matrix mode is allowed. */
    public static final String ALL_MATRIX_ALLOWED = "allMatrixAllowed";
    /** Key for the apply mode. */
    public static final String APPLY_MODE = "applyMode";
    /** Key for the function panel position */
    public static final String FUNCTION_PANEL_POSITION = "functionPanelPosition";
    /** Key for the visibility of the function panel */
    public static final String FUNCTION_PANEL_VISIBLE = "functionPanelVisible";
    /** Key for the thumbnail tree position */
    public static final String THUMBNAIL_TREE_POSITION = "thumbnailTreePosition";
    /** Key for the thumbnail tree visibility */
    public static final String THUMBNAIL_TREE_VISIBLE = "thumbnailTreeVisible";
    /** Key for status of multi monitor layout. */
    public static final String MULTI_MONITOR_LAYOUT_ENABLED = "multiMonitorLayoutEnabled";
    /** Key for the disable-on-double-click setting */
    public static final String DISABLE_ON_DOUBLE_CLICK_ENABLED = "disableOnDoubleClickEnabled";
    /** Key for the general workspace layout */    
    public static final String GENERAL_WORKSPACE_LAYOUT = "generalWorkspaceLayout";
}
