/*
 * Checkbox-style action: each firing asks the controller to jump to landmark positions, but only
 * while this action is selected; when it is not selected, firing does nothing.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class JumpToLandmarkCommand extends ResourceAction
{
    final RegistrationCommands owner;

    JumpToLandmarkCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        if (isSelected())
        {
        	this.owner.controller.jumpToLandmarkPositions();
        }
    }
}
