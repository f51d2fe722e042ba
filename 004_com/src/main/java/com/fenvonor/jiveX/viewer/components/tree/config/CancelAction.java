package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * This class implements an event handler method to respond to click events on
 * the tree settings dialog's CANCEL button. Whenever this button is clicked,
 * the current data model contents are <b>not</b> applied to the main
 * application but the dialog is closed only.
 */
class CancelAction extends ActionBase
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
    CancelAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        ThumbnailTreeDialog dialog = (ThumbnailTreeDialog) SwingUtilities.getAncestorOfClass( ThumbnailTreeDialog.class,
                (Component) event.getSource() );

        // Edits that other actions already wrote to the dialog model are not reverted here. This
        // action only skips copying them to the tree settings.
        if ( dialog != null )
        {
            dialog.closeDialog();
        }
    }

}
