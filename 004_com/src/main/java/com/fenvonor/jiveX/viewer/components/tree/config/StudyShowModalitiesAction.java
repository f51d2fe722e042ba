package com.fenvonor.jiveX.viewer.components.tree.config;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * This class implements an event handler for the study node settings dialog
 * item to show modalities.
 */
class StudyShowModalitiesAction extends ResourceAction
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
    StudyShowModalitiesAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // The selection is stored in the thumbnail labels visible flag, which registration reads
        // back. applyModel copies it to the series node setting.
        ResourceAction action = controller.resources.getAction( event.getActionCommand() );
        controller.dialogModel.setThumbnailLabelsVisible( action.isSelected() );
    }

}
