/*
 * Re-runs the panel's refreshFieldStates each time the unit combo reports an item becoming
 * selected; deselection events are ignored.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class UnitSelectionListener implements ItemListener {

	final ParticipantPanel2 panel;

	UnitSelectionListener(final ParticipantPanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			panel.refreshFieldStates();
		}
	}
}
