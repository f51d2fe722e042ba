package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action used for editing addresses.
 *
 */
class EditAddressAction extends ActionBase {
    
    /**
     * Serial version id to ensure proper serialization.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Participant address panel to run command on.
     */
    final ParticipantAddressPanel panel;

    /**
     * Create an edit address action.
     * @param panel panel to apply command on.
     * @param key key of entry to show.
     */
    EditAddressAction(ParticipantAddressPanel panel, String key) {
        // The key must match the one updateActionStates uses to enable this action.
        super(key);
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Does nothing when no address row is selected.
        this.panel.editAddress();
    }
}
