package com.fenvonor.jiveX.viewer.components.tree.config;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * This class implements an action handler method for the series overview enable
 * flag. Note that this action is enabled only while the general overview option
 * is enabled.
 */
class OverviewSeriesAction extends ResourceAction
{
    /** Embedding dialog's command controller. */
    final TreeSettingsController controller;


    /**
     * This method creates a new instance of the command class with the given
     * command string.
     * 
     * @param command
     *            Command string.
     */
    OverviewSeriesAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        ResourceAction action = controller.resources.getAction( event.getActionCommand() );
        // The selection is stored in the auto color scale flag, which applyModel copies to
        // setLazyLoad. The command is disabled while the general overview option is off.
        controller.dialogModel.setAutoColorScale( action.isSelected() );
    }

}
