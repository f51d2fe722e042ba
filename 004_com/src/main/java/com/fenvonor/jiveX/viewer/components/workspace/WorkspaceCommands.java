/*
 * Holds string keys for workspace view actions; WorkspaceModel looks several of them up in the
 * workspace action registry to select or enable the matching actions.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

/**
 * Known actions of the workspace.
 */

public interface WorkspaceCommands {
    static final String VIEW = "CMD_VIEW";
    static final String VIEW_FUNCTIONPANEL = "CMD_VIEW_FUNCTIONPANEL";
    static final String VIEW_FUNCTIONPANEL_VISIBLE = "CMD_VIEW_FUNCTIONPANEL_VISIBLE";
    /**
     * setFunctionPanelPosition selects only the key for the new side, and both are disabled while
     * multi-layout is enabled.
     */
    static final String VIEW_FUNCTIONPANEL_LEFT = "CMD_VIEW_FUNCTIONPANEL_LEFT";
    static final String VIEW_FUNCTIONPANEL_RIGHT = "CMD_VIEW_FUNCTIONPANEL_RIGHT";
    static final String VIEW_FUNCTIONPANEL_FIXED = "CMD_VIEW_FUNCTIONPANEL_FIXED";
    static final String VIEW_NORMALLAYOUT = "CMD_VIEW_NORMALLAYOUT";
    static final String VIEW_MULTILAYOUT = "CMD_VIEW_MULTILAYOUT";

    static final String FONT_SMOOTHING_ENABLED = "CMD_FONT_SMOOTHING_ENABLED";
	
}
