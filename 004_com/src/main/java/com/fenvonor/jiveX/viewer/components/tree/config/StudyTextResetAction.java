package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * This class implements an action handler method to reset the study node
 * pattern text.
 */
class StudyTextResetAction extends ActionBase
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
    StudyTextResetAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // Each "\\n" stays as a backslash followed by n in the string. Only the dialog model
        // changes until APPLY or OK copies it to the study template.
        String template = "${0008,1030}" + // description
                "\\n${0008,0020}"; // yyyymmdd
        controller.dialogModel.setStudyNodePatternText( template );
    }

}
