package com.fenvonor.dicommail.ui.panels;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener which listens to mouse click and translates a double click
 * into an edit action.
 *
 */
class AddressTableMouseListener extends MouseAdapter {
    
    /**
     * Panel which should receive the edit command.
     */
    final ParticipantAddressPanel panel;
    
    AddressTableMouseListener(ParticipantAddressPanel panel) {
        super();
        // The panel receives the edit command on double click.
        this.panel = panel;
    }
    
    @Override
    public final void mouseClicked(MouseEvent ev) {
        // Exactly two clicks; a triple click does not open the dialog again.
        if (ev.getClickCount() == 2) {
            this.panel.editAddress();
        }
    }
}
