package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action for adding new addresses.
 *
 */
class NewAddressAction extends ActionBase {
    
    /**
     * Serial version id to ensure proper serialization.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Participant address panel to run command on.
     */
    final ParticipantAddressPanel panel;

    /**
     * Create a new address action.
     * @param panel panel to apply command on.
     * @param key key of entry to show.
     */
    NewAddressAction(ParticipantAddressPanel panel, String key) {
        // The key must match the one updateActionStates uses to enable this action.
        super(key);
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Opens the address dialog with no preselected entry.
        this.panel.addAddress();
    }
}
