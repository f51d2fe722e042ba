/*
 * Relays item events from the send protocol combo to onSendProtocolChanged, which may replace a
 * standard port.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

//----------------------------------------------------------------
class SendProtocolListener implements ItemListener {
    final MailServerPanel owner;
    //----------------------------------------------------------------
    SendProtocolListener(MailServerPanel owner) {
        this.owner = owner;
    }
    //----------------------------------------------------------------
    @Override
    public void itemStateChanged(ItemEvent evt) {
        // Only the SELECTED half of each change is passed on, so the port is adjusted once, not
        // again for the DESELECTED item.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            owner.onSendProtocolChanged();
        }
    }
    //----------------------------------------------------------------
}
//----------------------------------------------------------------
