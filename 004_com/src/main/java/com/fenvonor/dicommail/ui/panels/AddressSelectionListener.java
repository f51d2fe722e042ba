package com.fenvonor.dicommail.ui.panels;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener responsible for updating the action states and the content of
 * the account table on address selection.
 *
 */
class AddressSelectionListener implements ListSelectionListener {
    
    /**
     * Panel to signal change to.
     */
    final ParticipantAddressPanel panel;
    
    
    AddressSelectionListener(ParticipantAddressPanel panel) {
        // The panel is refreshed on every selection event of the address table.
        this.panel = panel;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Updates both the action states and the account table for the new selection.
        this.panel.refreshState();
    }
}
