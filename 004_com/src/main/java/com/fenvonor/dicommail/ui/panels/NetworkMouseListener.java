/*
 * Opens the network dialog for the selected network when the list is clicked more than once with
 * the left button.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NetworkMouseListener extends MouseAdapter {
	final NetworkPanel panel;

	NetworkMouseListener(NetworkPanel aPanel) {
		panel = aPanel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Any click count above one qualifies, so a triple click also opens the dialog.
		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1) {
			panel.onEditNetwork();
		}
	}
}
