/*
 * Action registered under CMD_DELETEREG; when fired it calls the shared controller's
 * storeRegistrationKey and uses nothing from the event.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class DeleteRegistrationCommand extends ActionBase
{
    final RegistrationCommands owner;

    DeleteRegistrationCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        owner.getController().storeRegistrationKey();
    }
}
