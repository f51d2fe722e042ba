/*
 * Mirrors the selected state of its registered toggle into the dialog model's study line-breaks
 * flag, which applyModel later copies to the DICOM data model.
 */
package com.fenvonor.jiveX.viewer.components.tree.config;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

class StudySortByDateAction extends ResourceAction
{
    /** Embedding dialog's command controller. */
    final TreeSettingsController controller;


    StudySortByDateAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // The selected state is read from the registry entry for the event's command.
        ResourceAction action = controller.resources.getAction( event.getActionCommand() );
        controller.dialogModel.setStudyLineBreaks( action.isSelected() );
    }

}
