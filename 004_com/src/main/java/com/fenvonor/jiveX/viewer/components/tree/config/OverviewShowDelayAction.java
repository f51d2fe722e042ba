package com.fenvonor.jiveX.viewer.components.tree.config;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * This class implements an action to be performed on the "show overview delay
 * time" combo box. Whenever a new element is selected, the dialog model is
 * updated.
 */
class OverviewShowDelayAction extends ResourceAction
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
    OverviewShowDelayAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        // The event source must be a JComboBox holding strings, or a cast throws
        // ClassCastException. The parsed value is stored as study label spacing, which applyModel
        // copies to the thumbnail maximum width.
        JComboBox combo = (JComboBox) event.getSource();
        controller.dialogModel
                .setStudyLabelSpacing( ThumbnailTreeSettings.parseDelay( (String) combo.getSelectedItem() ) );
    }

}
