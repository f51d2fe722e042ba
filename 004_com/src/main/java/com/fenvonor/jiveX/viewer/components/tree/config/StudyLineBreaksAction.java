package com.fenvonor.jiveX.viewer.components.tree.config;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * This class implements the action of the study line breaks option.
 */
class StudyLineBreaksAction extends ResourceAction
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
    StudyLineBreaksAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // The action is looked up by the event's command string, so the event must carry the
        // registered key. Its selection goes to the tooltips visible flag, which registration
        // reads back.
        ResourceAction action = controller.resources.getAction( event.getActionCommand() );
        controller.dialogModel.setTooltipsVisible( action.isSelected() );
    }

}
