/*
 * Toggle action that mirrors its selection state onto the landmark display: firing it while
 * selected shows landmark positions through the controller, otherwise hides them.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class LandmarkPositionCommand extends ResourceAction
{
    final RegistrationCommands owner;

    LandmarkPositionCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        // Unlike the jump command, both states act here, so the display follows the current
        // selection on each firing.
        if (isSelected())
        {
        	this.owner.controller.showLandmarkPositions();
        }
        else
        {
        	this.owner.controller.hideLandmarkPositions();
        }
    }
}
