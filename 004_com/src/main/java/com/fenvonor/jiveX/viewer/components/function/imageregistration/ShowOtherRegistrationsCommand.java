/*
 * Filter action for CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS: each firing forces itself
 * selected, deselects the own and the all filters so that only this one stays selected, then calls
 * the controller's refreshIodAdded.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ShowOtherRegistrationsCommand extends ResourceAction
{
    final RegistrationCommands owner;

    ShowOtherRegistrationsCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
    	// setSelected(true) runs on every firing, so this filter cannot be turned off here; the
    	// own filter's command deselects it.
    	this.setSelected(true);
    	this.owner.resources.getAction("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS").setSelected(false);
    	this.owner.resources.getAction("CMD_REGISTRATION_FILTER_SHOW_ALL_REGISTRATIONS").setSelected(false);
    	this.owner.controller.refreshIodAdded();
    }
}
