package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action for sending the address entries
 * for further update and synchronization.
 *
 */
class UpdateSetAction extends ActionBase {
    
    /**
     * Serial version id to ensure proper serialization.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Panel to run action on.
     */
    final ParticipantAddressPanel panel;
    
    /**
     * Create an address update action.
     * @param panel panel to apply command on.
     * @param key key of entry to show.
     */
    UpdateSetAction(ParticipantAddressPanel panel, String key) {
        // The key must match the one updateActionStates uses to show and enable this action.
        super(key);
        this.panel = panel;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Sends an update job for the selected address; nothing happens without a selection.
        this.panel.requestAddressUpdate();
    }


}
