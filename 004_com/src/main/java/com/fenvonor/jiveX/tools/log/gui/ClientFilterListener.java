/*
 * Applies a newly selected client-filter entry as the shared filter's search text and reloads the
 * active view from the selected source.
 */
package com.fenvonor.jiveX.tools.log.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ClientFilterListener implements ItemListener {

	final LogDialog dialog;
	
	ClientFilterListener(LogDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void itemStateChanged( ItemEvent e ) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			JComboBox comp = (JComboBox) e.getSource();
			// Ignores events while the combo is hidden or disabled, which is how
			// populateClientFilter leaves it when there are no entries.
			if(comp.isVisible() && comp.isEnabled()) {
				String selection = (String) comp.getSelectedItem();
				if (!dialog.category.getSearchText().equals(selection)) {
					dialog.category.setSearchText(selection);
					dialog.activeView.setLogSource(dialog.getSelectedLogItem());
				}
			}
		}
	}
}
