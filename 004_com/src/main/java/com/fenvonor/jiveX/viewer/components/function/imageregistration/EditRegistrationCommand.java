/*
 * Toggle action whose selection state drives the landmark panel: each setSelected call first
 * updates the base state, then shows or hides the panel.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

class EditRegistrationCommand extends ResourceAction
{
    final RegistrationCommands owner;

    EditRegistrationCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void setSelected(final boolean b)
    {
        super.setSelected(b);
        // Passes isSelected() rather than b, so the panel follows the state the superclass
        // actually stored.
        owner.getController().setLandmarkPanelVisible(isSelected());
    }
}
