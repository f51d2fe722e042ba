package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * This class implements an action handler method to reset the patient node
 * pattern text.
 */
class PatientTextResetAction extends ActionBase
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
    PatientTextResetAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // Each "\\n" is a backslash followed by n, not a line break. This template is identical to
        // the one the patient tooltip reset stores.
        String template = "${0010,0010}" + "\\n*${0010,0030}" + "\\nPatID: ${0010,0020}";
        controller.dialogModel.setPatientNodePatternText( template );
    }

}
