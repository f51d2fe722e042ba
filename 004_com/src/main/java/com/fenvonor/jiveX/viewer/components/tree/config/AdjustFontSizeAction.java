package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * This class implements an event handler method to respond to a change in the
 * font size combo box. That handler method simply updates the font size of the
 * dialog model.
 * <p>
 * Note that the node sizes are adjusted to the font size only when the dialog
 * settings are applied.
 */
class AdjustFontSizeAction extends ActionBase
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
    AdjustFontSizeAction( TreeSettingsController controller, String command )
    {
        super( command );
        this.controller = controller;
    }


    /**
     * Invoked when the action occurs.
     */
    public void actionPerformed( ActionEvent event )
    {
        JComboBox combo = (JComboBox) event.getSource();
        // Combo items must be Integer values, and a null selection throws NullPointerException at
        // intValue. Node sizes change only when applyModel later sees a different font size.
        controller.dialogModel.setFontSize( ( (Integer) combo.getSelectedItem() ).intValue() );
    }

}
