/*
 * Forwards list selection changes to the panel, skipping events still marked as adjusting so the
 * network details load once per finished change.
 */
package com.fenvonor.dicommail.ui.panels;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class NetworkSelectionListener implements ListSelectionListener {
	final NetworkPanel panel;

	NetworkSelectionListener(NetworkPanel aPanel) {
		panel = aPanel;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			panel.onNetworkSelectionChanged();
		}
	}
}
