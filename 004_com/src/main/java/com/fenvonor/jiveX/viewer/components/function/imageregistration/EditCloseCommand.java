/*
 * Close action for the landmark edit panel: each firing asks the shared controller to hide that
 * panel, whatever the event or any selection state.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class EditCloseCommand extends ActionBase
{
    final RegistrationCommands owner;

    EditCloseCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        owner.getController().setLandmarkPanelVisible(false);
    }
}
