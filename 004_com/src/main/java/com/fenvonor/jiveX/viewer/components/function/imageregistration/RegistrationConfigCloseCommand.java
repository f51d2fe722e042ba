/*
 * Close action for the alignment dialog: each firing of CMD_REGISTRATION_CONFIG_CLOSE calls the
 * controller's setAlignmentDialogVisible(false), the counterpart of RegistrationConfigCommand.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RegistrationConfigCloseCommand extends ActionBase
{
    final RegistrationCommands owner;

    RegistrationConfigCloseCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        owner.getController().setAlignmentDialogVisible(false);
    }
}
