package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * This class implements an event handler method to respond to click events on
 * the tree settings dialog's OK button. Whenever this button is clicked, the
 * current data model contents are applied to the main application and the
 * dialog is closed afterwards.
 */
class OkAction extends ActionBase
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
    OkAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs. This method works as follows.
     * <ol>
     * <li>A reference to embedding dialog is retrieved.</li>
     * <li>The current dialog settings are applied to the dialog models.</li>
     * <li>The dialog is closed.</li>
     * </ol>
     */
    public void actionPerformed( ActionEvent event )
    {
        ThumbnailTreeDialog dialog = (ThumbnailTreeDialog) SwingUtilities.getAncestorOfClass( ThumbnailTreeDialog.class,
                (Component) event.getSource() );

        // Settings are applied before the dialog closes, so the OK path always includes everything
        // APPLY does.
        controller.applyModel( dialog, controller.dialogModel );

        // With no dialog ancestor the settings are still applied, but nothing is closed.
        if ( dialog != null )
        {
            dialog.closeDialog();
        }
    }

}
