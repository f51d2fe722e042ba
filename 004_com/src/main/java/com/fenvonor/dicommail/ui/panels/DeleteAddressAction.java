package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action used for deleting addresses.
 *
 */
class DeleteAddressAction extends ActionBase {
    
    /**
     * Serial version id to ensure proper serialization.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Panel to run action on.
     */
    final ParticipantAddressPanel panel;
    
    /**
     * Create a delete address action.
     * @param panel panel to apply command on.
     * @param key key of entry to show.
     */
    DeleteAddressAction(ParticipantAddressPanel panel, String key) {
        // The key must match the one updateActionStates uses to enable this action.
        super(key);
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Deletes only the single selected address and reloads the table.
        this.panel.deleteAddress();
    }
}
