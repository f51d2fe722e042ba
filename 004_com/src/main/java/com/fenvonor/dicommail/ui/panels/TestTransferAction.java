package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action which sends a request for
 * test transfer to a target address.
 *
 */
class TestTransferAction extends ActionBase {
    
    /**
     * Serial version id to ensure proper serialization.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Panel to apply command on.
     */
    final ParticipantAddressPanel panel;
    
    /**
     * Constructor.
     * @param panel panel to apply action on.
     * @param key key of resource to assign.
     */
    TestTransferAction(ParticipantAddressPanel panel, String key) {
        // The key must match the one updateActionStates uses to show and enable this action.
        super(key);
        this.panel = panel;
    }


    @Override
    public void actionPerformed(ActionEvent ev) {
        // Requests a test transfer to the connection ID of the selected address.
        this.panel.requestTestTransfer();
    }
}
