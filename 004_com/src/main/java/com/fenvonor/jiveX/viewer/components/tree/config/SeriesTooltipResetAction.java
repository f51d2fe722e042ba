package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * This class implements an action handler method to reset the series node
 * tooltip.
 */
class SeriesTooltipResetAction extends ActionBase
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
    SeriesTooltipResetAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // In Java source, "\\n" puts a backslash and the letter n into the string, not a line
        // break. Whatever renders the template has to interpret that pair.
        String template = "${0008,0060}: ${0008,103e}" + "\\n${0008,1030} (${0008,0020})"
                + "\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
        controller.dialogModel.setSeriesNodeTooltipText( template );
    }

}
