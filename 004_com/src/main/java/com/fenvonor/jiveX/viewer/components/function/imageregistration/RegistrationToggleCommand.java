/*
 * Main on/off action for image registration: each setSelected call stores the state, then
 * activates the controller when selected or calls stopAndRefreshTool when deselected, so
 * programmatic selection changes take effect as well.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

class RegistrationToggleCommand extends ResourceAction
{
    final RegistrationCommands owner;

    RegistrationToggleCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void setSelected(final boolean b)
    {
        super.setSelected(b);
        if (isSelected())
        {
            this.owner.getController().activate();
        }
        else
        {
            this.owner.getController().stopAndRefreshTool();
        }
    }
}
