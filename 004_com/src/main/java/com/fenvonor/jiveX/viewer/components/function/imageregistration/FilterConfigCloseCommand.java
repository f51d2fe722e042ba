/*
 * Close action registered as CMD_REGISTRATION_FILTER_CONFIG_CLOSE; each firing calls the
 * controller's setObliqueDialogVisible(false) and uses nothing from the event.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class FilterConfigCloseCommand extends ActionBase
{
    final RegistrationCommands owner;

    FilterConfigCloseCommand(final RegistrationCommands owner, final String id)
    {
        super(id);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        owner.getController().setObliqueDialogVisible(false);
    }
}
