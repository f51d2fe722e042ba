/*
 * Opens the owning panel's server editor on a double click with the left mouse button only; other
 * buttons are ignored.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ServerDoubleClickListener extends MouseAdapter {
	final MailServerListPanel owner;

	ServerDoubleClickListener(MailServerListPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
			owner.editServer();
		}
	}
}
