package com.fenvonor.jiveX.viewer.components.tree.config;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * This class implements an action handler method for the study overview enable
 * flag.
 */
class OverviewStudyAction extends ResourceAction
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
    OverviewStudyAction( TreeSettingsController controller, String command )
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
        // The selection is stored in the series overview enabled flag, which applyModel copies to
        // setCollapseEmpty. The command is disabled while the general overview option is off.
        controller.dialogModel.setSeriesOverviewEnabled( action.isSelected() );
    }

}
