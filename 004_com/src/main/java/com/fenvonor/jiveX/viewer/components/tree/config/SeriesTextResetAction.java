package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * This class implements an action handler method to reset the series node
 * pattern text.
 */
class SeriesTextResetAction extends ActionBase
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
    SeriesTextResetAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // Only the dialog model is reset here. The tree sees the new template only after APPLY or
        // OK.
        String template = "${0008,103e}";
        controller.dialogModel.setSeriesNodePatternText( template );
    }

}
