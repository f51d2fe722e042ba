package com.fenvonor.jiveX.viewer.components.tree.config;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * This class implements an action to change the color scale to the grayscale
 * mode.
 */
class ColorScaleGreyscaleAction extends ResourceAction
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
    ColorScaleGreyscaleAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // The greyscale selection ends up in the show modalities flag, which applyModel maps to
        // the GRAY palette mode and otherwise to COLOR.
        controller.updateColorScaleFromCommands();
    }

}
