/*
 * Hides the owning VesselTableMenu on any change of the table's selection, so picking a vessel row
 * closes the popup.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

	final VesselTableMenu menu;

	TableSelectionListener(VesselTableMenu menu) {
		this.menu = menu;
	}

	public void valueChanged(ListSelectionEvent arg0) {
		menu.setVisible(false);
	}
}
