package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * This class implements an action handler method to reset the study node
 * tooltip.
 */
class StudyTooltipResetAction extends ActionBase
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
    StudyTooltipResetAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // Each "\\n" stays as a backslash followed by n. applyModel copies this tooltip text to
        // the study-with-patient template.
        String template = "${0008,1030} (${0008,0020})" + "\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
        controller.dialogModel.setStudyNodeTooltipText( template );
    }

}
