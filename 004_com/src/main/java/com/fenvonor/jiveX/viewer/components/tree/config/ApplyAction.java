package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * This class implements an event handler method to respond to click events on
 * the tree settings dialog's APPLY button. Whenever this button is clicked, the
 * current data model contents are applied to the main application but without
 * closing the dialog.
 */
class ApplyAction extends ActionBase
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
    ApplyAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs. This method works as follows.
     * <ol>
     * <li>A reference to embedding dialog is retrieved.</li>
     * <li>The current dialog settings are applied to the dialog models.</li>
     * </ol>
     */
    public void actionPerformed( ActionEvent event )
    {
        // This is null when the source is not inside a ThumbnailTreeDialog. The source must be a
        // Component, or the cast throws ClassCastException.
        ThumbnailTreeDialog dialog = (ThumbnailTreeDialog) SwingUtilities.getAncestorOfClass( ThumbnailTreeDialog.class,
                (Component) event.getSource() );

        // With a null dialog the node font sizes are set unscaled and the fixed offset is used.
        // The dialog stays open either way.
        controller.applyModel( dialog, controller.dialogModel );
    }

}
