package com.fenvonor.jiveX.viewer.components.tree.config;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * This class implements an action to change the color scale to the color mode.
 */
class ColorScaleColorAction extends ResourceAction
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
    ColorScaleColorAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // Selecting color is recorded only indirectly. The controller stores false for both auto
        // and greyscale when neither of those commands is selected.
        controller.updateColorScaleFromCommands();
    }

}
