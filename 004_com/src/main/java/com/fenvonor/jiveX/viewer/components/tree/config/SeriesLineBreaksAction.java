package com.fenvonor.jiveX.viewer.components.tree.config;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * This class implements the action of the series line breaks option.
 */
class SeriesLineBreaksAction extends ResourceAction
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
    SeriesLineBreaksAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // The selection goes to the overview enabled flag, which registration reads back as the
        // initial selection. applyModel copies it to the study node setting.
        ResourceAction action = controller.resources.getAction( event.getActionCommand() );
        controller.dialogModel.setOverviewEnabled( action.isSelected() );
    }

}
