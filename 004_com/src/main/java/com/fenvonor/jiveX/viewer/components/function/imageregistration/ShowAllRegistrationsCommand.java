/*
 * Filter action that shows all registrations: each firing selects itself and both the own and the
 * other filter, then calls the controller's markIodAdded.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ShowAllRegistrationsCommand extends ResourceAction
{
    final RegistrationCommands owner;

    ShowAllRegistrationsCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
    	this.setSelected(true);
    	// After these two calls all three filters are selected, the same state
    	// RegistrationCommands sets up at start.
    	this.owner.resources.getAction("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS").setSelected(true);
    	this.owner.resources.getAction("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS").setSelected(true);
		this.owner.controller.markIodAdded();
    }
}
