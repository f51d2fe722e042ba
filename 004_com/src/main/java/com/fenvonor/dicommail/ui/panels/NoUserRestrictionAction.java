/*
 * Action bound to the no-user-restriction checkbox of DicomMailAccountPanel; each time it fires,
 * it asks the panel to enable or disable its tables and search controls to match the checkbox.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class NoUserRestrictionAction extends ActionBase {

    private static final long serialVersionUID = 1L;

    // --------------------------------------------------------------------------------------------
    final DicomMailAccountPanel owner;

    // --------------------------------------------------------------------------------------------
    NoUserRestrictionAction(final DicomMailAccountPanel panel, final String resourceName) {
        super(resourceName);
        this.owner = panel;
    }

    // --------------------------------------------------------------------------------------------
    @Override
    public void actionPerformed(final ActionEvent e) {
        // The panel reads the checkbox itself, so the event is not inspected.
        owner.updateEnabledState();
    }

}
