/*
 * Forwards every item event from the group combo to the owner's onGroupChanged without checking
 * the state change, so each event refilters the user table.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class GroupSelectionListener implements ItemListener {

    final DicomMailAccountPanel owner;

    GroupSelectionListener(final DicomMailAccountPanel panel) {
        owner = panel;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        owner.onGroupChanged();
    }

}
