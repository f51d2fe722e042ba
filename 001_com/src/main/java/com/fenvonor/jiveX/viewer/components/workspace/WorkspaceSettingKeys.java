/*
 * Holds the string keys that name workspace settings, such as status line and panel visibility,
 * toolbar, function panel and thumbnail tree positions, and multi-monitor layout, so every user of
 * a setting refers to the same spelling.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

public interface WorkspaceSettingKeys {
    String STATUS_LINE_VISIBLE = "statusLineVisible";
    String BUTTON_TOOLBAR_POSITION = "buttonToolBarPosition";
    String ALL_MATRIX_ALLOWED = "allMatrixAllowed";
    String APPLY_MODE = "applyMode";
    String FUNCTION_PANEL_POSITION = "functionPanelPosition";
    String FUNCTION_PANEL_VISIBLE = "functionPanelVisible";
    String THUMBNAIL_TREE_POSITION = "thumbnailTreePosition";
    String THUMBNAIL_TREE_VISIBLE = "thumbnailTreeVisible";
    String MULTI_MONITOR_LAYOUT_ENABLED = "multiMonitorLayoutEnabled";
    String DISABLE_ON_DOUBLE_CLICK_ENABLED = "disableOnDoubleClickEnabled";
    String GENERAL_WORKSPACE_LAYOUT = "generalWorkspaceLayout";
}
