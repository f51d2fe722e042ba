/*
 * Names the string identifiers of the workspace's view and font smoothing commands; WorkspaceModel
 * looks up most of the view strings as literals in its action registry, such as
 * CMD_VIEW_FUNCTIONPANEL_LEFT, to select or enable the matching actions.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

public interface WorkspaceCommands {
    
    String VIEW = "CMD_VIEW";
    
    String VIEW_FUNCTIONPANEL = "CMD_VIEW_FUNCTIONPANEL";
    
    String VIEW_FUNCTIONPANEL_VISIBLE = "CMD_VIEW_FUNCTIONPANEL_VISIBLE";
    
    String VIEW_FUNCTIONPANEL_LEFT = "CMD_VIEW_FUNCTIONPANEL_LEFT";
    
    String VIEW_FUNCTIONPANEL_RIGHT = "CMD_VIEW_FUNCTIONPANEL_RIGHT";
    
    String VIEW_FUNCTIONPANEL_FIXED = "CMD_VIEW_FUNCTIONPANEL_FIXED";
    
    String VIEW_NORMALLAYOUT = "CMD_VIEW_NORMALLAYOUT";
    
    String VIEW_MULTILAYOUT = "CMD_VIEW_MULTILAYOUT";
    
    String FONT_SMOOTHING_ENABLED = "CMD_FONT_SMOOTHING_ENABLED";
    
}
