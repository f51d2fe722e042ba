package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * This class implements an action handler method to reset the patient node
 * tooltip.
 */
class PatientTooltipResetAction extends ActionBase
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
    PatientTooltipResetAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // This is the same template as the patient text reset, but it is stored in the separate
        // tooltip field. Each "\\n" is a backslash followed by n.
        String template = "${0010,0010}" + "\\n*${0010,0030}" + "\\nPatID: ${0010,0020}";
        controller.dialogModel.setPatientNodeTooltipText( template );
    }

}
