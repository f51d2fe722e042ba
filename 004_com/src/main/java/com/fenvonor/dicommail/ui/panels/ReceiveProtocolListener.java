/*
 * Relays item events from the receive protocol combo to onReceiveProtocolChanged of its panel.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

//----------------------------------------------------------------
class ReceiveProtocolListener implements ItemListener {
    final MailServerPanel owner;
    //----------------------------------------------------------------
    ReceiveProtocolListener(MailServerPanel owner) {
        this.owner = owner;
    }
    //----------------------------------------------------------------
    @Override
    public void itemStateChanged(ItemEvent evt) {
        // A combo change also fires DESELECTED for the old item; only SELECTED is passed on, so
        // the handler runs once per change.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            owner.onReceiveProtocolChanged();
        }
    }
    //----------------------------------------------------------------
}
