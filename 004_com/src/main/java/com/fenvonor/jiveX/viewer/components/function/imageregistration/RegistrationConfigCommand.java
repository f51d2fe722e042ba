/*
 * Toggle action registered as CMD_REGISTRATION_CONFIG: when fired, it shows or hides the
 * controller's alignment dialog to match its own selection state at that moment.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class RegistrationConfigCommand extends ResourceAction
{
    final RegistrationCommands owner;

    RegistrationConfigCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        owner.getController().setAlignmentDialogVisible(isSelected());
    }
}
