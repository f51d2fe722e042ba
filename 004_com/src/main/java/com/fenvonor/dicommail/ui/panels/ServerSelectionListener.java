/*
 * Refreshes the owning mail server panel's button states on every table selection event, including
 * those fired while a selection is still adjusting.
 */
package com.fenvonor.dicommail.ui.panels;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ServerSelectionListener implements ListSelectionListener {
	final MailServerListPanel owner;

	ServerSelectionListener(MailServerListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		owner.onSelectionChanged();
	}

}
