/*
 * Action registered as CMD_TOGGLE_ALL_REGISTRATION; when fired, it passes its current selection
 * state to the controller's setRegistrationEnabled, so selecting it enables and deselecting it
 * disables.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ToggleAllRegistrationsCommand extends ResourceAction
{
    final RegistrationCommands owner;

    ToggleAllRegistrationsCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        owner.getController().setRegistrationEnabled(isSelected());
    }
}
