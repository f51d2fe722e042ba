/*
 * Filter action for CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS: each firing forces itself
 * selected, deselects the other and the all filters, then calls the controller's notifyIodAdded.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ShowOwnRegistrationsCommand extends ResourceAction
{
    final RegistrationCommands owner;

    ShowOwnRegistrationsCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
    	this.setSelected(true);
    	this.owner.resources.getAction("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS").setSelected(false);
    	this.owner.resources.getAction("CMD_REGISTRATION_FILTER_SHOW_ALL_REGISTRATIONS").setSelected(false);
    	// Each filter command ends with a different controller call: notifyIodAdded here,
    	// refreshIodAdded for the other filter, markIodAdded for the all filter.
    	this.owner.controller.notifyIodAdded();
    }
}
